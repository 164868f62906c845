/*
 * Holds alert settings: a main email address, further addresses, the alerts, and the attendance
 * and discipline codes, each code carrying its own selected marker. Every list starts empty rather
 * than null.
 */
package com.selravan.plus360home.beans;

import java.util.ArrayList;
import java.util.List;

public class AlertThreshold {
    private String emailAddress;
    /**
     * Only this list can be replaced through a setter; the other three lists are changed only in
     * place, through the live list their getters return.
     */
    private List<String> additionalEmailAddress = new ArrayList<>();
    private List<Alert> alerts = new ArrayList<>();
    private List<Code> attendanceCodes = new ArrayList<>();
    private List<Code> disciplineCodes = new ArrayList<>();

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public List<String> getAdditionalEmailAddress() {
        return additionalEmailAddress;
    }

    public void setAdditionalEmailAddress(List<String> additionalEmailAddress) {
        this.additionalEmailAddress = additionalEmailAddress;
    }

    public List<Alert> getAlerts() {
        return alerts;
    }

    public List<Code> getAttendanceCodes() {
        return attendanceCodes;
    }

    public List<Code> getDisciplineCodes() {
        return disciplineCodes;
    }
}
