/*
 * Runs one level of a slingshot game: it builds a JBox2D world, fills it from a LevelData, then
 * each frame steps the physics, launches the loaded ball when the slingshot reports a release, and
 * ends the level on success or failure. Touches go first to the pause button, then to the
 * slingshot while a ball may be shot; otherwise they pan the view, and a pinch gesture zooms it.
 * Zoom and pan live in the static poScale/poRegPoint pair, with a slower background pair derived
 * from them. Screen points convert to world points as (screen − poRegPoint) / poScale. loadLevel
 * must run before update, draw or reloadTexture, and reset clears a level so another can be
 * loaded.
 */
package angry.ball.slingshot.screen;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import angry.ball.slingshot.GL2GameSurfaceRenderer;
import angry.ball.slingshot.GameActivity;
import angry.ball.slingshot.R;
import angry.ball.slingshot.component.playcomponent.B2BodyCustomContactListener;
import angry.ball.slingshot.component.playcomponent.Ball;
import angry.ball.slingshot.component.playcomponent.BallInHand;
import angry.ball.slingshot.component.playcomponent.BallInHandContainer;
import angry.ball.slingshot.component.playcomponent.BoundryWall;
import angry.ball.slingshot.component.playcomponent.Box;
import angry.ball.slingshot.component.playcomponent.Ground;
import angry.ball.slingshot.component.playcomponent.OnOffButton;
import angry.ball.slingshot.component.playcomponent.PathDot;
import angry.ball.slingshot.component.playcomponent.Platform;
import angry.ball.slingshot.component.playcomponent.PlayBackground;
import angry.ball.slingshot.component.playcomponent.SlingShot;
import angry.ball.slingshot.component.playcomponent.Tree;
import angry.ball.slingshot.component.screencomponent.NormalButton;
import angry.ball.slingshot.data.BoxData;
import angry.ball.slingshot.data.LevelData;
import angry.ball.slingshot.data.PlatformData;
import angry.ball.slingshot.data.TreeData;
import angry.ball.slingshot.sound.SoundManager;
import angry.ball.slingshot.uitls.Tween;

import java.util.ArrayList;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.World;

public class PlayScreen {
	public static final int WORLD_SCALE = 30;
	
	/**
	 * Passed to world.step once per running update, so the simulation advances 1/60 s per frame
	 * whatever the real frame time.
	 */
	public static final int POS_ITERATION = 2;
	public static final int VEL_ITERATION = 6;
	public static final float TIME_STEP = 1.0f / 60.0f;
	
	private static final String TAG = "PlayScreen";
	private static final int INVALID_POINTER_ID = -1;
	public static final int LEVEL_FINISH_STATUS_FAILED = 1;
	public static final int LEVEL_FINISH_STATUS_SUCCESS = 2;
	public static final int LEVEL_STATUS_RUNNING = 1;
	public static final int LEVEL_STATUS_PAUSED = 2;
	public static final int LEVEL_STATUS_FINISHED = 3;
	
	/**
	 * Play-area zoom and offset, plus the background's pair; PlayScreen writes them on load,
	 * pinch, pan and reset.
	 */
	public static float poScale = 1.0f;
	public static float bScale = 1.0f;
	public static PointF poRegPoint = new PointF(0, 0);
	public static PointF bRegPoint = new PointF(0, 0);
	
	private GL2GameSurfaceRenderer renderer;
	private World box2Dworld;
	private LevelData level;
	private Ground ground;
	private BoundryWall boundryWall;
	private PlayBackground background;
	private SlingShot slingShot;
	private BallInHandContainer bhContainer;
	
	private Ball ballShooted;
	private Ball ballToShoot;
	private ArrayList<Ball> ballsShooted;
	private ArrayList<Box> boxes;
	private ArrayList<Platform> platforms;
	private ArrayList<Tree> trees;
	private ArrayList<ArrayList<PathDot>> dots;
	private Tween ballTakeTween;
	
	private boolean canShootBall;
	public int levelStatus;
	public int levelFinishStatus;
	private int ballShootedCount;
	public int successStar;
	
