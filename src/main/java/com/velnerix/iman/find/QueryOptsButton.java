/*
 * Provides a popup button whose panel lets the user toggle four search options and set a load
 * limit, each backed by a user preference. When the panel is first built, initPopupWindow sets
 * defaults and runs a read operation that overwrites the shared flag fields and load-limit string
 * from the preference service, then builds the check boxes and text field from them. postUp
 * records the widget state as the popup opens, and beforePopupWindowGoesDown compares against that
 * snapshot, queueing a save operation only when something differs. The save writes only the
 * preferences that changed and, on failure, re-reads them and restores the widgets.
 */
package com.velnerix.iman.find;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.AbstractPopupButton;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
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
 * The OptionsButton displays check boxes of operational settings ranging
 * from the case sensitive nature and display options to the load limit.
 * Invisible to the user are the following functions:
 * <p>
 * Read and save the user preferences.
 * 
 */
public class QueryOptsButton extends AbstractPopupButton

{
	/**
	 * Preference names; each stores a string code that the read and save operations translate to
	 * and from a check-box state or, for the search limit, the text as typed.
	 */
	private static final String IGNORE_CASE_ON_SEARCH_PREF

	= "IMAN_ignore_case_on_search";

	private static final String DISPLAY_DETAILS_PREF 

	= "QRY_display_details";

	private static final String DATASET_DISPLAY_OPTIONS_PREF 

	= "QRY_dataset_display_option";

	private static final String SHOW_QRY_COUNT_PREF

	= "QRY_show_query_count";

	private static final String SEARCH_LIMIT_PREF

	= "WSOM_find_set_search_limit";


	private Registry appReg;

	private AbstractAIFUIApplication app;

	private IMANSession session;

	/**
	 * Stays null if the session cannot supply a preference service; that error is shown in a
	 * message box rather than thrown.
	 */
	private IMANPreferenceService prefService;

	private JPopupMenu popup = null;

	private JCheckBox caseSensitiveCB;

	private JCheckBox detailsCB;

	private JCheckBox latestDatasetCB;
	
	private JCheckBox queryCountCB;

	/**
	 * Working values filled by ReadingPreferenceOperation, used to set the widgets' initial state
	 * and to restore them after a failed save.
	 */
	private boolean caseSensitiveFlag;

	private boolean detailsFlag;

	private boolean latestDatasetFlag;
	
	private boolean queryCountFlag;

	/**
	 * Snapshot of the widget state taken in postUp; the close check and the save operation both
	 * compare against it to decide what changed.
	 */
	private boolean originalCaseSensitiveFlag;
	
	private boolean originalDetailsFlag;
	
	private boolean originalLatestDatasetFlag;
	
	private boolean originalQueryCountFlag;
	
	private JTextField loadLimitTextField;
	
	private String loadLimitValue;
	
	private String originalLoadLimitValue;
			
	/**
	 * Creates a button used to specify operational options such as the case
	 * sensitivity setting and the load limits.
	 * @param app	the application framework
	 **/
	public QueryOptsButton(AbstractAIFUIApplication app)
	{

		this.app = app;
		appReg = this.app.getRegistry();

		session = (IMANSession)this.app.getSession();

		setIcon(appReg.getImageIcon("findOptionsButton.ICON"));
		setToolTipText(appReg.getString("findOptionsButton.TIP"));
		setMargin(new Insets(0, 0, 0, 0));
		setFocusPainted(false);
		setSuggestedVerticalAlignment(SwingConstants.TOP);
		
		try
		{
			prefService = session.getPreferenceService();
		}
		catch(IMANException e)
		{
			(new MessageBox(e)).setVisible(true);
		}

	}

	/**
	 * Initializes the pop-up window menu.
	 */
	public void initPopupWindow()

