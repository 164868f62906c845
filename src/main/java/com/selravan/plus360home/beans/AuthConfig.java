/*
 * Bundles the settings for one sign-in method: its type and name, the identity provider URL,
 * enable flags for admins, parents and students, a client id, redirect URL and client secret for
 * each of iOS and Android, and a scopes string. It only stores values, and the getters and setters
 * pass references in and out without checks.
 */
package com.selravan.plus360home.beans;

public class AuthConfig {

    /**
     * The fields carry no serialization annotations, so any mapper that matches fields by name
     * needs these exact names.
     */
    private String authType;
    private String authName;
    private String idpUrl;
    /**
     * Boxed Booleans are null when never set. Unboxing null in a condition throws
     * NullPointerException, so Boolean.TRUE.equals gives a null-tolerant test.
     */
    private Boolean enabledAdmin;
    private Boolean enabledParents;
    private Boolean enabledStudents;
    /**
     * iOS and Android each have their own client id, redirect URL and secret, and no field is
     * shared between the two platforms.
     */
    private String clientIdiOS;
    private String redirectUrliOS;
    private String clientSecretiOS;
    private String clientIdAndroid;
    private String redirectUrlAndroid;
    private String clientSecretAndroid;
    /**
     * Scopes are held as one String, which this class neither splits nor checks.
     */
    private String scopes;

    public String getAuthName() {
        return authName;
    }

    public void setAuthName(String authName) {
        this.authName = authName;
    }

    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public String getClientIdAndroid() {
        return clientIdAndroid;
    }

    public void setClientIdAndroid(String clientIdAndroid) {
        this.clientIdAndroid = clientIdAndroid;
    }

    public String getClientIdiOS() {
        return clientIdiOS;
    }

    public void setClientIdiOS(String clientIdiOS) {
        this.clientIdiOS = clientIdiOS;
    }

    public String getClientSecretAndroid() {
        return clientSecretAndroid;
    }

    public void setClientSecretAndroid(String clientSecretAndroid) {
        this.clientSecretAndroid = clientSecretAndroid;
    }

    public String getClientSecretiOS() {
        return clientSecretiOS;
    }

    public void setClientSecretiOS(String clientSecretiOS) {
        this.clientSecretiOS = clientSecretiOS;
    }

    public Boolean getEnabledAdmin() {
        return enabledAdmin;
    }

    public void setEnabledAdmin(Boolean enabledAdmin) {
        this.enabledAdmin = enabledAdmin;
    }

    public Boolean getEnabledParents() {
        return enabledParents;
    }

    public void setEnabledParents(Boolean enabledParents) {
        this.enabledParents = enabledParents;
    }

    public Boolean getEnabledStudents() {
        return enabledStudents;
    }

    public void setEnabledStudents(Boolean enabledStudents) {
        this.enabledStudents = enabledStudents;
    }

    /**
     * The accessor names spell IdP while the field is idpUrl, so bean-style property lookup sees
     * idPUrl, not the field name.
     */
    public String getIdPUrl() {
        return idpUrl;
    }

    public void setIdPUrl(String idpUrl) {
        this.idpUrl = idpUrl;
    }

    public String getRedirectUrlAndroid() {
        return redirectUrlAndroid;
    }

    public void setRedirectUrlAndroid(String redirectUrlAndroid) {
        this.redirectUrlAndroid = redirectUrlAndroid;
    }

    public String getRedirectUrliOS() {
        return redirectUrliOS;
    }

    public void setRedirectUrliOS(String redirectUrliOS) {
        this.redirectUrliOS = redirectUrliOS;
    }

    public String getScopes() {
        return scopes;
    }

    public void setScopes(String scopes) {
        this.scopes = scopes;
    }
}
