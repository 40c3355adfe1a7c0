/*
 * Renders the first lines of a text file into a bitmap off the UI thread and shows it in an
 * ImageView, caching the result in a shared LruCache keyed by absolute path. A cached bitmap is
 * returned as is. Otherwise the text is drawn line by line and the bitmap is cached. onPostExecute
 * sets it only while the view is still reachable.
 */
package eds.mesh.media.junedahn3d;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class DecodeTextFilePreviewInBackground extends AsyncTask <File, Void, Bitmap>
{
	private File file;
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
			// ALPHA_8 stores only coverage, so the black paint becomes opaque text on a
			// see-through ground; the bitmap is allocated before the existence check and dropped
			// if the file is missing.
			bitmap_to_return = Bitmap.createBitmap(1920, 512, Bitmap.Config.ALPHA_8);

			final Canvas bitmap_canvas = new Canvas(bitmap_to_return);
			// transparent white background
			bitmap_to_return.eraseColor(0x00FFFFFF);
			final Paint bitmap_paint = new Paint();
			bitmap_paint.setTypeface(Typeface.create(Typeface.SERIF, Typeface.NORMAL));
			bitmap_paint.setTextSize(12);
			bitmap_paint.setAntiAlias(true);
			bitmap_paint.setColor(Color.BLACK);
			bitmap_paint.setTextAlign(Paint.Align.LEFT);

			if (!file.exists())
			{
				bitmap_to_return = null;
			}
			else
			{
				FileReader file_reader = null;
				try
				{
					file_reader = new FileReader(file);
				}
				catch (IOException e)
				{
					// A file that vanishes or cannot be opened after the existence check returns
					// null, with nothing cached.
					return null;
				}

				// The reader is closed on a read error too.
				try (final BufferedReader buffered_reader = new BufferedReader(file_reader))
				{

					String inputLine;
					int y_locator = 15;

					// Lines sit 15 pixels apart starting at y 15, so at most 34 lines are drawn:
					// the 34th at y 510, after which 525 fails the bound.
					while ((inputLine = buffered_reader.readLine()) != null && y_locator < 512)
					{
						// Longer lines are cut to 250 characters before drawing.
						if (inputLine.length() > 250)
						{
							inputLine = inputLine.substring(0, 250);
						}

						bitmap_canvas.drawText(inputLine, 5, y_locator, bitmap_paint);

						y_locator = y_locator+15;
					}
				}
				catch (IOException ex)
				{
				}

				// A read error stops drawing, but the partly drawn bitmap is still cached and
				// shown.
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
		if (GetFromMemoryCache(key) == null)
		{
			MemoryCache.put(key, value);
		}
	}

	public Bitmap GetFromMemoryCache(final String key)
	{
		return MemoryCache.get(key);
	}

	public DecodeTextFilePreviewInBackground(LruCache<String, Bitmap> MemoryCache, ImageView imageview, final int res_width, final int res_height)
	{
		height = res_height;
		width = res_width;
		weakimageview = new WeakReference<ImageView>(imageview);
		this.MemoryCache = MemoryCache;
	}
}