	private boolean enabled;
	
	private NormalButton pauseButton;
	private OnOffButton soundButton;
	
	private ScaleGestureDetector mScaleDetector;
    // The ‘active pointer’ is the one currently moving our object.
    private int mActivePointerId;
    private PointF lastTouchPoint;
	
	/**
	 * Allowed range for poRegPoint, recomputed by calculateBorders whenever the zoom changes.
	 */
	private float leftBorder;
	private float rightBorder;
	private float topBorder;
	private float bottomBorder;
	
	public PlayScreen(GL2GameSurfaceRenderer renderer) {
		this.ballsShooted = new ArrayList<Ball>();
		this.boxes = new ArrayList<Box>();
		this.platforms = new ArrayList<Platform>();
		this.trees = new ArrayList<Tree>();
		this.dots = new ArrayList<ArrayList<PathDot>>();
		
		this.enabled = false;
		
		this.lastTouchPoint = new PointF();
		this.mActivePointerId = INVALID_POINTER_ID;
		this.leftBorder = 0.0f;
		this.rightBorder = 0.0f;
		this.topBorder = 0.0f;
		this.bottomBorder = 0.0f;
		
		this.canShootBall = false;
		this.levelStatus = LEVEL_STATUS_RUNNING;
		this.levelFinishStatus = 0;
		this.ballShootedCount = 0;
		this.successStar = 0;
		
		this.renderer = renderer;
		
		// The world must exist before the slingshot, which receives it in its constructor.
		this.createBox2DWorld();
			
		this.slingShot = new SlingShot(renderer, new PointF(0, 0), this.box2Dworld);
		
		this.pauseButton = new NormalButton(renderer, NormalButton.TYPE_BIG, new PointF(718, 10), R.drawable.pause_button);

		final GL2GameSurfaceRenderer r = renderer;
		// the gesture detector has to be created on the UI thread
		((GameActivity)this.renderer.context).runOnUiThread(new Runnable() {
		    public void run() {
		    	mScaleDetector = new ScaleGestureDetector(r.context, new ScaleListener());
		    }
		});
		
		renderer.soundManager.loadSounds(SoundManager.SOUND_GROUP_PLAY);
	}
	
	public boolean getEnabled() {
		return this.enabled;
	}
	
	public void setEnabled(boolean value) {
		this.enabled = value;
	}
	
	/**
	 * Ground, background and the other per-level parts are created in loadLevel, so this needs a
	 * loaded level.
	 */
	public void reloadTexture(GL2GameSurfaceRenderer renderer) {
	// reload the textures of every component
		this.background.loadTexture(renderer);
		this.ground.loadTexture(renderer);
		this.slingShot.loadTexture(renderer);
		this.pauseButton.loadTexture(renderer);
		
		PathDot.loadStaticTexture(renderer);
		Ball.loadStaticTexture(renderer);
		this.bhContainer.loadTexture(renderer);
		Box.loadStaticTexture(renderer);
		
		for (int i=0; i<this.platforms.size(); i++) {
			this.platforms.get(i).loadTexture(renderer);
		}
		for (int i=0; i<this.trees.size(); i++) {
			this.trees.get(i).loadTexture(renderer);
		}
	}
	
	public int getLevelStatus() {
		return this.levelStatus;
	}
	
	public int getLevelFinishStatus() {
		return this.levelFinishStatus;
	}
	
	public void resume() {
		this.levelStatus = LEVEL_STATUS_RUNNING;
		this.enabled = true;
	}
	
	public void pause() {
		this.levelStatus = LEVEL_STATUS_PAUSED;
		this.enabled = false;
	}
	
	private void createBox2DWorld() {
		// Gravity points along +y, the direction screen y grows in this code's coordinates.
		Vec2 gravity = new Vec2(0.0f, 10.0f);
		this.box2Dworld = new World(gravity, true);
		B2BodyCustomContactListener listener = new B2BodyCustomContactListener();
		this.box2Dworld.setContactListener(listener);
	}
	
