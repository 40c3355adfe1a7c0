/*
 * Builds and draws one frame of game objects with OpenGL ES 2.0. Each object's current animation
 * frame is gathered into one large vertex batch per texture slot (0, 1, 2, 3 and 10), and each
 * batch is drawn with its own shader program in a single glDrawArrays call. InitializeShaders must
 * run once on the GL thread before Draw. Each Draw then sizes the static float arrays with
 * UpdateArrays, fills them per object through the CopyTexture*_Arrays methods, wraps them in
 * direct buffers with UpdateByteBuffers, and issues the passes in order. The write offsets, arrays
 * and buffers are static and shared by these methods, so one frame must finish before the next
 * starts.
 */
package eds.mesh.media.junedahn3d;

import android.app.Activity;
import android.opengl.GLES20;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;

/**
 * Has no instance state: every field and method is static, so all callers in the package share one
 * set of batches, programs and counters.
 */
final class DrawFrame
{
	/**
	 * Set to true to request one screenshot. CaptureFrame clears it after a single attempt whether
	 * permission was granted or not, so each request yields at most one file.
	 */
	protected static boolean capture_frame;
	
	/**
	 * GL program handle linked in InitializeShaders. Each slot has one program plus direct
	 * FloatBuffers that UpdateByteBuffers rebuilds every frame from the matching *_final_array.
	 * Slots 3 and 10 keep fewer buffers because their passes bind fewer attributes: slot 3 has no
	 * normals or coloring, and slot 10 has no coloring.
	 */
	private static int texture_0_program;
	private static FloatBuffer texture_0_texture_float_buffer;
	private static FloatBuffer texture_0_triangle_float_buffer;
	private static FloatBuffer texture_0_normals_float_buffer;
	private static FloatBuffer texture_0_coloring_float_buffer;
	
	private static int texture_1_program;
	private static FloatBuffer texture_1_texture_float_buffer;
	private static FloatBuffer texture_1_triangle_float_buffer;
	private static FloatBuffer texture_1_normals_float_buffer;
	private static FloatBuffer texture_1_coloring_float_buffer;
	
	private static int texture_2_program;
	private static FloatBuffer texture_2_texture_float_buffer;
	private static FloatBuffer texture_2_triangle_float_buffer;
	private static FloatBuffer texture_2_normals_float_buffer;
	private static FloatBuffer texture_2_coloring_float_buffer;
	
	private static int texture_3_program;
	private static FloatBuffer texture_3_texture_float_buffer;
	private static FloatBuffer texture_3_triangle_float_buffer;
	
	private static int texture_10_program;
	private static FloatBuffer texture_10_texture_float_buffer;
	private static FloatBuffer texture_10_triangle_float_buffer;
	private static FloatBuffer texture_10_normals_float_buffer;
	
	/**
	 * Uniform buffers copied from LightEngine each frame. The three powers and the diffuse value
	 * are single floats; the positions and eye vector feed vec3 uniforms, and light_color feeds
	 * the vec4 u_color.
	 */
	private static FloatBuffer eye_vector_float_buffer;
	private static FloatBuffer light_position_0_float_buffer;
	private static FloatBuffer light_position_1_float_buffer;
	private static FloatBuffer light_position_2_float_buffer;
	private static FloatBuffer light_power_0_float_buffer;
	private static FloatBuffer light_power_1_float_buffer;
	private static FloatBuffer light_power_2_float_buffer;
	private static FloatBuffer light_color_float_buffer;
	private static FloatBuffer diffuse_float_buffer;
	
	/**
	 * Flat per-slot batches. Positions hold x, y, z per vertex (9 floats per triangle) and texture
	 * arrays hold u, v per vertex. Normals and coloring are indexed exactly like positions, so one
	 * offset serves all three. After UpdateArrays their lengths equal the frame's totals, which
	 * lets Draw pass length / 3 as the vertex count.
	 */
	private static float[] texture_0_triangle_final_array;
	private static float[] texture_0_texture_final_array;
	private static float[] texture_0_normals_final_array;
	private static float[] texture_0_coloring_final_array;
	
	private static float[] texture_1_triangle_final_array;
	private static float[] texture_1_texture_final_array;
	private static float[] texture_1_normals_final_array;
	private static float[] texture_1_coloring_final_array;
	
	private static float[] texture_2_triangle_final_array;
	private static float[] texture_2_texture_final_array;
	private static float[] texture_2_normals_final_array;
	private static float[] texture_2_coloring_final_array;
	
	private static float[] texture_3_triangle_final_array;
	private static float[] texture_3_texture_final_array;
	
	private static float[] texture_10_triangle_final_array;
	private static float[] texture_10_texture_final_array;
	private static float[] texture_10_normals_final_array;
	
	/**
	 * Running write offsets into the final arrays, counted in floats. The tr counters advance by
	 * position length, which also serves normals and coloring; the tx counters advance by
	 * texture-coordinate length. Draw zeroes them every frame, and each CopyTexture method records
	 * its own range before advancing them.
	 */
	private static int t0_tx_counter;
	private static int t0_tr_counter;
	private static int t1_tx_counter;
	private static int t1_tr_counter;
	private static int t2_tx_counter;
	private static int t2_tr_counter;
	private static int t3_tx_counter;
	private static int t3_tr_counter;
	private static int t10_tx_counter;
	private static int t10_tr_counter;
	
	/**
	 * Program whose handles Draw is looking up for the current pass; it is reassigned before each
	 * pass.
	 */
	private static int program_to_use;
	
	/**
	 * Creates, attaches and links the five shader programs, and gives every slot a starting
	 * position array of 9 floats and a texture array of 6, which is one triangle with three UV
	 * pairs. It needs a current GL context, so it belongs on the renderer thread before the first
	 * Draw. Slots 0, 1, 2 and 10 also get 9-float normals arrays, and slots 0, 1 and 2 9-float
	 * coloring arrays; UpdateArrays replaces them when a slot's position total differs.
	 */
	protected final static void InitializeShaders()
	{
		Log.i("message", "Preparing to create and compile shader programs");
		// Each block links one program from the vertex and fragment handles returned by the
		// matching Texture*_Shader methods. Draw selects the stored handle by slot.
		texture_0_program = GLES20.glCreateProgram();
		GLES20.glAttachShader(texture_0_program, Texture0_VertexShader());	
	    GLES20.glAttachShader(texture_0_program, Texture0_FragmentShader());     	    
	    GLES20.glLinkProgram(texture_0_program);
	    
	    texture_1_program = GLES20.glCreateProgram();
	    GLES20.glAttachShader(texture_1_program, Texture1_VertexShader());	
	    GLES20.glAttachShader(texture_1_program, Texture1_FragmentShader());     	    
	    GLES20.glLinkProgram(texture_1_program);
	    
	    texture_2_program = GLES20.glCreateProgram();
	    GLES20.glAttachShader(texture_2_program, Texture2_VertexShader());	
	    GLES20.glAttachShader(texture_2_program, Texture2_FragmentShader());    
	    GLES20.glLinkProgram(texture_2_program);
	    
	    texture_3_program = GLES20.glCreateProgram();
	    GLES20.glAttachShader(texture_3_program, Texture3_VertexShader());	
	    GLES20.glAttachShader(texture_3_program, Texture3_FragmentShader());    
	    GLES20.glLinkProgram(texture_3_program);
	    
	    texture_10_program = GLES20.glCreateProgram();
	    GLES20.glAttachShader(texture_10_program, Texture10_VertexShader());	
	    GLES20.glAttachShader(texture_10_program, Texture10_FragmentShader());    
	    GLES20.glLinkProgram(texture_10_program);
	    Log.i("message", "Done create and compile shader programs");
	    
	    // These lengths are the baseline UpdateArrays compares against. Any slot whose frame total
	    // differs from 9 position floats or 6 texture floats is reallocated on the first Draw; a
	    // slot that totals one triangle keeps these, normals and coloring included.
	    texture_0_triangle_final_array = new float[9];
    	texture_0_texture_final_array = new float[6];
    	texture_0_normals_final_array = new float[9];
    	texture_0_coloring_final_array = new float[9];
    	texture_1_triangle_final_array = new float[9];
    	texture_1_texture_final_array = new float[6];
    	texture_1_normals_final_array = new float[9];
    	texture_1_coloring_final_array = new float[9];
    	texture_2_triangle_final_array = new float[9];
    	texture_2_texture_final_array = new float[6];
    	texture_2_normals_final_array = new float[9];
    	texture_2_coloring_final_array = new float[9];
    	texture_3_triangle_final_array = new float[9];
    	texture_3_texture_final_array = new float[6];
    	texture_10_triangle_final_array = new float[9];
    	texture_10_texture_final_array = new float[6];
    	texture_10_normals_final_array = new float[9];
	}
	
	/**
	 * Sizes the per-slot final arrays for the coming frame. It sums, per slot named by
	 * use_texture, the lengths of each non-null object's current triangle and texture frame. It
	 * then reallocates only arrays whose length differs, so matching ones are overwritten in
	 * place. Example: two slot-1 objects with 18 and 36 position floats total 54, so the slot-1
	 * position, normals and coloring arrays become 54 long unless they already are. Objects with
	 * other use_texture values are not counted, and a repeated list entry counts twice, just as
	 * Draw copies it twice.
	 */
	private final static void UpdateArrays(List<GameObject> list_of_game_objects)
	{
		int texture_0_triangle_size;
	    int texture_0_texture_size;
	    int texture_1_triangle_size;
	    int texture_1_texture_size;
	    int texture_2_triangle_size;
	    int texture_2_texture_size;
	    int texture_3_triangle_size;
	    int texture_3_texture_size;
	    int texture_10_triangle_size;
	    int texture_10_texture_size;
	    
	    texture_0_triangle_size = 0;
	    texture_0_texture_size = 0;
	    texture_1_triangle_size = 0;
	    texture_1_texture_size = 0;
	    texture_2_triangle_size = 0;
	    texture_2_texture_size = 0;
	    texture_3_triangle_size = 0;
	    texture_3_texture_size = 0;
	    texture_10_triangle_size = 0;
	    texture_10_texture_size = 0;
	    
	    GameObject game_object;
	    int animation;
	    int frame;
	    
	    // Walks the list in the same order and with the same null and slot rules as the copy loop
	    // in Draw, so these totals equal the offsets reached there. If one loop changed without
	    // the other, System.arraycopy would overrun the arrays or leave unwritten floats at their
	    // ends.
	    for (int ii = 0; ii<list_of_game_objects.size(); ii++)
		{
			game_object = list_of_game_objects.get(ii);
	    	if (game_object != null)
	    	{
	    		// Lengths come from triangle_array and texture_array at current_animation and
	    		// current_frame, the same indices the copy methods read later in the frame.
	    		animation = game_object.current_animation;
	    		frame = game_object.current_frame;
	    		switch (game_object.use_texture)
	    		{
	    		case 0:
	    			texture_0_triangle_size += game_object.triangle_array[animation][frame].length;
	    			texture_0_texture_size += game_object.texture_array[animation][frame].length;
	    			break;
	    		case 1:
	    			texture_1_triangle_size += game_object.triangle_array[animation][frame].length;
	    			texture_1_texture_size += game_object.texture_array[animation][frame].length;
	    			break;
	    		case 2:
	    			texture_2_triangle_size += game_object.triangle_array[animation][frame].length;
	    			texture_2_texture_size += game_object.texture_array[animation][frame].length;
	    			break;
	    		case 3:
	    			texture_3_triangle_size += game_object.triangle_array[animation][frame].length;
	    			texture_3_texture_size += game_object.texture_array[animation][frame].length;
	    			break;
	    		case 10:
	    			texture_10_triangle_size += game_object.triangle_array[animation][frame].length;
	    			texture_10_texture_size += game_object.texture_array[animation][frame].length;
	    			break;
	    		}
	    	}
		}
		
		// The combined test only gates the per-slot checks below. When no slot changed size
		// nothing is allocated, and last frame's arrays are reused and overwritten.
		if (texture_0_triangle_size != texture_0_triangle_final_array.length ||
	    	texture_0_texture_size != texture_0_texture_final_array.length ||
	    	texture_1_triangle_size != texture_1_triangle_final_array.length ||
	    	texture_1_texture_size != texture_1_texture_final_array.length ||
	    	texture_2_triangle_size != texture_2_triangle_final_array.length ||
	    	texture_2_texture_size != texture_2_texture_final_array.length ||
	    	texture_3_triangle_size != texture_3_triangle_final_array.length ||
	    	texture_3_texture_size != texture_3_texture_final_array.length ||
	    	texture_10_triangle_size != texture_10_triangle_final_array.length ||
	    	texture_10_texture_size != texture_10_texture_final_array.length )
	    {
			// Normals and coloring are sized from the position total because the copy methods
			// write them at the same offsets and lengths as positions; they are replaced only
			// together with the position array.
			if (texture_0_triangle_size != texture_0_triangle_final_array.length)
			{
				texture_0_triangle_final_array = new float[texture_0_triangle_size];
		    	texture_0_normals_final_array = new float[texture_0_triangle_size];
		    	texture_0_coloring_final_array = new float[texture_0_triangle_size];
			}
			if (texture_0_texture_size != texture_0_texture_final_array.length) {texture_0_texture_final_array = new float[texture_0_texture_size];}
			
			if (texture_1_triangle_size != texture_1_triangle_final_array.length)
			{
				texture_1_triangle_final_array = new float[texture_1_triangle_size];
		    	texture_1_normals_final_array = new float[texture_1_triangle_size];
		    	texture_1_coloring_final_array = new float[texture_1_triangle_size];
			}
			if (texture_1_texture_size != texture_1_texture_final_array.length) {texture_1_texture_final_array = new float[texture_1_texture_size];}
			
			if (texture_2_triangle_size != texture_2_triangle_final_array.length)
			{
				texture_2_triangle_final_array = new float[texture_2_triangle_size];
		    	texture_2_normals_final_array = new float[texture_2_triangle_size];
		    	texture_2_coloring_final_array = new float[texture_2_triangle_size];
			}
			if (texture_2_texture_size != texture_2_texture_final_array.length) {texture_2_texture_final_array = new float[texture_2_texture_size];}
			
			// Slot 3 keeps only positions and texture coordinates, and slot 10 keeps positions,
			// normals and texture coordinates, matching the attributes their draw passes bind.
			if (texture_3_triangle_size != texture_3_triangle_final_array.length) {texture_3_triangle_final_array = new float[texture_3_triangle_size];}
			if (texture_3_texture_size != texture_3_texture_final_array.length) {texture_3_texture_final_array = new float[texture_3_texture_size];}
			
			if (texture_10_triangle_size != texture_10_triangle_final_array.length) 
			{
				texture_10_triangle_final_array = new float[texture_10_triangle_size];
				texture_10_normals_final_array = new float[texture_10_triangle_size];
			}
			if (texture_10_texture_size != texture_10_texture_final_array.length) {texture_10_texture_final_array = new float[texture_10_texture_size];}
	    }
	}
	
