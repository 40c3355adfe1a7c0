package eds.mesh.media.junedahn3d;

public final class BuildConfig
{
	public final static boolean DEBUG=true;
}
