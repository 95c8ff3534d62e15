package cache;

import c.a.t.model.Layout;

import java.util.Map;

/**
 * Settings of the in-process server: where it answers ("/" + service) and what it serves
 * (the layout of start-up plugins and servlets, the data folders and the init properties).
 */
public class RequestParams {

    public int port;

    public String service;

    public String appName;

    public String localDir;

    public String remoteDir;

    public Map<String, Object> properties;

    public Layout layout;

    /**
     * @return the path every served url starts with, "/" + service.
     */
    public String getBasePath() {
        return "/" + service;
    }
}
