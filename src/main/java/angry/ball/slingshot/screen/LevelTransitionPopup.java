/*
 * Builds and runs the popup shown over a level when it is completed, failed or paused, picking its
 * background, level number, stars and buttons from the type passed to the constructor. The owner
 * forwards touches to onTouchEvent, which hands them to the buttons only while the popup is
 * enabled. Each frame the owner calls update, which turns a touched button into one public click
 * flag and disables the popup. The owner then reads those flags to act on the choice, calls draw
 * to render, reloadTexture to load the textures again and destroy to release the parts this type
 * created.
 */
package angry.ball.slingshot.screen;

import android.graphics.PointF;
import android.view.MotionEvent;

import angry.ball.slingshot.GL2GameSurfaceRenderer;
import angry.ball.slingshot.R;
import angry.ball.slingshot.component.Background;
import angry.ball.slingshot.component.playcomponent.OnOffButton;
import angry.ball.slingshot.component.screencomponent.NormalButton;
import angry.ball.slingshot.component.screencomponent.NormalWideButton;
import angry.ball.slingshot.component.screencomponent.PopupLevelNum;
import angry.ball.slingshot.component.screencomponent.PopupStar;

public class LevelTransitionPopup {
	private static final String TAG = "LevelTransitionPopup";
	
	/**
	 * Values for type; each one makes the constructor build a different set of buttons, and
	 * update, draw, onTouchEvent and destroy switch on the same value.
	 */
	public static final int TYPE_SUCCEEDED = 1;
	public static final int TYPE_FAILED = 2;
	public static final int TYPE_PAUSED = 3;
	
	/**
	 * Top-left corner of the popup; every child position below is an offset from this point.
	 */
	private PointF position = new PointF(144, 112);
	
	private GL2GameSurfaceRenderer renderer;
	
	private int type;
	
	private Background trBackground;
	private Background background;
	
	private NormalWideButton nextButton;
	private NormalWideButton levelButton;
	private NormalWideButton restartButton;
	private NormalWideButton playButton;
	private NormalButton helpButton;
	private OnOffButton soundButton;
	
	private PopupLevelNum popupLevelNum;
	
	/**
	 * Filled only for TYPE_SUCCEEDED; the other types leave all three entries null.
	 */
	private PopupStar popupStars[] = new PopupStar[3];
	
	/**
	 * Each flag holds only for the frame after update, which clears all of them before checking
	 * the buttons.
	 */
	public boolean isLevelButtonClicked = false;
	public boolean isRestartButtonClicked = false;
	public boolean isNextButtonClicked = false;
	public boolean isPlayButtonClicked = false;
	public boolean isHelpButtonClicked = false;
	
	//state
	private boolean enabled = false;
	
