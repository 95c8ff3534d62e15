package c.a.t.server;

import app.session.Registrar;

/**
 * HTTP Server communication.
 */
public interface RequestHandler {
    /**
     * Callback to receive the HTTP response.
     */
    interface ResponseCallback {
        /**
         * Response of http server.
         *
         * @param content Response content.
         */
        void onResponse(final String content);
    }

    /**
     * Get Connection.
     *
     * @return Connection.
     */
    Registrar getConnection();

    /**
     * Serve Svg.
     *
     * @param decoding request to decode.
     * @param callback Response callback.
     */
    void serveSvg(final String decoding, final ResponseCallback callback);

    /**
     * Serve a HTML request.
     *
     * @param decoding request to decode.
     * @param callback Response callback.
     */
    void serveHtml(final String decoding, final ResponseCallback callback);

    /**
     * Serve Svg Asynchronously.
     * @param decoding request to decode.
     * @param callback Response callback.
     */
    void serveSvgAsync(String decoding, ResponseCallback callback);
}