	/**
	 * Compiles the slot-0 vertex shader and returns its handle. Positions reach clip space through
	 * u_model_view_projection_matrix. u_model_matrix gives the world-space v_position and v_normal
	 * that the fragment shader lights with; the normal is extended with w = 0 so the matrix's
	 * translation does not move it. a_coloring passes through unchanged as v_coloring.
	 */
	private final static int Texture0_VertexShader()
	{
		final int vertex_shader;
		String vertex_shader_code;
		
		vertex_shader = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
	    
	    vertex_shader_code = "uniform mat4 u_model_view_projection_matrix;" +
	    					 "uniform mat4 u_model_view_matrix;" +
	    					 "uniform mat4 u_model_matrix;" +
	    					 "attribute vec2 a_texture_coordinate;" +
	    					 "attribute vec4 a_position;" +
	    					 "attribute vec3 a_normal;" +
	    					 "attribute vec3 a_coloring;" +
	    					 "varying vec2 v_texture_coordinate;" +
	    					 "varying vec3 v_position;" +
	    					 "varying vec3 v_normal;" +
	    					 "varying vec3 v_coloring;" +
	    					 "void main()" +
	    					 "{" +
	    					 	"v_coloring = a_coloring;" +
	    					 	"v_position = vec3(u_model_matrix * a_position);" +
	    					 	"v_texture_coordinate = a_texture_coordinate;" +
	    					 	"v_normal = vec3(u_model_matrix * vec4(a_normal, 0.0));" +
	    					 	"gl_Position = u_model_view_projection_matrix * a_position;" +
	    					 "}";
	    GLES20.glShaderSource(vertex_shader, vertex_shader_code);
	    GLES20.glCompileShader(vertex_shader);
	    return vertex_shader;
	}
	
	/**
	 * Compiles the lit slot-0 fragment shader. Each light contributes max(dot(normal, direction to
	 * light), -0.1) times (20 - min(distance, 20)) times its power, so a light 20 or more units
	 * away adds nothing. Example: distance 5, dot 0.5, power 1 gives 0.5 * 15 = 7.5; a face turned
	 * away with dot -1 gives -0.1 * 15 = -1.5. The sum is added to u_diffuse_light and to
	 * u_diffuse_light * (normal.y + 0.3). With u_diffuse_light 0.5, an upward normal adds 0.65 and
	 * a downward one adds -0.35.
	 */
	private final static int Texture0_FragmentShader()
	{
		final int fragment_shader;
		String fragment_shader_code;
		
		fragment_shader = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
		// The output color multiplies u_color, the lighting sum, the texture sample and 1 +
		// v_coloring.x. Alpha is then replaced by the texture's own alpha, so lighting and u_color
		// never change transparency. A v_coloring.x of 0 leaves the lit color as is, and 1 doubles
		// it.
		fragment_shader_code = "precision mediump float;" +
        					   "uniform vec3 u_eye_vector;" +
        					   "uniform sampler2D u_texture;" +
        					   "uniform vec4 u_color;" +
        					   "uniform float u_diffuse_light;" +
        					   "uniform vec3 u_light_position_0;" +
        					   "uniform vec3 u_light_position_1;" +
        					   "uniform vec3 u_light_position_2;" +
        					   "uniform float u_light_power_0;" +
        					   "uniform float u_light_power_1;" +
        					   "uniform float u_light_power_2;" +
        					   
        					   "varying vec3 v_position;" +
        					   "varying vec3 v_normal;" +
        					   "varying vec2 v_texture_coordinate;" +
        					   "varying vec3 v_coloring;" +
        					   "void main()" +
        					   "{" +
        					   	  "float distance = length(u_light_position_0 - v_position);" +
				        		  "vec3 normal_light_vector = normalize(u_light_position_0 - v_position);" +
				        		  "float diffuse_0 = max(dot(v_normal, normal_light_vector), -0.1);" +
				        		  "diffuse_0 = diffuse_0 * (20.0 - min(distance, 20.0)) * u_light_power_0;" +

        					   	  "distance = length(u_light_position_1 - v_position);" +
				        		  "normal_light_vector = normalize(u_light_position_1 - v_position);" +
				        		  "float diffuse_1 = max(dot(v_normal, normal_light_vector), -0.1);" +
				        		  "diffuse_1 = diffuse_1 * (20.0 - min(distance, 20.0)) * u_light_power_1;" +
				        		  
        						  "distance = length(u_light_position_2 - v_position);" +
				        		  "normal_light_vector = normalize(u_light_position_2 - v_position);" +
				        		  "float diffuse_2 = max(dot(v_normal, normal_light_vector), -0.1);" +
				        		  "diffuse_2 = diffuse_2 * (20.0 - min(distance, 20.0)) * u_light_power_2;" +
				        		  
        						  "float diffuse_final = diffuse_0 + diffuse_1 + diffuse_2 + u_diffuse_light + (u_diffuse_light * (v_normal.y + 0.3));" +
        						  "vec4 texture_color = texture2D(u_texture, v_texture_coordinate);" +
        						  "float texture_alpha = texture_color.w;" +
	    					   	  "gl_FragColor = (u_color * diffuse_final * texture_color * (1.0 + v_coloring.x));" +
				        		  "gl_FragColor.a = texture_alpha;" +
        					   "}";

        GLES20.glShaderSource(fragment_shader, fragment_shader_code);
        GLES20.glCompileShader(fragment_shader);
        return fragment_shader;
	}
	
	/**
	 * Same stage as slot 0: world position and normal from u_model_matrix, clip position from the
	 * combined matrix, coloring passed through. CopyTexture1_Arrays has already baked world
	 * placement into slot-1 vertices, so u_model_matrix applies on top of that placement.
	 */
	private final static int Texture1_VertexShader()
	{
		final int vertex_shader;
		String vertex_shader_code;
		
		vertex_shader = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
	    
	    vertex_shader_code = "uniform mat4 u_model_view_projection_matrix;" +
	    					 "uniform mat4 u_model_view_matrix;" +
	    					 "uniform mat4 u_model_matrix;" +
	    					 "attribute vec2 a_texture_coordinate;" +
	    					 "attribute vec4 a_position;" +
	    					 "attribute vec3 a_normal;" +
		    				 "attribute vec3 a_coloring;" +
	    					 "varying vec2 v_texture_coordinate;" +
	    					 "varying vec3 v_position;" +
	    					 "varying vec3 v_normal;" +
		    				 "varying vec3 v_coloring;" +
	    					 "void main()" +
	    					 "{" +
	    					 	"v_coloring = a_coloring;" +
	    					 	"v_position = vec3(u_model_matrix * a_position);" +
	    					 	"v_texture_coordinate = a_texture_coordinate;" +
	    					 	"v_normal = vec3(u_model_matrix * vec4(a_normal, 0.0));" +
	    					 	"gl_Position = u_model_view_projection_matrix * a_position;" +
	    					 "}";
	    GLES20.glShaderSource(vertex_shader, vertex_shader_code);
	    GLES20.glCompileShader(vertex_shader);
	    return vertex_shader;
	}
	
	/**
	 * Uses the same three-light falloff, ambient term and alpha rule as slot 0, written out again.
	 * An edit to one string does not reach the other, so slots 0 and 1 light alike only while both
	 * are kept equal.
	 */
	private final static int Texture1_FragmentShader()
	{
		final int fragment_shader;
		String fragment_shader_code;
		
		fragment_shader = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
		fragment_shader_code = "precision mediump float;" +
        					   "uniform vec3 u_eye_vector;" +
        					   "uniform sampler2D u_texture;" +
        					   "uniform vec4 u_color;" +
        					   "uniform float u_diffuse_light;" +
        					   "uniform vec3 u_light_position_0;" +
        					   "uniform vec3 u_light_position_1;" +
        					   "uniform vec3 u_light_position_2;" +
        					   "uniform float u_light_power_0;" +
        					   "uniform float u_light_power_1;" +
        					   "uniform float u_light_power_2;" +
		    		  		   "varying vec3 v_position;" +
		        			   "varying vec3 v_normal;" +
		        			   "varying vec2 v_texture_coordinate;" +
		        			   "varying vec3 v_coloring;" +
        					   "void main()" +
        					   "{" +
        					   	  "float distance = length(u_light_position_0 - v_position);" +
				        		  "vec3 normal_light_vector = normalize(u_light_position_0 - v_position);" +
				        		  "float diffuse_0 = max(dot(v_normal, normal_light_vector), -0.1);" +
				        		  "diffuse_0 = diffuse_0 * (20.0 - min(distance, 20.0)) * u_light_power_0;" +

        					   	  "distance = length(u_light_position_1 - v_position);" +
				        		  "normal_light_vector = normalize(u_light_position_1 - v_position);" +
				        		  "float diffuse_1 = max(dot(v_normal, normal_light_vector), -0.1);" +
				        		  "diffuse_1 = diffuse_1 * (20.0 - min(distance, 20.0)) * u_light_power_1;" +
				        		  
        						  "distance = length(u_light_position_2 - v_position);" +
				        		  "normal_light_vector = normalize(u_light_position_2 - v_position);" +
				        		  "float diffuse_2 = max(dot(v_normal, normal_light_vector), -0.1);" +
				        		  "diffuse_2 = diffuse_2 * (20.0 - min(distance, 20.0)) * u_light_power_2;" +
				        		  
        						  "float diffuse_final = diffuse_0 + diffuse_1 + diffuse_2 + u_diffuse_light + (u_diffuse_light * (v_normal.y + 0.3));" +

        						  "vec4 texture_color = texture2D(u_texture, v_texture_coordinate);" +
        						  "float texture_alpha = texture_color.w;" +
	    					   	  "gl_FragColor = (u_color * diffuse_final * texture_color * (1.0 + v_coloring.x));" +
				        		  "gl_FragColor.a = texture_alpha;" +
        					   "}";

        GLES20.glShaderSource(fragment_shader, fragment_shader_code);
        GLES20.glCompileShader(fragment_shader);
        return fragment_shader;
	}
	
	/**
	 * Same vertex stage as slots 0 and 1. Its outputs feed the slot-2 fragment shader, which
	 * differs from theirs only in the ambient term.
	 */
	private final static int Texture2_VertexShader()
	{
		final int vertex_shader;
		String vertex_shader_code;
		
		vertex_shader = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
	    
	    vertex_shader_code = "uniform mat4 u_model_view_projection_matrix;" +
	    					 "uniform mat4 u_model_view_matrix;" +
	    					 "uniform mat4 u_model_matrix;" +
	    					 "attribute vec2 a_texture_coordinate;" +
	    					 "attribute vec4 a_position;" +
	    					 "attribute vec3 a_normal;" +
		    				 "attribute vec3 a_coloring;" +
	    					 "varying vec2 v_texture_coordinate;" +
	    					 "varying vec3 v_position;" +
	    					 "varying vec3 v_normal;" +
		    				 "varying vec3 v_coloring;" +
	    					 "void main()" +
	    					 "{" +
	    					 	"v_coloring = a_coloring;" +
	    					 	"v_position = vec3(u_model_matrix * a_position);" +
	    					 	"v_texture_coordinate = a_texture_coordinate;" +
	    					 	"v_normal = vec3(u_model_matrix * vec4(a_normal, 0.0));" +
	    					 	"gl_Position = u_model_view_projection_matrix * a_position;" +
	    					 "}";
	    GLES20.glShaderSource(vertex_shader, vertex_shader_code);
	    GLES20.glCompileShader(vertex_shader);
	    return vertex_shader;
	}
	
	/**
	 * Same per-light falloff as slots 0 and 1, but the ambient part is u_diffuse_light +
	 * u_diffuse_light * (0.8 - normal.x), weighting by x instead of y. With u_diffuse_light 0.5, a
	 * normal with x = -1 gives 0.5 + 0.9 = 1.4, and x = 1 gives 0.5 - 0.1 = 0.4.
	 */
	private final static int Texture2_FragmentShader()
	{
		final int fragment_shader;
		String fragment_shader_code;
		
		fragment_shader = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
		fragment_shader_code = "precision mediump float;" +
        					   "uniform vec3 u_eye_vector;" +
        					   "uniform sampler2D u_texture;" +
        					   "uniform vec4 u_color;" +
        					   "uniform float u_diffuse_light;" +
        					   "uniform vec3 u_light_position_0;" +
        					   "uniform vec3 u_light_position_1;" +
        					   "uniform vec3 u_light_position_2;" +
        					   "uniform float u_light_power_0;" +
        					   "uniform float u_light_power_1;" +
        					   "uniform float u_light_power_2;" +
		    		  		   "varying vec3 v_position;" +
		        			   "varying vec3 v_normal;" +
		        			   "varying vec2 v_texture_coordinate;" +
		        			   "varying vec3 v_coloring;" +
        					   "void main()" +
        					   "{" +
        					   	  "float distance = length(u_light_position_0 - v_position);" +
				        		  "vec3 normal_light_vector = normalize(u_light_position_0 - v_position);" +
				        		  "float diffuse_0 = max(dot(v_normal, normal_light_vector), -0.1);" +
				        		  "diffuse_0 = diffuse_0 * (20.0 - min(distance, 20.0)) * u_light_power_0;" +

        					   	  "distance = length(u_light_position_1 - v_position);" +
				        		  "normal_light_vector = normalize(u_light_position_1 - v_position);" +
				        		  "float diffuse_1 = max(dot(v_normal, normal_light_vector), -0.1);" +
				        		  "diffuse_1 = diffuse_1 * (20.0 - min(distance, 20.0)) * u_light_power_1;" +
				        		  
        						  "distance = length(u_light_position_2 - v_position);" +
				        		  "normal_light_vector = normalize(u_light_position_2 - v_position);" +
				        		  "float diffuse_2 = max(dot(v_normal, normal_light_vector), -0.1);" +
				        		  "diffuse_2 = diffuse_2 * (20.0 - min(distance, 20.0)) * u_light_power_2;" +
				        		  
        						  "float diffuse_final = diffuse_0 + diffuse_1 + diffuse_2 + u_diffuse_light + (u_diffuse_light * -(v_normal.x - 0.8));" +
				        		  
        						  "vec4 texture_color = texture2D(u_texture, v_texture_coordinate);" +
        						  "float texture_alpha = texture_color.w;" +
	    					   	  "gl_FragColor = (u_color * diffuse_final * texture_color * (1.0 + v_coloring.x));" +
				        		  "gl_FragColor.a = texture_alpha;" +
        					   "}";

        GLES20.glShaderSource(fragment_shader, fragment_shader_code);
        GLES20.glCompileShader(fragment_shader);
        return fragment_shader;
	}
	