	/**
	 * levelIndex is zero-based and picks the level number image; star is how many of the three
	 * stars show as on.
	 */
	public LevelTransitionPopup(
			GL2GameSurfaceRenderer renderer, 
			int type,
			int levelIndex, 
			int star) {
		this.renderer = renderer;
		this.type = type;
		// Full-size cover at the origin, drawn under the popup background.
		trBackground = new Background(
				renderer, 
				Background.TYPE_OTHER_SCREEN,
				new PointF(0, 0), //position
				R.drawable.transparent_cover, 
				1f);
		
		switch(this.type) {

		case TYPE_SUCCEEDED:
			background = new Background(renderer,
					Background.TYPE_POPUP,
					new PointF(position.x, position.y), //position
					R.drawable.popup_level_completed_bg, 
					1f);
			for(int i = 0; i < 3; i++) {
				// With star = 2, stars 0 and 1 are on and star 2 is off; their x offsets are 152,
				// 232 and 312 past position.x, so 296, 376 and 456.
				boolean isStarOn = i < star;
				popupStars[i] = new PopupStar(renderer,
						new PointF(position.x + 152 + i * 80, // x
								position.y + 88), 
								isStarOn);
			}
			// Only a level before the last gets a next button; with 22 levels, levelIndex 21 takes
			// the else branch, and the two remaining buttons shift to the centered offsets 130 and
			// 290.
			if(levelIndex < renderer.dataSource.levels.length -1) {
				levelButton = new NormalWideButton(renderer,
						new PointF(position.x + 50, position.y + 182), //position
						R.drawable.level_button);
				restartButton = new NormalWideButton(renderer,
						new PointF(position.x + 200, position.y + 182), //position
						R.drawable.refresh_button);
				nextButton = new NormalWideButton(renderer,
						new PointF(position.x + 355, position.y + 168), //position
						R.drawable.next_button);
			} else {
				levelButton = new NormalWideButton(renderer,
						new PointF(position.x + 130, position.y + 182), //position
						R.drawable.level_button);
				restartButton = new NormalWideButton(renderer,
						new PointF(position.x + 290, position.y + 182), //position
						R.drawable.refresh_button);
			}
			break;
			
		case TYPE_FAILED:
			background = new Background(renderer,
					Background.TYPE_POPUP,
					new PointF(position.x, position.y), //position
					R.drawable.popup_level_failed_bg, 
					1f);
			levelButton = new NormalWideButton(renderer,
					new PointF(position.x + 130, position.y + 182), //position
					R.drawable.level_button);
			restartButton = new NormalWideButton(renderer,
					new PointF(position.x + 290, position.y + 182), //position
					R.drawable.refresh_button);
			break;

		case TYPE_PAUSED:
			background = new Background(renderer,
					Background.TYPE_POPUP,
					new PointF(position.x, position.y), //position
					R.drawable.popup_level_paused_bg, 
					1f);
			levelButton = new NormalWideButton(renderer,
					new PointF(position.x + 50, position.y + 182), //position
					R.drawable.level_button);
			restartButton = new NormalWideButton(renderer,
					new PointF(position.x + 200, position.y + 182), //position
					R.drawable.refresh_button);
			playButton = new NormalWideButton(renderer,
					new PointF(position.x + 355, position.y + 168), //position
					R.drawable.play_button);
			helpButton = new NormalButton(renderer,
					NormalButton.TYPE_SMALL,
					new PointF(position.x + 182, position.y + 105), //position
					R.drawable.help_button);
			soundButton = new OnOffButton(renderer, 
					OnOffButton.TYPE_SMALL,
					new PointF(position.x + 272, position.y + 105), //position
					renderer.dataSource.getIsSoundOn(),
					R.drawable.sound_on_small_button,
					R.drawable.sound_off_small_button);
			break;

		default:
			break;
		}
		
		// Index 0 maps to level_num_1, so levelIndex must be 0 to 21; a larger value throws
		// ArrayIndexOutOfBoundsException here.
		int[] popupLevelNumResIds = new int[] {
			R.drawable.level_num_1,
			R.drawable.level_num_2,
			R.drawable.level_num_3,
			R.drawable.level_num_4,
			R.drawable.level_num_5,
			R.drawable.level_num_6,
			R.drawable.level_num_7,
			R.drawable.level_num_8,
			R.drawable.level_num_9,
			R.drawable.level_num_10,
			R.drawable.level_num_11,
			R.drawable.level_num_12,
			R.drawable.level_num_13,
			R.drawable.level_num_14,
			R.drawable.level_num_15,
			R.drawable.level_num_16,
			R.drawable.level_num_17,
			R.drawable.level_num_18,
			R.drawable.level_num_19,
			R.drawable.level_num_20,
			R.drawable.level_num_21,
			R.drawable.level_num_22
		};
		
		popupLevelNum = new PopupLevelNum(
				renderer,
				new PointF(position.x - 7, position.y + 18), //position
				popupLevelNumResIds[levelIndex]);
		
		// The popup starts enabled, so onTouchEvent forwards touches to its buttons right away.
		enabled = true;
	}
	
	public void reloadTexture(GL2GameSurfaceRenderer renderer){
		trBackground.loadTexture(renderer);
		background.loadTexture(renderer);
		// Stars share one texture loaded through the class, not per star instance.
		PopupStar.loadStaticTexture(renderer);
		
		// Which buttons exist depends on type, so each is checked before use.
		if (restartButton != null) restartButton.loadTexture(renderer);
		if (levelButton != null) levelButton.loadTexture(renderer);
		if (nextButton != null) nextButton.loadTexture(renderer);
		if (playButton != null) playButton.loadTexture(renderer);
		if (helpButton != null) helpButton.loadTexture(renderer);	
		if (soundButton != null) soundButton.loadTexture(renderer);
		
		popupLevelNum.loadTexture(renderer);
	}
	
	public int getType() {
		return this.type;
	}
	
	public boolean getEnabled() {
		return this.enabled;
	}
	
	public void setEnabled(boolean value) {
		this.enabled = value;
	}
	
