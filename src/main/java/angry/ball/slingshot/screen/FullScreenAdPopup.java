package angry.ball.slingshot.screen;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.PointF;
import android.net.Uri;
import android.view.MotionEvent;

import angry.ball.slingshot.GL2GameSurfaceRenderer;
import angry.ball.slingshot.R;
import angry.ball.slingshot.component.Background;
import angry.ball.slingshot.component.screencomponent.InvisibleButton;

/**
 * Full-screen promotional popup with two invisible hit areas over its image: close and a store
 * link. Only one layout type exists.
 */
public class FullScreenAdPopup 
{
	// CONSTANTS
	private static final String TAG = "FullScreenAdPopup";
	/**
	 * Counts constructions across all instances. It is static, so it is not reset when a new popup
	 * is made.
	 */
	private static int counter = 0;
	
	// TYPE CONSTANTS
	private static final int TYPE_MARBLES_DYNAMIC = 0;
	
	// REFRENCES
	private GL2GameSurfaceRenderer renderer;
	
	// COMPONENTS
	private Background background;
	private InvisibleButton closeButton;
	private InvisibleButton downloadButton;
	
	// PROPERTIES
	public boolean isCloseButtonPressed = false;
	private boolean enabled = true;
	private PointF position = new PointF(0, 0);
	private int type = TYPE_MARBLES_DYNAMIC;
	
	// CONSTRUCTORS
	public FullScreenAdPopup(GL2GameSurfaceRenderer GL2renderer)
	{
		renderer = GL2renderer;
		counter++;
		
		// Create All Components
		switch (type) 
		{
			case TYPE_MARBLES_DYNAMIC:
			{
				background = new Background(GL2renderer, Background.TYPE_OTHER_SCREEN, position, R.drawable.ad_marbles_dynamic, 1.0f);
				// Hit areas are offsets from the popup origin. Close is 80x80 at (715, 4), and
				// download is 430x100 at (186, 377).
				closeButton = new InvisibleButton(GL2renderer, new PointF(position.x + 715, position.y + 4), new PointF(80, 80));
				downloadButton = new InvisibleButton(GL2renderer, new PointF(position.x + 186, position.y + 377), new PointF(430, 100));
				break;
			}
			default:
				break;
		}
	}
	
	// TEXTURE RELATED METHODS START
	public void reloadTexture(GL2GameSurfaceRenderer GL2renderer)
	{
		// Reload Screen Components Texture
		background.loadTexture(GL2renderer);
	}
	// TEXTURE RELATED METHODS END
	
	// GAME STATUS UPDATE METHODS START
	public void update()
	{
		isCloseButtonPressed = false;
		if(closeButton.getIsTouched() == true)
		{
			isCloseButtonPressed = true;
			enabled = false;
			closeButton.update();
		}
		else if(downloadButton.getIsTouched() == true)
		{
			downloadButton.update();
			Uri marketUri = null;
			switch(type)
			{
				case TYPE_MARBLES_DYNAMIC:
				{
					marketUri = Uri.parse("market://details?id=angry.ball.slingshot");
					break;
				}
			}
			// A download tap leaves input enabled, so the popup can still be closed or tapped
			// again afterwards.
			Intent i = new Intent(Intent.ACTION_VIEW, marketUri);
			try
			{
				renderer.context.startActivity(i);
			}
			catch(ActivityNotFoundException e)
			{
				// no app here opens the store link: the popup stays
			}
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
	
	// USER INPUT HANDLING METHODS START
	public void onTouchEvent(MotionEvent event)
	{		
		if(enabled)
		{
			// The action is compared without masking, so only a plain ACTION_UP counts as a tap
			// here.
			if(event.getAction() == MotionEvent.ACTION_UP)
			{
				PointF touchPos = new PointF(event.getX(), event.getY());
				closeButton.onTouchEvent(touchPos);
				downloadButton.onTouchEvent(touchPos);
			}
		}
	}
	// USER INPUT HANDLING METHODS END
	
	// DESTROY METHODS START
	public void destroy()
	{
		background.destroy();
	}
	// DESTROY METHODS END
}
