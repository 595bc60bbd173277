package com.velnerix.iman.ecmanagement;

import com.velnerix.aif.AbstractAIFUIApplication;

/**
 * <b>Class Description</b> The ECM Viewer application panel. Extends the ECM
 * Viewer class.
 */
public class ECMViewerApplicationPanel extends ECMViewer
{
	/**
	 * Constructor. Initializes the class.
	 * 
	 * @param application - The application this panel is attached to
	 */
	public ECMViewerApplicationPanel(AbstractAIFUIApplication application)
	{
		// ECMViewerApplication casts its application panel to this type; all behaviour comes from
		// ECMViewer.
		super(application);
	}
}
