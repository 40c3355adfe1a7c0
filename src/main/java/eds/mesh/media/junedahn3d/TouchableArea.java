/*
 * Keeps one rectangular touch region placed on a character-and-line grid relative to a parent
 * GameObject. It holds two rectangles: the area's screen bounds in MotionEvent coordinates, and
 * the texture cell of the icon drawn in it. The constructor and UpdateLocation build the screen
 * bounds from the parent's OpenGL location through CoordinatesConverter, so UpdateLocation must
 * run again after the parent moves. The constructor and SetIcon map an icon number to a texture
 * cell in the same steps.
 */
package eds.mesh.media.junedahn3d;

final class TouchableArea {

	protected GameObject parent_game_object;

	protected int at_line;
	protected int at_character;
	protected int icon;
	protected int OnTouch = -1;

	/**
	 * Screen bounds in MotionEvent coordinates; "up" is the top edge and "down" the bottom,
	 * because OpenGL y falls by 0.03 per line.
	 */
	protected float x_left_motion_event;
	protected float y_up_motion_event;
	protected float x_right_motion_event;
	protected float y_down_motion_event;
	/**
	 * Texture coordinates of the icon's cell; each cell is 0.1 wide and 0.1 tall.
	 */
	protected float x_left_texture;
	protected float y_up_texture;
	protected float x_right_texture;
	protected float y_down_texture;
	protected float size_x;
	protected float size_y;

	protected String tag = "";
	protected String name = "";

	protected TouchableArea(int at_character, int at_line, int icon, int OnTouch, String name, GameObject parent_game_object, GLRenderer glrenderer, float size_x, float size_y) {

		float x_left = parent_game_object.location.x;
		float y_left = parent_game_object.location.y;
		float x_adjustment = 0, y_adjustment;

		this.size_x = size_x;
		this.size_y = size_y;

		this.OnTouch = OnTouch;
		this.parent_game_object = parent_game_object;

		// Example: at_character 4 and at_line 2 put the top-left corner 0.06 right of and 0.06
		// below the parent's location.
		x_left += 0.015f * at_character;
		y_left -= 0.03f * at_line;

		x_left_motion_event = CoordinatesConverter.OpenGLToMotionEvent_X(glrenderer, x_left);
		y_up_motion_event = CoordinatesConverter.OpenGLToMotionEvent_Y(glrenderer, y_left);
		x_right_motion_event = CoordinatesConverter.OpenGLToMotionEvent_X(glrenderer, x_left + 0.015f * size_x);
		y_down_motion_event = CoordinatesConverter.OpenGLToMotionEvent_Y(glrenderer, y_left - 0.03f * size_y);

		this.name = name;
		this.icon = icon;
		this.at_line = at_line;
		this.at_character = at_character;

		// Icons 0-49 fill five columns of ten rows, starting at texture x 0.5; each multiple of
		// ten moves one column right and back up ten rows. Example: icon 23 gives y 2.3 - 2.0 =
		// 0.3 and x 0.5 + 0.2 = 0.7.
		y_adjustment = 0.1f * icon;
		if (icon >= 10) {
			x_adjustment += 0.1f;
			y_adjustment -= 1.0f;
		}
		if (icon >= 20) {
			x_adjustment += 0.1f;
			y_adjustment -= 1.0f;
		}
		if (icon >= 30) {
			x_adjustment += 0.1f;
			y_adjustment -= 1.0f;
		}
		if (icon >= 40) {
			x_adjustment += 0.1f;
			y_adjustment -= 1.0f;
		}
		// From 50 on, cells run in columns of four, starting at x 0.0 and y 0.55. Icon 50 gives x
		// 0.4 - 0.9 = -0.5, so texture x 0.0, and y 5.0 - 4.0 - 0.45 = 0.55. Icon 54 moves to x
		// 0.1 with y back at 0.55.
		if (icon >= 50) {
			x_adjustment += -0.9f;
			y_adjustment -= 0.45;
		}
		if (icon >= 54) {
			x_adjustment += 0.1f;
			y_adjustment -= 0.4;
		}
		if (icon >= 58) {
			x_adjustment += 0.1f;
			y_adjustment -= 0.4;
		}
		if (icon >= 62) {
			x_adjustment += 0.1f;
			y_adjustment -= 0.4;
		}
		if (icon >= 66) {
			x_adjustment += 0.1f;
			y_adjustment -= 0.4;
		}

		x_left_texture = 0.5f + x_adjustment;
		y_up_texture = 0.0f + y_adjustment;
		x_right_texture = 0.6f + x_adjustment;
		y_down_texture = 0.1f + y_adjustment;

	}

