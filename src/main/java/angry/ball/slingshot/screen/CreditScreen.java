/*
 * Shows a credits screen whose details block scrolls upward by itself and can be dragged
 * vertically with one finger, with a back button drawn on top. onTouchEvent records input, and the
 * next update() polls the button's touched state. Scrolling wraps between the top edge and y =
 * 480. While a pointer is tracked, the automatic scroll pauses. Once the back button is seen as
 * touched, isBackButtonPressed is raised for that frame and further touch input is ignored.
 */
package angry.ball.slingshot.screen;

import android.graphics.PointF;
import android.view.MotionEvent;

import angry.ball.slingshot.GL2GameSurfaceRenderer;
import angry.ball.slingshot.R;
import angry.ball.slingshot.component.Background;
import angry.ball.slingshot.component.screencomponent.CreditDetails;
import angry.ball.slingshot.component.screencomponent.NormalButton;

public class CreditScreen 
{
	// CONSTANTS
	private static final String TAG = "CreditScreen";
	
	// REFRENCES
	private GL2GameSurfaceRenderer renderer;
	
	// COMPONENTS
	private Background background;
	private NormalButton backButton;
	private CreditDetails creditDetails;
	
	// PROPERTIES
	public boolean isBackButtonPressed = false;
	/**
	 * Cleared when the back button fires; nothing in this class sets it back to true.
	 */
	private boolean enabled = true;
	/**
	 * Scaled Y of the tracked pointer at the previous event, so each move applies only the change
	 * since then.
	 */
	private float lastTouchY;
	// Invalid pointer ID.
	private static final int INVALID_POINTER_ID = -1;
	/**
	 * Also serves as the "drag in progress" flag: update() auto-scrolls only while this is
	 * INVALID_POINTER_ID.
	 */
	private int mActivePointerId = INVALID_POINTER_ID;
	
	// CONSTRUCTORS
	public CreditScreen(GL2GameSurfaceRenderer GL2renderer)
	{
		renderer = GL2renderer;
		
		// Create All Components
		background = new Background(GL2renderer, Background.TYPE_OTHER_SCREEN, new PointF(0, 0), R.drawable.credit_background, 1.0f);
		backButton = new NormalButton(GL2renderer, NormalButton.TYPE_BIG, new PointF(20, 400), R.drawable.back_button);
		creditDetails = new CreditDetails(GL2renderer, new PointF(144, 176));
	}
	
	// TEXTURE RELATED METHODS START
	public void reloadTexture(GL2GameSurfaceRenderer GL2renderer)
	{
		// Reload Screen Components Texture
		background.loadTexture(GL2renderer);
		backButton.loadTexture(GL2renderer);
		creditDetails.loadTexture(GL2renderer);
	}
	// TEXTURE RELATED METHODS END
	
	// GAME STATUS UPDATE METHODS START
	public void update()
	{
		// Reset every frame so the flag is true only on frames where the button reports a touch.
		isBackButtonPressed = false;
		if(backButton.getIsTouched() == true)
		{
			isBackButtonPressed = true;
			backButton.update();
			
			// Stops onTouchEvent from handling anything further on this screen.
			enabled = false;
		}
		
		// Handle Credit Details Animation
		if(mActivePointerId == INVALID_POINTER_ID)
		{
			// Moves the credits up one unit per update, but only when no finger is holding them.
			creditDetails.position.y += -1.0f;
			// Wraps once the block is fully above the top: with height 600, y reaching -601 jumps
			// to 480 so it scrolls in again from the bottom.
			if(creditDetails.position.y < -creditDetails.height)
				creditDetails.position.y = 480.0f;
		}
	}
	// GAME STATUS UPDATE METHODS END
	
	// GAME DISPLAY AND ANIMATION METHODS START
	public void draw(GL2GameSurfaceRenderer GL2renderer)
	{        
        // Draw All Elements
		background.draw(GL2renderer);
		creditDetails.draw(GL2renderer);
		backButton.draw(GL2renderer);
	}
	// GAME DISPLAY AND ANIMATION METHODS END
	
