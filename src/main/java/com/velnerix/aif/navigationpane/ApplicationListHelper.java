package com.velnerix.aif.navigationpane;

import java.util.Vector;

/**
 * A generic class used to combine keys and data into one object.
 * 
 */
public class ApplicationListHelper {

	/** a reference for inserting an object at the beginning of an array */
	public static final int BEGINNING = 1;

	/** a reference for inserting an object at the end of an array */
	public static final int END = 2;

	/** a collection of the class object names for applications */
	private Vector appKeys = null;

	/** a collection of the applications class objects at each location */
	private Vector appButtons = null;

	/**
	 * Creates an instance of <code>ApplicationListHelper</code>.
	 *  
	 */
	public ApplicationListHelper() {
		// appKeys and appButtons are parallel: the key at index i names the button at index i, so
		// every change must touch both vectors together.
		appKeys = new Vector();
		appButtons = new Vector();
	}

	/**
	 * Adds an application key class name and associated
	 * <CODE>
	 * ApplicationNavigationButton
	 * </CODE>
	 * to the collection.
	 * @param appClassName The class name of the navigation button
	 * @param appButton The navigation button to be stored.
	 */
	public void addPair(String appClassName, ApplicationNavigationButton appButton) {
		// A key already present is ignored and the new button discarded, so the first button
		// stored for a key stays.
		if (!appKeys.contains(appClassName)) {
			appKeys.addElement(appClassName);
			appButtons.addElement(appButton);
		}
	}

	/**
	 * Adds an application key class name and associated
	 * <CODE>
	 * ApplicationNavigationButton
	 * </CODE>
	 * to the collection at the specified index.
	 * @param appClassName The class name of the navigation button
	 * @param appButton The navigation button to be stored.
	 * @param index The location in the collection to place the navigation button
	 */
	public void addPair(String appClassName, ApplicationNavigationButton appButton, int index) {
		// Only BEGINNING inserts at index 0. END and any other value append. Duplicates are
		// ignored either way.
		if (index == this.BEGINNING) {
			if (!appKeys.contains(appClassName)) {
				appKeys.insertElementAt(appClassName, 0);
				appButtons.insertElementAt(appButton, 0);
			}
		} else {
			this.addPair(appClassName, appButton);
		}
	}

	/**
	 * Gets the navigation button at the specified class name key location.
	 * @param appClassName The class name of the navigation button
	 * @return ApplicationNavigationButton The selected navigation button.
	 */
	public ApplicationNavigationButton get(String appClassName) {
		ApplicationNavigationButton button = null;
		// Keys are matched with equals, and an unknown key gives null.
		int index = appKeys.indexOf(appClassName);
		if (index != -1)
			button = (ApplicationNavigationButton) appButtons.elementAt(index);
		return button;
	}

	/**
	 * Removes the selected navigation button from the collection
	 * identified by its key name.
	 * @param appClassName The collection key name of the navigation button to be removed.
	 */
	public void remove(String appClassName) {
		int idx = appKeys.indexOf(appClassName);
		if (idx != -1) {
			appKeys.removeElementAt(idx);
			appButtons.removeElementAt(idx);
		}
	}

	/**
	 * Removes the selected navigation button from the collection identified by its index.
	 * @param index The index of the navigation button to be removed.
	 */
	public void remove(int index) {
		// An out-of-range index is ignored silently, just as get(int) returns null for one.
		if (isValidIndex(index)) {
			appKeys.removeElementAt(index);
			appButtons.removeElementAt(index);
		}
	}

	/**
	 * Returns an array consisting of all stored navigation button key names.
	 * @return String[] An array of application kay names.
	 */
	public String[] getKeys() {
		// Returns a new array, so changing it does not affect the collection.
		String[] keyNames = (String[]) appKeys.toArray(new String[appKeys.size()]);
		return keyNames;
	}

	/**
	 * Returns all navigation buttons contained in the collection as an array.
	 * @return ApplicationNavigationButton[] An array of stored navigation buttons.
	 */
	public ApplicationNavigationButton[] getValues() {
		return (ApplicationNavigationButton[]) appButtons.toArray(new ApplicationNavigationButton[appButtons.size()]);
	}

	/**
	 * Gets the navigation button at the specified index.
	 * @param index The index of the navigation button.
	 * @return ApplicationNavigationButton The selected navigation button.
	 */
	public ApplicationNavigationButton get(int index) {
		ApplicationNavigationButton button = null;
		if (isValidIndex(index))
			button = (ApplicationNavigationButton) appButtons.elementAt(index);
		return button;
	}

	/**
	 * Checks to see if the selected index exists inside the collection
	 * of navigation buttons.
	 * @param index The index of the navigation button to check within the collection.
	 */
	private boolean isValidIndex(int index) {
		// size() counts keys, which equals the button count while the vectors stay parallel.
		return (index >= 0 && index < size());
	}

	/**
	 * Checks to see if the collection contains a navigation button referenced
	 * by its key name.
	 * @param appKeyName The key name of the navigation button to check within the collection.
	 * @return boolean <CODE>true</CODE> if it is contained in the collection
	 * <CODE>false</CODE> if it is not.
	 */
	public boolean containsKey(String appKeyName) {
		boolean returnedStatus = false;
		if (appKeys.indexOf(appKeyName) != -1)
			returnedStatus = true;
		return returnedStatus;
	}

	/**
	 * Returns the size of the current collection of key names and
	 * navigation buttons.
	 * @return The total collection size.
	 */
	public int size() {
		return appKeys.size();
	}
}
