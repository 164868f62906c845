package com.selravan.plus360home.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selravan.plus360home.R;

/**
 * <b>Class Description: </b> Adapter for calendar grid weekday items.
 */
public class WeekdayAdapter extends BaseAdapter {

  /**
   * Calling context.
   */
  private Context context;

  /**
   * Weekday grid items.
   */
  private String[] weekdays;

  /**
   * <b>Constructor</b>
   *
   * @param context calling context for drawing data.
   */
  public WeekdayAdapter(Context context) {
    this.context = context;
    this.weekdays = context.getResources().getStringArray(R.array.weekdays);
  }

  /*
   * (non-Javadoc)
   *
   * @see android.widget.BaseAdapter#isEnabled(int)
   */
  @Override
  public boolean isEnabled(int position) {
    // Labels are disabled so they cannot be clicked or highlighted.
    return false;
  }

  /*
   * (non-Javadoc)
   *
   * @see android.widget.BaseAdapter#areAllItemsEnabled()
   */
  @Override
  public boolean areAllItemsEnabled() {
    // Returning false makes the grid consult isEnabled for each item.
    return false;
  }

  @Override
  public int getCount() {
    return weekdays.length;
  }

  @Override
  public Object getItem(int position) {
    return weekdays[position];
  }

  @Override
  public long getItemId(int position) {
    // Every id is 0, so ids cannot tell items apart.
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    WeekdayHolder holder = null;
    if (convertView == null) {
      // With a null root, the layout parameters of the item's XML root are ignored.
      convertView = LayoutInflater.from(parent.getContext()).inflate(
          R.layout.calendar_weekday_grid_item, null);

      holder = new WeekdayHolder();
      holder.weekday = (TextView) convertView.findViewById(R.id.weekday_text);

      convertView.setTag(holder);
    } else {
      holder = (WeekdayHolder) convertView.getTag();
    }

    String item = (String) getItem(position);
    holder.weekday.setText(item);
    return convertView;
  }

  /**
   * <b>Class Description: </b> Stores references to the calendar weekday grid elements.
   */
  private class WeekdayHolder {

    /**
     * Weekday name element.
     */
    public TextView weekday;
  }
}
