/*
 * Started service driving the MediaPlayer in player: onStartCommand starts playback and returns
 * the superclass's start mode, and onDestroy stops it. onBind returns null, so clients cannot bind
 * to it.
 */
package com.pribevel.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

public class BackgroundMusicService extends Service {
    MediaPlayer player;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
        this.player.stop();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.player.start();
        return super.onStartCommand(intent, flags, startId);
    }
}
