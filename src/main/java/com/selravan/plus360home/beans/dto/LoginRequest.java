/*
 * Sign-in request built only through setters: client id, user name, password and district id.
 * There are no getters, so the fields can be read only through reflection, as a JSON serializer
 * does.
 */
package com.selravan.plus360home.beans.dto;

public class LoginRequest {
    private String clientId;
    private String username;
    /**
     * The password is held in plain text for as long as this object lives.
     */
    private String password;
    private String districtId;

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }
}
