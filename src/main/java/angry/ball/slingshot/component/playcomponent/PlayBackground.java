/*
 * Builds and draws a horizontally tiled play-area background in OpenGL ES 2.0, with an optional
 * upper strip above it. The constructor sizes the graphic from the area's aspect ratio, fills
 * direct buffers with interleaved position/UV quads and loads two textures. draw must run on the
 * GL thread with the renderer's shader program active. It draws the lower quad repitition times at
 * 1024-unit steps, then the upper quad if one was built, each with a matrix scaled by
 * PlayScreen.bScale.
 */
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

public class PlayBackground {
	
	// Texture id
	private static final String TAG = "PlayBackground";
	private int[] itextIDs = new int[2];
	
	// Alpha and Position
	private float alpha = 1.0f;
	private PointF regPoint = new PointF();
	private PointF position = new PointF();
	
	// Repeater and ReSize setting
	private int graphicWidth = 0;
	private int graphicHeight = 0;
	private int repitition = 1;
	
	// Vertex Buffer
	private FloatBuffer lowerVertexBuffer;
	private FloatBuffer upperVertexBuffer;
	private ShortBuffer drawListBuffer;
	
	private short drawOrder[] = 
	{
			0, 1, 2, 0, 2, 3
	};
	
	public PlayBackground(GL2GameSurfaceRenderer renderer, PointF areaSize)
	{	
		// Set default position
		position.x = 0.0f;
		position.y = 0.0f;
		
		// The area is compared with a 5:3 ratio. At 2000x1000 (ratio 2), width is
		// getPowerOfTwo(2000)=2048 and height is 0.6*2000=1200. At 1280x800 (ratio 1.6), width is
		// getPowerOfTwo(1333.3)=2048 and height is 800.
		if((areaSize.x / areaSize.y) > 1.6666666f)
		{
			graphicWidth = getPowerOfTwo(areaSize.x);
			graphicHeight = (int)(0.6f * areaSize.x);
		}
		else
		{
			graphicWidth = getPowerOfTwo(1.6666666f * areaSize.y);
			graphicHeight = (int) areaSize.y;
		}
		
		// getPowerOfTwo returns 1024 times a power of two, so this is at least 1 and exact; 2048
		// gives two tiles.
		repitition = graphicWidth/1024;
		// This is zero in the second branch and negative when the graphic is taller than the area,
		// for example 1000-1200=-200.
		regPoint.y = areaSize.y - graphicHeight;
		
		// Vertex, Texture coordinates and Index array for buffer
		float lowAreaCoord[] = 
		{				
	              //X, Y, Z, 			U, V
                -1024.0f,   0.0f, 0.0f, 1.0f, 0.0f,
                -1024.0f, -512.0f, 0.0f, 1.0f, 1.0f,
                  0.0f, -512.0f, 0.0f, 0.0f, 1.0f,
                  0.0f,   0.0f, 0.0f, 0.0f, 0.0f
		};
		
		// Each vertex holds five 4-byte floats. That gives the 20-byte stride draw passes to
		// glVertexAttribPointer, and native order is what GL expects.
		lowerVertexBuffer = 
                ByteBuffer.allocateDirect(lowAreaCoord.length * 4).
				order(ByteOrder.nativeOrder()).asFloatBuffer();
						
		// Rewinds the buffer after put so GL reads from the first vertex.
		lowerVertexBuffer.put(lowAreaCoord).position(0);

		// Initialize upper background if background > 512 pixels in height
		if(graphicHeight > 512)
		{
			// This quad spans the full graphicWidth and covers the height above 512 plus 10 units
			// of overlap; a height of 1200 gives a bottom edge at -698.
			float upAreaCoord[] = 
			{				
		              //X, Y, Z, 			U, V
	                -(float)graphicWidth,   									0.0f, 		0.0f, 1.0f, 0.0f,
	                -(float)graphicWidth, -(float)(graphicHeight + 10 - 512), 	0.0f, 		1.0f, 1.0f,
	                  0.0f, 		-(float)(graphicHeight + 10 - 512), 		0.0f, 		0.0f, 1.0f,
	                  0.0f,   		0.0f, 										0.0f, 		0.0f, 0.0f
			};
			
			upperVertexBuffer = 
	                ByteBuffer.allocateDirect(upAreaCoord.length * 4).
					order(ByteOrder.nativeOrder()).asFloatBuffer();
							
			upperVertexBuffer.put(upAreaCoord).position(0);
		}
				
		// initialize byte buffer for the draw list
		drawListBuffer = 
                ByteBuffer.allocateDirect(drawOrder.length * 2).
                order(ByteOrder.nativeOrder()).asShortBuffer();
		
		drawListBuffer.put(drawOrder).position(0);
		
		loadTexture(renderer);
	}
	
