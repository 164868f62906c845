/*
 * Tests the SetAlertThresholdRequest constructor that copies from an AlertThreshold: each list
 * case adds one selected and one unselected entry and checks that exactly the selected one
 * survives, and one case checks that the email address is carried over.
 */
package com.selravan.plus360home.beans.dto;

import com.selravan.plus360home.beans.Alert;
import com.selravan.plus360home.beans.AlertThreshold;
import com.selravan.plus360home.beans.Code;

import junit.framework.TestCase;

public class SetAlertThresholdRequestTest extends TestCase {

	private AlertThreshold alertThreshold;
	
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		// A fresh AlertThreshold per test keeps entries added in one case out of the others.
		alertThreshold = new AlertThreshold();
	}

	public void testCreate() {
		alertThreshold.setEmailAddress("emailAddress");
		
		SetAlertThresholdRequest setAlertThresholdRequest = new SetAlertThresholdRequest(alertThreshold);
		
		assertEquals("The email address must be copied to the new request.", alertThreshold.getEmailAddress(), setAlertThresholdRequest.getEmailAddress());
	}
	
	public void testCreateWithSelectedAlerts() {
		Alert selectedAlert = new Alert();
		selectedAlert.setAlertGenerationEnabled("Y");
		selectedAlert.setThresholdHigh(100);
		alertThreshold.getAlerts().add(selectedAlert);
		
		Alert notSelectedAlert = new Alert();
		notSelectedAlert.setAlertGenerationEnabled("N");
		notSelectedAlert.setThresholdHigh(0);
		alertThreshold.getAlerts().add(notSelectedAlert);

		SetAlertThresholdRequest setAlertThresholdRequest = new SetAlertThresholdRequest(alertThreshold);
		
		// AlertRequest is a new object, so the match is checked through its threshold value: 100
		// from the enabled alert, not 0 from the disabled one.
		assertEquals("The new request must contain the selected alert.", selectedAlert.getThresholdHigh(), setAlertThresholdRequest.getSelectedAlerts().get(0).getThresholdHigh());
		// Size 1 proves the "N" alert was filtered out rather than merely placed second.
		assertEquals("The new request must not contain any other alerts.", 1, setAlertThresholdRequest.getSelectedAlerts().size());
	}

	public void testCreateWithSelectedAttendanceCodes() {
		Code selectedCode = new Code("C1", "Code 1", "Y");
		alertThreshold.getAttendanceCodes().add(selectedCode);
		
		Code notSelectedCode = new Code("C2", "Code 2", "N");
		alertThreshold.getAttendanceCodes().add(notSelectedCode);
		
		SetAlertThresholdRequest setAlertThresholdRequest = new SetAlertThresholdRequest(alertThreshold);
		
		// C1, built with "Y", must appear first, and C2, built with "N", must be absent, giving a
		// list of just "C1".
		assertEquals("The new request must contain the selected attendance code.", selectedCode.getCode(), setAlertThresholdRequest.getSelectedAttendanceCodes().get(0));
		assertEquals("The new request must not contain any other codes", 1, setAlertThresholdRequest.getSelectedAttendanceCodes().size());
	}

	public void testCreateWithSelectedDisciplineCodes() {
		Code selectedCode = new Code("C1", "Code 1", "Y");
		alertThreshold.getDisciplineCodes().add(selectedCode);
		
		Code notSelectedCode = new Code("C2", "Code 2", "N");
		alertThreshold.getDisciplineCodes().add(notSelectedCode);
		
		SetAlertThresholdRequest setAlertThresholdRequest = new SetAlertThresholdRequest(alertThreshold);
		
		// The same check for discipline codes, which the constructor filters in a separate loop.
		assertEquals("The new request must contain the selected discipline code.", selectedCode.getCode(), setAlertThresholdRequest.getSelectedDisciplineCodes().get(0));
		assertEquals("The new request must not contain any other codes", 1, setAlertThresholdRequest.getSelectedDisciplineCodes().size());
	}

}
