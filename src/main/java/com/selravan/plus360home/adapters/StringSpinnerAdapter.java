/*
 * Adapter that shows an array of strings in a spinner, using the platform's standard item and
 * drop-down row layouts.
 */
package com.selravan.plus360home.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

public class StringSpinnerAdapter extends ArrayAdapter<String> {

    public StringSpinnerAdapter(Context context, String[] values) {
        super(context, android.R.layout.simple_spinner_item, values);
        // The closed spinner and its open list use different row layouts.
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
