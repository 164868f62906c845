/*
 * Authenticates a user and sets up the local session for that user. login sends the user's
 * credentials, and init fetches the already-authenticated user; both hand the user to
 * configureUser. configureUser checks the account, rewrites the user preferences, replaces the
 * stored students, switches to the first student and starts the student image download. If the
 * student switch fails, the user preferences, students and permissions are cleared before the
 * error is rethrown. getAuthConfigs lists a district's auth configurations, or returns an empty
 * list when there are none.
 */
package com.selravan.plus360home.facades;

import android.text.format.DateUtils;
import android.util.Log;

import com.google.inject.Inject;
import com.selravan.plus360home.HomeApplication;
import com.selravan.plus360home.beans.AuthConfig;
import com.selravan.plus360home.beans.Student;
import com.selravan.plus360home.beans.User;
import com.selravan.plus360home.beans.dto.AuthenticatedUserResponse;
import com.selravan.plus360home.beans.dto.LoginRequest;
import com.selravan.plus360home.database.user.StudentDao;
import com.selravan.plus360home.exceptions.HACOfflineException;
import com.selravan.plus360home.exceptions.NoResultsException;
import com.selravan.plus360home.facades.preferences.AppPreferenceFacade;
import com.selravan.plus360home.facades.preferences.PermissionFacade;
import com.selravan.plus360home.facades.preferences.UserPreferenceFacade;
import com.selravan.plus360home.rest.AuthorizationRestAdapter;
import com.selravan.plus360home.session.RetrofitErrorUtil;

import java.util.Collections;
import java.util.List;

import net.openid.appauth.AuthState;

import retrofit.RetrofitError;

public class LoginFacade {
  
  private static final String TAG = "LoginFacade";
  
  @Inject
  private AuthorizationRestAdapter authorizationRestAdapter;
  @Inject
  private StudentDao studentDao;
  @Inject
  private AppPreferenceFacade appPreferenceFacade;
  @Inject
  private UserPreferenceFacade userPreferenceFacade;
  @Inject
  private PermissionFacade permissionFacade;
  @Inject
  private StudentFacade studentFacade;
  
  /**
   * Logs in with the given credentials.
   * 
   * @return the logged in user, or null if authentication failed.
   */
  public User login(String username, String password) throws HACOfflineException {
    
    // The district saved in app preferences is sent with the credentials, so the server checks the
    // login against that district.
    final String districtId = appPreferenceFacade.getDistrictId();
    final LoginRequest loginRequest = new LoginRequest();
    
    loginRequest.setClientId(HomeApplication.CLIENT_ID);
    loginRequest.setUsername(username);
    loginRequest.setPassword(password);
    loginRequest.setDistrictId(districtId);
    
    User user;
    try {
      user = authorizationRestAdapter.login(loginRequest);
    } catch (RetrofitError error) {
      // An authentication error means bad credentials and is reported as a null result. Any other
      // RetrofitError, such as a network failure, reaches the caller unchanged.
      if (RetrofitErrorUtil.isAuthenticationError(error)) {
        return null;
      } else {
        throw error;
      }
    } catch (NoResultsException e) {
      return null;
    }
    
    // Passing the username means only a credential login updates the last-username preference.
    return configureUser(user, username);
  }
  
  /**
   * Returns null when the server finds no user. A RetrofitError is turned into a plain Exception
   * that carries only its localized message.
   */
  public User init() throws Exception {
    
    AuthenticatedUserResponse res;
    try {
      res = authorizationRestAdapter.init();
    } catch (RetrofitError e) {
      Log.w(TAG, "There was an issue retrieving initialization information.", e);
      throw new Exception(e.getLocalizedMessage());
    } catch (NoResultsException e) {
      Log.w(TAG, "No user was found.", e);
      return null;
    }
    
    // A null username leaves the stored last username as it was.
    return configureUser(res.getUser(), null);
  }
  
