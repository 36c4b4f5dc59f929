/*
 * Builds the game's twenty-two level layouts and tracks the player's progress, keeping that
 * progress in Android SharedPreferences. The constructor first builds every LevelData in
 * generateLevels and only then calls loadSavedPrefs, which lays saved star counts and unlocks onto
 * those same objects. The save methods update the in-memory state, then write the matching key at
 * once through a fresh editor on the preferences file named by the savedPref string resource. Star
 * counts and the last open index only ever rise. Sound status is written on every change.
 */
package angry.ball.slingshot.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PointF;

import angry.ball.slingshot.R;

/**
 * Single owner of the level table and the saved progress. Callers read levels directly and report
 * results through the save methods, so the array and the stored keys stay in step.
 */
public class DataSource {

    /**
     * Fixed at 22 slots, and generateLevels fills each of indexes 0 to 21. Every stored level
     * index, in preferences or passed to a save method, must stay below 22, or the array access
     * throws ArrayIndexOutOfBoundsException.
     */
    public LevelData[] levels = new LevelData[22];
    /**
     * Highest level index the player has opened. It starts at 0, so level 0 ends up unlocked even
     * when nothing has been saved yet, because the load loop always runs for i = 0.
     */
    private int lastOpenLevelIndex = 0;
    /**
     * The true set here is only a starting value, because loadSavedPrefs overwrites it from
     * storage, with true as the fallback there too.
     */
    private boolean isSoundOn = true;
    /**
     * Kept for the object's whole life because every preferences read and write looks up the file
     * again through it.
     */
    private Context context;

    /**
     * The order of the two calls matters: loadSavedPrefs indexes into levels and sets fields on
     * each entry, so running it before generateLevels would hit null slots and throw
     * NullPointerException.
     */
    public DataSource(Context context) {
        this.context = context;
        generateLevels();
        loadSavedPrefs();
    }

    /**
     * Returns the in-memory flag, which reflects storage after construction and every later
     * setIsSoundOn.
     */
    public boolean getIsSoundOn(){return isSoundOn;}
    /**
     * Changes the flag and persists it right away, so the value survives a restart without a
     * separate save step.
     */
    public void setIsSoundOn(boolean value) {
        isSoundOn = value;
        saveSoundStatus();
    }

    /**
     * Reads the whole saved state in one pass. Missing keys fall back to the getInt and getBoolean
     * defaults: index 0, zero stars and sound on.
     */
    private void loadSavedPrefs() {
        // Opens the same private file that getPrefEditor writes to. Both resolve the name from the
        // savedPref resource, so the reads match the writes.
        SharedPreferences scorePref = context.getSharedPreferences(context.getString(R.string.savedPref), Context.MODE_PRIVATE);
        lastOpenLevelIndex = scorePref.getInt("lastOpenLevelIndex", 0);
        isSoundOn = scorePref.getBoolean("isSoundOn", true);
        // Unlocks every level from 0 through the saved index, inclusive. For example, a stored
        // index of 3 unlocks levels 0, 1, 2 and 3 and loads their star keys. Levels above the
        // index are not touched here, so their lock and star values stay as LevelData sets them. A
        // stored index of 22 or more makes levels[i] throw.
        for (int i = 0; i <= lastOpenLevelIndex; i++) {
            LevelData level = levels[i];
            // Keys are the word level followed by the decimal index, so index 5 reads level5. Any
            // level that was never scored reads as 0.
            level.starCount = scorePref.getInt("level" + i, 0);
            level.isLocked = false;
        }
    }

    /**
     * Returns a new editor each call. Callers put one value and commit it themselves, so no editor
     * is shared between saves.
     */
    private SharedPreferences.Editor getPrefEditor() {
        SharedPreferences scorePref = context.getSharedPreferences(context.getString(R.string.savedPref), Context.MODE_PRIVATE);
        return scorePref.edit();
    }

    /**
     * Keeps only a player's best result. If level 2 already has 2 stars, a call with 1 does
     * nothing, while a call with 3 sets starCount to 3 and writes 3 under level2. Equal values are
     * not rewritten.
     */
    public void saveLevelStar(int levelIndex, int starNum) {
        LevelData level = levels[levelIndex];
        if (level.starCount < starNum) {
            level.starCount = starNum;
            // Storage is written only inside the branch, so a lower or equal score neither changes
            // memory nor touches the file.
            SharedPreferences.Editor editor = getPrefEditor();
            editor.putInt("level" + levelIndex, starNum);
            // commit writes synchronously and returns a success flag. That flag is ignored here,
            // so the in-memory starCount is raised even if the write fails.
            editor.commit();
        }
    }

    /**
     * Moves the unlock frontier forward only. If the current index is 3, a call with 2 or 3 does
     * nothing, and a call with 5 raises the index to 5 and writes it.
     */
    public void saveLastOpenLevelIndex(int levelIndex) {
        if (lastOpenLevelIndex < levelIndex) {
            lastOpenLevelIndex = levelIndex;
            // Only the target level is unlocked in memory. Levels between the old and new index
            // stay as they were until the next load, when the loop in loadSavedPrefs unlocks every
            // index up to the stored one.
            levels[lastOpenLevelIndex].isLocked = false;
            SharedPreferences.Editor editor = getPrefEditor();
            // Only the index is stored, not the lock flags; lock state is rebuilt from this number
            // on each load.
            editor.putInt("lastOpenLevelIndex", lastOpenLevelIndex);
            editor.commit();
        }
    }

    /**
     * Public so it can be called directly, but setIsSoundOn already calls it after changing the
     * flag, so a direct call just rewrites the current value.
     */
    public void saveSoundStatus(){
        SharedPreferences.Editor editor = getPrefEditor();
        editor.putBoolean("isSoundOn", isSoundOn);
        editor.commit();
    }

