package app.game.dragdrop;

/**
 * The home page (category 10): a navigation page, with its slideshow, description and menu.
 */
public class HomePageStyle extends PoiNavigationStyle {
}
