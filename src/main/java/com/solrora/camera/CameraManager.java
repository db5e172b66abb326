package com.solrora.camera;

import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;
import java.util.List;

/**
 * The back camera for QR scanning: opens it onto the preview surface in portrait, picks the
 * preview size nearest to the screen, and hands single preview frames and focus results to a
 * Handler. Preview frames are in the camera's landscape orientation (getCameraResolution).
 */
public class CameraManager {

    /** Time between two focus runs while scanning. */
    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

    /**
     * The Application context, so that the manager never holds on to an Activity.
     */
    private final Context context;

    private Camera camera;

    private Point cameraResolution;

    private boolean previewing;

    public CameraManager(Application application) {
        this.context = application;
    }

    /** Opens the camera (once) and shows its preview on the holder's surface. */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        // Opened only once. Calling openDriver again just rebinds the surface and applies the
        // parameters again.
        if (camera == null) {
            // Camera.open() takes the first back camera and returns null when the device has none.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no back camera");
            }
        }
        camera.setPreviewDisplay(holder);
        // Rotates only what is shown for portrait. The frame bytes stay in the camera's landscape
        // orientation.
        camera.setDisplayOrientation(90);
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = choosePreviewSize(parameters.getSupportedPreviewSizes());
        if (size != null) {
            parameters.setPreviewSize(size.width, size.height);
            camera.setParameters(parameters);
        }
        // Read back because choosePreviewSize may return null, in which case the camera's own
        // default size stays in use.
        Camera.Size used = camera.getParameters().getPreviewSize();
        cameraResolution = new Point(used.width, used.height);
    }

    /** The supported size closest to the screen turned to landscape (the camera's orientation). */
    private Camera.Size choosePreviewSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point screen = new Point();
        display.getSize(screen);
        // A portrait screen of 1080x1920 asks for 1920x1080. A 1920x1080 size then scores 0 and
        // 1280x720 scores 640 + 360 = 1000.
        int wantedWidth = Math.max(screen.x, screen.y);
        int wantedHeight = Math.min(screen.x, screen.y);
        Camera.Size best = null;
        long bestDiff = Long.MAX_VALUE;
        for (Camera.Size size : sizes) {
            // The distance is the sum of the width and height gaps. On a tie the earlier size in
            // the list wins.
            long diff = Math.abs(size.width - wantedWidth) + Math.abs(size.height - wantedHeight);
            if (diff < bestDiff) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }

    /** Stops the preview and releases the camera for other apps. */
    public synchronized void closeDriver() {
        if (camera != null) {
            // Stopped before release; stopPreview also drops any pending frame callback.
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** The preview frame size in the camera's landscape orientation (x wider than y). */
    public Point getCameraResolution() {
        return cameraResolution;
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            // Cleared so that a frame request still pending cannot fire after the preview stops.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * Hands the next preview frame to the handler as message what, with arg1 the frame width, arg2
     * its height and obj the NV21 bytes.
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int what) {
        if (camera == null || !previewing) {
            return;
        }
        // One-shot: the caller has to ask again for every frame it wants.
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                // Read when the frame arrives, so a later openDriver's size is used.
                Point resolution = cameraResolution;
                if (handler != null && resolution != null) {
                    handler.obtainMessage(what, resolution.x, resolution.y, data).sendToTarget();
                }
            }
        });
    }

    /**
     * Focuses once and then sends the handler message what after the focus interval, so that the
     * caller can focus again; a camera without autofocus sends nothing.
     */
    public synchronized void requestAutoFocus(final Handler handler, final int what) {
        if (camera == null || !previewing) {
            return;
        }
        try {
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    // Sent whether focusing succeeded or not. The handler must not be null here.
                    handler.sendEmptyMessageDelayed(what, AUTO_FOCUS_INTERVAL_MS);
                }
            });
        } catch (RuntimeException e) {
            // This camera cannot focus by itself: scanning goes on at its fixed focus.
        }
    }
}
