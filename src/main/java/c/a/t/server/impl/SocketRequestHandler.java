package c.a.t.server.impl;

import app.web.engine.ConfigurationException;
import app.web.engine.DecodedRequest;
import cache.Holder;
import app.web.engine.OutputStreamAdapter;
import app.web.engine.Request;
import app.web.engine.RequestDecoder;
import app.web.engine.Response;
import app.web.engine.Server;
import cache.RequestParams;
import app.web.engine.ServletContainer;
import app.web.engine.TaskExecutor;
import app.web.engine.ThreadPool;

import c.a.t.log.Logger;
import c.a.t.server.RequestHandler;

import app.session.Registrar;
import app.session.SessionListener;
import app.session.ResponseStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

/**
 * Direct HTTP request provider.
 */
public class SocketRequestHandler implements Server, RequestHandler {
    /**
     * Base path.
     */
    public String basePath;

    /**
     * Holder shared with each request.
     */
    public Holder responseCache;

    /**
     * Context of this handler.
     */
    public ServletContainer handlerContext;

    /**
     * running.
     */
    public boolean running = true;

    /**
     * Thread pool executor.
     */
    public TaskExecutor executor = null;

    /**
     * Creates the handler.
     * @param root root configuration.
     * @param servlets elements to host.
     * @throws ConfigurationException Configuration Error.
     */
    public SocketRequestHandler(final RequestParams root,
                                final SessionListener[] servlets)
            throws ConfigurationException {
        // Without an explicit executor, a new ThreadPool is created for each handler.
        this(root, servlets, new ThreadPool(5));
    }


    /**
     * Creates the handler.
     * @param root root configuration.
     * @param servlets elements to host.
     * @throws ConfigurationException Configuration Error.
     * @param aExecutor Thead pool executor.
     */
    public SocketRequestHandler(final RequestParams root,
                                final SessionListener[] servlets,
                                final TaskExecutor aExecutor)
            throws ConfigurationException {
        /** Thread pool. */
        this.executor = aExecutor;
        basePath = root.getBasePath();
        handlerContext = new ServletContainer(root, servlets, null);
        // One Holder is shared by every task, including tasks running concurrently on the
        // executor.
        responseCache = new Holder();
    }

    /**
     * Starts the handler.
     */
    @Override
    public void start() {
        /** No implementation. */
    }

    /**
     * Retrieves the container.
     *
     * @return the container.
     */
    @Override
    public Registrar getConnection() {
        // Callers get the same container that every task dispatches into.
        return handlerContext;
    }

    /**
     * Serves a SVG of the internal server.
     *
     * @param decoding hash to decode.
     * @param callback to use to send back the response.
     *                 Cannot be null.
     */
    @Override
    public void serveSvg(final String decoding,
                         final ResponseCallback callback) {
        // This is the same MIME type as serveSvgAsync, but it runs synchronously on the caller's
        // thread.
        dispatch(decoding, "image/svg+xml", callback, false);
    }

    /**
     * Notifies that the server is ready.
     */
    @Override
    public void onReady() {
        if (Logger.getInstance().isEnabled()) {
            Logger.getInstance().log("direct server ready", 1);
        }
    }

    /**
     * Serves a HTML of the internal server.
     *
     * @param decoding hash to decode.
     * @param callback to use asynchronously to send back the response.
     *                 Cannot be null.
     */
    @Override
    public void serveHtml(final String decoding,
                          final ResponseCallback callback) {
        // HTML is always served through the executor.
        dispatch(decoding, "text/html", callback, true);
    }

    /**
     * Service the Svg request Asynchronously.
     *
     * @param decoding in.
     * @param callback out.
     */
    @Override
    public void serveSvgAsync(final String decoding,
                              final ResponseCallback callback) {
        dispatch(decoding, "image/svg+xml", callback, true);
    }

    /**
     * Dispatch the rquest.
     *
     * @param decoding hash to decode.
     * @param callback to use to send back the response.
     *                 Cannot be null.
     * @param mimeType mime type expected.
     * @param async boolean value.
     */
    public final void dispatch(final String decoding,
                               final String mimeType,
                               final ResponseCallback callback,
                               final boolean async) {
        // Once stop() has been called, new requests are dropped silently and their callbacks never
        // fire. Tasks already handed to the executor still run.
        if (!running) {
            return;
        }
        final RequestTask task =
                new RequestTask(basePath,
                                decoding,
                                mimeType,
                                handlerContext,
                                responseCache,
                                callback);
        if (async) {
            try {
                // If submission is interrupted, the task is dropped and its callback never fires.
                executor.execute(task);
            } catch (InterruptedException e) {
                // ignore
            }
        } else {
            // In synchronous mode the callback runs on the caller's thread before dispatch
            // returns.
            task.run();
        }
    }

