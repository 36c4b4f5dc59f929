/*
 * Runs the game as a state machine on the GL thread. onSurfaceCreated builds the shader program
 * and the view and projection matrices, which components reach through the public handle and
 * matrix fields. Each onDrawFrame makes a start screen if no screen exists, acts on a recorded
 * back press, then updates the live screen and its popups and moves the banner. Last, it draws
 * screens first and popups after them. Touch, back, ad and pause calls from the UI thread take the
 * same lock, so no screen field changes partway through a frame. Each move clears the old screen's
 * field before making the next screen.
 */
package angry.ball.slingshot;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import angry.ball.slingshot.component.playcomponent.Ball;
import angry.ball.slingshot.component.playcomponent.BallInHand;
import angry.ball.slingshot.component.playcomponent.Box;
import angry.ball.slingshot.component.playcomponent.PathDot;
import angry.ball.slingshot.component.screencomponent.LevelThumb;
import angry.ball.slingshot.component.screencomponent.PopupStar;
import angry.ball.slingshot.data.DataSource;
import angry.ball.slingshot.screen.CreditScreen;
import angry.ball.slingshot.screen.FullScreenAdPopup;
import angry.ball.slingshot.screen.HelpPopup;
import angry.ball.slingshot.screen.LeavingScreen;
import angry.ball.slingshot.screen.LevelSelectionScreen;
import angry.ball.slingshot.screen.LevelTransitionPopup;
import angry.ball.slingshot.screen.PlayScreen;
import angry.ball.slingshot.screen.QuitPopup;
import angry.ball.slingshot.screen.StartScreen;
import angry.ball.slingshot.sound.SoundManager;

/**
 * Runs the game: the GL program and matrices every component draws with, the frame loop,
 * and every move from one screen or popup to another.
 * Touches, the back key, pause, resume and the ad's close come on the UI thread and are only
 * passed on or recorded here, under the frame's lock; screens are made and destroyed in onDrawFrame.
 */
public class GL2GameSurfaceRenderer implements GLSurfaceView.Renderer{
	private static final String TAG="GL2GameSurfaceRenderer";
	/**
	 * The logical space every screen works in: the projection in onSurfaceCreated and
	 * getScaledTouchLocation both map to 800 by 480, whatever the real surface size.
	 */
	public static final float SCREEN_WIDTH=800;
	public static final float SCREEN_HEIGHT=480;
	
	/**
	 * Multiplies each vertex by the one combined matrix that OpenGLUtils.drawQuad rebuilds for
	 * every quad, and passes the texture coordinates through unchanged.
	 */
	private static final String VERTEX_SHADER=
			"uniform mat4 uVPMatrix;\n"+
			"attribute vec4 aPosition;\n"+
			"attribute vec2 aTexCoords;\n"+
			"varying vec2 vTexCoords;\n"+
			"void main(){\n"+
			"  gl_Position=uVPMatrix*aPosition;\n"+
			"  vTexCoords=aTexCoords;\n"+
			"}\n";
	/**
	 * Scales the texel's alpha by uAlpha, so a component drawn with alpha 0.5 over a texel of
	 * alpha 1 blends at 0.5; blending itself is switched on per quad in drawQuad.
	 */
	private static final String FRAGMENT_SHADER=
			"precision mediump float;\n"+
			"uniform sampler2D uTexture;\n"+
			"uniform float uAlpha;\n"+
			"varying vec2 vTexCoords;\n"+
			"void main(){\n"+
			"  vec4 color=texture2D(uTexture, vTexCoords);\n"+
			"  gl_FragColor=vec4(color.rgb, color.a*uAlpha);\n"+
			"}\n";
	
	/**
	 * Must be a GameActivity, since getActivity casts it for every banner, interstitial and finish
	 * call.
	 */
	public Context context;
	public DataSource dataSource;
	public SoundManager soundManager;
	
