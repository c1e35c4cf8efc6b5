package com.norrelio;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import java.util.Collections;
import java.util.Map;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * Stand-in for the web engine of the device's WebView (the host's part; Robolectric's WebView has none): a page the
 * app loads is fetched, after the app's call returns, from the back-end stand-in (every host: the phone has no other
 * network here; the original host travels in X-Forwarded-Host), printed (`> web: URL` and the page's text, its links,
 * fields and buttons numbered), and the app's WebViewClient hears of it as from a web view: onPageStarted, each
 * redirect and each link the user follows through shouldOverrideUrlLoading (a form's POST and the app's own loadUrl
 * not), onPageFinished. The start's commands: link N, fill NAME TEXT, submit [N] on the page shown last.
 */
@Implements(WebView.class)
public class WebBrowser extends ShadowWebView {
    private static final OkHttpClient HTTP = new OkHttpClient.Builder().followRedirects(false).build();
    /** The web view whose page the start printed last: the one the user's commands act on. */
    private static WebBrowser shown;

    @RealObject private WebView view;
    private Document page;
    /** Counts the loads started: a load that a later one replaced before it began is dropped, as a web view does. */
    private int loads;

    @Implementation
    protected void loadUrl(String url) {
        loadUrl(url, Collections.emptyMap());
    }

    @Implementation
    protected void loadUrl(String url, Map<String, String> headers) {
        super.loadUrl(url, headers);
        load(url, null);
    }

    /** Fetches the page after the caller's turn on the main thread; a form's fields go with it as a POST. */
    private void load(String url, FormBody post) {
        int load = ++loads;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (load == loads) open(url, post);
        });
    }

    private void open(String url, FormBody post) {
        WebViewClient client = client();
        client.onPageStarted(view, url, null);
        String body;
        try {
            for (;;) {
                Uri u = Uri.parse(url);
                if (!"http".equals(u.getScheme()) && !"https".equals(u.getScheme())) {
                    System.out.println("> web: " + url + " (no page: not a web address)");
                    return;
                }
                HttpUrl server = HttpUrl.get(System.getProperty("norrelio.server"));
                HttpUrl to = HttpUrl.get(url).newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).fragment(null).build();
                Request.Builder req = new Request.Builder().url(to).header("X-Forwarded-Host", u.getHost());
                try (Response r = HTTP.newCall((post == null ? req : req.post(post)).build()).execute()) {
                    body = r.body().string();
                    if (!r.isRedirect() || r.header("Location") == null) break;
                    // a redirect: the app's client may take it (a web view asks it for each), else it is followed
                    url = resolve(url, r.header("Location"));
                    post = null;
                    if (client.shouldOverrideUrlLoading(view, request(url, true))) { System.out.println("> web: " + url + " (the app took it)"); return; }
                }
            }
        } catch (Exception e) {
            System.out.println("> web: " + url + " (no page: " + e + ")");
            return;
        }
        page = Jsoup.parse(body, url);
        pushEntryToHistory(url);
        shown = this;
        StringBuilder text = new StringBuilder();
        int[] counts = new int[3];
        text(page.body(), text, counts);
        System.out.println("> web: " + url);
        for (String line : text.toString().split("\n")) if (!line.isBlank()) System.out.println("  " + line.trim());
        client.onPageFinished(view, url);
    }

    private static String resolve(String base, String location) {
        // an absolute Location is taken as it is, its fragment (the implicit OAuth flow's token) with it
        return location.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*") ? location : HttpUrl.get(base).resolve(location).toString();
    }

    /** The page's text, one block a line; links, fields and buttons marked with what the commands take. */
    private static void text(Node n, StringBuilder out, int[] counts) {
        if (n instanceof TextNode) { out.append(((TextNode) n).text()); return; }
        if (!(n instanceof Element)) return;
        Element e = (Element) n;
        String tag = e.tagName();
        if (tag.equals("script") || tag.equals("style") || tag.equals("head")) return;
        if (tag.equals("input") || tag.equals("textarea")) {
            String type = e.attr("type");
            if (type.equals("hidden")) return;
            if (type.equals("submit")) { out.append(" [submit ").append(counts[1]).append(": ").append(e.val()).append("] "); return; }
            String value = type.equals("password") ? e.val().replaceAll(".", "*") : e.val();
            out.append(" [").append(e.attr("name")).append(": \"").append(value).append("\" ").append(e.attr("placeholder")).append("] ");
            return;
        }
        if (tag.equals("form")) counts[1]++;
        boolean block = e.isBlock() || tag.equals("br");
        if (block) out.append('\n');
        for (Node c : e.childNodes()) text(c, out, counts);
        if (tag.equals("a") && e.hasAttr("href")) out.append(" [link ").append(++counts[0]).append(']');
        if (tag.equals("button")) out.append(" [submit ").append(counts[1]).append(']');
        if (block) out.append('\n');
    }

    /** The request a web view hands its client's shouldOverrideUrlLoading: a GET of the main frame. */
    private static WebResourceRequest request(String url, boolean redirect) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return redirect; }
            @Override public boolean hasGesture() { return !redirect; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /**
     * The user's part on the page shown: link N follows its Nth link (the app's client may take it), fill NAME TEXT
     * types TEXT into the field NAME, submit [N] sends the Nth form (the first by default) as its method says.
     */
    public static void command(String[] w) {
        WebBrowser b = shown;
        if (b == null || !b.view.isShown()) { System.out.println("> no web page shown"); return; }
        switch (w[0]) {
            case "link": {
                Element a = nth(b.page.select("a[href]"), w.length > 1 ? w[1] : "1");
                if (a == null) { System.out.println("> no such link: " + w[1]); return; }
                b.follow(a.absUrl("href"));
                break;
            }
            case "fill": {
                Element f = b.page.select("input[name], textarea[name]").stream().filter(e -> w.length > 1 && e.attr("name").equals(w[1])).findFirst().orElse(null);
                if (f == null) { System.out.println("> no such field: " + (w.length > 1 ? w[1] : "")); return; }
                f.val(w.length > 2 ? w[2] : "");
                break;
            }
            case "submit": {
                Element form = nth(b.page.select("form"), w.length > 1 ? w[1] : "1");
                if (form == null) { System.out.println("> no such form"); return; }
                String action = form.hasAttr("action") && !form.attr("action").isEmpty() ? form.absUrl("action") : b.page.location();
                FormBody.Builder fields = new FormBody.Builder();
                for (Element f : form.select("input[name], textarea[name]")) {
                    String type = f.attr("type");
                    if (type.equals("submit") || (type.matches("checkbox|radio") && !f.hasAttr("checked"))) continue;
                    fields.add(f.attr("name"), f.val());
                }
                FormBody body = fields.build();
                if (form.attr("method").equalsIgnoreCase("post")) { b.load(action, body); break; }
                HttpUrl.Builder get = HttpUrl.get(action).newBuilder().query(null);
                for (int i = 0; i < body.size(); i++) get.addQueryParameter(body.name(i), body.value(i));
                b.follow(get.toString());
                break;
            }
            default:
        }
    }

    /** The app's client, or a web view's default one when the app set none. */
    private WebViewClient client() {
        return getWebViewClient() != null ? getWebViewClient() : new WebViewClient();
    }

    /** A link the user follows (or a form sent by GET): the app's client may take it, else the page loads. */
    private void follow(String url) {
        if (!client().shouldOverrideUrlLoading(view, request(url, false))) load(url, null);
    }

    private static Element nth(java.util.List<Element> all, String n) {
        int i = Integer.parseInt(n);
        return i >= 1 && i <= all.size() ? all.get(i - 1) : null;
    }
}
