/*
 * Builds a fixed Box2D body holding two tall sensor strips, one left of the given position and one
 * past the right screen edge, and tags it as a boundary wall in its user data; sensors report
 * contacts but never push bodies. destroy removes that body from the world.
 */
package angry.ball.slingshot.component.playcomponent;

import android.graphics.PointF;

import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;

public class BoundryWall {
    @SuppressWarnings("unused")
	private static final String TAG = "BoundryWall";
    private Body b2Body;
    private PointF position;

    public BoundryWall(World box2Dworld, PointF position, float screenRightWidth) {
        this.position = position;

        //Create Box2D Body
        BodyDef bodyDef = new BodyDef();
        // Dividing by 30 turns screen units into world units; the body stays static because no
        // type is set.
        bodyDef.position.set(position.x / 30.0f, position.y / 30.0f);
        b2Body = box2Dworld.createBody(bodyDef);

        PolygonShape polygonShape = new PolygonShape();
        // The offset of -3 is already in world units, 90 screen units left of the body.
        polygonShape.setAsBox(10.0f / 30.0f, 1000.0f / 30.0f, new Vec2(-3.0f, 0.0f), 0.0f);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = polygonShape;
        fixtureDef.restitution = 0.3f;
        fixtureDef.friction = 1.0f;
        fixtureDef.isSensor = true;
        b2Body.createFixture(fixtureDef);

        // The same fixtureDef is reused, so this strip is also a sensor; with screenRightWidth 800
        // its centre sits 30 world units right.
        polygonShape = new PolygonShape();
        polygonShape.setAsBox(2.0f/3.0f, 1000.0f / 30.0f, new Vec2((100.0f+screenRightWidth)/30.0f, 0.0f), 0.0f);
        fixtureDef.shape = polygonShape;
        b2Body.createFixture(fixtureDef);
        B2BodyUserData b2BodyUserData = new B2BodyUserData(B2BodyUserData.BODY_TYPE_BOUNDRY_WALL);
        b2Body.setUserData(b2BodyUserData);
    }

    public void destroy(World box2Dworld) {
        box2Dworld.destroyBody(b2Body);
    }
}
