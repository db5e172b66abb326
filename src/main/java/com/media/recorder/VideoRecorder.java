/*
 * Records camera video with microphone audio into MP4 files named by the current millisecond time,
 * using one MediaRecorder for the object's whole life. startRecording stops the preview, unlocks
 * the camera and configures the recorder in the order MediaRecorder needs (sources, format,
 * encoders, size, output, prepare, start). stopRecording stops and resets the recorder, reconnects
 * the camera and resumes preview. The recording flag links the two, so restart only cycles while a
 * recording is running.
 */
package com.media.recorder;

import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;

public class VideoRecorder {

    private Camera camera;
    public MediaRecorder recorder = new MediaRecorder();
    private Context context;
    private boolean recording;
    String fileName;
    private File outputFile;
    private String dirPath;
    private SurfaceHolder surfaceHolder;
    /**
     * In milliseconds, so each file is capped at 60 seconds.
     */
    private final int maxDuration = 60000;
    private final long bitRate = 5000000L;
    private final int frameRate = 20;
    /**
     * Defaults used when the constructor receives zero for a dimension.
     */
    private int width = 480;
    private int height = 320;
    private String lastFilePath = null;

    public String getLastFilePath() {
        return lastFilePath;
    }

    public void setLastFilePath(String path) {
        this.lastFilePath = path;
    }

    public VideoRecorder(boolean recording, Camera camera, Context context, String path, SurfaceHolder surfaceHolder, int width, int height) {
        this.recording = recording;
        this.camera = camera;
        this.context = context;
        this.dirPath = path;
        this.surfaceHolder = surfaceHolder;
        // A zero keeps the default per dimension, e.g. width 0 and height 720 gives 480x720.
        if (width != 0)
            this.width = width;
        if (height != 0)
            this.height = height;
        Log.i("size", "w" + this.width + "h" + this.height);
    }

    // Stops the current recording and starts a new one, only while recording.
    public void restart() {
        if (recording) {
            stopRecording();
            startRecording();
        }
    }

    public void setCamera(Camera c) {
        this.camera = c;
        recorder.setCamera(c);
    }


    public File getOutputFile() {
        return outputFile;
    }


    public boolean startRecording() {
        boolean r = true;

        // The camera must be unlocked before setCamera so MediaRecorder can take it over.
        camera.stopPreview();
        try {
            camera.unlock();
            CamcorderProfile mediaProfile = CamcorderProfile
                    .get(CamcorderProfile.QUALITY_HIGH);
            recorder.setCamera(camera);
            // Sources must be set before setOutputFormat, and encoders and size after it, or
            // MediaRecorder throws for a wrong state.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            String c = "Current container format: ";
            fileName = ".mp4";
            c += "MP4" + "\n";
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);


            c += "Current encoding format: ";
            c += "H264" + "\n";
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setVideoSize(width, height);
            recorder.setVideoFrameRate(frameRate);
            recorder.setVideoEncodingBitRate((int) bitRate);

            // dirPath is joined directly, so it needs a trailing separator, e.g. "/v/" and 12345
            // give "/v/12345.mp4".
            fileName = dirPath + String.valueOf(System.currentTimeMillis())
                    + fileName;
            outputFile = new File(fileName);
            recorder.setOutputFile(outputFile.getPath());
            setLastFilePath(outputFile.getPath());
            recorder.setPreviewDisplay(surfaceHolder.getSurface());
            recorder.setMaxDuration(maxDuration);
            // An IOException from prepare goes to the catch below; a failing start is only logged,
            // and recording is still set true.
            recorder.prepare();
            try {
                recorder.start();
            } catch (Exception e) {
                Log.e("\ufffd\ufffd\ufffd\ufffd", e.toString() + "---" + e.getMessage());
            }
            recording = true;
        } catch (IOException e) {
            e.printStackTrace();
            // Reset returns the recorder to its initial state, and the camera is locked back and
            // previewed, so the method returns false.
            recorder.reset();
            camera.lock();
            camera.startPreview();
            r = false;
        }
        return r;
    }

    public void stopRecording() {
        if (recorder != null) {
            try {
                recorder.stop();
                // Reset runs on both paths so the next startRecording starts from the initial
                // state.
                recorder.reset();
            } catch (Exception e) {
                Log.e("\ufffd\ufffd\ufffd\ufffd", e.toString() + "---" + e.getMessage());
                recorder.reset();
            }
        }
        try {
            // Reconnect takes the camera back after MediaRecorder used it; a failure is only
            // printed and preview still restarts.
            camera.reconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
        recording = false;
        camera.startPreview();
    }
}
