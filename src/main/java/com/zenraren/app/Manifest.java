/*
 * Holds the message-receiving permission name as a compile-time string constant.
 */
package com.zenraren.app;

public final class Manifest {
    public static final class permission {
        public static final String RECEIVE_MSG = "com.zenraren.app.permission.RECEIVE_MSG";
    }
}
