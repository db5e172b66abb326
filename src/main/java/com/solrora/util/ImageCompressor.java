/*
 * Loads, rotates, downsamples and JPEG-compresses bitmaps. scaleImageFile reads only the image
 * bounds first, picks a sample size from them, decodes the reduced bitmap and hands it to
 * saveBitmapToFile, which lowers JPEG quality until the output is about 200 KB or less before
 * writing it to a temp file. The other helpers load resources into bitmaps, returning null when
 * decoding throws, and report a bitmap's byte size across API levels.
 */
package com.solrora.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.util.Log;

import com.solrora.FeeDoctorApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import me.nereo.multi_image_selector.utils.FileUtils;

/**
 * 图片压缩工具类
 */
public class ImageCompressor{
	private static String TAG = ImageCompressor.class.getSimpleName();

	/**
	 * 安全地加载Drawable资源为Bitmap，出现异常时返回null
	 * @param context Context实例
	 * @param resId Drawable资源id
	 * @return Bitmap实例或null...
	 */
    public static Bitmap decodeResourceSafe(Context context, int resId) {

        Bitmap bitmap = null;
        // A zero resource id or null context skips decoding and returns null; a decode exception
        // is logged and also gives null.
        if (resId != 0 && context != null) {
            try {
                bitmap = BitmapFactory.decodeResource(
                        context.getResources(), resId);
            } catch (Exception e) {
                Log.i(TAG, "图片没找到" + resId);
            }
        }
        return bitmap;
    }

	/**
	 * 图片旋转
	 * @param bitmap 要旋转处理的图片
	 * @param degrees 旋转的角度 0~360
	 * @return
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap,float degrees){
		Bitmap bitmapResult = null;
		Matrix m = new Matrix();
		int width = bitmap.getWidth();
		 int height = bitmap.getHeight();
		 m.setRotate(degrees); // 旋转degrees度
		 try {
			 if(bitmap!=null)
				 bitmapResult = Bitmap.createBitmap(bitmap, 0, 0, width,height, m, true);// 重新生成图片
		 } catch (Exception e) {
			 // If createBitmap throws, the caller gets the source bitmap back unrotated.
			 if(bitmapResult==null)
				 bitmapResult = bitmap;
		 }
		return bitmapResult;
	}

	/**
	 * 压缩图片并把缩小的图片写入临时文件
	 * @param sourcePath
	 * @param maxWidth
	 * @param maxHeight
	 * @return
	 */
	public static File scaleImageFile(String sourcePath, float maxWidth,float maxHeight){
		File desFile = null;
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;                 // 设为 true 表示只解析图片尺寸，不分配内存
		options.inPreferredConfig = Bitmap.Config.RGB_565; // 降低图片从ARGB888到RGB565
		BitmapFactory.decodeFile(sourcePath, options);     // 此时返回的bitmap为null
		/**
		 * 下面开始计算图片比例
		 */
		options.inJustDecodeBounds = false;
		// A failed bounds read leaves both dimensions at -1, so the else branch sets 1 and the
		// full decode below returns null.
		int originalWidth = options.outWidth;
		int originalHeight = options.outHeight;
		int sampleSize = 0;
		// 以width为基准
		if ((originalWidth > originalHeight) && (originalWidth > maxWidth)){
			sampleSize = (int) (options.outWidth / maxWidth);
		} 
		// 以height为基准
		else if ((originalWidth < originalHeight)&& (originalHeight > maxHeight)){
			sampleSize = (int) (options.outHeight / maxHeight + 0.5);            // +0.5四舍五入
		}else {
			sampleSize = 1;
		}
		// BitmapFactory rounds inSampleSize down to a power of two, so 3 decodes like 2.
		options.inSampleSize = sampleSize > 0 ? sampleSize : 1;              // 采样率
		bitmap = BitmapFactory.decodeFile(sourcePath, options);
		if (bitmap == null)
			return null;
		// 用于存放压缩图片的临时文件
		desFile = FileUtils.createTmpFile(FeeDoctorApplication.getAppContext());
		Log.e("bitmap 大小", "" + getBitmapSize(bitmap));
		saveBitmapToFile(bitmap,desFile);
		// The bitmap is recycled once written, so only the file is handed back.
		bitmap.recycle();
		return desFile;
	}
	/**
	 * 压缩并且保存图片
	 * @param bitmap
	 * @param file
	 */
	public static void saveBitmapToFile(Bitmap bitmap, File file){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		// Integer division lets anything below 201 × 1024 bytes pass; quality steps 90, 80 and so
		// on to 20, and when it would reach 10 the loop stops, keeping the quality 20 output.
		while ( baos.toByteArray().length / 1024 > 200) {  //循环判断如果压缩后图片是否大于200kb,大于继续压缩  
			quality -= 10;
			if (quality <= 10) { 
				break;
			}
			baos.reset();//重置baos即让下一次的写入覆盖之前的内容  
			
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);//这里压缩quality%，把压缩后的数据存放到baos中  
		}
		try {
			// Write errors are only printed, not rethrown.
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(baos.toByteArray());
			fos.flush();
			fos.close();
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 兼容性
	 * @param bitmap
	 * @return
	 */
	public static long getBitmapSize(Bitmap bitmap){
		if (bitmap == null)
			return 0;
		// API 12 and later report getByteCount; older levels multiply row bytes by height.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			return bitmap.getByteCount();
		}

		return  bitmap.getRowBytes() * bitmap.getHeight();
	}

	public static Bitmap decodeRawResource(Resources resources, int id){
		InputStream is;
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			options.inPurgeable=true;
			options.inInputShareable=true;
			is = resources.openRawResource(id);
			bitmap = BitmapFactory.decodeStream(is, null, options);

		}catch ( OutOfMemoryError | Exception e){

		}

		// bitmap stays null if decoding threw any Exception or OutOfMemoryError.
		return bitmap;
	}
}
