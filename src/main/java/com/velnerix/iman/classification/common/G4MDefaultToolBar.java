/*
 * Builds a toolbar from the entries listed under "g4mDefaultButtons" and forwards the context's
 * mode and cursor events to those entries through G4MToolBarHelper.
 */
package com.velnerix.iman.classification.common;

import java.awt.Insets;

import javax.swing.JToolBar;

public class G4MDefaultToolBar extends JToolBar implements InterfaceG4MCursorListener, InterfaceG4MModeListener
{
    private AbstractG4MContext m_context;

    protected InterfaceG4MToolBarEntry[] m_components;

    public G4MDefaultToolBar(AbstractG4MContext p_context)
    {
        super();

        m_context = p_context;

        this.setBorderPainted(false);
        this.setMargin(new Insets(3, 3, 3, 3));

        // Entries are loaded before the listeners are registered, so the first mode or cursor
        // event finds them in place.
        m_components = G4MToolBarHelper.loadComponents(m_context, this,"g4mDefaultButtons");

        m_context.addG4MModeListener(this);
        m_context.addG4MCursorListener(this);
    }

    public void modeChanged()
    {
        G4MToolBarHelper.modeChanged(m_context, m_components);
    }

    public void cursorChanged()
    {
        G4MToolBarHelper.cursorChanged(m_context, m_components);
    }
}
