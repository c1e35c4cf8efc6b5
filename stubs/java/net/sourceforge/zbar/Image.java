// Stand-in for net.sourceforge.zbar.Image (ZBar Android bindings): the served ZBar scanner is
// native code that can't load on the JVM, so this package is replaced by a ZXing-backed one. A
// camera frame of width x height in a fourcc format ("Y800"/"GREY" greyscale, or a YUV format
// whose first plane is the luma, such as NV21) and its bytes.
package net.sourceforge.zbar;

public class Image {

    private final int width;
    private final int height;
    private final String format;
    private byte[] data;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
        this.format = format;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }

    String getFormat() {
        return format;
    }

    byte[] getData() {
        return data;
    }
}
