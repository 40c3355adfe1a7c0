package eds.mesh.media.junedahn3d;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.LruCache;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.io.File;
import java.util.Locale;

/**
 * File browser that shows external storage as an indented tree and hands the chosen .gol file path
 * back to the calling activity as its result.
 */
@SuppressWarnings( "deprecation" )
public class FileBrowserGOL extends Activity
{

/*
  	//on_click_listener_folder Java default member function
	//Overrides the onClick() method that is usually implemented in an OnClickListener object
	//Registers a callback to be invoked when files from specified folder are needed to be inflated.

	*/

	View.OnClickListener on_click_listener_folder = new View.OnClickListener() 
	{
		// Expands the folder row whose button was clicked. The row layout is tagged with the
		// directory File, and its first child is the expand/collapse icon button.
		public void onClick(View v) 
		{
			Button button_detected = (Button) v;

			LinearLayout parent_layout = (LinearLayout) button_detected.getParent();

			Button button_of_level_0 = (Button) parent_layout.getChildAt(0);

			LinearLayout existing_layout_parent = (LinearLayout) parent_layout.getParent();

			// The row's parent is the single vertical list and that list's parent is the
			// ScrollView, so this cast holds only for rows added by FileBrowser.
			ScrollView scroll_layout = (ScrollView) existing_layout_parent.getParent();

			button_of_level_0.setBackgroundResource(R.drawable.navigation_collapse_light);

			// The children are inserted at index + 1 so they appear directly below the clicked
			// row. Calling FileBrowser again on an expanded folder collapses it instead.
			int layout_object_index_position = existing_layout_parent.indexOfChild(parent_layout);

			//Get the File of the directory tagged to the row layout

			File directory_file = (File) parent_layout.getTag();

			//Obtain the absolute path of the directory

			String directory_file_name = directory_file.getAbsolutePath();

			//Pass the objects to the function to eventually perform inflation

			FileBrowser(directory_file_name, scroll_layout, layout_object_index_position + 1, Color.BLACK, 0, getBaseContext());

			return;
		}
	};

	/*
	//on_click_listener_file Java default member function
	//Overrides the onClick() method that is usually implemented in an OnClickListener object.
	//Registers a callback to return the clicked file to the calling activity.
	*/

	View.OnClickListener on_click_listener_file = new View.OnClickListener() 
	{
		// Handles a click on a file name button. The tagged File sits two levels up, on the
		// vertical wrapper, not on the button's own row.
		public void onClick(View v) 
		{
			Button button_clicked = (Button) v;

			LinearLayout layout_view_linked = (LinearLayout) button_clicked.getParent();

			LinearLayout layout = (LinearLayout) layout_view_linked.getParent();

			//Create a File Object to Store the File tagged to the Text View

			File file_stored = (File) layout.getTag();

			//Check If the File Exists

			if(file_stored != null)
			{
				// The File is re-checked at click time because it may have been deleted or
				// replaced by a folder since the list was built.
				if(file_stored.isFile() && file_stored.exists() == true)
				{
					SendFile(file_stored);
				}
			}

			return;
		}
	};

	/*
	//on_click_listener_image Java default member function
	*/

	View.OnClickListener on_click_listener_image = new View.OnClickListener() 
	{
		// Handles a click on a preview image. Its direct parent is the vertical wrapper, which
		// carries the File tag.
		public void onClick(View v) 
		{
			ImageView preview_image_view_clicked = (ImageView) v;

			LinearLayout image_view_layout_linked = (LinearLayout) preview_image_view_clicked.getParent();

			//Get the File tagged to the Parent Linear Layout of the Image View.

			File image_view_file_tagged = (File) image_view_layout_linked.getTag();

			//Check If the File Exists
			
			if(image_view_file_tagged != null)
			{
				if(image_view_file_tagged.isFile() && image_view_file_tagged.exists() == true)
				{
					SendFile(image_view_file_tagged);
				}
			}

			return;
		}
	};

/*
	//onCreate Java default member function
*/
    @Override protected void onCreate( Bundle savedInstanceState ) 
    {
    	super.onCreate( savedInstanceState );

    	//Create the Scroll View which contains everything in a ScrollView

        ScrollView scroll_layout_view = new ScrollView( this );
        // The ScrollView is empty here, so FileBrowser creates the single vertical list inside it
        // and starts at position 0.
        setContentView(scroll_layout_view);

        //Call the FileBrowser function passing in the objects created above and few values to eventually perform inflation

        FileBrowser(Environment.getExternalStorageDirectory().getPath(), scroll_layout_view, 0, Color.BLACK, 0, getBaseContext());
    }

