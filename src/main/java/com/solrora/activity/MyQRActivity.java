/*
 * Shows the user's QR code page. initViews reads a display name and avatar URL from the launching
 * intent and picks a default avatar picture from the stored "sex" preference. It loads the same
 * avatar into two circular views and encodes the session user ID as a QR bitmap for the img_only
 * view. bindListeners only wires the header back button to finish the screen.
 */
package com.solrora.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.solrora.R;
import com.solrora.auth.UserSession;
import com.solrora.util.PreferenceStore;
import com.solrora.widget.CircleImageView;
import com.solrora.widget.HeaderView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.Hashtable;

/**
 * <p>说明：我的二维码界面
 */
public class MyQRActivity extends BaseActivity {

    private HeaderView headerView;
    private ImageButton aboutUsButton;
    private TextView nameText, phoneNumText;
    private CircleImageView avatarImage, nameImage;
    private DisplayImageOptions displayOptions;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_myqrcode;
    }

    @Override
    protected void initViews() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        aboutUsButton = (ImageButton) findViewById(R.id.about_us_bt);
        phoneNumText = (TextView) findViewById(R.id.phone_num_tv);
        Intent intent = getIntent();
        String name = intent.getStringExtra("name");
        String url = intent.getStringExtra("url");
        // The default is "男", so a missing preference or any value other than "女" falls through to
        // the male placeholder below.
        String sex = PreferenceStore.getInstance(this).getString("sex", "男");
        nameText = (TextView) findViewById(R.id.tv_name);
        avatarImage = (CircleImageView) findViewById(R.id.iv_bitmap);
        nameImage = (CircleImageView) findViewById(R.id.iv_name);

        nameText.setText(name);
        // The two option sets differ only in the drawable shown for an empty URI or a failed load.
        // Both cache in memory and on disk, and both round corners with radius 5.
        if (sex.equals("女")) {// 加载头像
            displayOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true)
                    .showImageForEmptyUri(R.drawable.user_photo_default_women)
                    .showImageOnFail(R.drawable.user_photo_default_women)
                    .displayer(new RoundedBitmapDisplayer(5)).build();
        } else {
            displayOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true)
                    .showImageForEmptyUri(R.drawable.user_photo_default_man)
                    .showImageOnFail(R.drawable.user_photo_default_man)
                    .displayer(new RoundedBitmapDisplayer(5)).build();
        }

        // The same URL and options feed nameImage and avatarImage, so the two views show one
        // picture.
        ImageLoader.getInstance().displayImage(url, nameImage, displayOptions);
        ImageLoader.getInstance().displayImage(url, avatarImage, displayOptions);
        // If encoding fails, the exception is only printed, and img_only keeps whatever image the
        // layout gave it.
        try {
            // 将用户ID转换成二维码Bitmap
            Bitmap logo = createQRBitmap(UserSession.getUserId(), BarcodeFormat.QR_CODE);
            ImageView imageView = (ImageView) findViewById(R.id.img_only);
            // 使用ImageView显示该二维码
            imageView.setImageBitmap(logo);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void bindListeners() {
        // 关联HeaderView的左侧按钮事件监听器
        headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {

            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }
        });
    }

    /**
     * Encodes content with a UTF-8 character-set hint into a BitMatrix requested at 400x400. It
     * then paints each set cell black into an ARGB_8888 bitmap and returns it. Throws
     * WriterException from the encoder to the caller.
     */
    public Bitmap createQRBitmap(String content, com.google.zxing.BarcodeFormat format) throws WriterException {
        // 生成二维矩阵,编码时指定大小
        MultiFormatWriter writer = new MultiFormatWriter();
        Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        BitMatrix matrix = writer.encode(content, format, 400, 400, hints);
        // The bitmap is sized from the returned matrix rather than from the requested 400, so
        // pixel indexing always matches the matrix.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // 二维矩阵转为一维像素数组,也就是一直横着排了
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    pixels[y * width + x] = 0xff000000;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Offset 0 and stride width match the packed row-major array filled above.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
