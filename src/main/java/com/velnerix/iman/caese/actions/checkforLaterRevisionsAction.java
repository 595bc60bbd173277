/*
 * Handles the "check for later revisions" check box by validating the active panel and its data
 * sub-panel. On a model panel it needs a selection and a visible attachments sub-panel; it updates
 * that sub-panel with the first selected line and clears the "checkforAttachmentChangesAction"
 * check box. On other panels it needs the analysis BOM sub-panel, and on a product panel with
 * "compareWithProductAction" checked it clears that box and has the sub-panel compare structures.
 * Each rejected case posts an error and inverts this action's own check box, and a pass on a
 * non-model panel ends with a desktop display refresh.
 */
package com.velnerix.iman.caese.actions;

import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.caese.CAESEAppMenuBar;
import com.velnerix.iman.caese.CAESEApplication;
import com.velnerix.iman.caese.dataPanel.AbstractDataPanelSubPanel;
import com.velnerix.iman.caese.dataPanel.CAEAnalysisBOMPanel;
import com.velnerix.iman.caese.dataPanel.CAEAttachmentsSubPanel;
import com.velnerix.iman.caese.mainPanels.ModelPanel;
import com.velnerix.iman.caese.mainPanels.ProductPanel;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import javax.swing.JCheckBoxMenuItem;

public class checkforLaterRevisionsAction extends AbstractAIFAction 
{
    /**
     * Typed as CAESEApplication so run can reach the active panel and the CAESEAppMenuBar without
     * casting the application.
     */
    private CAESEApplication theApp = null;
    
    public checkforLaterRevisionsAction(CAESEApplication app, String name) 
    {
        super(app, name);
        theApp = app;
        
    }
    
