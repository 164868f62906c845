/*
 * Keeps app-level settings in the SharedPreferences file named by PREFERENCES, which
 * PreferencesModule binds. Getters read keys directly with fixed defaults: null for strings and
 * false for booleans, except the HAC endpoint, which has a built-in fallback. Setters write
 * through the putString and putBoolean helpers inherited from PreferenceFacade. The OIDC auth
 * state is stored as a JSON string, and getAuthState turns it back into an AuthState;
 * StudentFacade uses that to choose its request headers.
 */
package com.selravan.plus360home.facades.preferences;

import android.content.SharedPreferences;
import android.util.Log;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.google.inject.name.Named;
import com.selravan.plus360home.facades.PreferenceFacade;

import java.util.UUID;

import net.openid.appauth.AuthState;

import org.json.JSONException;

@Singleton
public class AppPreferenceFacade extends PreferenceFacade {
	public static final String PREFERENCES = "sghome-app";
	private static final String TAG = "AppPreferenceFacade";
	private static final String PREF_SALT = "salt";
	private static final String PREF_HAC_ENDPOINT = "hacEndpoint";
	private static final String PREF_DISTRICT_ID = "districtId";
	private static final String PREF_DISTRICT_NAME = "districtName";
	private static final String PREF_LAST_USERNAME = "lastUsername";
	private static final String PREF_SAVE_USERNAME = "saveUsername";
	private static final String PREF_GCM_TOKEN = "gcmToken";
	private static final String PREF_GCM_VERSION = "gcmVersion";
	private static final String PREF_BANNER_COLOR = "bannerColor";
	private static final String PREF_TEXT_COLOR = "textColor";
	private static final String PREF_HAS_RECENT_DISTRICTS = "hasRecentDistricts";
	private static final String PREF_TERMS_CONDITIONS_ACCEPTED = "termsAndConditionsAccepted";
	private static final String PREF_LOGIN_AUTH_TYPE = "loginAuthType";
	private static final String PREF_OIDC_AUTH_STATE = "oidcAuthState";
	private static final String PREF_OIDC_AUTH_STATE_FOR_LOGOUT = "oidcAuthStateForLogout";
	private static final String PREF_SHOW_SELECT_NEW_LOGIN_TYPE_BUTTON = "showSelectNewLoginTypeButton";

	/**
	 * The same instance is handed to the superclass; reads go through this field, while writes use
	 * the inherited put helpers.
	 */
	private SharedPreferences preferences;

	@Inject
	public AppPreferenceFacade(@Named(PREFERENCES) SharedPreferences preferences) {
		super(preferences);
		this.preferences = preferences;
	}

	public String getSalt() {
		// The salt is created lazily: the first call stores a random UUID, and later calls return
		// that same value until setSalt replaces it.
		String salt = preferences.getString(PREF_SALT, null);
		if (salt == null) {
			salt = UUID.randomUUID().toString();
			setSalt(salt);
		}
		return salt;
	}

	public void setSalt(String salt) {
		putString(PREF_SALT, salt);
	}

	public String getDistrictId() {
		return preferences.getString(PREF_DISTRICT_ID, null);
	}

	public void setDistrictId(String districtId) {
		putString(PREF_DISTRICT_ID, districtId);
	}

	public String getHacEndpoint() {
		// When no endpoint has been stored, the built-in fallback is returned, so URL building in
		// StudentFacade never receives null from here.
		return preferences.getString(PREF_HAC_ENDPOINT, "http://10.0.2.2:8080");
	}

	public void setHacEndpoint(String hacEndpoint) {
		putString(PREF_HAC_ENDPOINT, hacEndpoint);
	}

	public boolean getSaveUsername() {
		return preferences.getBoolean(PREF_SAVE_USERNAME, false);
	}

	public void setSaveUsername(boolean saveUsername) {
		putBoolean(PREF_SAVE_USERNAME, saveUsername);
	}

	public String getLastUsername() {
		return preferences.getString(PREF_LAST_USERNAME, null);
	}

	public void setLastUsername(String lastUsername) {
		putString(PREF_LAST_USERNAME, lastUsername);
	}

	public String getGcmToken() {
		return preferences.getString(PREF_GCM_TOKEN, null);
	}

