/*
 * Shows one image as a square sprite and turns a touch released inside its area into a flag that
 * the owning screen reads. The flag stays set until update clears it.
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
 * A drawn button with one image, sized as OnOffButton: touched when a touch is let go inside it.
 */
public class NormalButton
{
	private static final String TAG = "NormalButton";
	public static final int TYPE_SMALL = 1;
	public static final int TYPE_BIG = 2;
	
	private FloatBuffer vertexBuffer;
	private ShortBuffer drawListBuffer;
	private int[] itextIDs = new int[1];
	private int imageID;
	private PointF position;
	private PointF dimention; // touch area
	private float alpha = 1.0f;
	private boolean isTouched = false;
	
	public NormalButton(GL2GameSurfaceRenderer renderer, int type, PointF position, int imageID)
	{
		this.position = position;
		this.imageID = imageID;
		float size; // side of the drawn sprite
		// A small button draws 64 and takes touches over 64; a big one draws 128 but takes touches
		// only over a 76 by 76 area starting at position.
		if (type == TYPE_SMALL) {
			dimention = new PointF(64, 64);
			size = 64;
		} else {
			dimention = new PointF(76, 76);
			size = 128;
		}
		// The quad spans from -size to 0, in the corner form that drawQuad's translate of position
		// uses.
		vertexBuffer = OpenGLUtils.makeQuad(-size, -size, 0, 0);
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
	
	public void onTouchEvent(int action, PointF touchPoint)
	{
		// Only ACTION_UP counts, so pressing inside and sliding out triggers nothing; the edges
		// are strict.
		if (action == MotionEvent.ACTION_UP
				&& touchPoint.x > position.x && touchPoint.x < position.x + dimention.x
				&& touchPoint.y > position.y && touchPoint.y < position.y + dimention.y)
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
