/*
 * Declares district discovery lookups by zip code, by state and name text, by GUID and by GPS
 * position. The arguments become URL query parameters, and every lookup returns a
 * DistrictResponse.
 */
package com.selravan.plus360home.rest;

import com.selravan.plus360home.beans.dto.DistrictResponse;
import com.selravan.plus360home.exceptions.NoResultsException;

import retrofit.http.GET;
import retrofit.http.Query;

public interface DistrictRestAdapter {

    @GET("/admin/discovery/ziplookup")
    DistrictResponse findDistrictsByZipCode(@Query("zipcode") String zipCode) throws NoResultsException;

    @GET("/admin/discovery/textlookup")
    DistrictResponse findDistrictsByName(@Query("state") String state, @Query("matchText") String districtName) throws NoResultsException;

    @GET("/admin/discovery/GUIDlookup")
    DistrictResponse findDistrictById(@Query("districtGUID") String districtId) throws NoResultsException;

    /**
     * The doubles are converted to text as the lat and lon query values.
     */
    @GET("/admin/discovery/GPSlookup")
    DistrictResponse findDistrictsByLocation(@Query("lat") double latitude, @Query("lon") double longitude) throws NoResultsException;
}
