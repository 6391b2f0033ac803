// Stand-in for the lib_screen DLNA cast library (not served): a TV found on the local network.
package com.yanbo.lib_screen.entity;

public class DeviceItem {
    private final Device device;

    public DeviceItem(String friendlyName) {
        this.device = new Device(new Details(friendlyName));
    }

    public Device getDevice() {
        return device;
    }

    public static class Device {
        private final Details details;

        Device(Details details) {
            this.details = details;
        }

        public Details getDetails() {
            return details;
        }
    }

    public static class Details {
        private final String friendlyName;

        Details(String friendlyName) {
            this.friendlyName = friendlyName;
        }

        public String getFriendlyName() {
            return friendlyName;
        }
    }
}
