package model;

/**
 * A reply of the server's user endpoint: an error, or a message with, after a sign-in, the
 * user's name ("name|surname") and session.
 */
public class EmailRequest {

    private String error;
    private String message;
    private String fullName;
    private String session;

    public String getError() { return error; }
    public String getMessage() { return message; }
    public String getFullName() { return fullName; }
    public String getSession() { return session; }
}
