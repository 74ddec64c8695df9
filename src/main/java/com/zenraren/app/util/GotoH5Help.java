/*
 * Opens an in-app web page by starting InnerWebActivity with the title and URL as extras, and the
 * second overload also passes KEY_BY_WAY. A null or blank URL starts nothing and shows a
 * maintenance toast instead.
 */
package com.zenraren.app.util;

import android.app.Activity;
import android.content.Intent;

import com.zenraren.app.activity.InnerWebActivity;

public class GotoH5Help {
    public static void gotoH5(Activity mActivity,String url,String title){
        if(!TextUtil.isEmpty(url)) {
            Intent intent = new Intent(mActivity, InnerWebActivity.class);
            intent.putExtra("KEY_NAV_TITLE", title);
            intent.putExtra("KEY_WEB_URL", url);
            mActivity.startActivity(intent);
        }else{
            ToastUtil.showToast(mActivity,"页面维护中,请稍后访问");
        }
    }

    public static void gotoH5(Activity mActivity,String url,String title,String byWay){
        if(!TextUtil.isEmpty(url)) {
            Intent intent = new Intent(mActivity, InnerWebActivity.class);
            intent.putExtra("KEY_NAV_TITLE", title);
            intent.putExtra("KEY_WEB_URL", url);
            // Only this overload sets KEY_BY_WAY, so the extra is absent when the shorter one is
            // used.
            intent.putExtra("KEY_BY_WAY", byWay);
            mActivity.startActivity(intent);
        }else{
            ToastUtil.showToast(mActivity,"页面维护中,请稍后访问");
        }
    }
}
