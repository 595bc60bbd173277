/*
 * Runs a validation process on the one selected object when the action fires. run hands off to
 * IntialAction, which requires exactly one target and a non-empty VALIDATION_APPLICATIONS
 * preference, posting a message box and returning otherwise. A selected BOM line is swapped for
 * its item revision, and the session's ValidationData type component then validates the object and
 * a completion message is posted. Any exception on that path is shown to the user instead of
 * propagating.
 */
package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentValidationDataType;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

public class ValidationAction extends AbstractAIFAction {

	private Frame theFrame = null;

	private IMANSession theSession = null;

	private Registry registry = null;

	/**
	 * Filled on each run from the VALIDATION_APPLICATIONS preference; only its presence is checked
	 * before validation goes ahead.
	 */
	private String[] validationApps = null;
	private String msgBody = null;
	private String dtlMsg = null;

	/**
	 * Set only when the selection is a BOM line, to the revision validated in its place.
	 */
	private IMANComponentItemRevision irComp = null;

	public ValidationAction(AbstractAIFUIApplication application, Frame theFrame, String actionName) {
		super(application, theFrame, actionName);
     this.theFrame = theFrame;
		this.theSession = (IMANSession) this.application.getSession();
		this.registry = this.application.getRegistry();
		this.actionName = actionName;
	}

	public ValidationAction(AbstractAIFUIApplication application, String actionName) {
		super(application, actionName);
		this.theSession = (IMANSession) this.application.getSession();
		this.registry = this.application.getRegistry();
		this.actionName = actionName;
	}

	public void run() {
		IntialAction();
	}

	private void IntialAction() {
		AIFComponentContext[] context = null;

		try {
			// A null array and an empty one are both treated as no selection below.
			context = this.application.getTargetContexts();

			// No selection
			if ((context == null) || (context.length == 0)) {
				this.msgBody = this.registry.getString("ValidationNoSelection.MESSAGE");
				this.dtlMsg = this.registry.getString("ValidationNoSelectionDtl.MESSAGE");

				MessageBox.post(parent, this.msgBody, this.dtlMsg,
						this.registry.getString("ValidationAction.TITLE"),
						MessageBox.ERROR);

				return;
			}
			else if (context.length > 1) {
				// Two or more selected objects are rejected rather than validating just the first.
				this.msgBody = registry.getString("ValidationMultipleSelection.MESSAGE") + "\n";

				this.dtlMsg = registry.getString("ValidationMultipleSelectionDtl.MESSAGE");

				MessageBox.post(this.theFrame,
						    this.msgBody,
						    this.dtlMsg,
						    registry.getString("ValidationAction.TITLE"),
						    MessageBox.ERROR);
				return;

			}

			validationApps = theSession.getPreferenceService().getStringArray(
					IMANPreferenceService.IMAN_preference_all, "VALIDATION_APPLICATIONS");
			
			//Check if the preference is set. if not display a message and exit
			if (validationApps == null || validationApps.length == 0) {
				// A missing or zero-length preference stops here, before any component is read
				// from the selection.
				MessageBox.post("Validation Applications not configured.\nPlease contact your system administrator", "Validation Process", MessageBox.INFORMATION);
				return;
			}

			IMANComponent iComp = (IMANComponent) context[0].getComponent();
			// A BOM line is validated through its item revision
			if (iComp instanceof IMANComponentBOMLine)
			{
				irComp = ((IMANComponentBOMLine) iComp).getItemRevision();
				// If the BOM line has no item revision, iComp becomes null and the check below
				// skips validation without posting any message.
				iComp = irComp;
			}

			// A type component of another class fails this cast, and the catch below shows the
			// exception.
			IMANComponentValidationDataType ValidateComp = (IMANComponentValidationDataType) theSession
					.getTypeService().getTypeComponent("ValidationData");

			if (iComp != null) {				
				ValidateComp.invokeValidationProcess(iComp);
				// Posted only after invokeValidationProcess returns normally; a thrown exception
				// skips it.
				MessageBox.post("Validation Process Completed","Validation Process status", MessageBox.INFORMATION);		
			}
		} catch (Exception ex) {
			MessageBox.post(parent, ex);
		}
	}
}
