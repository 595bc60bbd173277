package com.velnerix.cme.mpp.pertchart.layout;

import java.util.Properties;

/**
 * This describes one selectable layout: toString names it, and getLayoutAlgorithm supplies the
 * algorithm that applies it.
 */
public interface LayoutController {

	/**
	 * Returns the description of the layout algorithm.
	 */
	public String toString();

	/**
	 * Returns true if the algorithm supports configuration.
	 */
	public boolean isConfigurable();

	/**
	 * Configures the layout algorithm.
	 */
	public void configure();

	/**
	 * Return the configuration, if any.
	 */
	public Properties getConfiguration();

	/**
	 * Returns the JGraph layout algorithm object.
	 */
	public LayoutAlgorithm getLayoutAlgorithm();

}
