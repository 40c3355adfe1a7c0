/*
 * Builds the vertex and texture-coordinate data for a GameObject's on-screen text panel: button
 * quads, one textured quad per character, and a nine-part frame. DrawText sizes the object's two
 * arrays, then one chain of calls fills them in order: PaintButtons writes the touchable-area
 * quads and passes its write positions to DrawString, which lays out the letters through
 * DrawLetter and passes on to PaintBox_v2, which writes nine quads through PaintSquare. Every quad
 * is six vertices of three floats plus six texture pairs, so write positions advance by 18 and 12.
 * DrawLetter finds glyph cells in a grid on the font texture through two static fields.
 */
package eds.mesh.media.junedahn3d;

import java.util.List;

/**
 * Static-only helper; all state it keeps is in the static fields below, and all output goes into
 * the GameObject passed in.
 */
final class GameObjectText {
	// Size of one glyph cell within the font texture.
	private static final float x_unit = 0.049902342f;

	/*
	 * Padding needs to be kept out when writing onscreen messages.
	 * That's why '*_offset', '_letter' separate these from position
	 * on screen 'x_cut_*' and font's image texture.
	 */
	private static float texture_letter_offset = 0.0f;
	/**
	 * Row offset of the current glyph in the font texture; the initial value is overwritten by
	 * every DrawLetter call before it is read.
	 */
	private static float line_offset = x_unit;
	/**
	 * Trimmed from the right of each glyph cell: x_unit/5 ≈ 0.00998, so with the left trim of ≈
	 * 0.00624 about 0.0337 of the 0.0499 cell width is sampled.
	 */
	private static float x_cut_right = x_unit/5.0f;
	private static float x_cut_left = x_unit/8.0f;

	/*
	 * Which box PaintBox_v2 draws around the text, chosen by field 'use_box'.
	 */
	protected final static int NO_BOX = -1;
	protected final static int STANDARD_BOX = 0;
	protected final static int GAME_LOGO_BOX = 1;
	protected final static int INVENTORY_BOX = 2;



	/**
	 * Screen size of one character cell; each cell is twice as tall as it is wide, and the frame
	 * and button sizes are built from these same units.
	 */
	protected final static float x_size = 0.015f;
	protected final static float y_size = 0.03f;
	private static final float steping = 25.55f;


	protected static final void DrawText(final GameObject DRAWABLE_OBJECT, final float AT_SCREEN_X, final float AT_SCREEN_Y) {
		// text must be non-null, since DrawString calls length() on it.
		final String MESSAGE = DRAWABLE_OBJECT.text;
		// Letter capacity of the panel, e.g. 10 characters per line and 2 lines give 20 letter
		// quads at most.
		final int TOTAL_NUM_CHARS = DRAWABLE_OBJECT.characters_per_line * DRAWABLE_OBJECT.number_of_lines;
		final int TOUCH_ARRAYS_SIZE = DRAWABLE_OBJECT.list_of_touchable_areas.size();

		// One quad per letter, per part of the 9-part box and per touchable area
		int text_triangle_array_length = ((TOTAL_NUM_CHARS * 18) + (18 * 9) + (TOUCH_ARRAYS_SIZE * 18));
		// Example: 20 letters and 2 touchable areas give 360 + 162 + 36 = 558 position floats and
		// 240 + 108 + 24 = 372 texture floats.
		int text_texture_array_length = ((TOTAL_NUM_CHARS * 12) + (12 * 9) + (TOUCH_ARRAYS_SIZE * 12));
		// Both arrays must be sized before any write, since all later methods index
		// triangle_array[0][0] and texture_array[0][0] directly.
		DRAWABLE_OBJECT.InitializeTextTriangleArray(text_triangle_array_length);
		DRAWABLE_OBJECT.InitializeTextTextureArray(text_texture_array_length);

		// Running write positions into the two arrays, handed on from method to method so that
		// buttons, letters and frame lie one after another.
		int text_triangle_counter = 0;
		int text_texture_counter = 0;

		// This one call fills both arrays: PaintButtons ends by calling DrawString, which ends by
		// calling PaintBox_v2.
		PaintButtons(DRAWABLE_OBJECT, AT_SCREEN_X, AT_SCREEN_Y, text_triangle_counter, text_texture_counter, MESSAGE);

	}

