package com.velnerix.aif.common;

/**
 *	Interface for finder listeners.
 */
public interface InterfaceFinding
{
	/**
	 * Returns the FindingList for a name; objectFound receives matches.
	 */
	public FindingList finding(String name);

	public void objectFound(Object obj);
}