	public void update() {
		// Clear last frame's result so a click is reported once only.
		isLevelButtonClicked = false;
		isRestartButtonClicked = false;
		isNextButtonClicked = false;
		isPlayButtonClicked = false;
		isHelpButtonClicked = false;
		switch(type) {
		
		case TYPE_SUCCEEDED:

			// The else-if chain reports at most one click per frame, with level first, then
			// restart, then next; any click disables the popup, which stops further touch
			// forwarding.
			if (levelButton.getIsTouched()) {
				isLevelButtonClicked = true;
				this.enabled = false;
			}else if (restartButton.getIsTouched()) {
				isRestartButtonClicked = true;
				this.enabled = false;
			}else if (nextButton != null && nextButton.getIsTouched()) {
				isNextButtonClicked = true;		
				this.enabled = false;
			}
			
			levelButton.update();
			restartButton.update();
			if (nextButton != null) nextButton.update();
			
			break;
			
		case TYPE_FAILED:
			
			if (levelButton.getIsTouched()) {
				isLevelButtonClicked = true;
				this.enabled = false;
			}else if (restartButton.getIsTouched()) {
				isRestartButtonClicked = true;
				this.enabled = false;
			}
			
			levelButton.update();
			restartButton.update();
			
			break;

		case TYPE_PAUSED:
			
			if (levelButton.getIsTouched()) {
				isLevelButtonClicked = true;
				this.enabled = false;			
			} else if (restartButton.getIsTouched()) {
				isRestartButtonClicked = true;
				this.enabled = false;
			} else if (playButton.getIsTouched()) {
				isPlayButtonClicked = true;
				this.enabled = false;
			} else if (helpButton.getIsTouched()) {
				isHelpButtonClicked = true;
				this.enabled = false;
			}else if (soundButton.getIsStateChanged()) {
				soundButton.update();
				if(soundButton.getIsOn()) {
					renderer.dataSource.setIsSoundOn(true);
					renderer.soundManager.loadAndPlayBackgroundSound(R.raw.background);
				}else {
					renderer.dataSource.setIsSoundOn(false);
					renderer.soundManager.stopBackgroundSound();
				}
			}
			
			levelButton.update();
			playButton.update();
			helpButton.update();
			
			break;

		default:
			break;
		}
	}
	
	public void draw(GL2GameSurfaceRenderer renderer) {
		// Drawn back to front: cover, popup background, level number, then the type's stars and
		// buttons on top.
		trBackground.draw(renderer);
		background.draw(renderer);
		popupLevelNum.draw(renderer);
		switch(type) {
		
		case TYPE_SUCCEEDED:
			for(int i = 0; i < 3; i++) {
				popupStars[i].draw(renderer);
			}
			restartButton.draw(renderer);
			levelButton.draw(renderer);
			if (nextButton != null) nextButton.draw(renderer);
			break;
			
		case TYPE_FAILED:
			restartButton.draw(renderer);
			levelButton.draw(renderer);
			break;

		case TYPE_PAUSED:
			levelButton.draw(renderer);
			restartButton.draw(renderer);
			playButton.draw(renderer);
			helpButton.draw(renderer);
			soundButton.draw(renderer);
			break;

		default:
			break;
		}
	}
	
	public void onTouchEvent(MotionEvent e) {
		// A disabled popup ignores all touches, so once update has taken a click, later touches
		// cannot set a second one.
		if (this.enabled) {
			switch(type) {
			
			case TYPE_SUCCEEDED:
				restartButton.onTouchEvent(e);
				levelButton.onTouchEvent(e);
				if (nextButton != null) nextButton.onTouchEvent(e);
				break;
				
			case TYPE_FAILED:
				restartButton.onTouchEvent(e);
				levelButton.onTouchEvent(e);
				break;

			case TYPE_PAUSED:
				levelButton.onTouchEvent(e);
				restartButton.onTouchEvent(e);
				playButton.onTouchEvent(e);
				// These two button kinds take the action code and touch point rather than the
				// whole MotionEvent.
				helpButton.onTouchEvent(e.getAction(), new PointF(e.getX(), e.getY()));
				soundButton.onTouchEvent(e.getAction(), new PointF(e.getX(), e.getY()));
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * Releases the shared parts first, then only the buttons that the constructor made for this
	 * type.
	 */
	public void destroy() {
		trBackground.destroy();
		background.destroy();
		popupLevelNum.destroy();
		switch(type) {
		
		case TYPE_SUCCEEDED:
			restartButton.destroy();
			levelButton.destroy();
			if (nextButton != null) nextButton.destroy();
			// Stars are nulled after release so the array no longer refers to destroyed objects.
			for(int i = 0; i < 3; i++) {
				popupStars[i].destroy();
				popupStars[i] = null;
			}
			break;
			
		case TYPE_FAILED:
			restartButton.destroy();
			levelButton.destroy();
			break;

		case TYPE_PAUSED:
			playButton.destroy();
			restartButton.destroy();
			levelButton.destroy();
			helpButton.destroy();
			soundButton.destroy();
			break;

		default:
			break;
		}
	}

}
