// Stand-in for the IM SDK's pending request: calls the IM server stand-in on the client thread, answers on the main thread.
package com.netease.nimlib.sdk;

import com.google.gson.JsonElement;

class ImCall<T> implements AbortableFuture<T> {
    private RequestCallback<T> mCallback;
    private boolean mDone;
    private int mCode;
    private T mResult;
    private Exception mError;

    ImCall(final String name, final Object... args) {
        final int gen = ImCore.sGen;
        ImCore.sExec.execute(() -> {
            JsonElement data = null;
            int code = 200;
            Exception error = null;
            try {
                data = ImCore.invoke(name, args);
            } catch (ImCore.Failed e) {
                code = e.code;
            } catch (Exception e) {
                error = e;
            }
            final JsonElement d = data;
            final int c = code;
            final Exception e = error;
            ImCore.sMain.post(() -> {
                if (gen == ImCore.sGen) {
                    finish(d, c, e);
                }
            });
        });
    }

    // on the main thread, with the reply's data: the result, after the local state and observers are updated
    T onData(JsonElement data) {
        return null;
    }

    // on the main thread, when the call failed
    void onFail(int code) {
    }

    private void finish(JsonElement data, int code, Exception error) {
        if (error == null && code == 200) {
            mResult = onData(data);
        } else {
            onFail(error != null ? ImCore.CODE_EXCEPTION : code);
        }
        mCode = code;
        mError = error;
        mDone = true;
        deliver();
    }

    @Override
    public void setCallback(RequestCallback<T> callback) {
        mCallback = callback;
        deliver();
    }

    private void deliver() {
        if (mDone && mCallback != null) {
            RequestCallback<T> callback = mCallback;
            mCallback = null;
            if (mError != null) {
                callback.onException(mError);
            } else if (mCode != 200) {
                callback.onFailed(mCode);
            } else {
                callback.onSuccess(mResult);
            }
        }
    }
}
