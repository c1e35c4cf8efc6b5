// Stand-in for com.facebook.share.Sharer (Facebook SDK 8.2.0, facebook-common): the result type of a share.
package com.facebook.share;

public interface Sharer {

    final class Result {
    }
}
