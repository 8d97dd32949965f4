/*
 * Holds the Google account fields that one sign-in produces: id, display name, ID token and email,
 * all public and set once by the constructor.
 */
package com.ralrotix.google.login;

public class GoogleAuthBean {
    public String google_id = "";
    public String google_name = "";
    public String google_idToken = "";
    public String google_email = "";

    public GoogleAuthBean(String google_id, String google_name, String google_idToken, String google_email) {
        this.google_id = google_id;
        this.google_name = google_name;
        this.google_idToken = google_idToken;
        this.google_email = google_email;
    }

}
