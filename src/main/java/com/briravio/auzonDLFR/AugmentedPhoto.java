/*
 * Empty subclass that gives the shared augmented picture screen a class in this app's package.
 */
package com.briravio.auzonDLFR;

import com.briravio.android.augmentedphoto.AugmentedPicture;

public class AugmentedPhoto extends AugmentedPicture {

}
