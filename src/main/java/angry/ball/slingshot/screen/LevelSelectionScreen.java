/*
 * Presents unlocked level thumbnails in horizontal pages of 15 (5 columns by 3 rows, pages 800
 * units apart), all offset by the shared static thumbHolderPos. A horizontal drag moves the
 * holder. On release, changePage snaps to the next, previous or same page by building a Tween, and
 * update() copies that tween into thumbHolderPos.x each frame. If the release was not a page
 * swipe, it is forwarded to the current page's unlocked thumbs and to the back button. update()
 * then polls them, records selectedLevelIndex or isBackButtonPressed, and disables input.
 */
package angry.ball.slingshot.screen;

import android.graphics.PointF;
import android.util.FloatMath;
import android.view.MotionEvent;

import angry.ball.slingshot.GL2GameSurfaceRenderer;
import angry.ball.slingshot.R;
import angry.ball.slingshot.component.Background;
import angry.ball.slingshot.component.screencomponent.LevelThumb;
import angry.ball.slingshot.component.screencomponent.NormalButton;
import angry.ball.slingshot.data.LevelData;
import angry.ball.slingshot.uitls.Tween;

import java.util.ArrayList;

public class LevelSelectionScreen 
{
	// CONSTANTS
	private static final String TAG = "LevelSelectionScreen";
	/**
	 * Resting position of page 0; page n rests at x = 80 - n * 800.
	 */
	public static final PointF PAGE_POS = new PointF(80, 20);
	/**
	 * Also fixes the layout: pages hold 15 thumbs in rows of 5.
	 */
	public static final int PER_PAGE_THUMB_COUNT = 15;
		
	// REFRENCES
	private GL2GameSurfaceRenderer renderer;
	
	// COMPONENTS
	private Background background;
	private NormalButton backButton;
	private Tween thumbHolderTween;
	private ArrayList<LevelThumb> levelThumbs = new ArrayList<LevelThumb>();
	
	// PROPERTIES
	public static PointF thumbHolderPos = new PointF();
	private int pageIndex = 0;
	private int pageCount = 0;
	/**
	 * -1 means nothing chosen. Once set, update stops scanning, and nothing here resets it.
	 */
	private int selectedLevelIndex = -1;
	public boolean isBackButtonPressed = false;
	/**
	 * Cleared when a level or the back button is chosen, which ends touch handling.
	 */
	private boolean enabled;
	private float lastTouchX;
	// Invalid pointer ID.
	private static final int INVALID_POINTER_ID = -1;
	private int mActivePointerId = INVALID_POINTER_ID;
	
	// CONSTRUCTORS
	public LevelSelectionScreen(GL2GameSurfaceRenderer GL2renderer, LevelData[] levels)
	{
		renderer = GL2renderer;
		
		// Create All Components
		background = new Background(GL2renderer, Background.TYPE_OTHER_SCREEN, new PointF(0, 0), R.drawable.level_selection_background, 1.0f);
		backButton = new NormalButton(GL2renderer, NormalButton.TYPE_BIG, new PointF(20, 400), R.drawable.back_button);
		
		thumbHolderPos.x = PAGE_POS.x;
		thumbHolderPos.y = PAGE_POS.y;
		// numImgs is indexed by level position below, so levels may hold at most 22 entries.
		int[] numImgs = new int[]{	R.drawable.level_num_1, R.drawable.level_num_2, R.drawable.level_num_3, 
									R.drawable.level_num_4, R.drawable.level_num_5, R.drawable.level_num_6,
									R.drawable.level_num_7, R.drawable.level_num_8, R.drawable.level_num_9,
									R.drawable.level_num_10, R.drawable.level_num_11, R.drawable.level_num_12,
									R.drawable.level_num_13, R.drawable.level_num_14, R.drawable.level_num_15,
									R.drawable.level_num_16, R.drawable.level_num_17, R.drawable.level_num_18,
									R.drawable.level_num_19, R.drawable.level_num_20, R.drawable.level_num_21,
									R.drawable.level_num_22};
		for(int i = 0; i < levels.length; i++)
		{
			LevelData ld = levels[i];
			PointF pos = new PointF();
			// Worked example, i = 17: page 17 / 15 = 1 gives 800, column 17 % 5 = 2 gives 260, so
			// x = 1060. The row is (17 % 15) / 5 = 0, so y = 0. The divisions are integer
			// divisions.
			pos.x = FloatMath.floor(i / PER_PAGE_THUMB_COUNT) * 800 + (i % 5) * 130;
			pos.y = FloatMath.floor((i % PER_PAGE_THUMB_COUNT) / 5) * 130;
			LevelThumb lt = new LevelThumb(GL2renderer, pos, ld, numImgs[i]);
			levelThumbs.add(lt);
			
			// Counts a page at the first thumb of each one: 22 levels gives pages at i = 0 and i =
			// 15, so 2 pages. An empty array gives 0.
			if((i % PER_PAGE_THUMB_COUNT) == 0)
				pageCount++;
		}

		enabled = true;
	}
	
