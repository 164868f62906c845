/*
 * Holds a deserialized response that carries either a list of auth configs, nested under a data
 * object, or an error message; callers reach the list through
 * getAuthConfigData().getAuthConfigs().
 */
package com.selravan.plus360home.beans.dto;

import com.google.gson.annotations.SerializedName;
import com.selravan.plus360home.beans.AuthConfig;

import java.util.ArrayList;
import java.util.List;

public class AuthConfigResponse {
	
	/**
	 * Gson fills this field from the JSON key "data" rather than from the field's own name.
	 */
	@SerializedName("data")
	private AuthConfigData authConfigData;
	private String errorMessage;
	
	public AuthConfigData getAuthConfigData() {
		return authConfigData;
	}

	public void setAuthConfigData(AuthConfigData authConfigData) {
		this.authConfigData = authConfigData;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public class AuthConfigData {
		
		List<AuthConfig> authConfigs = new ArrayList<>();

		public List<AuthConfig> getAuthConfigs() {
			return authConfigs;
		}

		public void setAuthConfigs(List<AuthConfig> authConfigs) {
			this.authConfigs = authConfigs;
		}
	}
}
