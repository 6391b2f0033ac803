/*
 * Shows a scrollable panoramic picture for one camera in a panel and fetches that picture from the
 * device. The constructor binds the panel's buttons and registers relayCallback with the shared
 * RelayProxy, so unregisterCallback has to be called when the panel is discarded. show() first
 * looks for a cached file that holds the picture followed by a text trailer. Without a cache it
 * calls refresh(), which disables the refresh button and sends a request through
 * CameraRequestTask. The picture then arrives as relay messages of type 22, decoded into
 * stitchPieces by sequence number. The last piece triggers stitchImages, which clears the pieces
 * and re-enables the button through handler.
 */
package com.privarex.industry.ui.live;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.v2.clsdk.common.Logger;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.devicecomponents.CameraRequestTask;
import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.industry.R;
import com.privarex.industry.media2.StoragePaths;
import com.privarex.industry.view.ScrollingImageView;
import com.privarex.industry.util.task.XmppSettingsRequest;
import com.v2.clsdk.util.MD5Utils;

import app.relay.RelayProxy;
import relay.client.protocol.RelayRequest;
import device.message.MessageResponse;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.json.JSONException;
import org.json.JSONObject;

public class PtzOverallViewPresenter {
    private View rootView;
    private ScrollingImageView overallView;
    private CloseListener closeListener;
    private ImageView refreshButton;
    private String deviceId;
    /**
     * Decoded pieces indexed by seq minus 1. Null means no batch is in progress;
     * requestOverallImage resets it so the next batch allocates a fresh array.
     */
    private Bitmap[] stitchPieces;

    private int sizeLimit = 2000000;

    /**
     * Shared by both arrow buttons: a press scrolls left for btnLeft and right for any other view,
     * and lifting the finger stops the scroll. Returning true consumes the event so the button
     * keeps receiving the rest of the gesture.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                overallView.startAutoScroll(v.getId() == R.id.btnLeft ? ScrollingImageView.ScrollDirection.Left : ScrollingImageView.ScrollDirection.Right);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                overallView.stopAutoScroll();
            }
            return true;
        }
    };

    public PtzOverallViewPresenter(final View parent, final String srcId) {
        rootView = parent;
        deviceId = srcId;
        overallView = (ScrollingImageView) parent.findViewById(R.id.simg_ptz_overall_view);
        refreshButton = (ImageView) parent.findViewById(R.id.iv_ptz_quick_overall_view_refresh);

        // The callback lives as long as the presenter; unregisterCallback is the only place that
        // removes it.
        RelayProxy.getInstance().addCallback(relayCallback);

        parent.findViewById(R.id.btnLeft).setOnTouchListener(touchListener);
        parent.findViewById(R.id.btnRight).setOnTouchListener(touchListener);

        // Closing hides the panel, sends action 0 to the device through hideOverall, then notifies
        // the listener if one is set.
        parent.findViewById(R.id.iv_ptz_quick_overall_view_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                parent.setVisibility(View.GONE);
                hideOverall();
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });

        // Taps on the image only log the horizontal angle; angle_y is not used.
        overallView.setOnImageClick(new ScrollingImageView.OnImageClickListener() {
            @Override
            public void onImageClick(int angle_x, int angle_y) {
                Log.i("PtzOverallViewPresenter", "-----------get angle x:" + angle_x);
            }
        });
    }

    /**
     * Width in bytes of the zero-padded decimal length at the end of a cached file; it matches the
     * %08d format used in saveCachedImage.
     */
    private int trailerLength = 8;
    /**
     * Filled by loadCachedText; show() relies only on that method's return value.
     */
    private String decodedText;

