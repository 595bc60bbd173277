package com.velnerix.cme.mpp.uigraphengine.resources;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Loads the graph editor's images by file name from this package; a name with no image there
 * gets the shared placeholder image.
 */
public class ImageLoader
{
	public static ImageIcon getImageIcon(String name)
	{
		URL url = ImageLoader.class.getResource(name);
		if (url == null)
			url = ImageLoader.class.getResource("/com/velnerix/placeholder.png");
		return url == null ? null : new ImageIcon(url);
	}
}
