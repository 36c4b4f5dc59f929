/*
 * Checks the rules that the job tests rely on. Most tests build small levels in code and drive a
 * PlayScreen of their own through direct touches and update calls, while the started runner
 * supplies the renderer, the sounds and the GL state. Level outcomes, star counts, collision
 * sounds and a tree that blocks a ball are read from that PlayScreen and from the sound pool's
 * shadow, some through GameJobsTest.field. Other tests check DataSource's saved progress, the page
 * limits of level selection through the full game, and the stretch limits of a SlingShot built on
 * its own.
 */
package angry.ball.slingshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PointF;
import android.media.SoundPool;
import android.view.MotionEvent;

import angry.ball.slingshot.component.playcomponent.Ball;
import angry.ball.slingshot.component.playcomponent.SlingShot;
import angry.ball.slingshot.data.BallData;
import angry.ball.slingshot.data.BoxData;
import angry.ball.slingshot.data.DataSource;
import angry.ball.slingshot.data.LevelData;
import angry.ball.slingshot.data.PlatformData;
import angry.ball.slingshot.data.SlingShotData;
import angry.ball.slingshot.data.TreeData;
import angry.ball.slingshot.screen.LevelSelectionScreen;
import angry.ball.slingshot.screen.PlayScreen;

import java.util.List;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.World;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSoundPool;

