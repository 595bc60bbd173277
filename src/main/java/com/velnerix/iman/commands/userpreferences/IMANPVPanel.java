/*
 * Shows one checkbox for a boolean preference and converts it to and from the strings "true" and
 * "false". The constructor builds the layout and then reads the stored value. Reading records the
 * initial name/value pair, so savePreferences can pass it with the new pair to
 * validateSavePreferences.
 */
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
 * IMANPVPanel
 */
public class IMANPVPanel extends AbstractPreferencesPanel {

    // Preference service variables
    private IMANPreferenceService prefs;

    // Pref name for the open in PV button.
    private static final String IMAN_SHOW_OPEN_IN_PV_BUTTON =
        "IMAN_show_open_in_pv_button";

    /**
     * Checked only when the stored value is exactly "true"; any other value, including "TRUE",
     * leaves it unchecked.
     */
    protected JCheckBox      openInPVCheckbox;

    /**
     * Constructor.
     */
    public IMANPVPanel(final IMANSession session) {
        super(session);
        setPropertyPanel();
        readPreferences();
    }
    
    protected void setPropertyPanel() {
        setLayout(new PropertyLayout(5, 5, 10, 10, 10, 10));

        final JLabel     openInPVLabel      = new JLabel(r.getString("openInPV.LABEL"));
        openInPVCheckbox = new JCheckBox(r.getString("openInPV.YES.LABEL", "YES"));
        openInPVCheckbox.setBorder(new EtchedBorder());

        add("1.1.right.top.preferred.preferred", openInPVLabel);
        add("1.2.left.top.preferred.preferred", openInPVCheckbox);

    }

    /**
     * Reads in the existing preference settings.
     */
    public void readPreferences() {

        try {
            // Created here if it is still null, so the addElement below has a vector to add to.
            if(initialPreferences == null){
                initialPreferences = new Vector();
            }

            prefs = session.getPreferenceService();

            final String showOpenInPVPref = prefs.getString(IMANPreferenceService.IMAN_preference_all,
                                                            IMAN_SHOW_OPEN_IN_PV_BUTTON);

            if (showOpenInPVPref.equals("true")) {
                openInPVCheckbox.setSelected(true);
            }

            final Object[] setting1 = new Object[2];
            setting1[0] = IMAN_SHOW_OPEN_IN_PV_BUTTON;
            setting1[1] = showOpenInPVPref;
            initialPreferences.addElement(setting1);


        }
        catch (final IMANException e) {
            // Only IMANException is caught; other runtime exceptions propagate to the
            // constructor's caller.
            MessageBox.post(e);
        }
    }

    /**
     * Save the preference settings.
     */
    public Vector savePreferences() {
        final String openInPVPref = openInPVCheckbox.isSelected() ? "true" : "false";
        final Object[] setting = new Object[2];
        setting[0] = IMAN_SHOW_OPEN_IN_PV_BUTTON;
        setting[1] = openInPVPref;
        
        if(validateSavePreferences(initialPreferences, setting)){
            vectorToSave.addElement(setting);
            // Fires only when validateSavePreferences accepts the pair, unlike the UG panel's
            // save, which fires every time.
            session.fireSessionChange();
        }

        return vectorToSave;
    }
}
