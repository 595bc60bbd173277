/*
 * Callback for node and branch state changes, each carrying an int mode.
 */
package com.velnerix.iman.commands.bompseexport;

/**
 * Class CheckoutNodeStateListener interface class
 */
 
public interface CheckoutNodeStateListener 
{
	public void nodeStateChanged( int mode);
	public void branchStateChanged( int mode);
}
