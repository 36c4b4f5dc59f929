package angry.ball.slingshot.component.screencomponent;

import android.graphics.PointF;

import angry.ball.slingshot.GL2GameSurfaceRenderer;

/**
 * An undrawn touch area over a background's picture of a button.
 * Its callers hand it only the points where a touch was let go.
 */
public class InvisibleButton
{
	private static final String TAG = "InvisibleButton";
	
	private PointF position;
	private PointF dimention;
	private boolean isTouched = false;
	
	public InvisibleButton(GL2GameSurfaceRenderer renderer, PointF position, PointF dimention)
	{
		this.position = position;
		this.dimention = dimention;
	}
	
	public boolean getIsTouched()
	{
		return isTouched;
	}
	
	public void update()
	{
		isTouched = false;
	}
	
	public void onTouchEvent(PointF touchPoint)
	{
		if (touchPoint.x > position.x && touchPoint.x < position.x + dimention.x
				&& touchPoint.y > position.y && touchPoint.y < position.y + dimention.y)
			isTouched = true;
	}
}
