package com.velnerix.iman.types.dstypewizard;

import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.types.TypesApplicationPanel;
import com.velnerix.util.wizard.AbstractWizardPanel;

import java.awt.Frame;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Holds the five step panels and decides the step order, branching on whether a new or an existing
 * tool is used.
 */
public class DatasetTypeWizardPanel extends AbstractWizardPanel {

	/**
	 * Set in next() when leaving the define tool step and read by the final step to choose between
	 * creating and selecting tools.
	 */
	private boolean defineNewToolFlag = false;
	private IMANSession session;
	private Frame parentFrame;
	private DatasetTypeWizardDialog wizardDlg;

	private DatasetTypeWizardHomePanel homePanel; 
	private DatasetTypeWizardDefineToolPanel defineToolPanel;
	private DatasetTypeWizardDefineNewToolPanel defineNewToolPanel;
	private DatasetTypeWizardAddExistToolPanel addExistToolPanel;
	private DatasetTypeWizardFinalPanel finalPanel;

	// Step panel constants.
	public static final short DSTYPE_WIZARD_HOME_PANEL = 0;
	public static final short DSTYPE_WIZARD_DEFINETOOL_PANEL = 1;
	public static final short DSTYPE_WIZARD_DEFINENEWTOOL_PANEL = 2;
	public static final short DSTYPE_WIZARD_ADDEXISTTOOL_PANEL = 3;
	public static final short DSTYPE_WIZARD_FINAL_PANEL = 4;

	/**
	 * This constructor for the DatasetTypeWizardPanel will accept
	 * the parent frame and the session objects and any other objects
	 * that might be needed in the main class for the wizard dialog.
	 * @param parentFrame The Frame Panel where this wizard is set (on top of).
	 * @param session The session used in all steps in the creation of the dataset type.
	 * @param wizardDlg The DatasetTypeWizardDialog class this panel belongs to.
	 * @param parentPanel The types application panel passed on to the final step.
	 */
	public DatasetTypeWizardPanel(Frame parentFrame, IMANSession session, DatasetTypeWizardDialog wizardDlg, TypesApplicationPanel parentPanel) {
		super(Boolean.TRUE);
		this.parentFrame = parentFrame;
		this.session = session;
		this.wizardDlg = wizardDlg;

		// Load all possible tools the user has access to.
		this.addExistToolPanel.loadPossibleTools(this.session);

		// Pass in objects that will be needed in the final step panel.
		this.finalPanel.setIMANSession(this.session);
		this.finalPanel.setWizardDialog(wizardDlg); // Dialog this wizard panel is contained within.
		this.finalPanel.setTypesApplicationPanel(parentPanel);	// Types Panel.
	}

	/**
	 * Creates the individual step panels in step order.
	 */
	public void loadPanels() {
		// Panels are appended in constant order; getPanel and next() look them up by index and
		// cast them.
		if (this.stepPanels == null) 
			this.stepPanels = new Vector();

		this.homePanel = new DatasetTypeWizardHomePanel(this);
		this.stepPanels.addElement(this.homePanel);
		this.defineToolPanel = new DatasetTypeWizardDefineToolPanel(this);
		this.stepPanels.addElement(this.defineToolPanel);
		this.defineNewToolPanel = new DatasetTypeWizardDefineNewToolPanel(this);
		this.stepPanels.addElement(this.defineNewToolPanel);
		this.addExistToolPanel = new DatasetTypeWizardAddExistToolPanel(this);
		this.stepPanels.addElement(this.addExistToolPanel);
		this.finalPanel = new DatasetTypeWizardFinalPanel(this);
		this.stepPanels.addElement(this.finalPanel);
	}