	{
		popup = getPopupWindow();

		JPanel panel = new JPanel(new VerticalLayout());


		// init everything ...
		caseSensitiveFlag = false;
		detailsFlag = false;
		latestDatasetFlag = false;
		queryCountFlag = false;
		// Defaults that remain for any check-box preference whose stored value is not one of the
		// two codes the read operation recognises; the read must run before the check boxes below
		// are created because their initial selection is taken from these fields.
		loadLimitValue = "30";

		// read the current preferences ...
		startReadingPreferenceOperation();

		// setup the check boxes
		caseSensitiveCB = new JCheckBox(appReg.getString("caseSensitiveButton"),
			caseSensitiveFlag);
		caseSensitiveCB.setMargin(new Insets(0,0,0,0));
		caseSensitiveCB.setFocusPainted(false);
		caseSensitiveCB.setToolTipText(appReg.getString(
			"caseSensitiveButton.TIP"));
		panel.add("top", caseSensitiveCB);

		detailsCB = new JCheckBox(appReg.getString("showDetailsButton"),
			detailsFlag);
		detailsCB.setMargin(new Insets(0,0,0,0));
		detailsCB.setFocusPainted(false);
		detailsCB.setToolTipText(appReg.getString("showDetailsButton.TIP"));
		panel.add("top", detailsCB);

		latestDatasetCB = new JCheckBox(appReg.getString(
			"showLatestDatasetButton"), latestDatasetFlag);
		latestDatasetCB.setMargin(new Insets(0,0,0,0));
		latestDatasetCB.setFocusPainted(false);
		latestDatasetCB.setToolTipText(appReg.getString(
			"showLatestDatasetButton.TIP"));
		panel.add("top", latestDatasetCB);

		queryCountCB = new JCheckBox(appReg.getString(
			"showQueryCountButton"), queryCountFlag);
		queryCountCB.setMargin(new Insets(0,0,0,0));
		queryCountCB.setFocusPainted(false);
		queryCountCB.setToolTipText(appReg.getString(
			"showQueryCountButton.TIP"));
		panel.add("top", queryCountCB);
		panel.add("top", new Separator());
		
		// Three columns wide; the text is not checked here, only when a save parses it.
		loadLimitTextField = new JTextField(3);
		loadLimitTextField.setToolTipText(appReg.getString("loadLimit.TIP"));
		loadLimitTextField.setText(loadLimitValue);
		JPanel loadPanel = new JPanel(new HorizontalLayout());
		loadPanel.add("left.nobind",
			new JLabel(appReg.getString("loadLimit")));	
		loadPanel.add("left.nobind", loadLimitTextField);		
		loadPanel.setBorder(BorderFactory.createEmptyBorder());
		panel.add("top", loadPanel);
											
		// add the panel to the popup window
		panel.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
		this.setPopupTitle(appReg.getString("queryOptions.TITLE"));
		this.getPanel().add(panel);

	}

	/**
	 * The snapshot is taken as the popup appears so that edits made while it is up show as
	 * differences; for example, if the field holds "30" now and the user types "50", the close
	 * check sees a change.
	 */
	public void postUp()
	{
		super.postUp();
		originalCaseSensitiveFlag = caseSensitiveCB.isSelected();
		originalDetailsFlag = detailsCB.isSelected();
		originalLatestDatasetFlag = latestDatasetCB.isSelected();
		originalQueryCountFlag = queryCountCB.isSelected();
		originalLoadLimitValue = loadLimitTextField.getText();
		
	}

	/**
	 * Starts a pre-defined operation, <code>SavingPreferenceOperation</code>,
	 * when a setting was changed while the pop-up window was up.
	 */
	public void beforePopupWindowGoesDown()
	{

		// popup is set only in initPopupWindow, so the check is skipped if the panel was never
		// built; a single difference is enough to queue a save, which then decides per preference
		// what to write.
		if(popup != null)
		{	
			boolean myflag = false;
			
			if(originalCaseSensitiveFlag != caseSensitiveCB.isSelected())
			{
				myflag = true;
			}
			else if(originalDetailsFlag != detailsCB.isSelected())
			{
				myflag = true;
			}
			else if(originalLatestDatasetFlag != latestDatasetCB.isSelected())
			{
				myflag = true;
			}
			else if(originalQueryCountFlag != queryCountCB.isSelected())
			{
				myflag = true;
			}
			else if(!originalLoadLimitValue.equals(loadLimitTextField.getText()))
			{
				myflag = true;
			}
		
			if(myflag)
			{
				startSavingPreferenceOperation();
			}
													
		}

	}

