/*
 * Draws a horizontal bar of adjustable width from three textured pieces with GLES 2.0: a stretched
 * middle and fixed-size left and right ends. Each instance owns its buffers and three textures; it
 * loads them in the constructor, and destroy deletes the textures. setWidth rebuilds only the
 * middle quad. draw places the three pieces side by side from the stored position and width,
 * reusing one index buffer and the renderer's shared matrices.
 */
package angry.ball.slingshot.component.playcomponent;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import angry.ball.slingshot.GL2GameSurfaceRenderer;
import angry.ball.slingshot.OpenGLUtils;
import angry.ball.slingshot.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class BallInHandBack {
	
	private static final String TAG = "BallInHandBack";
	/**
	 * Both the constructor and setWidth ignore widths at or below this, so width never drops under
	 * 42.
	 */
	private static final float MIN_WIDTH = 42;
	/**
	 * The middle quad is the width minus twice this value.
	 */
	private static final float SIDE_GRAPHIC_WIDTH = 11; 
	
	private FloatBuffer middleVertexBuffer,sideVertexBuffer;
	private ShortBuffer drawListBuffer;
	private short drawOrder[] = { 0, 1, 2, 0, 2, 3 }; 
	private int[] itextIDs = new int[3];
	
	public PointF position;
	private float width = MIN_WIDTH;
	
	private float alpha = 1.0f;
	
	public BallInHandBack(GL2GameSurfaceRenderer renderer,PointF position,float width) {
		this.position = position;
		
		if (width > MIN_WIDTH) {
			this.width = width;
		}
		
		createMiddleVertices();
		
		float scale = 16;
		// End quad, 16 wide from x -16 to 0 and 64 tall from y 12 down to -52; both ends draw with
		// it, translated differently.
		float vertices[] = {   
				-scale,  scale - 4, 0.0f,   1.0f, 0.0f,  
				-scale, -scale * 3 - 4, 0.0f,   1.0f, 1.0f,  
				 0.0f, -scale * 3 - 4, 0.0f,   0.0f, 1.0f,  
				 0.0f,  scale - 4, 0.0f,   0.0f, 0.0f 
	        };
		
		sideVertexBuffer = 
			ByteBuffer.allocateDirect(vertices.length * 4).
			order(ByteOrder.nativeOrder()).
			asFloatBuffer();
		sideVertexBuffer.put(vertices).position(0);		
		
		drawListBuffer = 
				ByteBuffer.allocateDirect(drawOrder.length * 2).
				order(ByteOrder.nativeOrder()).
				asShortBuffer();
		drawListBuffer.put(drawOrder).position(0);
			
		// load graphics
		loadTexture(renderer);
	}
	
	/**
	 * Fills slots 0, 1 and 2 with the middle, left and right textures, which draw binds by these
	 * indices.
	 */
	public void loadTexture(GL2GameSurfaceRenderer renderer)
	{
		Bitmap bmp = BitmapFactory.decodeResource(renderer.context.getResources(), R.drawable.ball_in_hand_back_middle);
		itextIDs[0] = OpenGLUtils.LoadTexture(bmp);
		
		Bitmap bmp1 = BitmapFactory.decodeResource(renderer.context.getResources(), R.drawable.ball_in_hand_back_left);
		itextIDs[1] = OpenGLUtils.LoadTexture(bmp1);
		
		Bitmap bmp2 = BitmapFactory.decodeResource(renderer.context.getResources(), R.drawable.ball_in_hand_back_right);
		itextIDs[2] = OpenGLUtils.LoadTexture(bmp2);
	}
	
	/**
	 * The middle buffer is rebuilt only when the new width is accepted.
	 */
	public void setWidth(float width)
	{
		if (width > MIN_WIDTH) {
			this.width = width;
			createMiddleVertices();
		}
	}
	
	public void setPosition(PointF position)
	{
		this.position = position;
	}
	
	private void createMiddleVertices()
	{
		float scale = 16;
		// Same height as the end quad, spanning x from -(width - 22) to 0, which is 20 units when
		// width is 42.
		float vertices[] = {   
				-(width - SIDE_GRAPHIC_WIDTH * 2),  scale - 4, 0.0f,   1.0f, 0.0f,  
				-(width - SIDE_GRAPHIC_WIDTH * 2), -scale * 3 - 4, 0.0f,   1.0f, 1.0f,  
				 0.0f,  -scale * 3 - 4, 0.0f,   0.0f, 1.0f,  
				 0.0f,  scale - 4, 0.0f,   0.0f, 0.0f 
	        };
		
		middleVertexBuffer = 
			ByteBuffer.allocateDirect(vertices.length * 4).
			order(ByteOrder.nativeOrder()).
			asFloatBuffer();
		middleVertexBuffer.put(vertices).position(0);
	}
	
	public void draw(GL2GameSurfaceRenderer renderer)
	{
		GLES20.glEnable(GLES20.GL_BLEND);
		
		// middle part
		middleVertexBuffer.position(0);
		GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 20, middleVertexBuffer);

		middleVertexBuffer.position(3);
		GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 20, middleVertexBuffer);
		GLES20.glUniform1f(renderer.iAlpha, alpha);
		
		Matrix.setIdentityM(renderer.m_fIdentity, 0);
		// Translations are negated, so the pieces run along -x. With width 42 the middle covers
		// -px-31 to -px-11, the left end -px-11 to -px+5 and the right end -px-47 to -px-31. The
		// pieces meet without gaps and together span width + 10.
		Matrix.translateM(renderer.m_fIdentity, 0, 
				-(position.x + SIDE_GRAPHIC_WIDTH),
				-(position.y), 
				1);

		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);
		GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);

		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, itextIDs[0]);
        GLES20.glUniform1i(renderer.iTexLoc, 0);
		
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, drawOrder.length, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
		
		// left part
		sideVertexBuffer.position(0);
		GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 20, sideVertexBuffer);

		sideVertexBuffer.position(3);
		GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 20, sideVertexBuffer);
		
		Matrix.setIdentityM(renderer.m_fIdentity, 0);
		Matrix.translateM(renderer.m_fIdentity, 0, 
				-(position.x - 5),
				-(position.y), 
				1);
		
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);
		GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);
		
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, itextIDs[1]);
        GLES20.glUniform1i(renderer.iTexLoc, 0);
		
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, drawOrder.length, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
		
		// right part
		Matrix.setIdentityM(renderer.m_fIdentity, 0);
		// The right end reuses the side quad and is offset by width, so it moves when setWidth
		// changes the middle.
		Matrix.translateM(renderer.m_fIdentity, 0, 
				-(position.x + width - SIDE_GRAPHIC_WIDTH),
				-(position.y), 
				1);
		
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);
		GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);
		
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, itextIDs[2]);
        GLES20.glUniform1i(renderer.iTexLoc, 0);
		
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, drawOrder.length, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);		
		GLES20.glDisable(GLES20.GL_BLEND);
	}
	
	/**
	 * Only the three textures are released here; the vertex and index buffers are not touched.
	 */
	public void destroy()
	{
		Log.d(TAG, "Destroid");
		GLES20.glDeleteTextures(3, itextIDs, 0);
	}
}
