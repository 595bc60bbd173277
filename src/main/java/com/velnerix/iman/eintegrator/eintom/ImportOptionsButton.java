package com.velnerix.iman.eintegrator.eintom;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.eintegrator.eintadmin.EintAdminApplication;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.AbstractPopupButton;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Cursor;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * GUI object for defining import options.
 */
public class ImportOptionsButton extends AbstractPopupButton
{
    /**
     * The selected-rows preference is stored inverted relative to the check box: "0" means import
     * all rows and "1" means selected rows only.
     */
    private static final String PROCESS_SEL_ROWS_PREF = "EINT_import_selected_rows";
    private static final String CREATE_NEW_OBJECTS_PREF = "EINT_create_new_forms";
    private static final String PASTE_TO_CLIPBOARD_PREF = "EINT_copy_to_clipboard";
    private static final String MAX_NUM_ROWS_PREF = "EINT_max_num_rows";

	private Registry appReg;
	private EintAdminApplication app;
	private IMANSession session;
	private IMANPreferenceService prefService;
    private JPopupMenu popup = null;

	/* GUI widgets */
    private JCheckBox processAllCB;
    private JCheckBox newObjectCB;
    private JCheckBox copyCB;
	private JTextField loadLimitTextField;

	/* Preferences */
	private boolean savedProcessAllFlag = false;
	private boolean savedNewObjectFlag = true;
	private boolean savedCopyToClipboardFlag = true;
	private String savedLoadLimitValue = "30";

    public ImportOptionsButton( EintAdminApplication app )
    {
		/* Set parent application objects */
		this.app = app;
		appReg = app.getRegistry();
		session = (IMANSession) app.getSession();

        setIcon(appReg.getImageIcon("importOptionButton.ICON"));
        setToolTipText(appReg.getString("importOptionButton.TIP"));
        setMargin( new Insets( 0, 0, 0, 0 ) );
        setFocusPainted( false );
        setSuggestedVerticalAlignment(SwingConstants.TOP);

		/* Investigate the IMAN preference service */
		try {
			// If this fails the error is posted and prefService stays null.
			prefService = session.getPreferenceService();
		} catch (IMANException ex) {
			MessageBox.post(app.getDesktop(), ex);
		}
    }

    public void initPopupWindow()
    {
        // A non-null popup marks that the check boxes and text field exist, and
        // beforePopupWindowGoesDown relies on that.
        popup = getPopupWindow();

		/* Layout management */
        JPanel optionButtonPanel = new JPanel(new VerticalLayout());

		/* Process All Rows check box */
        processAllCB = new JCheckBox(
			appReg.getString("procesAllRowsButton.TITLE", "Import All Rows"), savedProcessAllFlag );
        processAllCB.setMargin( new Insets( 0, 0, 0, 0 ) );
        processAllCB.setFocusPainted( false );
        processAllCB.setToolTipText(appReg.getString("processAllRowsButton.TIP"));
		optionButtonPanel.add("top", processAllCB);
        optionButtonPanel.add("top", new com.velnerix.util.Separator());

		/* Create New Forms check box */
        newObjectCB = new JCheckBox(
			appReg.getString("createNewFormsButton.TITLE", "Create New Forms"),	savedNewObjectFlag );
        newObjectCB.setMargin( new Insets( 0, 0, 0, 0 ) );
        newObjectCB.setFocusPainted( false );
        newObjectCB.setToolTipText(appReg.getString("createNewFormsButton.TIP"));
        optionButtonPanel.add("top", newObjectCB);
        optionButtonPanel.add("top", new com.velnerix.util.Separator());

		/* Copy To Clipboard check box */
        copyCB = new JCheckBox(
			appReg.getString("copyToClipboardButton.TITLE", "Copy To Clipboard"), savedCopyToClipboardFlag );
        copyCB.setMargin( new Insets( 0, 0, 0, 0 ) );
        copyCB.setFocusPainted( false );
        copyCB.setToolTipText(appReg.getString("copyToClipboardButton.TIP"));
        optionButtonPanel.add("top", copyCB);

		/* Load Limit field */
		loadLimitTextField = new JTextField(3);
		loadLimitTextField.setToolTipText( appReg.getString("loadLimit.TIP") );
        JPanel limitPanel = new JPanel(new HorizontalLayout());
		limitPanel.add("left.nobind", new JLabel(appReg.getString("loadLimit.TITLE")));
		limitPanel.add("left.nobind", loadLimitTextField);
		limitPanel.setBorder(BorderFactory.createEmptyBorder());
        optionButtonPanel.add("top", new com.velnerix.util.Separator());
        optionButtonPanel.add("top", limitPanel);

		/* Set panel and title */
        optionButtonPanel.setBorder( BorderFactory.createEmptyBorder( 2, 2, 2, 2 ) );
        setPopupTitle( appReg.getString("importOptions.TITLE", "Import Options") );
        getPanel().add(optionButtonPanel);
    }

