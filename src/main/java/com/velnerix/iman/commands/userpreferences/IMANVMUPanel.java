package com.velnerix.iman.commands.userpreferences;

import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;

import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.border.EtchedBorder;

/**
 * Preference page for IMAN_show_open_in_vmu_button. The checkbox is built only when the interop
 * service accepts the "VMU" version; otherwise a single wrong-version label is shown.
 */
public class IMANVMUPanel extends AbstractPreferencesPanel {

    private IMANPreferenceService prefs;

    private final static String IMAN_SHOW_OPEN_IN_VMU_BUTTON = "IMAN_show_open_in_vmu_button"; //NOI18N
    /** Checkbox for setting preference*/
    protected JCheckBox openInVMUCheckbox;
    /**
     * setPropertyPanel sets this flag, so the constructor must build the panel before it tests the
     * flag.
     */
    boolean validVMUVersion = false;

    public IMANVMUPanel(IMANSession session) {
        super(session);
        setPropertyPanel();
        // readPreferences uses openInVMUCheckbox, which exists only for a valid version, so
        // reading is skipped otherwise.
        if (validVMUVersion) {
            readPreferences();
        }
    }

    /**
     * Sets the UI panel
     */
    protected void setPropertyPanel() {
        setLayout(new PropertyLayout(5, 5, 10, 10, 10, 10));

        JLabel label = null;

        try {
            // Any exception leaves the flag false, so the wrong-version label is shown.
            validVMUVersion = session.getInteropService().isValidInteropVersion("VMU"); //NOI18N
        } catch (Exception e) {
            // don't bother reporting, just say it is not valid
        }
        if (validVMUVersion) {
            label = new JLabel(r.getString("openInVMU.LABEL"));
            openInVMUCheckbox = new JCheckBox(r.getString("openInVMU.YES.LABEL", "YES")); //NOI18N
            openInVMUCheckbox.setBorder(new EtchedBorder());

            // add the components to the panel
            add("1.1.right.top.preferred.preferred", label); //NOI18N
            add("1.2.left.top.preferred.preferred", openInVMUCheckbox); //NOI18N
        } else {
            add("1.1.right.top.preferred.preferred", new JLabel(r.getString("openInVMUWrongVersion.LABEL"))); //NOI18N
        }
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

            // reads the current settings from the Server
            String value = prefs.getString(IMANPreferenceService.IMAN_preference_all,
                    IMAN_SHOW_OPEN_IN_VMU_BUTTON);

            // Only the exact lowercase "true" selects the box. The box is never cleared here, so a
            // repeated read cannot unselect it.
            if (value.equals("true")) {
                openInVMUCheckbox.setSelected(true);
            }

            // add the current settings to a vector which is used to compare
            // the settings after the user modifes them (see savePreferences)
            initialPreferences.addElement(new Object[]{IMAN_SHOW_OPEN_IN_VMU_BUTTON, value});

        } catch (IMANException e) {
            MessageBox.post(e);
        }

    }

    /**
     * Saves the current preferences settings.
     * @return a vector containing the validated preferences
     */
    public Vector savePreferences() {
        String value;

        // The checkbox is null when the version is not valid; "false" is saved in that case.
        if ((openInVMUCheckbox != null) && openInVMUCheckbox.isSelected()) {
            value = "true"; //NOI18N
        } else {
            value = "false"; //NOI18N
        }

        Object[] preference = new Object[]{IMAN_SHOW_OPEN_IN_VMU_BUTTON, value};

        if (validateSavePreferences(initialPreferences, preference)) {
            vectorToSave.addElement(preference);
            session.fireSessionChange();
        }

        return vectorToSave;
    }
}
