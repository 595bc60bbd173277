package com.velnerix.iman.classification.common;

import com.velnerix.iman.classification.ics.ICSDatasetFile;

import java.util.EventListener;

/**
 * The G4MViewer contains a local copy of the image file path.
 *
 */
public interface InterfaceImageChangedListener extends EventListener
{
	/**
	 * Called to the viewer to tell it a new physical image file has been loaded with the specified file name
	 * @param theFile ( ICSDatasetFile)
	 */
	public void imageChanged( ICSDatasetFile theFile ) ;
	
} // End InterfaceImageChangedListener
