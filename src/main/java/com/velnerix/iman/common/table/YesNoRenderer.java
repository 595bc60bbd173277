/*
 * Renders a cell as an icon picked from the lowercase text of its value. initiateIcons loads the
 * yes, no and checked-out-export icons from this class's registry and registers several spellings
 * of each, plus a spelling read from the registry, as keys for that icon. getDisplayIcon
 * lowercases the incoming value and looks it up among those keys.
 */
package com.velnerix.iman.common.table;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.util.Registry;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class YesNoRenderer extends AbstractIMANTableCellRenderer
{
    public YesNoRenderer()
    {
    }

    protected Icon getDisplayIcon( IMANComponent comp, Object value )
    {
        // A null value, or one whose toString gives null, gets no icon.
        if( value == null || value.toString() == null ) return null;
        // Lowercasing here means only lowercase keys can ever match, so "Y", "YES" and "True" all
        // find the same icons as "y", "yes" and "true".
        String vStr = value.toString().toLowerCase();
        return getValueIcon( vStr );
    }

    protected String getDisplayText( Object value )
    {
        return null;
    }

    protected void initiateIcons()
    {
        // Each icon's keys are registered only if the registry returns that icon, so a value whose
        // icon is absent finds no registered icon.
        Registry reg = Registry.getRegistry( this );
        ImageIcon yesIcon =  reg.getImageIcon( "yes.ICON" );
        ImageIcon noIcon =  reg.getImageIcon( "no.ICON" );
        ImageIcon checkedExportICon = reg.getImageIcon( "checkedoutexport.ICON" );
        String yesStr;

        if( yesIcon != null)
        {
            setValueIcon( "y", yesIcon );
            setValueIcon( "yes", yesIcon );
            setValueIcon( "true", yesIcon );
            // One local holds all three registry spellings in turn; each is lowercased before
            // registering so it matches the lowercased lookup in getDisplayIcon.
            yesStr = reg.getString( "yes.VALUE" );
            if( yesStr != null )
            {
                setValueIcon( yesStr.toLowerCase(), yesIcon );
            }
        }
        if( checkedExportICon != null)
        {
            setValueIcon( "Y/E", checkedExportICon );
            setValueIcon( "y/e", checkedExportICon );
            setValueIcon( "Y/e", checkedExportICon );
            setValueIcon( "y/E", checkedExportICon );
            yesStr = reg.getString( "checkedExport.VALUE" );
            if( yesStr != null )
            {
                setValueIcon( yesStr.toLowerCase(), checkedExportICon );
            }
        }
        if( noIcon != null )
        {
            setValueIcon( "n", noIcon );
            setValueIcon( "no", noIcon );
            setValueIcon( "false", noIcon );
            yesStr = reg.getString( "no.VALUE" );
            if( yesStr != null )
            {
                setValueIcon( yesStr.toLowerCase(), noIcon );
            }
        }
    }
}
