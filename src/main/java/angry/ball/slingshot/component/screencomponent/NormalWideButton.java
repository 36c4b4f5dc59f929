/*
 * Draws a textured button and records a release inside its 128x64 touch area. The constructor
 * builds the quad and loads the texture. onTouchEvent sets isTouched, getIsTouched reads it, and
 * update clears it, so the flag must be read before update runs. destroy frees the texture.
 */
package angry.ball.slingshot.component.screencomponent;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.view.MotionEvent;

import angry.ball.slingshot.GL2GameSurfaceRenderer;
import angry.ball.slingshot.OpenGLUtils;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * A drawn wide button of LevelTransitionPopup: touched when a touch is let go inside it.
 * The event's coordinates are already in the 800x480 space.
 */
public class NormalWideButton
{
	private static final String TAG = "NormalWideButton";
	/**
	 * Size of the touch rectangle, measured from position toward larger x and y.
	 */
	private static final PointF DIMENTION = new PointF(128, 64);
	
	private FloatBuffer vertexBuffer;
	private ShortBuffer drawListBuffer;
	/**
	 * A one-element array, because glDeleteTextures takes an array of texture names.
	 */
	private int[] itextIDs = new int[1];
	private int imageID;
	private PointF position;
	private float alpha = 1.0f;
	private boolean isTouched = false;
	
	public NormalWideButton(GL2GameSurfaceRenderer renderer, PointF position, int imageID)
	{
		this.position = position;
		this.imageID = imageID;
		vertexBuffer = OpenGLUtils.makeQuad(-DIMENTION.x, -DIMENTION.y, 0, 0);
		drawListBuffer = OpenGLUtils.makeQuadDrawList();
		loadTexture(renderer);
	}
	
	public void loadTexture(GL2GameSurfaceRenderer renderer)
	{
		itextIDs[0] = OpenGLUtils.LoadResourceTexture(renderer, imageID);
	}
	
	public boolean getIsTouched()
	{
		return isTouched;
	}
	
	public void update()
	{
		isTouched = false;
	}
	
	public void onTouchEvent(MotionEvent event)
	{
		float x = event.getX();
		float y = event.getY();
		// Only a release counts, and the edges are left out: with position (336, 300), a release
		// at (400, 330) hits, but one at x=336 misses.
		if (event.getAction() == MotionEvent.ACTION_UP
				&& x > position.x && x < position.x + DIMENTION.x
				&& y > position.y && y < position.y + DIMENTION.y)
			isTouched = true;
	}
	
	public void draw(GL2GameSurfaceRenderer renderer)
	{
		OpenGLUtils.drawQuad(renderer, vertexBuffer, drawListBuffer, itextIDs[0], position.x, position.y, 1, alpha);
	}
	
	public void destroy()
	{
		GLES20.glDeleteTextures(1, itextIDs, 0);
	}
}
