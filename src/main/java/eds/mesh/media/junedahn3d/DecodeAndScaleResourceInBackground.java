/*
 * Shows a small placeholder resource in an ImageView at once, then decodes a larger resource in
 * the background at a fixed sample size and swaps it in. Before decoding, it estimates the
 * bitmap's memory. When that estimate plus the renderer's reserved heap buffer exceeds the heap
 * headroom, it skips the decode and leaves the placeholder.
 */
package eds.mesh.media.junedahn3d;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class DecodeAndScaleResourceInBackground extends AsyncTask <Integer, Void, Bitmap>
{
	private int height;
	private int width;
	private WeakReference<ImageView> weakimageview;
	private GLRenderer glrenderer;
	private Resources resources;
	private int scale_factor;

	@Override
	protected Bitmap doInBackground(final Integer... res_id)
	{
		Bitmap bitmap_to_return;

		// decode bitmap
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(resources, res_id[0], options);

		// Filled from the bounds-only pass, so these describe the full-size resource, not the
		// sampled one.
		height = options.outHeight;
		width = options.outWidth;

		// Used heap, so the next line is the remaining headroom up to the heap limit.
		final long used_memory = Runtime.getRuntime().totalMemory()- Runtime.getRuntime().freeMemory();
		final long free_memory = Runtime.getRuntime().maxMemory()- used_memory;

		// Assumes 4 bytes per pixel: a 2048x2048 resource is 16,777,216 bytes, or 4,194,304 with a
		// scale factor of 2.
		long approximate_bitmap_size_in_memory = height*width*4;
		// A sample size of 2 decodes each side at half its size, a quarter of the pixels.
		if (scale_factor > 1) {approximate_bitmap_size_in_memory /= scale_factor*scale_factor;}

		// Negative means decoding would eat into the renderer's reserve; the task then returns
		// null and onPostExecute leaves the view alone.
		if (free_memory-(glrenderer.size_of_heap_buffer+approximate_bitmap_size_in_memory) < 0)
		{
			Log.i("message", "Ran out of memory while decoding " + resources.getResourceName(res_id[0]) + "      Amount of free memory is " + free_memory + "      Approximate bitmap size in memory is " + approximate_bitmap_size_in_memory);
			bitmap_to_return = null;
		}
		else
		{
			options.inSampleSize = scale_factor;
			options.inJustDecodeBounds = false;
			bitmap_to_return = BitmapFactory.decodeResource(resources, res_id[0], options);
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

	public DecodeAndScaleResourceInBackground(final GLRenderer glrenderer, final ImageView imageview, final int scale, final int mini_res_id)
	{
		this.glrenderer = glrenderer;

		resources = glrenderer.main_activity.getResources();
		scale_factor = scale;
		weakimageview = new WeakReference<ImageView>(imageview);

		if (weakimageview != null)
		{
			// The placeholder is decoded on the calling thread before the task runs, so the view
			// already has an image while the background decode is pending.
			final Bitmap bitmap = BitmapFactory.decodeResource(resources, mini_res_id);
			imageview.setImageBitmap(bitmap);
		}
	}
}
