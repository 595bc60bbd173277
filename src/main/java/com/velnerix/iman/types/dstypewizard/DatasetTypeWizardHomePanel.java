package com.velnerix.iman.types.dstypewizard;

import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.ImageUtilities;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.wizard.AbstractWizardPanel;
import com.velnerix.util.wizard.AbstractWizardStepPanel;

import java.awt.Graphics;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * This class is the First step panel of the Dataset Type Wizard dialog box.
 * It captures the user's entries for the Dataset Type Name, Description and
 * the Files Template.  This panel is one of many used in the DatasetTypeWizardDialog,
 * each of which is an individual step the user moves through in order to
 * define the information needed to define a dataset type.
 */
public class DatasetTypeWizardHomePanel extends AbstractWizardStepPanel {

	private JTextField dsTypeNameTextField;
	private JTextArea dsTypeDescTextArea;
	private JTextField fileTemplateTextField;

	/**
	 * The constructor for this class.
	 * @param guiPanel The parent GUI Panel.
	 */
	public DatasetTypeWizardHomePanel(final AbstractWizardPanel guiPanel) {
		super(guiPanel);

		Registry registry = Registry.getRegistry(this);
		// Setup the name field with a filtering document.
		FilterDocument fd = new FilterDocument(32);
		// The field draws the required-field mark over its normal painting.
		this.dsTypeNameTextField = new JTextField(fd, "", 20) {
			public void paint(Graphics g) {
				super.paint(g);
				Painter.paintIsRequired(this, g);
			}
		};

		// Setup the description field
		this.dsTypeDescTextArea = new JTextArea(3,30);
		JScrollPane dsTypeDescSP =new JScrollPane(this.dsTypeDescTextArea);
		// Setup the file template field
		this.fileTemplateTextField = new JTextField("*.*", 20);
		this.fileTemplateTextField.setToolTipText(registry.getString("fileTemplate.TOOLTIP"));
		// Layout the Home Panel
		JPanel gridPanel = new JPanel(new PropertyLayout());
		gridPanel.add("1.1.right.center", new JLabel(registry.getString("datasetTypeName")));
		gridPanel.add("1.2.left.center", dsTypeNameTextField);
		gridPanel.add("2.1.right.top", new JLabel(registry.getString("datasetDescription")));
		gridPanel.add("2.2.left.center", dsTypeDescSP);
		gridPanel.add("3.1.right.center", new JLabel(registry.getString("fileTemplates")));
		gridPanel.add("3.2.left.center", fileTemplateTextField);

		JPanel guiPanel1 = new JPanel(new HorizontalLayout(15, 2, 2, 2, 2));
		guiPanel1.add("left.bind.left.center", new JLabel(registry.getOverlayImageIcon("stepBackground.ICON", "newDataset32.ICON", ImageUtilities.TOP)));
		guiPanel1.add("unbound.nobind.center.center", gridPanel);

		// Add the guiPanel to this JPanel.
		this.setLayout(new VerticalLayout());
		this.add("top.nobind.left.top", new JLabel(registry.getString("homeHeader"), registry.getImageIcon("home.ICON"), SwingConstants.CENTER));
		this.add("top.bind", new Separator());
		this.add("unbound.nobind.left.center", guiPanel1);

		// Setup listeners.
		this.dsTypeNameTextField.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				validateEntries();
			}
		});
		this.fileTemplateTextField.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				validateEntries();
			}
		});
	} 

	/*
	 * Enables or disables the entry fields of this panel.
	 */
	public void setPanelDisplay(boolean enabled) {
		this.dsTypeNameTextField.setEnabled(enabled);
		this.dsTypeDescTextArea.setEnabled(enabled);
		this.fileTemplateTextField.setEnabled(enabled);
	}

	/*
	 * When this panel is added to its parent the buttons Home, Back etc. are 
	 * set for this step.
	 */
	public void addNotify() {
		super.addNotify();
		setButtons();
	}


	/*
	 * This method will set the state of the buttons available for this panel.  First, the back button is disabled
	 * and hence the Home, Finish and Next buttons as well
	 */
	private void setButtons() {
		//Set availability for this step
		this.wizardPanel.getBackButton().setEnabled(false);
		// Next is enabled only when validateEntries sees a valid entry, including when coming back
		// to this step with the fields already filled.
		this.wizardPanel.getFinishButton().setEnabled(false);
		this.wizardPanel.getHomeButton().setEnabled(false);
		validateEntries();
	}


	/** ********************************* Public Methods **********************************/


	/*
	 * This method will return the IMAN Type name entered in this step panel.
	 */
	public String getDatasetTypeName(){
		return this.dsTypeNameTextField.getText();
	}

	/*
	 * This method will return the IMAN Type description entered in this step panel.
	 */
	public String getDatasetTypeDescription(){
		return this.dsTypeDescTextArea.getText();
	}

	/*
	 * This method will return the File Template entered in this step panel.
	 */
	public String getFileTemplate(){
		return this.fileTemplateTextField.getText();
	}


	/** ********************************* Protected Methods **********************************/

	/*
	 * Enables the Next button only if a name is entered and the file template
	 * contains no space, semicolon, colon or comma.
	 */
	protected void validateEntries() {

		String dsTypeName = this.dsTypeNameTextField.getText();

		// Any name of at least one character passes; only the file template is checked for
		// separators.
		if ( dsTypeName.length()> 0 ){
			// Do a quick check for separators in the extensions.
			String fileTemplateText = this.fileTemplateTextField.getText().trim();
			int index = -1;
			final String [] invalid =  { " ", ";", ":", "," };
			for ( int i = 0; i < invalid.length; i++) {
				index = fileTemplateText.indexOf(invalid[i]);
				// The first separator found is enough to reject the template.
				if ( index != -1)
					break;
			}
			if ( index == -1)
				this.wizardPanel.getNextButton().setEnabled(true);
			else
				this.wizardPanel.getNextButton().setEnabled(false);
		} else 
			this.wizardPanel.getNextButton().setEnabled(false);

	}
}
