/*
 * Pairs a resource id with the id the sound pool assigned it.
 */
package eds.mesh.media.junedahn3d;

final class SoundEffect 
{
	
	protected int resource_id;
	
	protected int sound_pool_id;
	
	
	protected SoundEffect(int resource_id_in, int sound_pool_id_in) 
	{
		resource_id =  resource_id_in;
		sound_pool_id =  sound_pool_id_in;
	}

}
