// Stand-in for net.sourceforge.zbar.Symbol (ZBar Android bindings): the served ZBar scanner is
// native code that can't load on the JVM, so this package is replaced by a ZXing-backed one. One
// decoded code; getData() is its text.
package net.sourceforge.zbar;

public class Symbol {

    private final String data;

    Symbol(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
