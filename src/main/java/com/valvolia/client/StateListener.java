package com.valvolia.client;

/**
 * Objects registered as state listeners are notified when our state changes.
 */
public interface StateListener
{
   public abstract void onStateChanged( boolean connected );
}
