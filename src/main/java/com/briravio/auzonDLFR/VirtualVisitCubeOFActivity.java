/*
 * Activity subclass whose only job is to supply the fixed component id 153 to its parent.
 */
package com.briravio.auzonDLFR;

import cc.midevia.virtualVisitCube.OFActivity;

public final class VirtualVisitCubeOFActivity extends cc.midevia.virtualVisitCube.OFActivity {

    @Override
    public int getOFXCPPComponentId() {
        return 153;
    }

}
