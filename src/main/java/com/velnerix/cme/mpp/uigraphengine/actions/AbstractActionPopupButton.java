/*
 * Builds a drop-down toolbar button whose list comes from the items and icons a subclass supplies.
 * The button takes its name and tooltip from the action name and sends its action events back to
 * this action.
 */
package com.velnerix.cme.mpp.uigraphengine.actions;

import com.velnerix.cme.mpp.pertchart.TXPUIPertGraph;
import com.velnerix.cme.mpp.uigraphengine.DropDownButton;
import com.velnerix.cme.mpp.uigraphengine.resources.Translator;

import java.awt.Component;

import javax.swing.Icon;

public abstract class AbstractActionPopupButton extends AbstractActionDefault {

	public AbstractActionPopupButton(TXPUIPertGraph graph) {
		super(graph);
	}

	protected Component getToolComponent(String string) {
		DropDownButton comp = createToolComponent();

		Object[] items = getItems();
		Icon[] icons = getIcons();
		// Items and icons are paired by index, so getIcons must return at least as many entries as
		// getItems; each item's toString becomes the list label.
		for (int i = 0; i < items.length; i++) {
			comp.addListItem(items[i].toString(), icons[i]);
		}

		return comp;
	}

	protected abstract Object[] getItems();
	
	protected abstract Icon[] getIcons();

	protected DropDownButton createToolComponent() {
		DropDownButton comp = new DropDownButton();
		comp.setName(getName());
		// For an action named "Zoom" the key is "Component.Zoom.ToolTipText"; the tooltip is set
		// only when the lookup returns non-null.
		String tooltip = Translator.getString("Component." + getName() + ".ToolTipText");
		if (tooltip != null)
			comp.setToolTipText(tooltip);
		comp.addActionListener(this);

		return comp;
	}
}
