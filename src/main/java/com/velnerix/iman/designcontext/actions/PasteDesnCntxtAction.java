/*
 * Pastes the AIF clipboard's contents into the design context panel. Both constructors cast the
 * owning application to DesignContextApplication, cache its panel and registry, and switch on
 * DesignContext debug channels from the registry's designContextDebug level. run() sets wait
 * cursors, disables the Next button and hands each clipboard component to the panel. It posts an
 * information box for unsupported items or for any failure. It then re-enables Next only when the
 * product context table has rows, and restores the cursors.
 */
package com.velnerix.iman.designcontext.actions;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.common.actions.PasteAction;
import com.velnerix.iman.designcontext.DesignContextApplication;
import com.velnerix.iman.designcontext.DesignContextApplicationPanel;
import com.velnerix.iman.designcontext.DesignContextApplicationToolBar;
import com.velnerix.iman.designcontext.InterfaceDesignContext;
import com.velnerix.iman.designcontext.ProductContextPanel;
import com.velnerix.iman.designcontext.util.RDVUtilities;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.Vector;

public class PasteDesnCntxtAction extends PasteAction implements
		InterfaceDesignContext {


	private DesignContextApplicationPanel appPanel;
	private DesignContextApplication app;
	private Registry designContextRegistry;
	/**
	 * This is a reference to the base AIFDesktop
	 */
	private AIFDesktop desktop = null ;

	public PasteDesnCntxtAction(AbstractAIFApplication app, Frame parent, String name)
	{
		super(app, parent, name);
		this.app = (DesignContextApplication) app;
		desktop = this.app.getDesktop();
		appPanel = (DesignContextApplicationPanel) this.app.getApplicationPanel();
		 // get handle to the Registry for our application
		designContextRegistry = Registry.getRegistry("com.velnerix.iman.designcontext.designcontext");

		// Level 3 or -3 enables all five channels, 2 or -2 enables all but DesignContext_Debug,
		// and 1 or -1 enables only Error, the plain channel and Warn; 0 and any other value change
		// nothing.
		switch(designContextRegistry.getInt("designContextDebug",0)) {
			case 0:
				break;
			case -3:
			case 3:
				Debug.on("DesignContext_Error,DesignContext,DesignContext_Warn,DesignContext_Info,DesignContext_Debug");
                                break;
			case -2:
			case 2:
				Debug.on("DesignContext_Error,DesignContext,DesignContext_Warn,DesignContext_Info");
                                break;
			case -1:
			case 1:
				Debug.on("DesignContext_Error,DesignContext,DesignContext_Warn");
                                break;
		}
		actionName = name;
	}

	public PasteDesnCntxtAction(AbstractAIFUIApplication app, String name)
	{
		super(app, name);
		this.app = (DesignContextApplication) app;
		appPanel =  (DesignContextApplicationPanel) this.app.getApplicationPanel();
		 // get handle to the Registry for our application
		designContextRegistry = Registry.getRegistry("com.velnerix.iman.designcontext.designcontext");

		switch(designContextRegistry.getInt("designContextDebug",0)) {
			case 0:
				break;
			case -3:
			case 3:
				Debug.on("DesignContext_Error,DesignContext,DesignContext_Warn,DesignContext_Info,DesignContext_Debug");
                                break;
			case -2:
			case 2:
				Debug.on("DesignContext_Error,DesignContext,DesignContext_Warn,DesignContext_Info");
                                break;
			case -1:
			case 1:
				Debug.on("DesignContext_Error,DesignContext,DesignContext_Warn");
                                break;
		}
		actionName = name;
	}

	public void run()
	{
		boolean myResult = false; // set to true if non-supported objects are pasted
		DesignContextApplicationToolBar toolBar = (DesignContextApplicationToolBar)app.getApplicationToolBar();

		// set cursor
		toolBar.getPasteButton().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		appPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		// disable the "Next" buttons for now
		app.getContextDefinitionPanel().nextbutton.setEnabled(false);
		try
		{
	        Vector elements = new Vector();
	        Transferable clipData = AIFPortal.getClipboard().getContents(this);

	        // An empty clipboard becomes an exception so that it falls into the catch below, where
	        // the user sees the generic failed-to-paste text; this message only reaches
	        // dumpObject.
	        if (clipData == null)
	            throw new IMANException(designContextRegistry.getString("noObjectsToPasteMsg"));

	        // Content without the AIF Vector flavor makes getTransferData throw, and an element
	        // that is not an IMANComponent fails its cast in the loop; both end in the catch.
	        elements =(Vector)clipData.getTransferData(new DataFlavor(Vector.class, "AIF Vector"));
	        for (int i=0;i<elements.size();i++)
	        {
	        	// call the application panel to paste the component; true means it is not supported
	        	if (appPanel.sendOrPasteComponent((IMANComponent)elements.elementAt(i))) {
	        		// One unsupported element is enough: pasting three items where only the second
	        		// returns true still gives a single information box after the loop.
	        		myResult = true;
	        	}
	        }
	        //call method to show no structured Envelope request message for IR Operation.
			ProductContextPanel pcp = new ProductContextPanel(app,appPanel);
			// Reached only if no element threw, since any exception skips straight to the catch.
			pcp.displayNoSEMsgForIROperation((IMANSession)app.getSession());


	        if (myResult) {
	        	MessageBox.post(desktop, designContextRegistry.getString("invalidObjectsPastedMsg"), designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE")+":"+designContextRegistry.getString("pasteDesnCntxtActionLabel.TITLE"),MessageBox.INFORMATION);
	        }
		}
	    catch (Exception ex)
	    {
	    	// The exception is dumped for diagnosis; the box shows failedToPasteTheContents from
	    	// the registry, or the literal default when that key gives no value.
	    	RDVUtilities.dumpObject(ex);
	    	String msg = designContextRegistry.getString("failedToPasteTheContents","Failed to paste the contents");
	    	MessageBox.post(desktop,msg, designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE")+":"+designContextRegistry.getString("pasteDesnCntxtActionLabel.TITLE"),MessageBox.INFORMATION);
	    }
	    // Check to see if products exist in table and if so enable the "Next" button
	    if(app.getContextDefinitionPanel().getProductContextPanel().getRowCountForProductContextTable() > 0) {
	    	// Runs after success and failure alike, so Next comes back whenever the table has
	    	// rows, including rows that were there before this paste.
	    	app.getContextDefinitionPanel().nextbutton.setEnabled(true);
	    }
		appPanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		toolBar.getPasteButton().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

	}

} // End of class PasteDesnCntxtAction