	/**
	 * Passes only the texture coordinate and world position onward and reads no normal, so slot-3
	 * geometry has no per-vertex lighting inputs.
	 */
	private final static int Texture3_VertexShader()
	{
		final int vertex_shader;
		String vertex_shader_code;
		
		vertex_shader = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
	    
	    vertex_shader_code = "uniform mat4 u_model_view_projection_matrix;" +
	    					 "uniform mat4 u_model_view_matrix;" +
	    					 "uniform mat4 u_model_matrix;" +
	    					 "attribute vec2 a_texture_coordinate;" +
	    					 "attribute vec4 a_position;" +
	    					 "varying vec2 v_texture_coordinate;" +
		        			 "varying vec3 v_position;" +
	    					 "attribute vec3 a_coloring;" +
	    					 "varying vec3 v_coloring;" +
	    					 "void main()" +
	    					 "{" +
	    					 	"v_position = vec3(u_model_matrix * a_position);" +
	    					 	"v_texture_coordinate = a_texture_coordinate;" +
	    					 	"gl_Position = u_model_view_projection_matrix * a_position;" +
	    					 "}";
	    GLES20.glShaderSource(vertex_shader, vertex_shader_code);
	    GLES20.glCompileShader(vertex_shader);
	    return vertex_shader;
	}
	
	/**
	 * Outputs the texture sample unlit, keeping the texture's alpha. Pass 3 blends with that alpha
	 * because Draw enables blending just before it.
	 */
	private final static int Texture3_FragmentShader()
	{
		final int fragment_shader;
		String fragment_shader_code;
		
		fragment_shader = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
		fragment_shader_code = "precision mediump float;" +
        					   "uniform vec3 u_eye_vector;" +
        					   "uniform sampler2D u_texture;" +
        					   "uniform vec4 u_color;" +
        					   "uniform float u_diffuse_light;" +
        					   "uniform vec3 u_light_position_0;" +
        					   "uniform vec3 u_light_position_1;" +
        					   "uniform vec3 u_light_position_2;" +
        					   "uniform float u_light_power_0;" +
        					   "uniform float u_light_power_1;" +
        					   "uniform float u_light_power_2;" +
		    		  		   "varying vec3 v_position;" +
		        			   "varying vec2 v_texture_coordinate;" +
        					   "void main()" +
        					   "{" +
        						  "vec4 texture_color = texture2D(u_texture, v_texture_coordinate);" +
        						  "float texture_alpha = texture_color.w;" +
	    					   	  "gl_FragColor = texture_color;" +
				        		  "gl_FragColor.a = texture_alpha;" +
        					   "}";

        GLES20.glShaderSource(fragment_shader, fragment_shader_code);
        GLES20.glCompileShader(fragment_shader);
        return fragment_shader;
	}
	
	/**
	 * Applies no model matrix: positions go straight through u_model_view_projection_matrix, which
	 * the slot-10 pass fills with orthogonal_matrix. a_normal is passed on untransformed because
	 * its x component is used as a fade amount rather than a direction.
	 */
	private final static int Texture10_VertexShader()
	{
		final int vertex_shader;
		String vertex_shader_code;
		
		vertex_shader = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
	    
	    vertex_shader_code = "uniform mat4 u_model_view_projection_matrix;" +
	    					 "attribute vec4 a_position;" +
	    					 "attribute vec2 a_texture_coordinate;" +
	    					 "attribute vec3 a_normal;" +
	    					 "varying vec2 v_texture_coordinate;" +
	    					 "varying vec3 v_normal;" +
	    					 "void main()" +
	    					 "{" +
	    					 	"v_normal = a_normal;" +
	    					 	"v_texture_coordinate = a_texture_coordinate;" +
	    					 	"gl_Position = u_model_view_projection_matrix * a_position;" +
	    					 "}";
	    GLES20.glShaderSource(vertex_shader, vertex_shader_code);
	    GLES20.glCompileShader(vertex_shader);
	    return vertex_shader;
	}
	
	/**
	 * Subtracts v_normal.x from all four color components, and from the texture alpha. During the
	 * appear and disappear windows, CopyTexture10_Arrays writes factor * 5 into that component. At
	 * factor 0.2 the subtraction is 1.0, so a texel with alpha 1 becomes fully transparent; at
	 * factor 0 the texture shows unchanged. Outside those windows v_normal.x is whatever the
	 * object's normals_array holds.
	 */
	private final static int Texture10_FragmentShader()
	{
		final int fragment_shader;
		String fragment_shader_code;
		
		fragment_shader = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
		fragment_shader_code = "precision mediump float;" +
        					   "uniform sampler2D u_texture;" +
		    		  		   "varying vec2 v_texture_coordinate;" +
		    		  		   "varying vec3 v_normal;" +
        					   "void main()" +
        					   "{" +
        						  "vec4 texture_color = texture2D(u_texture, v_texture_coordinate);" +
        						  "float texture_alpha = texture_color.w;" +
	    					   	  "gl_FragColor = texture_color - v_normal.x;" +
				        		  "gl_FragColor.a = texture_alpha - v_normal.x;" +
        					   "}";

        GLES20.glShaderSource(fragment_shader, fragment_shader_code);
        GLES20.glCompileShader(fragment_shader);
        return fragment_shader;
	}
	
	/**
	 * Appends the object's current frame to the slot-0 batch without any transform, so slot-0
	 * vertices keep their stored coordinates and only the shader matrices place them. Normals and
	 * coloring are copied at the position offset with the position length, so the frame's normals
	 * and coloring_array[0][0] must each be at least that long or arraycopy throws. Coloring
	 * always comes from animation 0, frame 0, whatever the current animation.
	 */
	private final static void CopyTexture0_Arrays(GameObject game_object, GLRenderer glrenderer)
	{
		int animation = game_object.current_animation;
		int frame = game_object.current_frame;
		System.arraycopy(game_object.triangle_array[animation][frame], 0, texture_0_triangle_final_array, t0_tr_counter, game_object.triangle_array[animation][frame].length);
    	System.arraycopy(game_object.normals_array[animation][frame], 0, texture_0_normals_final_array, t0_tr_counter, game_object.triangle_array[animation][frame].length);
    	System.arraycopy(game_object.coloring_array[0][0], 0, texture_0_coloring_final_array, t0_tr_counter, game_object.triangle_array[animation][frame].length);
    	// The position counter moves only after normals and coloring are written, since all three
    	// share the starting offset t0_tr_counter.
    	t0_tr_counter += game_object.triangle_array[animation][frame].length;
    	System.arraycopy(game_object.texture_array[animation][frame], 0, texture_0_texture_final_array, t0_tx_counter, game_object.texture_array[animation][frame].length);
    	t0_tx_counter += game_object.texture_array[animation][frame].length;
	}
	
