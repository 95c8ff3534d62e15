package com.app.cache;

/**
 * A sequence of visited urls, the last one on top.
 */
public interface Diaporama {

    /**
     * Records a visited url.
     *
     * @return the url as it was recorded.
     */
    String processUrl(String url);

    void clear();

    int size();

    String peekUrl();

    String popUrl();

    String getUrl(int index);
}
