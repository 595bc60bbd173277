/*
 * Viewer panel that displays a File as a Picture, replacing any earlier content.
 */
package com.velnerix.util.viewer;

import com.velnerix.util.Picture;

import java.awt.BorderLayout;
import java.io.File;

public class ImageViewer extends AbstractViewPanel
{
    public ImageViewer(ViewerPanel vp) {
		super(vp);
        setLayout(new BorderLayout());
    }
	public void setComponent(Object component) {
        try
        {
		   // A non-File argument fails this cast before removeAll, so the old picture stays and
		   // the error is only printed.
		   File pixFile = (File)component;
           removeAll();
           add(BorderLayout.CENTER, new Picture(pixFile));  
        } 
        catch (Exception e)
        { System.out.println("ImageViewer setComponent() - "+e.toString()); }
	}
}
