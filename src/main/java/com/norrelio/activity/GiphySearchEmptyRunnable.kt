/*
 * Stateless singleton Runnable that GiphySearchCallback posts when a search totals zero.
 */
package com.norrelio.activity

object GiphySearchEmptyRunnable : Runnable {
    override fun run() {

    }
}
