package com.zenraren.app.model;

import java.util.UUID;

/**
 * 设备信息的实体
 */
public class DeviceModel {
    /**
     * 例如android:xxxxxxxx-xxxx-xxxx-xxxx-xxxxxxxxxxxx的用户ID
     */
    public String deviceId = "android:" + (UUID.randomUUID());
    /**
     * 操作系统
     */
    public String os = "android:fail";
    /**
     * 设备型号
     */
    public String model = "android";
    /**
     * 手机可用分辩率
     */
    public String resolution;
}
