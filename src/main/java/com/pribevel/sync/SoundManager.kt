/*
 * Loads a fixed set of short sound resources into one SoundPool and plays them by string key.
 * initAndLoadSounds must run before playSound, because playSound ignores keys that are not yet in
 * the map. The pool is created lazily on first use. No sound plays while dataSyncManager reports
 * sound as off. release2 frees the pool and empties the key map.
 */
package com.pribevel.sync

import android.content.Context
import android.media.AudioAttributes
import android.media.SoundPool
import com.pribevel.picsquiz.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SoundManager(
    private val context: Context,
    private val scope: CoroutineScope,
    private val dataSyncManager: DataSyncManager
) {
    /**
     * Maps each key to the sample ID returned by SoundPool.load; the IDs are valid only for this
     * pool.
     */
    private var sounds: MutableMap<String, Int> = mutableMapOf()

    private val audioAttributes: AudioAttributes by lazy {
        AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_GAME)
            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
            .build()
    }

    /**
     * At most two streams play at once; a third play stops an active stream according to
     * SoundPool's priority rules.
     */
    private val soundPool: SoundPool by lazy {
        SoundPool.Builder()
            .setMaxStreams(2)
            .setAudioAttributes(audioAttributes)
            .build()
    }

    private fun loadSoundResource(resId: Int): Int {
        // load returns before decoding finishes, so playing a freshly returned ID right away may
        // be silent.
        return soundPool.load(context, resId, 1)
    }

    fun initAndLoadSounds() {
        scope.launch(Dispatchers.Default) {
            sounds["cheering"] = loadSoundResource(R.raw.sound_cheering)
            sounds["click"] = loadSoundResource(R.raw.sound_tap)
            sounds["correct"] = loadSoundResource(R.raw.sound_correct)
            sounds["correct2"] = loadSoundResource(R.raw.sound_correct2)
            sounds["wrong"] = loadSoundResource(R.raw.sound_wrong)
            sounds["wrong2"] = loadSoundResource(R.raw.sound_wrong2)
            sounds["locked"] = loadSoundResource(R.raw.sound_locked)
            sounds["reward"] = loadSoundResource(R.raw.sound_reward)
            sounds["clearLetters"] = loadSoundResource(R.raw.sound_clear_letters)
            sounds["achievement"] = loadSoundResource(R.raw.sound_achievement)
            sounds["hint"] = loadSoundResource(R.raw.sound_hint)
            sounds["drop"] = loadSoundResource(R.raw.sound_drop)
            sounds["lw_rotation_item"] = loadSoundResource(R.raw.sound_lw_rotation_item)
            sounds["coin"] = loadSoundResource(R.raw.sound_coin)
        }
    }

    fun playSound(soundKey: String) {
        if (!dataSyncManager.isSoundWork) return
        scope.launch(Dispatchers.Default) {
            val soundId = sounds[soundKey]
            if (soundId != null) {
                // Plays at half volume on both channels, with priority 0, no loop and normal rate.
                soundPool.play(soundId, 0.5F, 0.5F, 0, 0, 1F)
            }
        }
    }

    /**
     * The lazy pool is not recreated after release, so this instance cannot load or play sounds
     * again.
     */
    fun release2() {
        soundPool.release()
        sounds.clear()
    }
}
