/*
 * Records a video with the system camera app and hands its file path to EditVideoActivity. The
 * button launches ACTION_VIDEO_CAPTURE with quality 1 and a 60-second limit. On RESULT_OK, the
 * returned content URI is queried for its MediaStore DATA column. The path in the first row is
 * then passed on as the "filPath" extra while a status text and progress bar are shown. Cancelled
 * and other result codes only show a toast. uploadVideo sends a file's raw bytes as a POST body to
 * a fixed HTTP endpoint.
 */
package com.solrora.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.applibs.widget.numberprogressbar.NumberProgressBar;
import com.solrora.R;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CameraActivity extends Activity {
	private TextView statusText;
	private Button cameraButton;
	private ProgressBar progressBar;
	private NumberProgressBar uploadProgress;
	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carmera);
		context = this;
		statusText = (TextView) findViewById(R.id.text);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		uploadProgress = (NumberProgressBar) findViewById(R.id.progressBar2);
		cameraButton = (Button) findViewById(R.id.camerabutton);
		cameraButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// create new Intent
				Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
				// 设置拍摄质量
				intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
				// 设置文件录制的时间长短
				intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 60);
				// 设置来源
				intent.putExtra("android.intent.extra.album", 10);

				// onActivityResult does not check request code 1; every result goes through the
				// same handling.
				startActivityForResult(intent, 1);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("test", "onActivityResult() requestCode:" + requestCode + ",resultCode:" + resultCode + ",data:" + data);
		if (resultCode == RESULT_OK) {
			if (data != null) {
				Uri videoUri = data.getData();
				if (videoUri != null) {
					Toast.makeText(this, "Video saved to:\n" + data.getData(), Toast.LENGTH_LONG).show();
					// Only the DATA column is requested, so getString(0) below reads the file
					// path.
					Cursor cursor = getContentResolver().query(videoUri, new String[] { MediaStore.Video.Media.DATA }, null, null, null);
					// A null cursor or an empty result means the status stays unchanged and no
					// edit screen is started.
					if (cursor != null && cursor.moveToFirst()) {
						statusText.setText("\ufffd\u03f4\ufffd\ufffd\ufffd\ufffd\ufffd\u0234\ufffd......");
						progressBar.setVisibility(View.VISIBLE);
						String fileName = cursor.getString(0);
						Log.d("test", fileName);
						Intent editIntent = new Intent();

						// The key "filPath" is kept as spelled. Any screen reading this extra must
						// use the same key.
						editIntent.putExtra("filPath", fileName);
						editIntent.setClass(context, EditVideoActivity.class);
						startActivity(editIntent);
					}
				}
			}
		} else if (resultCode == RESULT_CANCELED) {
			Toast.makeText(this, "\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\ufffd\u01b5\u00bc\ufffd\ufffd", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this,
					"\ufffd\ufffd\u01b5\u00bc\ufffd\ufffd\u02a7\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u00bc\ufffd\ufffd",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Posts the raw file bytes in 1024-byte chunks and reads the reply into response, which is then
	 * discarded. Any exception is only printed.
	 */
	public void uploadVideo(String fileName) {
		try {
			// 实例化URL
			URL url = new URL("http://203.0.113.10:8080/test1/servlet/Videoservlet");
			// 实例化连接实例
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// 设置允许输入流
			conn.setDoInput(true);
			// 设置允许输出流
			conn.setDoOutput(true);
			// 设置不用网络缓存
			conn.setUseCaches(false);
			// 设置传送方式
			conn.setRequestMethod("POST");
			// No content type or multipart framing is set, so the request body is the file bytes
			// alone.
			DataOutputStream outputStream = new DataOutputStream(conn.getOutputStream());
			File video = new File(fileName);

			FileInputStream videoFis = new FileInputStream(video);
			int length = 0;
			byte[] buffer = new byte[1024];
			// read returns -1 at end of file. Each pass writes only the count actually read, so
			// the last partial chunk is not padded.
			while ((length = videoFis.read(buffer)) != -1) {

				outputStream.write(buffer, 0, length);// 将内容放到conn中
			}
			videoFis.close();
			outputStream.flush();
			// Asking for the input stream sends the request and waits for the reply. Each byte is
			// then cast to a char, so only single-byte characters come through unchanged.
			InputStream is = conn.getInputStream();
			int ch;
			StringBuffer response = new StringBuffer();
			while ((ch = is.read()) != -1) {
				response.append((char) ch);
			}
			outputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
