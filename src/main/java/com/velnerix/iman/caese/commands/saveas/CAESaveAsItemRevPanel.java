package com.velnerix.iman.caese.commands.saveas;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.commands.newalternateid.AdditionalIdInfoPanel;
import com.velnerix.iman.commands.newalternateid.AdditionalRevInfoPanel;
import com.velnerix.iman.commands.newitem.AssignProjectPanel;
import com.velnerix.iman.commands.newitem.ItemInfoPanel;
import com.velnerix.iman.commands.newitem.ItemMasterFormPanel;
import com.velnerix.iman.commands.newitem.NewItemAlternateIdInfoPanel;
import com.velnerix.iman.commands.newitem.NewItemDialog;
import com.velnerix.iman.commands.newitem.NewItemFinishPanel;
import com.velnerix.iman.commands.revise.ReviseAlternateIdInfoPanel;
import com.velnerix.iman.commands.revise.ReviseAttachmentPanel;
import com.velnerix.iman.commands.revise.ReviseOpenOptionPanel;
import com.velnerix.iman.commands.saveas.SaveAsItemRevPanel;
import com.velnerix.iman.form.AbstractIMANForm;
import com.velnerix.iman.kernel.IMANComponentIdContext;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.stylesheet.AbstractRendering;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.Cookie;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;
import com.velnerix.util.wizard.WizardControlLabel;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JFrame;

/**
 * Save-as wizard panel for item revisions that puts CAE item info and revision master form panels
 * in the step list.
 */
public class CAESaveAsItemRevPanel extends SaveAsItemRevPanel

{

	public CAESaveAsItemInfoPanel itemInfoPanel;

	public CAESaveAsItemRevMasterFormPanel itemRevMasterPanel;

	public String itemString = new String("");

	public CAESaveAsItemRevPanel(
		Frame frame,
		IMANSession session,
		CAESaveAsItemRevDialog dialog)

	{
		super(frame, session, dialog);

		// itemString holds the dialog's item type from construction onward.
		itemString = dialog.getItemType();

	} // end of constructor

	public CAESaveAsItemRevPanel(
		Frame frame,
		IMANSession session,
		CAESaveAsItemRevDialog dialog,
		Boolean flag)

	{
		super(frame, session, dialog, flag);

		itemString = dialog.getItemType();

	} // end of constructor

	
	/**

	 * Overload the parent.

	 */

	public void loadPanels()

	{

		if (Debug.isOn("CAEItemSaveAs"))

		{

			System.out.println("CAEItemSaveAsPanel::loadPanels()");

		} // end of if


		if (stepPanels == null)

		{

			// The order of these adds fixes each panel's list position; every later
			// stepPanels.get(getXxxStep()) casts to a fixed type, so reordering them gives
			// ClassCastException.
			stepPanels = new ArrayList();

		} // end of if statement

		
		selectedItemType =
			((CAESaveAsItemRevDialog) dialog).selectedItemType;
		itemInfoPanel =
			new CAESaveAsItemInfoPanel(parentFrame, session, this);
		stepPanels.add(itemInfoPanel);
		itemMasterPanel =
			new ItemMasterFormPanel(parentFrame, session, this);

		stepPanels.add(itemMasterPanel);

		itemRevMasterPanel =
			new CAESaveAsItemRevMasterFormPanel(
				parentFrame,
				session,
				this);

		stepPanels.add(itemRevMasterPanel);

		altIdInfoPanel =
			new ReviseAlternateIdInfoPanel(parentFrame, session, this);
		stepPanels.add(altIdInfoPanel);
		additionalAltIdInfoPanel =
			new AdditionalIdInfoPanel(parentFrame, session, this);
		stepPanels.add(additionalAltIdInfoPanel);
		additionalAltRevInfoPanel =
			new AdditionalRevInfoPanel(parentFrame, session, this);
		stepPanels.add(additionalAltRevInfoPanel);
		attachmentPanel =
			new ReviseAttachmentPanel(parentFrame, session, this);
		stepPanels.add(attachmentPanel);
		assignProjectPanel =
			new AssignProjectPanel(parentFrame, session, this);
		stepPanels.add(assignProjectPanel);
		openOptionPanel =
			new ReviseOpenOptionPanel(parentFrame, session, this);
		stepPanels.add(openOptionPanel);
		// The finish panel is kept apart and never added to stepPanels.
		finishPanel = new NewItemFinishPanel(parentFrame, session, this);

		selectedItemType =
			((CAESaveAsItemRevDialog) dialog).selectedItemType;

		// Whenever the alternate id type changes, recompute whether the additional id and revision
		// steps have content for that type and mark their labels required; any exception is
		// ignored, so flags set before the failure stay.
		this.altIdInfoPanel.typeComboBox.addItemListener(new ItemListener()

		{

			public void itemStateChanged(ItemEvent e)

			{

				String idType = getIdType();

				try

				{

					additionalIdInfo =
						((
							AdditionalIdInfoPanel) stepPanels
								.get(getAdditionalAltIdInfoStep()))
								.isThereAdditionalIdInfo(
							idType);

					boolean required =
						((
							AdditionalIdInfoPanel) stepPanels
								.get(getAdditionalAltIdInfoStep()))
								.isRequired();

					// A control label may be absent, so required is set only when getControlLabel
					// returns one.
					if (getControlLabel(getAdditionalAltIdInfoStep()) != null)
					{
						((
							WizardControlLabel) controlLabels
								.get(getAdditionalAltIdInfoStep()))
								.setRequired(required);

					} // end if

					// Revision info is looked up under the id type plus "Rev", so type "X" is
					// queried as "XRev".
					additionalRevInfo =
						((
							AdditionalRevInfoPanel) stepPanels
								.get(getAdditionalAltRevInfoStep()))
								.isThereAdditionalRevInfo(
							idType + "Rev");

					boolean requiredRev =
						((
							AdditionalRevInfoPanel) stepPanels
								.get(getAdditionalAltRevInfoStep()))
								.isRequired();

					if (getControlLabel(getAdditionalAltRevInfoStep())
						!= null)
					{
						((
							WizardControlLabel) controlLabels
								.get(getAdditionalAltRevInfoStep()))
								.setRequired(
							requiredRev);

					} // end if

				} // end try

				catch (Exception ex)

				{
					MessageBox.post(parentFrame, ex);
				} // end of catch

			} // end of method

		} // end of ItemListener
		);

	} // end of method

	

