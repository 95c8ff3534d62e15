package app.web.engine;

import app.servlet.ServletRequest;
import cache.Holder;
import cache.RequestParams;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request served in-process: the parameters of its decoded url and its own attributes.
 */
public class Request implements ServletRequest {

    /** The page cache holder the server shares with each request. */
    public final Holder holder;

    public final DecodedRequest decoded;

    public final RequestParams settings;

    public final Map<String, String> parameters;

    public final Map<String, Object> attributes = new HashMap<String, Object>();

    public Request(final Holder holder, final DecodedRequest decoded, final RequestParams settings) {
        this.holder = holder;
        this.decoded = decoded;
        this.settings = settings;
        this.parameters = decoded.data == null
                ? new LinkedHashMap<String, String>() : decoded.data;
    }

    @Override
    public Object getAttribute(final String key) {
        return attributes.get(key);
    }

    @Override
    public Enumeration getAttributeNames() {
        return Collections.enumeration(attributes.keySet());
    }

    @Override
    public void setAttribute(final String key, final Object value) {
        attributes.put(key, value);
    }

    @Override
    public Enumeration getParameterNames() {
        return Collections.enumeration(parameters.keySet());
    }

    @Override
    public String getParameter(final String key) {
        return parameters.get(key);
    }

    /**
     * @return the requested url, path and query.
     */
    public String getUrl() {
        return decoded.url;
    }
}