	/**
	 * Called before the pop-up window is closed.  It allows subclasses to
	 * intercept the close event.
	 */
	public void beforePopupWindowGoesDown()
    {
		if(popup != null)
		{
			// Any difference between the widgets and the saved values queues one save, which then
			// writes only the options that differ.
			boolean changesMade = false;

			/* See if any of the buttons have been changed. */
			if (savedProcessAllFlag != processAllCB.isSelected())
				changesMade = true;
			else if (savedNewObjectFlag != newObjectCB.isSelected())
				changesMade = true;
            else if (savedCopyToClipboardFlag != copyCB.isSelected())
                changesMade = true;
			else if( !savedLoadLimitValue.equals(loadLimitTextField.getText()) )
				changesMade = true;

			/* Save changes asynchronously */
			if(changesMade)
			{
				startSavingPreferenceOperation();
			}
		}
	}

	/**
	 * Sets the check boxes to reflect the saved user preferences
	 */
	public void asPopupWindowComesUp()
	{
		// Reopening the popup discards edits that were never saved and shows the saved values
		// again.
		processAllCB.setSelected(savedProcessAllFlag);
		newObjectCB.setSelected(savedNewObjectFlag);
		copyCB.setSelected(savedCopyToClipboardFlag);
		loadLimitTextField.setText(savedLoadLimitValue);
	}

	/**
	 * Initialize the default import options.
	 *
	 * @param	processAllRows	If true process all rows, otherwise only selected rows.
	 * @param	createNew		If true, create new objects.
	 * @param	copyClipboard	If true, copy selected rows to clipboard.
	 * @param	loadLimit		The maximum number of rows to load from a database table.
	 */
	public void setImportOptions( boolean processAllRows, boolean createNew, boolean copyClipboard, int loadLimit )
	{
		savedProcessAllFlag = processAllRows;
		savedNewObjectFlag = createNew;
		savedCopyToClipboardFlag = copyClipboard;
		// For example, a loadLimit of 50 is kept as "50", the same form the text field and
		// preference use.
		savedLoadLimitValue = Integer.toString(loadLimit);

		// The widgets are updated only while the popup is showing. Otherwise asPopupWindowComesUp
		// applies these values the next time it opens.
		if( this.isSelected() )
		{
			processAllCB.setSelected(savedProcessAllFlag);
			newObjectCB.setSelected(savedNewObjectFlag);
			copyCB.setSelected(savedCopyToClipboardFlag);
			loadLimitTextField.setText(savedLoadLimitValue);
		}
	}

	/**
	 * Start an IMAN operation to retrieve the user's EINT preferences.
	 */
	private void startReadingPreferenceOperation()
    {
		ReadingPreferenceOperation readOperation = new ReadingPreferenceOperation(
			session, appReg.getString("gatheringUserPref.MESSAGE", "reading Preferences") );

		/* Try to execute the operation immediately */
		try {
			// Runs at once, unlike the save, which is queued behind other session operations.
			session.performOperation( readOperation );
		}
		catch( Exception ex ) {
			MessageBox.post(app.getDesktop(), ex);
		}
	}

	/**
	 * Start an IMAN operation to save the user's EINT preferences.
	 */
	private void startSavingPreferenceOperation()
    {
		SavingPreferenceOperation saveOperation = new SavingPreferenceOperation(
			session, appReg.getString("savingUserPref.MESSAGE", "saving Preferences") );

		/* Keep the popup closed until the queued save has run; the operation re-enables the button */
		setEnabled(false);

		/* We do not want to interrupt any other running commands */
		session.queueOperation( saveOperation );
	}

	/**
	 * An operation that saves the user's EINT preferences.
	 */
	private class SavingPreferenceOperation extends AbstractAIFOperation
    {
		private IMANSession theSession = null;

        public SavingPreferenceOperation(IMANSession session, String messageString)
        {
            super(messageString);
			this.theSession = session;
        }

