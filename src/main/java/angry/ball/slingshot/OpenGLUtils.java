package angry.ball.slingshot;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * OpenGL ES 2.0 helpers: textures from bitmaps, the shader program of the renderer,
 * and the textured quads that the components draw.
 */
public class OpenGLUtils{
	private static final String TAG="OpenGLUtils";
	private static final short[] QUAD_DRAW_ORDER={0, 1, 2, 0, 2, 3};
	
	/**
	 * A quad of x, y, z, u, v floats from (x1, y1) to (x2, y2), u running from 1 to 0 and v from 0 to 1
	 * as in Background: drawn through the renderer's matrices, (x1, y2) shows the image's top-left corner.
	 */
	public static FloatBuffer makeQuad(float x1, float y1, float x2, float y2){
		float[] vertices={x1, y2, 0, 1, 0,
						  x1, y1, 0, 1, 1,
						  x2, y1, 0, 0, 1,
						  x2, y2, 0, 0, 0};
		FloatBuffer vertexBuffer=ByteBuffer.allocateDirect(vertices.length*4).order(ByteOrder.nativeOrder()).
				asFloatBuffer();
		vertexBuffer.put(vertices).position(0);
		return vertexBuffer;
	}
	
	/** The draw list of a quad made by makeQuad: two triangles. */
	public static ShortBuffer makeQuadDrawList(){
		ShortBuffer drawListBuffer=ByteBuffer.allocateDirect(QUAD_DRAW_ORDER.length*2).order(ByteOrder.nativeOrder()).
				asShortBuffer();
		drawListBuffer.put(QUAD_DRAW_ORDER).position(0);
		return drawListBuffer;
	}
	
	/**
	 * Draws a quad with one texture, moved by translate(-x, -y, 1) and scaled by scale,
	 * through the renderer's handles, view and projection.
	 */
	public static void drawQuad(GL2GameSurfaceRenderer renderer, FloatBuffer vertexBuffer, ShortBuffer drawListBuffer,
								int textureID, float x, float y, float scale, float alpha){
		vertexBuffer.position(0);
		GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 5*4, vertexBuffer);
		vertexBuffer.position(3);
		GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 5*4, vertexBuffer);
		GLES20.glUniform1f(renderer.iAlpha, alpha);
		
		Matrix.setIdentityM(renderer.m_fIdentity, 0);
		Matrix.translateM(renderer.m_fIdentity, 0, -x, -y, 1);
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);
		Matrix.scaleM(renderer.m_fVPMatrix, 0, scale, scale, 1);
		GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);
		
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureID);
		GLES20.glUniform1i(renderer.iTexLoc, 0);
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, QUAD_DRAW_ORDER.length, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
		GLES20.glDisable(GLES20.GL_BLEND);
	}
	
	/** Loads a drawable resource into a new texture. */
	public static int LoadResourceTexture(GL2GameSurfaceRenderer renderer, int imageID){
		return LoadTexture(BitmapFactory.decodeResource(renderer.context.getResources(), imageID));
	}
	
	/**
	 * Uploads the bitmap into a new texture and returns the texture's id.
	 * The bitmap is recycled: its pixels live in the texture from now on.
	 */
	public static int LoadTexture(Bitmap bitmap){
		int[] textureIDs=new int[1];
		GLES20.glGenTextures(1, textureIDs, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIDs[0]);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
		bitmap.recycle();
		return textureIDs[0];
	}
	
	/** Compiles a shader of the given type; a failed compile is logged and gives 0. */
	public static int loadShader(int type, String source){
		int shader=GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		int[] status=new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
		if (status[0]==0){
			Log.e(TAG, "Shader compile failed: "+GLES20.glGetShaderInfoLog(shader));
			GLES20.glDeleteShader(shader);
			return 0;
		}
		return shader;
	}
	
	/** Links a program from a vertex and a fragment shader source; a failed link is logged. */
	public static int createProgram(String vertexSource, String fragmentSource){
		int program=GLES20.glCreateProgram();
		GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, vertexSource));
		GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource));
		GLES20.glLinkProgram(program);
		int[] status=new int[1];
		GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
		if (status[0]==0)
			Log.e(TAG, "Program link failed: "+GLES20.glGetProgramInfoLog(program));
		return program;
	}
}
