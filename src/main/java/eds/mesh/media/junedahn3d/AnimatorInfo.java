/*
 * Holds a GameObject together with an animation index, a frame index and a float progression, all
 * final and set once by the constructor.
 */
package eds.mesh.media.junedahn3d;

final class AnimatorInfo
{
	protected final GameObject game_object;
	protected final int animation;
	protected final int frame;
	protected final float progression;

	protected AnimatorInfo(final GameObject game_object, final int animation, final int frame, final float progression)
	{
		this.game_object = game_object;
		this.animation = animation;
		this.frame = frame;
		this.progression = progression;
	}
}
