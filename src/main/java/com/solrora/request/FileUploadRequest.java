/*
 * Uploads one or more image files as a multipart POST and hands the server's reply to an
 * UploadCallback. upload() passes each path in filePaths through ImageCompressor and keys each
 * file by its base name. It then picks the endpoint, timeouts and extra form fields from
 * uploadType. The HTTP callbacks run later: onProgress drives an optional NumberProgressBar,
 * onSuccess turns the reply into a URL list whose shape depends on uploadType, and onFailure
 * passes the raw body. Both callbacks also receive uploadedFiles, so setCallback must happen
 * before the reply arrives for anything to be delivered.
 */
package com.solrora.request;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.applibs.widget.numberprogressbar.NumberProgressBar;
import com.solrora.auth.UserSession;
import com.solrora.util.ImageCompressor;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

/**
 * <p>Description2: 文件上传请求</p>
 */
public class FileUploadRequest extends BaseAsyncRequest {

    /**
     * Upload kinds chosen in upload(): 1 and 2 post to circle endpoints and get a data array back.
     * 3 posts a photo and gets data.pimageurl. 4–6 post to the record-image endpoint with
     * extraParams. Any other value, including TYPE_RESERVED, builds params but posts nothing.
     */
    public static final int TYPE_CIRCLE = 1;
    public static final int TYPE_ASK_ANSWER = 2;
    public static final int TYPE_PHOTO = 3;
    public static final int TYPE_RECORD_IMAGE_PRIMARY = 4;
    public static final int TYPE_RECORD_IMAGE_SECONDARY = 5;
    public static final int TYPE_RECORD_IMAGE_EXTRA = 6;
    public static final int TYPE_RESERVED = 7;
    private int uploadType;
    private String path;
    private FileUploadRequest.UploadCallback callback;
    private String responseText;
    private ArrayList<String> pathList;
    private NumberProgressBar progressBar;
    private ArrayList<File> fileList;
    /**
     * Cleared at the start of each upload() and filled with the processed files in filePaths
     * order. The same list object goes to both callbacks, so a later upload() changes what an
     * earlier callback received.
     */
    ArrayList<File> uploadedFiles = new ArrayList();
    private ArrayList<String> stringList;
    private File fileUnused;
    /**
     * Supplies imageType, treatmentrecordid and usercode for upload types 4–6; when null, those
     * fields are left out of the form.
     */
    private HashMap<String, Object> extraParams;
    /**
     * The only list upload() iterates; a constructor that leaves it null makes upload() fail.
     */
    List<String> filePaths;

    public FileUploadRequest(Context context, NumberProgressBar progressBar, String filePath, int uploadType) {
        super(context);
        this.uploadType = uploadType;
        this.progressBar = progressBar;
        this.path = filePath;
        if(this.progressBar != null) {
            // A maximum of 100 matches the 0–100 percent that onProgress computes.
            this.progressBar.setMax(100);
        }

    }
    
    public FileUploadRequest(Context context, NumberProgressBar progressBar, List<String> list, int uploadType) {
        super(context);
        this.uploadType = uploadType;
        this.progressBar = progressBar;
        this.filePaths = list;
        if(this.progressBar != null) {
            this.progressBar.setMax(100);
        }

    }

    public FileUploadRequest(Context context, ArrayList<String> list, int uploadType) {
        super(context);
        this.uploadType = uploadType;
        this.pathList = list;
        this.filePaths = list;
        if(this.progressBar != null) {
            this.progressBar.setMax(100);
        }

        this.fileList = new ArrayList();
        this.stringList = new ArrayList();
    }

    public FileUploadRequest(Context context, ArrayList<String> list, int uploadType, HashMap<String, Object> params) {
        super(context);
        this.uploadType = uploadType;
        this.pathList = list;
        if(this.progressBar != null) {
            this.progressBar.setMax(100);
        }

        this.fileList = new ArrayList();
        this.stringList = new ArrayList();
        this.extraParams = params;
    }

    /**
     * The List constructors and the three-argument ArrayList constructor set the filePaths upload()
     * reads; the other constructors leave filePaths null and upload() throws.
     */
    public FileUploadRequest(Context context, List<String> list, int uploadType) {
        super(context);
        this.uploadType = uploadType;
        this.filePaths = list;
    }
    
    public FileUploadRequest(Context context, List<String> list, int uploadType, HashMap<String, Object> params) {
        super(context);
        this.uploadType = uploadType;
        this.filePaths = list;
        // With null params, extraParams stays null, so record-image uploads send only the files,
        // token and timestamp.
        if(params != null) {
            this.extraParams = params;
        }

    }
    

