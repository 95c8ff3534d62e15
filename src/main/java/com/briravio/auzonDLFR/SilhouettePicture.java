/*
 * Empty subclass that gives the shared silhouette picture screen a class in this app's package.
 */
package com.briravio.auzonDLFR;

public class SilhouettePicture extends com.briravio.android.silhouettepicture.SilhouettePicture {

}
