/*
 * Creates a PushManager from path configuration, font criteria, a request factory, interval,
 * position source, radius, serial, properties, start delay and a command sink.
 */
package app.push;

import app.font2.Font;
import app.position.PositionSource;

import portal.config.PathConfig;
import portal.init.PortalCommandSink;

import java.util.Map;

public interface PushManagerFactory {
    PushManager create(PathConfig context, Font criteria, PushManager.RequestFactory requestFactory, int interval,
                       PositionSource gpsSource, float searchRadius, String serial, Map props, int initialDelay, PortalCommandSink sink);
}
