package core.engine.startup.app.pages;

import app.servlet.ServletRequest;
import app.servlet.ServletResponse;
import app.startup.FeatureLinkServlet;

/**
 * The home page (/getHomePage, /home, /index): the page of the guide's home feature, styled by
 * its category, unless the request names another feature.
 */
public class HomePageServlet extends FeatureLinkServlet {

    /** Id of the guide's home feature (the one every page's "home" link opens). */
    public static final String homePageId = "10-homepage";

    @Override
    public void handleRequest(ServletRequest req, ServletResponse resp) {
        req.setAttribute("id", homePageId);
        super.handleRequest(req, resp);
    }
}
