package angry.ball.slingshot.component.playcomponent;

import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import angry.ball.slingshot.GL2GameSurfaceRenderer;
import angry.ball.slingshot.OpenGLUtils;
import angry.ball.slingshot.R;
import angry.ball.slingshot.screen.PlayScreen;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * This custom class is used for projecting the shot's projectile path.
 *
 */
public class PathDot {
    
    private static final String TAG = "PathDot";
    /**
     * @type PointF
     * Position of the dot in class execution
     */
	public PointF position;
	/**
	 * @type int
	 * The number indicates current texture on use.
	 * Consecutive dots alternate between the two textures.
	 */
	private int textureNum;
	/**
	 * @type static int
	 * The texture number handed to the most recently created dot.
	 * This is static so to preserve the value for other objects calling this.
	 * With an if() each new object is holding a value to which texture to use. 
	 */
	private static int TEXTURE_NUM = 0;
	
	/**
	 * @type static int
	 * Count the number of control instance created/allocated
	 */
	private static int objectCount = 0;
	
	/**
	 * @type FloatBuffer
	 * @static
	 * buffer holding the vertices
	 */
	private static FloatBuffer vertexBuffer; 		
	/**
	 * @type ShortBuffer
	 * @static
	 * buffer holding the draw order
	 */
	private static ShortBuffer drawListBuffer;		
	
	/**
	 * @type static int[]
	 * ID of texture containt by this control object
	 */
	private static int[] itextIDs;
	
	/**
	 * @type float
	 * Alpha value to blend the texture
	 */
	private float alpha = 1.0f;
	

	/**
	 * All dots share the static buffers and textures. The first dot created while the count is
	 * zero builds them; later dots only raise the count and pick a texture.
	 */
	public PathDot(GL2GameSurfaceRenderer renderer, PointF position) {
		objectCount++;
		this.position = position;
		
		//it is tracking whether this object is secondary or primary
		//it determines number of texture calling
		if (TEXTURE_NUM < 1)
			TEXTURE_NUM += 1;
		else
			TEXTURE_NUM = 0;
		// TEXTURE_NUM flips on each construction. The first dot gets 1 (small_dot), the next gets
		// 0 (large_dot), and so on. clear does not reset it, so the alternation carries on across
		// clears.
		textureNum = TEXTURE_NUM;
		
		//Actual shaping of the object body, graphically
		if (objectCount == 1) {
			float mX = 4f;
			float mY = 4f;	
			
			// An 8 by 8 quad centred on the dot, -4 to 4 on both axes, laid out as x y z u v.
			float spriteCoords[] = {
					-mX, mY, 
		            0.0f, 1.0f, 0.0f,
					-mX, -mY, 
		            0.0f, 1.0f, 1.0f,
		            mX, -mY, 
		            0.0f, 0.0f, 1.0f,
		            mX, mY,
		            0.0f, 0.0f, 0.0f
		    };
			
		     // (# of coordinate values * 4 bytes per float)
		     ByteBuffer bb = ByteBuffer.allocateDirect(spriteCoords.length * 4);
		     bb.order(ByteOrder.nativeOrder());
		     vertexBuffer = bb.asFloatBuffer();
		     vertexBuffer.put(spriteCoords);
		     vertexBuffer.position(0);
		     
		     short drawOrder[] = {0, 1, 2, 0, 2, 3}; // order to draw vertices
		     // initialize byte buffer for the draw list
		     ByteBuffer dlb = ByteBuffer.allocateDirect(
		     		// 2 bytes per short (" 2" here)
		     		drawOrder.length * 2);
		     dlb.order(ByteOrder.nativeOrder());
		     drawListBuffer = dlb.asShortBuffer();
		     drawListBuffer.put(drawOrder);
		     drawListBuffer.position(0);
		     
		     // Allocated before loading, since loadStaticTexture writes into it.
		     itextIDs = new int[2];
		     loadStaticTexture(renderer);
		}
	}
	
	/**
	 * Zeroes the count and frees the shared data even while dots remain. Those dots must not be
	 * drawn until a new dot rebuilds the buffers.
	 */
	public static void clear() {
		//if there are any left object, it will be destroyed
		if (objectCount != 0) {
			objectCount = 0;
			destroyStaticProps();
		}
	}
	
	private static void destroyStaticProps() {
		// Needs the GL context on this thread. Setting these to null makes the next first dot
		// rebuild everything.
		GLES20.glDeleteTextures(2, itextIDs, 0);
		vertexBuffer = null;
		drawListBuffer = null;
		itextIDs = null;
	}
	
	public static void loadStaticTexture(GL2GameSurfaceRenderer renderer) {
		// Loads only while dots exist, since itextIDs is null otherwise.
		if (objectCount > 0) {
			itextIDs[0] = OpenGLUtils.
					LoadTexture(BitmapFactory.decodeResource(
							renderer.context.getResources(), 
							R.drawable.large_dot));
			itextIDs[1] = OpenGLUtils.
					LoadTexture(BitmapFactory.decodeResource(
							renderer.context.getResources(), 
							R.drawable.small_dot));
		}
	}
	
	/**
	 * Keeps the passed point itself, so later changes to that point move the dot.
	 */
	public void setPosition(PointF position) {
		this.position = position;
	}
	
	//This will draw the path dot on the play screen
	public void draw(GL2GameSurfaceRenderer renderer) {
		// Prepare the triangle coordinate data
		vertexBuffer.position(0);
    	GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 5 * 4, 
    			vertexBuffer);
	    // Prepare the texcoordinate data
    	vertexBuffer.position(3);
    	GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 5 * 4, 
    			vertexBuffer);
    	
    	GLES20.glUniform1f(renderer.iAlpha, alpha);

	    //Apply view and model projection
	    Matrix.setIdentityM(renderer.m_fIdentity, 0);
	    // The offset is scaled here by poScale because the scaleM below acts only on the vertices.
	    Matrix.translateM(renderer.m_fIdentity, 0, -(PlayScreen.poRegPoint.x + position.x * PlayScreen.poScale), 
	    		-(PlayScreen.poRegPoint.y + (position.y) * PlayScreen.poScale)
	    		, 1);
    	Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
	    Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);
		Matrix.scaleM(renderer.m_fVPMatrix, 0, PlayScreen.poScale, PlayScreen.poScale, 0);
	    GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);
    	
	    // Enable textures & blending
	    GLES20.glEnable(GLES20.GL_BLEND);
	    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
	    // Index 0 is large_dot and 1 is small_dot, fixed when the dot was built.
	    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, itextIDs[textureNum]);
        GLES20.glUniform1i(renderer.iTexLoc,0);
        
	    // Draw the square
	    GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);

		//Disable textures & blending
	    GLES20.glDisable(GLES20.GL_BLEND);
	}
	
	//lowers the object count; when the last instance is gone the shared resources are released
	public static void destroy() {
		// Call exactly once per dot and not after clear. The call that brings the count to 0 frees
		// the shared buffers and textures.
		objectCount--;
		if (objectCount == 0)
			destroyStaticProps();
	}
}
