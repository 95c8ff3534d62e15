/*
 * Empty subclass that gives the shared immersive panorama screen a class in this app's package.
 */
package com.briravio.auzonDLFR;

import com.briravio.android.immersivepano.immersivePano;

public class PanoImmersif extends immersivePano {
}
