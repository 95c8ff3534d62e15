package app.font;

import portal.ids.IdGenerator;

/**
 * Keys used to store objects related to font size.
 *
 */
public interface FontSettings {
    /**
     * This key is used to find implementation of FontSizeController. It is stored in registrar by FontInitTask.
     */
    public static final String fontClass = IdGenerator.nextIdString();

}
