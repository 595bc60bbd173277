package com.velnerix.iman.commands.userpreferences;

import com.velnerix.iman.kernel.IMANSession;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JLabel;

/**
 *
 * Placeholder panel for preference pages that are not implemented.
 */
public class DefaultPanel extends AbstractPreferencesPanel
{
    public DefaultPanel(IMANSession session)
    {
        super(session);
        setPropertyPanel();

    }
    /**
     * Dummy read user preferences
     */
    public void readPreferences()
    {
        
    }
    
    public void setPropertyPanel()
    {
        setLayout(new BorderLayout());
        add(BorderLayout.CENTER, new JLabel(r.getString("notImplemented")));
    }
    
    /**
     * Save user preferences; returns the vector of changes unchanged
     */
    public Vector savePreferences()
    {
        // readPreferences loads nothing and no edits are tracked, so this adds nothing and returns
        // the inherited vector as it is.
        return vectorToSave;
    }
}
