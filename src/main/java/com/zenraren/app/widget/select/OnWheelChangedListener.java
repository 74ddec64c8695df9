/*
 * WheelView calls this with the old and new index on every change.
 */
package com.zenraren.app.widget.select;

public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}
