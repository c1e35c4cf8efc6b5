// Stand-in for io.github.ponnamkarthik.richlinkpreview.RichPreview (RichLinkPreview), which no
// registry here serves. getPreview(url) fetches the page with jsoup on a worker thread and reads
// its title, description and image from the Open Graph / Twitter / standard meta tags (falling
// back to <title> and <link rel="image_src">), then reports to the listener on the main thread.
package io.github.ponnamkarthik.richlinkpreview;

import android.os.Handler;
import android.os.Looper;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.net.URL;

public class RichPreview {

    private static final int TIMEOUT_MS = 30000;

    private final ResponseListener responseListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public RichPreview(ResponseListener responseListener) {
        this.responseListener = responseListener;
    }

    public void getPreview(final String url) {
        new Thread(() -> {
            try {
                final MetaData metaData = read(url);
                mainHandler.post(() -> responseListener.onData(metaData));
            } catch (final Exception e) {
                mainHandler.post(() -> responseListener.onError(e));
            }
        }, "RichPreview").start();
    }

    private static MetaData read(String url) throws Exception {
        String pageUrl = url;
        if (pageUrl != null && !pageUrl.contains("://")) {
            pageUrl = "http://" + pageUrl;
        }
        Document doc = Jsoup.connect(pageUrl)
                .userAgent("Mozilla")
                .timeout(TIMEOUT_MS)
                .followRedirects(true)
                .get();
        MetaData metaData = new MetaData();
        metaData.setUrl(doc.location());

        String title = meta(doc, "og:title", "twitter:title");
        metaData.setTitle(title != null ? title : doc.title());

        metaData.setDescription(meta(doc, "og:description", "twitter:description", "description"));

        String image = meta(doc, "og:image", "og:image:url", "twitter:image", "twitter:image:src");
        if (image == null) {
            Element link = doc.selectFirst("link[rel=image_src]");
            if (link != null && !link.attr("href").isEmpty()) {
                image = link.attr("href");
            }
        }
        metaData.setImageurl(image == null ? null : resolve(doc.location(), image));
        return metaData;
    }

    /** The content of the first meta tag whose property, name or itemprop is one of names. */
    private static String meta(Document doc, String... names) {
        for (String name : names) {
            for (Element meta : doc.getElementsByTag("meta")) {
                if (name.equalsIgnoreCase(meta.attr("property"))
                        || name.equalsIgnoreCase(meta.attr("name"))
                        || name.equalsIgnoreCase(meta.attr("itemprop"))) {
                    String content = meta.attr("content").trim();
                    if (!content.isEmpty()) {
                        return content;
                    }
                }
            }
        }
        return null;
    }

    private static String resolve(String base, String link) {
        try {
            return new URL(new URL(base), link).toString();
        } catch (Exception e) {
            return link;
        }
    }
}
