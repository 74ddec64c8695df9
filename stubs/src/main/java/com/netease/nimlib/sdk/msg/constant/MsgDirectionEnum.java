// Stand-in for the IM SDK's message direction enum (Out: sent by this account, In: received).
package com.netease.nimlib.sdk.msg.constant;

public enum MsgDirectionEnum {
    Out, In
}