    /**
     * Response that captures its output in memory.
     */
    public static class CapturingResponse
            extends Response {
        /**
         * Creates a capturing response.
         *
         * @param capture in.
         */
        public CapturingResponse(final ByteArrayOutputStream capture) {
            super(capture);
        }

        /**
         * Retrieves the output io stream.
         *
         * @return the output stream.
         * @throws IOException stream error.
         */
        @Override
        public ResponseStream getOutputStream()
                throws IOException {
            // Only the first call to either getOutputStream or getWriter is redirected into the
            // capture. After that, both calls go to the superclass.
            if (!streamObtained) {
                streamObtained = true;
                return new OutputStreamAdapter(output);
            }
            return super.getOutputStream();
        }

        /**
         * Retrieves the writer.
         *
         * @return the writer.
         * @throws IOException stream error.
         */
        @Override
        public PrintWriter getWriter()
                throws IOException {
            if (!streamObtained) {
                streamObtained = true;
                // The writer is kept in the field so RequestTask.run can flush it once dispatch
                // returns.
                writer = new PrintWriter(new OutputStreamWriter(output,
                        "UTF8"));
                return writer;
            }
            return super.getWriter();
        }
    }

    /**
     * Stops the handler.
     */
    @Override
    public void stop() {
        // This only stops new dispatches and does not interrupt work already running.
        running = false;
    }

    /**
     * Closes the stream after an error.
     *
     * @param o the outstream to close.
     * @param s message.
     */
    public static void closeWithError(final OutputStream o,
                                      final String s) {
        closeUnknown(o, s);
    }

    /**
     * Closes the output stream, which is unknown.
     *
     * @param o the out stream.
     * @param s exception message to log.
     */
    public static void closeUnknown(final OutputStream o, final String s) {
        // The message is logged at level 4, and only when logging is enabled.
        if (Logger.getInstance().isEnabled()) {
            Logger.getInstance().log("unknown : " + s, 4);
        }
        try {
            // A failure while closing is only logged and is not passed to the caller.
            o.close();
        } catch (IOException e) {
            if (Logger.getInstance().isEnabled()) {
                Logger.getInstance().logException(e);
            }
        }
    }

    /**
     * Task for handling the http request.
     */
    public static class RequestTask
            implements Runnable {
        /**
         * Base path.
         */
        public String basePath;

        /**
         * Callback receiving the response.
         */
        public ResponseCallback callback;

        /**
         * Context for navigation.
         */
        public ServletContainer handlerContext;

        /**
         * Decoded user path.
         */
        public String requestUri;

        /**
         * Request Mime Type.
         */
        public String acceptType;

        /**
         * Holder passed to the request.
         */
        public Holder responseCache;

        /**
         * Creates a request task.
         *
         * @param basePathIn         in.
         * @param requestUriIn       in.
         * @param acceptTypeIn       in.
         * @param handlerContextIn   in.
         * @param aResponseCache holder.
         * @param aCallback      out.
         */
        public RequestTask(final String basePathIn,
                           final String requestUriIn,
                           final String acceptTypeIn,
                           final ServletContainer handlerContextIn,
                           final Holder aResponseCache,
                           final ResponseCallback aCallback) {
            // Arguments are stored without checks, and run() calls callback unconditionally, so it
            // must not be null.
            this.basePath = basePathIn;
            this.requestUri = requestUriIn;
            this.acceptType = acceptTypeIn;
            this.handlerContext = handlerContextIn;
            this.responseCache = aResponseCache;
            this.callback = aCallback;
        }

        /**
         * Handles the request.
         */
        @Override
        public void run() {
            /** Http decoding. */
            final RequestDecoder decoder = new RequestDecoder();
            
            /** Internal request. */
            final DecodedRequest request =
                    decoder.decode(requestUri, acceptType);
            if (request == null) {
                if (Logger.getInstance().isEnabled()) {
                    Logger.getInstance().log("cannot decode socket content",
                            1);
                }
                // An undecodable request returns here without calling the callback.
                return;
            }

            /** Whether the request matches our base path. */
            boolean matches = false;
            /** Current handler context. */
            ServletContainer currentHandlerContext = null;
            // A path under basePath is served as is. An absolute localhost URL is reduced to its
            // path and then checked against basePath again.
            if (request.url.startsWith(basePath)) {
                matches = true;
                currentHandlerContext = handlerContext;
            } else if (request.url.startsWith("http://localhost:")) {
                request.url = request.url.substring(17);
                request.url =
                        request.url.substring(request.url.indexOf("/"));
                if (request.url.startsWith(basePath)) {
                    matches = true;
                    currentHandlerContext = handlerContext;
                }
            }

            /** Response capture in a stream. */
            final ByteArrayOutputStream capture =
                    new ByteArrayOutputStream(2048);
            /** Unmatched path: close the stream and stop. */
            if (!matches) {
                // An unmatched path only logs and closes the in-memory capture, so the callback is
                // never invoked.
                SocketRequestHandler.closeWithError(capture, request.url);
                return;
            }

            /** Request decoding as http. */
            final Request req =
                    new Request(responseCache, request,
                                  currentHandlerContext.getSettings());
            /** Dummy response. */
            final CapturingResponse response =
                    new CapturingResponse(capture);

            // Request data is put on the container before dispatch so that servlets can read it.
            currentHandlerContext.setRequestData(request.data);
            currentHandlerContext.getDispatcher().dispatch(
                    req,
                    response,
                    request.url);
            if (response.writer != null) {
                // OutputStreamWriter buffers its output, so without this flush the end of the body
                // may be missing from the capture.
                response.writer.flush();
            }
            // The callback receives the whole captured body on whichever thread ran the task.
            callback.onResponse(capture.toString());
        }
    }
}
