/*
 * Shows bus trips in a sticky-header list, grouped by direction and days. addTrips splits its
 * input into runs of consecutive trips that share both values and appends those runs to trips.
 * rebuildDataSet then reloads ArrayAdapter's flat item list from every group in order, so
 * positions walk through the groups one after another. getHeaderId maps a position back to its
 * group index, and getHeaderView reads that group's first trip to show the direction and days.
 */
package com.selravan.plus360home.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selravan.plus360home.R;
import com.selravan.plus360home.beans.Trip;
import com.selravan.plus360home.facades.ColorFacade;
import com.selravan.plus360home.utils.BackgroundUtil;
import com.selravan.plus360home.utils.ColorUtil;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Adapter for bus trip data, grouped by direction and days.
 */
public class TransportationAdapter extends ArrayAdapter<Trip> implements StickyListHeadersAdapter {

  private static final String DAY_OF_WEEK_DIVIDER = ", ";

  /**
   * Groups accumulate across addTrips calls; each call appends and never replaces or merges with
   * earlier groups.
   */
  private List<List<Trip>> trips;
  private ColorFacade colorFacade;

  public TransportationAdapter(Context context, ColorFacade colorFacade) {
    super(context, 0);
    this.colorFacade = colorFacade;
    this.trips = new ArrayList<List<Trip>>();
  }

  public void addTrips(List<Trip> tripsToAdd) {
    List<Trip> newTripGroup = new ArrayList<Trip>();
    // Starting from empty strings, the first trip normally differs, so the empty starting group is
    // appended before any trips. Example: A(T, MWF), B(T, MWF), C(F, MWF) yields groups [], [A,
    // B], [C], with header ids 1 and 2 for the real groups.
    String oldDirection = "";
    String oldDays = "";

    for(Trip newTrip : tripsToAdd) {
      if(!isSameDirection(newTrip, oldDirection, oldDays)) {
        this.trips.add(newTripGroup);
        newTripGroup = new ArrayList<Trip>();
        oldDirection = newTrip.getDirection();
        oldDays = newTrip.getDays();
      }
      newTripGroup.add(newTrip);
    }

    this.trips.add(newTripGroup);
    rebuildDataSet();
  }

  /**
   * Both the direction and the days must match for a trip to join the current group.
   */
  private boolean isSameDirection(Trip potential, String oldDirection, String oldDays) {
    return oldDirection.equals(potential.getDirection()) && oldDays.equals(potential.getDays());
  }

  /**
   * Reloading from trips keeps ArrayAdapter's item order in step with the group order that
   * getHeaderId searches.
   */
  private void rebuildDataSet() {
    // Clear existing data
    this.clear();

    // Add one group at a time to the superclass
    for (List<Trip> oneTripGroup : this.trips) {
      this.addAll(oneTripGroup);
    }

    // Notify change
    this.notifyDataSetChanged();
  }

  @Override
  public View getHeaderView(int position, View convertView, ViewGroup parent) {
    HeaderViewHolder viewHolder;
    if (convertView == null) {
      convertView = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.standard_section_header, parent, false);

      viewHolder = new HeaderViewHolder();
      viewHolder.direction = (TextView) convertView.findViewById(R.id.header_left);
      viewHolder.days = (TextView) convertView.findViewById(R.id.header_right);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (HeaderViewHolder) convertView.getTag();
    }

    // The header id is a group index, so it indexes trips directly. A group reached from a
    // position holds at least that trip, so get(0) has an element.
    int listIndex = (int) getHeaderId(position);
    Trip oneOfMany = trips.get(listIndex).get(0);   // Just grab one; all trips in a group share direction and days.

    int colorToUse = this.colorFacade.getBannerColor();
    BackgroundUtil.applyGradient(
        convertView,
        ColorUtil.blendColors(Color.WHITE, colorToUse),
        colorToUse,
        colorToUse);

    // The code "T" selects the "to" string; any other direction code selects "from".
    String translatedDirection = oneOfMany.getDirection().equals("T") ?
        getContext().getString(R.string.TransportationFragment_to) :
        getContext().getString(R.string.TransportationFragment_from);

    viewHolder.direction.setText(
        getContext().getResources().getString(R.string.TransportationFragment_tripListHeader, translatedDirection));
    viewHolder.days.setText(formatDays(oneOfMany.getDays()));

    int textColor = this.colorFacade.getTextColor();
    viewHolder.direction.setTextColor(textColor);
    viewHolder.days.setTextColor(textColor);

    return convertView;
  }

  /**
   * Characters are boxed because TextUtils.join takes an Object array, not a char array. Example:
   * "MWF" becomes "M, W, F", and an empty string gives an empty result.
   */
  private String formatDays(String days) {
    // Add "," between each day
    Character[] rawDays = new Character[days.length()];
    for(int i = 0; i < days.length(); ++i) {
      rawDays[i] = days.charAt(i);
    }
    return TextUtils.join(DAY_OF_WEEK_DIVIDER, rawDays);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder viewHolder;
    if (convertView == null) {
      convertView = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.transportation_list_item, parent, false);

      viewHolder = new ViewHolder();
      viewHolder.stopTime = (TextView) convertView.findViewById(R.id.stopTime);
      viewHolder.typeNumber = (TextView) convertView.findViewById(R.id.type_number);
      viewHolder.stopDescription = (TextView) convertView.findViewById(R.id.stopDescription);
      convertView.setTag(viewHolder);

    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }

    Trip trip = getItem(position);
    viewHolder.stopTime.setText(trip.getStopTime());
    viewHolder.typeNumber.setText(getContext().getResources().getString(
        R.string.TransportationFragment_trip_type_number,
        trip.getType(), trip.getBusNumber()));
    viewHolder.stopDescription.setText(trip.getStopDescription());

    return convertView;
  }

  /**
   * Each call scans the groups linearly using Trip.equals through contains. If an equal trip
   * appears in more than one group, the first group wins, and a trip found in no group falls back
   * to id 0. With groups [], [A, B], [C], the position holding C returns 2.
   */
  @Override
  public long getHeaderId(int position) {
    Trip headerToGet = getItem(position);
    int headerId = 0;
    for(List<Trip> oneTripList : this.trips) {
      if (oneTripList.contains(headerToGet)) {
        return headerId;
      }
      ++headerId;
    }

    return 0;
  }

  private static class HeaderViewHolder {
    public TextView direction; // Direction of the trips in the group
    public TextView days; // Days the trips in the group run
  }

  private static class ViewHolder {
    public TextView stopTime;
    public TextView typeNumber;
    public TextView stopDescription;
  }
}
