// Stand-in for the IM SDK's observer interface (observers are called on the main thread).
package com.netease.nimlib.sdk;

import java.io.Serializable;

public interface Observer<T> extends Serializable {
    void onEvent(T event);
}
