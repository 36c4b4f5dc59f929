/*
 * Holds one level's settings: ground height, scale limits, star values, area size and its balls,
 * slingshot, boxes, platforms and trees. A level starts locked with zero stars.
 */
package angry.ball.slingshot.data;

import android.graphics.PointF;

public class LevelData 
{
	// PROPERTIES
	public float groundY;
	public float minScale;
	public float maxScale;
	public float startScale;
	public int[] successStars;

	public PointF areaSize;
	public BallData[] balls;
	public SlingShotData slingShot;
	public BoxData[] boxes;
	public PlatformData[] platforms;
	public TreeData[] trees;
	
	public boolean isLocked = true;
	public int starCount = 0;
	
	// CONSTRUCTORS
	public LevelData()
	{
	}
}
