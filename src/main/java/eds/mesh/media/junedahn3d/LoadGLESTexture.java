/*
 * Loads OpenGL ES 2.0 textures from Android bitmaps into slots of the renderer's shared
 * texture_handle array. The three-argument LoadTexture uploads a small "_mini" preview straight
 * away. It looks for the preview first as a drawable resource, then as a file on storage, then
 * falls back to the bundled default_mini. It then starts a background decode of the full image
 * from the UI thread. The seven-argument LoadTexture decodes a file, or default_mini, as a mutable
 * bitmap, paints a grid of character glyphs on it, writes the edited image and a quarter-size copy
 * beside the file, and uploads the result. Both issue GLES20 calls, so they need the GL context
 * current on the calling thread, and both skip loading when a rough heap estimate says the bitmap
 * would not fit beside glrenderer.size_of_heap_buffer.
 */
package eds.mesh.media.junedahn3d;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Holds no state of its own; everything shared between calls lives in the GLRenderer passed in.
 */
final class LoadGLESTexture {

	/**
	 * Uploads a preview of file into slot texture and queues the full-size decode. Example: for
	 * /sdcard/pics/cat.png the preview is the drawable cat_mini if the package has one, else
	 * /sdcard/pics/cat_mini.png, else default_mini. The drawable cat, or failing that the file
	 * itself, is then decoded in the background.
	 */
	protected static void LoadTexture(final GLRenderer glrenderer, final int texture, final File file) {
	   	
		// Alias of the renderer's array; glDeleteTextures and glGenTextures below write the new
		// texture name straight into it at index texture.
		final int[] texture_handle = glrenderer.texture_handle;

		final Resources resources = glrenderer.main_activity.getResources();

		final String package_name = glrenderer.main_activity.getPackageName();
		
		final String file_name;
		String file_mini_name;
   		Bitmap bitmap;      		
    	BitmapFactory.Options options = new BitmapFactory.Options();
		// The preview path is the full path with its last four characters, such as ".png",
		// replaced by "_mini.png", so /sdcard/pics/cat.png gives /sdcard/pics/cat_mini.png. Paths
		// under six characters fall back to the relative name f_mini.png.
		File file_mini = new File((file.getPath().equals("") || file.getPath().length()<6) ? "f_mini.png" : file.getPath().substring(0, file.getPath().length() - 4) + "_mini.png");

		// The last four characters are dropped so the name can be matched against drawable
		// resource names, which carry no extension. A name under six characters is looked up as
		// default_mini instead.
		if(file.getName().equals("") || file.getName().length()<6)
		  file_name = "default_mini";
		else  			
		  file_name = file.getName().substring(0, file.getName().length() - 4);
		// For cat_mini.png this gives cat_mini; for the f_mini.png fallback it gives f_mini.
		if(file_mini.getName().equals("") || file_mini.getName().length()<6)
		  file_mini_name = "default_mini";
		else  			
		  file_mini_name = file_mini.getName().substring(0, file_mini.getName().length() - 4);

    	    // The preview path runs only if the full image exists somewhere, as a regular file or
    	    // as a drawable named after it. Otherwise only default_mini is uploaded, and no
    	    // background decode is started below.
    	    if ((file.exists() && file.isFile()) || (resources.getIdentifier(file_name, "drawable", package_name)!=0)) {
    	    		// Bounds-only pass: outWidth and outHeight are filled without allocating
    	    		// pixels, using the same source order as the real decode further down.
    	    		options.inJustDecodeBounds = true;
    	    		if (resources.getIdentifier(file_mini_name, "drawable", package_name)!=0)
    	    			BitmapFactory.decodeResource(resources, resources.getIdentifier(file_mini_name, "drawable", package_name), options);
    	    		else {
     	    	    	if (file_mini.isFile() && file_mini.exists()) 
     	    			   BitmapFactory.decodeFile(file_mini.getAbsolutePath(), options);
    					else 
    	    		    	BitmapFactory.decodeResource(glrenderer.context.getResources(), R.drawable.default_mini, options);
    	    	    }
	    			// Dimensions of whichever preview source the bounds pass found; the full
	    			// image's own size is never checked in this method.
	    			int file_mini_height = options.outHeight;
    	    		int file_mini_width = options.outWidth;
    	    		options.inJustDecodeBounds = false;
    	    		// Headroom is the maximum heap minus what is in use now (total minus free).
    	    		long allocated_mem = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
    	    		long free_mem_amount = Runtime.getRuntime().maxMemory() - allocated_mem;
    	    		// ARGB_8888 costs four bytes per pixel, so a 512x512 preview is estimated at
    	    		// 1,048,576 bytes.
    	    		long bitmap_mem = file_mini_height*file_mini_width*4;
    	    		// At least size_of_heap_buffer bytes must stay free after the decode. With 20
    	    		// MB of headroom, a 4 MB buffer and a 1 MB preview pass; 4.5 MB of headroom
    	    		// would fail. The return leaves the slot's old texture in place and starts no
    	    		// background decode.
    	    		if (free_mem_amount - (glrenderer.size_of_heap_buffer + bitmap_mem) < 0) {
    	    			Log.i("message", "Ran out of memory while decoding " + file_mini_name + ".png " + "     Amount of free memory is " + free_mem_amount + "      Approximate bitmap size in memory is " + bitmap_mem);
    	       	        return;
    	    		}
    	    		// The preview is used only when both sides are powers of two from 16 to 2048,
    	    		// so 256x128 qualifies while 300x300 or 4096x4096 loads default_mini instead.
    	    		if ((file_mini_height == 16 || file_mini_height == 32 || file_mini_height == 64 || file_mini_height == 128 || file_mini_height == 256 || file_mini_height == 512 || file_mini_height == 1024 || file_mini_height == 2048) && 
        	    	    (file_mini_width == 16 || file_mini_width == 32 || file_mini_width == 64 || file_mini_width == 128 || file_mini_width == 256 || file_mini_width == 512 || file_mini_width == 1024 || file_mini_width == 2048)) {
        	    	    	// Same source order as the bounds pass, so the decoded bitmap is the
        	    	    	// one whose size was just checked.
        	    	    	if(resources.getIdentifier(file_mini_name, "drawable", package_name)!=0) {
        	    	    		Log.i("message", "Loading file " + file_mini_name + ".png" + " from resources " + "     Amount of free memory is " + free_mem_amount + "      Approximate bitmap size in memory is " + bitmap_mem);
        	    		        bitmap = BitmapFactory.decodeResource(resources, resources.getIdentifier(file_mini_name, "drawable", package_name), options);
        	    	    	}
        	    		    else {
        	    		    	if (file_mini.isFile() && file_mini.exists()) {
        	    		    		Log.i("message", "Loading file " + file_mini_name + ".png" + " from storage " + "     Amount of free memory is " + free_mem_amount + "      Approximate bitmap size in memory is " + bitmap_mem);
        	    		    		bitmap = BitmapFactory.decodeFile(file_mini.getAbsolutePath(), options);
        	    		    	}
        						else {
        		    		    	Log.i("message", "Loading file default_mini.png from resources " + "     Amount of free memory is " + free_mem_amount + "      Approximate bitmap size in memory is " + bitmap_mem);

        							bitmap = BitmapFactory.decodeResource(glrenderer.context.getResources(), R.drawable.default_mini, options);

        	    		    	}
        	    		    }
        	    	    }
        	    	    else
        	    	    	bitmap = BitmapFactory.decodeResource(glrenderer.context.getResources(), R.drawable.default_mini, options);
        	    }
        	    else {
        	    	
	    	        // Neither the file nor a matching drawable exists, so default_mini is measured
	    	        // and loaded under the same memory rule.
	    	        options.inJustDecodeBounds = true;
	    	        BitmapFactory.decodeResource(glrenderer.context.getResources(), R.drawable.default_mini, options);
	    	        int image_height = options.outHeight;
	    	        int image_width = options.outWidth;
    	    		long allocated_mem = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
    	    		long free_mem_amount = Runtime.getRuntime().maxMemory() - allocated_mem;
    	    		long bitmap_mem = image_height*image_width*4;
	    	        if (free_mem_amount - (glrenderer.size_of_heap_buffer + bitmap_mem) < 0) {
	    	        	Log.i("message", "Ran out of memory while decoding " + glrenderer.context.getResources().getResourceName(R.drawable.default_mini) + "      Amount of free memory is " + free_mem_amount + "      Approximate bitmap size in memory is " + bitmap_mem);
	    	   	        return;
	    	        }
    		    	Log.i("message", "Loading file default_mini.png from resources " + "     Amount of free memory is " + free_mem_amount + "      Approximate bitmap size in memory is " + bitmap_mem);

	    	        options.inJustDecodeBounds = false;
    	    	    bitmap = BitmapFactory.decodeResource(glrenderer.context.getResources(), R.drawable.default_mini, options);
    	    }
    	    // BitmapFactory returns null for data it cannot decode; in that case the slot keeps
    	    // its previous texture untouched.
    	    if (bitmap!=null) {

    	    	// The old name is freed before a new one is generated into the same slot, so
    	    	// repeated calls replace the slot's texture rather than pile up names. Deleting
    	    	// name 0 on first use is ignored by GL.
    	    	GLES20.glDeleteTextures(1,texture_handle, texture);
    	        GLES20.glGenTextures(1, texture_handle, texture);
    	        // A zero name means generation failed; the upload is skipped but the bitmap is
    	        // still recycled.
    	        if (texture_handle[texture] != 0) {
    	            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_handle[texture]);
    	            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_LINEAR);
    	            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_LINEAR);
 	      	        // Uploads mip level 0, taking format and type from the bitmap. GL keeps its
 	      	        // own copy of the pixels, which is why the bitmap can be recycled right after.
 	      	        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
    	        }
    	        bitmap.recycle();
     	    }

       	    // A drawable named file_name takes priority over a file on storage for the full-size
       	    // decode. The task is created and started inside runOnUiThread, so glrenderer.context
       	    // must be an Activity or the cast throws ClassCastException.
       	    if (resources.getIdentifier(file_name, "drawable", package_name)!=0) {
		   			((Activity) glrenderer.context).runOnUiThread(new Runnable() {
             		    @Override
					    public void run() {
             		    	DecodeResourceInBackground task = new DecodeResourceInBackground(glrenderer, texture);
    		   				task.execute(resources.getIdentifier(file_name, "drawable", package_name));		    		   				
    					}	
    	    		});
    	    }
    	    else {
    	    	// Reached only when no drawable matched, so an existing file on storage is handed
    	    	// to the file-based background task instead.
    	    	if (file.exists() && file.isFile()) {
    		   			((Activity) glrenderer.context).runOnUiThread(new Runnable() {
    	             		    @Override
    						    public void run() {
    	             		    	DecodeBitmapInBackground task = new DecodeBitmapInBackground(glrenderer, texture);
    	    		   				task.execute(file);		    		   				
    	    					}	
    	    		});
    	    		
    	    	}
    	    	return;
    	    }
	}
	
	/**
	 * Builds a glyph sheet in slot texture using the given text colour, size and typeface. When
	 * file exists on storage, the painted result is also saved beside it at full size and at
	 * quarter size.
	 */
	protected static void LoadTexture(final GLRenderer glrenderer, final int texture, File file, int background_color, int text_color, float text_size, Typeface typeface) {
		  
		int[] texture_handle = glrenderer.texture_handle;
      
        // The slot gets a fresh name before any check, so an early return below leaves it with a
        // name that has no image uploaded, not the previous texture.
        GLES20.glDeleteTextures(1, texture_handle, texture);
        GLES20.glGenTextures(1, texture_handle, texture);

        final File edited_mini_file;
        Bitmap bitmap;        
    	BitmapFactory.Options options = new BitmapFactory.Options();		    	        
        // Bounds pass over the same source that is decoded below: the file if it exists, else
        // default_mini.
        options.inJustDecodeBounds = true;
        if (file.isFile() && file.exists())
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        else
        	BitmapFactory.decodeResource(glrenderer.context.getResources(), R.drawable.default_mini, options);
        int file_height = options.outHeight;
	    int file_width = options.outWidth;
        options.inJustDecodeBounds = false;
	    // Canvas can only draw into a mutable bitmap; without this flag, new Canvas(bitmap) below
	    // would throw.
	    options.inMutable = true;
	    long allocated_mem = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
		long free_mem_amount = Runtime.getRuntime().maxMemory() - allocated_mem;
		// Uses the bounds measured above, e.g. 1024x1024 is estimated at 4,194,304 bytes.
		long bitmap_mem = file_height*file_width*4;
	    if (free_mem_amount - (glrenderer.size_of_heap_buffer+bitmap_mem) < 0) {
	    	Log.i("message", "Ran out of memory while decoding " + file.getName() + "      Amount of free memory is " + free_mem_amount + "      Approximate bitmap size in memory is " + bitmap_mem);
	   	    return;
	   	}
        
	    // Same power-of-two rule as the preview loader: both sides must be one of 16 to 2048,
	    // otherwise default_mini is painted instead.
	    if ((file_height == 16 || file_height == 32 || file_height == 64 || file_height == 128 || file_height == 256 || file_height == 512 || file_height == 1024 || file_height == 2048) && 
    	    (file_width == 16 || file_width == 32 || file_width == 64 || file_width == 128 || file_width == 256 || file_width == 512 || file_width == 1024 || file_width == 2048)) {
    	    	if (file.isFile() && file.exists()) {
    	    		Log.i("message", "Loading file " + file.getName() + " from storage " + "     Amount of free memory is " + free_mem_amount + "      Approximate bitmap size in memory is " + bitmap_mem);
    	    	    bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    	    	}
    	    	else {
		    	    Log.i("message", "Loading file default_mini.png from resources " + "     Amount of free memory is " + free_mem_amount + "      Approximate bitmap size in memory is " + bitmap_mem);
   	    			bitmap = BitmapFactory.decodeResource(glrenderer.context.getResources(), R.drawable.default_mini, options);
    	    	}
    	    }
    	    else {
	    	    Log.i("message", "Loading file default_mini.png from resources " + "     Amount of free memory is " + free_mem_amount + "      Approximate bitmap size in memory is " + bitmap_mem);
    	    	bitmap = BitmapFactory.decodeResource(glrenderer.context.getResources(), R.drawable.default_mini, options);
    	    }
    	    // The grid and the copies follow the bitmap that was decoded, default_mini included.
    	    file_width = bitmap.getWidth();
    	    file_height = bitmap.getHeight();
 
    	    // Drawing, saving and uploading all depend on glGenTextures having produced a nonzero
    	    // name; the bitmap is recycled either way.
    	    if (texture_handle[texture] != 0) {

    	    	int i;
    	        // The cell size is one twentieth of width minus one: a 1024-wide bitmap gives step
    	        // 51.15. Only ten columns are used, so on a square sheet the glyphs fill about the
    	        // left half and, over ten rows, about the top half.
    	        float step = (float) (file_width-1)/20f;
    	   	    Canvas canvas = new Canvas(bitmap);
    	   	    Paint textpaint = new Paint();
    	   	    textpaint.setTypeface(typeface);
    	   	    textpaint.setTextSize(text_size);
    	   	    textpaint.setAntiAlias(true);
    	   	    textpaint.setColor(text_color);
    	   	    textpaint.setTextAlign(Paint.Align.LEFT);
    	   	    // Glyph grid: ten characters per row, row index in i
    	   	    i = 1;
    	   	    // The glyph in column c of row i has its left edge at (c-1)*step + 6 and its
    	   	    // baseline at i*step - 12. With step 51.15, A lands at (6, 39.15) and J at
    	   	    // (466.35, 39.15).
    	   	    canvas.drawText("A", i*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("B", 2*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("C", 3*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("D", 4*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("E", 5*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("F", 6*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("G", 7*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("H", 8*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("I", 9*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("J", 10*step - step + 6, (i) * step - 12, textpaint);
    	   	    // Each increment moves the baseline down one step for the next row of ten.
    	   	    i++;
    	   	    canvas.drawText("K", 1*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("L", 2*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("M", 3*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("N", 4*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("O", 5*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("P", 6*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("Q", 7*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("R", 8*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("S", 9*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("T", 10*step - step + 6, (i) * step - 12, textpaint);
    	   	    i++;
    	   	    canvas.drawText("U", 1*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("V", 2*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("W", 3*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("X", 4*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("Y", 5*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("Z", 6*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("a", 7*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("b", 8*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("c", 9*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("d", 10*step - step + 6, (i) * step - 12, textpaint);
    	   	    i++;
    	   	    canvas.drawText("e", 1*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("f", 2*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("g", 3*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("h", 4*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("i", 5*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("j", 6*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("k", 7*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("l", 8*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("m", 9*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("n", 10*step - step + 6, (i) * step - 12, textpaint);
    	   	    i++;
    	   	    canvas.drawText("o", 1*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("p", 2*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("q", 3*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("r", 4*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("s", 5*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("t", 6*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("u", 7*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("v", 8*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("w", 9*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("x", 10*step - step + 6, (i) * step - 12, textpaint);
    	   	    i++;
    	   	    canvas.drawText("y", 1*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("z", 2*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("1", 3*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("2", 4*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("3", 5*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("4", 6*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("5", 7*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("6", 8*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("7", 9*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("8", 10*step - step + 6, (i) * step - 12, textpaint);
    	   	    i++;
    	   	    canvas.drawText("9", 1*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("0", 2*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("(", 3*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText(")", 4*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("-", 5*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("=", 6*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("_", 7*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("+", 8*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("`", 9*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("~", 10*step - step + 6, (i) * step - 12, textpaint);
    	   	    i++;
    	   	    canvas.drawText("!", 1*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("@", 2*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("#", 3*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("$", 4*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("%", 5*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("^", 6*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("&", 7*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText(",", 8*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText(".", 9*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("/", 10*step - step + 6, (i) * step - 12, textpaint);
    	   	    i++;
    	   	    canvas.drawText(";", 1*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("'", 2*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("[", 3*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("]", 4*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("<", 5*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText(">", 6*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("?", 7*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText(":", 8*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("\\", 9*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("\"", 10*step - step + 6, (i) * step - 12, textpaint);
    	   	    i++;
    	   	    // The last row has only four glyphs, giving 94 in all: nine full rows of ten plus
    	   	    // this one.
    	   	    canvas.drawText("{", 1*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("}", 2*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("|", 3*step - step + 6, (i) * step - 12, textpaint);
    	   	    canvas.drawText("*", 4*step - step + 6, (i) * step - 12, textpaint);
    	   	 
    		    // Saves the painted sheet with the path's last four characters replaced by
    		    // ".png_edited", so cat.png becomes cat.png_edited. The check is on file, not on
    		    // what was decoded, so a file that failed the size rule gets the painted
    		    // default_mini saved under its name. PNG is lossless, so quality 90 has no effect.
    		    if (file.exists() && file.isFile()) {
    	    	    final File new_file = new File(file.getPath().substring(0, file.getPath().length() - 4) + ".png_edited");
    	    	    try (FileOutputStream out = new FileOutputStream(new_file)) {
    	    	        bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
    	    	        out.flush();
    	    	    }
    	    	    catch (Exception e) {Log.i("message", "Failed to save " + new_file.getName() + "      Exception is " + e);};
    		    }
       	  	    if (file.exists() && file.isFile()) {
    	    
    	    	    // Named like the preview the three-argument LoadTexture looks for, plus
    	    	    // "_edited": cat.png gives cat_mini.png_edited.
    	    	    edited_mini_file = new File(file.getPath().substring(0, file.getPath().length() - 4) + "_mini.png_edited");
    	    	    
        	   	    // Integer division: 1024x1024 gives 256x256, and 16x16 gives 4x4.
        	   	    Bitmap canvasBitmap = Bitmap.createBitmap(file_width/4,file_height/4,Bitmap.Config.ARGB_8888);
        	    	canvas = new Canvas(canvasBitmap);            
        	    	// Scales the whole source rectangle down into the whole of canvasBitmap.
        	    	canvas.drawBitmap(bitmap,
        		    new Rect(0,0,file_width,file_height),
        		    new Rect(0,0,canvasBitmap.getWidth(),canvasBitmap.getHeight()),
        		    new Paint());
    	    	    try (FileOutputStream out = new FileOutputStream(edited_mini_file)) {
    	    	    	// Quality 10 is likewise ignored for PNG.
    	    	    	canvasBitmap.compress(Bitmap.CompressFormat.PNG, 10, out);
    	    	    	out.flush();
    	    	    }
    	    	    catch (Exception e) {Log.i("message", "Failed to save " + edited_mini_file.getName() + "      Exception is " + e);};
    	    	    // Freed right after saving; only the full-size sheet goes to GL.
    	    	    canvasBitmap.recycle();    	    	    	
    		    }
       	  	    allocated_mem = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
   			    free_mem_amount = Runtime.getRuntime().maxMemory() - allocated_mem;  		    
   			    Log.i("message", "Loading texture " + texture + " to OpenGL " + "     Amount of free memory is " + free_mem_amount);
   			    // The upload comes after both saves, so the texture and the saved files hold the
   			    // same painted pixels.
   			    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_handle[texture]);
   	            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_LINEAR);
   	            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_LINEAR);
   	      	    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
    	    }
  	  	    // Memory is re-measured here only for the log lines around the recycle.
  	  	    allocated_mem = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
   		    free_mem_amount = Runtime.getRuntime().maxMemory() - allocated_mem;  		    
   		    Log.i("message", "Deleting texture " + texture + " bitmap" + "      Amount of free memory is " + free_mem_amount);    	    	
	   	    // Reached on every path after the decode, whether or not a texture was uploaded; GL
	   	    // keeps its own copy of the pixels.
	   	    bitmap.recycle();    		    		   
  	  	    allocated_mem = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
   		    free_mem_amount = Runtime.getRuntime().maxMemory() - allocated_mem;  		    
   		    Log.i("message", "Finished loading texture " + texture + " to OpenGL" + "      Amount of free memory is " + free_mem_amount);    		   
	}

}
