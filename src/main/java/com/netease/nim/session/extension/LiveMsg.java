/*
 * Serializable payload of a live attachment, wrapping one channel bean.
 */
package com.netease.nim.session.extension;

import java.io.Serializable;

public class LiveMsg implements Serializable {
    public ChannelBean channelbean;
}
