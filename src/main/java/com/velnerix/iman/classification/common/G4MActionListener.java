package com.velnerix.iman.classification.common;

import com.velnerix.iman.classification.common.actions.AbstractG4MAction;
import com.velnerix.util.Instancer;
import com.velnerix.util.MessageBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This class is use to listen an action event on a button.
 * The action class must extend AbstractG4MAction.
 * Classification developer use this class to set an 'actionPerformed' method
 * that will be invoked for a target component.
 *
 */
public class G4MActionListener implements ActionListener
{
    /**
     * The action class is created by reflection on the first click and cached for later clicks. It
     * receives context, name and spec as constructor arguments.
     */
    private AbstractG4MContext  m_context;
    private String              m_actionName;
    private String              m_actionSpec;
    private AbstractG4MAction   m_action;

    /*----------------------------------------------------------------------------------------------------------*/
    /**
     * <P>Constructor</P>
     * @param context the app context.
     * @param name the class name defined in the resource file.
     * @param spec any specific data required for this action.
     * It is defined in the resource file.
     */
    /*----------------------------------------------------------------------------------------------------------*/
    public G4MActionListener(AbstractG4MContext context, String name, String spec) {
        m_context = context;
        m_actionName = name;
        m_actionSpec = spec;
    }

    /*----------------------------------------------------------------------------------------------------------*/
    /**
     * <P>This is a single point of entry for all button-defined action execution</P>
     * @param action action event
     */
    /*----------------------------------------------------------------------------------------------------------*/
    public void actionPerformed(ActionEvent action) {

        // Every click first posts a message box describing the event.
        MessageBox.post("actionPerformed( " + action + " )", "G4MActionListener", MessageBox.INFORMATION);
        try {
            if(m_action == null) {

                Object obj = Instancer.newInstanceEx(m_actionName, new Object[]{m_context, m_actionName, m_actionSpec});

                // If the created object is not an AbstractG4MAction, an error is posted and
                // m_action stays null. A new instance is then attempted on the next click.
                if(obj instanceof AbstractG4MAction) {
                    m_action = (AbstractG4MAction) obj;
                }
                else {
                    MessageBox.post("G4MActionListener::actionPerformed ... not instance of AbstractG4MAction"
                        , "G4MButtonActionListener", MessageBox.ERROR);
                    return;
                }
            }
            // The action always receives null, never the Swing event.
            m_action.actionPerformed(null);
        }
        catch(Exception e) {
            // Any failure, including during creation, is reported in a message box and not
            // propagated.
            MessageBox.post("Exception " + e + " in " + m_actionName + ".actionPerformed( null )"
                    , "G4MActionListener", MessageBox.ERROR);
        }
    }
}
