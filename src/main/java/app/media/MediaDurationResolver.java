/*
 * Gets a media URI's duration by loading it with MediaPlayer, and keeps each result in a static
 * map that every instance shares, so later calls for the same URI skip the load.
 */
package app.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.util.HashMap;

public class MediaDurationResolver implements DurationSource{

    public Context context;
    public static HashMap<String, Integer> durationCache = new java.util.HashMap<String, Integer>();
    public MediaDurationResolver(Context context){
        this.context = context;
    }

    @Override
    public int getDuration(String uri){
        Integer i = durationCache.get(uri);
        if(i != null)
            return i.intValue();
        MediaPlayer mp = MediaPlayer.create(context, Uri.parse(uri));
        // A failed load returns -1 and is not cached, so the same URI is tried again on the next
        // call.
        if(mp == null)
            return -1;
        int duration = mp.getDuration();
        Integer duration_i = new Integer(duration);
        durationCache.put(uri, duration_i);
        mp.release();
        return duration;
    }

    public void setContext(Context context){
        this.context = context;
    }
}
