package com.zalvelio.www.homsence.widget.wheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel adapter 视图适配器
 */
public interface WheelViewAdapter {
	/**
	 * 获取项目数量
	 * Get the size of the adapter
	 * @return the number of items
	 */
    public int getItemsCount();

	/**
	 * 获取单个项目
	 * Get a View that displays the data at the specified position in the data set
	 * @param index the item index
	 * @param convertView the old view to reuse if possible
	 * @param parent the parent that this view will eventually be attached to
	 * @return the Wheel view
	 */
    public View getItem(int index, View convertView, ViewGroup parent);
    
    /**
	 * 获取空的项目
	 * Get a View that displays an empty wheel view
	 * @param convertView the old view to reuse if possible
	 * @param parent the parent that this view will eventually be attached to
	 * @return the empty view
	 */
    public View getEmptyItem(View convertView, ViewGroup parent);
    
    /**
	 * Register an observer that is called when changes happen to the data used by this adapter.
	 * @param observer the object that gets notified when the data set changes.
	 */
    public void registerDataSetObserver(DataSetObserver observer);
    
    /**
	 * Unregister an observer that has previously been registered with this
	 * adapter via {@link #registerDataSetObserver}.
	 * @param observer the object to unregister.
	 */
    public void unregisterDataSetObserver(DataSetObserver observer);
}
