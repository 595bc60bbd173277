package com.velnerix.publish.commandmgt.common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

/**
 * The state of a viewer command that is pressed or not, beside enabled. It listens to its
 * toggle buttons, so a click changes the selected state it reports.
 */
public class VisCommandToggleState extends VisCommandState implements ActionListener
{
    private boolean selected;

    public VisCommandToggleState( Integer commandID )
    {
        super( commandID );
    }

    public boolean getSelected()
    {
        return selected;
    }

    public void setSelected( boolean selected )
    {
        this.selected = selected;
    }

    public void actionPerformed( ActionEvent e )
    {
        if ( e.getSource() instanceof AbstractButton )
        { selected = ( (AbstractButton)e.getSource() ).isSelected(); }
    }
}
