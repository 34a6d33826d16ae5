/*
 * Plain bean for the Basic credentials; both fields start null and are stored and returned exactly
 * as set, with no checks.
 */
package com.fenvolia.autotools.common.api;

/**
 * User and password for Basic authentication.
 */
public class AuthUserPassword {
    private String user;
    private String password;

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
