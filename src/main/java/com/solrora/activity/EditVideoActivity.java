/*
 * Uploads a recorded video with a cover image and a description of up to 200 characters. initData
 * loads a preview from the given file path, rotates it, formats the file size and writes the cover
 * image file; initViews shows these and wires the submit button. After an upload result with code
 * 0, the screen closes at once. When a task id was passed, it first commits the returned URL to
 * that task and closes only once the commit succeeds.
 */
package com.solrora.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrora.R;
import com.solrora.mode.RequestSuccessModel;
import com.solrora.mode.UpLoadVideoModel;
import com.solrora.request.CommitTaskRequest;
import com.solrora.request.VideoUploadRequest;
import com.solrora.util.DialogUtil;
import com.solrora.util.CacheCleaner;
import com.solrora.util.BitmapLoader;
import com.solrora.util.ImageCompressor;
import com.solrora.util.ImageFileUtils;
import com.solrora.widget.HeaderView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 功能描述: 视频上传
 */
public class EditVideoActivity extends BaseActivity {
    private HeaderView headerView;
    private EditText contentEdit,leftCountEdit;
    private ImageView previewImage;
    private TextView videoSizeText;
    private Bitmap previewBitmap;
    private String fileSize;
    private String filePath;
    private Button submitButton;
    private Context context;
    /**
     * Task detail id from the "taskId" extra; the default 0 means a standalone upload with no task
     * commit.
     */
    private long taskId;
    private String startDate;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_editvideo;
    }

    @Override
    protected void initData() {
        context=this;
        EventBus.getDefault().register(this);
        Intent intent=getIntent();
        // initViews reads the bitmap and size set here, so this must run first.
        filePath=intent.getStringExtra("filPath");
        taskId=intent.getLongExtra("taskId",0L);
        startDate=intent.getStringExtra("stratDate");
        previewBitmap = BitmapLoader.loadBitmap(filePath);
        if (previewBitmap != null) {
            // The preview is turned upright, compressed and written to imageFile; if the bitmap fails to load,
            // imageFile stays null and submit only shows an alert.
            previewBitmap = ImageCompressor.rotateBitmap(previewBitmap, 90.0F);
            fileSize = CacheCleaner.formatSize(new File(filePath).length());
            imageFile = ImageFileUtils.saveBitmapToFile(previewBitmap);
        }

    }
    /**
     * Sends the uploaded video URL as the result of task taskId with startDate; the
     * RequestSuccessModel handler closes the screen when it reports code 0.
     */
    public void submitResult(String url){
        HashMap<String, Object> map = new HashMap<String, Object>();

        map.put("taskdetailid",taskId);
        map.put("startDate",startDate);
        map.put("result",url);
        new CommitTaskRequest(context, map).execute();
    }

    @Override
    protected void initViews() {
        submitButton=(Button)findViewById(R.id.submit_btn);
        contentEdit=(EditText)findViewById(R.id.content_et);
        previewImage=(ImageView)findViewById(R.id.iv_video);
        videoSizeText = (TextView) findViewById(R.id.tv_video);
        headerView=(HeaderView)findViewById(R.id.headerView);
        leftCountEdit = (EditText) findViewById(R.id.left_count_et);

        headerView.setTitle("上传视频");

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a cover file nothing is uploaded.
                if (imageFile == null) {
                    DialogUtil.showMessage(EditVideoActivity.this, R.string.upload_empty_alert);
                } else {
                    HashMap<String, Object> params = new HashMap<>();
                    // The video name is the current time to the minute, formatted with the
                    // device's default locale.
                    params.put("videoname", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis())));
                    params.put("videodes", contentEdit.getText().toString());
                    params.put("imagefile", imageFile);

                    new VideoUploadRequest(context,filePath, params).upload();

        }
            }
        });
        if (previewBitmap != null) {
            previewImage.setImageBitmap(previewBitmap);
        }

        // fileSize is null when the preview bitmap could not be loaded, so "0kb" is shown.
        if (fileSize != null) {
            videoSizeText.setText(fileSize);
        } else {
            videoSizeText.setText("0kb");
        }
        //添加EditText的字数限制功能
        contentEdit.addTextChangedListener(new TextLengthLimitWatcher(200, contentEdit));
    }

    /**
     * Only code 0 is acted on; other codes leave the screen open with no feedback here.
     */
    public void onEventMainThread(RequestSuccessModel model) {
        if(model.code==0) {
            Toast.makeText(this, "任务完成", Toast.LENGTH_SHORT).show();
            finish();
        }
    }
    /**
     * After a successful upload, a nonzero task id leads to the commit step; without one the
     * screen closes at once.
     */
    public void onEventMainThread(UpLoadVideoModel upLoadModel) {
       if(upLoadModel.code==0){
           if(taskId!=0){
               submitResult(upLoadModel.upLoadVideo.getUrl());
           }else {
               Toast.makeText(this, "上传成功", Toast.LENGTH_SHORT).show();
               finish();
           }
       }
    }

    /**
     * Cover image sent as the "imagefile" upload parameter; null until initData saves it.
     */
    private File imageFile;
    /**
     * 功能描述: 限制EditText的字数
     */
    class TextLengthLimitWatcher implements TextWatcher {

        private int maxLength = 0;
        private EditText editText = null;

        public TextLengthLimitWatcher(int maxLength, EditText editText) {
            this.maxLength = maxLength;
            this.editText = editText;

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * Truncates anything past maxLength and keeps the cursor where it was, clamped to the new
         * end; pasting up to 205 characters with the cursor at the end cuts the text to 200 and
         * leaves the cursor at 200.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //当前EditText输入框的字符串对象
            Editable editable = editText.getText();
            //当前输入字符串长度
            int len = editable.length();
            //大于设定的length限制字符
            if (len > maxLength) {
                //当前光标位置
                int selEndIndex = Selection.getSelectionEnd(editable);
                //截取设定的限制字符串
                // setText calls this watcher again; the text then fits, so only the remaining
                // count is refreshed.
                editText.setText(editable.toString().substring(0, maxLength));
                editable = editText.getText();

                //新字符串的总长
                int newLen = editable.length();
                //旧光标位置超过字符串长度
                if (selEndIndex > newLen) {
                    selEndIndex = editable.length();
                }
                //设置新光标所在的位置
                Selection.setSelection(editable, selEndIndex);
            }
            // The remaining count is refreshed on every change; 150 characters show "50字", and it
            // is 0 right after a truncation.
            int leftLength=maxLength-editable.length();
            leftCountEdit.setText(leftLength+"字");
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    }

    @Override
    protected void bindListeners() {
        headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }

        });
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in initData so no upload or commit result reaches a
        // destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }

    public HeaderView getHeaderView() {
        return headerView;
    }
}
