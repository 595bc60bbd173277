/*
 * Lets the user pick an image file and shows it as the background of the current graph. A file
 * that yields no image is reported and leaves the old background.
 */
package com.velnerix.cme.mpp.uigraphengine.actions;

import com.velnerix.cme.mpp.pertchart.TXPUIPertGraph;
import com.velnerix.util.MessageBox;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;

/**
 * Shows an image the user picks behind the current graph.
 */
public class GraphBackgroundImage extends AbstractActionDefault
{
	public GraphBackgroundImage(TXPUIPertGraph pertGraph)
	{
		super(pertGraph);
	}


	public void actionPerformed(ActionEvent e)
	{
		JFileChooser chooser = new JFileChooser();
		if (chooser.showOpenDialog(pertGraph) != JFileChooser.APPROVE_OPTION)
			return;
		ImageIcon icon = new ImageIcon(chooser.getSelectedFile().getPath());
		// ImageIcon reports a width of -1 instead of throwing when the file cannot be read.
		if (icon.getIconWidth() <= 0)
			MessageBox.post(new Exception("No image: " + chooser.getSelectedFile()));
		else
			getCurrentGraph().setBackgroundImage(icon);
	}
}
