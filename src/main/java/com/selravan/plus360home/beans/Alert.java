/*
 * Holds one alert setting read from JSON through Gson: whether alerts of a given type are
 * produced, whether they go out by push or email, and a low and a high threshold. The constants
 * give the flag markers and the alert type keys written as text.
 */
package com.selravan.plus360home.beans;

import com.google.gson.annotations.SerializedName;

public class Alert {
    /**
     * The flag fields are Strings, not booleans, and these two constants are the markers this
     * class defines for on and off, so compare with equals rather than ==.
     */
    public static final String STATUS_ENABLED = "Y";
    public static final String STATUS_DISABLED = "N";

    /**
     * These are type keys written as constants. The type field they relate to is filled from the
     * JSON key alertType.
     */
    public static final String TYPE_ATTENDANCE = "Attendance";
    public static final String TYPE_CLASSWORK = "Classwork";
    public static final String TYPE_COURSE_AVERAGE = "CourseAverage";
    public static final String TYPE_DISCIPLINE = "Discipline";
    public static final String TYPE_IMMUNIZATION = "Immunization";
    public static final String TYPE_IPR = "InterimProgress";
    public static final String TYPE_RC = "ReportCard";

    /**
     * Gson fills the three flags from alertStatus, alertPush and alertEmail, so renaming the Java
     * fields is harmless, but changing the annotation values breaks parsing.
     */
    @SerializedName("alertStatus")
    private String alertGenerationEnabled;
    @SerializedName("alertPush")
    private String pushNotificationEnabled;
    @SerializedName("alertEmail")
    private String emailNotificationEnabled;
    /**
     * There is no annotation, so the JSON keys must be thresholdHigh and thresholdLow. An absent
     * key leaves the int at 0.
     */
    private int thresholdHigh;
    private int thresholdLow;
    @SerializedName("alertType")
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAlertGenerationEnabled() {
        return alertGenerationEnabled;
    }

    public void setAlertGenerationEnabled(String alertGenerationEnabled) {
        this.alertGenerationEnabled = alertGenerationEnabled;
    }

    public String getPushNotificationEnabled() {
        return pushNotificationEnabled;
    }

    public void setPushNotificationEnabled(String pushNotificationEnabled) {
        this.pushNotificationEnabled = pushNotificationEnabled;
    }

    public String getEmailNotificationEnabled() {
        return emailNotificationEnabled;
    }

    public void setEmailNotificationEnabled(String emailNotificationEnabled) {
        this.emailNotificationEnabled = emailNotificationEnabled;
    }

    public int getThresholdLow() {
        return thresholdLow;
    }

    public void setThresholdLow(int thresholdLow) {
        this.thresholdLow = thresholdLow;
    }

    public int getThresholdHigh() {
        return thresholdHigh;
    }

    public void setThresholdHigh(int thresholdHigh) {
        this.thresholdHigh = thresholdHigh;
    }
}
