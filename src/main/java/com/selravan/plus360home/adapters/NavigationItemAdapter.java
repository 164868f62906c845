/*
 * Supplies navigation drawer rows from a fixed item list, each showing its text, its icon and, for
 * the notifications entry only, an unread counter. The counter value comes from
 * UserPreferenceFacade on every getView, so reloadUnreadNotificationCount only has to trigger a
 * redraw. Items are identified by their text resource id, which getItemPositionById also searches
 * on.
 */
package com.selravan.plus360home.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selravan.plus360home.R;
import com.selravan.plus360home.beans.NavigationItem;
import com.selravan.plus360home.facades.preferences.UserPreferenceFacade;

import java.util.List;

public class NavigationItemAdapter extends ArrayAdapter<NavigationItem>
{
	private UserPreferenceFacade	userPreferenceFacade;

	public NavigationItemAdapter(Context context, List<NavigationItem> navItems, UserPreferenceFacade userPreferenceFacade)
	{
		super(context, 0, navItems);
		this.userPreferenceFacade = userPreferenceFacade;
	}

	/**
	 * Only requests a redraw; getView then reads the current unread count.
	 */
	public void reloadUnreadNotificationCount()
	{
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		// setup subviews
		if (convertView == null)
		{
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.drawer_list_item, null);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.text);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.counter = (TextView) convertView.findViewById(R.id.counter);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		NavigationItem item = getItem(position);

		holder.text.setText(item.getTextResourceId());
		holder.icon.setImageResource(item.getIconResourceId());
		// The icon's content description reuses the item's label text.
		holder.icon.setContentDescription(getString(item.getTextResourceId()));

		// default: invisible
		holder.counter.setVisibility(View.INVISIBLE);

		// The counter is hidden first on every bind because a recycled row may still show it. Only
		// the notifications entry with a positive count shows it again, so a count of zero leaves
		// it hidden.
		if (item.getTextResourceId() == R.string.nav_notifications)
		{
			int unreadCount = this.userPreferenceFacade.getUnreadNotificationCount();

			if (unreadCount > 0)
			{
				holder.counter.setText(String.valueOf(unreadCount));
				holder.counter.setVisibility(View.VISIBLE);
			}
		}

		return convertView;
	}

	private String getString(int resourceId)
	{
		return getContext().getString(resourceId);
	}

	/**
	 * Linear search by text resource id that returns the first matching position, or -1 when no
	 * item uses that id.
	 */
	public int getItemPositionById(int id)
	{
		for (int i = 0; i < getCount(); i++)
		{
			NavigationItem item = getItem(i);
			if (item.getTextResourceId() == id)
			{
				return i;
			}
		}
		return -1;
	}

	private static class ViewHolder
	{
		public TextView		text;
		public ImageView	icon;
		public TextView		counter;
	}
}
