// Stand-in for ShareSDK's entry point; no platform app or share server is reached, so there is nothing to set up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    public static void initSDK(Context context) {
    }
}
