package com.bw.gui;

/**
 * Values are addressed by line index. isStopped() tells whether the user asked to stop.
 */
public interface Configurable
{
	public void setProperty(int line, String value);
	public void setIntProperty(int line, int value);
	public boolean isStopped();
}