	/*
	//FileBrowser Java function
	//Tracks  and displays the collection of all files on the Sdcard.
	*/

	protected void FileBrowser( String directory_file_name, ScrollView scroll_layout_view, 
								int layout_index, int color, int back_color, Context context_to_use_function )
	{
		//Create a cache to store and retrieve preview bitmaps

		LruCache<String, Bitmap> in_memory_cache = new LruCache<String, Bitmap>( (int) (Runtime.getRuntime().maxMemory()/1024) / 8 )
		{
			// Sizes are in kilobytes to match the capacity, which is one eighth of the maximum
			// heap in KB. For example, a 64 MB heap gives 8192 KB of previews.
			@Override protected int sizeOf(String k, Bitmap v) { return v.getByteCount()/1024; }
		};

		// A layout_index of -1 falls back to inserting at the top.
		int layout_position = 0;

		if ( layout_index != -1 ) layout_position = layout_index;

		LinearLayout layout_for_file;

		// The ScrollView holds exactly one vertical list, created on the first call and reused on
		// every later expand.
		if ( scroll_layout_view.getChildCount() >= 1 ) layout_for_file = (LinearLayout) scroll_layout_view.getChildAt( 0 );
		else
		{
			layout_for_file = new LinearLayout( context_to_use_function );
			layout_for_file.setOrientation( LinearLayout.VERTICAL );
			layout_for_file.setPadding( 9, 9, 9, 9 );
			layout_for_file.setBackgroundColor( 0xcccccccc );
			layout_for_file.setGravity( Gravity.LEFT );
			scroll_layout_view.addView( layout_for_file );
		}

		//If the external storage is unmounted, display a message
		//Otherwise list the directory, unless it was expanded and is now collapsed

		if ( Environment.getExternalStorageState().equals(Environment.MEDIA_UNMOUNTED) )
		{
			//Perform operations when external storage is not mounted
			//Create a level for passing in the layout object index position in the for loop.

			String directory_name_cropped_level = directory_file_name;

			//Move each directory name to level

			String directory_name_excluding_backslash = directory_name_cropped_level.replace("/", "");

			//Obtain the total count for the number of levels between each blank string
			//Move the level of directory count in to levels and increment the padding accordingly

			int level = (directory_name_cropped_level.length() - directory_name_excluding_backslash.length()) * 30;

			//Create a Linear Layout, Button and File

			LinearLayout layout_directory = new LinearLayout( context_to_use_function );
			Button directory_button = new Button( context_to_use_function );
			// The suffix makes this File's path differ from the directory path. RemoveChildren
			// then treats the message row as a child of the directory and removes it on collapse.
			// Every row must carry a File tag, or RemoveChildren fails on the cast.
			File directory_file = new File( directory_file_name +"hua78f56s" );

			//When the external storage is unmounted then display a message

			directory_button.setText("(No external storage found on this device)");

			//Set the Directory Button color

			directory_button.setTextColor( color );

			//Set the Directory Button size

			directory_button.setTextSize( 16 );

			//Set the Background Color of the Directory Button

			directory_button.setBackgroundColor( back_color );

			//Set the Pattern in which the Directory Button aligns in the Activity Screen at run time

			directory_button.setPadding( 0, 0, 0, 0 );

			// The indent is 30 pixels per slash in the path. For "/mnt/sdcard", with 2 slashes,
			// level is 60 and the padding is 90.
			directory_button.setGravity( Gravity.LEFT );

			layout_directory.setBackgroundColor( 0 );

			layout_directory.setOrientation( LinearLayout.VERTICAL );

			layout_directory.setGravity( Gravity.LEFT );
			layout_directory.setTag(directory_file);
			layout_directory.setPadding( level + 30, 0, 0, 0 );
			layout_directory.addView( directory_button );
			layout_for_file.addView( layout_directory, layout_position );

		}

		else if ( ! RemoveChildren ( directory_file_name, layout_for_file ) )
		{
			//Perform operations when other states exist

			int counts_matched = 0;

			//Create a list of Files, which contains all the entries of the directory

			File[] list_of_files_and_folders = new File( directory_file_name ).listFiles();

			//Inflate the sub directories first

			if ( list_of_files_and_folders != null )
			{
				// Each row is inserted at the same position, so later entries push earlier ones
				// down and the listing appears in reverse of listFiles order.
				for ( File directory_file : list_of_files_and_folders )
				{
					//Track all sub directories

					if ( ! directory_file.isFile() && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) )
					{
						//Perform operations when the external storage is mounted

						counts_matched++;

						//Create a level for passing in the layout object index position in the for loop

						String directory_name_cropped = directory_file.getAbsolutePath();

						//Move each directory name to level

						String directory_name_excluding_backslashes = directory_name_cropped.replace("/", "");

						//Obtain the total count for the number of levels between each blank string
						//Move the level of directory count in to levels and increment the padding accordingly

						int level_added = (directory_name_cropped.length() - directory_name_excluding_backslashes.length()) * 30;

						//Create a Linear Layout, Buttons and Files

						LinearLayout layout_directory = new LinearLayout( context_to_use_function );
						// Both the icon and the name trigger the folder listener, and either one
						// expands the row.
						Button directory_button = new Button( context_to_use_function );
						Button text_button = new Button( context_to_use_function );
						File directory_file_name_loaded = new File( directory_file.getAbsolutePath() );

						//Set the Text Button and the Directory Button color

						directory_button.setTextColor( color );

						//Set the Text Button and Directory Button size

						directory_button.setTextSize( 16 );

						//Set the Background Color of Text Button and Directory Button

						directory_button.setBackgroundColor( back_color );
						// This replaces the background colour set just above with the expand icon.
						directory_button.setBackgroundResource( R.drawable.navigation_expand_light );

						//Set the Pattern in which all Text Buttons and Directory Buttons align in the Activity Screen at run time

						directory_button.setPadding( 0, 0, 0, 0 );
						directory_button.setGravity( Gravity.LEFT );

						text_button.setTag( directory_file_name_loaded );
						text_button.setTextColor( color );
						text_button.setTextSize( 16 );
						text_button.setBackgroundColor( back_color );
						text_button.setPadding( 0, 0, 30, 0 );
						text_button.setGravity( Gravity.LEFT );
						text_button.setText( directory_file.getName() );

						//Inflate Each Sub Directory and Files creating a pattern

						layout_directory.setBackgroundColor( 0 );
						layout_directory.setOrientation( LinearLayout.HORIZONTAL );
						layout_directory.setGravity( Gravity.LEFT );
						layout_directory.setTag( directory_file_name_loaded );
						layout_directory.setPadding( level_added, 0, 0, 0 );
						layout_directory.addView( directory_button );
						layout_directory.addView( text_button );

						//Set the On Click Listener

						directory_button.setOnClickListener( on_click_listener_folder );
						// The row is tagged with its own directory so the folder listener can read
						// the path to expand.
						text_button.setOnClickListener( on_click_listener_folder );

						//Add the Layout that contains the Directory and the Text Buttons to root

						layout_for_file.addView( layout_directory, layout_position );
					}
				}
			}

			//Inflate the File on the same type, same size and same color as the directory

			if ( list_of_files_and_folders != null )
			{
				for ( File separate_file : list_of_files_and_folders )
				{
					// Files are inserted at the same position after all folders, so they end up
					// above the folders in the final order.
					if ( separate_file.isFile() && Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED ) )
					{
						counts_matched++;

						File tagged_file = new File( separate_file.getAbsolutePath() );

						//Inflate Each Files

						Button button = new Button( context_to_use_function );
						LinearLayout layout = new LinearLayout( context_to_use_function );
						layout.setBackgroundColor( 0 );
						layout.setOrientation( LinearLayout.HORIZONTAL );
						// The separator, the wrapper and the file button all carry the same File,
						// so the file listener and RemoveChildren can reach it from any of these
						// rows.
						layout.setGravity( Gravity.CENTER );
						LinearLayout layout_vertical = new LinearLayout( context_to_use_function );
						layout_vertical.setOrientation( LinearLayout.VERTICAL );
						layout_vertical.setPadding( 0, 0, 0, 0 );
						LinearLayout line_to_split = new LinearLayout( context_to_use_function );
						line_to_split.setPadding( 0, 30, 0, 30 );
						line_to_split.setTag( tagged_file );
						line_to_split.setBackgroundColor( back_color );

						//Set the Text, Text Color, Text Size and Back ground Color

						button.setText( separate_file.getName() );
						button.setTextColor( color );
						button.setTextSize( 16 );
						button.setBackgroundColor( back_color );

						//Set the Padding / Alignment for the Files Uniform

						button.setPadding( 0, 0, 0, 0 );
						button.setGravity( Gravity.LEFT );

						//Set the On Click Listener

						button.setOnClickListener( on_click_listener_file );

						//Add the Layout and Add Them on the Root Layout

						layout_vertical.setTag( tagged_file );
						layout_vertical.setBackgroundColor( 0xcccccccc );
						layout.addView( button );
						layout_vertical.addView( layout );

						//Check the Existence of All the Image Format Supported by this Code and Load Only Them

						String[] possible_image_types = { "jpg", "png", "gif", "jpeg" };

						//Track only the supported image files

						for ( String file_type : possible_image_types )
						{
							// This is a plain suffix match with no dot, so a name like "xjpg" also
							// matches. "jpeg" never overlaps "jpg", so at most one preview is
							// added here.
							if ( separate_file.getName().toLowerCase( Locale.US ).endsWith( file_type ) ) 
							{
								//Create an Image View to Display the Thumbnail

								ImageView preview_image_view = new ImageView( context_to_use_function );
								preview_image_view.setPadding( 9, 9, 9, 9 );
								layout_vertical.addView( preview_image_view );

								//Show a placeholder until the preview is decoded

								preview_image_view.setImageResource( R.drawable.content_picture );
								preview_image_view.setOnClickListener( on_click_listener_image );

								//Decode the Image On a Separate Background Thread

								final DecodeAndScalePreviewInBackground background_worker_thread = new DecodeAndScalePreviewInBackground( in_memory_cache, preview_image_view, 512, 400 );

								// The worker shares this call's cache. A new cache is created on
								// every FileBrowser call, so previews are not reused across
								// expands.
								background_worker_thread.execute( separate_file );
							}
						}

						//Check the existence of all the supported format files

						String [] supported_type_of_files = { "txt", "doc", "css", "class", "java" , "gol" };

						for ( String file_type : supported_type_of_files )
						{
							// A name can match both lists only if the suffixes overlap. None of
							// these do, so a file gets at most one preview.
							if ( separate_file.getName().toLowerCase( Locale.US ).endsWith( file_type ) ) 
							{
								//Create an Image View to Display the Document Preview

								ImageView preview_image_view = new ImageView( context_to_use_function );
								preview_image_view.setPadding( 9, 9, 9, 9 );
								layout_vertical.addView( preview_image_view );
								preview_image_view.setOnClickListener( on_click_listener_image );

								//Show a placeholder until the preview is decoded

								preview_image_view.setImageResource( R.drawable.content_picture );

								//Decode the Preview On a Separate Background Thread

								final DecodeTextFilePreviewInBackground background_worker_thread = new DecodeTextFilePreviewInBackground( in_memory_cache, preview_image_view, 512, 400 );

								background_worker_thread.execute( separate_file );
							}
						}

						//Add the file row and its separator to the root layout

						layout_for_file.addView( line_to_split, layout_position );
						// The wrapper is inserted after the separator at the same index, so it
						// appears above the separator.
						layout_for_file.addView( layout_vertical, layout_position );

					}
				}
			}

