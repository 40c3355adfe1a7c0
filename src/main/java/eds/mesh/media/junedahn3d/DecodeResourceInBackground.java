/*
 * Decodes a drawable resource for one of the renderer activity's texture slots, picked by the
 * number given to the constructor. The background step first reads only the bounds. It refuses the
 * decode when an estimate of four bytes per pixel, plus the renderer's reserved heap buffer,
 * exceeds the heap headroom, and it also refuses any side that is not a listed power of two. The
 * full decode runs with no sample size, so the texture keeps its stored resolution. onPostExecute
 * runs back on the UI thread and writes a successful bitmap into slot 0, 1, 2, 3 or 10.
 */
package eds.mesh.media.junedahn3d;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

public class DecodeResourceInBackground extends AsyncTask <Integer, Void, Bitmap>
{
    /**
     * Slot selector; only 0, 1, 2, 3 and 10 are stored, and any other value leaves the decoded
     * bitmap unused.
     */
    private int texture;
    GLRenderer glrenderer;

    @Override
    protected Bitmap doInBackground(final Integer... res_id)
    {
        // Starts as null so every refused or failed path returns null without further work.
        Bitmap bitmap_to_return = null;

        // decode bitmap
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Allocates no pixels; it only fills outHeight and outWidth, which are -1 if the resource
        // cannot be read as an image.
        BitmapFactory.decodeResource(glrenderer.context.getResources(), res_id[0], options);

        final int height = options.outHeight;
        final int width = options.outWidth;

        // Used heap is allocated minus free; subtracting it from the heap limit gives how much
        // more the process may still allocate.
        final long used_memory = Runtime.getRuntime().totalMemory()- Runtime.getRuntime().freeMemory();
        final long free_memory = Runtime.getRuntime().maxMemory()- used_memory;

        // For a 1024x1024 texture the estimate is 4,194,304 bytes, which must fit together with
        // size_of_heap_buffer in the headroom.
        long approximate_bitmap_size_in_memory = height*width*4;

        if (free_memory-(glrenderer.size_of_heap_buffer+approximate_bitmap_size_in_memory) < 0)
        {
            Log.i("message", "Ran out of memory while decoding " + glrenderer.context.getResources().getResourceName(res_id[0]) + "      Amount of free memory is " + free_memory + "      Approximate bitmap size in memory is " + approximate_bitmap_size_in_memory);
            bitmap_to_return = null;
        }
        else
        {
            // The memory check comes before the size check, so this message is also logged for
            // resources later rejected for their dimensions.
            Log.i("message", "Loading file " + glrenderer.context.getResources().getResourceEntryName(res_id[0]) + ".png from resources" + "      Amount of free memory is " + free_memory + "      Approximate bitmap size in memory is " + approximate_bitmap_size_in_memory);

            // only power-of-two sizes from 2 to 2048 are accepted as textures
            if
                    (
                            (
                                    height != 2
                                            &&
                                            height != 4
                                            &&
                                            height != 8
                                            &&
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
                                            width != 2
                                                    &&
                                                    width != 4
                                                    &&
                                                    width != 8
                                                    &&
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
                // Reached when either side is off the list: 256x2 passes, while 256x100 lands
                // here, as do the -1 bounds of an unreadable resource.
                bitmap_to_return = null;
            }
            else
            {
                try
                {
                    options.inJustDecodeBounds = false;

                    // Any exception or error during the decode, including running out of memory,
                    // is swallowed and null is returned.
                    bitmap_to_return = BitmapFactory.decodeResource(glrenderer.context.getResources(), res_id[0], options);
                }
                catch (java.lang.Exception e)
                {

                }
                catch (Throwable e)
                {

                }
            }
        }

        return bitmap_to_return;
    }

    @Override
    protected void onPostExecute(Bitmap value)
    {
        // A null result leaves the slot holding whatever bitmap it had.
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

    public DecodeResourceInBackground(final GLRenderer glrenderer, final int p_texture)
    {
        texture = p_texture;
        this.glrenderer = glrenderer;
    }
}
