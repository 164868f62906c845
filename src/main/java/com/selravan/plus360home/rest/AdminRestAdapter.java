/*
 * Declares synchronous Retrofit calls against the HAC endpoint for district details and links,
 * notifications and their status, a ping, push-token registration and per-student alert
 * thresholds. Each annotated method becomes one HTTP request: path arguments are URL-encoded into
 * the template, and JSON bodies and results go through the Gson converter that RestAdapterModule
 * supplies. Methods typed as Response hand back the raw HTTP response and leave the body unparsed.
 */
package com.selravan.plus360home.rest;

import com.selravan.plus360home.beans.AlertThreshold;
import com.selravan.plus360home.beans.District;
import com.selravan.plus360home.beans.Notification;
import com.selravan.plus360home.beans.dto.DistrictLinksResponse;
import com.selravan.plus360home.beans.dto.PushTokenRequest;
import com.selravan.plus360home.beans.dto.SetAlertThresholdRequest;
import com.selravan.plus360home.exceptions.NoResultsException;

import java.util.List;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Path;

public interface AdminRestAdapter {

    @GET("/HAC/district/info/{districtId}")
    District getDistrictDetails(@Path("districtId") String districtId) throws NoResultsException;

    @GET("/HAC/districtLinks/{buildingNumber}/{userType}")
    DistrictLinksResponse getDistrictLinks(@Path("buildingNumber") String buildingNumber, @Path("userType") String userType) throws NoResultsException;

    @GET("/HAC/notifications")
    List<Notification> getNotifications() throws NoResultsException;

    /**
     * The status change is sent as a GET, with the id and the new status both carried as path
     * segments rather than in a body.
     */
    @GET("/HAC/notifications/changeAlertStatus/{pamuId}/{pamuUserStatus}")
    Response changeNotificationStatus(@Path("pamuId") String pamuId, @Path("pamuUserStatus") String pamuUserStatus) throws NoResultsException;

    /**
     * The auth token travels in the URL path, not in a header.
     */
    @GET("/HAC/admin/ping/{authToken}")
    Response ping(@Path("authToken") String authToken) throws NoResultsException;

    /**
     * Content-Type is declared here, and the converter serializes the request object into the JSON
     * body.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/HAC/user/pushToken")
    Response sendPushToken(@Body PushTokenRequest body) throws NoResultsException;

    @Headers({"Content-Type: application/json"})
    @POST("/HAC/user/alertThreshold/{studentId}")
    Response setAlertThreshold(@Path("studentId") String studentId, @Body SetAlertThresholdRequest body) throws NoResultsException;

    /**
     * Reads the same resource path that setAlertThreshold posts to.
     */
    @GET("/HAC/user/alertThreshold/{studentId}")
    AlertThreshold getAlertThreshold(@Path("studentId") String studentId) throws NoResultsException;
}
