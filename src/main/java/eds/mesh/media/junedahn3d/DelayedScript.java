/*
 * Stores a GameObject, a script id and an absolute due time: a 500 ms delay at uptime 10,000 gives
 * run_at 10,500.
 */
package eds.mesh.media.junedahn3d;

import android.os.SystemClock;

final class DelayedScript
{
	protected GameObject game_object;
	protected int script_id;
	protected long run_at;

	protected DelayedScript(final GameObject game_object, final int script_id, final long delay_in_milliseconds)
	{
		this.game_object = game_object;
		this.script_id = script_id;
		run_at = SystemClock.uptimeMillis()+delay_in_milliseconds;
	}
}
