package portal.config;

import portal.config.PortalConfig.Key;
import portal.ids.IdGenerator;

/**
 * Contains keys for parameters usage
 */
public interface ParamKeys
{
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
	public static final Key slotR = new Key();
	public static final Key slotS = new Key();
	public static final Key slotT = new Key();
	public static final String keyU = IdGenerator.nextIdString();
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
}