    // Scale at which the whole level area fits into an 800x480 view
    private float calcMinScale(PointF area){
        // Takes the smaller of the two ratios so both width and height fit at once. For 1250 by
        // 576, 800/1250 = 0.64 and 480/576 ≈ 0.833, so 0.64 is returned. On a tie, as with 800 by
        // 480, the strict less-than picks the second ratio, which is still 1. Both area components
        // must be nonzero, or the division gives infinity.
        return 800f / area.x < 480f / area.y ? 800f / area.x : 480f / area.y;
    }

    /**
     * Fills every slot of levels with a hand-placed layout. Each block builds a new LevelData,
     * sets its scale range, ground, slingshot, balls, star thresholds, platforms, boxes and
     * sometimes trees, then stores it at an explicit index. In every block groundY is the area
     * height minus 60, maxScale is 1, startScale equals minScale, and the last successStars value
     * equals the number of balls.
     */
    private void generateLevels() {
        // Reused as a scratch reference. Each block assigns a fresh LevelData before setting
        // fields, so no level shares an object with another.
        LevelData level;

        // Level 0 is exactly 800 by 480, so calcMinScale returns 1 and minScale, startScale and
        // maxScale are all 1. The view can't zoom on this level.
        level = new LevelData();
        level.areaSize = new PointF(800,480);
        level.minScale = calcMinScale(level.areaSize);
        level.maxScale = 1;
        level.startScale = level.minScale;
        level.groundY = 420;
        level.slingShot = new SlingShotData(112,172);
        // All balls in every level are built with argument 0, and each level sets its count by the
        // array size. Here there are 4 balls.
        level.balls = new BallData[4];
        level.balls[0] = new BallData(0);
        level.balls[1] = new BallData(0);
        level.balls[2] = new BallData(0);
        level.balls[3] = new BallData(0);
        // Three ascending thresholds whose last value equals the ball count, 4 here, a pattern
        // every level keeps.
        level.successStars = new int[]{2,3,4};
        level.platforms = new PlatformData[2];
        level.platforms[0] = new PlatformData(110,290, 1);
        level.platforms[1] = new PlatformData(542,250, 1);
        level.boxes = new BoxData[3];
        // The three boxes share the platform's x of 542 and step up by 40 each (201, 161, 121).
        // The lowest sits 49 above the platform's y of 250.
        level.boxes[0] = new BoxData(542,201, 0);
        level.boxes[1] = new BoxData(542,161, 1);
        level.boxes[2] = new BoxData(542,121, 2);
        this.levels[0] = level;


        // Area 1250 by 576 gives minScale 0.64, since 800/1250 is smaller than 480/576. The
        // slingshot at x 550 sits between the box groups near x 163 to 251 and the stack at x
        // 1018.
        level = new LevelData();
        level.areaSize = new PointF(1250,576);
        level.minScale = calcMinScale(level.areaSize);
        level.maxScale = 1;
        level.startScale = level.minScale;
        level.groundY = 516;
        level.slingShot = new SlingShotData(550,270);
        level.balls = new BallData[7];
        level.balls[0] = new BallData(0);
        level.balls[1] = new BallData(0);
        level.balls[2] = new BallData(0);
        level.balls[3] = new BallData(0);
        level.balls[4] = new BallData(0);
        level.balls[5] = new BallData(0);
        level.balls[6] = new BallData(0);
        level.successStars = new int[]{4,6,7};
        level.platforms = new PlatformData[3];
        level.platforms[0] = new PlatformData(212,346, 1);
        level.platforms[1] = new PlatformData(580,388, 1);
        level.platforms[2] = new PlatformData(1018,251, 1);
        // Six boxes form a stepped pile over the platform at x 212, and three more stack over the
        // platform at x 1018.
        level.boxes = new BoxData[9];
        level.boxes[0] = new BoxData(251,297, 0);
        level.boxes[1] = new BoxData(207,297, 1);
        level.boxes[2] = new BoxData(163,297, 0);
        level.boxes[3] = new BoxData(207,257, 2);
        level.boxes[4] = new BoxData(163,257, 1);
        level.boxes[5] = new BoxData(163,217, 2);
        level.boxes[6] = new BoxData(1018,202, 0);
        level.boxes[7] = new BoxData(1018,162, 1);
        level.boxes[8] = new BoxData(1018,122, 2);
        this.levels[1] = level;


        // Area 1150 by 560 gives minScale 800/1150 ≈ 0.696, because width is the tighter limit.
        level = new LevelData();
        level.areaSize = new PointF(1150,560);
        level.minScale = calcMinScale(level.areaSize);
        level.maxScale = 1;
        level.startScale = level.minScale;
        level.groundY = 500;
        level.slingShot = new SlingShotData(171,252);
        level.balls = new BallData[6];
        level.balls[0] = new BallData(0);
        level.balls[1] = new BallData(0);
        level.balls[2] = new BallData(0);
        level.balls[3] = new BallData(0);
        level.balls[4] = new BallData(0);
        level.balls[5] = new BallData(0);
        level.successStars = new int[]{3,4,6};
        level.platforms = new PlatformData[3];
        level.platforms[0] = new PlatformData(151,370, 1);
        level.platforms[1] = new PlatformData(863,383, 1);
        level.platforms[2] = new PlatformData(903,196, 1);
        level.boxes = new BoxData[5];
        level.boxes[0] = new BoxData(890,334, 1);
        level.boxes[1] = new BoxData(838,334, 0);
        level.boxes[2] = new BoxData(863,294, 2);
        level.boxes[3] = new BoxData(903,147, 0);
        level.boxes[4] = new BoxData(903,107, 1);
        this.levels[2] = level;


        // Area 1500 by 590 gives minScale 800/1500 ≈ 0.533. Two box groups sit over the platforms
        // at x 708 and x 1198, the second three rows high.
        level = new LevelData();
        level.areaSize = new PointF(1500,590);
        level.minScale = calcMinScale(level.areaSize);
        level.maxScale = 1;
        level.startScale = level.minScale;
        level.groundY = 530;
        level.slingShot = new SlingShotData(203,272);
        level.balls = new BallData[8];
        level.balls[0] = new BallData(0);
        level.balls[1] = new BallData(0);
        level.balls[2] = new BallData(0);
        level.balls[3] = new BallData(0);
        level.balls[4] = new BallData(0);
        level.balls[5] = new BallData(0);
        level.balls[6] = new BallData(0);
        level.balls[7] = new BallData(0);
        level.successStars = new int[]{5,6,8};
        level.platforms = new PlatformData[3];
        level.platforms[0] = new PlatformData(176,390, 1);
        level.platforms[1] = new PlatformData(708,330, 1);
        level.platforms[2] = new PlatformData(1198,260, 1);
        level.boxes = new BoxData[9];
        level.boxes[0] = new BoxData(682,281, 0);
        level.boxes[1] = new BoxData(734,281, 0);
        level.boxes[2] = new BoxData(710,241, 1);
        level.boxes[3] = new BoxData(1146,211, 0);
        level.boxes[4] = new BoxData(1198,211, 0);
        level.boxes[5] = new BoxData(1250,211, 0);
        level.boxes[6] = new BoxData(1172,171, 1);
        level.boxes[7] = new BoxData(1226,171, 1);
        level.boxes[8] = new BoxData(1198,131, 2);
        this.levels[3] = level;


        // Same 1500 by 590 area as level 3, so minScale is again about 0.533. Here the slingshot
        // is at x 1225 and the boxes are at x 188 to 448, to its left.
        level = new LevelData();
        level.areaSize = new PointF(1500,590);
        level.minScale = calcMinScale(level.areaSize);
        level.maxScale = 1;
        level.startScale = level.minScale;
        level.groundY = 530;
        level.slingShot = new SlingShotData(1225,250);
        level.balls = new BallData[8];
        level.balls[0] = new BallData(0);
        level.balls[1] = new BallData(0);
        level.balls[2] = new BallData(0);
        level.balls[3] = new BallData(0);
        level.balls[4] = new BallData(0);
        level.balls[5] = new BallData(0);
        level.balls[6] = new BallData(0);
        level.balls[7] = new BallData(0);
        level.successStars = new int[]{5,7,8};
        level.platforms = new PlatformData[3];
        level.platforms[0] = new PlatformData(1313,368, 1);
        level.platforms[1] = new PlatformData(248,421, 1);
        level.platforms[2] = new PlatformData(388,201, 1);
        level.boxes = new BoxData[10];
        level.boxes[0] = new BoxData(188,372, 0);
        level.boxes[1] = new BoxData(188,332, 1);
        level.boxes[2] = new BoxData(188,292, 2);
        level.boxes[3] = new BoxData(308,372, 0);
        level.boxes[4] = new BoxData(308,332, 1);
        level.boxes[5] = new BoxData(328,152, 0);
        level.boxes[6] = new BoxData(328,112, 1);
        level.boxes[7] = new BoxData(448,152, 0);
        level.boxes[8] = new BoxData(448,112, 1);
        level.boxes[9] = new BoxData(448,72, 2);
        this.levels[4] = level;


        // First level that sets trees. Levels that skip the trees assignment leave that field as
        // LevelData gives it. Area 1150 by 560 gives minScale ≈ 0.696.
        level = new LevelData();
        level.areaSize = new PointF(1150,560);
        level.minScale = calcMinScale(level.areaSize);
        level.maxScale = 1;
        level.startScale = level.minScale;
        level.groundY = 500;
        level.slingShot = new SlingShotData(153,230);
        level.balls = new BallData[6];
        level.balls[0] = new BallData(0);
        level.balls[1] = new BallData(0);
        level.balls[2] = new BallData(0);
        level.balls[3] = new BallData(0);
        level.balls[4] = new BallData(0);
        level.balls[5] = new BallData(0);
        level.successStars = new int[]{3,4,6};
        level.platforms = new PlatformData[2];
        level.platforms[0] = new PlatformData(133,348, 1);
        level.platforms[1] = new PlatformData(906,320, 2);
        level.boxes = new BoxData[5];
        level.boxes[0] = new BoxData(782,271, 0);
        level.boxes[1] = new BoxData(836,271, 0);
        level.boxes[2] = new BoxData(782,231, 1);
        level.boxes[3] = new BoxData(836,231, 1);
        level.boxes[4] = new BoxData(810,191, 2);
        // One tree, with third argument 2, placed at x 1039, right of the box pile around x 782 to
        // 836.
        level.trees = new TreeData[1];
        level.trees[0] = new TreeData(1039,225, 2);
        this.levels[5] = level;


        // Area 1150 by 582: 800/1150 ≈ 0.696 is below 480/582 ≈ 0.825, so minScale ≈ 0.696. The
        // second platform at y 72 is near the top of the area.
        level = new LevelData();
        level.areaSize = new PointF(1150,582);
        level.minScale = calcMinScale(level.areaSize);
        level.maxScale = 1;
        level.startScale = level.minScale;
        level.groundY = 522;
        level.slingShot = new SlingShotData(153,292);
        level.balls = new BallData[7];
        level.balls[0] = new BallData(0);
        level.balls[1] = new BallData(0);
        level.balls[2] = new BallData(0);
        level.balls[3] = new BallData(0);
        level.balls[4] = new BallData(0);
        level.balls[5] = new BallData(0);
        level.balls[6] = new BallData(0);
        level.successStars = new int[]{4,5,7};
        level.platforms = new PlatformData[3];
        level.platforms[0] = new PlatformData(133,410, 1);
        level.platforms[1] = new PlatformData(630,72, 2);
        level.platforms[2] = new PlatformData(862,342, 2);
        level.boxes = new BoxData[5];
        level.boxes[0] = new BoxData(932,293, 1);
        level.boxes[1] = new BoxData(982,293, 1);
        level.boxes[2] = new BoxData(957,253, 2);
        level.boxes[3] = new BoxData(957,213, 0);
        level.boxes[4] = new BoxData(957,173, 1);
        level.trees = new TreeData[1];
        level.trees[0] = new TreeData(748,272, 0);
        this.levels[6] = level;


        // Area 1400 by 630 gives minScale 800/1400 ≈ 0.571. The slingshot at x 1110 is on the
        // right, and all six boxes lie at x 168 or 222.
        level = new LevelData();
        level.areaSize = new PointF(1400,630);
        level.minScale = calcMinScale(level.areaSize);
        level.maxScale = 1;
        level.startScale = level.minScale;
        level.groundY = 570;
        level.slingShot = new SlingShotData(1110,330);
        level.balls = new BallData[8];
        level.balls[0] = new BallData(0);
        level.balls[1] = new BallData(0);
        level.balls[2] = new BallData(0);
        level.balls[3] = new BallData(0);
        level.balls[4] = new BallData(0);
        level.balls[5] = new BallData(0);
        level.balls[6] = new BallData(0);
        level.balls[7] = new BallData(0);
        level.successStars = new int[]{4,6,8};
        level.platforms = new PlatformData[3];
        level.platforms[0] = new PlatformData(1198,448, 1);
        level.platforms[1] = new PlatformData(348,227, 0);
        level.platforms[2] = new PlatformData(248,341, 2);
        level.boxes = new BoxData[6];
        level.boxes[0] = new BoxData(168,292, 0);
        level.boxes[1] = new BoxData(168,252, 1);
        level.boxes[2] = new BoxData(168,212, 2);
        level.boxes[3] = new BoxData(168,172, 0);
        level.boxes[4] = new BoxData(222,292, 2);
        level.boxes[5] = new BoxData(222,252, 0);
        level.trees = new TreeData[1];
        level.trees[0] = new TreeData(360,172, 1);
        this.levels[7] = level;


        // Area 1150 by 560, so minScale ≈ 0.696, the same as levels 2 and 5.
        level = new LevelData();
        level.areaSize = new PointF(1150,560);
        level.minScale = calcMinScale(level.areaSize);
        level.maxScale = 1;
        level.startScale = level.minScale;
        level.groundY = 500;
        level.slingShot = new SlingShotData(171,230);
        level.balls = new BallData[7];
        level.balls[0] = new BallData(0);
        level.balls[1] = new BallData(0);
        level.balls[2] = new BallData(0);
        level.balls[3] = new BallData(0);
        level.balls[4] = new BallData(0);
        level.balls[5] = new BallData(0);
        level.balls[6] = new BallData(0);
        level.successStars = new int[]{3,5,7};
        level.platforms = new PlatformData[3];
        level.platforms[0] = new PlatformData(133,348, 1);
        level.platforms[1] = new PlatformData(504,320, 0);
        level.platforms[2] = new PlatformData(830,400, 0);
        level.boxes = new BoxData[5];
        level.boxes[0] = new BoxData(802,351, 0);
        level.boxes[1] = new BoxData(852,351, 0);
        level.boxes[2] = new BoxData(826,311, 1);
        level.boxes[3] = new BoxData(826,271, 2);
        level.boxes[4] = new BoxData(826,231, 0);
        level.trees = new TreeData[1];
        level.trees[0] = new TreeData(519,226, 2);
        this.levels[8] = level;


        // Area 900 by 573 is the first case where height limits the scale: 800/900 ≈ 0.889 but
        // 480/573 ≈ 0.838, so minScale ≈ 0.838.
        level = new LevelData();
        level.areaSize = new PointF(900,573);
        level.minScale = calcMinScale(level.areaSize);
        level.maxScale = 1;
        level.startScale = level.minScale;
        level.groundY = 513;
        level.slingShot = new SlingShotData(429,313);
        level.balls = new BallData[6];
        level.balls[0] = new BallData(0);
        level.balls[1] = new BallData(0);
        level.balls[2] = new BallData(0);
        level.balls[3] = new BallData(0);
        level.balls[4] = new BallData(0);
        level.balls[5] = new BallData(0);
        level.successStars = new int[]{4,5,6};
        level.platforms = new PlatformData[3];
        level.platforms[0] = new PlatformData(176,309, 0);
        level.platforms[1] = new PlatformData(456,431, 1);
        level.platforms[2] = new PlatformData(580,245, 1);
        // Four boxes in one column at x 583, with y stepping by 40 from 195 up to 75.
        level.boxes = new BoxData[4];
        level.boxes[0] = new BoxData(583,195, 0);
        level.boxes[1] = new BoxData(583,155, 1);
        level.boxes[2] = new BoxData(583,115, 2);
        level.boxes[3] = new BoxData(583,75, 0);
        level.trees = new TreeData[1];
        level.trees[0] = new TreeData(189,215, 2);
        this.levels[9] = level;


        // Area 1150 by 680: 800/1150 ≈ 0.696 and 480/680 ≈ 0.706 are close, but width still wins,
        // giving minScale ≈ 0.696.
        level = new LevelData();
        level.areaSize = new PointF(1150,680);
        level.minScale = calcMinScale(level.areaSize);
        level.maxScale = 1;
        level.startScale = level.minScale;
        level.groundY = 620;
        level.slingShot = new SlingShotData(153,250);
        level.balls = new BallData[8];
        level.balls[0] = new BallData(0);
        level.balls[1] = new BallData(0);
        level.balls[2] = new BallData(0);
        level.balls[3] = new BallData(0);
        level.balls[4] = new BallData(0);
        level.balls[5] = new BallData(0);
        level.balls[6] = new BallData(0);
        level.balls[7] = new BallData(0);
        level.successStars = new int[]{5,6,8};
        level.platforms = new PlatformData[3];
        level.platforms[0] = new PlatformData(133,368, 1);
        level.platforms[1] = new PlatformData(926,280, 2);
        level.platforms[2] = new PlatformData(866,520, 2);
        // Two piles: four boxes over the platform near y 280 and five boxes over the lower one at
        // y 520.
        level.boxes = new BoxData[9];
        level.boxes[0] = new BoxData(808,231, 0);
        level.boxes[1] = new BoxData(858,231, 1);
        level.boxes[2] = new BoxData(808,191, 2);
        level.boxes[3] = new BoxData(858,191, 0);
        level.boxes[4] = new BoxData(746,471, 1);
        level.boxes[5] = new BoxData(796,471, 2);
        level.boxes[6] = new BoxData(746,431, 0);
        level.boxes[7] = new BoxData(796,431, 1);
        level.boxes[8] = new BoxData(770,391, 2);
        level.trees = new TreeData[2];
        level.trees[0] = new TreeData(999,464, 1);
        level.trees[1] = new TreeData(1059,185, 2);
        this.levels[10] = level;


        // Four platforms stacked in one column at x 928, stepping up by 106 (441, 335, 229, 123).
        // Each carries one box placed 49 above it. Area 1150 by 590 gives minScale ≈ 0.696.
        level = new LevelData();
        level.areaSize = new PointF(1150,590);
        level.minScale = calcMinScale(level.areaSize);
        level.maxScale = 1;
        level.startScale = level.minScale;
        level.groundY = 530;
        level.slingShot = new SlingShotData(165,250);
        level.balls = new BallData[6];
        level.balls[0] = new BallData(0);
        level.balls[1] = new BallData(0);
        level.balls[2] = new BallData(0);
        level.balls[3] = new BallData(0);
        level.balls[4] = new BallData(0);
        level.balls[5] = new BallData(0);
        level.successStars = new int[]{4,5,6};
        level.platforms = new PlatformData[5];
        level.platforms[0] = new PlatformData(153,368, 1);
        level.platforms[1] = new PlatformData(928,441, 0);
        level.platforms[2] = new PlatformData(928,335, 0);
        level.platforms[3] = new PlatformData(928,229, 0);
        level.platforms[4] = new PlatformData(928,123, 0);
        level.boxes = new BoxData[4];
        level.boxes[0] = new BoxData(928,392, 0);
        level.boxes[1] = new BoxData(928,286, 1);
        level.boxes[2] = new BoxData(928,180, 2);
        level.boxes[3] = new BoxData(928,74, 0);
        this.levels[11] = level;


        // Same 900 by 573 area as level 9, so height again limits minScale to about 0.838. The
        // slingshot sits high, at y 73.
        level = new LevelData();
        level.areaSize = new PointF(900,573);
        level.minScale = calcMinScale(level.areaSize);
        level.maxScale = 1;
        level.startScale = level.minScale;
        level.groundY = 513;
        level.slingShot = new SlingShotData(537,73);
        level.balls = new BallData[6];
        level.balls[0] = new BallData(0);
        level.balls[1] = new BallData(0);
        level.balls[2] = new BallData(0);
        level.balls[3] = new BallData(0);
        level.balls[4] = new BallData(0);
        level.balls[5] = new BallData(0);
        level.successStars = new int[]{4,5,6};
        level.platforms = new PlatformData[3];
        level.platforms[0] = new PlatformData(616,191, 1);
        level.platforms[1] = new PlatformData(156,329, 0);
        level.platforms[2] = new PlatformData(560,425, 1);
        level.boxes = new BoxData[5];
        level.boxes[0] = new BoxData(535,375, 0);
        level.boxes[1] = new BoxData(535,335, 1);
        level.boxes[2] = new BoxData(535,295, 2);
        level.boxes[3] = new BoxData(589,375, 1);
        level.boxes[4] = new BoxData(589,335, 2);
        level.trees = new TreeData[1];
        level.trees[0] = new TreeData(169,235, 2);
        this.levels[12] = level;


        // Area 1150 by 620 gives minScale ≈ 0.696, since 480/620 ≈ 0.774 is larger.
        level = new LevelData();
        level.areaSize = new PointF(1150,620);
        level.minScale = calcMinScale(level.areaSize);
        level.maxScale = 1;
        level.startScale = level.minScale;
        level.groundY = 560;
        level.slingShot = new SlingShotData(197,223);
        level.balls = new BallData[6];
        level.balls[0] = new BallData(0);
        level.balls[1] = new BallData(0);
        level.balls[2] = new BallData(0);
        level.balls[3] = new BallData(0);
        level.balls[4] = new BallData(0);
        level.balls[5] = new BallData(0);
        level.successStars = new int[]{3,4,6};
        level.platforms = new PlatformData[3];
        level.platforms[0] = new PlatformData(170,341, 1);
        level.platforms[1] = new PlatformData(703,445, 2);
        level.platforms[2] = new PlatformData(954,310, 0);
        level.boxes = new BoxData[5];
        level.boxes[0] = new BoxData(753,395, 1);
        level.boxes[1] = new BoxData(805,395, 0);
        level.boxes[2] = new BoxData(771,355, 2);
        level.boxes[3] = new BoxData(815,355, 1);
        level.boxes[4] = new BoxData(794,315, 0);
        level.trees = new TreeData[2];
        level.trees[0] = new TreeData(596,351, 2);
        level.trees[1] = new TreeData(944,216, 2);
        this.levels[13] = level;


        // Same 1250 by 576 area as level 1, so minScale is 0.64. The slingshot at x 615 has boxes
        // on both sides, at x 118 to 170 and at x 1092.
        level = new LevelData();
        level.areaSize = new PointF(1250,576);
        level.minScale = calcMinScale(level.areaSize);
        level.maxScale = 1;
        level.startScale = level.minScale;
        level.groundY = 516;
        level.slingShot = new SlingShotData(615,285);
        level.balls = new BallData[7];
        level.balls[0] = new BallData(0);
        level.balls[1] = new BallData(0);
        level.balls[2] = new BallData(0);
        level.balls[3] = new BallData(0);
        level.balls[4] = new BallData(0);
        level.balls[5] = new BallData(0);
        level.balls[6] = new BallData(0);
        level.successStars = new int[]{5,6,7};
        // Five platforms; two of them, at y 78 and 117, are high in the area.
        level.platforms = new PlatformData[5];
        level.platforms[0] = new PlatformData(645,403, 0);
        level.platforms[1] = new PlatformData(238,321, 2);
        level.platforms[2] = new PlatformData(992,414, 2);
        level.platforms[3] = new PlatformData(384,78, 2);
        level.platforms[4] = new PlatformData(895,117, 2);
        level.boxes = new BoxData[7];
        level.boxes[0] = new BoxData(118,272, 0);
        level.boxes[1] = new BoxData(170,272, 0);
        level.boxes[2] = new BoxData(146,232, 1);
        level.boxes[3] = new BoxData(146,192, 2);
        level.boxes[4] = new BoxData(1092,365, 0);
        level.boxes[5] = new BoxData(1092,325, 2);
        level.boxes[6] = new BoxData(1092,285, 0);
        level.trees = new TreeData[2];
        level.trees[0] = new TreeData(362,251, 0);
        level.trees[1] = new TreeData(879,357, 1);
        this.levels[14] = level;


        // Area 900 by 593: 480/593 ≈ 0.809 is below 800/900 ≈ 0.889, so height limits minScale to
        // about 0.809. The slingshot again sits high, at y 73.
        level = new LevelData();
        level.areaSize = new PointF(900,593);
        level.minScale = calcMinScale(level.areaSize);
        level.maxScale = 1;
        level.startScale = level.minScale;
        level.groundY = 533;
        level.slingShot = new SlingShotData(215,73);
        level.balls = new BallData[6];
        level.balls[0] = new BallData(0);
        level.balls[1] = new BallData(0);
        level.balls[2] = new BallData(0);
        level.balls[3] = new BallData(0);
        level.balls[4] = new BallData(0);
        level.balls[5] = new BallData(0);
        level.successStars = new int[]{4,5,6};
        level.platforms = new PlatformData[4];
        level.platforms[0] = new PlatformData(196,191, 1);
        level.platforms[1] = new PlatformData(262,355, 0);
        level.platforms[2] = new PlatformData(300,465, 1);
        level.platforms[3] = new PlatformData(748,329, 0);
        level.boxes = new BoxData[5];
        level.boxes[0] = new BoxData(359,415, 1);
        level.boxes[1] = new BoxData(359,375, 0);
        level.boxes[2] = new BoxData(359,335, 2);
        level.boxes[3] = new BoxData(283,305, 0);
        level.boxes[4] = new BoxData(283,265, 1);
        level.trees = new TreeData[1];
        level.trees[0] = new TreeData(729,235, 2);
        this.levels[15] = level;


        // Area 1600 by 620 gives minScale 800/1600 = 0.5. The slingshot at x 809 sits between box
        // groups at x 286 and x 1298 to 1340.
        level = new LevelData();
        level.areaSize = new PointF(1600,620);
        level.minScale = calcMinScale(level.areaSize);
        level.maxScale = 1;
        level.startScale = level.minScale;
        level.groundY = 560;
        level.slingShot = new SlingShotData(809,236);
        level.balls = new BallData[9];
        level.balls[0] = new BallData(0);
        level.balls[1] = new BallData(0);
        level.balls[2] = new BallData(0);
        level.balls[3] = new BallData(0);
        level.balls[4] = new BallData(0);
        level.balls[5] = new BallData(0);
        level.balls[6] = new BallData(0);
        level.balls[7] = new BallData(0);
        level.balls[8] = new BallData(0);
        // Nine balls with thresholds 7, 8 and 9, so the first threshold is only two below the ball
        // count.
        level.successStars = new int[]{7,8,9};
        level.platforms = new PlatformData[4];
        level.platforms[0] = new PlatformData(106,290, 0);
        level.platforms[1] = new PlatformData(384,440, 2);
        level.platforms[2] = new PlatformData(842,354, 1);
        level.platforms[3] = new PlatformData(1396,417, 2);
        level.boxes = new BoxData[8];
        level.boxes[0] = new BoxData(286,389, 0);
        level.boxes[1] = new BoxData(286,349, 1);
        level.boxes[2] = new BoxData(286,309, 2);
        level.boxes[3] = new BoxData(1298,366, 1);
        level.boxes[4] = new BoxData(1298,326, 2);
        level.boxes[5] = new BoxData(1340,366, 0);
        level.boxes[6] = new BoxData(1340,326, 1);
        level.boxes[7] = new BoxData(1340,286, 2);
        level.trees = new TreeData[3];
        level.trees[0] = new TreeData(153,196, 2);
        level.trees[1] = new TreeData(507,344, 2);
        level.trees[2] = new TreeData(1530,321, 2);
        this.levels[16] = level;


        // Area 1200 by 600 gives minScale 800/1200 ≈ 0.667. This is the only level with ten balls.
        level = new LevelData();
        level.areaSize = new PointF(1200,600);
        level.minScale = calcMinScale(level.areaSize);
        level.maxScale = 1;
        level.startScale = level.minScale;
        level.groundY = 540;
        level.slingShot = new SlingShotData(771,290);
        level.balls = new BallData[10];
        level.balls[0] = new BallData(0);
        level.balls[1] = new BallData(0);
        level.balls[2] = new BallData(0);
        level.balls[3] = new BallData(0);
        level.balls[4] = new BallData(0);
        level.balls[5] = new BallData(0);
        level.balls[6] = new BallData(0);
        level.balls[7] = new BallData(0);
        level.balls[8] = new BallData(0);
        level.balls[9] = new BallData(0);
        level.successStars = new int[]{6,8,10};
        level.platforms = new PlatformData[5];
        level.platforms[0] = new PlatformData(90,330, 0);
        level.platforms[1] = new PlatformData(190,460, 0);
        level.platforms[2] = new PlatformData(504,330, 0);
        level.platforms[3] = new PlatformData(821,408, 0);
        level.platforms[4] = new PlatformData(953,208, 1);
        // Ten boxes: two at x 216, two at x 120, and a six-box pyramid at x 908 to 1004 with rows
        // of three, two and one.
        level.boxes = new BoxData[10];
        level.boxes[0] = new BoxData(216,411, 0);
        level.boxes[1] = new BoxData(216,371, 1);
        level.boxes[2] = new BoxData(120,281, 2);
        level.boxes[3] = new BoxData(120,241, 0);
        level.boxes[4] = new BoxData(908,159, 0);
        level.boxes[5] = new BoxData(956,159, 0);
        level.boxes[6] = new BoxData(1004,159, 0);
        level.boxes[7] = new BoxData(930,119, 1);
        level.boxes[8] = new BoxData(982,119, 1);
        level.boxes[9] = new BoxData(956,79, 2);
        level.trees = new TreeData[1];
        level.trees[0] = new TreeData(519,237, 2);
        this.levels[17] = level;


        // Largest level: 1550 by 720 gives minScale 800/1550 ≈ 0.516, against 480/720 ≈ 0.667. It
        // has 15 balls, the most of any level.
        level = new LevelData();
        level.areaSize = new PointF(1550,720);
        level.minScale = calcMinScale(level.areaSize);
        level.maxScale = 1;
        level.startScale = level.minScale;
        level.groundY = 660;
        level.slingShot = new SlingShotData(759,330);
        level.balls = new BallData[15];
        level.balls[0] = new BallData(0);
        level.balls[1] = new BallData(0);
        level.balls[2] = new BallData(0);
        level.balls[3] = new BallData(0);
        level.balls[4] = new BallData(0);
        level.balls[5] = new BallData(0);
        level.balls[6] = new BallData(0);
        level.balls[7] = new BallData(0);
        level.balls[8] = new BallData(0);
        level.balls[9] = new BallData(0);
        level.balls[10] = new BallData(0);
        level.balls[11] = new BallData(0);
        level.balls[12] = new BallData(0);
        level.balls[13] = new BallData(0);
        level.balls[14] = new BallData(0);
        level.successStars = new int[]{9,12,15};
        level.platforms = new PlatformData[7];
        level.platforms[0] = new PlatformData(787,448, 0);
        level.platforms[1] = new PlatformData(266,560, 2);
        level.platforms[2] = new PlatformData(246,320, 2);
        level.platforms[3] = new PlatformData(342,215, 0);
        level.platforms[4] = new PlatformData(1286,560, 2);
        level.platforms[5] = new PlatformData(1306,320, 2);
        level.platforms[6] = new PlatformData(1202,215, 0);
        // Fourteen boxes in four stacks, two near x 176 to 356 and two near x 1196 to 1356, each
        // stack three or four high.
        level.boxes = new BoxData[14];
        level.boxes[0] = new BoxData(356,511, 0);
        level.boxes[1] = new BoxData(356,471, 1);
        level.boxes[2] = new BoxData(356,431, 2);
        level.boxes[3] = new BoxData(176,271, 0);
        level.boxes[4] = new BoxData(176,231, 1);
        level.boxes[5] = new BoxData(176,191, 2);
        level.boxes[6] = new BoxData(176,151, 0);
        level.boxes[7] = new BoxData(1196,511, 0);
        level.boxes[8] = new BoxData(1196,471, 1);
        level.boxes[9] = new BoxData(1196,431, 2);
        level.boxes[10] = new BoxData(1356,271, 0);
        level.boxes[11] = new BoxData(1356,231, 1);
        level.boxes[12] = new BoxData(1356,191, 2);
        level.boxes[13] = new BoxData(1356,151, 0);
        level.trees = new TreeData[4];
        level.trees[0] = new TreeData(157,504, 1);
        level.trees[1] = new TreeData(383,160, 1);
        level.trees[2] = new TreeData(1419,504, 1);
        level.trees[3] = new TreeData(1183,160, 1);
        this.levels[18] = level;


        // Area 1700 by 590 gives minScale 800/1700 ≈ 0.471, tied with level 20 as the smallest
        // scale.
        level = new LevelData();
        level.areaSize = new PointF(1700,590);
        level.minScale = calcMinScale(level.areaSize);
        level.maxScale = 1;
        level.startScale = level.minScale;
        level.groundY = 530;
        level.slingShot = new SlingShotData(807,250);
        level.balls = new BallData[12];
        level.balls[0] = new BallData(0);
        level.balls[1] = new BallData(0);
        level.balls[2] = new BallData(0);
        level.balls[3] = new BallData(0);
        level.balls[4] = new BallData(0);
        level.balls[5] = new BallData(0);
        level.balls[6] = new BallData(0);
        level.balls[7] = new BallData(0);
        level.balls[8] = new BallData(0);
        level.balls[9] = new BallData(0);
        level.balls[10] = new BallData(0);
        level.balls[11] = new BallData(0);
        level.successStars = new int[]{8,10,12};
        // Repeats level 11's four-platform column twice, at x 150 and x 1550, each 150 units in
        // from an edge of the 1700-wide area, with the same y values of 441, 335, 229 and 123.
        level.platforms = new PlatformData[9];
        level.platforms[0] = new PlatformData(835,368, 1);
        level.platforms[1] = new PlatformData(150,441, 0);
        level.platforms[2] = new PlatformData(150,335, 0);
        level.platforms[3] = new PlatformData(150,229, 0);
        level.platforms[4] = new PlatformData(150,123, 0);
        level.platforms[5] = new PlatformData(1550,441, 0);
        level.platforms[6] = new PlatformData(1550,335, 0);
        level.platforms[7] = new PlatformData(1550,229, 0);
        level.platforms[8] = new PlatformData(1550,123, 0);
        level.boxes = new BoxData[8];
        level.boxes[0] = new BoxData(150,392, 0);
        level.boxes[1] = new BoxData(150,286, 1);
        level.boxes[2] = new BoxData(150,180, 2);
        level.boxes[3] = new BoxData(150,74, 0);
        level.boxes[4] = new BoxData(1550,392, 0);
        level.boxes[5] = new BoxData(1550,286, 1);
        level.boxes[6] = new BoxData(1550,180, 2);
        level.boxes[7] = new BoxData(1550,74, 0);
        this.levels[19] = level;


        // Area 1700 by 560 gives minScale ≈ 0.471. The slingshot at x 793 has box groups to its
        // left at x 268 to 316 and to its right at x 1388 to 1436.
        level = new LevelData();
        level.areaSize = new PointF(1700,560);
        level.minScale = calcMinScale(level.areaSize);
        level.maxScale = 1;
        level.startScale = level.minScale;
        level.groundY = 500;
        level.slingShot = new SlingShotData(793,210);
        level.balls = new BallData[8];
        level.balls[0] = new BallData(0);
        level.balls[1] = new BallData(0);
        level.balls[2] = new BallData(0);
        level.balls[3] = new BallData(0);
        level.balls[4] = new BallData(0);
        level.balls[5] = new BallData(0);
        level.balls[6] = new BallData(0);
        level.balls[7] = new BallData(0);
        level.successStars = new int[]{5,6,8};
        level.platforms = new PlatformData[3];
        level.platforms[0] = new PlatformData(206,320, 2);
        level.platforms[1] = new PlatformData(823,328, 1);
        level.platforms[2] = new PlatformData(1506,320, 2);
        level.boxes = new BoxData[9];
        level.boxes[0] = new BoxData(268,271, 0);
        level.boxes[1] = new BoxData(316,271, 0);
        level.boxes[2] = new BoxData(292,231, 1);
        level.boxes[3] = new BoxData(292,191, 2);
        level.boxes[4] = new BoxData(1388,271, 1);
        level.boxes[5] = new BoxData(1388,231, 2);
        level.boxes[6] = new BoxData(1436,271, 0);
        level.boxes[7] = new BoxData(1436,231, 1);
        level.boxes[8] = new BoxData(1436,191, 2);
        level.trees = new TreeData[2];
        level.trees[0] = new TreeData(99,225, 2);
        level.trees[1] = new TreeData(1639,225, 2);
        this.levels[20] = level;


        // Last level, stored in slot 21, the highest index levels holds. Area 1300 by 620 gives
        // minScale 800/1300 ≈ 0.615.
        level = new LevelData();
        level.areaSize = new PointF(1300,620);
        level.minScale = calcMinScale(level.areaSize);
        level.maxScale = 1;
        level.startScale = level.minScale;
        level.groundY = 560;
        level.slingShot = new SlingShotData(1035,200);
        level.balls = new BallData[7];
        level.balls[0] = new BallData(0);
        level.balls[1] = new BallData(0);
        level.balls[2] = new BallData(0);
        level.balls[3] = new BallData(0);
        level.balls[4] = new BallData(0);
        level.balls[5] = new BallData(0);
        level.balls[6] = new BallData(0);
        level.successStars = new int[]{5,6,7};
        level.platforms = new PlatformData[4];
        level.platforms[0] = new PlatformData(124,272, 0);
        level.platforms[1] = new PlatformData(391,441, 2);
        level.platforms[2] = new PlatformData(657,441, 1);
        level.platforms[3] = new PlatformData(1128,318, 1);
        // Two three-box stacks at x 279 and x 653, each with y 390, 350 and 310, stepping by 40.
        level.boxes = new BoxData[6];
        level.boxes[0] = new BoxData(279,390, 0);
        level.boxes[1] = new BoxData(279,350, 1);
        level.boxes[2] = new BoxData(279,310, 2);
        level.boxes[3] = new BoxData(653,390, 0);
        level.boxes[4] = new BoxData(653,350, 1);
        level.boxes[5] = new BoxData(653,310, 2);
        level.trees = new TreeData[2];
        level.trees[0] = new TreeData(137,178, 2);
        level.trees[1] = new TreeData(514,345, 2);
        this.levels[21] = level;
    }
}
