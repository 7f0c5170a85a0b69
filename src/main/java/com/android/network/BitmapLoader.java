/*
 * Loads a bitmap on an AsyncTask worker thread and reports back through onLoadFinished on the UI
 * thread. It tries an in-memory soft-reference cache first, then a disk file, then a URL. start or
 * startAsync runs doInBackground, which calls loadBitmap. loadBitmap builds a key from the source
 * hash, the size and the corner mode, then tries getCachedBitmap, the cache file or local source
 * file, and finally downloadBitmap, scaleBitmap and toCircle before storing the result with
 * putCachedBitmap and saveBitmap. The static maps are shared by all instances: each named group
 * gets its own map, while empty, "PUBLIC" or unregistered group names resolve to publicCache. The
 * public fields must be set before start, because loadBitmap reads them on the worker thread.
 */
package com.android.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;

import com.android.application.AppDirs;
import com.util.Md5Util;
import com.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public abstract class BitmapLoader extends AsyncTask {

	/**
	 * Maps a group name to its own cache map of key to SoftReference of Bitmap, shared by every
	 * loader.
	 */
	private static Map cacheGroups = new HashMap();
	/**
	 * Per-group counter: the first registration stores 0 and each later one adds 1.
	 */
	private static Map cacheGroupCounts = new HashMap();
	public static Map publicCache = new HashMap();

	static {
		// Puts publicCache under "PUBLIC" so that lookups by that name find it, since
		// registerGroup returns early for that name.
		cacheGroups.put("PUBLIC", publicCache);
	}

	/**
	 * Holds the result of loadBitmap so that subclasses can read it in onLoadFinished.
	 */
	public Bitmap bitmap = null;

	public BitmapLoader(Context context, String source, int width, int height,
			int cornerMode) {
		this(context, source, width, height, cornerMode,
				"PUBLIC");
	}

	public BitmapLoader(Context context, String source, int width, int height,
			int cornerMode, String cacheGroup) {
		this.context = context;
		this.source = source;
		this.width = width;
		this.height = height;
		this.cornerMode = cornerMode;
		this.cacheGroup = cacheGroup;

		// Creates the group's map at construction, so that later get and put calls use it instead
		// of publicCache.
		registerGroup(this.cacheGroup);
	}

	/**
	 * Rounds the result of computeSampleSize: values up to 8 go up to the next power of two, and
	 * larger ones go up to a multiple of 8. For example, 3 becomes 4, 8 stays 8, 9 becomes 16 and
	 * 20 becomes 24.
	 */
	public static int calculateSampleSize(BitmapFactory.Options options,
			int maxSide, int maxPixels) {
		int sampleSize = computeSampleSize(options, maxSide, maxPixels);
		if (sampleSize > 8) {
			sampleSize = (sampleSize + 7) / 8 * 8;
		} else {
			int roundedSize = 1;
			while (roundedSize < sampleSize) {
				roundedSize <<= 1;
			}
			sampleSize = roundedSize;
		}
		return sampleSize;
	}

	/**
	 * Draws an opaque rounded rectangle whose corner radius is half the width, then draws the
	 * source with SRC_IN so that only pixels inside that shape are kept. A square input yields a
	 * circle.
	 */
	public static Bitmap toCircle(Bitmap bitmap) {
		Bitmap circle = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(circle);
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPx = bitmap.getWidth() / 2;

		paint.setAntiAlias(true);
		// Clears the canvas to fully transparent so that the area outside the shape stays
		// transparent.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return circle;
	}

	/**
	 * Returns null for a null bitmap or a negative target, and the input itself when the size
	 * already matches or both targets are 0. Otherwise it returns a new bitmap. A 0 target keeps
	 * the aspect ratio: 400x300 with toWidth 200 and toHeight 0 gives 200x150.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int toWidth, int toHeight) {
        if (bitmap == null) {
            return null;
        }

        if (toWidth < 0 || toHeight < 0) {
            return null;
        }

        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        if ((width == toWidth && height == toHeight) || (toWidth == 0 && toHeight == 0)) {
            return bitmap;
        }

        int newToHeight;
        int newToWidth;
        if (toHeight == 0) {
            newToHeight = (int) (toWidth * 1.0f / width * height);
            newToWidth = toWidth;
        }
        else if (toWidth == 0) {
            newToWidth = (int) (toHeight * 1.0f / height * width);
            newToHeight = toHeight;
        }
        else {
            newToWidth = toWidth;
            newToHeight = toHeight;
        }

        final Matrix m = new Matrix();
        // The factors are computed in float, so a target smaller than the source gives a fraction
        // below 1 rather than an integer 0.
        m.postScale(1f * newToWidth / width, 1f * newToHeight/ height);
        return Bitmap.createBitmap(
            bitmap,
            0,
            0,
            width,
            height,
            m,
            true
            );
    }

	/**
	 * Opens the URL twice: the first pass reads only the bounds and the second decodes with a
	 * sample size. Any exception is printed and null is returned.
	 */
	public static Bitmap downloadBitmap(String urlStr, int width, int height) {
		Bitmap bitmap = null;

		try {
			URL url = new URL(AppUtil.rewrite(urlStr));
			// openStream is the stream Android's getContent answers; a desktop JVM's getContent turns
			// an image/* reply into an ImageProducer.
			InputStream stream = url.openStream();

			// First decode with inJustDecodeBounds=true to check dimensions
			final BitmapFactory.Options options = new BitmapFactory.Options();
			// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels
			// are allocated.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(stream, null, options);

			// Calculate inSampleSize
			int useWidth = width;
			int useHeight = height;
			// A 0 target is derived from the source aspect ratio. When both are 0 the full source
			// size is used, which leads to a sample size of 1.
			if (height == 0 && width == 0) {
				useWidth = options.outWidth;
				useHeight = options.outHeight;
			} else if (height == 0) {
				useHeight = (int) (useWidth * 1f / options.outWidth * options.outHeight);
			} else if (width == 0) {
				useWidth = (int) (useHeight * 1f / options.outHeight * options.outWidth);
			}

			// The longer target side serves as maxSide and the target area as maxPixels.
			options.inSampleSize = calculateSampleSize(options,
					useWidth > useHeight ? useWidth : useHeight, useWidth * useHeight);

			// Decode bitmap with inSampleSize set
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			options.inPurgeable = true;
			options.inInputShareable = true;
			options.inJustDecodeBounds = false;

			// The stream is reopened because the bounds pass has already consumed the first one.
			stream.close();
			stream = url.openStream();
			bitmap = BitmapFactory.decodeStream(stream, null, options);
			stream.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * With both bounds active the result is the larger of the two. For example, a 1000x800 source
	 * with maxSide 200 and maxPixels 40000 gives an area bound of ceil(sqrt(20)) = 5 and a side
	 * bound of min(5, 4) = 4, so 5 is returned.
	 */
	private static int computeSampleSize(final BitmapFactory.Options options,
			final int maxSide, final int maxPixels) {

		final double srcWidth = options.outWidth;
		final double srcHeight = options.outHeight;

		int inSampleSize = 1;
		if (maxPixels != -1) {
			// This is the smallest factor that brings the source area down to at most maxPixels
			// pixels. -1 disables this bound.
			inSampleSize = (int) Math.ceil(Math.sqrt(srcWidth * srcHeight / maxPixels));
		}

		int maxSampleSize;
		if (maxSide == -1) {
			maxSampleSize = 128;
		} else {
			// Both source sides are divided by the same maxSide, and -1 disables this bound
			// with a cap of 128.
			maxSampleSize = (int) Math.min(Math.floor(srcWidth / maxSide),
					Math.floor(srcHeight / maxSide));
		}

		if (maxSampleSize < inSampleSize) {
			return inSampleSize;
		}

		if (maxPixels == -1 && maxSide == -1) {
			return 1;
		} else if (maxSide == -1) {
			return inSampleSize;
		}

		return maxSampleSize;
	}

	/**
	 * Synchronized on the class so that concurrent constructors do not race on the two maps. Empty
	 * names and "PUBLIC" are skipped.
	 */
	public static synchronized void registerGroup(String cacheGroup) {
		if (StringUtils.isEmpty(cacheGroup)
				|| StringUtils.isEqual(cacheGroup, "PUBLIC")) {
			return;
		}

		Object cache = cacheGroups.get(cacheGroup);
		if (cache != null) {
			// A count is present whenever the group's map is, because both are put together below.
			int count = (Integer) cacheGroupCounts.get(cacheGroup);
			cacheGroupCounts.put(cacheGroup, count + 1);
		} else {
			cacheGroups.put(cacheGroup, new HashMap());
			cacheGroupCounts.put(cacheGroup, 0);
		}
	}

	/**
	 * Creates any missing parent directories and writes at quality 100, using PNG when format is
	 * null. Errors are printed rather than thrown, and the stream is closed in finally.
	 */
	public static void saveBitmap(String path, Bitmap bitmap, Bitmap.CompressFormat format) {

		FileOutputStream out = null;
		try {
			File f = new File(path);
			f.getParentFile().mkdirs();
			f.createNewFile();
			out = new FileOutputStream(f);
			bitmap.compress(format == null ? Bitmap.CompressFormat.PNG : format, 100, out);
			out.flush();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * An empty or unregistered group reads publicCache. Returns null when there is no entry or
	 * when the soft reference has been cleared under memory pressure.
	 */
	public Bitmap getCachedBitmap(String key, String cacheGroup) {
		Map cache;
		if (StringUtils.isEmpty(cacheGroup)) {
			cache = publicCache;
		} else {
			cache = (Map) cacheGroups.get(cacheGroup);
			if (cache == null) {
				cache = publicCache;
			}
		}
		SoftReference reference;
		// Locks the chosen map because loaders on the thread pool read and write it concurrently.
		synchronized (cache) {
			reference = (SoftReference) cache.get(key);
		}
		if (reference == null) {
			return null;
		}

		return (Bitmap) reference.get();
	}

	/**
	 * Returns 1 on success with bitmap set. Returns 0 for an empty source, a negative size, a
	 * failed download or an exception, and -1 when the network is unavailable.
	 */
	protected Integer loadBitmap(Object... args) {
		int result = 0;
		try {
			if (StringUtils.isEmpty(source)) {
				result = 0;
			} else if (width < 0 || height < 0) {
				result = 0;
			} else {
				// The key is the hash followed by, for example, "100_50_1" for width 100, height
				// 50 and cornerMode 1, so the same source at another size or corner mode is cached
				// separately.
				String key = Md5Util.md5Hex(source.getBytes()) + width + "_" + height + "_"
						+ cornerMode;

				bitmap = getCachedBitmap(key, cacheGroup);
				if (bitmap != null) {
					result = 1;
				} else {
					// The file path is the cache directory followed directly by the key, with no
					// separator added here.
					cachePath += key;

					if (!ignoreDiskCache) {
						if (new File(cachePath).exists()) {
							bitmap = BitmapFactory.decodeFile(cachePath);
							if (bitmap != null) {
								if (saveToMemory) {
									putCachedBitmap(key, bitmap, cacheGroup);
								}

								result = 1;
								return result;
							}
						} else if (new File(source).exists()) {
							cachePath = source;
							bitmap = BitmapFactory.decodeFile(cachePath);
							if (bitmap != null) {
								if (saveToMemory) {
									putCachedBitmap(key, bitmap, cacheGroup);
								}

								result = 1;
								return result;
							}
						}
					}

					// Reached only when no disk or local-file decode succeeded, because those
					// branches return early.
					if (!AppUtil.isNetworkAvailable(context)) {
						result = -1;
					} else {
						bitmap = downloadBitmap(source, width, height);
						if (bitmap == null) {
							result = 0;
						} else {
							// The decode was subsampled only to a power of two or a multiple of 8,
							// so the bitmap is scaled to the exact target here, before cornering.
							bitmap = scaleBitmap(bitmap, width, height);

							switch (cornerMode) {
							case 1:
								// crop to a circle
								bitmap = toCircle(bitmap);
								break;

							default:
								break;
							}

							if (saveToMemory) {
								putCachedBitmap(key, bitmap, cacheGroup);
							}

							// The disk copy is the final processed bitmap, so a later disk hit for
							// the same key needs no scaling or cornering.
							if (saveToDisk && !StringUtils.isEmpty(cachePath)) {
								saveBitmap(cachePath, bitmap, null);
							}

							result = 1;
						}
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = 0;
		}

		return result;
	}

	public void start() {
		startAsync(parallel);
	}

	protected void finishLoad(Integer result) {
		super.onPostExecute(result);
		onLoadFinished();
	}

	public void putCachedBitmap(String key, Bitmap bitmap, String cacheGroup) {
		Map cache;
		if (StringUtils.isEmpty(cacheGroup)) {
			cache = publicCache;
		} else {
			cache = (Map) cacheGroups.get(cacheGroup);
			if (cache == null) {
				cache = publicCache;
			}
		}

		synchronized (cache) {
			cache.put(key, new SoftReference(bitmap));
		}

	}

	@SuppressLint("NewApi")
	public void startAsync(boolean parallel) {
		this.parallel = parallel;
		// THREAD_POOL_EXECUTOR runs loaders concurrently, while SERIAL_EXECUTOR runs them one at a
		// time in submission order. The argument 0 arrives in loadBitmap's args.
		executeOnExecutor(this.parallel ? AsyncTask.THREAD_POOL_EXECUTOR
				: AsyncTask.SERIAL_EXECUTOR, 0);
	}

	public abstract void onLoadFinished();

	public Context context;
	public String source;
	public int width;
	public int height;
	public String cacheGroup = null;
	public boolean parallel = true;

	public boolean saveToMemory = true;
	public boolean saveToDisk = true;
	public boolean ignoreDiskCache = false;
	/**
	 * Base directory for disk cache files; loadBitmap appends the key to it.
	 */
	public String cachePath = AppDirs.piccacheDir;
	/**
	 * A value of 1 crops to a circle through toCircle; any other value leaves the bitmap's shape
	 * unchanged.
	 */
	public int cornerMode = 0;

	@Override
	protected Object doInBackground(Object... args) {
		// Runs on the worker thread, and the Integer it returns is passed to onPostExecute on the
		// UI thread.
		return loadBitmap(args);
	}

	@Override
	protected void onPostExecute(Object result) {
		finishLoad((Integer) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

}
