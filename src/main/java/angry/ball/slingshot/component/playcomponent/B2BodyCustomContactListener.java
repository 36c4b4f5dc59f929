/*
 * Records collisions from the JBox2D world into the B2BodyUserData attached to each body, so game
 * code can read flags instead of handling callbacks. beginContact and endContact track whether the
 * ball or a box on the ground is touching something, and endContact also marks boundary-wall
 * contacts. postSolve stores the strongest normal impulse of each resolved contact along with a
 * hit flag. The listener sets hit and wall flags to true but never clears them.
 */
package angry.ball.slingshot.component.playcomponent;

import org.jbox2d.callbacks.ContactImpulse;
import org.jbox2d.callbacks.ContactListener;
import org.jbox2d.collision.Manifold;
import org.jbox2d.dynamics.contacts.Contact;

public class B2BodyCustomContactListener implements ContactListener{
	@Override
	public void beginContact(Contact contact){//occurs when two bodies begin to touch
		B2BodyUserData ud1=((B2BodyUserData)contact.m_fixtureA.m_body.getUserData());
		B2BodyUserData ud2=((B2BodyUserData)contact.m_fixtureB.m_body.getUserData());
		// If either body has no user data, the contact is skipped entirely.
		if (ud1==null||ud2==null)
			return;
		
		// The ball test runs first, so a ball touching anything never reaches the box-ground
		// branches. In a ball-ball contact, only fixture A's body is marked.
		if (ud1.getBodyType()==B2BodyUserData.BODY_TYPE_BALL){
			ud1.hasBallTouchedAything=true;
			ud1.isBallTouchingAnything=true;
		}
		else if (ud2.getBodyType()==B2BodyUserData.BODY_TYPE_BALL){
			ud2.hasBallTouchedAything=true;
			ud2.isBallTouchingAnything=true;
		}
		else if (ud1.getBodyType()==B2BodyUserData.BODY_TYPE_BOX
				&&ud2.getBodyType()==B2BodyUserData.BODY_TYPE_GROUND){
			ud1.isBoxTouchingGround=true;
		}
		else if (ud2.getBodyType()==B2BodyUserData.BODY_TYPE_BOX
				&&ud1.getBodyType()==B2BodyUserData.BODY_TYPE_GROUND){
			ud2.isBoxTouchingGround=true;
		}
	}
	
	@Override
	public void endContact(Contact contact){//occurs when two bodies stop touching
		B2BodyUserData ud1=((B2BodyUserData)contact.m_fixtureA.m_body.getUserData());
		B2BodyUserData ud2=((B2BodyUserData)contact.m_fixtureB.m_body.getUserData());
		if (ud1==null||ud2==null)
			return;
		
		// This chain and the next one are separate, so a ball leaving a wall both clears its
		// touching flag and marks the wall contact.
		if (ud1.getBodyType()==B2BodyUserData.BODY_TYPE_BALL)
			ud1.isBallTouchingAnything=false;
		else if (ud2.getBodyType()==B2BodyUserData.BODY_TYPE_BALL)
			ud2.isBallTouchingAnything=false;
		// A wall contact is recorded only when it ends, not when it begins.
		if (ud1.getBodyType()==B2BodyUserData.BODY_TYPE_BALL
			&&ud2.getBodyType()==B2BodyUserData.BODY_TYPE_BOUNDRY_WALL)
			ud1.isTouchedBoundryWall=true;
		else if (ud2.getBodyType()==B2BodyUserData.BODY_TYPE_BALL
				 &&ud1.getBodyType()==B2BodyUserData.BODY_TYPE_BOUNDRY_WALL)
			ud2.isTouchedBoundryWall=true;
		else if (ud1.getBodyType()==B2BodyUserData.BODY_TYPE_BOX
				 &&ud2.getBodyType()==B2BodyUserData.BODY_TYPE_GROUND)
			ud1.isBoxTouchingGround=false;
		else if (ud2.getBodyType()==B2BodyUserData.BODY_TYPE_BOX
				 &&ud1.getBodyType()==B2BodyUserData.BODY_TYPE_GROUND)
			ud2.isBoxTouchingGround=false;
		else if (ud1.getBodyType()==B2BodyUserData.BODY_TYPE_BOX
				 &&ud2.getBodyType()==B2BodyUserData.BODY_TYPE_BOUNDRY_WALL)
			ud1.isTouchedBoundryWall=true;
		else if (ud2.getBodyType()==B2BodyUserData.BODY_TYPE_BOX
				 &&ud1.getBodyType()==B2BodyUserData.BODY_TYPE_BOUNDRY_WALL)
			ud2.isTouchedBoundryWall=true;
	}
	
