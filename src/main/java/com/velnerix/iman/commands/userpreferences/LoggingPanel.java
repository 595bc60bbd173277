package com.velnerix.iman.commands.userpreferences;

import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;

import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

/**
 * Preference page for two ON/OFF settings, application logging and journalling. Both are read with
 * the same first argument, 0.
 */
public class LoggingPanel extends AbstractPreferencesPanel {

    private IMANPreferenceService prefs;

    private final static String IMAN_APPLICATION_LOGGING = "IMAN_Application_Logging"; //NOI18N
    private final static String IMAN_JOURNALLING_LOGGING = "IMAN_Journalling"; //NOI18N
    private JCheckBox application;
    private JCheckBox journalling;

    public LoggingPanel(IMANSession session) {
        super(session);

        setPropertyPanel();
        readPreferences();
        
    }
    /**
     * Sets the UI panel
     */
    protected void setPropertyPanel() {
        setLayout(new PropertyLayout(5, 5, 10, 10, 10, 10));

        JLabel applicationLabel = new JLabel(r.getString("applicationLogging.LABEL"));
        application = new JCheckBox(r.getString("logging.ON.LABEL", "ON")); //NOI18N

        JLabel journallingLabel = new JLabel(r.getString("journallingLogging.LABEL"));
        journalling = new JCheckBox(r.getString("logging.ON.LABEL", "ON")); //NOI18N

        // add the components to the panel
        add("1.1.right.top.preferred.preferred", applicationLabel); //NOI18N
        add("1.2.left.top.preferred.preferred", application); //NOI18N
        add("2.1.right.top.preferred.preferred", journallingLabel); //NOI18N
        add("2.2.left.top.preferred.preferred", journalling); //NOI18N
    }

    /**
     * Reads the current preferences from the Server and applys them to the
     * interface.
     */
    public void readPreferences() {

        try {
            
            // The vector is created only once. Each further call to readPreferences appends
            // another pair instead of replacing the old ones.
            if (initialPreferences==null){
            	initialPreferences = new Vector();
            }

            prefs = session.getPreferenceService();

            // read the current setings for application logging
            String applicationLogging = prefs.getString(IMANPreferenceService.IMAN_preference_all,
                                              IMAN_APPLICATION_LOGGING);
            // Only the exact "ON" selects the box. It is never cleared here, so any other value
            // keeps the box's current state.
            if (applicationLogging.equals("ON")) { //NOI18N
                application.setSelected(true);
            }

            // add the current settings to a vector which is used to compare
            // the settings after the user modifes them (see savePreferences)
            initialPreferences.addElement(new Object[]{IMAN_APPLICATION_LOGGING, applicationLogging});

            // read the current setings for journalling
            String journallingLogging = prefs.getString(IMANPreferenceService.IMAN_preference_all,
                                              IMAN_JOURNALLING_LOGGING);
            if (journallingLogging.equals("ON")) { //NOI18N
                journalling.setSelected(true);
            }

            // add the current settings to a vector which is used to compare
            // the settings after the user modifes them (see savePreferences)
            initialPreferences.addElement(new Object[]{IMAN_JOURNALLING_LOGGING, journallingLogging});
            
        } catch (IMANException e) {
            MessageBox box = new MessageBox(e);
            box.setModal(true);
            box.setVisible(true);
        }
    }



    /**
     * Saves the current preferences settings.
     * @return a vector containing the validated preferences
     */
    public Vector savePreferences() {

        // Each setting is checked on its own, so only the ones that differ from their initial
        // value are added.
        Object[] loggingPreference = new Object[2];
    	loggingPreference[0] = IMAN_APPLICATION_LOGGING;
    	
        if (application.isSelected()) {
	    	loggingPreference[1] = "ON"; //NOI18N
        } else {
	    	loggingPreference[1] = "OFF"; //NOI18N
        }

        if (validateSavePreferences(initialPreferences,loggingPreference)) {
        	vectorToSave.addElement(loggingPreference);
        }
    	
        // A fresh array is needed because the first one may already be in vectorToSave. Reusing it
        // would overwrite that entry.
        loggingPreference = new Object[2];
    	loggingPreference[0] = IMAN_JOURNALLING_LOGGING;
    	
        if (journalling.isSelected()) {
	    	loggingPreference[1] = "ON"; //NOI18N
        } else {
	    	loggingPreference[1] = "OFF"; //NOI18N
        }

        if (validateSavePreferences(initialPreferences,loggingPreference)) {
        	vectorToSave.addElement(loggingPreference);
        }
        
    	return vectorToSave;
    
    }
}
