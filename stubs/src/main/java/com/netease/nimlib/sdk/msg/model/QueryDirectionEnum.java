// Stand-in for the IM SDK's history query direction enum (older than the anchor).
package com.netease.nimlib.sdk.msg.model;

public enum QueryDirectionEnum {
    QUERY_OLD
}
