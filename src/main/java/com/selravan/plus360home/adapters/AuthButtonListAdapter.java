/*
 * Builds one login button per AuthConfig and sends a tap either to an OpenID Connect sign-in or to
 * the fragment's standard login form. getView labels each button and hides it when its config is
 * not enabled for the stored user type. It also attaches a click handler that records the chosen
 * auth type in app preferences. For an OIDC config with an identity provider URL,
 * configureAuthRequest fetches the provider's discovery document and launches the authorization
 * request from the LoginFragment. The result of that request arrives with
 * OIDC_AUTHORIZATION_REQUEST as its request code.
 */
package com.selravan.plus360home.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.google.inject.Inject;
import com.selravan.plus360home.R;
import com.selravan.plus360home.beans.AuthConfig;
import com.selravan.plus360home.facades.preferences.AppPreferenceFacade;
import com.selravan.plus360home.facades.preferences.UserPreferenceFacade;
import com.selravan.plus360home.fragments.LoginFragment;
import com.selravan.plus360home.utils.MessageUtil;

import java.util.List;

import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.ResponseTypeValues;

/*
 * This is the adapter for buttons that handle login. Each AuthConfig holds the information we
 * need to know about the source we are signing in with.
 */
public class AuthButtonListAdapter extends ArrayAdapter<Button> {

    public static final String OIDC_LABEL = "OIDC";
    public static final String LEGACY_LABEL = "LEGACY";
    public static final String UNKNOWN_LABEL = "UNKNOWN";
    public static final String STUDENT_SERVER_LABEL = "S";
    public static final String PARENT_SERVER_LABEL = "G";
    public static final String PARENT_QUERY_LABEL = "PARENT";
    public static final String STUDENT_QUERY_LABEL = "STUDENT";
    public static final String ESCHOOLPLUS_LABEL = "eSchoolPLUS";
    private static final String TAG = "AuthButtonListAdapter";
    /**
     * Request code given to startActivityForResult for the authorization intent; the fragment's
     * result handling has to match this value.
     */
    public static final int OIDC_AUTHORIZATION_REQUEST = 100;
    public static final int OIDC_LOGOUT = 101;

    private Context context;
    private List<AuthConfig> authConfigs;

    @Inject
    private UserPreferenceFacade userPreferenceFacade;

    @Inject
    private AppPreferenceFacade appPreferenceFacade;

    private LoginFragment loginFragment;

    public AuthButtonListAdapter(Context context,
            List<AuthConfig> authConfigs,
                                 AppPreferenceFacade appPreferenceFacade,
                                 UserPreferenceFacade userPreferenceFacade,
                                 LoginFragment loginFragment) {
        // The ArrayAdapter's own list stays empty and getCount comes from authConfigs, so each
        // view reads its config from that list by position.
        super(context, 0);
        this.context = context;
        this.appPreferenceFacade = appPreferenceFacade;
        this.userPreferenceFacade = userPreferenceFacade;
        this.loginFragment = loginFragment;
        this.authConfigs = authConfigs;
    }

    @Override
    public int getCount() {
        return authConfigs.size();
    }

    @Override
    public Button getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled button keeps the text, visibility and listener of the last position it
            // showed until the steps below overwrite them.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_auth_button, null);
        }
        final AuthConfig authConfig = authConfigs.get(position);
        // A config typed LEGACY, or one with no name, shows the fixed eSchoolPLUS label instead of
        // its own name.
        if (authConfig.getAuthName() != null
                && !authConfig.getAuthType().equals(LEGACY_LABEL)) {
            ((Button) convertView).setText(authConfigs.get(position).getAuthName());
        } else {
            ((Button) convertView).setText(ESCHOOLPLUS_LABEL);
        }

        // Only the PARENT and STUDENT user types set visibility. With a null or any other user
        // type, the view keeps whatever visibility it had before, including GONE from a position
        // it showed earlier.
        if (userPreferenceFacade.getUserType() != null) {
            if (userPreferenceFacade.getUserType().equals(PARENT_QUERY_LABEL)) {
                if (!authConfig.getEnabledParents()) {
                    convertView.setVisibility(View.GONE);
                } else {
                    convertView.setVisibility(View.VISIBLE);
                }
            } else if (userPreferenceFacade.getUserType().equals(STUDENT_QUERY_LABEL)) {
                if (!authConfig.getEnabledStudents()) {
                    convertView.setVisibility(View.GONE);
                } else {
                    convertView.setVisibility(View.VISIBLE);
                }
            }
        }

        // A new listener is attached on every bind, so a tap acts on the config of the position
        // now shown rather than the one the recycled view last held.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Store which auth type was chosen
                appPreferenceFacade.setLoginAuthType(authConfig.getAuthType());
                // The chosen type is saved before branching, so it is recorded on both the OIDC
                // path and the standard path.
                notifyDataSetChanged();
                // Only an OIDC config with a non-empty identity provider URL starts the browser
                // flow. Every other case, including OIDC with an empty URL, falls back to the
                // standard login form.
                if (authConfig != null && authConfig.getAuthType().equals(OIDC_LABEL)
                        && !authConfig.getIdPUrl().isEmpty()) {
                    configureAuthRequest(authConfig);
                } else {
                    loginFragment.showStandardLogin();
                }
            }
        });
        return convertView;
    }

    private void configureAuthRequest(final AuthConfig authConfig) {
        // Discovery is fetched asynchronously from the issuer. On failure the error is shown and
        // no login screen opens.
        AuthorizationServiceConfiguration.fetchFromIssuer(
                Uri.parse(authConfig.getIdPUrl()),
                new AuthorizationServiceConfiguration.RetrieveConfigurationCallback() {
                    @Override
                    public void onFetchConfigurationCompleted(
                            AuthorizationServiceConfiguration serviceConfiguration,
                            AuthorizationException exception) {
                        if (exception != null) {
                            Log.e(TAG, "Failed to fetch Authorization"
                                    + " Service configuration.");
                            MessageUtil.showMessage(context, context.getString(R.string.LoginFragment_oidc_login_error)
                                    + exception.getLocalizedMessage());
                            return;
                        }
                        // The request asks for an authorization code, using the Android client id
                        // and Android redirect URI stored on this config.
                        AuthorizationRequest.Builder authRequestBuilder =
                                new AuthorizationRequest.Builder(
                                        serviceConfiguration,
                                        authConfig.getClientIdAndroid(),
                                        ResponseTypeValues.CODE,
                                        Uri.parse(authConfig.getRedirectUrlAndroid()));

                        // The OpenID Connect prompt value login asks the provider to show its
                        // sign-in page even when the user already has a session there.
                        authRequestBuilder.setPrompt("login");
                        authRequestBuilder.setScope(authConfig.getScopes());

                        AuthorizationService authService = new AuthorizationService(context);
                        Intent authIntent = authService.getAuthorizationRequestIntent(
                                authRequestBuilder.build());
                        // Starting the intent from the fragment rather than from the context
                        // routes the result to the fragment's onActivityResult.
                        loginFragment.startActivityForResult(authIntent,
                                OIDC_AUTHORIZATION_REQUEST);
                        // The service is disposed once its intent has been handed off; the
                        // authorization response comes back through the activity result.
                        authService.dispose();
                    }
                });
    }
}
