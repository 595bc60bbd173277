/*
 * Saves a CAE item revision as a new item and then copies solver and analysis settings onto the
 * new revision. The constructors fill the inherited fields either from a dialog, taking its tree
 * result as the deep-copy choices, or from a command with no desktop. createComponent calls
 * saveAsItem on the first paste target with the master forms from the dialog's panels. For
 * CAEModel, CAEGeometry, CAEResult and CAEAnalysis types it then looks the new revision up by id
 * and sets its attributes. On an IMANException it removes the component held in newComp, reports
 * the error, clears successFlag and rethrows.
 */
package com.velnerix.iman.caese.commands.saveas;

import com.velnerix.iman.commands.saveas.SaveAsItemRevDialog;
import com.velnerix.iman.commands.saveas.SaveAsItemRevOperation;
import com.velnerix.iman.form.AbstractIMANForm;
import com.velnerix.iman.form.CAEGeometryRevMasterForm;
import com.velnerix.iman.form.CAEResultRevMasterForm;
import com.velnerix.iman.kernel.DeepCopyInfo;
import com.velnerix.iman.kernel.IMANComponentCAEAnalysisRevision;
import com.velnerix.iman.kernel.IMANComponentCAEAnalysisRevisionType;
import com.velnerix.iman.kernel.IMANComponentCAEGeometryItemRevision;
import com.velnerix.iman.kernel.IMANComponentCAEGeometryItemRevisionType;
import com.velnerix.iman.kernel.IMANComponentCAEItemRevision;
import com.velnerix.iman.kernel.IMANComponentCAEModelItemRevision;
import com.velnerix.iman.kernel.IMANComponentCAEModelItemRevisionType;
import com.velnerix.iman.kernel.IMANComponentCAEResultItemRevision;
import com.velnerix.iman.kernel.IMANComponentCAEResultItemRevisionType;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.stylesheet.AbstractRendering;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

public class CAESaveAsItemRevOperation extends SaveAsItemRevOperation	{

	/**
	 * Passed unchanged to saveAsItem; the command constructor never sets it, so it stays null
	 * there.
	 */
	protected DeepCopyInfo[] deepCopyInfo = null;

	public CAESaveAsItemRevOperation(CAESaveAsItemRevDialog dialog) {
		super(dialog);
		this.deepCopyInfo = dialog.getToTreeResult();
	}

	public CAESaveAsItemRevOperation(SaveAsItemRevDialog dialog) {
		super(dialog);
		this.deepCopyInfo = dialog.getToTreeResult();
	}

	/**
	 * Builds the operation from the values held by the command, without a desktop.
	 */
	public CAESaveAsItemRevOperation(CAESaveAsItemRevCommand cmd)
	{
		super(cmd);

		session			= cmd.session;
		// With no desktop, a save-as failure is printed to the console instead of shown in a
		// message box.
		desktop			= null;
		pasteTargets 	= cmd.targetArray;
		itemName 		= cmd.itemName;
		itemId 			= cmd.itemId;
		revId 			= cmd.itemRevId;
		itemDesc 		= cmd.itemDesc;
		itemType		= cmd.itemType;
	}

	public void setItemRevMasterFormAttrs() throws Exception {
		// Without a dialog there are no form panels whose edits could be saved.
		if (dialog == null)
			return;

		AbstractIMANForm 	   irmFormPanel = dialog.getItemRevMasterFormPanel();
		AbstractRendering styleSheetPanel = dialog.getItemRevMasterFormStyleSheetPanel();

		// The plain form panel takes precedence; the style sheet rendering is saved only when no
		// form panel exists.
		if (irmFormPanel != null) {
			if (Debug.isOn("CAEItemSaveAs")) {
			    System.out.println("CAEItemSaveAsOperation::setIRMFormAttrs(): save item rev master form.");
			}
			irmFormPanel.saveForm();
		} else if (styleSheetPanel != null) {
			if (Debug.isOn("CAEItemSaveAs")) {
			    System.out.println("CAEItemSaveAsOperation::setIRMFormAttrs(): save item rev master form style sheet.");
			}
			styleSheetPanel.saveRendering();
		}
	}

