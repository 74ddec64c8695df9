/*
 * Serializable wrapper around one public list, which stays null until assigned.
 */
package com.zenraren.app.model.diagnosis;

import java.io.Serializable;
import java.util.List;

public class ChannelVideoInfoBeans implements Serializable {
    public List<ChannelVideoInfoBean> list;
}
