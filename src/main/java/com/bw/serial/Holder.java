/*
 * Empty class with only a public no-argument constructor; it holds no state.
 */
package com.bw.serial;

class Holder
{
	public Holder() {}
}
