// Stand-in for net.sourceforge.zbar.ImageScanner (ZBar Android bindings): the served ZBar scanner
// is native code that can't load on the JVM, so this package is replaced by one that hands the same
// image data to the ZXing decoder. scanImage reads the frame's luma plane (Y800 greyscale, or the
// first plane of NV21 and the like) and decodes the QR code or barcode in it.
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class ImageScanner {

    private final MultiFormatReader reader = new MultiFormatReader();
    private final Map<Integer, Integer> config = new HashMap<>();
    private SymbolSet results = new SymbolSet(Collections.<Symbol>emptyList());

    public ImageScanner() {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
    }

    /**
     * Keeps a decoder setting (symbology 0 means all). The ZXing decoder scans every line itself,
     * so the densities change nothing here.
     */
    public void setConfig(int symbology, int config, int value) {
        this.config.put(config, value);
    }

    /** Decodes the image; returns the number of codes found (0 or 1), as getResults() holds. */
    public int scanImage(Image image) {
        results = new SymbolSet(Collections.<Symbol>emptyList());
        byte[] data = image.getData();
        int width = image.getWidth();
        int height = image.getHeight();
        if (data == null || width <= 0 || height <= 0 || data.length < width * height || !hasLumaPlane(image.getFormat())) {
            return 0;
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        Result result;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (NotFoundException e) {
            return 0;
        } finally {
            reader.reset();
        }
        ArrayList<Symbol> found = new ArrayList<>();
        found.add(new Symbol(result.getText()));
        results = new SymbolSet(found);
        return found.size();
    }

    public SymbolSet getResults() {
        return results;
    }

    /** Formats whose data starts with a full width x height 8-bit luma plane. */
    private static boolean hasLumaPlane(String format) {
        if (format == null) {
            return false;
        }
        switch (format.toUpperCase(java.util.Locale.US)) {
            case "Y800":
            case "GREY":
            case "Y8":
            case "NV21":
            case "NV12":
            case "YV12":
            case "I420":
                return true;
            default:
                return false;
        }
    }
}
