/*
 * Draws a star as a textured 128-by-128 quad at a given position, showing the star_on or star_off
 * image depending on the flag given at construction. All instances share one vertex buffer, one
 * index buffer and two texture ids. These are built when the count of live instances goes from
 * zero to one, and freed when destroy brings the count back to zero or when clear is called. draw
 * reads the renderer's shader handles and matrices, so it needs a current GL context and a
 * renderer whose program is set up.
 */
package angry.ball.slingshot.component.screencomponent;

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

public class PopupStar 
{
	// CONSTANTS
	private static final String TAG = "PopupStar";
	
	// STATIC PROPERTIES
	private static int objectCount = 0;
	/**
	 * Interleaved vertices with five floats (x, y, z, u, v) per vertex, giving a stride of 20
	 * bytes.
	 */
	private static FloatBuffer vertexBuffer;
	private static ShortBuffer drawListBuffer;
	/**
	 * Index 0 holds the star_on texture and index 1 the star_off texture.
	 */
	private static int itextIDs[];
	
	// PROPERTIES
	private PointF position;
	private float alpha = 1.0f;
	private boolean isOn = false;
	
	// CONSTRUCTORS
	public PopupStar(GL2GameSurfaceRenderer GL2renderer, PointF pos, boolean on)
	{
		// The count is raised before the check below, so only the first instance builds the shared
		// buffers and later ones reuse them.
		objectCount++;
		
		// Save Local Instances
		position = pos;
		isOn = on;
		
		if(objectCount == 1)
		{
			// Setup Quad's Vertices
			float vertices[] = new float[]
			{
				-128,	 0,		0,	1,	0,
				-128, -128,		0,	1,	1,
				0,		-128,	0,	0,	1,
				0,		 0,		0,	0,	0
			};
			// 20 floats at 4 bytes each make 80 bytes, in native order in direct memory so GL can
			// read them.
			vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
			vertexBuffer.put(vertices).position(0);
			
			// Setup Draw List (Index Buffer)
			short drawList[] = new short[6];
			// Two triangles, (0,1,2) and (0,2,3), cover the quad.
			drawList[0]	= 0; drawList[1] = 1; drawList[2] = 2;
			drawList[3] = 0; drawList[4] = 2; drawList[5] = 3;
			drawListBuffer = ByteBuffer.allocateDirect(drawList.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
			drawListBuffer.put(drawList).position(0);
			
			itextIDs = new int[2];
			loadStaticTexture(GL2renderer);
		}
	}

	// TEXTURE INIT FUNCTIONS START
		public static void loadStaticTexture(GL2GameSurfaceRenderer GL2renderer)
		{
			// The guard keeps itextIDs from being used before the first constructor has allocated
			// it.
			if(objectCount > 0)
			{
				Bitmap bitmap;
				
				bitmap = BitmapFactory.decodeResource(GL2renderer.context.getResources(), R.drawable.star_on);
				itextIDs[0] = OpenGLUtils.LoadTexture(bitmap);
				bitmap = BitmapFactory.decodeResource(GL2renderer.context.getResources(), R.drawable.star_off);
				itextIDs[1] = OpenGLUtils.LoadTexture(bitmap);
			}
		}
	// TEXTURE INIT FUNCTIONS END
	
	// DESTROY FUNCTIONS START
		public static void clear()
		{
			// All instances are dropped at once, whatever their count, and the guard skips
			// deleting textures when nothing was created.
			if(objectCount != 0)
			{
				objectCount = 0;
				destroyStaticProps();
			}
		}
	
		private static void destroyStaticProps()
		{
			GLES20.glDeleteTextures(2, itextIDs, 0);
			vertexBuffer = null;
			drawListBuffer = null;
			itextIDs = null;
		}
		
		public void destroy()
		{		
			// The last instance to be destroyed frees the shared GL textures and buffers.
			objectCount--;
			if(objectCount == 0)
				destroyStaticProps();
		}
	// DESTROY FUNCTIONS END
		
	// DISPLAY FUNCTIONS START
		public void draw(GL2GameSurfaceRenderer GL2renderer)
		{	
			// Push Position Info In Vertex Buffer
			vertexBuffer.position(0);
			GLES20.glVertexAttribPointer(GL2renderer.iPosition, 3, GLES20.GL_FLOAT, false, 20, vertexBuffer);
			
			// Push TextureCo-Ordinates In Vertex Buffer
			vertexBuffer.position(3);
			// Texture coordinates start at float 3 of the first vertex and use the same 20-byte
			// stride.
			GLES20.glVertexAttribPointer(GL2renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 20, vertexBuffer);
			
			// Push Alpha Value
			GLES20.glUniform1f(GL2renderer.iAlpha, alpha);
			
			// Apply Matrix
			Matrix.setIdentityM(GL2renderer.m_fIdentity, 0);
			// The position is negated, so pos (100, 50) becomes a translation of (-100, -50, 1).
			Matrix.translateM(GL2renderer.m_fIdentity, 0, -position.x, -position.y, 1f);
			
			// This builds Proj × View × Model in the renderer's shared m_fVPMatrix and overwrites
			// whatever it held before.
			Matrix.multiplyMM(GL2renderer.m_fVPMatrix, 0, GL2renderer.m_fViewMatrix, 0, GL2renderer.m_fIdentity, 0);
			Matrix.multiplyMM(GL2renderer.m_fVPMatrix, 0, GL2renderer.m_fProjMatrix, 0, GL2renderer.m_fVPMatrix, 0);
			
			// Push Transformation Matrix (GLES 2.0)
			GLES20.glUniformMatrix4fv(GL2renderer.iVPMatrix, 1, false, GL2renderer.m_fVPMatrix, 0);
			
			// Enable Blending
			GLES20.glEnable(GLES20.GL_BLEND);
			
			// Push Texture To Quad
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			if(isOn)
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, itextIDs[0]);
			else
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, itextIDs[1]);
			// The sampler reads texture unit 0, the unit made active above.
			GLES20.glUniform1i(GL2renderer.iTexLoc, 0);
			
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
			
			// Disable Blending
			GLES20.glDisable(GLES20.GL_BLEND);
		}
	// DISPLAY FUNCTIONS END
}
