/*
 * Updates the appearance path node of a selected BOM line and reports how many path nodes that
 * added. executeOperation counts the all_pathnodes of the appearance path root for the top line's
 * item and bom view. It then has the node type update the line's node and recounts the root that
 * node belongs to. The number added and the new total are shown in a modal information box.
 * propertyChange forwards events to listeners registered on this operation and turns a stop event
 * into an abort request.
 */
package com.velnerix.cme.operations;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentMEAppearancePathNode;
import com.velnerix.iman.kernel.IMANComponentMEAppearancePathNodeType;
import com.velnerix.iman.kernel.IMANComponentMEAppearancePathRoot;
import com.velnerix.iman.kernel.IMANComponentMEAppearancePathRootType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class CreateAppearancePathOperation extends AbstractAIFOperation implements PropertyChangeListener
{
	protected IMANSession session = null;
	private PropertyChangeSupport propertySupport;
	private AIFDesktop desktop = null;
	/**
	 * Starts as true, and nothing in this class changes it. getSuccessFlag returns it.
	 */
	private boolean successFlag = true;
	private InterfaceAIFComponent comp = null;

	/*!
	 * constructor.
	 */
	public CreateAppearancePathOperation(AbstractAIFApplication app,
    										AIFDesktop desktop, InterfaceAIFComponent comp)
	{
      	super();
      	session = (IMANSession)app.getSession();
      	this.comp = comp;
      	this.desktop = desktop;
      	propertySupport = new PropertyChangeSupport(this);
    }

	public boolean getSuccessFlag()
	{
		return successFlag;
	}
    
    /*
     * Execute the operation - updates the appearance path nodes of the selected BOM line
     * and reports how many were added
     */
    public void executeOperation() throws Exception
    {
    	// A component that is not a BOM line goes straight to the ready status, and no dialog is
    	// shown.
    	if(this.comp instanceof IMANComponentBOMLine)
		{
    		IMANComponentBOMLine oc = (IMANComponentBOMLine)this.comp;
    		String msg = null;
			String title = null;
			String details = null;
			String totDetails = null;
			int preSize = 0, curSize = 0;
			
			IMANComponentBOMWindow cBWain = oc.window();
			IMANComponentBOMLine topBomLine = cBWain.getTopBOMLine();
			
			IMANComponentItem item = (IMANComponentItem)topBomLine.getRelatedComponent("bl_item");
			IMANComponent itemRev = topBomLine.getRelatedComponent("bl_bomview");
			
			IMANComponentMEAppearancePathRootType meAPRType = (IMANComponentMEAppearancePathRootType)this.session.getTypeComponent("MEAppearancePathRoot");
			IMANComponentMEAppearancePathNodeType meAPNType = (IMANComponentMEAppearancePathNodeType)this.session.getTypeComponent("MEAppearancePathNode");
			
			IMANComponentMEAppearancePathRoot mpRoot = meAPRType.getMEAppearancePathRoot(item, itemRev);
			// If no root exists yet, the node count before the update is zero.
			if(mpRoot != null ) 
			{
				IMANComponent[] apNodes = mpRoot.getRelatedComponents("all_pathnodes");
				if(apNodes != null ) preSize += apNodes.length;
			}
			
			// The returned node's path_root is the root that is recounted below.
			IMANComponentMEAppearancePathNode meAP = meAPNType.updateMEAppearancePathNode(oc);
			if(meAP != null) 
			{
				IMANComponentMEAppearancePathRoot mpRoot1 = (IMANComponentMEAppearancePathRoot)meAP.getRelatedComponent("path_root");
				// The cached list is cleared and the change is announced, so the recount reads
				// fresh data and views holding the list are told to refresh.
				mpRoot1.clearCache("all_pathnodes");
				mpRoot1.firePropertyChangeEvent("all_pathnodes");
				
				IMANComponent[] apNodes = mpRoot1.getRelatedComponents("all_pathnodes");
				if(apNodes != null ) curSize += apNodes.length;
			}
			
			@SuppressWarnings("deprecation")
			Registry reg = Registry.getRegistry(this);
			title = reg.getString("CreateAppearancePathResult.Title");
			msg = reg.getString("CreateAppearancePathResult.Msg");						
			
			// For example, 5 nodes before and 8 after reports 3 added and a total of 8. If the
			// recount is smaller, or meAP is null so curSize stays 0, the added count is clamped
			// to 0.
			int diff = curSize - preSize;
			if(diff <= 0 ) diff = 0;
			details = reg.getString("CreateAppearancePathResult.Detail") + "  " + diff + "\n";
			totDetails = details + reg.getString("CreateAppearancePathResult.Detail.Total") + "  " + curSize + "\n";

			MessageBox box = new MessageBox(desktop, msg, totDetails, title, MessageBox.INFORMATION, true);
			box.setModal(true);
			// The dialog is modal, so the operation waits here until the user closes the box.
			box.setVisible(true);
		}
 		
 		session.setReadyStatus();
    }
    /*
     * Obtain the property event from the source
     */
    public void propertyChange(PropertyChangeEvent evt)
    {
        // The stop event sets abortRequested. Every event, whether a stop or not, is passed on to
        // this operation's own listeners.
        if (evt.getPropertyName().equals("iMAN Stop Operation"))
            this.abortRequested = true;
        propertySupport.firePropertyChange(evt);
    }
    /*
     * Add a property change listener
     */
    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        propertySupport.addPropertyChangeListener(listener);
    }
    /*
     * Remove the property change listerner
     */
    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        propertySupport.removePropertyChangeListener(listener);
    }
}
