/*
 * Base for wheel adapters that show plain text. Subclasses supply the item count and getItemText.
 * getItem and getEmptyItem both go through fill, which inflates the item layout only when no view
 * is given for reuse and then sets the text. Observer registration is kept in a DataSetObservable.
 */
package com.zalvelio.www.homsence.widget.wheel.adapters;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A wheel adapter whose items are inflated from the item resource and show getItemText in the
 * TextView with the item text resource id (or in the item itself when that id is 0).
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	protected Context context;
	private int itemResourceId;
	private int itemTextResourceId;
	private final DataSetObservable observers = new DataSetObservable();

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	public void setItemResource(int itemResourceId) {
		this.itemResourceId = itemResourceId;
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// Indexes outside 0..count-1 give null rather than a view.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		return fill(convertView, parent, getItemText(index));
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		return fill(convertView, parent, "");
	}

	private View fill(View view, ViewGroup parent, CharSequence text) {
		if (view == null) {
			// Inflated without being attached; with a null parent, as WheelView passes, the XML
			// root's layout params are not applied.
			view = LayoutInflater.from(context).inflate(itemResourceId, parent, false);
		}
		// With a text id of 0 the item view itself must be a TextView, otherwise the cast fails.
		TextView textView = (TextView) (itemTextResourceId == 0 ? view : view.findViewById(itemTextResourceId));
		textView.setText(text);
		return view;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observers.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.unregisterObserver(observer);
	}
}
