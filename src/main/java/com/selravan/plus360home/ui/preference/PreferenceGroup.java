/*
 * Renders an ordered list of Preference rows into a parent, under an optional header, with a
 * divider between neighbouring rows. It also forwards onEmailAddressAdded to each row.
 */
package com.selravan.plus360home.ui.preference;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.selravan.plus360home.R;
import com.selravan.plus360home.ui.OutlinedColorPaletteAwareTextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PreferenceGroup {
	private String name;
	/**
	 * True unless set through the three-argument constructor; the shorter constructors pass true.
	 */
	private boolean hideWhenEmpty;
	private List<Preference> preferences = new ArrayList<Preference>();

	/**
	 * Null name means no header is drawn.
	 */
	public PreferenceGroup() {
		this(null);
	}

	public PreferenceGroup(String name) {
		this(name, true);
	}

	public PreferenceGroup(String name, boolean hideWhenEmpty) {
		super();
		this.name = name;
		this.hideWhenEmpty = hideWhenEmpty;
	}

	public void addPreference(Preference preference) {
		preferences.add(preference);
	}

	public void appendView(ViewGroup parent) {
		// An empty group with hideWhenEmpty adds nothing, not even its header. With hideWhenEmpty
		// false, an empty named group adds only the header.
		if (shouldBeHidden())
			return;
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		if (name != null) {
			OutlinedColorPaletteAwareTextView tv = (OutlinedColorPaletteAwareTextView) inflater.inflate(R.layout.preferences_group_header, parent, false);
			tv.setText(name);
			parent.addView(tv);
		}
		// process preferences, with a divider between consecutive ones
		for (Iterator<Preference> iterator = preferences.iterator(); iterator.hasNext();) {
			Preference p = iterator.next();
			p.appendView(parent);
			// A divider is added only when another row follows, so three rows get two dividers and
			// nothing follows the last row.
			if (iterator.hasNext()) {
				inflater.inflate(R.layout.preferences_divider, parent, true);
			}
		}
	}

	private boolean shouldBeHidden() {
		return preferences.isEmpty() && hideWhenEmpty;
	}

	public void onEmailAddressAdded() {
		for (Preference current : preferences)
			current.onEmailAddressAdded();
	}
}
