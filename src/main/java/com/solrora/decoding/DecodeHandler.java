package com.solrora.decoding;

import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.solrora.activity.CaptureActivity;
import com.solrora.camera.CameraManager;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the scan of CaptureActivity: starts the camera preview, decodes preview frames on a
 * background thread until one holds a code, hands that result to the activity and waits; the
 * activity sends MSG_RESTART_PREVIEW to scan again. Runs on the main thread.
 */
public class DecodeHandler extends Handler {

    /** Decode mode: one-dimensional barcodes. */
    public static final int BARCODE_MODE = 0x100;

    /** Decode mode: QR codes. */
    public static final int QR_CODE_MODE = 0x200;

    /** Decode mode: both. */
    public static final int ALL_MODE = BARCODE_MODE | QR_CODE_MODE;

    /** Scan again (the preview is restarted and frames decoded). */
    public static final int MSG_RESTART_PREVIEW = 8;

    /**
     * Passed with this handler to requestAutoFocus. Handling it requests focus again while in
     * PREVIEW.
     */
    private static final int MSG_AUTO_FOCUS = 1;

    private static final int MSG_DECODE_SUCCEEDED = 2;

    private static final int MSG_DECODE_FAILED = 3;

    /** To the decode thread: a frame to decode. */
    private static final int MSG_DECODE = 4;

    /**
     * PREVIEW while frames are decoded, SUCCESS after a result until MSG_RESTART_PREVIEW, DONE
     * after quitSynchronously. Nothing leaves DONE, so late messages are ignored.
     */
    private enum State {
        PREVIEW,
        SUCCESS,
        DONE
    }

    private final CaptureActivity activity;

    private final CameraManager cameraManager;

    private final HandlerThread decodeThread;

    private final Handler decoder;

    private State state;

    public DecodeHandler(CaptureActivity activity, CameraManager cameraManager, int decodeMode) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.cameraManager = cameraManager;
        // Used only on the decode thread, one frame at a time.
        final MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(buildHints(decodeMode));
        decodeThread = new HandlerThread("qr-decode");
        decodeThread.start();
        decoder = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == MSG_DECODE) {
                    decode(reader, (byte[]) message.obj, message.arg1, message.arg2);
                }
            }
        };
        // Starts as SUCCESS because restartPreviewAndDecode acts only from SUCCESS. It then moves
        // to PREVIEW and asks for the first frame.
        state = State.SUCCESS;
        cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    /**
     * decodeMode is a bit mask. With neither bit set, the format list is empty.
     */
    private static Map<DecodeHintType, Object> buildHints(int decodeMode) {
        List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
        if ((decodeMode & BARCODE_MODE) != 0) {
            formats.add(BarcodeFormat.UPC_A);
            formats.add(BarcodeFormat.UPC_E);
            formats.add(BarcodeFormat.EAN_13);
            formats.add(BarcodeFormat.EAN_8);
            formats.add(BarcodeFormat.CODE_39);
            formats.add(BarcodeFormat.CODE_93);
            formats.add(BarcodeFormat.CODE_128);
            formats.add(BarcodeFormat.ITF);
            formats.add(BarcodeFormat.CODABAR);
        }
        if ((decodeMode & QR_CODE_MODE) != 0) {
            formats.add(BarcodeFormat.QR_CODE);
        }
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        // The character set zxing falls back to for text in codes that name none.
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        return hints;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case MSG_AUTO_FOCUS:
                // Keep focusing while scanning; after a result focusing stops.
                if (state == State.PREVIEW) {
                    cameraManager.requestAutoFocus(this, MSG_AUTO_FOCUS);
                }
                break;
            case MSG_RESTART_PREVIEW:
                restartPreviewAndDecode();
                break;
            case MSG_DECODE_SUCCEEDED:
                // The state check drops any result that arrives after a success or after
                // quitSynchronously, so handleDecode runs at most once per scan.
                if (state == State.PREVIEW) {
                    state = State.SUCCESS;
                    activity.handleDecode((Result) message.obj, null);
                }
                break;
            case MSG_DECODE_FAILED:
                // Nothing in that frame: try the next one.
                if (state == State.PREVIEW) {
                    // Each decoded frame leads to at most one new request, so frames are decoded
                    // one at a time.
                    cameraManager.requestPreviewFrame(decoder, MSG_DECODE);
                }
                break;
            default:
                break;
        }
    }

    private void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            cameraManager.requestPreviewFrame(decoder, MSG_DECODE);
            cameraManager.requestAutoFocus(this, MSG_AUTO_FOCUS);
        }
    }

    /**
     * On the decode thread: turns the landscape frame upright (the screen is portrait, and so is the
     * activity's framing rectangle), crops it to the framing rectangle and looks for a code.
     */
    private void decode(MultiFormatReader reader, byte[] data, int width, int height) {
        // Rotates by 90 degrees clockwise: source pixel (x, y) goes to row x, column height - 1 -
        // y. With width 4 and height 3, pixel (0, 0) lands at index 0 * 3 + 3 - 0 - 1 = 2, the end
        // of the first row. Only the first width * height bytes, the luminance plane, are read.
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotated[x * height + height - y - 1] = data[x + y * width];
            }
        }
        int uprightWidth = height;
        int uprightHeight = width;
        Rect frame = new Rect(0, 0, uprightWidth, uprightHeight);
        Rect framing = activity.getFramingRect();
        // The framing rectangle clipped to the picture; the whole picture while there is none.
        if (framing == null || framing.isEmpty() || !frame.intersect(framing)) {
            frame.set(0, 0, uprightWidth, uprightHeight);
        }
        Result result = null;
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, uprightWidth, uprightHeight,
                    frame.left, frame.top, frame.width(), frame.height(), false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            result = null;
        } finally {
            // Clears the state decodeWithState keeps between frames. It runs after failures as
            // well.
            reader.reset();
        }
        if (result != null) {
            // decode never touches state. It only posts to this main-thread handler, which does
            // all state reads and writes.
            obtainMessage(MSG_DECODE_SUCCEEDED, result).sendToTarget();
        } else {
            sendEmptyMessage(MSG_DECODE_FAILED);
        }
    }

    /** Stops scanning: the preview stops and the decode thread ends before this returns. */
    public void quitSynchronously() {
        // Set first, so every handler case is a no-op for messages still on their way.
        state = State.DONE;
        cameraManager.stopPreview();
        // Drops frames that are queued but not started. A frame already being decoded may still
        // post a result; DONE and the removeMessages calls below discard it.
        decoder.removeMessages(MSG_DECODE);
        decodeThread.quit();
        try {
            // Waits at most 500 ms for the decode thread to end.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see it.
            Thread.currentThread().interrupt();
        }
        removeMessages(MSG_AUTO_FOCUS);
        removeMessages(MSG_DECODE_SUCCEEDED);
        removeMessages(MSG_DECODE_FAILED);
        removeMessages(MSG_RESTART_PREVIEW);
    }
}
