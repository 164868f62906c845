/*
 * Wrapper around the authenticated User; getUser returns null when no user was filled in.
 */
package com.selravan.plus360home.beans.dto;

import com.selravan.plus360home.beans.User;

public class AuthenticatedUserResponse {
    private User user;

    public User getUser() {
        return user;
    }
}
