// Stand-in for the IM UI kit's image loader helper: avatars already loaded by Universal Image Loader.
package com.netease.nim.uikit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.util.List;

public class ImageLoaderKit {
    // the user's avatar from the memory or disk cache, null when it has not been loaded yet
    public static Bitmap getNotificationBitmapFromCache(UserInfoProvider.UserInfo user) {
        ImageLoader loader = ImageLoader.getInstance();
        if (user == null || TextUtils.isEmpty(user.getAvatar()) || !loader.isInited()) {
            return null;
        }
        List<Bitmap> bitmaps = MemoryCacheUtils.findCachedBitmapsForImageUri(user.getAvatar(), loader.getMemoryCache());
        if (!bitmaps.isEmpty()) {
            return bitmaps.get(0);
        }
        File file = loader.getDiskCache().get(user.getAvatar());
        return file != null && file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    // shows an avatar url, or the app's default icon while loading or when there is none
    public static void displayAvatar(ImageView view, String url) {
        UserInfoProvider provider = NimUIKit.getUserInfoProvider();
        int defaultIcon = provider != null ? provider.getDefaultIconResId() : 0;
        if (!ImageLoader.getInstance().isInited()) {
            view.setImageResource(defaultIcon);
            return;
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultIcon).showImageForEmptyUri(defaultIcon).showImageOnFail(defaultIcon)
                .cacheInMemory(true).cacheOnDisk(true).build();
        ImageLoader.getInstance().displayImage(url, view, options);
    }
}
