package com.zenraren.app.net;

/**
 * Base of the parsed server results (ObjectResult).
 */
public class BaseRes {

    public BaseRes() {
    }
}
