// Stand-in for net.sourceforge.zbar.Config (ZBar Android bindings): the served ZBar scanner is
// native code that can't load on the JVM, so this package is replaced by a ZXing-backed one. The
// decoder settings the app passes to ImageScanner.setConfig, with ZBar's values.
package net.sourceforge.zbar;

public class Config {
    public static final int X_DENSITY = 0x100;
    public static final int Y_DENSITY = 0x101;

    private Config() {
    }
}