	// USER INPUT HANDLING METHODS START
	public void onTouchEvent(MotionEvent event)
	{
		if(enabled)
		{
			switch(event.getAction() & MotionEvent.ACTION_MASK)
			{
	            case MotionEvent.ACTION_DOWN:
	            {
	            	// Touches are converted into the renderer's scaled coordinates so they match
	            	// component positions.
	            	PointF scaledPos = renderer.getScaledTouchLocation(event.getX(), event.getY());
	                lastTouchY = scaledPos.y;
	                // The pointer is tracked by id rather than index, because indices can shift as
	                // other fingers go down or up.
	                mActivePointerId = event.getPointerId(0);
	                
	            	break;
	            }
	            case MotionEvent.ACTION_POINTER_DOWN:
	            {
	                // Additional fingers are ignored; only the first one drives the drag.
	                break;
	            }
	            case MotionEvent.ACTION_MOVE:
	            {
	            	// Find The pointer Index Of First Available Touch
	                if(mActivePointerId != INVALID_POINTER_ID)
	                {
		                // Maps the stored id to its index within this event.
		                final int pointerIndex = event.findPointerIndex(mActivePointerId);
	                	PointF scaledPos = renderer.getScaledTouchLocation(event.getX(pointerIndex), event.getY(pointerIndex));
	                	float dy = scaledPos.y - lastTouchY;
	                	// Dragging wraps at the same limits as the auto-scroll. With height 600, y
	                	// = 470 and dy = 20 gives 490 > 480, so y jumps to -600. Going the other
	                	// way, y = -590 and dy = -20 gives -610, so y jumps to 480.
	                	if(creditDetails.position.y + dy > 480)
	                		creditDetails.position.y = -creditDetails.height;
	                	else if(creditDetails.position.y + dy < -creditDetails.height)
	                		creditDetails.position.y = 480;
	                	else
	                		creditDetails.position.y += dy;
	                	lastTouchY = scaledPos.y;
	                }
	            	break;
	            }
	            case MotionEvent.ACTION_UP:
	            {
	            	// Handle First Touch Up For The Back Button
	            	if(mActivePointerId != INVALID_POINTER_ID)
	            	{
	            		final int pointerIndex = event.findPointerIndex(mActivePointerId);
	                	PointF scaledPos = renderer.getScaledTouchLocation(event.getX(pointerIndex), event.getY(pointerIndex));
	                	
	                	// The back button only sees releases that end a tracked touch.
	                	backButton.onTouchEvent(event.getAction(), scaledPos);
	                	
	            		// Clearing the id resumes the auto-scroll on the next update.
	            		mActivePointerId = INVALID_POINTER_ID;
	            	}
	            	break;
	            }
	            case MotionEvent.ACTION_POINTER_UP: 
	            {
	                // Extracts the index of the finger that lifted from the action bits.
	                final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
	                final int pointerId = event.getPointerId(pointerIndex);
	                if (pointerId == mActivePointerId) 
	                {
	                    // Hands tracking to the other finger, index 1 if index 0 lifted and
	                    // otherwise 0. lastTouchY is reset so the handover causes no jump.
	                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
	                	PointF scaledPos = renderer.getScaledTouchLocation(event.getX(newPointerIndex), event.getY(newPointerIndex));
	                    lastTouchY = scaledPos.y;
	                    mActivePointerId = event.getPointerId(newPointerIndex);
	                }
	                break;
	            }
	            case MotionEvent.ACTION_CANCEL:
	            {
	            	// A cancelled gesture drops tracking, which restarts the auto-scroll.
	            	mActivePointerId = INVALID_POINTER_ID;
	            	break;
	            }
	        }
		}
	}
	// USER INPUT HANDLING METHODS END
	
	// DESTROY METHODS START
	public void destroy()
	{
		// Destroy All Components
		background.destroy();
		backButton.destroy();
		creditDetails.destroy();
	}
	// DESTROY METHODS END
}
