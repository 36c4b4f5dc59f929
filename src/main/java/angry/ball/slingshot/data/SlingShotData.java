/*
 * Holds the slingshot's x and y position, set by the constructor.
 */
package angry.ball.slingshot.data;

public class SlingShotData 
{
	// PROPERTIES
	public float x;
	public float y;
	
	// CONSTRUCTORS
	public SlingShotData(float i_x, float i_y)
	{
		x = i_x;
		y = i_y;
	}
}
