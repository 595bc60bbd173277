package com.velnerix.iman.interop.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.interop.kernel.InterfaceInteropDataGenerator;
import com.velnerix.iman.interop.kernel.InteropSessionManager;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMView;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevision;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentRevisionRuleType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANInteropService;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.BlankIcon;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class OpenInVMUAction extends AbstractAIFAction
{
	Registry appReg = null;
	IMANSession iman_session = null;
	/**
	 * Preference name that lists the dataset types accepted for a direct launch.
	 */
	public static final String VMU_DATASETS = "VMU_Datasets";
	/**
	 * Passed to the launch file generator as the launch mode.
	 */
	private static final String OPENINVMU_INTEROP = "Interop";

	/**
	 * These three collections are recreated at the start of every validateSelectionForVMULaunch
	 * call, so they describe only the latest selection.
	 */
	Hashtable invalidSelectionMessages = null;
	Vector invalidSelections = null;
	Vector validSelections = null;

/******************************************************************************
*Constructor
*******************************************************************************/
	public OpenInVMUAction(AbstractAIFApplication theApplication,Frame theParent, String theName)
	{
		super(theApplication, theParent, theName);
		init();
	}

/******************************************************************************
*Constructor
*******************************************************************************/
	public OpenInVMUAction(AbstractAIFUIApplication theApplication,String theName)
	{
		super(theApplication, theName);
		init();
	}

/******************************************************************************
*Initialize the registry, the interop logging and the IMANSession
*******************************************************************************/
	private void init()
	{
		appReg = Registry.getRegistry(this);
		// Logging is started with the registry LOGLEVEL value, falling back to interop_warn, each
		// time an action is constructed.
		InteropSessionManager.startLogging(appReg.getString("LOGLEVEL", "interop_warn"));
		iman_session = (IMANSession) application.getSession();
	}

/******************************************************************************
*Open in VMU procedures initialization
*******************************************************************************/
	public void run()
	{
		try {
			InterfaceAIFComponent theTargets[] = application.getTargetComponents();

			// A null target array is reported here; an empty one is reported inside
			// validateSelectionForVMULaunch.
			if (theTargets != null) {
				openInVMU(theTargets);
			} else {
				String lError = appReg.getString("noSelectionOrNoValid.MESSAGE");
				Debug.println( "interop_warn", "ERROR: " + lError);
				MessageBox.post(parent, lError, appReg.getString("noSelectionOrNoValid.TITLE") , MessageBox.ERROR);
			}
		} catch (Exception ex) {
			MessageBox.post(parent, ex);
		}
	}


	private void openInVMU(InterfaceAIFComponent aTargets[]) throws IMANException
	{
		Debug.println("interop_debug", "> " + this.getClass().getName() + ":openInVMU()" );
		String lVmuTool = null;
		IMANComponentRevisionRule lRevRule = null;
		// lRevRule is passed by value, so a default rule that validateSelectionForVMULaunch looks
		// up for items or BOM views never comes back here. lRevRule stays null and the launch file
		// is generated with NULLUID.
		IMANComponent lValidObjects[] = validateSelectionForVMULaunch(aTargets, lRevRule);
		// With no valid objects nothing is launched, but any invalid ones are still reported
		// through the queued dialog.
		boolean lDataPresent = lValidObjects.length > 0 ;
		// This evaluates to 0x10 (16) and is passed to generateVMULaunchFile as the plmxmlType.
		int lOpenPlmxml = 0 | 0x10;

		if (lDataPresent) {
			LaunchVVISelection lData2Tool = new LaunchVVISelection(lValidObjects, lOpenPlmxml, OPENINVMU_INTEROP, lRevRule);

			try {

				InteropSessionManager lInteropSessionMgr = InteropSessionManager.getSessionManager(iman_session);
				// get default IMAN/{VMU tool} interop service/session
				lVmuTool = lInteropSessionMgr.getDefaultTool("VMU");
				lInteropSessionMgr.getSession(lVmuTool).interoperate(lData2Tool);
			} catch (IMANException exp) {
				String startFailed = appReg.getString("startFailed.MESSAGE");
				// If getDefaultTool itself throws, lVmuTool is still null and the message ends in
				// "null".
				String lError = startFailed + " " + lVmuTool ;
				Debug.println( "interop_warn", "ERROR: " + lError);
				Debug.printStackTrace("interop_warn", exp);
				MessageBox.post(parent, lError, exp.getError(), appReg.getString("startFailed.TITLE"), MessageBox.ERROR, false);
				// Only the IMANException path updates the session status line.
				iman_session.setStatus(lError);
			} catch (IOException excep) {
				String lError = excep.getMessage();
				Debug.println( "interop_warn", "ERROR: " + lError);
				Debug.printStackTrace("interop_warn", excep);
				MessageBox.post(parent, lError, excep, appReg.getString("startFailed.TITLE"), MessageBox.ERROR);
			}
		}
		Debug.println("interop_debug", "< " + this.getClass().getName() + ":openInVMU()" );
	}

/**************************************************************************
**
*Stores the valid objects in the vector validSelections.
*
*@param IMANComponent Currently processed object
*
*Exceptions: none
***************************************************************************/
	private void storeValidObject(IMANComponent theComponent)
	{
		Debug.println("interop_debug", "> " + this.getClass().getName() + ":storeValidObject() ");
		// A component selected twice, or reached once directly and once through an attachment
		// line, is stored only once. The returned array has no duplicates and keeps the order of
		// first acceptance.
		if (!validSelections.contains(theComponent))
			validSelections.add(theComponent);
		Debug.println("interop_debug", "> " + this.getClass().getName() + ":storeValidObject() ");
	}

	/**************************************************************************
	**
	*Records the object as invalid together with the registry key of the
	*reason. The first key stored for an object is kept.
	*
	*@param String Registry key of the message
	*@param IMANComponent Currently processed object
	*
	*Exceptions: none
	***************************************************************************/
	private void storeInvalidObjectMessage(String theMessageKey, IMANComponent theComponent)
	{
		Debug.println( "interop_debug", "> " + this.getClass().getName() + ":storeInvalidObjectMessage");
		//prepair error message for the Hashtable
		String lError = (String) invalidSelectionMessages.get(theComponent);
		if (lError == null) {
			lError = theMessageKey;
		}
		invalidSelectionMessages.put(theComponent, lError);
		invalidSelections.add(theComponent);

		Debug.println( "interop_debug", "> " + this.getClass().getName() + ":storeInvalidObjectMessage");
	}

	/**************************************************************************
	**
	*runs through the validation procedures for an item revision,
	*namely it looks for
	*a) a structure revision of the item revision
	*b) a DirectModel in the Rendering relation of the item revision, which is
	*   also one of its secondaries and has a JTPART named reference.
	*
	*@param IMANComponentItemRevision Revision to check
	*@param IMANComponent Currently processed object
	*@return true if the object was stored neither as valid nor as invalid
	*
	*Exceptions: IMANexception
	***************************************************************************/
	private boolean checkItemRevisionAndStore(IMANComponentItemRevision theRevision, IMANComponent theComponent) throws IMANException
	{
		Debug.println( "interop_debug", "> " + this.getClass().getName() + ":checkItemRevisionAndStore()" );
		boolean lHasDMSecondary = false;
		boolean lHasDMVisual = false;

		//look for structure revisions of the item revision
		IMANComponent[] lStateReleType = {};
		// Any structure revision makes the selection valid without looking at datasets at all.
		lStateReleType = theRevision.getRelatedComponents("structure_revisions");

		//a representation was found, so the selection is valid
		if (lStateReleType.length>0) {
			storeValidObject(theComponent);
			lHasDMSecondary = true;
		} else {
			//traverse secondaries to find a direct model
			AIFComponentContext[] lPreStates = theRevision.getSecondary();
			//make a vector of all Dataset secondaries
			IMANComponent[] lDatasetFiles = {};
			lDatasetFiles = theRevision.getRelatedComponents("IMAN_Rendering");

			//find the one, which is a direct model
			IMANComponentDataset lDirectModel = null;
			// Only the first dataset of type DirectModel in IMAN_Rendering is considered, matched
			// without regard to case. Any further DirectModels are ignored.
			for (int i=0; i<lDatasetFiles.length; i++) {
				if (lDatasetFiles[i].getType().equalsIgnoreCase("DirectModel")) {
					lDirectModel = (IMANComponentDataset) lDatasetFiles[i];
					break;
				}
			}

			if (lDirectModel != null ) {
				for (int j=0; j<lPreStates.length; j++) {

					//check if the current prestate is a direct model
					if (lDirectModel.equals(lPreStates[j].getComponent())) {

						//check if the dataset has a JTPART named reference,
						//which could be opened outside of IMAN
						if(lDirectModel.getNamedRefComponents("JTPART").length > 0) {
							lHasDMSecondary = true;
							storeValidObject(theComponent);
							break;
						} else {
							storeInvalidObjectMessage("noJTPARTNamedReference", theComponent);
							lHasDMVisual = true;
							break;
						}
					}
				}
				//if direct model, or structure_revision, were not found error message,
				//the current object is not valid
				if (!lHasDMSecondary && !lHasDMVisual) {
					lHasDMVisual = true;
					storeInvalidObjectMessage("noSecondaryDirectModel", theComponent);
				}
			} else {
				storeInvalidObjectMessage("noRenderingDirectModelFound", theComponent);
				lHasDMVisual = true;
			}
		}
		Debug.println( "interop_debug", "< " + this.getClass().getName() + ":checkItemRevisionAndStore()" );
		return !lHasDMSecondary && !lHasDMVisual;
	}


/**************************************************************************
**
*Validates a workspace object by the first dataset in its Rendering
*relation, which must have a JTPART named reference
*
*@param IMANComponent  Currently processed object
*@return true if the object was stored neither as valid nor as invalid
*
*Exceptions: IMANexception
***************************************************************************/
	private boolean checkWorkspaceObjectAndStore(IMANComponent theComponent) throws IMANException
	{
		Debug.println("interop_debug", "> " + this.getClass().getName() + ":checkWorkspaceObjectAndStore()" );
		boolean lHasDMSecondary = false;
		boolean lHasDMVisual = false;
		// A component that is not a WorkspaceObject is neither stored nor recorded. This is the
		// only case in which this method returns true.
		if (theComponent.isTypeOf("WorkspaceObject")) {

			IMANComponent[] lDatasetFilesRelByRel = theComponent.getRelatedComponents("IMAN_Rendering");
			if (lDatasetFilesRelByRel.length != 0) {
				// Only the first related rendering is checked, and it is cast to a dataset. A
				// non-dataset in that relation throws ClassCastException, which run() posts.
				IMANComponentDataset lDsObject = (IMANComponentDataset) lDatasetFilesRelByRel[0];


				//try to find a named reference JTPART, which can be opened in VMU thru interop
				if(lDsObject.getNamedRefComponents("JTPART").length > 0) {
					lHasDMSecondary = true;
					storeValidObject(theComponent);
				} else {
					storeInvalidObjectMessage("noNamedReference", theComponent);
					lHasDMVisual = true;
				}

			} else {
				lHasDMVisual = true;
				storeInvalidObjectMessage("invalidWorkspaceObject", theComponent);
			}

		}

		Debug.println("interop_debug", "< " + this.getClass().getName() + ":checkWorkspaceObjectAndStore()" );
		return !lHasDMSecondary && !lHasDMVisual;
	}


	/**************************************************************************
	**
	*Validate selected objects to be suitable for VMU launch
	*
	*@param InterfaceAIFComponent[]			aTargets Selected objects
	*@param IMANComponentRevisionRule aConfigRule Configuration rule
	*
	*Exceptions: IMANexception
	***************************************************************************/
	public IMANComponent[] validateSelectionForVMULaunch(InterfaceAIFComponent aTargets[], IMANComponentRevisionRule aConfigRule) throws IMANException
	{
		Debug.println( "interop_debug",  "> " + this.getClass().getName() + ":()" );
		invalidSelectionMessages = new Hashtable();
		invalidSelections = new Vector();
		validSelections = new Vector();
		IMANComponent lVmuObject = null;

		//traverse thru the array (loop through tagged objects)
		for (int i = 0; i < aTargets.length; i++) {
			// Every target must be an IMANComponent. Any other type throws ClassCastException,
			// which aborts validation and is posted by run().
			lVmuObject = (IMANComponent) aTargets[i];
			boolean lHasDMSecondary = false;
			boolean lHasDMVisual = false;

			//if it is a configured attachment line, use its underlying component
			if (lVmuObject instanceof IMANComponentCfgAttachmentLine) {
				// From here on the underlying component, not the attachment line, is validated,
				// stored and listed in the error dialog.
				lVmuObject = ((IMANComponentCfgAttachmentLine)lVmuObject).getUnderlyingComponent();
			}

			// A GDE line is not accepted by this branch; it is tested by the branches below
			// instead.
			if ((lVmuObject instanceof IMANComponentBOMLine) && !(lVmuObject instanceof IMANComponentGDELine)) {
				lHasDMSecondary = true;
				storeValidObject(lVmuObject);


			} else if (lVmuObject instanceof IMANComponentBOMViewRevision) {
					lHasDMSecondary = true;
					storeValidObject(lVmuObject);

			} else if (lVmuObject instanceof IMANComponentBOMView) {
				IMANComponentBOMView lBomView = (IMANComponentBOMView) lVmuObject;
				IMANComponentItem lItem = (IMANComponentItem) lBomView.getReferenceProperty("parent_item");
				IMANSession lSession = lItem.getIMANSession();

				//get the default configuration rule
				if (aConfigRule==null) {
					IMANComponentRevisionRuleType lRevRuleTypeCmp = (IMANComponentRevisionRuleType) lSession.getTypeComponent("RevisionRule");
					// The rule is fetched only while aConfigRule is still null, so the first BOM
					// view or item that needs it fixes the rule for every later target in the same
					// loop.
					aConfigRule = lRevRuleTypeCmp.getDefaultRule();
				}

				//get the configured item revision
				IMANComponentItemRevision lConfiguredRevsion = lItem.getConfiguredItemRevision(aConfigRule);

				//get related BVRs of current selection
				IMANComponent[] lStructureRevisions = lConfiguredRevsion.getRelatedComponents("structure_revisions");

				//find the same view type
				for (int j=0; j<lStructureRevisions.length; ++j) {
					IMANComponentBOMViewRevision lCurrentBvr = (IMANComponentBOMViewRevision) lStructureRevisions[j];

					//get view type of the currently processed bom view revision
					String lBvrViewType = lCurrentBvr.getReferenceProperty("bom_view").getProperty("view_type");

					//get view type of the selected bom view
					String lBvViewType = lBomView.getProperty("view_type");

					// Only a structure revision whose BOM view has the same view type as the
					// selected view makes the view valid. Otherwise the view is recorded as
					// invalidBOMView.
					if (lBvViewType.equals(lBvrViewType)) {
						lHasDMSecondary = true;
						storeValidObject(lVmuObject);
						break;
					}
				}
				if (!lHasDMSecondary) {
					//didnt find a corresponding bom view revision of the selected bv
					storeInvalidObjectMessage("invalidBOMView", lVmuObject);
				}

			} else if (lVmuObject instanceof IMANComponentItemRevision) {

				IMANComponentItemRevision lItemRevision = (IMANComponentItemRevision) lVmuObject;
				lHasDMSecondary = true;
				if (checkItemRevisionAndStore(lItemRevision, lVmuObject)) {
					lHasDMVisual = true;
					storeInvalidObjectMessage("invalidItemRevision", lVmuObject);
				}
			}
			else if (lVmuObject instanceof IMANComponentItem) {

				IMANComponentItem lItem = (IMANComponentItem) lVmuObject;
				IMANSession lSession = lItem.getIMANSession();
				lHasDMSecondary = true;

				//get the default configuration rule
				if (aConfigRule==null) {
					IMANComponentRevisionRuleType lRevRuleTypeCmp = (IMANComponentRevisionRuleType) lSession.getTypeComponent("RevisionRule");
					aConfigRule = lRevRuleTypeCmp.getDefaultRule();
				}

				//get the configured item revision
				IMANComponentItemRevision lConfiguredRevsion = lItem.getConfiguredItemRevision(aConfigRule);

				if (checkItemRevisionAndStore(lConfiguredRevsion, lVmuObject)) {
					lHasDMVisual = true;
					storeInvalidObjectMessage("invalidItem", lVmuObject);
				}

			} else if (lVmuObject instanceof IMANComponentDataset) {

				// VMU_Datasets lists the dataset types accepted directly. The match is exact and
				// case sensitive, and the loop stops at the first matching entry.
				String[] lDatasets = ((IMANComponentDataset) lVmuObject).getIMANSession().getPreferenceService().getStringArray(IMANPreferenceService.IMAN_preference_site, VMU_DATASETS);
				for (int i1=0; i1<lDatasets.length; i1++) {
					if (lVmuObject.getType().equals(lDatasets[i1])) {

						IMANComponentDataset lDsObject = (IMANComponentDataset) lVmuObject;

						//check if it is a DirectModel
						if (lVmuObject.getType().equalsIgnoreCase("DirectModel")) {

							//try to find a JTPART named reference, which can be used by VMU IF
							if(lDsObject.getNamedRefComponents("JTPART").length > 0) {
								lHasDMSecondary = true;
								storeValidObject(lVmuObject);
							} else {
								storeInvalidObjectMessage("noJTPARTNamedReference", lVmuObject);
								lHasDMVisual = true;
							}
						} else {

							//try to find any named refs, which can be used by VMU IF
							if (lDsObject.getImanFiles().length > 0) {
								lHasDMSecondary = true;
								storeValidObject(lVmuObject);
							} else {
								storeInvalidObjectMessage("noNamedReference", lVmuObject);
								lHasDMVisual = true;
							}
						}
						break;
					}
				}
				// A dataset whose type is not in the preference is judged by its own Rendering
				// relation instead. It is reported as invalidDatasetType only if it is not a
				// WorkspaceObject.
				if (!lHasDMSecondary && !lHasDMVisual) {
					if (checkWorkspaceObjectAndStore(lVmuObject)) {
						storeInvalidObjectMessage("invalidDatasetType", lVmuObject);
						lHasDMVisual = true;
					}
				}
			} else if (checkWorkspaceObjectAndStore(lVmuObject)) {

				storeInvalidObjectMessage("invalidObject", lVmuObject);
				lHasDMVisual = true;
			}
		}

		// The reason dialog is queued on the session as an operation rather than shown here, and
		// only when at least one object was rejected. Valid objects are still launched.
		if (aTargets.length > 0) {
			if (invalidSelectionMessages.size() > 0) {
				DisplayInvalidSelection lDispErrors = new DisplayInvalidSelection(invalidSelectionMessages);
				iman_session.queueOperation(lDispErrors);
			}
		}
		else
		{
			// An empty selection array ends up here with the same message that run() posts for a
			// null one. An empty array is returned, so nothing is launched.
			String lError = appReg.getString("noSelectionOrNoValid.MESSAGE");
			Debug.println( "interop_warn", "ERROR: " + lError);
			MessageBox.post(parent, lError, appReg.getString("noSelectionOrNoValid.TITLE") , MessageBox.ERROR);
		}
		Debug.println( "interop_debug", "< " + this.getClass().getName() + ":validateSelectionForVMULaunch()" );
		return (IMANComponent[]) validSelections.toArray(new IMANComponent[validSelections.size()] );
	}



/**************************************************************************
   * This opperation creates a dialog which lists off all items that where not
   * selected for VMU Launch and where excluded from the selection
   *
   * @param Hashtable The Hashtable containing the invalid components
   **************************************************************************/
	private class DisplayInvalidSelection extends AbstractAIFOperation
	{
		private Hashtable errorMessages = null;

		/**************************************************************************
		*Constructor
		***************************************************************************/
		public DisplayInvalidSelection(Hashtable aErrors)
		{
			errorMessages = aErrors;
		}

		/**************************************************************************
		*call to display dialog
		***************************************************************************/
		public void executeOperation() throws Exception
		{
			InvalidSelectionDialog theDialog = new InvalidSelectionDialog(OpenInVMUAction.this.parent, errorMessages);
			theDialog.setVisible(true);
		}
	};


/**************************************************************************
   * Dialog which lists all objects that were excluded from the VMU Launch,
   * each with a button showing the reason
   *
   * @param Hashtable The Hashtable containing the invalid components
   **************************************************************************/
	private class InvalidSelectionDialog extends AbstractAIFDialog
	{
		private ImageIcon errorIcon;
		private final JButton cancelButton;

		/**************************************************************************
		*Constructor
		***************************************************************************/
		public InvalidSelectionDialog(Frame aFrame, final Hashtable aErrorMessages)
		{
			super(aFrame, true);
			Registry theRegistry = Registry.getRegistry(this);
			setTitle(theRegistry.getString("InvalidSelectionDescription.TITLE"));
			JPanel panel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
			JPanel buttonPanel = new JPanel(new ButtonLayout());
			JPanel innerPanel = new JPanel(new VerticalLayout(0));
			final Hashtable errorMessages = aErrorMessages;
			JScrollPane errorPane = new JScrollPane();
			Dimension viewDim = aFrame.getPreferredSize();
			// The list viewport is a quarter of the parent's preferred height and one and a half
			// times that wide, in integer arithmetic. A parent 800 pixels high gives a 300 by 200
			// area.
			final int MAX_SIZE_HEIGHT = viewDim.height/4;
			final int MAX_SIZE_WIDTH = MAX_SIZE_HEIGHT * 3 / 2;
			errorIcon = theRegistry.getImageIcon("defaultError.ICON");

			//set the top dialog seperator
			panel.add("top.bind", new Separator());
			JLabel helpLabelPanel = new JLabel(theRegistry.getString("InvalidSelectionDescription.MESSAGE"));
			JPanel messagePanel = new JPanel();
			messagePanel.add("top.nobind.left", helpLabelPanel);
			messagePanel.setVisible(true);

			//put the message panel in the dialog panel
			panel.add("top.nobind.left", messagePanel);

			innerPanel.removeAll();
			errorPane.getViewport().setPreferredSize(new Dimension(MAX_SIZE_WIDTH, MAX_SIZE_HEIGHT));

			//iterate through the given hashtable and display icons/text messages
			for (Enumeration e = errorMessages.keys(); e.hasMoreElements()  ;) {
				final IMANComponent childCmp = (IMANComponent) e.nextElement();

				JPanel innermostPanel = new JPanel();
				innermostPanel.setLayout(new HorizontalLayout(5, 2, 2, 2, 2));

				Icon temporaryIco = BlankIcon.icon16x16;
				String itemOfInterest = childCmp.toString();
				JLabel leftLabel = new JLabel(itemOfInterest, IMANTypeRenderer.getIcon(childCmp, false), JLabel.CENTER);
				innermostPanel.add("left.bind.left", leftLabel);

				Insets emptyInset = new Insets(0,0,0,0);
				JButton preview = new JButton(temporaryIco);
				preview.setIcon(errorIcon);

				//make the button look like a JLabel with an Icon
				preview.setBorderPainted(false);
				preview.setFocusPainted(false);
				preview.setMargin(emptyInset);
				innermostPanel.add("right.bind.center.center", preview);

				//add an action listener to the button
				preview.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent event)
						{
							//show why this object is invalid
							String theMessageKey = (String) invalidSelectionMessages.get(childCmp);
							String lMessage = appReg.getString(theMessageKey + ".MESSAGE");
							Debug.println( "interop_warn", lMessage);
							MessageBox.post(lMessage, appReg.getString(theMessageKey + ".TITLE"), MessageBox.WARNING);
						}
					});
				innerPanel.add("top", innermostPanel);
			}

			errorPane.getViewport().add(innerPanel);
			panel.add("unbound.bind.center.top", errorPane);
			cancelButton = new JButton(theRegistry.getString("cancel"));
			cancelButton.setVisible(true);
			// The cancel.MNEMONIC registry value must be non-empty, or charAt(0) throws.
			cancelButton.setMnemonic(theRegistry.getString("cancel.MNEMONIC").charAt(0));
			cancelButton.addActionListener(new AbstractAIFDialog.IC_DisposeActionListener());
			// Closing the window does nothing by itself; the listener below clicks Cancel, so both
			// take the same dispose path.
			this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
			addWindowListener(new WindowAdapter()
				{
					public void windowClosing(WindowEvent we)
					{
						cancelButton.doClick();
					}
				});

			buttonPanel.add(cancelButton);
			panel.add("bottom.bind.center.top", buttonPanel);
			panel.add("bottom.bind", new Separator());
			getContentPane().add(panel);
			pack();
			centerToScreen(1.5, 1.0, 0.4);
		}

		/**************************************************************************
		*Packs, centers and shows the dialog
		***************************************************************************/
		public void setVisible(boolean aIsVisible)
		{
			// Packs and centers again just before showing. These centering factors take over from
			// the ones applied in the constructor.
			pack();
			validate();
			centerToScreen(1.25, 1.0);
			super.setVisible(aIsVisible);
		}
	};

	/**************************************************************************
	* InteropDataGenerate classs
	*
	***************************************************************************/
	private class LaunchVVISelection implements InterfaceInteropDataGenerator
	{
		private IMANComponent []selection = null;
		private int plmxmlType = 0;
		private String launchMode = null;
		private IMANComponentRevisionRule configRule = null;

		public LaunchVVISelection(IMANComponent []aSelection, int aPlmxmlType, String aLaunchMode, IMANComponentRevisionRule aConfigRule)
		{
			selection = aSelection;
			plmxmlType = aPlmxmlType;
			launchMode = aLaunchMode;
			configRule = aConfigRule;
		}

		/**************************************************************************
		* generate the VMU launch file for the selection
		**
		* @param			IMANInteropService api
		* @param			int
		* @return			absolute path of the launch file
		* @exception		IMANException
		***************************************************************************/
		public StringBuffer generateInteropData(IMANInteropService api, int option) throws IMANException
		{
			File entryFile = null;
			// When called from openInVMU the rule is always null, so NULLUID is what gets sent.
			if (configRule != null) {
				entryFile = api.generateVMULaunchFile(selection, configRule.getUid(), launchMode, plmxmlType);
			}
			else {
				entryFile = api.generateVMULaunchFile(selection, IMANComponent.NULLUID, launchMode, plmxmlType);
			}
			return new StringBuffer(entryFile.getAbsolutePath());
		}
	}
}
