/*
 * Lazily creates one shared Qiniu UploadManager under a class lock and exposes it through a public
 * field. Its configuration splits uploads above 512 KB into 256 KB chunks, waits 10 s to connect
 * and 60 s for a response.
 */
package com.zenraren.app.net;

import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.common.Zone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

public class UploadFileManager {
    /**
     * When the zenraren.upload property is unset, the default zone0 is used; otherwise that one
     * host serves as both service addresses.
     */
    private static final String UPLOAD_HOST = System.getProperty("zenraren.upload");
    public UploadManager uploadManager;
    private static UploadFileManager instance;

    private UploadFileManager() {
        Configuration config = new Configuration.Builder()
                .chunkSize(256 * 1024)  // 分片上传时，每片的大小
                .putThreshhold(512 * 1024)  // 启用分片上传阀值
                .connectTimeout(10) // 链接超时，单位秒
                .responseTimeout(60) // 服务器响应超时，单位秒
                .zone(UPLOAD_HOST == null ? Zone.zone0 : new Zone(new ServiceAddress(UPLOAD_HOST), new ServiceAddress(UPLOAD_HOST))) // 设置区域
                .build();
        uploadManager = new UploadManager(config);
    }

    public static UploadFileManager getInstance() {
        synchronized (UploadFileManager.class) {
            if (instance == null) {
                instance = new UploadFileManager();
            }
            return instance;
        }
    }
}