	/**
	 * Begins the ReadingPreferenceOperation.
	 **/
	private void startReadingPreferenceOperation()
	{
		// Reading goes through performOperation whereas saving uses queueOperation; an
		// IMANException or any other exception is reported in a message box instead of
		// propagating.
		ReadingPreferenceOperation rpo
			= new ReadingPreferenceOperation
				(session, appReg.getString("gatheringUserPref.MESSAGE"));
		try
		{
			session.performOperation(rpo);
		}
		catch(IMANException e)
		{
			(new MessageBox(e)).setVisible(true);
		}
		catch( Exception e)
		{
			(new MessageBox(app.getDesktop(), e.toString(),
				appReg.getString("exception.MESSAGE"),
				MessageBox.ERROR)).setVisible(true);
		}

	}

	/**
	 * Begins the SavingPreferenceOperation.
	 **/
	private void startSavingPreferenceOperation()
	{
		SavingPreferenceOperation rpo 

			= new SavingPreferenceOperation
				(session, appReg.getString("savingUserPref.MESSAGE"));
		session.queueOperation(rpo);

	}

	/**
	 * <code>SavingPreferenceOperation</code> saves the changed user preferences
	 * for case sensitivity, display options and the load limit.
	 */
	private class SavingPreferenceOperation extends AbstractAIFOperation

	{
		private IMANSession theSession = null;

		public SavingPreferenceOperation(IMANSession theSession, String name)
		{
			super(name);
			this.theSession = theSession;
		}

		/**
		 * Disables the button and shows a wait cursor while writing, then restores both and clears
		 * the session status after the writes or after the catch below has run.
		 */
		public void executeOperation()
		{
			String tempStr = ""; 
			
			try
			{
				setEnabled(false);
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	
				// set the case sensitive option ...				
				if(originalCaseSensitiveFlag != caseSensitiveCB.isSelected())
				{
					// The stored preference records ignoring case, so it is the inverse of the
					// box: checked (case sensitive) is saved as "0", unchecked as "1".
					if(caseSensitiveCB.isSelected())
						tempStr = "0";
					else
						tempStr = "1";
					prefService.setString(IMANPreferenceService.IMAN_preference_all,
						IGNORE_CASE_ON_SEARCH_PREF, tempStr);
				}
				
				if(originalDetailsFlag != detailsCB.isSelected())
				{
					if(detailsCB.isSelected())
						tempStr = "1";
					else
						tempStr = "0";
					prefService.setString(IMANPreferenceService.IMAN_preference_all, DISPLAY_DETAILS_PREF, tempStr);
				}
				
				if(originalLatestDatasetFlag != latestDatasetCB.isSelected())
				{
					// Checked stores "2" and unchecked "1"; the read operation maps the same two
					// codes back.
					if(latestDatasetCB.isSelected())
						tempStr = "2";
					else
						tempStr = "1";
					
					prefService.setString(IMANPreferenceService.IMAN_preference_all, DATASET_DISPLAY_OPTIONS_PREF, tempStr);
				}
				
				if(originalQueryCountFlag != queryCountCB.isSelected())
				{
					if(queryCountCB.isSelected())
						tempStr = "1";
					else
						tempStr = "0";
					
					prefService.setString(IMANPreferenceService.IMAN_preference_all, SHOW_QRY_COUNT_PREF, tempStr);
				}
				
				if(!originalLoadLimitValue.equals(loadLimitTextField.getText()))
				{
					// Integer.parseInt throws NumberFormatException for text such as "abc", which
					// lands in the catch below; a parsed value of zero or less instead shows the
					// load-limit message, re-reads the preferences and puts the stored limit back
					// in the field.
					if(Integer.parseInt(loadLimitTextField.getText()) > 0)
					{
						prefService.setString(IMANPreferenceService.IMAN_preference_all,
							SEARCH_LIMIT_PREF, loadLimitTextField.getText());
					}
					else
					{
						MessageBox.post(new NumberFormatException(appReg.getString("loadLimit.INFO")));
						startReadingPreferenceOperation();
						loadLimitTextField.setText(loadLimitValue);					
					}				
				}
				
			}
			catch(Exception e)
			{
				// IMAN exceptions get their own message box and others a generic error box;
				// afterwards the preferences are re-read and all five widgets are reset to the
				// re-read values.
				MessageBox mb;
				
				if( e instanceof IMANException)
				{
					mb = new MessageBox(e);
				}
				else
				{
					mb = new MessageBox(app.getDesktop(), e.toString(),
						appReg.getString("exception.MESSAGE"),
						MessageBox.ERROR);
				}
				mb.setVisible(true);
				// if fail do the reset of check box
				startReadingPreferenceOperation();
				caseSensitiveCB.setSelected(caseSensitiveFlag);
				detailsCB.setSelected(detailsFlag);
				latestDatasetCB.setSelected(latestDatasetFlag);
				queryCountCB.setSelected(queryCountFlag);
				loadLimitTextField.setText(loadLimitValue);
			}			
			setEnabled(true);
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			
			theSession.setStatus(null);

		} // end of exceuteOperation()

	} // end SavingPreferenceOperation