	// TEXTURE RELATED METHODS START
	public void reloadTexture(GL2GameSurfaceRenderer GL2renderer)
	{
		// Reload Screen Components Texture
		background.loadTexture(GL2renderer);
		backButton.loadTexture(GL2renderer);
		// The texture shared by all thumbs is loaded before each thumb's own texture.
		LevelThumb.loadStaticTexture(GL2renderer);
		for(int i = 0; i < levelThumbs.size(); i++)
		{
			LevelThumb lt = levelThumbs.get(i);
			lt.loadTexture(GL2renderer);
		}
	}
	// TEXTURE RELATED METHODS END
	
	// GAME STATUS UPDATE METHODS START
	public int getSelectedLevelIndex()
	{
		return selectedLevelIndex;
	}
	
	public void update()
	{
		isBackButtonPressed = false;
		// While a snap tween runs it overwrites x each frame. It is dropped once finished so later
		// drags are not undone.
		if(thumbHolderTween != null)
		{
			thumbHolderTween.update();
			thumbHolderPos.x = thumbHolderTween.positions[0];
			
			if(thumbHolderTween.isMotionFinished)
				thumbHolderTween = null;
		}
		
		// Level Selection Priorty Is Higher Than Back Button Selection
		LevelThumb lt;
		// Limits the scan to the current page. With 22 thumbs on page 1, start is 15 and 22 > 30
		// is false, so end is 21.
		int startIndex = pageIndex * PER_PAGE_THUMB_COUNT;
		int endIndex;
		if(levelThumbs.size() > startIndex + PER_PAGE_THUMB_COUNT)
			endIndex = startIndex + PER_PAGE_THUMB_COUNT - 1;
		else
			endIndex = levelThumbs.size() - 1;
		// Stops at the first unlocked thumb that reports a touch.
		for(int i = startIndex; selectedLevelIndex == -1 && i <= endIndex; i++)
		{
			lt = levelThumbs.get(i);
			if(lt.getIsLocked() == false)
				if(lt.getIsTouched() == true)
				{
					selectedLevelIndex = i;
					lt.update();
					enabled = false;
				}
		}
		
		// Checked after the thumbs; either choice disables further input.
		if(backButton.getIsTouched() == true)
		{
			isBackButtonPressed = true;
			backButton.update();
			enabled = false;
		}
	}
	// GAME STATUS UPDATE METHODS END
	
