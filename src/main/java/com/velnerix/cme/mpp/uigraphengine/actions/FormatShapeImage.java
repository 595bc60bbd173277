/*
 * Lets the user pick an image file and sets it as the icon of the selected cells. Files that yield
 * no image are reported instead of applied.
 */
package com.velnerix.cme.mpp.uigraphengine.actions;

import com.velnerix.cme.mpp.pertchart.TXPUIPertGraph;
import com.velnerix.util.MessageBox;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;

import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.GraphConstants;

/**
 * Shows an image the user picks in the selected cells.
 */
public class FormatShapeImage extends AbstractActionDefault
{
	public FormatShapeImage(TXPUIPertGraph pertGraph)
	{
		super(pertGraph);
	}


	public void actionPerformed(ActionEvent e)
	{
		JFileChooser chooser = new JFileChooser();
		if (chooser.showOpenDialog(pertGraph) != JFileChooser.APPROVE_OPTION)
			return;
		File file = chooser.getSelectedFile();
		ImageIcon icon = new ImageIcon(file.getPath());
		// ImageIcon does not throw on a file it cannot read; it reports a width of -1. This check
		// is the only guard against applying an empty icon.
		if (icon.getIconWidth() <= 0)
		{
			MessageBox.post(new Exception("No image: " + file));
			return;
		}
		Map attributes = new AttributeMap();
		// Only the icon key is sent, so the other attributes of the selected cells stay as they
		// are.
		GraphConstants.setIcon(attributes, icon);
		getCurrentDocument().setSelectionAttributes(attributes);
	}

	public void update()
	{
		setEnabled(getCurrentGraph() != null && !getCurrentGraph().isSelectionEmpty());
	}
}