	public void loadLevel(LevelData l) {
		this.level = l;
		
		// Borders depend on the scale, so the scale is set first, then borders, then the start
		// offset is clamped into them.
		this.poScale = this.level.startScale;
		updateBackgroundScale();
		this.calculateBorders();
		// Clamps 0 into [leftBorder, rightBorder]; e.g. area 1600 wide at scale 0.75 gives borders
		// [-400, 0], so the view starts at x = 0, the left edge.
		this.poRegPoint.x = Math.max(this.leftBorder, Math.min(0, this.rightBorder));
		this.poRegPoint.y = Math.max(this.topBorder, Math.min(0, this.bottomBorder));
		
		this.updateBackgroundRegPoint();
		this.background = new PlayBackground(this.renderer, this.level.areaSize);
		this.ground = new Ground(this.renderer, this.box2Dworld, new PointF(0, this.level.groundY), this.level.areaSize);
		this.boundryWall = new BoundryWall(this.box2Dworld, new PointF(0, 0), this.level.areaSize.x);
		this.slingShot.setPosition(new PointF(this.level.slingShot.x, this.level.slingShot.y));
		
		bhContainer = new BallInHandContainer(renderer, new PointF(14, 14), this.level.balls);
		
		this.ballToShoot = new Ball(this.renderer, new PointF());
		// The loaded ball sits in the slingshot seat, its angle turned by π so it faces opposite
		// the slingshot angle.
		this.ballToShoot.updatePositionWithSlingShot(this.slingShot.seatPosition, this.slingShot.angleRadian - (float)Math.PI);
		canShootBall = true;
		
		for (int i=0; i<this.level.platforms.length; i++) {
			PlatformData pd = this.level.platforms[i];
			this.platforms.add(new Platform(renderer, new PointF(pd.x, pd.y), pd.type, this.box2Dworld));
		}
		
		for (int i=0; i<this.level.boxes.length; i++) {
			BoxData bxd = this.level.boxes[i];
			this.boxes.add(new Box(renderer, new PointF(bxd.x, bxd.y), bxd.type, this.box2Dworld));
		}
		
		if (this.level.trees != null) {
			for (int i=0; i<this.level.trees.length; i++) {
				TreeData td = this.level.trees[i];
				this.trees.add(new Tree(renderer, new PointF(td.x, td.y), td.type, this.box2Dworld));
			}
		}
		
		this.levelStatus = LEVEL_STATUS_RUNNING;
		this.enabled = true;
	}
	
	public void reset() {
		// These are static, so the offsets are replaced by fresh PointF objects and the next level
		// starts from scale 1.
		this.poScale = 1.0f;
		this.bScale = 1.0f;
		poRegPoint = new PointF(0, 0);
		bRegPoint = new PointF(0, 0);
		this.leftBorder = 0.0f;
		this.rightBorder = 0.0f;
		this.topBorder = 0.0f;
		this.bottomBorder = 0.0f;
		
		this.ballShootedCount = 0;
		this.successStar = 0;
		
		this.canShootBall = false;
		this.ballShooted = null;
		
		// Bodies are removed from the world before their references are dropped; reset therefore
		// needs a loaded level, since ground and the other parts are dereferenced without null
		// checks.
		this.ground.destroy(this.box2Dworld);
		this.ground = null;
		this.boundryWall.destroy(this.box2Dworld);
		this.boundryWall = null;
		this.background.destroy();
		this.background = null;
		this.bhContainer.destroy();
		this.bhContainer = null;
		
		if (this.ballToShoot != null){
			this.ballToShoot.destroy(box2Dworld);
			this.ballToShoot = null;
		}
		
		// Removing index 0 repeatedly empties each list while destroying every element in order.
		while (this.ballsShooted.size() > 0) {
			this.ballsShooted.get(0).destroy(this.box2Dworld);
			this.ballsShooted.remove(0);
		}
		while (this.boxes.size() > 0) {
			this.boxes.get(0).destroy(this.box2Dworld);
			this.boxes.remove(0);
		}
		while (this.platforms.size() > 0) {
			this.platforms.get(0).destroy(this.box2Dworld);
			this.platforms.remove(0);
		}
		while (this.trees.size() > 0) {
			this.trees.get(0).destroy(this.box2Dworld);
			this.trees.remove(0);
		}
		while (this.dots.size() > 0) {
			ArrayList<PathDot> innerDots = this.dots.get(0);
			while (innerDots.size() > 0) {
				PathDot dot = innerDots.get(0);
				dot.destroy();
				innerDots.remove(0);
			}
			this.dots.remove(0);
		}
	}
	
