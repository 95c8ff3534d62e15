/*
 * Read/write contract for one integer progress value.
 */
package app.camera;

public interface ProgressHolder
{
  void setProgress2(int progress);
  int getProgress();
}
