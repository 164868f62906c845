/*
 * Adds the standard headers to each Retrofit request: Accept for JSON, the configured User-Agent,
 * and a Date header taken from the DateFactory. When the app preferences hold an AppAuth
 * AuthState, it also adds the bearer access token, the ID token, the district GUID and the user's
 * persona under header names from RestAdapterModule. The AuthState is read from preferences on
 * every call, so a change in it takes effect on the next request without rebuilding the
 * interceptor. AuthTokenRequestInterceptor calls this first and adds its own Authorization header
 * only when no AuthState is stored.
 */
package com.selravan.plus360home.rest.interceptors;

import com.selravan.plus360home.facades.preferences.AppPreferenceFacade;
import com.selravan.plus360home.facades.preferences.UserPreferenceFacade;
import com.selravan.plus360home.rest.RestAdapterModule;
import com.selravan.plus360home.utils.DateFactory;
import com.selravan.plus360home.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Locale;

import net.openid.appauth.AuthState;

import retrofit.RequestInterceptor;

public class DefaultHeaderRequestInterceptor
        implements RequestInterceptor {
    private static final String ACCEPT_HEADER_NAME =
            "Accept";
    private static final String ACCEPT_HEADER_VALUE =
            "application/json";
    private static final String USER_AGENT_HEADER_NAME =
            "User-Agent";
    private static final String DATE_HEADER_NAME =
            "Date";

    /**
     * userAgent and districtGuid are fixed at construction, while the auth state and the persona
     * are read from the preference facades on each request.
     */
    private String userAgent;
    private DateFactory dateFactory;
    private AppPreferenceFacade appPreferenceFacade;
    private UserPreferenceFacade userPreferenceFacade;
    private String districtGuid;

    public DefaultHeaderRequestInterceptor(String userAgent,
                                           DateFactory dateFactory, AppPreferenceFacade appPreferenceFacade,
                                           UserPreferenceFacade userPreferenceFacade, String districtGuid) {
        this.userAgent = userAgent;
        this.dateFactory = dateFactory;
        this.appPreferenceFacade = appPreferenceFacade;
        this.userPreferenceFacade = userPreferenceFacade;
        this.districtGuid = districtGuid;
    }

    @Override
    public void intercept(RequestInterceptor.RequestFacade request) {
        // A new formatter is built per call, so no SimpleDateFormat instance is shared between
        // requests. It uses English names, as HTTP dates do, and the device's time zone.
        SimpleDateFormat format =
                new SimpleDateFormat(DateUtil.HTTP_DATE_HEADER_FORMAT, Locale.US);
        String date = format.format(dateFactory.getDate());

        request.addHeader(ACCEPT_HEADER_NAME, ACCEPT_HEADER_VALUE);
        request.addHeader(USER_AGENT_HEADER_NAME, userAgent);
        request.addHeader(DATE_HEADER_NAME, date);
        // The state is read once, so the access token and the ID token in the headers below come
        // from the same AuthState object.
        AuthState authState = appPreferenceFacade.getAuthState();
        if (authState != null) {
            // The bearer constant is joined directly to the access token, so any separating space
            // has to be part of OIDC_HEADER_BEARER.
            request.addHeader(RestAdapterModule.OIDC_HEADER_AUTH, RestAdapterModule.OIDC_HEADER_BEARER + authState.getAccessToken());
            request.addHeader(RestAdapterModule.OIDC_HEADER_ID_TOKEN, authState.getIdToken());
            request.addHeader(RestAdapterModule.OIDC_HEADER_DISTRICT_GUID, districtGuid);
            request.addHeader(RestAdapterModule.OIDC_HEADER_PERSONA, userPreferenceFacade.getUserType());
        }
    }
}
