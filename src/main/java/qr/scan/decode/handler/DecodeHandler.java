/*
 * Runs each message on a private QrDecode thread as one decode attempt, retrying every 100 ms
 * while nothing is found. The first result is posted to the main thread and polling stops. Polling
 * starts only when a message is sent to this handler.
 */
package qr.scan.decode.handler;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.Result;

import qr.scan.decode.DecodeListener;
import qr.scan.decode.frame.FrameProcessor;

/**
 * Decodes frames on its own thread until a QR code is found, then reports it on the main thread.
 */
public class DecodeHandler extends Handler {

    private static final int RETRY_DELAY_MS = 100;

    private final DecodeListener listener;
    private final FrameProcessor processor;
    private final int frameSize;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DecodeHandler(DecodeListener listener, FrameProcessor processor, int frameSize) {
        // startThread is static because it runs inside the super call, before any field exists;
        // the handler is bound to the new thread's looper.
        super(startThread());
        this.listener = listener;
        this.processor = processor;
        this.frameSize = frameSize;
    }

    private static Looper startThread() {
        HandlerThread thread = new HandlerThread("QrDecode");
        thread.start();
        return thread.getLooper();
    }

    @Override
    public void handleMessage(Message msg) {
        // The message's contents are ignored, so each message is simply one attempt.
        final Result result = processor.decode(frameSize);
        if (result == null) {
            sendEmptyMessageDelayed(0, RETRY_DELAY_MS);
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDecode(result, null);
            }
        });
    }

    public void quit() {
        // Pending retries are removed first so none stays queued when the looper quits.
        removeCallbacksAndMessages(null);
        getLooper().quit();
    }
}
