package angry.ball.slingshot.component.playcomponent;

import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.MotionEvent;

import angry.ball.slingshot.GL2GameSurfaceRenderer;
import angry.ball.slingshot.OpenGLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Implements the button component.
 */

public class OnOffButton {
	
	private static final String TAG = "OnOffButton";
	public final static int TYPE_SMALL = 1;
	public final static int TYPE_BIG = 2;
	
	private FloatBuffer vertexBuffer; 		// buffer holding the vertices
	private ShortBuffer drawListBuffer;		// buffer holding the draw order
	/**
	 * Index 0 holds the on texture and index 1 the off texture.
	 */
	private int[] itextIDs = new int[2];
	private int onImageID;
	private int offImageID;
	
	/**
	 * Two triangles, 0-1-2 and 0-2-3, that together cover the quad.
	 */
	private short drawOrder[] = {0, 1, 2, 0, 2, 3}; // order to draw vertices
	
	/**
	 * The actual graphical position of the button 
	 */
	private PointF position;
	
	/**
	 * The graphical dimension of the button
	 */
	private PointF dimention;
	
	/**
	 * Alpha value to blend the texture
	 */
	private float alpha = 1.0f;
	
	/**
	 * If the state is changed from on to off or vice versa;
	 */
	private boolean isStateChanged = false; 
	
	/**
	 * The state of the button, either its true or false
	 */
	private boolean isOn = true;
	
	/**
	 * Type of this button
	 */
	private int type;
	
	/**
	 * Constructor
	 */
	public OnOffButton(GL2GameSurfaceRenderer renderer, int type, PointF position, boolean isOn, int onImageID, int offImageID) {
		this.type = type;
		this.position = position;
		this.isOn = isOn;
		this.onImageID = onImageID;
		this.offImageID = offImageID;
		
		// type must be TYPE_SMALL or TYPE_BIG. Any other value leaves vertexBuffer and dimention
		// null, and draw and onTouchEvent then throw.
		switch (this.type) {
			case TYPE_SMALL: {
				float mX = 64f;
				float mY = 64f;
				
				// For the small type the touch area equals the drawn size, 64 by 64.
				this.dimention = new PointF(mX, mY);
				
				// The quad hangs from the origin, x from -64 to 0 and y from -64 to 0. Each vertex
				// holds x, y, z, u, v.
				float spriteCoords[] = {
						-mX, 0.0f, 
			            0.0f, 1.0f, 0.0f,
						-mX, -mY, 
			            0.0f, 1.0f, 1.0f,
			            0.0f, -mY, 
			            0.0f, 0.0f, 1.0f,
			            0.0f, 0.0f,
			            0.0f, 0.0f, 0.0f
			    };
				
			     // (# of coordinate values * 4 bytes per float)
			     ByteBuffer bb = ByteBuffer.allocateDirect(spriteCoords.length * 4);
			     // Native order because GL reads the direct buffer's raw bytes.
			     bb.order(ByteOrder.nativeOrder());
			     vertexBuffer = bb.asFloatBuffer();
			     vertexBuffer.put(spriteCoords);
			     vertexBuffer.position(0);
			     
				
				break;
			}
			case TYPE_BIG: {
				//touch area of the big button
				float mX = 76f;
				float mY = 76f;
				
				// The touch area, 76 by 76, is set apart from the drawn sprite, 128 by 128.
				this.dimention = new PointF(mX, mY);
				
				//size of the drawn sprite
				mX = 128f;
				mY = 128f;
				
				float spriteCoords[] = {
						-mX, 0.0f, 
			            0.0f, 1.0f, 0.0f,
						-mX, -mY, 
			            0.0f, 1.0f, 1.0f,
			            0.0f, -mY, 
			            0.0f, 0.0f, 1.0f,
			            0.0f, 0.0f,
			            0.0f, 0.0f, 0.0f
			    };
				
			     // (# of coordinate values * 4 bytes per float)
			     ByteBuffer bb = ByteBuffer.allocateDirect(spriteCoords.length * 4);
			     bb.order(ByteOrder.nativeOrder());
			     vertexBuffer = bb.asFloatBuffer();
			     vertexBuffer.put(spriteCoords);
			     vertexBuffer.position(0);
			     
				break;
			}
		}
		
	    // initialize byte buffer for the draw list
	    ByteBuffer dlb = ByteBuffer.allocateDirect(
	    		// 2 bytes per short (" 2" here)
	    		drawOrder.length * 2);
	    dlb.order(ByteOrder.nativeOrder());
	    drawListBuffer = dlb.asShortBuffer();
	    drawListBuffer.put(drawOrder);
	    drawListBuffer.position(0);
		
		//load textures
	    loadTexture(renderer);
	}
	
	public void loadTexture(GL2GameSurfaceRenderer renderer) {
		itextIDs[0] = OpenGLUtils.LoadTexture(BitmapFactory.decodeResource(renderer.context.getResources(), 
				onImageID));
		itextIDs[1] = OpenGLUtils.LoadTexture(BitmapFactory.decodeResource(renderer.context.getResources(), 
				offImageID));
	}
	
	/**
	 * @return the isStateChanged
	 */
	public boolean getIsStateChanged() {
		return isStateChanged;
	}
	
	/**
	 * @return the isOn
	 */
	public boolean getIsOn() {
		return isOn;
	}
	
	/**
	 * Updates the button every frame
	 */
	public void update() {
		// Clears the flag every frame, so getIsStateChanged is true only between a toggle and the
		// next update. Callers must read it before calling update.
		isStateChanged = false;
	}
	
	public void onTouchEvent(int event, PointF touchPoint) {
		// Only the release toggles, so one tap flips the state exactly once.
		if (event == MotionEvent.ACTION_UP) {
			// Bounds are strict, so touches on the edge miss. A small button at (10, 20) responds
			// for x in (10, 74) and y in (20, 84).
			if (touchPoint.x > position.x && touchPoint.x < position.x + dimention.x
					&& touchPoint.y > position.y && touchPoint.y < position.y + dimention.y) {
				isOn = !isOn;
				isStateChanged = true;
			}
		}
	}
	
	/**
	 * Draw the button to the screen.
	 */
	public void draw(GL2GameSurfaceRenderer renderer) {
		// Prepare the triangle coordinate data
		vertexBuffer.position(0);
		// The 20-byte stride walks the x y z u v layout. Positions 0 and 3 select where each
		// attribute starts.
		GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer);
    	// Prepare the texcoordinate data
    	vertexBuffer.position(3);
    	GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer);

    	
		GLES20.glUniform1f(renderer.iAlpha, alpha);

	    // Apply a ModelView Projection
    	Matrix.setIdentityM(renderer.m_fIdentity, 0);
    	// Translated by the negated position with z at 1. No poScale is applied, unlike the
    	// play-field objects.
    	Matrix.translateM(renderer.m_fIdentity, 0, -position.x, -position.y, 1);
    	Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
    	Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);
    	GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);

		//Enable textures & blending
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		if (isOn)
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, itextIDs[0]);
		else
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, itextIDs[1]);
        GLES20.glUniform1i(renderer.iTexLoc,0);
        
		//draw the spite to screen
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, this.drawOrder.length, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
		//Disable textures & blending
	    GLES20.glDisable(GLES20.GL_BLEND);
	}

	public void destroy() {
		// Frees both textures and needs the GL context on this thread. The button must not be
		// drawn afterwards.
		GLES20.glDeleteTextures(2, itextIDs, 0);
	}
}
