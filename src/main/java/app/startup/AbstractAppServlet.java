/*
 * Base servlet that sends each request to a subclass's handleRequest and turns any Throwable into
 * an error response. On failure it looks up the path configuration through the registrar's portal
 * configuration and checks whether the internal data path exists. It picks a storage message if
 * the path is missing and the exception's message otherwise, then hands that message to the
 * registered error responder. collectParams merges request parameters and attributes into one map
 * for subclasses.
 */
package app.startup;

import portal.config.ErrorResponder;
import portal.config.ParamKeys;
import portal.config.PathConfig;
import portal.config.PortalConfig;
import app.session.Registrar;
import app.servlet.Servlet;
import app.servlet.ServletRequest;
import app.servlet.ServletResponse;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractAppServlet extends Servlet {

    @Override
    public void service(ServletRequest req, ServletResponse resp) {
        try {
            handleRequest(req, resp);
        } catch (Throwable e) {
            e.printStackTrace();
            Registrar reg = this.getRegistrar();
            PortalConfig pcfg = (PortalConfig)reg.getAttribute(ParamKeys.defaultKey);
            PathConfig pathCfg = (PathConfig)pcfg.getAttribute(ParamKeys.slotT);
            String internalPath = pathCfg.getInternalPath();
            String errMess = "";
            // A missing internal path is reported as a storage problem instead of the raw
            // exception text.
            File f = new File(internalPath);
            if(!f.exists())
                errMess = "Can not access the data, please check that the storage device is correctly inserted";
            else
                errMess = e.getMessage();
            ErrorResponder errResponder = (ErrorResponder)reg.getAttribute(ParamKeys.keyE);
            errResponder.respondWithError(resp, errMess);
        }
    }

    /**
     * Attributes are added after parameters, so an attribute with the same name replaces the
     * parameter's value in the map.
     */
    public Map collectParams(ServletRequest req) {
        HashMap params = new HashMap();
        Enumeration paramNames = req.getParameterNames();
        while (paramNames.hasMoreElements()) {
            String key = (String)paramNames.nextElement();
            params.put(key, req.getParameter(key));
        }
        Enumeration attrNames = req.getAttributeNames();
        while (attrNames.hasMoreElements()) {
            String key = (String)attrNames.nextElement();
            params.put(key, req.getAttribute(key));
        }
        return params;
    }

    public abstract void handleRequest(ServletRequest req, ServletResponse resp) throws IOException;
}
