/*
 * Reads its options from the launching intent, loads media-store images with a CursorLoader,
 * groups them by parent folder and shows them in a grid whose first cell can open the camera.
 * resultList is the shared selection: grid taps, the camera result and restored state all change
 * it, and each change is followed by updateDoneButton and notifyDataSetChanged so the header
 * button and the checkmarks stay in step. currentFolder decides which list the adapter reads; the
 * folder chooser and each reload reset it. In single mode a tap or a photo finishes at once, while
 * in multi mode the header's right button returns the list.
 */
package com.solrora.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrora.R;
import com.solrora.widget.HeaderView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.bean.ImageFolder;
import me.nereo.multi_image_selector.bean.ImageItem;
import me.nereo.multi_image_selector.utils.FileUtils;

/**
 * 图片选择器：列出媒体库中的图片（可按文件夹筛选），可拍照，选中的本地路径以
 * "select_result"（ArrayList&lt;String&gt;）随 RESULT_OK 返回。
 * <p>
 * Extras: "show_camera" (boolean, default true), "max_select_count" (int, default 9),
 * "select_count_mode" (0 = single, 1 = multiple; default multiple) and "default_list"
 * (ArrayList&lt;String&gt; of paths shown as already selected).
 */
public class MultiImageSelectorActivity extends BaseActivity implements
        LoaderManager.LoaderCallbacks<Cursor> {

    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
    public static final String EXTRA_RESULT = "select_result";

    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;

    /**
     * onActivityResult matches on this code to tell the capture result apart from other results.
     */
    private static final int REQUEST_CAMERA = 100;
    private static final int LOADER_ALL = 0;

    /**
     * onLoadFinished reads these columns by index 0, 1 and 2 as path, name and date, so reordering
     * this array swaps those fields.
     */
    private static final String[] IMAGE_PROJECTION = {
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED};

    private HeaderView headerView;
    private GridView gridView;
    private TextView categoryBtn;
    private TextView emptyTv;

    private boolean showCamera = true;
    private int maxCount = 9;
    private int mode = MODE_MULTI;
    /**
     * Absolute file paths in the order they were picked. finishWithResult hands back this field,
     * and onRestoreInstanceState replaces the whole object.
     */
    private ArrayList<String> resultList = new ArrayList<String>();

    /**
     * Every image of the media store, newest first, and the folders they sit in.
     */
    private List<ImageItem> allImages = new ArrayList<ImageItem>();
    /**
     * Folders are added in the order they first appear in the newest-first cursor, and each one's
     * images keep that order.
     */
    private List<ImageFolder> folders = new ArrayList<ImageFolder>();
    /**
     * The folder shown in the grid; null shows all images.
     */
    private ImageFolder currentFolder;

    private ImageGridAdapter imageAdapter;
    /**
     * The file the pending capture writes to. It is null when no capture is running, and it is
     * kept across recreation through the saved state.
     */
    private File cameraFile;
    /**
     * Edge of a square cell in pixels, a third of the screen width; a 1080-pixel screen gives 360.
     */
    private int itemSize;

    /**
     * considerExifParams lets the loader take the EXIF orientation into account, so photos shot
     * sideways are displayed upright.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .showImageOnLoading(R.drawable.empty_image)
            .showImageForEmptyUri(R.drawable.empty_image)
            .showImageOnFail(R.drawable.fail_image)
            .considerExifParams(true)
            .build();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_multi_image_selector;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        showCamera = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, true);
        maxCount = intent.getIntExtra(EXTRA_SELECT_COUNT, 9);
        mode = intent.getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI);
        ArrayList<String> defaults = intent.getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
        // Preselected paths are dropped in single mode, so a single-mode picker always starts
        // empty.
        if (defaults != null && mode == MODE_MULTI) {
            resultList.addAll(defaults);
        }
        itemSize = getResources().getDisplayMetrics().widthPixels / 3;
    }

    @Override
    protected void initViews() {
        headerView = (HeaderView) contentView.findViewById(R.id.headerView);
        headerView.setTitle(R.string.mis_title);
        gridView = (GridView) contentView.findViewById(R.id.mis_grid);
        categoryBtn = (TextView) contentView.findViewById(R.id.mis_category_btn);
        emptyTv = (TextView) contentView.findViewById(R.id.mis_empty_tv);

        imageAdapter = new ImageGridAdapter();
        gridView.setAdapter(imageAdapter);
        // Called before any images load so the header starts correct: hidden in single mode, and
        // in multi mode disabled unless default paths were passed in.
        updateDoneButton();

        // The rows arrive later in onLoadFinished. initLoader reuses an existing loader with this
        // id instead of starting a new query.
        getSupportLoaderManager().initLoader(LOADER_ALL, null, this);
    }

    @Override
    protected void bindListeners() {
        headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
            @Override
            public void onRightButtonClick(View view) {
                // Nothing is returned while no image is selected.
                if (resultList.size() > 0) {
                    finishWithResult();
                }
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The camera cell must be checked first, because getItem returns null for it.
                if (imageAdapter.isCameraPosition(position)) {
                    openCamera();
                } else {
                    onImageClicked(imageAdapter.getItem(position));
                }
            }
        });

        categoryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFolderChooser();
            }
        });
    }

    /**
     * In single mode a tap picks the image and finishes. In multi mode it toggles the image, and
     * the limit applies only when adding: with maxCount 9 and 9 selected, a new image shows the
     * toast while a selected one is still removed.
     */
    private void onImageClicked(ImageItem image) {
        if (image == null) {
            return;
        }
        if (mode == MODE_SINGLE) {
            resultList.clear();
            resultList.add(image.path);
            finishWithResult();
            return;
        }
        if (resultList.contains(image.path)) {
            resultList.remove(image.path);
        } else {
            if (resultList.size() >= maxCount) {
                Toast.makeText(this, getString(R.string.mis_select_limit, maxCount), Toast.LENGTH_SHORT).show();
                return;
            }
            resultList.add(image.path);
        }
        updateDoneButton();
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * In multi mode the button reads mis_done and is disabled at zero; otherwise mis_done_count is
     * filled with the selected count and maxCount, for example 3 and 9.
     */
    private void updateDoneButton() {
        if (mode == MODE_SINGLE) {
            headerView.setRightButtonVisiable(false);
            return;
        }
        headerView.setRightButtonVisiable(true);
        if (resultList.size() == 0) {
            headerView.setRightButtonText(R.string.mis_done);
            headerView.setRightButtonEnable(false);
        } else {
            headerView.setRightButtonText(getString(R.string.mis_done_count, resultList.size(), maxCount));
            headerView.setRightButtonEnable(true);
        }
    }

    /**
     * The list is passed as it stands; single-mode paths put exactly one entry in it before
     * calling this.
     */
    private void finishWithResult() {
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_RESULT, resultList);
        setResult(RESULT_OK, data);
        finish();
    }

    private void openCamera() {
        // Only multi mode is bounded here, since in single mode the photo replaces the selection.
        if (mode == MODE_MULTI && resultList.size() >= maxCount) {
            Toast.makeText(this, getString(R.string.mis_select_limit, maxCount), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Checking for a camera app before createTmpFile means no temp file is made when nothing
        // can take the photo.
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, R.string.mis_no_camera, Toast.LENGTH_SHORT).show();
            return;
        }
        cameraFile = FileUtils.createTmpFile(this);
        // The camera app writes the photo to cameraFile through EXTRA_OUTPUT, which is why the
        // result is read from that file and not from the returned Intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.mis_no_camera, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other requests, or a capture with no known target file, are ignored.
        if (requestCode != REQUEST_CAMERA || cameraFile == null) {
            return;
        }
        // A zero-length file counts as no photo even when the camera app reported RESULT_OK.
        if (resultCode == RESULT_OK && cameraFile.length() > 0) {
            // Let the media store pick up the new photo, then hand it back with the selection.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(cameraFile)));
            if (mode == MODE_SINGLE) {
                resultList.clear();
            }
            // In multi mode the photo is added to the current picks, and the limit was checked
            // before the camera was opened.
            resultList.add(cameraFile.getAbsolutePath());
            finishWithResult();
        } else {
            // The camera was cancelled: the empty temp file is not kept.
            cameraFile.delete();
            cameraFile = null;
        }
    }

    /**
     * The "camera_file" and "selected" keys must match those read in onRestoreInstanceState, so
     * that a capture survives the activity being recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) {
            outState.putString("camera_file", cameraFile.getAbsolutePath());
        }
        outState.putStringArrayList("selected", resultList);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String path = savedInstanceState.getString("camera_file");
        if (path != null) {
            cameraFile = new File(path);
        }
        ArrayList<String> selected = savedInstanceState.getStringArrayList("selected");
        if (selected != null) {
            // Both the header and the grid are refreshed here, because the restored list replaces
            // the one they were last drawn from.
            resultList = selected;
            updateDoneButton();
            imageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Entry 0 is "all images" and folder i sits at entry i + 1, so with two folders there are
     * three names and choosing entry 2 selects folders.get(1).
     */
    private void showFolderChooser() {
        final String[] names = new String[folders.size() + 1];
        names[0] = getString(R.string.mis_folder_all) + " (" + allImages.size() + ")";
        for (int i = 0; i < folders.size(); i++) {
            ImageFolder folder = folders.get(i);
            names[i + 1] = folder.name + " (" + folder.images.size() + ")";
        }
        new AlertDialog.Builder(this).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    currentFolder = null;
                    categoryBtn.setText(R.string.mis_folder_all);
                } else {
                    currentFolder = folders.get(which - 1);
                    categoryBtn.setText(currentFolder.name);
                }
                imageAdapter.notifyDataSetChanged();
                // Scrolls the grid back to the top, because the new list can be shorter than the
                // old one.
                gridView.setSelection(0);
            }
        }).show();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Rows with size 0 are skipped, and the newest images come first, sorted by DATE_ADDED
        // descending.
        return new CursorLoader(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                IMAGE_PROJECTION, MediaStore.Images.Media.SIZE + ">?", new String[]{"0"},
                MediaStore.Images.Media.DATE_ADDED + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Both lists are rebuilt from scratch each time the loader delivers, so a reload does not
        // add duplicates.
        allImages.clear();
        folders.clear();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(IMAGE_PROJECTION[0]));
                String name = cursor.getString(cursor.getColumnIndexOrThrow(IMAGE_PROJECTION[1]));
                long dateAdded = cursor.getLong(cursor.getColumnIndexOrThrow(IMAGE_PROJECTION[2]));
                // Media-store rows whose file no longer exists are skipped.
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                // If the display name is null, the file name taken from the path is used instead.
                ImageItem image = new ImageItem(name != null ? name : new File(path).getName(), path, dateAdded);
                allImages.add(image);

                File folderFile = new File(path).getParentFile();
                if (folderFile == null) {
                    continue;
                }
                // Folders are matched by path without regard to case, so two paths that differ
                // only in letter case share one folder.
                ImageFolder folder = findFolder(folderFile.getAbsolutePath());
                if (folder == null) {
                    folder = new ImageFolder();
                    folder.name = folderFile.getName();
                    folder.path = folderFile.getAbsolutePath();
                    // The first image met in a folder becomes its cover, which, given the sort
                    // order, is its newest image.
                    folder.cover = image;
                    folder.images = new ArrayList<ImageItem>();
                    folders.add(folder);
                }
                folder.images.add(image);
            } while (cursor.moveToNext());
        }
        // A folder chosen before a reload is looked up again by its path.
        if (currentFolder != null) {
            // A fresh object is needed because the old one's image list was cleared from folders.
            // If the folder is gone, the adapter falls back to all images and the label is reset
            // to match.
            currentFolder = findFolder(currentFolder.path);
            if (currentFolder == null) {
                categoryBtn.setText(R.string.mis_folder_all);
            }
        }
        // The empty text shows only when there are no images and no camera cell, since the camera
        // cell alone still fills the grid.
        emptyTv.setVisibility(allImages.size() == 0 && !showCamera ? View.VISIBLE : View.GONE);
        imageAdapter.notifyDataSetChanged();
    }

    private ImageFolder findFolder(String path) {
        for (ImageFolder folder : folders) {
            if (folder.path.equalsIgnoreCase(path)) {
                return folder;
            }
        }
        return null;
    }

    /**
     * All cursor values are copied into ImageItem objects, so nothing here keeps a reference to
     * the cursor.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * The grid: a camera cell first (when allowed and showing all images), then the images.
     */
    private class ImageGridAdapter extends BaseAdapter {
        private static final int TYPE_CAMERA = 0;
        private static final int TYPE_IMAGE = 1;

        /**
         * The camera cell appears only in the "all images" view, never inside a folder.
         */
        private boolean hasCamera() {
            return showCamera && currentFolder == null;
        }

        private List<ImageItem> images() {
            return currentFolder == null ? allImages : currentFolder.images;
        }

        boolean isCameraPosition(int position) {
            return hasCamera() && position == 0;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return isCameraPosition(position) ? TYPE_CAMERA : TYPE_IMAGE;
        }

        @Override
        public int getCount() {
            // For example, 10 images with the camera cell give 11 cells.
            return images().size() + (hasCamera() ? 1 : 0);
        }

        @Override
        public ImageItem getItem(int position) {
            if (isCameraPosition(position)) {
                return null;
            }
            // With the camera cell, every position is shifted by one: position 1 is image 0.
            return images().get(hasCamera() ? position - 1 : position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (isCameraPosition(position)) {
                // Because getViewTypeCount is 2, a recycled view passed in here is always a camera
                // view.
                if (convertView == null) {
                    convertView = View.inflate(MultiImageSelectorActivity.this, R.layout.list_item_multi_camera, null);
                    convertView.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
                }
                return convertView;
            }
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(MultiImageSelectorActivity.this, R.layout.list_item_multi_image, null);
                convertView.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.mis_image);
                holder.mask = convertView.findViewById(R.id.mis_mask);
                holder.checkmark = (ImageView) convertView.findViewById(R.id.mis_checkmark);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ImageItem item = getItem(position);
            // In single mode the checkmark and mask are hidden, since any tap finishes.
            if (mode == MODE_MULTI) {
                boolean selected = resultList.contains(item.path);
                holder.checkmark.setVisibility(View.VISIBLE);
                holder.checkmark.setImageResource(selected ? R.drawable.iv_select : R.drawable.iv_noselect);
                holder.mask.setVisibility(selected ? View.VISIBLE : View.GONE);
            } else {
                holder.checkmark.setVisibility(View.GONE);
                holder.mask.setVisibility(View.GONE);
            }
            ImageLoader.getInstance().displayImage("file://" + item.path, holder.image, displayOptions);
            return convertView;
        }
    }

    private static class ViewHolder {
        ImageView image;
        View mask;
        ImageView checkmark;
    }
}
