/*
 * Draws one level-number image as a textured quad at a set position, with no touch handling. The
 * constructor builds the quad and loads the texture from imageID. draw renders it at scale 1, and
 * destroy deletes the texture, after which loadTexture can load it again.
 */
package angry.ball.slingshot.component.screencomponent;

import android.graphics.PointF;
import android.opengl.GLES20;

import angry.ball.slingshot.GL2GameSurfaceRenderer;
import angry.ball.slingshot.OpenGLUtils;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * The level's number image on a popup.
 */
public class PopupLevelNum
{
	private static final String TAG = "PopupLevelNum";
	
	private FloatBuffer vertexBuffer;
	private ShortBuffer drawListBuffer;
	private int[] itextIDs = new int[1];
	private int imageID;
	private PointF position;
	private float alpha = 1.0f;
	
	public PopupLevelNum(GL2GameSurfaceRenderer renderer, PointF position, int imageID)
	{
		this.position = position;
		this.imageID = imageID;
		// The quad's extents are written here as literals, unlike NormalWideButton, which takes
		// them from its DIMENTION constant.
		vertexBuffer = OpenGLUtils.makeQuad(-64, -64, 0, 0);
		drawListBuffer = OpenGLUtils.makeQuadDrawList();
		loadTexture(renderer);
	}
	
	public void loadTexture(GL2GameSurfaceRenderer renderer)
	{
		itextIDs[0] = OpenGLUtils.LoadResourceTexture(renderer, imageID);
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
