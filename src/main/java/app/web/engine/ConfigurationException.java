package app.web.engine;

/**
 * The server's layout cannot be set up (a plugin or servlet class that cannot be made).
 */
public class ConfigurationException extends Exception {

    public ConfigurationException() {
        super();
    }

    public ConfigurationException(final String message) {
        super(message);
    }

    public ConfigurationException(final Throwable cause) {
        super(cause);
    }
}
