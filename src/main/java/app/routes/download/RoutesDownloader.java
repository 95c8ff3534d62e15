package app.routes.download;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

import com.briravio.application.limousin.routesDL.IRoutesDownloadManager;

import portal.history.UrlHistory;
import app.thumb.compute.ThumbnailWorkerApi;

/**
 * Interface du manager de téléchargement des circuits
 */
public interface RoutesDownloader extends IRoutesDownloadManager {

    public void startDownload2(final String baseUrl, final String fileName,
                               final String fileName2, final String libDir, final String appName,
                               final String id, final String lang, Context context,
                               final String downLoadDir, WebView webView, UrlHistory listener, int threadMax, Handler handler,
                               ThumbnailWorkerApi tw);

    /**
     * Met en place le handler du téléchargement du circuit
     */
    public void setHandler(Handler handler);

    /**
     * Met en place le webView du téléchargement du circuit
     */
    public void setWebView(WebView webView) ;

    /**
     * Met en place le listener de notification des URLs
     */
    public void setListener(UrlHistory listener);

    /**
     * Met en place le setContext du téléchargement du circuit
     */
    public void setContext(Context context);

    /**
     * Annule les notifications des téléchargements en cours
     */
    public void cancelAll();

}