	/**
	 * Appends the object's current frame to the slot-1 batch, then bakes world placement into the
	 * copied range in place; the object's own arrays are untouched. An unattached object is turned
	 * about y by location.rotation and moved by its location. An attached object takes the
	 * parent's rotation instead, is tilted about its attachment point by the angle between the two
	 * attachment normals, and is moved so its attachment point lands on the parent's. Normals get
	 * the rotations but no translation.
	 */
	private final static void CopyTexture1_Arrays(GameObject game_object, GLRenderer glrenderer)
	{
		int animation = game_object.current_animation;
		int frame = game_object.current_frame;
		
		// These start as the object's own placement. The attached branch replaces all four, so an
		// attached object's own location and rotation have no effect on where it is drawn.
		float tran_x = game_object.location.x;
		float tran_y = game_object.location.y;
		float tran_z = game_object.location.z;
		float rot = game_object.location.rotation;
		
		// angle between the two attachment normals, used to tilt an attached object
		float tran_rot = 0.0f;
		// Tilt pivot, tilt axis and default values. The loop reads them only in its attached
		// branch, after the block below has set them.
		float pt_tran_x = 0.0f;
		float pt_tran_y = 0.0f;
		float pt_tran_z = 0.0f;
		float rot_vector_x = 0.0f;
		float rot_vector_y = 0.0f;
		float rot_vector_z = 0.0f;

    	System.arraycopy(game_object.triangle_array[animation][frame], 0, texture_1_triangle_final_array, t1_tr_counter, game_object.triangle_array[animation][frame].length);
    	System.arraycopy(game_object.normals_array[animation][frame], 0, texture_1_normals_final_array, t1_tr_counter, game_object.triangle_array[animation][frame].length);
    	System.arraycopy(game_object.coloring_array[0][0], 0, texture_1_coloring_final_array, t1_tr_counter, game_object.triangle_array[animation][frame].length);
    	
    	// first_position and last_position bracket exactly this object's floats in the shared
    	// arrays, so the transform loop touches no other object's vertices. The range is taken
    	// around the counter update, which moves the counter to the next free slot.
    	int first_position = t1_tr_counter;
    	t1_tr_counter += game_object.triangle_array[animation][frame].length;
    	int last_position = t1_tr_counter;
    	System.arraycopy(game_object.texture_array[animation][frame], 0, texture_1_texture_final_array, t1_tx_counter, game_object.texture_array[animation][frame].length);
    	t1_tx_counter += game_object.texture_array[animation][frame].length;
    	
    	// Attached case: both attachment points and both normals are fetched in their objects'
    	// current animation frames, then turned about y by the parent's rotation so they share its
    	// orientation. Each VectorMath call leaves its result in VectorMath.x, y and z, and these
    	// are read right after the call, before the next VectorMath call.
    	if (game_object.GetIsAttached() == true)
    	{
    		GameObject attach_to_game_object = game_object.attached_to_game_object;
    		GameObjectPoint attach_to_point = game_object.attached_to_point;
    		float point_tran_x = attach_to_point.GetX(attach_to_game_object, attach_to_game_object.current_animation, attach_to_game_object.current_frame);
    		float point_tran_y = attach_to_point.GetY(attach_to_game_object, attach_to_game_object.current_animation, attach_to_game_object.current_frame);
    		float point_tran_z = attach_to_point.GetZ(attach_to_game_object, attach_to_game_object.current_animation, attach_to_game_object.current_frame);
    		float align_rot = attach_to_game_object.location.rotation;
    		
    		// Rotate2D changes only x and z, so the y components of points and normals keep their
    		// values. The child's point and normal below are also turned by the parent's angle,
    		// not the child's.
    		VectorMath.Rotate2D(point_tran_x, point_tran_z, align_rot);
    		point_tran_x = VectorMath.x;
    		point_tran_z = VectorMath.z;
    		float pt_align_x = game_object.point_of_attachment.GetX(game_object, animation, frame);
    		float pt_align_y = game_object.point_of_attachment.GetY(game_object, animation, frame);
    		float pt_align_z = game_object.point_of_attachment.GetZ(game_object, animation, frame);
    		VectorMath.Rotate2D(pt_align_x, pt_align_z, align_rot);
    		pt_align_x = VectorMath.x;
    		pt_align_z = VectorMath.z;
    		
    		float normal_x = attach_to_point.GetNormalX(attach_to_game_object, attach_to_game_object.current_animation, attach_to_game_object.current_frame);
    		float normal_y = attach_to_point.GetNormalY(attach_to_game_object, attach_to_game_object.current_animation, attach_to_game_object.current_frame);
    		float normal_z = attach_to_point.GetNormalZ(attach_to_game_object, attach_to_game_object.current_animation, attach_to_game_object.current_frame);
    		VectorMath.Rotate2D(normal_x, normal_z, align_rot);
    		normal_x = VectorMath.x;
    		normal_z = VectorMath.z;
    		float pt_align_normal_x = game_object.point_of_attachment.GetNormalX(game_object, animation, frame);
    		float pt_align_normal_y = game_object.point_of_attachment.GetNormalY(game_object, animation, frame);
    		float pt_align_normal_z = game_object.point_of_attachment.GetNormalZ(game_object, animation, frame);
    		VectorMath.Rotate2D(pt_align_normal_x, pt_align_normal_z, align_rot);
    		pt_align_normal_x = VectorMath.x;
    		pt_align_normal_z = VectorMath.z;
    		
    		// The tilt angle is the negated angle between the parent's and child's attachment
    		// normals. It is applied around their cross product, which is perpendicular to both
    		// normals.
    		tran_rot = -VectorMath.AngleBetweenVectors3D(normal_x, normal_y, normal_z, pt_align_normal_x, pt_align_normal_y, pt_align_normal_z);
    		VectorMath.CrossProduct(normal_x, normal_y, normal_z, pt_align_normal_x, pt_align_normal_y, pt_align_normal_z);
    		rot_vector_x = VectorMath.x;
    		rot_vector_y = VectorMath.y;
    		rot_vector_z = VectorMath.z;

    		// The tilt pivots on the child's own attachment point after the parent rotation.
    		// Vertices at that point stay fixed while the rest of the object swings around it.
    		pt_tran_x = pt_align_x;
    		pt_tran_y = pt_align_y;
    		pt_tran_z = pt_align_z;
    		
    		// This translation carries the child's rotated attachment point onto the parent's. A
    		// vertex exactly at the child point becomes pt_align after Rotate2D and stays there
    		// through the pivoted tilt. Adding point_tran + parent location - pt_align then puts
    		// it at point_tran + parent location. Example, with no rotation: parent at (1, 0, 0),
    		// parent point (0, 2, 0) and child point (0, -1, 0) give tran (1, 3, 0).
    		tran_x = point_tran_x + attach_to_game_object.location.x - pt_tran_x;
    		tran_y = point_tran_y + attach_to_game_object.location.y - pt_tran_y;
    		tran_z = point_tran_z + attach_to_game_object.location.z - pt_tran_z;
    		rot = align_rot;	
    		
    	}
    	
    	// Steps one triangle at a time, 9 floats for three x, y, z vertices, so each object's
    	// range is expected to hold whole triangles: a multiple of 9 floats.
    	for(int f_loop = first_position; f_loop < last_position; f_loop += 9)
    	{
    		if (game_object.GetIsAttached() == true)
    		{
    			// Order matters. The y rotation comes first because the pivot was computed in
    			// already-rotated space. The tilt is then applied relative to the pivot by
    			// subtracting and re-adding pt_tran, and the translation comes last. Any other
    			// order moves the attachment point off the parent's point.
    			VectorMath.Rotate2D(texture_1_triangle_final_array[f_loop], texture_1_triangle_final_array[f_loop + 2], rot);
    			texture_1_triangle_final_array[f_loop] = VectorMath.x;
    			texture_1_triangle_final_array[f_loop + 2] = VectorMath.z;
		   		VectorMath.Rotate2D(texture_1_triangle_final_array[f_loop + 3], texture_1_triangle_final_array[f_loop + 5], rot);
		   		texture_1_triangle_final_array[f_loop + 3] = VectorMath.x;
		   		texture_1_triangle_final_array[f_loop + 5] = VectorMath.z;
		   		VectorMath.Rotate2D(texture_1_triangle_final_array[f_loop + 6], texture_1_triangle_final_array[f_loop + 8], rot);
		   		texture_1_triangle_final_array[f_loop + 6] = VectorMath.x;
		   		texture_1_triangle_final_array[f_loop + 8] = VectorMath.z;
		   		
		   		VectorMath.RotateAroundVector3D(texture_1_triangle_final_array[f_loop] - pt_tran_x, 
		   									 texture_1_triangle_final_array[f_loop + 1] - pt_tran_y, 
		   									 texture_1_triangle_final_array[f_loop + 2] - pt_tran_z, 
		   									 rot_vector_x, 
		   									 rot_vector_y, 
		   									 rot_vector_z, 
		   									 tran_rot);	
		   		
		   		texture_1_triangle_final_array[f_loop] = VectorMath.x + pt_tran_x;
		   		texture_1_triangle_final_array[f_loop + 1] = VectorMath.y + pt_tran_y;
		   		texture_1_triangle_final_array[f_loop + 2] = VectorMath.z + pt_tran_z;
		   		
		   		VectorMath.RotateAroundVector3D(texture_1_triangle_final_array[f_loop + 3] - pt_tran_x, 
		   									 	texture_1_triangle_final_array[f_loop + 4] - pt_tran_y, 
		   									 	texture_1_triangle_final_array[f_loop + 5] - pt_tran_z, 
		   									 	rot_vector_x, 
		   									 	rot_vector_y, 
		   									 	rot_vector_z, 
		   									 	tran_rot);	
		   		
		   		texture_1_triangle_final_array[f_loop + 3] = VectorMath.x + pt_tran_x;
		   		texture_1_triangle_final_array[f_loop + 4] = VectorMath.y + pt_tran_y;
		   		texture_1_triangle_final_array[f_loop + 5] = VectorMath.z + pt_tran_z;
		   		
		   		VectorMath.RotateAroundVector3D(texture_1_triangle_final_array[f_loop + 6] - pt_tran_x, 
		   									 	texture_1_triangle_final_array[f_loop + 7] - pt_tran_y, 
		   									 	texture_1_triangle_final_array[f_loop + 8] - pt_tran_z, 
		   									 	rot_vector_x, 
		   									 	rot_vector_y, 
		   									 	rot_vector_z, 
		   									 	tran_rot);	
		   		
		   		texture_1_triangle_final_array[f_loop + 6] = VectorMath.x + pt_tran_x;
		   		texture_1_triangle_final_array[f_loop + 7] = VectorMath.y + pt_tran_y;
		   		texture_1_triangle_final_array[f_loop + 8] = VectorMath.z + pt_tran_z;
		   		
		   		texture_1_triangle_final_array[f_loop] += tran_x;
		   		texture_1_triangle_final_array[f_loop + 1] += tran_y;
		   		texture_1_triangle_final_array[f_loop + 2] += tran_z;
		   		texture_1_triangle_final_array[f_loop + 3] += tran_x;
		   		texture_1_triangle_final_array[f_loop + 4] += tran_y;
		   		texture_1_triangle_final_array[f_loop + 5] += tran_z;
		   		texture_1_triangle_final_array[f_loop + 6] += tran_x;
		   		texture_1_triangle_final_array[f_loop + 7] += tran_y;
		   		texture_1_triangle_final_array[f_loop + 8] += tran_z;
		   		
    			// Normals are directions, so they get the same y rotation and tilt, without the
    			// pivot offset or the translation.
    			VectorMath.Rotate2D(texture_1_normals_final_array[f_loop], texture_1_normals_final_array[f_loop + 2], rot);
    			texture_1_normals_final_array[f_loop] = VectorMath.x;
    			texture_1_normals_final_array[f_loop + 2] = VectorMath.z;
		   		VectorMath.Rotate2D(texture_1_normals_final_array[f_loop + 3], texture_1_normals_final_array[f_loop + 5], rot);
		   		texture_1_normals_final_array[f_loop + 3] = VectorMath.x;
		   		texture_1_normals_final_array[f_loop + 5] = VectorMath.z;
		   		VectorMath.Rotate2D(texture_1_normals_final_array[f_loop + 6], texture_1_normals_final_array[f_loop + 8], rot);
		   		texture_1_normals_final_array[f_loop + 6] = VectorMath.x;
		   		texture_1_normals_final_array[f_loop + 8] = VectorMath.z;
		   		
		   		VectorMath.RotateAroundVector3D(texture_1_normals_final_array[f_loop], 
		   									 	texture_1_normals_final_array[f_loop + 1], 
		   									 	texture_1_normals_final_array[f_loop + 2], 
		   									 	rot_vector_x, 
		   									 	rot_vector_y, 
		   									 	rot_vector_z, 
		   									 	tran_rot);
		   		
		   		texture_1_normals_final_array[f_loop] = VectorMath.x;
		   		texture_1_normals_final_array[f_loop + 1] = VectorMath.y;
		   		texture_1_normals_final_array[f_loop + 2] = VectorMath.z;
		   		
		   		VectorMath.RotateAroundVector3D(texture_1_normals_final_array[f_loop + 3], 
		   									 	texture_1_normals_final_array[f_loop + 4], 
		   									 	texture_1_normals_final_array[f_loop + 5], 
		   									 	rot_vector_x, 
		   									 	rot_vector_y, 
		   									 	rot_vector_z, 
		   									 	tran_rot);
		   		
		   		texture_1_normals_final_array[f_loop + 3] = VectorMath.x;
		   		texture_1_normals_final_array[f_loop + 4] = VectorMath.y;
		   		texture_1_normals_final_array[f_loop + 5] = VectorMath.z;
		   		
		   		VectorMath.RotateAroundVector3D(texture_1_normals_final_array[f_loop + 6], 
		   									 	texture_1_normals_final_array[f_loop + 7], 
		   									 	texture_1_normals_final_array[f_loop + 8], 
		   									 	rot_vector_x, 
		   									 	rot_vector_y, 
		   									 	rot_vector_z, 
		   									 	tran_rot);
		   		
		   		texture_1_normals_final_array[f_loop + 6] = VectorMath.x;
		   		texture_1_normals_final_array[f_loop + 7] = VectorMath.y;
		   		texture_1_normals_final_array[f_loop + 8] = VectorMath.z;
    		}
    		else
    		{
    			// Unattached objects: each vertex is turned about y by the object's rotation, then
    			// shifted by its location. For a rot that maps x, z = (1, 0) to (0, 1), a vertex
    			// (1, 5, 0) at location (10, 0, 0) ends at (10, 5, 1).
    			VectorMath.Rotate2D(texture_1_triangle_final_array[f_loop], texture_1_triangle_final_array[f_loop + 2], rot);
    			texture_1_triangle_final_array[f_loop] = VectorMath.x;
    			texture_1_triangle_final_array[f_loop + 2] = VectorMath.z;
		   		VectorMath.Rotate2D(texture_1_triangle_final_array[f_loop + 3], texture_1_triangle_final_array[f_loop + 5], rot);
		   		texture_1_triangle_final_array[f_loop + 3] = VectorMath.x;
		   		texture_1_triangle_final_array[f_loop + 5] = VectorMath.z;
		   		VectorMath.Rotate2D(texture_1_triangle_final_array[f_loop + 6], texture_1_triangle_final_array[f_loop + 8], rot);
		   		texture_1_triangle_final_array[f_loop + 6] = VectorMath.x;
		   		texture_1_triangle_final_array[f_loop + 8] = VectorMath.z;
		   		
		   		texture_1_triangle_final_array[f_loop] += tran_x;
		   		texture_1_triangle_final_array[f_loop + 1] += tran_y;
		   		texture_1_triangle_final_array[f_loop + 2] += tran_z;
		   		texture_1_triangle_final_array[f_loop + 3] += tran_x;
		   		texture_1_triangle_final_array[f_loop + 4] += tran_y;
		   		texture_1_triangle_final_array[f_loop + 5] += tran_z;
		   		texture_1_triangle_final_array[f_loop + 6] += tran_x;
		   		texture_1_triangle_final_array[f_loop + 7] += tran_y;
		   		texture_1_triangle_final_array[f_loop + 8] += tran_z;
		   		
    			// Unattached normals are only turned about y, matching the vertices' rotation
    			// without their shift.
    			VectorMath.Rotate2D(texture_1_normals_final_array[f_loop], texture_1_normals_final_array[f_loop + 2], rot);
    			texture_1_normals_final_array[f_loop] = VectorMath.x;
    			texture_1_normals_final_array[f_loop + 2] = VectorMath.z;
		   		VectorMath.Rotate2D(texture_1_normals_final_array[f_loop + 3], texture_1_normals_final_array[f_loop + 5], rot);
		   		texture_1_normals_final_array[f_loop + 3] = VectorMath.x;
		   		texture_1_normals_final_array[f_loop + 5] = VectorMath.z;
		   		VectorMath.Rotate2D(texture_1_normals_final_array[f_loop + 6], texture_1_normals_final_array[f_loop + 8], rot);
		   		texture_1_normals_final_array[f_loop + 6] = VectorMath.x;
		   		texture_1_normals_final_array[f_loop + 8] = VectorMath.z;
    		}
    	}
	}
	
