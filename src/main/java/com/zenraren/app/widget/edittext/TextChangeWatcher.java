/*
 * Both other callbacks do nothing, leaving afterTextChanged abstract as the only one a subclass
 * must write.
 */
package com.zenraren.app.widget.edittext;

import android.text.TextWatcher;

/**
 * TextWatcher whose users only need afterTextChanged.
 */
public abstract class TextChangeWatcher implements TextWatcher {

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
