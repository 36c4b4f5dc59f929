/*
 * Draws one textured rectangle through the renderer's shader program: a 1024×512 quad for a whole
 * screen or a 512×256 quad for a popup. The constructor packs the quad's four vertices and six
 * indices into direct buffers and loads the image as a GL texture. draw then feeds these buffers
 * to the renderer's attribute and uniform handles and overwrites the renderer's scratch matrices
 * on every call. destroy releases the texture.
 */
package angry.ball.slingshot.component;

import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import angry.ball.slingshot.GL2GameSurfaceRenderer;
import angry.ball.slingshot.OpenGLUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class Background{
	private static final String TAG="Background";
	
	public static final int TYPE_OTHER_SCREEN=0; //the whole screen
	public static final int TYPE_POPUP=1;
	
	//attrs:
	private int type=0;
	private PointF position; //position of top-right corner
	private int imageID;
	private float alpha=1;
	
	private FloatBuffer vertexBuffer;
	private ShortBuffer drawListBuffer;
	/**
	 * The two triangles 0-1-2 and 0-2-3 share the diagonal from vertex 0 to vertex 2 and together
	 * cover the quad.
	 */
	private short drawOrder[]={0, 1, 2, 0, 2, 3};
	private int[] itextIDs=new int[1];
	
	public Background(GL2GameSurfaceRenderer renderer,//renderer
					  int type,					  //type
					  PointF position,				  //position of top-right corner
					  int imgID,					  //imgID
					  float alpha)					  //alpha
					  {
		this.position=position;
		this.type=type;
		this.alpha=alpha;
		this.imageID=imgID;
		// Only the two TYPE constants fill vertexBuffer, and draw needs it.
		switch(type){
			case Background.TYPE_OTHER_SCREEN:{
				// Each vertex is x, y, z, u, v. Since x runs from -1024 to 0 and y from -512 to 0,
				// the local origin is the top-right corner.
				float[] vertices=new float[]{-1024, 0, 	0, 1, 		0,
									   		 -1024, -512, 	0, 1, 		1,
										   	  0, 	-512, 	0, 0, 		1,
									   		  0, 	0, 		0, 0, 		0};
				// A float takes four bytes, so 20 floats take 80 bytes. Rewinding to 0 after put
				// makes GL read from the first vertex.
				vertexBuffer=ByteBuffer.allocateDirect(vertices.length*4).order(ByteOrder.nativeOrder()).
						asFloatBuffer();
				((Buffer)vertexBuffer.put(vertices)).position(0);
				break;
			}
			case Background.TYPE_POPUP:{
				float[] vertices=new float[]{-512, 0, 	0, 1, 		0, 
									   		 -512, -256, 0, 1, 		1,
										  	  0, 	-256, 0, 0, 		1,
									   		  0, 	0, 		0, 0, 		0};
				vertexBuffer=ByteBuffer.allocateDirect(vertices.length*4).order(ByteOrder.nativeOrder()).
						asFloatBuffer();
				((Buffer)vertexBuffer.put(vertices)).position(0);
				break;
			}
		}
		drawListBuffer=ByteBuffer.allocateDirect(drawOrder.length*2).order(ByteOrder.nativeOrder()).
				asShortBuffer();
		((Buffer)drawListBuffer.put(drawOrder)).position(0);
		
		loadTexture(renderer);
	}
	
	public void loadTexture(GL2GameSurfaceRenderer renderer){
		itextIDs[0]=OpenGLUtils.LoadTexture(BitmapFactory.decodeResource(renderer.context.getResources(), 
																		 imageID));
	}
	
	public void draw(GL2GameSurfaceRenderer renderer){
		((Buffer)vertexBuffer).position(0);
		// The stride of 5*4 = 20 bytes steps over one whole vertex.
		GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 
				5*4, vertexBuffer);
		//texture coords follow the 3 position floats of each vertex
		((Buffer)vertexBuffer).position(3);
		GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, 
									 GLES20.GL_FLOAT, false, 
									 5*4, vertexBuffer);
		
		//alpha
		GLES20.glUniform1f(renderer.iAlpha, alpha);
		
		Matrix.setIdentityM(renderer.m_fIdentity,
				0);
		// The model matrix only translates, by the negated position, so the quad's top-right
		// corner lands at (-x, -y).
		Matrix.translateM(renderer.m_fIdentity,
				0,
				-position.x, -position.y,
				1.0f); //position of model
			
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, //result
				renderer.m_fViewMatrix, 0, //left
				renderer.m_fIdentity, 0); //right
		// The matrix uploaded below is Proj × View × Model.
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, //result
				renderer.m_fProjMatrix, 0, //left
				renderer.m_fVPMatrix, 0); //right
			
		GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, 
				renderer.m_fVPMatrix, 0);
		
		//alpha:
		GLES20.glEnable(GLES20.GL_BLEND);
		
		//draw texture
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, itextIDs[0]);
		// The sampler reads texture unit 0, which matches the unit activated above.
		GLES20.glUniform1i(renderer.iTexLoc, 0);
    
		//draw using index buffer
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, drawOrder.length, 
				GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
		
		//alpha
		GLES20.glDisable(GLES20.GL_BLEND);
	}
	
	public void destroy(){
		GLES20.glDeleteTextures(1, itextIDs, 0);
	}
	
}
