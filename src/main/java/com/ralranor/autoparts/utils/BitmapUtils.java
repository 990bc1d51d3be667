/*
 * Shrinks a photo before upload. It decodes the image at a power-of-two sample size and writes it
 * again as JPEG in the app cache.
 */
package com.ralranor.autoparts.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具
 */
public class BitmapUtils {

	private static final int MAX_WIDTH = 480;
	private static final int MAX_HEIGHT = 800;

	/**
	 * 把照片缩小（不超过 480x800）后以 JPEG 另存到缓存目录，返回新文件路径，用于上传；
	 * 读不出图片时返回原路径
	 */
	public static String getSmallBitmapPath(Context context, String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int sampleSize = 1;
		// Doubles the sample size until both dimensions fit. For example, a 1920x2560 photo gives
		// 960x1280 at 2 and 480x640 at 4, so sampleSize ends at 4.
		while (options.outWidth / sampleSize > MAX_WIDTH
				|| options.outHeight / sampleSize > MAX_HEIGHT) {
			sampleSize *= 2;
		}
		options.inSampleSize = sampleSize;
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
		if (bitmap == null) {
			return filePath;
		}
		// The name is small_ plus the source file name, so shrinking two photos with the same name
		// overwrites the earlier copy.
		File small = new File(context.getCacheDir(), "small_" + new File(filePath).getName());
		try {
			FileOutputStream out = new FileOutputStream(small);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			return filePath;
		} finally {
			// Recycled in finally so the decoded pixels are released on both the success path and
			// the error path.
			bitmap.recycle();
		}
		return small.getAbsolutePath();
	}
}
