/*
 * Backs a checkbox menu item. When the active panel's data panel is enabled and its active
 * sub-panel is the attachments panel, it updates that sub-panel with the first selected BOM line.
 * On that path it also clears the later-revisions checkbox if it is set. On every failure path it
 * posts an error and inverts this action's own checkbox, which reverses the toggle made by the
 * menu click. Both menu items are looked up by key on the CAESE menu bar at each use.
 */
package com.velnerix.iman.caese.actions;

import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.caese.CAESEAppMenuBar;
import com.velnerix.iman.caese.CAESEApplication;
import com.velnerix.iman.caese.dataPanel.AbstractDataPanelSubPanel;
import com.velnerix.iman.caese.dataPanel.CAEAttachmentsSubPanel;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import javax.swing.JCheckBoxMenuItem;

public class CheckforAttachmentChangesAction extends AbstractAIFAction
{
    private CAESEApplication theApp;

    public CheckforAttachmentChangesAction(CAESEApplication app, String name)
    {
        super(app, name);
        theApp = app;
    }

    public void run()
    {
        Registry registry = Registry.getRegistry(this);
        // A null array is reported as no selection; later only element 0 is used.
        AIFComponentContext targets[] = theApp.getTargetContexts();
        if (targets == null)
        {
            MessageBox.post(registry.getString("noObjectsSelected"), registry
                    .getString("error.TITLE"), MessageBox.ERROR);
            // now toggle the checkbox menu item back
            boolean current_state = ((JCheckBoxMenuItem)((CAESEAppMenuBar)theApp.getApplicationMenuBar()).findMenuItem("checkforAttachmentChangesAction"))
                                                          .getState();
            ((JCheckBoxMenuItem)((CAESEAppMenuBar)theApp.getApplicationMenuBar()).findMenuItem("checkforAttachmentChangesAction"))
                                                          .setState(!current_state);
            return;
        }
	try
        {
	      // Either a false status flag or a missing data panel leads to the outer else branch; the
	      // flag is read first, before the null check.
	      if(theApp.getActivePanel().getDataPanelStatus() && theApp.getActivePanel().getDataPanel()!=null)
	      {
	       AbstractDataPanelSubPanel dataSubPanel = theApp.getActivePanel()
                  .getDataPanel().getActiveDataSubPanel();
              if (dataSubPanel instanceof CAEAttachmentsSubPanel) 
	      {
	          // A non-BOM component throws ClassCastException here, which the catch below reports
	          // as notABOMLine.
	          IMANComponentBOMLine bl = (IMANComponentBOMLine) targets[0].getComponent();
                  ((CAEAttachmentsSubPanel)dataSubPanel).update(bl);
		  // Reads the later-revisions item, not this action's item, and only ever unchecks it,
		  // never checks it.
		  boolean current_state = ((JCheckBoxMenuItem)((CAESEAppMenuBar)theApp.getApplicationMenuBar()).findMenuItem("checkforLaterRevisionsAction"))
                                                          .getState();
		  if(current_state == true) 
		   {
		    ((JCheckBoxMenuItem)((CAESEAppMenuBar)theApp.getApplicationMenuBar()).findMenuItem("checkforLaterRevisionsAction"))
		                                                 .setState(!current_state);	
		   }
		  return;
	      }
	      else
	      {
		// The active sub-panel is some other tab, so the update is not done and this action's
		// checkbox is inverted.
		MessageBox.post(registry.getString("noAttachmentsTab"), registry
                        .getString("error.TITLE"), MessageBox.ERROR);
		boolean current_state = ((JCheckBoxMenuItem)((CAESEAppMenuBar)theApp.getApplicationMenuBar()).findMenuItem("checkforAttachmentChangesAction"))
                                                          .getState();
                ((JCheckBoxMenuItem)((CAESEAppMenuBar)theApp.getApplicationMenuBar()).findMenuItem("checkforAttachmentChangesAction"))
                                                          .setState(!current_state);	
	      }
	     // Reached only from the inner else branch, since the success path has already returned.
	     return;
	      }
	     else
	     {
	      // The same noAttachmentsTab message is used when the data panel is switched off or
	      // missing.
	      MessageBox.post(registry.getString("noAttachmentsTab"), registry
                        .getString("error.TITLE"), MessageBox.ERROR);
	           boolean current_state = ((JCheckBoxMenuItem)((CAESEAppMenuBar)theApp.getApplicationMenuBar()).findMenuItem("checkforAttachmentChangesAction"))
                                                          .getState();
                ((JCheckBoxMenuItem)((CAESEAppMenuBar)theApp.getApplicationMenuBar()).findMenuItem("checkforAttachmentChangesAction"))
                                                          .setState(!current_state);
	          return;
	     }
        } catch (ClassCastException cce)
        {
            // Catches any ClassCastException raised inside the try, whether from the BOM line cast
            // or from the menu bar and menu item casts.
            MessageBox.post(registry.getString("notABOMLine"), registry
                    .getString("error.TITLE"), MessageBox.ERROR);
           	boolean current_state = ((JCheckBoxMenuItem)((CAESEAppMenuBar)theApp.getApplicationMenuBar()).findMenuItem("checkforAttachmentChangesAction"))
                                                          .getState();
                ((JCheckBoxMenuItem)((CAESEAppMenuBar)theApp.getApplicationMenuBar()).findMenuItem("checkforAttachmentChangesAction"))
                                                          .setState(!current_state);
             return;
        }
    }

}