	private static final void PaintButtons(final GameObject DRAWABLE_OBJECT, final float AT_SCREEN_X, final float AT_SCREEN_Y, int text_triangle_counter, int text_texture_counter, final String MESSAGE) {
		// With an empty list no button quads are written and the letters start at position 0.
		List<TouchableArea> all = DRAWABLE_OBJECT.list_of_touchable_areas;

		for (int ii = 0; ii < all.size(); ii++) {
			TouchableArea t = all.get(ii);
            // Each button is 8 cells wide and 4 lines tall, measured from the given screen point;
            // e.g. at_character 2 and at_line 1 at origin (0,0) give left 0.03, right 0.15, top
            // -0.03, bottom -0.15.
            final float AT_LEFT = AT_SCREEN_X + (x_size * t.at_character);
            final float AT_TOP = AT_SCREEN_Y + (-(y_size * t.at_line));
            final float AT_RIGHT = AT_SCREEN_X + ( x_size * t.at_character + (x_size * 8));
            final float AT_BOTTOM = AT_SCREEN_Y + (-(y_size * t.at_line + (y_size*4 + 0.0f)));

			//Left Top X
			DRAWABLE_OBJECT.triangle_array[0][0][text_triangle_counter++] = (AT_LEFT);
			//Left Top Y
			DRAWABLE_OBJECT.triangle_array[0][0][text_triangle_counter++] = (AT_TOP);
			// The third float of each vertex is always 1.0f; the three-float stride is why each
			// quad takes 18 floats.
			DRAWABLE_OBJECT.triangle_array[0][0][text_triangle_counter++] = 1.0f;

			//Left Bottom X
			DRAWABLE_OBJECT.triangle_array[0][0][text_triangle_counter++] = (AT_LEFT);
			//Left Bottom Y
			DRAWABLE_OBJECT.triangle_array[0][0][text_triangle_counter++] = (AT_BOTTOM);
			DRAWABLE_OBJECT.triangle_array[0][0][text_triangle_counter++] = 1.0f;

			//Right Top X
			DRAWABLE_OBJECT.triangle_array[0][0][text_triangle_counter++] = (AT_RIGHT);
			//Right Top Y
			DRAWABLE_OBJECT.triangle_array[0][0][text_triangle_counter++] = (AT_TOP);
			DRAWABLE_OBJECT.triangle_array[0][0][text_triangle_counter++] = 1.0f;

			//Right Bottom X
			DRAWABLE_OBJECT.triangle_array[0][0][text_triangle_counter++] = (AT_RIGHT);
			//Right Bottom Y
			DRAWABLE_OBJECT.triangle_array[0][0][text_triangle_counter++] = (AT_BOTTOM);
			DRAWABLE_OBJECT.triangle_array[0][0][text_triangle_counter++] = 1.0f;

			//Right Top X
			DRAWABLE_OBJECT.triangle_array[0][0][text_triangle_counter++] = (AT_RIGHT);
			//Right Top Y
			DRAWABLE_OBJECT.triangle_array[0][0][text_triangle_counter++] = (AT_TOP);
			DRAWABLE_OBJECT.triangle_array[0][0][text_triangle_counter++] = 1.0f;

			//Left Bottom X
			DRAWABLE_OBJECT.triangle_array[0][0][text_triangle_counter++] = (AT_LEFT);
			//Left Bottom Y
			DRAWABLE_OBJECT.triangle_array[0][0][text_triangle_counter++] = (AT_BOTTOM);
			DRAWABLE_OBJECT.triangle_array[0][0][text_triangle_counter++] = 1.0f;

			// The texture pairs follow the same six-vertex order as the positions above, so each
			// corner gets the matching corner of the area's texture rectangle.
			DRAWABLE_OBJECT.texture_array[0][0][text_texture_counter++] = t.x_left_texture;
			DRAWABLE_OBJECT.texture_array[0][0][text_texture_counter++] = t.y_up_texture;

			DRAWABLE_OBJECT.texture_array[0][0][text_texture_counter++] = t.x_left_texture;
			DRAWABLE_OBJECT.texture_array[0][0][text_texture_counter++] = t.y_down_texture;

			DRAWABLE_OBJECT.texture_array[0][0][text_texture_counter++] = t.x_right_texture;
			DRAWABLE_OBJECT.texture_array[0][0][text_texture_counter++] = t.y_up_texture;


			DRAWABLE_OBJECT.texture_array[0][0][text_texture_counter++] = t.x_right_texture;
			DRAWABLE_OBJECT.texture_array[0][0][text_texture_counter++] = t.y_down_texture;

			DRAWABLE_OBJECT.texture_array[0][0][text_texture_counter++] = t.x_right_texture;
			DRAWABLE_OBJECT.texture_array[0][0][text_texture_counter++] = t.y_up_texture;

			DRAWABLE_OBJECT.texture_array[0][0][text_texture_counter++] = t.x_left_texture;
			DRAWABLE_OBJECT.texture_array[0][0][text_texture_counter++] = t.y_down_texture;
			
		}
		
		// The counters were advanced locally in the loop and now point just past the last button
		// quad.
		DrawString(DRAWABLE_OBJECT, text_triangle_counter, text_texture_counter, MESSAGE);
		
		
	}
	
	private static final void DrawString(final GameObject DRAWABLE_OBJECT, int text_triangle_counter, int text_texture_counter, final String MESSAGE) {
		int num_horizontal = DRAWABLE_OBJECT.characters_per_line;
		int num_vertical = DRAWABLE_OBJECT.number_of_lines;

		final float X_SIZE = x_size;
		final float Y_SIZE = y_size;

		// Letters are laid out from the origin; each glyph spans from AT_SCREEN_Y up to
		// AT_SCREEN_Y + y_size, so starting at -y_size puts the first row between 0 and -0.03.
		float AT_SCREEN_Y =  0.0f + -Y_SIZE;
		float AT_SCREEN_X = 0.0f;
		// One-based, so the wrap check below fires when the line already holds num_horizontal
		// letters.
		int current_char = 1;
		int vertical_counter = 0;
		// horizontal_counter indexes the whole message, '^' markers included, so markers also
		// count toward the capacity limit below.
		for (int horizontal_counter = 0; horizontal_counter < MESSAGE.length(); horizontal_counter++) {
			final char letter_at_counter = MESSAGE.charAt(horizontal_counter);

			// '^' starts a new line
			if (letter_at_counter == '^') {
				// A '^' writes no quad and skips the limit check through continue, so trailing
				// markers past the last line cost nothing.
				AT_SCREEN_Y += -Y_SIZE;
				current_char = 1;
				AT_SCREEN_X = 0.0f;
				vertical_counter += 1;
				continue;

			}
			// Automatic wrap when a line is full, handled like '^' except that the current
			// character is still drawn on the new line.
			if (current_char > num_horizontal) {
				AT_SCREEN_Y += -Y_SIZE;
				current_char = 1;
				AT_SCREEN_X = 0.0f;
				vertical_counter += 1;
			}
			if ((vertical_counter >= num_vertical) || (horizontal_counter >= (num_horizontal * num_vertical))) {
				break;
			}
			// Java passes the int counters by value, so DrawLetter's increments stay local and the
			// caller advances them by one quad itself.
			DrawLetter(DRAWABLE_OBJECT, letter_at_counter, AT_SCREEN_X, AT_SCREEN_Y, text_triangle_counter, text_texture_counter);
			text_triangle_counter += 18;
			text_texture_counter += 12;
			AT_SCREEN_X += X_SIZE;
			current_char += 1;
		}

		// The frame is written right after the last letter drawn, so with fewer letters than the
		// capacity it starts earlier and the array tail past the frame is not written by this
		// code.
		PaintBox_v2(DRAWABLE_OBJECT, text_triangle_counter, text_texture_counter);
		
	}
	
