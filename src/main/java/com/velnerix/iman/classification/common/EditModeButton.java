package com.velnerix.iman.classification.common;

import com.velnerix.util.Registry;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 *
 * The EditModeButton is the base class for all buttons intended to
 * be invoked by the edit mode change event.
 * EditModeButton extends JButton and implements InterfaceG4MModeListener.
 *
 */
public class EditModeButton extends JButton implements InterfaceG4MModeListener {

    /**
     * The button registers as a mode listener in its constructor. It therefore stays registered
     * with the context it was built for.
     */
    AbstractG4MContext m_context;

    /**
     * This constructor sets the Application Context and configures the object
     */
    public EditModeButton(AbstractG4MContext context, String button_reference) {
        super();
        m_context = context;
        configure(button_reference);

        m_context.addG4MModeListener(this);
    }

    /**
     * This method configures the button.
     * @param reference
     */
    private void configure(String reference) {

        Registry reg = m_context.getRegistry();

        // Empty registry values count as missing. An icon takes precedence over text. With neither
        // an icon nor a name, the text becomes "!!!" plus the reference, so a missing resource is
        // visible.
        String buttonName = reg.getString(reference + ".NAME", "");

        if (buttonName.length() == 0) {
            buttonName = null;
        }

        String tipText = reg.getString(reference + ".TIP", "");

        if (tipText.length() == 0) {
            tipText = null;
        }

        ImageIcon icon = reg.getImageIcon(reference + ".ICON");
        if (icon != null) {
            setIcon(icon);
        }
        else {
            if (buttonName != null) {
                setText(buttonName);
            }
            else {
                setText("!!!" + reference);
            }
        }

        if (tipText != null) {
            setToolTipText(tipText);
        }
    }

    /**
     * This method is invoked by the change of the G4M mode.
     */
    public void modeChanged(){
        // The button is enabled only when an active object exists, the mode is 4 or 8, and the
        // object is locally owned and privileged for 2. Every other mode disables it.
        InterfaceActiveObject activeObject = m_context.getInterfaceActiveObject();
        boolean enabled = (null != activeObject);

        if (enabled) {
            //Now to set the enabled state based on the type of button.
            switch (m_context.getMode()) {
            case 4: //MODE_ICS_EDIT:
            case 8: //MODE_ICS_SEARCH_RESULTS_EDIT:

                if (!(activeObject.isLocallyOwned() && activeObject.isPrivileged(2))) {
                    enabled = false;
                }

                break;

            default:
                enabled = false;
            }
        }
        setEnabled(enabled);
    }
}
