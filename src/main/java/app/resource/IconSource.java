package app.resource;

/**
 * Finds the icon of a key ("default", "cat.12").
 */
public interface IconSource {

    /**
     * @return the icon of the key, or null when there is none.
     */
    IconSpec findIcon(String key);

    /**
     * An icon: its size and where its image is.
     */
    interface IconSpec {

        int getWidth();

        int getHeight();

        /**
         * @param check whether to answer null when the image does not exist.
         * @return the path of the image.
         */
        String resolveUrl(boolean check);
    }
}
