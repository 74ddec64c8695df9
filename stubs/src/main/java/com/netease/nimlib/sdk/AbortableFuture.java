// Stand-in for the IM SDK's pending request of login and chat room entry.
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> extends InvocationFuture<T> {
}
