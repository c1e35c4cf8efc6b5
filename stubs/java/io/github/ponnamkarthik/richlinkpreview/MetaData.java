// Stand-in for io.github.ponnamkarthik.richlinkpreview.MetaData (RichLinkPreview), which no
// registry here serves: what RichPreview read from a page (image URL, title, description).
package io.github.ponnamkarthik.richlinkpreview;

public class MetaData {

    private String url;
    private String imageurl;
    private String title;
    private String description;

    public String getUrl() {
        return url;
    }

    void setUrl(String url) {
        this.url = url;
    }

    public String getImageurl() {
        return imageurl;
    }

    void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getTitle() {
        return title;
    }

    void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return "MetaData{url='" + url + "', imageurl='" + imageurl + "', title='" + title
                + "', description='" + description + "'}";
    }
}