	/**
	 * Picks the glyph cell for one character, then writes its quad at the given position and its
	 * texture rectangle into the object's arrays at the given write positions.
	 */
	private static final void DrawLetter(final GameObject DRAWABLE_OBJECT, final char LETTER, final float AT_SCREEN_X, final float AT_SCREEN_Y, int text_triangle_counter, int text_texture_counter) {
		// The font texture is read as a grid of x_unit cells: texture_letter_offset is the column
		// (0–9 times x_unit) and line_offset the row; e.g. 'K' is column 0, row 1.
		switch (LETTER) {
			case 'A': {
				texture_letter_offset = 0.0f;
				line_offset = 0.0f;
				break;
			}
			case 'B': {
				texture_letter_offset = x_unit;
				line_offset = 0.0f;
				break;
			}
			case 'C': {
				texture_letter_offset = 2 * x_unit;
				line_offset = 0f;
				break;
			}
			case 'D': {
				texture_letter_offset = 3 * x_unit;
				line_offset = 0.0f;
				break;
			}
			case 'E': {
				texture_letter_offset = 4 * x_unit;
				line_offset = 0.0f;
				break;
			}
			case 'F': {
				texture_letter_offset = 5 * x_unit;
				line_offset = 0.0f;
				break;
			}
		
			case 'G': {
				texture_letter_offset = 6 * x_unit;
				line_offset = 0.0f;
				break;
			}
		
			case 'H': {
				texture_letter_offset = 7 * x_unit;
				line_offset = 0.0f;
				break;
			}
		
			case 'I': {
				texture_letter_offset = 8 * x_unit;
				line_offset = 0.0f;
				break;
			}
		
			case 'J': {
				texture_letter_offset = 9 * x_unit;
				line_offset = 0.0f;
				break;
			}
		
			case 'K': {
				texture_letter_offset = 0.0f;
				line_offset = x_unit;
				break;
			}
		
			case 'L': {
				texture_letter_offset = x_unit;
				line_offset = x_unit;
				break;
			}
		
			case 'M': {
				texture_letter_offset = 2 * x_unit;
				line_offset = x_unit;
				break;
			}
		
			case 'N': {
				texture_letter_offset = 3 * x_unit;
				line_offset = x_unit;
				break;
			}
		
			case 'O': {
				texture_letter_offset = 4 * x_unit;
				line_offset = x_unit;
				break;
			}
		
			case 'P': {
				texture_letter_offset = 5 * x_unit;
				line_offset = x_unit;
				break;
			}
		
			case 'Q': {
				texture_letter_offset = 6 * x_unit;
				line_offset = x_unit;
				break;
			}
		
			case 'R': {
				texture_letter_offset = 7 * x_unit;
				line_offset = x_unit;
				break;
			}
		
			case 'S': {
				texture_letter_offset = 8 * x_unit;
				line_offset = x_unit;
				break;
			}
		
			case 'T': {
				texture_letter_offset = 9 * x_unit;
				line_offset = x_unit;
				break;
			}
		
			case 'U': {
				texture_letter_offset = 0.0f;
				line_offset = 2 * x_unit;
				break;
			}
		
			case 'V': {
				texture_letter_offset = x_unit;
				line_offset = 2 * x_unit;
				break;
			}
		
			case 'W': {
				texture_letter_offset = 2 * x_unit;
				line_offset = 2 * x_unit;
				break;
			}
		
			case 'X': {
				texture_letter_offset = 3 * x_unit;
				line_offset = 2 * x_unit;
				break;
			}
		
			case 'Y': {
				texture_letter_offset = 4 * x_unit;
				line_offset = 2 * x_unit;
				break;
			}
		
			case 'Z': {
				texture_letter_offset = 5 * x_unit;
				line_offset = 2 * x_unit;
				break;
			}
		
			case 'a': {
				texture_letter_offset = 6 * x_unit;
				line_offset = 2 * x_unit;
				break;
			}
		
			case 'b': {
				texture_letter_offset = 7 * x_unit;
				line_offset = 2 * x_unit;
				break;
			}
		
			case 'c': {
				texture_letter_offset = 8 * x_unit;
				line_offset = 2 * x_unit;
				break;
			}
		
			case 'd': {
				texture_letter_offset = 9 * x_unit;
				line_offset = 2 * x_unit;
				break;
			}
		
			case 'e': {
				texture_letter_offset = 0.0f;
				line_offset = 3 * x_unit;
				break;
			}
		
			case 'f': {
				texture_letter_offset =  x_unit;
				line_offset = 3 * x_unit;
				break;
			}
		
			case 'g': {
				texture_letter_offset = 2 * x_unit;
				line_offset = 3 * x_unit;
				break;
			}
		
			case 'h': {
				texture_letter_offset = 3 * x_unit;
				line_offset = 3 * x_unit;
				break;
			}
		
			case 'i': {
				texture_letter_offset = 4 * x_unit;
				line_offset = 3 * x_unit;
				break;
			}
		
			case 'j': {
				texture_letter_offset = 5 * x_unit;
				line_offset = 3 * x_unit;
				break;
			}
		
			case 'k': {
				texture_letter_offset = 6 * x_unit;
				line_offset = 3 * x_unit;
				break;
			}
		
			case 'l': {
				texture_letter_offset = 7 * x_unit;
				line_offset = 3 * x_unit;
				break;
			}
		
			case 'm': {
				texture_letter_offset = 8 * x_unit;
				line_offset = 3 * x_unit;
				break;
			}
		
			case 'n': {
				texture_letter_offset = 9 * x_unit;
				line_offset = 3 * x_unit;
				break;
			}
		
			case 'o': {
				texture_letter_offset = 0.0f;
				line_offset = 4 * x_unit;
				break;
			}
		
			case 'p': {
				texture_letter_offset = x_unit;
				line_offset = 4 * x_unit;
				break;
			}
		
			case 'q': {
				texture_letter_offset = 2 * x_unit;
				line_offset = 4 * x_unit;
				break;
			}
		
			case 'r': {
				texture_letter_offset = 3 * x_unit;
				line_offset = 4 * x_unit;
				break;
			}
		
			case 's': {
				texture_letter_offset = 4 * x_unit;
				line_offset = 4 * x_unit;
				break;
			}
		
			case 't': {
				texture_letter_offset = 5 * x_unit;
				line_offset = 4 * x_unit;
				break;
			}
		
			case 'u': {
				texture_letter_offset = 6 * x_unit;
				line_offset = 4 * x_unit;
				break;
			}
		
			case 'v': {
				texture_letter_offset = 7 * x_unit;
				line_offset = 4 * x_unit;
				break;
			}
		
			case 'w': {
				texture_letter_offset = 8 * x_unit;
				line_offset = 4 * x_unit;
				break;
			}
		
			case 'x': {
				texture_letter_offset = 9 * x_unit;
				line_offset = 4 * x_unit;
				break;
			}
		
			case 'y': {
				texture_letter_offset = 0.0f;
				line_offset = 5 * x_unit;
				break;
			}
		
			case 'z': {
				texture_letter_offset = x_unit;
				line_offset = 5 * x_unit;
				break;
			}
			
			case ' ': {
				texture_letter_offset = 4 * x_unit;
				line_offset = 9 * x_unit;
				break;
			
						}
			case '!': {
				texture_letter_offset = 0.0f;
				line_offset = 7 * x_unit;
				break;
			}
		
			case '"': {
				texture_letter_offset = 9 * x_unit;
				line_offset = 8 * x_unit;
				break;
			}
		
			case '#': {
				texture_letter_offset = 2 * x_unit;
				line_offset = 7 * x_unit;
				break;
			}
		
			case '$': {
				texture_letter_offset = 3 * x_unit;
				line_offset = 7 * x_unit;
				break;
			}
		
			case '%': {
				texture_letter_offset = 4 * x_unit;
				line_offset = 7 * x_unit;
				break;
			}
		
			case '&': {
				texture_letter_offset = 6 * x_unit;
				line_offset = 7 * x_unit;
				break;
			}
		
			case '\'': {
				texture_letter_offset = 1 * x_unit;
				line_offset = 8 * x_unit;
				break;
			}
		
			case '(': {
				texture_letter_offset = 2 * x_unit;
				line_offset = 6 * x_unit;
				break;
			}
		
			case ')': {
				texture_letter_offset = 3 * x_unit;
				line_offset = 6 * x_unit;
				break;
			}
		
			case '*': {
				texture_letter_offset = 3 * x_unit;
				line_offset = 9 * x_unit;
				break;
			}
		
			case '+': {
				texture_letter_offset = 7 * x_unit;
				line_offset = 6 * x_unit;
				break;
			}
		
			case ',': {
				texture_letter_offset = 7 * x_unit;
				line_offset = 7 * x_unit;
				break;
			}
		
			case '-': {
				texture_letter_offset = 4 * x_unit;
				line_offset = 6 * x_unit;
				break;
			}
		
			case '.': {
				texture_letter_offset = 8 * x_unit;
				line_offset = 7 * x_unit;
				break;
			}
		
			case '/': {
				texture_letter_offset = 9 * x_unit;
				line_offset = 7 * x_unit;
				break;
			}
		
			case '0': {
				texture_letter_offset = 1 * x_unit;
				line_offset = 6 * x_unit;
				break;
			}
		
			case '1': {
				texture_letter_offset = 2 * x_unit;
				line_offset = 5 * x_unit;
				break;
			}
		
			case '2': {
				texture_letter_offset = 3 * x_unit;
				line_offset = 5 * x_unit;
				break;
			}
		
			case '3': {
				texture_letter_offset = 4 * x_unit;
				line_offset = 5 * x_unit;
				break;
			}
		
			case '4': {
				texture_letter_offset = 5 * x_unit;
				line_offset = 5 * x_unit;
				break;
			}
		
			case '5': {
				texture_letter_offset = 6 * x_unit;
				line_offset = 5 * x_unit;
				break;
			}
		
			case '6': {
				texture_letter_offset = 7 * x_unit;
				line_offset = 5 * x_unit;
				break;
			}
		
			case '7': {
				texture_letter_offset = 8 * x_unit;
				line_offset = 5 * x_unit;
				break;
			}
		
			case '8': {
				texture_letter_offset = 9 * x_unit;
				line_offset = 5 * x_unit;
				break;
			}
		
			case '9': {
				texture_letter_offset = 0.0f;
				line_offset = 6 * x_unit;
				break;
			}
		
			case ':': {
				texture_letter_offset = 7 * x_unit;
				line_offset = 8 * x_unit;
				break;
			}
		
			case ';': {
				texture_letter_offset = 0.0f;
				line_offset = 8 * x_unit;
				break;
			}
		
			case '<': {
				texture_letter_offset = 4 * x_unit;
				line_offset = 8 * x_unit;
				break;
			}
		
			case '=': {
				texture_letter_offset = 5 * x_unit;
				line_offset = 6 * x_unit;
				break;
			}
		
			case '>': {
				texture_letter_offset = 5 * x_unit;
				line_offset = 8 * x_unit;
				break;
			}
		
			case '?': {
				texture_letter_offset = 6 * x_unit;
				line_offset = 8 * x_unit;
				break;
			}
		
			case '@': {
				texture_letter_offset = x_unit;
				line_offset = 7 * x_unit;
				break;
			}
		
			case '[': {
				texture_letter_offset = 2 * x_unit;
				line_offset = 8 * x_unit;
				break;
			}
		
			case '\\': {
				texture_letter_offset = 8 * x_unit;
				line_offset = 8 * x_unit;
				break;
			}
		
			case ']': {
				texture_letter_offset = 3 * x_unit;
				line_offset = 8 * x_unit;
				break;
			}
		
			case '^': {
				texture_letter_offset = 5 * x_unit;
				line_offset = 7 * x_unit;
				break;
			}
		
			case '_': {
				texture_letter_offset = 6 * x_unit;
				line_offset = 6 * x_unit;
				break;
			}
		
			case '`': {
				texture_letter_offset = 8 * x_unit;
				line_offset = 6 * x_unit;
				break;
			}
		
			case '{': {
				texture_letter_offset = 0.0f;
				line_offset = 9 * x_unit;
				break;
			}
		
			case '|': {
				texture_letter_offset = 2 * x_unit;
				line_offset = 9 * x_unit;
				break;
			}
		
			case '}': {
				texture_letter_offset = x_unit;
				line_offset = 9 * x_unit;
				break;
			}
		
			case '~': {
				texture_letter_offset = 9 * x_unit;
				line_offset = 6 * x_unit;
				break;
			}
			// Any character not listed above uses the same cell as ' ' (column 4, row 9).
			default: {
				texture_letter_offset = 4 * x_unit;
				line_offset = 9 * x_unit;
				break;
			}

		}
		//Left Top X
		DRAWABLE_OBJECT.triangle_array[0][0][text_triangle_counter++] = AT_SCREEN_X;
		//Left Top Y
		DRAWABLE_OBJECT.triangle_array[0][0][text_triangle_counter++] = AT_SCREEN_Y + y_size;
		// Position corners: top is AT_SCREEN_Y + y_size, bottom AT_SCREEN_Y, width x_size, written
		// as the triangles (left top, left bottom, right top) and (right bottom, right top, left
		// bottom).
		DRAWABLE_OBJECT.triangle_array[0][0][text_triangle_counter++] = 1.0f;

		//Left Bottom X
		DRAWABLE_OBJECT.triangle_array[0][0][text_triangle_counter++] = AT_SCREEN_X;
		//Left Bottom Y
		DRAWABLE_OBJECT.triangle_array[0][0][text_triangle_counter++] = AT_SCREEN_Y;
		DRAWABLE_OBJECT.triangle_array[0][0][text_triangle_counter++] = 1.0f;

		//Right Top X
		DRAWABLE_OBJECT.triangle_array[0][0][text_triangle_counter++] = AT_SCREEN_X + x_size;
		//Right Top Y
		DRAWABLE_OBJECT.triangle_array[0][0][text_triangle_counter++] = AT_SCREEN_Y + y_size;
		DRAWABLE_OBJECT.triangle_array[0][0][text_triangle_counter++] = 1.0f;

		//Right Bottom X
		DRAWABLE_OBJECT.triangle_array[0][0][text_triangle_counter++] = AT_SCREEN_X + x_size;
		//Right Bottom Y
		DRAWABLE_OBJECT.triangle_array[0][0][text_triangle_counter++] = AT_SCREEN_Y;
		DRAWABLE_OBJECT.triangle_array[0][0][text_triangle_counter++] = 1.0f;

		//Right Top X
		DRAWABLE_OBJECT.triangle_array[0][0][text_triangle_counter++] = AT_SCREEN_X + x_size;
		//Right Top Y
		DRAWABLE_OBJECT.triangle_array[0][0][text_triangle_counter++] = AT_SCREEN_Y + y_size;
		DRAWABLE_OBJECT.triangle_array[0][0][text_triangle_counter++] = 1.0f;

		//Left Bottom X
		DRAWABLE_OBJECT.triangle_array[0][0][text_triangle_counter++] = AT_SCREEN_X;
		//Left Bottom Y
		DRAWABLE_OBJECT.triangle_array[0][0][text_triangle_counter++] = AT_SCREEN_Y;
		DRAWABLE_OBJECT.triangle_array[0][0][text_triangle_counter++] = 1.0f;


		// Example 'M' (column 2, row 1): u runs from 2·x_unit + x_cut_left ≈ 0.1060 to 3·x_unit −
		// x_cut_right ≈ 0.1397, and v from 0.0499 to 0.0998.
		DRAWABLE_OBJECT.texture_array[0][0][text_texture_counter++] = texture_letter_offset + x_cut_left;
		DRAWABLE_OBJECT.texture_array[0][0][text_texture_counter++] = line_offset;

		DRAWABLE_OBJECT.texture_array[0][0][text_texture_counter++] = texture_letter_offset + x_cut_left;
		// The vertical span reuses x_unit, so cells are square in texture units, and no trim is
		// applied top or bottom.
		DRAWABLE_OBJECT.texture_array[0][0][text_texture_counter++] = line_offset + x_unit;

		DRAWABLE_OBJECT.texture_array[0][0][text_texture_counter++] = texture_letter_offset + x_unit - x_cut_right;
		DRAWABLE_OBJECT.texture_array[0][0][text_texture_counter++] = line_offset;


		DRAWABLE_OBJECT.texture_array[0][0][text_texture_counter++] = texture_letter_offset + x_unit - x_cut_right;
		DRAWABLE_OBJECT.texture_array[0][0][text_texture_counter++] = line_offset + x_unit;

		DRAWABLE_OBJECT.texture_array[0][0][text_texture_counter++] = texture_letter_offset + x_unit - x_cut_right;
		DRAWABLE_OBJECT.texture_array[0][0][text_texture_counter++] = line_offset;

		DRAWABLE_OBJECT.texture_array[0][0][text_texture_counter++] = texture_letter_offset + x_cut_left;
		DRAWABLE_OBJECT.texture_array[0][0][text_texture_counter++] = line_offset + x_unit;


	}
	
