/*
 * Adds vault mode, eInt form type query and link path controls to the inherited item info panel's
 * other-properties panel, and decides whether the wizard may move on. Each constructor calls
 * myInitPanel to build the controls and lay them out. On every call, isPerformable reads the vault
 * mode text, enables the query button, link path field and browse button to match it, and then
 * checks ID, revision, name and the input that mode needs. The query dialog is given this panel as
 * its callback, and callbackWheneIntDlgDone stores the form type name and criteria arrays that the
 * getters return.
 */
package com.velnerix.iman.cae.commands.newitem;

import com.velnerix.iman.cae.commands.CAEeIntQryDialog;
import com.velnerix.iman.cae.commands.InterfaceCAEeIntDlgCallback;
import com.velnerix.iman.cae.commands.revise.ReviseCAEPanel;
import com.velnerix.iman.common.lov.LOVUIComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.Registry;
import com.velnerix.util.iTextField;

import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;

/**
 * Item info panel for CAE boundary condition items, with vault mode,
 * eInt form type and link path inputs.
 */
public class CAEBCInfoPanel extends CAEInfoPanel
							implements InterfaceCAEeIntDlgCallback{  

	/**
	 * The vault mode text is read again on each isPerformable call, so changing it changes both
	 * which inputs are enabled and which are required.
	 */
	protected JLabel vaultModeLabel;
	protected LOVUIComponent vaultModeComboBox;

	protected JLabel eIntFormTypeLabel;
	protected JLabel linkPathLabel;
	protected iTextField linkPathTextField;
	protected JButton browseButton;
	protected JButton eintQryButton;

	/**
	 * Created once in myInitPanel with this panel as its callback; its selection is read back only
	 * in callbackWheneIntDlgDone.
	 */
	protected CAEeIntQryDialog qryDlg;

	//
	// Selected eInt form type and its criteria name/value pairs
	//
	protected String selectedFormTypeName = null;
	/**
	 * The getters hand back these arrays as they are, so callers see the very arrays the callback
	 * last stored.
	 */
	protected String[] criteriaNames = null;
	protected String[] criteriaValues = null; 
	
	/**
	* Constructor that accepts the frame and session instance
	* while creating this panel.
	*/
 	public CAEBCInfoPanel(Frame parentFrame, IMANSession sess, NewCAEPanel controlWizardPanel) {

		super(parentFrame, sess, controlWizardPanel);


		// Starting with empty arrays means a new-item panel returns zero-length criteria before
		// any query; the callback's else-if branches keep them non-null from then on.
		criteriaNames = new String[0];
		criteriaValues = new String[0];

		myInitPanel();

	}

	/**
	 * This constructor skips the empty-array setup, so both criteria arrays stay null until the
	 * dialog returns at least one entry.
	 */
	public CAEBCInfoPanel(Frame parentFrame, IMANSession sess, ReviseCAEPanel controlWizardPanel) {

		super(parentFrame, sess, controlWizardPanel);

		myInitPanel();
	}

	
	 /**
     * Sets the initial UI components and the processing to their respective values.
     */
    public void myInitPanel() {

	String encoding = IMANSession.getServerEncodingName(session);

	Registry resource = Registry.getRegistry(this);

	vaultModeLabel = new JLabel(resource.getString("vaultMode"));
	// Built from the session and the named list of values; the label above it gives the field its
	// caption.
	vaultModeComboBox = new LOVUIComponent(session,"CAE BC vault mode",null,-1,true);
	// With "Direct", isPerformable disables the query button, link path field and browse button
	// and asks for no extra input.
	vaultModeComboBox.setText("Direct");


	eIntFormTypeLabel = new JLabel(resource.getString("eIntFormType"));

	qryDlg = new CAEeIntQryDialog(parentFrame, session, this);
	eintQryButton = new JButton(resource.getImageIcon("eintQryButton.ICON"));
	eintQryButton.setToolTipText(resource.getString("eintQryButton.TIP"));
	eintQryButton.setMargin(new Insets(0, 0, 0, 0));
	// charAt(0) needs a non-empty mnemonic string; an empty one throws
	// StringIndexOutOfBoundsException while the panel is built.
	eintQryButton.setMnemonic( (resource.getString("eintQryButton.MNEMONIC")).charAt(0) );
	eintQryButton.addActionListener(
	    new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    // Only opens the dialog; the form type and criteria arrive later through
		    // callbackWheneIntDlgDone.
		    qryDlg.setDialogVisible();
		}
	    });

	
	/// Link Path
	linkPathLabel = new JLabel(resource.getString("linkPath"));
	FilterDocument linkPathDoc = new FilterDocument(32, encoding);
	String linkPathText = "";
	linkPathTextField = new iTextField(linkPathDoc, linkPathText, 20, 240, false, null);

	// Final because the anonymous listener uses it; one chooser is reused for every click, so it
	// keeps its current directory between openings.
	final JFileChooser chooserDialog = new JFileChooser();
	chooserDialog.setApproveButtonText(resource.getString("fileChooserConfirmButton"));
	chooserDialog.setDialogTitle(resource.getString("fileChooser.TITLE")); 
    
	
	/// Browse Button
	browseButton = new JButton(resource.getImageIcon("browse.ICON"));
	browseButton.setToolTipText(resource.getString("browse.TIP"));
	browseButton.setMargin(new Insets(0, 0, 0, 0));
	browseButton.setMnemonic( (resource.getString("browse.MNEMONIC")).charAt(0) );

	browseButton.addActionListener(
	    new ActionListener() {
		public void actionPerformed(ActionEvent e) {

		    int option = chooserDialog.showOpenDialog(parentFrame);

		    // Only an approved choice gets here; a cancel leaves the link path text as it was.
		    if (option != JFileChooser.CANCEL_OPTION && option != JFileChooser.ERROR_OPTION ) {
				String selectedPath = (chooserDialog.getSelectedFile()).getPath();
				linkPathTextField.setText(selectedPath);
		    }
				

		}
	    });

	//----------------------------------------------

	/// Add this new panel to the Other tab in the Component panel.
	otherPropertyPanel.add("3.1.right.top", vaultModeLabel);
	otherPropertyPanel.add("3.2", vaultModeComboBox);

	otherPropertyPanel.add("4.1.right.top", eIntFormTypeLabel);
	otherPropertyPanel.add("4.2.right.center", eintQryButton);

	otherPropertyPanel.add("5.1.right.top", linkPathLabel);
	otherPropertyPanel.add("5.2.center.center.resizable.resizable", linkPathTextField);
	otherPropertyPanel.add("5.3.right.center", browseButton);
	
	
   }

	/**
     * Returns true if all the mandatory info regarding the CAE item
     * is present in the component panel.
     */
	public boolean isPerformable() {

	//get wizard panel items count
	int id_length = getItemID().trim().length();
	int rev_length = getItemRev().trim().length();
	int name_length = getItemName().trim().length();
		


	// Only a NewCAEPanel wizard tracks loading; any other wizard type counts as loaded.
	boolean panelLoaded = !(controlWizardPanel instanceof NewCAEPanel)
		|| ((NewCAEPanel)controlWizardPanel).panelLoaded;
    // Assign is enabled only with a type selected, the panel loaded, and ID or revision still
    // blank; e.g. ID "A1" with revision "" enables it, while "A1" with "B" disables it.
    if ((itemPanel.selectedItemType == null) || (!panelLoaded)) { 
		assignButton.setEnabled(false);
	} else {
		if ((id_length > 0) && (rev_length > 0)) {
			assignButton.setEnabled(false);
		} else {
			assignButton.setEnabled(true);
		}
	}


	
	// A null mode skips every toggle and the Next update and falls through to return false.
	if (vaultModeComboBox.getText() != null) {

		if (vaultModeComboBox.getText().equalsIgnoreCase("eInt")) {
			eintQryButton.setEnabled(true);
		} else {
			eintQryButton.setEnabled(false);
		}
	
		// The path field is open for both "File" and "External link", but browsing only for
		// "File", so an external link has to be typed.
		if (vaultModeComboBox.getText().equalsIgnoreCase("File")
		|| vaultModeComboBox.getText().equalsIgnoreCase("External link") ) {
			linkPathTextField.setEnabled(true);
		} else {
			linkPathTextField.setEnabled(false);
		}
		if (vaultModeComboBox.getText().equalsIgnoreCase("File")) {
			browseButton.setEnabled(true);
		} else {
			browseButton.setEnabled(false);
		}
	
		
		//check for minimum required inputs
		if ((id_length > 0) && (rev_length > 0) && (name_length > 0)) {
			// Next is enabled here before the vault mode check; if that check fails, the else
			// branch disables it again.
			if ( controlWizardPanel.step == itemPanel.getItemInfoStep() ) {
				controlWizardPanel.getNextButton().setEnabled(true);
			}

		   String vaultMode = vaultModeComboBox.getText();
		   // Each mode adds its own need: "eInt" needs a non-blank form type, and "File" or
		   // "External link" needs a non-blank link path. E.g. "File" with path "  " fails,
		   // "Direct" passes, and a blank mode fails.
		   if (  vaultMode != null
			&& vaultMode.trim().length() > 0
			&& (
			( !vaultMode.equalsIgnoreCase("eInt"))
			||
			( getEintFormType() != null && getEintFormType().trim().length() > 0 )
			)
			&& (
			( !vaultMode.equalsIgnoreCase("File") )
			||
			( getLinkPath() != null && getLinkPath().trim().length() > 0 )
			)
			&& (
			(!vaultMode.equalsIgnoreCase("External link") )
			|| ( getLinkPath() != null && getLinkPath().trim().length() > 0 )
			) ) {
			   return(true);
		   } else {
			// Unlike the other Next updates, this runs whatever the current wizard step is.
			controlWizardPanel.getNextButton().setEnabled(false);
			return(false);
		   }

		} else {  //minimum inputs are not present, disable Next button
			if ( controlWizardPanel.step == itemPanel.getItemInfoStep() ) {
				controlWizardPanel.getNextButton().setEnabled(false);
			}
		}
	}
	// Reached when the mode text is null or ID, revision or name is blank.
	return (false);


    }

	public String getVaultModeComp() {
		return( vaultModeComboBox.getText() );
	}
	
	public String getEintFormType() {
		return( selectedFormTypeName );
	}

	public String[] getEintCriteriaNames() {
		return( criteriaNames );
	}

	public String[] getEintCriteriaValues() {
		return( criteriaValues );
	}

	public String getLinkPath() {
		return( linkPathTextField.getText() );
	}

	   /*****************************************************
	   *               {@link InterfaceCAEeIntDlgCallback}
	   *****************************************************/ 
	/**
	* This callback gets called when the Query Dialog is
	* closed.
	*/
	public void callbackWheneIntDlgDone() {

		Vector vecCriteriaNames = new Vector();
		Vector vecCriteriaValues = new Vector();

		// The dialog fills both vectors and returns the form type name, which overwrites the
		// earlier one even when it is null.
		selectedFormTypeName = qryDlg.getSelectedeIntQuery(vecCriteriaNames, vecCriteriaValues);

		// Each criteria array is replaced by the dialog's entries; an empty result clears
		// earlier criteria, and a null array stays null.
		if (vecCriteriaNames.size() > 0) {

			criteriaNames = (String[]) 
			vecCriteriaNames.toArray(new String[vecCriteriaNames.size()]);
		} else if (criteriaNames != null) {
			criteriaNames = new String[0];
		}

		if (vecCriteriaValues.size() > 0) {

			criteriaValues = (String[]) 
			vecCriteriaValues.toArray(new String[vecCriteriaValues.size()]);
		} else if (criteriaValues != null) {
			criteriaValues = new String[0];
		}

	}


}
