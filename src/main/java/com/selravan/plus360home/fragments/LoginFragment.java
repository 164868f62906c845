/*
 * Runs the sign-in screen for the current district, showing either a username and password form or
 * a list of OpenID Connect (OIDC) login buttons. Once the activity exists, getAuthConfigs either
 * loads the district's auth configurations or reuses the saved login type, and determineLoginType
 * picks the view to show; when several configurations include OIDC and no user type is saved, it
 * first asks whether the user is a parent or a student. Password sign-in runs in onLoginClick.
 * OIDC sign-in comes back through onActivityResult, which trades the authorization code for
 * tokens, stores the AuthState and calls authenticatedLogin. After a successful sign-in through
 * either path, the push token is sent and the district is updated, then the host either gets
 * RESULT_OK or the dashboard opens, and the activity finishes.
 */
package com.selravan.plus360home.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.selravan.plus360home.R;
import com.selravan.plus360home.activities.district.SelectDistrictActivity;
import com.selravan.plus360home.activities.student.DashboardActivity;
import com.selravan.plus360home.adapters.AuthButtonListAdapter;
import com.selravan.plus360home.beans.AuthConfig;
import com.selravan.plus360home.beans.User;
import com.selravan.plus360home.exceptions.HACOfflineException;
import com.selravan.plus360home.facades.AdminFacade;
import com.selravan.plus360home.facades.DistrictFacade;
import com.selravan.plus360home.facades.LoginFacade;
import com.selravan.plus360home.facades.preferences.AppPreferenceFacade;
import com.selravan.plus360home.facades.preferences.UserPreferenceFacade;
import com.selravan.plus360home.session.NetworkAwareAsyncTask;
import com.selravan.plus360home.utils.EdgeToEdgeUtil;
import com.selravan.plus360home.utils.MessageUtil;

import java.util.List;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.TokenResponse;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Keeps the state both login paths share in fields: the fetched authConfigs, the OIDC authState,
 * and the mode that decides where a successful login leads.
 */
public class LoginFragment extends AbstractHomeFragment {

    private static final String TAG = "LoginFragment";

    /**
     * Argument key read in onCreate; its value is MODE_DEFAULT or MODE_FOR_RESULT.
     */
    public static final String EXTRA_MODE = "com.selravan.plus360home.activities.LoginActivity.EXTRA_MODE";

    private static final String TAG_FORGOT_PASSWORD_DIALOG = "ForgotPasswordDialog";

    public static final int MODE_DEFAULT = 0;

    /**
     * With MODE_FOR_RESULT, a successful login sets RESULT_OK on the host and finishes it. Any
     * other mode opens the dashboard instead.
     */
    public static final int MODE_FOR_RESULT = 1;


    /**
     * Results of the password-login background task, switched on in its onPostExecuteSuccess.
     */
    private static final int LOGIN_STATUS_SUCCESS = 0;

    private static final int LOGIN_STATUS_FAILURE = 1;

    private static final int LOGIN_STATUS_OFFLINE = 2;


    private int mode;

    /**
     * Set only by the background fetch in getAuthConfigs, so it stays null until that fetch
     * finishes. It is read by determineLoginType, the dialog handlers, hasAvailableAuthConfigs and
     * the OIDC error path.
     */
    private List<AuthConfig> authConfigs;

    private AuthButtonListAdapter authButtonListAdapter;

    /**
     * A fresh state is made in each onCreate. It absorbs the authorization and token responses,
     * then is serialized into preferences.
     */
    private AuthState authState;

    /**
     * Created in onCreate and disposed in onDestroyView; onActivityResult uses it for the token
     * exchange.
     */
    private AuthorizationService authService;

    private Intent logoutIntent;

    /**
     * Written on the background thread of the OIDC init task and read by that task's
     * onPostExecuteSuccess when no user comes back.
     */
    private String authResponseError = null;


    /**
     * The view fields below are bound in onCreateView; methods that touch them must not run before
     * it.
     */
    protected EditText usernameField;

    protected EditText passwordField;

    protected Button loginButton;

    protected Button selectNewDistrict;

    protected View selectNewLoginType;

    protected View standardLoginView;

    protected View progressSpinner;

    protected View authenticationSelectionView;

    protected ListView authConfigListView;

    protected TextView districtName;

    protected TextView forgotPassword;


    @Inject
    private AppPreferenceFacade appPreferenceFacade;

    @Inject
    private UserPreferenceFacade userPreferenceFacade;

    @Inject
    private LoginFacade loginFacade;

