/*
 * Reads the launch extras of a virtual visit into public fields in onCreate, then hands control to
 * the base activity and sets the screen orientation. The extra keys match the constants defined in
 * VirtualVisitCubeStyler. The visit ends in one of two ways: targetIFOIClicked returns RESULT_OK
 * with an encoded target string, and back returns the custom RESULT_BACK code. Both finish the
 * activity and then call OFAndroidLifeCycleHelper.exit.
 */
package cc.midevia.virtualVisitCube;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import c.a.t.log.ConsoleLogger;
import c.a.t.log.Logger;

import cc.midevia.OFAndroid;
import cc.midevia.OFAndroidLifeCycleHelper;

import java.util.HashMap;
import java.util.Locale;

public abstract class OFActivity extends cc.midevia.OFActivity {
	/**
	 * Set from getOFXCPPComponentId at the start of onCreate and stays -1 until then.
	 */
	public int _componentId = -1;
	public String _id;
	public String _jsonParams;
	/**
	 * Parallel arrays filled in onCreate from the rooms map, so _roomsJSONs[i] holds the JSON of
	 * room _roomsIds[i]. Both stay null when the rooms extra is absent.
	 */
	public String[] _roomsIds = null;
	public String[] _roomsJSONs = null;
	public String _ncDir;
	public String _title;
	public String _keys;
	public String _lfDir;
	public String _entryPoint;
	public float _entranceAzimuth = 0;
	public boolean _lowPerformance = false;
	public boolean _cardboardEnabled = false;
	public String _callingPoIId;
	public String _language;
	public String _fontSize;
	public boolean _cardboardDefaultMode = false;
	
	// Customs codes reserved for the result codes of the activity
	private static final int RESULT_BACK = 2005;
	
	/**
	 * Supplied by subclasses, and stored in _componentId before any extra is read.
	 */
	public abstract int getOFXCPPComponentId();
		
	public void onCreate(Bundle savedInstanceState) {
		// Installs a console logger only when none exists, so a logger that was set earlier is
		// kept.
		if(Logger.getInstance() == null) {
			Logger.setInstance(new ConsoleLogger(false));
		}
		_componentId = getOFXCPPComponentId();
		_id = getExtra("id");
		_callingPoIId = getExtra("initialCallingPoI");
		_jsonParams = getExtra("VirtualVisitCardboardParameters.json");
		// The cardboard parameters take priority. The plain parameters are read only when the
		// cardboard entry is null or empty.
		if(_jsonParams == null || _jsonParams.length() == 0) {
			_jsonParams = getExtra("VirtualVisitParameters.json");
		}
		
		@SuppressWarnings("unchecked")
		HashMap<String, String> roomsExtra = (HashMap<String, String>) getExtraSerializable("rooms");
		if(roomsExtra != null) {
			// Key order follows HashMap iteration, which is unspecified, so the two arrays must be
			// paired by index and not by position in any expected order.
			_roomsIds = roomsExtra.keySet().toArray(new String[roomsExtra.size()]);
			_roomsJSONs = new String[_roomsIds.length];
			int i = 0;
			for(String id : _roomsIds) {
				_roomsJSONs[i++] = roomsExtra.get(id);
			}
		}
		
		_keys = getExtra("keys");
		_lfDir = fixPath(getExtra("lfDir"));
		_ncDir = fixPath(getExtra("ncDir"));
		_title = fixPath(getExtra("title"));
		_entryPoint = getExtra("entryPoint");
		_entranceAzimuth = getExtraFloat("entranceAzimuth");
		_lowPerformance = getExtraBoolean("low performance");
		_cardboardEnabled = getExtraBoolean("cardboard enabled");
		_language = getExtra("language").toUpperCase();
		_fontSize = getExtra("fontSize");
		_cardboardDefaultMode = getExtraBoolean("cardboard default mode");
		
		// Every extra is copied into the fields before the base onCreate is called.
		super.onCreate(savedInstanceState);
		
		OFAndroid.setScreenOrientation(90);
	}

	
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}


	public boolean onOptionsItemSelected(MenuItem item) {
		// OFAndroid gets the first chance at the item. The default handling runs only when
		// OFAndroid does not handle it.
		if(OFAndroid.menuItemSelected(item.getItemId())) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {		
		return super.onPrepareOptionsMenu(menu);
	}
    
    @Override
    public void onDetachedFromWindow() {}
    
    public void targetIFOIClicked(String id, String initialRoomId, float entranceAzimuth, String callingPoIId) {
    	Intent intent = new Intent();
    	
    	// Chains the target id with roomId and azimuth parameters: for example, id "museum", room
    	// "hall" and azimuth 90.5 give "museum&roomId=hall&azimuth=90.50". Locale.US keeps a dot
    	// as the decimal separator whatever the device locale. The callingId part is appended only
    	// when the _callingPoIId field is non-empty.
    	intent.putExtra (
    	  "targetIFOI", 
    	  id + 
    	  "&roomId=" + initialRoomId +
    	  "&azimuth=" + String.format(Locale.US, "%.2f", entranceAzimuth) +
    	  ((_callingPoIId != null && _callingPoIId.length() > 0) ? "&callingId=" + callingPoIId : "")
    	);
    	    	
    	setResult(Activity.RESULT_OK, intent);
    	finish();
    	OFAndroidLifeCycleHelper.exit();
    }
    
    public void back(String message) {    		
    	// The code 2005 differs from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can
    	// tell a back action apart from the other outcomes.
    	setResult(RESULT_BACK);
    	finish();
    	OFAndroidLifeCycleHelper.exit();
    }
 
}
