/*
 * Shows DBA users a single check box for the IMAN_Security_Logging preference, and shows everyone
 * else a no-privilege message. For a DBA, the constructor builds the check box, loads the current
 * value and records it in initialPreferences. savePreferences then offers "ON" or "OFF" for saving
 * when validateSavePreferences accepts it against that recorded value.
 */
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

public class SecurityPanel extends AbstractPreferencesPanel
{
    private IMANPreferenceService prefs;
    private static final String IMAN_SECURITY_LOGGING = "IMAN_Security_Logging";
    private JCheckBox securityLogging;

    public SecurityPanel(IMANSession session)
    {
        super(session);
        // Non-DBA users never get the check box created, which is why savePreferences tests the
        // same flag before using it.
        if (isUserDBA)
        {
            setPropertyPanel();
            readPreferences();
        }
        else
        {
            setMessagePanel();
        }
    }

    protected void setPropertyPanel()
    {
        setLayout(new PropertyLayout(5, 5, 10, 10, 10, 10));

        JLabel label = new JLabel(r.getString("securityLogging.LABEL"));
        securityLogging = new JCheckBox(r.getString("securityLogging.ON.LABEL", "True"));

        // The label sits right-aligned in row 1, column 1, with the check box beside it in column
        // 2.
        add("1.1.right.top.preferred.preferred", label);
        add("1.2.left.top.preferred.preferred", securityLogging);
    }

    private void setMessagePanel()
    {
        setLayout(new BorderLayout());
        JLabel messageLabel = new JLabel(r.getString("noPriv.LABEL"), r.getImageIcon("noPriv.ICON"),
            SwingConstants.CENTER);
        messageLabel.setBorder(new EtchedBorder());
        add(BorderLayout.CENTER, messageLabel);
    }

    public void readPreferences()
    {
        try
        {
            // Created on first use, so repeated reads add to the same list.
            if (initialPreferences == null)
            {
                initialPreferences = new Vector();
            }
            prefs = session.getPreferenceService();
            // Read at the all level rather than the user level.
            String preference = prefs.getString(IMANPreferenceService.IMAN_preference_all, IMAN_SECURITY_LOGGING);

            // populate the GUI with the value
            if (preference.equals("ON"))
            {
                // Only the exact text "ON" checks the box; any other value leaves it in its
                // default unchecked state.
                securityLogging.setSelected(true);
            }

            // add this to the list of preferences
            Object usrPref[] = { IMAN_SECURITY_LOGGING, preference };
            // The raw stored value is kept as a name/value pair for savePreferences to compare
            // against.
            initialPreferences.addElement(usrPref);
        }
        catch(IMANException ie)
        {
            MessageBox.post(ie);
        }

    }

    public Vector savePreferences()
    {
        // if not DBA, do nothing
        if (!isUserDBA)
            return null;
        // A two-element name/value pair with the same shape as the pairs stored in
        // initialPreferences.
        Object usrPref[] = new Object[2];
        usrPref[0] = IMAN_SECURITY_LOGGING;
        if (securityLogging.isSelected())
        {
            // the checkBox got checked
            usrPref[1] = "ON";
        }
        else
        {
            // the checkBox got unchecked
            usrPref[1] = "OFF";
        }

        if (validateSavePreferences(initialPreferences, usrPref))
        {
            vectorToSave.addElement(usrPref);
        }
        return vectorToSave;
    }
}
