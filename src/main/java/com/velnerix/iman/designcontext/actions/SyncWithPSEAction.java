package com.velnerix.iman.designcontext.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.designcontext.DesignContextApplication;
import com.velnerix.iman.designcontext.InterfaceDesignContext;
import com.velnerix.iman.designcontext.util.RDVUtilities;
import com.velnerix.iman.interop.kernel.InteropSessionManager;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.PSEApplicationPanel;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.Frame;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
 * Selects the current design context targets in the BOM tree of a PSE application that is already
 * open.
 */
public class SyncWithPSEAction extends AbstractAIFAction implements InterfaceDesignContext {
	Registry appReg = null;
	IMANSession session = null;
	private boolean debug;
	PSEApplication pseApp;
	BOMTreeTable bomTreeTable;
	/**
	 * Create an instance of this action class.
	 * 
	 * @param app the application that owns this action.
	 * @param frame the parent frame.
	 * @param name this action class is being associated with.
	 */
	public SyncWithPSEAction(AbstractAIFApplication app, Frame frame, String name) {
		super(app, frame, name);
		init();
	}
	
	/**
	 * Create an instance of this action class.
	 * 
	 * @param app the application that owns this action.
	 * @param name this action class is being associated with.
	 */
	public SyncWithPSEAction(AbstractAIFUIApplication app, String name) {
		super(app, name);
		init();
	}
	
	/**
	 * The log level comes from LOGLEVEL in the registry, default "interop_warn". A
	 * designContextDebug value of ±2 or ±3 overrides it with "interop_debug", and ±1 with
	 * "interop_info". A value of 0 keeps the registry value. Logging is started each time an
	 * instance is built.
	 */
	private void init () {
		appReg = Registry.getRegistry("com.velnerix.iman.designcontext.designcontext");
        // Turn logging on for the InteropSessionManager.
    	String logLevel = appReg.getString("LOGLEVEL","interop_warn");
        
    	// set up Debug facility for this class
    	switch(appReg.getInt("designContextDebug",0)) {
    		case 0:
    			break;
    		case -3:
    		case 3:
    			Debug.on("DesignContext_Error,DesignContext,DesignContext_Warn,DesignContext_Info,DesignContext_Debug");
    			logLevel = "interop_debug";
    			break;
    		case -2:
    		case 2:
    			Debug.on("DesignContext_Error,DesignContext,DesignContext_Warn,DesignContext_Info");
    			logLevel = "interop_debug";
    			break;
    		case -1:
    		case 1:
    			Debug.on("DesignContext_Error,DesignContext,DesignContext_Warn");
    			logLevel = "interop_info";
    			break;
    	}
    	
        debug = Debug.isOn("DesignContext_Error,DesignContext,DesignContext_Warn,DesignContext_Info,DesignContext_Debug");
    	
        InteropSessionManager.startLogging(logLevel);
        session = (IMANSession)application.getSession();
	}
	
	/**
	 * This method runs the SyncWithPSEAction action
	 */
	public void run() {
		try {
			// Only a UI application has a desktop, so any other application silently does nothing.
			if(!(application instanceof AbstractAIFUIApplication)) {
				return;
			}
			AbstractAIFUIApplication ap = (AbstractAIFUIApplication)application;
			// check if a PSEApplication has already been opened
			if(!ap.getDesktop().getApplicationManager().isApplicationLoaded("com.velnerix.iman.pse.PSEApplication")) {
				return;
			}
			// PSE is brought forward before its current BOM panel and tree table are read.
			ap.getDesktop().postApplication("com.velnerix.iman.pse.PSEApplication");			
			pseApp = (PSEApplication)ap.getDesktop().getApplicationManager().askApplication("com.velnerix.iman.pse.PSEApplication");
			PSEApplicationPanel pp = (PSEApplicationPanel)pseApp.getApplicationPanel();
			bomTreeTable = pp.getCurrentBOMPanel().getTreeTable();
			DesignContextApplication designContextApp = (DesignContextApplication)ap.getDesktop().getApplicationManager().askApplication("com.velnerix.iman.designcontext.DesignContextApplication");
			if (designContextApp == null || pseApp == null) {
				return;
			}
			InterfaceAIFComponent[] result = designContextApp.getTargetComponents();
			// With null or no targets, nothing is queued.
			if ((null != result) && (0 < result.length)) {
				displayLines(result);
			}

		} catch (Exception ex) {
			RDVUtilities.dumpObject(ex);
			String message = appReg.getString("failedToSyncwithPSE", "Failed to synchronize BOMLines with PSE");
			MessageBox.post(parent, message, appReg.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE") + ":" + appReg.getString("syncWithPSELabel.TITLE")
					+ (debug ? "[" + getClass() + ".run()]" : ""), MessageBox.ERROR);
		}
	}
	
	/**
	 * Queued on the session to run later. It clears the tree selection, expands the path to each
	 * line, and then selects all the lines. Every target must be an IMANComponentBOMLine. Any
	 * failure ends the operation with a message to the user.
	 */
	private void displayLines(final InterfaceAIFComponent[] resultLines) {
		session.queueOperationLater(new AbstractAIFOperation(registry.getString("syncWithPSE.msg", "Synchronizing DesignContext selections with PSE")) {
			public void executeOperation() {
				try {
					bomTreeTable.setSelectionPaths(new TreePath[0]);
					for (int l = 0; l < resultLines.length; l++) {
						bomTreeTable.ensureNodeExistsPartiallyExpanded((IMANComponentBOMLine)resultLines[l]);
						// An abort stops only the expansion. The selection below still uses every
						// line.
						if(isAbortRequested())
							break;
					}
					final IMANComponentBOMLine[] bomlines = new IMANComponentBOMLine[resultLines.length]; 
					for (int l = 0; l < resultLines.length; l++) {
						bomlines[l] = (IMANComponentBOMLine)resultLines[l];
					}
					try {
						// The selection is changed on the Swing event thread, and the operation
						// waits for it to finish.
						SwingUtilities.invokeAndWait(new Runnable() {
							public void run() {
								bomTreeTable.addSelectedBOMLines(bomlines);
							}
						});
					} catch (Exception ex) {
						ex.printStackTrace();
						throw ex;
					}	
				} catch (Exception ex) {
					RDVUtilities.dumpObject(ex);
					String message = appReg.getString("failedToSyncwithPSE", "Failed to synchronize BOMLines with PSE");
					MessageBox.post(parent, message, appReg.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE") + ":" + appReg.getString("syncWithPSELabel.TITLE")
							+ (debug ? "[" + SyncWithPSEAction.this.getClass() + ".displayLines()]" : ""), MessageBox.ERROR);
				}
			}
		});		
	}
}