	/**
	 * Does the same copy, attachment and world placement as CopyTexture1_Arrays, but into the
	 * slot-2 arrays and counters. When the object is glrenderer.player, its height and rotation
	 * are adjusted before placement. Those adjustments change tran_y and rot, which the attached
	 * branch overwrites, so they apply only to an unattached player.
	 */
	private final static void CopyTexture2_Arrays(GameObject game_object, GLRenderer glrenderer)
	{
		int animation = game_object.current_animation;
		int frame = game_object.current_frame;
		
		float tran_x = game_object.location.x;
		float tran_y = game_object.location.y;
		float tran_z = game_object.location.z;
		float rot = game_object.location.rotation;
		
		// player is null-checked first. The == comparison is by identity, so only that exact
		// object is adjusted.
		if (glrenderer.player != null)
		{
			if (glrenderer.player == game_object)
			{
				// The offset is forced to zero or below: the if flips any result that is not
				// negative. Example: player_distance_traveled 140 gives 100 * 0.0012 = 0.12,
				// flipped to -0.12; distance 0 gives -0.048, kept; distance 40 gives 0. The player
				// is lowered by 0.0012 per unit of distance away from 40 in either direction.
				float y_adjustment = (glrenderer.player_distance_traveled - 40.0f) * 0.0012f;
				if (!(y_adjustment < 0.0f)) {y_adjustment = -y_adjustment;}
				tran_y += y_adjustment;
				rot += glrenderer.player_rotation_adjustment;
			}
		}
		
		// angle between the two attachment normals, used to tilt an attached object
		float tran_rot = 0.0f;
		float pt_tran_x = 0.0f;
		float pt_tran_y = 0.0f;
		float pt_tran_z = 0.0f;
		float rot_vector_x = 0.0f;
		float rot_vector_y = 0.0f;
		float rot_vector_z = 0.0f;

    	// Same layout as slot 1: normals and coloring are written at the position offset with the
    	// position length, and coloring always comes from animation 0, frame 0.
    	System.arraycopy(game_object.triangle_array[animation][frame], 0, texture_2_triangle_final_array, t2_tr_counter, game_object.triangle_array[animation][frame].length);
    	System.arraycopy(game_object.normals_array[animation][frame], 0, texture_2_normals_final_array, t2_tr_counter, game_object.triangle_array[animation][frame].length);
    	System.arraycopy(game_object.coloring_array[0][0], 0, texture_2_coloring_final_array, t2_tr_counter, game_object.triangle_array[animation][frame].length);
    	
    	int first_position = t2_tr_counter;
    	t2_tr_counter += game_object.triangle_array[animation][frame].length;
    	int last_position = t2_tr_counter;
    	System.arraycopy(game_object.texture_array[animation][frame], 0, texture_2_texture_final_array, t2_tx_counter, game_object.texture_array[animation][frame].length);
    	t2_tx_counter += game_object.texture_array[animation][frame].length;
    	
    	// The attachment math is the same as in CopyTexture1_Arrays but written out again, so a
    	// change to one does not reach the other slot.
    	if (game_object.GetIsAttached() == true)
    	{
    		GameObject attach_to_game_object = game_object.attached_to_game_object;
    		GameObjectPoint attach_to_point = game_object.attached_to_point;
    		float point_tran_x = attach_to_point.GetX(attach_to_game_object, attach_to_game_object.current_animation, attach_to_game_object.current_frame);
    		float point_tran_y = attach_to_point.GetY(attach_to_game_object, attach_to_game_object.current_animation, attach_to_game_object.current_frame);
    		float point_tran_z = attach_to_point.GetZ(attach_to_game_object, attach_to_game_object.current_animation, attach_to_game_object.current_frame);
    		float align_rot = attach_to_game_object.location.rotation;
    		
    		VectorMath.Rotate2D(point_tran_x, point_tran_z, align_rot);
    		point_tran_x = VectorMath.x;
    		point_tran_z = VectorMath.z;
    		float pt_align_x = game_object.point_of_attachment.GetX(game_object, animation, frame);
    		float pt_align_y = game_object.point_of_attachment.GetY(game_object, animation, frame);
    		float pt_align_z = game_object.point_of_attachment.GetZ(game_object, animation, frame);
    		VectorMath.Rotate2D(pt_align_x, pt_align_z, align_rot);
    		pt_align_x = VectorMath.x;
    		pt_align_z = VectorMath.z;
    		
    		float normal_x = attach_to_point.GetNormalX(attach_to_game_object, attach_to_game_object.current_animation, attach_to_game_object.current_frame);
    		float normal_y = attach_to_point.GetNormalY(attach_to_game_object, attach_to_game_object.current_animation, attach_to_game_object.current_frame);
    		float normal_z = attach_to_point.GetNormalZ(attach_to_game_object, attach_to_game_object.current_animation, attach_to_game_object.current_frame);
    		VectorMath.Rotate2D(normal_x, normal_z, align_rot);
    		normal_x = VectorMath.x;
    		normal_z = VectorMath.z;
    		float pt_align_normal_x = game_object.point_of_attachment.GetNormalX(game_object, animation, frame);
    		float pt_align_normal_y = game_object.point_of_attachment.GetNormalY(game_object, animation, frame);
    		float pt_align_normal_z = game_object.point_of_attachment.GetNormalZ(game_object, animation, frame);
    		VectorMath.Rotate2D(pt_align_normal_x, pt_align_normal_z, align_rot);
    		pt_align_normal_x = VectorMath.x;
    		pt_align_normal_z = VectorMath.z;
    		
    		tran_rot = -VectorMath.AngleBetweenVectors3D(normal_x, normal_y, normal_z, pt_align_normal_x, pt_align_normal_y, pt_align_normal_z);
    		VectorMath.CrossProduct(normal_x, normal_y, normal_z, pt_align_normal_x, pt_align_normal_y, pt_align_normal_z);
    		rot_vector_x = VectorMath.x;
    		rot_vector_y = VectorMath.y;
    		rot_vector_z = VectorMath.z;
			
    		pt_tran_x = pt_align_x;
    		pt_tran_y = pt_align_y;
    		pt_tran_z = pt_align_z;
    		
    		tran_x = point_tran_x + attach_to_game_object.location.x - pt_tran_x;
    		tran_y = point_tran_y + attach_to_game_object.location.y - pt_tran_y;
    		tran_z = point_tran_z + attach_to_game_object.location.z - pt_tran_z;
    		rot = align_rot;	
    		
    	}
    	
    	// Per-triangle transform of this object's range only, with the same step order as slot 1:
    	// y rotation, pivoted tilt when attached, then translation.
    	for(int f_loop = first_position; f_loop < last_position; f_loop += 9)
    	{
    		if (game_object.GetIsAttached() == true)
    		{
    			VectorMath.Rotate2D(texture_2_triangle_final_array[f_loop], texture_2_triangle_final_array[f_loop + 2], rot);
    			texture_2_triangle_final_array[f_loop] = VectorMath.x;
    			texture_2_triangle_final_array[f_loop + 2] = VectorMath.z;
		   		VectorMath.Rotate2D(texture_2_triangle_final_array[f_loop + 3], texture_2_triangle_final_array[f_loop + 5], rot);
		   		texture_2_triangle_final_array[f_loop + 3] = VectorMath.x;
		   		texture_2_triangle_final_array[f_loop + 5] = VectorMath.z;
		   		VectorMath.Rotate2D(texture_2_triangle_final_array[f_loop + 6], texture_2_triangle_final_array[f_loop + 8], rot);
		   		texture_2_triangle_final_array[f_loop + 6] = VectorMath.x;
		   		texture_2_triangle_final_array[f_loop + 8] = VectorMath.z;
		   		
		   		VectorMath.RotateAroundVector3D(texture_2_triangle_final_array[f_loop] - pt_tran_x, 
		   									 texture_2_triangle_final_array[f_loop + 1] - pt_tran_y, 
		   									 texture_2_triangle_final_array[f_loop + 2] - pt_tran_z, 
		   									 rot_vector_x, 
		   									 rot_vector_y, 
		   									 rot_vector_z, 
		   									 tran_rot);	
		   		
		   		texture_2_triangle_final_array[f_loop] = VectorMath.x + pt_tran_x;
		   		texture_2_triangle_final_array[f_loop + 1] = VectorMath.y + pt_tran_y;
		   		texture_2_triangle_final_array[f_loop + 2] = VectorMath.z + pt_tran_z;
		   		
		   		VectorMath.RotateAroundVector3D(texture_2_triangle_final_array[f_loop + 3] - pt_tran_x, 
		   									 	texture_2_triangle_final_array[f_loop + 4] - pt_tran_y, 
		   									 	texture_2_triangle_final_array[f_loop + 5] - pt_tran_z, 
		   									 	rot_vector_x, 
		   									 	rot_vector_y, 
		   									 	rot_vector_z, 
		   									 	tran_rot);	
		   		
		   		texture_2_triangle_final_array[f_loop + 3] = VectorMath.x + pt_tran_x;
		   		texture_2_triangle_final_array[f_loop + 4] = VectorMath.y + pt_tran_y;
		   		texture_2_triangle_final_array[f_loop + 5] = VectorMath.z + pt_tran_z;
		   		
		   		VectorMath.RotateAroundVector3D(texture_2_triangle_final_array[f_loop + 6] - pt_tran_x, 
		   									 	texture_2_triangle_final_array[f_loop + 7] - pt_tran_y, 
		   									 	texture_2_triangle_final_array[f_loop + 8] - pt_tran_z, 
		   									 	rot_vector_x, 
		   									 	rot_vector_y, 
		   									 	rot_vector_z, 
		   									 	tran_rot);	
		   		
		   		texture_2_triangle_final_array[f_loop + 6] = VectorMath.x + pt_tran_x;
		   		texture_2_triangle_final_array[f_loop + 7] = VectorMath.y + pt_tran_y;
		   		texture_2_triangle_final_array[f_loop + 8] = VectorMath.z + pt_tran_z;
		   		
		   		texture_2_triangle_final_array[f_loop] += tran_x;
		   		texture_2_triangle_final_array[f_loop + 1] += tran_y;
		   		texture_2_triangle_final_array[f_loop + 2] += tran_z;
		   		texture_2_triangle_final_array[f_loop + 3] += tran_x;
		   		texture_2_triangle_final_array[f_loop + 4] += tran_y;
		   		texture_2_triangle_final_array[f_loop + 5] += tran_z;
		   		texture_2_triangle_final_array[f_loop + 6] += tran_x;
		   		texture_2_triangle_final_array[f_loop + 7] += tran_y;
		   		texture_2_triangle_final_array[f_loop + 8] += tran_z;
		   		
    			VectorMath.Rotate2D(texture_2_normals_final_array[f_loop], texture_2_normals_final_array[f_loop + 2], rot);
    			texture_2_normals_final_array[f_loop] = VectorMath.x;
    			texture_2_normals_final_array[f_loop + 2] = VectorMath.z;
		   		VectorMath.Rotate2D(texture_2_normals_final_array[f_loop + 3], texture_2_normals_final_array[f_loop + 5], rot);
		   		texture_2_normals_final_array[f_loop + 3] = VectorMath.x;
		   		texture_2_normals_final_array[f_loop + 5] = VectorMath.z;
		   		VectorMath.Rotate2D(texture_2_normals_final_array[f_loop + 6], texture_2_normals_final_array[f_loop + 8], rot);
		   		texture_2_normals_final_array[f_loop + 6] = VectorMath.x;
		   		texture_2_normals_final_array[f_loop + 8] = VectorMath.z;
		   		
		   		VectorMath.RotateAroundVector3D(texture_2_normals_final_array[f_loop], 
		   									 	texture_2_normals_final_array[f_loop + 1], 
		   									 	texture_2_normals_final_array[f_loop + 2], 
		   									 	rot_vector_x, 
		   									 	rot_vector_y, 
		   									 	rot_vector_z, 
		   									 	tran_rot);
		   		
		   		texture_2_normals_final_array[f_loop] = VectorMath.x;
		   		texture_2_normals_final_array[f_loop + 1] = VectorMath.y;
		   		texture_2_normals_final_array[f_loop + 2] = VectorMath.z;
		   		
		   		VectorMath.RotateAroundVector3D(texture_2_normals_final_array[f_loop + 3], 
		   									 	texture_2_normals_final_array[f_loop + 4], 
		   									 	texture_2_normals_final_array[f_loop + 5], 
		   									 	rot_vector_x, 
		   									 	rot_vector_y, 
		   									 	rot_vector_z, 
		   									 	tran_rot);
		   		
		   		texture_2_normals_final_array[f_loop + 3] = VectorMath.x;
		   		texture_2_normals_final_array[f_loop + 4] = VectorMath.y;
		   		texture_2_normals_final_array[f_loop + 5] = VectorMath.z;
		   		
		   		VectorMath.RotateAroundVector3D(texture_2_normals_final_array[f_loop + 6], 
		   									 	texture_2_normals_final_array[f_loop + 7], 
		   									 	texture_2_normals_final_array[f_loop + 8], 
		   									 	rot_vector_x, 
		   									 	rot_vector_y, 
		   									 	rot_vector_z, 
		   									 	tran_rot);
		   		
		   		texture_2_normals_final_array[f_loop + 6] = VectorMath.x;
		   		texture_2_normals_final_array[f_loop + 7] = VectorMath.y;
		   		texture_2_normals_final_array[f_loop + 8] = VectorMath.z;
    		}
    		else
    		{
    			VectorMath.Rotate2D(texture_2_triangle_final_array[f_loop], texture_2_triangle_final_array[f_loop + 2], rot);
    			texture_2_triangle_final_array[f_loop] = VectorMath.x;
    			texture_2_triangle_final_array[f_loop + 2] = VectorMath.z;
		   		VectorMath.Rotate2D(texture_2_triangle_final_array[f_loop + 3], texture_2_triangle_final_array[f_loop + 5], rot);
		   		texture_2_triangle_final_array[f_loop + 3] = VectorMath.x;
		   		texture_2_triangle_final_array[f_loop + 5] = VectorMath.z;
		   		VectorMath.Rotate2D(texture_2_triangle_final_array[f_loop + 6], texture_2_triangle_final_array[f_loop + 8], rot);
		   		texture_2_triangle_final_array[f_loop + 6] = VectorMath.x;
		   		texture_2_triangle_final_array[f_loop + 8] = VectorMath.z;
		   		
		   		texture_2_triangle_final_array[f_loop] += tran_x;
		   		texture_2_triangle_final_array[f_loop + 1] += tran_y;
		   		texture_2_triangle_final_array[f_loop + 2] += tran_z;
		   		texture_2_triangle_final_array[f_loop + 3] += tran_x;
		   		texture_2_triangle_final_array[f_loop + 4] += tran_y;
		   		texture_2_triangle_final_array[f_loop + 5] += tran_z;
		   		texture_2_triangle_final_array[f_loop + 6] += tran_x;
		   		texture_2_triangle_final_array[f_loop + 7] += tran_y;
		   		texture_2_triangle_final_array[f_loop + 8] += tran_z;
		   		
    			VectorMath.Rotate2D(texture_2_normals_final_array[f_loop], texture_2_normals_final_array[f_loop + 2], rot);
    			texture_2_normals_final_array[f_loop] = VectorMath.x;
    			texture_2_normals_final_array[f_loop + 2] = VectorMath.z;
		   		VectorMath.Rotate2D(texture_2_normals_final_array[f_loop + 3], texture_2_normals_final_array[f_loop + 5], rot);
		   		texture_2_normals_final_array[f_loop + 3] = VectorMath.x;
		   		texture_2_normals_final_array[f_loop + 5] = VectorMath.z;
		   		VectorMath.Rotate2D(texture_2_normals_final_array[f_loop + 6], texture_2_normals_final_array[f_loop + 8], rot);
		   		texture_2_normals_final_array[f_loop + 6] = VectorMath.x;
		   		texture_2_normals_final_array[f_loop + 8] = VectorMath.z;
    		}
    	}
	}
	
	/**
	 * Copies positions and texture coordinates only, then turns each vertex about y by
	 * location.rotation and shifts it by location. Slot 3 has no attachment handling, normals or
	 * coloring, so its shader draws it unlit.
	 */
	private final static void CopyTexture3_Arrays(GameObject game_object, GLRenderer glrenderer)
	{
		int animation = game_object.current_animation;
		int frame = game_object.current_frame;
		
		float rot = game_object.location.rotation;
		float tran_x = game_object.location.x;
		float tran_y = game_object.location.y;
		float tran_z = game_object.location.z;
		
    	// first_position is taken after the copy but before the counter moves, so it still equals
    	// the copy's start offset.
    	System.arraycopy(game_object.triangle_array[animation][frame], 0, texture_3_triangle_final_array, t3_tr_counter, game_object.triangle_array[animation][frame].length);
    	int first_position = t3_tr_counter;
    	t3_tr_counter += game_object.triangle_array[animation][frame].length;
    	int last_position = t3_tr_counter;
    	System.arraycopy(game_object.texture_array[animation][frame], 0, texture_3_texture_final_array, t3_tx_counter, game_object.texture_array[animation][frame].length);
    	t3_tx_counter += game_object.texture_array[animation][frame].length;
    	
    	for(int f_loop = first_position; f_loop < last_position; f_loop+=9)
    	{
    		VectorMath.Rotate2D(texture_3_triangle_final_array[f_loop], texture_3_triangle_final_array[f_loop + 2], rot);
    		texture_3_triangle_final_array[f_loop] = VectorMath.x;
    		texture_3_triangle_final_array[f_loop + 2] = VectorMath.z;
    		VectorMath.Rotate2D(texture_3_triangle_final_array[f_loop + 3], texture_3_triangle_final_array[f_loop + 5], rot);
    		texture_3_triangle_final_array[f_loop + 3] = VectorMath.x;
    		texture_3_triangle_final_array[f_loop + 5] = VectorMath.z;
    		VectorMath.Rotate2D(texture_3_triangle_final_array[f_loop + 6], texture_3_triangle_final_array[f_loop + 8], rot);
    		texture_3_triangle_final_array[f_loop + 6] = VectorMath.x;
    		texture_3_triangle_final_array[f_loop + 8] = VectorMath.z;
    		
    		texture_3_triangle_final_array[f_loop] += tran_x;
    		texture_3_triangle_final_array[f_loop + 1] += tran_y;
    		texture_3_triangle_final_array[f_loop + 2] += tran_z;
    		texture_3_triangle_final_array[f_loop + 3] += tran_x;
    		texture_3_triangle_final_array[f_loop + 4] += tran_y;
    		texture_3_triangle_final_array[f_loop + 5] += tran_z;
    		texture_3_triangle_final_array[f_loop + 6] += tran_x;
    		texture_3_triangle_final_array[f_loop + 7] += tran_y;
    		texture_3_triangle_final_array[f_loop + 8] += tran_z;
    	}
	}
	
