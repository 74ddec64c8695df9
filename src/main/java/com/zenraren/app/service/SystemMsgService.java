/*
 * Listens through the NIM SDK for incoming system messages while the service is alive and posts a
 * status-bar notification for each one. onCreate registers an anonymous observer and keeps it in a
 * field, so that onDestroy can pass the same instance back with false to unregister it. Each event
 * builds a notification whose tap intent, from getDefalutIntent, opens MainActivity. Every
 * notification uses id 1, so a newer one replaces the previous one instead of stacking.
 */
package com.zenraren.app.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.zenraren.app.R;
import com.zenraren.app.activity.MainActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

public class SystemMsgService extends Service {
    /**
     * Holds the exact observer registered in registerSystemMsg so onDestroy can unregister it; it
     * stays null until onCreate runs.
     */
    private Observer<SystemMessage> systemMsgObserver;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service can only be used by starting it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerSystemMsg();
    }

    private void registerSystemMsg() {
        // The assignment inside the call stores the observer in the field while registering it;
        // the trailing true means register.
        NIMClient.getService(SystemMessageObserver.class).observeReceiveSystemMsg(systemMsgObserver = new Observer<SystemMessage>() {
            private static final long serialVersionUID = 4094791036845870681L;

            @Override
            public void onEvent(SystemMessage systemMessage) {
                NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext());
                mBuilder.setContentTitle("有来自群的消息")//设置通知栏标题
                        .setContentText("快去消息中心查看吧！")
                        .setContentIntent(getDefalutIntent(Notification.FLAG_AUTO_CANCEL)) //设置通知栏点击意图
                        .setTicker("群消息") //通知首次出现在通知栏，带上升动画效果的
                        .setWhen(System.currentTimeMillis())//通知产生的时间，会在通知信息里显示，一般是系统获取到的时间
                        .setOngoing(false)//ture，设置他为一个正在进行的通知。他们通常是用来表示一个后台任务,用户积极参与(如播放音乐)或以某种方式正在等待,因此占用设备(如一个文件下载,同步操作,主动网络连接)
                        .setDefaults(Notification.DEFAULT_VIBRATE)
                        .setSmallIcon(R.drawable.ic_notification);//设置通知小ICON
                Notification notification = mBuilder.build();
                // Auto-cancel removes the notification from the bar once the user taps it.
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                // With the fixed id 1, each new system message overwrites the earlier notification
                // rather than adding another.
                mNotificationManager.notify(1, notification);
            }
        }, true);
    }

    public PendingIntent getDefalutIntent(int flags) {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP reuses an existing MainActivity by finishing the activities above it, instead
        // of stacking another copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, intent, Intent.FLAG_ACTIVITY_CLEAR_TOP | flags);
        return pendingIntent;
    }

    @Override
    public void onDestroy() {
        // Passing false with the stored observer unregisters it, so events stop reaching this
        // destroyed service.
        NIMClient.getService(SystemMessageObserver.class).observeReceiveSystemMsg(systemMsgObserver, false);
        super.onDestroy();
    }
}
