/*
 * Holds the scrolling credits image as one 512 by 1024 quad with its own texture, drawn at scale 1
 * wherever CreditScreen puts position.
 */
package angry.ball.slingshot.component.screencomponent;

import android.graphics.PointF;
import android.opengl.GLES20;

import angry.ball.slingshot.GL2GameSurfaceRenderer;
import angry.ball.slingshot.OpenGLUtils;
import angry.ball.slingshot.R;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * The credits image that CreditScreen scrolls; the screen moves its position and wraps it around its height.
 */
public class CreditDetails
{
	private static final String TAG = "CreditDetails";
	private static final float WIDTH = 512;
	
	public PointF position;
	/**
	 * Public because CreditScreen reads it to wrap the scrolling position.
	 */
	public float height = 1024;
	
	private FloatBuffer vertexBuffer;
	private ShortBuffer drawListBuffer;
	private int[] itextIDs = new int[1];
	private float alpha = 1.0f;
	
	public CreditDetails(GL2GameSurfaceRenderer renderer, PointF position)
	{
		this.position = position;
		// The quad spans from (-512, -1024) to (0, 0), the same corner form the buttons and tiles
		// use.
		vertexBuffer = OpenGLUtils.makeQuad(-WIDTH, -height, 0, 0);
		drawListBuffer = OpenGLUtils.makeQuadDrawList();
		loadTexture(renderer);
	}
	
	public void loadTexture(GL2GameSurfaceRenderer renderer)
	{
		itextIDs[0] = OpenGLUtils.LoadResourceTexture(renderer, R.drawable.credit_details);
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
