/*
 * Builds an outgoing request from an AlertThreshold by keeping only what is switched on: enabled
 * alerts become AlertRequest objects, and selected attendance and discipline codes become their
 * code strings. The no-argument constructor leaves every list empty for the setters to fill.
 */
package com.selravan.plus360home.beans.dto;

import com.selravan.plus360home.beans.Alert;
import com.selravan.plus360home.beans.AlertThreshold;
import com.selravan.plus360home.beans.Code;

import java.util.ArrayList;
import java.util.List;

public class SetAlertThresholdRequest {

    private String emailAddress;
    private List<String> additionalEmailAddress = new ArrayList<>();
	private List<AlertRequest> selectedAlerts = new ArrayList<>();
	private List<String> selectedAttendanceCodes = new ArrayList<>();
	private List<String> selectedDisciplineCodes = new ArrayList<>();

    public SetAlertThresholdRequest() {

    }

	public SetAlertThresholdRequest(AlertThreshold alertThreshold) {
		this.emailAddress = alertThreshold.getEmailAddress();
        // Holds whatever list the getter returns; no copy is made here.
        this.additionalEmailAddress = alertThreshold.getAdditionalEmailAddress();
		for (Alert alert : alertThreshold.getAlerts()) {
			// Because equals is called on the getter's value, an alert whose flag is null throws
			// NullPointerException; any value other than Alert.STATUS_ENABLED drops the alert.
			if (alert.getAlertGenerationEnabled().equals(Alert.STATUS_ENABLED)) {
				selectedAlerts.add(new AlertRequest(alert));
			}
		}
		for (Code code : alertThreshold.getAttendanceCodes()) {
			// Only the exact string "Y" counts as selected, so "y" or "N" is skipped; the order of
			// the source list is kept.
			if (code.getSelected().equals("Y")) {
				selectedAttendanceCodes.add(code.getCode());
			}
		}
		// Discipline codes follow the same "Y" rule: C1 with "Y" and C2 with "N" give a list
		// holding only "C1".
		for (Code code : alertThreshold.getDisciplineCodes()) {
			if (code.getSelected().equals("Y")) {
				selectedDisciplineCodes.add(code.getCode());
			}
		}
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public List<AlertRequest> getSelectedAlerts() {
		return selectedAlerts;
	}

	public void setSelectedAlerts(List<AlertRequest> selectedAlerts) {
		this.selectedAlerts = selectedAlerts;
	}

	public List<String> getSelectedAttendanceCodes() {
		return selectedAttendanceCodes;
	}

	public void setSelectedAttendanceCodes(List<String> selectedAttendanceCodes) {
		this.selectedAttendanceCodes = selectedAttendanceCodes;
	}

	public List<String> getSelectedDisciplineCodes() {
		return selectedDisciplineCodes;
	}

	public void setSelectedDisciplineCodes(List<String> selectedDisciplineCodes) {
		this.selectedDisciplineCodes = selectedDisciplineCodes;
	}

    public List<String> getAdditionalEmailAddress() {
        return additionalEmailAddress;
    }

    public void setAdditionalEmailAddress(List<String> additionalEmailAddress) {
        this.additionalEmailAddress = additionalEmailAddress;
    }
}
