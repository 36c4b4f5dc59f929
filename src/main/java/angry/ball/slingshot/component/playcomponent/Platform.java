/*
 * Builds one platform in one of three widths: a textured 4-vertex quad for drawing and a Box2D
 * body in the given world for collisions. The constructor fills the vertex and index buffers,
 * loads the texture through loadTexture and creates the body with two box fixtures. draw then
 * renders the quad with the renderer's shader handles, overwriting the renderer's m_fIdentity and
 * m_fVPMatrix on every call. destroy removes the body and deletes the texture, after which the
 * object should not be drawn again.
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

import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;

public class Platform
{
	
	// Texture id
	private static final String TAG = "Platform";
	/**
	 * One-element array so the id can be passed straight to glDeleteTextures with offset 0 in
	 * destroy.
	 */
	private int[] itextIDs = new int[1];
	
	// Geometry variable
	private FloatBuffer vertexBuffer;
	private ShortBuffer drawListBuffer;
	
	// Position
	private float alpha = 1.0f;
	private PointF position;
	public static final int TYPE_SMALL = 0;
	public static final int TYPE_MEDIUM = 1;
	public static final int TYPE_LARGE = 2;
	private int type = TYPE_SMALL;
	
	// AABB and box2d variable
	private Body b2Body;
	
	/**
	 * Indices into the four quad vertices: triangles 0-1-2 and 0-2-3 share the 0-2 diagonal and
	 * together cover the rectangle.
	 */
	private short drawOrder[] =
	{
			0, 1, 2, 0, 2, 3
	}; 
	
	public Platform(GL2GameSurfaceRenderer renderer, PointF position, int type, World box2Dworld)
	{
		
		this.position = position;
		this.type = type;
		
		// Vertex, Texture coordinates and Index array for buffer
		float platformCoord[];
		
		PointF firstAABBDimention = new PointF(); 
		PointF firstAABBposition = new PointF(); 
		PointF secondAABBDimention = new PointF(); 
		PointF secondAABBposition = new PointF();
		
		switch(type)
		{
		case TYPE_SMALL : 
			// Each vertex is x, y, z then u, v. u runs from 1 on the left to 0 on the right, so
			// the image is mirrored horizontally, and v is 0 on the top edge (y = 32). Small is
			// 128 by 64.
			platformCoord = new float[]{
				-64.0f,  32.0f, 0.0f, 	1.0f, 0.0f, 
				-64.0f, -32.0f, 0.0f, 	1.0f, 1.0f,
				 64.0f, -32.0f, 0.0f, 	0.0f, 1.0f,
				 64.0f,  32.0f, 0.0f, 	0.0f, 0.0f
			};
			
			// 20 floats at 4 bytes each gives 80 bytes, in native byte order as GL expects.
			vertexBuffer =
	                ByteBuffer.allocateDirect(platformCoord.length * 4).
	                order(ByteOrder.nativeOrder()).asFloatBuffer();
			
			// put leaves the position at the end, so it is reset to 0 so reads start at the first
			// vertex.
			vertexBuffer.put(platformCoord).position(0);
			
			// Two stacked boxes, given as centre offset and full size in vertex units. For small,
			// the lower box spans y -30 to -8 (-19 ± 11) and the upper box spans -8 to 30 (11 ±
			// 19), so they meet at -8.
			firstAABBposition.set(0,-19);
			firstAABBDimention.set(116,22);
			secondAABBposition.set(0, 11);
			secondAABBDimention.set(102, 38);
			break;
		
		case TYPE_MEDIUM :
			platformCoord = new float[]{
					-128.0f,  32.0f, 0.0f, 	1.0f, 0.0f, 
					-128.0f, -32.0f, 0.0f, 	1.0f, 1.0f,
					 128.0f, -32.0f, 0.0f, 	0.0f, 1.0f,
					 128.0f,  32.0f, 0.0f, 	0.0f, 0.0f
				};
			
				vertexBuffer =
		                ByteBuffer.allocateDirect(platformCoord.length * 4).
		                order(ByteOrder.nativeOrder()).asFloatBuffer();
				
				vertexBuffer.put(platformCoord).position(0);
			
			firstAABBposition.set(1,-21);
			firstAABBDimention.set(192,16);
			secondAABBposition.set(1, 8);
			secondAABBDimention.set(182, 42);
			break;
			
		case TYPE_LARGE : 
			platformCoord = new float[]{
					-256.0f,  32.0f, 0.0f, 	1.0f, 0.0f, 
					-256.0f, -32.0f, 0.0f, 	1.0f, 1.0f,
					 256.0f, -32.0f, 0.0f, 	0.0f, 1.0f,
					 256.0f,  32.0f, 0.0f, 	0.0f, 0.0f
				};
			
				vertexBuffer =
		                ByteBuffer.allocateDirect(platformCoord.length * 4).
		                order(ByteOrder.nativeOrder()).asFloatBuffer();
				
				vertexBuffer.put(platformCoord).position(0);
				
			firstAABBposition.set(-2,-20);
			firstAABBDimention.set(310,20);
			secondAABBposition.set(-3, 11);
			secondAABBDimention.set(302, 40);
			break;
			
		default : 
			break;
		}
		
		loadTexture(renderer);
		
		// 6 indices at 2 bytes each gives 12 bytes.
		drawListBuffer =
	            ByteBuffer.allocateDirect(drawOrder.length * 2).
	            order(ByteOrder.nativeOrder()).asShortBuffer();
		
		drawListBuffer.put(drawOrder).position(0);
		
		
		// Box2D create static body
		BodyDef bodyDef = new BodyDef();
		// Dividing by 30 converts to Box2D units, e.g. x = 300 becomes 10. A default BodyDef makes
		// a static body.
		bodyDef.position.set(position.x / 30 , position.y / 30);
		b2Body = box2Dworld.createBody(bodyDef);
			
		// Box2D define shape
		PolygonShape shape1 = new PolygonShape();
		// setAsBox takes half extents, so the full size is halved, then scaled by 30 like the
		// position: 116 / 2 = 58, and 58 / 30 ≈ 1.93.
		float Hwidth = firstAABBDimention.x / 2;
		float Hheight = firstAABBDimention.y / 2;
		
		shape1.setAsBox((Hwidth / 30), (Hheight / 30), 
				 new Vec2(firstAABBposition.x / 30, firstAABBposition.y / 30), 0.0f);
		
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = shape1;
		fixtureDef.friction = 1.f;
		fixtureDef.restitution = 0.3f;
		b2Body.createFixture(fixtureDef);
		
		PolygonShape shape2 = new PolygonShape();
		Hwidth = secondAABBDimention.x / 2;
		Hheight = secondAABBDimention.y / 2;
		shape2.setAsBox((Hwidth / 30), (Hheight / 30), 
				new Vec2(secondAABBposition.x / 30, secondAABBposition.y / 30), 0.0f);
		
		// The same FixtureDef is reused, so the second box also has friction 1 and restitution
		// 0.3.
		fixtureDef.shape = shape2;
		b2Body.createFixture(fixtureDef);
		
		// Create, set, and add a User Data
		B2BodyUserData userData = new B2BodyUserData(B2BodyUserData.BODY_TYPE_PLATFORM);
		// Tags the body as a platform so code holding only the Box2D body can tell what it belongs
		// to.
		b2Body.setUserData(userData);
		
	}
	
	/**
	 * Picks the drawable matching type and stores the new GL texture id in itextIDs[0].
	 */
	public void loadTexture(GL2GameSurfaceRenderer renderer)
	{
		switch(type)
        {
	        case TYPE_SMALL : 
				itextIDs[0] = OpenGLUtils.LoadTexture(BitmapFactory.decodeResource
	    				(renderer.context.getResources(), R.drawable.platform_small));
				break;
			
			case TYPE_MEDIUM : 
				itextIDs[0] = OpenGLUtils.LoadTexture(BitmapFactory.decodeResource
	    				(renderer.context.getResources(), R.drawable.platform_medium));
				break;
			
			case TYPE_LARGE : 
				itextIDs[0] = OpenGLUtils.LoadTexture(BitmapFactory.decodeResource
	    				(renderer.context.getResources(), R.drawable.platform_large));
				break;
			
			default : break;		
        }
	}
	
	
	// Draw method
	public void draw(GL2GameSurfaceRenderer renderer)
	{		
		// Prepare draw Position
		vertexBuffer.position(0);
		// Stride is 5 floats (20 bytes). Position reads 3 floats from the start of each vertex.
		GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer);
		
		// Prepare draw TexCoords
		vertexBuffer.position(3);
		// With the buffer moved to element 3, the same stride reads u, v from each vertex.
		GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer);
				
		// Prepare draw alpha
		GLES20.glUniform1f(renderer.iAlpha,alpha);
		
		// Transform the model
		Matrix.setIdentityM(renderer.m_fIdentity, 0);
				
		// Model translation uses the screen's shared registration point plus the position scaled
		// by poScale, both negated, with z = 1.
		Matrix.translateM(renderer.m_fIdentity, 0, 
		-(PlayScreen.poRegPoint.x + position.x * PlayScreen.poScale), 
		-(PlayScreen.poRegPoint.y + position.y * PlayScreen.poScale), 1);
						
		// Calculate the VP-transformation
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
		// Result is Proj × View × Model. scaleM then scales x and y by poScale and z by 0,
		// flattening depth.
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);
		Matrix.scaleM(renderer.m_fVPMatrix, 0, PlayScreen.poScale, PlayScreen.poScale, 0.0f);
				
		// Prepare draw VPMatrix
		GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);
				
		// Blending is on only for this draw and is switched off afterwards, so later draws start
		// with it disabled.
		GLES20.glEnable(GLES20.GL_BLEND);
				
		// Prepare Draw Texture
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, itextIDs[0]);
		GLES20.glUniform1i(renderer.iTexLoc, 0);
		
		// Draw the element
		GLES20.glDrawElements(
			GLES20.GL_TRIANGLES, drawOrder.length,
			GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
		
		GLES20.glDisable(GLES20.GL_BLEND);
	}
	

	
	/**
	 * Removes the body from the world and frees the texture, so both the physics and the GL
	 * resources are released.
	 */
	public void destroy(World box2Dworld)
	{
		box2Dworld.destroyBody(b2Body);
		
		GLES20.glDeleteTextures(1, itextIDs, 0);
	}
}
