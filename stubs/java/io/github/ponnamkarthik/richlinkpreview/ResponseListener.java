// Stand-in for io.github.ponnamkarthik.richlinkpreview.ResponseListener (RichLinkPreview), which
// no registry here serves: gets RichPreview's result on the main thread.
package io.github.ponnamkarthik.richlinkpreview;

public interface ResponseListener {
    void onData(MetaData metaData);

    void onError(Exception e);
}
