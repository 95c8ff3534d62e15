/*
 * Seven string keys taken from the id generator, plus an alias naming the page configuration's
 * registrar key.
 */
package app.startup;

import portal.ids.IdGenerator;

public interface ParamKeys {

    /**
     * Values are produced when the interface is initialised, so code must refer to the constants
     * by name, not by literal text.
     */
    public final static String keyOne = IdGenerator.nextIdString();

    public final static String keyTwo = IdGenerator.nextIdString();

    public final static String keyThree = IdGenerator.nextIdString();

    public final static String keyFour = IdGenerator.nextIdString();

    public final static String keyFive = IdGenerator.nextIdString();

    public final static String keySix = IdGenerator.nextIdString();

    public final static String keySeven = IdGenerator.nextIdString();

    /** Key of the page configuration (LayerConfig) in the registrar. */
    public final static String pageConfigKey = keyOne;
}
