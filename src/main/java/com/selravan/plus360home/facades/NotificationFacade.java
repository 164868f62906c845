package com.selravan.plus360home.facades;

import android.content.Context;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.selravan.plus360home.R;
import com.selravan.plus360home.beans.Alert;

/**
 * Utility class to handle working with alert and alert permission notifications.
 *
 */
@Singleton
public class NotificationFacade {
	
	/**
	 * Kept for loading the string-array resources on later calls.
	 */
	private Context context;
	
	private String notificationTypeNone;
	private String notificationTypeEmail;
	private String notificationTypePush;
	private String notificationTypeBoth;

	@Inject
	public NotificationFacade(Context context) {
		this.context = context;
		
		// Labels are resolved once. applyNotificationTypeToAlert compares with equals, so the
		// entries in the string arrays must match these texts exactly.
		notificationTypeNone = context.getString(R.string.PreferencesFragment_notificationTypeNone);
		notificationTypeEmail = context.getString(R.string.PreferencesFragment_notificationTypeEmail);
		notificationTypePush = context.getString(R.string.PreferencesFragment_notificationTypePush);
		notificationTypeBoth = context.getString(R.string.PreferencesFragment_notificationTypeBoth);
	}
	
	/**
	 * @return An array of notification type strings that will be applicable for the given context.
	 * 
	 * @param includeEmail Indicates if these notifications types support email delivery. If false, then only
	 * App Notification delivery is supported.
	 */
	public String[] getNotificationTypes(boolean includeEmail) {
		// The no-email array is for alerts that only support App Notifications.
		int stringArrayResId = includeEmail ? R.array.PreferencesFragment_notificationTypes : R.array.PreferencesFragment_notificationTypesNoEmail;
		return context.getResources().getStringArray(stringArrayResId);
	}

	/**
	 * 
	 * @param alert The alert we would like to poll about its notification settings.
	 * @param includeEmail Indicates if this type of alert supports email delivery. If false, then this type
	 * of alert only supports App Notifications.
	 */
	public String getNotificationType(Alert alert, boolean includeEmail) {
		// Each flag counts as on only when it is exactly "Y".
		boolean isGeneralNotification = alert.getAlertGenerationEnabled().equals("Y");
		boolean isPushNotification = alert.getPushNotificationEnabled().equals("Y");
		// Without email support the email flag is ignored, so an email-only alert reports None.
		boolean isEmailNotification = includeEmail && alert.getEmailNotificationEnabled().equals("Y");
		
		// The generation flag is checked first. When it is off, the push and email flags do not
		// matter.
		if (!isGeneralNotification) {
			return notificationTypeNone;
		} else if (isPushNotification && isEmailNotification) {
			return notificationTypeBoth;
		} else if (isPushNotification) {
			return notificationTypePush;
		} else if (isEmailNotification) {
			return notificationTypeEmail;
		} else {
			return notificationTypeNone;
		}
	}
	
	public void applyNotificationTypeToAlert(Alert alert, String notificationType) {
		
		// A label matching none of the four leaves the alert unchanged.
		if (notificationType.equals(notificationTypeBoth)) {
			alert.setAlertGenerationEnabled("Y");
			alert.setEmailNotificationEnabled("Y");
			alert.setPushNotificationEnabled("Y");
			
		} else if (notificationType.equals(notificationTypeEmail)) {
			alert.setAlertGenerationEnabled("Y");
			alert.setEmailNotificationEnabled("Y");
			alert.setPushNotificationEnabled("N");

		} else if (notificationType.equals(notificationTypePush)) {
			alert.setAlertGenerationEnabled("Y");
			alert.setEmailNotificationEnabled("N");
			alert.setPushNotificationEnabled("Y");

		} else if (notificationType.equals(notificationTypeNone)) {
			alert.setAlertGenerationEnabled("N");
			alert.setEmailNotificationEnabled("N");
			alert.setPushNotificationEnabled("N");
		}
	}

}
