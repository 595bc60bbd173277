/*
 * Reads a vector of components from the shared clipboard and asks the browser behind the selected
 * view pane to match them, posting an information message when nothing matches. run gets the
 * components through getItemLinesFromClipboard, which reads them in componentVectorFlavor. Any
 * exception from reading or matching is caught in run and shown as an error.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.av.AVBrowser;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.cme.common.AbstractCMEApplicationPanel;
import com.velnerix.cme.common.InterfaceCMEActivePanel;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.Vector;

public class AVBrowserFindClipboardItemsAction extends AbstractAIFAction
{
	AbstractCMEApplication theApp;
	protected boolean lowestLevelOnly = false;
	private Registry registry = null;
	
	public AVBrowserFindClipboardItemsAction(AbstractCMEApplication app,String action) {
	
		super(app,app.getDesktop(),action);
		theApp = app;
		registry = Registry.getRegistry(this);
	}

	
	public void run()
	{
		try
		{
			InterfaceAIFComponent[] itemLines = getItemLinesFromClipboard();
			InterfaceCMEActivePanel currentPanel = ((AbstractCMEApplicationPanel)theApp.getApplicationPanel()).getSelectedComponent();
			// Nothing is shown when the selected panel is not an AVBrowser view pane; a match
			// count of zero or less counts as no match.
			if ((currentPanel instanceof AVBrowser.ViewPane) && ((AVBrowser.ViewPane)currentPanel).theBrowser().matchLinesOnBrowser(itemLines)<=0)
				MessageBox.post(registry.getString("noMatchFound.NAME"), registry.getString("searchFailed.NAME"), MessageBox.INFORMATION);
		 }
		 catch(Exception e)
		 {
		 	if (registry != null)
		 		MessageBox.post(e.getMessage(),registry.getString("error.TITLE"),MessageBox.ERROR);
		 }	
	}

 	private InterfaceAIFComponent[] getItemLinesFromClipboard() throws Exception
	{
		
		InterfaceAIFComponent[] itemLines = null;
		
		Transferable clipboardContents = AIFPortal.getClipboard().getContents(this);
		
		if (clipboardContents == null) {
			// An empty clipboard becomes an IMANException carrying the registry text, which run's
			// catch posts as an error.
			throw (new IMANException(registry.getString("clipboardEmpty")));
		}
		
		Vector val = (Vector) clipboardContents.getTransferData(componentVectorFlavor);
		int size = val.size();
		itemLines = new InterfaceAIFComponent[size];

		for(int i = 0; i < size; i++) 
			itemLines[i]  = (InterfaceAIFComponent) val.elementAt(i);		
				
		return itemLines;
	}

	/**
	 * Flavor used to pull the component vector off the clipboard; isFlavorSerializedObjectType is
	 * overridden to return false.
	 */
	public  static DataFlavor	componentVectorFlavor = new DataFlavor(Vector.class, "AIF Components") 
	{
		public boolean isFlavorSerializedObjectType() { return false; }
	};

}
