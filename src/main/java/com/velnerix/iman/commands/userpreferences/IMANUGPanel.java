/*
 * Shows a checkbox for the open-in-UG button preference. A second checkbox, for the attribute
 * update preference, appears only when the registry flag showUgSynAttrCheckbox is true. The flag
 * is read in the constructor before setPropertyPanel and readPreferences, because both of those
 * methods and savePreferences branch on it. The first preference is stored as "true"/"false" and
 * the second as "yes"/"no". Each read records the stored pair in initialPreferences, and each save
 * appends the new pairs that validateSavePreferences accepts.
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
 * IMANUGPanel
 */
public class IMANUGPanel extends AbstractPreferencesPanel {

    // Preference service variables
    private IMANPreferenceService prefs;

    // Pref names for the UG attribute update and the open in UG button.
    private static final String IMAN_UG_UPDATE_ATTRIBUTES =
        "IMAN_UG_UPDATE_ATTRIBUTES";
    private static final String IMAN_SHOW_OPEN_IN_UG_BUTTON =
        "IMAN_show_open_in_ug_button";

    protected JCheckBox      attributesCheckbox;
    protected JCheckBox      openInUGCheckbox;
    /**
     * Decides whether the attribute row exists. When it is false, attributesCheckbox stays null,
     * so every use of that checkbox is guarded by this flag.
     */
    protected boolean        isShowAttrCheckbox;


    /**
     * Constructor.
     */
    public IMANUGPanel(final IMANSession session) {
        super(session);
        // Read with false as the fallback value, so the attribute row is hidden unless the
        // registry turns it on.
        final boolean displayGeneralTab = r
            .getBoolean("showUgSynAttrCheckbox", false);

        if (displayGeneralTab) {
            isShowAttrCheckbox = true;
        }
        else {
            isShowAttrCheckbox = false;
        }

        setPropertyPanel();
        readPreferences();
    }
    
    protected void setPropertyPanel() {
        setLayout(new PropertyLayout(5, 5, 10, 10, 10, 10));

        final JLabel     openInUGLabel      = new JLabel(r.getString("openInUG.LABEL"));
        openInUGCheckbox = new JCheckBox(r.getString("openInUG.ON.LABEL", "ON"));
        openInUGCheckbox.setBorder(new EtchedBorder());

        add("1.1.right.top.preferred.preferred", openInUGLabel);
        add("1.2.left.top.preferred.preferred", openInUGCheckbox);

        // Row 2 of the PropertyLayout is filled only in this case; otherwise the layout has a
        // single row.
        if (isShowAttrCheckbox) {
            final JLabel updateAttributesLabel = new JLabel(r
                .getString("updateAttributes.LABEL"));
            attributesCheckbox = new JCheckBox(r.getString(
                                         "updateAttributes.ON.LABEL", "ON"));
            attributesCheckbox.setBorder(new EtchedBorder());
            add("2.1.right.top.preferred.preferred", updateAttributesLabel);
            add("2.2.left.top.preferred.preferred", attributesCheckbox);
        }


    }

    /**
     * Reads in the existing preference settings.
     */
    public void readPreferences() {

        try {
            // Created if absent, so the pairs below have a vector to go into.
            if(initialPreferences == null){
                initialPreferences = new Vector();
            }

            prefs = session.getPreferenceService();

            final String openInUGPref = prefs.getString(IMANPreferenceService.IMAN_preference_all,
                                                        IMAN_SHOW_OPEN_IN_UG_BUTTON);

            if (openInUGPref.equals("true")) {
                openInUGCheckbox.setSelected(true);
            }

            final Object[] setting1 = new Object[2];
            setting1[0] = IMAN_SHOW_OPEN_IN_UG_BUTTON;
            setting1[1] = openInUGPref;
            initialPreferences.addElement(setting1);

            if (isShowAttrCheckbox) {
                final String attrPref = prefs.getString(
                    IMANPreferenceService.IMAN_preference_all,
                    IMAN_UG_UPDATE_ATTRIBUTES);

                // Exact match on lowercase "yes". A stored "YES" leaves the box unchecked, and the
                // next save then builds the pair with "no".
                if (attrPref.equals("yes")) {
                    attributesCheckbox.setSelected(true);
                }

                final Object[] setting = new Object[2];
                setting[0] = IMAN_UG_UPDATE_ATTRIBUTES;
                setting[1] = attrPref;
                initialPreferences.addElement(setting);
            }

        }
        catch (final IMANException e) {
            MessageBox.post(e);
        }
    }

    /**
     * Save the preference settings.
     */
    public Vector savePreferences() {
        final String openUGPref = openInUGCheckbox.isSelected() ? "true" : "false";
        final Object[] openUGSetting = new Object[2];
        openUGSetting[0] = IMAN_SHOW_OPEN_IN_UG_BUTTON;
        openUGSetting[1] = openUGPref;
        if(validateSavePreferences(initialPreferences, openUGSetting)){
            vectorToSave.addElement(openUGSetting);
        }
        
        if (isShowAttrCheckbox) {
            // Uses "yes"/"no" rather than the "true"/"false" codes of the other checkbox, matching
            // what readPreferences tests for.
            final String attrPref = attributesCheckbox.isSelected() ? "yes" : "no";
            final Object[] setting = new Object[2];
            setting[0] = IMAN_UG_UPDATE_ATTRIBUTES;
            setting[1] = attrPref;

            if(validateSavePreferences(initialPreferences, setting)){
                vectorToSave.addElement(setting);
            }
       }
        // Fires on every save, whether or not any pair was appended.
        session.fireSessionChange();
        return vectorToSave;
    }


}
