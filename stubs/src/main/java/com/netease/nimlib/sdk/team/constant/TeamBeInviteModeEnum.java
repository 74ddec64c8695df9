// Stand-in for the IM SDK's team invite mode enum (NoAuth: joining needs no approval).
package com.netease.nimlib.sdk.team.constant;

public enum TeamBeInviteModeEnum {
    NeedAuth, NoAuth
}
