/*
 * Empty subclass that gives the shared orientation table screen a class in this app's package.
 */
package com.briravio.auzonDLFR;

public class OrientationTable extends com.briravio.android.orientationtable.OrientationTable {
}
