/*
 * Decodes an image file for one of the renderer activity's texture slots, chosen by a number
 * passed to the constructor. The background step rejects missing files and images whose estimated
 * size would not fit in the heap headroom beside the renderer's reserve. It also rejects any image
 * with a side that is not one of the listed powers of two. onPostExecute stores a successful
 * result into slot 0, 1, 2, 3 or 10.
 */
package eds.mesh.media.junedahn3d;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;

public class DecodeBitmapInBackground extends AsyncTask <File, Void, Bitmap>
{
	private File file;
	int height;
	int width;
	private int texture;
	GLRenderer glrenderer;

	@Override
	protected Bitmap doInBackground(final File... files)
	{
		Bitmap bitmap_to_return;

		file = files[0];

		if (file.exists() && file.isFile())
		{
			bitmap_to_return = null;

			// decode bitmap
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getAbsolutePath(), options);

			// If the bounds pass cannot read the file as an image these come back as -1, which the
			// size check then rejects.
			height = options.outHeight;
			width = options.outWidth;

			final long used_memory = Runtime.getRuntime().totalMemory()- Runtime.getRuntime().freeMemory();
			final long free_memory = Runtime.getRuntime().maxMemory()- used_memory;

			long approximate_bitmap_size_in_memory = height*width*4;

			if (free_memory-(glrenderer.size_of_heap_buffer+approximate_bitmap_size_in_memory) < 0)
			{
				Log.i("message", "Ran out of memory while decoding " + file.getName() + "      Amount of free memory is " + free_memory + "      Approximate bitmap size in memory is " + approximate_bitmap_size_in_memory);
				bitmap_to_return = null;
			}
			else
			{
				Log.i("message", "Loading file " + file.getName() + " from storage" + "      Amount of free memory is " + free_memory + "      Approximate bitmap size in memory is " + approximate_bitmap_size_in_memory);

				// only power-of-two sizes from 16 to 2048 are accepted as textures
				if
					(
						(
							height != 16
							&&
							height != 32
							&&
							height != 64
							&&
							height != 128
							&&
							height != 256
							&&
							height != 512
							&&
							height != 1024
							&&
							height != 2048
						)
						||
						(
							width != 16
							&&
							width != 32
							&&
							width != 64
							&&
							width != 128
							&&
							width != 256
							&&
							width != 512
							&&
							width != 1024
							&&
							width != 2048
						)
					)
				{
					// Reached when either side is off the list; each side is checked on its own,
					// so 512x256 passes and 512x300 lands here.
					bitmap_to_return = null;
				}
				else
				{
					try
					{
						options.inJustDecodeBounds = false;

						// Any exception or error, such as running out of memory, is swallowed and
						// the result stays the null set above.
						bitmap_to_return = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
					}
					catch (java.lang.Exception e)
					{
					}
					catch (Throwable e)
					{
					}
				}
			}
		}
		else
		{
			bitmap_to_return = null;
		}

		return bitmap_to_return;
	}

	@Override
	protected void onPostExecute(Bitmap value)
	{
		// A null result, or a slot number other than the five handled, leaves every texture field
		// unchanged.
		if (glrenderer != null && value != null)
		{
			if (texture == 0)
			{
				glrenderer.main_activity.bitmap_texture_0 = value;
			}
			if (texture == 1)
			{
				glrenderer.main_activity.bitmap_texture_1 = value;
			}
			if (texture == 2)
			{
				glrenderer.main_activity.bitmap_texture_2 = value;
			}
			if (texture == 3)
			{
				glrenderer.main_activity.bitmap_texture_3 = value;
			}
			if (texture == 10)
			{
				glrenderer.main_activity.bitmap_texture_10 = value;
			}
		}
	}

	public DecodeBitmapInBackground(final GLRenderer glrenderer, final int p_texture)
	{
		texture = p_texture;
		this.glrenderer = glrenderer;
	}
}