	/**
	 * Index 0 holds the texture tiled across the lower quad and index 1 the upper-quad texture;
	 * destroy deletes both.
	 */
	public void loadTexture(GL2GameSurfaceRenderer renderer)
	{
		// Read Texture
		itextIDs[0] = OpenGLUtils.LoadTexture(BitmapFactory.decodeResource
				(renderer.context.getResources(), R.drawable.play_bg_repeater));
		itextIDs[1] = OpenGLUtils.LoadTexture(BitmapFactory.decodeResource
				(renderer.context.getResources(), R.drawable.play_bg_upper));
	}
	
	/**
	 * Doubles from 1024 until it reaches the input, so any input up to 1024 yields 1024.
	 */
	private int getPowerOfTwo(float input)
	{
		int value = 1024;
		
		while(value < input)
		{
			value *= 2;
		}
					
		return value;
	}
	
	public void draw(GL2GameSurfaceRenderer renderer)
	{
		// Prepare draw alpha
		GLES20.glUniform1f(renderer.iAlpha,alpha);
			
		GLES20.glEnable(GLES20.GL_BLEND);
			
		// Prepare draw background Texture
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		
		// Tile i is shifted right by i*1024 scaled units. Y is offset by regPoint.y +
		// graphicHeight - 512 so the 512-unit quad sits at the bottom of the graphic.
		for(int i = 0; i<repitition; i++)
		{			
			// Prepare draw Position
			lowerVertexBuffer.position(0);
			GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 5 * 4, lowerVertexBuffer);
			
			// Prepare draw TexCoords
			lowerVertexBuffer.position(3);
			GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 5 * 4, lowerVertexBuffer);
					
			// Transform the model
			Matrix.setIdentityM(renderer.m_fIdentity, 0);
			
			Matrix.translateM(renderer.m_fIdentity, 0, 
					-(PlayScreen.bRegPoint.x + (position.x + i * 1024)* PlayScreen.bScale), 
					-(PlayScreen.bRegPoint.y + (position.y + (regPoint.y + graphicHeight - 512.0f))* PlayScreen.bScale), 1);
						
			// Calculate the VP-transformation
			Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
			Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);
			// A zero Z scale flattens the quad's depth.
			Matrix.scaleM(renderer.m_fVPMatrix, 0, PlayScreen.bScale, PlayScreen.bScale, 0.0f);
					
			// Prepare draw VPMatrix
			GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);
					
			// Prepare Draw Texture
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, itextIDs[0]);
			// Points the sampler at unit 0, which glActiveTexture selected above.
			GLES20.glUniform1i(renderer.iTexLoc, 0);
			
			// Draw the lower background
			GLES20.glDrawElements(
				GLES20.GL_TRIANGLES, drawOrder.length,
				GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
		}
		
		// Null when graphicHeight is at most 512, so only the tiled lower strip is drawn.
		if(upperVertexBuffer != null)
		{
			// Prepare draw Position
			upperVertexBuffer.position(0);
			GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 5 * 4, upperVertexBuffer);
			
			// Prepare draw TexCoords
			upperVertexBuffer.position(3);
			GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 5 * 4, upperVertexBuffer);
					
			// Transform the model
			Matrix.setIdentityM(renderer.m_fIdentity, 0);
						
			Matrix.translateM(renderer.m_fIdentity, 0, 
			-(PlayScreen.bRegPoint.x + position.x * PlayScreen.bScale), 
			-(PlayScreen.bRegPoint.y + (position.y + regPoint.y) * PlayScreen.bScale), 1);
						
			// Calculate the VP-transformation
			Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
			Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);
			Matrix.scaleM(renderer.m_fVPMatrix, 0, PlayScreen.bScale, PlayScreen.bScale, 0.0f);
				
			// Prepare draw VPMatrix
			GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);
					
			// Prepare Draw Texture
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, itextIDs[1]);
			GLES20.glUniform1i(renderer.iTexLoc, 0);
			
			// Draw the upper background
			GLES20.glDrawElements(
				GLES20.GL_TRIANGLES, drawOrder.length,
				GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
			
		}
		
		// Blending is left off afterwards, so later draws must enable it themselves.
		GLES20.glDisable(GLES20.GL_BLEND);
	}
	
	public void destroy()
	{
		// Needs the GL context current, like the other GL calls.
		GLES20.glDeleteTextures(2, itextIDs, 0);
	}
}