	public void setGcmToken(String gcmToken) {
		putString(PREF_GCM_TOKEN, gcmToken);
	}

	public String getGcmVersion() {
		return preferences.getString(PREF_GCM_VERSION, null);
	}

	public void setGcmVersion(String gcmVersion) {
		putString(PREF_GCM_VERSION, gcmVersion);
	}

	public String getBannerColor() {
		return preferences.getString(PREF_BANNER_COLOR, null);
	}

	public void setBannerColor(String bannerColor) {
		putString(PREF_BANNER_COLOR, bannerColor);
	}

	public String getTextColor() {
		return preferences.getString(PREF_TEXT_COLOR, null);
	}

	public void setTextColor(String textColor) {
		putString(PREF_TEXT_COLOR, textColor);
	}

	public boolean getHasRecentDistricts() {
		return preferences.getBoolean(PREF_HAS_RECENT_DISTRICTS, false);
	}

	public void setHasRecentDistricts(boolean hasRecentDistricts) {
		putBoolean(PREF_HAS_RECENT_DISTRICTS, hasRecentDistricts);
	}

	public boolean getTcVersionAccepted() {
		// Holds a single boolean under the terms-accepted key; it stays false until set.
		return preferences.getBoolean(PREF_TERMS_CONDITIONS_ACCEPTED, false);
	}

	public void setTcVersionAccepted(boolean tcVersionAccepted) {
		putBoolean(PREF_TERMS_CONDITIONS_ACCEPTED, tcVersionAccepted);
	}

	public String getDistrictName() {
		return preferences.getString(PREF_DISTRICT_NAME, null);
	}

	public void setDistrictName(String districtName) {
		putString(PREF_DISTRICT_NAME, districtName);
	}

	public String getLoginAuthType() {
		return preferences.getString(PREF_LOGIN_AUTH_TYPE, null);
	}

	public void setLoginAuthType(String loginAuthType) {
		putString(PREF_LOGIN_AUTH_TYPE, loginAuthType);
	}

	public String getOidcAuthState() {
		return preferences.getString(PREF_OIDC_AUTH_STATE, null);
	}

	public void setOidcAuthState(String oidcAuthState) {
		putString(PREF_OIDC_AUTH_STATE, oidcAuthState);
	}

	public String getOidcAuthStateForLogout() {
		return preferences.getString(PREF_OIDC_AUTH_STATE_FOR_LOGOUT, null);
	}

	public void setOidcAuthStateForLogout(String oidcAuthStateForLogout) {
		putString(PREF_OIDC_AUTH_STATE_FOR_LOGOUT, oidcAuthStateForLogout);
	}

	public boolean getShowSelectNewLoginTypeButton() {
		return preferences.getBoolean(PREF_SHOW_SELECT_NEW_LOGIN_TYPE_BUTTON, false);
	}

	public void setShowSelectNewLoginTypeButton(boolean showSelectNewLoginTypeButton) {
		putBoolean(PREF_SHOW_SELECT_NEW_LOGIN_TYPE_BUTTON, showSelectNewLoginTypeButton);
	}

	/**
	 * Each flag clears its own key by writing null. The logout auth state is not touched by either
	 * flag, so it survives this call. Both arguments are unboxed, so each must be non-null.
	 */
	public void clearOidcPrefs(Boolean clearLoginAuthType, Boolean clearOidcAuthState) {
		if (clearLoginAuthType) {
			this.putString(PREF_LOGIN_AUTH_TYPE, null);
		}
		if (clearOidcAuthState) {
			this.putString(PREF_OIDC_AUTH_STATE, null);
		}
	}

	public AuthState getAuthState() {
		// The stored JSON is parsed again on every call. A string that is not valid AuthState JSON
		// is logged at debug level and treated as no state, so StudentFacade falls back to OAuth
		// headers.
		String authStateStr = this.getOidcAuthState();
		if (authStateStr != null) {
			try {
				return AuthState.jsonDeserialize(authStateStr);
			} catch (JSONException e) {
				Log.d(TAG, "There was an issue de-serializing the Authorization State.", e);
				return null;
			}
		}
		return null;
	}
}
