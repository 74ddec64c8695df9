package com.zenraren.app.widget.select;

/**
 * Items shown by a WheelView.
 */
public interface WheelAdapter {

	int getItemsCount();

	String getItem(int index);

	/**
	 * The widest item in characters, for a wrap_content wheel.
	 */
	int getMaximumLength();
}