/** The rules the jobs rest on: PlayScreen's end of a level, DataSource, paging and the slingshot's stretch. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers="w800dp-h480dp-land-mdpi")
public class GameRulesTest{
	/**
	 * Every test starts this runner except the DataSource test, which needs only the application
	 * context.
	 */
	final GameActivityRunner game=new GameActivityRunner();
	
	/** Level 1's ground and slingshot, with these balls, boxes and platforms. */
	static LevelData level(int balls, int[] successStars, BoxData[] boxes, PlatformData[] platforms){
		LevelData level=new LevelData();
		level.areaSize=new PointF(800, 480);
		// A minimum, maximum and start scale of 1 leave the level with no zoom.
		level.minScale=1;
		level.maxScale=1;
		level.startScale=1;
		level.groundY=420;
		// This is level 1's slingshot place; pull's touches at 145,187 land on its centre.
		level.slingShot=new SlingShotData(112, 172);
		level.balls=new BallData[balls];
		for (int i=0;i<balls;i++)
			level.balls[i]=new BallData(BallData.TYPE_NORMAL);
		level.successStars=successStars;
		level.boxes=boxes;
		level.platforms=platforms;
		return level;
	}
	
	/** A PlayScreen of its own on the running game, with the level loaded. */
	PlayScreen load(LevelData level){
		// This PlayScreen is separate from the renderer's, so only the test's calls move it
		// forward.
		PlayScreen play=new PlayScreen(game.renderer);
		play.loadLevel(level);
		return play;
	}
	
	/** Updates the PlayScreen frame by frame while its level runs, for at most so many frames. */
	static void update(PlayScreen play, int frames){
		// The loop stops as soon as the level stops running, so frames is an upper bound and the
		// checks see the state right at the end.
		for (int i=0;i<frames&&play.getLevelStatus()==PlayScreen.LEVEL_STATUS_RUNNING;i++)
			play.update();
	}
	
	/** Pulls the slingshot from its centre at 145,187 to x, y and lets go. */
	static void pull(PlayScreen play, float x, float y){
		// A single move puts the pull straight at x, y, with no steps in between.
		play.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 145, 187, 0));
		play.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0));
		play.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}
	
	@Test
	public void levelSucceedsWhenItsBoxesAreGoneWithStarsByBallsUsed(){
		game.start(800, 480);
		//a box on the ground fades out with no ball shot: 0 balls against each successStars
		int[][] successStars={{0, 1, 2}, {-1, 0, 1}, {-2, -1, 0}, {-3, -2, -1}};
		// The expected stars equal the number of entries that are at least the 0 balls used:
		// {0,1,2} gives 3, {-1,0,1} gives 2 and {-3,-2,-1} gives 0. Level 1's {2,3,4} with two
		// balls gives 3 in the same way.
		int[] stars={3, 2, 1, 0};
		for (int i=0;i<stars.length;i++){
			// Three balls are on hand and none is shot, with one box and up to 200 frames for the
			// level to end.
			PlayScreen play=load(level(3, successStars[i], new BoxData[]{new BoxData(400, 389, 0)}, new PlatformData[0]));
			update(play, 200);
			assertEquals(PlayScreen.LEVEL_FINISH_STATUS_SUCCESS, play.getLevelFinishStatus());
			assertEquals(stars[i], play.successStar);
		}
	}
	
	@Test
	public void levelFailsOnlyWhenBallsAreGoneAndBoxesStandStill(){
		game.start(800, 480);
		//a box dropped from high onto a platform, and one ball shot out of the area by its left wall
		PlayScreen play=load(level(1, new int[]{1, 2, 3},
				new BoxData[]{new BoxData(600, 0, 0)}, new PlatformData[]{new PlatformData(600, 300, 1)}));
		// 195,237 is 50 px right and 50 px down of the centre, the same pull that shootAway uses.
		pull(play, 195, 237);
		update(play, 60);
		// ballsShooted empties once the ball leaves the area, yet the level keeps running while
		// the box is still falling.
		assertTrue("the ball is gone", ((List<?>)GameJobsTest.field(play, "ballsShooted")).isEmpty());
		assertEquals("the box still falls", PlayScreen.LEVEL_STATUS_RUNNING, play.getLevelStatus());
		// Once the box has come to rest with no balls left, the level ends as failed, with 600
		// frames as the upper bound.
		update(play, 600);
		assertEquals(PlayScreen.LEVEL_STATUS_FINISHED, play.getLevelStatus());
		assertEquals(PlayScreen.LEVEL_FINISH_STATUS_FAILED, play.getLevelFinishStatus());
	}
	
	@Test
	public void levelEndsWhenBoxesAndBallsLeaveTheAreaSidewaysBelowTheTop(){
		game.start(800, 480);
		// These are the same steps as -Dgame.input: Play, then level 1's thumbnail, then 20
		// frames.
		game.play("tap 600 220; tap 144 84; frames 20");
		//strong, nearly flat shots knock the boxes, then balls, past the right end of the ground at y 120-300
		for (int frame=0;frame<1600&&game.renderer.levelTransitionPopup==null;frame++){
			if (frame%400==0)
				game.drag(145, 187, 70, 192);
			game.frame();
		}
		assertNotNull("the success or failure popup", game.renderer.levelTransitionPopup);
	}
	
	@Test
	public void ballHittingABoxPlaysTheBallHitBoxSound(){
		game.start(800, 480);
		//a box on a platform right in front of the slingshot, shot straight at
		PlayScreen play=load(level(1, new int[]{1, 2, 3},
				new BoxData[]{new BoxData(300, 191, 0)}, new PlatformData[]{new PlatformData(300, 240, 1)}));
		// A pull 75 px straight left sends the ball to the right, toward the box at 300,191 on its
		// platform at 300,240.
		pull(play, 70, 187);
		update(play, 30);
		ShadowSoundPool sounds=shadowOf((SoundPool)GameJobsTest.field(game.renderer.soundManager, "soundPool"));
		assertTrue(sounds.wasResourcePlayed(R.raw.ball_hit_box_sound));
		assertFalse("no box hit another", sounds.wasResourcePlayed(R.raw.box_hit_box_sound));
	}
	
	@Test
	public void treeStopsTheBall(){
		game.start(800, 480);
		LevelData level=level(1, new int[]{1, 2, 3},
				new BoxData[]{new BoxData(600, 191, 0)}, new PlatformData[]{new PlatformData(600, 240, 1)});
		// Tree type 1 at 300,187 stands between the slingshot and the box at 600.
		level.trees=new TreeData[]{new TreeData(300, 187, 1)};
		PlayScreen play=load(level);
		pull(play, 70, 187);
		update(play, 30);
		// The shot ball is still in ballsShooted, and its x stays below the tree's 300.
		Ball ball=(Ball)((List<?>)GameJobsTest.field(play, "ballsShooted")).get(0);
		assertTrue("the ball stays before the tree", ball.position.x<300);
		ShadowSoundPool sounds=shadowOf((SoundPool)GameJobsTest.field(game.renderer.soundManager, "soundPool"));
		// Hitting the tree plays the same sound resource as hitting a platform.
		assertTrue("it hit a hard surface", sounds.wasResourcePlayed(R.raw.ball_hit_platform_sound));
	}
	
	@Test
	public void dataSourceKeepsTheBestStarsAndTheFurthestLevel(){
		// Robolectric starts with empty preferences, so these checks see the defaults.
		DataSource data=new DataSource(RuntimeEnvironment.getApplication());
		assertFalse(data.levels[0].isLocked);
		assertTrue(data.levels[1].isLocked);
		assertTrue(data.getIsSoundOn());
		
		// Saving 2 stars and then 1 should leave 2.
		data.saveLevelStar(0, 2);
		data.saveLevelStar(0, 1);
		// Saving index 3 and then 1 should keep 3, which opens levels at indices 0 to 3 and leaves
		// 4 locked.
		data.saveLastOpenLevelIndex(3);
		data.saveLastOpenLevelIndex(1);
		data.setIsSoundOn(false);
		
		// A second DataSource reads back what the first one wrote.
		DataSource saved=new DataSource(RuntimeEnvironment.getApplication());
		assertEquals("a worse result keeps the best stars", 2, saved.levels[0].starCount);
		assertFalse("levels up to the furthest opened one are open", saved.levels[2].isLocked);
		assertFalse(saved.levels[3].isLocked);
		assertTrue(saved.levels[4].isLocked);
		assertFalse(saved.getIsSoundOn());
	}
	
	@Test
	public void levelSelectionPagesStayWithinTheirCountAndShortDragsSelect(){
		game.start(800, 480);
		game.tap(600, 220);
		// From the first page, a right drag goes nowhere. Two left drags stop one page (800 px)
		// on, so there are only two pages, and the last right drag returns to the first page for
		// the tap below.
		float firstPage=LevelSelectionScreen.PAGE_POS.x;
		game.drag(400, 300, 600, 300);
		game.frames(15);
		assertEquals("no page before the first", firstPage, LevelSelectionScreen.thumbHolderPos.x, 0.01f);
		game.drag(600, 300, 400, 300);
		game.frames(15);
		game.drag(600, 300, 400, 300);
		game.frames(15);
		assertEquals("no page after the last", firstPage-800, LevelSelectionScreen.thumbHolderPos.x, 0.01f);
		game.drag(400, 300, 600, 300);
		game.frames(15);
		
		// A 20 by 10 px drag starting near LEVEL_1 at 144,84 counts as a tap and opens level 1.
		game.drag(150, 80, 170, 90);
		assertNull("a short drag is a tap", game.renderer.levelSelectionScreen);
		assertNotNull(game.renderer.playScreen);
	}
	
	@Test
	public void slingShotStretchesWithinItsLimits(){
		game.start(800, 480);
		// poScale is static, so it is set to 1 here instead of being left at whatever value the
		// game last gave it.
		PlayScreen.poScale=1;
		// The slingshot is built at 0,0 in a world of its own with gravity 10 along y, outside any
		// PlayScreen.
		SlingShot sling=new SlingShot(game.renderer, new PointF(0, 0), new World(new Vec2(0, 10), true));
		PointF centre=sling.centerPosition;
		
		// A touch 130 px right of the centre is outside the grab range, so the slingshot does not
		// take it.
		sling.onTouchEvent(MotionEvent.ACTION_DOWN, new PointF(centre.x+130, centre.y));
		assertFalse("too far from the slingshot", sling.stretchabled);
		
		// A 5 px pull is raised to the minimum of 15, and a 200 px pull is cut down to the maximum
		// of 75. A 60 px pull straight down yields only 27, less than its own length.
		sling.onTouchEvent(MotionEvent.ACTION_DOWN, new PointF(centre.x-5, centre.y));
		assertTrue(sling.stretchabled);
		assertEquals("the shortest stretch", 15, sling.tention, 0.01f);
		sling.onTouchEvent(MotionEvent.ACTION_MOVE, new PointF(centre.x-200, centre.y));
		assertEquals("the longest stretch", 75, sling.tention, 0.01f);
		sling.onTouchEvent(MotionEvent.ACTION_MOVE, new PointF(centre.x, centre.y+60));
		assertEquals("straight down it stretches less", 27, sling.tention, 0.01f);
		
		// Letting go ends the stretch and marks the slingshot as released.
		sling.onTouchEvent(MotionEvent.ACTION_UP, new PointF(centre.x, centre.y+60));
		assertFalse(sling.stretchabled);
		assertTrue(sling.isReleased);
	}
}