	/**
	 * Builds the slot-10 batch, which Draw renders with orthogonal_matrix. Vertices are only
	 * shifted in x and y by location; z stays as stored and no rotation applies. For 200 ms after
	 * created_at, and for the last 200 ms before a nonzero destroy_at, the copied vertices are
	 * pulled toward the object's block center. In both windows the x component of each vertex
	 * normal is overwritten with a fade amount that the slot-10 fragment shader subtracts.
	 */
	private final static void CopyTexture10_Arrays(GameObject game_object, GLRenderer glrenderer)
	{
		int animation = game_object.current_animation;
		int frame = game_object.current_frame;
		
		float tran_x = game_object.location.x;
		float tran_y = game_object.location.y;
		
    	System.arraycopy(game_object.triangle_array[animation][frame], 0, texture_10_triangle_final_array, t10_tr_counter, game_object.triangle_array[animation][frame].length);
    	// Normals are copied even though only their x components matter. Outside both timing
    	// windows, the fragment shader subtracts whatever x value the object's own normals hold.
    	System.arraycopy(game_object.normals_array[animation][frame], 0, texture_10_normals_final_array, t10_tr_counter, game_object.triangle_array[animation][frame].length);
    	
    	int first_position = t10_tr_counter;
    	t10_tr_counter += game_object.triangle_array[animation][frame].length;
    	int last_position = t10_tr_counter;
    	System.arraycopy(game_object.texture_array[animation][frame], 0, texture_10_texture_final_array, t10_tx_counter, game_object.texture_array[animation][frame].length);
    	t10_tx_counter += game_object.texture_array[animation][frame].length;
    	
    	// One uptime reading serves both timing tests and both factors, so every vertex of this
    	// object uses the same instant.
    	long uptime = SystemClock.uptimeMillis();
    	
    	// Steps one vertex (3 floats) at a time, unlike the 9-float triangle step of the other
    	// slots, since only x and y change.
    	for(int f_loop = first_position; f_loop < last_position; f_loop+=3)
    	{
			texture_10_triangle_final_array[f_loop] += tran_x;
			texture_10_triangle_final_array[f_loop + 1] += tran_y;
    	}
    	
    	// appear animation during the first 200 ms after creation
    	if (game_object.created_at < uptime && game_object.created_at > (uptime - 200))
    	{
    		// Block bounds come from characters_per_line and number_of_lines at 0.015 per column
    		// and 0.03 per line, each inset by one cell. Example: location (0, 0), 10 per line and
    		// 2 lines give x from 0.015 to 0.165 with center 0.09, and y from -0.09 to -0.03 with
    		// center -0.06.
    		float tx_min = tran_x + 0.015f;
    		float tx_max = game_object.characters_per_line * 0.015f + tran_x + 0.015f;
    		float ty_max = tran_y - 0.03f;
    		float ty_min = tran_y - game_object.number_of_lines * 0.03f - 0.03f;
    		
    		float tx_difference = tx_max - tx_min;
    		float ty_difference = ty_max - ty_min;
    		float tx_center = tx_min + tx_difference / 2.0f;
    		float ty_center = ty_min + ty_difference / 2.0f;
    		
    		// factor falls from 0.2 at creation to 0 at 200 ms; 50 ms after created_at it is (200
    		// - 50) / 1000 = 0.15. The strict created_at < uptime test skips the creation
    		// millisecond itself.
    		float factor = (200.0f - (float)(uptime - game_object.created_at)) / 1000.0f;
    		
	    	for(int f_loop = first_position; f_loop < last_position; f_loop+=3)
	    	{
	    		// Each x moves toward the center by factor times its distance, plus a further 2 *
	    		// factor to the left on either side. Points right of center subtract 2 * factor
	    		// more, and points left add a negative 2 * factor. Example: factor 0.15, x 0.165,
	    		// center 0.09 gives 0.165 - (0.01125 + 0.3) = -0.14625.
	    		if (texture_10_triangle_final_array[f_loop] > tx_center) {texture_10_triangle_final_array[f_loop] -= (((texture_10_triangle_final_array[f_loop] - tx_center) * factor) + (2.0f * factor));}
	    		else {texture_10_triangle_final_array[f_loop] += (((tx_center - texture_10_triangle_final_array[f_loop]) * factor) - (2.0f * factor));}
	    		
	    		// y only contracts toward the center by the factor, with no extra shift. Example:
	    		// y -0.03, center -0.06, factor 0.15 becomes -0.0345.
	    		if (texture_10_triangle_final_array[f_loop + 1] > ty_center) {texture_10_triangle_final_array[f_loop + 1] -= (((texture_10_triangle_final_array[f_loop + 1] - ty_center) * factor));}
	    		else {texture_10_triangle_final_array[f_loop + 1] += (((ty_center - texture_10_triangle_final_array[f_loop + 1]) * factor));}
	    		
	    		// Only the x component of each vertex's normal is replaced. factor * 5 reaches 1.0
	    		// at factor 0.2, and the fragment shader subtracts it from color and alpha, so the
	    		// object fades in as factor drops to 0.
	    		texture_10_normals_final_array[f_loop] = factor * 5.0f;
	    	}
    	}
    	
    	// disappear animation during the last 200 ms before destruction
    	if (game_object.destroy_at < (uptime + 200) && game_object.destroy_at != 0)
    	{
    		// A destroy_at of 0 means no scheduled removal. Otherwise the window opens 200 ms
    		// before destroy_at and stays open after it passes, since only an upper bound is
    		// tested. The bounds repeat those of the appear branch.
    		float tx_min = tran_x + 0.015f;
    		float tx_max = game_object.characters_per_line * 0.015f + tran_x + 0.015f;
    		float ty_max = tran_y - 0.03f;
    		float ty_min = tran_y - game_object.number_of_lines * 0.03f - 0.03f;
    		
    		float tx_difference = tx_max - tx_min;
    		float ty_difference = ty_max - ty_min;
    		float tx_center = tx_min + tx_difference / 2.0f;
    		float ty_center = ty_min + ty_difference / 2.0f;
    		
    		// factor rises from 0 at 200 ms before destroy_at to 0.2 at destroy_at, and keeps
    		// growing after that. With 50 ms left it is (200 - 50) / 1000 = 0.15; 100 ms past
    		// destroy_at it is 0.3.
    		float factor = (200.0f - (float)(game_object.destroy_at - uptime)) / 1000.0f;
    		
	    	for(int f_loop = first_position; f_loop < last_position; f_loop+=3)
	    	{
	    		// The horizontal offset is reversed from the appear branch, so the whole block
	    		// shifts right by 2 * factor while it contracts. Example: factor 0.15, x 0.165,
	    		// center 0.09 gives 0.165 - (0.01125 - 0.3) = 0.45375.
	    		if (texture_10_triangle_final_array[f_loop] > tx_center) {texture_10_triangle_final_array[f_loop] -= (((texture_10_triangle_final_array[f_loop] - tx_center) * factor) - (2.0f * factor));}
	    		else {texture_10_triangle_final_array[f_loop] += (((tx_center - texture_10_triangle_final_array[f_loop]) * factor) + (2.0f * factor));}
	    		
	    		if (texture_10_triangle_final_array[f_loop + 1] > ty_center) {texture_10_triangle_final_array[f_loop + 1] -= (((texture_10_triangle_final_array[f_loop + 1] - ty_center) * factor));}
	    		else {texture_10_triangle_final_array[f_loop + 1] += (((ty_center - texture_10_triangle_final_array[f_loop + 1]) * factor));}
	    		
	    		// Same fade channel as the appear branch, now growing toward full transparency as
	    		// destroy_at nears and beyond it.
	    		texture_10_normals_final_array[f_loop] = factor * 5.0f;
	    	}
    	}
	}

	/**
	 * Wraps every final array and the LightEngine lighting values in new direct, native-order
	 * FloatBuffers, allocating fresh memory each frame. Each buffer is length * 4 bytes, one
	 * 4-byte float per element. Each is rewound to position 0 after put, because put leaves the
	 * position at the end and GL reads from the current position. It must run after all
	 * CopyTexture calls, since the buffers are snapshots of the arrays at this moment.
	 */
	private final static void UpdateByteBuffers()
	{
		// Native byte order lets GL read the floats as the device stores them; direct allocation
		// gives GL memory outside the Java heap.
		ByteBuffer buffer = ByteBuffer.allocateDirect(texture_0_triangle_final_array.length*4).order(ByteOrder.nativeOrder());
        texture_0_triangle_float_buffer = buffer.asFloatBuffer().put(texture_0_triangle_final_array);
        texture_0_triangle_float_buffer.position(0);
        
        buffer = ByteBuffer.allocateDirect(texture_0_texture_final_array.length*4).order(ByteOrder.nativeOrder());
        texture_0_texture_float_buffer = buffer.asFloatBuffer().put(texture_0_texture_final_array);
        texture_0_texture_float_buffer.position(0);
        
        buffer = ByteBuffer.allocateDirect(texture_0_normals_final_array.length*4).order(ByteOrder.nativeOrder());
        texture_0_normals_float_buffer = buffer.asFloatBuffer().put(texture_0_normals_final_array);
        texture_0_normals_float_buffer.position(0);
        
        buffer = ByteBuffer.allocateDirect(texture_0_coloring_final_array.length*4).order(ByteOrder.nativeOrder());
        texture_0_coloring_float_buffer = buffer.asFloatBuffer().put(texture_0_coloring_final_array);
        texture_0_coloring_float_buffer.position(0);
        
        buffer = ByteBuffer.allocateDirect(texture_1_triangle_final_array.length*4).order(ByteOrder.nativeOrder());
        texture_1_triangle_float_buffer = buffer.asFloatBuffer().put(texture_1_triangle_final_array);
        texture_1_triangle_float_buffer.position(0);
        
        buffer = ByteBuffer.allocateDirect(texture_1_texture_final_array.length*4).order(ByteOrder.nativeOrder());
        texture_1_texture_float_buffer = buffer.asFloatBuffer().put(texture_1_texture_final_array);
        texture_1_texture_float_buffer.position(0);
        
        buffer = ByteBuffer.allocateDirect(texture_1_normals_final_array.length*4).order(ByteOrder.nativeOrder());
        texture_1_normals_float_buffer = buffer.asFloatBuffer().put(texture_1_normals_final_array);
        texture_1_normals_float_buffer.position(0);
        
        buffer = ByteBuffer.allocateDirect(texture_1_coloring_final_array.length*4).order(ByteOrder.nativeOrder());
        texture_1_coloring_float_buffer = buffer.asFloatBuffer().put(texture_1_coloring_final_array);
        texture_1_coloring_float_buffer.position(0);
        
        buffer = ByteBuffer.allocateDirect(texture_2_triangle_final_array.length*4).order(ByteOrder.nativeOrder());
        texture_2_triangle_float_buffer = buffer.asFloatBuffer().put(texture_2_triangle_final_array);
        texture_2_triangle_float_buffer.position(0);
        
        buffer = ByteBuffer.allocateDirect(texture_2_texture_final_array.length*4).order(ByteOrder.nativeOrder());
        texture_2_texture_float_buffer = buffer.asFloatBuffer().put(texture_2_texture_final_array);
        texture_2_texture_float_buffer.position(0);
        
        buffer = ByteBuffer.allocateDirect(texture_2_normals_final_array.length*4).order(ByteOrder.nativeOrder());
        texture_2_normals_float_buffer = buffer.asFloatBuffer().put(texture_2_normals_final_array);
        texture_2_normals_float_buffer.position(0);
        
        buffer = ByteBuffer.allocateDirect(texture_2_coloring_final_array.length*4).order(ByteOrder.nativeOrder());
        texture_2_coloring_float_buffer = buffer.asFloatBuffer().put(texture_2_coloring_final_array);
        texture_2_coloring_float_buffer.position(0);
        
        buffer = ByteBuffer.allocateDirect(texture_3_triangle_final_array.length*4).order(ByteOrder.nativeOrder());
        texture_3_triangle_float_buffer = buffer.asFloatBuffer().put(texture_3_triangle_final_array);
        texture_3_triangle_float_buffer.position(0);
        
        buffer = ByteBuffer.allocateDirect(texture_3_texture_final_array.length*4).order(ByteOrder.nativeOrder());
        texture_3_texture_float_buffer = buffer.asFloatBuffer().put(texture_3_texture_final_array);
        texture_3_texture_float_buffer.position(0);
        
        buffer = ByteBuffer.allocateDirect(texture_10_triangle_final_array.length*4).order(ByteOrder.nativeOrder());
        texture_10_triangle_float_buffer = buffer.asFloatBuffer().put(texture_10_triangle_final_array);
        texture_10_triangle_float_buffer.position(0);
        
        buffer = ByteBuffer.allocateDirect(texture_10_normals_final_array.length*4).order(ByteOrder.nativeOrder());
        texture_10_normals_float_buffer = buffer.asFloatBuffer().put(texture_10_normals_final_array);
        texture_10_normals_float_buffer.position(0);
        
        buffer = ByteBuffer.allocateDirect(texture_10_texture_final_array.length*4).order(ByteOrder.nativeOrder());
        texture_10_texture_float_buffer = buffer.asFloatBuffer().put(texture_10_texture_final_array);
        texture_10_texture_float_buffer.position(0);
        
        // Lighting values are copied every frame, so changes made in LightEngine between frames
        // show on the next Draw.
        buffer = ByteBuffer.allocateDirect(LightEngine.eye_vector.length*4).order(ByteOrder.nativeOrder());
        eye_vector_float_buffer = buffer.asFloatBuffer().put(LightEngine.eye_vector);
        eye_vector_float_buffer.position(0);
        
        buffer = ByteBuffer.allocateDirect(LightEngine.light_0.length*4).order(ByteOrder.nativeOrder());
        light_position_0_float_buffer = buffer.asFloatBuffer().put(LightEngine.light_0);
        light_position_0_float_buffer.position(0);
        
        buffer = ByteBuffer.allocateDirect(LightEngine.light_1.length*4).order(ByteOrder.nativeOrder());
        light_position_1_float_buffer = buffer.asFloatBuffer().put(LightEngine.light_1);
        light_position_1_float_buffer.position(0);
        
        buffer = ByteBuffer.allocateDirect(LightEngine.light_2.length*4).order(ByteOrder.nativeOrder());
        light_position_2_float_buffer = buffer.asFloatBuffer().put(LightEngine.light_2);
        light_position_2_float_buffer.position(0);
        
        // The power and diffuse values are single floats, so each uses a fixed 4-byte buffer
        // holding one element for glUniform1fv.
        buffer = ByteBuffer.allocateDirect(4).order(ByteOrder.nativeOrder());
        light_power_0_float_buffer = buffer.asFloatBuffer().put(LightEngine.light_power_0);
        light_power_0_float_buffer.position(0);
        
        buffer = ByteBuffer.allocateDirect(4).order(ByteOrder.nativeOrder());
        light_power_1_float_buffer = buffer.asFloatBuffer().put(LightEngine.light_power_1);
        light_power_1_float_buffer.position(0);
        
        buffer = ByteBuffer.allocateDirect(4).order(ByteOrder.nativeOrder());
        light_power_2_float_buffer = buffer.asFloatBuffer().put(LightEngine.light_power_2);
        light_power_2_float_buffer.position(0);
        
        buffer = ByteBuffer.allocateDirect(LightEngine.light_color.length*4).order(ByteOrder.nativeOrder());
        light_color_float_buffer = buffer.asFloatBuffer().put(LightEngine.light_color);
        light_color_float_buffer.position(0);
        
        buffer = ByteBuffer.allocateDirect(4).order(ByteOrder.nativeOrder());
        diffuse_float_buffer = buffer.asFloatBuffer().put(LightEngine.diffuse_light);
        diffuse_float_buffer.position(0);
	}
	
