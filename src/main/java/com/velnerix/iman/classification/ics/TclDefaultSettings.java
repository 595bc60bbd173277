package com.velnerix.iman.classification.ics;

/**
 * Pairs a default value with whether the user may change it; the constructor sets both.
 */
class TclDefaultSettings
{
    public TclDefaultSettings(int wn_default, boolean changeable)
    {
        m_defaultSetting     = wn_default;   // Default value
        m_changeable  = changeable;        // True if can be changed by user
    }

    protected int     m_defaultSetting = 0;
    protected boolean m_changeable = true; // True if can be changed by user
}