	/**
	 * Writes a frame of nine quads, corners, edges and middle, one cell larger than the text area
	 * on every side, with texture rectangles chosen by use_box.
	 */
	private static final void PaintBox_v2(final GameObject DRAWABLE_OBJECT, int text_triangle_counter, int text_texture_counter) {
		final int TYPE_OF_BOX = DRAWABLE_OBJECT.use_box;
		// Two extra cells in each direction for the border on both sides.
		final int CHARS_PER_LINE = DRAWABLE_OBJECT.characters_per_line + 2;
		final int NUM_OF_LINES = DRAWABLE_OBJECT.number_of_lines + 2;

		// The frame's top-left corner is one cell left of and one cell above the text origin.
		float AT_SCREEN_X = -x_size;
		float AT_SCREEN_Y = y_size;

		// Texture coordinates {left, right, top, bottom} of the 9 box parts:
		// top left, top, top right, left, middle, right, bottom left, bottom, bottom right
		float[][] box_coordinate;

		// Every box type writes all nine quads; NO_BOX and any other value fall to the default
		// table.
		switch (TYPE_OF_BOX) {

			// Border parts sample small rectangles of the texture; the middle samples a tiny area
			// that is stretched over the whole text area.
			case STANDARD_BOX: {
				box_coordinate = new float[][] {
						{0.707f, 0.7539f, 0.207f, 0.2539f},
						{0.7446f, 0.7632f, 0.207f, 0.2539f},
						{0.7539f, 0.8007f, 0.207f, 0.2539f},
						{0.707f, 0.7539f, 0.2265f, 0.2812f},
						{0.478f, 0.479f, 0.5f, 0.501f},
						{0.7539f, 0.8007f, 0.2265f, 0.2812f},
						{0.707f, 0.7539f, 0.2539f, 0.3007f},
						{0.7446f, 0.7632f, 0.2539f, 0.3007f},
						{0.7539f, 0.8007f, 0.2539f, 0.3007f}
				};
				break;
			}

			// The eight border parts have zero-width, zero-height texture rectangles and so sample
			// a single point; only the middle samples a larger region.
			case GAME_LOGO_BOX: {
				box_coordinate = new float[][] {
						{0.003f, 0.003f, 0.77f, 0.77f},
						{0.003f, 0.003f, 0.77f, 0.77f},
						{0.003f, 0.003f, 0.77f, 0.77f},
						{0.003f, 0.003f, 0.77f, 0.77f},
						{0.003f, 0.49f, 0.52f, 0.77f},
						{0.003f, 0.003f, 0.77f, 0.77f},
						{0.003f, 0.003f, 0.77f, 0.77f},
						{0.003f, 0.003f, 0.77f, 0.77f},
						{0.003f, 0.003f, 0.77f, 0.77f}
				};
				break;
			}

			case INVENTORY_BOX: {
				box_coordinate = new float[][] {
						{0.707f, 0.7539f, 0.207f, 0.2539f},
						{0.7446f, 0.7632f, 0.207f, 0.2539f},
						{0.7539f, 0.8007f, 0.207f, 0.2539f},
						{0.707f, 0.7539f, 0.2265f, 0.2812f},
						{0.777f, 0.778f, 0.277f, 0.278f},
						{0.7539f, 0.8007f, 0.2265f, 0.2812f},
						{0.707f, 0.7539f, 0.2539f, 0.3007f},
						{0.7446f, 0.7632f, 0.2539f, 0.3007f},
						{0.7539f, 0.8007f, 0.2539f, 0.3007f}
				};
				break;
			}

			// All nine parts sample the same single texture point.
			default: {
				box_coordinate = new float[][] {
						{0.003f, 0.003f, 0.77f, 0.77f},
						{0.003f, 0.003f, 0.77f, 0.77f},
						{0.003f, 0.003f, 0.77f, 0.77f},
						{0.003f, 0.003f, 0.77f, 0.77f},
						{0.003f, 0.003f, 0.77f, 0.77f},
						{0.003f, 0.003f, 0.77f, 0.77f},
						{0.003f, 0.003f, 0.77f, 0.77f},
						{0.003f, 0.003f, 0.77f, 0.77f},
						{0.003f, 0.003f, 0.77f, 0.77f}
				};
				break;
			}
		}

		// Top-left corner cell: x from -x_size to 0, y from y_size to 0.
		PaintSquare(DRAWABLE_OBJECT, text_triangle_counter, text_texture_counter, AT_SCREEN_X, (AT_SCREEN_X + x_size), AT_SCREEN_Y, (AT_SCREEN_Y - y_size), box_coordinate[0][0], box_coordinate[0][1], box_coordinate[0][2], box_coordinate[0][3]);

		// PaintSquare's counters are local copies, so each of the next eight quads is placed 18
		// and 12 floats after the previous one here.
		int next_triangle_counter = (text_triangle_counter + 18);
		int next_texture_counter = (text_texture_counter + 12);

		// x_size·(cpl + 2) − x_size − x_size reduces to x_size·cpl, so the top edge spans exactly
		// the text width; with 10 characters, x from 0 to 0.15.
		PaintSquare(DRAWABLE_OBJECT, next_triangle_counter, next_texture_counter, (AT_SCREEN_X + x_size), ((x_size * CHARS_PER_LINE) + AT_SCREEN_X - x_size), AT_SCREEN_Y, (AT_SCREEN_Y - y_size), box_coordinate[1][0], box_coordinate[1][1], box_coordinate[1][2], box_coordinate[1][3]);
		next_triangle_counter += 18;
		next_texture_counter += 12;

		PaintSquare(DRAWABLE_OBJECT, next_triangle_counter, next_texture_counter, ((x_size * CHARS_PER_LINE) + AT_SCREEN_X - x_size), AT_SCREEN_X + (x_size * CHARS_PER_LINE), AT_SCREEN_Y, (AT_SCREEN_Y - y_size), box_coordinate[2][0], box_coordinate[2][1], box_coordinate[2][2], box_coordinate[2][3]);

		next_triangle_counter += 18;
		next_texture_counter += 12;

		// y_size − y_size·(lines + 2) + y_size reduces to −y_size·lines, so the left edge spans
		// exactly the text height; with 2 lines, y from 0 to -0.06.
		PaintSquare(DRAWABLE_OBJECT, next_triangle_counter, next_texture_counter, AT_SCREEN_X, (AT_SCREEN_X + x_size), (AT_SCREEN_Y - y_size), ((AT_SCREEN_Y - (y_size * NUM_OF_LINES)) + y_size), box_coordinate[3][0], box_coordinate[3][1], box_coordinate[3][2], box_coordinate[3][3]);

		next_triangle_counter += 18;
		next_texture_counter += 12;

		// The middle covers the same area as the letters; it comes after them in the arrays.
		PaintSquare(DRAWABLE_OBJECT, next_triangle_counter, next_texture_counter, (AT_SCREEN_X + x_size), ((x_size * CHARS_PER_LINE) + AT_SCREEN_X - x_size), (AT_SCREEN_Y - y_size), ((AT_SCREEN_Y - (y_size * NUM_OF_LINES)) + y_size), box_coordinate[4][0], box_coordinate[4][1], box_coordinate[4][2], box_coordinate[4][3]);

		next_triangle_counter += 18;
		next_texture_counter += 12;

		PaintSquare(DRAWABLE_OBJECT, next_triangle_counter, next_texture_counter, ((x_size * CHARS_PER_LINE) + AT_SCREEN_X - x_size), ((CHARS_PER_LINE * x_size) + AT_SCREEN_X), (AT_SCREEN_Y - y_size), ((AT_SCREEN_Y - (y_size * NUM_OF_LINES)) + y_size), box_coordinate[5][0], box_coordinate[5][1], box_coordinate[5][2], box_coordinate[5][3]);

		next_triangle_counter += 18;
		next_texture_counter += 12;

		// Bottom row: y from −y_size·lines to −y_size·(lines + 1); with 2 lines, -0.06 to -0.09.
		PaintSquare(DRAWABLE_OBJECT, next_triangle_counter, next_texture_counter, AT_SCREEN_X, (AT_SCREEN_X + x_size), ((AT_SCREEN_Y - (y_size * NUM_OF_LINES)) + y_size), (AT_SCREEN_Y - (y_size * NUM_OF_LINES)), box_coordinate[6][0], box_coordinate[6][1], box_coordinate[6][2], box_coordinate[6][3]);

		next_triangle_counter += 18;
		next_texture_counter += 12;

		PaintSquare(DRAWABLE_OBJECT, next_triangle_counter, next_texture_counter, (AT_SCREEN_X + x_size), ((x_size * CHARS_PER_LINE) + AT_SCREEN_X - x_size), ((AT_SCREEN_Y - (y_size * NUM_OF_LINES)) + y_size), (AT_SCREEN_Y - (y_size * NUM_OF_LINES)), box_coordinate[7][0], box_coordinate[7][1], box_coordinate[7][2], box_coordinate[7][3]);

		next_triangle_counter += 18;
		next_texture_counter += 12;

		PaintSquare(DRAWABLE_OBJECT, next_triangle_counter, next_texture_counter, ((x_size * CHARS_PER_LINE) + AT_SCREEN_X - x_size), (AT_SCREEN_X + (x_size * CHARS_PER_LINE)), ((AT_SCREEN_Y - (y_size * NUM_OF_LINES)) + y_size), (AT_SCREEN_Y - (y_size * NUM_OF_LINES)), box_coordinate[8][0], box_coordinate[8][1], box_coordinate[8][2], box_coordinate[8][3]);

	}
	
