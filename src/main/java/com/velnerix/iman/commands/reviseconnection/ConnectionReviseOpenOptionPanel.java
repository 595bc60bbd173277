/*
 * Builds the "open options" step of the connection revise wizard and loads its saved settings.
 * initPanel creates an info label and three check boxes. It groups the open-on-create box under a
 * titled border and stacks the parts vertically. It then wires that box to the owning
 * ConnectionRevisePanel, and finally runs the inherited getSettings and setOptions.
 */
package com.velnerix.iman.commands.reviseconnection;

import com.velnerix.iman.commands.newitem.OpenOptionPanel;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

public class
ConnectionReviseOpenOptionPanel extends OpenOptionPanel
{
    /**
     * ConnectionReviseOpenOptionPanel --
     *
     * @param parent Frame
     * @param s IMANSession
     * @param p ConnectionRevisePanel
     *
     */
    public
    ConnectionReviseOpenOptionPanel( Frame parent,
                               IMANSession s,
                               ConnectionRevisePanel p )
    {
        // The base class keeps the frame, session and wizard panel. initPanel later casts the
        // inherited controlWizardPanel to ConnectionRevisePanel, so p must be that type.
        super( parent, s, p );
    }

    /**
     * initPanel -- builds the open option controls and loads the saved settings.
     *
     */
    public void initPanel()
    {
        // The label text and icon below are looked up by key in the registry found for this class.
        Registry r = Registry.getRegistry( this );

        infoLabel = new JLabel( r.getString("openOptionInfo.LABEL"),
                                r.getImageIcon("info.ICON"),
                                SwingConstants.LEFT );

        infoLabel.setForeground(Color.BLUE);

        openOnCreateCheckBox = new JCheckBox( r.getString("openOnCreate") );

        idCheckBox = new JCheckBox( r.getString("idDisplay")  );

        revCheckBox = new JCheckBox( r.getString("revDisplay")  );

        // Init option panel

        openOptionPanel = new JPanel( new VerticalLayout( 2, 20, 2, 2, 2 ) );
        // The etched, titled border visually groups the option check boxes under the
        // openOptions.LABEL heading.
        openOptionPanel.setBorder( new TitledBorder( BorderFactory.createEtchedBorder(),
                                                     r.getString("openOptions.LABEL") ) );

        openOptionPanel.add( "top.bind.left.top", openOnCreateCheckBox );

        setLayout ( new VerticalLayout( 10, 10, 10, 10, 10 ) );
        add( "top.nobind.left.top", infoLabel );
        add( "top.bind", new Separator() );
        add( "top.bind.left.top", openOptionPanel );

        // Selecting open-on-create turns classification off on the wizard panel. Clearing the box
        // does not turn it back on.
        openOnCreateCheckBox.addActionListener(new ActionListener ()
        {
            public void actionPerformed (ActionEvent e)
            {
                if (openOnCreateCheckBox.isSelected())
                {
                    ((ConnectionRevisePanel)controlWizardPanel).setClassifyFlag(false);
                }
            }
        });

        // A failure to load settings is shown in a message box instead of being thrown, so the
        // panel still finishes building.
        try
        {
            getSettings();
        }
        catch( Exception e2 )
        {
            MessageBox.post( parentFrame, e2 );
        }

        // setOptions runs after getSettings, and it still runs when loading failed.
        setOptions();
     }
}
