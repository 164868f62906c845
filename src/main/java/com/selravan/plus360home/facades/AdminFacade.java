/*
 * Coordinates account, notification, alert and district operations between the REST adapters and
 * the stored preferences. Each remote call catches NoResultsException and turns it into null, an
 * empty list or a silent no-op. Two login modes coexist: an OIDC AuthState kept in app preferences
 * and a plain auth token kept in user preferences. Ping, logout, isLoggedIn and token refresh each
 * branch on which of the two is present.
 */
package com.selravan.plus360home.facades;

import android.content.Context;
import android.util.Log;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.selravan.plus360home.beans.AlertThreshold;
import com.selravan.plus360home.beans.District;
import com.selravan.plus360home.beans.Link;
import com.selravan.plus360home.beans.Notification;
import com.selravan.plus360home.beans.dto.PushTokenRequest;
import com.selravan.plus360home.beans.dto.SetAlertThresholdRequest;
import com.selravan.plus360home.database.app.DistrictDao;
import com.selravan.plus360home.exceptions.NoResultsException;
import com.selravan.plus360home.facades.preferences.AppPreferenceFacade;
import com.selravan.plus360home.facades.preferences.PermissionFacade;
import com.selravan.plus360home.facades.preferences.UserPreferenceFacade;
import com.selravan.plus360home.rest.AdminRestAdapter;
import com.selravan.plus360home.rest.AuthorizationRestAdapter;
import com.selravan.plus360home.utils.TokenUtil;
import com.selravan.plus360home.utils.VersionUtil;

import java.util.Collections;
import java.util.List;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationService;

@Singleton
public class AdminFacade {

	/**
	 * Log tag for refresh warnings and debug output.
	 */
	private static String TAG = "AdminFacade";
	@Inject
	private Context context;
	@Inject
	private AdminRestAdapter adminRestAdapter;
	@Inject
	private AuthorizationRestAdapter authorizationRestAdapter;
	@Inject
	private UserPreferenceFacade userPreferenceFacade;
	@Inject
	private AppPreferenceFacade appPreferenceFacade;
	@Inject
	private StudentFacade studentFacade;
	@Inject
	private DistrictDao districtDao;
	@Inject
	private PermissionFacade permissionFacade;

	/**
	 * Pings only in token mode, that is when no OIDC auth state is stored, and sends the saved
	 * auth token as it is.
	 */
	public void ping() {
		if (appPreferenceFacade.getOidcAuthState() == null) {
			String token = userPreferenceFacade.getAuthToken();
			try {
				adminRestAdapter.ping(token);
			} catch (NoResultsException ignored) {
			}
		}
	}

	/**
	 * Clears local user data only: user preferences, permissions and stored students. This method
	 * leaves app preferences such as the district and the OIDC state untouched.
	 */
	public void logoutLocal() {
		userPreferenceFacade.clear();
		permissionFacade.clear();
		studentFacade.deleteStudents();
	}

	/**
	 * In token mode, the passed token is wrapped into an OAuth header and sent to the logout
	 * endpoint. In OIDC mode no request is made, and only the stored OIDC preferences are cleared.
	 */
	public void logoutRemote(String token) {
		if (appPreferenceFacade.getOidcAuthState() == null) {
			String oauthHeader = TokenUtil.createOAuthHeader(token);
			try {
				authorizationRestAdapter.logout(oauthHeader);
			} catch (NoResultsException ignored) {
			}
		} else {
			appPreferenceFacade.clearOidcPrefs(true, true);
		}
	}

	public District getDistrictDetails(String districtCode) {
		try {
			return adminRestAdapter.getDistrictDetails(districtCode);
		} catch (NoResultsException e) {
			return null;
		}
	}

	public List<Link> getDistrictLinks(String buildingNumber, String userType) {
		try {
			return adminRestAdapter.getDistrictLinks(buildingNumber, userType).getResources();
		} catch (NoResultsException e) {
			return Collections.emptyList();
		}
	}

	public List<Notification> getNotifications() {
		try {
			return adminRestAdapter.getNotifications();
		} catch (NoResultsException e) {
			return Collections.emptyList();
		}
	}

	/**
	 * Fetches the whole notification list remotely on every call and scans it for a matching
	 * pamId. Returns null when no notification matches or when the fetch yields nothing.
	 */
	public Notification getNotification(int notificationId) {
		List<Notification> notifications = getNotifications();
		for (Notification notification : notifications) {
			if (notification.getPamId() == notificationId) {
				return notification;
			}
		}
		return null;
	}

	public void markNotificationRead(String notificationId) {
		changeNotificationStatus(notificationId, "R");
	}

	public void deleteNotification(String notificationId) {
		changeNotificationStatus(notificationId, "D");
	}

	/**
	 * Shared by markNotificationRead ("R") and deleteNotification ("D"). A no-results reply is
	 * ignored, so the caller gets no signal either way.
	 */
	private void changeNotificationStatus(String notificationId, String status) {
		try {
			adminRestAdapter.changeNotificationStatus(notificationId, status);
		} catch (NoResultsException ignored) {
		}
	}

	/**
	 * A stored AuthState decides on its own, even if a legacy token is also stored. Otherwise any
	 * non-null auth token counts as logged in.
	 */
	public boolean isLoggedIn() {
		AuthState authState = appPreferenceFacade.getAuthState();
		if (authState != null) {
			return authState.isAuthorized();
		} else {
			return userPreferenceFacade.getAuthToken() != null;
		}
	}

