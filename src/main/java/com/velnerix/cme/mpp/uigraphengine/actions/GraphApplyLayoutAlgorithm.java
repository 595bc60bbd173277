package com.velnerix.cme.mpp.uigraphengine.actions;

import com.velnerix.cme.mpp.pertchart.TXPUIPertGraph;
import com.velnerix.cme.mpp.pertchart.layout.LayoutController;
import com.velnerix.cme.mpp.pertchart.layout.LayoutRegistry;
import com.velnerix.util.MessageBox;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Lets the user pick one of the registered layouts and applies it to the current graph: to all
 * vertices, or with "Selection only" to the selected ones. A layout that can be configured is
 * configured first.
 */
public class GraphApplyLayoutAlgorithm extends AbstractActionDefault
{
	public GraphApplyLayoutAlgorithm(TXPUIPertGraph pertGraph)
	{
		super(pertGraph);
	}

	public void actionPerformed(ActionEvent e)
	{
		List controllers = new ArrayList();
		for (Iterator it = LayoutRegistry.registeredLayoutControllers(); it.hasNext();)
			controllers.add(it.next());
		JComboBox choice = new JComboBox(controllers.toArray());
		JCheckBox selectionOnly = new JCheckBox("Selection only", !getCurrentGraph().isSelectionEmpty());
		JPanel panel = new JPanel();
		panel.add(choice);
		panel.add(selectionOnly);
		if (JOptionPane.showConfirmDialog(pertGraph, panel, "Layout", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
			return;
		LayoutController controller = (LayoutController) choice.getSelectedItem();
		if (controller == null)
			return;
		if (controller.isConfigurable())
			controller.configure();
		try
		{
			controller.getLayoutAlgorithm().perform(getCurrentGraph(), !selectionOnly.isSelected(), controller.getConfiguration());
		}
		catch (Exception ex)
		{
			MessageBox.post(ex);
		}
	}
}
