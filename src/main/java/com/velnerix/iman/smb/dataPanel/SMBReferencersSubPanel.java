/*
 * Shows, in a ReferencersPanel built on first use, the objects that refer to the selected
 * component. setActive turns the application's current selection into contexts and runs
 * updateSelection. The first context is resolved to its underlying component, and the panel is
 * re-rooted only when that differs from the component tracked in oldComponent. On failure, a
 * message box reports the error and the tracking is reset.
 */
package com.velnerix.iman.smb.dataPanel;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.caese.dataPanel.AbstractDataPanelSubPanel;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.common.referencers.ReferencersPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.smb.SMBApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.SignalOnClose;

public class SMBReferencersSubPanel extends AbstractDataPanelSubPanel
{
	private ReferencersPanel referencersPanel = null;
	private boolean isActive = false;

	/**
	 * The last component given to setRoot, compared by identity to skip redundant re-rooting.
	 */
	IMANComponent oldComponent = null;
   
	public SMBReferencersSubPanel(String name, AbstractIMANApplication component)
	{
		super(name, component);
	}
	
   public void closePanel()
   {
   	if (referencersPanel != null)
   	{
   	   SignalOnClose.close(referencersPanel);
   	}
   }
   
   
	public void updateSelection(AIFComponentContext[] contexts)
	{
		if(!isActive)
		{
			return;
		}
		if(referencersPanel == null) {
			referencersPanel = new ReferencersPanel(theApp, false, false, false, false);
			add(referencersPanel);
			theApp.getDesktop().refreshApplicationDisplay();
		}
		
		try {
			// With null contexts, the panel keeps showing its previous root.
			if (contexts == null) return;
			
			IMANComponent component = (IMANComponent)getSubjectComponent(contexts[0]);
			
			if (component != oldComponent)
			{
				oldComponent = component;
				referencersPanel.setRoot(component);
				referencersPanel.validate();
				referencersPanel.repaint();
				theApp.getDesktop().refreshApplicationDisplay();
			}  
		} catch (Exception e) {
			MessageBox.post(e);
			e.printStackTrace();
			// Clearing oldComponent makes the next selection re-root the panel, even if it is the
			// same component.
			referencersPanel.setComponent(null);
			oldComponent = null;
		}
	}
   
   public void setActive()
   {
   	isActive = true;
	    AIFComponentContext[] comps = null;
	    InterfaceAIFComponent[] selected =  ((SMBApplication) (theApp)).getSelected();
		if ( (selected != null) && (selected.length > 0))
	    {
	      comps = new AIFComponentContext[selected.length];
	      for (int i = 0; i < selected.length; i++)
	      {
	        comps[i] = new AIFComponentContext(null, selected[i], null);
	       }
	     }
	    updateSelection(comps);
	    
   }
   
   /**
    * oldComponent is kept, so reactivating with an unchanged selection does not re-root.
    */
   public void setInActive()
   {
   	isActive = false;
   }
   
   
   /**
    * Both branches return the underlying component; any exception prints a message and yields
    * null, which then becomes the new root if it differs from the last one.
    */
   public InterfaceAIFComponent getSubjectComponent(AIFComponentContext ctx)
   {
   	try
   	{
   		InterfaceAIFComponent comp = ctx.getComponent();
	   	if (comp instanceof IMANComponentBOMLine)
	   	{
	   		return  ((IMANComponent)comp).getUnderlyingComponent();
	   	}
	   	else  
	   	{
	   		return ((IMANComponent)comp).getUnderlyingComponent();
	   	}
   	}
   	catch (Exception E)
   	{
   		System.out.println("Exception in ActivitiesSubPanel::updateOnVisibilityChange"); 
   	}
   	return null;
   }
}
