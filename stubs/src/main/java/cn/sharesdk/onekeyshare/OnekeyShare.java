// Stand-in for ShareSDK's one-key share panel: records what is shared (SHARED, and a line on stdout) and reports completion to the listener.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import cn.sharesdk.framework.PlatformActionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OnekeyShare {
    // every share shown so far, oldest first
    public static final List<HashMap<String, Object>> SHARED = new ArrayList<HashMap<String, Object>>();

    private final HashMap<String, Object> mParams = new HashMap<String, Object>();
    private PlatformActionListener mCallback;

    public void setCallback(PlatformActionListener callback) {
        mCallback = callback;
    }

    public void setPlatform(String platform) {
        mParams.put("platform", platform);
    }

    public void disableSSOWhenAuthorize() {
        mParams.put("disableSSO", true);
    }

    public void setTitle(String title) {
        mParams.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        mParams.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        mParams.put("text", text);
    }

    public void setImageUrl(String imageUrl) {
        mParams.put("imageUrl", imageUrl);
    }

    public void setSiteUrl(String siteUrl) {
        mParams.put("siteUrl", siteUrl);
    }

    public void setUrl(String url) {
        mParams.put("url", url);
    }

    public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
        mParams.put("customerLogoLabel", label);
    }

    /**
     * Unlike ShareSDK, no panel opens and nothing is posted to the platform. onComplete runs at
     * once on the caller's thread, with a null Platform and action 0.
     */
    public void show(Context context) {
        HashMap<String, Object> shared = new HashMap<String, Object>(mParams);
        synchronized (SHARED) {
            SHARED.add(shared);
        }
        System.out.println("SHARE " + shared.get("platform") + " title=" + shared.get("title") + " url=" + shared.get("url"));
        if (mCallback != null) {
            mCallback.onComplete(null, 0, shared);
        }
    }
}
