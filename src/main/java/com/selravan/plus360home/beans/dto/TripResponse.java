/*
 * Wrapper for a list of trips, which starts empty and has no setter.
 */
package com.selravan.plus360home.beans.dto;

import com.selravan.plus360home.beans.Trip;

import java.util.ArrayList;
import java.util.List;

public class TripResponse {
    private List<Trip> trips = new ArrayList<>();

    public List<Trip> getTrips() {
        return trips;
    }
}
