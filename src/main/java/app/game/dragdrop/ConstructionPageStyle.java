package app.game.dragdrop;

/**
 * The construction game (category 322): pieces dropped onto their shadows over a background, as in the drag and drop
 * game whose style sheet (jeux_coloriage_construction) it shares.
 */
public class ConstructionPageStyle extends DragDropGameStyle {
}