    public void run() {
    	
    	Registry registry = Registry.getRegistry(this);

    	// get the target contexts
    	AIFComponentContext[] directTargets = theApp.getTargetContexts();

    	// no selection = no action
    	if (directTargets == null && theApp.getActivePanel() instanceof ModelPanel)
    	{
    		// Only a model panel requires a selection; on other panels a null target array passes
    		// this check.
    		MessageBox.post(registry.getString("noObjectsSelected"),
    				registry.getString("error.TITLE"), MessageBox.ERROR);
    		// Every error branch reads this check box and sets the opposite state before
    		// returning, so a checked box becomes unchecked and the other way round.
    		boolean pref = ((JCheckBoxMenuItem)((CAESEAppMenuBar)theApp.getApplicationMenuBar()).findMenuItem("checkforLaterRevisionsAction")).getState();
    		((JCheckBoxMenuItem)((CAESEAppMenuBar)theApp.getApplicationMenuBar()).findMenuItem("checkforLaterRevisionsAction")).setState(!pref);
    		return;
    	}
    	
    	IMANComponentBOMLine aTarget = null;
    	try
    	{
    		//checks that the data panel is shown
    		if (!theApp.getActivePanel().getDataPanelStatus() || theApp.getActivePanel().getDataPanel() == null)
    		{
    			// A hidden or absent data panel gives noAttachmentsTab on a model panel and
    			// noAnalysisBOMTab on any other panel.
    			if (theApp.getActivePanel() instanceof ModelPanel)
    	    	{
    				MessageBox.post(registry.getString("noAttachmentsTab"),
    	    				registry.getString("error.TITLE"), MessageBox.ERROR);
    	    		boolean pref = ((JCheckBoxMenuItem)((CAESEAppMenuBar)theApp.getApplicationMenuBar()).findMenuItem("checkforLaterRevisionsAction")).getState();
    	    		((JCheckBoxMenuItem)((CAESEAppMenuBar)theApp.getApplicationMenuBar()).findMenuItem("checkforLaterRevisionsAction")).setState(!pref);
    	    		return;
    	    		
    	            
    	    	}

				MessageBox.post(registry.getString("noAnalysisBOMTab"),
	    				registry.getString("error.TITLE"), MessageBox.ERROR);
	    		boolean pref = ((JCheckBoxMenuItem)((CAESEAppMenuBar)theApp.getApplicationMenuBar()).findMenuItem("checkforLaterRevisionsAction")).getState();
	    		((JCheckBoxMenuItem)((CAESEAppMenuBar)theApp.getApplicationMenuBar()).findMenuItem("checkforLaterRevisionsAction")).setState(!pref);
	    		return;
    		}
    		
    		AbstractDataPanelSubPanel aSubPanel = theApp.getActivePanel().getDataPanel().getActiveDataSubPanel();
    		if (aSubPanel instanceof CAEAttachmentsSubPanel && theApp.getActivePanel() instanceof ModelPanel)
			{
    			// directTargets cannot be null here, because a model panel with no selection
    			// returned above. A first target that is not a BOM line throws ClassCastException,
    			// which is caught at the end of this try.
    			aTarget = (IMANComponentBOMLine) directTargets[0].getComponent();
	            ((CAEAttachmentsSubPanel) aSubPanel).update(aTarget);
	            
				boolean pref = ((JCheckBoxMenuItem)((CAESEAppMenuBar)theApp.getApplicationMenuBar()).findMenuItem("checkforAttachmentChangesAction")).getState();
	            // Only a checked attachment-changes box is touched, and it is unchecked. This
	            // branch returns without refreshing the desktop.
	            if(pref) 
	            {
	                ((JCheckBoxMenuItem)((CAESEAppMenuBar)theApp.getApplicationMenuBar()).findMenuItem("checkforAttachmentChangesAction")).setState(!pref);
	            }
				return;
			}
			
    		// A model panel whose active sub-panel is not the attachments panel ends here.
    		if (theApp.getActivePanel() instanceof ModelPanel)
			{
				MessageBox.post(registry.getString("noAttachmentsTab"),
	    				registry.getString("error.TITLE"), MessageBox.ERROR);
	    		boolean pref = ((JCheckBoxMenuItem)((CAESEAppMenuBar)theApp.getApplicationMenuBar()).findMenuItem("checkforLaterRevisionsAction")).getState();
	    		((JCheckBoxMenuItem)((CAESEAppMenuBar)theApp.getApplicationMenuBar()).findMenuItem("checkforLaterRevisionsAction")).setState(!pref);
	    		return;
	            
			}
			
			// Any non-model panel that gets past this check has a CAEAnalysisBOMPanel as its
			// active sub-panel, which is why the cast in the product-panel branch below holds.
			if(!(theApp.getActivePanel().getDataPanel().getActiveDataSubPanel() instanceof CAEAnalysisBOMPanel))
			{
				MessageBox.post(registry.getString("noAnalysisBOMTab"),
	    				registry.getString("error.TITLE"), MessageBox.ERROR);
	    		boolean pref = ((JCheckBoxMenuItem)((CAESEAppMenuBar)theApp.getApplicationMenuBar()).findMenuItem("checkforLaterRevisionsAction")).getState();
	    		((JCheckBoxMenuItem)((CAESEAppMenuBar)theApp.getApplicationMenuBar()).findMenuItem("checkforLaterRevisionsAction")).setState(!pref);
	            	return;
			}
			
		} catch (ClassCastException c) {
			MessageBox.post(registry.getString("notABOMLine"),
					registry.getString("error.TITLE"), MessageBox.ERROR);
			boolean pref = ((JCheckBoxMenuItem)((CAESEAppMenuBar)theApp.getApplicationMenuBar()).findMenuItem("checkforLaterRevisionsAction")).getState();
    		((JCheckBoxMenuItem)((CAESEAppMenuBar)theApp.getApplicationMenuBar()).findMenuItem("checkforLaterRevisionsAction")).setState(!pref);
			
			return;
		}
    	
		// The comparison runs only when compareWithProductAction is checked, and that box is
		// unchecked first; an unchecked box leaves the sub-panel alone.
		if (theApp.getActivePanel() instanceof ProductPanel)
		{
			boolean pref = ((JCheckBoxMenuItem)((CAESEAppMenuBar)theApp.getApplicationMenuBar()).findMenuItem("compareWithProductAction")).getState();
			if(pref) 
			{
				((JCheckBoxMenuItem)((CAESEAppMenuBar)theApp.getApplicationMenuBar()).findMenuItem("compareWithProductAction")).setState(!pref);
				((CAEAnalysisBOMPanel) theApp.getActivePanel().getDataPanel().getActiveDataSubPanel()).compareStructures();
			}
		}
    	// Reached on every non-model panel that passed the checks, whether or not a comparison
    	// ran.
    	theApp.getDesktop().refreshApplicationDisplay();
    }
}
