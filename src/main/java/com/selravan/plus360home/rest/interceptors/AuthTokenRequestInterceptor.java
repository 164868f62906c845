package com.selravan.plus360home.rest.interceptors;

import com.selravan.plus360home.facades.preferences.AppPreferenceFacade;
import com.selravan.plus360home.facades.preferences.UserPreferenceFacade;
import com.selravan.plus360home.utils.DateFactory;
import com.selravan.plus360home.utils.TokenUtil;

import retrofit.RequestInterceptor;

/**
 * A Retrofit request interceptor that adds headers
 * to every service call, for authorization and the
 * default headers.
 */
public class AuthTokenRequestInterceptor
    extends DefaultHeaderRequestInterceptor
{
    private static final String AUTHORIZATION_HEADER_KEY = "Authorization";
    private UserPreferenceFacade userPreferenceFacade;
    private AppPreferenceFacade appPreferenceFacade;

    /**
     * Creates a new instance of the interceptor.
     * @param userAgent the user agent to include in
     *                  every request.
     * @param appPreferenceFacade the facade for app preferences
     * @param userPreferenceFacade the facade for user preferences
     * @param districtGuid the GUID of the district to use
     */
    public AuthTokenRequestInterceptor(String userAgent, AppPreferenceFacade appPreferenceFacade,
                                       UserPreferenceFacade userPreferenceFacade, String districtGuid)
    {
        // The parent adds Accept, User-Agent and Date headers, plus Bearer headers when an
        // AuthState exists.
        super(userAgent, new DateFactory(), appPreferenceFacade, userPreferenceFacade, districtGuid);
        this.userPreferenceFacade = userPreferenceFacade;
        this.appPreferenceFacade = appPreferenceFacade;
    }

    /**
     * The parent's headers are added first; this class then adds the OAuth header only when there
     * is no AuthState.
     */
    @Override
    public void intercept(RequestInterceptor.RequestFacade request)
    {
        super.intercept(request);
        // A stored AuthState means the parent has already sent a Bearer token, so the two
        // authorization schemes are never both added here.
        if (appPreferenceFacade.getAuthState() == null) {
            String oauthHeader = TokenUtil.createOAuthHeader(userPreferenceFacade.getAuthToken());
            request.addHeader(AUTHORIZATION_HEADER_KEY, oauthHeader);
        }
    }
}