	/**

	 *  Overload the parent, launches operation to load the control panels.

	 */

	public void loadControlPanels()

	{

		if (Debug.isOn("CAEItemSaveAs"))

		{

			System.out.println("CAEItemSaveAsPAnel::loadControlPanels()");

		} // end of if


		Registry registry = Registry.getRegistry(this);

		// Panel loading is queued as a session operation with a wait cursor around it.
		session.queueOperation(

		new AbstractAIFOperation(registry.getString("loadingPanels"))

		{

			public void executeOperation()

			{

				setCursor(
					Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				CAESaveAsItemRevPanel.super.loadControlPanels();

				setCursor(
					Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

			} // end of method

		}
			);

	} // end of method

	/**

	 *  Overload of the parent, deal with skipping the ItemMasterForm and Additional Alt.

	 *  Id so new components aren't created unneccesarily.

	 */

	public boolean beforeSetPanel(int i)

	{

		// Reselecting the current step saves nothing and always succeeds.
		if (step == i)

		{

			return true;

		} // end of if statement


		// Commit changes to the forms when leaving a form step that isn't required.

		if ((((ItemMasterFormPanel) stepPanels.get(getItemMasterFormStep()))
			.isRequired(getItemType())) == false

			&&

			step
				== getItemMasterFormStep()

			&& saveForms(IM_FORM) == false)

		{

			return false;

		} // end of if statement


		if ((((CAESaveAsItemRevMasterFormPanel) stepPanels
			.get(getItemRevMasterFormStep()))
			.isRequired(getItemType())) == false

			&&

			step
				== getItemRevMasterFormStep()

			&& saveForms(IRM_FORM) == false)

		{

			return false;

		} // end of if statement


		// Alternate ids are saved only when that step is optional, this is its last panel and a
		// context is chosen; false keeps the wizard on the current step.
		if ((((NewItemAlternateIdInfoPanel) stepPanels.get(getAltIdInfoStep()))
			.isRequired(getItemType())) == false

			&&

			isLastPanelForAltId()

			&& getContext() != null

			&& saveAltIds() == false)

		{

			return false;

		} // end of if statement


		// create the new component before stepping to a panel that needs it.

		if (newComponent == null

			&&

			(
				i
					== getAltIdInfoStep()

					|| i == getAdditionalAltIdInfoStep()

					|| i == getAdditionalAltRevInfoStep()

					|| i == getAttachmentStep())

			&& createNewComponent() == false)

		{

			return false;

		} // end of if statement


		// get the parent forms now the main parent. object has been created.

		if (
			i
				== getItemMasterFormStep())

		{

			((ItemMasterFormPanel) stepPanels.get(getItemMasterFormStep()))
				.loadFormPanel();

		} // end of if statement


		if (
			i
				== getItemRevMasterFormStep())

		{

			((CAESaveAsItemRevMasterFormPanel) stepPanels
				.get(getItemRevMasterFormStep()))
				.setFormAttributes();

		} // end of if statement


		// createNewIds must run before the loadPanel calls below, which index into newIds.
		if (newIds == null

			&& (
				i
					== getAdditionalAltIdInfoStep()

					|| i == getAdditionalAltRevInfoStep())

			&& createNewIds() == false)

		{

			return false;

		} // end of if statement


		// Without loadable contexts the alternate id step is refused, contextFlag is cleared and
		// Next is revalidated for that step.
		if (
			i
				== getAltIdInfoStep()

			&& ((NewItemAlternateIdInfoPanel) stepPanels.get(i))
				.loadContexts() == false)

		{

			contextFlag = false;

			validateNextButton(i);

			return false;

		} // end of if statement


		if (
			i
				== getAdditionalAltIdInfoStep()

			&& getIsReviseIdFlag() == false)

		{

			((AdditionalIdInfoPanel) stepPanels.get(i))
				.loadPanel(
				newIds[0]); // base id information is written first

		} // end of if		

		if (
			i
				== getAdditionalAltRevInfoStep())

		{
			AdditionalRevInfoPanel revInfoPanel =
				((AdditionalRevInfoPanel) stepPanels.get(i));

			// When revising an id, newIds[0] carries the revision info; otherwise index 0 is the
			// base id and index 1 the revision.
			if (getIsReviseIdFlag())
			{
				revInfoPanel.loadPanel(newIds[0]);

			}
			else
			{
				revInfoPanel.loadPanel(newIds[1]); // base id information is written first

			}

		} // end of if		
		return true;

	} // end of method		

	/**

	 * Overload the parent. Updates the control labels and panels for the

	 * selected item type.

	 */

	public void itemTypeSelected()

	{

		if (Debug.isOn("CAEItemSaveAs"))

		{

			System.out.println(
				"SaveAsItemRevPanel::itemTypeSelected()"
					+ ":type="
					+ selectedItemType);

		} // end of if	

		Registry registry = Registry.getRegistry(this);

		session.queueOperation(new AbstractAIFOperation(
			registry.getString("updatingPanels"))

		{

			public void executeOperation()

			{

				// panelLoaded stays false while the labels are rebuilt for the new type.
				panelLoaded = false;

				setCursor(
					Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				// Item info, open option and assign project steps are usable only once a type is
				// selected.
				getControlLabel(getItemInfoStep())
					.setEnabled(
					selectedItemType
						!= null);

				getControlLabel(getOpenOptionStep())
					.setEnabled(
					selectedItemType
						!= null);

				ItemMasterFormPanel panel =
					((ItemMasterFormPanel) stepPanels
						.get(getItemMasterFormStep()));

				((WizardControlLabel) controlLabels.get(
					getItemMasterFormStep()))
					.setRequired(
					panel.isRequired(selectedItemType));
				CAESaveAsItemRevMasterFormPanel panel1 =
					((CAESaveAsItemRevMasterFormPanel) stepPanels
						.get(getItemRevMasterFormStep()));

				((WizardControlLabel) controlLabels.get(
					getItemRevMasterFormStep()))
					.setRequired(
					panel1.isRequired(selectedItemType));

				boolean required =
					((NewItemAlternateIdInfoPanel) stepPanels.get(
						getAltIdInfoStep()))
						.isRequired(
						selectedItemType);
				((WizardControlLabel) controlLabels.get(getAltIdInfoStep()))
					.setRequired(
					required);

				// An optional alternate id step is enabled when the type has at least one id
				// context or the cookie check is false; otherwise it is disabled and contextFlag
				// cleared.
				if (!required)
				{

					boolean reDisplay =
						Cookie.exists("NoAltIdRule", true);

					try

					{

						IMANComponentType itemType =
							session.getTypeComponent(selectedItemType);

						IMANComponentIdContext contexts[] =
							((NewItemAlternateIdInfoPanel) stepPanels.get(
								getAltIdInfoStep()))
								.getContextList(
								itemType);

						if ((contexts != null && contexts.length != 0)

							|| reDisplay == false)

						{

							getControlLabel(getAltIdInfoStep())
								.setEnabled(
								true);

							contextFlag = true;

						}

						else

						{

							getControlLabel(getAltIdInfoStep())
								.setEnabled(
								false);

							contextFlag = false;

						} // end if

					} // end of try

					catch (IMANException exception)

					{

						// On a type lookup failure the label and contextFlag keep their previous
						// state.
						if (Debug.isOn("CAEItemSaveAs"))

						{

							Debug.printStackTrace(
								exception);

						} // end of if

					} // end of catch

				} // end of if !required

				if (
					selectedItemType
						!= null)

				{

					((ItemInfoPanel) stepPanels.get(getItemInfoStep()))
						.itemTypeSelected();

				} // end of if

				getControlLabel(getAssignProjectStep())
					.setEnabled(
					selectedItemType
						!= null);

				panelLoaded = true;

				setCursor(
					Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

			} // end of method

		}
			);

	} // end of method

	/**

	 *  Overload the parent system to deal with skipping certain panels and reseting properly back.

	 */

	public void endOperation()

	{

		if (Debug.isOn("CAEItemSaveAs"))

		{

			System.out.println("SaveAsItemRevPanel::endOperation()");

		} // end of if statement


		validateTimer.start();

		closeButton.setEnabled(
			true);

		ItemInfoPanel infoPanel =
			(ItemInfoPanel) stepPanels.get(getItemInfoStep());

		NewItemAlternateIdInfoPanel altIdInfoPanel =
			(NewItemAlternateIdInfoPanel) stepPanels.get(
				getAltIdInfoStep());

		// After success every input is cleared and re-enabled so another item can be entered.
		if (
			dialog.operation
				!= null

			&& dialog.operation
				.getSuccessFlag())

		{

			infoPanel
				.idTextField
				.setEnabled(
				true);

			infoPanel
				.revTextField
				.setEnabled(
				true);

			infoPanel
				.getNameField()
				.setEnabled(
				true);

			infoPanel
				.idTextField
				.setText(
				"");

			infoPanel
				.idTextField
				.requestFocus();

			infoPanel
				.revTextField
				.setText(
				"");

			infoPanel
				.idTextField
				.setEditable(
				true);

			infoPanel
				.revTextField
				.setEditable(
				true);

			altIdInfoPanel
				.contextComboBox
				.setEnabled(
				true);

			altIdInfoPanel
				.typeComboBox
				.setEnabled(
				true);

			altIdInfoPanel
				.idTextField
				.setText(
				"");

			altIdInfoPanel
				.revTextField
				.setText(
				"");

			altIdInfoPanel
				.nameTextField
				.setText(
				"");

			// Clearing the loaded flags and newIds forces the next pass to rebuild alternate id
			// data.
			altIdInfoPanel.setLoadedFlag(
				false); // to disable alternate id info fields.

			((ItemMasterFormPanel) stepPanels.get(getItemMasterFormStep()))
				.setItemMasterForm(
				null); // need to reset form to null so a new component is required

			((CAESaveAsItemRevMasterFormPanel) stepPanels
				.get(getItemRevMasterFormStep()))
				.setItemRevMasterForm(
				null); // need to reset form to null so a new component is required

			((AdditionalIdInfoPanel) stepPanels.get(
				getAdditionalAltIdInfoStep()))
				.setLoadedFlag(
				false);
			((AdditionalRevInfoPanel) stepPanels.get(
				getAdditionalAltRevInfoStep()))
				.setLoadedFlag(
				false);
			newIds = null;

			if (closeOnFinish != null && closeOnFinish.booleanValue())

			{

				dialog.disposeDialog();

				// The timer started above is stopped once the dialog is disposed.
				if (validateTimer != null)

				{

					validateTimer.stop();

				} // end of if

			}

			else

			{

				home();

				infoPanel
					.autoAssign();

			} // end of if

		}

		else

		{

			// On failure the ids already generated are kept, so a retry reuses them.
			newIds =
				dialog.operation
					.getNewIds();

			homeButton.setEnabled(
				true);

			// Back stays enabled so the user can review what was created and carry on.
			backButton.setEnabled(
				true); // to keep the option of reviewing

			// what has been created so far and continuing with revision.

			infoPanel
				.idTextField
				.requestFocus();

			altIdInfoPanel
				.contextComboBox
				.setEnabled(
				false);

			altIdInfoPanel
				.typeComboBox
				.setEnabled(
				false);

			// Step is moved one past currentStep so the user can note the new ids.
			step =
				currentStep
					+ 1; // put step back so user can write down new id's

		} // end if operation succeeded

		try

		{

			// forget the markpoint.

			if (newComponent == null)

			{

				// The component may only be known to the operation; itemType is resolved from it
				// so the markpoint can be forgotten.
				newComponent =
					(
						dialog).operation
							.getNewComponent();

				if (newComponent !=

					null && itemType == null)

				{

					itemType =
						(
							IMANComponentItemType) session
								.getTypeComponent(
							getItemType());

				} // end of if

			} // end of if clause

			if (
				markpointSet
					&&

				itemType
					!= null)

			{

				// The markpoint is forgotten at most once; markpointSet is cleared right after.
				itemType.forgetMarkpoint(
					markPoint);

				markpointSet = false;

			} // end of if

		} // end of try

		catch (
			IMANException exception)

		{

			if (Debug.isOn("CAEItemSaveAs"))

			{

				exception.printStackTrace();

			} // end of if

			MessageBox.post(parentFrame, exception);

		} // end of catch

		// Cleared only after success so the next run must create its own component; after a
		// failure it is kept for the next finish.
		if (dialog.operation != null && dialog.operation.getSuccessFlag())
			newComponent = null;

		setCursor(
			Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

	} // end of method


	/**

	 *  Save the forms.

	 */

	public boolean saveForms(int formType)

	{

		boolean returnValue = false;

		Registry registry = Registry.getRegistry(this);

		try

		{

			// A fresh operation comes from the registry key "newItemOperation"; a wrong class
			// there lands in the catch below.
			CAESaveAsItemRevOperation operation =
				(CAESaveAsItemRevOperation) registry.newInstanceFor(
					"newItemOperation",
					new Object[]
					{ dialog });

			// Form types other than IM_FORM and IRM_FORM set nothing but still return true.
			if (formType
				== IM_FORM)

			{

				operation.setItemMasterFormAttrs();

			} // end of if

			else if (
				formType
					== IRM_FORM)

			{

				operation.setItemRevMasterFormAttrs();

			} // end of if


			returnValue = true;

		} // end of try statement

		catch (Exception exception)

		{

			if (Debug.isOn("CAEItemSaveAs"))

			{

				exception.printStackTrace();

			} // end of if

			String message = "";

			if (exception instanceof IMANException)

			{

				message =
					((IMANException) exception).getDetailsMessage();

			}

			else

			{

				message = exception.getMessage();

			} // end of if



			int action =
				ConfirmationDialog.post(
					(JFrame) parentFrame,
					registry.getString("saveFormConfirm.TITLE"),
					registry.getString("saveFormConfirm.MSG"),
					message,
					null);
			// An action code of NO lets navigation go on despite the error; any other answer blocks
			// it.
			if (action == ConfirmationDialog.NO)

			{

				returnValue = true;

			} // end of if statement

			else

			{

				returnValue = false;

			} // end of if

		} // end of catch

		return returnValue;

	} // end of method


	public AbstractIMANForm getItemRevMasterFormPanel()

	{

		// The form panel depends on the item type, compared ignoring case; unlisted types fall
		// back to formPanel.
		if (selectedItemType.equalsIgnoreCase("CAEAnalysis"))

		{

			return ((CAESaveAsItemRevMasterFormPanel) stepPanels
				.get(getItemRevMasterFormStep()))
				.formAnalysisPanel;

		}

		else

			if (selectedItemType.equalsIgnoreCase("CAEResult"))

			{

				return ((CAESaveAsItemRevMasterFormPanel) stepPanels
					.get(getItemRevMasterFormStep()))
					.formResultsPanel;

			}

			else

				if (selectedItemType.equalsIgnoreCase("CAEGeometry"))

				{

					return ((CAESaveAsItemRevMasterFormPanel) stepPanels
						.get(getItemRevMasterFormStep()))
						.formGeomPanel;

				}

				else

				{

					return ((CAESaveAsItemRevMasterFormPanel) stepPanels
						.get(getItemRevMasterFormStep()))
						.formPanel;

				} // end of if statement ..end of if statement.. end of else

	} // end of method
	    
	        
	/**
	 * The stylesheet panel is the same for every item type.
	 */
	public AbstractRendering getItemRevMasterFormStyleSheetPanel()

	{

		return ((CAESaveAsItemRevMasterFormPanel) stepPanels
			.get(getItemRevMasterFormStep()))
			.stylesheetPanel;

	} // end of method


} // end of class
