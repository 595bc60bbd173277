/*
 * Placeholder user-defined button for a form field. It shows the shared user-button icon and, when
 * clicked, only posts an information box naming the attribute, its id, the field index and the
 * form's class. It keeps the element and index given to the constructor and changes nothing on the
 * form.
 */
package com.velnerix.iman.classification.common.form;

import com.velnerix.util.MessageBox;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;

public class G4MFormUserDefaultButton extends JButton implements InterfaceG4MFormUserButton, ActionListener
{
    protected AbstractG4MFormElement m_formElement;
    /**
     * Index of the field within a multi-value property; used only in the message text.
     */
    protected int m_multiFieldIndex;
    
    //  #######################################################################
    //  public constructor methods
    //  #######################################################################

    public G4MFormUserDefaultButton( AbstractG4MFormElement formElement, Integer multiFieldIndex )
    {
        m_formElement = formElement;
        m_multiFieldIndex = multiFieldIndex;
        
        // configure reads the form's registry, so the element must already return its form here.
        configure();

        addActionListener( this );
    }

    private void configure()
    {
        ImageIcon icon = m_formElement.getForm().getRegistry().getImageIcon( "g4mform.userbutton.ICON" );
        // Without a registered icon the button stays without an icon.
        if ( icon != null )
        {
            setIcon( icon );
        }
        setMargin( new Insets( 0, 0, 0, 0 ) );
        setFocusPainted( false );
    }

    //  #######################################################################
    //  getters
    //  #######################################################################

    public AbstractG4MFormElement getFormElement()
    {
        return m_formElement;
    }

    public JComponent getJComponent()
    {
        return this;
    }

    //  #######################################################################
    //  setters
    //  #######################################################################

    public void setMode( int mode )
    {
        // Modes 1, 2, 4 and 8 all make the button visible. Any other mode leaves visibility as it
        // was, so a button hidden elsewhere stays hidden.
        switch ( mode )
        {
            case 1 :
                setVisible( true );
                break;
            case 2 :
                setVisible( true );
                break;
            case 4 :
                setVisible( true );
                break;
            case 8 :
                setVisible( true );
                break;
            default :
                break;
        }
    }

    //  #######################################################################
    //  end
    //  #######################################################################

    //  #######################################################################
    //  action listener
    //  #######################################################################

    public void actionPerformed( ActionEvent ae )
    {
        // The message lists the attribute name with its id in parentheses, then the field index
        // and the form's class id, e.g. "attribute: Name (1000)".
        MessageBox.post(
                "G4MFormUserDefaultButton",
        		"This is the default implementation for a generic user-defined button.\n"
				+ "No customer specific code was yet configured.\n"
				+ "Please contact your system administrator.\n"
				+ "\nThe User-Defined Button was clicked on\n"
                + "attribute: " + m_formElement.getPropertyDescription().getName()
                + " (" + m_formElement.getPropertyDescription().getId() + ")" + "\n"
				+ "index: " + m_multiFieldIndex + "\n"
                + "class: " + m_formElement.getForm().getClassId(),
                "User-Defined Button", MessageBox.INFORMATION );
    }
}
