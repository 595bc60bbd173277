/*
 * Form-field button that opens a G4MFormDialog for the field and chooses the dialog's mode from
 * the form's mode. The dialog is created on the first click and reused, so later clicks show the
 * same instance with a mode set anew. Its icon comes from a class-specific registry key, with the
 * shared user-button icon as fallback.
 */
package com.velnerix.iman.classification.common.form;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

public class G4MFormUserICORefButton extends JButton implements InterfaceG4MFormUserButton,
        ActionListener
{
    private AbstractG4MFormElement m_formElement;
    private int m_multiFieldIndex;
    /**
     * Created lazily by getFormDialog and null until the first click needs it.
     */
    private G4MFormDialog m_formDialog;

    // #######################################################################
    // public constructor methods
    // #######################################################################

    public G4MFormUserICORefButton(AbstractG4MFormElement formElement, Integer multiFieldIndex)
    {
        m_formElement = formElement;
        m_multiFieldIndex = multiFieldIndex;

        configure();

        addActionListener(this);
    }

    private void configure()
    {
    	// The key is the runtime class's fully qualified name plus ".ICON", so a subclass looks up
    	// its own key first.
    	ImageIcon icon = m_formElement.getForm().getRegistry().getImageIcon(
				getClass().getName() + ".ICON");

    	if ( icon == null )
    		icon = m_formElement.getForm().getRegistry().getImageIcon("g4mform.userbutton.ICON");
    	
        if (icon != null)
        {
            setIcon(icon);
        }
        setMargin(new Insets(0, 0, 0, 0));
        setFocusPainted(false);
    }

    // #######################################################################
    // getters
    // #######################################################################

    public AbstractG4MFormElement getFormElement()
    {
        return m_formElement;
    }

    public JComponent getJComponent()
    {
        return this;
    }

    // #######################################################################
    // setters
    // #######################################################################

    public void setMode(int mode)
    {
        // Modes 1, 2, 4 and 8 make the button visible; other modes leave visibility unchanged.
        switch (mode)
        {
        case 1:
            setVisible(true);
            break;
        case 2:
            setVisible(true);
            break;
        case 4:
            setVisible(true);
            break;
        case 8:
            setVisible(true);
            break;
        default:
            break;
        }
    }

    // #######################################################################
    // end
    // #######################################################################

    // #######################################################################
    // FormDialog
    // #######################################################################

    private G4MFormDialog getFormDialog() 
    {
        // Built once with this element, this field index and the fixed "ToolMat" argument. Every
        // later call returns the same dialog.
        if (m_formDialog == null)
        {
            m_formDialog = new G4MFormDialog( m_formElement, m_multiFieldIndex, "ToolMat");
        }
        return m_formDialog;
    }

    // #######################################################################
    // action listener
    // #######################################################################

    public void actionPerformed(ActionEvent ae)
    {
        int mode = m_formElement.getForm().getMode();
	
        try
        {
            // Modes 4 and 8 open the dialog in mode 1. In each branch the dialog is shown before
            // its mode is set.
            if (mode == 4 || mode == 8)
            {
                getFormDialog().show();
                getFormDialog().setMode(1);
            }
            else if (mode == 2)
            {
                // Mode 2 reads the value at this button's index. The dialog opens and searches for
                // that value only when it is non-empty, so a click on an empty field does nothing.
                String objectName = m_formElement.getProperty().getValue(m_multiFieldIndex);
                if (objectName != null && objectName.length() > 0)
                {
                    getFormDialog().show();
                    getFormDialog().setMode(2);
                    getFormDialog().searchAndDisplay(objectName);
                }
            }
            else
            {
                // Any other form mode, such as 1, is passed to the dialog unchanged.
                getFormDialog().show();
                getFormDialog().setMode(mode);
            }
        }
        catch (Exception ex)
        {
            // Failures are printed and reported to the user.
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this, ex.toString(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    // #######################################################################
    // end
    // #######################################################################
}