			//When no data is available, then display message

			if ( counts_matched == 0 )
			{
				//Perform operations when no data is added

				//Create a level for passing in the layout object index position in the for loop

				String directory_name_directory_cropped = directory_file_name;

				//Move each directory name to level

				String directory_name_directory_without_backslash = directory_name_directory_cropped.replace("/", "");

				//Obtain the total count for the number of levels between each blank string and 
				//Move the level of directory count in to levels and increment the padding accordingly

				int level_for_zero_counts = (directory_name_directory_cropped.length() - directory_name_directory_without_backslash.length()) * 30;

				//Create a Linear Layout, Button and File

				Button empty_message = new Button( context_to_use_function );

				LinearLayout empty_message_layout = new LinearLayout( context_to_use_function );
				empty_message_layout.setBackgroundColor( 0 );
				empty_message_layout.setGravity( Gravity.LEFT );
				empty_message_layout.setOrientation( LinearLayout.HORIZONTAL );
				// This uses the same suffix trick as the unmounted message, so the "empty" row is
				// removed when its folder collapses.
				File name_file_not_exists = new File( directory_file_name +"hua78f56s") ;

				//Set the Button color

				empty_message.setTextColor( color );

				//Set the Button size

				empty_message.setTextSize( 16 );

				//Set the Background Color of the Button

				empty_message.setBackgroundColor( back_color );

				//Set the Image for the No Data Visible

				empty_message.setBackgroundResource( R.drawable.content_empty_light );

				//Set the Pattern in which the Button aligns in the Activity Screen at run time

				empty_message.setPadding( 0, 0, 0, 0 );
				empty_message.setGravity( Gravity.LEFT );
				empty_message_layout.setTag( name_file_not_exists );
				empty_message_layout.setPadding( level_for_zero_counts + 30, 0, 0, 0 );
				empty_message_layout.addView( empty_message );
				layout_for_file.addView( empty_message_layout, layout_position );
			}
		}
	}

	/*
	//RemoveChildren
	//Removes the rows below the specified path from the layout and reports whether any were removed
	*/

	public boolean RemoveChildren( String file_name, LinearLayout layout )
	{
		boolean remove_status = false;

		// The loop walks backwards so removing a child does not shift the indices that are still
		// to be visited.
		for ( int first_loop_counter = layout.getChildCount() - 1; first_loop_counter != -1; first_loop_counter-- )
		{
			LinearLayout layout_view = (LinearLayout) layout.getChildAt( first_loop_counter );

			//Get the File tagged to the Layout

			File file_name_tagged = (File) layout_view.getTag();

			//Obtain the absolute path of the file name

			String file_path_name = file_name_tagged.getAbsolutePath();

			// A row is below the folder when its path goes on from file_name with a "/", or is the
			// folder's message row (file_name + "hua78f56s"); a sibling whose name only begins
			// with the folder's name is not.
			if ( ( file_path_name.startsWith( file_name + "/" ) || file_path_name.equals( file_name + "hua78f56s" ) ) )
			{
				remove_status = true;
				layout_view.removeAllViews();
				layout.removeView( layout_view );
			}
		}

		for ( int second_loop_counter = layout.getChildCount() - 1; second_loop_counter != -1; second_loop_counter-- )
		{
			LinearLayout layout_view = (LinearLayout) layout.getChildAt( second_loop_counter );

			//Get the File tagged to the Layout

			File file_name_tagged = (File) layout_view.getTag();

			//Obtain the absolute path of the file name

			String file_path_name = file_name_tagged.getAbsolutePath();

			//Reset the icon of the collapsed directory to the expand icon

			if ( file_path_name.equals( file_name ) && ! file_name_tagged.isFile() && remove_status )
			{
				// Child 0 of a directory row is its expand/collapse icon button.
				Button button_of_the_path = (Button) layout_view.getChildAt( 0 );
				button_of_the_path.setBackgroundResource( R.drawable.navigation_expand_light );
			}
		}

		// True means the folder was open and has now been collapsed, so FileBrowser skips listing
		// it again.
		return remove_status;
	}

	/*
	//SendFile
	//Returns the path of the selected .gol file to the calling activity.
	*/

	public void SendFile( File file_name )
	{
		// The Uri is built from a raw file path with no scheme, and the caller must read it back
		// with the same convention.
		if ( file_name.getName().toLowerCase( Locale.US ).endsWith( "gol" ) ) 
		{
			//Return the .gol file path to the caller

			Intent intent_activity = new Intent( "eds.mesh.media.modeler3d.RESULT_ACTION", Uri.parse( file_name.getAbsolutePath() ) );

			setResult( android.app.Activity.RESULT_OK, intent_activity );

			finish();
		}
		// A name ending in "bad" is answered with the matching .gol path. That file's existence is
		// not checked.
		if ( file_name.getName().toLowerCase( Locale.US ).endsWith( "bad" ) ) 
		{
        	//Replace the extension of the path name from .bad to .gol

        	String file_path_detected = file_name.getPath();
        		
        	// The last three characters are replaced, for example "/a/b.bad" becomes "/a/b.gol".
        	String file_path_gol = new StringBuilder( file_path_detected.substring( 0, file_path_detected.length() - 3 ) ).append( "gol" ).toString();

        	//Convert the file name string to file abstract pathname
        	
        	File path_place_holder = new File( file_path_gol );

			//Return the matching .gol file path to the caller

			Intent intent_activity = new Intent( "eds.mesh.media.modeler3d.RESULT_ACTION", Uri.parse( path_place_holder.getAbsolutePath() ) );

			setResult( android.app.Activity.RESULT_OK, intent_activity );

			finish();
		}
	}
}
