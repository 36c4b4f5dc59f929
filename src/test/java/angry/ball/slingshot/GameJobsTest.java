/*
 * Plays whole user journeys through GameActivity: each test starts the game with
 * GameActivityRunner, taps fixed places laid out for an 800x480 surface, steps frames, and then
 * checks which screens and popups the renderer holds. The checks also cover the intents sent to
 * the store, the saved preferences, music and effect sounds, and the ad banner's place and
 * visibility. A listener installed before launch collects every MediaPlayer the game creates, so
 * musicPlaying can look at the newest one. Private members such as the sound pool are read by
 * reflection through field. The static interstitial flag is cleared after every test so that one
 * test's setting cannot change another test's quit flow.
 */
package angry.ball.slingshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import angry.ball.slingshot.component.screencomponent.CreditDetails;
import angry.ball.slingshot.data.DataSource;
import angry.ball.slingshot.screen.LevelSelectionScreen;
import angry.ball.slingshot.screen.LevelTransitionPopup;
import angry.ball.slingshot.screen.PlayScreen;

import com.google.android.gms.ads.InterstitialAd;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

/** One test a job, played through GameActivity as the device runner plays it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers="w800dp-h480dp-land-mdpi")
public class GameJobsTest{
	//places on the 800x480 screen
	static final float[] PLAY={600, 220}, CREDITS={604, 315}, MORE_GAMES={606, 391}, SOUND={756, 48};
	/**
	 * SOUND and PAUSE are the same spot, so the screen that is showing decides whether a tap there
	 * is the start screen's sound button or the play screen's pause button.
	 */
	static final float[] BACK_BUTTON={58, 438}, LEVEL_1={144, 84}, LEVEL_2={274, 84}, PAUSE={756, 48};
	/**
	 * These are the buttons on the success and paused popups; the popup for a lost level puts its
	 * level and restart buttons elsewhere, in FAILED_LEVEL and FAILED_RESTART.
	 */
	static final float[] POPUP_LEVEL={258, 326}, POPUP_RESTART={408, 326}, POPUP_PLAY_OR_NEXT={563, 312};
	static final float[] FAILED_LEVEL={338, 326}, FAILED_RESTART={498, 326};
	/**
	 * The help and sound buttons of the paused popup, and the OK button of the help popup that
	 * POPUP_HELP opens.
	 */
	static final float[] POPUP_HELP={358, 249}, POPUP_SOUND={448, 249}, HELP_OK={547, 339};
	/**
	 * The quit popup's answers, and the close and download buttons of the house ad that QUIT_YES
	 * brings up.
	 */
	static final float[] QUIT_YES={185, 295}, QUIT_NO={617, 295}, AD_CLOSE={755, 44}, AD_DOWNLOAD={401, 427};
	
	/**
	 * JUnit builds a new instance of this class for each test, so each test gets its own runner.
	 */
	final GameActivityRunner game=new GameActivityRunner();
	/**
	 * Filled in creation order by the listener that start installs.
	 */
	final List<MediaPlayer> players=new ArrayList<>();
	
	void start(int width, int height){
		// The listener goes in before the runner launches the activity, so the players created at
		// launch are caught as well.
		ShadowMediaPlayer.setCreateListener((player, shadow)->players.add(player));
		game.start(width, height);
	}
	
	@After
	public void noInterstitials(){
		// The flag is static, so without this reset a test that sets it would change the quit flow
		// of every test run after it.
		InterstitialAd.available=false;
	}
	
	/**
	 * The place is in surface pixels at 800x480; a test on another surface size scales the
	 * coordinates itself, as the last test does.
	 */
	void tap(float[] place){
		game.tap(place[0], place[1]);
	}
	
	/** Level 1 opened from the start screen. */
	void openLevel1(){
		// PLAY leads to level selection, and LEVEL_1 there opens the play screen.
		tap(PLAY);
		tap(LEVEL_1);
		game.frames(20);
	}
	
	/** Pulls level 1's slingshot from its centre by tension px at angle degrees above the horizontal, and lets go. */
	void shoot(float tension, float angle){
		// Example: tension 35 at 20 degrees drags to about 112.1, 199.0, which is 35·cos20 ≈ 32.9
		// left and 35·sin20 ≈ 12.0 down, since screen y grows downward.
		double radians=Math.toRadians(angle);
		game.drag(145, 187, (float)(145-tension*Math.cos(radians)), (float)(187+tension*Math.sin(radians)));
	}
	
	/** A shot up and back that leaves the play area by its left wall, then the next ball (500 ms) in place. */
	void shootAway(){
		// The drag goes 50 px right and 50 px down of the centre. The 90 frames of about 16 ms
		// come to roughly 1.44 s, which covers both the flight and the 500 ms wait for the next
		// ball.
		game.drag(145, 187, 195, 237);
		game.frames(90);
	}
	
	boolean musicPlaying(){
		// Only the most recently created player is checked. With no player at all the answer is
		// false.
		return !players.isEmpty()
				&&shadowOf(players.get(players.size()-1)).getState()==ShadowMediaPlayer.State.STARTED;
	}
	
	SharedPreferences prefs(){
		// This is the preferences file the game saves to, named by the savedPref string resource.
		return game.activity.getSharedPreferences(game.activity.getString(R.string.savedPref), Context.MODE_PRIVATE);
	}
	
	ShadowSoundPool soundPool(){
		// The sound manager keeps its SoundPool in a private field named soundPool, and the shadow
		// of that pool records which resources were played.
		return shadowOf((SoundPool)field(game.renderer.soundManager, "soundPool"));
	}
	
	static Object field(Object owner, String name){
		try{
			// getDeclaredField searches only the owner's own class, not its superclasses. A
			// missing field or a failed access becomes an AssertionError, which fails the test.
			Field f=owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		}catch (ReflectiveOperationException e){
			throw new AssertionError(e);
		}
	}
	
	String nextIntentData(){
		// Each call takes one intent off the shadow's queue of started activities, so repeated
		// calls see later intents.
		Intent intent=shadowOf(game.activity).getNextStartedActivity();
		assertNotNull("an intent was started", intent);
		return intent.getDataString();
	}
	
	View banner(){
		return game.activity.findViewById(R.id.adView);
	}
	
	int bannerGravity(){
		// The cast holds because the banner sits in a FrameLayout; its gravity tells where the
		// game placed it.
		return ((FrameLayout.LayoutParams)banner().getLayoutParams()).gravity;
	}
	
	@Test
	public void launchShowsStartScreenWithMusic(){
		start(800, 480);
		assertNotNull(game.renderer.startScreen);
		assertTrue(musicPlaying());
		assertEquals(View.VISIBLE, banner().getVisibility());
	}
	
	@Test
	public void startLeadsToLevelSelectionAndCreditsAndBack(){
		start(800, 480);
		// 505,220 is 95 px left of PLAY, outside the button, so nothing changes.
		game.tap(505, 220);
		assertNotNull("just beside Play", game.renderer.startScreen);
		tap(PLAY);
		assertNotNull(game.renderer.levelSelectionScreen);
		// The back key returns from level selection to the start screen.
		game.back();
		assertNotNull(game.renderer.startScreen);
		
		tap(CREDITS);
		// creditDetails is private in the credit screen. A smaller y after ten frames means the
		// credits moved up the screen.
		CreditDetails credits=(CreditDetails)field(game.renderer.creditScreen, "creditDetails");
		float y=credits.position.y;
		game.frames(10);
		assertTrue("the credits scroll up", credits.position.y<y);
		tap(BACK_BUTTON);
		assertNull(game.renderer.creditScreen);
		assertNotNull(game.renderer.startScreen);
	}
	
	@Test
	public void moreGamesAndHouseAdOpenTheMarket(){
		start(800, 480);
		tap(MORE_GAMES);
		assertEquals("market://search?q=pub:examplestudio", nextIntentData());
		
		// Back on the start screen opens the quit popup. QUIT_YES then shows the house ad, whose
		// download button opens the market page of this game's own package.
		game.back();
		tap(QUIT_YES);
		assertNotNull(game.renderer.fullScreenAdPopup);
		tap(AD_DOWNLOAD);
		assertEquals("market://details?id=angry.ball.slingshot", nextIntentData());
	}
	
	@Test
	public void storeLinksWithNoAppForThemLeaveTheGameRunning(){
		start(800, 480);
		// With activity checking on, starting an intent that no activity resolves throws
		// ActivityNotFoundException. The test then expects the start screen and the house ad to
		// remain.
		shadowOf(game.activity.getApplication()).checkActivities(true);
		tap(MORE_GAMES);
		assertNotNull(game.renderer.startScreen);
		game.back();
		tap(QUIT_YES);
		tap(AD_DOWNLOAD);
		assertNotNull(game.renderer.fullScreenAdPopup);
	}
	
	@Test
	public void soundButtonsSaveTheSettingAndSwitchMusicAndEffects(){
		start(800, 480);
		tap(SOUND);
		// The default given here is the opposite of the expected value, so the check passes only
		// if false was actually saved.
		assertFalse(prefs().getBoolean("isSoundOn", true));
		assertFalse(musicPlaying());
		
		openLevel1();
		// The shot gives the game a chance to play its throw sound; with sound off, the shadow
		// pool must not have recorded it.
		shoot(35, 20);
		game.frames(5);
		assertFalse("no effects while the sound is off",
				soundPool().wasResourcePlayed(R.raw.ball_throw_sound));
		
		// The pause popup's sound button turns sound back on, saving true and starting the music
		// again.
		tap(PAUSE);
		tap(POPUP_SOUND);
		// The default false again makes the check depend on the value that was saved.
		assertTrue(prefs().getBoolean("isSoundOn", false));
		assertTrue(musicPlaying());
	}
	
	@Test
	public void levelSelectionIgnoresLockedLevelsTurnsPagesAndOpensLevels(){
		start(800, 480);
		tap(PLAY);
		// Level 2 starts locked in a new app's preferences, so its thumbnail opens no play screen
		// even after two frames.
		tap(LEVEL_2);
		game.frames(2);
		assertNull("level 2 is locked", game.renderer.playScreen);
		
		// A 200 px drag to the left turns the page: within 15 frames the thumbnail holder moves
		// 800 px, one screen width. Dragging right brings it back to PAGE_POS.
		game.drag(600, 300, 400, 300);
		game.frames(15);
		assertEquals(LevelSelectionScreen.PAGE_POS.x-800, LevelSelectionScreen.thumbHolderPos.x, 0.01f);
		game.drag(400, 300, 600, 300);
		game.frames(15);
		assertEquals(LevelSelectionScreen.PAGE_POS.x, LevelSelectionScreen.thumbHolderPos.x, 0.01f);
		
		tap(LEVEL_1);
		assertNotNull(game.renderer.playScreen);
		assertNull(game.renderer.levelSelectionScreen);
	}
	
	@Test
	public void levelWonSavesStarsAndOpensTheNextLevel(){
		start(800, 480);
		openLevel1();
		// While the level runs, the banner sits at the top centre; the pause test shows the paused
		// popup moving it to the bottom.
		assertEquals(Gravity.TOP|Gravity.CENTER_HORIZONTAL, bannerGravity());
		// The first shot is at 47.5 degrees, and after 241 frames a flatter shot follows at 20
		// degrees. The 400 frames after that give the boxes time to go and the level time to end.
		shoot(35, 47.5f);
		game.frames(241);
		shoot(35, 20);
		game.frames(400);
		
		PlayScreen play=game.renderer.playScreen;
		assertEquals(PlayScreen.LEVEL_STATUS_FINISHED, play.getLevelStatus());
		assertEquals(PlayScreen.LEVEL_FINISH_STATUS_SUCCESS, play.getLevelFinishStatus());
		//two balls against successStars {2, 3, 4}: three stars
		assertEquals(3, play.successStar);
		assertEquals(LevelTransitionPopup.TYPE_SUCCEEDED, game.renderer.levelTransitionPopup.getType());
		assertTrue(soundPool().wasResourcePlayed(R.raw.level_completed));
		
		// A new DataSource reads the preferences again, so it reflects what was stored, with index
		// 0 standing for level 1.
		DataSource saved=new DataSource(game.activity);
		assertEquals(3, saved.levels[0].starCount);
		assertFalse(saved.levels[1].isLocked);
		assertTrue(saved.levels[2].isLocked);
		
		tap(POPUP_PLAY_OR_NEXT);
		assertNull(game.renderer.levelTransitionPopup);
		assertEquals(PlayScreen.LEVEL_STATUS_RUNNING, game.renderer.playScreen.getLevelStatus());
		// Level 2 is told apart by its nine boxes, against the three that level 1 has after a
		// restart.
		assertEquals("level 2 with its 9 boxes", 9, ((List<?>)field(game.renderer.playScreen, "boxes")).size());
	}
	
	@Test
	public void levelLostOffersRestartAndLevelSelection(){
		start(800, 480);
		openLevel1();
		// Each shot leaves by the left wall, so no ball reaches the boxes and the failure popup
		// follows.
		for (int ball=0;ball<4;ball++)
			shootAway();
		assertEquals(LevelTransitionPopup.TYPE_FAILED, game.renderer.levelTransitionPopup.getType());
		assertEquals(PlayScreen.LEVEL_FINISH_STATUS_FAILED, game.renderer.playScreen.getLevelFinishStatus());
		assertTrue(soundPool().wasResourcePlayed(R.raw.level_lost));
		// A lost level leaves the next level locked.
		assertTrue(new DataSource(game.activity).levels[1].isLocked);
		
		// Restart reloads level 1 with its three boxes and sets it running again.
		tap(FAILED_RESTART);
		assertNull(game.renderer.levelTransitionPopup);
		assertEquals(PlayScreen.LEVEL_STATUS_RUNNING, game.renderer.playScreen.getLevelStatus());
		assertEquals(3, ((List<?>)field(game.renderer.playScreen, "boxes")).size());
		
		for (int ball=0;ball<4;ball++)
			shootAway();
		// The failed popup's level button drops the play screen and returns to level selection.
		tap(FAILED_LEVEL);
		assertNull(game.renderer.playScreen);
		assertNotNull(game.renderer.levelSelectionScreen);
	}
	
	@Test
	public void pauseByButtonBackKeyAndBackgroundThenResumeAndHelp(){
		start(800, 480);
		openLevel1();
		tap(PAUSE);
		assertEquals(PlayScreen.LEVEL_STATUS_PAUSED, game.renderer.playScreen.getLevelStatus());
		assertEquals(LevelTransitionPopup.TYPE_PAUSED, game.renderer.levelTransitionPopup.getType());
		assertEquals(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, bannerGravity());
		tap(POPUP_PLAY_OR_NEXT);
		assertNull(game.renderer.levelTransitionPopup);
		assertEquals(PlayScreen.LEVEL_STATUS_RUNNING, game.renderer.playScreen.getLevelStatus());
		
		// During play the back key opens the paused popup, and a second press closes it.
		game.back();
		assertNotNull(game.renderer.levelTransitionPopup);
		game.back();
		assertNull(game.renderer.levelTransitionPopup);
		
		// These steps go through the activity's lifecycle. Going to the background stops the music
		// and brings up the paused popup; after resume the popup stays while the music starts
		// again.
		game.play("pause");
		assertFalse(musicPlaying());
		assertEquals(LevelTransitionPopup.TYPE_PAUSED, game.renderer.levelTransitionPopup.getType());
		game.play("resume");
		assertTrue(musicPlaying());
		
		// The help popup closes by the back key or by its OK button. The paused popup is still
		// there underneath it, as the final tap on its play button shows.
		tap(POPUP_HELP);
		assertNotNull(game.renderer.helpPopup);
		game.back();
		assertNull(game.renderer.helpPopup);
		tap(POPUP_HELP);
		tap(HELP_OK);
		assertNull(game.renderer.helpPopup);
		tap(POPUP_PLAY_OR_NEXT);
		assertNull(game.renderer.levelTransitionPopup);
		assertEquals(PlayScreen.LEVEL_STATUS_RUNNING, game.renderer.playScreen.getLevelStatus());
	}
	
	@Test
	public void quitShowsHouseAdThenLeavingScreenAndFinishes(){
		start(800, 480);
		// Back on the start screen asks whether to quit, and QUIT_NO returns to the start screen.
		game.back();
		assertNotNull(game.renderer.quitPopup);
		tap(QUIT_NO);
		assertNull(game.renderer.quitPopup);
		assertNotNull(game.renderer.startScreen);
		
		game.back();
		// Saying yes brings up the leaving screen with the house ad over it and hides the banner.
		// The activity finishes only after the ad is closed and another 60 frames pass.
		tap(QUIT_YES);
		assertNotNull(game.renderer.leavingScreen);
		assertNotNull(game.renderer.fullScreenAdPopup);
		assertEquals(View.GONE, banner().getVisibility());
		game.frames(60);
		assertFalse("the house ad waits for its close button", game.activity.isFinishing());
		tap(AD_CLOSE);
		assertNull(game.renderer.fullScreenAdPopup);
		game.frames(60);
		assertTrue(game.activity.isFinishing());
	}
	
	@Test
	public void quitWithInterstitialLeavesWhenItCloses(){
		// Set before the game starts and cleared by noInterstitials. With an interstitial
		// available, quitting shows no house ad and the activity finishes within 60 frames.
		InterstitialAd.available=true;
		start(800, 480);
		game.back();
		tap(QUIT_YES);
		assertNull("no house ad when an interstitial is shown", game.renderer.fullScreenAdPopup);
		assertNotNull(game.renderer.leavingScreen);
		game.frames(60);
		assertTrue(game.activity.isFinishing());
	}
	
	@Test
	public void surfaceCreatedAgainReloadsTheTexturesOfScreenAndPopup(){
		start(800, 480);
		openLevel1();
		tap(PAUSE);
		tap(POPUP_HELP);
		// The id arrays themselves are kept rather than copies. A texture reload writes new ids
		// into the same arrays, as HelpAnimation.loadTexture does with itextIDs[0], so the saved
		// first entries can be compared afterwards.
		int[] sling=(int[])field(field(game.renderer.playScreen, "slingShot"), "itextIDs");
		int[] popup=(int[])field(field(game.renderer.levelTransitionPopup, "background"), "itextIDs");
		int[] help=(int[])field(field(game.renderer.helpPopup, "helpAnimation"), "itextIDs");
		int slingTexture=sling[0], popupTexture=popup[0], helpTexture=help[0];
		// A second onSurfaceCreated plays the part of a new GL context; one frame later, all three
		// ids must differ from the saved ones.
		game.renderer.onSurfaceCreated(null, null);
		game.frame();
		assertTrue("new textures in the new context",
				sling[0]!=slingTexture&&popup[0]!=popupTexture&&help[0]!=helpTexture);
		// Both popups still respond after the reload: help closes and the level runs again.
		tap(HELP_OK);
		tap(POPUP_PLAY_OR_NEXT);
		assertEquals(PlayScreen.LEVEL_STATUS_RUNNING, game.renderer.playScreen.getLevelStatus());
	}
	
	@Test
	public void touchesOnAnotherSurfaceSizeLandWhereTheyWouldOn800x480(){
		// On a 1600x960 surface every place is doubled, and each must land where it would on the
		// 800x480 layout.
		start(1600, 960);
		game.tap(PLAY[0]*2, PLAY[1]*2);
		game.tap(LEVEL_1[0]*2, LEVEL_1[1]*2);
		game.frames(5);
		game.tap(PAUSE[0]*2, PAUSE[1]*2);
		assertEquals(LevelTransitionPopup.TYPE_PAUSED, game.renderer.levelTransitionPopup.getType());
		game.tap(POPUP_PLAY_OR_NEXT[0]*2, POPUP_PLAY_OR_NEXT[1]*2);
		assertNull(game.renderer.levelTransitionPopup);
		
		//a pinch on level 2, which zooms: the level's point between the fingers, at 200 on the 800 px screen, stays there
		game.renderer.dataSource.saveLastOpenLevelIndex(1);
		// Back opens the paused popup, whose level button leads to level selection, where
		// saveLastOpenLevelIndex(1) has just unlocked level 2.
		game.back();
		game.tap(POPUP_LEVEL[0]*2, POPUP_LEVEL[1]*2);
		game.tap(LEVEL_2[0]*2, LEVEL_2[1]*2);
		game.frames(5);
		// Level x is (screen x - poRegPoint.x) / poScale. Fingers at 300 and 500 surface px have
		// their midpoint at 400, which is 200 on the 800 px layout.
		float levelX=(200-PlayScreen.poRegPoint.x)/PlayScreen.poScale;
		// The first finger goes down alone, and the second then joins as pointer index 1.
		game.touch(MotionEvent.ACTION_DOWN, 300, 200);
		// The pointer index is shifted into the action's index bits, so ACTION_POINTER_DOWN refers
		// to the second finger.
		twoFingers(MotionEvent.ACTION_POINTER_DOWN|1<<MotionEvent.ACTION_POINTER_INDEX_SHIFT, 300, 500);
		for (int spread=20;spread<=280;spread+=20)
			twoFingers(MotionEvent.ACTION_MOVE, 300-spread, 500+spread);
		twoFingers(MotionEvent.ACTION_POINTER_UP|1<<MotionEvent.ACTION_POINTER_INDEX_SHIFT, 20, 780);
		// Each move widens both fingers by the same spread, ending at 20 and 780, so the midpoint
		// stays at 400 throughout the pinch.
		game.touch(MotionEvent.ACTION_UP, 20, 200);
		// The scale must reach 1, and the level point under x 200 may move by less than one unit.
		assertEquals("zoomed in to the full size", 1, PlayScreen.poScale, 0.001f);
		assertEquals(levelX, (200-PlayScreen.poRegPoint.x)/PlayScreen.poScale, 1);
	}
	
	/** A touch event of two fingers at x1 and x2 on the surface's line y=200, then a frame. */
	void twoFingers(int action, float x1, float x2){
		MotionEvent.PointerProperties[] fingers={new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		MotionEvent.PointerCoords[] places={new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
		// Ids 0 and 1 match the pointer indices that the callers put into the action bits.
		fingers[0].id=0;
		fingers[1].id=1;
		places[0].x=x1;
		places[1].x=x2;
		// Both fingers share the same y, so only the distance in x changes.
		places[0].y=places[1].y=200;
		long now=SystemClock.uptimeMillis();
		// After the two pointer arrays the arguments are metaState 0, buttonState 0, x and y
		// precision 1, and deviceId, edgeFlags, source and flags all 0.
		MotionEvent event=MotionEvent.obtain(now, now, action, 2, fingers, places, 0, 0, 1, 1, 0, 0, 0, 0);
		// The event is dispatched through the view like a single touch, then recycled back to
		// MotionEvent's pool.
		game.view.dispatchTouchEvent(event);
		event.recycle();
		game.frame();
	}
}
