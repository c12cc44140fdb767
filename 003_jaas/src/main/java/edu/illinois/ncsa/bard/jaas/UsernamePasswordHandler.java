package edu.illinois.ncsa.bard.jaas;

/**
 * Username and password kept as a private credential on the Subject by WrapLoginModule.
 */
public class UsernamePasswordHandler {
    private String username;
    private char[] password;

    public UsernamePasswordHandler(String username, char[] password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public char[] getPassword() {
        return password;
    }
}