	/**
	 * Nothing moves while paused or finished; draw still renders the frozen state.
	 */
	public void update() {
		if (this.levelStatus == LEVEL_STATUS_RUNNING) {
			this.box2Dworld.step(TIME_STEP, VEL_ITERATION, POS_ITERATION); // time step
			this.box2Dworld.clearForces();
			
			this.slingShot.update();
			// The release flag is consumed here so one release fires exactly one shot; the ball
			// moves to the shot list and a fresh trail list is opened for its path.
			if (this.slingShot.isReleased) {
				this.slingShot.isReleased = false;
				this.canShootBall = false;
				this.ballToShoot.shoot(this.box2Dworld, this.slingShot.tention, this.slingShot.angleRadian - (float)Math.PI);
				this.renderer.soundManager.playSound(this.renderer.soundManager.ballThrowID, false, 1.0f);
				
				this.ballShootedCount ++;
				this.ballShooted = this.ballToShoot;
				this.ballsShooted.add(this.ballToShoot);
				this.ballToShoot = null;
				this.dots.add(new ArrayList<PathDot>());
				this.slingShot.reset();
			}
			
			for (int i=0; i<this.ballsShooted.size(); i++) {
				Ball b = this.ballsShooted.get(i);
				b.update(this.renderer.soundManager);
				if (b.phase == Ball.PHASE_TO_BE_REMOVED) {
					b.destroy(this.box2Dworld);
					// Stepping i back after removal keeps the next ball, which slides into slot i,
					// from being skipped.
					this.ballsShooted.remove(i);
					i--;
				}
			}
			
			if (this.ballShooted != null) {
				// Until the newest shot first hits something, one PathDot per frame records its
				// flight in the latest trail list.
				if (!this.ballShooted.hasBallTouchedAnything()) {
					this.dots.get(this.dots.size() - 1).add(new PathDot(this.renderer, new PointF(this.ballShooted.position.x, this.ballShooted.position.y)));
				} else {
					this.ballShooted = null;
					// With two trails, the older one belongs to the previous shot and is
					// destroyed, so after a hit only the current shot's trail remains.
					if (this.dots.size() == 2) {
						ArrayList<PathDot> firstList = this.dots.get(0);
						for (int i=0; i<firstList.size(); i++) {
							PathDot dot = firstList.get(i);
							dot.destroy();
						}
						this.dots.remove(firstList);
					}
					
					BallInHand bh = this.bhContainer.removeFirstBall();
					if (bh != null) {
						// Converts the hand ball's screen position into world coordinates so the
						// tween starts where the player sees it and ends at the slingshot centre.
						float[] start = {
								(bh.position.x - PlayScreen.poRegPoint.x) / PlayScreen.poScale, 
								(bh.position.y - PlayScreen.poRegPoint.y) / PlayScreen.poScale
						};
						float[] end = {slingShot.centerPosition.x, slingShot.centerPosition.y};
						bh.destroy();
						
						this.ballTakeTween = new Tween(start, end, 500, Tween.TYPE_NORMAL);
						this.ballToShoot = new Ball(this.renderer, new PointF());
						this.ballToShoot.updatePositionWithSlingShot(this.slingShot.seatPosition, this.slingShot.angleRadian - (float)Math.PI);
					} else {
						// No balls left: ballToShoot stays null, which lets the failure check
						// below run once all shot balls are gone.
						this.ballToShoot = null;
					}
				}
			}
			
			for (int i=0; i<this.boxes.size(); i++) {
				Box b = this.boxes.get(i);
				b.update(this.renderer.soundManager);
				if (b.phase == Box.PHASE_TO_BE_REMOVED) {
					b.destroy(this.box2Dworld);
					this.boxes.remove(i);
					i--;
				}
			}
			
			if (this.ballTakeTween != null) {
				this.ballTakeTween.update();
				
				// Each frame moves the new ball along the tween; canShootBall stays false until it
				// arrives, blocking slingshot input meanwhile.
				this.ballToShoot.setPosition(new PointF(this.ballTakeTween.positions[0], this.ballTakeTween.positions[1]));
				if (this.ballTakeTween.isMotionFinished) {
					this.ballTakeTween = null;
					this.canShootBall = true;
				}
			}
			
			this.bhContainer.update();
			
			// Success when no box remains. successStars is scanned from index 0; the first i with
			// count ≤ successStars[i] gives 3 − i stars, e.g. {1,2,3} with 2 shots gives i = 1, so
			// 2 stars. If the count exceeds all three, successStar keeps its prior value.
			if (this.boxes.size() == 0) {
				for (int i=0; i<3; i++) {
					if (this.ballShootedCount <= this.level.successStars[i]) {
						this.successStar = 3-i;
						break;
					}
				}
				this.renderer.soundManager.playSound(this.renderer.soundManager.levelCompletedID, false, 1.0f);
				this.levelStatus = LEVEL_STATUS_FINISHED;
				this.levelFinishStatus = LEVEL_FINISH_STATUS_SUCCESS;
				this.enabled = false;
			}
			else if (this.ballToShoot == null && this.ballsShooted.size() == 0) { // check box status, end game if there are no more active object
				// Failure only when every remaining box is in PHASE_ON_MISSION and not moving; any
				// box still settling defers the decision to a later frame.
				boolean allBoxFreezed = true;
				Box b = null;
				for (int i=0; i<this.boxes.size(); i++) {
					b = this.boxes.get(i);
					if (b.phase != Box.PHASE_ON_MISSION || b.isInMotion){
						allBoxFreezed = false;
						break;
					}
				}
				
				if (allBoxFreezed) {
					this.renderer.soundManager.playSound(this.renderer.soundManager.levelFailedID, false, 1.0f);
					this.levelStatus = LEVEL_STATUS_FINISHED;
					this.levelFinishStatus = LEVEL_FINISH_STATUS_FAILED;
					this.enabled = false;
				}
			}
			
			if (this.pauseButton.getIsTouched()) {
				this.pause();
				this.pauseButton.update();
			}
		}
	}
	