	public void setAlertThreshold(String studentId, AlertThreshold alertThreshold) {
		try {
			adminRestAdapter.setAlertThreshold(studentId, new SetAlertThresholdRequest(alertThreshold));
		} catch (NoResultsException ignored) {
		}
	}

	public AlertThreshold getAlertThreshold(String studentId) {
		try {
			return adminRestAdapter.getAlertThreshold(studentId);
		} catch (NoResultsException e) {
			return null;
		}
	}

	/**
	 * Registers the push token together with the current unread notification count, the app
	 * version name and a fixed "android" platform.
	 */
	public void sendPushToken(String token) {
		String appVersion = VersionUtil.getAppVersionName(context);
		PushTokenRequest pushTokenRequest = new PushTokenRequest();
		pushTokenRequest.setToken(token);
		pushTokenRequest.setUnreadCount(userPreferenceFacade.getUnreadNotificationCount());
		pushTokenRequest.setAppVersion(appVersion);
		pushTokenRequest.setPlatform("android");
		try {
			adminRestAdapter.sendPushToken(pushTokenRequest);
		} catch (NoResultsException ignored) {
		}
	}

	/**
	 * Needs a local row for districtId whenever the remote lookup succeeds, because a null from
	 * getDistrict would make the setters below throw. Copies only the banner color, text color and
	 * timeout into the stored row, leaving its selection timestamp as it is. Then it mirrors the
	 * two colors into app preferences, where ColorFacade reads them. A null remote result changes
	 * nothing.
	 */
	public void updateDistrict(String districtId) {
		District detailedDistrict = getDistrictDetails(districtId);
		District district;
		if (detailedDistrict != null) {
			district = districtDao.getDistrict(districtId);
			district.setBannerColor(detailedDistrict.getBannerColor());
			district.setTextColor(detailedDistrict.getTextColor());
			district.setTimeoutInMinutes(detailedDistrict.getTimeoutInMinutes());
			districtDao.updateDistrict(district);

			appPreferenceFacade.setBannerColor(detailedDistrict.getBannerColor());
			appPreferenceFacade.setTextColor(detailedDistrict.getTextColor());
		}
	}

	/**
	 * These accessors read or replace the injected collaborators after construction.
	 */
	public UserPreferenceFacade getUserPreferenceFacade() {
		return userPreferenceFacade;
	}

	public void setUserPreferenceFacade(final UserPreferenceFacade userPreferenceFacade) {
		this.userPreferenceFacade = userPreferenceFacade;
	}

	public StudentFacade getStudentFacade() {
		return studentFacade;
	}

	public void setStudentFacade(final StudentFacade studentFacade) {
		this.studentFacade = studentFacade;
	}

	public PermissionFacade getPermissionFacade() {
		return permissionFacade;
	}

	public void setPermissionFacade(final PermissionFacade permissionFacade) {
		this.permissionFacade = permissionFacade;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(final Context context) {
		this.context = context;
	}

	public void setDistrictDao(final DistrictDao districtDao) {
		this.districtDao = districtDao;
	}

	public AppPreferenceFacade getAppPreferenceFacade() {
		return appPreferenceFacade;
	}

	public void setAppPreferenceFacade(final AppPreferenceFacade appPreferenceFacade) {
		this.appPreferenceFacade = appPreferenceFacade;
	}

	public DistrictDao getDistrictDao() {
		return districtDao;
	}

	public AdminRestAdapter getAdminRestAdapter() {
		return adminRestAdapter;
	}

	public void setAdminRestAdapter(AdminRestAdapter adminRestAdapter) {
		this.adminRestAdapter = adminRestAdapter;
	}

	/**
	 * Asks for fresh tokens only when an expiration time is known and already past; for example,
	 * an expiry of 1000 ms with now at 1500 ms triggers it. With no expiration or no stored state,
	 * nothing is requested.
	 */
	public void refreshOidcAccessToken() {
		AuthState authState = appPreferenceFacade.getAuthState();
		long now = System.currentTimeMillis();
		if (authState != null) {
			if (authState.getAccessTokenExpirationTime() != null && now > authState.getAccessTokenExpirationTime()) {
				// A new AuthorizationService is created for each refresh and disposed inside the
				// callback once the result arrives, whether it succeeded or failed.
				final AuthorizationService authorizationService = new AuthorizationService(context);
				authState.performActionWithFreshTokens(authorizationService, new
						AuthState.AuthStateAction() {
							@Override
							public void execute(String accessToken, String idToken, AuthorizationException
									ex) {
								authorizationService.dispose();
								if (ex != null) {
									Log.w(TAG, "Negotiation for fresh Auth State tokens failed.", ex);
								} else {
									//Put the new state into the app properties via the facade.
									appPreferenceFacade.setOidcAuthState(authState.jsonSerializeString());
									// The same serialized state is also saved as the copy kept for
									// logout, so both stay in step after a refresh.
									appPreferenceFacade.setOidcAuthStateForLogout(authState.jsonSerializeString());
								}
							}
						});
			}

			// This check runs right after the refresh is started, so it can see the state from
			// before the new tokens arrive.
			if (!authState.isAuthorized()) {
				Log.d(TAG, "Auth State is no longer authorized.");
			}
		}
	}


}
