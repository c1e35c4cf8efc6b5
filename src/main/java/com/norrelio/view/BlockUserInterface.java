/*
 * Callbacks reporting a block-user request's success, or its failure with a response string.
 */
package com.norrelio.view;

public interface BlockUserInterface
{
	void onBlockUserAPISuccess();

	void onBlockUserAPIFailure(String response);
}
