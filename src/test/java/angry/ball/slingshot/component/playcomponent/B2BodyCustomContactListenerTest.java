/*
 * Builds small JBox2D worlds with the project's contact listener attached, places or launches
 * bodies tagged with B2BodyUserData types, steps the simulation and then checks the flags the
 * listener left on each body's user data. The helper body() gives each body one fixture: a circle
 * for the ball type, a square for every other type. The world is an instance field, and JUnit
 * makes a new instance for each test method, so each test starts from an empty world.
 */
package angry.ball.slingshot.component.playcomponent;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.jbox2d.collision.shapes.CircleShape;
import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;
import org.junit.Test;

/** The flags the contact listener leaves on the bodies, which Ball, Box and PlayScreen act on. */
public class B2BodyCustomContactListenerTest{
	private final World world=new World(new Vec2(0, 10), true);
	
	{
		// The listener is set in an instance initializer, so it is in place before any body is
		// created or any step is taken.
		world.setContactListener(new B2BodyCustomContactListener());
	}
	
	private Body body(int bodyType, BodyType type, float x, float y, float halfSize, boolean sensor){
		BodyDef bodyDef=new BodyDef();
		bodyDef.type=type;
		bodyDef.position.set(x, y);
		Body body=world.createBody(bodyDef);
		FixtureDef fixtureDef=new FixtureDef();
		if (bodyType==B2BodyUserData.BODY_TYPE_BALL){
			CircleShape circle=new CircleShape();
			circle.m_radius=halfSize;
			fixtureDef.shape=circle;
		}else{
			PolygonShape box=new PolygonShape();
			box.setAsBox(halfSize, halfSize);
			fixtureDef.shape=box;
		}
		fixtureDef.density=1;
		fixtureDef.restitution=0.3f;
		fixtureDef.isSensor=sensor;
		body.createFixture(fixtureDef);
		// A negative type leaves the user data unset, which puts a body the listener must skip
		// into the world.
		if (bodyType>=0)
			body.setUserData(new B2BodyUserData(bodyType));
		return body;
	}
	
	private static B2BodyUserData data(Body body){
		return (B2BodyUserData)body.getUserData();
	}
	
	/**
	 * Each step is 1/60 s with 6 velocity and 2 position iterations, so 20 steps simulate one
	 * third of a second.
	 */
	private void steps(int count){
		for (int i=0;i<count;i++)
			world.step(1/60f, 6, 2);
	}
	
	@Test
	public void ballFlagsTouchesHardSurfacesAndLeavingByTheWall(){
		body(B2BodyUserData.BODY_TYPE_GROUND, BodyType.STATIC, 0, 5, 3, false);
		Body ball=body(B2BodyUserData.BODY_TYPE_BALL, BodyType.DYNAMIC, 0, 0, 0.4f, false);
		// The ground's top edge is at 5-3=2 and the ball's bottom is at 0.4, so the gap is 1.6.
		// Solving 15t+5t² = 1.6 gives t ≈ 0.1 s, about six steps, well inside the 20.
		ball.setLinearVelocity(new Vec2(0, 15));
		steps(20);
		assertTrue(data(ball).hasBallTouchedAything);
		assertTrue(data(ball).isBallHittedHardSurface);
		assertTrue(data(ball).ballHitHardSurfaceIntensity>2);
		assertFalse(data(ball).isTouchedBoundryWall);
		
		// The wall is a sensor, so the ball passes through it instead of bouncing. It ends up
		// touching nothing but keeps the flags it collected.
		body(B2BodyUserData.BODY_TYPE_BOUNDRY_WALL, BodyType.STATIC, 10, -10, 0.5f, true);
		Body flying=body(B2BodyUserData.BODY_TYPE_BALL, BodyType.DYNAMIC, 8, -10, 0.4f, false);
		flying.setLinearVelocity(new Vec2(60, -10));
		steps(10);
		assertTrue(data(flying).hasBallTouchedAything);
		assertFalse("it touches nothing now", data(flying).isBallTouchingAnything);
		assertTrue("it went through the wall", data(flying).isTouchedBoundryWall);
		assertFalse(data(flying).isBallHittedHardSurface);
	}
	
	@Test
	public void boxFlagsGroundBallAndBoxHits(){
		body(B2BodyUserData.BODY_TYPE_GROUND, BodyType.STATIC, 0, 5, 3, false);
		// The lower box spans 0.8 to 2.0 and so rests on the ground's top edge at 2. The upper box
		// spans -1.6 to -0.4 and falls onto the lower one.
		Body lower=body(B2BodyUserData.BODY_TYPE_BOX, BodyType.DYNAMIC, 0, 1.4f, 0.6f, false);
		Body upper=body(B2BodyUserData.BODY_TYPE_BOX, BodyType.DYNAMIC, 0, -1, 0.6f, false);
		body(-1, BodyType.DYNAMIC, 5, 1.4f, 0.6f, false); //no user data: left alone
		steps(60);
		assertTrue(data(lower).isBoxTouchingGround);
		assertTrue(data(lower).isBoxHittedHardSurface);
		assertFalse(data(upper).isBoxTouchingGround);
		// Which of the two boxes gets the box-hit flag is not pinned down, so either one is
		// accepted.
		assertTrue(data(upper).isBoxHittedByBox||data(lower).isBoxHittedByBox);
		assertFalse(data(upper).isBoxHittedByBall);
		
		// The upper box settles with its centre near 0.8-0.6=0.2, so at this height the ball meets
		// it and not the ground-touching lower box.
		Body ball=body(B2BodyUserData.BODY_TYPE_BALL, BodyType.DYNAMIC, -4, 0.2f, 0.4f, false);
		ball.setLinearVelocity(new Vec2(30, 0));
		steps(15);
		assertTrue(data(upper).isBoxHittedByBall);
		assertTrue(data(upper).boxHittedByBallIntensity>2);
		assertTrue(data(ball).hasBallTouchedAything);
	}
}
