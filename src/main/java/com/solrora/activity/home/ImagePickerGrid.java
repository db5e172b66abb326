/*
 * Shows a grid of picked images with a trailing add button inside a FlowLayout, and prepares an
 * upload for the images that are still local. Cell size comes from the container's measured width,
 * so the grid is built only once itemSize is nonzero. That happens on the first global layout pass
 * or when a caller runs refreshGrid. Each refresh rebuilds every child view and creates a
 * FileUploadRequest for the paths that lack "upload". startUpload later runs the last such request
 * on a background thread and reports through UploadCallback. Subclasses decide what a tap on an
 * image does, through removeImageAt.
 */
package com.solrora.activity.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.applibs.widget.FlowLayout;
import com.applibs.widget.numberprogressbar.NumberProgressBar;
import com.solrora.R;
import com.solrora.request.FileUploadRequest;
import com.solrora.util.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Abstract: every tap on an image reaches the subclass's removeImageAt through onImageClicked.
 */
public abstract class ImagePickerGrid {
    /**
     * Must be a FlowLayout, because calcItemSize casts it to read the horizontal spacing. It must
     * also contain the view with id add_iv, which each refresh moves to the end.
     */
    private ViewGroup container;
    /**
     * Shown in order. A path containing "upload" is treated as already on the server, and any
     * other path as a local file. The caller's list is kept as given, so the caller's later
     * changes appear on the next refresh.
     */
    private List<String> imagePaths;
    private Context context;
    /**
     * Divisor in calcItemSize, so a value of 0 throws ArithmeticException there.
     */
    private int columnCount = 4;
    private UploadCallback uploadCallback;
    /**
     * Side length in pixels of each square cell. It is 170 only until the constructor's
     * calcItemSize overwrites it.
     */
    private int itemSize = 170;
    /**
     * Holds only the request created for the last local path in the latest refresh, and
     * startUpload runs that one.
     */
    private FileUploadRequest uploadTask;
    public ItemClickListener itemClickListener;
    /**
     * Cleared at the start of each refresh and then filled with the local paths in order. The same
     * list object is passed to every FileUploadRequest created in that refresh.
     */
    private List<String> selectedPaths = new ArrayList<String>();
    /**
     * Grows with each successful upload and is never cleared here, so success callbacks receive
     * every path uploaded so far.
     */
    private List<String> uploadedPaths = new ArrayList<String>();
    private int padding, spacing;
    private int uploadType;
    private int minCount;
    private int maxCount;
    private ArrayList<String> pendingPaths;
    private ArrayList<FileUploadRequest> uploadTasks;
    private DisplayImageOptions displayOptions;
    private HashMap<String, Object> extraParams;
    /**
     * Message code that makes refreshHandler run refreshGrid.
     */
    private final int refreshWhat = 0x11;
    /**
     * Lets the layout listener request only one refresh. Later layout passes only recompute
     * itemSize.
     */
    private boolean needsInitialLayout = true;
    /**
     * Built with the no-argument Handler constructor, so it uses the Looper of the thread that
     * creates this object, and refreshGrid runs on that thread.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case refreshWhat:
                    refreshGrid();
                    break;
                default:
                    break;
            }
        }
    };

    public int getColumnCount() {
        return columnCount;
    }

    /**
     * Takes effect only at the next calcItemSize, which runs again on layout passes only when a
     * constructor has registered the listener.
     */
    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    /**
     * Uses the circle_default placeholder, square corners and no layout listener. itemSize comes
     * from the container's width at this moment, so if that width is not yet measured the caller
     * must use setItemSize or refresh later.
     */
    public ImagePickerGrid(Context context, ViewGroup container, List<String> imagePaths, int fileType) {
        this.container = container;
        this.imagePaths = imagePaths;
        this.context = context;
        this.uploadType = fileType;
        pendingPaths = new ArrayList<>();
        uploadTasks = new ArrayList<>();
        // Images are cached in memory and on disk, rotated per EXIF data and decoded as RGB_565,
        // which uses two bytes per pixel and has no alpha.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true).showImageForEmptyUri(R.drawable.circle_default)
                .showImageOnFail(R.drawable.circle_default)
                .displayer(new RoundedBitmapDisplayer(0))
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .build();

        calcItemSize();
    }

