// Stand-in for the IM SDK's team member type enum.
package com.netease.nimlib.sdk.team.constant;

public enum TeamMemberType {
    Normal, Owner
}