    private RelayProxy.RelayCallback relayCallback = new RelayProxy.RelayCallback() {
        // Only relay messages of this type are treated as picture pieces.
        int targetType = 22;

        @Override
        public void onMessage(int type, int resultno, final String rawMsg, byte[] binaryData) {
            if (targetType != type || TextUtils.isEmpty(rawMsg)) {
                return;
            }
            Log.i("PtzOverallViewPresenter", String.format("FullRelayProxyCallback, type=[%s], code=[%s], data=[%s]", type, resultno, rawMsg));
            try {
                JSONObject message = new JSONObject(rawMsg);
                String retDeviceId = message.optString("deviceid");
                // sum is the total piece count and seq is the 1-based index of this piece; both
                // default to 0 when absent. Pieces for any other device are dropped.
                int retTotal = message.optInt("sum", 0);
                int retSeq = message.optInt("seq");
                if (!deviceId.equals(retDeviceId)) {
                    return;
                }

                if (binaryData != null && retSeq >= 1 && retSeq <= retTotal) {
                    // The array is sized from the sum of the first piece that arrives: with sum 3,
                    // pieces seq 1, 2 and 3 land in slots 0, 1 and 2. A later message with a
                    // larger sum cannot grow it, so the length check below drops seq values past
                    // the first size.
                    if (stitchPieces == null) {
                        stitchPieces = new Bitmap[retTotal];
                    }
                    if (retSeq <= stitchPieces.length) {
                        // A piece that BitmapFactory cannot decode leaves null in its slot.
                        Bitmap bitmap = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
                        stitchPieces[retSeq - 1] = bitmap;
                    }
                }

                // The batch ends when the piece numbered sum arrives, not when every slot is
                // filled. Pieces that arrive out of order or go missing do not hold it open once
                // the last number is seen.
                if (retSeq == retTotal) {
                    Log.i("PtzOverallViewPresenter", "-----------end ");
                    stitchImages();
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        @Override
        public void onAudioTalkStatusChanged(String deviceId, int status) {

        }

        @Override
        public void onCommon(String callback) {

        }
    };

    // The cached file ends with a text block followed by its length as 8 digits.
    private boolean loadCachedText(String imgPath) throws Exception {
        // A missing file means no cache and raises no exception; other read problems propagate to
        // show().
        if (!new File(imgPath).exists()) {
            return false;
        }

        StringBuilder sb = new StringBuilder();
        RandomAccessFile raf = new RandomAccessFile(new File(imgPath), "r");
        try {
        byte[] buffer = new byte[1024];

        long fileLength = raf.length();
        // Reads the trailer digits. A file shorter than 8 bytes, or a trailer that is not a
        // number, throws here, and show() treats that as no cache.
        raf.seek(fileLength - trailerLength);
        long readCount = raf.read(buffer);
        String txtLength = new String(buffer, 0, (int) readCount);
        int textLength = Integer.valueOf(txtLength);

        // Worked example: text abc is saved as abc00000003. With file length L the trailer gives
        // 3, so the read starts at L - 3 - 8. One read returns 11 bytes; fillCount 11 reaches 3,
        // and the append keeps 3 - (11 - 11) = 3 bytes.
        raf.seek(fileLength - textLength - trailerLength);
        int fillCount = 0;
        while ((readCount = raf.read(buffer)) > 0) {
            fillCount += readCount;
            if (fillCount >= textLength) {
                // Keeps only the bytes in this buffer that still belong to the text, dropping the
                // trailer.
                sb.append(new String(buffer, 0, textLength - (fillCount - (int) readCount)));
                break;
            } else {
                sb.append(new String(buffer, 0, (int) readCount));
            }
        }
        } finally {
            raf.close();
        }
        decodedText = sb.toString();
        return !TextUtils.isEmpty(decodedText);
    }

    private void saveCachedImage(Bitmap bitmap, String text) {
        try {
            // loadCachedText reads this length as a byte count while text.length() counts chars.
            // The two agree only when each char encodes to one byte under getBytes.
            String textToSave = String.format("%s%s", text, String.format("%08d", text.length()));
            File picturesDir = new File(StoragePaths.getPicturesDir());
            if (!picturesDir.exists()) {
                // mkdir creates only the last directory level.
                picturesDir.mkdir();
            }

            // One file per device, named by the MD5 of its id.
            String path = picturesDir.getAbsolutePath() + File.separator + MD5Utils.md5(deviceId) + ".jpg";
            Logger.log("PtzOverallViewPresenter", "image save path is : " + path);
            File f = new File(path);
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(f));
            try {
                // The JPEG data comes first, and the text trailer is appended after it in the same
                // file.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                bos.write(textToSave.getBytes());
                bos.flush();
            } finally {
                bos.close();
            }
        } catch (IOException ex) {
            Logger.log("PtzOverallViewPresenter", "save image filed." + ex.toString());
        }
    }

    /**
     * Created without a Looper argument, so it posts to the thread that constructed the presenter.
     */
    private Handler handler = new Handler();

    private void requestOverallImage(String srcId, int action) {
        // The button stays disabled until stitchImages re-enables it after a finished batch, or
        // until the missing-device branch just below does.
        refreshButton.setEnabled(false);
        CameraDevice device = DeviceListManager.getInstance().findBySrcId(srcId);
        if (device == null) {
            refreshButton.setEnabled(true);
            return;
        }
        // Dropping old pieces makes the next arriving piece allocate an array sized by its own
        // sum.
        stitchPieces = null;
        XmppSettingsRequest msg = new XmppSettingsRequest(153, action, 30);
        Log.i("PtzOverallViewPresenter", "request:" + msg.getMessage());
        // The direct reply is only logged; the picture itself comes back through relayCallback.
        new CameraRequestTask(device, msg, new CameraRequestTask.ResultCallback() {
            @Override
            public void onResult(String id, RelayRequest action, final MessageResponse result) {
                Log.i("PtzOverallViewPresenter", "result:" + (result == null ? null : result.getResponse()));
            }
        }).execute(new Void[0]);
    }

    private void stitchImages() {
        // The work runs on a new thread; only the view update is posted back through handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i("PtzOverallViewPresenter", "-----------getStitchBitmapWithBitmaps start");
                // Clears the collected pieces so the next batch starts empty.
                stitchPieces = null;

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshButton.setEnabled(true);
                    }
                });
            }
        }).start();
    }

    /**
     * Action 1 asks for the picture; hideOverall sends action 0 through the same path.
     */
    public void refresh() {
        requestOverallImage(deviceId, 1);
    }

    public boolean isVisible() {
        return rootView.getVisibility() == View.VISIBLE;
    }

    /**
     * Undoes the registration made in the constructor; without this call RelayProxy keeps a
     * reference to the presenter.
     */
    public void unregisterCallback() {
        RelayProxy.getInstance().removeCallback(relayCallback);
    }

    public void setCloseListener(CloseListener l) {
        closeListener = l;
    }

    public void show() {
        rootView.setVisibility(View.VISIBLE);
        refreshButton.setVisibility(View.VISIBLE);

        boolean hasCache = false;
        String path = StoragePaths.getPicturesDir() + MD5Utils.md5(deviceId) + ".jpg";
        try {
            // Any exception while reading the cache leaves hasCache false.
            hasCache = loadCachedText(path);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // With a usable cache the picture is loaded from the file and no request is sent.
        // Otherwise the view waits for layout and a fresh picture is requested.
        if (hasCache) {
            overallView.setBitmap(path);
        } else {
            overallView.waitForLayout();
            refresh();
        }
    }

    /**
     * Like refresh(), this also disables the refresh button until a batch completes or no device
     * is found.
     */
    public void hideOverall() {
        requestOverallImage(deviceId, 0);
    }

    public static interface CloseListener {
        void onClose();
    }
}
