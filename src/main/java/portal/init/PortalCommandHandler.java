/*
 * Sends portal commands to a SocketBridge, chosen by prefix: map commands, route commands and
 * sound playback.
 */
package portal.init;

import app.camera.AudioVibrationPlayer;
import app.camera.SocketBridge;

public class PortalCommandHandler extends PortalHolder {
	public SocketBridge app;

	public PortalCommandHandler(SocketBridge app) {
		this.app = app;
	}

	@Override
	public boolean openUrl(String url) {
		// Always reports the URL as handled after passing it to the bridge.
		app.loadUrl(url, null, true);
		return true;
	}

	@Override
	public boolean handleCommand(String command) {
		// Prefixes are tested in this order. An unknown command is ignored but still returns true.
		if(command.startsWith("UMAP")) {
			handleMap(command);
		} else if(command.startsWith("UAR")) {
			handleRoute(command);
		} else if(command.startsWith("PLAY_SOUND")) {
			// strip the "PLAY_SOUND" prefix
			AudioVibrationPlayer.playStatic(command.substring(10));
		}
		return true;
	}

	public boolean handleRoute(String command) {
		app.onArCommand(command);
		return true;
	}

	public boolean handleMap(String command) {
		app.onMapCommand(command);
		return true;
	}
}
