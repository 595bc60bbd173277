package com.velnerix.iman.pse.common;

import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;

/**
 * Gives access to the state of a BOM editing application and its
 * {@link BOMTreeTable}.
 *
 */
public interface InterfaceBOMEditingApplication {

	/**
	 * Get the bomtreetable
	 * @return bomtreetable
	 */
	BOMTreeTable getBOMTreeTable();
	
	/**
	 * Get the top BOMLine.
	 * @return top
	 */
	IMANComponentBOMLine getTopBOMLine();
	
	/**
	 * Get the BOM window.
	 * @return bomwindow
	 */
	IMANComponentBOMWindow getBOMWindow();
	
	/**
	 * Get the selected BOMLines;
	 * @return selected bomlines
	 */
	IMANComponentBOMLine[] getSelectedBOMLines();
	
	/**
	 * Save the bom.
	 */
	void saveBOM();
	
	/**
	 * Reports, as the name says, whether variant configuration applies at the root only. This
	 * interface fixes no further contract.
	 */
	boolean isVariantConfigAtRootOnly();
	/**
	 * Get the session that belongs to this application
	 * @return the session
	 */
	AbstractAIFSession getSession();
	
}