	//shader handles
	public int iPosition;
	/**
	 * Set in onSurfaceCreated and read by OpenGLUtils.drawQuad on every draw.
	 */
	public int iTexCoords;
	public int iAlpha;
	public int iVPMatrix;
	public int iTexLoc;
	
	//matrices
	public float[] m_fIdentity=new float[16];
	/**
	 * Scratch matrices: drawQuad overwrites m_fIdentity and m_fVPMatrix on each call, so they hold
	 * meaning only during one draw on the GL thread.
	 */
	public float[] m_fVPMatrix=new float[16];
	public float[] m_fViewMatrix=new float[16];
	public float[] m_fProjMatrix=new float[16];
	
	/**
	 * Guards every screen, popup and flag field between the GL thread and the UI thread's
	 * callbacks.
	 */
	private final Object lock=new Object();
	/**
	 * Starts at the logical size so touch scaling is one to one until onSurfaceChanged reports the
	 * real size.
	 */
	private int surfaceWidth=(int)SCREEN_WIDTH;
	private int surfaceHeight=(int)SCREEN_HEIGHT;
	/**
	 * False only until the first onSurfaceCreated; after that, a new surface means the GL context
	 * was recreated while this renderer lived.
	 */
	private boolean started=false;
	
	//screens: one at a time (package-private: the device runner and the tests read them)
	StartScreen startScreen;
	LevelSelectionScreen levelSelectionScreen;
	CreditScreen creditScreen;
	PlayScreen playScreen;
	LeavingScreen leavingScreen;
	/**
	 * Zero-based index into dataSource.levels; the logs add one.
	 */
	private int levelIndex;
	
	//popups over the screen
	QuitPopup quitPopup;
	LevelTransitionPopup levelTransitionPopup;
	HelpPopup helpPopup;
	FullScreenAdPopup fullScreenAdPopup;
	
	//asked on the UI thread, done in the next frame
	private boolean isBackPressed=false;
	private boolean isInterstitialAdClosed=false;
	private boolean isWaitingForInterstitial=false;
	
	//what the banner shows now
	private boolean isAdViewShown=true;
	private int adGravity=Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
	
	public GL2GameSurfaceRenderer(Context context){
		this.context=context;
		dataSource=new DataSource(context);
		soundManager=new SoundManager(this);
	}
	
	@Override
	public void onSurfaceCreated(GL10 unused, EGLConfig config){
		synchronized (lock){
			GLES20.glClearColor(0, 0, 0, 1);
			// A failed compile or link is only logged, and the program is still used.
			int program=OpenGLUtils.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
			GLES20.glUseProgram(program);
			iPosition=GLES20.glGetAttribLocation(program, "aPosition");
			iTexCoords=GLES20.glGetAttribLocation(program, "aTexCoords");
			iVPMatrix=GLES20.glGetUniformLocation(program, "uVPMatrix");
			iAlpha=GLES20.glGetUniformLocation(program, "uAlpha");
			iTexLoc=GLES20.glGetUniformLocation(program, "uTexture");
			// Enabled once for the program's lifetime; drawQuad feeds both attributes on every
			// draw.
			GLES20.glEnableVertexAttribArray(iPosition);
			GLES20.glEnableVertexAttribArray(iTexCoords);
			GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
			
			//the components draw with translate(-x, -y): seen from +z with y down, (-x, -y) shows at (x, y)
			Matrix.setLookAtM(m_fViewMatrix, 0, 0, 0, 1, 0, 0, 0, 0, -1, 0);
			// Bottom is 480 and top is 0, so y grows downward across the 800 by 480 space,
			// matching the touch scaling.
			Matrix.orthoM(m_fProjMatrix, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0, -10, 10);
			
			// On a later call, the screens and popups still held here reupload their textures into
			// the new context instead.
			if (!started){
				//static textures of an earlier run belong to a lost context
				Ball.clear();
				BallInHand.clear();
				Box.clear();
				PathDot.clear();
				PopupStar.clear();
				LevelThumb.clear();
				started=true;
			}else
				reloadTextures();
		}
	}
	
