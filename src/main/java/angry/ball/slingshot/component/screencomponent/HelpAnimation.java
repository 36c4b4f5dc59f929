package angry.ball.slingshot.component.screencomponent;

import android.graphics.PointF;
import android.opengl.GLES20;

import angry.ball.slingshot.GL2GameSurfaceRenderer;
import angry.ball.slingshot.OpenGLUtils;
import angry.ball.slingshot.R;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * The moving picture inside HelpPopup: a hand takes the slingshot's seat, pulls it back, holds,
 * lets go, and starts again.
 */
public class HelpAnimation
{
	/**
	 * The pull, hold and release phases together make a loop of 60 + 20 + 30 = 110 frames.
	 */
	private static final String TAG = "HelpAnimation";
	private static final int PULL_FRAMES = 60;
	private static final int HOLD_FRAMES = 20;
	private static final int RELEASED_FRAMES = 30;
	private static final PointF SEAT = new PointF(300, 60);  // where the hand takes the seat, from the position
	private static final PointF PULL = new PointF(-120, 50); // how far the hand pulls it back
	
	private PointF position;
	private int frame = 0;
	private FloatBuffer vertexBuffer;
	private ShortBuffer drawListBuffer;
	private int[] itextIDs = new int[1];
	private float alpha = 1.0f;
	
	public HelpAnimation(GL2GameSurfaceRenderer renderer, PointF position)
	{
		this.position = position;
		vertexBuffer = OpenGLUtils.makeQuad(-64, -64, 0, 0);
		drawListBuffer = OpenGLUtils.makeQuadDrawList();
		loadTexture(renderer);
	}
	
	/**
	 * Replaces the id in itextIDs[0] in place. A texture from an earlier GL context no longer
	 * holds after the surface is created again.
	 */
	public void loadTexture(GL2GameSurfaceRenderer renderer)
	{
		itextIDs[0] = OpenGLUtils.LoadResourceTexture(renderer, R.drawable.help_hand);
	}
	
	/** Advances the animation a frame, looping at its end. */
	public void update()
	{
		// frame stays within 0..109, and frame 109 wraps to 0.
		frame = (frame + 1) % (PULL_FRAMES + HOLD_FRAMES + RELEASED_FRAMES);
	}
	
	public void draw(GL2GameSurfaceRenderer renderer)
	{
		float pulled;
		// pulled ramps from 0 to 59/60 over the pull phase. At frame 30 it is 0.5, putting the
		// hand at SEAT + PULL * 0.5, which is 240, 85 from position.
		if (frame < PULL_FRAMES)
			pulled = (float)frame / PULL_FRAMES;
		else if (frame < PULL_FRAMES + HOLD_FRAMES)
			pulled = 1;
		else
			pulled = 0; // let go: the seat is back and the hand rests beside it
		OpenGLUtils.drawQuad(renderer, vertexBuffer, drawListBuffer, itextIDs[0],
				position.x + SEAT.x + PULL.x * pulled, position.y + SEAT.y + PULL.y * pulled, 1, alpha);
	}
	
	/**
	 * Frees the texture, so draw must not run after this.
	 */
	public void destroy()
	{
		GLES20.glDeleteTextures(1, itextIDs, 0);
	}
}
