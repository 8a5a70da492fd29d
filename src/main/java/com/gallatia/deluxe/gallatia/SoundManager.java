/*
 * Loads the game's sound effects into one SoundPool when constructed and keeps a table from the
 * Contents sound constants to the pool's sample ids. Effects play at a volume derived from the
 * music stream: the current music-stream volume divided by its maximum. That volume is computed in
 * the constructor and recomputed only when setVolume is called. playSound does nothing while
 * Contents.musicOn is false. cleanUp releases the pool and nulls the fields, so no other method
 * may be called after it.
 */
package com.gallatia.deluxe.gallatia;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.minetro.MineTroRescue.gallatia.birdbubble.bird.R;

public class SoundManager {

    private SoundPool soundPool;
    /**
     * Indexed by the Contents sound constants; each slot holds the sample id returned by
     * SoundPool.load, which is what play needs.
     */
    private int[] soundIds;
    /**
     * Fraction of full volume used for both channels, for example a current music volume of 6 with
     * a maximum of 15 gives 0.4.
     */
    public float volume;
    Context context;
    AudioManager audioManager;
    float streamVolumeMax;

    public SoundManager(Context context) {
        this.context = context;
        // At most four effects sound at once; when a fifth starts, the pool stops a stream chosen
        // by priority.
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        soundIds = new int[Contents.NUM_SOUNDS];
        soundIds[Contents.SOUND_WON] = soundPool.load(context, R.raw.applause, 1);
        soundIds[Contents.SOUND_LOST] = soundPool.load(context, R.raw.lose, 1);
        soundIds[Contents.SOUND_LAUNCH] = soundPool.load(context, R.raw.launch, 1);
        soundIds[Contents.SOUND_PERFECT] = soundPool.load(context, R.raw.perfert, 1);
        soundIds[Contents.SOUND_GREAT] = soundPool.load(context, R.raw.great, 1);
        soundIds[Contents.SOUND_EXCELLENT] = soundPool.load(context, R.raw.excellent, 1);
        soundIds[Contents.SOUND_WHIP] = soundPool.load(context, R.raw.whip, 1);
        soundIds[Contents.Sound_LIGHT] = soundPool.load(context, R.raw.bubble_lightninghtn, 1);
        soundIds[Contents.Sound_Jump] = soundPool.load(context, R.raw.bubble_pop1, 1);

        soundIds[Contents.SOUND_STAR1] = soundPool.load(context, R.raw.star1, 1);
        soundIds[Contents.SOUND_STAR2] = soundPool.load(context, R.raw.star2, 1);
        soundIds[Contents.SOUND_STAR3] = soundPool.load(context, R.raw.star3, 1);
        soundIds[Contents.SOUND_READY] = soundPool.load(context, R.raw.start_go, 1);
        soundIds[Contents.SOUND_BTN] = soundPool.load(context, R.raw.btn_press, 1);

        soundIds[Contents.SOUND_nice] = soundPool.load(context, R.raw.nice, 1);
        soundIds[Contents.SOUND_spl] = soundPool.load(context, R.raw.spl, 1);
        soundIds[Contents.SOUND_CAT] = soundPool.load(context, R.raw.cat, 1);
        soundIds[Contents.SOUND_GOTONG] = soundPool.load(context, R.raw.gotong, 1);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        streamVolumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float streamVolumeCurrent = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volume = streamVolumeCurrent / streamVolumeMax;
    }

    /**
     * Call this after the system volume changes so later effects follow the new music level;
     * streams already playing keep their old volume.
     */
    public final void setVolume() {
        float streamVolumeCurrent = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volume = streamVolumeCurrent / streamVolumeMax;
    }

    public final void playSound(int sound) {
        playSound(sound, 1);
    }

    /**
     * Plays the sample once (loop 0) at normal rate 1.0; sound must be one of the Contents indexes
     * the constructor filled.
     */
    public final void playSound(int sound, int priority) {
        if (Contents.musicOn) {
            soundPool.play(soundIds[sound], volume, volume, priority, 0, 1.0f);
        }
    }

    public final void cleanUp() {
        soundIds = null;
        context = null;
        soundPool.release();
        soundPool = null;
        audioManager = null;
    }
}
