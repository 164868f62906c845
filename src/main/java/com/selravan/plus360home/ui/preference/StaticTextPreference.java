/*
 * Shows a fixed name and value as a read-only row. It holds no alert and no listener, so adding an
 * email address changes nothing here.
 */
package com.selravan.plus360home.ui.preference;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selravan.plus360home.R;

public class StaticTextPreference implements Preference {
	private String name;
	private String value;

	public StaticTextPreference(String name, String value) {
		super();
		this.name = name;
		this.value = value;
	}

	@Override
	public void appendView(ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		// The row is inflated without attaching, filled in, and only then added to the parent.
		View rowView = inflater.inflate(R.layout.preferences_static_text, parent, false);
		TextView nameTextView = (TextView) rowView.findViewById(R.id.name);
		nameTextView.setText(name);
		TextView valueTextView = (TextView) rowView.findViewById(R.id.value);
		valueTextView.setText(value);
		parent.addView(rowView);
	}

	@Override
	public void onEmailAddressAdded() {
		// do nothing
	}
}
