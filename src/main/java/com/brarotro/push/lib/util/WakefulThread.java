package com.brarotro.push.lib.util;

import android.os.HandlerThread;
import android.os.PowerManager;

/**
 * A looper thread working under a wake lock: onPreExecute runs first on the thread, quit() ends
 * the loop, then onPostExecute releases the lock and onUnlocked follows once it is no longer held.
 */
public class WakefulThread extends HandlerThread {

    private final PowerManager.WakeLock lock;

    public WakefulThread(PowerManager.WakeLock lock, String name) {
        super(name);
        this.lock = lock;
    }

    @Override
    protected void onLooperPrepared() {
        onPreExecute();
    }

    @Override
    public void run() {
        try {
            super.run();
        } finally {
            onPostExecute();
        }
    }

    protected void onPreExecute() {
    }

    protected void onPostExecute() {
        if (lock.isHeld()) {
            lock.release();
        }
        if (!lock.isHeld()) {
            onUnlocked();
        }
    }

    protected void onUnlocked() {
    }
}
