/*
 * Starts a background clearance analysis for the active filter tab and records the returned job
 * identifier on a form attached to a structure context object. The action gets the target pairs
 * and all appearances from the current FilterConfigurationPanel, then trims and shows a save
 * dialog so a structure context object can be picked. It then asks the session's RDV service for
 * clearance results. A non-empty returned string is reported to the user and passed to a queued
 * operation. That operation writes the string into the SESSIONID property of each matching
 * clearance form referenced by the dialog's structure context object.
 */
package com.velnerix.iman.designcontext;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.designcontext.contextobject.SaveRDVStructureContextObjectDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentStructureContext;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANRDVService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.UIUtilities;
import com.velnerix.util.Utilities;

import java.awt.Component;
import java.util.Objects;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class DesignContextLaunchClearanceDBAction extends AbstractAIFAction {

	private DesignContextApplication theApp;
	private IMANSession session;
	private FilterTabbedPanel filterTabbedPanel;
	private FilterConfigurationPanel currentFilterPanel;
	private IMANRDVService rdvService;
	/**
	 * Static, so every instance shares it; each constructor call looks the registry up again and
	 * overwrites it.
	 */
	private static Registry appReg;
	/**
	 * Static flag that run sets to true after the save dialog is shown; no shown code sets it back
	 * to false.
	 */
	private static boolean attachForm;
	/**
	 * A new dialog is created on each run, and the queued operation reads this field when it
	 * executes, not when it is queued.
	 */
	private SaveRDVStructureContextObjectDialog saveSCO;
	//------------------------------------------------------------------------
	
	public DesignContextLaunchClearanceDBAction(DesignContextApplication theApp, String name) {
		super(theApp, theApp.getDesktop(), name);
		this.theApp = theApp;
		this.session = (IMANSession)this.theApp.getSession();
		DesignContextLaunchClearanceDBAction.appReg = Registry.getRegistry("com.velnerix.iman.designcontext.designcontext");
	}
	
	
	public void run() {
		// Menu index chosen in the application menu bar, passed unchanged to the RDV service to
		// pick the kind of analysis.
		int selectedMenu = ((DesignContextApplicationMenuBar)theApp.getApplicationMenuBar()).getSelectedMenu();
		filterTabbedPanel = theApp.filterConfigurationPanel.filterTabbedPanel;
		currentFilterPanel = (FilterConfigurationPanel)filterTabbedPanel.getCurrentFilterConfPanel();
		// Pairs of BOM lines that the clearance analysis will compare; they come from the filter
		// tab that is in front when the action runs.
		IMANComponentBOMLine[] clearanceAnalysisPairs = currentFilterPanel.identifyClearanceDBTargets();
		
		IMANComponentBOMLine[] targetAndBackgroundAppearances = currentFilterPanel.getAllTargetAndBackgroundAppearances();
		
//			 Getting the SCO
		this.saveSCO = new SaveRDVStructureContextObjectDialog(theApp);
		// customizeDialog returns true only if it removed a Cancel button; otherwise an
		// information box is posted, but the dialog is still shown.
		if( !customizeDialog(saveSCO.getContentPane().getComponents() ) )
		{
			MessageBox.post (Utilities.getCurrentWindow(), "SCO dialog not customised",
							 DesignContextLaunchClearanceDBAction.appReg.getString("runANALYSIS.TITLE"), MessageBox.INFORMATION);
		}

		UIUtilities.centerToScreen(saveSCO);
		saveSCO.pack();
		saveSCO.setVisible(true);
		attachForm = true;
//		end of SCO code
		Object obj = null;
		IMANComponentBOMWindow window = currentFilterPanel.getBOMWindow();
		try {

			// The session is fetched again here instead of reusing the one stored by the
			// constructor, so the RDV service comes from the application's current session.
			this.session =(IMANSession)theApp.getSession();
			this.rdvService = this.session.getRDVService();
			Vector resultsQueries = new Vector();
			Vector resultsClasses = new Vector();
			Vector resultsComments = new Vector();
			// The three vectors are filled by the service; the returned string, when non-empty, is
			// the identifier of the background job.
			String string = rdvService.getClearanceAnalysisResults(	selectedMenu, targetAndBackgroundAppearances,
																	clearanceAnalysisPairs,window, resultsQueries,
																	resultsClasses, resultsComments);
			
			if(string != null && string.length() > 0)
			{
				// Setting the formvalue 'SESSION ID of the job' on the selected form
				MessageBox.post (Utilities.getCurrentWindow(), 
								 ( DesignContextLaunchClearanceDBAction.appReg.getString("clearanceAnalysisInBackground") + string), 
								 DesignContextLaunchClearanceDBAction.appReg.getString("runANALYSIS.TITLE"), MessageBox.INFORMATION);
				// The form update is queued on the session rather than run inline, so it executes
				// later through the session's operation queue.
				setFormValueOperation op = new setFormValueOperation(this.session, string);
				session.queueOperation(op);
			}
			else
			{
				// A null or empty result counts as a failed submission, and no form is updated.
				MessageBox.post (Utilities.getCurrentWindow(), DesignContextLaunchClearanceDBAction.appReg.getString("clearanceAnalysisFailure"), DesignContextLaunchClearanceDBAction.appReg.getString("runANALYSIS.TITLE"), MessageBox.INFORMATION);
			}
			
		}
		catch (Exception e) { MessageBox.post(e); }
	}
//		removes the cancel button and the clipboard option from the save dialog
//		and fixes the selection to StructureContext
	private boolean customizeDialog( Component[] comps )
	{
		// Stays false unless a Cancel button is found and removed; the radio-button and combo-box
		// changes do not affect the result.
		boolean visible = false;
		if( comps == null || comps.length == 0 )
		{
			return visible;
		}
		for( int i = 0; i < comps.length; i++ )
		{
			if( comps[i] instanceof JPanel )
			{
				// Panels with ButtonLayout hold the dialog's buttons; all other panels are treated
				// as holding the save-target choices.
				if( ( (JPanel)comps[i] ).getLayout() instanceof ButtonLayout )
				{
					JPanel buttonPanel = (JPanel)comps[i];
					Component[] buttons = buttonPanel.getComponents();
					for( int j = 0; j < buttons.length; j++ )
					{
						if( buttons[j] instanceof JButton )
						{
							JButton button = (JButton)buttons[j];

							// The text is compared with the localized "cancel" string, so removal
							// depends on the registry text matching the button label exactly.
							if( Objects.equals( button.getText(), registry.getString("cancel") ) )
							{
								buttonPanel.remove( button );
								visible = true;
								// Only the first matching Cancel button in each button panel is
								// removed.
								break;
							}
						}
					}
				}
				else
				{
					JPanel buttonPanel = (JPanel)comps[i];
					Component[] buttons = buttonPanel.getComponents();
					for( int j = 0; j < buttons.length; j++ )
					{
						if( buttons[j] instanceof JRadioButton )
						{
							JRadioButton btn = (JRadioButton)buttons[j];

							if( Objects.equals( btn.getText(), registry.getString("clipboardRadioButtonText") ) )
							{
								btn.setSelected( false );
								// Removing while iterating is harmless here, because the loop
								// walks the array returned by getComponents rather than the panel
								// itself.
								buttonPanel.remove( btn );
							}
							else 
							{
								// Every radio button other than the clipboard one is selected and
								// locked, so the user cannot change the save target.
								btn.setSelected( true );
								btn.setEnabled(false);
							}
						}
						else if (buttons[j] instanceof JComboBox)
						{
							JComboBox btn = (JComboBox)buttons[j];
							// The loop does not break, so if several items match
							// "StructureContext" ignoring case, the last one stays selected; for
							// example, with matches at 1 and 3, index 3 ends up selected.
							for(int i1 = 0; i1 <btn.getItemCount(); i1++)
							{
								if(btn.getItemAt(i1).toString().equalsIgnoreCase("StructureContext"))
								{
									btn.setSelectedIndex(i1);
								}
							}
							// The combo box is disabled even when no item matched, leaving its
							// previous selection fixed.
							btn.setEnabled(false);
						}
					}
				}
			}
		}
		return visible;
	}
	
	public boolean createFormValue(){
		return this.attachForm;  
	}
	
	/**
	 * Holds the job identifier from run and applies it to the forms once the session executes the
	 * operation.
	 */
	private class setFormValueOperation extends AbstractAIFOperation {
		private String processID = null;
		
		public setFormValueOperation (IMANSession mySession, String processID) {
			this.processID = processID;
		}
		
		public void executeOperation() {
			try{
				// Reads the object picked in the save dialog at execution time; when it is null
				// nothing is written.
				IMANComponentStructureContext comp = saveSCO.getStructureContextObject();
				if(comp != null)
				{
					// Get the title of SCO & get all related form comp.
					String SCONAME = comp.getStringProperty("object_name");
					IMANComponent[] relComp = comp.getRelatedComponents("IMAN_reference");

					// The null check in the loop condition skips the loop when no references are
					// returned.
					for( int k = 0;  relComp != null && k < relComp.length; k++ )
					{
						if(relComp[k] != null && relComp[k] instanceof IMANComponentForm)
						{
							try { 
								String formValueName = relComp[k].getProperty("object_name");
								String formValueType = relComp[k].getProperty("object_type");
								// A form is updated only when its name equals the structure
								// context object's name, ignoring case, and its type is
								// RDVClearanceAnalysisFormType.
								if(formValueName.equalsIgnoreCase(SCONAME) && formValueType.equalsIgnoreCase("RDVClearanceAnalysisFormType"))
								{
									// Set formvalue as processID
									relComp[k].setStringProperty("SESSIONID", processID);
								}
							}
							catch(IMANException imanE){
								// A failure on one form is posted and the loop goes on to the
								// remaining references.
								MessageBox.post(imanE);
								
							}
						}
					}	
				}
			}catch(IMANException e){ MessageBox.post(e); }
		}
	}
} // end of class
