package angry.ball.slingshot.screen;

import android.graphics.PointF;

import angry.ball.slingshot.GL2GameSurfaceRenderer;
import angry.ball.slingshot.R;
import angry.ball.slingshot.component.Background;

/**
 * Shows a background. Once startCounter has been called, it sets showComplete after 50 updates.
 */
public class LeavingScreen 
{
	// CONSTANTS
	private static final String TAG = "LeavingScreen";
	
	// REFRENCES
	private GL2GameSurfaceRenderer renderer;

	// COMPONENTS
	private Background background;
	
	// PROPERTIES
	private int waitCounter = 50;
	private boolean counterStarted = false;
	public boolean showComplete = false;
	
	// CONSTRUCTORS
	public LeavingScreen(GL2GameSurfaceRenderer GL2renderer)
	{
		renderer = GL2renderer;
		
		// Create All Components
		background = new Background(GL2renderer, Background.TYPE_OTHER_SCREEN, new PointF(0, 0), R.drawable.leaving_screen_bg, 1.0f);
	}
	
	// TEXTURE RELATED METHODS START
	public void reloadTexture(GL2GameSurfaceRenderer GL2renderer)
	{
		// Reload Screen Components Texture
		background.loadTexture(GL2renderer);
	}
	// TEXTURE RELATED METHODS END
	
	// GAME STATUS UPDATE METHODS START
	public void startCounter()
	{
		// Counting starts on the next update(). Calling this again has no further effect.
		counterStarted = true;
	}
	
	public void update()
	{
		if(counterStarted)
		{
			waitCounter--;
			// The check is for exactly zero. The counter keeps decreasing afterwards, but
			// showComplete stays true because nothing clears it.
			if(waitCounter == 0)
				showComplete = true;
		}
	}
	// GAME STATUS UPDATE METHODS END
	
	// GAME DISPLAY AND ANIMATION METHODS START
	public void draw(GL2GameSurfaceRenderer GL2renderer)
	{        
        // Draw All Elements
		background.draw(GL2renderer);
	}
	// GAME DISPLAY AND ANIMATION METHODS END
	
	// DESTROY METHODS START
	public void destroy()
	{
		// Destroy All Components
		background.destroy();
	}
	// DESTROY METHODS END
}
