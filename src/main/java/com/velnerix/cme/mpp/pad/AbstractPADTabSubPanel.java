/*
 * Base tab sub-panel for the PAD screens. Its constructors pass their arguments up to
 * AbstractPADSubPanel. It supplies empty defaults for the root-change, selection-change, refresh
 * and visibility hooks, so subclasses override only what they need. Its one working method shows
 * or hides the panel's child components together, and AbstractPADTabSubPanelModel calls it when
 * the main-panel selection changes.
 */
package com.velnerix.cme.mpp.pad;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;

import java.awt.LayoutManager;

public class AbstractPADTabSubPanel extends AbstractPADSubPanel {
    
    public AbstractPADTabSubPanel(AbstractBOMLineViewerApplication mainApp, String mappedPanelName,
    		IMANComponentBOMWindow bomWindow)
	{
		super(mainApp,  mappedPanelName, bomWindow);		
	}

    public AbstractPADTabSubPanel(AbstractBOMLineViewerApplication mainApp, BOMTreeTable mainPanelTable, String mappedPanelName,
    		IMANComponentBOMWindow bomWindow)
	{
		super(mainApp,  mappedPanelName, bomWindow);		
	}

    public AbstractPADTabSubPanel( LayoutManager layout )
	{
		super( layout );
	}

    /**
     * If contexts is null then set visibility of 
     * subordinate panels to false. Else, to true.
     */
	protected void changeVisibility(AIFComponentContext[] contexts)
	{
		// Only direct children are toggled; nested components follow their parent in Swing, so one
		// call hides or shows the whole tab content.
		if (contexts == null)
		{
			for (int i = 0; i < getComponentCount(); ++i)
			{
				getComponent(i).setVisible(false);
			}
		}
		else
		{
			for (int i = 0; i < getComponentCount(); ++i)
			{
				getComponent(i).setVisible(true);
			}
		}
	}
	
	
    
    public void processMainPanelRootChange(AIFComponentContext context)
    {
        
    }

    public void processMainPanelSelectionChange(AIFComponentContext[] contexts)
    {
        
    }

	public InterfaceAIFComponent getSubjectComponent( AIFComponentContext context )
	{
		// The default subject is null, so callers must cope with a panel that reports no subject
		// component.
		return null;
	}

	/**
	 * These event callbacks do nothing here; a subclass that must react to PAD events overrides
	 * them.
	 */
	public void refreshAttribute(PADEvent event)	{}
	public void refreshAll(PADEvent event){}
	public void addNewRows(PADEvent event){}
	public void clear(){}

	public void updateOnVisibilityChange(AIFComponentContext subjectContext, AIFComponentContext[] selectedContexts, boolean is_visible)
	{
		
	}

	
	
}
