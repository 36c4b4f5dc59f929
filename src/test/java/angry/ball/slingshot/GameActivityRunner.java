package angry.ball.slingshot;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The device's part: Robolectric hosts GameActivity, and this class plays the GL thread and the user.
 * Run alone, it replays the steps of -Dgame.input (README):
 * mvn -B -q test -Dtest=GameActivityRunner -Dgame.input="tap 600 220; frames 30"
 * The tests drive the game through the same methods.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers="w800dp-h480dp-land-mdpi")
public class GameActivityRunner{
	/**
	 * 16 ms per frame is about 60 frames a second.
	 */
	private static final long FRAME_MILLIS=16;
	
	public ActivityController<GameActivity> controller;
	public GameActivity activity;
	public GameSurfaceView view;
	public GL2GameSurfaceRenderer renderer;
	private long lastFrameTime;
	
	@Test
	public void run(){
		start(800, 480);
		play(System.getProperty("game.input", ""));
		Intent intent;
		while ((intent=shadowOf(activity).getNextStartedActivity())!=null)
			System.out.println("Intent started: "+intent.getData());
		System.out.println("GameActivity finishing: "+activity.isFinishing());
	}
	
	/** A device with OpenGL ES 2.0 and a media player, GameActivity on it, and its surface of width x height. */
	public void start(int width, int height){
		ShadowLog.stream=System.out;
		ConfigurationInfo configurationInfo=new ConfigurationInfo();
		// This is OpenGL ES 2.0 in reqGlEsVersion's encoding, with the major version in the high
		// 16 bits.
		configurationInfo.reqGlEsVersion=0x20000;
		shadowOf((ActivityManager)RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setDeviceConfigurationInfo(configurationInfo);
		//music an hour long: the shadow's looping would pile up events at each end
		ShadowMediaPlayer.setMediaInfoProvider(dataSource->new ShadowMediaPlayer.MediaInfo(3600000, 0));
		
		// The activity runs through to visible so that the view is attached and receives touch
		// events.
		controller=Robolectric.buildActivity(GameActivity.class).create().start().resume().visible();
		activity=controller.get();
		view=(GameSurfaceView)activity.findViewById(R.id.gameScreen);
		renderer=(GL2GameSurfaceRenderer)view.getRenderer();
		// Robolectric runs no GL thread, so the renderer's callbacks are called here by hand. The
		// size given to onSurfaceChanged is the one touches are measured against.
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, width, height);
		frame();
	}
	
	/** Replays steps separated by ';': tap X Y, drag X1 Y1 X2 Y2, back, pause, resume, frames N. */
	public void play(String input){
		for (String step:input.split(";")){
			String[] words=step.trim().split("\\s+");
			switch (words[0]){
				// Empty input, or a trailing or doubled ';', gives empty steps, which do nothing.
				case "":
					break;
				case "tap":
					tap(number(words, 1), number(words, 2));
					break;
				case "drag":
					drag(number(words, 1), number(words, 2), number(words, 3), number(words, 4));
					break;
				case "back":
					back();
					break;
				case "pause":
					controller.pause();
					frame();
					break;
				case "resume":
					controller.resume();
					frame();
					break;
				case "frames":
					// The count is parsed as a float and truncated, so "frames 2.5" runs 2 frames.
					frames((int)number(words, 1));
					break;
				default:
					throw new IllegalArgumentException("Unknown step: "+step);
			}
		}
	}
	
	private static float number(String[] words, int index){
		// A missing word throws ArrayIndexOutOfBoundsException, and a word that is not a number
		// throws NumberFormatException.
		return Float.parseFloat(words[index]);
	}
	
	public void tap(float x, float y){
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}
	
	/** Down, moves spread over a few frames, up. */
	public void drag(float x1, float y1, float x2, float y2){
		int moves=8;
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		// i runs from 1 to moves, so the last move lands exactly on x2, y2. Going from 145 to 195
		// moves 6.25 px each time.
		for (int i=1;i<=moves;i++)
			touch(MotionEvent.ACTION_MOVE, x1+(x2-x1)*i/moves, y1+(y2-y1)*i/moves);
		touch(MotionEvent.ACTION_UP, x2, y2);
	}
	
	/** One touch event on the surface, in surface pixels, then a frame. */
	public void touch(int action, float x, float y){
		long now=SystemClock.uptimeMillis();
		MotionEvent event=MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		// The event goes back to the pool after dispatch and must not be used afterwards.
		event.recycle();
		frame();
	}
	
	/** The back key, pressed and let go, then a frame. */
	public void back(){
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		frame();
	}
	
	public void frames(int count){
		for (int i=0;i<count;i++)
			frame();
	}
	
	/** The GL thread's frame, ~16 ms of real time after the last one, then the main looper's work. */
	public void frame(){
		// Only the rest of the 16 ms since the last frame is waited out. A caller slower than that
		// gets no wait.
		long wait=lastFrameTime+FRAME_MILLIS-System.currentTimeMillis();
		if (wait>0){
			try{
				Thread.sleep(wait);
			}catch (InterruptedException e){
				// Restores the interrupt flag instead of dropping it.
				Thread.currentThread().interrupt();
			}
		}
		lastFrameTime=System.currentTimeMillis();
		renderer.onDrawFrame(null);
		// Moves the main looper's clock forward 16 ms and runs the work due by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MILLIS));
	}
}
