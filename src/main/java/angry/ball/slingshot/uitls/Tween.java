/*
 * Moves a set of values from start to end numbers over a fixed time in milliseconds. Each update
 * reads the clock, turns elapsed time into a progress value and writes each interpolated value
 * into positions. Once the time is past, progress is fixed at 1 and isMotionFinished is set.
 */
package angry.ball.slingshot.uitls;

public class Tween {
    private static final String TAG = "Tween";

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_EASE_IN = 1;
    public static final int TYPE_EASE_OUT = 2;

    /**
     * Set at construction, so timing begins as soon as the tween is created, not on the first
     * update.
     */
    private long startTime = System.currentTimeMillis();

    private float[] starts;
    private float[] ends;
    private int duration;
    private int type = TYPE_NORMAL;
    public float[] positions;
    private float p = 0;

    public boolean isMotionFinished = false;

    /*
        Only TYPE_NORMAL is interpolated; other types keep the progress unchanged until the end
    */
    public Tween(float[] starts, float[] ends, int duration, int type) {
        this.starts = starts;
        this.ends = ends;
        this.duration = duration;
        this.type = type;
        // Sized from starts; ends must be at least as long.
        positions = new float[starts.length];
    }

    public void update() {
        long timeOffet = System.currentTimeMillis() - startTime;

        if (timeOffet <= duration) {
            switch (type) {
                case TYPE_NORMAL:
                    // E.g. 250 ms into a 500 ms tween gives 0.5, so a value going from 0 to 100
                    // sits at 50.
                    p = (float) timeOffet / duration;
                    break;
            }
        } else {
            // Snapping to 1 makes the final positions equal the end values exactly.
            p = 1f;
            isMotionFinished = true;
        }

        for (int i = 0; i < starts.length; i++) {
            if (starts[i] <= ends[i]) {
                positions[i] = starts[i] + (ends[i] - starts[i]) * p;
            } else {
                positions[i] = starts[i] - (starts[i] - ends[i]) * p;
            }
        }
    }
}
