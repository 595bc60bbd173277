/*
 * Summarises a SelectedOptionSet's public value selections into two cached codes: how complete the
 * configuration is and which sources set the values. It also turns them into a localized status
 * line. refresh recounts the selections, and getters and toString read only the cached fields, so
 * callers must call refresh after selections change. The constructor calls it once.
 */
package com.velnerix.iman.pse.variants.sosvi;

import com.velnerix.util.Registry;

class ConfigurationStatus
{
    // Completeness
    static final int UNCONFIGURED = 0;
    /**
     * Completeness codes, ordered by how many selections are set.
     */
    static final int PARTIALLY_CONFIGURED = 1;
    static final int FULLY_CONFIGURED = 2;
    
    // How set
    static final int UNSET                  = -1;
    /**
     * Source codes: each combination of default, user and SSOS setting has its own code, and UNSET
     * means none was set.
     */
    static final int SET_BY_DEFAULT         = 0;
    static final int SET_BY_USER            = 1;
    static final int SET_BY_SSOS                    = 2;
    static final int SET_BY_DEFAULT_AND_USER        = 3;
    static final int SET_BY_SSOS_AND_USER           = 4;
    static final int SET_BY_SSOS_AND_DEFAULT        = 5;
    static final int SET_BY_SSOS_AND_DEFAULT_AND_USER  = 6;

    private SelectedOptionSet sos;
    private int completeness;
    private int howSet;
    
    ConfigurationStatus(SelectedOptionSet sos)
    {
        this.sos = sos;
        refresh();
    }
    
    int getCompleteness()
    {
        return completeness;
    }
    
    int getHowSet()
    {
        return howSet;
    }
    
    /**
     * Recounts selections by status: status 1 counts as default, 2 as SSOS, 3 as user, and any
     * other status counts as not set.
     */
    public void refresh()
    {
        int numSetByDefault = 0;
        int numSetByUser = 0;
        int numSetBySsos = 0;
        
        // Get counts of ways options were set
        ValueSelection[] vals = sos.getPublicValueSelections();
        for (int i = 0; i < vals.length; ++i)
        {
            switch(vals[i].getSelectionStatus())
            {
                case 1:     ++numSetByDefault;
                            break;
                case 2:     ++numSetBySsos;
                            break;
                case 3:     ++numSetByUser;
                            break;
            }
        }
        
        // Determine completeness
        int numSet = numSetBySsos + numSetByDefault + numSetByUser;
        // An empty selection list gives numSet 0 and so UNCONFIGURED. Example: 5 selections with 2
        // default, 1 user and 2 other gives 3 < 5, so PARTIALLY_CONFIGURED.
        if (numSet == 0)
        {
            completeness = UNCONFIGURED;
        }
        else
        {
            if (numSet < vals.length)
            {
                completeness = PARTIALLY_CONFIGURED;
            }
            else
            {
                // == vals.length
                completeness = FULLY_CONFIGURED;
            }
        }
        
        // determine how set
        if (numSetBySsos > 0 && numSetByDefault > 0 && numSetByUser > 0)
        {
            // Checked from the widest combination down, so each branch sees only counts that the
            // earlier branches did not match; the example of 2 default and 1 user gives
            // SET_BY_DEFAULT_AND_USER.
            howSet = SET_BY_SSOS_AND_DEFAULT_AND_USER;
        }
        else if (numSetBySsos > 0 && numSetByDefault > 0)
        {
            howSet = SET_BY_SSOS_AND_DEFAULT;
        }
        else if (numSetBySsos > 0 && numSetByUser > 0)
        {
            howSet = SET_BY_SSOS_AND_USER;
        }
        else if (numSetByDefault > 0 && numSetByUser > 0)
        {
            howSet = SET_BY_DEFAULT_AND_USER;
        }
        else if (numSetByDefault > 0)
        {
            howSet = SET_BY_DEFAULT;
        }
        else if (numSetByUser > 0)
        {
            howSet = SET_BY_USER;
        }
        else if (numSetBySsos > 0)
        {
            howSet = SET_BY_SSOS;
        }
        else
            howSet = UNSET;
    }

    /**
     * Builds "<completeness> <sources>" from registry strings. For the example above, it gives the
     * partial text, a space, then the default text, the localized "and" and the user text. The
     * SSOS source is shown by the set's name.
     */
    public String toString()
    {
        Registry reg = Registry.getRegistry(this);
        String defaultString = reg.getString("sosPanel.status.defaultValue");
        String userInputString = reg.getString("sosPanel.status.userInput");
        String andString = " "
                + reg.getString("sosPanel.status.and") + " "; 

        // Kept only if completeness holds none of the three codes.
        String leader = "??????";
        switch(completeness)
        {
        case UNCONFIGURED:          leader = reg.getString("sosPanel.status.empty");
                                    break;
        case PARTIALLY_CONFIGURED:  leader = reg.getString("sosPanel.status.partial");
                                    break;
        case FULLY_CONFIGURED:      leader = reg.getString("sosPanel.status.complete");
                                    break;
        }
        
        // Always added, so an UNSET status ends with a trailing space and no source text.
        leader += " ";
        
        switch(howSet)
        {
        case SET_BY_DEFAULT:            leader += defaultString;
                                        break;
        case SET_BY_USER:               leader += userInputString;
                                        break;
        case SET_BY_SSOS:               leader += sos.getName();
                                        break;
        case SET_BY_DEFAULT_AND_USER:   leader += defaultString + andString
                                                  + userInputString;
                                        break;
        case SET_BY_SSOS_AND_USER:      leader += sos.getName() + andString
                                                  + userInputString;
                                        break;
        case SET_BY_SSOS_AND_DEFAULT:   leader += sos.getName() + andString
                                                  + defaultString;
                                        break;
        case SET_BY_SSOS_AND_DEFAULT_AND_USER:
                                        // Three sources are joined with a comma and then "and";
                                        // two sources use "and" alone.
                                        leader += sos.getName() + ", "
                                                  + defaultString + andString
                                                  + userInputString;
                                        break;
        }
                                                    
        return leader;
    }
    // END toString()
}