	public void draw(GL2GameSurfaceRenderer renderer) {
		this.background.draw(renderer);
		this.ground.draw(renderer);
		for (int i = 0; i < this.platforms.size(); i++){
			this.platforms.get(i).draw(renderer);
		}
		for (int i = 0; i < this.trees.size(); i++){
			this.trees.get(i).draw(renderer);
		}

		// Drawing order sets layering: the slingshot's back part, trails and balls, then its front
		// part, so a ball appears between the two halves.
		this.slingShot.drawBack(renderer);
		for (int i=0; i<this.dots.size(); i++) {
			ArrayList<PathDot> innerList = this.dots.get(i);
			for (int j=0; j<innerList.size(); j++) {
				innerList.get(j).draw(renderer);
			}
		}
		
		if (this.ballToShoot != null) {
			this.ballToShoot.draw(renderer);
		}
		for (int i = 0; i < this.ballsShooted.size(); i++) {
			this.ballsShooted.get(i).draw(renderer);
		}
		
		this.slingShot.drawFront(renderer);
		for (int i=0; i<this.boxes.size(); i++) {
			this.boxes.get(i).draw(renderer);
		}
		// bhContainer is null after reset, so it is guarded here.
		if (this.bhContainer != null){
			this.bhContainer.draw(renderer);
		}
		
		// The pause button is hidden once the level is paused or finished.
		if (this.levelStatus == LEVEL_STATUS_RUNNING) {
			this.pauseButton.draw(renderer);
		}
	}
	
