package com.velnerix.iman.organization;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.AbstractPopupButton;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * CountPreferenceButton is a subclass of AbstractPopupButton which creates
 * a button to control the maximum number of items displayed in
 * search boxes.
 */
public class CountPreferenceButton extends AbstractPopupButton
{
    // the preference string key identifying the number of
    // lines to show in the search result lists.
    private final String ORGANIZATION_DISPLAY_COUNT = "Organization_display_count";

    // the application's user session object
    private IMANSession session;

    // The application-specific preference service for the current session
    private IMANPreferenceService prefService;

    // Registry object for this application.
    private Registry appReg;

    // the AbstractAIFUIApplication object that contains this button.
    private AbstractAIFUIApplication app;

    // create a text field associated with the preference.
    private JTextField prefField;

    // Original preference displayed.
    private String originalCountValue;


    /**
     * Constructor.
     *
     * @param app The application object that this component belongs to
     */
    public CountPreferenceButton(AbstractAIFUIApplication app)
    {
	super();
	this.app = app;
	appReg = app.getRegistry();

	// Get the current session
	session = (IMANSession)app.getSession();

	// Get the appropriate preference service
	try
    	{
	    // If this throws, the error is shown and prefService stays null, but construction still
	    // completes.
	    prefService = session.getPreferenceService();
	}
	catch (IMANException imanex)
	{
	    MessageBox.post(imanex);
	}


	// Set the icon and tip
	setIcon(appReg.getImageIcon("countPrefButton.ICON"));
	setToolTipText(appReg.getString("countPrefButton.TIP"));

	// Align this label to the top of the column.
	setSuggestedVerticalAlignment(1);
    }

    /**
     * Initialize the popup window.
     */
    public void initPopupWindow()
    {
	// Create the centered text fields
	JPanel centerPanel = new JPanel(new HorizontalLayout());
	JPanel popupContentPanel = new JPanel(new BorderLayout());

	// Create a JLabel for the user preference.
	JLabel prefLabel = new JLabel(appReg.getString("countPrefLabel.LABEL"));

	// create a new TextField for the count preference and add an ActionListener.
	prefField = new JTextField(3);
	prefField.setToolTipText(appReg.getString("countPrefButton.TIP"));

	// Add ActionLisener to popdown the window when finished entering
	// the number
	prefField.addActionListener(new ActionListener()
	{
	    public void actionPerformed(ActionEvent event)
	    {
		// Enter only closes the popup; this listener does not save anything itself.
		postDown();
	    }
	});

	// Add preference info to the main panel
	startReadingPreferenceOperation();
	// The read above is only queued, so the field can still be empty when the popup first appears.
	// The operation fills it in later.
	centerPanel.add("left.nobind", prefLabel);
	centerPanel.add("left.nobind", prefField);
	popupContentPanel.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
	popupContentPanel.add("North", centerPanel);
	setPopupTitle(appReg.getString("countPrefButton.TITLE"));

	// Add the content to the popup window
	getPanel().add(popupContentPanel);
    }

   /**
    * Method to perform additional tasks right before
    * showing the popup window.
    */
   public void postUp()
   {
	// The field is snapshotted as shown, so the close handler can tell whether the user changed
	// it.
	super.postUp();
	originalCountValue = "";
	originalCountValue = prefField.getText();
	// An empty field is recorded as "20", the same default the read uses.
	if ( originalCountValue.equals("") )
	    originalCountValue = "20"; // default
   }

   /**
    * Method to perform additional tasks right before
    * hiding the popup window.
    */
    public void beforePopupWindowGoesDown()
    {
	// There is nothing to compare until the popup window exists.
	if (getPopupWindow()!=null)
	{
	    // check to see if we need to update the preferences.
	    boolean pref_updated = false;
	    // This is a plain string comparison, so "020" against "20" counts as a change. Trailing
	    // spaces count too.
	    if ( !prefField.getText().equals(originalCountValue.toString()) )
		pref_updated = true;

	    // The save is queued and runs after the popup has closed.
	    if ( pref_updated ) startSavingPreferenceOperation();
	}
    }

    /**
     * Initiate an operation for reading
     * the value of the maximum number of entries to display in
     * search result boxes.
     */
    private void startReadingPreferenceOperation()
    {
	// get a ReadingPreferenceOperation
	ReadingPreferenceOperation readingOperation =
	    new ReadingPreferenceOperation(session,
		appReg.getString("gatheringUserPref.MESSAGE") );

	// queue the operation to run.
	session.queueOperation( readingOperation );
    }

    /**
     * Initiate an operation for saving
     * the value of the maximum number of entries to display in
     * search result boxes.
     */
    private void startSavingPreferenceOperation()
    {
	// get a SavingPreferenceOperation
	SavingPreferenceOperation savingOperation =
	    new SavingPreferenceOperation(session,
		appReg.getString("savingUserPref.MESSAGE") );

	// queue the operation to run.
	session.queueOperation( savingOperation );
    }

    /**
     * Inner class ReadingPreferenceOperation to execute when the
     * operation queue allows it to.
     */
    private class ReadingPreferenceOperation extends AbstractAIFOperation
    {
	public ReadingPreferenceOperation(IMANSession session,
					  String startMessage)
	{
	    super(startMessage);
	}

	/**
	 * Method to execute this operation
	 * @exception IMANException if the preference cannot be read
	 */
	public void executeOperation() throws IMANException
	{
	    // Disable the user preference text field.
	    prefField.setEnabled(false);

	    // set the cursor to busy signal
	    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );

	    try
	    {
	    // Get the user preference.
	    originalCountValue = "";
	    // An empty stored value falls back to "20" before it is shown.
	    originalCountValue = prefService.getString(IMANPreferenceService.IMAN_preference_all,
						       ORGANIZATION_DISPLAY_COUNT);
	    if ( originalCountValue.equals("") )
		originalCountValue = "20"; // default

	    // originalCountValue is set here as well, so it matches what the field shows.
	    prefField.setText( originalCountValue );
	    }
	    finally
	    {
	    // Change the cursor back to the default status
	    prefField.setEnabled(true);
	    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR) );
	    session.setStatus(null);
	    }
	}

    } // end of class ReadingPreferenceOperation

    /**
     * Inner class SavingPreferenceOperation to execute when the
     * operation queue allows it to.
     */
    private class SavingPreferenceOperation extends AbstractAIFOperation
    {
	// The current user session
	private IMANSession theSession = null;

	/**
	 * Constructor for the SavingPreferenceOperation
	 */
	public SavingPreferenceOperation(IMANSession session, String startMessage)
	{
	    // The session is kept only to clear the status line when the save finishes.
	    super(startMessage);

	    // Get the current user session
	    this.theSession = session;
	}

	/**
	 * Method to execute this operation
	 */
	public void executeOperation()
	{
	    // Disable the user preference text field.
	    prefField.setEnabled(false);

	    // create a waiting cursor
	    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

	    // save the new user preferences
	    try
	    {
		// The value is stored exactly as typed, with no numeric parsing, and an empty string is
		// stored as well.
		String prefValue = prefField.getText();
		prefService.setString(IMANPreferenceService.IMAN_preference_all,
				      ORGANIZATION_DISPLAY_COUNT,
				      prefValue);

	    }
	    catch (IMANException imanex)
	    {
		new MessageBox(imanex).setVisible(true);
	    }

	    // Change the cursor back to the default status
	    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	    // This is reached whether or not the save failed, because the catch covers only the write.
	    prefField.setEnabled(true);
	    theSession.setStatus(null);
	}

    } // end of class SavingPreferenceOperation
}
