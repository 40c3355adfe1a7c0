/*
 * Loads a downscaled preview of an image file off the UI thread and shows it in an ImageView,
 * reusing bitmaps from a shared LruCache keyed by absolute path. doInBackground checks the cache
 * first. On a miss it reads only the image bounds, picks a sample size, decodes and caches.
 * onPostExecute then sets the bitmap only if the view is still reachable through the weak
 * reference.
 */
package eds.mesh.media.junedahn3d;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.lang.ref.WeakReference;

public class DecodeAndScalePreviewInBackground extends AsyncTask <File, Void, Bitmap>
{
	private File file;
	/**
	 * Weak so a pending task does not keep a discarded view alive.
	 */
	private WeakReference<ImageView> weakimageview;
	LruCache<String, Bitmap> MemoryCache;
	int width;
	int height;

	@Override
	protected Bitmap doInBackground(final File... files)
	{
		Bitmap bitmap_to_return;

		file = files[0];

		final String filename = file.getAbsolutePath();

		bitmap_to_return = GetFromMemoryCache(filename);

		if (bitmap_to_return == null)
		{
			// decode bitmap
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getAbsolutePath(), options);

			final int imageHeight = options.outHeight;
			final int imageWidth = options.outWidth;

			int inSampleSize = 1;

			// Only one side decides the factor, height first, and the targets must be positive
			// since they divide. A 3000-high image for a 200-high target gives 15, which the
			// decoder rounds down to a power of two, so it decodes at 1/8 size.
			if (imageHeight > height)
			{
				inSampleSize = imageHeight / height;
			}
			else if (imageWidth > width)
			{
				inSampleSize = imageWidth / width;
			}

			options.inSampleSize = inSampleSize;
			options.inJustDecodeBounds = false;

			bitmap_to_return = BitmapFactory.decodeFile(file.getAbsolutePath(), options);

			// A failed decode gives null here, which LruCache can't hold: nothing is cached and no
			// preview is shown.
			if (bitmap_to_return != null)
			{
				AddToMemoryCache(filename, bitmap_to_return);
			}
		}

		return bitmap_to_return;
	}

	@Override
	protected void onPostExecute(Bitmap value)
	{
		if (weakimageview != null && value != null)
		{
			final ImageView imageview = weakimageview.get();
			if (imageview != null)
			{
				imageview.setImageBitmap(value);
			}
		}
	}

	public void AddToMemoryCache(final String key, final Bitmap value)
	{
		// Puts only when absent, so if two tasks decode the same path the first stored bitmap is
		// kept.
		if (GetFromMemoryCache(key) == null)
		{
			MemoryCache.put(key, value);
		}
	}

	public Bitmap GetFromMemoryCache(final String key)
	{
		return MemoryCache.get(key);
	}

	public DecodeAndScalePreviewInBackground(LruCache<String, Bitmap> MemoryCache, ImageView imageview, final int res_width, final int res_height)
	{
		height = res_height;
		width = res_width;
		weakimageview = new WeakReference<ImageView>(imageview);
		this.MemoryCache = MemoryCache;
	}
}
