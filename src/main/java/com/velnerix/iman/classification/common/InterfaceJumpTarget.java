/*
 * Accepts arguments from a jump source, can be told its source, and stores string properties
 * looked up by key.
 */
package com.velnerix.iman.classification.common;

public interface 	InterfaceJumpTarget
{
	public void			jumpTarget								(InterfaceJumpSource jumpSource,Object [] sourceArgs);
	public void			setJumpSource							(InterfaceJumpSource jumpSource						 );

	public void			setJumpTargetProperty					(String key, String value							 );
	public String		askJumpTargetProperty					(String key											 );
}
