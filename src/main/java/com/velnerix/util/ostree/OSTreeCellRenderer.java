/*
 * Renders tree nodes as a label with a chosen text and icon. The static initializer loads the
 * shared icons from the registry and gets the system FileSystemView once for the class.
 * getTreeCellRendererComponent picks the label and icon for each node and stores the selected
 * flag. paint then reads that flag to fill a selection background before the label draws itself.
 * The same component is reused for every cell, so each call overwrites the text, icon and flag
 * left by the previous one.
 */
package com.velnerix.util.ostree;

import com.velnerix.util.Registry;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.SystemColor;
import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.TreeCellRenderer;

/**
 * OSTreeCellRenderer renders OSTreeNode entries, using icons set in the registry
 * and the system icons of the files.
 */

public class OSTreeCellRenderer extends JLabel implements TreeCellRenderer
{
	protected static ImageIcon defaultIcon;
	protected static ImageIcon myComputerIcon;
	protected static ImageIcon diskDriveIcon;
	protected static ImageIcon directoryOpenedIcon;
	protected static ImageIcon directoryClosedIcon;
	protected static FileSystemView fsv;
	protected boolean selected;
    
	static
	{
		fsv = null;
		// fsv is assigned after the five icon lookups, so an exception in any lookup leaves fsv
		// and every icon not yet loaded at null.
		try
		{
			Registry reg = Registry.getRegistry( "com.velnerix.util.ostree.ostree" );
			defaultIcon = reg.getImageIcon( "Default.ICON" );
			myComputerIcon = reg.getImageIcon( "MyComputer.ICON" );
			diskDriveIcon = reg.getImageIcon( "DiskDrive.ICON" );
			directoryOpenedIcon = reg.getImageIcon( "DirectoryOpened.ICON" );
			directoryClosedIcon = reg.getImageIcon( "DirectoryClosed.ICON" );
			fsv = FileSystemView.getFileSystemView();
		}
		catch( Exception e )
		{
			System.out.println( e );
		}
	}

    //
    // implements javax.swing.tree.TreeCellRenderer
    //

    public Component getTreeCellRendererComponent( JTree tree, Object value,
      boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus )
    {
        // Falls back to defaultIcon when no case below replaces it; labelText stays null when the
        // user object is neither a File nor a String.
        Icon flagIcon = defaultIcon;
		String labelText = null;
        OSTreeNode node = (OSTreeNode) value;
        Object elem = node.getUserObject();
        try
        {
			if( elem != null )
			{
		        if( elem instanceof File )
		        {
		            File file = (File) node.getUserObject();
		            labelText = fsv.getSystemDisplayName( file );
					// An empty system display name falls back to the full path, so the node still
					// shows a readable label.
					if( labelText.length() == 0 )
						labelText = file.getAbsolutePath();
		            // Level 1 is the root's direct children, which are drive roots or top-level
		            // entries; these get the system icon, never the folder icons.
		            if( node.getLevel() == 1 ) // Drive volume level
		            {
						if( file.isFile() || file.isDirectory() )
		            		flagIcon = fsv.getSystemIcon( file );
		            }
		            else if( file.isDirectory() )
		            {
		                if( row < tree.getRowCount() ) // Directory nodes not visible are not shown opened
						{
		                    flagIcon = tree.isExpanded( row ) ? directoryOpenedIcon : directoryClosedIcon;
				        }
				        else
			                flagIcon = directoryClosedIcon;
		            }
		            else if( file.isFile() || file.isDirectory() )
		            	flagIcon = fsv.getSystemIcon( file );
		        }
		        else if( elem instanceof String )
		        {
					labelText = (String) elem;
	                flagIcon = myComputerIcon;
		        }
			}
			else
				labelText = "?";	// should never happen
        }
        catch( Exception e )
        {
			// The label and icon chosen before the exception are still applied below.
			System.out.println( e );
        }
        
        setText( labelText );
        setIcon( flagIcon );
		// Set on every call because paint runs after this method and needs the selection state of
		// the cell being drawn.
		this.selected = selected;
        return this;
    }

    /**
     * Fills the selection background behind the text of a selected entry.
     */
    
    public void paint( Graphics g )
    {
		int iconXOff = -1;
		if( selected )
		{
			Color textColor = SystemColor.activeCaptionText;
			Color fillColor = SystemColor.activeCaption;
		    setForeground( textColor );
		    g.setColor( fillColor );
		    // The fill skips the icon and gap, e.g. a 16-pixel icon with a 4-pixel gap starts the
		    // fill at x = 19; with no text it starts at -1.
		    if(( defaultIcon != null )&&( getText() != null ))
		        iconXOff = defaultIcon.getIconWidth() + Math.max(0, getIconTextGap() - 1 );
		    int iWidth = getWidth();
		    if( defaultIcon != null )
		    	iWidth -= defaultIcon.getIconWidth();
        	g.fillRect( iconXOff, 0, iWidth, getHeight());
        }
        else
        {
		    setForeground( UIManager.getColor( "Tree.textForeground" ));
        }
        // Called after the fill so the icon and text are drawn on top of the selection background.
        super.paint( g );
    }
}
