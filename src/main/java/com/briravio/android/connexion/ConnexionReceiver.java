/*
 * Records the network type name and state from each connectivity broadcast in public fields for
 * other code to read.
 */
package com.briravio.android.connexion;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnexionReceiver extends BroadcastReceiver {
	public String typeName;
	public NetworkInfo.State state;

      
    @Override 
    public  void onReceive(final Context context, final Intent intent) { 
    	NetworkInfo inf = (NetworkInfo)intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
    	if (null != inf) {
	    	typeName=inf.getTypeName();
	    	state=inf.getState();
    	} else {
	    	// Without network info both fields are cleared, so no stale values from an earlier
	    	// broadcast remain.
	    	typeName=null;
	    	state=null;
    	}
    } 
}
