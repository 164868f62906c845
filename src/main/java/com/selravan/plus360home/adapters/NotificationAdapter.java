/*
 * Lists notifications under sticky day headers, marking days that hold unread items and hiding the
 * divider below each day's last item. addNotifications appends to the accumulated list and, for
 * each header id derived from a timestamp, updates two maps: whether any notification with that id
 * is unread, and which notification was added last. getHeaderView and getView compute the same id
 * from the timestamp to look up those maps, so all three must use the same DateUtil conversion. A
 * status of "U" is treated as unread.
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
import com.selravan.plus360home.beans.Notification;
import com.selravan.plus360home.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class NotificationAdapter extends ArrayAdapter<Notification> implements StickyListHeadersAdapter
{
	/**
	 * Every notification added so far, in insertion order; the adapter's item list is rebuilt from
	 * it.
	 */
	private List<Notification>		notifications			= new ArrayList<Notification>();
	/**
	 * Per header id, true when any notification under that id is unread; once true, the value
	 * stays true.
	 */
	private Map<Long, Boolean>		headerHasUnreadItems	= new HashMap<Long, Boolean>();
	/**
	 * Per header id, the notification added most recently under it, treated as the section's last
	 * row.
	 */
	private Map<Long, Notification>	lastItemForHeader		= new HashMap<Long, Notification>();
	public static final String		HEADER_DATE_FORMAT		= "EEE. MM/dd/yyyy";

	public NotificationAdapter(Context context)
	{
		super(context, 0);
	}

	public void addNotifications(List<Notification> notifications)
	{
		for (Notification notification : notifications)
		{
			// Header id for this notification, computed the same way as in getHeaderId so that the
			// map keys match.
			long id = DateUtil.getDayOfYearInMilliSeconds(DateUtil.convertGMTTimestampToDate(notification.getTimestamp()));
			boolean isUnread = notification.getStatus().equals("U");

			// OR-ing keeps the flag true if an earlier notification with the same id was unread,
			// so unread followed by read still yields true.
			if (this.headerHasUnreadItems.containsKey(id))
			{
				boolean currentValue = this.headerHasUnreadItems.get(id);
				this.headerHasUnreadItems.put(id, currentValue || isUnread);
			}
			else
			{
				this.headerHasUnreadItems.put(id, isUnread);
			}

			// Overwritten on each call, so the last notification added under an id wins.
			this.lastItemForHeader.put(id, notification);
			this.notifications.add(notification);
		}

		rebuildDataSet();
	}

	private void rebuildDataSet()
	{
		clear();
		if (!this.notifications.isEmpty())
		{
			addAll(this.notifications);
		}

		notifyDataSetChanged();
	}

	@Override
	public long getHeaderId(int i)
	{
		Notification item = getItem(i);
		Date d = DateUtil.convertGMTTimestampToDate(item.getTimestamp());
		return DateUtil.getDayOfYearInMilliSeconds(d);
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent)
	{
		HeaderViewHolder viewHolder;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_list_header, parent, false);
			viewHolder = new HeaderViewHolder();

			viewHolder.icon = (ImageView) convertView.findViewById(R.id.unread_notification_icon);
			viewHolder.date = (TextView) convertView.findViewById(R.id.notification_date);

			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (HeaderViewHolder) convertView.getTag();
		}

		// The header id is used directly as a millisecond time to build the date shown in the
		// header.
		long id = getHeaderId(position);
		Date sectionDate = new Date();
		sectionDate.setTime(id);

		SimpleDateFormat dateFormatter = new SimpleDateFormat(HEADER_DATE_FORMAT);
		String formattedDate = dateFormatter.format(sectionDate);
		viewHolder.date.setText(formattedDate);

		// Days with any unread notification get the unread icon and the unread text appearance;
		// other days hide the icon entirely.
		if (this.headerHasUnreadItems.get(id))
		{
			viewHolder.icon.setVisibility(View.VISIBLE);
			viewHolder.date.setTextAppearance(getContext(), R.style.TextAppearance_NotificationTitle_Unread);
		}
		else
		{
			viewHolder.icon.setVisibility(View.GONE);
			viewHolder.date.setTextAppearance(getContext(), R.style.TextAppearance_NotificationTitle);
		}

		return convertView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;

		if (convertView == null)
		{
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.notification_list_item, parent, false);
			viewHolder = new ViewHolder();

			viewHolder.title = (TextView) convertView.findViewById(R.id.notification_title);
			viewHolder.body = (TextView) convertView.findViewById(R.id.notification_body);
			viewHolder.category = (TextView) convertView.findViewById(R.id.notification_category);
			viewHolder.time = (TextView) convertView.findViewById(R.id.notification_time);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.notification_icon);
			viewHolder.divider = convertView.findViewById(R.id.notification_divider);

			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final Notification item = getItem(position);
		// The row time uses a 12-hour clock with an AM/PM marker.
		SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a");
		Date noteDate = DateUtil.convertGMTTimestampToDate(item.getTimestamp());

		viewHolder.title.setText(item.getShortMessage());
		viewHolder.body.setText(item.getLongMessage());
		viewHolder.category.setText(item.getCategory());
		viewHolder.time.setText(formatter.format(noteDate));

		if (item.getStatus().equals("U"))
		{
			viewHolder.title.setTextAppearance(getContext(), R.style.TextAppearance_NotificationTitle_Unread);
			viewHolder.icon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.unread));
		}
		else
		{
			viewHolder.title.setTextAppearance(getContext(), R.style.TextAppearance_NotificationTitle);
			viewHolder.icon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.read));
		}

		// The divider is hidden under the notification recorded last for its day and shown for
		// every other row.
		if (isLastItemInSection(item, DateUtil.getDayOfYearInMilliSeconds(noteDate)))
		{
			viewHolder.divider.setVisibility(View.INVISIBLE);
		}
		else
		{
			viewHolder.divider.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Compares by equals against the notification recorded last for the section; an id with no
	 * entry gives false.
	 */
	private boolean isLastItemInSection(Notification item, long sectionId)
	{
		return item.equals(this.lastItemForHeader.get(sectionId));
	}

	private static class HeaderViewHolder
	{
		public TextView		date;
		public ImageView	icon;
	}

	private static class ViewHolder
	{
		public TextView		title;
		public TextView		body;
		public TextView		time;
		public ImageView	icon;
		public TextView		category;
		public View			divider;
	}
}