	/**
	 * Writes one axis-aligned textured quad at the given write positions, using the same
	 * six-vertex order as DrawLetter; callers advance their own counters by 18 and 12 afterwards.
	 */
	private static final void PaintSquare(GameObject DRAWABLE_OBJECT, int text_triangle_counter, int text_texture_counter, float X_SCREEN_LEFT, float X_SCREEN_RIGHT, float Y_SCREEN_TOP, float Y_SCREEN_BOTTOM, float TEXTURE_LEFT, float TEXTURE_RIGHT, float TEXTURE_TOP, float TEXTURE_BOTTOM) {
		//Left Top X
		DRAWABLE_OBJECT.triangle_array[0][0][text_triangle_counter++] = X_SCREEN_LEFT;
		//Left Top Y
		DRAWABLE_OBJECT.triangle_array[0][0][text_triangle_counter++] = Y_SCREEN_TOP;
		DRAWABLE_OBJECT.triangle_array[0][0][text_triangle_counter++] = 1.0f;

		//Left Bottom X
		DRAWABLE_OBJECT.triangle_array[0][0][text_triangle_counter++] = X_SCREEN_LEFT;
		//Left Bottom Y
		DRAWABLE_OBJECT.triangle_array[0][0][text_triangle_counter++] = Y_SCREEN_BOTTOM;
		DRAWABLE_OBJECT.triangle_array[0][0][text_triangle_counter++] = 1.0f;

		//Right Top X
		DRAWABLE_OBJECT.triangle_array[0][0][text_triangle_counter++] = X_SCREEN_RIGHT;
		//Right Top Y
		DRAWABLE_OBJECT.triangle_array[0][0][text_triangle_counter++] = Y_SCREEN_TOP;
		DRAWABLE_OBJECT.triangle_array[0][0][text_triangle_counter++] = 1.0f;

		//Right Bottom X
		DRAWABLE_OBJECT.triangle_array[0][0][text_triangle_counter++] = X_SCREEN_RIGHT;
		//Right Bottom Y
		DRAWABLE_OBJECT.triangle_array[0][0][text_triangle_counter++] = Y_SCREEN_BOTTOM;
		DRAWABLE_OBJECT.triangle_array[0][0][text_triangle_counter++] = 1.0f;

		//Right Top X
		DRAWABLE_OBJECT.triangle_array[0][0][text_triangle_counter++] = X_SCREEN_RIGHT;
		//Right Top Y
		DRAWABLE_OBJECT.triangle_array[0][0][text_triangle_counter++] = Y_SCREEN_TOP;
		DRAWABLE_OBJECT.triangle_array[0][0][text_triangle_counter++] = 1.0f;

		//Left Bottom X
		DRAWABLE_OBJECT.triangle_array[0][0][text_triangle_counter++] = X_SCREEN_LEFT;
		//Left Bottom Y
		DRAWABLE_OBJECT.triangle_array[0][0][text_triangle_counter++] = Y_SCREEN_BOTTOM;
		DRAWABLE_OBJECT.triangle_array[0][0][text_triangle_counter++] = 1.0f;


		// Texture corners follow the vertex order above, so TEXTURE_TOP pairs with Y_SCREEN_TOP
		// and TEXTURE_LEFT with X_SCREEN_LEFT.
		DRAWABLE_OBJECT.texture_array[0][0][text_texture_counter++] = TEXTURE_LEFT;
		DRAWABLE_OBJECT.texture_array[0][0][text_texture_counter++] = TEXTURE_TOP;

		DRAWABLE_OBJECT.texture_array[0][0][text_texture_counter++] = TEXTURE_LEFT;
		DRAWABLE_OBJECT.texture_array[0][0][text_texture_counter++] = TEXTURE_BOTTOM;

		DRAWABLE_OBJECT.texture_array[0][0][text_texture_counter++] = TEXTURE_RIGHT;
		DRAWABLE_OBJECT.texture_array[0][0][text_texture_counter++] = TEXTURE_TOP;


		DRAWABLE_OBJECT.texture_array[0][0][text_texture_counter++] = TEXTURE_RIGHT;
		DRAWABLE_OBJECT.texture_array[0][0][text_texture_counter++] = TEXTURE_BOTTOM;

		DRAWABLE_OBJECT.texture_array[0][0][text_texture_counter++] = TEXTURE_RIGHT;
		DRAWABLE_OBJECT.texture_array[0][0][text_texture_counter++] = TEXTURE_TOP;

		DRAWABLE_OBJECT.texture_array[0][0][text_texture_counter++] = TEXTURE_LEFT;
		DRAWABLE_OBJECT.texture_array[0][0][text_texture_counter++] = TEXTURE_BOTTOM;
	}
}