  /**
   * An online status of exactly "N", or an empty student list, throws HACOfflineException before
   * any stored data is touched. The previous session's preferences and students stay in place in
   * those cases.
   */
  private User configureUser(User user, String lastUsernameAuthenticated) throws HACOfflineException {
    
    if (user.getHacOnlineStatus().equals("N")) {
      throw new HACOfflineException();
    }
    
    if (user.getStudents().isEmpty()) {
      Log.d(TAG, "User has no students!");
      throw new HACOfflineException();
    }
    
    // store data in shared preferences
    
    userPreferenceFacade.clear();
    
    // The user preferences were just cleared, so every user value below is written fresh and no
    // value from the previous user is left.
    userPreferenceFacade.setEspVersion(user.getEspVersion());
    
    AuthState authState = appPreferenceFacade.getAuthState();
    
    // With no saved auth state or expiration time, the server-reported lifetime is used. Otherwise
    // the lifetime comes from the saved token's expiry.
    if (authState == null || authState.getAccessTokenExpirationTime() == null) {
      userPreferenceFacade.setAuthTokenLifetimeInMinutes(user.getAuthTokenExpirationInMinutes());
    } else {
      // remaining token lifetime in whole minutes
      long now = System.currentTimeMillis() / DateUtils.MINUTE_IN_MILLIS;
      // Both times are floored to whole minutes before subtracting. With now at 659,999 ms (10
      // min) and expiry at 3,300,000 ms (55 min), the result is 45, although 44.0 minutes actually
      // remain. An already expired token gives a negative value.
      int diffInMinutes = (int) (authState.getAccessTokenExpirationTime() / DateUtils.MINUTE_IN_MILLIS - now);
      
      userPreferenceFacade.setAuthTokenLifetimeInMinutes(diffInMinutes);
    }
    
    Log.d(TAG, "Auth Token Lifetime In Minutes: " + userPreferenceFacade.getAuthTokenLifetimeInMinutes());
    
    userPreferenceFacade.setAuthToken(user.getAccessToken());
    userPreferenceFacade.setBuildNumber(user.getBuildNumber());
    userPreferenceFacade.setUserType(user.getUserType());
    userPreferenceFacade.setUserName(user.getUserName());
    
    // store students

    studentDao.deleteStudents();
    // Deleting first makes the stored set exactly this user's students, not a merge with an
    // earlier login.
    studentDao.createStudents(user.getStudents());
    
    // The check above guarantees the list is non-empty, so index 0 always exists. The first
    // student returned becomes the active one.
    Student student = user.getStudents().get(0);
    try {
      studentFacade.switchStudent(student);
    } catch (HACOfflineException e) {
      // This rolls back the session written above, so a failed switch leaves no half-configured
      // user. The exception is then rethrown to the login or init caller.
      userPreferenceFacade.clear();
      studentFacade.deleteStudents();
      permissionFacade.clear();
      
      throw e;
    }
    
    // The image download is started only after the switch has succeeded.
    studentFacade.startStudentImageDownload();
    
    if (lastUsernameAuthenticated != null) {
      appPreferenceFacade.setLastUsername(lastUsernameAuthenticated);
    }
    
    return user;
  }
  
  /**
   * A NoResultsException means the district has no configs and becomes an empty, unmodifiable
   * list. Other exceptions propagate.
   */
  public List<AuthConfig> getAuthConfigs(String districtId) {
    
    try {
      return authorizationRestAdapter.getAuthConfigs(districtId).getAuthConfigData().getAuthConfigs();
    } catch (NoResultsException e) {
      // this exception is thrown if there aren't any configs to display.
    }
    return Collections.emptyList();
  }
  
  /**
   * These accessors expose the injected dependencies so they can be replaced after construction.
   */
  public AuthorizationRestAdapter getAuthorizationRestAdapter() {
    return authorizationRestAdapter;
  }
  
  public void setAuthorizationRestAdapter(AuthorizationRestAdapter authorizationRestAdapter) {
    this.authorizationRestAdapter = authorizationRestAdapter;
  }
  
  public StudentDao getStudentDao() {
    return studentDao;
  }
  
  public void setStudentDao(StudentDao studentDao) {
    this.studentDao = studentDao;
  }
  
  public AppPreferenceFacade getAppPreferenceFacade() {
    return appPreferenceFacade;
  }
  
  public void setAppPreferenceFacade(AppPreferenceFacade appPreferenceFacade) {
    this.appPreferenceFacade = appPreferenceFacade;
  }
  
  public UserPreferenceFacade getUserPreferenceFacade() {
    return userPreferenceFacade;
  }
  
  public void setUserPreferenceFacade(UserPreferenceFacade userPreferenceFacade) {
    this.userPreferenceFacade = userPreferenceFacade;
  }
  
  public PermissionFacade getPermissionFacade() {
    return permissionFacade;
  }
  
  public void setPermissionFacade(PermissionFacade permissionFacade) {
    this.permissionFacade = permissionFacade;
  }
  
  public StudentFacade getStudentFacade() {
    return studentFacade;
  }
  
  public void setStudentFacade(StudentFacade studentFacade) {
    this.studentFacade = studentFacade;
  }
}
