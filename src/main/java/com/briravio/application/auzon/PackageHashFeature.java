/*
 * Map page tied to the outer APlayerImpl. When the path taken from the slotT config is valid, it
 * installs a TriggerFactory under the fourthSetting key. It reports the hash of the outer package
 * name as its flags.
 */
package com.briravio.application.auzon;

import portal.config.ParamKeys;
import portal.config.PathConfig;
import portal.config.PortalConfig;
import app.resource.file.RootPair;
import app.push.PushConstants;
import app.push.trigger.impl.TriggerFactory;

class PackageHashFeature extends APlayerImpl.AbstractMapPage {

    /**
     * Outer class
     */
    private final APlayerImpl outer;

    PackageHashFeature(APlayerImpl _outer, RootPair _root) {
        // A qualified super call is needed because AbstractMapPage is an inner class of
        // APlayerImpl.
        _outer.super(_root);
        this.outer = _outer;
    }

    @Override
    public void setupRules(PortalConfig _config) {
        // The cast assumes the slotT attribute holds a PathConfig.
        PathConfig pathCfg = (PathConfig) _config.getAttribute(ParamKeys.slotT);

        boolean result = TriggerFactory.isValid(pathCfg.getPaPath());

        if(result) {
            _config.setAttribute(PushConstants.fourthSetting, new TriggerFactory());
        }
    }

    @Override
    public int getFlags() {
        return outer.getPackageName().hashCode();
    }
}
