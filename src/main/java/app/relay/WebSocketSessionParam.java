/*
 * Holds one shared device ip and port as strings, and both stay null until their setters run.
 */
package app.relay;

public class WebSocketSessionParam {

    private volatile static WebSocketSessionParam instance;

    private String ip;      // 设备的 ip

    private String port;    // 设备的端口号

    public static WebSocketSessionParam getInstance() {
        // The unlocked first check skips locking once the instance exists. The second check inside
        // the lock stops two threads that both saw null from creating two instances, and volatile
        // publishes the finished object.
        if (instance == null) {
            synchronized (WebSocketSessionParam.class) {
                if (instance == null) {
                    instance = new WebSocketSessionParam();
                }
            }
        }
        return instance;
    }

    private WebSocketSessionParam() {

    }

    public String getIp() {
        return ip;
    }

    public String getPort() {
        return port;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPort(String port) {
        this.port = port;
    }

    @Override
    public String toString() {
        return "WebSocketSessionParam{" +
                "ip='" + ip + '\'' +
                ", port='" + port + '\'' +
                '}';
    }
}
