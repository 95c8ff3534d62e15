/*
 * Turns a virtual-visit KML document into an Intent for the virtual visit activity and starts that
 * activity for a result, while returning a blank HTML page as the styled output. style takes the
 * configuration, resource provider, font controller and a route-info Map from the context
 * collection. It copies paths, translations, flags and room JSON into extras, and it picks the
 * entry room and azimuth either from the route info or from the document's entrance list. The
 * extra key constants are the ones OFActivity reads back. The player and the activity class both
 * come from the IVirtualVisitCubeClassProvider given to the constructor.
 */
package cc.midevia.virtualVisitCube;

import android.content.Intent;

import app.font.FontSizeController;
import app.camera.PlayerProvider;
import portal.config.ParamKeys;
import portal.config.PortalConfig;
import app.broker.Provider;
import app.broker.core.RoutableBroker;
import app.kml.feature.Feature;
import app.kml.feature.KmlDocument;
import portal.ids.IdGenerator;
import app.ui.resource.ObjectCollection;
import app.ui.resource.ResourceProvider;
import app.ui.resource.StyleSource;
import app.ui.resource.StyleToken;
import app.ui.resource.TextElement;
import app.map.render.Translator;
import map.feature.FeatureList;

import com.briravio.android.APlayerSDK26;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VirtualVisitCubeStyler implements StyleSource {
	public static final String VIRTUAL_VISIT_CARDBOARD_PARAMETERS_JSON = "VirtualVisitCardboardParameters.json";
	public static final String VIRTUAL_VISIT_PARAMETERS_JSON = "VirtualVisitParameters.json";
	
	public static final String ROOMS = "rooms";
    public static final String KEYS = "keys";
    public static final String LF_DIR = "lfDir";
    public static final String NC_DIR = "ncDir";
    public static final String TITLE = "title";
    public static final String ENTRY_POINT = "entryPoint";
    public static final String ENTRANCE_AZIMUTH = "entranceAzimuth";
    public static final String LOW_PERFORMANCE = "low performance";
    public static final String CARDBOARD_ENABLED = "cardboard enabled";
    public static final String CARDBOARD_DEFAULT_MODE = "cardboard default mode";
    public static final String ID = "id";
    public static final String INITIAL_CALLING_POI_ID = "initialCallingPoI";
    public static final String LANGUAGE = "language";
    public static final String FONT_SIZE = "fontSize";
	/**
	 * Taken once from IdGenerator when the class is initialized, and passed with every launch so
	 * the result can be matched to this request.
	 */
	public static final int VIRTUALVISIT_CUBE_REQUEST_CODE = IdGenerator.nextId();
    
    /**
     * The two QL ids index feature lists of the visit document. The topic id and prop id index
     * features inside a room or entrance document, which is why the values 1 and 2 each appear
     * twice.
     */
    private final static int TEMPLATE_VIRTUALVISIT_ENTRANCE_QL_ID = 1;
    private final static int TEMPLATE_VIRTUALVISIT_ROOMS_QL_ID = 2;
    private final static int TEMPLATE_VIRTUALROOM_JSON_TOPIC_ID = 1;
    private final static int TEMPLATE_VIRTUALROOM_ENTRANCE_AZIMUTH_PROP_ID = 2;
	
   	/**
   	 * Feature ids of the two cardboard flags in the visit document, set per instance. The
   	 * one-argument constructor passes -1 for both.
   	 */
   	private int _TEMPLATE_VIRTUALVISIT_CARDBOARD_ENABLED_PROP_ID;
   	private int _TEMPLATE_VIRTUALVISIT_CARDBOARD_DEFAULT_MODE_PROP_ID;
    private APlayerSDK26 _app = null;
	private IVirtualVisitCubeClassProvider _vvcClassProvider = null;
        			
	
	public VirtualVisitCubeStyler(IVirtualVisitCubeClassProvider vvcClassProvider) {
		this(vvcClassProvider, -1, -1);
	}
	
	public VirtualVisitCubeStyler(IVirtualVisitCubeClassProvider vvcClassProvider, int TEMPLATE_VIRTUALVISIT_CARDBOARD_ENABLED_PROP_ID, int TEMPLATE_VIRTUALVISIT_CARDBOARD_DEFAULT_MODE_PROP_ID) {
		_app = vvcClassProvider.getPlayer();
		_vvcClassProvider = vvcClassProvider;
		_TEMPLATE_VIRTUALVISIT_CARDBOARD_ENABLED_PROP_ID = TEMPLATE_VIRTUALVISIT_CARDBOARD_ENABLED_PROP_ID;
		_TEMPLATE_VIRTUALVISIT_CARDBOARD_DEFAULT_MODE_PROP_ID = TEMPLATE_VIRTUALVISIT_CARDBOARD_DEFAULT_MODE_PROP_ID;
	}
		
    @Override
    public StyleToken style(Provider dataProvider, StyleSource.ResourceMarker context) {
    	// The context is cast to an ObjectCollection. The configuration, the font controller and
    	// the route-info Map are all looked up in it by class.
    	ObjectCollection collection = (ObjectCollection)context;
    	PortalConfig config = (PortalConfig)collection.find(PortalConfig.class);
    	RoutableBroker broker = config.getCriteriaSource();
    	ResourceProvider resourceProvider = (ResourceProvider)config.getAttribute(ParamKeys.slotX);
    	FontSizeController fontSizeController = (FontSizeController)collection.find(FontSizeController.class);
    	
    	KmlDocument kmlDocument = (KmlDocument)dataProvider;
    	// Without a document nothing is launched, but the blank page is still returned.
    	if(kmlDocument != null) {
    		Intent mideViaActivity = new Intent(_app, _vvcClassProvider.getVirtualVisitCubeClass());
            mideViaActivity.putExtra(NC_DIR, _app.getConfig().getRootDir() + "/NC");
    		// Builds a per-resource directory: for example, root "/r" and resource "tour" give
    		// "/r/lf/tour/".
    		mideViaActivity.putExtra(LF_DIR, _app.getConfig().getRootDir() + "/lf/" + resourceProvider.getName() + "/");
    		mideViaActivity.putExtra(LANGUAGE, Translator.getLanguage());
    		try {
    			// Packs the translated loading and back labels as JSON text. If building the JSON
    			// throws, the keys extra is left out.
    			JSONObject json = new JSONObject();
    			json.put("virtualvisit.loading", Translator.translate("virtualvisit.loading"));
    			json.put("virtualvisit.back", Translator.translate("virtualvisit.back"));
    			mideViaActivity.putExtra(KEYS, json.toString());
    		} catch(JSONException e) {
    			//nothing
    		}
    		// Falls back to "fontSize_M" when the context holds no FontSizeController.
    		mideViaActivity.putExtra(FONT_SIZE, fontSizeController != null ? fontSizeController.getBodyClass() : "fontSize_M");
    		mideViaActivity.putExtra(VIRTUAL_VISIT_CARDBOARD_PARAMETERS_JSON, resourceProvider.getProperty(VIRTUAL_VISIT_CARDBOARD_PARAMETERS_JSON));
    		mideViaActivity.putExtra(VIRTUAL_VISIT_PARAMETERS_JSON, resourceProvider.getProperty(VIRTUAL_VISIT_PARAMETERS_JSON));
    		mideViaActivity.putExtra(ID, kmlDocument.getName2());
    		mideViaActivity.putExtra(TITLE, kmlDocument.getName());
    		mideViaActivity.putExtra(LOW_PERFORMANCE, _app.isLowMemoryDevice());
    		
    		Feature cardboardEnabledFeature = kmlDocument.getFeatureById(_TEMPLATE_VIRTUALVISIT_CARDBOARD_ENABLED_PROP_ID);
    		// Boolean.parseBoolean returns true only for the text "true", in any letter case. A
    		// missing feature or any other text launches with the flag off.
    		mideViaActivity.putExtra(CARDBOARD_ENABLED, cardboardEnabledFeature != null ? Boolean.parseBoolean(cardboardEnabledFeature.getText()) : false);
    		
    		Feature cardboardDefaultModeFeature = kmlDocument.getFeatureById(_TEMPLATE_VIRTUALVISIT_CARDBOARD_DEFAULT_MODE_PROP_ID);
    		mideViaActivity.putExtra(CARDBOARD_DEFAULT_MODE, cardboardDefaultModeFeature != null ? Boolean.parseBoolean(cardboardDefaultModeFeature.getText()) : false);

    		// Maps each room id to its JSON text. Rooms with null or empty text are skipped, and a
    		// repeated room id keeps the last text read.
    		HashMap<String, String> rooms = new HashMap<String, String>();
    		FeatureList features = new FeatureList(kmlDocument.getName2(), kmlDocument.getFeatureListAt(TEMPLATE_VIRTUALVISIT_ROOMS_QL_ID), broker);
    		for(int i=0; i!=features.getFeatureCount(); i++) {
    			KmlDocument room = (KmlDocument)features.getFeature(i);
    			Feature json = room.getFeatureById(TEMPLATE_VIRTUALROOM_JSON_TOPIC_ID);
    			String text = json.getText();
    			if(text != null && text.length() > 0) {
    				rooms.put(room.getName2(), text);
        		}
    		}
    		mideViaActivity.putExtra(ROOMS, rooms);
    		
    		String entryPoint;
    		String initialCallingPoI;
    		String vehicleAzimuth;
    		// The route info can supply a requested room, an azimuth, a calling PoI id and an
    		// origin under the keys read below.
    		Map routeInfo = (Map)collection.find(Map.class);
    		initialCallingPoI = (String)routeInfo.get("callingId");
    		entryPoint = (String)routeInfo.get("roomId");
    		vehicleAzimuth = (String)routeInfo.get("azimuth");
    		// the first room is the fallback entry point unless an entrance is defined
    		String fallbackEntryPoint = ((KmlDocument)features.getFeature(0)).getName2();
    		// The azimuth stays 0 unless an entrance or the route info supplies one.
    		Float entranceAzimuth = 0f;
    		String from = (String)routeInfo.get("from");

    		// When an entrance list is present, its first entrance replaces the first-room
    		// fallback, and the azimuth is taken from that entrance's azimuth property.
    		features = new FeatureList(kmlDocument.getName2(), kmlDocument.getFeatureListAt(TEMPLATE_VIRTUALVISIT_ENTRANCE_QL_ID), broker);
    		if(features.getFeatureCount() > 0) {
    			KmlDocument fallbackEntryPointDocument = (KmlDocument) features.getFeature(0);
    			fallbackEntryPoint = fallbackEntryPointDocument.getName2();
    			entranceAzimuth = Float.parseFloat(((fallbackEntryPointDocument.getFeatureById(TEMPLATE_VIRTUALROOM_ENTRANCE_AZIMUTH_PROP_ID)).getText()));
    		}

    		// A requested room takes priority over the fallback, and only then can the route
    		// azimuth override the entrance azimuth. For example, room "hall" with azimuth
    		// "120.00" enters hall at 120. An empty room enters the fallback, say "lobby" at its
    		// own 45, even when an azimuth was passed.
    		if(entryPoint != null && entryPoint.length() > 0) {
    			if(vehicleAzimuth != null && vehicleAzimuth.length() > 0) {
    				entranceAzimuth = Float.parseFloat(vehicleAzimuth);
    			}
    		}
    		else {
    			entryPoint = fallbackEntryPoint;
    		}
    		// The explicit callingId takes priority. The route's "from" value is used when
    		// callingId is null or empty.
    		initialCallingPoI = ((initialCallingPoI != null && initialCallingPoI.length() > 0) ? initialCallingPoI : from);

    		mideViaActivity.putExtra(INITIAL_CALLING_POI_ID, initialCallingPoI);
    		mideViaActivity.putExtra(ENTRY_POINT, entryPoint);
    		mideViaActivity.putExtra(ENTRANCE_AZIMUTH, entranceAzimuth);
    		_app.startDelayedActivityForResult(mideViaActivity, VIRTUALVISIT_CUBE_REQUEST_CODE);
    	}
    	
    	// The returned element always wraps the player's blank page HTML, whether or not an
    	// activity was launched.
    	return new TextElement(_app.getBlankPageHtml(), dataProvider);
    }

	/**
	 * Implemented by the host to supply the player, which is used as the launch context and
	 * configuration source, and the activity class to launch.
	 */
	public interface IVirtualVisitCubeClassProvider extends PlayerProvider {
		@Override
		public APlayerSDK26 getPlayer();
		public Class<?> getVirtualVisitCubeClass();
	}
}
