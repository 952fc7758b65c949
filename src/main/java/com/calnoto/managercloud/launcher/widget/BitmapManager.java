/*
 * Wraps Android's bitmap copying, creation, decoding and scaling calls. If a call throws
 * OutOfMemoryError, the wrapper requests garbage collection and finalization through gc() and then
 * retries once. If the retry also throws OutOfMemoryError, that error propagates to the caller.
 * The Context and Config overloads of getBitmap all end in the Resources overload, which builds an
 * Options with the preferred config set; ARGB_8888 is used when the caller gives no config.
 */
package com.calnoto.managercloud.launcher.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class BitmapManager {
	/**
	 * System.gc is only a request to the runtime, so memory is not guaranteed to be freed before
	 * the single retry that follows.
	 */
	private static void gc() {
		System.gc();
		System.runFinalization();
	}

	public static Bitmap copy(Bitmap bitmap, Bitmap.Config config, boolean isMutable) {
		Bitmap bm = null;

		try {
			bm = bitmap.copy(config, isMutable);
		} catch (OutOfMemoryError e) {
			// 内存不足时先回收内存再重试一次
			gc();

			bm = bitmap.copy(config, isMutable);
		}

		return bm;
	}

	public static Bitmap createBitmap(int width, int height, Bitmap.Config config) {

		Bitmap bm = null;

		try {
			bm = Bitmap.createBitmap(width, height, config);
		} catch (OutOfMemoryError e) {
			// 内存不足时先回收内存再重试一次
			gc();
			bm = Bitmap.createBitmap(width, height, config);
		}

		return bm;
	}

	public static Bitmap createBitmap(Bitmap source, int x, int y, int width,
			int height, Matrix m, boolean filter) {
		Bitmap bm = null;

		try {
			bm = Bitmap.createBitmap(source, x, y, width, height, m, filter);
		} catch (OutOfMemoryError e) {
			// 内存不足时先回收内存再重试一次
			gc();
			bm = Bitmap.createBitmap(source, x, y, width, height, m, filter);
		}

		return bm;
	}

	public static Bitmap getBitmap(Resources res, int id, BitmapFactory.Options opts) {
		Bitmap bm = null;

		try {
			bm = BitmapFactory.decodeResource(res, id, opts);
		} catch (OutOfMemoryError e) {
			// 内存不足时先回收内存再重试一次
			gc();
			bm = BitmapFactory.decodeResource(res, id, opts);
		}
		return bm;
	}

	public static Bitmap getBitmap(Context context, int id) {
		return getBitmap(context, id, Bitmap.Config.ARGB_8888);
	}

	public static Bitmap getBitmap(Context context, int id, Bitmap.Config config) {
		return getBitmap(context.getResources(), id, config);
	}

	public static Bitmap getBitmap(Resources res, int id, Bitmap.Config config) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inPreferredConfig = config;

		Bitmap bm = null;

		try {
			bm = BitmapFactory.decodeResource(res, id, o);
		} catch (OutOfMemoryError e) {
			// 内存不足时先回收内存再重试一次
			gc();
			bm = BitmapFactory.decodeResource(res, id, o);
		}
		return bm;
	}

	/**
	 * A BitmapDrawable hands back its own bitmap directly, so the caller shares it rather than
	 * getting a copy. Any other drawable is rendered into a new ARGB_8888 bitmap at its intrinsic
	 * width and height.
	 */
	public static Bitmap getBitmap(Drawable drawable) {

		if (drawable instanceof BitmapDrawable)
			return ((BitmapDrawable) drawable).getBitmap();

		Bitmap bm = createBitmap(drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

		// The bounds must match the new bitmap before drawing, because a drawable renders only
		// inside its bounds.
		drawable.setBounds(0, 0, bm.getWidth(), bm.getHeight());
		drawable.draw(new Canvas(bm));

		return bm;
	}
	
	public static Bitmap decodeByteArray(byte[] byteArray) {
		Bitmap bm = null;
		try {
			// The whole array is decoded from offset 0. BitmapFactory returns null rather than
			// throwing when the bytes are not a decodable image.
			bm = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
		} catch (OutOfMemoryError e) {
			// 内存不足时先回收内存再重试一次
			gc();
			bm = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
		}
		return bm;
	}

	public static Bitmap createScaledBitmap(Bitmap src, int dstWidth,
			int dstHeight, boolean filter) {
		Bitmap bm = null;
		try {
			bm = Bitmap.createScaledBitmap(src, dstWidth, dstHeight, filter);
		} catch (OutOfMemoryError e) {
			// 内存不足时先回收内存再重试一次
			gc();
			bm = Bitmap.createScaledBitmap(src, dstWidth, dstHeight, filter);
		}
		return bm;
	}
}
