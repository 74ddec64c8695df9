// Stand-in for the IM SDK's team field enum used when creating a team.
package com.netease.nimlib.sdk.team.constant;

public enum TeamFieldEnum {
    Name, Introduce, ICON
}
