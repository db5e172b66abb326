/*
 * Creates an online consultation for the doctor named by the "doctorid" extra, made of typed text
 * and optional pictures. The add button opens a multi-image picker, and its result rebuilds an
 * ImagePickerGrid over imageContainer. The pay button checks that the text is at least 20
 * characters long, then sends the text and the grid's image paths through CreateOnlineAskRequest.
 * The outcome comes back as a CreateOnlineAskModel event over EventBus. On success the payment
 * screen opens; on failure a message is shown. The activity registers with EventBus in initViews
 * and unregisters in onDestroy.
 */
package com.solrora.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.applibs.widget.FlowLayout;
import com.solrora.R;
import com.solrora.activity.home.ImagePickerGrid;
import com.solrora.mode.CreateOnlineAskModel;
import com.solrora.request.CreateOnlineAskRequest;
import com.solrora.util.DialogUtil;
import com.solrora.view.TextLimitWatcher;
import com.solrora.widget.HeaderView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CreatOnlineConsultActivity extends BaseActivity {
    private static final int REQUEST_SELECT_IMAGE = 0x10;
    private static final int REQUEST_PREVIEW_IMAGE = 12;
    private static final int REQUEST_PAY = 0x110;

    private HeaderView header;
    private EditText contentEdit;
    private TextView leftCountText;
    private FlowLayout imageContainer;
    private ImageView addImageButton;

    private ImagePickerGrid imageSelectorHelper;

    private String doctorId;
    private CreateOnlineAskRequest askRequest;

    /**
     * Holds the current picks; it is passed back to the picker as its preselected list and
     * replaced whenever the picker or the preview returns.
     */
    private List<String> imagePaths = new ArrayList<>();


    @Override
    protected int getLayoutId() {
        return R.layout.activity_createonlineask;
    }

    @Override
    protected void initViews() {
        //注册事件
        EventBus.getDefault().register(this);

        //获取页面参数
        doctorId = getIntent().getStringExtra("doctorid");

        header = (HeaderView) findViewById(R.id.hv_onlineConsult);
        contentEdit = (EditText)findViewById(R.id.et_content);
        leftCountText = (TextView)findViewById(R.id.tv_leftCount);
        // The watcher gets the 400 limit together with the edit field and the counter view it
        // updates.
        contentEdit.addTextChangedListener(new TextLimitWatcher(400,contentEdit,leftCountText));
        imageContainer = (FlowLayout)findViewById(R.id.fl_container);
        addImageButton = (ImageView)findViewById(R.id.add_iv);
    }

    @Override
    protected void bindListeners() {
        header.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }
        });

        //去支付
        findViewById(R.id.btn_pay).setOnClickListener(this);
        //点击添加图片
        findViewById(R.id.add_iv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.add_iv:
                //使用多选图片控件
                Intent intent = new Intent(this,MultiImageSelectorActivity.class);
                intent.putExtra("show_camera",true);
                // Up to 9 pictures in multi-select mode, with a camera entry, starting from the
                // pictures already chosen.
                intent.putExtra("max_select_count",9);
                intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_MULTI);
                intent.putExtra("default_list", (ArrayList<String>) imagePaths);
                startActivityForResult(intent, REQUEST_SELECT_IMAGE);
                break;
            case R.id.btn_pay:
                //检验内容长度
                int contentLength = contentEdit.getText().length();
                // Text shorter than 20 characters shows the alert and stops here, so no request is
                // sent.
                if(contentLength<20){
                    DialogUtil.showMessage(this,R.string.online_ask_content_less_alert);
                    return ;
                }
                //提交所有内容到服务器端
                submitOnlineAsk();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode ==REQUEST_SELECT_IMAGE){
            if (resultCode == RESULT_OK){
                //处理相册返回数据
                  imagePaths = data.getStringArrayListExtra("select_result");
                  imageSelectorHelper = new ImagePickerGrid(CreatOnlineConsultActivity.this,imageContainer,imagePaths,7) {
                      // Tapping a picture at this position opens CirclePublishPhotoActivity with
                      // the position as a string and the current paths, using request code 34.
                      @Override
                      public void removeImageAt(int position) {
                          //跳转到图片查看器
                          Intent intent = new Intent(CreatOnlineConsultActivity.this,CirclePublishPhotoActivity.class);
                          intent.putExtra("position", ""+position);
                          intent.putStringArrayListExtra("paths",(ArrayList)imagePaths);
                          startActivityForResult(intent, 34);
                      }
                  };
                  imageSelectorHelper.refreshGridHiddenOverflow();
            }
        }else if(requestCode == REQUEST_PAY){
            // A result code of 1 from the payment screen closes this screen too.
            if(resultCode == 1){
                //关闭当前页面
                  finish();
            }
        }

        //处理图片预览返回
        if(resultCode ==REQUEST_PREVIEW_IMAGE ){
            imagePaths = data.getStringArrayListExtra("paths");
            imageSelectorHelper = new ImagePickerGrid(CreatOnlineConsultActivity.this,imageContainer,imagePaths,1) {
                @Override
                public void removeImageAt(int position) {
                    //跳转到图片查看器
                    Intent intent = new Intent(CreatOnlineConsultActivity.this,CirclePublishPhotoActivity.class);
                    intent.putExtra("position", ""+position);
                    intent.putStringArrayListExtra("paths",(ArrayList)imagePaths);
                    startActivityForResult(intent, 34);
                }
            };
            imageSelectorHelper.refreshGridHiddenOverflow();

        }
    }

    //提交网络请求  新建在线问诊
    private void submitOnlineAsk(){
        HashMap<String ,Object> params = new HashMap<>();
        params.put("doctorid",doctorId);
        params.put("askcontent",contentEdit.getText().toString());

        //异步提交
        askRequest = new CreateOnlineAskRequest(this,params,imageSelectorHelper!=null?imageSelectorHelper.getImagePaths():new ArrayList<String>());
        askRequest.submitContent();
    }


    /**
     * EventBus delivers this on the main thread, so the dialogs and the activity launch below run
     * on the UI thread.
     */
    public void onEventMainThread(CreateOnlineAskModel model){
        if(model.isSuccess){
            //去支付 关闭当前页面
            Intent intent = new Intent(this,OnlineAskPayActivity.class);
            intent.putExtra("onLineid",model.getOnlineaskid());
            // The price comes from this screen's own launch intent and falls back to 0 when that
            // extra is missing.
            intent.putExtra("price",getIntent().getDoubleExtra("price",0));
            //医生的名字
            intent.putExtra("doctorName",getIntent().getStringExtra("doctorName"));
            startActivityForResult(intent,REQUEST_PAY);
            finish();
        } else{
            // The server message is preferred, with the generic error string used when it is empty
            // or null.
            if (!TextUtils.isEmpty(model.msg)) {
                DialogUtil.showMessage(CreatOnlineConsultActivity.this, model.msg);
            }else {
                DialogUtil.showMessage(CreatOnlineConsultActivity.this, R.string.error);
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The request is non-null only once a submit has been made.
        if(askRequest!=null){
            askRequest.onFinish();
        }

    }
}
