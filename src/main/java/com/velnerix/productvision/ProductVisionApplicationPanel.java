package com.velnerix.productvision;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.util.Picture;
import com.velnerix.util.Registry;
import com.velnerix.util.SplitPane;
import com.velnerix.util.ostree.OSTreeNode;
import com.velnerix.util.ostree.OperatingSystemTree;
import com.velnerix.util.viewer.ViewerPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class ProductVisionApplicationPanel extends JPanel implements
		TreeSelectionListener
{
	private SplitPane mainSplitPane;
	private ViewerPanel viewer;
	private OperatingSystemTree tree;

	public ProductVisionApplicationPanel(AbstractAIFUIApplication application)
	{
		super(new BorderLayout());

		Registry registry = Registry.getRegistry(this);
		// Add the header created by the application to the north of the panel.
		add("North", application.getApplicationHeader());

		// Create and initialize the main split pane.
		mainSplitPane = new SplitPane(SplitPane.HORIZONTAL);
        final String TOP_FOLDER = Registry.getRegistry(this).getString("productVisionUserHomeDirectory");
        // Fall back to the default root when the registry entry is missing or empty.
        if  ((TOP_FOLDER.compareTo("productVisionUserHomeDirectory")==0) || (TOP_FOLDER.compareTo("")==0))
        {
    		tree = new OperatingSystemTree(null);
        }
        else
        {
    		tree = new OperatingSystemTree(TOP_FOLDER);
        }
		tree.addTreeSelectionListener(this);
		// The splash picture fills the viewer until the first file is selected in the tree.
		viewer = new ViewerPanel(new Picture(registry
				.getImageIcon("productVision.SPLASH")));
		mainSplitPane.setLeftComponent(new JScrollPane(tree));
		mainSplitPane.setRightComponent(viewer);
		((JComponent) mainSplitPane.getLeftComponent()).setMinimumSize(new Dimension(
				0, 0));
		((JComponent) mainSplitPane.getRightComponent()).setMinimumSize(new Dimension(
				0, 0));
		// Add the main split pane to the center of the panel.
		add("Center", mainSplitPane);
		// Set the desktop IDLE as we are done with the loading of the panel.
		application.getDesktop().setIdle(null);
	}

	public void initializeDisplay()
	{
		// 0.25 gives the tree a quarter of the split pane, for example 200 of 800 pixels.
		mainSplitPane.setDividerLocation(0.25);
	}

	public void valueChanged(TreeSelectionEvent e)
	{
		try
		{
			// Clearing the selection gives a null path, and a node whose user object is not a File
			// fails the cast; both end in the catch below, which only prints the exception.
			File file = (File) ((OSTreeNode) e.getNewLeadSelectionPath()
					.getLastPathComponent()).getUserObject();
			// Directory selections are ignored, so only regular files reach the viewer.
			if (file.isFile())
				viewer.setComponent(file);
		}
		catch (Exception exception)
		{
			System.out.println(exception);
		}
	}
}
