/*
 * Decodes an image file and writes a JPEG copy to a temp file, aiming for about 300 KB or less.
 */
package com.solrora.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solrora.FeeDoctorApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import me.nereo.multi_image_selector.utils.FileUtils;

public class ImageCompressor2{
 
	/**
	 * @param imagePath 原地址
	 * @return 压缩后的文件
	 */
	public static File compressImage(String imagePath) {
		Bitmap bm = BitmapFactory.decodeFile(imagePath);
		int quality = 100;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		
		// compressedFile is the file returned to the caller.
		File compressedFile = FileUtils.createTmpFile(FeeDoctorApplication.getAppContext());
		// The first pass uses quality 40; if that is already below 301 KB, the loop is skipped and
		// this output is written.
		bm.compress(Bitmap.CompressFormat.JPEG, 40, baos);
		quality = 100;
		// Otherwise the loop recompresses starting at quality 100, dropping by 10 each pass, and
		// last compresses at 10 before quality reaches 0 and the loop ends.
		while ( baos.toByteArray().length / 1024 > 300) {  //循环判断如果压缩后图片是否大于300kb,大于继续压缩  
			baos.reset();//重置baos即让下一次的写入覆盖之前的内容  
			bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);//这里压缩quality%，把压缩后的数据存放到baos中  
			System.out.println("baos.toByteArray().length:"+baos.toByteArray().length);
			quality -= 10;//每次都减少10
			if (quality <= 0) { 
				break;
			}
		}
		
		try {
			FileOutputStream out = new FileOutputStream(compressedFile);
			out.write(baos.toByteArray());//把压缩后的数据写入文件
			out.close();
		} catch (IOException e) {
		}
		File file = FileUtils.createTmpFile(FeeDoctorApplication.getAppContext());
		try {
			FileOutputStream fos = new FileOutputStream(file, false);
			bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			quality=100;
			while(true) {
				if(file.length()<=1024)
					break;
				bm.compress(Bitmap.CompressFormat.JPEG, quality, fos);
				fos.flush();
				quality -= 10;
				if (quality <= 0) {
					break;
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The returned file holds the bytes produced by the first loop.
		return compressedFile;
	}
}
