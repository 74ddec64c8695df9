// Stand-in for the IM SDK's internal call request result.
package com.netease.nimlib.avchat;

public class AVChatResult {
}
