/*
 * Displays a list of strings in a wheel by overriding getItemsCount and getItemText, with the item
 * layout and text view ids set on AbstractWheelTextAdapter. An optional format pattern is applied
 * to each string.
 */
package com.zalvelio.www.homsence.widget.wheel.adapters;

import android.content.Context;

import com.zalvelio.www.homsence.R;

import java.util.ArrayList;
import java.util.List;

public class TextWheelAdapter extends AbstractWheelTextAdapter {

    private List<String> datas = new ArrayList<>();

    private String format;

    public TextWheelAdapter(Context context, List<String> items) {
        this(context, items, null);

    }

    /**
     * The items are copied into datas, so later changes to the caller's list don't reach the
     * wheel; a null list gives an empty adapter.
     */
    public TextWheelAdapter(Context context, List<String> items, String format) {
        super(context);
        this.format = format;
        datas.clear();
        if (items != null) {
            datas.addAll(items);
        }

        setItemResource(R.layout.item_wheel_text);
        setItemTextResource(R.id.item_tv);


    }


    /**
     * Out-of-range indices return null; with "%s" the text is unchanged.
     */
    @Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < getItemsCount()) {
            String text = datas.get(index);
            if (format != null) {
                return String.format(format, text);
            }
            return text;
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return datas.size();
    }
}