	public void createComponent(Object srcCompObj) throws Exception {
	    if (Debug.isOn("CAEItemSaveAs")) {
	        System.out.println("CAEItemSaveAsOperation::createComponent()");
		}

	   	Registry r = Registry.getRegistry(this);
		session.setStatus(r.getString("savingAsItemRev")+" "+itemName+" ...");
		boolean useAlternatePrefEnabled = false;
		try {
			// The argument is read only as a flag: null or any non-Boolean value leaves the
			// alternate preference off.
			if ((srcCompObj != null) && (srcCompObj instanceof Boolean)) {
				useAlternatePrefEnabled = ((Boolean)srcCompObj).booleanValue();
			}

			// Only the first paste target is used; a target that is not a CAE item revision throws
			// ClassCastException, which the IMANException handler below does not catch.
			com.velnerix.iman.kernel.IMANComponentCAEItemRevision irc =
				(com.velnerix.iman.kernel.IMANComponentCAEItemRevision) pasteTargets[0];

			/* START-see if item and item revision exists for this source component. */
			allowCopyAsRevisionPref = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_site, "Allow_Copy_As_Revision");
			// Case-insensitive: "TRUE" or "True" also enable the check, and itemRevCreated is set
			// only when an item with itemId already exists.
			if (allowCopyAsRevisionPref.equalsIgnoreCase("true")) {
				IMANComponentItemType itc = (IMANComponentItemType)irc.getItem().getTypeComponent();
				if (itc.find(itemId)!=null) {
					itemRevCreated = true;
				}
			}
			/* END-see if item and item revision exists for this source component. */

		    AbstractIMANForm		imfFormPanel			= dialog.getItemMasterFormPanel();
		    AbstractRendering imfFormStyleSheetPanel 	= dialog.getItemMasterFormStyleSheetPanel();
		    com.velnerix.iman.kernel.IMANComponentForm	imfForm = null;

			// The item master form comes from the form panel, else from the style sheet panel's
			// component, and stays null when neither exists.
			if (imfFormPanel != null) {
				imfForm = imfFormPanel.getFormComponent();
			} else if (imfFormStyleSheetPanel != null) {
				imfForm = (IMANComponentForm)imfFormStyleSheetPanel.getComponent();
			}

			com.velnerix.iman.kernel.IMANComponentForm	irmForm = null;

		    AbstractIMANForm		irmFormPanel			= dialog.getItemRevMasterFormPanel();
		    AbstractRendering irmFormStyleSheetPanel 	= dialog.getItemRevMasterFormStyleSheetPanel();

			if (irmFormPanel != null) {
				irmForm = irmFormPanel.getFormComponent();
			} else if (irmFormStyleSheetPanel != null) {
				irmForm = (IMANComponentForm)irmFormStyleSheetPanel.getComponent();
			}

			// newComp is assigned here; the IMANException handler uses it to remove the partly
			// saved result.
			newComp =  irc.saveAsItem(itemId, revId, itemName, itemDesc, useAlternatePrefEnabled, this.deepCopyInfo, imfForm, irmForm);

			// itemType is compared ignoring case; any type other than the four handled here gets
			// no extra attributes.
			if(newComp!=null && itemType.equalsIgnoreCase("CAEModel")){
				//set Solver Name and AnalysisType
				//on the saveAs component.

				IMANComponentCAEModelItemRevisionType cmtc = null;
				IMANComponentCAEModelItemRevision cmrc = null;

				try{
					cmtc = (IMANComponentCAEModelItemRevisionType)session.getTypeComponent("CAEModelRevision");
					// These casts assume a CAESaveAsItemRevDialog; a ClassCastException is caught
					// below and simply leaves the attributes unset.
					String solverName 	= ((CAESaveAsItemRevPanel)((CAESaveAsItemRevDialog)dialog).dialogPanel).itemRevMasterPanel.getSolverName();
					String[] analysisType = ((CAESaveAsItemRevPanel)((CAESaveAsItemRevDialog)dialog).dialogPanel).itemRevMasterPanel.getAnalysisType();
					if(cmtc!=null)
					{
						// The new revision is found again by itemId and revId rather than taken
						// from newComp.
						cmrc = (IMANComponentCAEModelItemRevision)cmtc.findRevision(itemId,revId);
						dialog.getItemRevMasterFormPanel();

						cmtc.setAttrbiutes(solverName,analysisType,cmrc);

					}
				}catch(Exception exception){
					// Any failure while setting attributes is swallowed: the saved item is kept
					// and no error is reported.
					cmtc = null;
				}

			}
			else if(newComp!=null && itemType.equalsIgnoreCase("CAEGeometry")){

			    IMANComponentCAEGeometryItemRevisionType cmtc = null;
				IMANComponentCAEGeometryItemRevision cmrc = null;
				try{
					cmtc = (IMANComponentCAEGeometryItemRevisionType)session.getTypeComponent("CAEGeometryRevision");
					if(cmtc!=null)
					{
						// Preprocessor and analysis type are read from the revision master form
						// panel, which must be a CAEGeometryRevMasterForm; if it is null or of
						// another class, the exception lands in the catch below.
						cmrc = (IMANComponentCAEGeometryItemRevision)cmtc.findRevision(itemId,revId);
						AbstractIMANForm irmPanel = dialog.getItemRevMasterFormPanel();
						cmtc.setAttributes(((CAEGeometryRevMasterForm)irmPanel).getPreProcessor(),
						        ((CAEGeometryRevMasterForm)irmPanel).getAnalysisType(),cmrc);

					}
				}
				catch(Exception e){
					cmtc = null;
				}

			}
			else if(newComp!=null && itemType.equalsIgnoreCase("CAEResult")){

			    IMANComponentCAEResultItemRevisionType cmtc = null;
				IMANComponentCAEResultItemRevision cmrc = null;
				try{
					cmtc = (IMANComponentCAEResultItemRevisionType)session.getTypeComponent("CAEResultRevision");
					if(cmtc!=null)
					{
						cmrc = (IMANComponentCAEResultItemRevision)cmtc.findRevision(itemId,revId);
						AbstractIMANForm irmPanel = dialog.getItemRevMasterFormPanel();
						// Result revisions take the solver and analysis type from a
						// CAEResultRevMasterForm panel, using the same lookup pattern as geometry.
						cmtc.setAttrbiutes(((CAEResultRevMasterForm)irmPanel).getSolver(),
						        ((CAEResultRevMasterForm)irmPanel).getAnalysisType(),cmrc);

					}
				}
				catch(Exception e){
					cmtc = null;
				}

			}
			else if(newComp!=null && itemType.equalsIgnoreCase("CAEAnalysis")){
				//set solverName, AnalysisType, solutionType and
				//solutionStep
				IMANComponentCAEAnalysisRevisionType cmtc = null;
				IMANComponentCAEAnalysisRevision cmrc = null;

				try{
					cmtc = (IMANComponentCAEAnalysisRevisionType)session.getTypeComponent("CAEAnalysisRevision");
					// All four analysis values come from the CAE panel's revision master panel.
					String solverNameVal 	= ((CAESaveAsItemRevPanel)((CAESaveAsItemRevDialog)dialog).dialogPanel).itemRevMasterPanel.getSolverNameAnalysis();
					String analysisTypeVal 	= ((CAESaveAsItemRevPanel)((CAESaveAsItemRevDialog)dialog).dialogPanel).itemRevMasterPanel.getAnalysisTypeAnalysis();
					String solutionTypeVal 	= ((CAESaveAsItemRevPanel)((CAESaveAsItemRevDialog)dialog).dialogPanel).itemRevMasterPanel.getSolutionType();
					String solutionStepVal 	= ((CAESaveAsItemRevPanel)((CAESaveAsItemRevDialog)dialog).dialogPanel).itemRevMasterPanel.getSolutionStep();

					// Null analysis type, solution type and solution step become empty strings
					// before setAttributes; the solver name gets no such default.
					if (analysisTypeVal == null) {
						analysisTypeVal = "";
					}

					if (solutionTypeVal == null) {
						solutionTypeVal = "";
					}

					if (solutionStepVal == null) {
						solutionStepVal = "";
					}

					if(cmtc!=null)
					{
						cmrc = (IMANComponentCAEAnalysisRevision)cmtc.findRevision(itemId,revId);
						cmtc.setAttributes(solverNameVal,analysisTypeVal,solutionTypeVal,solutionStepVal,cmrc);
					}
				}
				catch(Exception e) {
					// As in the other branches, an error here leaves the saved analysis revision
					// without these attributes and produces no message.
					cmtc = null;
				}
			}
		} catch (IMANException cpe) {
			// For itemId 000123 and itemName Bracket, this builds the registry's failToSaveAs
			// text, then " 000123/Bracket - ", then the exception's text.
			String msg = r.getString("failToSaveAs")+" "+itemId+"/"+itemName+" - "+cpe.toString();
			String emsg = cpe.getDetailsMessage();
			if (newComp != null) {
				// Removes the component recorded in newComp so that a failed save-as does not
				// leave it behind.
				removeComponent(newComp);
			}
			if (desktop != null) {
				MessageBox.post(desktop, msg, emsg, r.getString("error.TITLE"), MessageBox.ERROR, true);
			} else {
			    System.out.println(msg);
			}
			successFlag = false;
			// Rethrown after cleanup and reporting, so the caller still sees the failure along
			// with the cleared successFlag.
			throw cpe;
		}
	}

}