	/*
	 * If the next button is clicked from the wizard dialog it invokes this method which in turn calls this
	 * methods setPanel() method passing in the next Step (order) to be displayed.
	 */
	public void next() {
		int tmpStep = 0;
		if ( this.step == DSTYPE_WIZARD_HOME_PANEL )
			tmpStep = DSTYPE_WIZARD_DEFINETOOL_PANEL;
		else if ( this.step == DSTYPE_WIZARD_DEFINETOOL_PANEL) {
			// Index 1 is DSTYPE_WIZARD_DEFINETOOL_PANEL.
			if ( ((DatasetTypeWizardDefineToolPanel) this.stepPanels.elementAt(1)).isNewToolSelected()) {
				this.defineNewToolFlag = true;
				tmpStep = DSTYPE_WIZARD_DEFINENEWTOOL_PANEL;
			} else {
				this.defineNewToolFlag = false;
				tmpStep = DSTYPE_WIZARD_ADDEXISTTOOL_PANEL;
			}
		} else if ( this.step == DSTYPE_WIZARD_DEFINENEWTOOL_PANEL || this.step == DSTYPE_WIZARD_ADDEXISTTOOL_PANEL )
			tmpStep = DSTYPE_WIZARD_FINAL_PANEL;
		else {int max = this.stepPanels.size();
			tmpStep = this.step + 1;
			if ( tmpStep >= max)
				tmpStep = DSTYPE_WIZARD_HOME_PANEL; 
		}
		setPanel(tmpStep);
	}

	/*
	 * The back button is enabled for all steps in the dialog except the first step.
	 * When the back button is pressed this method is invoked which sets the
	 * panel associated to previous step.
	 */
	public void back() {
		int tmpStep = 0;
		if ( this.step == DSTYPE_WIZARD_DEFINETOOL_PANEL )
			tmpStep = DSTYPE_WIZARD_HOME_PANEL;
		else if ( this.step == DSTYPE_WIZARD_DEFINENEWTOOL_PANEL || this.step == DSTYPE_WIZARD_ADDEXISTTOOL_PANEL)
			tmpStep = DSTYPE_WIZARD_DEFINETOOL_PANEL;
		else if ( this.step == DSTYPE_WIZARD_FINAL_PANEL) {
			// Reads the radio choice directly rather than defineNewToolFlag, so the step returned
			// to matches the current selection.
			if(this.defineToolPanel.isNewToolSelected())
				tmpStep = DSTYPE_WIZARD_DEFINENEWTOOL_PANEL;
			else
				tmpStep = DSTYPE_WIZARD_ADDEXISTTOOL_PANEL;
		} else
			return;
		setPanel(tmpStep);
	}


	/*
	 * If the close button is clicked from the wizard dialog it invokes this method which in turn dismisses the dialog.
	 */
	public void close() {
		if ( this.wizardDlg != null )
			this.wizardDlg.disposeDialog();
	}

	/*
	 * This method returns the owner Frame.
	 */
	public Frame getParentFrame() {
		return this.parentFrame;
	}

	/*
	 * This method returns the JPanel for the given step, hence other classes
	 * can access any of the panels by step enumeration.
	 */
	protected JPanel getPanel(short stepWanted) {
		// stepWanted must be one of the step constants; the caller casts the result to that step's
		// panel class.
		return (JPanel) this.stepPanels.elementAt(stepWanted);	
	}

	/**
	 * Sets the flag indicating that a new tool is to be defined for this dataset type.
	 */
	protected void setAddNewToolFlag(boolean defineNewToolFlag) {
		this.defineNewToolFlag = defineNewToolFlag;
	}

	/**
	 * This method is used to obtain the flag indicating that a new tool is
	 * being used for this dataset type.   If this flag is true then we expect
	 * to create a new tool when this wizard finalizes, if this flag is false
	 * then we expect to use the existing tools selected in the
	 * DatasetTypeWizardAddExistToolPanel.
	 * @return boolean True if a new tool is to be used, false if an existing tool
	 *                 is to be used.
	 */
	protected boolean getAddNewToolFlag() {
		// Defaults to false until next() leaves the define tool step.
		return this.defineNewToolFlag;
	}

}