    @Inject
    private AdminFacade adminFacade;

    @Inject
    private DistrictFacade districtFacade;


    public LoginFragment() {
    }

    /**
     * Puts the mode into the arguments Bundle, which Android restores when it recreates the
     * fragment, so onCreate can read the mode back later.
     */
    public static LoginFragment newInstance(int mode) {
        Bundle arguments = new Bundle();
        arguments.putInt(EXTRA_MODE, mode);

        LoginFragment loginFragment = new LoginFragment();
        loginFragment.setArguments(arguments);

        return loginFragment;
    }

    /**
     * onCreateView below inflates this same layout itself rather than calling super.
     */
    @Override
    protected int getViewResourceId() {
        return R.layout.fragment_login;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment needs its arguments to have been set, as newInstance does; getArguments()
        // returns null otherwise.
        mode = getArguments().getInt(EXTRA_MODE);
        authService = new AuthorizationService(getActivity());
        authState = new AuthState();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so progressSpinner and the other views getAuthConfigs and
        // determineLoginType touch are already bound.
        getAuthConfigs();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);

        EdgeToEdgeUtil.enableEdgeToEdge(getActivity().getWindow());
        EdgeToEdgeUtil.hideSystemBars(getActivity().getWindow());

        usernameField = (EditText) view.findViewById(R.id.username);
        passwordField = (EditText) view.findViewById(R.id.password);
        loginButton = (Button) view.findViewById(R.id.login);
        districtName = (TextView) view.findViewById(R.id.districtName);
        standardLoginView = view.findViewById(R.id.standardLogin);
        authenticationSelectionView = view.findViewById(R.id.authenticationSelection);
        selectNewLoginType = view.findViewById(R.id.selectNewLoginType);
        authConfigListView = (ListView) view.findViewById(android.R.id.list);
        progressSpinner = view.findViewById(R.id.progressSpinner);

        // The name comes from preferences saved when the district was chosen; this screen only
        // displays it.
        districtName.setText(appPreferenceFacade.getDistrictName());

        forgotPassword = (TextView) view.findViewById(R.id.forgotPassword);
        selectNewDistrict = (Button) view.findViewById(R.id.selectNewDistrict);