	/**
	 * Each screen or popup drawn in draw needs a line here, or after a context loss it would keep
	 * texture ids from the lost context.
	 */
	private void reloadTextures(){
		Log.d(TAG, "Reloading textures");
		if (startScreen!=null) startScreen.reloadTexture(this);
		if (levelSelectionScreen!=null) levelSelectionScreen.reloadTexture(this);
		if (creditScreen!=null) creditScreen.reloadTexture(this);
		if (playScreen!=null) playScreen.reloadTexture(this);
		if (leavingScreen!=null) leavingScreen.reloadTexture(this);
		if (quitPopup!=null) quitPopup.reloadTexture(this);
		if (levelTransitionPopup!=null) levelTransitionPopup.reloadTexture(this);
		if (helpPopup!=null) helpPopup.reloadTexture(this);
		if (fullScreenAdPopup!=null) fullScreenAdPopup.reloadTexture(this);
	}
	
	@Override
	public void onSurfaceChanged(GL10 unused, int width, int height){
		synchronized (lock){
			// The viewport spans the whole surface, so the 800 by 480 space is stretched to fit
			// it, and touches are scaled by the same width and height.
			GLES20.glViewport(0, 0, width, height);
			surfaceWidth=width;
			surfaceHeight=height;
		}
	}
	
	@Override
	public void onDrawFrame(GL10 unused){
		synchronized (lock){
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
			// A start screen is made here, in a frame, because components upload textures when
			// they are made and need the GL context.
			if (startScreen==null&&levelSelectionScreen==null&&creditScreen==null
				&&playScreen==null&&leavingScreen==null)
				showStartScreen();
			if (isBackPressed){
				// The flag is cleared before handling it, so several presses between two frames
				// lead to one action.
				isBackPressed=false;
				handleBackPressed();
			}
			// update runs before updateAdView, so the banner follows the screen state of this same
			// frame.
			update();
			updateAdView();
			draw();
		}
	}
	
	/**
	 * Only one branch runs per frame, in the order start, level selection, credits, play, leaving.
	 */
	private void update(){
		if (startScreen!=null)
			updateStart();
		else if (levelSelectionScreen!=null){
			levelSelectionScreen.update();
			if (levelSelectionScreen.getSelectedLevelIndex()!=-1){
				// The index is read before destroyLevelSelection nulls the screen.
				int index=levelSelectionScreen.getSelectedLevelIndex();
				destroyLevelSelection();
				startLevel(index);
			}else if (levelSelectionScreen.isBackButtonPressed){
				destroyLevelSelection();
				showStartScreen();
			}
		}else if (creditScreen!=null){
			creditScreen.update();
			if (creditScreen.isBackButtonPressed)
				leaveCredits();
		}else if (playScreen!=null)
			updatePlay();
		else if (leavingScreen!=null)
			updateLeaving();
	}
	
	private void updateStart(){
		// While the quit popup is open, the start screen is neither updated nor able to act on its
		// buttons.
		if (quitPopup!=null){
			quitPopup.update();
			if (quitPopup.isNoButtonPressed)
				closeQuitPopup();
			else if (quitPopup.isYesButtonPressed){
				closeQuitPopup();
				startScreen.destroy();
				startScreen=null;
				showLeavingScreen();
			}
			return;
		}
		startScreen.update();
		// If both buttons report pressed in one frame, play wins over credits.
		if (startScreen.isPlayButtonPressed){
			startScreen.destroy();
			startScreen=null;
			showLevelSelection();
		}else if (startScreen.isCreditButtonPressed){
			startScreen.destroy();
			startScreen=null;
			creditScreen=new CreditScreen(this);
			Log.d(TAG, "Screen: CreditScreen");
		}
	}
	
