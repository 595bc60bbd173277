/*
 * Find-by-name button for ClosureRule objects, matched on their name attribute, with its icon,
 * tooltip and popup title taken from the registry. The popup table lists name and description, and
 * choosing a component closes the popup.
 */
package com.velnerix.cme.common;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.common.genericselection.SelectComponentEvent;
import com.velnerix.iman.common.openbyname.OpenByNameButton;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.util.Registry;

/**
 * Button for finding Closure Rules by name.
 */
public class ClosureRuleFindByNameButton extends OpenByNameButton

{
	private Registry registry;
    protected AbstractAIFUIApplication app;
	
	/**
	 * ClosureRuleFindByNameButton constructor.
	 * 
	 * @param application
	 */
	public ClosureRuleFindByNameButton(AbstractAIFUIApplication application)
	{
		super(application, "ClosureRule", "name");
		this.app = application;
		registry = Registry.getRegistry(this);
		initializeButton();
		allowTearoff(true);
	}
	
    public void initPopupWindow()
    {
        // The two arrays are index-matched: name and description each get width 25.
        String attrArray[] = {"name", "description"};

        String[] columnWidths = {"25", "25"};

        setTableColumn(attrArray, "ClosureRule");
        setTableColumnWidths(columnWidths);

        // Columns are set before the parent builds the popup window, and the title is set
        // afterwards.
        super.initPopupWindow();
        setPopupTitle(registry.getString("closureRuleFindByName.TITLE"));
    }

	public void processSelectComponent(SelectComponentEvent event)
	{
        IMANComponent selectedComp = (IMANComponent)event.getComponent();
        // A null selection leaves the popup open.
        if(null != selectedComp)
        {
            postDown();
        }
	}

	private void initializeButton()
	{
		setIcon(registry.getImageIcon("closureRuleFindByName.ICON"));
		setToolTipText(registry.getString("closureRuleFindByName.TOOLTIP"));
	}
}