	/**
	 * Copies every field except the parent, which the caller supplies; tag and name refer to the
	 * same String instances as the source.
	 */
	protected TouchableArea(TouchableArea _this, GameObject parent_game_object) {

		this.x_left_motion_event = _this.x_left_motion_event;
		this.x_right_motion_event = _this.x_right_motion_event;
		this.y_up_motion_event = _this.y_up_motion_event;
		this.y_down_motion_event = _this.y_down_motion_event;
		this.at_line = _this.at_line;
		this.at_character = _this.at_character;
		this.x_left_texture = _this.x_left_texture;
		this.y_up_texture = _this.y_up_texture;
		this.x_right_texture = _this.x_right_texture;
		this.y_down_texture = _this.y_down_texture;
		this.OnTouch = _this.OnTouch;
		this.icon = _this.icon;
		this.size_x = _this.size_x;
		this.size_y = _this.size_y;
		this.tag = _this.tag;
		this.name = _this.name;
		this.parent_game_object = parent_game_object;

	}

	/**
	 * Uses the same icon-to-cell mapping as the first constructor. It sets the texture fields and
	 * icon before passing the parent to GameObjectText.DrawText.
	 */
	protected final void SetIcon(int new_icon) {

		float x_adjustment = 0, y_adjustment;

		y_adjustment = 0.1f * new_icon;
		if (new_icon >= 10) {
			x_adjustment += 0.1f;
			y_adjustment -= 1.0f;
		}
		if (new_icon >= 20) {
			x_adjustment += 0.1f;
			y_adjustment -= 1.0f;
		}
		if (new_icon >= 30) {
			x_adjustment += 0.1f;
			y_adjustment -= 1.0f;
		}
		if (new_icon >= 40) {
			x_adjustment += 0.1f;
			y_adjustment -= 1.0f;
		}
		if (new_icon >= 50) {
			x_adjustment += -0.9f;
			y_adjustment -= 0.45;
		}
		if (new_icon >= 54) {
			x_adjustment += 0.1f;
			y_adjustment -= 0.4;
		}
		if (new_icon >= 58) {
			x_adjustment += 0.1f;
			y_adjustment -= 0.4;
		}
		if (new_icon >= 62) {
			x_adjustment += 0.1f;
			y_adjustment -= 0.4;
		}
		if (new_icon >= 66) {
			x_adjustment += 0.1f;
			y_adjustment -= 0.4;
		}

		x_left_texture = 0.5f + x_adjustment;
		y_up_texture = 0.0f + y_adjustment;
		x_right_texture = 0.6f + x_adjustment;
		y_down_texture = 0.1f + y_adjustment;

		icon = new_icon;

		GameObjectText.DrawText(parent_game_object, 0.0f, 0.0f);

	}

	/**
	 * Recomputes only the screen bounds, from the parent's current location and the stored offsets
	 * and sizes; the texture values stay as they are.
	 */
	protected final void UpdateLocation(GLRenderer glrenderer) {

		float x_left = parent_game_object.location.x;
		float y_left = parent_game_object.location.y;

		x_left += at_character * 0.015f;
		y_left -= at_line * 0.03f;

		x_left_motion_event = CoordinatesConverter.OpenGLToMotionEvent_X(glrenderer, x_left);
		y_up_motion_event = CoordinatesConverter.OpenGLToMotionEvent_Y(glrenderer, y_left);
		x_right_motion_event = CoordinatesConverter.OpenGLToMotionEvent_X(glrenderer, x_left + 0.015f * size_x);
		y_down_motion_event = CoordinatesConverter.OpenGLToMotionEvent_Y(glrenderer, y_left - 0.03f * size_y);

	}

	protected final void SetName(final String new_name) {

		name = new_name;

	}

	protected final void SetTag(final String new_tag) {

		tag = new_tag;

	}
}
