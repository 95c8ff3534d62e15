package com.briravio.portal.userlocator;

import java.io.Serializable;

public interface IPosition extends Serializable {

    /**
     * Gets the X value of the position.
     * @return  The X value of the position in the current coordinate system.
     */
    public float getCenterX();

    /**
     * Gets the Y value of the position.
     * @return  The Y value of the position in the current coordinate system.
     */
    public float getCenterY();

    /**
     * Gets the Z value of the position.
     * @return  The Z value of the position in the current coordinate system.
     */
    public float getZ();
}
