package com.velnerix.iman.commands.userpreferences;

import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A component representing the Mail preference page on the user
 * preferences dialog
 */
public class MailPanel extends AbstractPreferencesPanel {

    private IMANPreferenceService prefs;
    private final static String IMAN_MAIL_INTERVAL = "IMAN_mail_interval";
    private JSlider timeSlider;
    private JTextField timeField;

    public MailPanel(IMANSession session) {
        super(session);

        // isUserDBA decides the layout. Non-DBA users get only the message panel and no slider,
        // which is why savePreferences returns early for them.
        if (isUserDBA) {
            setPropertyPanel();
            readPreferences();
        } else {
            setMessagePanel();
        }
    }
    /**
     * Sets the UI panel
     */
    protected void setPropertyPanel() {
        setLayout(new VerticalLayout(5, 10, 10, 10, 10));

        timeField = new JTextField(3);
        // The field is display-only. It mirrors the slider through the change listener below.
        timeField.setEnabled(false);
        
        //MailTime with a min of 0 , max of 30 & current of 10
        timeSlider = new JSlider(0, 30, 10);
        timeSlider.setMajorTickSpacing(10);
        timeSlider.setMinorTickSpacing(5);
        timeSlider.setPaintLabels(true);
        timeSlider.setPaintTicks(true);
        timeSlider.setPaintTrack(true);

        // Only value changes fire this listener, so readPreferences also sets the text itself. A
        // stored 10 equals the initial value, fires no event, and would otherwise leave the field
        // empty.
        timeSlider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                String value = String.valueOf(timeSlider.getValue());
                timeField.setText(value);
            }
        }
        );
        
        JPanel mailPanel = new JPanel(new HorizontalLayout());
        mailPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
                                r.getString("mailTime.LABEL")));
        mailPanel.add("left.nobind.left.top", timeSlider); //NOI18N
        mailPanel.add("left.nobind.left.top", timeField); //NOI18N

   
        add("top.bind.left.top", mailPanel); //NOI18N
    }

    /**
     * Displays the insufficient priviliges message
     */
    private void setMessagePanel(){
        setLayout(new BorderLayout());
        JLabel label = new JLabel(r.getString("noPriv.LABEL"),
            r.getImageIcon("noPriv.ICON"), SwingConstants.CENTER);
        label.setBorder(new EtchedBorder());
        add("Center", label);
    }


    /**
     * Reads the current preferences from the Server and applys them to the
     * interface.
     */
    public void readPreferences() {
        try {
            if (initialPreferences==null){
            	initialPreferences = new Vector();
            }

            prefs = session.getPreferenceService();
            // read the current setings for the mail interval
            String interval = prefs.getString(IMANPreferenceService.IMAN_preference_site,
                                        IMAN_MAIL_INTERVAL);
            // JSlider keeps its value within 0..30. A stored "45" moves the slider to 30 while the
            // field still shows "45", and a later save writes "30". A value that is not a number
            // keeps the starting value.
            try {
                int intervalTime = Integer.valueOf(interval).intValue();
                timeSlider.setValue(intervalTime);
                timeField.setText(interval);
            } catch (NumberFormatException nfe) {
                timeField.setText(String.valueOf(timeSlider.getValue()));
            }
            
            // add the current settings to a vector which is used to compare
            // the settings after the user modifes them (see savePreferences)
            initialPreferences.addElement(new Object[]{IMAN_MAIL_INTERVAL, interval});
        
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
    	
        // timeSlider exists only for DBA users, so the method returns before touching it.
        if (!isUserDBA) {
            return null;
        }

        String interval = String.valueOf(timeSlider.getValue());

        Object[] mailPreference = new Object[3];
    	mailPreference[0] = IMAN_MAIL_INTERVAL;
        mailPreference[1] = interval;
        // The third element repeats the 4 used when reading the interval.
        mailPreference[2] = new Integer(4);

        // check that the new value is different from the old one
        if (validateSavePreferences(initialPreferences,mailPreference)) {
        	vectorToSave.addElement(mailPreference);
        }
        
        return vectorToSave;
    }
}
