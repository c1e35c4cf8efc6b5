/*
 * Stateless singleton Runnable whose run body holds no statements.
 */
package com.norrelio.activity

object StickerSearchEmptyRunnable : Runnable {
    override fun run() {

    }
}