	private void updatePlay(){
		// Priority runs from the help popup, to the level popup, to the play screen; the help
		// popup opens over the level popup, which stays and is drawn beneath it.
		if (helpPopup!=null){
			helpPopup.update();
			if (helpPopup.isOkButtonPressed)
				closeHelpPopup();
			return;
		}
		if (levelTransitionPopup!=null){
			levelTransitionPopup.update();
			if (levelTransitionPopup.isPlayButtonClicked)
				resumeLevel();
			else if (levelTransitionPopup.isHelpButtonClicked){
				helpPopup=new HelpPopup(this);
				Log.d(TAG, "Popup: HelpPopup");
			}else if (levelTransitionPopup.isLevelButtonClicked)
				leaveLevel();
			else if (levelTransitionPopup.isRestartButtonClicked){
				closeLevelTransitionPopup();
				// Restart reuses the existing PlayScreen through reset and loads the same index
				// again.
				loadLevel(levelIndex);
			}else if (levelTransitionPopup.isNextButtonClicked){
				closeLevelTransitionPopup();
				loadLevel(levelIndex+1);
			}
			return;
		}
		playScreen.update();
		// Once the popup exists, the next frames return early above it, so the popup is made only
		// once per pause or finish.
		if (playScreen.getLevelStatus()==PlayScreen.LEVEL_STATUS_PAUSED)
			showLevelTransitionPopup(LevelTransitionPopup.TYPE_PAUSED, 0);
		else if (playScreen.getLevelStatus()==PlayScreen.LEVEL_STATUS_FINISHED){
			if (playScreen.getLevelFinishStatus()==PlayScreen.LEVEL_FINISH_STATUS_SUCCESS){
				int star=playScreen.successStar;
				Log.d(TAG, "Level "+(levelIndex+1)+" succeeded with "+star+" stars");
				dataSource.saveLevelStar(levelIndex, star);
				// Unlocks the next level unless this is the last one: with 20 levels, finishing
				// index 19 saves only its stars.
				if (levelIndex<dataSource.levels.length-1)
					dataSource.saveLastOpenLevelIndex(levelIndex+1);
				showLevelTransitionPopup(LevelTransitionPopup.TYPE_SUCCEEDED, star);
			}else{
				Log.d(TAG, "Level "+(levelIndex+1)+" failed");
				showLevelTransitionPopup(LevelTransitionPopup.TYPE_FAILED, 0);
			}
		}
	}
	
	private void updateLeaving(){
		// The counter starts in one of two ways: when the in-game ad popup is closed, or when the
		// activity's interstitial reports closed while it was awaited.
		if (fullScreenAdPopup!=null){
			fullScreenAdPopup.update();
			if (fullScreenAdPopup.isCloseButtonPressed){
				fullScreenAdPopup.destroy();
				fullScreenAdPopup=null;
				Log.d(TAG, "Popup closed: FullScreenAdPopup");
				leavingScreen.startCounter();
			}
		}else if (isWaitingForInterstitial&&isInterstitialAdClosed){
			isWaitingForInterstitial=false;
			Log.d(TAG, "Interstitial closed");
			leavingScreen.startCounter();
		}
		leavingScreen.update();
		// showComplete stays true on later frames, so the isFinishing check makes finish run only
		// once.
		if (leavingScreen.showComplete&&!getActivity().isFinishing()){
			Log.d(TAG, "Leaving the game");
			getActivity().finish();
		}
	}
	
	/**
	 * A back press on the leaving screen matches no branch and does nothing.
	 */
	private void handleBackPressed(){
		if (startScreen!=null){
			if (quitPopup!=null)
				closeQuitPopup();
			else{
				quitPopup=new QuitPopup(this);
				Log.d(TAG, "Popup: QuitPopup");
			}
		}else if (levelSelectionScreen!=null){
			destroyLevelSelection();
			showStartScreen();
		}else if (creditScreen!=null)
			leaveCredits();
		else if (playScreen!=null){
			if (helpPopup!=null)
				closeHelpPopup();
			else if (levelTransitionPopup==null){
				if (playScreen.getLevelStatus()==PlayScreen.LEVEL_STATUS_RUNNING)
					playScreen.pause();
			}else if (levelTransitionPopup.getType()==LevelTransitionPopup.TYPE_PAUSED)
				resumeLevel();
			else
				leaveLevel();
		}
	}
	
