/*
 * Embeds a preferences panel created from a registry only when the IMAN_show_open_in_ideas_button
 * preference is true, then forwards reading and saving to it. If the preference is off, the
 * registry is null or any step throws, the panel stays empty and saving returns this panel's own
 * vectorToSave.
 */
package com.velnerix.iman.commands.userpreferences;

import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;

import java.util.Vector;

public class NXMgrIdeasPreferencesPanel extends AbstractPreferencesPanel
{
    private AbstractPreferencesPanel prefPanel = null;

    public NXMgrIdeasPreferencesPanel(IMANSession session)
    {
        super( session );
        setPropertyPanel();
        readPreferences();
    }

    protected void setPropertyPanel()
    {

        try
        {
    		if( session.getPreferenceService().isTrue(IMANPreferenceService.IMAN_preference_all,"IMAN_show_open_in_ideas_button","true") )
            {
                Registry reg = Registry.getRegistry("com.velnerix.iman.ideasnavigator.ideasnavigator");
                if( reg != null )
                {
                    // If creation or the cast throws, the assignment never happens, so prefPanel
                    // stays null and later calls fall back.
                    prefPanel = (AbstractPreferencesPanel)reg.newInstanceForEx("ideasNavigatorPreferences.PANEL", new Object[]{session}); //NOI18N
                    add( prefPanel );
                }
            }
        }
        catch (Exception e)
        {
            // the panel is left empty
        }
    }

    public void readPreferences() {
        if( prefPanel != null )
        {
            prefPanel.readPreferences();
        }
    }

	public Vector savePreferences() {
        if( prefPanel != null )
        {
            // Hands back the nested panel's vector, so its validated changes are what get saved.
            return prefPanel.savePreferences();
        }
        else
        {
            return vectorToSave;
        }
	}
}