    public NumberProgressBar getProgressBar() {
        return this.progressBar;
    }

    public void setProgressBar(NumberProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getUploadType() {
        return this.uploadType;
    }

    public void setUploadType(int uploadType) {
        this.uploadType = uploadType;
    }

    public FileUploadRequest.UploadCallback getCallback() {
        return this.callback;
    }

    public void setCallback(FileUploadRequest.UploadCallback uploadCallback) {
        this.callback = uploadCallback;
    }

    /**
     * Reads data as an array of strings, e.g. {"data":["a.jpg","b.jpg"]} gives [a.jpg, b.jpg]. An
     * empty response or a missing data array yields an empty list.
     */
    private ArrayList<String> parsePathList(String response) {
        ArrayList list = new ArrayList();
        if(!TextUtils.isEmpty(response)) {
            JSONObject json = JSONObject.parseObject(new String(response));
            JSONArray array = json.getJSONArray("data");
            if(array != null && array.size() >= 0) {
                int n = array.size();

                for(int i = 0; i < n; ++i) {
                    list.add(array.getString(i));
                }
            }
        }

        return list;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        super.onSuccess(statusCode, headers, responseBody);
        if(responseBody!=null)  this.responseText = new String(responseBody);

        if(this.callback != null) {
            // urls stays empty when the body is null or uploadType matches no branch, and the
            // callback is still invoked with it.
            ArrayList urls = new ArrayList();
            if(responseBody != null) {
                String resp = new String(responseBody);
                // Parsed here for the photo branch; the array branches parse resp again inside
                // parsePathList.
                JSONObject json = JSONObject.parseObject(resp);
                if(this.uploadType == FileUploadRequest.TYPE_CIRCLE || this.uploadType == FileUploadRequest.TYPE_ASK_ANSWER) {
                    urls = this.parsePathList(resp);
                } else if(this.uploadType == FileUploadRequest.TYPE_PHOTO) {
                    // Photo replies carry a single URL in data.pimageurl, giving a one-element
                    // list; without data the list stays empty.
                    JSONObject data = json.getJSONObject("data");
                    if(data != null) {
                        urls.add(data.getString("pimageurl"));
                    }

                } else if(this.uploadType == FileUploadRequest.TYPE_RECORD_IMAGE_EXTRA || this.uploadType == FileUploadRequest.TYPE_RECORD_IMAGE_SECONDARY || this.uploadType == FileUploadRequest.TYPE_RECORD_IMAGE_PRIMARY) {
                    urls = this.parsePathList(resp);
                }
            }

            this.callback.onSuccess(urls, this.uploadedFiles);
        }

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        super.onFailure(statusCode, headers, responseBody, error);
        System.out.println("path" + this.path + " 失败");
        if(this.callback != null) {
            // A null body is passed on as the empty string, so callbacks never receive a null
            // response.
            if(responseBody==null) {
                this.callback.onFailure("", this.uploadedFiles);
            }else {
                this.callback.onFailure(new String(responseBody), this.uploadedFiles);
            }
            System.out.println("onfail");
        }

    }

    @Override
    public void onProgress(long bytesWritten, long totalSize) {
        super.onProgress(bytesWritten, totalSize);
        // Divides in double arithmetic so the ratio is not truncated to 0 before scaling, e.g.
        // 250000 of 1000000 bytes gives 0.25 × 100 = 25.
        int percent = (int)(bytesWritten * 1.0D / totalSize * 100.0D);
        if(progressBar != null) {
            this.progressBar.setProgress(percent);
        }

        Log.e("上传 Progress>>>>>", bytesWritten + " / " + totalSize);
    }

    @Override
    public void onCancel() {
        // Cancels all requests tied to this context, not only this upload, interrupting any in
        // flight.
        if(httpClient != null) {
            this.httpClient.cancelRequests(context, true);
        }

    }

    @Override
    protected RequestParams buildCommonParams() {
        return super.buildCommonParams();
    }

    public void upload() {
        // Starts from the base parameters and adds the session token and login time before any
        // files.
        RequestParams params = this.buildCommonParams();
        params.put("token", UserSession.createToken());
        params.put("timestamp", UserSession.getLoginTime());
        File file = null;

        try {
        	// Clearing first keeps uploadedFiles limited to this call. If a FileNotFoundException
        	// stops the loop, the files added before it stay in the list and go to onFailure.
        	this.uploadedFiles.clear();
            for(int i=0;i<filePaths.size();i++){
            	// The File returned by scaleImageFile with 1500 bounds, not the original path, is
            	// what gets sent and recorded.
            	file = ImageCompressor.scaleImageFile(filePaths.get(i), 1500.0F, 1500.0F);
            	String filePath = filePaths.get(i);
                // The form key is the file name minus its last extension, e.g.
                // "/sdcard/DCIM/img_01.jpg" gives "img_01". Two paths with the same base name
                // share one key. A name without a dot makes the substring call throw
                // StringIndexOutOfBoundsException, which the catch below does not handle.
                String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                String key = fileName.substring(0, fileName.lastIndexOf("."));
                params.put(key, file);
                System.out.print(key + " ");
                uploadedFiles.add(file);
            }
        } catch (FileNotFoundException e) {
            System.out.print("找不到图片 ");
            e.printStackTrace();
            // Reported like an HTTP failure, on the handler's looper once upload() has returned.
            sendFailureMessage(0, null, null, e);
            return;
        }

        if(this.uploadType == FileUploadRequest.TYPE_CIRCLE) {
            // Circle and ask-answer uploads raise the response timeout to 180000 ms (three
            // minutes) on httpClient before posting.
            httpClient.setResponseTimeout(180000);
            this.httpClient.post(this.buildSlashUrl("main_circle_upload_url"), params, this);
        } else if(this.uploadType == FileUploadRequest.TYPE_ASK_ANSWER) {
            this.httpClient.setResponseTimeout(180000);
            this.httpClient.post(this.buildSlashUrl("main_circle_askanswer_upload_url"), params, this);
        } else if(this.uploadType == FileUploadRequest.TYPE_PHOTO) {
            // Photo uploads keep whatever timeouts httpClient already has.
            this.httpClient.post(this.buildSlashUrl("main_me_upload_photo_url"), params, this);
            System.out.println("TYPE_PHOTO");
        } else {
            String usercode;
            // Record-image types 5, 4 and 6 post the same fields to the same endpoint. In each,
            // setTimeout comes before setResponseTimeout, because AsyncHttpClient.setTimeout also
            // sets the response timeout; in the other order the 180000 ms value would be lost.
            if(this.uploadType == FileUploadRequest.TYPE_RECORD_IMAGE_SECONDARY) {
                if(this.extraParams != null) {
                    params.put("imageType",this.extraParams.get("imageType"));
                    params.put("treatmentrecordid",this.extraParams.get("treatmentrecordid"));
                    params.put("usercode",this.extraParams.get("usercode"));
                    usercode = (String)this.extraParams.get("usercode");
                }

                httpClient.setConnectTimeout(5000);
                this.httpClient.setTimeout(5000);
                this.httpClient.setResponseTimeout(180000);
                this.httpClient.post(this.buildSlashUrl("doctor_record_upload_image"), params, this);
            } else if(this.uploadType == FileUploadRequest.TYPE_RECORD_IMAGE_PRIMARY) {
                if(this.extraParams != null) {
                    params.put("imageType", this.extraParams.get("imageType"));
                    params.put("treatmentrecordid", this.extraParams.get("treatmentrecordid"));
                    params.put("usercode", this.extraParams.get("usercode"));
                    usercode = (String)this.extraParams.get("usercode");
                }

                httpClient.setConnectTimeout(5000);
                this.httpClient.setTimeout(5000);
                this.httpClient.setResponseTimeout(180000);
                this.httpClient.post(this.buildSlashUrl("doctor_record_upload_image"), params, this);
            } else if(this.uploadType == FileUploadRequest.TYPE_RECORD_IMAGE_EXTRA) {
                if(this.extraParams != null) {
                    params.put("imageType", this.extraParams.get("imageType"));
                    params.put("treatmentrecordid", this.extraParams.get("treatmentrecordid"));
                    params.put("usercode", this.extraParams.get("usercode"));
                }

                this.httpClient.setConnectTimeout(5000);
                this.httpClient.setTimeout(5000);
                this.httpClient.setResponseTimeout(180000);
                this.httpClient.post(this.buildSlashUrl("doctor_record_upload_image"), params, this);
            }
        }

        System.out.print(params.toString());
    }

    /**
     * Both methods receive the uploadedFiles list filled by the most recent upload().
     */
    public interface UploadCallback {
        void onSuccess(ArrayList<String> urls, ArrayList<File> files);

        void onFailure(String response, ArrayList<File> files);
    }
}
