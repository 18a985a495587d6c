/*
 * Image helpers. One applies a Matrix to a bitmap and keeps the original when the result is
 * unchanged or memory runs out. One picks a power-of-two decode sample size. One scans a JPEG's
 * segments for the APP1 segment and hands its bytes to f. One closes a stream without throwing.
 */
package com.yalantis.ucrop.c;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public final class a_2 {

	/**
	 * Callers may get the same instance back, so they must not recycle the input unless the
	 * returned bitmap differs from it.
	 */
	public static Bitmap a(@NonNull Bitmap bitmap, @NonNull Matrix matrix) {
		try {
			Bitmap newBitmap = Bitmap.createBitmap(
					bitmap,
					0,
					0,
					bitmap.getWidth(),
					bitmap.getHeight(),
					matrix,
					true
			);
			// sameAs compares size, config and pixels, so an identical copy is dropped and the
			// original is kept.
			if (!bitmap.sameAs(newBitmap)) {
				return newBitmap;
			}
		} catch (OutOfMemoryError error) {
			// oom
		}
		return bitmap;
	}

	/**
	 * Doubles the sample size until both scaled sides fit. For example, a 4000x3000 image with a
	 * 1000x1000 request gives 2000x1500 at 2, then 1000x750 at 4, so 4 is returned; an image that
	 * already fits gives 1.
	 */
	public static int a(
			@NonNull BitmapFactory.Options options,
			int reqWidth,
			int reqHeight
	) {
		int inSampleSize = 1;

		final int needHeight = options.outHeight;
		final int needWidth = options.outWidth;

		if (needHeight > reqHeight || needWidth > reqWidth) {
			while (
					(needHeight / inSampleSize) > reqHeight
							|| (needWidth / inSampleSize) > reqWidth
					) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	/**
	 * Returns 0 when the stream cannot be opened or a read throws, -1 when the header check fails
	 * or no APP1 segment is read in full, and otherwise f's result for that segment.
	 */
	public static int a(@NonNull final Context context, @NonNull Uri sourceUri) {
		int orientation = 0;
		InputStream inputStream = null;
		try {
			inputStream = context.getContentResolver().openInputStream(sourceUri);
			if (inputStream != null) {
				f headerParser = new f(inputStream);
				int result = -1;
				if (f.a(headerParser.a.a())) {
					// Loops only to skip segments other than APP1; every other path ends at the
					// break, so at most one segment is read.
					while (true) {
						int segmentLength;
						// every segment starts with the 0xFF marker
						if (headerParser.a.b() != 255) {
							segmentLength = -1;
						} else {
							short segmentType = headerParser.a.b();
							// start of scan or end of image: no EXIF segment follows
							if (segmentType == 218) {
								segmentLength = -1;
							} else if (segmentType == 217) {
								segmentLength = -1;
							} else {
								// JPEG segment lengths count their own two bytes, so a stored 18
								// leaves 16 payload bytes.
								segmentLength = headerParser.a.a() - 2;
								if (segmentLength < 0) {
									segmentLength = -1;
								} else if (segmentType != 225) {
									// skip every segment other than APP1
									long skipped = headerParser.a.a(segmentLength);
									// A short skip means the data ended early, so the scan stops
									// and the result stays -1.
									if (skipped == segmentLength) {
										continue;
									}
									if (Log.isLoggable("ImageHeaderParser", 3)) {
										new StringBuilder("Unable to skip enough data, type: ").append(segmentType)
												.append(", wanted to skip: ").append(segmentLength)
												.append(", but actually skipped: ").append(skipped);
									}
									segmentLength = -1;
								}
							}
						}
						// Only an APP1 segment with a non-negative length gets here; its bytes
						// must be read in full before f checks them.
						if (segmentLength != -1) {
							byte[] segmentData = new byte[segmentLength];
							int read = headerParser.a.a(segmentData, segmentLength);
							if (read != segmentLength) {
								if (Log.isLoggable("ImageHeaderParser", 3)) {
									new StringBuilder("Unable to read exif segment data, length: ").append(segmentLength)
											.append(", actually read: ").append(read);
								}
							} else if (f.a(segmentData, segmentLength)) {
								result = f.a(new f.a_2(segmentData, segmentLength));
							}
						}
						break;
					}
				}
				orientation = result;
				a(inputStream);
			}
		} catch (IOException ioe) {
			new StringBuilder("getExifOrientation: ").append(sourceUri.toString());
		} finally {
			a(inputStream);
		}
		return orientation;
	}

	/**
	 * Null is ignored and an IOException from close is swallowed, so this can be called from a
	 * finally block.
	 */
	public static void a(@Nullable Closeable closeable) {
		if (closeable == null || !(closeable instanceof Closeable)) {
			return;
		}
		try {
			closeable.close();
		} catch (IOException ex) {
			// ignore
		}
	}

}
