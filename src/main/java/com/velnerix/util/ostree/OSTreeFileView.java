/*
 * Supplies display names, icons, hidden and traversable flags for files. Icons are chosen by
 * lowercase extension and cached in iconTable: on the first request for an extension the registry
 * key "<extension>.FILETYPE" is looked up, and the result, or the default icon if none is found,
 * is stored for later calls.
 */
package com.velnerix.util.ostree;

import com.velnerix.util.Registry;

import java.io.File;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.filechooser.FileView;

/**
 * FileView that maps file extensions to icons from the registry
 * (<code>extension.FILETYPE</code>), falling back to a default icon,
 * and hides dot files.
 */

public class OSTreeFileView extends FileView
{
	private Hashtable iconTable;
	private ImageIcon defaultIcon;
	
	public OSTreeFileView()
	{
		Registry reg = Registry.getRegistry( this );
		iconTable = new Hashtable( 10 );
		defaultIcon = reg.getImageIcon( "Default.ICON" );
	}

    public String getName( File f )
    {
        return f.getName();
    }

    public String getExtension( File f )
    {
	    String fileName = f.getName();
	    if( fileName != null )
    	{
			// Only the text after the last dot counts, e.g. "archive.TAR.GZ" gives "gz"; a name
			// with no dot gives null and gets the default icon.
			int i = fileName.lastIndexOf( '.' );
			if( i < 0 )
	    		return null;
			else
	    		return fileName.substring( i+1 ).toLowerCase();
    	}
		return null;
    }

	/**
	 * An entry added here is found in the cache first, so the registry is never consulted for that
	 * extension.
	 */
	public void addIcon( String extension, Icon icon )
	{
		iconTable.put( extension, icon );
	}
	
    public Icon getIcon( File f )
    {
		Icon icon = null;
		String extension = getExtension( f );
		if( extension != null )
		{
			icon = (Icon) iconTable.get( extension );
			if( icon == null )
			{
		 		Registry reg = Registry.getRegistry( this );
		 		ImageIcon iconFound = reg.getImageIcon( extension + ".FILETYPE" );
				if( iconFound != null )
				{
					iconTable.put( extension, iconFound );
   					icon = iconFound;
				}
				else
				{
					// The default is cached too, so an unknown extension triggers only one
					// registry lookup.
					iconTable.put( extension, defaultIcon );
   					icon = defaultIcon;
				}
			}
		}
		else
			icon = defaultIcon;
		return icon;
    }

    public String getTypeDescription( File f )
    {
       return null;
    }

    public String getDescription( File f )
    {
       return null;
    }

    public Boolean isHidden( File f )
    {
    	String name = f.getName();
    	if(( name != null )&&( !name.equals("")))
    	{
    		// Any name starting with a dot, such as ".profile", is reported hidden; empty names
    		// are not.
    		if( name.charAt( 0 ) == '.' ) // Hide unix dot files
    			return Boolean.TRUE;
    	}
    	return Boolean.FALSE;
    }

    public Boolean isTraversable( File f )
    {
		if( f.isDirectory())
		    return Boolean.TRUE;
		return Boolean.FALSE;
    }
}
