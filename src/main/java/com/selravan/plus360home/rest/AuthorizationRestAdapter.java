/*
 * Declares the HAC calls for logging in, initializing the authenticated user, logging out and
 * fetching a district's authentication configuration. Retrofit builds each request from these
 * annotations, and JSON results are mapped to the declared bean types.
 */
package com.selravan.plus360home.rest;

import com.selravan.plus360home.beans.User;
import com.selravan.plus360home.beans.dto.AuthConfigResponse;
import com.selravan.plus360home.beans.dto.AuthenticatedUserResponse;
import com.selravan.plus360home.beans.dto.LoginRequest;
import com.selravan.plus360home.exceptions.NoResultsException;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Path;

public interface AuthorizationRestAdapter {

    /**
     * The Authorization value is supplied by the caller on each call and sent as a request header.
     */
    @GET("/HAC/user/logout")
    Response logout(@Header("Authorization") String authorization) throws NoResultsException;

    @GET("/HAC/user/init")
    AuthenticatedUserResponse init() throws NoResultsException;

    /**
     * The LoginRequest is serialized to JSON, and the response is deserialized straight into a
     * User.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/HAC/user/auth")
    User login(@Body LoginRequest request) throws NoResultsException;

    @GET("/HAC/district/authentication/type/{districtGuid}")
    AuthConfigResponse getAuthConfigs(@Path("districtGuid") String districtGuid) throws NoResultsException;
}
