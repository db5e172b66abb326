/*
 * Welcome screen that shows a looping, auto-scrolling banner of five bundled images above the
 * login and RegistActivity buttons. initViews finds the views, settles firstRun from the stored
 * user id and then calls setupBanner, which connects the inner WelcomePagerAdapter to the pager.
 * The login button starts LoginActivity for a result, and any non-cancelled result closes this
 * screen. Both update dialogs download an APK with HttpUtils into external storage, show progress
 * in the shared progressDialog field and pass the file to the system viewer, falling back to the
 * login screen on failure. onDestroy recycles the decoded banner bitmaps.
 */
package com.solrora.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.applibs.adapter.RecyclingPagerAdapter;
import com.applibs.util.ListUtils;
import com.applibs.widget.AutoScrollViewPager;
import com.applibs.widget.viewpagerindicator.CirclePageIndicator;
import com.solrora.FeeDoctorApplication;
import com.solrora.R;
import com.solrora.auth.UserSession;
import com.solrora.request.VersionCheckRequest;
import com.solrora.util.CommonUtils;
import com.solrora.util.ImageCompressor;
import com.solrora.util.MainMePreference;
import com.solrora.util.PreferenceStore;
import com.solrora.widget.calendar.StringUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChooseLoginActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = ChooseLoginActivity.class.getSimpleName();
    
    /** 是否显示logo的标识 */
    public static String KEY_SHOW_LOGO = "showLogo";
    /** 登录方式选择布局 */
    private RelativeLayout loginTypeLayout;
    /** 登陆按钮 */
    private Button loginButton;
    /** 注册按钮 */
    private Button registButton;
    
    /**
     * Filled by buildBannerIds, which replaces this list with a fresh copy of bannerResIds on
     * every call.
     */
    private ArrayList<Integer> bannerImageIds;
    /** 是否是第一次运行 */
    private boolean firstRun = true;
    /** 自动滚动图片的ViewPager */
    private AutoScrollViewPager bannerPager;
    /** 导航指示器 */
    private CirclePageIndicator pageIndicator;
    /** banner适配器 */
    private WelcomePagerAdapter pagerAdapter;
    /** banner图片资源， */
    private int[] bannerResIds = { R.drawable.welcome_1,
            R.drawable.welcome_2, R.drawable.welcome_3,
            R.drawable.welcome_4, R.drawable.welcome_5 };

    private PreferenceStore preferenceHelper;
    private MainMePreference mePreferences;

    /** 自动轮播时间，默认为 3000ms */
    private long autoScrollInterval = 3000;
    
    /**
     * Request code passed to startActivityForResult in openLoginActivity and matched again in
     * onActivityResult.
     */
    private int loginRequestCode = 1;
    private int exitRequestCode = 1;

    private String versionName;
    private int versionCode;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {

        loginTypeLayout = (RelativeLayout)findViewById(R.id.rl_chooseLoginType);
        loginButton = (Button)findViewById(R.id.btn_login);
        registButton = (Button)findViewById(R.id.btn_regist);
        bannerPager = (AutoScrollViewPager) findViewById(R.id.welcome_pager);
        
        // 如果是第一次运行，除非用户登录了，不然都是第一次运行
        if (firstRun) {
            // firstRun stays true only while UserSession holds no user id; once an id is stored it
            // becomes false, and nothing here sets it back to true.
            firstRun = StringUtils.isEmpty(UserSession.getUserId());
        }

        // setupBanner uses loginTypeLayout and bannerPager, so it must run after the lookups
        // above.
        setupBanner();
    }


    /**
     * 设置banner的布局及其配置
     */
    private void setupBanner() {
        // 导航页出现
        loginTypeLayout.setVisibility(View.VISIBLE);
        // 设置滑动时长的系数
        bannerPager.setSwipeScrollDurationFactor(1.0);
        // 设置循环播放间隔时间
        bannerPager.setInterval(autoScrollInterval);

        // 设置导航的数量
        pagerAdapter = new WelcomePagerAdapter(this,
                buildBannerIds());

        // With looping on, getCount returns Integer.MAX_VALUE, so the check below always starts
        // auto-scroll. Starting near the middle lets the user swipe both ways: Integer.MAX_VALUE /
        // 2 is 1073741823, which leaves 3 modulo five images, so the pager starts at 1073741820, a
        // multiple of 5 that maps to the first image.
        pagerAdapter.setLooping(true);
        // 给自动轮播图片的View设置适配器
        bannerPager.setAdapter(pagerAdapter);
        // 设置当前的显示条目，以便出现循环的假象
        bannerPager.setCurrentItem(Integer.MAX_VALUE / 2
                - (Integer.MAX_VALUE / 2) % ListUtils.getSize(buildBannerIds()));
        // 如果数量大于1
        if (pagerAdapter.getCount() > 1) {
            // 开启自动轮播
            bannerPager.startAutoScroll();
        } else {
            // 关闭自动轮播
            bannerPager.stopAutoScroll();
        }
    }

    /**
     * 构建banner资源数据集合
     *
     * @return 返回一个存储banner的资源id的ArrayList
     */
    private ArrayList<Integer> buildBannerIds() {
		
		// A new list is made on each call; setupBanner calls this twice, once for the adapter and
		// once for the size, so the field ends up holding the second list while the adapter keeps
		// the first.
		bannerImageIds = new ArrayList<Integer>();
		
		for (int i = 0; i < bannerResIds.length; i++) {
			bannerImageIds.add(bannerResIds[i]);
		}
	
		return bannerImageIds;
	}

    @Override
    protected void bindListeners() {
        // Runs the base binding first, then routes both buttons to onClick.
        super.bindListeners();
        loginButton.setOnClickListener(this);
        registButton.setOnClickListener(this);
    }

    private String getAppVersionName() throws Exception {
        // The throws clause covers the checked NameNotFoundException from getPackageInfo.
        return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
    }

    /**
     * Same lookup as getAppVersionName, reading versionCode instead.
     */
    private int getAppVersionCode() throws Exception {
        return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
    }

    /**
     * 打开登录页面
     */
    private void openLoginActivity() {
        Intent loginIntent = new Intent(ChooseLoginActivity.this,
                LoginActivity.class);
        // Started for a result so that onActivityResult can close this screen once login returns
        // anything other than RESULT_CANCELED.
        startActivityForResult(loginIntent, loginRequestCode);
    }
    
    private void checkVersion() {
    	// Sends the current app version as the appVersion parameter; the request is kept in a
    	// field so that onDestroy can reach it.
    	HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("appVersion", CommonUtils.AppInfoUtil.getAppVersion(ChooseLoginActivity.this));
		versionCheckRequest = new VersionCheckRequest(this, map);
		versionCheckRequest.execute();
	}
    
    /**
     * Update dialog with two choices: ok downloads and opens the new APK, and cancel goes straight
     * to the login screen.
     */
    protected void showUpdateDialog() {

		final AlertDialog updateDialog = new AlertDialog.Builder(ChooseLoginActivity.this).create();
		// show runs before setContentView because AlertDialog installs its own content when it is
		// first shown, which would replace an earlier custom layout.
		updateDialog.show();
		// Not cancelable, so outside touches and the back key do not dismiss it and the user must
		// pick a button.
		updateDialog.setCancelable(false);
		Window window = updateDialog.getWindow();
		// 设置窗口的内容页面
		window.setContentView(R.layout.dialog_update);
		Button ok = (Button) window.findViewById(R.id.ok_btn);
		Button cancel = (Button) window.findViewById(R.id.cancel_btn);

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 关闭提示框
				updateDialog.dismiss();
				// 创建ProgressDialog对象
				progressDialog = new ProgressDialog(ChooseLoginActivity.this);
				// The progress dialog cannot be cancelled, so it closes only in onSuccess or
				// onFailure.
				progressDialog.setCancelable(false);
				// 设置进度条的形式为水平进度条
				progressDialog
						.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	            // 屏蔽返回键
				progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						// Consumes the back key press while the progress dialog is showing, so the
						// user cannot leave the download screen with back.
						if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN 
								&& progressDialog != null && progressDialog.isShowing()){
							return true;
						}
						return false;
					}
				});
				
				progressDialog.show();
				
			
		        //获取外部储存卡SD状态
				File externalStorageDirectory =   Environment.getExternalStorageDirectory();
				// The APK is written under a fixed file name at the root of external storage.
				final File file = new File(externalStorageDirectory, "feedoctor.apk");
		        // Downloads only when external storage is mounted; otherwise the user sees a toast
		        // and is sent to the login screen.
		        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
		        	HttpUtils http = new HttpUtils();
					// HttpUtils writes to the absolute path and reports progress, success and
					// failure through the callback below.
					http.download(updateUrl,
							file.getAbsolutePath(), new RequestCallBack<File>() {

								
								@Override
								public void onLoading(long total, long current,
										boolean isUploading) {
									// Progress is shown as a percentage: with total 2048 and
									// current 512, setProgress gets 512*100/2048 = 25. The
									// multiply is done in long before the cast, so large byte
									// counts do not overflow int.
									progressDialog.setMax(100);
									progressDialog.setProgress((int)(current*100/total));
									super.onLoading(total, current, isUploading);
								}
								
								@Override
								public void onSuccess(ResponseInfo<File> responseInfo) {
									Toast.makeText(ChooseLoginActivity.this, "\u4e0b\u8f7d\u6210\u529f", Toast.LENGTH_SHORT).show();
									progressDialog.dismiss();
									// Passes the downloaded file to the system with the APK MIME
									// type so it can be installed; this path does not open the
									// login screen.
									Intent intent = new Intent();
									intent.setAction(Intent.ACTION_VIEW);
									intent.addCategory(Intent.CATEGORY_DEFAULT);
									// 下载完成点击打开
									intent.setDataAndType(Uri.fromFile(responseInfo.result),
											"application/vnd.android.package-archive");
									startActivity(intent);
								}

										@Override
								public void onFailure(HttpException error, String msg) {
									// On failure the user moves on to login instead of being left
									// on this screen.
									Toast.makeText(ChooseLoginActivity.this, "\u4e0b\u8f7d\u5931\u8d25", Toast.LENGTH_SHORT).show();
									openLoginActivity();
									progressDialog.dismiss();
								}

							});
		        }else{
		        	Toast.makeText(ChooseLoginActivity.this, "\u66f4\u65b0\u5931\u8d25\uff0c\u65e0\u6cd5\u83b7\u53d6sdcard", Toast.LENGTH_SHORT).show();
		        	openLoginActivity();
		        }
				
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 关闭提示框
				updateDialog.dismiss();
				// Declining the update also continues to the login screen.
				openLoginActivity();
			}
		});
	}
    
    /**
     * Kept as a field so the back-key listener in showMustUpdateDialog can check and dismiss it.
     */
    private AlertDialog mustUpdateDialog;
    
    /**
     * Forced-update dialog: it has only a confirm button, and the back key closes both the dialog
     * and this activity instead of going to login.
     */
    protected void showMustUpdateDialog() {
		
		mustUpdateDialog = new AlertDialog.Builder(ChooseLoginActivity.this).create();
		mustUpdateDialog.show();
		mustUpdateDialog.setCancelable(false);
		Window window = mustUpdateDialog.getWindow();
		// 设置窗口的内容页面
		
		window.setContentView(R.layout.dialog_must_update);
		
		// Confirm runs the same download-and-install flow as the ok button in showUpdateDialog,
		// including the fallback to login on failure or when storage is missing.
		final Button ok = (Button)window.findViewById(R.id.confirm_btn);
		
		
		
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				mustUpdateDialog.dismiss();
				// 创建ProgressDialog对象
				progressDialog = new ProgressDialog(ChooseLoginActivity.this);
				progressDialog.setCancelable(false);
				
				// 设置进度条的形式为水平进度条
				progressDialog
						.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	            // 屏蔽返回键
				progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN 
								&& progressDialog != null && progressDialog.isShowing()){
							return true;
						}
						return false;
					}
				});
				
				progressDialog.show();
				
			
		        //获取外部储存卡SD状态
				File externalStorageDirectory =   Environment.getExternalStorageDirectory();
				final File file = new File(externalStorageDirectory, "feedoctor.apk");
		        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
		        	HttpUtils http = new HttpUtils();
					http.download(updateUrl,
							file.getAbsolutePath(), new RequestCallBack<File>() {

								
								@Override
								public void onLoading(long total, long current,
										boolean isUploading) {
									progressDialog.setMax(100);
									progressDialog.setProgress((int)(current*100/total));
									super.onLoading(total, current, isUploading);
								}
								
								@Override
								public void onSuccess(ResponseInfo<File> responseInfo) {
									Toast.makeText(ChooseLoginActivity.this, "\u4e0b\u8f7d\u6210\u529f", Toast.LENGTH_SHORT).show();
									progressDialog.dismiss();
									Intent intent = new Intent();
									intent.setAction(Intent.ACTION_VIEW);
									intent.addCategory(Intent.CATEGORY_DEFAULT);
									// 下载完成点击打开
									intent.setDataAndType(Uri.fromFile(responseInfo.result),
											"application/vnd.android.package-archive");
									startActivity(intent);
								}

										@Override
								public void onFailure(HttpException error, String msg) {
									Toast.makeText(ChooseLoginActivity.this, "\u4e0b\u8f7d\u5931\u8d25", Toast.LENGTH_SHORT).show();
									openLoginActivity();
									progressDialog.dismiss();
								}

							});
		        }else{
		        	Toast.makeText(ChooseLoginActivity.this, "\u66f4\u65b0\u5931\u8d25\uff0c\u65e0\u6cd5\u83b7\u53d6sdcard", Toast.LENGTH_SHORT).show();
		        	openLoginActivity();
		        }
			}
		});
		
		// A dialog that is not cancelable still passes key events to its OnKeyListener, so back
		// here dismisses the dialog and finishes the activity; returning false lets the event go
		// on.
		mustUpdateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN 
						&& mustUpdateDialog != null && mustUpdateDialog.isShowing()){
					mustUpdateDialog.dismiss();
					finish();
				}
				return false;
			}
		});
		
		
	}
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ((FeeDoctorApplication) getApplication()).getActivityStack().finishAll();
    }

    private VersionCheckRequest versionCheckRequest;
    private String updateUrl;
    /**
     * Shared by both download flows; each confirm click replaces it with a new instance.
     */
    private ProgressDialog progressDialog;
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        
        // Calls onCancel only when checkVersion has created a request.
        if(versionCheckRequest != null){
			versionCheckRequest.onCancel();
		}
        // 释放资源
        if (pagerAdapter != null) {
            // Recycles every decoded banner bitmap and drops the adapter; the adapter's cache is
            // set to null, so getView must not run after this.
            pagerAdapter.recycleBitmaps();
            pagerAdapter = null;
        }
        System.gc();
        Log.i(TAG, "\u5173\u95ed\u6b22\u8fce\u9875");
    }

    /**
     * 实现监听方法
     */
    @Override
    public void onClick(View v) {
    	
        // Login starts LoginActivity for a result, while RegistActivity starts without one, so
        // returning from it leaves this screen open.
        switch (v.getId()) {
            case R.id.btn_login:{
                openLoginActivity();
                break;
            }
            case R.id.btn_regist:{
                startActivity(new Intent(ChooseLoginActivity.this, RegistActivity.class));
                break;
            }
            
        }
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_CANCELED from LoginActivity, including a custom code,
		// closes this screen; a cancel leaves it open.
		if(requestCode == loginRequestCode){
			if(resultCode != RESULT_CANCELED){
				finish();
			} 
		}else if(requestCode == exitRequestCode){
			if(resultCode != RESULT_CANCELED){
				finish();
			} 
		}
		
	}
	

    /** banner信息适配器 */
    public class WelcomePagerAdapter extends RecyclingPagerAdapter {
        /**
         * Banner resource ids; getView indexes into this list by the real position.
         */
        private List<Integer> imageIds;
        private Context context;
        /**
         * When true, the adapter reports Integer.MAX_VALUE pages and maps each page back to an
         * image by modulo.
         */
        private boolean looping;
        /**
         * Image count, kept in step with imageIds by the constructor and setImageIds;
         * toRealPosition divides by it.
         */
        private int realCount;
        /**
         * Decoded bitmaps keyed by image index, so each image is decoded once however many pages
         * show it.
         */
        private SparseArray<Bitmap> bitmapCache = new SparseArray<Bitmap>();
        /**
         * 构造方法
         *
         * @param context
         */
        public WelcomePagerAdapter(Context context) {
            // Leaves imageIds null and realCount 0, so setImageIds must be called before the
            // adapter is used.
            this.context = context;
            this.looping = false;
            setup();
        }


        /**
         * 构造方法
         *
         * @param context
         * @param imageIds
         */
        public WelcomePagerAdapter(Context context, List<Integer> imageIds) {
            this.context = context;
            this.imageIds = imageIds;
            this.realCount = ListUtils.getSize(imageIds);
            this.looping = false;
            setup();
        }
        /**
         * 初始化
         */
        private void setup() {

        }

        public List<Integer> getImageIds() {
            return imageIds;
        }

        public void setImageIds(List<Integer> imageIds) {
            this.imageIds = imageIds;
            this.realCount = ListUtils.getSize(imageIds);
        }

        /**
         * 回收banner的bitmap
         */
        public void recycleBitmaps() {

            // Recycles each cached bitmap and then drops the cache, so this is only for teardown.
            for (int index = 0; index < bitmapCache.size(); index++) {

                if (bitmapCache.valueAt(index) != null) {
                    bitmapCache.valueAt(index).recycle();
                }

            }

            bitmapCache = null;
        }

        @Override
        public int getCount() {
            // Integer.MAX_VALUE when looping makes the pager effectively endless; otherwise it is
            // the real image count.
            return looping ? Integer.MAX_VALUE : ListUtils.getSize(imageIds);
        }

        /**
         * 获取realCount基于图片数量的位置索引
         *
         * @return
         */
        private int toRealPosition(int position) {
            // With 5 images, page 1073741822 maps to 1073741822 % 5 = 2, the third image; looping
            // needs realCount above zero.
            return looping ? position % realCount : position;
        }

        class BannerViewHolder {
            ImageView bannerImage;
        }

        @SuppressWarnings("deprecation")
		@Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // 得到图片的资源id的位置
            int imageResId = imageIds.get(toRealPosition(position));


            BannerViewHolder viewHolder;
            // Inflates and tags a new item view only when no recycled view is offered; otherwise
            // the holder is read back from the tag.
            if (convertView == null) {
                // 将banner中的item布布局转换成View
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_welcome_item, null);
                // 创建一个view的holder
                viewHolder = new BannerViewHolder();
                // 从布局中找到相应的控件
                viewHolder.bannerImage = (ImageView) convertView.findViewById(R.id.iv_banner);
                // viewHolder关联这个view
                convertView.setTag(viewHolder);
            } else {
                // 复用，得到viewHolder
                viewHolder = (BannerViewHolder) convertView.getTag();
            }
            // 找到ImageView显示图片
            position = position % imageIds.size();

            // The position was just reduced modulo the list size, so in both modes the cache key
            // equals the index used for imageResId, 0 to 4 here.
            if (bitmapCache.get(position) == null) {
                // Decoded through ImageCompressor on first use and then served from the cache.
                Bitmap bitmap = ImageCompressor.decodeRawResource(getResources(), imageResId);
                bitmapCache.put(position, bitmap);
            }
            viewHolder.bannerImage.setImageBitmap(bitmapCache.get(position));

            return convertView;
        }
        /**
         * 是否循环显示
         *
         * @return
         */
        public boolean isLooping() {
            return looping;
        }

        /**
         * 是否循环显示
         *
         * @param looping
         */
        public WelcomePagerAdapter setLooping(boolean looping) {
            // Returns this so calls can be chained; setupBanner calls it before setAdapter so that
            // the first getCount already reports looping.
            this.looping = looping;
            return this;
        }

    }

}
