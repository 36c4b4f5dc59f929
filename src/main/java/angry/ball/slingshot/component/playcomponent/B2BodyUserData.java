package angry.ball.slingshot.component.playcomponent;

public class B2BodyUserData{
	public static final int BODY_TYPE_BALL=0;
	public static final int BODY_TYPE_BOX=1;
	public static final int BODY_TYPE_PLATFORM=2;
	public static final int BODY_TYPE_TREE=3;
	public static final int BODY_TYPE_GROUND=4;
	public static final int BODY_TYPE_BOUNDRY_WALL=5;
	private int bodyType;
	
	//contact state, set by B2BodyCustomContactListener:
	public boolean hasBallTouchedAything=false; //ball has touched something
	public boolean isBallTouchingAnything=false; //ball is touching something now
	public boolean isBallHittedHardSurface=false; //ball hit a hard surface (ground, platform or tree)
	public boolean isBoxTouchingGround=false; //box is touching the ground
	public boolean isBoxHittedByBall=false; //box hit by the ball
	public boolean isBoxHittedByBox=false; //box hit by another box
	public boolean isBoxHittedHardSurface=false; //box hit a hard surface
	public boolean isTouchedBoundryWall=false; //stopped touching a boundary wall
	
	//greatest normal impulse of the last hit:
	public float boxHittedByBallIntensity=0; //ball against box
	public float ballHitHardSurfaceIntensity=0; //ball against hard surface
	public float boxHittedByBoxIntensity=0; //box against box
	public float boxHitHardSurfaceIntensity=0; //box against hard surface
	
	public B2BodyUserData(int bodyType){
		this.bodyType=bodyType;
	}
	
	public int getBodyType(){
		return bodyType;
	}
}
