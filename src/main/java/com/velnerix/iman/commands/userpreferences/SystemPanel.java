/*
 * Edits two system-wide retry settings, the maximum number of retries and the retry time, through
 * sliders. Each slider is paired with a disabled text field that echoes its value.
 * setPropertyPanel builds the sliders with their ranges and starting values. readPreferences moves
 * them to the stored values and records the raw stored strings in initialPreferences.
 * savePreferences turns the current slider positions into name/value pairs, adding each one only
 * when validateSavePreferences accepts it against those recorded strings.
 */
package com.velnerix.iman.commands.userpreferences;

import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.VerticalLayout;

import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SystemPanel extends AbstractPreferencesPanel
{
    private IMANPreferenceService prefs;
    private static final String IMAN_MAX_NUMBER_OF_RETRIES = "IMAN_max_number_of_retries";
    private static final String IMAN_RETRY_TIME = "IMAN_retry_time";
    private JSlider numberSlider;
    private JTextField numberField;
    private JSlider timeSlider;
    private JTextField timeField;

    public SystemPanel(IMANSession session)
    {
        super(session);
        setPropertyPanel();
        readPreferences();
    }

    protected void setPropertyPanel()
    {
        setLayout(new VerticalLayout(5, 10, 10, 10, 10));

        numberField = new JTextField(3);
        // The field is disabled and only mirrors the slider, so it always shows a
        // value within the slider range.
        numberField.setEnabled(false);

        // Range 0 to 10, starting at 2, with labels every 2 and ticks every 1.
        numberSlider = new JSlider(0, 10, 2);
        numberSlider.setMajorTickSpacing(2);
        numberSlider.setMinorTickSpacing(1);
        numberSlider.setPaintLabels(true);
        numberSlider.setPaintTicks(true);
        numberSlider.setPaintTrack(true);
        // The listener fires only on a change, so the field is first filled with the starting
        // value.
        numberField.setText(String.valueOf(numberSlider.getValue()));
        // Keeps the field in step with every slider move, including the setValue calls made by
        // readPreferences.
        numberSlider.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent ce)
            {
                String value = String.valueOf(numberSlider.getValue());
                numberField.setText(value);
            }
        });

        timeField = new JTextField(3);
        timeField.setEnabled(false);
        // Range 0 to 60, starting at 10, with labels every 10 and ticks every 5. The field mirrors
        // it the same way as the retry count.
        timeSlider = new JSlider(0, 60, 10);
        timeSlider.setMajorTickSpacing(10);
        timeSlider.setMinorTickSpacing(5);
        timeSlider.setPaintLabels(true);
        timeSlider.setPaintTicks(true);
        timeSlider.setPaintTrack(true);
        timeField.setText(String.valueOf(timeSlider.getValue()));
        timeSlider.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent ce)
            {
                String value = String.valueOf(timeSlider.getValue());
                timeField.setText(value);
            }
        });

        // Each titled row puts the slider to the left of its echo field.
        JPanel numberPanel = new JPanel(new HorizontalLayout());
        numberPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), r.getString("number.LABEL")));
        numberPanel.add("left.nobind.left.top", numberSlider);
        numberPanel.add("left.nobind.left.top", numberField);

        JPanel timePanel = new JPanel(new HorizontalLayout());
        timePanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), r.getString("time.LABEL")));
        timePanel.add("left.nobind.left.top", timeSlider);
        timePanel.add("left.nobind.left.top", timeField);

        add("top.bind.left.top", numberPanel);
        add("top.bind.left.top", timePanel);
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
            // Read at the all level. The raw string, even if null or non-numeric, is what gets
            // recorded below.
            String preference = prefs.getString(IMANPreferenceService.IMAN_preference_all, IMAN_MAX_NUMBER_OF_RETRIES);
            // Integer.valueOf throws NumberFormatException on null or non-numeric text. The
            // slider then keeps its starting value.
            try
            {
                int retries = Integer.valueOf(preference).intValue();
                // JSlider clamps values outside its range, so a stored "15" moves the slider to 10
                // while "15" is still recorded as the initial value.
                numberSlider.setValue(retries);
            }
            catch(NumberFormatException nfe)
            {
                // keep the starting value
            }
            // Recording the raw text rather than the slider position means a clamped or unparsable
            // stored value will not match the slider text later passed to validateSavePreferences.
            Object usrPref[] = new Object[2];
            usrPref[0] = IMAN_MAX_NUMBER_OF_RETRIES;
            usrPref[1] = preference;
            initialPreferences.addElement(usrPref);

            preference = prefs.getString(IMANPreferenceService.IMAN_preference_all, IMAN_RETRY_TIME);
            try
            {
                int waitingTime = Integer.valueOf(preference).intValue();
                timeSlider.setValue(waitingTime);
            }
            catch(NumberFormatException nfe)
            {
                // keep the starting value
            }
            Object usrPref1[] = new Object[2];
            usrPref1[0] = IMAN_RETRY_TIME;
            usrPref1[1] = preference;
            initialPreferences.addElement(usrPref1);
        }
        catch(IMANException ie)
        {
            // Here the error is shown through a modal MessageBox built in place.
            MessageBox mb = new MessageBox(ie);
            mb.setModal(true);
            mb.setVisible(true);
        }
    }

    public Vector savePreferences()
    {
        // get the number of retries
        String value = String.valueOf(numberSlider.getValue());
        // Slider values always stay within range, so these pairs carry 0 to 10 retries and a time
        // of 0 to 60.
        Object usrPref[] = new Object[2];
        usrPref[1] = value;
        usrPref[0] = IMAN_MAX_NUMBER_OF_RETRIES;
        // vectorToSave is not cleared in this method, so accepted pairs are added to whatever it
        // already holds.
        if (validateSavePreferences(initialPreferences, usrPref))
        {
            vectorToSave.addElement(usrPref);
        }

        // get the retry time
        value = String.valueOf(timeSlider.getValue());
        Object usrPref2[] = new Object[2];
        usrPref2[1] = value;
        usrPref2[0] = IMAN_RETRY_TIME;
        if (validateSavePreferences(initialPreferences, usrPref2))
            vectorToSave.addElement(usrPref2);
        return vectorToSave;
    }
}