	public void onTouchEvent(MotionEvent event) {
		if (!this.enabled || this.levelStatus != LEVEL_STATUS_RUNNING) return;
		
		PointF scaledMousePosButton = this.renderer.getScaledTouchLocation(event.getX(), event.getY());
		this.pauseButton.onTouchEvent(event.getAction(), scaledMousePosButton);
		
		if (this.canShootBall) {
			PointF scaledP = this.renderer.getScaledTouchLocation(event.getX(), event.getY());
			// Screen to world: e.g. touch x 500 with poRegPoint.x = -200 and poScale 1.5 gives
			// (500 + 200) / 1.5 ≈ 466.7.
			scaledP.x = (scaledP.x - PlayScreen.poRegPoint.x) / PlayScreen.poScale;
			scaledP.y = (scaledP.y - PlayScreen.poRegPoint.y) / PlayScreen.poScale;
			this.slingShot.onTouchEvent(event.getAction(), scaledP);
			if (this.slingShot.stretchabled) {
				this.ballToShoot.updatePositionWithSlingShot(this.slingShot.seatPosition, this.slingShot.angleRadian - (float)Math.PI);
			}
		}
		
		// Panning and pinching only happen while the slingshot is not being stretched, so dragging
		// the band does not also move the view.
		if (!this.slingShot.stretchabled) {
			this.mScaleDetector.onTouchEvent(event);
	        
	        final int action = event.getAction();
	        switch (action & MotionEvent.ACTION_MASK) {
	            case MotionEvent.ACTION_DOWN: {
	            	final PointF scaledPos = this.renderer.getScaledTouchLocation(event.getX(), event.getY());
	            	// Remember where we started (for dragging)
	            	this.lastTouchPoint.x = scaledPos.x;
	            	this.lastTouchPoint.y = scaledPos.y;           	
	             // Save the ID of this pointer (for dragging)
	            	this.mActivePointerId = event.getPointerId(0);
	                break;
	            }
	            case MotionEvent.ACTION_MOVE: {
	            	// Find the index of the active pointer and fetch its position
	            	if (this.mActivePointerId != INVALID_POINTER_ID) {
	            		final int pointerIndex = event.findPointerIndex(this.mActivePointerId);
	            		final PointF scaledPos = this.renderer.getScaledTouchLocation(event.getX(pointerIndex), 
	            				event.getY(pointerIndex));
	            		// Only move if the ScaleGestureDetector isn't processing a gesture
	                    if (!this.mScaleDetector.isInProgress()) {
	                		// Pan deltas are in screen units and added straight to the offset,
	                		// then clamped to the borders so the area never leaves the screen.
	                		final float dx = (scaledPos.x - this.lastTouchPoint.x);
		            		final float dy = (scaledPos.y - this.lastTouchPoint.y);
		            		float newX = PlayScreen.poRegPoint.x + dx;
		            		float newY = PlayScreen.poRegPoint.y + dy;
			                poRegPoint.x = Math.max(this.leftBorder, Math.min(newX, this.rightBorder));
			                poRegPoint.y = Math.max(this.topBorder, Math.min(newY, this.bottomBorder));
			                updateBackgroundRegPoint();
	                    }
		            	
		            	this.lastTouchPoint.x = scaledPos.x;
		            	this.lastTouchPoint.y = scaledPos.y;
	            	}
	            	break;
	            }
	            case MotionEvent.ACTION_UP: {
	                mActivePointerId = INVALID_POINTER_ID;
	                break;
	            }
	            case MotionEvent.ACTION_CANCEL: {
	                mActivePointerId = INVALID_POINTER_ID;
	                break;
	            }
	            case MotionEvent.ACTION_POINTER_UP: {
	                // Index of the pointer that went up, taken from the action bits.
	                final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
	                final int pointerId = event.getPointerId(pointerIndex);
	                
	                if (pointerId == this.mActivePointerId) {
	                	// This was our active pointer going up. Choose a new
	                    // active pointer and adjust accordingly.
	                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
	                    final PointF scaledPos = this.renderer.getScaledTouchLocation(event.getX(newPointerIndex), 
	                    		event.getY(newPointerIndex));
	                    this.lastTouchPoint.x = scaledPos.x;
	                    this.lastTouchPoint.y = scaledPos.y;
	                    this.mActivePointerId = event.getPointerId(newPointerIndex);
	                }
	                break;
	            }
	        }
		}
			
	}
	
	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
        	// The old scale is kept to compute the ratio of the change after clamping to
        	// minScale..maxScale.
        	float lastPoScale = poScale;
        	poScale *= detector.getScaleFactor();
            
