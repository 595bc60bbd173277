package com.velnerix.iman.pse.common;

import java.util.Vector;

/**
 * Interface implemented by an object capable of providing information about a
 * collection of objects and their details (or properties).
 */
public interface ObjectsAndDetailsListener {
	/**
	 * Sent to notify the listeners of this object when an object or a list of
	 * objects has changed.
	 */
	public void objectListChanged();

	/**
	 * Returns the list of objects available to this master and detail class.
	 */
	public Object[] getObjects();

	/**
	 * Returns the currently selected object.
	 */
	public Object getSelectedObject();

	/**
	 * Returns the details (properties) for a given object.
	 */
	public Vector[] getDetails(Object obj);

	/**
	 * Sets the details (attributes) for the currently selected object.
	 */
	public void setDetails(Vector[] details);

	/**
	 * Deletes the given object.
	 */
	public void deleteObject(Object obj) throws Exception;
}