	@Override
	public void preSolve(Contact contact,
						 Manifold oldManifold){
	}
	
	@Override
	public void postSolve(Contact contact,
						  ContactImpulse impulse){//impulse of both body
		B2BodyUserData ud1=((B2BodyUserData)contact.m_fixtureA.m_body.getUserData());
		B2BodyUserData ud2=((B2BodyUserData)contact.m_fixtureB.m_body.getUserData());
		if (ud1==null||ud2==null)
			return;
		
		//GET GREATEST IMPULSE:
		float maxImp=0;
		for (int i=0;i<impulse.normalImpulses.length;i++){
			if (maxImp<impulse.normalImpulses[i])
				maxImp=impulse.normalImpulses[i];
		}
		
		//box hitted by ball
		if (ud1.getBodyType()==B2BodyUserData.BODY_TYPE_BALL
				&&ud2.getBodyType()==B2BodyUserData.BODY_TYPE_BOX){
			// The branches are exclusive and checked in order, so each contact sets at most one
			// flag and its intensity.
			ud2.isBoxHittedByBall=true;
			ud2.boxHittedByBallIntensity=maxImp;
		}
		else if (ud1.getBodyType()==B2BodyUserData.BODY_TYPE_BOX
				 &&ud2.getBodyType()==B2BodyUserData.BODY_TYPE_BALL){
			ud1.isBoxHittedByBall=true;
			ud1.boxHittedByBallIntensity=maxImp;
		}
		//ball hit hard surface
		else if (ud1.getBodyType()==B2BodyUserData.BODY_TYPE_BALL
				&&(ud2.getBodyType()==B2BodyUserData.BODY_TYPE_GROUND
					||ud2.getBodyType()==B2BodyUserData.BODY_TYPE_PLATFORM
					||ud2.getBodyType()==B2BodyUserData.BODY_TYPE_TREE)){
			// Ground, platform and tree count as hard surfaces. Each later solve overwrites the
			// intensity, so it holds the latest contact's peak, not the largest peak seen.
			ud1.isBallHittedHardSurface=true;
			ud1.ballHitHardSurfaceIntensity=maxImp;
		}
		else if ((ud1.getBodyType()==B2BodyUserData.BODY_TYPE_GROUND
					||ud1.getBodyType()==B2BodyUserData.BODY_TYPE_PLATFORM
					||ud1.getBodyType()==B2BodyUserData.BODY_TYPE_TREE)
				&&ud2.getBodyType()==B2BodyUserData.BODY_TYPE_BALL){
			ud2.isBallHittedHardSurface=true;
			ud2.ballHitHardSurfaceIntensity=maxImp;
		}
		//box hitted by box
		else if (ud1.getBodyType()==B2BodyUserData.BODY_TYPE_BOX
				&&ud2.getBodyType()==B2BodyUserData.BODY_TYPE_BOX){
			// In a box-box hit only fixture A's box is marked, and the other box keeps its flags.
			ud1.isBoxHittedByBox=true;
			ud1.boxHittedByBoxIntensity=maxImp;
		}
		//box hit hard surface
		else if (ud1.getBodyType()==B2BodyUserData.BODY_TYPE_BOX
				&&(ud2.getBodyType()==B2BodyUserData.BODY_TYPE_GROUND
					||ud2.getBodyType()==B2BodyUserData.BODY_TYPE_PLATFORM
					||ud2.getBodyType()==B2BodyUserData.BODY_TYPE_TREE)){
			ud1.isBoxHittedHardSurface=true;
			ud1.boxHitHardSurfaceIntensity=maxImp;
		}
		else if ((ud1.getBodyType()==B2BodyUserData.BODY_TYPE_GROUND
					||ud1.getBodyType()==B2BodyUserData.BODY_TYPE_PLATFORM
					||ud1.getBodyType()==B2BodyUserData.BODY_TYPE_TREE)
				&&ud2.getBodyType()==B2BodyUserData.BODY_TYPE_BOX){
			ud2.isBoxHittedHardSurface=true;
			ud2.boxHitHardSurfaceIntensity=maxImp;
		}
	}
}
