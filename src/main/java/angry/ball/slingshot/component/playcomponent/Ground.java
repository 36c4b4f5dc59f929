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

import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;

/**
 * Individual ground/floor of play map
 *
 */
public class Ground {
    
    private static final String TAG = "Ground";
	//Position of the ground in the play screen 
	private PointF position;
	//physics body of the ground in the box2d world
	private Body b2Body;
	
	private FloatBuffer vertexBuffer; 		// buffer holding the vertices
	private ShortBuffer drawListBuffer;		// buffer holding the draw order
	private int[] itextIDs = new int[1];
	private float alpha = 1.0f; 
	
	private int graphicWidth = 0;

	private int repitition = 1;
	
	//constructor
	public Ground(GL2GameSurfaceRenderer renderer, World box2Dworld, PointF position, PointF dimention) {

		this.position = position;
		
		// Ratio threshold for the texture width. A 3000x500 ground (ratio 6) uses its width,
		// giving 4096 and 4 tiles. A 1000x1000 ground uses 1000 * 1.6666666, about 1667, giving
		// 2048 and 2 tiles.
		float repitionFix = 1.6666666f;
		//get the graphic width 
		if (dimention.x / dimention.y > repitionFix)
			this.graphicWidth = getPowerOfTwo(dimention.x);
		else
			this.graphicWidth = getPowerOfTwo(dimention.y * repitionFix);
		
		//computing repetition number
		//combining background image
		repitition = graphicWidth / 1024;
		
		float mX = 1024f;
		float mY = 64f;		
		
		// Five floats per vertex: x, y, z, then u and v. The quad spans one 1024 tile, x from
		// -1024 to 0, and u runs from 1 at the left to 0 at the right.
		float spriteCoords[] = {
				-mX, mY, 
	            0.0f, 1.0f, 0.0f,
				-mX, -mY, 
	            0.0f, 1.0f, 1.0f,
	            0.0f, -mY, 
	            0.0f, 0.0f, 1.0f,
	            0.0f, mY,
	            0.0f, 0.0f, 0.0f
	    };
		
		 // (# of coordinate values * 4 bytes per float)
	     ByteBuffer bb = ByteBuffer.allocateDirect(spriteCoords.length * 4);
	     // GL reads the direct buffer as raw memory, so it must use the device's byte order.
	     bb.order(ByteOrder.nativeOrder());
	     vertexBuffer = bb.asFloatBuffer();
	     vertexBuffer.put(spriteCoords);
	     // Rewind so GL starts at the first vertex, since put left the position at the end.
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
		
		//load textures
	     loadTexture(renderer);
	    
		// This is box2d library part to create physics for the ground
		BodyDef bodyDef = new BodyDef();
		// Box2D units are pixels divided by 30. The body sits at the horizontal middle: x 0 and
		// width 3000 give 1500 / 30 = 50.
		bodyDef.position.set((position.x + dimention.x/2) /30, position.y / 30);
		
		b2Body = box2Dworld.createBody(bodyDef);
		PolygonShape b2Shape = new PolygonShape();
		// setAsBox takes half sizes. The box is 200 wider than the ground, 100 past each end, and
		// 20 tall. A width of 3000 gives a half width of 3200 / 2 / 30, about 53.3.
		b2Shape.setAsBox((dimention.x + 200) / 2 / 30, 10f / 30);
		
		FixtureDef b2FixtureDef = new FixtureDef();
		b2FixtureDef.shape = b2Shape;
		b2FixtureDef.restitution = 0.3f;
		b2FixtureDef.friction = 1.0f;
		b2Body.createFixture(b2FixtureDef);
		// Tags the body as ground for code that reads the body's user data.
		B2BodyUserData objectUserData = new B2BodyUserData(B2BodyUserData.BODY_TYPE_GROUND);
		b2Body.setUserData(objectUserData); 
	}
	
	public void loadTexture(GL2GameSurfaceRenderer renderer) {
		itextIDs[0] = OpenGLUtils.LoadTexture
				(BitmapFactory.decodeResource
						(renderer.context.getResources(), R.drawable.play_ground
						));
	}
	
	/**
	 * Returns the smallest power of two that is at least f, never below 1024: 1500 gives 2048, 800
	 * gives 1024. So the tile count derived from it is always a power of two of at least 1.
	 */
	private int getPowerOfTwo(float f) {
		int graphicWidth = 1024;
		while (graphicWidth < f) {
			graphicWidth *= 2;
		}
		return graphicWidth;
	}
	
	//This will draw the ground on the play screen
	public void draw(GL2GameSurfaceRenderer renderer) {
		GLES20.glUniform1f(renderer.iAlpha, alpha);
		
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, itextIDs[0]);
        GLES20.glUniform1i(renderer.iTexLoc,0);
        
        //the ground texture is drawn repeatedly, one 1024 wide tile per pass
        for (int i = 0; i < repitition; i++) {
        	// Prepare the triangle coordinate data
        	vertexBuffer.position(0);
        	// The stride of 20 bytes steps over the five interleaved floats. The buffer position
        	// set just before is the start, 0 for position and 3 for texture coordinates.
        	GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer);
	    	// Prepare the texcoordinate data
        	vertexBuffer.position(3);
	    	GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer);

	    	// Apply a ModelView Projection
	    	Matrix.setIdentityM(renderer.m_fIdentity, 0);
	    	// Tile i is shifted by 1024 * i, the quad's width. The scaleM below does not reach
	    	// this translation, so it multiplies by poScale itself; at poScale 0.5 the tiles land
	    	// 512 apart.
	    	Matrix.translateM(renderer.m_fIdentity, 0, 
	    			-(PlayScreen.poRegPoint.x + (position.x + i * 1024) * PlayScreen.poScale),
	    			-(PlayScreen.poRegPoint.y + (position.y + 26) * PlayScreen.poScale)
	    			, 1);
	    	Matrix.rotateM(renderer.m_fIdentity, 0, 0, 0, 0, 1);
	    	Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
	    	Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);
			// Applied last, so it scales the vertices before the translation above. A z scale of 0
			// flattens depth.
			Matrix.scaleM(renderer.m_fVPMatrix, 0, PlayScreen.poScale, PlayScreen.poScale, 0);
	    	GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);
	    	
			// Draw the square
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
        }
    	//Disable textures & blending
	    GLES20.glDisable(GLES20.GL_BLEND);
	}
	
	public void destroy(World b2World) {
		// Removes the physics body, then frees the texture. The GL call needs the GL context on
		// this thread.
		b2World.destroyBody(b2Body);
		GLES20.glDeleteTextures(1, itextIDs, 0);
	}
}
