package angry.ball.slingshot;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * OpenGL-ES 2.0 surface view.
 * This class implements the basic initializing, 
 * while the details of rendering is implemented by GL2GameSurfaceRenderer.
 */
public class GameSurfaceView extends GLSurfaceView{
	private static final String TAG="GameSurfaceView";
	private GLSurfaceView.Renderer renderer;

	public GameSurfaceView(Context context){
		super(context);
		init(context);
	}
  
	public GameSurfaceView(Context context,
							 AttributeSet attrs){
		super(context,attrs);
		init(context);
	}
  
	public GameSurfaceView(Context context,
		  					 AttributeSet attrs,
		  					 int defStyle){
		super(context,attrs);
		init(context);
	}
  
	private void init(Context context){
		//Check if the system supports OpenGL ES 2.0.
		final ActivityManager activityManager=(ActivityManager)
						context.getSystemService(Context.ACTIVITY_SERVICE);
		final ConfigurationInfo configurationInfo=activityManager.
												  getDeviceConfigurationInfo();
		// The major version is in the upper 16 bits, so 0x20000 means ES 2.0 and any later version
		// also passes.
		final boolean supportsEs2=configurationInfo.reqGlEsVersion>=0x20000;
		// The context must be an Activity. Without ES 2.0 the activity is finished and no renderer
		// is set.
		if (supportsEs2){
			//Request an OpenGL ES 2.0 compatible context.
			setEGLContextClientVersion(2);
    
			//Set the renderer for drawing on the GLSurfaceView
			renderer=new GL2GameSurfaceRenderer(context);
			// The client version must be set before setRenderer.
			setRenderer(renderer);
		}else
			((Activity)context).finish();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event){
		((GL2GameSurfaceRenderer)renderer).onTouchEvent(event);
		// Consuming every event means the following MOVE and UP events are also delivered here.
		return true;
	}
	
	public GLSurfaceView.Renderer getRenderer(){
		return renderer;
	}
	@Override
	public void onPause(){
		// The renderer is told only after the GL thread has been paused or resumed.
		super.onPause();
		((GL2GameSurfaceRenderer)renderer).onSurfacePaused();
	}
	@Override
	public void onResume(){
		super.onResume();
		((GL2GameSurfaceRenderer)renderer).onSurfaceResume();
	}
}
