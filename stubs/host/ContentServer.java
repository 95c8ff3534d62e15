/*
 * Stand-in for the guide's content server, the host named by the string baseURL
 * (http://<host>/auzon/#VERSION#/), which cannot be had here. It serves one folder over HTTP, on the
 * loopback address only, as app.update.Updater asks for it: GET <path>/<version>/<appName>/<file>
 * answers <folder>/<file> (the CRC manifest and the files it lists; the route CRCs under
 * conf/routes2beDL/), and 404 for a file the folder lacks. Port and path come from the baseURL setting
 * (res/values/strings.xml). JDK com.sun.net.httpserver. Run alone: host.ContentServer [folder [baseURL]].
 */
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContentServer implements HttpHandler {

    public final File folder;
    public final HttpServer server;
    /** The folder's files served so far, by relative name, in order. */
    public final List<String> served = Collections.synchronizedList(new ArrayList<String>());
    public final String contextPath;
    public final int skippedSegments;

    public ContentServer(File folder, String baseUrl) throws IOException {
        this.folder = folder;
        URI uri = URI.create(baseUrl.replace("#VERSION#", "0"));
        int version = baseUrl.indexOf("#VERSION#");
        String path = version == -1 ? uri.getPath() : URI.create(baseUrl.substring(0, version)).getPath();
        contextPath = path.endsWith("/") ? path : path + "/";
        // after the path: the version (if the setting has one), then the application's name
        skippedSegments = version == -1 ? 1 : 2;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), uri.getPort()), 0);
        server.createContext(contextPath, this);
    }

    public static ContentServer start(File folder, String baseUrl) throws IOException {
        ContentServer cs = new ContentServer(folder, baseUrl);
        cs.server.start();
        return cs;
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String rest = exchange.getRequestURI().getPath().substring(contextPath.length());
        for (int i = 0; i < skippedSegments && rest.indexOf('/') != -1; i++) {
            rest = rest.substring(rest.indexOf('/') + 1);
        }
        File file = new File(folder, rest);
        boolean inside = file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator);
        if (!"GET".equals(exchange.getRequestMethod()) || !inside || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        served.add(rest);
        exchange.sendResponseHeaders(200, file.length());
        OutputStream os = exchange.getResponseBody();
        try {
            Files.copy(file.toPath(), os);
        } finally {
            os.close();
        }
    }

    public static void main(String[] args) throws IOException {
        File folder = new File(args.length > 0 ? args[0] : "stubs/content");
        String baseUrl = args.length > 1 ? args[1] : "http://localhost:8765/auzon/#VERSION#/";
        start(folder, baseUrl);
        System.out.println("serving " + folder + " at " + baseUrl + "<appName>/");
    }
}
