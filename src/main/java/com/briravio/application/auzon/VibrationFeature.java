/*
 * When the plugin is activated, it stores a VibrationPattern in the given PortalConfig under
 * PushConstants.fifthSetting.
 */
package com.briravio.application.auzon;

import portal.config.PortalConfig;
import app.push.PushConstants;

import com.briravio.android.APlayer;

/**
 * Installing VibrationPattern by adding to PortalConfig, with flag {@link PushConstants#fifthSetting}.
 */
class VibrationFeature extends APlayer.MapSessionPlugin {

    /**
     * Outer class
     */
    final APlayerImpl outer;

    VibrationFeature(APlayerImpl _outer) {
        // The base plugin is an inner class of APlayer, so its constructor needs an enclosing
        // instance, supplied here as _outer.
        _outer.super();
        this.outer = _outer;
    }

    @Override
    public void activate(PortalConfig _config) {
        final VibrationPattern pattern = new VibrationPattern(this, outer, -1);
        _config.setAttribute(PushConstants.fifthSetting, pattern);
    }
}
