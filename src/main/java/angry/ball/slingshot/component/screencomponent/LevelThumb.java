/*
 * Draws one level's tile from images that every tile shares, plus a number texture of its own.
 * objectCount ties the shared quads and textures to the tiles that live: the first tile made loads
 * them, and the last one destroyed deletes them. Touches only set a flag that update clears.
 */
package angry.ball.slingshot.component.screencomponent;

import android.graphics.PointF;
import android.opengl.GLES20;

import angry.ball.slingshot.GL2GameSurfaceRenderer;
import angry.ball.slingshot.OpenGLUtils;
import angry.ball.slingshot.R;
import angry.ball.slingshot.data.LevelData;
import angry.ball.slingshot.screen.LevelSelectionScreen;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * One level's tile on LevelSelectionScreen: a locked tile, or a tile with the level's number and stars.
 * The images that all tiles share are kept with an object count, as PopupStar does.
 */
public class LevelThumb
{
	private static final String TAG = "LevelThumb";
	private static final float SIZE = 128;
	private static final float STAR_SIZE = 32;
	private static final float NUMBER_SIZE = 64;
	
	// STATIC PROPERTIES
	private static int objectCount = 0;
	private static FloatBuffer tileVertexBuffer;
	private static FloatBuffer numberVertexBuffer;
	private static FloatBuffer starVertexBuffer;
	private static ShortBuffer drawListBuffer;
	/**
	 * Holds, in order, the locked tile, the unlocked tile, the star on and the star off.
	 */
	private static int itextIDs[]; // locked tile, unlocked tile, star on, star off
	
	// PROPERTIES
	private PointF position; // relative to LevelSelectionScreen.thumbHolderPos
	private LevelData level;
	private int numberImageID;
	private int[] numberTextIDs = new int[1];
	private float alpha = 1.0f;
	private boolean isTouched = false;
	
	public LevelThumb(GL2GameSurfaceRenderer renderer, PointF position, LevelData level, int numberImageID)
	{
		objectCount++;
		this.position = position;
		this.level = level;
		this.numberImageID = numberImageID;
		
		// Only the first tile builds the shared buffers and textures; later tiles reuse them.
		if (objectCount == 1) {
			tileVertexBuffer = OpenGLUtils.makeQuad(-SIZE, -SIZE, 0, 0);
			numberVertexBuffer = OpenGLUtils.makeQuad(-NUMBER_SIZE, -NUMBER_SIZE, 0, 0);
			starVertexBuffer = OpenGLUtils.makeQuad(-STAR_SIZE, -STAR_SIZE, 0, 0);
			drawListBuffer = OpenGLUtils.makeQuadDrawList();
			itextIDs = new int[4];
			loadStaticTexture(renderer);
		}
		loadTexture(renderer);
	}
	
	public static void loadStaticTexture(GL2GameSurfaceRenderer renderer)
	{
		// Loads nothing while no tile exists, since itextIDs is null then.
		if (objectCount > 0) {
			itextIDs[0] = OpenGLUtils.LoadResourceTexture(renderer, R.drawable.level_thumb_locked);
			itextIDs[1] = OpenGLUtils.LoadResourceTexture(renderer, R.drawable.level_thumb_unlocked);
			itextIDs[2] = OpenGLUtils.LoadResourceTexture(renderer, R.drawable.level_star_on);
			itextIDs[3] = OpenGLUtils.LoadResourceTexture(renderer, R.drawable.level_star_off);
		}
	}
	
	public void loadTexture(GL2GameSurfaceRenderer renderer)
	{
		numberTextIDs[0] = OpenGLUtils.LoadResourceTexture(renderer, numberImageID);
	}
	
	public boolean getIsLocked()
	{
		return level.isLocked;
	}
	
	public PointF getPosition()
	{
		return position;
	}
	
	public boolean getIsTouched()
	{
		return isTouched;
	}
	
	public void update()
	{
		isTouched = false;
	}
	
	/** The point is relative to LevelSelectionScreen.thumbHolderPos. */
	public void onTouchEvent(PointF touchPoint)
	{
		// The bounds are strict, so a point exactly on a tile's edge misses it.
		if (touchPoint.x > position.x && touchPoint.x < position.x + SIZE
				&& touchPoint.y > position.y && touchPoint.y < position.y + SIZE)
			isTouched = true;
	}
	
	public void draw(GL2GameSurfaceRenderer renderer)
	{
		float x = LevelSelectionScreen.thumbHolderPos.x + position.x;
		float y = LevelSelectionScreen.thumbHolderPos.y + position.y;
		if (level.isLocked) {
			OpenGLUtils.drawQuad(renderer, tileVertexBuffer, drawListBuffer, itextIDs[0], x, y, 1, alpha);
			return;
		}
		OpenGLUtils.drawQuad(renderer, tileVertexBuffer, drawListBuffer, itextIDs[1], x, y, 1, alpha);
		OpenGLUtils.drawQuad(renderer, numberVertexBuffer, drawListBuffer, numberTextIDs[0],
				x + (SIZE - NUMBER_SIZE) / 2, y + 16, 1, alpha);
		for (int i = 0; i < 3; i++) {
			// With starCount 2, the three stars are on, on and off, at x offsets of 16, 48 and 80.
			int textureID = (i < level.starCount) ? itextIDs[2] : itextIDs[3];
			OpenGLUtils.drawQuad(renderer, starVertexBuffer, drawListBuffer, textureID,
					x + 16 + i * STAR_SIZE, y + SIZE - STAR_SIZE - 8, 1, alpha);
		}
	}
	
	public static void clear()
	{
		// Frees only the shared props; the number textures of tiles still held are not deleted
		// here.
		if (objectCount != 0) {
			objectCount = 0;
			destroyStaticProps();
		}
	}
	
	private static void destroyStaticProps()
	{
		GLES20.glDeleteTextures(4, itextIDs, 0);
		tileVertexBuffer = null;
		numberVertexBuffer = null;
		starVertexBuffer = null;
		drawListBuffer = null;
		itextIDs = null;
	}
	
	public void destroy()
	{
		GLES20.glDeleteTextures(1, numberTextIDs, 0);
		// The last tile destroyed frees the shared props, and the next tile made reloads them.
		objectCount--;
		if (objectCount == 0)
			destroyStaticProps();
	}
}