	// GAME DISPLAY AND ANIMATION METHODS START
	public void draw(GL2GameSurfaceRenderer GL2renderer)
	{        
        // Draw All Elements
		background.draw(GL2renderer);
		for(int i = 0; i < levelThumbs.size(); i++)
		{
			LevelThumb lt = levelThumbs.get(i);
			float transformedX = thumbHolderPos.x + lt.getPosition().x;
			// Draws only thumbs whose shifted x lies between -100 and 800, skipping off-page ones.
			if(transformedX > -100 && transformedX < (800))
				lt.draw(GL2renderer);
		}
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
	            	PointF scaledPos = renderer.getScaledTouchLocation(event.getX(), event.getY());
	                lastTouchX = scaledPos.x;
	                mActivePointerId = event.getPointerId(0);
	                
	            	break;
	            }
	            case MotionEvent.ACTION_POINTER_DOWN:
	            {
	                break;
	            }
	            case MotionEvent.ACTION_MOVE:
	            {
	            	// Find The pointer Index Of First Available Touch
	                if(mActivePointerId != INVALID_POINTER_ID)
	                {
		                final int pointerIndex = event.findPointerIndex(mActivePointerId);
	                	PointF scaledPos = renderer.getScaledTouchLocation(event.getX(pointerIndex), event.getY(pointerIndex));
	                	float dx = scaledPos.x - lastTouchX;
	                	// The holder follows the finger without limits; snapping happens only on
	                	// release.
	                	thumbHolderPos.x += dx;
	                	lastTouchX = scaledPos.x;
	                }
	            	break;
	            }
	            case MotionEvent.ACTION_UP:
	            {
	            	// Handle First Touch Up For The Level Thumbs
	            	if(mActivePointerId != INVALID_POINTER_ID)
	            	{
		            	// A release that triggers a swipe is not also treated as a tap. This
		            	// includes a swipe past the first or last page, which only snaps back.
		            	if(changePage() == false)
		            	{
		            		final int pointerIndex = event.findPointerIndex(mActivePointerId);
		                	PointF scaledPos = renderer.getScaledTouchLocation(event.getX(pointerIndex), event.getY(pointerIndex));
		                	// Thumb positions are relative to the holder, so the touch is shifted
		                	// into holder space.
		                	PointF scalePosForThumb = new PointF(scaledPos.x - thumbHolderPos.x, scaledPos.y - thumbHolderPos.y);
		                	
		                	int startIndex = pageIndex * PER_PAGE_THUMB_COUNT;
		            		int endIndex;
		            		if(levelThumbs.size() > startIndex + PER_PAGE_THUMB_COUNT)
		            			endIndex = startIndex + PER_PAGE_THUMB_COUNT - 1;
		            		else
		            			endIndex = levelThumbs.size() - 1;
		                	for(int i = startIndex; i <= endIndex; i++)
		                	{
		                		LevelThumb lt = levelThumbs.get(i);
		                		if(lt.getIsLocked() == false)
		                			lt.onTouchEvent(scalePosForThumb);
		                	}
		                	
		                	backButton.onTouchEvent(event.getAction(), scaledPos);
		            	}
	            		mActivePointerId = INVALID_POINTER_ID;
	            	}
	            	break;
	            }
	            case MotionEvent.ACTION_POINTER_UP: 
	            {
	                final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
	                final int pointerId = event.getPointerId(pointerIndex);
	                if (pointerId == mActivePointerId) 
	                {
	                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
	                	PointF scaledPos = renderer.getScaledTouchLocation(event.getX(newPointerIndex), event.getY(newPointerIndex));
	                    lastTouchX = scaledPos.x;
	                    mActivePointerId = event.getPointerId(newPointerIndex);
	                }
	                break;
	            }
	            case MotionEvent.ACTION_CANCEL:
	            {
	            	// A cancelled drag still snaps to a page so the holder is not left between
	            	// pages.
	            	changePage();
	            	mActivePointerId = INVALID_POINTER_ID;
	            	break;
	            }
	        }
		}
	}

	/**
	 * The offset is how far left the holder sits from the current page's rest x. With page 0 and
	 * holder x 20, the offset is 80 - 20 = 60 > 40, so it moves to page 1 if one exists and tweens
	 * from 20 toward -720. An offset within ±40 returns false but still tweens back.
	 */
	private boolean changePage()
	{
		boolean pageChangeInvoked = false;
		if(PAGE_POS.x - (pageIndex * 800) - thumbHolderPos.x > 40){
			if(pageIndex < (pageCount - 1))
				pageIndex++;
			pageChangeInvoked = true;
		}
		else if(PAGE_POS.x - (pageIndex * 800) - thumbHolderPos.x < -40){
			if(pageIndex > 0)
				pageIndex--;
			pageChangeInvoked = true;
		}
		float[] start = {thumbHolderPos.x};
		float[] end = {PAGE_POS.x - (pageIndex * 800)};
		thumbHolderTween = new Tween(start, end, 100, Tween.TYPE_NORMAL);
		return pageChangeInvoked;
	}
	// USER INPUT HANDLING METHODS END
	
	// DESTROY METHODS START
	public void destroy()
	{
		// Destroy All Components
		background.destroy();
		backButton.destroy();
		
		// Destroys and removes thumbs from the front until the list is empty.
		while(levelThumbs.size() > 0)
		{
			LevelThumb lt = levelThumbs.get(0);
			lt.destroy();
			levelThumbs.remove(0);
		}
	}
	// DESTROY METHODS END
}
