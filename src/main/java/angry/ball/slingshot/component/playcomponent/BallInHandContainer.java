/*
 * Shows the row of balls still waiting to be shot, drawn over a background strip whose width
 * follows the row. The first entry of the data is not placed in the row, so N data entries give
 * N−1 balls. Removing the front ball starts a tween, and each later `update` slides the row left
 * by one gap and shrinks the background to match.
 */
package angry.ball.slingshot.component.playcomponent;

import android.graphics.PointF;

import angry.ball.slingshot.GL2GameSurfaceRenderer;
import angry.ball.slingshot.data.BallData;
import angry.ball.slingshot.uitls.Tween;

import java.util.ArrayList;

public class BallInHandContainer {
	
	private static final String TAG = "BallInHandContainer";
	
	/**
	 * Horizontal spacing between the centers of neighboring balls in the row.
	 */
	private static final float BALL_POSITION_GAP = 36;

	private BallInHandBack back;
	private ArrayList<BallInHand> ballsInHand = new ArrayList<BallInHand>();
	
	public PointF position;
	private Tween ballsMoveTween;
	
	public BallInHandContainer(GL2GameSurfaceRenderer renderer, PointF position,BallData[] ballsData) {
		this.position = position;
		
		// back init
		back = new BallInHandBack(renderer, position,BALL_POSITION_GAP * (ballsData.length - 1) + 22);
		
		// Balls in hand init, except 1st ball
		for (int i = 1 ; i < ballsData.length ;i ++) {
			
			// With 4 entries, balls sit at x+27, x+63 and x+99, all at y+20.
			PointF ballPosition = new PointF(this.position.x + 27 + (i -1) * BALL_POSITION_GAP, this.position.y + 20);
			BallInHand bih = new BallInHand(renderer,ballPosition);
			ballsInHand.add(bih);
		}
	}
	
	public void loadTexture(GL2GameSurfaceRenderer renderer)
	{
		back.loadTexture(renderer);
		BallInHand.loadStaticTexture(renderer);
	}
	
	public void setPosition(PointF position)
	{
		this.position = position;
	}
	
	public BallInHand removeFirstBall()
	{
		BallInHand ballInHand = null;
		
		if (ballsInHand.size() > 0)
		{
			// A tween is made only when at least one ball remains after the removal, so `update`
			// never reads an empty list while tweening.
			if (ballsInHand.size() > 1) {
				BallInHand nextBall = ballsInHand.get(1);
				
				// The tween moves only the new front ball's x by one gap over 500 time units.
				float[] startPoint = new float[] { nextBall.position.x};
				float[] endPoint = new float[] { nextBall.position.x - BALL_POSITION_GAP};
				
				ballsMoveTween = new Tween(startPoint, endPoint, 500, Tween.TYPE_NORMAL);
			}
			
			ballInHand = ballsInHand.remove(0);
		}
		
		return ballInHand;
	}
	
	public void update()
	{
		if (ballsMoveTween != null) {
			ballsMoveTween.update();
			
			for (int i = 0 ; i < ballsInHand.size() ;i ++)
			{
				BallInHand ballInHand = ballsInHand.get(i);
				// The front ball follows the tween, and each later ball is chained one gap after
				// the ball before it.
				if (i == 0) {
					ballInHand.position.x = ballsMoveTween.positions[0];
				}
				else
				{
					BallInHand previousBall = ballsInHand.get(i -1);
					ballInHand.position.x = previousBall.position.x + BALL_POSITION_GAP;
				}
			}
		
			BallInHand lastBallInHand = ballsInHand.get(ballsInHand.size() - 1);
			// The background ends 27 units past the last ball's center, matching the offset used
			// in the constructor.
			back.setWidth((lastBallInHand.position.x + 27) - position.x);
			
			if (ballsMoveTween.isMotionFinished) {
				ballsMoveTween = null;
			}
		}
	}
	
	public void draw(GL2GameSurfaceRenderer renderer)
	{
		// Back draw
		if (ballsInHand.size() > 0) {
			// The background is hidden once no balls remain.
			back.draw(renderer);
		}
				
		// Balls in hand draw
		for (int i = 0 ; i < ballsInHand.size() ;i ++)
		{
			BallInHand ballInHand = ballsInHand.get(i);
			ballInHand.draw(renderer);
		}
	}
	
	public void destroy()
	{
		back.destroy();
		// Destroys and removes balls from the front until the list is empty.
		while (ballsInHand.size() > 0)
		{
			ballsInHand.get(0).destroy();
			ballsInHand.remove(0);
		}
	}
}
