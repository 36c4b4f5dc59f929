/*
 * Pairs a dynamic Box2D box with a textured quad that fades out. Each constructor creates the
 * box's body, and the first live instance also builds the quad buffers and three textures per
 * colour that all instances share. update, run once per step, copies the body's position and angle
 * back into screen units, consumes the hit flags in the body's user data to play sounds and show a
 * hit face, and advances phase from on-mission to fading out to to-be-removed. draw then renders
 * the quad at that transform with the current alpha. objectCount tracks live instances, so the
 * shared resources are freed when the last box is destroyed or clear runs.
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
import angry.ball.slingshot.sound.SoundManager;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;

public class Box {

    private static final String TAG = "Box";
    /**
     * Screen-unit position; it is the caller's PointF object, and update overwrites it each step.
     */
    private PointF position;
    private float angleDegree = 0;
    private Body b2Body;
    private int type = 0;
    public static final int TYPE_BLUE = 0;
    public static final int TYPE_GREEN = 1;
    public static final int TYPE_ORANGE = 2;

    /**
     * Phases only move forward: on-mission, then fading out, then to-be-removed.
     */
    public static final int PHASE_ON_MISSION = 0;
    public static final int PHASE_FADING_OUT = 1;
    public static final int PHASE_TO_BE_REMOVED = 2;
    
    public boolean isInMotion = false;
    /**
     * Number of consecutive updates in which the body touched the ground.
     */
    private int continuousTouchCount = 0;

    private float alpha = 1.0f;
    
    /**
     * Texture IDs per colour, indexed by faceIndex (0 to 2).
     */
    private static int[] itextIDsBlue;
    private static int[] itextIDsGreen;
    private static int[] itextIDsOrange;
    
    private int faceIndex = 0;		//0 - normal; 1 - after a hit; 2 - fading out
	/**
	 * Counts updates while the hit face is shown, before it reverts to normal.
	 */
	private int faceChangeWaitCount = 0;
	
    public int phase = PHASE_ON_MISSION;

    /**
     * These buffers are shared by every instance and are rebuilt only when objectCount reaches 1.
     */
    private static FloatBuffer vertexBuffer;
    private static ShortBuffer drawListBuffer;
    private static int objectCount = 0;

    public Box(GL2GameSurfaceRenderer renderer, PointF position, int type, World box2Dworld) {
        // The count is raised first, so the first box after zero sees 1 and builds the shared
        // data.
        objectCount++;
        
        this.position = position;
        this.type = type;

        if (objectCount == 1) {

            // Each vertex is x, y, z, u, v for a 64-unit square centred on the origin; u falls
            // from 1 to 0 as x rises.
            float vertices[] = new float[]{
                    -32.0f, 32.0f, 0f, 1.0f, 0.0f,
                    -32.0f, -32.0f, 0f, 1.0f, 1.0f,
                    32.0f, -32.0f, 0f, 0.0f, 1.0f,
                    32.0f, 32.0f, 0f, 0.0f, 0.0f,
            };

            // GL reads client-side attributes from direct buffers in native order, at 4 bytes per
            // float; rewinding to 0 makes reads start at the first vertex.
            vertexBuffer =
                    ByteBuffer.allocateDirect(vertices.length * 4).
                            order(ByteOrder.nativeOrder()).
                            asFloatBuffer();
            ((Buffer) vertexBuffer.put(vertices)).position(0);


            // Two triangles, 0-1-2 and 0-2-3, cover the quad.
            short drawOrder[] = {0, 1, 2, 0, 2, 3};

            drawListBuffer =
                    ByteBuffer.allocateDirect(drawOrder.length * 2).
                            order(ByteOrder.nativeOrder()).
                            asShortBuffer();
            ((Buffer) drawListBuffer.put(drawOrder)).position(0);
            
            //texture
            itextIDsBlue = new int[3];
            itextIDsGreen = new int[3];
            itextIDsOrange = new int[3];
            // The arrays must exist before this call, because it only fills their slots.
            loadStaticTexture(renderer);
           
        }

        //Create Box2D Body
        BodyDef bodyDef = new BodyDef();
        // Screen units divided by 30 give world units; update multiplies by 30 to convert back.
        bodyDef.position.set(position.x / 30.0f, position.y / 30.0f);
        bodyDef.type = BodyType.DYNAMIC;
        b2Body = box2Dworld.createBody(bodyDef);

        PolygonShape polygonShape = new PolygonShape();
        // The half-extents make a 40-unit square body, smaller than the 64-unit quad that is
        // drawn.
        polygonShape.setAsBox(20.0f / 30.0f, 20.0f / 30.0f);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.density = 0.3f;
        fixtureDef.shape = polygonShape;
        fixtureDef.restitution = 0.3f;
        b2Body.createFixture(fixtureDef);
        // The tag lets contact code identify the body, and update reads its hit and touch flags
        // from this object.
        B2BodyUserData b2BodyUserData = new B2BodyUserData(B2BodyUserData.BODY_TYPE_BOX);
        b2Body.setUserData(b2BodyUserData);
    }

    /**
     * Frees the shared GL resources and resets the count without destroying any bodies; when the
     * count is already zero it does nothing.
     */
    public static void clear() {
        if (objectCount != 0) {
            objectCount = 0;
            destroyStaticProps();
        }
    }

    private static void destroyStaticProps() {
        GLES20.glDeleteTextures(3, itextIDsBlue, 0);
        GLES20.glDeleteTextures(3, itextIDsGreen, 0);
        GLES20.glDeleteTextures(3, itextIDsOrange, 0);
        itextIDsBlue = null;
        itextIDsGreen = null;
        itextIDsOrange = null;
        
        vertexBuffer = null;
        drawListBuffer = null;
    }
    
    /**
     * The guard matters because the ID arrays are null whenever no box exists.
     */
    public static void loadStaticTexture(GL2GameSurfaceRenderer renderer){
    	if(objectCount > 0){
    		itextIDsBlue[0] = OpenGLUtils.LoadTexture(
                    BitmapFactory.decodeResource(renderer.context.getResources(),
                            R.drawable.box_blue_1));
    		itextIDsBlue[1] = OpenGLUtils.LoadTexture(
                    BitmapFactory.decodeResource(renderer.context.getResources(),
                            R.drawable.box_blue_2));
    		itextIDsBlue[2] = OpenGLUtils.LoadTexture(
                    BitmapFactory.decodeResource(renderer.context.getResources(),
                            R.drawable.box_blue_3));
    		
    		itextIDsGreen[0] = OpenGLUtils.LoadTexture(
                    BitmapFactory.decodeResource(renderer.context.getResources(),
                            R.drawable.box_green_1));
    		itextIDsGreen[1] = OpenGLUtils.LoadTexture(
                    BitmapFactory.decodeResource(renderer.context.getResources(),
                            R.drawable.box_green_2));
    		itextIDsGreen[2] = OpenGLUtils.LoadTexture(
                    BitmapFactory.decodeResource(renderer.context.getResources(),
                            R.drawable.box_green_3));
    		
    		itextIDsOrange[0] = OpenGLUtils.LoadTexture(
                    BitmapFactory.decodeResource(renderer.context.getResources(),
                            R.drawable.box_orange_1));
    		itextIDsOrange[1] = OpenGLUtils.LoadTexture(
                    BitmapFactory.decodeResource(renderer.context.getResources(),
                            R.drawable.box_orange_2));
    		itextIDsOrange[2] = OpenGLUtils.LoadTexture(
                    BitmapFactory.decodeResource(renderer.context.getResources(),
                            R.drawable.box_orange_3));
    	}
    }
    
    public void update(SoundManager sm){
    	Vec2 bodyPos = b2Body.getPosition();
    	// The old position is copied before it is overwritten; the exact float comparison counts
    	// any change at all as motion.
    	PointF prePosition = new PointF(position.x, position.y);
    	position.x = bodyPos.x * 30.0f;
    	position.y = bodyPos.y * 30.0f;
    	if(position.equals(prePosition.x, prePosition.y)){
    		isInMotion = false;
    	}else{
    		isInMotion = true;
    	}
    	// Converts radians to degrees, so pi/2 becomes 90.
    	angleDegree = b2Body.getAngle() * 180.0f / (float)Math.PI;
    	
    	if(phase == Box.PHASE_ON_MISSION){
    		
    		// The hit face lasts until the counter passes 50, which is about 51 updates, and then
    		// reverts to normal.
    		if(faceIndex == 1){
				if(faceChangeWaitCount < 50){
					faceChangeWaitCount++;
				}else{
					faceIndex = 0;
					faceChangeWaitCount = 0;
				}
			}
    		
    		B2BodyUserData b2BodyUserData = (B2BodyUserData) b2Body.getUserData();
        	// Each flag is cleared so that a hit is handled once. Only an intensity above 2.0
        	// plays a sound scaled by that intensity and shows the hit face, so a 1.5 hit is
        	// cleared silently.
        	if(b2BodyUserData.isBoxHittedByBox){
        		b2BodyUserData.isBoxHittedByBox = false;
        		if(b2BodyUserData.boxHittedByBoxIntensity > 2.0f){
        			sm.playSound(sm.boxHitBoxID, false,
        					b2BodyUserData.boxHittedByBoxIntensity);
        		}
        		if(b2BodyUserData.boxHittedByBoxIntensity > 2.0f){
					faceIndex = 1;
				}
        		b2BodyUserData.boxHittedByBoxIntensity = 0.0f;
        	}

			// Ball hits follow the same rule, with their own sound.
			if (b2BodyUserData.isBoxHittedByBall) {
				b2BodyUserData.isBoxHittedByBall = false;
				if (b2BodyUserData.boxHittedByBallIntensity > 2.0f) {
        			sm.playSound(sm.ballHitBoxID, false,
        					b2BodyUserData.boxHittedByBallIntensity);
        		}
				if(b2BodyUserData.boxHittedByBallIntensity > 2.0f){
					faceIndex = 1;
				}
				b2BodyUserData.boxHittedByBallIntensity = 0.0f;
			}
			
			// Hits on a hard surface use the same 2.0 threshold.
			if (b2BodyUserData.isBoxHittedHardSurface) {
				b2BodyUserData.isBoxHittedHardSurface = false;
				if (b2BodyUserData.boxHitHardSurfaceIntensity > 2.0f) {
        			sm.playSound(sm.boxHitPlatformID, false,
        					b2BodyUserData.boxHitHardSurfaceIntensity);
        		}
				if(b2BodyUserData.boxHitHardSurfaceIntensity > 2.0f){
					faceIndex = 1;
				}
				b2BodyUserData.boxHitHardSurfaceIntensity = 0.0f;
			}
        	// Touching the boundary wall skips the fade and marks the box for removal at once.
        	if(b2BodyUserData.isTouchedBoundryWall){
        		phase = Box.PHASE_TO_BE_REMOVED;
        	}else{
        		if(b2BodyUserData.isBoxTouchingGround){
        			continuousTouchCount++;
        		}else{
        			continuousTouchCount = 0;
        		}
        		
        		// Ground contact must hold for 6 updates in a row, and any update off the ground
        		// resets the count.
        		if(continuousTouchCount > 5){
        			phase = Box.PHASE_FADING_OUT;
        			faceIndex = 2;
        		}
        	}
    	}else if(phase == Box.PHASE_FADING_OUT){
    		// Alpha drops 0.05 per update, so about 20 updates pass before it goes negative;
    		// removal itself is left to the caller via destroy.
    		alpha -= 0.05;
    		if(alpha < 0){
    			phase = Box.PHASE_TO_BE_REMOVED;
    		}
    	}
    	
    }
    
    /**
     * Needs the shared buffers and textures, so at least one box must be alive; it uses the
     * renderer's attribute and uniform handles.
     */
    public void draw(GL2GameSurfaceRenderer renderer) {

        //VBO
        ((Buffer) vertexBuffer).position(0);
        // The stride is 20 bytes (5 floats); position 0 feeds xyz, and position 3 feeds uv.
        GLES20.glVertexAttribPointer
                (
                        renderer.iPosition, 3,
                        GLES20.GL_FLOAT, false,
                        5 * 4, vertexBuffer
                );

        ((Buffer) vertexBuffer).position(3);
        GLES20.glVertexAttribPointer(
                renderer.iTexCoords, 2,
                GLES20.GL_FLOAT, false,
                5 * 4, vertexBuffer
        );

        //alpha
        GLES20.glUniform1f(renderer.iAlpha, alpha);


        // Example: poRegPoint.x 10, position.x 100 and poScale 2 give an x translation of -210.
        Matrix.setIdentityM(renderer.m_fIdentity, 0);
        
        Matrix.translateM(renderer.m_fIdentity, 0,
                -(PlayScreen.poRegPoint.x + position.x * PlayScreen.poScale),
                -(PlayScreen.poRegPoint.y + position.y * PlayScreen.poScale), 1f);

        Matrix.rotateM(renderer.m_fIdentity, 0,
                angleDegree, 0, 0, 1);

        // This gives projection times view times model; scaleM then post-multiplies, so vertices
        // are scaled by poScale first and z is flattened.
        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);
        Matrix.scaleM(renderer.m_fVPMatrix, 0, PlayScreen.poScale, PlayScreen.poScale, 0f);
        GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);

        // Blending is on only during this draw, so the alpha fade shows; it is turned off again
        // afterwards.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        
        // A type outside 0 to 2 binds nothing and leaves the previously bound texture in place.
        switch(type){
	        case Box.TYPE_BLUE:
	        	GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, itextIDsBlue[faceIndex]);
	            break;
	        case Box.TYPE_GREEN:
	        	GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, itextIDsGreen[faceIndex]);
	            break;
	        case Box.TYPE_ORANGE:
	        	GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, itextIDsOrange[faceIndex]);
	            break;
        }
        
        // Points the sampler at texture unit 0, the unit activated above.
        GLES20.glUniform1i(renderer.iTexLoc, 0);

        //DRAW
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);

        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * The last box destroyed frees the shared textures and buffers.
     */
    public void destroy(World box2Dworld) {
        objectCount--;
        box2Dworld.destroyBody(b2Body);
        if (objectCount == 0) {
            destroyStaticProps();
        }
    }

}
