/*
 * Manages one ball through its whole play life: it sits on the slingshot, is launched as a Box2D
 * body, then fades out and is marked for removal. All instances share one textured 32×32 quad,
 * which is built when the first ball is constructed and released when the instance count drops
 * back to zero. After `shoot` has created the body, each `update` copies the body's position and
 * angle into pixel space at 30 units per meter and moves `phase` forward, and `draw` renders the
 * result.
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
import angry.ball.slingshot.screen.PlayScreen;
import angry.ball.slingshot.sound.SoundManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import org.jbox2d.collision.shapes.CircleShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;

public class Ball {
	
	private static final String TAG = "Ball";
	// static properties
	private static int objectCount = 0;
	/**
	 * Shared interleaved quad of x, y, z, u, v per vertex. It is valid only while `objectCount` is
	 * above zero.
	 */
	private static FloatBuffer vertexBuffer;
    private static ShortBuffer drawListBuffer;
	/**
	 * Slot 0 holds the shared ball texture handle.
	 */
	private static int[] itextIDs;
	
	// properties
	public PointF position;
	
	private float angleDegree = 0;
	private Body b2Body;
	private int continuousTouchCount = 0;

	private float alpha = 1.0f;
	/**
	 * One of the PHASE_ constants. It only moves forward: slingshot, then mission, then fading,
	 * then to be removed.
	 */
	public int phase = 0;
	public static final int PHASE_ON_SLINGSHOT = 0;
	public static final int PHASE_ON_MISSION = 1;
	public static final int PHASE_FADING_OUT = 2;
	public static final int PHASE_TO_BE_REMOVED = 3;
	
	private static final float DISTANCE_FROM_SEAT = 12;
	
	public Ball(GL2GameSurfaceRenderer renderer,PointF position) {
		objectCount++;
		this.position = position;		
		
		// Only the first live instance builds the shared buffers and texture; later instances
		// reuse them.
		if (objectCount == 1) {
			float scale = 16f;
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
			// Rewinds the buffer to 0 after the put, so GL reads from the first vertex.
			vertexBuffer.put(vertices).position(0);

			// Two triangles, (0,1,2) and (0,2,3), cover the quad.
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
	
	/**
	 * Resets the shared state no matter how many instances are still alive.
	 */
	public static void clear()
	{
		if (objectCount != 0) {
			objectCount = 0;
			destroyStaticProps();
			Log.d(TAG, "Static properties cleared");
		}		
	}
	
	private static void destroyStaticProps()
	{
		GLES20.glDeleteTextures(1, itextIDs, 0);
		
		vertexBuffer = null;
		drawListBuffer = null;
		itextIDs = null;
	}
	
	/**
	 * Does nothing when no ball exists, because `itextIDs` is null then. Otherwise it uploads the
	 * texture again into the shared slot.
	 */
	public static void loadStaticTexture(GL2GameSurfaceRenderer renderer)
	{
		if (objectCount > 0) {
			Bitmap bmp = BitmapFactory.decodeResource(renderer.context.getResources(), R.drawable.ball);
			itextIDs[0] = OpenGLUtils.LoadTexture(bmp);
		}
	}
	
	public void setPosition(PointF point)
	{
		position = point;
	}
	
	/**
	 * Places the ball 12 units from the seat along the slingshot angle, which is in radians. For
	 * example, angle 0 puts it at seat.x + 12, seat.y.
	 */
	public void updatePositionWithSlingShot(PointF slingShotSeatPosition,float slingShotAngle)
	{
		position.x = slingShotSeatPosition.x + DISTANCE_FROM_SEAT * (float)Math.cos(slingShotAngle);
		position.y = slingShotSeatPosition.y + DISTANCE_FROM_SEAT * (float)Math.sin(slingShotAngle);
	}
	
	public void shoot(World box2Dworld,float force,float angle)
	{
		BodyDef bodyDef = new BodyDef();
		 // Pixels become Box2D meters by dividing by 30. For example, x = 300 becomes 10.
		 bodyDef.position.set(position.x/30f, position.y/30f);
		 bodyDef.type = BodyType.DYNAMIC;
		 bodyDef.bullet = true;
		 bodyDef.angularDamping = 0.5f;		 
		 b2Body = box2Dworld.createBody(bodyDef);
		 
		 CircleShape ballPoly=new CircleShape();
		 ballPoly.m_radius = 0.4f;
		 
		 FixtureDef fixtureDef=new FixtureDef();
		 fixtureDef.density=0.8f;
		 fixtureDef.shape = ballPoly;
		 fixtureDef.restitution=0.7f;
		 fixtureDef.friction=1;
		 
		 b2Body.createFixture(fixtureDef);
		 
		 // The force is scaled by 9 and split along the angle. For example, force 10 at angle 0
		 // applies (90, 0) at the center of mass.
		 float speed = force * 9;
		 Vec2 applyForce = new Vec2(speed * (float)Math.cos(angle),speed * (float)Math.sin(angle));
		 b2Body.applyForce(applyForce, b2Body.getWorldCenter());
		 
		 // Contact handling sets flags on this user data, and `update` and
		 // `hasBallTouchedAnything` read them back.
		 B2BodyUserData bodyUserData = new B2BodyUserData(B2BodyUserData.BODY_TYPE_BALL);
		 b2Body.setUserData(bodyUserData);
		 
		 phase = PHASE_ON_MISSION;
	}
	
	public void update(SoundManager soundManager)
	{
		// This needs `shoot` to have run first, because `b2Body` is only set there.
		Vec2 pos = b2Body.getPosition();
		 position.x = pos.x * 30;
		 position.y = pos.y * 30;
		 angleDegree = b2Body.getAngle() * 180 /(float)Math.PI;
		 
		 if (phase == PHASE_ON_MISSION) {
			 
			 // play sound
			 B2BodyUserData bodyUserData = (B2BodyUserData)b2Body.getUserData();
			 // The flag and intensity are cleared once seen, so each hit is handled a single time.
			 // Only hits with intensity above 2 make a sound.
			 if(bodyUserData.isBallHittedHardSurface)
			 {
				 bodyUserData.isBallHittedHardSurface = false;
				 if (bodyUserData.ballHitHardSurfaceIntensity > 2) {
					 soundManager.playSound(soundManager.ballHitPlatformID, false, bodyUserData.ballHitHardSurfaceIntensity);
				 }
				 
				 bodyUserData.ballHitHardSurfaceIntensity = 0;
			 }
			 
			 // fading out
			 if (bodyUserData.isTouchedBoundryWall) {
				 phase = PHASE_TO_BE_REMOVED;
			 }
			 else
			 {
				 if (bodyUserData.isBallTouchingAnything) {
					 continuousTouchCount++;
				 }
				 else {
					 continuousTouchCount = 0;
				 }
				 
				 // The ball starts fading after more than 10 consecutive touching updates (so 11)
				 // while it spins slower than 2 rad/s in either direction.
				 if (continuousTouchCount > 10 && b2Body.getAngularVelocity() > -2 && b2Body.getAngularVelocity() < 2) {
					 phase = PHASE_FADING_OUT;
				 }
			 }
		 }
		 else if (phase == PHASE_FADING_OUT)
		 {
			 // Alpha drops by 0.05 per update from 1.0, so removal comes after about 20 to 21
			 // updates.
			 alpha -= 0.05;
			 
			 if (alpha < 0) {
				phase = PHASE_TO_BE_REMOVED; 
			 }
		 }
	}
	
	public boolean hasBallTouchedAnything()
	{
		B2BodyUserData bodyUserData = (B2BodyUserData)b2Body.getUserData();
		return bodyUserData.hasBallTouchedAything;
	}
	
	public void draw(GL2GameSurfaceRenderer renderer)
	{
		// The stride is 20 bytes, which is 5 floats. Offset 3 skips x, y, z to reach the texture
		// coordinates.
		vertexBuffer.position(0);
		GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 20, vertexBuffer);

		vertexBuffer.position(3);
		GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 20, vertexBuffer);
		GLES20.glUniform1f(renderer.iAlpha, alpha);
		
		Matrix.setIdentityM(renderer.m_fIdentity, 0);
		// The world position is turned into screen space with the play screen's registration point
		// and scale, then negated.
		Matrix.translateM(renderer.m_fIdentity, 0, 
				-(PlayScreen.poRegPoint.x + position.x * PlayScreen.poScale), 
				-(PlayScreen.poRegPoint.y + position.y * PlayScreen.poScale), 
				1);
		
		Matrix.rotateM(renderer.m_fIdentity, 0, angleDegree, 0, 0, 1);
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);
		Matrix.scaleM(renderer.m_fVPMatrix, 0, PlayScreen.poScale, PlayScreen.poScale, 0);
		GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);
		
		// Blending is on only for this draw, so the alpha fade shows without changing other draws.
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, itextIDs[0]);
        GLES20.glUniform1i(renderer.iTexLoc, 0);
		
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
		GLES20.glDisable(GLES20.GL_BLEND);
	}

	/**
	 * Balls never shot have no body. The last instance destroyed also frees the shared buffers and
	 * texture.
	 */
	public void destroy(World box2Dworld)
	{
		objectCount--;
		if (b2Body != null) {
			box2Dworld.destroyBody(b2Body);
		}
		
		if (objectCount == 0) {
			destroyStaticProps();
		}
	}
}
