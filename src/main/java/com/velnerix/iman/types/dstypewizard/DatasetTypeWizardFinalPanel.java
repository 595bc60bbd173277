package com.velnerix.iman.types.dstypewizard;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentDatasetDefinition;
import com.velnerix.iman.kernel.IMANComponentDatasetDefinitionType;
import com.velnerix.iman.kernel.IMANComponentTool;
import com.velnerix.iman.kernel.IMANComponentToolType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.types.TypesApplicationPanel;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.ImageUtilities;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.progress.ProgressIndicator;
import com.velnerix.util.wizard.AbstractWizardPanel;
import com.velnerix.util.wizard.AbstractWizardStepPanel;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * This class is the final panel of the Dataset Type Wizard dialog box.
 * Creating the dataset type is initiated from this panel.
 * When the yes button is clicked, the tool is either defined new (if the user
 * elected to do so) or taken from the selected existing tools, and the
 * IMANComponentDatasetDefinition is created via the <code>create</code> method
 * of the IMANComponentDatasetDefinitionType class.
 * Once completed successfully the wizard dialog is then exited.
 */
public class DatasetTypeWizardFinalPanel extends AbstractWizardStepPanel {

	/**
	 * Set through setIMANSession after construction; the tool, the dataset type and the queued
	 * operation all use it.
	 */
	private IMANSession session;
	private JButton yesButton;
	private JLabel confirmLabel;
	private DatasetTypeWizardDialog wizardDlg;
	/**
	 * Its four steps must match, in order, the four setNextStep calls in CreateDSTypeOperation.
	 */
	private ProgressIndicator pi;

