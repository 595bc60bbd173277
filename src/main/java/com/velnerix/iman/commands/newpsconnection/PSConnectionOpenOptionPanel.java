/*
 * Builds the wizard step that offers the open-on-create choice for a new PSConnection. initPanel
 * places the check box in a titled options panel below an info label and separator. It then loads
 * stored settings with getSettings and applies them to the check boxes with setOptions. Ticking
 * open-on-create clears the classify flag on the controlling NewPSConnectionPanel.
 */
package com.velnerix.iman.commands.newpsconnection;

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
import javax.swing.border.TitledBorder;

public class PSConnectionOpenOptionPanel extends OpenOptionPanel 
{
    public PSConnectionOpenOptionPanel(Frame frame, IMANSession session, NewPSConnectionPanel biPanel)
    {
        super( frame, session, biPanel );
    }

    public void initPanel()
    {
        Registry registry = Registry.getRegistry( this );
        
       // infoLabel
        infoLabel = new JLabel( registry.getString( "openOptionInfo.LABEL" ),
                                registry.getImageIcon( "info.ICON" ), 
                                                JLabel.LEFT );   
        infoLabel.setForeground( Color.BLUE );

        
       // check boxes
        openOnCreateCheckBox = new JCheckBox( registry.getString( "openOnCreate" ) );
        idCheckBox = new JCheckBox( registry.getString( "idDisplay" ) );
        revCheckBox = new JCheckBox( registry.getString( "revDisplay" ) );
    
        // The titled border groups the option under the "openOptions.LABEL" heading from the
        // registry.
        openOptionPanel = new JPanel( new VerticalLayout( 2, 20, 2, 2, 2) );
        openOptionPanel.setBorder( new TitledBorder( BorderFactory.createEtchedBorder(),
                                                     registry.getString( "openOptions.LABEL" )) );
        openOptionPanel.add( "top.bind.left.top", openOnCreateCheckBox );

       // main panel
        setLayout( new VerticalLayout( 10, 10, 10, 10, 10 ) );

        add( "top.nobind.left.top", infoLabel );
        add( "top.bind", new Separator() );
        add( "top.bind.left.top", openOptionPanel );

        // Only ticking the box acts: it clears the classify flag. Unticking leaves the flag as it
        // was, so classification is not switched back on automatically.
        openOnCreateCheckBox.addActionListener( new ActionListener()
            {
                public void actionPerformed( ActionEvent e )
                {
                    if (openOnCreateCheckBox.isSelected() )
                    {
                        ((NewPSConnectionPanel)controlWizardPanel).setClassifyFlag( false );
                    }
                }
            } );

      // get settings
        try
        {
            // Any exception here is caught rather than propagated, so building the panel never
            // stops partway because of settings.
            getSettings();
        }
        catch ( Exception e )
        {
            // After the error is shown, the method still reaches setOptions, so the check boxes
            // get whatever state setOptions derives without loaded settings.
            MessageBox.post( parentFrame, e );
        }
        
      // set check boxes based on settings
        setOptions();
    }
}
