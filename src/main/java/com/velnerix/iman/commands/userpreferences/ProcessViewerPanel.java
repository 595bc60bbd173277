package com.velnerix.iman.commands.userpreferences;

import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.log.Debug;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

/**
 *  Panel to handle process viewer alternate procedure preferences.
 */
public class ProcessViewerPanel extends AbstractPreferencesPanel
{
    private IMANPreferenceService prefs;

    private static final String CR_ALLOW_ALTERNATE_PROCEDURES = "CR_allow_alternate_procedures";

    private JRadioButton anyButton;
    private JRadioButton noneButton;
    private ButtonGroup group;

    /**
     * setPropertyPanel must run before readPreferences, which selects the buttons that
     * setPropertyPanel creates.
     */
    public ProcessViewerPanel( IMANSession session )
    {
        super( session );
        setPropertyPanel();
        readPreferences();
        Debug.println( "preference", "Constructed a ProcessViewerPanel object" );
    }

    protected void setPropertyPanel()
    {
        Debug.println( "preference", "Setting up ProcessViewerPanel property panel" );

        setLayout( new BorderLayout() );
        
        anyButton = new JRadioButton( r.getString( "alternateProcedure.1.LABEL" ) );
        // Action commands come from their own resource keys, separate from the label keys.
        anyButton.setActionCommand( r.getString( "alternateProcedure.1" ) );
        
        noneButton = new JRadioButton( r.getString( "alternateProcedure.2.LABEL" ) );
        noneButton.setActionCommand( r.getString( "alternateProcedure.2" ) );
        
        group = new ButtonGroup();
        group.add( anyButton );
        group.add( noneButton );
        
        JPanel alternetProcedurePanel = new JPanel( new HorizontalLayout() );
        alternetProcedurePanel.setBorder( new TitledBorder( BorderFactory.createEtchedBorder(), r.getString( "alternateProcedure.LABEL" ) ) );
        alternetProcedurePanel.add( "left.nobind.left.top", anyButton );
        alternetProcedurePanel.add( "left.nobind.left.top", noneButton );
        
        add ( "North", alternetProcedurePanel );

        Debug.println( "preference", "Done ProcessViewerPanel property panel setup" );
    }

    /**
     *   Reads preferences from the preference service, IMANPreferenceService,
     *   and initializes the user interface components with these values.
     *   It also updates the initialPreferences vector to include the nodes,
     *   saving key/value pair in the format Object[] { key, value },
     *   for all of the key names this panel knows about.
    */
    public void readPreferences()
    {
        Debug.println( "preference", "Reading ProcessViewerPanel preferences" );

        try
        {
            if ( initialPreferences == null )
                initialPreferences = new Vector();

            /**
            *    Obtain a handle to the IMANPreferenceService
            */
            prefs = session.getPreferenceService();

            String val = prefs.getString( IMANPreferenceService.IMAN_preference_all, CR_ALLOW_ALTERNATE_PROCEDURES );
            // Only the exact value "any" selects anyButton; every other value, "none" included,
            // selects noneButton.
            if ( val.equals( "any" ) )
                anyButton.setSelected( true );
            else
                noneButton.setSelected( true );

            // The raw stored value is kept as the baseline for savePreferences.
            Object[] node = { CR_ALLOW_ALTERNATE_PROCEDURES, val };
            initialPreferences.addElement(node);
        }
        catch(IMANException e)
        {
            // The stack trace is logged only when debug output is on for these categories; the
            // message box appears either way.
            if ( Debug.isOn( "exception,preference" ) )
            {
                Debug.println( "Caught exception in ProcessViewerPanel.readPreferences()" );
                Debug.printStackTrace( "exception", e );
            }
            MessageBox mbox = new MessageBox(e);
            mbox.setModal(true);
            mbox.setVisible(true);
        }

        Debug.println( "preference", "Done Reading ProcessViewerPanel preferences" );
    }


    /**
     *   Saves the user interface peferences into the system specified
     *   by IMANPreferenceService. This method check the user interface components
     *   for changes from the initial preferences values, and stores/updates these
     *   into the preferences provider.
     *
     *   @returns returns Vector of nodes with the key/value pair.
    */
    public Vector savePreferences()
    {
        // Stays { null, null } when neither button is selected, as after a failed read, and that
        // pair still goes to validateSavePreferences.
        Object[] entry = new Object[2];

        if ( anyButton.isSelected() )
        {
            entry[0] = CR_ALLOW_ALTERNATE_PROCEDURES;
            entry[1] = "any";
        }
        else if ( noneButton.isSelected() )
        {
            entry[0] = CR_ALLOW_ALTERNATE_PROCEDURES;
            entry[1] = "none";
        }
        
        if( validateSavePreferences( initialPreferences, entry ))
            vectorToSave.addElement( entry );
        
        return vectorToSave;
    }
}
