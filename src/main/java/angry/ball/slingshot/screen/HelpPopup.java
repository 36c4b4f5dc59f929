package angry.ball.slingshot.screen;

import android.graphics.PointF;
import android.view.MotionEvent;

import angry.ball.slingshot.GL2GameSurfaceRenderer;
import angry.ball.slingshot.R;
import angry.ball.slingshot.component.Background;
import angry.ball.slingshot.component.screencomponent.HelpAnimation;
import angry.ball.slingshot.component.screencomponent.InvisibleButton;

/**
 * Modal help popup: a full-screen cover, a panel at (200, 112), an animation and an invisible OK
 * area.
 */
public class HelpPopup 
{
	// CONSTANTS
	private static final String TAG = "HelpPopup";
	
	// REFRENCES
	private GL2GameSurfaceRenderer renderer;
	
	// COMPONENTS
	private Background trBackground;
	private Background background;
	private InvisibleButton okButton;
	private HelpAnimation helpAnimation;
	
	// PROPERTIES
	public boolean isOkButtonPressed = false;
	private boolean enabled = false;
	private PointF position = new PointF(200, 112);
	
	// CONSTRUCTORS
	public HelpPopup(GL2GameSurfaceRenderer GL2renderer)
	{
		renderer = GL2renderer;
		
		// Create All Components
		trBackground = new Background(GL2renderer, Background.TYPE_OTHER_SCREEN, new PointF(0, 0), R.drawable.transparent_cover, 1.0f);
		background = new Background(GL2renderer, Background.TYPE_POPUP, position, R.drawable.help_popup_bg, 1.0f);
		// The OK area is 70x70 at panel offset (312, 192), which is screen position (512, 304).
		okButton = new InvisibleButton(GL2renderer, new PointF(position.x + 312, position.y + 192), new PointF(70, 70));
		helpAnimation = new HelpAnimation(GL2renderer, new PointF(position.x + 0, position.y + 27));
		
		// enabled starts false and becomes true only after every component has been created.
		enabled = true;
	}
	
	// TEXTURE RELATED METHODS START
	public void reloadTexture(GL2GameSurfaceRenderer GL2renderer)
	{
		// Reload Screen Components Texture
		trBackground.loadTexture(GL2renderer);
		background.loadTexture(GL2renderer);
		helpAnimation.loadTexture(GL2renderer);
	}
	// TEXTURE RELATED METHODS END
	
	// GAME STATUS UPDATE METHODS START
	public void update()
	{
		isOkButtonPressed = false;
		if(okButton.getIsTouched() == true)
		{
			isOkButtonPressed = true;
			// Once OK is pressed, further touches are ignored, and nothing here enables them
			// again.
			enabled = false;
			okButton.update();
		}
		helpAnimation.update();
	}
	// GAME STATUS UPDATE METHODS END
	
	// GAME DISPLAY AND ANIMATION METHODS START
	public void draw(GL2GameSurfaceRenderer GL2renderer)
	{        
        // Draw All Elements
		trBackground.draw(GL2renderer);
		// Draw order matters: the cover goes first, then the panel, then the animation on top.
		background.draw(GL2renderer);
		helpAnimation.draw(GL2renderer);
	}
	// GAME DISPLAY AND ANIMATION METHODS END
	
	// USER INPUT HANDLING METHODS START
	public void onTouchEvent(MotionEvent event)
	{		
		if(enabled)
		{
			if(event.getAction() == MotionEvent.ACTION_UP)
			{
				// scaleTouchEvent runs before getX and getY are read, so the values tested against
				// the OK area come after that call.
				renderer.scaleTouchEvent(event);
				PointF touchPos = new PointF(event.getX(), event.getY());
				okButton.onTouchEvent(touchPos);
			}
		}
	}
	// USER INPUT HANDLING METHODS END
	
	// DESTROY METHODS START
	public void destroy()
	{
		// Destroy All Components
		background.destroy();
		trBackground.destroy();
		helpAnimation.destroy();
	}
	// DESTROY METHODS END
}
