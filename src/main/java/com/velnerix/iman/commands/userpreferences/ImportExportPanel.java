package com.velnerix.iman.commands.userpreferences;

import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

/**
 * Preference page for IMAN_truncate_file_name. Only system administrators get the checkbox; other
 * users see the no-privilege message.
 */
public class ImportExportPanel extends AbstractPreferencesPanel {

    private IMANPreferenceService prefs;

    private final static String IMAN_TRUNCATE_FILE_NAME = "IMAN_truncate_file_name"; //NOI18N
    private JCheckBox truncateCB;

    public ImportExportPanel(IMANSession session) {
        super(session);

        try {
            // If the admin check or the setup throws, the error is posted and the panel keeps
            // whatever was already added.
            if (session.isUserSystemAdmin()) {
                setPropertyPanel();
                readPreferences();
            } else {
                setMessagePanel();
            }
        } catch (Exception e) {
            MessageBox.post(e);
        }
    }

    /**
     * Displays the insufficient priviliges message
     */
    private void setMessagePanel() {
        setLayout(new BorderLayout());
        JLabel label = new JLabel(r.getString("noPriv.LABEL"),
                r.getImageIcon("noPriv.ICON"), SwingConstants.CENTER);
        label.setBorder(new EtchedBorder());
        add("Center", label);
    }

    /**
     * Sets the UI panel
     */
    protected void setPropertyPanel() {
        setLayout(new PropertyLayout(5, 5, 10, 10, 10, 10));

        JLabel label = new JLabel(r.getString("truncateFileName.LABEL"));
        truncateCB = new JCheckBox(r.getString("truncateFileName.YES.LABEL",
                                               "True")); //NOI18N

        // add the components to the panel
        add("1.1.right.top.preferred.preferred", label); //NOI18N
        add("1.2.left.top.preferred.preferred", truncateCB); //NOI18N
    }

    /**
     * Reads the current preferences from the Server and applys them to the
     * interface.
     */
    public void readPreferences() {
        try {
            if (initialPreferences == null)
            {
                initialPreferences = new Vector();
            }

            prefs = session.getPreferenceService();

            // Retrieves the current settings from the Server
            String truncate = prefs.getString(IMANPreferenceService.IMAN_preference_site,
                                              IMAN_TRUNCATE_FILE_NAME);

            // sets the panel GUI using the retrieved values
            if (truncate.equals("TRUE")) {
                truncateCB.setSelected(true);
            } else {
                truncateCB.setSelected(false);
            }

            // add the current settings to a vector which is used to compare
            // the settings after the user modifes them (see savePreferences)
            initialPreferences.addElement(new Object[]{IMAN_TRUNCATE_FILE_NAME,
                                          truncate});

        } catch (IMANException e) {
            MessageBox box = new MessageBox(e);
            box.setModal(true);
            box.setVisible(true);
        }
    }


    /**
     * Saves the current perfences settings.
     * @return a vector containing the validated preferences
     */
    public Vector savePreferences() {
        if (truncateCB == null) {
            return vectorToSave;
        }

        // The third element repeats the 4 passed to getString when reading. Keep the two in step
        // so the compared and saved value refer to the same setting.
        Object[] preference = new Object[3];
        preference[0] = IMAN_TRUNCATE_FILE_NAME;

        if (truncateCB.isSelected()) {
            preference[1] = "TRUE";
        } else {
            preference[1] = "FALSE";
        }

        preference[2] = new Integer(4);

        // check that the new value is different from the old one
        if (validateSavePreferences(initialPreferences, preference)) {
            vectorToSave.addElement(preference);
        }

        return vectorToSave;
    }
}
