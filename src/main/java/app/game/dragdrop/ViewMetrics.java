/*
 * Declares the layout geometry a subclass must supply: offset and size for each order index,
 * overall width and height, padding, margins and line height.
 */
package app.game.dragdrop;

public abstract class ViewMetrics extends QuizAnswers {
  public abstract int getOffsetForIndex(int orderIndex);

  public abstract int getSizeForIndex(int orderIndex);

  public abstract int getHeight();

  public abstract int getWidth();

  public abstract int getPaddingX();

  public abstract int getPaddingY();

  public abstract int getMarginTop();

  public abstract int getMarginRight();

  public abstract int getMarginBottom();

  public abstract int getMarginLeft();

  public abstract int getLineHeight();
}
