// Stand-in for org.wysaid.common.SharedContext (android-gpuimage-plus), which no registry here
// serves. The library makes an offscreen EGL context for its native filters; the stand-in filters
// nothing, so there is no GL context to make: create/makeCurrent/release only keep state.
package org.wysaid.common;

public class SharedContext {

    private boolean current;
    private boolean released;

    private SharedContext() {
    }

    public static SharedContext create() {
        return new SharedContext();
    }

    public boolean makeCurrent() {
        current = !released;
        return current;
    }

    public void release() {
        current = false;
        released = true;
    }
}
