/*
 * Model that Gson writes to and reads from the preference. Its field names are the JSON keys, so
 * renaming one loses the values already stored. userId identifies the account in later requests.
 */
package com.elbetia.apeasypower.model;

/**
 * The signed-in account, stored as JSON under the "user" preference.
 */
public class User {
    private String username;
    // Sent with the login only; never written out with the stored user.
    private String password;
    private String userId;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
