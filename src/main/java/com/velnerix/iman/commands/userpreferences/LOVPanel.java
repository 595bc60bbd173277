package com.velnerix.iman.commands.userpreferences;

import com.velnerix.iman.common.ListDataRenderer;
import com.velnerix.iman.kernel.IMANComponentListOfValuesType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.UIUtilities;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iTextField;

import java.awt.Dimension;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * A component representing the List of Values preference page on the user
 * preferences dialog
 */
public class LOVPanel extends AbstractPreferencesPanel {

    /**
     * A preference for the LOV separator
     */
    protected static final String LOV_VALUE_DESC_SEPARATOR = "LOV_value_desc_separator";

    /**
     * A preference for the hiding of LOVs
     */
    protected static final String LOV_HIDE_DESC = "LOV_hide_desc";


    protected iTextField separatorField;
    protected ListDataRenderer shownList;


    /**
     * readPreferences runs at the end of construction. It uses prefs and initialPreferences
     * without creating them, so both must already be set up by super(session).
     */
    public LOVPanel(IMANSession session) {
        super(session);

        setBorder(new TitledBorder(
                BorderFactory.createEtchedBorder(), r.getString("lovPanel.TITLE"), TitledBorder.LEFT,
                TitledBorder.TOP));

        // create a label for the separator
        JLabel separatorLabel = new JLabel(r.getString("lovSeparator.LABEL"));

        // create a field for the separator
        separatorField = new iTextField(3);

        // create the list selectors
        shownList = new ListDataRenderer(r.getString("shown"),
                                         r.getString("hidden"));
        // add a border
        TitledBorder titledBorder = new TitledBorder(BorderFactory.createEtchedBorder(),
                r.getString("shownHidden.TITLE"), TitledBorder.LEFT,
                TitledBorder.TOP);
        shownList.setBorder(titledBorder);

        // add all components
        setLayout(new VerticalLayout());

        JPanel sep = new JPanel(new HorizontalLayout());
        sep.add("left", separatorLabel); //NOI18N
        sep.add("left", separatorField); //NOI18N

        add("top.nobind.center.top", sep); //NOI18N

        // set the preferred size of the list selectors
        shownList.setPreferredSize(new Dimension(200, 200));
        add("unbound", shownList); //NOI18N

        // read the stored properties from the prefs server
        readPreferences();
    }


    /**
     * Reads the user preferences (LOV related) that were loaded from the
     * pref server
     */
    public void readPreferences() {
        try {

            // read the separator
            String separator = prefs.getString(IMANPreferenceService.IMAN_preference_site,
                                               LOV_VALUE_DESC_SEPARATOR);
            // A null separator shows as an empty field, but initialPreferences still records the
            // null.
            separatorField.setText((separator != null) ? separator : ""); //NOI18N
            // store the separator in the initial preferences
            initialPreferences.addElement(new Object[]{LOV_VALUE_DESC_SEPARATOR,
                                          separator});

            // read the hidden LOVs
            String[] hiddenLOVs = prefs.getStringArray(IMANPreferenceService.IMAN_preference_site,
                    LOV_HIDE_DESC);
            // Store the hidden LOVs in the preferences
            initialPreferences.addElement(new Object[]{LOV_HIDE_DESC,
                                          hiddenLOVs});
            // The shown list is every LOV name minus the hidden ones, so each name sits in exactly
            // one list. Example: all {A,B,C} with hidden {B} gives shown {A,C}.
            String[] allLOVs = (String[])Utilities.minusArrayOrCollection(IMANComponentListOfValuesType.getLOVComponentNames(session),
                    hiddenLOVs);
            shownList.setLeftValues(allLOVs);
            shownList.setRightValues(hiddenLOVs);
        } catch (Exception e) {
            MessageBox.post(e);
        }
    }


    /**
     * Saves the current preference settings for lovs.
     * @return    the preferences changed
     */
    public Vector savePreferences() {

        // set the separator
        String separator = separatorField.getText();

        // Both values are written straight to the server on every save, changed or not. Each write
        // has its own try, so a failed separator write still lets the hidden list be written.
        try {
            prefs.setString(IMANPreferenceService.IMAN_preference_site, LOV_VALUE_DESC_SEPARATOR, separator);
        } catch (IMANException mve) {
            MessageBox.post(UIUtilities.getParentFrame(this), mve);
        }

        // set the hidden LOVs
        String[] hiddenLOVs = (String[])shownList.getRightValues();

        try {
            prefs.setStringArray(IMANPreferenceService.IMAN_preference_site, LOV_HIDE_DESC, hiddenLOVs);
        } catch (IMANException mve) {
            MessageBox.post(UIUtilities.getParentFrame(this), mve);
        }

        // Returns null because both preferences have already been written above.
        return null;
    }
}
