package eds.mesh.media.junedahn3d;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SaveBitmapToFileInBackground extends AsyncTask<File, Void, Bitmap>
{
	private int[] data = null;
	private int width;
	private int height;
	
    private FileOutputStream fileoutputstream;
	private Bitmap bitmap;
	
	public SaveBitmapToFileInBackground(Bitmap bitmap_in) 
    {
    	bitmap = bitmap_in;
    }
	
	public SaveBitmapToFileInBackground(int[] int_in, int width_in, int height_in) 
    {
    	data = int_in;
    	width = width_in;
    	height = height_in;
    }
	
	@Override
	protected Bitmap doInBackground(File... params)
	{
		File file = params[0];
		// Raw pixel data is turned into a bitmap here; a bitmap passed to the other constructor is
		// saved as given.
		if(this.data != null)
		{
			// swap red and blue channels, then flip rows while filling the bitmap
			for (int i = 0; i < data.length; i++)
			 {
			 	// Example: 0xFF112233 becomes 0xFF332211.
			 	data[i] = (data[i] & 0xFF00FF00) | ((data[i] & 0x000000FF) << 16) | ((data[i] & 0x00FF0000) >> 16);
			 } 
			
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			// Starting at the last row with a negative stride writes the rows bottom to top,
			// flipping the image vertically.
			bitmap.setPixels(data, data.length - width, -(width), 0, 0, width, height);
		}
		
		// Returning null here means onPostExecute has nothing to recycle.
		if(this.bitmap == null){return this.bitmap;}
		try {
			
			fileoutputstream = new FileOutputStream(file);
    	    // compress returns false when it could not write the picture.
    	    if (!bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileoutputstream)) {throw new IOException("The picture was not written");}
    	    fileoutputstream.flush();
    	    fileoutputstream.close();
		}
		catch (Exception e) {
			// Nothing half written stays: the stream is closed, the file removed and the bitmap
			// freed, and null tells that no picture was saved.
			Log.i("message", "Failed to save " + file.getName() + "      Exception is " + e);
			try {if (fileoutputstream != null) {fileoutputstream.close();}} catch (IOException ignore) {}
			file.delete();
			bitmap.recycle();
			return null;
		}
    	
		return bitmap;
	}
	
	@Override
    protected void onPostExecute(Bitmap results) 
    {
		// The bitmap is recycled after saving, so a bitmap handed to the constructor can't be
		// drawn afterwards.
		if(results != null){results.recycle();}
    }

}
