/*
 * Builds T by turning obj into text with String.valueOf and parsing that text with Gson; a null
 * obj becomes "null", which Gson parses to null.
 */
package com.zenraren.app.net;

import com.google.gson.Gson;

public class ObjectResult<T> extends BaseRes {
    T result;

    public ObjectResult(Object obj, Class<T> t) {
        super();
        String json = String.valueOf(obj);
        result = new Gson().fromJson(json, t);
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
