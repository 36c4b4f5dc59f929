/*
 * Draws one textured 32 by 32 square at a movable position with GLES 2.0. Every instance shares
 * one vertex buffer, one index buffer and one texture. The first instance builds them, and they
 * are freed when the static count returns to zero through destroy, or at once by clear. draw
 * writes into the renderer's shared matrices and needs the shared data to still exist.
 */
package angry.ball.slingshot.component.playcomponent;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import angry.ball.slingshot.GL2GameSurfaceRenderer;
import angry.ball.slingshot.OpenGLUtils;
import angry.ball.slingshot.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class BallInHand {

	private static final String TAG = "BallInHand";
	
	// static properties
	private static int objectCount = 0;
	/**
	 * Holds x, y, z, u, v floats for each vertex, which is 20 bytes per vertex.
	 */
	private static FloatBuffer vertexBuffer;
    private static ShortBuffer drawListBuffer;
	private static int[] itextIDs;
	
	public PointF position;
	
	private float alpha = 1.0f;
	
	public BallInHand(GL2GameSurfaceRenderer renderer,PointF position) {
		objectCount++;
		this.position = position;		
		
		// Only the first live instance builds the shared data; later ones just add to the count.
		if (objectCount == 1) {
			float scale = 16;
			// Square from -16 to 16 on both axes, in the order top-left, bottom-left,
			// bottom-right, top-right; u goes from 1 at the left edge to 0 at the right.
			float vertices[] = {   
					-scale,  scale, 0.0f,   1.0f, 0.0f,  
					-scale, -scale, 0.0f,   1.0f, 1.0f,  
					 scale, -scale, 0.0f,   0.0f, 1.0f,  
					 scale,  scale, 0.0f,   0.0f, 0.0f 
		        };
			
			vertexBuffer = 
				ByteBuffer.allocateDirect(vertices.length * 4).
				order(ByteOrder.nativeOrder()).
				asFloatBuffer();
			vertexBuffer.put(vertices).position(0);

			short drawOrder[] = { 0, 1, 2, 0, 2, 3 }; 
			drawListBuffer = 
				ByteBuffer.allocateDirect(drawOrder.length * 2).
				order(ByteOrder.nativeOrder()).
				asShortBuffer();
			drawListBuffer.put(drawOrder).position(0);
			
			// load graphics
			itextIDs = new int[1];
			loadStaticTexture(renderer);
		}
	}
	
	public static void clear()
	{
		if (objectCount != 0) {
			objectCount = 0;
			destroyStaticProps();
		}		
	}
	
	private static void destroyStaticProps()
	{
		GLES20.glDeleteTextures(1, itextIDs, 0);
		
		vertexBuffer = null;
		drawListBuffer = null;
		itextIDs = null;
	}
	
	public static void loadStaticTexture(GL2GameSurfaceRenderer renderer)
	{
		if (objectCount > 0) {
			Bitmap bmp = BitmapFactory.decodeResource(renderer.context.getResources(), R.drawable.ball_in_hand);
			itextIDs[0] = OpenGLUtils.LoadTexture(bmp);
		}
	}
	
	public void setPosition(PointF position)
	{
		this.position = position;
	}
	
	public void draw(GL2GameSurfaceRenderer renderer)
	{
		// Both pointers read one buffer with a 20-byte stride: position 0 gives x, y, z, and
		// position 3 skips to u, v.
		vertexBuffer.position(0);
		GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 20, vertexBuffer);

		vertexBuffer.position(3);
		GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 20, vertexBuffer);
		GLES20.glUniform1f(renderer.iAlpha, alpha);
		
		// The model matrix is a translation by the negated position at z 1, and the result is
		// projection × view × model, built in the renderer's scratch arrays.
		Matrix.setIdentityM(renderer.m_fIdentity, 0);
		Matrix.translateM(renderer.m_fIdentity, 0, 
				-(position.x),
				-(position.y), 
				1);

		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);
		GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);
		
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, itextIDs[0]);
        GLES20.glUniform1i(renderer.iTexLoc, 0);
		
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
		GLES20.glDisable(GLES20.GL_BLEND);
	}
	
	/**
	 * The shared buffers and texture are freed when the last counted instance is destroyed.
	 */
	public void destroy()
	{
		objectCount--;
		if (objectCount == 0) {
			destroyStaticProps();
		}
	}
}
