/*
 * Pan, tilt, zoom and aperture commands, each with a code, an alternative code and a mode.
 */
package device.message;

public enum PtzCommand {

    PTZ_MOVE_UP(1, 0x00, 0x03),
    PTZ_MOVE_DOWN(2, 0x01, 0x04),
    PTZ_MOVE_LEFT(3, 0x03, 0x01),
    PTZ_MOVE_RIGHT(4, 0x02, 0x02),
    PTZ_STOP_MOVE(0, -1, 0x00),
    PTZ_ZOOM_DOWN(9, 0x09, 0x09),
    PTZ_ZOOM_UP(10, 0x0A, 0x0A),
    PTZ_APERTURE_DOWN(11, 0x0B, 0x0B),
    PTZ_APERTURE_UP(12, 0x0C, 0x0C);

    public final int code;
    public Integer altCode;
    public final int mode;

    /**
     * Every constant passes a literal, so the null check never leaves altCode null; the field
     * stays public and reassignable.
     */
    PtzCommand(int code, Integer altcode, int ptzMode) {
        this.code = code;
        if (altcode != null) {
            this.altCode = altcode;
        }
        mode = ptzMode;
    }

}
