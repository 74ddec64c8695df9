// Stand-in for the IM UI kit's cache callback.
package com.netease.nim.uikit.cache;

public interface SimpleCallback<T> {
    void onResult(boolean success, T result);
}