    /**
     * Uses corners of radius 5 and separate empty and failure images, then waits for layout so the
     * grid is built once the container has a width.
     */
    public ImagePickerGrid(Context context, ViewGroup container, List<String> imagePaths, int fileType, int columnCount) {
        this.container = container;
        this.imagePaths = imagePaths;
        this.context = context;
        this.uploadType = fileType;
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true).showImageForEmptyUri(R.drawable.empty_image)
                .showImageOnFail(R.drawable.fail_image)
                .displayer(new RoundedBitmapDisplayer(5))
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .build();
        this.columnCount = columnCount;
        calcItemSize();
        // Posting delays the listener registration to a later turn of the handler's loop. The
        // listener is never removed here, so every later layout pass recalculates itemSize.
        refreshHandler.post(new Runnable() {
            @Override
            public void run() {
                container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        calcItemSize();
                        // first layout pass: build the grid once the width is known
                        if (needsInitialLayout) {
                            refreshHandler.sendEmptyMessage(refreshWhat);
                            needsInitialLayout = false;
                        }
                    }
                });
            }
        });
    }

    /**
     * Same as the column-count constructor, but also keeps extraParams, which is passed to every
     * FileUploadRequest.
     */
    public ImagePickerGrid(Context context, ViewGroup container, List<String> imagePaths, int fileType, int columnCount, HashMap<String, Object> extraParams) {
        this.container = container;
        this.imagePaths = imagePaths;
        this.context = context;
        this.uploadType = fileType;
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true).showImageForEmptyUri(R.drawable.empty_image)
                .showImageOnFail(R.drawable.fail_image)
                .displayer(new RoundedBitmapDisplayer(5))
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .build();
        this.columnCount = columnCount;
        calcItemSize();
        this.extraParams = extraParams;
        refreshHandler.post(new Runnable() {
            @Override
            public void run() {
                container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        calcItemSize();
                        if (needsInitialLayout) {
                            refreshHandler.sendEmptyMessage(refreshWhat);
                            needsInitialLayout = false;
                        }
                    }
                });
            }
        });
    }

    public List<String> getImagePaths() {
        return imagePaths;
    }

    /**
     * Replaces the list without redrawing, so refreshGrid must run afterwards to show it.
     */
    public void setImagePaths(List<String> imagePaths) {
        this.imagePaths = imagePaths;
    }

    /**
     * Image count at which the add button is hidden: with the default 9, eight images keep it
     * visible and nine hide it.
     */
    int addHideThreshold = 9;

    public void setAddHideThreshold(int addHideThreshold) {
        this.addHideThreshold = addHideThreshold;
    }

    /**
     * Splits the inner width into columnCount cells with columnCount + 1 gaps. Example: width 720,
     * padding 20 and 20, spacing 10 and 4 columns give (720 - 40 - 50) / 4 = 157 pixels, with
     * integer division dropping the remainder.
     */
    private void calcItemSize() {
        itemSize = (container.getMeasuredWidth() - (container.getPaddingLeft() + container.getPaddingRight()) - (((FlowLayout) container)
                .getmHorizontalSpacing() * (columnCount + 1))) / columnCount;
    }

    /**
     * Receives the tapped image's index in imagePaths. Nothing here redraws afterwards, so an
     * implementation that changes the list must refresh the grid itself.
     */
    public abstract void removeImageAt(int position);

    public void onImageClicked(final int position) {
        removeImageAt(position);

    }

    /**
     * Resets the container to just the add button. The button is looked up before removeAllViews,
     * while it is still a child, so the reference survives the clearing and can be added back.
     */
    public void showAddButton() {
        ImageView addButton = (ImageView) container.findViewById(R.id.add_iv);
        container.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemSize, itemSize);
        ViewGroup parent = (ViewGroup) addButton.getParent();
        if (parent != null)
            parent.removeView(addButton);
        addButton.setLayoutParams(params);
        container.addView(addButton);
        addButton.setVisibility(View.VISIBLE);
    }

    /**
     * Inflates one cell per path and moves the add button to the end after each cell, so the
     * button finishes last. It also records one upload request covering the local paths. It
     * returns unchanged while itemSize is 0, and a null imagePaths leaves the container as it was.
     */
    public void refreshGrid() {
        if (itemSize == 0)
            return;
        ImageView addButton = (ImageView) container.findViewById(R.id.add_iv);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemSize, itemSize);
        selectedPaths.clear();

        // With an empty list, only the add button is shown, and it stays visible whatever the
        // threshold.
        if (imagePaths != null && imagePaths.size() == 0) {
            container.removeAllViews();
            ViewGroup parent = (ViewGroup) addButton.getParent();
            if (parent != null)
                parent.removeView(addButton);
            addButton.setLayoutParams(params);
            container.addView(addButton);
            addButton.setVisibility(View.VISIBLE);
        }

        if (imagePaths != null && imagePaths.size() > 0) {
            container.removeAllViews();
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(itemSize, itemSize);
            itemParams.gravity = Gravity.CENTER_VERTICAL;
            for (int i = 0; i < imagePaths.size(); i++) {
                String path = imagePaths.get(i);
                // Copied into a final local so each click listener keeps its own cell's index.
                final int index = i;
                // uploaded images are loaded from the server, local ones from disk
                String url = path.indexOf("upload") != -1 ? extraParams == null ? CommonUtils.toAbsoluteUrl(path) : CommonUtils.toAbsoluteUrl(path) : "file:///" + path;
                View itemView = View.inflate(context, R.layout.frg_circle_publish_image_item, null);
                ImageView imageView = (ImageView) itemView.findViewById(R.id.selected_iv);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onImageClicked(index);
                    }
                });

                imageView.setLayoutParams(itemParams);
                NumberProgressBar progressBar = (NumberProgressBar) itemView.findViewById(R.id.number_progress_bar);
                // The cell's progress bar is hidden, and nothing in this class shows it again.
                progressBar.setVisibility(View.GONE);
                container.addView(itemView);
                ImageLoader.getInstance().displayImage(url, imageView, displayOptions);
                // Removing and re-adding the button after every cell keeps it last; with three
                // paths the final order is image, image, image, add.
                ViewGroup parent = (ViewGroup) addButton.getParent();
                if (parent != null)
                    parent.removeView(addButton);
                params = new LinearLayout.LayoutParams(itemSize, itemSize);
                params.gravity = Gravity.CENTER_VERTICAL;
                addButton.setLayoutParams(params);
                container.addView(addButton);

                // Compared with the whole list size, so every pass sets the same state. For
                // example, 9 paths with the default threshold give GONE, which also frees the
                // button's slot in the layout.
                if (imagePaths.size() < addHideThreshold)
                    addButton.setVisibility(View.VISIBLE);
                else
                    addButton.setVisibility(View.GONE);

                // Only local paths are queued. selectedPaths grows each time and each new request
                // replaces uploadTask, so the request that remains was handed the same list, which
                // by then holds all local paths.
                if (!imagePaths.get(i).contains("upload")) {
                    selectedPaths.add(imagePaths.get(i));
                    uploadTask = new FileUploadRequest(context, selectedPaths, uploadType, extraParams);
                    uploadTask.setCallback(new FileUploadRequest.UploadCallback() {
                        @Override
                        public void onSuccess(ArrayList<String> paths, ArrayList<File> pendingFiles) {
                            uploadedPaths.addAll(paths);
                            for (int i = 0; i < pendingFiles.size(); i++) {
                                File file = pendingFiles.get(i);
                                if (file != null && file.exists()) {
                                    // The MediaStore row is matched by its DATA path and deleted,
                                    // so the gallery does not list the file that the next line
                                    // deletes from disk.
                                    context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?", new String[]{file.getPath()});
                                    file.delete();
                                }
                            }

                            if (uploadCallback != null) {
                                uploadCallback.onUploadSucceeded(uploadedPaths);
                            }
                        }

                        @Override
                        public void onFailure(String reason, ArrayList<File> files) {
                            CommonUtils.FileCleaner.deleteFiles(files);
                            if (uploadCallback != null)
                                uploadCallback.onUploadFailed();

                        }
                    });
                }

            }
        }
    }

    /**
     * Same rebuild as refreshGrid, except the URL ignores extraParams. At or above the threshold
     * the add button becomes INVISIBLE, so its cell keeps its space in the FlowLayout.
     */
    public void refreshGridHiddenOverflow() {
        if (itemSize == 0)
            return;
        ImageView addButton = (ImageView) container.findViewById(R.id.add_iv);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemSize, itemSize);
        selectedPaths.clear();

        if (imagePaths != null && imagePaths.size() == 0) {
            container.removeAllViews();
            ViewGroup parent = (ViewGroup) addButton.getParent();
            if (parent != null)
                parent.removeView(addButton);
            addButton.setLayoutParams(params);
            container.addView(addButton);
            addButton.setVisibility(View.VISIBLE);
        }

        if (imagePaths != null && imagePaths.size() > 0) {
            container.removeAllViews();
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(itemSize, itemSize);
            itemParams.gravity = Gravity.CENTER_VERTICAL;
            for (int i = 0; i < imagePaths.size(); i++) {
                String path = imagePaths.get(i);
                final int index = i;
                String url = path.indexOf("upload") != -1 ? CommonUtils.toAbsoluteUrl(path) : "file:///" + path;
                View itemView = View.inflate(context, R.layout.frg_circle_publish_image_item, null);
                ImageView imageView = (ImageView) itemView.findViewById(R.id.selected_iv);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onImageClicked(index);
                    }
                });

                imageView.setLayoutParams(itemParams);
                NumberProgressBar progressBar = (NumberProgressBar) itemView.findViewById(R.id.number_progress_bar);
                progressBar.setVisibility(View.GONE);
                container.addView(itemView);
                ImageLoader.getInstance().displayImage(url, imageView, displayOptions);
                ViewGroup parent = (ViewGroup) addButton.getParent();
                if (parent != null)
                    parent.removeView(addButton);
                params = new LinearLayout.LayoutParams(itemSize, itemSize);
                params.gravity = Gravity.CENTER_VERTICAL;
                addButton.setLayoutParams(params);
                container.addView(addButton);

                if (imagePaths.size() < addHideThreshold)
                    addButton.setVisibility(View.VISIBLE);
                else
                    addButton.setVisibility(View.INVISIBLE);

                if (!imagePaths.get(i).contains("upload")) {
                    selectedPaths.add(imagePaths.get(i));
                    uploadTask = new FileUploadRequest(context, selectedPaths, uploadType, extraParams);
                    uploadTask.setCallback(new FileUploadRequest.UploadCallback() {
                        @Override
                        public void onSuccess(ArrayList<String> paths, ArrayList<File> pendingFiles) {
                            uploadedPaths.addAll(paths);
                            for (int i = 0; i < pendingFiles.size(); i++) {
                                File file = pendingFiles.get(i);
                                if (file != null && file.exists()) {
                                    context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?", new String[]{file.getPath()});
                                    file.delete();
                                }
                            }

                            if (uploadCallback != null) {
                                uploadCallback.onUploadSucceeded(uploadedPaths);
                            }
                        }

                        @Override
                        public void onFailure(String reason, ArrayList<File> files) {
                            CommonUtils.FileCleaner.deleteFiles(files);
                            if (uploadCallback != null)
                                uploadCallback.onUploadFailed();

                        }
                    });
                }

            }
        }
    }

    /**
     * Returns the live list, which later successful uploads keep extending.
     */
    public List<String> getUploadedPaths() {
        return uploadedPaths;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setUploadCallback(UploadCallback uploadCallback) {
        this.uploadCallback = uploadCallback;
    }

    /**
     * Overrides the computed size until the next calcItemSize runs, and a nonzero value lets
     * refreshGrid run before layout.
     */
    public void setItemSize(int itemSize) {
        this.itemSize = itemSize;
    }

    public interface ItemClickListener {
        public void onItemClick(int position);
    }

    /**
     * onUploadSucceeded receives null when startUpload has no request to run, and otherwise the
     * accumulated uploadedPaths.
     */
    public interface UploadCallback {
        public void onUploadSucceeded(List<String> paths);

        public void onUploadFailed();
    }

    /**
     * Starts a new thread on every call, so calling twice runs the same request twice. With no
     * request, it reports success at once on the calling thread.
     */
    public void startUpload() {
        if (uploadTask != null)
            (new Thread(new Runnable() {
                @Override
                public void run() {
                    uploadTask.upload();
                }
            })).start();
        else if (uploadCallback != null)
            uploadCallback.onUploadSucceeded(null);
    }

}
