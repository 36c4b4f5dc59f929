/*
 * Builds the play-screen background as one textured quad: the constructor picks a power-of-two
 * texture size from the area's aspect ratio, fills vertex and index buffers, then calls
 * loadTexture. loadTexture tiles a repeater drawable across an offscreen bitmap and uploads it as
 * a GL texture. draw runs each frame, writing attributes, uniforms and matrices through the
 * renderer's shared handles, offset by PlayScreen's static registration point and scale. destroy
 * deletes the texture.
 */
package angry.ball.slingshot.component.playcomponent;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.Matrix;

import angry.ball.slingshot.GL2GameSurfaceRenderer;
import angry.ball.slingshot.OpenGLUtils;
import angry.ball.slingshot.R;
import angry.ball.slingshot.screen.PlayScreen;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class CopyOfPlayBackground {
    private static final String TAG = "PlayBackground";

    /**
     * Two triangles, 0-1-2 and 0-2-3, cover the four quad corners.
     */
    private final short drawOrder[] = {0, 1, 2, 0, 2, 3};
    private FloatBuffer vertexBuffer;
    private ShortBuffer drawListBuffer;
    private int[] itextIDs = new int[1];
    private float alpha = 1.0f;
    
    private PointF regPoint = new PointF();
    private int graphicWidth = 0;
    private int graphicHeight = 0;
    
    private PointF position = new PointF(0, 0);
    
    public CopyOfPlayBackground(GL2GameSurfaceRenderer renderer, PointF areaSize) {
    	
    	// Wider than 5:3 sizes from width, else from height. Example: 1920x1080 has ratio 1.78, so
    	// width = getPowerOfTwo(1920) = 2048 and height = getPowerOfTwo(1152) = 2048.
    	if(areaSize.x / areaSize.y > 1.6666666f){
    		graphicWidth = getPowerOfTwo(areaSize.x);
    		graphicHeight = getPowerOfTwo(0.6f * areaSize.x);
    	}else{
    		graphicHeight = getPowerOfTwo(areaSize.y);
    		graphicWidth = getPowerOfTwo(1.6666666f * areaSize.y);
    	}
    	// Extra texture height above the area; draw subtracts it from position.y to shift the
    	// quad.
    	regPoint.y = graphicHeight - areaSize.y;
    	// Five floats per vertex, x y z then u v; the quad spans x from -width to 0 and y from 0
    	// to -height, with u = 1 at the left edge.
    	float vertices[] = new float[]{
    			-1.0f * graphicWidth, 0.0f, 0f, 1.0f, 0.0f,
    			-1.0f * graphicWidth, -1.0f * graphicHeight, 0f, 1.0f, 1.0f,
    			0.0f, -1.0f * graphicHeight, 0f, 0.0f, 1.0f,
    			0.0f, 0.0f, 0f, 0.0f, 0.0f
    	};
    	// glVertexAttribPointer reads a direct native-order buffer; position is reset to 0 after
    	// put so reads start at the first vertex.
    	vertexBuffer =
    			ByteBuffer.allocateDirect(vertices.length * 4).
    			order(ByteOrder.nativeOrder()).
    			asFloatBuffer();
    	((Buffer) vertexBuffer.put(vertices)).position(0);
    	
    	drawListBuffer =
    			ByteBuffer.allocateDirect(drawOrder.length * 2).
    			order(ByteOrder.nativeOrder()).
    			asShortBuffer();
    	((Buffer) drawListBuffer.put(drawOrder)).position(0);
    	
    	//texture
    	loadTexture(renderer);
    }
    
    public void loadTexture(GL2GameSurfaceRenderer renderer){
    	Bitmap bmp = Bitmap.createBitmap(graphicWidth, graphicHeight, Bitmap.Config.ARGB_8888);
    	Canvas cnv = new Canvas(bmp);

    	Bitmap tempBmp = BitmapFactory.decodeResource(renderer.context.getResources(),
                R.drawable.play_bg_repeater);
    	int tempWidth = 0;
    	// Copies only the bottom graphicHeight rows of the source drawable.
    	Rect src = new Rect(0, tempBmp.getHeight() - graphicHeight, tempBmp.getWidth(), tempBmp.getHeight());
    	// tile the repeater bitmap horizontally until the full width is covered
    	while(tempWidth < graphicWidth){
    		
    		Rect dst;
    		if(graphicWidth - tempWidth >= tempBmp.getWidth()){
    			dst = new Rect(tempWidth, 0, tempBmp.getWidth()+tempWidth, graphicHeight);
    			tempWidth += tempBmp.getWidth();
    		}else{
    			// Last tile is cut to the remaining width so it is not stretched. Example: width
    			// 2048, tile 900 gives tiles at 0 and 900, then src.right = 248.
    			src.right = graphicWidth - tempWidth;
    			dst = new Rect(tempWidth, 0, graphicWidth, graphicHeight);
    			tempWidth = graphicWidth;
    		}

        	cnv.drawBitmap(tempBmp, src, dst, null);
    	}
    	
    	itextIDs[0] = OpenGLUtils.LoadTexture(bmp);
    	tempBmp.recycle();
    }
    
    /**
     * Smallest power of two at or above l, never below 1024; 1152 gives 2048.
     */
    private int getPowerOfTwo(float l){
    	
    	int pl = 1024;
    	while(pl < l){
    		pl = pl*2;
    	}
     	
    	return pl;
    }

    public void draw(GL2GameSurfaceRenderer renderer) {
        //VBO
        ((Buffer) vertexBuffer).position(0);
        // Stride is 20 bytes; the same buffer at float offset 0 feeds xyz and at offset 3 feeds
        // uv.
        GLES20.glVertexAttribPointer(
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

        //MATRIX
        Matrix.setIdentityM(renderer.m_fIdentity, 0);
        Matrix.translateM(renderer.m_fIdentity, 0,
                -(PlayScreen.bRegPoint.x + (position.x - regPoint.x) * PlayScreen.bScale),
                -(PlayScreen.bRegPoint.y + (position.y - regPoint.y) * PlayScreen.bScale), 1f);
        // Combined matrix is projection times view times translation, then scaled by bScale in x
        // and y with z scaled to zero.
        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);
        Matrix.scaleM(renderer.m_fVPMatrix, 0, PlayScreen.bScale, PlayScreen.bScale, 0f);
        GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);

        // Blending is on only for this draw and off again at the end.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, itextIDs[0]);
        GLES20.glUniform1i(renderer.iTexLoc, 0);
        
        //DRAW
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, drawOrder.length, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);

        GLES20.glDisable(GLES20.GL_BLEND);
    }

    public void destroy () {
        GLES20.glDeleteTextures(1, itextIDs, 0);
    }
}
