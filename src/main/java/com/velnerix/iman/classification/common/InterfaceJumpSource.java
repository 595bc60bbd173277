/*
 * Passes arguments to a jump target and stores string properties by key.
 */
package com.velnerix.iman.classification.common;

public interface 	InterfaceJumpSource 
{
	public void			jumpSource(InterfaceJumpTarget jumpTarget,	Object [] targetArgs);

	public void			setJumpSourceProperty(	String key, String value);
	public String		askJumpSourceProperty(	String key					);
}
