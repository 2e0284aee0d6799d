/*
 * Measures a play session from startTimer to reportElapsedTime and adds its length in whole
 * seconds to dataSyncManager; it also plays the coin sound.
 */
package com.pribevel.activities

import com.pribevel.fragments.BaseViewModel
import com.pribevel.sync.DataSyncManager
import com.pribevel.sync.SoundManager
import java.util.concurrent.TimeUnit

class BaseActivityViewModel(
    dataSyncManager: DataSyncManager,
    private val soundManager: SoundManager,
) : BaseViewModel(dataSyncManager) {
    private var startTimeMillis: Long = 0

    fun playCoinSound() {
        soundManager.playSound("coin")
    }

    fun startTimer() {
        startTimeMillis = System.currentTimeMillis()
    }

    fun reportElapsedTime() {
        val nowTimeMillis = System.currentTimeMillis()
        // toSeconds truncates, so 2,999 ms adds 2 seconds.
        val elapsedSeconds = TimeUnit.MILLISECONDS.toSeconds(nowTimeMillis - startTimeMillis)
        dataSyncManager.addGameTime(elapsedSeconds)
    }
}
