/*
 * Mutable pan, tilt and zoom values, each 0 until set; PtzResponseMessage builds one from a parsed
 * response, setting only zoom and tilt.
 */
package device.message;

public class PtzPosition {
    private int pan;
    private int tilt;
    private int zoom;

    public int getPan() {
        return pan;
    }

    public int getZoom() {
        return zoom;
    }

    public int getTilt() {
        return tilt;
    }

    public void setPan(int pan) {
        this.pan = pan;
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
    }

    public void setTilt(int tilt) {
        this.tilt = tilt;
    }

}
