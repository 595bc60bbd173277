/*
 * Lets the user view and edit the refresh-notify and automatic-refresh settings in a Swing panel.
 * The constructor builds the widgets, and readPreferences then fills them from a session flag and
 * five user-level preferences. Absent or non-integer text falls back to fixed defaults, and each
 * loaded value is remembered in a field. savePreferences compares the widgets with those
 * remembered values and returns only the changed entries, or none at all if any entry fails to
 * parse. After a successful save, afterSavePreferences reloads the preferences and pushes the
 * fresh values into the session.
 */
package com.velnerix.iman.commands.userpreferences;

import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

public class RefreshNotifyPanel extends AbstractPreferencesPanel
{
    /**
     * Fetched from the session on each readPreferences call and reused for every lookup that
     * follows within that call.
     */
    private IMANPreferenceService prefService;

    private JCheckBox refreshNotifyCB;
    /**
     * Each text field is three columns wide and is meant to hold integer text. readPreferences
     * fills it and savePreferences parses it.
     */
    private JTextField pullIntervalTextField, notifyListTextField;
    private JTextField autoRefreshWaitingTextField, autoRefreshIntervalTextField, autoRefreshListTextField;

    /**
     * These hold the values last loaded by readPreferences, and savePreferences compares the
     * widgets against them to detect edits. The initial strings match the fallbacks
     * readPreferences uses. They stay in force for any value a failed read does not reach, and the
     * matching text fields then stay empty.
     */
    private boolean refreshNotifyFlag = false;
    private String pullIntervalValue = "15", notifyListLimitValue = "0";
    private String autoRefreshWaitingValue = "0", autoRefreshIntervalValue = "10", autoRefreshListLimitValue = "0";

    public RefreshNotifyPanel(IMANSession session) throws Exception
    {
        super(session);
        // The order matters: readPreferences writes into the widgets, so setPropertyPanel must
        // create them first.
        setPropertyPanel();
        readPreferences();
    }

