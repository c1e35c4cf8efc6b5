/*
 * Lets an object release what it holds through one dispose call.
 */
package com.norrelio.slidingPanel;

public interface IDisposable {

	void dispose();
}
