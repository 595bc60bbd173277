package com.velnerix.cme.mpp.pertchart.layout;

import java.util.Properties;

import org.jgraph.JGraph;

/**
 * Each layout style supplies its implementation through LayoutController.getLayoutAlgorithm.
 */
public interface LayoutAlgorithm {

	/**
	 * Runs the layout algorithm on specified graph.
	 */
	public void perform(JGraph graph, boolean applyWidth, Properties configuration);

}
