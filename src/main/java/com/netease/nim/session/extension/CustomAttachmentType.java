/*
 * Integer codes that tag each kind of custom message attachment.
 */
package com.netease.nim.session.extension;

public interface CustomAttachmentType {
    int Sticker     = 3;
    int LIVE_TYPE  = 5;//上课信息
    int SYSTEM_MSG = 100;//系统消息
    int Diagnosis_TYPE = 101;//诊断信息
}
