package com.velnerix.iman.eintegrator.eintom;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.eintegrator.eintadmin.EintAdminApplication;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.AbstractPopupButton;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Cursor;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

/**
 * GUI object for defining mapping options.
 */
public class MappingOptionsButton extends AbstractPopupButton
{
    
	private Registry appReg;
	private EintAdminApplication app;
	private IMANSession session;
	private IMANPreferenceService prefService;
    private JPopupMenu popup = null;
	
	/* GUI widgets */
    private JCheckBox updateOnSaveCB;
	
	/* Preferences */
	private boolean savedUpdateOnSaveFlag = true;
    
    public MappingOptionsButton( EintAdminApplication app )
    {
		/* Set parent application objects */
		this.app = app;
		appReg = app.getRegistry();
		session = (IMANSession) app.getSession();
		
        setIcon(appReg.getImageIcon("mappingOptionButton.ICON"));
        setToolTipText(appReg.getString("mappingOptionButton.TIP"));
        setMargin( new Insets( 0, 0, 0, 0 ) );
        setFocusPainted( false );
        setSuggestedVerticalAlignment(SwingConstants.TOP);
		
		/* Investigate the IMAN preference service */
		try {
			prefService = session.getPreferenceService();
		} catch (IMANException ex) {
			MessageBox.post(app.getDesktop(), ex);
		}
    }
    
    public void initPopupWindow()
    {
        popup = getPopupWindow();
        
		/* Layout management */
        JPanel optionButtonPanel = new JPanel(new VerticalLayout());
		
		/* Update on Save check box */
        updateOnSaveCB = new JCheckBox(
			appReg.getString("updateOnSaveButton", "Update On Save"),	savedUpdateOnSaveFlag );
        updateOnSaveCB.setMargin( new Insets( 0, 0, 0, 0 ) );
        updateOnSaveCB.setFocusPainted( false );
        updateOnSaveCB.setToolTipText(appReg.getString("updateOnSaveButton.TIP"));
        optionButtonPanel.add("top", updateOnSaveCB);
        optionButtonPanel.add("top", new com.velnerix.util.Separator());
		
		/* Set panel and title */
        optionButtonPanel.setBorder( BorderFactory.createEmptyBorder( 2, 2, 2, 2 ) );
        setPopupTitle( appReg.getString("mappingOptions.TITLE", "Mapping Options") );
        getPanel().add(optionButtonPanel);
		
		// The read has to come after the check box is created, because the read operation sets it
		// directly.
		startReadingPreferenceOperation();
    }

	/**
	 * Called before the pop-up window is closed.  It allows subclasses to 
	 * intercept the close event.
	 */
	public void beforePopupWindowGoesDown() 
    {
		if(popup != null)
		{
			boolean changesMade = false;
			
			/* See if any of the buttons have been changed. */
			if (savedUpdateOnSaveFlag != updateOnSaveCB.isSelected())
				changesMade = true;			
			
			/* Save changes asynchronously */
			if(changesMade)
			{
				startSavingPreferenceOperation();
			}
			
            /* Notify the application panel of the changed value */
			eIntegratorApplicationPanel iApp = app.geteIntegratorApplicationPanel();
			// The panel is notified on every close, even with no changes, using the on-screen
			// state before the queued save has run.
			if (iApp != null)
				iApp.updateMappingOptions( updateOnSaveCB.isSelected() );
		}
	}
	
	/**
	 * Start an IMAN operation to retrieve the user's mapping preferences.
	 */
	private void startReadingPreferenceOperation()
    {
		ReadingPreferenceOperation readOperation = new ReadingPreferenceOperation(
			session, appReg.getString("gatheringUserPref.MESSAGE", "reading Preferences") );
		
		/* Try to execute the operation immediately */
		try {
			session.performOperation( readOperation );
		}
		catch( IMANException ex )	{
			MessageBox.post(app.getDesktop(), ex);
		}
		catch( Exception e ) {
			// Non-IMAN exceptions are shown as plain text with a registry title.
			MessageBox.post(app.getDesktop(), e.toString(), 
				appReg.getString("exception.MESSAGE"), MessageBox.ERROR);
		}
	}
	
	/**
	 * Start an IMAN operation to save the user's mapping preferences.
	 */
	private void startSavingPreferenceOperation()
    {
		SavingPreferenceOperation saveOperation = new SavingPreferenceOperation(
			session, appReg.getString("savingUserPref.MESSAGE", "saving Preferences") );
		
		/* We do not want to interrupt any other running commands */
		session.queueOperation( saveOperation );		
	}
    
	/**
	 * An operation that saves the user's mapping preferences.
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
		 * Saves the mapping options in the preference service.
		 */
        public void executeOperation()
        {
            String newPrefValue = "";
			
			try {
				MappingOptionsButton.this.setEnabled(false);
				MappingOptionsButton.this.setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );
				
				// Direct encoding: checked is stored as "1" and unchecked as "0".
				if (savedUpdateOnSaveFlag != updateOnSaveCB.isSelected()) 
				{
					if( updateOnSaveCB.isSelected() ) {
						newPrefValue = "1";
						savedUpdateOnSaveFlag = true;
					}
					else {
						newPrefValue = "0";
						savedUpdateOnSaveFlag = false;
					}
					prefService.setString(
						IMANPreferenceService.IMAN_preference_all,
						"eIntegrator_update_on_save", newPrefValue);
				}
			}
			catch( Exception e )
			{
				if( e instanceof IMANException )
					MessageBox.post( app.getDesktop(), e );
				else
					MessageBox.post( app.getDesktop(), e.toString(), 
					appReg.getString("exception.MESSAGE"), MessageBox.ERROR );
				// Reading again restores the saved flag and check box from the stored preference
				// after a failed write.
				startReadingPreferenceOperation();
			}
			
			MappingOptionsButton.this.setEnabled(true);
			MappingOptionsButton.this.setCursor( Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR) );
			theSession.setStatus(null);
		}
    }
	
	/**
	 * An operation that loads the user's mapping preferences to the application.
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
		 * Reads the mapping options from the preference service.
		 */
        public void executeOperation() throws IMANException
        {
			String curPrefValue = "";
			MappingOptionsButton.this.setEnabled(false);
			MappingOptionsButton.this.setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );
			
			try {
				/* Load the current value from the preferences */
				curPrefValue = prefService.getString(
					IMANPreferenceService.IMAN_preference_all, "eIntegrator_update_on_save");
				// A value other than "0" or "1" leaves the current flag unchanged.
				if ("0".equals(curPrefValue))
				{
					savedUpdateOnSaveFlag = false;
				}
				else if ("1".equals(curPrefValue))
				{
					savedUpdateOnSaveFlag = true;
				}
				updateOnSaveCB.setSelected(savedUpdateOnSaveFlag);
			}
			finally {
				MappingOptionsButton.this.setEnabled(true);
				MappingOptionsButton.this.setCursor( Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR) );
				session.setStatus(null);
			}
		}
    }
}
