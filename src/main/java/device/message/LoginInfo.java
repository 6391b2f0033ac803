/*
 * Mutable bean of a login's token, user name, password, host and port, filled either through
 * setters or the five-argument constructor.
 */
package device.message;

/**
 * Login info
 */
public class LoginInfo {
    private String token;
    private String user;
    private String password;
    private int port;
    private String host;

    /**
     * Leaves every string null and port 0 until the setters run.
     */
    public LoginInfo() {
    }

    public String getToken() {
        return token;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    public int getPort() {
        return port;
    }

    public String getHost() {
        return host;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setHost(String host) {
        this.host = host;
    }

    /**
     * Argument order is user, password, port, host, token, which differs from the field order, so
     * swapped strings compile without complaint.
     */
    public LoginInfo(String user, String pwd, int port, String host, String token1) {
        this.user = user;
        this.password = pwd;
        this.port = port;
        this.host = host;
        this.token = token1;
    }

}
