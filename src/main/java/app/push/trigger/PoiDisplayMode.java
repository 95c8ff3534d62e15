package app.push.trigger;

/**
 * Indique si le POI relié au déclencheur doit être affiché en mode notification ou en plein écran
 */
public enum PoiDisplayMode {

	DISPLAY_POI_PAGE, DISPLAY_POI_NOTIFICATION;
	
}
