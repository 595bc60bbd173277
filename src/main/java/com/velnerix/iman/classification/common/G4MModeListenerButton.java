package com.velnerix.iman.classification.common;

import java.awt.event.ActionListener;

/**
 * Implemented Button which listens to the G4M mode. If any change of the G4M
 * mode occurs, the mode of the button is set to the new mode.
 */
public class G4MModeListenerButton extends G4MButton implements InterfaceG4MModeListener
{

	/**
	 * Constructor.
	 */
    public G4MModeListenerButton(AbstractG4MContext p_context,
							     String p_name,
								 boolean p_iconOnly,
								 ActionListener p_listener)
    {
        super(p_context, p_name, p_iconOnly, p_listener);
        // Registers in the constructor, so every instance follows mode changes from creation
        // onward.
        p_context.addG4MModeListener(this);
    }

    /**
     * The G4M Mode has changed. Set the new mode to the button.
     */
    public void modeChanged()
    {
        // Reads the mode from the context because modeChanged carries no argument.
        setMode(m_context.getMode());
    }
}
