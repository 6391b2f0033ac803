/*
 * Mutable pair of an integer status, 0 by default, and a PtzPosition, null until setPosition is
 * called.
 */
package device.message;

public class PtzStatus {
    private int status;
    private PtzPosition position;

    public int getStatus() {
        return status;
    }

    public PtzPosition getPosition() {
        return position;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setPosition(PtzPosition position) {
        this.position = position;
    }

}
