/*
 * Callback for components told the new absolute working directory.
 */
package com.valvolia.client;

public interface PathListener
{
	void onPathChanged(String absolutePath);
}
