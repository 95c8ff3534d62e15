/*
 * Attribute keys shared across the portal. The String keys are filled by IdGenerator at run time
 * when the interface is initialized, and each Key slot is its own object. The aliases below point
 * to those same objects, so names that share one key read and write the same attribute.
 */
package portal.config;

import portal.config.PortalConfig.Key;
import portal.ids.IdGenerator;

/**
 * Contains keys for parameters usage
 */
public interface ParamKeys
{
	/**
	 * Set by a method call, so these are not compile-time constants and cannot serve as switch
	 * case labels.
	 */
	public static final String keyA = IdGenerator.nextIdString();
	public static final String keyB = IdGenerator.nextIdString();
	public static final String keyC = IdGenerator.nextIdString();
	public static final String keyD = IdGenerator.nextIdString();
	public static final String keyE = IdGenerator.nextIdString();
	public static final String keyF = IdGenerator.nextIdString();
	public static final String keyG = IdGenerator.nextIdString();
	public static final String keyH = IdGenerator.nextIdString();
	public static final String keyI = IdGenerator.nextIdString();
	public static final String keyJ = IdGenerator.nextIdString();
	public static final String keyK = IdGenerator.nextIdString();
	public static final String keyL = IdGenerator.nextIdString();
	public static final String keyM = IdGenerator.nextIdString();
	public static final String keyN = IdGenerator.nextIdString();
	public static final String keyO = IdGenerator.nextIdString();
	public static final String keyP = IdGenerator.nextIdString();
	public static final String keyQ = IdGenerator.nextIdString();
	/**
	 * Every new Key() is a separate instance, so distinct slots never collide by identity.
	 */
	public static final Key slotR = new Key();
	public static final Key slotS = new Key();
	public static final Key slotT = new Key();
	public static final String keyU = IdGenerator.nextIdString();
	/**
	 * Reuses PortalConfig's value; portalConfigKey aliases it.
	 */
	public static final String defaultKey = PortalConfig.defaultValue;
	public static final Key slotW = new Key();
	public static final Key slotX = new Key();
	public static final Key slotY = new Key();
	public static final Key slotZ = new Key();
	public static final Key slotAa = new Key();
	public static final Key slotBb = new Key();
	public static final Key slotCc = new Key();
	public static final Key slotDd = new Key();
	public static final Key slotEe = new Key();
	public static final Key slotFf = new Key();
	public static final Key slotGg = new Key();

	// descriptive names of the same keys (one object each, under every name the files read)

	// registrar attributes
	public static final String sequencerKey = keyA;
	/**
	 * Same string as sequencerKey, so a value stored under either name is read back under the
	 * other.
	 */
	public static final String cacheKey = keyA;
	public static final String localeKey = keyB;
	public static final String messagesKey = keyC;
	public static final String poiLayerKey = keyD;
	public static final String rendererKey = keyE;
	/**
	 * Shares keyE with rendererKey, so storing one replaces the other.
	 */
	public static final String errorResponderKey = keyE;
	public static final String rendererFactory = keyF;
	public static final String criteriaSourceKey = keyG;
	/**
	 * criteriaSourceKey and brokerKey name one attribute.
	 */
	public static final String brokerKey = keyG;
	public static final String compositeRenderer = keyH;
	public static final String gendersKey = keyH;
	public static final String scales = keyI;
	public static final String userPositionsKey = keyI;
	public static final String kidsKey = keyJ;
	public static final String positionsKey = keyK;
	public static final String overlayBundle = keyL;
	public static final String mainBundle = keyM;
	/**
	 * mainBundle, bundleKey and mapBundleKey all resolve to keyM.
	 */
	public static final String bundleKey = keyM;
	public static final String mapBundleKey = keyM;
	public static final String graphicSource = keyN;
	/**
	 * graphicSource, mapsKey and mapGroupsKey all resolve to keyN.
	 */
	public static final String mapsKey = keyN;
	public static final String mapGroupsKey = keyN;
	public static final String styleMapKey = keyO;
	public static final String sharedMapKey = keyO;
	public static final String portalConfigKey = defaultKey;

	// portal configuration attributes
	public static final Key registrarAttr = slotR;
	/**
	 * Five names, historyKey included, all address slotR.
	 */
	public static final Key registrarSlot = slotR;
	public static final Key registrarKey = slotR;
	public static final Key registry = slotR;
	public static final Key historyKey = slotR;
	public static final Key commandSinkAttr = slotS;
	public static final Key commandSinkKey = slotS;
	/**
	 * Five names address slotT.
	 */
	public static final Key pathConfigAttr = slotT;
	public static final Key pathConfigKey = slotT;
	public static final Key pathConfig = slotT;
	public static final Key pathsSlot = slotT;
	public static final Key pathsKey = slotT;
	public static final Key iconSource = slotW;
	public static final Key iconSourceSlot = slotW;
	public static final Key resourceProviderAttr = slotX;
	public static final Key resourceProviderKey = slotX;
	public static final Key resourceProviderSlot = slotX;
	public static final Key resourceProvider = slotX;
	public static final Key resourceRootAttr = slotY;
	/**
	 * tagWriter and linkPatternSlot share slotZ.
	 */
	public static final Key tagWriter = slotZ;
	public static final Key linkPatternSlot = slotZ;
	public static final Key styleSourceSlot = slotAa;
	public static final Key styleSource = slotAa;
	public static final Key requestsKey = slotBb;
	/**
	 * Both names address slotGg.
	 */
	public static final Key categoryFilterSlot = slotGg;
	public static final Key categoryFilterKey = slotGg;
}
