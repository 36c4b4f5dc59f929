/*
 * Runs the title screen, where play, credits and more-games are invisible hit areas over the
 * background art and only the background and sound toggle are drawn. Touches arrive through
 * onTouchEvent, which marks the buttons. The next update turns those marks into one-frame flags, a
 * store link or a sound change. After play or credits is chosen, enabled goes false so later
 * touches are ignored. The renderer supplies the context, stored settings and sound manager.
 */
package angry.ball.slingshot.screen;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.PointF;
import android.net.Uri;
import android.view.MotionEvent;

import angry.ball.slingshot.GL2GameSurfaceRenderer;
import angry.ball.slingshot.R;
import angry.ball.slingshot.component.Background;
import angry.ball.slingshot.component.playcomponent.OnOffButton;
import angry.ball.slingshot.component.screencomponent.InvisibleButton;

public class StartScreen {
    private static final String TAG = "StartScreen";

    private GL2GameSurfaceRenderer renderer;

    private Background background;
    /**
     * True only for the update in which the play area was found touched; cleared at the start of
     * every update.
     */
    public boolean isPlayButtonPressed = false;
    public boolean isCreditButtonPressed = false;
    private InvisibleButton playButton;
    private InvisibleButton creditButton;
    private InvisibleButton moreGamesButton;
    private OnOffButton soundButton;

    /**
     * Once false, onTouchEvent returns at once, so no further button is hit until something
     * outside this class sets it back.
     */
    public boolean enabled = true;

    public StartScreen(GL2GameSurfaceRenderer renderer) {
        this.renderer = renderer;

        background = new Background(renderer,
                Background.TYPE_OTHER_SCREEN,
                new PointF(0, 0),
                R.drawable.start_screen_bg, 1.0f);

        // Positions and sizes are in the renderer's game coordinates, the same space that
        // scaleTouchEvent maps touches into.
        playButton = new InvisibleButton(renderer,
                new PointF(507, 179),
                new PointF(200, 80));

        creditButton = new InvisibleButton(renderer,
                new PointF(522, 283),
                new PointF(164, 64));

        moreGamesButton = new InvisibleButton(renderer,
                new PointF(524, 361),
                new PointF(164, 60)
        );

        // Starts in the stored sound setting, so the toggle matches what was chosen last time.
        soundButton = new OnOffButton(renderer,
                OnOffButton.TYPE_BIG,
                new PointF(718, 10),
                renderer.dataSource.getIsSoundOn(),
                R.drawable.sound_on_button,
                R.drawable.sound_off_button);

    }

    /**
     * Only the background and sound button hold textures; the invisible buttons have nothing to
     * reload.
     */
    public void reloadTexture(GL2GameSurfaceRenderer renderer)
    {
        background.loadTexture(renderer);
        soundButton.loadTexture(renderer);
    }

    public void update() {
        // Resetting first makes each flag a single-frame signal that the caller must read after
        // this update.
        isPlayButtonPressed = false;
        isCreditButtonPressed = false;

        // Each button is tested independently, so one release over overlapping areas could raise
        // more than one flag.
        if (playButton.getIsTouched()) {
            isPlayButtonPressed = true;
            this.enabled = false;
            playButton.update();
        }

        if (creditButton.getIsTouched()) {
            isCreditButtonPressed = true;
            this.enabled = false;
            creditButton.update();
        }

        if (moreGamesButton.getIsTouched()) {
            moreGamesButton.update();
            // A store search link; if no app can open it, the exception is caught and the screen
            // stays usable.
            Uri uri = Uri.parse("market://search?q=pub:examplestudio");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            try {
                renderer.context.startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                // no app here opens the store link: the game goes on
            }
        }

        // A toggle both saves the new setting and starts or stops the menu music at once.
        if (soundButton.getIsStateChanged()) {
            soundButton.update();
            if (soundButton.getIsOn()) {
                renderer.dataSource.setIsSoundOn(true);
                renderer.soundManager.loadAndPlayBackgroundSound(R.raw.background);
            } else {
                renderer.dataSource.setIsSoundOn(false);
                renderer.soundManager.stopBackgroundSound();
            }
        }
    }

    public void draw(GL2GameSurfaceRenderer renderer) {
        background.draw(renderer);
        soundButton.draw(renderer);
    }

    public void onTouchEvent(MotionEvent event) {
        // The play and credit buttons clear this, so the screen stops reacting once a choice is
        // made.
        if (!enabled)
            return;

        int action = event.getAction();

        // Only a release counts as a press; downs and moves are dropped.
        if (action == MotionEvent.ACTION_UP) {
            // Maps the raw screen position into game coordinates before hit-testing, so the result
            // depends on the renderer's scale.
            renderer.scaleTouchEvent(event);
            PointF touchPos = new PointF(event.getX(), event.getY());
            playButton.onTouchEvent(touchPos);
            creditButton.onTouchEvent(touchPos);
            moreGamesButton.onTouchEvent(touchPos);
            soundButton.onTouchEvent(event.getAction(), touchPos);
        }
    }

    public void destroy()
    {
        background.destroy();
        soundButton.destroy();
    }
}
