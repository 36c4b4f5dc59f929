/*
 * Shows a modal yes/no quit prompt: a full-screen transparent cover with a popup image, plus two
 * invisible square hit areas placed relative to the popup's position. Only ACTION_UP events are
 * handled, after the renderer rescales them. Each update first clears both flags, then sets the
 * one whose button reports a touch, so a press is visible for a single update, and disables
 * further input.
 */
package angry.ball.slingshot.screen;

import android.graphics.PointF;
import android.view.MotionEvent;

import angry.ball.slingshot.GL2GameSurfaceRenderer;
import angry.ball.slingshot.R;
import angry.ball.slingshot.component.Background;
import angry.ball.slingshot.component.screencomponent.InvisibleButton;

public class QuitPopup {
	private static final String TAG = "QuitPopup";
	
	private PointF position;
	
	private GL2GameSurfaceRenderer renderer;
	private Background trBackground;
	private Background background;
	private InvisibleButton yesButton;
	private InvisibleButton noButton;
	
	public boolean isYesButtonPressed;
	public boolean isNoButtonPressed;
	
	private boolean enabled;
	
	public QuitPopup(GL2GameSurfaceRenderer renderer) {
		this.position = new PointF(150, 170);
		
		this.isYesButtonPressed = false;
		this.isNoButtonPressed = false;
		this.enabled = true;
		
		this.renderer = renderer;
		this.trBackground = new Background(renderer, Background.TYPE_OTHER_SCREEN, new PointF(0, 0), R.drawable.transparent_cover, 1);
		this.background = new Background(renderer, Background.TYPE_POPUP, this.position, R.drawable.quit_popup_bg, 1);
		// Hit areas are 90×90; the yes area starts 10 left of the popup and the no area 422 right
		// of it, both 80 below its top.
		this.yesButton = new InvisibleButton(renderer, new PointF(this.position.x - 10, this.position.y + 80), new PointF(90, 90));
		this.noButton = new InvisibleButton(renderer, new PointF(this.position.x + 422, this.position.y + 80), new PointF(90, 90));
	}
	
	public void reloadTexture(GL2GameSurfaceRenderer renderer) {
		this.trBackground.loadTexture(renderer);
		this.background.loadTexture(renderer);
	}
	
	public void update() {
		// Cleared every call, so a caller must read the flags right after the update that set
		// them.
		this.isYesButtonPressed = false;
		this.isNoButtonPressed = false;
		if (this.yesButton.getIsTouched()) {
			this.isYesButtonPressed = true;
			// After either answer the popup ignores further touches; the flag is never set back to
			// true here.
			this.enabled = false;
			this.yesButton.update();
		}
		if (this.noButton.getIsTouched()) {
			this.isNoButtonPressed = true;
			this.enabled = false;
			this.noButton.update();
		}
	}
	
	public void draw(GL2GameSurfaceRenderer renderer) {
		this.trBackground.draw(renderer);
		this.background.draw(renderer);
	}
	
	public void onTouchEvent(MotionEvent event) {
		// Rescaling modifies the event, so later handlers of the same event see scaled
		// coordinates.
		if (!this.enabled || event.getAction() != MotionEvent.ACTION_UP) return;
		this.renderer.scaleTouchEvent(event);
		PointF touchPos = new PointF(event.getX(), event.getY());
		this.yesButton.onTouchEvent(touchPos);
		this.noButton.onTouchEvent(touchPos);
	}
	
	public void destroy() {
		this.background.destroy();
		this.trBackground.destroy();
	}
}