	/**
	 * The constructor for this class.
	 * @param guiPanel The parent GUI panel.
	 */
	public DatasetTypeWizardFinalPanel(final AbstractWizardPanel guiPanel) {
		super(guiPanel);

		Registry registry = Registry.getRegistry(this);
		this.yesButton = new JButton(registry.getString("yes"));
		this.confirmLabel = new JLabel(registry.getString("confirmCreateDatasetType"));
		this.pi = new ProgressIndicator();
		// One entry per stage of CreateDSTypeOperation, in the order the stages run.
		String[] steps = new String[]{registry.getString("definingTool"), registry.getString("creatingDatasetType"),
									registry.getString("addingReference"), registry.getString("addingOpenAction")};
		this.pi.setSteps(steps);

		JPanel confirmPanel = new JPanel(new HorizontalLayout());
		confirmPanel.add("left.bind.left.center", this.confirmLabel);
		confirmPanel.add("left.nobind.left.center", this.yesButton);

		JPanel innerPanel = new JPanel(new VerticalLayout());
		innerPanel.add("top.nobind.left.center", confirmPanel);
		innerPanel.add("unbound.bind.left.center", this.pi);

		JPanel guiPanel1 = new JPanel(new HorizontalLayout());
		guiPanel1.add("left.bind.left.center", new JLabel(registry.getOverlayImageIcon("stepBackground.ICON", "finish32.ICON", ImageUtilities.TOP)));
		guiPanel1.add("unbound.bind.center.top", innerPanel);

		// Add the guiPanel to this JPanel.
		this.setLayout(new VerticalLayout());
		this.add("top.nobind.left.top", new JLabel(registry.getString("finalHeader"), registry.getImageIcon("DatasetType.ICON"), SwingConstants.CENTER));
		this.add("top.bind", new Separator());
		this.add("unbound.nobind.left.center", guiPanel1);

		// Add a listener.
		this.yesButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				startProcess();
			}
		});
	} 

	/**************************** Private Classes **********************************/

	/*
	 * The CreateDSTypeOperation class orchestrates the creation of the tool used by the
	 * dataset type and the dataset type itself.   The tool is either created new or taken
	 * from the existing tools (the defineTool() method).   The dataset type is then created
	 * (the createDatasetType() method), a named reference is added to it (the addReferenceType()
	 * method) and an OPEN action tying the dataset type to the tool is added (the addOpenAction()
	 * method).   The progress indicator is advanced after each step and the user is told
	 * whether the dataset type was created.
	 */

	private class CreateDSTypeOperation extends AbstractAIFOperation {
		/**
		 * Runs the four stages in order and stops at the first exception. The tool must exist
		 * before the dataset type, and the dataset type before its reference and action.
		 */
		public void executeOperation() {
			int status = 0;
			IMANComponentDatasetDefinition dsType=null;
			DatasetTypeWizardPanel parentPanel = (DatasetTypeWizardPanel) wizardPanel;
			IMANComponentTool[] tools = null;
			Exception error = null;
			Registry registry = Registry.getRegistry(this);
			try {
				// First, define the tool if its new (or select from one that exists).
				tools = defineTool(parentPanel);
				pi.setNextStep();
				// Create the dataset type.
				dsType = createDatasetType(parentPanel, tools);
				pi.setNextStep();
				// Add the reference.
				addReferenceType(parentPanel, dsType, tools[0]);
				pi.setNextStep();
				// Add the open action.
				addOpenAction(parentPanel, dsType, tools[0]);
				pi.setNextStep();
			} catch (Exception e) {
				error = e;
				status = 1;
			}
			// Only Home is enabled again, whatever the outcome; Back and Yes stay disabled from
			// startProcess.
			wizardPanel.getHomeButton().setEnabled(true);
			if (status == 0) {
				// Post a message to the user indicating success.
				try {
					// invokeAndWait posts the box on the event dispatch thread and waits until it
					// has run, so the dialog is disposed only after that.
					SwingUtilities.invokeAndWait(new MessageBoxPost(
						parentPanel.getParentFrame(),
						registry.getString("dsTypeCreated.MESSAGE"),
						registry.getString("dsTypeCreated.TITLE"),
						1));
				} catch (Exception ite) {
				}

				// Dismiss this wizard dialog.
				wizardDlg.disposeDialog();
			} else {
				// Post a warning message to the user indicating failure.
				try {
					SwingUtilities.invokeAndWait(new MessageBoxPost(
						parentPanel.getParentFrame(),
						new StringBuffer().append(registry.getString("dsTypeNotCreated.MESSAGE")).append(" ").append(error.toString()).toString(),
						registry.getString("dsTypeCreated.TITLE"),
						3));
				} catch (Exception ite) {
				}
			}
		}
	}
        
	/**
	 * Posts a MessageBox from run(); any type other than 1 is posted as 3.
	 */
	private class MessageBoxPost implements Runnable {
		Frame parent = null;
		String msg = null;
		String title = null;
		int type;
		public MessageBoxPost(Frame parent, String msg, String title, 
		                      int type) {
			this.parent = parent;
			this.msg   = msg;
			this.title = title;
			this.type  = type;
		}
		public void run(){
			if(this.type == 1)
				MessageBox.post(this.parent, this.msg, this.title, MessageBox.INFORMATION);
			else
				MessageBox.post(this.parent, this.msg, this.title, MessageBox.ERROR);
		}
	}


	/*
	 * Sets the IMANSession object used to create the tool and the dataset type.
	 * @param session The session used in all steps in the creation of the dataset type.
	 */
	public void setIMANSession(IMANSession session) {
		this.session = session;
	}

	/*
	 * This method is used to set the DatasetTypeWizardDialog this wizard is displayed in,
	 * so that it can be dismissed once the dataset type has been created.
	 */
	public void setWizardDialog(DatasetTypeWizardDialog wizardDlg) {
		this.wizardDlg = wizardDlg;
	}


	/** 
	 * Accepts the types application panel of this wizard; it is not used by this step.
	 */
	public void setTypesApplicationPanel(TypesApplicationPanel parent) {
	}

	/*
	 * Enables or disables the Yes button of this panel.
	 */
	public void setPanelDisplay(boolean enabled) {
		this.yesButton.setEnabled(enabled);
	}

	/*
	 * When this panel is added to its parent the setButtons() method is called
	 * to set the state of the buttons (Home, Back, Next and Finish).
	 */
	public void addNotify() {
		super.addNotify();
		// Runs each time the panel is added, so returning to this step resets the navigation
		// buttons.
		setButtons();
	}

	/**
	 * This method will set the state of the buttons available for this panel.  
	 * For this panel the Home and Back buttons are available.   The Next and
	 * Finish buttons are not available.   This keeps the user from clicking the
	 * Next button and having the wizard wrap back to the first step.
	 */
	private void setButtons() {
		//Set availability for this step
		this.wizardPanel.getHomeButton().setEnabled(true);
		this.wizardPanel.getBackButton().setEnabled(true);
		// Next is disabled because next() would wrap from this last step back to the home step.
		this.wizardPanel.getNextButton().setEnabled(false);
		this.wizardPanel.getFinishButton().setEnabled(false);
	}


	/** ********************************* Protected Methods **********************************/

	/**
	 * This method is called after the Yes button in this step is clicked.   The navigation
	 * buttons are disabled and an operation creating the tool and then the dataset type
	 * is queued on the session.
	 */
	protected void startProcess() {
		// All navigation and Yes are disabled before queueing, so the operation cannot be queued
		// twice or the steps changed while it runs.
		this.yesButton.setEnabled(false);
		this.wizardPanel.getBackButton().setEnabled(false);
		this.wizardPanel.getHomeButton().setEnabled(false);
		this.wizardPanel.getNextButton().setEnabled(false);
		CreateDSTypeOperation createOperation = new CreateDSTypeOperation();
		this.session.queueOperation(createOperation);
	}

	/**
	 * This method defines the tool based on whether an existing or new tool is used when
	 * defining the dataset type.   If an existing tool is to be used then a call is made to
	 * the getSelectedTools() method of the DatasetTypeWizardAddExistToolPanel class which
	 * queries the selected tools.   If a new tool is to be used then a call is made
	 * to the createTool() method of this class.   In either case the IMANComponentTool [] array
	 * created is then used to create the dataset type.
	 * @param parent The wizard panel in which all wizard steps reside.
	 * @return IMANComponentTool [] An array of IMANComponentTool objects.
	 * @exception IMANException Server error or data error.
	 */
	protected IMANComponentTool [] defineTool(DatasetTypeWizardPanel parent) throws IMANException {
		IMANComponentTool [] tools = null;
		// The flag is set in DatasetTypeWizardPanel.next() from the choice on the define tool
		// step.
		if(parent.getAddNewToolFlag()) {
			tools = new IMANComponentTool[1];
			IMANComponentTool tool = createTool(parent);
			tools[0] = tool;
		} else {
			DatasetTypeWizardAddExistToolPanel existPanel = (DatasetTypeWizardAddExistToolPanel) parent.getPanel(parent.DSTYPE_WIZARD_ADDEXISTTOOL_PANEL);	
			// Null or empty here is not checked; createDatasetType rejects it.
			tools = existPanel.getSelectedTools();
        }
		return tools;
	}

	/**
	 * This method creates the IMANComponentDatasetDefinition from the name and description
	 * entered by the user in the DatasetTypeWizardHomePanel and the given tools.
	 * This method is called from the CreateDSTypeOperation class.
	 * @param parent The wizard panel in which all wizard steps reside.
	 * @param tools The IMANComponentTool array for this dataset type.  The first tool is
	 *				passed to IMANComponentDatasetDefinitionType.create().   Additional tools are
	 *				then added via lock->addTools()->save()->unlock().
	 * @return IMANComponentDatasetDefinition The dataset type object created based on user form input.
	 * @exception IMANException Server error or data error, or no tool was given.
	 */
	protected IMANComponentDatasetDefinition createDatasetType(DatasetTypeWizardPanel parent, IMANComponentTool [] tools) throws IMANException {
		//Make sure we have a tool to use.
		if(tools != null && tools.length != 0) {
			// Only the first tool is passed to create; any others are added to the saved
			// definition afterwards.
			IMANComponentDatasetDefinitionType dsType = (IMANComponentDatasetDefinitionType)this.session.getTypeComponent("DatasetType");
			//Get the tool.

			DatasetTypeWizardHomePanel homePanel = (DatasetTypeWizardHomePanel) parent.getPanel(parent.DSTYPE_WIZARD_HOME_PANEL);
            String dsTypeName = homePanel.getDatasetTypeName();
            String dsTypeDesc = homePanel.getDatasetTypeDescription();
			IMANComponentTool tool = tools[0];
			IMANComponentDatasetDefinition mdlDataset = dsType.create(dsTypeName, tool.toString(), dsTypeDesc);
			if (tools.length > 1) {
                // Copies every tool but the first; with three tools, definedTools gets tools[1]
                // and tools[2].
                int count = tools.length - 1;
	            IMANComponentTool[] definedTools = new IMANComponentTool[count];
	            for (int ii=1; ii<count+1; ii++) {
		            definedTools[ii-1] = tools[ii];
                }
				// The definition is locked for the edit and unlocked afterwards, also when adding
				// fails.
				try {
					mdlDataset.lock();
					mdlDataset.addTools(definedTools);
					mdlDataset.save();
					mdlDataset.unlock();
				} catch (IMANException ie) {
					mdlDataset.unlock();
					throw ie;
				}
			}
			return mdlDataset;
		}
		// Reached only when tools is null or empty.
		Registry registry = Registry.getRegistry(this);
		throw new IMANException(registry.getString("toolNotDefined.MESSAGE"));
	}

	/**
	 * Creates a new IMANComponentTool.
	 * @param parent The wizard panel in which all wizard steps reside.
	 * @return IMANComponentTool The Tool created by this method based on information 
	 * 		   entered by the user.  This tool is returned and used by the createDatasetType() method.
	 * @exception IMANException Server error or data error.
	 */
	protected IMANComponentTool createTool(DatasetTypeWizardPanel parent) throws IMANException {
		IMANComponentToolType toolType = (IMANComponentToolType)this.session.getTypeComponent("Tool");
		DatasetTypeWizardDefineNewToolPanel defineNewToolPanel = (DatasetTypeWizardDefineNewToolPanel) parent.getPanel(parent.DSTYPE_WIZARD_DEFINENEWTOOL_PANEL);
		// The tool name is passed as both of the first two arguments.
		IMANComponentTool mdlTool = toolType.create(defineNewToolPanel.getToolName(), defineNewToolPanel.getToolName(), "", 
			defineNewToolPanel.getToolDescription());
		// The tool is unlocked even if an edit fails, and the exception is thrown again so the
		// operation reports failure.
		try {
			mdlTool.lock();
			// The same format is used as both input and output format.
			mdlTool.addInputFormat(defineNewToolPanel.getFormat());
			mdlTool.addOutputFormat(defineNewToolPanel.getFormat());
			mdlTool.setClassification(defineNewToolPanel.getMimeType());
			mdlTool.save();
			mdlTool.unlock();
		} catch (IMANException ie) {
			mdlTool.unlock();
			throw ie;
		}
		return mdlTool;
	}

	/**
	 * This method adds the named reference of the dataset type.  Here a call is made to the
	 * IMANComponentDatasetDefinition.addNamedReferences() method passing in the reference names,
	 * the template names and the reference formats.  The format is "TEXT" if the first input
	 * format of the tool is "ASCII", otherwise "BINARY".
	 * @param parent The wizard panel in which all wizard steps reside.
	 * @param mdlDataset The dataset to add the reference to.
	 * @param mdlTool The tool whose input format determines the reference format.
	 * @exception IMANException Server error or data error.
	 */
	protected void addReferenceType(DatasetTypeWizardPanel parent, IMANComponentDatasetDefinition mdlDataset, 
			IMANComponentTool mdlTool) throws IMANException {
        String [] inputFormats = new String[1];
        String [] inputTemplates = new String[1];
        String [] refSelectionTypes = new String[1];

		DatasetTypeWizardHomePanel homePanel = (DatasetTypeWizardHomePanel) parent.getPanel(parent.DSTYPE_WIZARD_HOME_PANEL);
		// Set the reference value.
		inputFormats[0] = homePanel.getDatasetTypeName();
		// Spaces become underscores, as in addOpenAction, so both use the same name; "My Type"
		// becomes "My_Type".
		inputFormats[0] = inputFormats[0].replace(' ', '_');
		// Set the file template.
		inputTemplates[0] = homePanel.getFileTemplate();
		// Get the reference type.
		try {
			// A missing, empty or unreadable input_formats property defaults to BINARY.
			String[] refTypeArr = mdlTool.getIMANProperty("input_formats").getStringValueArray();
			if ((refTypeArr!=null) && (refTypeArr.length > 0)){
				refSelectionTypes[0] = refTypeArr[0];
			}
			else {
				refSelectionTypes[0] = "BINARY";
			}
		} catch (IMANException e){
			refSelectionTypes[0] = "BINARY";
	    }
		// Take out ASCII and replace TEXT since this is 
		// how the reference is expressed (using TEXT)
		if(refSelectionTypes[0].equals("ASCII")){
			refSelectionTypes[0] = "TEXT";
		} else {
		    // This is the only other choice. 
			refSelectionTypes[0] = "BINARY";
		}
		// Call the add reference method.
		mdlDataset.addNamedReferences(inputFormats, inputTemplates, refSelectionTypes);
	}

	/**
	 * This method adds an OPEN action to the dataset type to tie it to the tool (created in this wizard run or 
	 * a previously created tool).  This method calls the IMANComponentDatasetDefinition.addToolOperationRef() method
	 * to add the operation which accesses the named reference of the dataset type.
	 * @param parent The wizard panel in which all wizard steps reside.
	 * @param mdlDataset The dataset to add the action to.
	 * @param mdlTool The tool the action launches.
	 * @exception IMANException Server error or data error.
	 */
	protected void addOpenAction(DatasetTypeWizardPanel parent, IMANComponentDatasetDefinition mdlDataset, 
			IMANComponentTool mdlTool) throws IMANException {
		DatasetTypeWizardHomePanel homePanel = (DatasetTypeWizardHomePanel) parent.getPanel(parent.DSTYPE_WIZARD_HOME_PANEL);
		String formatRef = homePanel.getDatasetTypeName();
		// Must be built the same way as the reference name in addReferenceType; "My Type" gives
		// formatRef "My_Type" and reference "$My_Type".
		formatRef = formatRef.replace(' ', '_');
        String[] referenceNames = new String[1];
        referenceNames[0] = "$"+formatRef;
		mdlDataset.addToolOperationRef(mdlTool, 3, formatRef, referenceNames, 1);
	}
}
