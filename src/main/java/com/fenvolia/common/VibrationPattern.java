package com.fenvolia.common;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * A vibration pattern written as comma-separated milliseconds, alternating wait and vibrate,
 * e.g. "0,200,100,200".
 */
public class VibrationPattern {
    private final String pattern;
    private boolean repeating;

    public VibrationPattern(String pattern) {
        this.pattern = pattern;
    }

    public VibrationPattern setRepeating(boolean repeating) {
        this.repeating = repeating;
        return this;
    }

    /**
     * Null when the text is empty or holds anything but non-negative whole numbers.
     */
    private long[] getTimings() {
        if (pattern == null || pattern.trim().isEmpty()) return null;
        String[] parts = pattern.split(",");
        long[] timings = new long[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) {
                timings[i] = Long.parseLong(parts[i].trim());
                if (timings[i] < 0) return null;
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return timings;
    }

    public boolean isValid(Context context) {
        return getTimings() != null;
    }

    /**
     * With waitForEnd a pattern that does not repeat blocks the calling thread until it has played.
     */
    public void vibrate(Context context, boolean waitForEnd) {
        long[] timings = getTimings();
        if (timings == null) return;
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null) return;
        int repeat = repeating ? 0 : -1;
        if (Build.VERSION.SDK_INT >= 26) {
            boolean silent = true;
            for (long timing : timings) if (timing != 0) silent = false;
            if (!silent) vibrator.vibrate(VibrationEffect.createWaveform(timings, repeat));
        } else {
            vibrator.vibrate(timings, repeat);
        }
        if (!waitForEnd || repeating) return;
        long total = 0;
        for (long timing : timings) total += timing;
        Util.sleep(total);
    }
}
