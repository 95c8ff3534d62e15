package app.resource;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the resources of a folder by their path in it.
 */
public interface ResourceLoader {

    InputStream openResource(String path) throws IOException;
}
