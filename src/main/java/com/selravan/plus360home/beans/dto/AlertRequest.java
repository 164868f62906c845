/*
 * Copies one Alert's type, its three enabled flags and both thresholds at construction. Gson
 * writes the four renamed fields under their SerializedName keys and both thresholds under their
 * field names.
 */
package com.selravan.plus360home.beans.dto;

import com.google.gson.annotations.SerializedName;
import com.selravan.plus360home.beans.Alert;

/**
 * One selected alert in a SetAlertThresholdRequest, sent with the same JSON keys as Alert.
 */
public class AlertRequest {
    @SerializedName("alertType")
    private String type;
    /**
     * The three enabled flags are strings, not booleans, and are passed through unchanged.
     */
    @SerializedName("alertStatus")
    private String alertGenerationEnabled;
    @SerializedName("alertPush")
    private String pushNotificationEnabled;
    @SerializedName("alertEmail")
    private String emailNotificationEnabled;
    /**
     * The thresholds are ints copied as the Alert returns them.
     */
    private int thresholdHigh;
    private int thresholdLow;

    /**
     * Takes a snapshot, so later changes to the Alert are not seen here; a null alert throws
     * NullPointerException at the first getter call.
     */
    public AlertRequest(Alert alert) {
        this.type = alert.getType();
        this.alertGenerationEnabled = alert.getAlertGenerationEnabled();
        this.pushNotificationEnabled = alert.getPushNotificationEnabled();
        this.emailNotificationEnabled = alert.getEmailNotificationEnabled();
        this.thresholdHigh = alert.getThresholdHigh();
        this.thresholdLow = alert.getThresholdLow();
    }

    public String getType() {
        return type;
    }

    public String getAlertGenerationEnabled() {
        return alertGenerationEnabled;
    }

    public String getPushNotificationEnabled() {
        return pushNotificationEnabled;
    }

    public String getEmailNotificationEnabled() {
        return emailNotificationEnabled;
    }

    public int getThresholdHigh() {
        return thresholdHigh;
    }

    public int getThresholdLow() {
        return thresholdLow;
    }
}
