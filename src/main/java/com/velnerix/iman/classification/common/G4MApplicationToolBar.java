package com.velnerix.iman.classification.common;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.DefaultAIFUIApplicationToolBar;
import com.velnerix.util.MessageBox;
import com.velnerix.util.log.Debug;

/**
 *
 *
 * The G4MApplicationToolBar is the base class all classification application tool bars.
 * It extends DefaultAIFUIApplicationToolBar and implements InterfaceG4MCursorListener,
 * InterfaceG4MModeListener and InterfaceG4MInstanceListener.
 *
 */
public class G4MApplicationToolBar extends DefaultAIFUIApplicationToolBar implements
        InterfaceG4MCursorListener,
        InterfaceG4MModeListener,
        InterfaceG4MInstanceListener {
    private AbstractG4MContext m_context;
    private InterfaceG4MToolBarEntry[] m_components;

    /**
     *
     * <p>Create a G4MApplicationToolBar.</p>
     *
     * <p>The full initialisation must be performed later when the G4MApplicationContext
     * is available.</p>
     */
    public G4MApplicationToolBar(AbstractAIFUIApplication app) {
        // Builds only the bar. initialize must follow before any listener callback, getEntries or
        // getG4MButton, because m_components is set only there.
        super(app);
        Debug.println("G4M", "G4MApplicationToolBar(). " + (app instanceof AbstractG4MApplication));
    }

    /**
     *
     * <p>Initialise the ToolBarPanel.  This is done separately from the
     * constructor as the G4MApplicationContext is required.</p>
     */
    public void initialize(AbstractG4MContext context) {
        try {
            Debug.println("G4M", "G4MApplicationToolBar.initialise()...");

            m_context = context;

            // Buttons are loaded from "g4mApplicationButtons" before the listeners are registered,
            // so no callback ever sees a null array.
            m_components = G4MToolBarHelper.loadComponents(m_context, this, "g4mApplicationButtons");
            m_context.addG4MModeListener(this);
            m_context.addG4MCursorListener(this);
            m_context.addG4MInstanceListener(this);
        }
        catch (Exception e) {
            // If loading fails, an error is posted and none of the listeners are registered.
            MessageBox.post("Exception", "" + e, "G4MApplicationToolBar()", MessageBox.ERROR);
        }
        Debug.println("G4M", "G4MApplicationToolBar.initialise() done");
    }

    /**
     * This method returns the tool bar entries.
     * @return InterfaceG4MToolBarEntry[]
     */
    public InterfaceG4MToolBarEntry[] getEntries() {

        return m_components;
    }

    /**
     * This method is invoked by the change of the G4M mode.
     */
    public void modeChanged() {
        // Mode, cursor and instance changes are applied to all entries through G4MToolBarHelper.
        G4MToolBarHelper.modeChanged(m_context, m_components);
    }

    /**
     * This method is invoked by the change of the G4M cursor.
     */
    public void cursorChanged() {
        G4MToolBarHelper.cursorChanged(m_context, m_components);
    }

    /**
     * This method is invoked by the change of the G4M instance.
     *
     * @param instance
     */
    public void instanceChanged(boolean instance) {

        G4MToolBarHelper.instanceChanged(m_context, m_components, instance);
    }

    /**
     * Method used to lookup a button by its name.
     *
     *@param name       button name
     *@return           G4MButton
     */
    public G4MButton getG4MButton(String name) {
        G4MButton ret = null;

        // Null entries are skipped. Every other entry is cast to G4MButton, so the array must hold
        // only buttons. Returns the first entry whose name matches, or null.
        for (int i = 0; i < m_components.length; i++) {
            if (m_components[i] != null) {
                String cmp = ((G4MButton) m_components[i]).getName();

                if ((cmp != null) && cmp.equals(name)) {
                    ret = (G4MButton) m_components[i];

                    break;
                }
            }
        }
        return ret;
    }

}
