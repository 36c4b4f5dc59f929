/*
 * Holds one platform's position and type as plain public fields.
 */
package angry.ball.slingshot.data;

public class PlatformData 
{
	// PROPERTIES
	public float x;
	public float y;
	public int type;
	
	// CONSTRUCTORS
	public PlatformData(float i_x, float i_y, int i_type)
	{
		x = i_x;
		y = i_y;
		type = i_type;
	}
}
