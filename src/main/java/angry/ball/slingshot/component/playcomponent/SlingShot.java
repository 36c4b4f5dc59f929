/*
 * Draws a slingshot as textured OpenGL ES 2.0 quads and turns touch drags into a seat position
 * around a fixed center. Touch events move the seat through calculateStretching, which clamps the
 * pull length and flags a change, and update() then rebuilds the two belt quads so each stretches
 * from its band anchor to the seat. drawBack renders the back wood and back belt, and drawFront
 * renders the seat, front belt and front wood, each with its own model matrix and the renderer's
 * view, projection and shader handles. isReleased and tention are public for the caller to read
 * after a drag ends.
 */
package angry.ball.slingshot.component.playcomponent;

import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.MotionEvent;

import angry.ball.slingshot.GL2GameSurfaceRenderer;
import angry.ball.slingshot.OpenGLUtils;
import angry.ball.slingshot.R;
import angry.ball.slingshot.screen.PlayScreen;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.World;

public class SlingShot {
	@SuppressWarnings("unused")
	private static final String TAG = "SlingShot";
	/**
	 * Shortest allowed distance from center to seat; it is also the rest offset, so at rest the
	 * seat sits 15 units left of center.
	 */
	private static final float MINIMUM_SEAT_DIST = 15f;
	/**
	 * Offsets from position to the pull center and to the two band anchors, in the same units as
	 * position.
	 */
	private static final PointF CENTER_POS = new PointF(33, 15);
	private static final PointF FRONT_BAND_POS = new PointF(21, 15);
	private static final PointF BACK_BAND_POS = new PointF(44, 14);
	
	private PointF position;
	public PointF centerPosition;
	public PointF seatPosition;
	private PointF frontBandPos;
	private PointF backBandPos;
	private FloatBuffer woodVertexBuffer;
	private FloatBuffer seatVertexBuffer;
	private FloatBuffer frontBeltVertexBuffer;
	private FloatBuffer backBeltVertexBuffer;
	private ShortBuffer drawListBuffer;
	/**
	 * Two triangles over vertices 0..3; every quad in this class shares this index list.
	 */
	private	short drawOrder[] = {0, 1, 2, 0, 2, 3}; // order to draw vertices

	private Body baseB2Body;
	/**
	 * Texture slots as loaded and bound: 0 back wood, 1 front wood, 2 seat, 3 belt.
	 */
	private int[] itextIDs = new int[4];
	/**
	 * 180 degrees matches the rest seat, since cos(180) = -1 puts it at center.x - tention.
	 */
	private float angleDegree = 180;
	private float backBeltAngleDegree = 0;
	private float frontBeltAngleDegree = 0;
	private float alpha = 1f;
	/**
	 * Distance from center to seat after clamping; it stays at the last drag value until the next
	 * drag.
	 */
	public float tention = 0f;
	public float angleRadian = (float)Math.PI;
	
	/**
	 * True from a touch down near the center until the matching up.
	 */
	public boolean stretchabled = false;
	/**
	 * Set on an up that ends a drag; nothing in this class clears it.
	 */
	public boolean isReleased = false;
	/**
	 * Marks that the seat moved since the belts were last rebuilt.
	 */
	private boolean isSeatChanged = false;

	public SlingShot(GL2GameSurfaceRenderer renderer, PointF pos, World box2Dworld) {
		this.position = pos;
		// For position (0,0) the center is (33,15) and the seat starts at (18,15).
		this.centerPosition = new PointF(position.x + CENTER_POS.x, position.y + CENTER_POS.y);
		this.seatPosition = new PointF(centerPosition.x - MINIMUM_SEAT_DIST, centerPosition.y);
		this.frontBandPos = new PointF(position.x + FRONT_BAND_POS.x, position.y + FRONT_BAND_POS.y);
		this.backBandPos = new PointF(position.x + BACK_BAND_POS.x, position.y + BACK_BAND_POS.y);
		
		// Wood quad spanning x -64..0 and y -128..0 around the translated origin; u runs from 1 at
		// x = -64 to 0 at x = 0.
		float[] vertices =
			{
				// x, y, z, u, v
				-64.0f, 0, 0, 1, 0,
				-64.0f, -128.0f, 0, 1, 1,
				0, -128.0f, 0, 0, 1,
				0, 0, 0, 0, 0,
				};

		// Direct buffer in native order, 4 bytes per float; position is reset to 0 so GL reads
		// from the first vertex, and the Buffer cast calls the Buffer.position method.
		this.woodVertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4)
			.order(ByteOrder.nativeOrder()).asFloatBuffer();
		((Buffer) this.woodVertexBuffer.put(vertices)).position(0);

