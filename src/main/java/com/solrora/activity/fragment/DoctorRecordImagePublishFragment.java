/*
 * Lets the user pick up to three images for a doctor-visit record and hands the resulting
 * comma-separated image names back to the host activity. onCreate builds the request parameters
 * and seeds imagePaths from the "strAgeNames" argument. onViewCreated and onActivityResult build
 * an ImagePickerGrid over that list. The submit button either returns the names directly or
 * uploads through the grid first. Entries beginning with "upload" are treated as names already on
 * the server, and any other entry causes an upload. Both exit paths finish the host with result
 * code 100 and an "imageNames" extra.
 */
package com.solrora.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.applibs.widget.FlowLayout;
import com.solrora.R;
import com.solrora.activity.CirclePublishPhotoActivity;
import com.solrora.activity.MultiImageSelectorActivity;
import com.solrora.activity.home.ImagePickerGrid;
import com.solrora.dao.service.SeeDoctorRecord;
import com.solrora.request.Request;
import com.solrora.util.DialogUtil;
import com.solrora.util.GenerateGridImageView;
import com.solrora.util.PreferenceStore;
import com.solrora.widget.ProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DoctorRecordImagePublishFragment extends Fragment {

  private Context hostContext;
  /**
   * Image entries shown in the grid: server names starting with "upload" or other paths from the
   * selector. Whenever a child activity returns a new list, the whole list is replaced rather than
   * edited.
   */
  private List<String> imagePaths;
  private List<String> uploadedPaths;
  private List<String> pendingPaths;
  private FlowLayout imageFlowLayout;
  private FlowLayout imageFlowLayout2;
  private FlowLayout imageFlowLayout3;
  private EditText contentEditText;
  private ImageView addImageView;
  private ImageView cameraImageView;
  private Button submitButton;

  private ProgressDialog progressDialog;
  private ImageView photoImageView;
  private ImagePickerGrid imageGridAdapter;
  private GenerateGridImageView gridImageView;
  private ImagePickerGrid pendingImageGridAdapter;
  private ImagePickerGrid cachedImageGridAdapter;
   
  private ImageView deleteImageView;

  private Request request;
  /**
   * Parameters handed to every ImagePickerGrid built here, filled once in onCreate.
   */
  private HashMap<String, Object> requestParams;
  private int recordType;
  private final int selectImageRequestCode = 100;
  private final int requestCodeCamera = 101;
  private final int requestCodeDetail = 102;
  private SeeDoctorRecord doctorRecord;
  private Long treatmentRecordId;

  private String imageNames;
  private int displayMode;

  public DoctorRecordImagePublishFragment() {
    this.imagePaths = new ArrayList<>();
    this.uploadedPaths = new ArrayList<>();
    this.pendingPaths = new ArrayList<>();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // getArguments() must be non-null, so the fragment has to be created with a Bundle.
    recordType = getArguments().getInt("Type");
    treatmentRecordId = getArguments().getLong("treatmentrecordid");
    imageNames=getArguments().getString("strAgeNames");

    requestParams = new HashMap<>();
    requestParams.put("treatmentrecordid", treatmentRecordId);
    // hostContext is already set here because onAttach runs before onCreate.
    requestParams.put("usercode", PreferenceStore.getInstance(hostContext).getString("userId", null));

    // Types 4, 5 and 6 map to imageType 0, 1 and 2 and to the same display mode. Any other type
    // leaves displayMode at 0 and sends no imageType.
    if (recordType == 4) {
      this.displayMode = 4;
      requestParams.put("imageType", 0);
    } else if (recordType == 5) {
      this.displayMode = 5;
      requestParams.put("imageType", 1);
    } else if (recordType == 6) {
      this.displayMode = 6;
      requestParams.put("imageType", 2);
    }
    // A value such as "upload/a.jpg,upload/b.jpg" becomes two list entries, while an empty or null
    // string leaves the list empty.
    if(!TextUtils.isEmpty(imageNames)) {
    String[] names=imageNames.split(",");
    for(int i=0;i<names.length;i++) {
 	  this.imagePaths.add(names[i]);
    }
    }else {
 	  imagePaths.clear();
   }
  }

  @Override
  public void onAttach(Activity activity) {
    this.hostContext = activity;
    super.onAttach(activity);
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.frg_doctorrecordimage_public,
        container, false);
    addImageView = (ImageView) view.findViewById(R.id.add_iv);
    imageFlowLayout = (FlowLayout) view.findViewById(R.id.add_images_ll);
    submitButton = (Button) view.findViewById(R.id.submit_btn);
    progressDialog = ProgressDialog.createDialog(hostContext);
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    
    // The grid is built only when there are images to show. With none, imageGridAdapter stays null
    // until the selector returns.
    if (this.imagePaths.size() > 0) {
    	this.imageGridAdapter = new ImagePickerGrid(hostContext, imageFlowLayout,
          this.imagePaths, displayMode, 3, requestParams) {
        @Override
        public void removeImageAt(final int position) {
          Intent intent = new Intent(DoctorRecordImagePublishFragment.this.hostContext, CirclePublishPhotoActivity.class);
          intent.putExtra("position", position + "");
          intent.putStringArrayListExtra("paths", (ArrayList<String>) DoctorRecordImagePublishFragment.this.imagePaths);
          DoctorRecordImagePublishFragment.this.startActivityForResult(intent, 34);
        }
      };
      imageGridAdapter.refreshGrid();
    }
  
    
    View.OnClickListener onClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.add_iv) {
          Intent intent = new Intent(hostContext, MultiImageSelectorActivity.class);
          // 是否显示调用相机拍照
          intent.putExtra("show_camera", true);

          // 最大图片选择数量
          int maxCount = 3;
          intent.putExtra("max_select_count", maxCount);

          // 选择模式
          intent.putExtra("select_count_mode", 1);

          // 默认选择
          intent.putExtra("default_list", (ArrayList<String>) imagePaths);

          // The selector starts with the current list as its default selection and is capped at
          // three images.
          startActivityForResult(intent, selectImageRequestCode);

        } else if (id == R.id.submit_btn) {
         // This local imageNames shadows the field and starts empty on each click. It collects
         // only the names already on the server.
         String imageNames = "";
         System.out.println("imageNames:"+imageNames);
  	      boolean hasLocalImage=false;
  	      // Example: ["upload/a.jpg", "/sdcard/b.jpg"] sets hasLocalImage and goes to
  	      // submitImages. ["upload/a.jpg", "upload/c.jpg"] gives "upload/a.jpg,upload/c.jpg" once
  	      // the trailing comma is cut, and is returned at once.
  	      for (int i = 0; i < imagePaths.size(); i++) {
  	        if (!imagePaths.get(i).startsWith("upload")) {
  	        	hasLocalImage=true;
  	        	continue;
  	        }
  	        imageNames += imagePaths.get(i) + ",";
  	      }
  	      if(hasLocalImage) {
  	        submitImages();
  	      }else {
  	          if (imageNames.length() > 0) {
  	            imageNames=imageNames.substring(0,imageNames.length()-1);
  	          }
        	  Intent intent=new Intent();
  	  	      intent.putExtra("imageNames", imageNames);
  	  	      getActivity().setResult(100, intent);
  	  	      getActivity().finish();
  	      }
        }
      }
    };

    addImageView.setOnClickListener(onClickListener);
    submitButton.setOnClickListener(onClickListener);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled selector leaves the list as it was.
    if (requestCode == selectImageRequestCode && resultCode == Activity.RESULT_OK) {
      // The selector's full selection replaces the list, and the grid is rebuilt over the new list
      // rather than updated in place.
      this.imagePaths = data.getStringArrayListExtra("select_result");

      this.imageGridAdapter = new ImagePickerGrid(hostContext, imageFlowLayout,
              this.imagePaths, displayMode, 3, requestParams) {
        @Override
        public void removeImageAt(final int position) {
          Intent intent = new Intent(DoctorRecordImagePublishFragment.this.hostContext, CirclePublishPhotoActivity.class);
          intent.putExtra("position", position + "");
          intent.putStringArrayListExtra("paths", (ArrayList<String>) DoctorRecordImagePublishFragment.this.imagePaths);
          DoctorRecordImagePublishFragment.this.startActivityForResult(intent, 34);
        }
      };
      imageGridAdapter.refreshGrid();
    }
    // Checked for any request code: result code 12 carries an edited "paths" list, which replaces
    // the current one and rebuilds the grid.
    if(resultCode==12) {
    	 imagePaths = data.getStringArrayListExtra("paths");
    	this.imageGridAdapter = new ImagePickerGrid(hostContext, imageFlowLayout,
        this.imagePaths, displayMode, 3, requestParams) {
      @Override
      public void removeImageAt(final int position) {
        Intent intent = new Intent(DoctorRecordImagePublishFragment.this.hostContext, CirclePublishPhotoActivity.class);
        intent.putExtra("position", position + "");
        intent.putStringArrayListExtra("paths", (ArrayList<String>) DoctorRecordImagePublishFragment.this.imagePaths);
        DoctorRecordImagePublishFragment.this.startActivityForResult(intent, 34);
      }
    };
    	imageGridAdapter.refreshGrid();
    }
  }

  @Override
  public void onDestroy() {
    //取消请求
    if (this.request != null) {
      this.request.cancel();
    }
    super.onDestroy();
  }
  
  /**
   * 提交图片
   */
  private void submitImages() {
    // Without a grid there is nothing to upload through, so the method returns without showing
    // progress or finishing.
    if (this.imageGridAdapter == null) {
      final String content = contentEditText.getText().toString();

      return;
    }

    progressDialog.show();
    // Upload results come back through this callback, which is registered before startUpload is
    // called.
    this.imageGridAdapter.setUploadCallback(new ImagePickerGrid.UploadCallback() {
      @Override
      public void onUploadSucceeded(List<String> imageNames) {
        // Joins the names the grid reports for the uploaded files, then appends the entries
        // already starting with "upload". Example: reported ["x.jpg", "y.jpg"] plus the list entry
        // "upload/a.jpg" give "x.jpg,y.jpg,upload/a.jpg".
        String joinedNames="";
        if (DoctorRecordImagePublishFragment.this.imageGridAdapter != null && imageNames != null) {

            StringBuffer buffer = new StringBuffer();
            for (String imageName : imageNames) {
              buffer.append(imageName).append(",");
            }
            if (buffer.length() > 0) {
              joinedNames = buffer.substring(0, buffer.length() - 1);
            }
          }
        System.out.println("imageNames价钱:"+joinedNames);
        for(int i=0;i<imagePaths.size();i++) {
      	      if(imagePaths.get(i).startsWith("upload")) {
      	  	   joinedNames=joinedNames+","+imagePaths.get(i);
      	      }
      	    }
  	    	  Intent intent=new Intent();
  	  	      intent.putExtra("imageNames", joinedNames);
  	  	      getActivity().setResult(100, intent);
  	  	      getActivity().finish();
      }

      @Override
      public void onUploadFailed() {
        // On failure the dialog closes and the fragment stays open, so the user can submit again.
        progressDialog.dismiss();
        DialogUtil.showMessage(hostContext, "失败");

      }
    });
    this.imageGridAdapter.startUpload();
  }
}
