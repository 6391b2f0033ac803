/*
 * Holds only the latest preview frame; decode crops its centred square and runs ZXing's QR reader
 * on it once per pushed frame.
 */
package qr.scan.decode.frame;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * Keeps the latest preview frame (NV21) and decodes a QR code from its centre square.
 */
public class FrameProcessor {

    private byte[] frame;
    private int width;
    private int height;

    public synchronized void pushFrame(byte[] data, int width, int height) {
        this.frame = data;
        this.width = width;
        this.height = height;
    }

    public synchronized Result decode(int size) {
        if (frame == null) {
            return null;
        }
        // The side is capped by the frame: for 1280x720 and size 1000, side is 720 at left 280,
        // top 0; size 600 gives left 340, top 60.
        int side = Math.min(size, Math.min(width, height));
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(frame, width, height,
                (width - side) / 2, (height - side) / 2, side, side, false);
        // Clearing the frame means a second decode returns null until pushFrame supplies a new
        // one.
        frame = null;
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (Exception e) {
            return null;
        }
    }
}
