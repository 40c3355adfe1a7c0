/*
 * Builds and shows popup dialogs with no title bar and no dimming behind them, sized to the
 * requested dimensions but never larger than the screen. Each dialog scrolls vertically and stacks
 * the caller's views together with a row holding a close image; tapping that image dismisses the
 * dialog, which then runs the caller's dismiss listener. The two methods differ in where the
 * screen size comes from, in the panel background, and in whether the close row comes after or
 * before the views.
 */
package eds.mesh.media.junedahn3d;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

final class DialogCreator {

	/**
	 * Reads the screen size from the renderer's pixel fields, truncated to int. Returns the dialog
	 * already shown, so the caller only keeps it to dismiss it later.
	 */
	protected static final Dialog SemiTransparent (
			final GLRenderer glrenderer,
			final int width,
			final int height,
			final DialogInterface.OnDismissListener on_dismiss_listener,
			final View ...args
	)
	{				
		final Context context = glrenderer.context;
		final int pixel_screen_width = (int) glrenderer.pixel_screen_width;
		final int pixel_screen_height = (int) glrenderer.pixel_screen_height;
		
		final Dialog dialog = new Dialog(
				context,
				R.style.AppTheme
		);
		
		final Window window = dialog.getWindow();
		
		// Each side is clamped to the screen: on a 1280 x 720 screen a request of 800 x 1000 gives
		// a window of 800 x 720.
		final int new_dialog_window_width = pixel_screen_width < width ? pixel_screen_width : width;
		final int new_dialog_window_height = pixel_screen_height < height ? pixel_screen_height : height;
				
		final ScrollView scroll_view_parent = new ScrollView (context);
		final LinearLayout linear_layout_parent = new LinearLayout (context);
		final LinearLayout linear_layout_close = new LinearLayout (context);
		final ImageView image_view_close = new ImageView (context);
		
		final GradientDrawable gradient_drawable = new GradientDrawable();
		
		image_view_close.setBackgroundResource(R.drawable.close);
		
		// Must run before setContentView below, because Android rejects window features requested
		// after content is set.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		window.setLayout(new_dialog_window_width, new_dialog_window_height);
		// With the transparent window background, this leaves the screen behind the dialog visible
		// and undarkened, so only the panel's own background shows.
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		linear_layout_parent.setOrientation (LinearLayout.VERTICAL);
		linear_layout_parent.setBackgroundColor (Color.TRANSPARENT);
		// The gradient drawable replaces the plain colour set just before. It is configured after
		// being attached, and the layout draws whatever fill, corners and border it holds.
		linear_layout_parent.setBackgroundDrawable (gradient_drawable);
		// ARGB fill with alpha 0xEE, so the panel is nearly opaque, with rounded corners and a
		// 4-pixel black border.
		gradient_drawable.setColor (0xEE885545);
		gradient_drawable.setCornerRadius (5.0f);
		gradient_drawable.setStroke (4, Color.BLACK);
		
		linear_layout_close.setOrientation (LinearLayout.HORIZONTAL);
		linear_layout_close.setGravity (Gravity.RIGHT);
					
		dialog.setContentView (scroll_view_parent);
		
		scroll_view_parent.addView (linear_layout_parent);
		
		// Caller views are stacked top to bottom in argument order, and the close row is appended
		// after them, so it sits at the bottom. A view that already has a parent makes addView
		// throw.
		for (final View view : args)
		{
			linear_layout_parent.addView (view);
		}
		
		linear_layout_parent.addView (linear_layout_close);
		linear_layout_close.addView (image_view_close);
				
		image_view_close.setOnClickListener
		(
				new View.OnClickListener()
				{
					@Override
					public void onClick (final View view)
					{			
						dialog.dismiss();
					}			
				}
		);
		
		// Runs on any dismissal, including one from the close image; null leaves no listener.
		dialog.setOnDismissListener(on_dismiss_listener);
		dialog.show();	
		
		return dialog;
	}
	
	/**
	 * The suppression covers the deprecated Display.getWidth and getHeight below. Takes height
	 * before width, the reverse of SemiTransparent, so swapped arguments swap the clamping.
	 */
	@SuppressWarnings("deprecation")
	protected static final Dialog SemiTransparentSetDimensions (
			final Context context,
			final int height,
			final int width,
			final DialogInterface.OnDismissListener on_dismiss_listener,
			final View ...args
	)
	{				
		final WindowManager windowmanager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		final Display display = windowmanager.getDefaultDisplay();
		
		final Dialog dialog = new Dialog(
				context,
				R.style.AppTheme
		);
		
		final Window window = dialog.getWindow();
		
		final int pixel_screen_width;
		final int pixel_screen_height;
		
		final int new_dialog_window_width;
		final int new_dialog_window_height;
		
		final ScrollView scroll_view_parent;
		final LinearLayout linear_layout_parent;
		final LinearLayout linear_layout_close;
		final ImageView image_view_close;
		
		// Reads the full default display size in pixels on each call instead of taking it from a
		// renderer.
		pixel_screen_width = display.getWidth();		
		pixel_screen_height = display.getHeight();
		
		new_dialog_window_width = pixel_screen_width < width ? pixel_screen_width : width;
		new_dialog_window_height = pixel_screen_height < height ? pixel_screen_height : height;
		
		scroll_view_parent = new ScrollView (context);
		linear_layout_parent = new LinearLayout (context);
		linear_layout_close = new LinearLayout (context);
		image_view_close = new ImageView (context);
				
		image_view_close.setBackgroundResource(R.drawable.close);
		
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		window.setLayout(new_dialog_window_width, new_dialog_window_height);
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		linear_layout_parent.setOrientation (LinearLayout.VERTICAL);
		// A flat background with alpha 0x44, so the panel is mostly see-through, with no border or
		// rounded corners.
		linear_layout_parent.setBackgroundColor (0x44999999);
		
		linear_layout_close.setOrientation (LinearLayout.HORIZONTAL);
		linear_layout_close.setGravity (Gravity.RIGHT);
					
		dialog.setContentView (scroll_view_parent);
		
		scroll_view_parent.addView (linear_layout_parent);
		// The close row is added before the caller's views here, so it sits at the top of the
		// panel.
		linear_layout_parent.addView (linear_layout_close);
		linear_layout_close.addView (image_view_close);
		
		for (final View view : args)
		{
			linear_layout_parent.addView (view);
		}
						
		image_view_close.setOnClickListener
		(
				new View.OnClickListener()
				{
					@Override
					public void onClick (final View view)
					{			
						dialog.dismiss();
					}			
				}
		);
		
		dialog.setOnDismissListener(on_dismiss_listener);
		dialog.show();	
		
		return dialog;
	}

}
