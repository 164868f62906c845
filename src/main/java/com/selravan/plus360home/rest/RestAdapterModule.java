/*
 * Guice module that builds the four Retrofit service interfaces as singletons through @Provides
 * methods. The constructor creates one shared Gson converter. It also creates two client chains
 * over a single OkClient with 60-second timeouts: a LoggingClient, and a SigningClient built
 * around that LoggingClient with the signing key. Admin, student and authorization services target
 * the HAC endpoint over the logging client. The district discovery service targets the district
 * connector endpoint over the signing client. Admin and student services add headers through
 * AuthTokenRequestInterceptor, while authorization and district services use
 * DefaultHeaderRequestInterceptor.
 */
package com.selravan.plus360home.rest;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.Singleton;
import com.squareup.okhttp.OkHttpClient;
import com.selravan.plus360home.facades.preferences.AppPreferenceFacade;
import com.selravan.plus360home.facades.preferences.UserPreferenceFacade;
import com.selravan.plus360home.rest.clients.LoggingClient;
import com.selravan.plus360home.rest.clients.SigningClient;
import com.selravan.plus360home.rest.handlers.JsonErrorHandler;
import com.selravan.plus360home.rest.interceptors.AuthTokenRequestInterceptor;
import com.selravan.plus360home.rest.interceptors.DefaultHeaderRequestInterceptor;
import com.selravan.plus360home.utils.DateFactory;

import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

public class RestAdapterModule extends AbstractModule {

    /**
     * Applied separately to the connect, read and write phases, so a slow request can wait up to
     * 60 seconds in each phase.
     */
    private static final long TIMEOUT_IN_SECONDS = 60;

    public static final String OIDC_HEADER_AUTH = "authorization";
    /**
     * The trailing space lets a token be appended directly, so "Bearer " plus "abc" gives "Bearer
     * abc".
     */
    public static final String OIDC_HEADER_BEARER = "Bearer ";
    public static final String OIDC_HEADER_DISTRICT_GUID = "districtGuid";
    public static final String OIDC_HEADER_PERSONA = "persona";
    public static final String OIDC_HEADER_ID_TOKEN = "idToken";

    private Client loggingClient;
    /**
     * Built from loggingClient, so both chains share the same underlying OkClient.
     */
    private Client signingClient;
    private String hacEndpoint;
    private String districtConnectorEndpoint;
    private String userAgent;

    private GsonConverter converter;

    private AppPreferenceFacade appPreferenceFacade;
    private UserPreferenceFacade userPreferenceFacade;

    /**
     * Passed unchanged to every request interceptor this module creates.
     */
    private String districtGuid;

    public RestAdapterModule(String districtConnectorEndpoint, String hacEndpoint, String signingKey, String userAgent,
                             AppPreferenceFacade appPreferenceFacade, UserPreferenceFacade userPreferenceFacade,
                             boolean debugEnabled, String districtGuid) {
        this.districtConnectorEndpoint = districtConnectorEndpoint;
        this.hacEndpoint = hacEndpoint;
        this.userAgent = userAgent;
        this.appPreferenceFacade = appPreferenceFacade;
        this.userPreferenceFacade = userPreferenceFacade;
        this.districtGuid = districtGuid;

        // The exclusion strategy is registered for serialization only, so it has no effect on
        // responses that Gson deserializes.
        Gson gson = new GsonBuilder()
                .addSerializationExclusionStrategy(new AnnotationExclusionStrategy())
                .create();

        this.converter = new GsonConverter(gson);

        final OkClient okClient = createClientWithCustomTimeouts();

        loggingClient = new LoggingClient(okClient, debugEnabled);
        // Must be created after loggingClient, because it takes that client as its constructor
        // argument.
        signingClient = new SigningClient(loggingClient, signingKey);
    }

    @Override
    protected void configure() {

    }

    /**
     * Uses the OkHttp setter API to apply the same timeout to all three phases before wrapping the
     * client for Retrofit.
     */
    private OkClient createClientWithCustomTimeouts() {
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(TIMEOUT_IN_SECONDS, TimeUnit.SECONDS);
        client.setReadTimeout(TIMEOUT_IN_SECONDS, TimeUnit.SECONDS);
        client.setWriteTimeout(TIMEOUT_IN_SECONDS, TimeUnit.SECONDS);

        return new OkClient(client);
    }

    @Provides
    @Singleton
    public AdminRestAdapter provideAdminRestService() {
        // HAC endpoint, logging client and token interceptor; each provider creates its own
        // interceptor instance.
        return new RestAdapter.Builder()
                .setEndpoint(hacEndpoint)
                .setClient(loggingClient)
                .setRequestInterceptor(new AuthTokenRequestInterceptor(userAgent, appPreferenceFacade, userPreferenceFacade, districtGuid))
                .setErrorHandler(new JsonErrorHandler())
                .setConverter(converter)
                .build()
                .create(AdminRestAdapter.class);
    }

    @Provides
    @Singleton
    public DistrictRestAdapter provideDistrictRestService() {
        // The only service on districtConnectorEndpoint and the only one sent through
        // signingClient; it gets its own DateFactory.
        return new RestAdapter.Builder()
                .setEndpoint(districtConnectorEndpoint)
                .setClient(signingClient)
                .setRequestInterceptor(new DefaultHeaderRequestInterceptor(userAgent, new DateFactory(), appPreferenceFacade, userPreferenceFacade, districtGuid))
                .setErrorHandler(new JsonErrorHandler())
                .setConverter(converter)
                .build()
                .create(DistrictRestAdapter.class);
    }

    @Provides
    @Singleton
    public StudentRestAdapter provideStudentRestService() {
        // Configured the same way as the admin service, differing only in the interface it
        // creates.
        return new RestAdapter.Builder()
                .setEndpoint(hacEndpoint)
                .setClient(loggingClient)
                .setRequestInterceptor(new AuthTokenRequestInterceptor(userAgent, appPreferenceFacade, userPreferenceFacade, districtGuid))
                .setErrorHandler(new JsonErrorHandler())
                .setConverter(converter)
                .build()
                .create(StudentRestAdapter.class);
    }

    @Provides
    @Singleton
    public AuthorizationRestAdapter provideLoginRestService() {
        // Uses the same HAC endpoint and client as admin and student, but with
        // DefaultHeaderRequestInterceptor instead of the token interceptor.
        return new RestAdapter.Builder()
                .setEndpoint(hacEndpoint)
                .setClient(loggingClient)
                .setRequestInterceptor(new DefaultHeaderRequestInterceptor(userAgent, new DateFactory(), appPreferenceFacade, userPreferenceFacade, districtGuid))
                .setErrorHandler(new JsonErrorHandler())
                .setConverter(converter)
                .build()
                .create(AuthorizationRestAdapter.class);
    }
}
