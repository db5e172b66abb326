/*
 * Shows the user's name, condition text and rounded photo, and lets the user replace the photo.
 * Tapping the photo opens a popup that offers the camera or the gallery. Each choice starts an
 * activity through the parent fragment. The resulting image path, either the file the camera wrote
 * or the path resolved from the gallery URI, is passed to CropImageActivity. The cropped path
 * comes back and is stored. The camera file name is kept in instance state so the camera result
 * can still find the file if the fragment is recreated meanwhile.
 */
package com.solrora.activity.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.applibs.widget.cropimage.CropImageActivity;
import com.applibs.widget.cropimage.CropImagePopup;
import com.solrora.R;
import com.solrora.dao.MainMeInfo;
import com.solrora.util.CommonUtils;
import com.solrora.util.DialogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.Date;

public class MainMeUserInfoFragment extends Fragment implements OnClickListener{

	/**
	 * Assigned in onAttach and later cast to Activity for the popup and for the window's decor
	 * view, so the host must be an Activity.
	 */
	private Context context;
	
	// 头像点击后显示的对话框
	private CropImagePopup photoDialog;
	
	
	
	private ImageView userPhotoView;
	private TextView userNameView;
	private TextView symptomView;
	
	private DisplayImageOptions displayOptions;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Images are cached in memory and on disk, with placeholder drawables for empty URIs and
		// failed loads, and corners rounded with a radius of 5.
		displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageForEmptyUri(R.drawable.empty_image)
				.showImageOnFail(R.drawable.fail_image)
				.displayer(new RoundedBitmapDisplayer(5))
				.build();
		// Restores the camera file name when the fragment is recreated while the camera app is
		// open, so the take-photo result still points at the right file.
		if (savedInstanceState != null && savedInstanceState.getString("photoFileName") != null) {
			photoFileName = savedInstanceState.getString("photoFileName");
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photoFileName", photoFileName);
	}
	
	
	@Override
	public void onAttach(Activity activity) {
		// Kept before super so later click and result handlers can reach the host activity.
		context = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View fragmentView = inflater.inflate(R.layout.frg_main_me_userinfo, container, false);
		
		userPhotoView = (ImageView) fragmentView.findViewById(R.id.user_photo_iv);
		userNameView = (TextView)fragmentView.findViewById(R.id.user_name_tv);
		symptomView = (TextView)fragmentView.findViewById(R.id.symptom_tv);
		
		

		return fragmentView;
	}
	
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// The photo view was looked up in onCreateView, so it is non-null by the time the listener
		// is attached here.
		userPhotoView.setOnClickListener(this);
	}



	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.user_photo_iv:
				//点击头像后显示的对话框
				photoDialog = new CropImagePopup((Activity)context, photoMenuListener);
				//设置对话框显示的位置
				View rootView = ((Activity)context).getWindow().getDecorView();
				photoDialog.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			default:
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		
	  //  check is pick request
        if (requestCode == pickRequestCode && resultCode == Activity.RESULT_OK) {
            //有返回数据的时候
        	if (data != null) {
        		Uri uri = data.getData();
        	//	头像地址路径
        		String path;
        		
        		//Uri带有authority时通过ContentResolver查询图片路径
        		if (!CommonUtils.StringUtils.isEmpty(uri.getAuthority())) {
        			//获取取到的图片保存在本地的地址
                    // 设置查询条件
                	String[] projection = {MediaStore.Images.Media.DATA};
                    //获取图片地址的cursor
                    Cursor cursor = context.getContentResolver().query(uri,projection,null, null, null);
                    // A null cursor means the provider could not be queried, so a message is shown
                    // and no crop starts.
                    if (cursor == null) {
                    	//没有查到图片
                    	DialogUtil.showMessage(context, "图片没找到");
                        return ;
                    }
                    // An empty cursor or a missing DATA column means no usable path.
                    if (!cursor.moveToFirst() || cursor.getColumnIndex(MediaStore.MediaColumns.DATA) < 0) {
                    	cursor.close();
                    	DialogUtil.showMessage(context, "图片没找到");
                        return ;
                    }
                    //获取到图片的路径
                    path = cursor.getString(cursor
                            .getColumnIndex(MediaStore.MediaColumns.DATA));
                    cursor.close();
                    
                  //开启照片剪切页面
                    Intent intentCrop = new Intent(context, CropImageActivity.class);
                    //传递照片的路径信息
                    intentCrop.putExtra("path", path);
                  // start crop activity
                    getParentFragment().startActivityForResult(intentCrop, cropRequestCode);
        			
        		}
        		//Uri没有authority时直接使用其中的路径
        		else {
        			// Without an authority the URI's own path, such as that of a file URI, is
        			// handed to the crop screen as is.
        			path = uri.getPath();
        			Intent intentCrop = new Intent(context, CropImageActivity.class);
                    //传递照片的路径信息
                    intentCrop.putExtra("path", path);
                  // start crop activity
                    getParentFragment().startActivityForResult(intentCrop, cropRequestCode);
        		}
        	}
        }
        //check is take photo request
        else if (requestCode == takePhotoRequestCode && resultCode == Activity.RESULT_OK) {
        	//照片的存在位置
        	File photoFile = new File(screenshotDir, photoFileName);
        	
        	// The camera wrote its full image to the file named when it was launched, so the path
        	// is rebuilt from screenshotDir and photoFileName instead of read from the result
        	// intent.
        	Intent intent = new Intent(context, CropImageActivity.class);
        	String path = photoFile.getAbsolutePath();
        	intent.putExtra("path", path);
        	//调用当前fragment的父Fragment的start方法
        	getParentFragment().startActivityForResult(intent, cropRequestCode);
        } 
        //check is cropped request
        else if (requestCode == cropRequestCode && resultCode == Activity.RESULT_OK) {
        	if(data != null) {
				try {
					// getStringExtra returns null when the crop screen sent no path, so
					// croppedPath can end up null.
					croppedPath = data.getStringExtra("path");
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}
        }
	}
	
	
	
	/**
	 * 显示信息
	 * @param info 
	 */
	public void showUserInfo(MainMeInfo info) {
		// Requires onCreateView to have run, because the three views are assigned there.
		userNameView.setText(info.getUserName());
		symptomView.setText(info.getDiseaseName());
		
		// An empty or null photo URL shows empty_image, and a failed load shows fail_image.
		ImageLoader.getInstance().displayImage(info.getUserPhotoUrl(), userPhotoView, displayOptions);
	}
	
	
	
	
	/**********************************************************************************************
	 *   处理用户头像相关的信息
	 * 
	 * 
	 */
	
	/**
	 * 编辑头像提示框的监听器
	 */
	private OnClickListener photoMenuListener=new OnClickListener(){

		@Override
		public void onClick(View v) {
			//隐藏菜单
			photoDialog.dismiss();
			
			switch (v.getId()) {
			//通过拍照来上传头像
			case R.id.btn_take_photo:
				//check sdcard
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    // The camera is offered only while external storage is mounted. Otherwise the
                    // tap silently does nothing.
                    try {
                        //set photo name
                    	photoFileName = "";
                    	// The name is the current time in milliseconds plus ".jpg", giving a new
                    	// file for each capture.
                    	photoFileName = new Date().getTime()+".jpg";
                        // check screenshots dir, if not exist, create it.
                        File screenshotDirectory = screenshotDir;
                        // mkdirs creates every missing level of My_head/images/screenshots.
                        if (!screenshotDirectory.exists()) {
                        	screenshotDirectory.mkdirs();
                        }
                        // set up intent, use system camera
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // set up intent data
                        Uri uri = Uri.fromFile(new File(screenshotDirectory,
                        		photoFileName));
                        intent.putExtra(MediaStore.Images.Media.ORIENTATION, 0);
                        // EXTRA_OUTPUT makes the camera save the full image to this file, which
                        // the take-photo result branch later rebuilds.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        //调用Fragment的父Fragment的startActivityForResult方法
                        getParentFragment().startActivityForResult(intent, takePhotoRequestCode);
                    } catch (ActivityNotFoundException e) {
                        // With no camera app installed the request is dropped without any message.
                        return ;
                    }
                } else {
                    return ;
                }
                break;
                
			//通过选择相册中图片来上传头像
			case R.id.btn_pick_photo:
				Intent intent = new Intent();  
                intent.setAction(Intent.ACTION_PICK);  
                // 打开图片  
                intent.setType("image/*"); 
                // Started through the parent fragment, like the camera and crop requests, with
                // pickRequestCode to mark the result as a gallery pick.
                getParentFragment().startActivityForResult(intent, pickRequestCode);
				break;
			
			//默认不做任何处理
			default:
				break;
			}
			
		}
	};
	
	
	
	 /*************************************************************************/  
    //请求的code
    private final int pickRequestCode = 5;
    /**
     * The three codes must stay distinct, because onActivityResult tells the pick, camera and crop
     * results apart only by them.
     */
    private final int takePhotoRequestCode = 6;
    private final int cropRequestCode = 7;
    
    /**
     * 和照片存储有关的变量，包括照片的路径
     */
    //相片的存储路径
    public final String headDirName = "My_head";
    /**
     * Resolved once when the fragment is constructed, so screenshotDir is the external storage
     * directory followed by My_head/images/screenshots.
     */
    public final File storageDir = Environment.getExternalStorageDirectory();
    public final File headDir = new File(storageDir,headDirName);
    public final File screenshotDir = new File(headDir,"images/screenshots");
    
    //已经完成裁剪的保存图片
    private String croppedPath;
	
    //照片的名字
    private String photoFileName = "";
	
}