		/**
		 * Saves the changed import options in the preference service.
		 */
        public void executeOperation()
        {
            String newPrefValue = "";

			try {
				// The button stays disabled during the save so the popup cannot be reopened part
				// way through. It is re-enabled below on both success and failure.
				ImportOptionsButton.this.setEnabled(false);
				ImportOptionsButton.this.setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );

				// Each option is written only if it changed, and its saved flag is updated in the
				// same step so the next comparison sees the stored value.
				if (savedProcessAllFlag != processAllCB.isSelected()) {
					if( processAllCB.isSelected() ) {
						// Inverted encoding: a checked "process all" box is stored as "0".
						newPrefValue = "0";
						savedProcessAllFlag = true;
					}
					else {
						newPrefValue = "1";
						savedProcessAllFlag = false;
					}
					prefService.setString(IMANPreferenceService.IMAN_preference_site,
						PROCESS_SEL_ROWS_PREF, newPrefValue);
				}
				if (savedNewObjectFlag != newObjectCB.isSelected()) {
					if( newObjectCB.isSelected() ) {
						newPrefValue = "1";
						savedNewObjectFlag = true;
					}
					else {
						newPrefValue = "0";
						savedNewObjectFlag = false;
					}
					prefService.setString(IMANPreferenceService.IMAN_preference_site,
						CREATE_NEW_OBJECTS_PREF, newPrefValue);
				}
				if (savedCopyToClipboardFlag != copyCB.isSelected()) {
					if( copyCB.isSelected() ) {
						newPrefValue = "1";
						savedCopyToClipboardFlag = true;
					}
					else {
						newPrefValue = "0";
						savedCopyToClipboardFlag = false;
					}
					prefService.setString(IMANPreferenceService.IMAN_preference_site,
						PASTE_TO_CLIPBOARD_PREF, newPrefValue);
				}
				// The load limit text is stored exactly as typed, with no numeric check.
				String newLimitVal = loadLimitTextField.getText();
				if( !savedLoadLimitValue.equals(newLimitVal) )
				{
					prefService.setString(IMANPreferenceService.IMAN_preference_site,
						"EINT_max_num_rows", newLimitVal);
					savedLoadLimitValue = newLimitVal;
				}

                /* Notify the application panel of the changed values */
                eIntegratorApplicationPanel iApp = app.geteIntegratorApplicationPanel();
                // The panel is sent the on-screen state, which now matches the saved values unless
                // a write failed.
                if (iApp != null)
				{
                    iApp.updateImportOptions(
						processAllCB.isSelected(),
						newObjectCB.isSelected(),
						copyCB.isSelected(),
						loadLimitTextField.getText() );	
				}
			}
			catch( Exception e )
			{
				// Flags updated before the failure stay changed, so the read that follows restores
				// them and the widgets from the stored preferences.
				MessageBox.post(app.getDesktop(), e);
				startReadingPreferenceOperation();
			}
			ImportOptionsButton.this.setEnabled(true);
			ImportOptionsButton.this.setCursor( Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR) );
			theSession.setStatus(null);
		}
    }

	/**
	 * An operation that loads the user's EINT preferences to the application.
	 */
	private class ReadingPreferenceOperation extends AbstractAIFOperation
    {
		private IMANSession session = null;

        public ReadingPreferenceOperation(IMANSession session, String messageString)
        {
            super(messageString);
			this.session = session;
        }

		/**
		 * Reads the import options from the preference service.
		 */
        public void executeOperation()
        {
			try
			{
				String curPrefValue = "";
				ImportOptionsButton.this.setEnabled(false);
				ImportOptionsButton.this.setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );

				/* Load the new value from User preferences */
				curPrefValue = prefService.getString(IMANPreferenceService.IMAN_preference_site, PROCESS_SEL_ROWS_PREF);
				// A value other than "1" or "0", including an empty one, leaves the current flag
				// unchanged.
				if (curPrefValue.equals("1"))
				{
					savedProcessAllFlag = false;
				}
				else if (curPrefValue.equals("0"))
				{
					savedProcessAllFlag = true;
				}
				processAllCB.setSelected(savedProcessAllFlag);

				/* Load the new value from User preferences */
				curPrefValue = prefService.getString(IMANPreferenceService.IMAN_preference_site, CREATE_NEW_OBJECTS_PREF);
				if (curPrefValue.equals("1"))
				{
					savedNewObjectFlag = true;
				}
				else if (curPrefValue.equals("0"))
				{
					savedNewObjectFlag = false;
				}
				newObjectCB.setSelected(savedNewObjectFlag);

				/* Load the new value from User preferences */
				curPrefValue = prefService.getString(IMANPreferenceService.IMAN_preference_site, PASTE_TO_CLIPBOARD_PREF);
				if (curPrefValue.equals("1"))
				{
					savedCopyToClipboardFlag = true;
				}
				else if (curPrefValue.equals("0"))
				{
					savedCopyToClipboardFlag = false;
				}
				copyCB.setSelected(savedCopyToClipboardFlag);

				// The load limit is taken as returned and not parsed, so any text ends up in the
				// field.
				savedLoadLimitValue = prefService.getString(IMANPreferenceService.IMAN_preference_site, MAX_NUM_ROWS_PREF);
				loadLimitTextField.setText(savedLoadLimitValue);

                /* Update application views */
                eIntegratorApplicationPanel iApp = app.geteIntegratorApplicationPanel();
                if (iApp != null)
				{
                    iApp.updateImportOptions(
						processAllCB.isSelected(),
						newObjectCB.isSelected(),
						copyCB.isSelected(),
						loadLimitTextField.getText() );
				}
			}
			catch( IMANException ex )
			{
				MessageBox.post(app.getDesktop(), ex);
			}
			// Re-enabled whether or not the read succeeded.
			ImportOptionsButton.this.setEnabled(true);
			ImportOptionsButton.this.setCursor( Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR) );
			session.setStatus(null);
		}
    }
}
