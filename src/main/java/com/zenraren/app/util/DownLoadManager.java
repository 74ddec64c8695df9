/*
 * Streams a URL over HttpURLConnection into update.apk in the external cache directory, or the
 * internal cache when there is none, and moves the dialog's bar by the bytes written. This is
 * blocking network I/O, so the caller must run it off the main thread.
 */
package com.zenraren.app.util;

import android.app.ProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadManager {

    /**
     * Downloads the package into the cache folder, showing the progress in the dialog
     */
    public static File getFileFromServer(String path, ProgressDialog pd) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
        conn.setConnectTimeout(5000);
        // The maximum is the Content-Length in bytes, the same unit as the running total passed to
        // setProgress.
        pd.setMax(conn.getContentLength());
        File dir = pd.getContext().getExternalCacheDir();
        // The file name is fixed, so each download replaces the previous file.
        File file = new File(dir != null ? dir : pd.getContext().getCacheDir(), "update.apk");
        InputStream is = conn.getInputStream();
        FileOutputStream fos = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int len, total = 0;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                total += len;
                pd.setProgress(total);
            }
        } finally {
            // The streams and the connection are closed even when a read fails; the exception
            // still reaches the caller.
            fos.close();
            is.close();
            conn.disconnect();
        }
        return file;
    }
}
