/*
 * Collects everything the part-identifier filter dialog needs, then hands that dialog to the
 * command framework as its runnable. The first constructor rejects selections with GDE lines. It
 * reads the work procedure from the current BOM panel root's master form, reads two preferences
 * that control matching, and loads the procedure's part identifiers into IDs. The dialog reads
 * targetArray, workProcStr, IDs, partIdentifierAttrStr and partFilterStylebool, so each early
 * return leaves no runnable and nothing to filter. The second constructor only checks targets and
 * sets the session.
 */
package com.velnerix.iman.cae.commands.filterBVR;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.cae.ase.ASEApplication;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.PSEApplicationPanel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.util.ArrayList;

public class FilterBVRCommand extends AbstractAIFCommand  {

	public IMANSession session = null;
	public AbstractAIFApplication application = null;

	public PSEApplicationPanel appPanel = null;
	public InterfaceAIFComponent [] targetArray = null;
	public Frame parentFrame = null;
	public String workProcStr  = null;
	public String [] IDs = null;
	private String [] WPs = null;
    public String partIdentifierAttrStr = null;
	public boolean partFilterStylebool = false;

	public FilterBVRCommand(Frame frame, AbstractAIFApplication app) {
		parentFrame = frame;
		this.application = app;
		session = (IMANSession) this.application.getSession();
		Registry reg = Registry.getRegistry(this);
		IMANComponentBOMLine bomLine = null;
		IMANComponentForm mfRev = null;
		try{
			// checkComponents may give null, which ends construction silently with no runnable
			// set.
			targetArray = checkComponents(this.application.getTargetComponents());
			if(targetArray == null) return;
			// A single GDE line aborts the whole command after a modal warning, because the dialog
			// later casts the first target to a BOM line.
			for(int i=0;i<targetArray.length;i++) {
				if (targetArray[i] instanceof IMANComponentGDELine) {
					MessageBox mb = new MessageBox(parentFrame,
						reg.getString("invalidObjects"),
						reg.getString("newItemError.TITLE"),
						MessageBox.WARNING);
					mb.setModal(true);
					mb.setVisible(true);
					return;
				}
			}
			IMANPreferenceService prefService = session.getPreferenceService();
			String wpPropStr = prefService.getString(IMANPreferenceService.IMAN_preference_all, "CAE_work_procedure_attribute");
			appPanel = ((ASEApplication)application).getAppPanel();
			// The work procedure comes from the root of the current BOM panel, not from the
			// selected targets.
			bomLine = appPanel.getCurrentBOMPanel().getTreeTable().getRootBOMLineNode().getBOMLine();
			workProcStr = new String();
			mfRev = (IMANComponentForm) bomLine.getUnderlyingComponent().getRelatedComponent("IMAN_master_form_rev");
			// The attribute named by CAE_work_procedure_attribute must exist on the root's master
			// form; otherwise the command stops with the invalid-procedure message.
			if (mfRev.getIMANProperty(wpPropStr)==null) {
				MessageBox.post(reg.getString("invalidprocedure.TEXT"), reg.getString("invalidprocedure.TITLE"), MessageBox.ERROR);
				return;
			}
			workProcStr = mfRev.getStringProperty(wpPropStr);
		    // True makes the dialog match against the UGMASTER dataset's part attributes form;
		    // false makes it match against the line's master form attribute.
		    partFilterStylebool = prefService.isTrue(IMANPreferenceService.IMAN_preference_all, "CAE_filter_named_ref_style");
			partIdentifierAttrStr = prefService.getString(IMANPreferenceService.IMAN_preference_all, "CAE_part_identifier_attribute");
			// Both match styles look values up by this attribute name, so an empty name stops the
			// command.
			if (partIdentifierAttrStr.equalsIgnoreCase("")) {
			 	MessageBox.post(reg.getString("invalidIdentifier.TEXT"), reg.getString("invalidIdentifier.TITLE"), MessageBox.ERROR);
				return;
			}else{
				ArrayList wps = new ArrayList();
				ArrayList ids = new ArrayList();
				// the work procedure's filter: its rows' object names are the part identifiers
				session.getCAEService().getFilterForProcedure(workProcStr, new ArrayList(), ids, wps);
				// With no identifiers every line would fail matching in the dialog, so an empty
				// result is reported as an invalid procedure.
				if(ids.size() < 1) {
					MessageBox.post(reg.getString("invalidprocedure.TEXT"), reg.getString("invalidprocedure.TITLE"), MessageBox.ERROR);
					return;
				}else {
					// getFilterForProcedure fills the two raw lists in step, and their elements
					// are cast to String here.
					this.WPs = new String[wps.size()];
					for(int i = 0; i < wps.size(); i++) {
						this.WPs[i] = (String) wps.get(i);
					}
					this.IDs = new String[ids.size()];
					for(int i = 0; i < ids.size(); i++) {
						this.IDs[i] = (String) ids.get(i);
					}
				}
			}
		}catch(Exception e) {
			// After an error is shown, construction ends before the dialog is created.
			MessageBox.post(parentFrame,e);
			return;
		}
		// Only reached when IDs is filled; a null dialog posts an error and leaves no runnable.
		AbstractAIFDialog dialog = (AbstractAIFDialog)reg.newInstanceFor("filterBVRDialog",new Object[] {this});
	    if (dialog != null) {
	        setRunnable(dialog);
	    } else {
	        MessageBox.post(parentFrame, reg.getString("failFindDialog"), reg.getString("error.TITLE"),
	                        MessageBox.ERROR);
	    }
	}

	/**
	 * Sets only targetArray and session, leaving IDs and the preference fields unset.
	 */
	public FilterBVRCommand(Frame frame,  InterfaceAIFComponent[] pTargetArray) {
		try{
			this.targetArray = checkComponents(pTargetArray);
		}catch(Exception e) {
			MessageBox.post(frame,e);
		}
		// A failed check is posted but leaves targetArray null, which also ends here.
		if(this.targetArray == null || this.targetArray.length == 0) {
			return;
		}
		Registry reg = Registry.getRegistry(this);
	    for(int i=0;i<targetArray.length;i++) {
			if (targetArray[i] instanceof IMANComponentGDELine) {
				MessageBox mb = new MessageBox(frame,
					reg.getString("invalidObjects"),
					reg.getString("newItemError.TITLE"),
					MessageBox.WARNING);
				mb.setModal(true);
				mb.setVisible(true);
				return;
			}
		}
		// Reached only with at least one target and no GDE line among them.
		session = (IMANSession) this.targetArray[0].getSession();

	}

}
