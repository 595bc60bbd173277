/*
 * Reuses the variant rule dialog from its superclass but replaces its OK and Apply handlers with
 * ones that apply the rule and then ask the owning ContextConfigurationPanel to refresh. The
 * constructor reads the debug level from the registry. When a BOM line is given, it also captures
 * the panel and session, removes the superclass listeners from both buttons and installs its own.
 * Both handlers mark the panel with fromVariantRuleDialog before starting its screen update with
 * the session.
 */
package com.velnerix.iman.designcontext;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.iman.designcontext.util.RDVUtilities;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.BOMPanel;
import com.velnerix.iman.pse.variants.VariantRuleDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Show the Variant Configuration panel and save the rule to the BOM.
 */

public class DesignContextVariantRuleDialog
	extends VariantRuleDialog
	implements ActionListener, InterfaceDesignContext
{
	private Registry designContextRegistry;
	private boolean debug;
	private ContextConfigurationPanel parentPanelContextConfigurationPanel;
	private DesignContextApplication app; 
	private IMANSession theSession;
	private AIFDesktop desktop;
	
	/**
	 * Create a dialog to enter an variant rule configuration .
	 * @param	frame A frame.
	 * @param	bomPanel The BOMPanel.
	 * @param	bvr The IMANComponentBOMLine.
	 * @throws	IMANException From the superclass constructor.
	 */
	
	public DesignContextVariantRuleDialog( Frame frame, BOMPanel bomPanel, IMANComponentBOMLine bvr, ContextConfigurationPanel window, DesignContextApplication app, IMANComponentBOMWindow bomWindow) 
			throws IMANException
	{
		super(frame, app, bvr);
		
		this.app = app;
		desktop = app.getDesktop();
		
		this.frame = frame;
		
		designContextRegistry = Registry.getRegistry("com.velnerix.iman.designcontext.designcontext");
		
		// Same mapping as in DesignContextSetOverrideDialog: levels 1 to 3, or -1 to -3, switch on
		// growing sets of DesignContext debug channels, and any other value changes nothing.
		int DEBUG_INT = this.designContextRegistry.getInt("designContextDebug", 0);
		
		switch (DEBUG_INT)
		{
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
			case 0:
			default:
				break;
		}
		
		debug = Debug.isOn("DesignContext_Error,DesignContext,DesignContext_Warn,DesignContext_Info,DesignContext_Debug");
		
		// With no BOM line, the panel, session and replacement listeners are never set, so OK and
		// Apply keep the handlers the superclass registered.
		if(bvr == null)
		{
			return;
		}
		else
		{
			parentPanelContextConfigurationPanel = window;
			theSession = (IMANSession)this.app.getSession();
			// Removal must come before adding; otherwise each click would run both the superclass
			// handler and this class's handler.
			removeAlreadyRegisteredListeners();
			setActionListenersForButtons();
		}
	}

	/**
	 * Detaches the handlers the superclass registered on OK and Apply, found through its
	 * okButtonActionListener and applyButtonActionListener fields.
	 */
	private void removeAlreadyRegisteredListeners()
	{
		//Button's actionListener
		okBtn.removeActionListener(okButtonActionListener);  
		applyBtn.removeActionListener(applyButtonActionListener); 
	}
	
	/**
	 * OK passes true to applyRule and Apply passes false. Apply also shows a wait cursor on the
	 * panel while it works; OK does not.
	 */
	private void setActionListenersForButtons()
	{
		//Button's actionListener
		//OK
		
		okBtn.addActionListener 
		( 
			new ActionListener() 
			{
				public void actionPerformed(ActionEvent ae) 
				{
					try 
					{
						applyRule(true);   //Passing Boolean 'true' for OK
						
						// The flag is set before startUpdateScreenOperation is called, so it is
						// already true when that update begins.
						parentPanelContextConfigurationPanel.fromVariantRuleDialog = true;
						
						parentPanelContextConfigurationPanel.startUpdateScreenOperation(theSession);

					} 
					catch (Exception ex) 
					{
						RDVUtilities.dumpObject(ex);
						
						String message = designContextRegistry.getString("failedToApplyVariantRule",
													"Failed to apply VariantRule to the BOMWindow");
						
						MessageBox.post(desktop, message,
							DesignContextVariantRuleDialog.this.designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE")
							+ ":" + DesignContextVariantRuleDialog.this.designContextRegistry.getString("dsnCntxtVarRuleDialogLabel.TITLE")
							+ (DesignContextVariantRuleDialog.this.debug 
									?
									"[okBtn.addActionListener()]"
									:
									""
							  ), MessageBox.ERROR);
					}
				}
			}
		);
		
		//Apply
		applyBtn.addActionListener
		(
			new ActionListener() 
			{
				public void actionPerformed(ActionEvent ae) 
				{
					try 
					{
					    parentPanelContextConfigurationPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

						applyRule(false);   //Passing Boolean 'False' for APPLY..

						parentPanelContextConfigurationPanel.fromVariantRuleDialog = true;
						
						parentPanelContextConfigurationPanel.startUpdateScreenOperation(theSession);

						parentPanelContextConfigurationPanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

					} 
					catch (Exception ex) 
					{
						RDVUtilities.dumpObject(ex);
						
						// The wait cursor is also reset in the catch, so a failed apply does not
						// leave the panel showing it.
						parentPanelContextConfigurationPanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						String message = designContextRegistry.getString("failedToApplyVariantRuleOnApplyBtnClick",
													"Failed to apply VariantRule to the BOMWindow");
							
						MessageBox.post(desktop, message,
							DesignContextVariantRuleDialog.this.designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE")
							+ ":" + DesignContextVariantRuleDialog.this.designContextRegistry.getString("dsnCntxtVarRuleDialogLabel.TITLE")
							+ (DesignContextVariantRuleDialog.this.debug 
									?
									"[applyBtn.addActionListener()]"
									:
									""
							  ), MessageBox.ERROR);
					}
				}
			}
		);
	}
}
