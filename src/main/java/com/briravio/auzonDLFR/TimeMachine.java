/*
 * Empty subclass that gives the shared time machine screen a class in this app's package.
 */
package com.briravio.auzonDLFR;

import com.briravio.android.timemachine.TM_Haircross;

public class TimeMachine extends TM_Haircross {

}