            // Don't let the object get too small or too large.
            poScale = Math.max(level.minScale, Math.min(poScale, level.maxScale));
            updateBackgroundScale();
            
            // keep the focus point in place while zooming
            PointF focus = renderer.getScaledTouchLocation(detector.getFocusX(), detector.getFocusY());
            float xDiff = focus.x - poRegPoint.x;
    		float yDiff = focus.y - poRegPoint.y;
    		float scaleFactor = poScale / lastPoScale;
    		// Keeps the focus point fixed: e.g. focus.x 400, poRegPoint.x 0, scale 1 to 1.5 gives
    		// xDiff 400 and newX = 400 − 600 = -200.
    		float newX = poRegPoint.x + (xDiff - (xDiff * scaleFactor));
    		float newY = poRegPoint.y + (yDiff - (yDiff * scaleFactor));
    		
    		// Borders are recomputed for the new scale before clamping the new offset.
    		calculateBorders();
            poRegPoint.x = Math.max(leftBorder, Math.min(newX, rightBorder));
            poRegPoint.y = Math.max(topBorder, Math.min(newY, bottomBorder));
            updateBackgroundRegPoint();

            return true;
        }
	}
	
	private void calculateBorders() {
		// Uses an 800×480 screen. If the scaled area is at least as wide, poRegPoint.x ranges from
		// 800 − width to 0; if narrower, it is fixed at 0.
		float scaledAreaX = this.level.areaSize.x * poScale;
		if (scaledAreaX >= 800.0f) {
			this.leftBorder = 800.0f - scaledAreaX;
			this.rightBorder = 0;
		} else {
			this.leftBorder = 0;
			this.rightBorder = this.leftBorder;
		}
		
		float scaledAreaY = this.level.areaSize.y * poScale;
		if (scaledAreaY >= 480.0f) {
			this.topBorder = 480.0f - scaledAreaY;
			this.bottomBorder = 0;
		} else {
			// A short area is pinned to the bottom: area 600 high at scale 0.5 is 300, so both
			// borders are 180 and its bottom edge sits at 480.
			this.topBorder = 480.0f - scaledAreaY;
			this.bottomBorder = this.topBorder;
		}
	}
	
	private void updateBackgroundRegPoint() {
		// the background moves at a third of the play area's speed
		bRegPoint.x = rightBorder + (poRegPoint.x - rightBorder) / 3.0f;
		bRegPoint.y = bottomBorder + (poRegPoint.y - bottomBorder) / 3.0f;
	}
	
	private void updateBackgroundScale() {
		if (poScale > 1.0f) {
			bScale = (poScale - 1.0f) / 1.0f + 1.0f;
		} else if (poScale < 1.0f) {
			bScale = 1.0f - (1.0f - poScale) / 1.0f;
		} else {
			bScale = 1.0f;
		}
		// This last assignment makes bScale equal poScale whatever the branches above set.
		bScale = poScale;
	}
	
	public void destroy() {
		// reset runs first so bodies are removed while box2Dworld is still set.
		this.reset();
		this.slingShot.destroy();
		this.pauseButton.destroy();
		
		this.mScaleDetector = null;
		this.box2Dworld = null;
		this.renderer.soundManager.unloadSounds(SoundManager.SOUND_GROUP_PLAY);
	}
}
