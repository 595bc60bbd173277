package com.velnerix.iman.common.imanviewer;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANSession;

/**
	An interface to represent viewable objects.
*/
public interface Viewable
{
	/**
	 * Values returned by getViewableType. Only DATASET viewables give a JT URL, and only ROUTE
	 * viewables give routing data.
	 */
	public static final int UNDEFINED = -1;
	public static final int DATASET = 0;
	public static final int ROUTE = 1; 

	/**
		@return The display name of the viewable
	*/
	public String getName();
	
	/**
		@return The component associated with this viewable
	*/
	public IMANComponent getComponent();

	public String getDakObid();
	
	/**
		@return UNDEFINED, DATASET, ROUTE
	*/
	public int getViewableType();

	/**
		@return The JTUrl for this viewable (null if not a dataset)
	*/
	public String getJTUrl();

	/**
		@return Routing data (null if not a route)
	*/
	public String getRoute();

	/**
		@return The transform or null
	*/
	public double[] getTransform();
	
	/**
		@return The session associated
	*/
	public IMANSession getSession();

	/**
		Set to true when all viewers are done loading the viewable.
		@param loaded    True if all viewers are done loading
	*/
	public void setLoaded(boolean loaded);

	/**
		Change selection visibility setting
	*/
	public void setVisible(boolean visible);
}
