/*
 * Navigation marker whose vibration is a fixed pattern of waits and pulses, played once.
 */
package com.briravio.application.auzon;

import android.content.Context;
import android.os.Vibrator;

import com.briravio.android.APlayer;

class VibrationPattern extends APlayer.NavigationMarker {

    /**
     * Outer class
     */
    private final VibrationFeature outer;

    VibrationPattern(VibrationFeature _outer, Context _context, int _flags) {
        _outer.outer.super(_context, _flags);
        this.outer = _outer;
    }

    @Override
    public void vibrate(Vibrator v) {
        // Times are in milliseconds: wait 0, on 300, off 100, on 300, off 1000, then the on-off-on
        // pair again.
        long intervalles [] = { 0, 300, 100, 300, 1000, 300, 100, 300 };
        // A repeat index of -1 plays the pattern once without looping.
        v.vibrate(intervalles,-1);
    }
}
