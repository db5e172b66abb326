/*
 * Previews the video file named by the "path" extra in a square TextureView rotated 90 degrees,
 * with a MediaPlayer that loops. The player is created in onCreate, prepared once the surface
 * texture exists, and released in onDestroy. Playback starts only from the play button, and
 * tapping the video pauses it. "Next" returns the path with RESULT_OK, while cancel and back
 * return RESULT_CANCELED.
 */
package com.solrora.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solrora.R;

public class FFmpegPreviewActivity extends Activity implements MediaPlayer.OnCompletionListener, TextureView.SurfaceTextureListener, View.OnClickListener {
    private Button cancelBtn;
    private TextureView surfaceView;
    private MediaPlayer mp;
    private ImageView playBtn;
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ffmpeg_preview);

        cancelBtn = (Button) findViewById(R.id.play_cancel);
        cancelBtn.setOnClickListener(this);
        findViewById(R.id.play_next).setOnClickListener(this);

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);

        surfaceView = (TextureView) findViewById(R.id.preview_video);
        RelativeLayout parentView = (RelativeLayout) findViewById(R.id.preview_video_parent);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) parentView.getLayoutParams();
        // Width and height both take the screen width, so a 1080-pixel-wide screen gives a 1080 by
        // 1080 box.
        lp.width = metric.widthPixels;
        lp.height = metric.widthPixels;
        parentView.setLayoutParams(lp);
        surfaceView.setSurfaceTextureListener(this);
        surfaceView.setOnClickListener(this);
        surfaceView.setRotation(90);
        path = getIntent().getStringExtra("path");

        playBtn = (ImageView) findViewById(R.id.previre_play);
        playBtn.setOnClickListener(this);

        // One player serves the whole activity; every handler below assumes it exists until
        // onDestroy releases it.
        mp = new MediaPlayer();
        mp.setOnCompletionListener(this);
    }

    @Override
    protected void onStop() {
        // Leaving the screen pauses playback and shows the play button again, so the user resumes
        // by hand.
        if (mp.isPlaying()) {
            mp.pause();
            playBtn.setVisibility(View.VISIBLE);
        }
        super.onStop();
    }

    /**
     * Sets up the player but does not start it. reset() returns the player to its idle state, so
     * this can run again with a new surface.
     */
    private void playVideo(Surface surface) {
        try {
            mp.reset();
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mp.setDataSource(path);
            mp.setSurface(surface);
            mp.setLooping(true);
            mp.prepare();
            mp.seekTo(0);
        } catch (Exception e) {
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Preparation waits for this callback because setSurface needs a Surface built from the
        // live SurfaceTexture.
        playVideo(new Surface(surface));
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false tells the TextureView not to release the SurfaceTexture itself.
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_cancel:
                cancelPlayAndFinish();
                break;
            case R.id.play_next:
                Intent intent = new Intent();
                // The caller receives the same path it passed in, under the same "path" key.
                intent.putExtra("path", path);
                setResult(RESULT_OK, intent);
                mp.stop();
                finish();
                break;
            case R.id.preview_video:
                if (mp.isPlaying()) {
                    mp.pause();
                    playBtn.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.previre_play:
                // The isPlaying guard avoids calling start on a player that is already running;
                // the button hides either way.
                if (!mp.isPlaying()) {
                    mp.start();
                }
                playBtn.setVisibility(View.GONE);
                break;
        }
    }

    private void cancelPlayAndFinish() {
        mp.stop();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBackPressed() {
        cancelPlayAndFinish();
    }

    @Override
    protected void onDestroy() {
        // After release the player must not be used, so it happens in the last lifecycle callback.
        mp.release();
        super.onDestroy();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Shows the play button again when the player reports that playback has ended.
        playBtn.setVisibility(View.VISIBLE);
    }
}
