package app.web.engine;

import java.util.Map;

/**
 * A request as the decoder read it: its url (path and query, as asked) and its parameters.
 */
public class DecodedRequest {

    /** Path and query of the request. */
    public String url;

    /** Parameters of the query, name to value, in their order. */
    public Map<String, String> data;

    /** The content type the caller expects. */
    public String mimeType;

    public DecodedRequest(final String url, final Map<String, String> data, final String mimeType) {
        this.url = url;
        this.data = data;
        this.mimeType = mimeType;
    }
}
