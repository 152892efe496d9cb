/*
 * Holds a user's four name and e-mail strings, fixed at construction and read back by getters.
 * Nothing here joins the name parts or checks for null, so an absent middle name comes back as
 * whatever was passed in.
 */
package com.priviren.merotv.models;

/**
 * The signed-in user's name and e-mail, as registered with the server.
 */
public class UserInfo {

    private String firstName;
    private String middleName;
    private String lastName;
    private String email;

    public UserInfo(String firstName, String middleName, String lastName, String email) {
        this.firstName = firstName;
        this.middleName = middleName;
        this.lastName = lastName;
        this.email = email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }
}
