/*
 * Opens the save-bookmark dialog for the design context application. The constructor caches the
 * application, its desktop and registry, switches on DesignContext debug channels by the
 * registry's designContextDebug level, and records whether all five channels are on. run() builds
 * a SaveBookmarkDialog over the parent frame and runs it. Any exception is passed to
 * getNewIMANException, whose result is dumped, and is then reported in an error box.
 */
package com.velnerix.iman.designcontext.actions;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.designcontext.DesignContextApplication;
import com.velnerix.iman.designcontext.InterfaceDesignContext;
import com.velnerix.iman.designcontext.SaveBookmarkDialog;
import com.velnerix.iman.designcontext.util.RDVUtilities;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

public class SaveBookmarkDsnCtxtAction extends AbstractAIFAction implements InterfaceDesignContext {

    DesignContextApplication app;
    private Registry designContextRegistry;
    private boolean debug;
    /**
     * This is a reference to the base AIFDesktop
     */
    private AIFDesktop desktop = null ;

    public SaveBookmarkDsnCtxtAction ( DesignContextApplication app, String name ) {
    	super( app, app.getDesktop(), name );
    	this.app = app;
    	desktop = app.getDesktop();
        // get handle to the Registry for our application
    	designContextRegistry = Registry.getRegistry("com.velnerix.iman.designcontext.designcontext");
        // set up Debug facility for this class
    	switch(designContextRegistry.getInt("designContextDebug",0)) {
    		// Level 3 or -3 enables all five channels, 2 or -2 drops DesignContext_Debug, and 1 or
    		// -1 keeps only Error, the plain channel and Warn; 0 or any other level changes
    		// nothing.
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

        // Computed once at construction; run() uses it only to append "[class.run()]" to the error
        // box title.
        debug = Debug.isOn("DesignContext_Error,DesignContext,DesignContext_Warn,DesignContext_Info,DesignContext_Debug");
    } // end SaveBookmarkDsnCtxtAction()
    /**
     * This method runs the SaveBookmarkDsnCtxtAction.
     * Provides the capability for the user to save a Bookmark file action
     */
    public void run() {
    	try {
    		SaveBookmarkDialog sb = new SaveBookmarkDialog(parent, app);
            sb.run();
 	     } // end of try block
    	 catch (Exception e) {
	         // These two strings label where the failure happened and go with the cause into
	         // getNewIMANException.
	         String[] msg = { "SaveBookmarkDsnCtxtAction: run(): ", "Failed to run the  SaveBookmarkDialog" };
	         RDVUtilities.dumpObject(DesignContextApplication.getNewIMANException(e,msg));
	         String message = designContextRegistry.getString("failedToRunSaveBookmarkDialog", "Failed to run SaveBookmarkDialog");
	         // The title joins the application title and the save-bookmark label with a colon,
	         // plus the class suffix when debug is set.
	         MessageBox.post(desktop,message,designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE")+":"+
	        		 designContextRegistry.getString("saveBookmarkLabel.TITLE")+(debug ? "["+getClass()+".run()]" : ""), MessageBox.ERROR);
	     } // end catch
    } // end run()


}
