package app.web.engine;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads a request uri ("/Cam/getInfoFoi?id=12&lang=FR") into its url and its decoded parameters.
 */
public class RequestDecoder {

    /**
     * @param uri the requested uri.
     * @param mimeType the content type the caller expects.
     * @return the decoded request, or null when there is no uri.
     */
    public DecodedRequest decode(final String uri, final String mimeType) {
        if (uri == null || uri.length() == 0) {
            return null;
        }
        Map<String, String> params = new LinkedHashMap<String, String>();
        int q = uri.indexOf('?');
        if (q != -1) {
            String[] pairs = uri.substring(q + 1).split("&");
            for (String pair : pairs) {
                if (pair.length() == 0) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String name = eq == -1 ? pair : pair.substring(0, eq);
                String value = eq == -1 ? "" : pair.substring(eq + 1);
                params.put(decodePart(name), decodePart(value));
            }
        }
        return new DecodedRequest(uri, params, mimeType);
    }

    public static String decodePart(final String part) {
        try {
            return URLDecoder.decode(part, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return part;
        } catch (IllegalArgumentException e) {
            return part;
        }
    }
}
