/*
 * Gives read access to the notification's look: app name, ticker text, icon, custom layout view
 * ids, sound, vibration, lights and quiet hours. Every getter reads from Prefs when it is called,
 * so a value saved later is seen by the next call. The has* methods turn a resource id into a
 * boolean, and isInQuietTime compares times as minutes of the day.
 */
package com.brarotro.push;

import android.content.Context;

import com.brarotro.push.lib.util.Prefs;

import java.util.Calendar;

/**
 * The look of the status bar notification, read from Prefs; -1 means a value was never set.
 */
public class PushNotificationBuilder {

    /**
     * Created once for each builder from the given context, and shared by every getter.
     */
    private Prefs prefs;

    public PushNotificationBuilder(Context context) {
        this.prefs = new Prefs(context);
    }

    public String getApplicationName() {
        return prefs.getApplicationName();
    }

    public String getTickerText() {
        return prefs.getTickerText();
    }

    public int getIconDrawableId() {
        return prefs.getIconDrawableId();
    }

    public boolean hasIconDrawableId() {
        // Each has* method compares its getter with -1 and nothing else, so an id of 0 counts as
        // set.
        return getIconDrawableId() != -1;
    }

    public int getLayoutId() {
        return prefs.getLayoutId();
    }

    public boolean hasLayoutId() {
        return getLayoutId() != -1;
    }

    public int getTitleId() {
        return prefs.getTitleId();
    }

    public boolean hasTitleId() {
        return getTitleId() != -1;
    }

    public int getTextId() {
        return prefs.getTextId();
    }

    public boolean hasTextId() {
        return getTextId() != -1;
    }

    public int getDateId() {
        return prefs.getDateId();
    }

    public boolean hasDateId() {
        return getDateId() != -1;
    }

    public int getImageId() {
        return prefs.getImageId();
    }

    public boolean hasImageId() {
        return getImageId() != -1;
    }

    public int getImageDrawableId() {
        return prefs.getImageDrawableId();
    }

    public int getSound() {
        return prefs.getSound();
    }

    public int getSoundResourceId() {
        return prefs.getSoundResourceId();
    }

    public int getVibration() {
        return prefs.getVibration();
    }

    public long[] getVibrationPattern() {
        return prefs.getVibrationPattern();
    }

    public int getLight() {
        return prefs.getLight();
    }

    public int getLightsColor() {
        return prefs.getLightsColor();
    }

    public int getLightsOnMS() {
        return prefs.getLightsOnMS();
    }

    public int getLightsOffMS() {
        return prefs.getLightsOffMS();
    }

    /**
     * True when quiet time is on and the current time lies in [start, end). A window whose end
     * comes before its start runs over midnight, e.g. 22:00 to 07:00.
     */
    public boolean isInQuietTime() {
        if (!prefs.isQuietTime())
            return false;

        Calendar now = Calendar.getInstance();
        // Minutes since midnight, from 0 to 1439; for example 22:30 gives 22 * 60 + 30 = 1350.
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        int start = prefs.getStartQuietHour() * 60 + prefs.getStartQuietMinute();
        int end = prefs.getEndQuietHour() * 60 + prefs.getEndQuietMinute();

        // Example: start 22:00 = 1320 and end 07:00 = 420, so start > end and the wrap branch
        // below applies. At 23:10 (1390) minute >= start holds, at 06:59 (419) minute < end holds,
        // and at 12:00 (720) neither holds. When start equals end this branch is taken and no
        // minute matches, so an empty window never counts as quiet.
        if (start <= end)
            return minute >= start && minute < end;
        return minute >= start || minute < end;
    }
}
