package com.velnerix.cme.mpp.uigraphengine.actions;

import com.velnerix.cme.mpp.pertchart.TXPUIPertGraph;
import com.velnerix.cme.mpp.uigraphengine.GraphListCellRenderer;
import com.velnerix.cme.mpp.uigraphengine.resources.Translator;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JComboBox;

/**
 * An action that offers a list of items on the tool bar: texts, or cell views drawn as the graph
 * draws them. Choosing an item runs the action on it.
 */
public abstract class AbstractActionList extends AbstractActionDefault
{
	public AbstractActionList(TXPUIPertGraph pertGraph)
	{
		super(pertGraph);
	}

	protected abstract Object[] getItems();

	/**
	 * Runs the action on the chosen item.
	 */
	protected abstract void actionPerformed(Object item);

	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() instanceof JComboBox && ((JComboBox) e.getSource()).getSelectedItem() != null)
			actionPerformed(((JComboBox) e.getSource()).getSelectedItem());
	}

	protected Component getToolComponent(String actionCommand)
	{
		JComboBox box = new JComboBox(getItems());
		box.setRenderer(new GraphListCellRenderer(this));
		box.setName(getName());
		String tip = Translator.getString("Component." + getName() + ".ToolTipText");
		if (tip != null)
			box.setToolTipText(tip);
		box.setMaximumSize(box.getPreferredSize());
		box.addActionListener(this);
		return box;
	}
}