	/**
	 * Serves one pending screenshot request from the current GL framebuffer, so it must run on the
	 * GL thread. Draw calls it after pass 3, so the picture holds slots 0 to 3 but not slot 10. If
	 * WRITE_EXTERNAL_STORAGE is denied, it only logs and clears the request. Otherwise it reads
	 * all w * h pixels as RGBA bytes into an int array, then starts SaveBitmapToFileInBackground
	 * from the UI thread with that array, the size and a file in the public Pictures directory.
	 */
	protected final static void CaptureFrame(GLRenderer glrenderer)
    {
		if (capture_frame == true)
    	{
			// -1 is PackageManager.PERMISSION_DENIED, so any other result takes the capture path.
			if (glrenderer.main_activity.getBaseContext().checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == -1)
			{
				Log.i("message", "Permission to capture a frame has been denied");
				capture_frame = false;
			}
			else
			{
				Log.i("message", "Permission to capture a frame has been granted");
				// Sizes come from the renderer's pixel dimensions cast to int. The buffer holds
				// four bytes per pixel, e.g. 1080 * 1920 * 4 = 8,294,400 bytes.
				final int h = (int) glrenderer.pixel_screen_height;
				final int w = (int) glrenderer.pixel_screen_width;
				ByteBuffer buf = ByteBuffer.allocateDirect(w * h * 4);
				buf.order(ByteOrder.nativeOrder());
				// glReadPixels starts at the lower-left corner, so rows arrive bottom to top. Each
				// int in data packs one pixel's four bytes in native order.
				GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);
				final int data[] = new int[w * h];
				buf.asIntBuffer().get(data);
				// The name carries elapsedRealtime, so captures get different names unless taken
				// in the same millisecond. The file is only named here; writing is left to the
				// background saver.
				final File new_file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshot" + SystemClock.elapsedRealtime() + ".png");
				((Activity)glrenderer.context).runOnUiThread(new Runnable()
				{
					@Override
					public void run() 
					{
						// data, w, h and new_file are final locals captured by the Runnable, so
						// the pixel array stays reachable after CaptureFrame returns.
						SaveBitmapToFileInBackground save_bitmap_to_file_in_background = new SaveBitmapToFileInBackground(data, w, h);
						save_bitmap_to_file_in_background.execute(new_file);
					}
				});
				// Cleared right after posting, so the next frame does not capture again while the
				// save may still be running.
				capture_frame = false;
			}
    	}
    }

	/**
	 * Renders one frame. It resets the write offsets, turns on culling, depth testing and
	 * blending, and clears to opaque black. It then sizes and fills the per-slot arrays from
	 * list_of_game_objects, wraps them in buffers, and draws slots 0 to 3 with
	 * model_view_projection_matrix and slot 10 with orthogonal_matrix. texture_data_handle is
	 * indexed at 0, 1, 2, 3 and 10, so it needs at least 11 entries. Blending is off for slots 0
	 * and 2 and on for 1, 3 and 10.
	 */
	protected final static void Draw
		(float[] model_view_projection_matrix, 
		 float[] model_view_matrix, 
		 float[] model_matrix, 
		 float[] orthogonal_matrix, 
		 int[] texture_data_handle, 
		 GLRenderer glrenderer,
		 List<GameObject> list_of_game_objects
		)
	{
	    // Offsets must be zero before the copy loop. Otherwise each CopyTexture method would write
	    // after last frame's data and overrun the arrays UpdateArrays sized for this frame.
	    t10_tx_counter = 0;
	    t10_tr_counter = 0;
	    t3_tx_counter = 0;
	    t3_tr_counter = 0;
	    t2_tx_counter = 0;
	    t2_tr_counter = 0;
	    t1_tx_counter = 0;
	    t1_tr_counter = 0;
	    t0_tx_counter = 0;
	    t0_tr_counter = 0;
	    
	    int color_handle_id;
	    int matrix_handle_id;
	    int position_handle_id;
	    int mv_matrix_handle_id;
	    int model_view_matrix_handle_id;
	    int normal_handle_id;
	    int light_handle_id;
	    int light_a_handle_id;
	    int light_b_handle_id;
	    int light_c_handle_id;
	    int light_power_a_handle_id;
	    int light_power_b_handle_id;
	    int light_power_c_handle_id;
	    int eye_vector_handle_id;
	    int m_matrix_handle_id;
	    int diffuse_handle_id;
	    int coloring_handle_id;
	    
	    GameObject game_object;
	    
		// glIsEnabled avoids redundant enables. Culling and depth testing stay on for every pass,
		// while blending is toggled between passes below.
		if (GLES20.glIsEnabled(GLES20.GL_CULL_FACE) == false) {GLES20.glEnable(GLES20.GL_CULL_FACE);}
		if (GLES20.glIsEnabled(GLES20.GL_DEPTH_TEST) == false) {GLES20.glEnable(GLES20.GL_DEPTH_TEST);}
		if (GLES20.glIsEnabled(GLES20.GL_TEXTURE_2D) == false) {GLES20.glEnable(GLES20.GL_TEXTURE_2D);}
	    if (GLES20.glIsEnabled(GLES20.GL_BLEND) == false) {GLES20.glEnable(GLES20.GL_BLEND);}
	    // Standard alpha blending: result = source * alpha + destination * (1 - alpha). A texel
	    // with alpha 0.25 contributes a quarter of its color.
	    GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA); 
	    GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
	    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
	    
	    // Sizing must come before the copy loop, which writes into these arrays at the running
	    // offsets.
	    UpdateArrays(list_of_game_objects);
	    
	    // List order sets where each object lands in its batch, and so the order of its triangles
	    // within a pass. As in UpdateArrays, null entries and use_texture values other than 0, 1,
	    // 2, 3 or 10 are skipped and never drawn.
	    for(int ii = 0; ii<list_of_game_objects.size(); ii++)
	    {
	    	game_object = list_of_game_objects.get(ii);

	    	if (game_object != null)
	    	{
	    		switch (game_object.use_texture)
	    		{
	    		case 0:
	    			CopyTexture0_Arrays(game_object, glrenderer);
	    			break;
	    		case 1:
	    			CopyTexture1_Arrays(game_object, glrenderer);
	    			break;
	    		case 2:
	    			CopyTexture2_Arrays(game_object, glrenderer);
	    			break;
	    		case 3:
	    			CopyTexture3_Arrays(game_object, glrenderer);
	    			break;
	    		case 10:
	    			CopyTexture10_Arrays(game_object, glrenderer);
	    			break;
	    		}
	    	}
	    }
	    
	    // Buffers are built only after every object is copied, so each pass sees its complete
	    // batch.
	    UpdateByteBuffers();
	    
	    // Handles are looked up by name every frame for the program about to be used; a name the
	    // linked program does not contain gives -1.
	    program_to_use = texture_0_program;
	    color_handle_id = GLES20.glGetUniformLocation(program_to_use, "u_texture");
	    matrix_handle_id = GLES20.glGetAttribLocation(program_to_use, "a_texture_coordinate");
	    position_handle_id = GLES20.glGetAttribLocation(program_to_use, "a_position");
	    mv_matrix_handle_id = GLES20.glGetUniformLocation(program_to_use, "u_model_view_projection_matrix");
	    model_view_matrix_handle_id = GLES20.glGetUniformLocation(program_to_use, "u_model_view_matrix");
	    m_matrix_handle_id = GLES20.glGetUniformLocation(program_to_use, "u_model_matrix");
	    light_handle_id = GLES20.glGetUniformLocation(program_to_use, "u_light_position_0");
	    light_a_handle_id = GLES20.glGetUniformLocation(program_to_use, "u_light_position_1");
	    light_b_handle_id = GLES20.glGetUniformLocation(program_to_use, "u_light_position_2");
	    light_power_a_handle_id = GLES20.glGetUniformLocation(program_to_use, "u_light_power_0");
	    light_power_b_handle_id = GLES20.glGetUniformLocation(program_to_use, "u_light_power_1");
	    light_power_c_handle_id = GLES20.glGetUniformLocation(program_to_use, "u_light_power_2");
	    eye_vector_handle_id = GLES20.glGetUniformLocation(program_to_use, "u_eye_vector");
	    light_c_handle_id = GLES20.glGetUniformLocation(program_to_use, "u_color");
	    normal_handle_id = GLES20.glGetAttribLocation(program_to_use, "a_normal");
	    diffuse_handle_id = GLES20.glGetUniformLocation(program_to_use, "u_diffuse_light");
	    coloring_handle_id = GLES20.glGetAttribLocation(program_to_use, "a_coloring");
	    
	    // Slot 0 is drawn with blending off, so its fragments replace the cleared color whatever
	    // their alpha.
	    GLES20.glDisable(GLES20.GL_BLEND);
	    // Every pass binds its texture to unit 0, the only texture unit this method uses.
	    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
	    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_data_handle[0]);
	   	GLES20.glUseProgram(program_to_use);
	    GLES20.glUniform1i(color_handle_id, 0);
	   	GLES20.glEnableVertexAttribArray(position_handle_id);
	   	// Positions are read as 3 floats per vertex and texture coordinates as 2, tightly packed
	   	// with stride 0, matching the final arrays' layout.
	   	GLES20.glVertexAttribPointer(position_handle_id, 3, GLES20.GL_FLOAT, false, 0, texture_0_triangle_float_buffer);
	   	GLES20.glEnableVertexAttribArray(matrix_handle_id);
		GLES20.glVertexAttribPointer(matrix_handle_id, 2, GLES20.GL_FLOAT, false, 0, texture_0_texture_float_buffer);
		GLES20.glEnableVertexAttribArray(normal_handle_id);
		GLES20.glVertexAttribPointer(normal_handle_id, 3, GLES20.GL_FLOAT, false, 0, texture_0_normals_float_buffer);
		GLES20.glEnableVertexAttribArray(coloring_handle_id);
		GLES20.glVertexAttribPointer(coloring_handle_id, 3, GLES20.GL_FLOAT, false, 0, texture_0_coloring_float_buffer);
	   	GLES20.glUniformMatrix4fv(mv_matrix_handle_id, 1, false, model_view_projection_matrix, 0);
	   	GLES20.glUniformMatrix4fv(model_view_matrix_handle_id, 1, false, model_view_matrix, 0);
	    GLES20.glUniformMatrix4fv(m_matrix_handle_id, 1, false, model_matrix, 0);
	    GLES20.glUniform3fv(light_handle_id, 1, light_position_0_float_buffer);
	    GLES20.glUniform3fv(light_a_handle_id, 1, light_position_1_float_buffer);
	    GLES20.glUniform3fv(light_b_handle_id, 1, light_position_2_float_buffer);
	    GLES20.glUniform1fv(light_power_a_handle_id, 1, light_power_0_float_buffer);
	    GLES20.glUniform1fv(light_power_b_handle_id, 1, light_power_1_float_buffer);
	    GLES20.glUniform1fv(light_power_c_handle_id, 1, light_power_2_float_buffer);
	    GLES20.glUniform3fv( eye_vector_handle_id, 1, eye_vector_float_buffer);
	    GLES20.glUniform4fv( light_c_handle_id, 1, light_color_float_buffer);
	    GLES20.glUniform1fv( diffuse_handle_id, 1, diffuse_float_buffer);
	    // The vertex count is the position length divided by 3; an empty slot draws 0 vertices.
	    GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, (texture_0_triangle_final_array.length/3));
	    // The arrays are disabled after the draw so these attribute locations do not stay tied to
	    // this pass's buffers when the next program runs.
	    GLES20.glDisableVertexAttribArray(position_handle_id);
	    GLES20.glDisableVertexAttribArray(matrix_handle_id);
	    GLES20.glDisableVertexAttribArray(normal_handle_id);
	    GLES20.glDisableVertexAttribArray(coloring_handle_id);

	    // Blending is switched on for slot 1, so its texture alpha mixes it with what slot 0 left
	    // in the framebuffer.
	    GLES20.glEnable(GLES20.GL_BLEND);
	    GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
	    
	    // The slot 1 pass repeats the slot 0 setup with its own program, its own buffers and
	    // texture_data_handle[1].
	    program_to_use = texture_1_program;
	    color_handle_id = GLES20.glGetUniformLocation(program_to_use, "u_texture");
	    matrix_handle_id = GLES20.glGetAttribLocation(program_to_use, "a_texture_coordinate");
	    position_handle_id = GLES20.glGetAttribLocation(program_to_use, "a_position");
	    mv_matrix_handle_id = GLES20.glGetUniformLocation(program_to_use, "u_model_view_projection_matrix");
	    model_view_matrix_handle_id = GLES20.glGetUniformLocation(program_to_use, "u_model_view_matrix");
	    m_matrix_handle_id = GLES20.glGetUniformLocation(program_to_use, "u_model_matrix");
	    light_handle_id = GLES20.glGetUniformLocation(program_to_use, "u_light_position_0");
	    light_a_handle_id = GLES20.glGetUniformLocation(program_to_use, "u_light_position_1");
	    light_b_handle_id = GLES20.glGetUniformLocation(program_to_use, "u_light_position_2");
	    light_power_a_handle_id = GLES20.glGetUniformLocation(program_to_use, "u_light_power_0");
	    light_power_b_handle_id = GLES20.glGetUniformLocation(program_to_use, "u_light_power_1");
	    light_power_c_handle_id = GLES20.glGetUniformLocation(program_to_use, "u_light_power_2");
	    eye_vector_handle_id = GLES20.glGetUniformLocation(program_to_use, "u_eye_vector");
	    light_c_handle_id = GLES20.glGetUniformLocation(program_to_use, "u_color");
	    normal_handle_id = GLES20.glGetAttribLocation(program_to_use, "a_normal");
	    diffuse_handle_id = GLES20.glGetUniformLocation(program_to_use, "u_diffuse_light");
	    coloring_handle_id = GLES20.glGetAttribLocation(program_to_use, "a_coloring");

	    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
	    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_data_handle[1]);
	   	GLES20.glUseProgram(program_to_use);
	    GLES20.glUniform1i(color_handle_id, 0);
	   	GLES20.glEnableVertexAttribArray(position_handle_id);
	   	GLES20.glVertexAttribPointer(position_handle_id, 3, GLES20.GL_FLOAT, false, 0, texture_1_triangle_float_buffer);
	   	GLES20.glEnableVertexAttribArray(matrix_handle_id);
		GLES20.glVertexAttribPointer(matrix_handle_id, 2, GLES20.GL_FLOAT, false, 0, texture_1_texture_float_buffer);
		GLES20.glEnableVertexAttribArray(normal_handle_id);
		GLES20.glVertexAttribPointer(normal_handle_id, 3, GLES20.GL_FLOAT, false, 0, texture_1_normals_float_buffer);
		GLES20.glEnableVertexAttribArray(coloring_handle_id);
		GLES20.glVertexAttribPointer(coloring_handle_id, 3, GLES20.GL_FLOAT, false, 0, texture_1_coloring_float_buffer);
	   	GLES20.glUniformMatrix4fv(mv_matrix_handle_id, 1, false, model_view_projection_matrix, 0);
	   	GLES20.glUniformMatrix4fv(model_view_matrix_handle_id, 1, false, model_view_matrix, 0);
	    GLES20.glUniformMatrix4fv(m_matrix_handle_id, 1, false, model_matrix, 0);
	    GLES20.glUniform3fv(light_handle_id, 1, light_position_0_float_buffer);
	    GLES20.glUniform3fv(light_a_handle_id, 1, light_position_1_float_buffer);
	    GLES20.glUniform3fv(light_b_handle_id, 1, light_position_2_float_buffer);
	    GLES20.glUniform1fv(light_power_a_handle_id, 1, light_power_0_float_buffer);
	    GLES20.glUniform1fv(light_power_b_handle_id, 1, light_power_1_float_buffer);
	    GLES20.glUniform1fv(light_power_c_handle_id, 1, light_power_2_float_buffer);
	    GLES20.glUniform3fv( eye_vector_handle_id, 1, eye_vector_float_buffer);
	    GLES20.glUniform4fv( light_c_handle_id, 1, light_color_float_buffer);
	    GLES20.glUniform1fv( diffuse_handle_id, 1, diffuse_float_buffer);
	    GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, (texture_1_triangle_final_array.length/3));
	    GLES20.glDisableVertexAttribArray(position_handle_id);
	    GLES20.glDisableVertexAttribArray(matrix_handle_id);
	    GLES20.glDisableVertexAttribArray(normal_handle_id);
	    GLES20.glDisableVertexAttribArray(coloring_handle_id);
	    
	    program_to_use = texture_2_program;
	    color_handle_id = GLES20.glGetUniformLocation(program_to_use, "u_texture");
	    matrix_handle_id = GLES20.glGetAttribLocation(program_to_use, "a_texture_coordinate");
	    position_handle_id = GLES20.glGetAttribLocation(program_to_use, "a_position");
	    mv_matrix_handle_id = GLES20.glGetUniformLocation(program_to_use, "u_model_view_projection_matrix");
	    model_view_matrix_handle_id = GLES20.glGetUniformLocation(program_to_use, "u_model_view_matrix");
	    m_matrix_handle_id = GLES20.glGetUniformLocation(program_to_use, "u_model_matrix");
	    light_handle_id = GLES20.glGetUniformLocation(program_to_use, "u_light_position_0");
	    light_a_handle_id = GLES20.glGetUniformLocation(program_to_use, "u_light_position_1");
	    light_b_handle_id = GLES20.glGetUniformLocation(program_to_use, "u_light_position_2");
	    light_power_a_handle_id = GLES20.glGetUniformLocation(program_to_use, "u_light_power_0");
	    light_power_b_handle_id = GLES20.glGetUniformLocation(program_to_use, "u_light_power_1");
	    light_power_c_handle_id = GLES20.glGetUniformLocation(program_to_use, "u_light_power_2");
	    eye_vector_handle_id = GLES20.glGetUniformLocation(program_to_use, "u_eye_vector");
	    light_c_handle_id = GLES20.glGetUniformLocation(program_to_use, "u_color");
	    normal_handle_id = GLES20.glGetAttribLocation(program_to_use, "a_normal");
	    diffuse_handle_id = GLES20.glGetUniformLocation(program_to_use, "u_diffuse_light");
	    coloring_handle_id = GLES20.glGetAttribLocation(program_to_use, "a_coloring");
	    
	    // Blending is off again for slot 2, so its alpha does not affect what it covers.
	    GLES20.glDisable(GLES20.GL_BLEND);
	    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
	    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_data_handle[2]);
	   	GLES20.glUseProgram(program_to_use);
	    GLES20.glUniform1i(color_handle_id, 0);
	   	GLES20.glEnableVertexAttribArray(position_handle_id);
	   	GLES20.glVertexAttribPointer(position_handle_id, 3, GLES20.GL_FLOAT, false, 0, texture_2_triangle_float_buffer);
	   	GLES20.glEnableVertexAttribArray(matrix_handle_id);
		GLES20.glVertexAttribPointer(matrix_handle_id, 2, GLES20.GL_FLOAT, false, 0, texture_2_texture_float_buffer);
		GLES20.glEnableVertexAttribArray(normal_handle_id);
		GLES20.glVertexAttribPointer(normal_handle_id, 3, GLES20.GL_FLOAT, false, 0, texture_2_normals_float_buffer);
		GLES20.glEnableVertexAttribArray(coloring_handle_id);
		GLES20.glVertexAttribPointer(coloring_handle_id, 3, GLES20.GL_FLOAT, false, 0, texture_2_coloring_float_buffer);
	   	GLES20.glUniformMatrix4fv(mv_matrix_handle_id, 1, false, model_view_projection_matrix, 0);
	   	GLES20.glUniformMatrix4fv(model_view_matrix_handle_id, 1, false, model_view_matrix, 0);
	    GLES20.glUniformMatrix4fv(m_matrix_handle_id, 1, false, model_matrix, 0);
	    GLES20.glUniform3fv(light_handle_id, 1, light_position_0_float_buffer);
	    GLES20.glUniform3fv(light_a_handle_id, 1, light_position_1_float_buffer);
	    GLES20.glUniform3fv(light_b_handle_id, 1, light_position_2_float_buffer);
	    GLES20.glUniform1fv(light_power_a_handle_id, 1, light_power_0_float_buffer);
	    GLES20.glUniform1fv(light_power_b_handle_id, 1, light_power_1_float_buffer);
	    GLES20.glUniform1fv(light_power_c_handle_id, 1, light_power_2_float_buffer);
	    GLES20.glUniform3fv( eye_vector_handle_id, 1, eye_vector_float_buffer);
	    GLES20.glUniform4fv( light_c_handle_id, 1, light_color_float_buffer);
	    GLES20.glUniform1fv( diffuse_handle_id, 1, diffuse_float_buffer);
	    GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, (texture_2_triangle_final_array.length/3));
	    GLES20.glDisableVertexAttribArray(position_handle_id);
	    GLES20.glDisableVertexAttribArray(matrix_handle_id);
	    GLES20.glDisableVertexAttribArray(normal_handle_id);
	    GLES20.glDisableVertexAttribArray(coloring_handle_id);

	    // Blending is switched on for slot 3 and stays on through slot 10, since this method does
	    // not disable it again.
	    GLES20.glEnable(GLES20.GL_BLEND);
	    GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
	    
	    program_to_use = texture_3_program;
	    color_handle_id = GLES20.glGetUniformLocation(program_to_use, "u_texture");
	    matrix_handle_id = GLES20.glGetAttribLocation(program_to_use, "a_texture_coordinate");
	    position_handle_id = GLES20.glGetAttribLocation(program_to_use, "a_position");
	    mv_matrix_handle_id = GLES20.glGetUniformLocation(program_to_use, "u_model_view_projection_matrix");
	    model_view_matrix_handle_id = GLES20.glGetUniformLocation(program_to_use, "u_model_view_matrix");
	    m_matrix_handle_id = GLES20.glGetUniformLocation(program_to_use, "u_model_matrix");
	    light_handle_id = GLES20.glGetUniformLocation(program_to_use, "u_light_position_0");
	    light_a_handle_id = GLES20.glGetUniformLocation(program_to_use, "u_light_position_1");
	    light_b_handle_id = GLES20.glGetUniformLocation(program_to_use, "u_light_position_2");
	    light_power_a_handle_id = GLES20.glGetUniformLocation(program_to_use, "u_light_power_0");
	    light_power_b_handle_id = GLES20.glGetUniformLocation(program_to_use, "u_light_power_1");
	    light_power_c_handle_id = GLES20.glGetUniformLocation(program_to_use, "u_light_power_2");
	    eye_vector_handle_id = GLES20.glGetUniformLocation(program_to_use, "u_eye_vector");
	    light_c_handle_id = GLES20.glGetUniformLocation(program_to_use, "u_color");
	    diffuse_handle_id = GLES20.glGetUniformLocation(program_to_use, "u_diffuse_light");
	    coloring_handle_id = GLES20.glGetAttribLocation(program_to_use, "a_coloring");
	    
	    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
	    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_data_handle[3]);
	   	GLES20.glUseProgram(program_to_use);
	    GLES20.glUniform1i(color_handle_id, 0);
	   	GLES20.glEnableVertexAttribArray(position_handle_id);
	   	GLES20.glVertexAttribPointer(position_handle_id, 3, GLES20.GL_FLOAT, false, 0, texture_3_triangle_float_buffer);
	   	GLES20.glEnableVertexAttribArray(matrix_handle_id);
		GLES20.glVertexAttribPointer(matrix_handle_id, 2, GLES20.GL_FLOAT, false, 0, texture_3_texture_float_buffer);
		GLES20.glEnableVertexAttribArray(coloring_handle_id);
		GLES20.glVertexAttribPointer(coloring_handle_id, 3, GLES20.GL_FLOAT, false, 0, texture_3_texture_float_buffer);
	   	GLES20.glUniformMatrix4fv(mv_matrix_handle_id, 1, false, model_view_projection_matrix, 0);
	   	GLES20.glUniformMatrix4fv(model_view_matrix_handle_id, 1, false, model_view_matrix, 0);
	    GLES20.glUniformMatrix4fv(m_matrix_handle_id, 1, false, model_matrix, 0);
	    GLES20.glUniform3fv(light_handle_id, 1, light_position_0_float_buffer);
	    GLES20.glUniform3fv(light_a_handle_id, 1, light_position_1_float_buffer);
	    GLES20.glUniform3fv(light_b_handle_id, 1, light_position_2_float_buffer);
	    GLES20.glUniform1fv(light_power_a_handle_id, 1, light_power_0_float_buffer);
	    GLES20.glUniform1fv(light_power_b_handle_id, 1, light_power_1_float_buffer);
	    GLES20.glUniform1fv(light_power_c_handle_id, 1, light_power_2_float_buffer);
	    GLES20.glUniform3fv( eye_vector_handle_id, 1, eye_vector_float_buffer);
	    GLES20.glUniform4fv( light_c_handle_id, 1, light_color_float_buffer);
	    GLES20.glUniform1fv( diffuse_handle_id, 1, diffuse_float_buffer);
	    GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, (texture_3_triangle_final_array.length/3));
	    GLES20.glDisableVertexAttribArray(position_handle_id);
	    GLES20.glDisableVertexAttribArray(matrix_handle_id);
	    GLES20.glDisableVertexAttribArray(coloring_handle_id);

	    // Captured here, after slot 3 and before slot 10, so a screenshot does not contain slot-10
	    // geometry.
	    CaptureFrame(glrenderer);

	    // Slot 10 binds only positions, texture coordinates and normals; the normals' x component
	    // carries the fade amount.
	    program_to_use = texture_10_program;
	    color_handle_id = GLES20.glGetUniformLocation(program_to_use, "u_texture");
	    matrix_handle_id = GLES20.glGetAttribLocation(program_to_use, "a_texture_coordinate");
	    position_handle_id = GLES20.glGetAttribLocation(program_to_use, "a_position");
	    mv_matrix_handle_id = GLES20.glGetUniformLocation(program_to_use, "u_model_view_projection_matrix");
	    normal_handle_id = GLES20.glGetAttribLocation(program_to_use, "a_normal");

	    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
	    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_data_handle[10]);
	   	GLES20.glUseProgram(program_to_use);
	    GLES20.glUniform1i(color_handle_id, 0);
	   	GLES20.glEnableVertexAttribArray(position_handle_id);
	   	GLES20.glVertexAttribPointer(position_handle_id, 3, GLES20.GL_FLOAT, false, 0, texture_10_triangle_float_buffer);
	   	GLES20.glEnableVertexAttribArray(matrix_handle_id);
	   	GLES20.glVertexAttribPointer(matrix_handle_id, 2, GLES20.GL_FLOAT, false, 0, texture_10_texture_float_buffer);
	   	GLES20.glEnableVertexAttribArray(normal_handle_id);
		GLES20.glVertexAttribPointer(normal_handle_id, 3, GLES20.GL_FLOAT, false, 0, texture_10_normals_float_buffer);
	   	// orthogonal_matrix takes the place of model_view_projection_matrix in this pass.
	   	// CopyTexture10_Arrays has already shifted these vertices in x and y.
	   	GLES20.glUniformMatrix4fv(mv_matrix_handle_id, 1, false, orthogonal_matrix, 0);
	    GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, (texture_10_triangle_final_array.length/3));
	    GLES20.glDisableVertexAttribArray(position_handle_id);
	    GLES20.glDisableVertexAttribArray(matrix_handle_id);
	    GLES20.glDisableVertexAttribArray(normal_handle_id);
	}
}
