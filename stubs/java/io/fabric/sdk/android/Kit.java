// Stand-in for io.fabric.sdk.android.Kit (Fabric), which no registry here serves: the base of the
// kits handed to Fabric.with. The service itself can't be had here.
package io.fabric.sdk.android;

public abstract class Kit {
}
