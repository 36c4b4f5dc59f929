/*
 * Builds one of three tree sizes as a textured quad and a static square Box2D body, with the type
 * indexing the image size, body size and image tables alike. draw places the quad through
 * PlayScreen's shared offset and scale, and destroy takes back the body and the texture.
 */
package angry.ball.slingshot.component.playcomponent;

import android.graphics.PointF;
import android.opengl.GLES20;

import angry.ball.slingshot.GL2GameSurfaceRenderer;
import angry.ball.slingshot.OpenGLUtils;
import angry.ball.slingshot.R;
import angry.ball.slingshot.screen.PlayScreen;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;

/**
 * A tree standing on a platform: a static body that stops the ball and the boxes like a hard surface.
 */
public class Tree
{
	private static final String TAG = "Tree";
	public static final int TYPE_MEDIUM = 0;
	public static final int TYPE_SMALL = 1;
	public static final int TYPE_LARGE = 2;
	
	// half of the drawn image's side, and half of the body's side, for each type
	private static final float[] HALF_IMAGE_SIZES = {64, 32, 128};
	/**
	 * The body is smaller than the image: a medium tree draws 128 wide but blocks only 80.
	 */
	private static final float[] HALF_BODY_SIZES = {40, 26, 65};
	/**
	 * Indexed by the TYPE constants, so the order here must match theirs.
	 */
	private static final int[] IMAGE_IDS = {R.drawable.tree_1, R.drawable.tree_2, R.drawable.tree_3};
	
	private int[] itextIDs = new int[1];
	private FloatBuffer vertexBuffer;
	private ShortBuffer drawListBuffer;
	private float alpha = 1.0f;
	private PointF position; // centre of the tree
	private int type;
	private Body b2Body;
	
	public Tree(GL2GameSurfaceRenderer renderer, PointF position, int type, World box2Dworld)
	{
		this.position = position;
		this.type = type;
		
		float h = HALF_IMAGE_SIZES[type];
		// Centred on position, since the quad runs from -h to h on both axes.
		vertexBuffer = OpenGLUtils.makeQuad(-h, -h, h, h);
		drawListBuffer = OpenGLUtils.makeQuadDrawList();
		loadTexture(renderer);
		
		// Box2D static body around the centre
		BodyDef bodyDef = new BodyDef();
		// Positions are divided by 30, so 30 pixels make one Box2D unit: a tree at (300, 150) is
		// placed at (10, 5).
		bodyDef.position.set(position.x / 30, position.y / 30);
		b2Body = box2Dworld.createBody(bodyDef);
		
		PolygonShape shape = new PolygonShape();
		// setAsBox takes half sizes: a medium tree's box is 40 / 30, about 1.33 units each way
		// from the centre.
		shape.setAsBox(HALF_BODY_SIZES[type] / 30, HALF_BODY_SIZES[type] / 30);
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = shape;
		fixtureDef.friction = 1.f;
		fixtureDef.restitution = 0.3f;
		b2Body.createFixture(fixtureDef);
		// Tags the body as a tree for any code that reads bodies' user data.
		b2Body.setUserData(new B2BodyUserData(B2BodyUserData.BODY_TYPE_TREE));
	}
	
	public void loadTexture(GL2GameSurfaceRenderer renderer)
	{
		itextIDs[0] = OpenGLUtils.LoadResourceTexture(renderer, IMAGE_IDS[type]);
	}
	
	public void draw(GL2GameSurfaceRenderer renderer)
	{
		// Screen point = poRegPoint + position * poScale: with poRegPoint (0, 0) and poScale 0.5,
		// a tree at (300, 150) draws at (150, 75), shrunk by half.
		OpenGLUtils.drawQuad(renderer, vertexBuffer, drawListBuffer, itextIDs[0],
				PlayScreen.poRegPoint.x + position.x * PlayScreen.poScale,
				PlayScreen.poRegPoint.y + position.y * PlayScreen.poScale,
				PlayScreen.poScale, alpha);
	}
	
	/**
	 * The world must be the one the body was created in.
	 */
	public void destroy(World box2Dworld)
	{
		box2Dworld.destroyBody(b2Body);
		GLES20.glDeleteTextures(1, itextIDs, 0);
	}
}
