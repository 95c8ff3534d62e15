package app.camera;

import com.briravio.android.APlayerSDK26;

/**
 * Provides access to the player.
 */
public interface PlayerProvider  {
    APlayerSDK26 getPlayer();
}