	/**
	 * Screens are drawn before popups so popups lie on top, and the help popup is drawn after the
	 * level popup it covers.
	 */
	private void draw(){
		if (startScreen!=null) startScreen.draw(this);
		if (levelSelectionScreen!=null) levelSelectionScreen.draw(this);
		if (creditScreen!=null) creditScreen.draw(this);
		if (playScreen!=null) playScreen.draw(this);
		if (leavingScreen!=null) leavingScreen.draw(this);
		if (quitPopup!=null) quitPopup.draw(this);
		if (levelTransitionPopup!=null) levelTransitionPopup.draw(this);
		if (helpPopup!=null) helpPopup.draw(this);
		if (fullScreenAdPopup!=null) fullScreenAdPopup.draw(this);
	}
	
	private void showStartScreen(){
		startScreen=new StartScreen(this);
		Log.d(TAG, "Screen: StartScreen");
	}
	
	private void showLevelSelection(){
		levelSelectionScreen=new LevelSelectionScreen(this, dataSource.levels);
		Log.d(TAG, "Screen: LevelSelectionScreen");
	}
	
	private void destroyLevelSelection(){
		levelSelectionScreen.destroy();
		levelSelectionScreen=null;
	}
	
	/**
	 * Makes a new PlayScreen, while loadLevel below resets the existing one.
	 */
	private void startLevel(int index){
		playScreen=new PlayScreen(this);
		levelIndex=index;
		playScreen.loadLevel(dataSource.levels[index]);
		Log.d(TAG, "Screen: PlayScreen, level "+(index+1));
	}
	
	private void loadLevel(int index){
		playScreen.reset();
		levelIndex=index;
		playScreen.loadLevel(dataSource.levels[index]);
		Log.d(TAG, "Screen: PlayScreen, level "+(index+1));
	}
	
	private void leaveCredits(){
		creditScreen.destroy();
		creditScreen=null;
		showStartScreen();
	}
	
	/** The paused popup's way back: the level goes on. */
	private void resumeLevel(){
		closeLevelTransitionPopup();
		playScreen.resume();
		Log.d(TAG, "Screen: PlayScreen resumed");
	}
	
	/** The level popups' level button: back to level selection. */
	private void leaveLevel(){
		closeLevelTransitionPopup();
		playScreen.destroy();
		playScreen=null;
		showLevelSelection();
	}
	
	private void showLevelTransitionPopup(int type, int star){
		levelTransitionPopup=new LevelTransitionPopup(this, type, levelIndex, star);
		Log.d(TAG, "Popup: LevelTransitionPopup "+(type==LevelTransitionPopup.TYPE_PAUSED?"paused"
				:type==LevelTransitionPopup.TYPE_SUCCEEDED?"succeeded":"failed"));
	}
	
	private void closeLevelTransitionPopup(){
		levelTransitionPopup.destroy();
		levelTransitionPopup=null;
		Log.d(TAG, "Popup closed: LevelTransitionPopup");
	}
	
	/**
	 * Needs levelTransitionPopup to be non-null, which holds because the help popup is opened only
	 * from it; the level popup is turned back on here.
	 */
	private void closeHelpPopup(){
		helpPopup.destroy();
		helpPopup=null;
		levelTransitionPopup.setEnabled(true);
		Log.d(TAG, "Popup closed: HelpPopup");
	}
	
	private void closeQuitPopup(){
		quitPopup.destroy();
		quitPopup=null;
		Log.d(TAG, "Popup closed: QuitPopup");
	}
	