        // Event bindings
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoginClick(v);
            }
        });

        selectNewLoginType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectNewLoginTypeClick(v);
            }
        });

        selectNewDistrict.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectDistrictClick(v);
            }
        });


        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onForgotPasswordClick();
            }
        });

        // Returns false so the system's default handling of the editor action still runs after
        // focus is set.
        usernameField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                focusOnView(usernameField);
                return false;
            }
        });
        // Prefills only on first creation. After recreation the EditText restores its own text,
        // and overwriting it would lose what the user typed.
        if (savedInstanceState == null) {
            if (appPreferenceFacade.getSaveUsername()) {
                usernameField.setText(appPreferenceFacade.getLastUsername());
            }
        }
        // Any editor action on the password field submits the form. Returning true consumes the
        // action, so the default handling does not run as well.
        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                hideSoftKeyboard();
                focusOnView(loginButton);
                loginButton.performClick();
                return true;
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        // Releases the AuthorizationService before the view goes away; a token callback still in
        // flight would then reach a disposed service.
        authService.dispose();
        super.onDestroyView();
    }

    protected void onForgotPasswordClick() {
        DialogFragment forgotPasswordDialog = new ForgotPasswordDialogFragment();
        forgotPasswordDialog.show(getActivity().getFragmentManager(), TAG_FORGOT_PASSWORD_DIALOG);
    }

    /**
     * Trims only for the check, so "   " fails while " bob " passes and is sent with its spaces.
     * Checks the username first and shows one message per call.
     */
    private boolean validInputFields() {
        if (usernameField.getText().toString().trim().length() == 0) {
            MessageUtil.showMessage(getActivity(), R.string.LoginFragment_usernameField_required);
            return false;
        }
        if (passwordField.getText().toString().trim().length() == 0) {
            MessageUtil.showMessage(getActivity(), R.string.LoginFragment_passwordField_required);
            return false;
        }
        return true;
    }

    protected void onLoginClick(View v) {
        if(!validInputFields()) return;
        final String username = usernameField.getText().toString();
        final String password = passwordField.getText().toString();



        // Username and password reach the task as params[0] and params[1] through execute below.
        registerTask(new NetworkAwareAsyncTask<String, Void, Integer>(getActivity()) {

            @Override
            protected Integer doInBackgroundAndCatchError(String... params) {
                try {
                    // A null result from the facade means the credentials were rejected. In that
                    // case no push token is sent and the district is not updated.
                    if (loginFacade.login(params[0], params[1]) == null) {
                        return LOGIN_STATUS_FAILURE;
                    }

                    // The push token goes out on its own thread, so its failure never changes the
                    // login status returned here.
                    sendPushTokenInBackground();

                    adminFacade.updateDistrict(appPreferenceFacade.getDistrictId());

                    return LOGIN_STATUS_SUCCESS;
                } catch (HACOfflineException e) {
                    // HACOfflineException from either the login or updateDistrict maps to the
                    // offline status, which shows the district-disabled message.
                    return LOGIN_STATUS_OFFLINE;
                }
            }

            @Override
            protected void onPostExecuteSuccess(Integer loginStatus) {
                switch (loginStatus) {
                    case LOGIN_STATUS_SUCCESS:
                        if (mode == MODE_FOR_RESULT) {
                            getActivity().setResult(Activity.RESULT_OK);
                        }
                        else {
                            // EXTRA_OPEN_STUDENT_SELECT is set to true on the dashboard intent
                            // before the dashboard is started.
                            Intent dashboardIntent = DashboardActivity.createIntent(getActivity());
                            dashboardIntent.putExtra(DashboardActivity.EXTRA_OPEN_STUDENT_SELECT, true);
                            startActivity(dashboardIntent);
                        }

                        // Finishes in both modes, so the login screen never stays on the back
                        // stack after a success.
                        getActivity().finish();
                        break;

                    case LOGIN_STATUS_FAILURE:
                        // Clears both fields and refocuses the username, so the next attempt
                        // starts from an empty form.
                        usernameField.setText(null);
                        passwordField.setText(null);
                        focusOnView(usernameField);

                        MessageUtil.showMessage(getActivity(), R.string.LoginFragment_error_invalidCredentials);
                        break;

                    case LOGIN_STATUS_OFFLINE:
                        MessageUtil.showMessage(getActivity(), R.string.LoginFragment_error_districtDisabled);
                }
            }
        }.execute(username, password));
    }

    /**
     * Skips the send when no push token is stored. The work runs on a raw Thread, and only
     * RetrofitError is caught there.
     */
    private void sendPushTokenInBackground() {
        final String pushToken = appPreferenceFacade.getGcmToken();

        if (pushToken != null) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        adminFacade.sendPushToken(pushToken);
                    } catch (RetrofitError e) {
                        // When the HTTP call returned a response, it logs the status, reason and
                        // URL at debug level. When there is no response at all, it logs a warning.
                        Response response = e.getResponse();
                        if (response != null) {
                            Log.d(TAG, "Error sending push token: " + response.getStatus() + "/" + response.getReason() + ", URL: " + response.getUrl(), e);
                        }
                        else {
                            Log.w(TAG, "Error sending push token.", e);
                        }
                    }
                }
            }.start();
        }
    }


    /**
     * Clears the district, login auth type and user type before leaving, so the next district's
     * login starts with no saved choice. It then finishes, so back does not return to a login
     * screen for the cleared district.
     */
    protected void onSelectDistrictClick(View v) {

        // Clear the current district and return the user to the
        // district selection screen
        districtFacade.clearDistrict();


        // If the current district has changed, let's ensure the authtype is reset
        // in SharedPrefs
        appPreferenceFacade.setLoginAuthType(null);

        // If the current district has changed, let's ensure the usertype is reset
        // in SharedPrefs
        userPreferenceFacade.setUserType(null);

        startActivity(new Intent(getActivity(), SelectDistrictActivity.class));
        getActivity().finish();
    }

    /**
     * Saves LEGACY as the login auth type, so the next getAuthConfigs skips the network fetch
     * while no logout state is pending. It also clears the user type.
     */
    public void showStandardLogin() {
        appPreferenceFacade.setLoginAuthType(AuthButtonListAdapter.LEGACY_LABEL);
        userPreferenceFacade.setUserType(null);

        authenticationSelectionView.setVisibility(View.GONE);
        standardLoginView.setVisibility(View.VISIBLE);

        // The flag is set in getAuthConfigs; it stays hidden when the district offers only the
        // standard login.
        if (appPreferenceFacade.getShowSelectNewLoginTypeButton()) {
            selectNewLoginType.setVisibility(View.VISIBLE);
        }
    }


    /**
     * When a login type is saved and no logout state is pending, it skips the fetch. On a newly
     * created fragment authConfigs is still null at that point, so determineLoginType falls
     * through to the standard form.
     */
    private void getAuthConfigs() {
        if (appPreferenceFacade.getLoginAuthType() != null && appPreferenceFacade.getOidcAuthStateForLogout() == null) {
            determineLoginType(authConfigs);
            return;
        }

        registerTask(new NetworkAwareAsyncTask<Void, Void, List<AuthConfig>>(getActivity()) {
            @Override
            protected void onPreExecute() {
                progressSpinner.setVisibility(View.VISIBLE);
            }

            @Override
            protected List<AuthConfig> doInBackgroundAndCatchError(Void... params) {

                // Stores the list in the field as well as returning it, because later handlers
                // such as the dialog buttons read the field.
                authConfigs = loginFacade.getAuthConfigs(appPreferenceFacade.getDistrictId());

                // A null or empty list, or one made only of a LEGACY config, hides the
                // switch-login-type button; for example [LEGACY] gives false, while [LEGACY, OIDC]
                // gives true.
                if(authConfigs == null || authConfigs.size() == 0 || (authConfigs.size() == 1 && AuthButtonListAdapter.LEGACY_LABEL.equals(authConfigs.get(0).getAuthType()))) {
                    appPreferenceFacade.setShowSelectNewLoginTypeButton(false);
                } else {
                    appPreferenceFacade.setShowSelectNewLoginTypeButton(true);
                }

                return authConfigs;
            }

            @Override
            protected void onPostExecuteSuccess(List<AuthConfig> authConfigs) {
                progressSpinner.setVisibility(View.GONE);

                // Reached only on success, so the spinner stays visible if the fetch fails.
                determineLoginType(authConfigs);
            }
        }.execute());
    }



    /**
     * Decides between the parent/student dialog, the standard form and the auth-button list, in
     * that order of checks.
     */
    private void determineLoginType(List<AuthConfig> authConfigs) {
        // Clearing the pending logout state here lets the next getAuthConfigs call take the short
        // path once a login type is saved.
        determineIfLoggingOut();

        String userType = userPreferenceFacade.getUserType();

        // If no user type is saved and several login types are offered, ask
        // first whether the user is a parent or a student when OpenID Connect
        // is among them. The answer is saved as the user type.

        if(userType == null &&
                authConfigs != null &&
                authConfigs.size() > 1) {
            // Shows the dialog and returns. Each dialog button saves a user type and calls this
            // method again, which then skips this block because userType is no longer null.
            for (AuthConfig authConfig : authConfigs) {
                if (authConfig.getAuthType().equals(AuthButtonListAdapter.OIDC_LABEL)) {
                    authenticationSelectionView.setVisibility(View.GONE);
                    progressSpinner.setVisibility(View.VISIBLE);
                    showAccountTypeVerificationDialogue();
                    return;
                }
            }
        }

        progressSpinner.setVisibility(View.GONE);

        // && binds tighter than ||, so the standard form shows when the saved type is LEGACY, or
        // the list is null or empty, or its only entry is LEGACY.
        if (appPreferenceFacade.getLoginAuthType() != null && appPreferenceFacade.getLoginAuthType().equals(AuthButtonListAdapter.LEGACY_LABEL) ||
                authConfigs == null ||
                authConfigs.isEmpty() ||
                (authConfigs.size() == 1 &&
                        (authConfigs.get(0).getAuthType().equals(AuthButtonListAdapter.LEGACY_LABEL)))) {
            showStandardLogin();
        } else {
            // Clear auth and OIDC state
            appPreferenceFacade.clearOidcPrefs(true, true);

            // The adapter gets this fragment and both preference facades, along with the configs
            // to list.
            authButtonListAdapter = new AuthButtonListAdapter(getActivity(), authConfigs, appPreferenceFacade, userPreferenceFacade, this);
            authConfigListView.setAdapter(authButtonListAdapter);
            standardLoginView.setVisibility(View.GONE);
            selectNewLoginType.setVisibility(View.GONE);

            // hasAvailableAuthConfigs shows the standard form itself when nothing matches, so the
            // selection view stays hidden then. For example, a single OIDC config with no saved
            // user type skips the dialog, matches nothing and falls back to the standard form.
            if(hasAvailableAuthConfigs(userPreferenceFacade.getUserType())) {
                authenticationSelectionView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Clears the OIDC state and the user type, then runs the config path again from the start.
     */
    protected void onSelectNewLoginTypeClick(View v) {
        // Clear auth and OIDC state
        appPreferenceFacade.clearOidcPrefs(true, true);

        // Clear saved user type
        userPreferenceFacade.setUserType(null);

        getAuthConfigs();
    }

    /**
     * OIDC_LOGOUT is tested before the request code, so that result returns early whatever
     * request produced it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The logout check below compares resultCode with OIDC_LOGOUT; requestCode is looked at
        // only after that check.
        super.onActivityResult(requestCode, resultCode, data);

        // Result of an OIDC logout
        if(resultCode == AuthButtonListAdapter.OIDC_LOGOUT) {
            Log.d(TAG, "Logging out from OIDC.");
            return;
        }

        // Result of an OIDC authorization request
        if (requestCode == AuthButtonListAdapter.OIDC_AUTHORIZATION_REQUEST) {
            AuthorizationResponse resp = AuthorizationResponse.fromIntent(data);
            AuthorizationException ex = AuthorizationException.fromIntent(data);
            // On an authorization error it rebuilds the login choice. It still goes on to record
            // the exception in authState below.
            if (ex != null) {
                determineLoginType(authConfigs);
            }

            // Recording the authorization response, or the error, in authState must happen before
            // the token exchange, whose result is added to the same state.
            authState.update(resp, ex);

            if (resp != null && ex == null) {
                Log.d(TAG, "Authorization Response received.");
                // Trades the authorization code for tokens; the callback then starts a task to
                // load the user.
                authService.performTokenRequest(resp.createTokenExchangeRequest(), new AuthorizationService.TokenResponseCallback() {
                    @Override
                    public void onTokenRequestCompleted(TokenResponse resp, AuthorizationException ex) {
                        // After this update authState holds the tokens, so the serialized string
                        // stored below includes them.
                        authState.update(resp, ex);
                        if (resp != null) {
                            Log.d(TAG, "Token Response received.");
                            registerTask(new NetworkAwareAsyncTask<Void, Void, User>(getActivity()){

                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                }

                                @Override
                                protected User doInBackgroundAndCatchError(Void... params) {
                                    try {
                                        // The serialized state is stored before loginFacade.init()
                                        // runs.
                                        appPreferenceFacade.setOidcAuthState(authState.jsonSerializeString());
                                        return loginFacade.init();
                                    } catch (HACOfflineException e) {
                                        Log.w(TAG, e);
                                        // Shown by onPostExecuteSuccess, on the main thread.
                                        authResponseError = getString(R.string.LoginFragment_error_districtDisabled);
                                        return null;
                                        // Catches both if there is an inaccessible endpoint in HAC or HAC Cloud.
                                    } catch (Exception e) {
                                        // The exception's localized message is appended to the
                                        // generic OIDC error text.
                                        authResponseError = getString(R.string.LoginFragment_oidc_login_error) + e.getLocalizedMessage();
                                        return null;
                                    }
                                }

                                @Override
                                protected void onPostExecuteSuccess(User user) {
                                    // A null user means one of the catch blocks above set
                                    // authResponseError, which is shown here on the main thread.
                                    if (user != null) {
                                        authenticatedLogin();
                                    } else {
                                        MessageUtil.showMessage(getActivity(), authResponseError);
                                    }
                                }

                                @Override
                                protected void onPostExecuteError(RuntimeException e) {
                                    // Errors reported through this path all show the
                                    // district-disabled message.
                                    MessageUtil.showMessage(getActivity(), R.string.LoginFragment_error_districtDisabled);
                                }
                            }.execute());

                        } else {
                            Log.w(TAG, "Token Response Failed", ex);
                            // A failed token exchange is reported to the user as invalid
                            // credentials.
                            MessageUtil.showMessage(getActivity(), R.string.LoginFragment_error_invalidCredentials);
                        }
                    }
                });
            } else {
                if(ex != null) {
                    Log.w(TAG, "There was an issue getting the authorization response.", ex);
                }
            }
        }
    }

    /**
     * Only clears the stored logout state; the value read is never used beyond the null check.
     */
    private void determineIfLoggingOut() {
        String authState = appPreferenceFacade.getOidcAuthStateForLogout();

        if(authState != null) {
            appPreferenceFacade.setOidcAuthStateForLogout(null);
        }
    }

    /**
     * Repeats the success steps of password login for OIDC: it sends the push token, updates the
     * district, then sets the result or opens the dashboard. It returns null because its success
     * handler ignores the result.
     */
    private void authenticatedLogin() {
        registerTask(new NetworkAwareAsyncTask<String, Void, Integer>(getActivity()) {

            @Override
            protected Integer doInBackgroundAndCatchError(String... params) {
                sendPushTokenInBackground();

                adminFacade.updateDistrict(appPreferenceFacade.getDistrictId());

                return null;
            }

            @Override
            protected void onPostExecuteSuccess(Integer loginStatus) {
                Log.d(TAG, "Push token successfully sent.");
                if (mode == MODE_FOR_RESULT) {
                    getActivity().setResult(Activity.RESULT_OK);
                }
                else {
                    Intent dashboardIntent = DashboardActivity.createIntent(getActivity());
                    dashboardIntent.putExtra(DashboardActivity.EXTRA_OPEN_STUDENT_SELECT, true);

                    // Set the auth state for logging in next time
                    appPreferenceFacade.setOidcAuthState(authState.jsonSerializeString());
                    // Set the return auth for logging out
                    appPreferenceFacade.setOidcAuthStateForLogout(authState.jsonSerializeString());

                    startActivity(dashboardIntent);
                }

                getActivity().finish();
            }

            @Override
            protected void onPostExecuteError(RuntimeException e) {
                Log.w(TAG, "There was an error updating the district.", e);
                MessageUtil.showMessage(getActivity(), R.string.LoginFragment_error_districtDisabled);
            }
        }.execute());
    }


    /**
     * The neutral button saves the parent label and the positive button saves the student label.
     * Both then re-enter determineLoginType with the saved user type. setCancelable(false) keeps
     * the back key from dismissing the dialog.
     */
    private void showAccountTypeVerificationDialogue() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.LoginFragment_account_type_verification_dialog_title))
                .setCancelable(false)
                .setMessage(getString(R.string.LoginFragment_account_type_verification_dialog_message))
                .setNeutralButton(getString(R.string.LoginFragment_account_type_dialog_parent_label), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        userPreferenceFacade.setUserType(AuthButtonListAdapter.PARENT_QUERY_LABEL);
                        determineLoginType(authConfigs);
                    }
                }).setPositiveButton(getString(R.string.LoginFragment_account_type_dialog_student_label), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        userPreferenceFacade.setUserType(AuthButtonListAdapter.STUDENT_QUERY_LABEL);
                        determineLoginType(authConfigs);
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        userPreferenceFacade.setUserType(AuthButtonListAdapter.UNKNOWN_LABEL);
                        determineLoginType(authConfigs);

                    }
                });
        dialog.show();
    }

    /**
     * Returns true once any config matches the user type: a student label needs
     * getEnabledStudents, a parent label needs getEnabledParents, and UNKNOWN matches the first
     * config. A null or other user type matches nothing. For example, a student type with every
     * config's students flag false returns false and shows the standard form.
     */
    private Boolean hasAvailableAuthConfigs(String userType) {
        Boolean hasAvailable = false;

        for (AuthConfig authConfig : authConfigs) {
            if((AuthButtonListAdapter.STUDENT_QUERY_LABEL.equals(userType) && authConfig.getEnabledStudents()) ||
                    (AuthButtonListAdapter.STUDENT_SERVER_LABEL.equals(userType) && authConfig.getEnabledStudents()) ||
                    (AuthButtonListAdapter.PARENT_QUERY_LABEL.equals(userType) && authConfig.getEnabledParents()) ||
                    (AuthButtonListAdapter.PARENT_SERVER_LABEL.equals(userType) && authConfig.getEnabledParents()) ||
                    (AuthButtonListAdapter.UNKNOWN_LABEL.equals(userType))) {
                hasAvailable = true;
                break;
            }
        }

        // Last effort: If the current usertype has no available auth config page, show the
        // legacy login option instead of absolutely nothing.
        if(!hasAvailable) {
            showStandardLogin();
        }

        return hasAvailable;
    }


    /**
     * Public, static and with a no-argument constructor, so the framework can rebuild the dialog
     * after a configuration change. The OK button's null listener just dismisses it.
     */
    public static class ForgotPasswordDialogFragment extends DialogFragment {
        public ForgotPasswordDialogFragment() {
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder forgotPasswordDialogBuilder = new AlertDialog.Builder(getActivity());

            forgotPasswordDialogBuilder.setTitle(R.string.ForgotPasswordDialogFragment_title)
                    .setMessage(R.string.ForgotPasswordDialogFragment_message)
                    .setPositiveButton(android.R.string.ok, null);

            return forgotPasswordDialogBuilder.create();
        }
    }

}