	/**
	 * <code>ReadingPreferenceOperation</code> reads the user preferences for
	 * case sensitivity, display options and the load limit.
	 */
	private class ReadingPreferenceOperation extends AbstractAIFOperation

	{
		private IMANSession session = null;

		public ReadingPreferenceOperation(IMANSession session, String name)
		{
			super(name);
			this.session = session;
		}

		/**
		 * Each check-box preference is mapped from two recognised codes and any other value leaves
		 * that flag unchanged, so an empty ignore-case value keeps caseSensitiveFlag at false; the
		 * load limit string is copied as returned. The finally block restores the button even if a
		 * getString call throws, while the IMANException still propagates and the status is then
		 * not cleared.
		 */
		public void executeOperation() throws IMANException
		{
			String tempStr = ""; 
			
			setEnabled(false);
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			try
			{
			tempStr = prefService.getString(IMANPreferenceService.IMAN_preference_all, IGNORE_CASE_ON_SEARCH_PREF);
			// Inverse mapping, since the preference records ignoring case: "0" means case
			// sensitive.
			if(tempStr.equals("0"))
				caseSensitiveFlag = true;;
			if(tempStr.equals("1"))
				caseSensitiveFlag = false;

			tempStr = prefService.getString(IMANPreferenceService.IMAN_preference_all, DISPLAY_DETAILS_PREF);
			if(tempStr.equals("1"))
				detailsFlag = true;;
			if(tempStr.equals("0"))
				detailsFlag = false;

			tempStr = prefService.getString(IMANPreferenceService.IMAN_preference_all, DATASET_DISPLAY_OPTIONS_PREF);
			if(tempStr.equals("2"))
				latestDatasetFlag = true;;
			if(tempStr.equals("1"))
				latestDatasetFlag = false;

			tempStr = prefService.getString(IMANPreferenceService.IMAN_preference_all, SHOW_QRY_COUNT_PREF);
			if(tempStr.equals("1"))
				queryCountFlag = true;;
			if(tempStr.equals("0"))
				queryCountFlag = false;
					
			loadLimitValue = prefService.getString(IMANPreferenceService.IMAN_preference_all,
				SEARCH_LIMIT_PREF);
			
			}
			finally
			{
				setEnabled(true);
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}

			session.setStatus(null);

		}

	} // end ReadingPreferenceOperation

}
