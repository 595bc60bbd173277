/*
 * Contract for objects that supply a renderer for a given object.
 */
package com.velnerix.iman.common.imanviewer;

public interface ComponentRenderer
{
	public Object getComponentRenderer(Object object)throws Exception;
}
