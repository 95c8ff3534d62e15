package app.portal.startup.features.pages;

import app.core.game.page.dragdrop.RoutePageStyle;

/**
 * The route page (category 80, the pages that table 80 describes): the route's steps, download and start.
 */
public class MenuPageStyle extends RoutePageStyle {
}
