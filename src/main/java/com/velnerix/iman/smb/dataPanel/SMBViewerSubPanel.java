/*
 * Shows, in an IMANViewerPanel, the XML content of the dataset behind the node selected in the
 * application panel's SMIR tree. The viewer is built when the sub-panel is first activated, and
 * each activation and active selection update reads the tree directly instead of the passed
 * contexts. getSubjectComponent separately maps a context to the object behind an
 * application-group, BOM or configured-attachment line.
 */
package com.velnerix.iman.smb.dataPanel;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.caese.dataPanel.AbstractDataPanelSubPanel;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.common.imanviewer.IMANViewerPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAppGroupBOPLine;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.smb.SMBApplicationPanel;
import com.velnerix.iman.smb.common.SMBTreeNodeInfo;
import com.velnerix.util.SignalOnClose;

import java.util.Vector;

public class SMBViewerSubPanel extends AbstractDataPanelSubPanel
{
	private IMANViewerPanel viewerPanel = null;
	private boolean isActive = false;
	Vector viewerVisibilityListeners = null;
	
	public SMBViewerSubPanel(String name, AbstractIMANApplication component)
	{
		super(name, component);
	}
	public void setActive()
	{
		isActive = true;
		constructViewer();
	}
		
	public void setInActive()
	{
		isActive = false;
	}
	
	/**
	 * The contexts are ignored; setSelectedComponents reads the selection from the tree.
	 */
	public void updateSelection(AIFComponentContext[] contexts)
	{
		if(!isActive)
		{
			return;
		}
		
		setSelectedComponents();
	}

	private void constructViewer()
	{
		if(viewerPanel == null)
		{
			viewerPanel = new IMANViewerPanel(theApp);
			add(viewerPanel);
		}
		setSelectedComponents();
	}

	public void closePanel()
	{
	    if(viewerPanel != null)
	{
	       SignalOnClose.close(viewerPanel);
	}
	}   
   
public InterfaceAIFComponent getSubjectComponent(AIFComponentContext ctx)
{
	try
	{
		if (ctx == null)
			return null;
		
		IMANComponent comp = (IMANComponent)ctx.getComponent();
		// Checked before the BOM line case, so an application-group line resolves through its
		// reference first, and only falls through when that reference is null.
		if(comp instanceof IMANComponentAppGroupBOPLine)
		{
			IMANComponent itemRev = comp.getReferenceProperty("bl_me_appgroup");
			if(itemRev != null)
			{
				return (InterfaceAIFComponent)itemRev;
			}
		}
		if (comp instanceof IMANComponentBOMLine)
		{
			return ((IMANComponentBOMLine)comp).getUnderlyingComponent();
		}
		if (comp instanceof IMANComponentCfgAttachmentLine)
		{
			return ((IMANComponentCfgAttachmentLine)comp).getUnderlyingComponent();
		}
		return comp;
	}
	catch (IMANException E)
	{
		// Any IMANException during resolution yields null.
		return null;
	}
}

protected void setSelectedComponents() 
{
	
	 // The selected tree node's client data must be an SMBTreeNodeInfo.
	 SMBTreeNodeInfo nodeInfo = (SMBTreeNodeInfo) ((SMBApplicationPanel)(theApp.getApplicationPanel())).getSMIRPanel().getTree().getSelectedNode().getClientData();
	 // A modified node clears the viewer instead of showing stored data.
	 if( nodeInfo.isModified() == false)
	 {
		 try
		{
			IMANComponent[] imanComp = nodeInfo.getDatasetComponent().getNamedRefComponents("xml");
			 // Exactly one xml named reference is shown directly; two or more show the dataset
			 // itself; none leaves the viewer unchanged.
			 if(imanComp.length > 0) {
				 if(imanComp.length == 1)
				viewerPanel.setComponent(imanComp[0]);
				else
					viewerPanel.setComponent(nodeInfo.getDatasetComponent());
			 }
		}
		catch(Exception e)
		{
			// A failure is only printed, and the viewer keeps its previous content.
			e.printStackTrace();
		}
	 }
	 else
		 viewerPanel.setComponent(null);
	
}

}
