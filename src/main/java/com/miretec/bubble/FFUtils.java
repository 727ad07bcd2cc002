/*
 * Image helpers for WeChat sharing: one encodes a bitmap as PNG bytes, the other shrinks a bitmap
 * until its in-memory pixel size is at most 32 KB, recycling each bitmap it replaces.
 */
package com.miretec.bubble;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class FFUtils {
	/**
	 * PNG is lossless, so the quality 100 has no effect; with needRecycle true the bitmap is
	 * recycled after encoding and must not be used again.
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
                bmp.recycle();
        }
         
        byte[] result = output.toByteArray();
        try {
                output.close();
        } catch (Exception e) {
                e.printStackTrace();
        }
 
        return result;
	}

	public static Bitmap fixWXThumbImg(final Bitmap bmp) {
		int bufSize = bmp.getByteCount();
		final int maxSize = 1024 * 32;  //32KB

		if (bufSize <= maxSize) return bmp;

		int width = bmp.getWidth();
		int height = bmp.getHeight();
		Bitmap newBmp = bmp;

		// getByteCount is uncompressed pixel memory: a 1000x500 bitmap at 4 bytes per pixel holds
		// 2,000,000 bytes. The longer side is first cut to 200, giving 200x100 (80,000 bytes).
		// Each loop pass then scales by 0.9 with truncation, 180x90, 162x81, 145x72, 130x64,
		// 117x57, and stops at 26,676 bytes.
		if (width > 200 || height > 200) {
			double ratio = 200.0 / height;
			if (width > height) {
				ratio = 200.0 / width;
			}
			newBmp = Bitmap.createScaledBitmap(bmp, (int)(ratio * width), (int)(ratio * height), true);	
			if (newBmp != bmp) {
				bmp.recycle();
			}

			width = newBmp.getWidth();
			height = newBmp.getHeight();
			bufSize = newBmp.getByteCount();
		}

		while (bufSize > maxSize) {
			double ratio = 0.9;
			Bitmap tmpBmp = Bitmap.createScaledBitmap(newBmp, (int)(ratio * width), (int)(ratio * height), true);
			if (tmpBmp != newBmp) {
				newBmp.recycle();
			}	

			width = tmpBmp.getWidth();
			height = tmpBmp.getHeight();
			newBmp = tmpBmp;

			bufSize = newBmp.getByteCount();
		}

		return newBmp;
	}
}
