/*
 * Shows an update prompt and, when the user accepts, downloads a new APK on a background thread
 * behind a progress dialog, then hands the file to the system package installer.
 * popUpdateAppWindow shows either a forced dialog with only an update button or an optional one
 * whose decline stores the current time under KEY_UPDATE_TIME. downloadApk has
 * DownLoadManager.getFileFromServer fetch the file. On any exception it posts a message with what
 * = -1 to the handler, which shows a failure toast on the thread that created the handler.
 * getInstance builds a fresh instance on every call and stores it in the static field.
 */
package com.zenraren.app.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zenraren.app.constants.SharedPreferencesUtil;

import java.io.File;

public class AppUpdateUtil {

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // -1 is the only code handled; downloadApk sends it when the download or install
                // step throws.
                case -1:
                    Toast.makeText(context, "抱歉，下载新版本失败", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    public static AppUpdateUtil instance;

    public static AppUpdateUtil getInstance(Context c) {
        // Each call replaces any earlier instance, so the stored context is that of the latest
        // caller.
        instance = new AppUpdateUtil(c);
        return instance;
    }

    private Context context;

    private AppUpdateUtil(Context c) {
        this.context = c;
    }

    public void popUpdateAppWindow(boolean isUpdate, final String lnk) {
        // true forces the update: the dialog cannot be cancelled and offers no decline button.
        if (isUpdate) {
            // 强制更新
            new AlertDialog.Builder(context).setTitle("提醒").setMessage("检查到新版本，请更新!").setCancelable(false)
                    .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            downloadApk(lnk);
                        }
                    }).show();
        } else {
            // 不是强制更新
            new AlertDialog.Builder(context).setTitle("提醒").setMessage("检查到新版本，是否要更新?").setCancelable(false)
                    .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            downloadApk(lnk);
                        }
                    }).setNegativeButton("放弃", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // 用户选择放弃更新版本,把时间戳保存到缓存
                            SharedPreferencesUtil.set(context, "KEY_UPDATE_TIME", String.valueOf(System.currentTimeMillis()));
                        }
                    }).show();
        }
    }

    private void downloadApk(final String lnk) {
        final ProgressDialog pd; // 进度条对话框
        pd = new ProgressDialog(context);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新");
        pd.setCancelable(false);
        pd.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    // Blocks this background thread until the file is fetched; the progress dialog
                    // is handed over along with the link.
                    File file = DownLoadManager.getFileFromServer(lnk, pd);
                    sleep(3000);
                    installApk(file);
                    pd.dismiss(); // 结束掉进度条对话框
                } catch (Exception e) {
                    Message msg = new Message();
                    // The handler turns -1 into the failure toast.
                    msg.what = -1;
                    handler.sendMessage(msg);
                    pd.dismiss(); // 结束掉进度条对话框
                    e.printStackTrace();
                }
            }
        }.start();
    }

    // 安装新版本
    protected void installApk(File file) {
        Intent intent = new Intent();
        // 执行动作
        intent.setAction(Intent.ACTION_VIEW);
        // 执行的数据类型
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
