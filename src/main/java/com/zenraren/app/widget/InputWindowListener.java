/*
 * Declares two no-argument callbacks, `show` and `hidden`, for signalling input window visibility
 * changes.
 */
package com.zenraren.app.widget;

public interface InputWindowListener {
	void show();
	void hidden();
}
