/*
 * Holds a ball's type; TYPE_NORMAL is 0.
 */
package angry.ball.slingshot.data;

public class BallData 
{
	// CONSTANTS
	public static final int TYPE_NORMAL = 0;
	
	// PROPERTIES
	public int type;

	// CONSTRUCTORS
	public BallData(int i_type)
	{
		type = i_type;
	}
}
