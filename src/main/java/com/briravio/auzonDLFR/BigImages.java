/*
 * Empty subclass that gives the shared big images screen a class in this app's package.
 */
package com.briravio.auzonDLFR;

public class BigImages extends com.briravio.android.bigImages.BigImages {
}