    protected void setPropertyPanel()
    {
        setLayout(new BorderLayout());

        // create the refresh notify panel
        String refreshNotifyLabel = r.getString("refreshNotify.TITLE", "Refresh Notify");
        // The check box starts from refreshNotifyFlag, which is still false at this point;
        // readPreferences sets its real state later.
        refreshNotifyCB = new JCheckBox(refreshNotifyLabel, refreshNotifyFlag);
        refreshNotifyCB.setToolTipText(r.getString("refreshNotify.TIP"));

        // Each row pairs a label with its field, left-aligned; the field's text stays empty until
        // readPreferences sets it.
        pullIntervalTextField = new JTextField(3);
        pullIntervalTextField.setToolTipText(r.getString("pullIntervalTextField.TIP"));
        JPanel pullIntervalPanel = new JPanel(new HorizontalLayout());
        JLabel pullIntervalLabel = new JLabel(r.getString("pullIntervalTextField.TITLE"));
        pullIntervalPanel.add("left.nobind", pullIntervalLabel);
        pullIntervalPanel.add("left.nobind", pullIntervalTextField);
        pullIntervalPanel.setBorder(BorderFactory.createEmptyBorder());

        notifyListTextField = new JTextField(3);
        notifyListTextField.setToolTipText(r.getString("notifyListTextField.TIP"));
        JPanel notifyListPanel = new JPanel(new HorizontalLayout());
        JLabel notifyListLabel = new JLabel(r.getString("notifyListTextField.TITLE"));
        notifyListPanel.add("left.nobind", notifyListLabel);
        notifyListPanel.add("left.nobind", notifyListTextField);
        notifyListPanel.setBorder(BorderFactory.createEmptyBorder());
        // Stacks the check box and the two refresh-notify rows, divided by separators, inside an
        // etched titled frame.
        JPanel refreshNotifyPanel = new JPanel(new VerticalLayout());
        refreshNotifyPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
            r.getString("refreshNotifyOptions.LABEL", "Refresh Notify Options")));
        refreshNotifyPanel.add("top", refreshNotifyCB);
        refreshNotifyPanel.add("top", new Separator());
        refreshNotifyPanel.add("top", pullIntervalPanel);
        refreshNotifyPanel.add("top", new Separator());
        refreshNotifyPanel.add("top", notifyListPanel);

        // create the automatic refresh panel
        autoRefreshWaitingTextField = new JTextField(3);
        autoRefreshWaitingTextField.setToolTipText(r.getString("autoRefreshWaitingTextField.TIP"));
        JPanel autoRefreshWaitingPanel = new JPanel(new HorizontalLayout());
        JLabel autoRefreshWaitingLabel = new JLabel(r.getString("autoRefreshWaitingTextField.TITLE"));
        autoRefreshWaitingPanel.add("left.nobind", autoRefreshWaitingLabel);
        autoRefreshWaitingPanel.add("left.nobind", autoRefreshWaitingTextField);
        autoRefreshWaitingPanel.setBorder(BorderFactory.createEmptyBorder());

        autoRefreshIntervalTextField = new JTextField(3);
        autoRefreshIntervalTextField.setToolTipText(r.getString("autoRefreshIntervalTextField.TIP"));
        JPanel autoRefreshIntervalPanel = new JPanel(new HorizontalLayout());
        JLabel autoRefreshIntervalLabel = new JLabel(r.getString("autoRefreshIntervalTextField.TITLE"));
        autoRefreshIntervalPanel.add("left.nobind", autoRefreshIntervalLabel);
        autoRefreshIntervalPanel.add("left.nobind", autoRefreshIntervalTextField);
        autoRefreshIntervalPanel.setBorder(BorderFactory.createEmptyBorder());

        autoRefreshListTextField = new JTextField(3);
        autoRefreshListTextField.setToolTipText(r.getString("autoRefreshListTextField.TIP"));
        JPanel autoRefreshListPanel = new JPanel(new HorizontalLayout());
        JLabel autoRefreshListLabel = new JLabel(r.getString("autoRefreshListTextField.TITLE"));
        autoRefreshListPanel.add("left.nobind", autoRefreshListLabel);
        autoRefreshListPanel.add("left.nobind", autoRefreshListTextField);
        autoRefreshListPanel.setBorder(BorderFactory.createEmptyBorder());
        // Groups the three automatic-refresh rows the same way in a second titled frame.
        JPanel automaticRefreshPanel = new JPanel(new VerticalLayout());
        automaticRefreshPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
            r.getString("automaticRefreshOptions.LABEL", "Automatic Refresh Options")));
        automaticRefreshPanel.add("top", autoRefreshWaitingPanel);
        automaticRefreshPanel.add("top", new Separator());
        automaticRefreshPanel.add("top", autoRefreshIntervalPanel);
        automaticRefreshPanel.add("top", new Separator());
        automaticRefreshPanel.add("top", autoRefreshListPanel);

        // create the main panel
        JPanel mainPanel = new JPanel(new VerticalLayout(5, 10, 10, 10, 10));

        // The blue info label comes first, followed by the two option groups, stacked from the
        // top. The main panel fills the centre of this panel's BorderLayout.
        JLabel infoLabel = new JLabel(r.getString("refreshNotifyInfo.LABEL"), r.getImageIcon("info.ICON"),
            SwingConstants.LEFT);
        infoLabel.setForeground(Color.BLUE);
        mainPanel.add("top.bind.left.top", infoLabel);
        mainPanel.add("top.bin", new Separator());
        mainPanel.add("top.bind.left.top", refreshNotifyPanel);
        mainPanel.add("top.bind.left.top", automaticRefreshPanel);
        add(BorderLayout.CENTER, mainPanel);

    }

    public void readPreferences()
    {
        try
        {
            // The on/off flag comes from the session rather than from the preference service.
            refreshNotifyFlag = session.isRefreshNotifyEnabled(true);

            refreshNotifyCB.setSelected(refreshNotifyFlag);

            prefService = session.getPreferenceService();

            // Each of the five values is read at user level. Null, empty or non-integer text is
            // replaced by its default, so every loaded string parses as an int. For example, "abc"
            // loads as "15", while "-3" is kept as it is.
            pullIntervalValue = prefService.getString(IMANPreferenceService.IMAN_preference_user,
                "TC_refresh_notify_pull_time_interval");

            if (pullIntervalValue == null || pullIntervalValue.length() <= 0 || !isInteger(pullIntervalValue))
                pullIntervalValue = "15";
            pullIntervalTextField.setText(pullIntervalValue);

            notifyListLimitValue = prefService.getString(IMANPreferenceService.IMAN_preference_user, "TC_refresh_notify_list_maximum");

            if (notifyListLimitValue == null || notifyListLimitValue.length() <= 0 || !isInteger(notifyListLimitValue))
                notifyListLimitValue = "0";
            notifyListTextField.setText(notifyListLimitValue);

            autoRefreshWaitingValue = prefService.getString(IMANPreferenceService.IMAN_preference_user,
                "TC_automatic_refresh_waiting_time");

            if (autoRefreshWaitingValue == null || autoRefreshWaitingValue.length() <= 0
                || !isInteger(autoRefreshWaitingValue))
                autoRefreshWaitingValue = "0";
            autoRefreshWaitingTextField.setText(autoRefreshWaitingValue);

            autoRefreshIntervalValue = prefService.getString(IMANPreferenceService.IMAN_preference_user,
                "TC_automatic_refresh_time_interval");

            if (autoRefreshIntervalValue == null || autoRefreshIntervalValue.length() <= 0
                || !isInteger(autoRefreshIntervalValue))
                autoRefreshIntervalValue = "10";
            autoRefreshIntervalTextField.setText(autoRefreshIntervalValue);

            autoRefreshListLimitValue = prefService.getString(IMANPreferenceService.IMAN_preference_user,
                "TC_automatic_refresh_list_maximum");

            if (autoRefreshListLimitValue == null || autoRefreshListLimitValue.length() <= 0
                || !isInteger(autoRefreshListLimitValue))
                autoRefreshListLimitValue = "0";
            autoRefreshListTextField.setText(autoRefreshListLimitValue);

        }
        catch(Exception ie)
        {
            // Any failure is shown to the user and ends the read, so the widgets after the failing
            // step keep their earlier text.
            MessageBox.post(ie);
        }
    }

    public Vector savePreferences()
    {
        // Cleared first so that entries from an earlier call are not returned again.
        vectorToSave.clear();

        try
        {
            String value = "", pref = "";

            // Save the refresh notify
            if (refreshNotifyFlag != refreshNotifyCB.isSelected())
            {
                // Written only when the check box differs from the flag last loaded, as "ON" or
                // "OFF".
                pref = "TC_refresh_notify";
                value = refreshNotifyCB.isSelected() ? "ON" : "OFF";
                // Every entry built here is a three-element array of preference name, string value
                // and the Integer 1.
                Object usrPref[] = { pref, value, new Integer(1) };
                vectorToSave.addElement(usrPref);
            }

            // A field counts as changed only when its text differs from the loaded string, so
            // retyping the same digits saves nothing.
            value = pullIntervalTextField.getText();
            if (!pullIntervalValue.equals(value))
            {
                pref = "TC_refresh_notify_pull_time_interval";
                // Non-positive intervals are replaced by the default: a field changed from "15" to
                // "0" is saved as "15". Non-numeric or empty text throws here and reaches the
                // catch below.
                if (Integer.parseInt(value) <= 0)
                    value = "15";
                Object prefData[] = { pref, value, new Integer(1) };
                vectorToSave.addElement(prefData);
            }

            value = notifyListTextField.getText();
            if (!notifyListLimitValue.equals(value))
            {
                pref = "TC_refresh_notify_list_maximum";
                // The result is discarded. The call only makes non-numeric text throw, so any
                // integer, including a negative one, is accepted.
                Integer.parseInt(value);
                Object prefData[] = { pref, value, new Integer(1) };
                vectorToSave.addElement(prefData);
            }

            value = autoRefreshWaitingTextField.getText();
            if (!autoRefreshWaitingValue.equals(value))
            {
                pref = "TC_automatic_refresh_waiting_time";
                // The same parse-only check as for the notify list maximum.
                Integer.parseInt(value);
                Object prefData[] = { pref, value, new Integer(1) };
                vectorToSave.addElement(prefData);
            }

            value = autoRefreshIntervalTextField.getText();
            if (!autoRefreshIntervalValue.equals(value))
            {
                pref = "TC_automatic_refresh_time_interval";
                // As with the pull interval, a value of zero or less becomes the default "10".
                if (Integer.parseInt(value) <= 0)
                    value = "10";
                Object prefData[] = { pref, value, new Integer(1) };
                vectorToSave.addElement(prefData);
            }

            value = autoRefreshListTextField.getText();
            if (!autoRefreshListLimitValue.equals(value))
            {
                pref = "TC_automatic_refresh_list_maximum";
                // The same parse-only check; an empty field throws and clears every entry.
                Integer.parseInt(value);
                Object prefData[] = { pref, value, new Integer(1) };
                vectorToSave.addElement(prefData);
            }
        }
        catch(Exception ie)
        {
            MessageBox.post(ie);
            // an invalid value was entered, so nothing is saved at all
            vectorToSave.clear();
        }

        // Prints how many entries changed when the RefreshNotify debug switch is on.
        if (Debug.isOn("RefreshNotify"))
        {
            System.out.println("savePreferences: changed(" + Integer.toString(vectorToSave.size()) + ")");
        }

        return vectorToSave;
    }

    /**
     * Runs the superclass handling first. rc reports whether any save succeeded, and type is only
     * passed on to the superclass.
     */
    public void afterSavePreferences(boolean rc, int type)
    {
        super.afterSavePreferences(rc, type);

        if (Debug.isOn("RefreshNotify"))
        {
            System.out.println("afterSavePreferences: anySaveSucceeded " + (rc ? "(true)" : "(false)"));
        }

        if (rc)
        {
            // Reloading first means the fields below hold either a default or a string already
            // accepted by isInteger, so the parses that follow succeed.
            readPreferences();

            // get real values
            int pullInterval = Integer.parseInt(pullIntervalValue);
            int waitingTime = Integer.parseInt(autoRefreshWaitingValue);
            int refreshInterval = Integer.parseInt(autoRefreshIntervalValue);
            int listLimit = Integer.parseInt(autoRefreshListLimitValue);

            // save changes at session level
            session.setRefreshNotifyEnabled(refreshNotifyFlag);
            // Together with the flag just above, four numeric values go into the session; the
            // refresh-notify list maximum is not among them.
            session.setRefreshNotifyPullInterval(pullInterval);
            session.setAutomaticRefreshWaitingTime(waitingTime);
            session.setAutomaticRefreshInterval(refreshInterval);
            session.setAutomaticRefreshListLimit(listLimit);
        }
    }

    // Checks if a String contains an Integer number
    private boolean isInteger(String text)
    {
        try
        {
            // Returns true for any text parseInt accepts, including negative numbers. Null, empty
            // or out-of-int-range text returns false.
            Integer.parseInt(text);
            return true;
        }

        catch(Exception e)
        {
            // The trace goes to Debug rather than to the user, and the caller substitutes a
            // default.
            Debug.printStackTrace(e);
            return false;
        }
    }
}
