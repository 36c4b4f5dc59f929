/*
 * Checks Tween against real elapsed time by sleeping between update() calls. TYPE_NORMAL has to
 * move every value by the same share of its start-to-end distance and land exactly on the end
 * values once the duration has passed. Other types have to hold the start value until the duration
 * is over.
 */
package angry.ball.slingshot.uitls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Tween moves each value from its start to its end over its duration of wall-clock time. */
public class TweenTest{
	@Test
	public void normalTweenMovesUpAndDownAndEndsOnTheEnd() throws InterruptedException{
		Tween tween=new Tween(new float[]{0, 100}, new float[]{100, -100}, 400, Tween.TYPE_NORMAL);
		Thread.sleep(200);
		tween.update();
		assertFalse(tween.isMotionFinished);
		assertTrue(tween.positions[0]>0&&tween.positions[0]<100);
		assertTrue(tween.positions[1]<100&&tween.positions[1]>-100);
		// At about 200 of 400 ms the share is roughly one half. The first value is then near 50
		// and the second near 100-200*0.5=0, and both work out to the same ratio.
		assertEquals("both move the same share of the way", tween.positions[0]/100, (100-tween.positions[1])/200, 0.001f);
		// Total sleep is 500 ms, past the 400 ms duration, so this update has to finish the
		// motion.
		Thread.sleep(300);
		tween.update();
		assertTrue(tween.isMotionFinished);
		assertEquals(100, tween.positions[0], 0);
		assertEquals(-100, tween.positions[1], 0);
	}
	
	@Test
	public void otherTypesStayAtTheStartUntilTheEnd() throws InterruptedException{
		Tween tween=new Tween(new float[]{10}, new float[]{20}, 200, Tween.TYPE_EASE_IN);
		Thread.sleep(100);
		tween.update();
		assertEquals(10, tween.positions[0], 0);
		// 250 ms in total exceeds the 200 ms duration, so the value must be the end value.
		Thread.sleep(150);
		tween.update();
		assertEquals(20, tween.positions[0], 0);
	}
}
