package com.velnerix.util.ostree;

import com.velnerix.util.MessageBox;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * OperatingSystemTree implements a display of the OS folder/file
 * structure. Directories are expanded on double click.
 */

public class OperatingSystemTree extends JTree implements MouseListener
{
	/**
	 * Creates a tree using the String rootPath as the root file directory. If null, the tree uses File.listRoots().
	 */
	
	public OperatingSystemTree( String rootPath )
	{
		initializeTree( rootPath );
		setCellRenderer( new OSTreeCellRenderer() );
		setRootVisible( true );
		addMouseListener( this );
	}

	/**
	 * build the root node and the first layer of tree nodes, and set them as the tree model
	 */
		
	private void initializeTree( String rootPath )
	{
        // Only the root and its first level are built here. Deeper levels load on double click.
        OSTreeNode root1 = null;
		OSTreeNode bottom = null;
		File[] top = null;
		try
		{
	        if( rootPath != null )
			{
			    File rootFile = new File( rootPath ); 
	            root1 = new OSTreeNode( rootFile );
			    // listFiles returns null for a non-directory or unreadable path, and the root then
			    // has no children.
			    top = rootFile.listFiles();
			}
			else
			{
	            root1 = new OSTreeNode( "My Computer" );
			    top = File.listRoots();
			}
	        if( top != null )
			{
	            for( int i = 0; i < top.length; i++ )
				{
	                bottom = new OSTreeNode( top[i] );
					root1.add( bottom );
				}
			}
	        setModel( new DefaultTreeModel( root1 ));
        }
        catch( Exception e )
		{
			// On failure the model set by JTree's constructor stays in place.
			new MessageBox( e ).setVisible( true );
		}
	}

	/**
	 * expand selected directory, directories first, then files
	 */
		
	private void expandDirectory( File dir, DefaultMutableTreeNode parent )
	{
		File[] top  = null;
		int i=0;
        File f=null;

		try
        {
			// An unreadable directory ends in the catch below and leaves the node without
			// children.
			Set dirList = sortFileEntries( dir.list() );
			if( dirList != null )
            {
				top = new File[dirList.size()];
				Iterator entries = dirList.iterator();
				while( entries.hasNext() )
                {
					String nextFileName = (String)entries.next();
					top[i++] = new File( dir, nextFileName );
				}

				// Two passes put all subdirectories before files, each group in name order.
				for( i = 0; i < top.length; i++ )
				{
					f = top[i];
					if( f.isDirectory() )
					{
						parent.add( new OSTreeNode( f ));
					}
				}
				for( i = 0; i < top.length; i++ )
				{
					f = top[i];
					if( f.isFile() )
					{
						parent.add( new OSTreeNode( f ));
					}
				}
			}
		}
		catch( Exception e )
		{
	        System.out.println( "Exception " + e.getMessage() );
		}
	}

	/**
	 * Sort entries of a File.list() array.
	 * @param unsorted The File.list() array.
	 *
	 * @return Set The unsorted strings wrapped in a set for natural ordering.
	 */

	private Set sortFileEntries( String[] unsorted )
	{
		Set sorted = new HashSet();
		for( int i = 0; i < unsorted.length; ++i )
			sorted.add( unsorted[ i ]);
		// TreeSet orders by String.compareTo, so uppercase names sort before lowercase ones.
		Set ret_val = new TreeSet( sorted );
		return( ret_val );
	}

	//
	// MouseListener interface events
	//

	public void mousePressed( MouseEvent e )
	{
		int selRow = getRowForLocation( e.getX(), e.getY());
		TreePath selPath = getPathForLocation( e.getX(), e.getY() );

		// Loading happens on the second press, not on click.
		if( e.getClickCount() > 1 )
		{
			File dir = null;
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) (selPath != null ? selPath.getLastPathComponent() : null);
			if(( node != null )&&( node.getUserObject() instanceof File ))
			{
				dir = (File)node.getUserObject();
				// A child count of 0 means not loaded yet. Loaded directories are never reread,
				// while an empty directory is listed again on every double click.
				if( dir.isDirectory() && node.getChildCount() == 0 )
				{
					expandDirectory( dir, node );
					expandRow( selRow );
				}
			}
		}
	}

	public void mouseClicked( MouseEvent e ) {}

	public void mouseReleased( MouseEvent e ) {}

	public void mouseEntered( MouseEvent e ) {}

	public void mouseExited( MouseEvent e ) {}
								        
}
