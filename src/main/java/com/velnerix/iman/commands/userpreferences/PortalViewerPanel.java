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
 * Preference page for VIS_view_nx_prt_as_2d, stored as lowercase "true" or "false".
 */
public class PortalViewerPanel extends AbstractPreferencesPanel {

    private IMANPreferenceService prefs;

    private final static String VIS_VIEW_NX_PRT_AS_2D = "VIS_view_nx_prt_as_2d";

    protected JCheckBox viewAs2DCheckbox;

    public PortalViewerPanel(IMANSession session) {
        super(session);

        setPropertyPanel();
        readPreferences();

    }
    /**
     * Sets the UI panel
     */
    protected void setPropertyPanel() {
        setLayout(new PropertyLayout(5, 5, 10, 10, 10, 10));

        // ---------------------------------------------------------------
        // create the components
        // ---------------------------------------------------------------

        // Unigraphics NX files
        JLabel label = new JLabel(r.getString("viewAs2D.LABEL"));
        viewAs2DCheckbox = new JCheckBox(r.getString("viewAs2D.YES.LABEL", "YES")); //NOI18N
        viewAs2DCheckbox.setBorder(new EtchedBorder());

        // add the components to the panel
        add("1.1.right.top.preferred.preferred", label); //NOI18N
        add("1.2.left.top.preferred.preferred", viewAs2DCheckbox); //NOI18N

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
            
            // reads the current settings from the Server
            String value = prefs.getString(IMANPreferenceService.IMAN_preference_all,
                                 VIS_VIEW_NX_PRT_AS_2D);

            // Only the exact "true" selects the box. It is never cleared here, so a repeated read
            // cannot unselect it.
            if (value.equals("true")) { //NOI18N
                viewAs2DCheckbox.setSelected(true);
            }
            
            // add the current settings to a vector which is used to compare
            // the settings after the user modifes them (see savePreferences)
            initialPreferences.addElement(new Object[]{VIS_VIEW_NX_PRT_AS_2D, value});
        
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
        if (viewAs2DCheckbox.isSelected()){
            value = "true"; //NOI18N
        }else {
            value = "false";  //NOI18N
        }
        
        Object[] preference = new Object[]{VIS_VIEW_NX_PRT_AS_2D, value};
        
        // The session change is fired only when the new value passes validateSavePreferences
        // against the value read earlier.
        if (validateSavePreferences(initialPreferences,preference)) {
            vectorToSave.addElement(preference);
            session.fireSessionChange();
        }

        return vectorToSave;

    }
}
