/*
 * Turns the "alert" extra of each start request into a fixed toast text; an unknown or missing
 * name shows nothing. It returns START_NOT_STICKY, so the system does not restart it after it is
 * killed, and binding returns null.
 */
package com.netease.nim.video;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zenraren.app.util.ToastUtil;

/**
 * Tells the user of a broadcast error; the "alert" extra names it.
 */
public class AlertService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String alert = intent.getStringExtra("alert");
		String text = null;
		// The constant is on the left, so a missing extra (null) matches no branch instead of
		// throwing.
		if ("MSG_INIT_LIVESTREAMING_ERROR".equals(alert)) {
			text = "直播初始化失败";
		} else if ("MSG_STOP_LIVESTREAMING_ERROR".equals(alert)) {
			text = "停止直播出错";
		} else if ("MSG_AUDIO_PROCESS_ERROR".equals(alert)) {
			text = "音频处理出错，直播已停止";
		} else if ("MSG_VIDEO_PROCESS_ERROR".equals(alert)) {
			text = "视频处理出错，直播已停止";
		} else if ("MSG_URL_NOT_AUTH".equals(alert)) {
			text = "直播地址未授权";
		} else if ("MSG_HW_VIDEO_PACKET_ERROR".equals(alert)) {
			text = "硬件编码出错，直播已停止";
		}
		if (text != null) {
			ToastUtil.toast(this, text);
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
