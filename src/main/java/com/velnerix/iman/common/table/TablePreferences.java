package com.velnerix.iman.common.table;

import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;
import java.util.Arrays;

/**
 * This class provides the way to retrive and save table's column preferences
 */

public class TablePreferences
{
    /**
     * Looked up lazily on the first save.
     */
    private Registry registry = null;
    private IMANSession session = null;
    private String namesOfPreference[] = null;
    /**
     * Row i holds the values for namesOfPreference[i]. It is allocated on the first setPreferences
     * call and rearranged by setTablePreferences when the names change.
     */
    private String valuesOfPreference[][] = null;
    /**
     * Indexed like namesOfPreference. Entry i is the suffix appended to the upper-cased component
     * type name in loadPreferences.
     */
    private String typeDefault[] = null;
    /**
     * Indexed like namesOfPreference. Entry i is the default preference name used when no
     * component type is given.
     */
    private String noTypeDefault[] = null;


    public TablePreferences()
    {
    }


    /**
     * Constructor takes a session
     * @param session IMANSession
     */
    public TablePreferences( IMANSession session )
    {
        this.session = session;
    }


    /**
     * Constructor takes a session and preference names
     * @param session IMANSession
     * @param tablePrefNames String[]
     */
    public TablePreferences( IMANSession session, String[] tablePrefNames )
    {
        this.session = session;
        setTablePreferences( tablePrefNames );
    }


    /**
     * this method sets the table preference names
     * @param names String[]
     */
    public void setTablePreferences( String names[] )
    {
        // Copies the array so later changes to the caller's array do not alter it. A null argument
        // throws NullPointerException.
        String oldNames[] = namesOfPreference;
        namesOfPreference = new String[names.length];
        for( int i = 0; i < names.length; i++ )
        {
            namesOfPreference[i] = names[i];
        }
        if( valuesOfPreference != null )
        {
            String oldValues[][] = valuesOfPreference;
            valuesOfPreference = new String[names.length][];
            for( int i = 0; i < names.length; i++ )
            {
                for( int j = 0; j < oldNames.length; j++ )
                {
                    if( names[i] != null && names[i].equals( oldNames[j] ) )
                    {
                        valuesOfPreference[i] = oldValues[j];
                        break;
                    }
                }
            }
        }
        // The names double as their own defaults only when no defaults exist yet or the defaults
        // are the previous names, so defaults set earlier through setDefaults are kept.
        if( typeDefault == null || Arrays.equals( typeDefault, oldNames ) ) setTypeDefault( names );
        if( noTypeDefault == null || Arrays.equals( noTypeDefault, oldNames ) ) setNoTypeDefault( names );
    }


    /**
     * This method returns table preference names
     * @return String[]
     */
    public String[] askTablePreferences()
    {
        return namesOfPreference;
    }


    /**
     * This method sets the type specific as well as non type specific
     * preferences
     * @param typeDefaults String[]
     * @param noTypeDefaults String[]
     */
    public void setDefaults( String typeDefaults[], String noTypeDefaults[] )
    {
        setTypeDefault( typeDefaults );
        setNoTypeDefault( noTypeDefaults );
    }


    /**
     * This method sets the non-type spec preferences
     * @param names String[]
     */
    public void setNoTypeDefault( String names[] )
    {
        // A null argument leaves the current defaults unchanged.
        if( names != null )
        {
            noTypeDefault = new String[names.length];
            for( int i = 0; i < names.length; i++ )
            {
                noTypeDefault[i] = names[i];
            }
        }
    }


    /**
     * This method set the type-spec preferences
     * @param names String[]
     */
    public void setTypeDefault( String names[] )
    {
        if( names != null )
        {
            typeDefault = new String[names.length];
            for( int i = 0; i < names.length; i++ )
            {
                typeDefault[i] = names[i];
            }
        }
    }


    /**
     * This method sets a specific preference
     * @param pref String
     * @param vals String[]
     */
    public void setPreferences( String pref, String vals[] )
    {
        try
        {
            // The call is silently ignored when no names are set or pref matches none, and any
            // exception (for example a null vals) is swallowed.
            if( namesOfPreference != null && namesOfPreference.length > 0 )
            {
                if( valuesOfPreference == null )
                {
                    valuesOfPreference = new String[namesOfPreference.length][];
                }
                for( int i = 0; i < namesOfPreference.length; i++ )
                {
                    if( pref.equals( namesOfPreference[i] ) )
                    {
                        valuesOfPreference[i] = new String[vals.length];
                        for( int cnt = 0; cnt < vals.length; cnt++ )
                            valuesOfPreference[i][cnt] = vals[cnt];
                        valuesOfPreference[i] = vals.clone();
                        // Only the first matching name is updated, so a duplicated name never
                        // receives values at its later positions.
                        break;
                    }
                }
            }
        }
        catch( Exception e )
        {
        }
    }


    /**
     * This method retuens the specific preference values
     * @param pref String
     * @return String[]
     */
    public String[] askPreferences( String pref )
    {
        // Returns null when no values were ever stored, pref is unknown, or that name's row was
        // never set. The stored array itself is returned.
        if( namesOfPreference != null && namesOfPreference.length > 0 && valuesOfPreference != null )
        {
            for( int i = 0; i < namesOfPreference.length; i++ )
            {
                if( pref.equals( namesOfPreference[i] ) )
                {
                    return valuesOfPreference[i];
                }
            }
        }
        return null;
    }


    /**
     * This method saves the preference values
     * @param pref String
     * @param val String[]
     * @throws IMANException
     */
    public void savePreferences( String pref, String val[] ) throws IMANException
    {
        // Without a session nothing is saved, not even the in-memory copy.
        if( session == null ) return;
        if( registry == null ) registry = Registry.getRegistry( "com.velnerix.iman.common.common" );
        if( namesOfPreference != null && namesOfPreference.length > 0 )
        {
            IMANPreferenceService pService = session.getPreferenceService();
            // The in-memory copy is updated before the service write, so it keeps the new values
            // even if setStringArray throws.
            setPreferences( pref, val );
            pService.setStringArray( IMANPreferenceService.IMAN_preference_all, pref, val );
        }
    }

    /**
     * This method returns the specific preference values. If the user values
     * are not defined returns the default values
     * @param sess IMANSession
     * @param pref String
     * @param compType IMANComponentType
     * @return String[]
     */
    public String[] loadPreferences( IMANSession sess, String pref, IMANComponentType compType )
    {
        String val[] = null;
        try
        {
            IMANPreferenceService psrv = sess.getPreferenceService();
            // A null namesOfPreference or sess throws here; the exception is printed and null is
            // returned.
            for( int i = 0; i < namesOfPreference.length; i++ )
            {
                if( pref.equals( namesOfPreference[i] ) )
                {
                    val = psrv.getStringArray( IMANPreferenceService.IMAN_preference_all, namesOfPreference[i] );
                    // An empty user value counts as unset and falls through to the default.
                    if( val != null && val.length > 0 )
                    {
                        return val;
                    }
                    String defaultName;
                    if( compType == null) defaultName = noTypeDefault[i];
                    else defaultName = compType.getTypeName().toUpperCase() + typeDefault[i];
                    val = psrv.getStringArray( IMANPreferenceService.IMAN_preference_all, defaultName );
                    // The default's value is returned as-is, which may be null or empty.
                    break;
                }
            }
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
        return val;
    }
}