		// Seat quad 16 units wide (x -10..6) and 16 tall, drawn at seatPosition.
		float[] seatVertex =
			{
				// x, y, z, u, v
				-10.0f, 8f, 0, 1, 0,
				-10.0f, -8f, 0, 1, 1,
				6.0f, -8f, 0, 0, 1,
				6.0f, 8f, 0, 0, 0,
				};

		this.seatVertexBuffer = ByteBuffer.allocateDirect(seatVertex.length * 4)
			.order(ByteOrder.nativeOrder()).asFloatBuffer();
		((Buffer) this.seatVertexBuffer.put(seatVertex)).position(0);

	    // 2 bytes per short index.
	    drawListBuffer = ByteBuffer.allocateDirect(drawOrder.length * 2)
	    		.order(ByteOrder.nativeOrder()).asShortBuffer();
	    ((Buffer) drawListBuffer.put(drawOrder)).position(0);
	    
		// Builds belts from the rest seat so both draw methods have belt buffers before any touch.
		createBeltVertices();
		this.loadTexture(renderer);
	}
	
	public void loadTexture(GL2GameSurfaceRenderer renderer) {
		itextIDs[0] = OpenGLUtils.LoadTexture(BitmapFactory.decodeResource(renderer.context.getResources(), R.drawable.slingshot_back));
		itextIDs[1] = OpenGLUtils.LoadTexture(BitmapFactory.decodeResource(renderer.context.getResources(), R.drawable.slingshot_front));
		itextIDs[2] = OpenGLUtils.LoadTexture(BitmapFactory.decodeResource(renderer.context.getResources(), R.drawable.seat));
		itextIDs[3] = OpenGLUtils.LoadTexture(BitmapFactory.decodeResource(renderer.context.getResources(), R.drawable.belt));
	}
	
	/**
	 * Recomputes every derived point and puts the seat back at rest; belt buffers are not rebuilt
	 * here, so they follow on the next reset() or on update() after a drag.
	 */
	public void setPosition(PointF pos) {
		this.position = pos;
		this.centerPosition = new PointF(position.x + CENTER_POS.x, position.y + CENTER_POS.y);
		this.seatPosition = new PointF(centerPosition.x - MINIMUM_SEAT_DIST, centerPosition.y);
		this.frontBandPos = new PointF(position.x + FRONT_BAND_POS.x, position.y + FRONT_BAND_POS.y);
		this.backBandPos = new PointF(position.x + BACK_BAND_POS.x, position.y + BACK_BAND_POS.y);
	}
	
	/**
	 * Places the seat on the ray from center toward the touch, at the touch distance clamped.
	 * Example: a touch at center + (3,4) is 5 away, raised to 15, so the seat lands at center +
	 * (9,12); a touch at center + (0,40) has angle 90, falls in the 75..105 band and is cut to 27,
	 * giving center + (0,27); elsewhere the cap is 75.
	 */
	private void calculateStretching(float x, float y) {
		this.angleRadian = (float)Math.atan2(y - centerPosition.y, x - centerPosition.x);
		this.angleDegree = (float)(angleRadian * 180f / Math.PI);
		// Local variable shadows the field and is copied into it after clamping.
		float tention = (float) Math.sqrt(Math.pow(x - centerPosition.x, 2) + Math.pow(y - centerPosition.y, 2));
		// The first clamp wins, so the 27 cap applies only to angles strictly between 75 and 105
		// degrees.
		if (tention < MINIMUM_SEAT_DIST) tention = MINIMUM_SEAT_DIST;
		else if (tention > MINIMUM_SEAT_DIST + 12f && this.angleDegree > 75 && this.angleDegree < 105) 
			tention = MINIMUM_SEAT_DIST + 12f;
		else if (tention > 75) tention = 75;
		this.tention = tention;
		// Rotates the vector (tention, 0) by angleRadian; the terms multiplied by 0 add nothing.
		seatPosition.x = centerPosition.x + (float)Math.cos(angleRadian) * this.tention - (float)Math.sin(angleRadian) * 0;
		seatPosition.y = centerPosition.y + (float)Math.cos(angleRadian) * 0 + (float)Math.sin(angleRadian) * this.tention;
		// Belts are rebuilt in update() rather than on every touch event.
		isSeatChanged = true;
	}
	
	/**
	 * Each belt quad is 6 units tall and as long as the anchor-to-seat distance, and is drawn
	 * rotated by that segment's angle. Example at rest: front anchor is position + (21,15) and
	 * seat position + (18,15), so width 3 and angle 180; back anchor position + (44,14) gives dx
	 * -26, dy 1, width about 26.02 and angle about 177.8.
	 */
	private void createBeltVertices() {
		// While these are null the draw methods skip the belts.
		frontBeltVertexBuffer = null;
		backBeltVertexBuffer = null;
		this.frontBeltAngleDegree = (float)(Math.atan2(seatPosition.y - frontBandPos.y, seatPosition.x - frontBandPos.x) * 180/Math.PI);
		float frontBeltWidth = (float)Math.sqrt(Math.pow(seatPosition.x - frontBandPos.x, 2) + Math.pow(seatPosition.y - frontBandPos.y, 2));
		float[] vertex =
			{
				// x, y, z, u, v
				-frontBeltWidth, 3, 0, 1, 0,
				-frontBeltWidth, -3, 0, 1, 1,
				0, -3, 0, 0, 1,
				0, 3, 0, 0, 0,
				};
		frontBeltVertexBuffer = ByteBuffer.allocateDirect(vertex.length * 4)
			.order(ByteOrder.nativeOrder()).asFloatBuffer();
		((Buffer) frontBeltVertexBuffer.put(vertex)).position(0);
		
		this.backBeltAngleDegree = (float)(Math.atan2(seatPosition.y - backBandPos.y, seatPosition.x - backBandPos.x) * 180/Math.PI);
		float backBeltWidth = (float)Math.sqrt(Math.pow(seatPosition.x - backBandPos.x, 2) + Math.pow(seatPosition.y - backBandPos.y, 2));
		vertex = new float[]
			{
				// x, y, z, u, v
				-backBeltWidth, 3, 0, 1, 0,
				-backBeltWidth, -3, 0, 1, 1,
				0, -3, 0, 0, 1,
				0, 3, 0, 0, 0,
				};
		backBeltVertexBuffer = ByteBuffer.allocateDirect(vertex.length * 4)
			.order(ByteOrder.nativeOrder()).asFloatBuffer();
		((Buffer) backBeltVertexBuffer.put(vertex)).position(0);
	}
	
	/**
	 * Returns the seat and angles to rest and rebuilds belts at once; tention, stretchabled and
	 * isReleased are left as they are.
	 */
	public void reset() {
		this.seatPosition.x = centerPosition.x - MINIMUM_SEAT_DIST;
		this.seatPosition.y = centerPosition.y;
		this.angleDegree = 180f;
		this.angleRadian = (float) Math.PI;
		this.createBeltVertices();
	}
	
	/**
	 * Call once per frame after touch handling so the belt quads match the latest seat.
	 */
	public void update() {
		if (isSeatChanged) {
			isSeatChanged = false;
			createBeltVertices();
		}
	}

    /**
     * touchPos must be in the same units as centerPosition. A down starts a drag only within 120 /
     * poScale of center, so a poScale of 2 gives a radius of 60; moves and ups outside a drag are
     * ignored.
     */
    public void onTouchEvent(int action, PointF touchPos) {
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			float distance = (float) Math.sqrt(
					Math.pow(touchPos.x - centerPosition.x, 2) + 
					Math.pow(touchPos.y - centerPosition.y, 2)
					);
			if (distance < 120.0f / PlayScreen.poScale) {
				stretchabled = true;
				calculateStretching(touchPos.x, touchPos.y);
			}
			break;
		// Only an up that ends a drag counts as a release.
		case MotionEvent.ACTION_UP:
			if (stretchabled) {
				stretchabled = false;
				isReleased = true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (stretchabled) {
				calculateStretching(touchPos.x, touchPos.y);
			}
			break;
		}
    }

    /**
     * Draws the back wood, then the back belt if it exists. Each quad uses a 20-byte stride (3
     * position floats plus 2 texture floats) and a model matrix translated by the negated
     * registration point plus scaled position.
     */
    public void drawBack(GL2GameSurfaceRenderer renderer) {
    	GLES20.glEnable(GLES20.GL_BLEND);

		((Buffer) woodVertexBuffer).position(0);
		GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 
				(3 + 2) * 4, woodVertexBuffer);
		((Buffer) woodVertexBuffer).position(3);
		GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 
				(3 + 2) * 4, woodVertexBuffer);
		// Alpha is set once and reused by the belt draw below.
		GLES20.glUniform1f(renderer.iAlpha, alpha);

		Matrix.setIdentityM(renderer.m_fIdentity, 0);
		Matrix.translateM(renderer.m_fIdentity, 0, 
				-(PlayScreen.poRegPoint.x + position.x * PlayScreen.poScale), 
				-(PlayScreen.poRegPoint.y + position.y * PlayScreen.poScale), 1.0f);
		// combining matrices
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
		// Result is projection times view times model; the scale that follows multiplies z by 0,
		// flattening each quad.
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);
		// scaling
		Matrix.scaleM(renderer.m_fVPMatrix, 0, PlayScreen.poScale, PlayScreen.poScale, 0);
		// sending to the shader
		GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);

		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, itextIDs[0]);
		GLES20.glUniform1i(renderer.iTexLoc, 0); // We are binding it to sampler 0

		// Draw the quad
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, drawOrder.length, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
		
		// Translated to the back anchor and turned by backBeltAngleDegree so the belt points along
		// the anchor-to-seat segment.
		if (backBeltVertexBuffer != null) {
			// Back belt vertex
			((Buffer) backBeltVertexBuffer).position(0);
			GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 
					(3 + 2) * 4, backBeltVertexBuffer);
			((Buffer) backBeltVertexBuffer).position(3);
			GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 
					(3 + 2) * 4, backBeltVertexBuffer);
	
			Matrix.setIdentityM(renderer.m_fIdentity, 0);
			Matrix.translateM(renderer.m_fIdentity, 0, 
					-(PlayScreen.poRegPoint.x + backBandPos.x * PlayScreen.poScale), 
					-(PlayScreen.poRegPoint.y + backBandPos.y * PlayScreen.poScale), 1.0f);
			Matrix.rotateM(renderer.m_fIdentity, 0, backBeltAngleDegree, 0, 0, 1.0f);
	
			// combining matrices
			Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
			Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);
			// scaling
			Matrix.scaleM(renderer.m_fVPMatrix, 0, PlayScreen.poScale, PlayScreen.poScale, 0);
			
			// sending to the shader
			GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);
	
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, itextIDs[3]);
			GLES20.glUniform1i(renderer.iTexLoc, 0); // We are binding it to sampler 0

			// Draw the quad
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, drawOrder.length, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
		}
		
		// Blending is enabled only for the span of this method.
		GLES20.glDisable(GLES20.GL_BLEND);
    }
	
    /**
     * Draws in order the seat, the front belt if it exists, and the front wood, each with the same
     * buffer, matrix and texture steps as drawBack.
     */
    public void drawFront(GL2GameSurfaceRenderer renderer) {

    	GLES20.glEnable(GLES20.GL_BLEND);

    	//Seat Vertex
		((Buffer) seatVertexBuffer).position(0);
		GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 
				(3 + 2) * 4, seatVertexBuffer);
		((Buffer) seatVertexBuffer).position(3);
		GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 
				(3 + 2) * 4, seatVertexBuffer);
		GLES20.glUniform1f(renderer.iAlpha, alpha);

		Matrix.setIdentityM(renderer.m_fIdentity, 0);
		Matrix.translateM(renderer.m_fIdentity, 0, 
				-(PlayScreen.poRegPoint.x + seatPosition.x * PlayScreen.poScale), 
				-(PlayScreen.poRegPoint.y + seatPosition.y * PlayScreen.poScale), 1.0f);
		// Rotation is angleDegree - 180, so the seat is unrotated at rest and turns with the pull
		// direction.
		Matrix.rotateM(renderer.m_fIdentity, 0, angleDegree - 180, 0, 0, 1.0f);

		// combining matrices
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);
		// scaling
		Matrix.scaleM(renderer.m_fVPMatrix, 0, PlayScreen.poScale, PlayScreen.poScale, 0);
		// sending to the shader
		GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);
		
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, itextIDs[2]);
		GLES20.glUniform1i(renderer.iTexLoc, 0); // We are binding it to sampler 0

		// Draw the quad
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, drawOrder.length, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
		
		// Front belt hangs from frontBandPos with frontBeltAngleDegree, both set by
		// createBeltVertices.
		if (frontBeltVertexBuffer != null)  {
			//Front Belt Vertex
			((Buffer) frontBeltVertexBuffer).position(0);
			GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 
					(3 + 2) * 4, frontBeltVertexBuffer);
			((Buffer) frontBeltVertexBuffer).position(3);
			GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 
					(3 + 2) * 4, frontBeltVertexBuffer);
	
			Matrix.setIdentityM(renderer.m_fIdentity, 0);
			Matrix.translateM(renderer.m_fIdentity, 0, 
					-(PlayScreen.poRegPoint.x + frontBandPos.x * PlayScreen.poScale), 
					-(PlayScreen.poRegPoint.y + frontBandPos.y * PlayScreen.poScale), 1.0f);
			Matrix.rotateM(renderer.m_fIdentity, 0, frontBeltAngleDegree, 0, 0, 1.0f);
	
			// combining matrices
			Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
			Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);
			// scaling
			Matrix.scaleM(renderer.m_fVPMatrix, 0, PlayScreen.poScale, PlayScreen.poScale, 0);
			// sending to the shader
			GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);
			
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, itextIDs[3]);
			GLES20.glUniform1i(renderer.iTexLoc, 0); // We are binding it to sampler 0
	
			// Draw the quad
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, drawOrder.length, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
		}
		
    	// Wood Vertex
		((Buffer) woodVertexBuffer).position(0);
		GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 
				(3 + 2) * 4, woodVertexBuffer);
		((Buffer) woodVertexBuffer).position(3);
		GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 
				(3 + 2) * 4, woodVertexBuffer);
	
		Matrix.setIdentityM(renderer.m_fIdentity, 0);
		Matrix.translateM(renderer.m_fIdentity, 0, 
				-(PlayScreen.poRegPoint.x + position.x * PlayScreen.poScale), 
				-(PlayScreen.poRegPoint.y + position.y * PlayScreen.poScale), 1.0f);
		// combining matrices
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);
		// scaling
		Matrix.scaleM(renderer.m_fVPMatrix, 0, PlayScreen.poScale, PlayScreen.poScale, 0);
		// sending to the shader
		GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, itextIDs[1]);
		GLES20.glUniform1i(renderer.iTexLoc, 0); // We are binding it to sampler 0
	
		// Draw the quad
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, drawOrder.length, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
		GLES20.glDisable(GLES20.GL_BLEND);
    }
	
	/**
	 * Deletes all four textures loaded in loadTexture; like loading and drawing, this needs the GL
	 * context current on the calling thread.
	 */
	public void destroy() {
		GLES20.glDeleteTextures(4, itextIDs, 0);
		this.woodVertexBuffer = null;
		this.seatVertexBuffer = null;
		this.drawListBuffer = null;
		this.backBeltVertexBuffer = null;
		this.frontBeltVertexBuffer = null;
	}
}
