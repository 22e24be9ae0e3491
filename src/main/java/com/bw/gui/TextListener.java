/*
 * Receives the file name text that SendPanel's Send action reads from its field.
 */
package com.bw.gui;

public interface TextListener
{
	public void onSend(String fileName);
	
}