	private void showLeavingScreen(){
		leavingScreen=new LeavingScreen(this);
		Log.d(TAG, "Screen: LeavingScreen");
		// The closed flag is cleared before showing, so a close from an earlier interstitial is
		// not taken for this one.
		if (getActivity().isInterstitialAdLoaded()){
			isWaitingForInterstitial=true;
			isInterstitialAdClosed=false;
			getActivity().showInterstitial();
		}else{
			fullScreenAdPopup=new FullScreenAdPopup(this);
			Log.d(TAG, "Popup: FullScreenAdPopup");
		}
	}
	
	/** The banner: hidden while leaving, at the top while a level is played, else at the bottom. */
	private void updateAdView(){
		// The banner sits at the top only while a level runs with no popup; pausing, or any level
		// popup, moves it back to the bottom.
		boolean toShow=leavingScreen==null;
		int gravity=(playScreen!=null&&levelTransitionPopup==null
				&&playScreen.getLevelStatus()==PlayScreen.LEVEL_STATUS_RUNNING)
				?Gravity.TOP|Gravity.CENTER_HORIZONTAL:Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
		if (toShow!=isAdViewShown){
			isAdViewShown=toShow;
			getActivity().showHideAdView(toShow);
		}
		if (gravity!=adGravity){
			adGravity=gravity;
			getActivity().changeAdPosition(gravity);
		}
	}
	
	private GameActivity getActivity(){
		return (GameActivity)context;
	}
	
	/** A point on the surface in the 800x480 space that every screen uses. */
	public PointF getScaledTouchLocation(float x, float y){
		// On a 1600 by 960 surface, a touch at (800, 480) becomes (400, 240).
		return new PointF(x*SCREEN_WIDTH/surfaceWidth, y*SCREEN_HEIGHT/surfaceHeight);
	}
	
	/** Moves the event from surface pixels into the 800x480 space. */
	public void scaleTouchEvent(MotionEvent event){
		// Changes the event in place; only the level popup and the ad popup receive scaled events,
		// while the other receivers get surface coordinates.
		PointF scaled=getScaledTouchLocation(event.getX(), event.getY());
		event.setLocation(scaled.x, scaled.y);
	}
	
	/**
	 * Sends the event to one receiver, popups first; the leaving screen receives no touches.
	 */
	public void onTouchEvent(MotionEvent event){
		synchronized (lock){
			if (helpPopup!=null)
				helpPopup.onTouchEvent(event);
			else if (quitPopup!=null)
				quitPopup.onTouchEvent(event);
			else if (levelTransitionPopup!=null){
				scaleTouchEvent(event);
				levelTransitionPopup.onTouchEvent(event);
			}else if (fullScreenAdPopup!=null){
				scaleTouchEvent(event);
				fullScreenAdPopup.onTouchEvent(event);
			}else if (startScreen!=null)
				startScreen.onTouchEvent(event);
			else if (levelSelectionScreen!=null)
				levelSelectionScreen.onTouchEvent(event);
			else if (creditScreen!=null)
				creditScreen.onTouchEvent(event);
			else if (playScreen!=null)
				playScreen.onTouchEvent(event);
		}
	}
	
	/**
	 * Only records the press; handleBackPressed runs in the next frame.
	 */
	public void onBackPressed(){
		synchronized (lock){
			isBackPressed=true;
		}
	}
	
	public void onInterstitialAdClosed(){
		synchronized (lock){
			isInterstitialAdClosed=true;
		}
	}
	
	/** The app goes to the background: the music stops and a level being played pauses. */
	public void onSurfacePaused(){
		synchronized (lock){
			soundManager.stopBackgroundSound();
			// A paused level shows its paused popup at the next frame's update.
			if (playScreen!=null&&playScreen.getLevelStatus()==PlayScreen.LEVEL_STATUS_RUNNING)
				playScreen.pause();
		}
	}
	
	public void onSurfaceResume(){
		synchronized (lock){
			// The music restarts on resume whichever screen is showing.
			soundManager.loadAndPlayBackgroundSound(R.raw.background);
		}
	}
}
