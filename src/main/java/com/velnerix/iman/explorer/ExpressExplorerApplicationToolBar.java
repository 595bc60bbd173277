package com.velnerix.iman.explorer;

import com.velnerix.aif.AbstractAIFUIApplication;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JSeparator;

/**
 * ExpressExplorerApplicationToolBar defines the tool bar used in the
 * application panel of the express explorer.
 */

    public class ExpressExplorerApplicationToolBar extends ExplorerApplicationToolBar
    {
	    /**
	     * Create the tool bar and remove the buttons listed
	     * in ToolBar.SUPPRESSIONS.
	     */
	    public ExpressExplorerApplicationToolBar(AbstractAIFUIApplication app)
	    {
		super(app);
		ToolSuppression(this);
	    }
	    // Recursively removes suppressed buttons and the doubled separators they leave behind
	    public void ToolSuppression(JComponent comp)
	    {
		Component toolBarComponent = null, sep1 = null, sep2 = null;
		for (int i=0; i<comp.getComponentCount(); i++)
		{
		    toolBarComponent = comp.getComponent(i);
		    if (toolBarComponent instanceof AbstractButton)
		    {
			String actionCommand = ((AbstractButton)toolBarComponent).getActionCommand();
			String[] saveFilters = registry.getStringArray("ToolBar.SUPPRESSIONS");
			// Buttons with a null or empty action command are never removed.
			if ((actionCommand != null) && !(actionCommand.length()==0))
			    for (int j=0; j<saveFilters.length; j++)
			    {
				if (saveFilters[j].equals(actionCommand) ==true)
				{
				    comp.remove(toolBarComponent);
				    // After the removal, index i holds the next component. If it and the one
				    // before are both separators, one is dropped. With two removals, i steps back
				    // one extra, so the remaining separator is checked again.
				    if((comp.getComponentCount() >i) && i!=0)
				    {
					sep1 = comp.getComponent(i);
					sep2 = comp.getComponent(i-1);
					if((sep1 instanceof JSeparator) && (sep2 instanceof JSeparator))
					{
					    comp.remove(sep1);
					    i--;
					}
				    }
                                    i--;
				    break;
				}
			    }
		    }
		    else
			ToolSuppression((JComponent)toolBarComponent);
		}

	    }

    }
