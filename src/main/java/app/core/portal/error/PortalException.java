package app.core.portal.error;

/**
 * A page of the portal cannot be made; the code tells which step failed.
 */
public class PortalException extends Exception {

    public final int code;

    public PortalException(final int code) {
        super("portal error " + code);
        this.code = code;
    }

    public PortalException(final int code, final Throwable cause) {
        super("portal error " + code, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
