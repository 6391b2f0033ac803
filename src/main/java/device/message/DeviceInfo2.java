/*
 * Mutable record of a channel number, name, model and online flag; each setter writes one field,
 * and the fields are package-private, so classes in this package can also read and write them
 * directly.
 */
package device.message;

public class DeviceInfo2 {

    int channel;
    String name;
    String model;
    boolean online;

    public int getName() {
        return channel;
    }

    public String getModel() {
        return name;
    }

    public String getSerial() {
        return model;
    }

    public boolean isOnline() {
        return online;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOnline(boolean isOnline) {
        this.online = isOnline;
    }

}
