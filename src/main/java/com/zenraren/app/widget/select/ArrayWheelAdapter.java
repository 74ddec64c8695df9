/*
 * Shows an array's elements through String.valueOf; the count is the array's length and the
 * widest-item figure is the length passed in.
 */
package com.zenraren.app.widget.select;

public class ArrayWheelAdapter<T> implements WheelAdapter {

	private T[] items;
	/**
	 * Returned as is by getMaximumLength, not worked out from the items.
	 */
	private int length;

	public ArrayWheelAdapter(T[] items, int length) {
		this.items = items;
		this.length = length;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public String getItem(int index) {
		return index >= 0 && index < items.length ? String.valueOf(items[index]) : null;
	}

	@Override
	public int getMaximumLength() {
		return length;
	}
}
