/*
 * Gives ThumbnailComputer empty statistics hooks: getTime reports zero and the count, completion,
 * per-thumbnail and flush callbacks do nothing, so subclasses supply only entries, keys, sizes and
 * delay.
 */
package app.thumb.compute;

public abstract class NullThumbnailComputer extends ThumbnailComputer {

    @Override
    public long getTime() { return 0L; }

    @Override
    public void flush() { }

    @Override
    public void setCount(int statsCount) { }

    @Override
    public void onComplete(int statsCount, long lastRunTime) { }

    @Override
    public void onThumb(String statsId, long beginTime) { }

    public abstract class NullEntry extends ThumbEntry {
        public NullEntry(NullEntry other, String id) {
            super(other, id);
        }
    }

}
