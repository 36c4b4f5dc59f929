/*
 * Manages game audio in two ways: a SoundPool for short effects and a single looping MediaPlayer
 * for background music. Effects are loaded by group into public ID fields that callers pass to
 * playSound, and the same group must be unloaded later. Music is requested with
 * loadAndPlayBackgroundSound, which records the wanted track and builds the player on the UI
 * thread. stopBackgroundSound clears both the record and the player. Both paths check the stored
 * sound setting first.
 */
package angry.ball.slingshot.sound;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import angry.ball.slingshot.GL2GameSurfaceRenderer;
import angry.ball.slingshot.GameActivity;
import angry.ball.slingshot.R;

public class SoundManager {
    private static final String TAG = "SoundManager";

    public static final int SOUND_GROUP_COMMON = 1;
    public static final int SOUND_GROUP_OTHER = 2;
    public static final int SOUND_GROUP_PLAY = 3;

    public int ballThrowID;
    public int boxHitPlatformID;
    public int boxHitBoxID;
    public int ballHitPlatformID;
    public int ballHitBoxID;
    public int levelFailedID;
    public int levelCompletedID;

    /**
     * No code here assigns this field.
     */
    public int menuBackgroundID;

    private SoundPool soundPool;
    private MediaPlayer mediaPlayer;

    private GL2GameSurfaceRenderer renderer;
    /**
     * Resource ID of the track last requested, or -1 when none is wanted; guards against
     * restarting a track and against stale UI-thread work.
     */
    private int curBackgroundSoundID = -1;

    public SoundManager(GL2GameSurfaceRenderer renderer) {
        this.renderer = renderer;
        // Up to five effects can sound together, on the music stream.
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
    }

    public void loadAndPlayBackgroundSound(final int resourceID) {
        if (!renderer.dataSource.getIsSoundOn())
            return;

        // A second request for the playing track is ignored, so it does not restart from the
        // start.
        if (curBackgroundSoundID == resourceID)
            return;

        // Clearing any old player first keeps at most one MediaPlayer alive.
        stopBackgroundSound();

        curBackgroundSoundID = resourceID;

        // The media player is created on the UI thread
        ((GameActivity) renderer.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // switched off, or another track asked for, before this ran
                if (curBackgroundSoundID != resourceID || mediaPlayer != null)
                    return;
                mediaPlayer = MediaPlayer.create(renderer.context,
                        resourceID);

                setMediaPlayerLiseners();
            }
        });
    }

    public void stopBackgroundSound() {
        curBackgroundSoundID = -1;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Only the play group loads anything; its seven IDs are kept for playSound and unloadSounds.
     */
    public void loadSounds(int soundCode) {
        switch (soundCode) {
            case SOUND_GROUP_COMMON:
                break;
            case SOUND_GROUP_OTHER:
                break;
            case SOUND_GROUP_PLAY:
                Log.d(TAG, "SOUND_GROUP_PLAY");
                ballThrowID = soundPool.load(renderer.context, R.raw.ball_throw_sound, 1);
                ballHitBoxID = soundPool.load(renderer.context, R.raw.ball_hit_box_sound, 1);
                ballHitPlatformID = soundPool.load(renderer.context, R.raw.ball_hit_platform_sound, 1);
                boxHitBoxID = soundPool.load(renderer.context, R.raw.box_hit_box_sound, 1);
                boxHitPlatformID = soundPool.load(renderer.context, R.raw.box_hit_platform_sound, 1);
                levelCompletedID =
                        soundPool.load(renderer.context, R.raw.level_completed, 1);
                levelFailedID = soundPool.load(renderer.context, R.raw.level_lost, 1);
                break;
        }
    }

    /**
     * Uses the IDs stored by loadSounds, so it should follow a load of the same group.
     */
    public void unloadSounds(int soundCode) {
        switch (soundCode) {
            case SOUND_GROUP_COMMON:
                break;
            case SOUND_GROUP_OTHER:
                break;
            case SOUND_GROUP_PLAY:
                soundPool.unload(ballThrowID);
                soundPool.unload(ballHitBoxID);
                soundPool.unload(ballHitPlatformID);
                soundPool.unload(boxHitBoxID);
                soundPool.unload(boxHitPlatformID);
                soundPool.unload(levelCompletedID);
                soundPool.unload(levelFailedID);
                break;
        }
    }

    public void playSound(int soundID, boolean isLoop, float volume) {
        // Volumes above 1 are clamped, e.g. 1.5 plays at 1.0; values below are passed through.
        if (volume > 1)
            volume = 1;

        if (renderer.dataSource.getIsSoundOn()) {
            // A loop value of -1 repeats until stopped, 0 plays once; priority 0 and rate 1 give
            // normal playback.
            if (isLoop)
                soundPool.play(soundID, volume, volume, 0, -1, 1);
            else
                soundPool.play(soundID, volume, volume, 0, 0, 1);
        }
    }

    /**
     * When the player reports it is ready, looping is turned on and playback begins.
     */
    private void setMediaPlayerLiseners() {
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
                mp.start();
            }
        });
    }
}
