package core.engine.startup.app.pages;

import app.startup.FeatureLinkServlet;

/**
 * The page of one feature (/getInfoFoi?id=...), styled by its category; the other parameters
 * (target, first, lang...) go to the page style with the request's.
 */
public class InfoFoiServlet extends FeatureLinkServlet {
}
