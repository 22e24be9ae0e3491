package com.bw.gui;

/**
 * Values are addressed by line index. ValueDialog treats isReady() as meaning finished.
 */
public interface Configurable
{
	public void setProperty(int line, String value);
	public void setIntProperty(int line, int value);
	public boolean isReady();
}
