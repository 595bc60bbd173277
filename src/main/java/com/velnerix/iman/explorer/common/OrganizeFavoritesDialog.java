/*
 * A dialog for organizing favorites: it shows a favorites tree built from a root directory beside
 * an info panel and Delete and Close buttons. Selecting a node fills the info panel with its name,
 * type and modification time, and enables Delete for any node below the root. Deleting removes
 * folders and files from disk, recursively when needed, while favorites that are components are
 * only reported; either way, registered listeners get a FavoritesNodeDeleteEvent and the node is
 * removed from the tree. The widgets are all built by initializeDialog from the constructor,
 * before the dialog can be shown.
 */
package com.velnerix.iman.explorer.common;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;

import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeModel;

public class OrganizeFavoritesDialog extends AbstractAIFDialog
{
    private FavoritesTree tree;
    private JButton closeButton;
    private JButton deleteButton;
    private JScrollPane scrollerForTree;
    private Registry appReg;
    private File favoritesRoot;

    private JPanel infoPanel;
    private JLabel name;
    private JLabel type;
    private JLabel modify;
    private JLabel time;
    /**
     * Duplicates are refused on add, and both add and remove are synchronized on the dialog.
     */
    private Vector listeners = new Vector();
    private TreeModel treeModel;
    private IMANSession session;
    private String entryKey;

    /**
     * user becomes the tree's entry key, and tm, when non-null, becomes the tree's model.
     */
    public OrganizeFavoritesDialog( Frame owner , IMANSession sess,
                                    File favoritesRoot ,
                                    String user , TreeModel tm )
    {
        super( owner , true );
        session = sess;
        this.favoritesRoot = favoritesRoot;
        entryKey = user;
        treeModel = tm;

        initializeDialog();
    }

    public void deleteNode()
    {
        // Expects a selected node below the root, which is the only case in which Delete is
        // enabled.
        AIFTreeNode selectedNode = (AIFTreeNode)tree.getLastSelectedPathComponent();

        AIFTreeNode next = (AIFTreeNode)selectedNode.getParent();
        // The sibling is captured before the node is removed from the tree; its path, or null when
        // there is no sibling, goes to Utilities.deletePaths.
        AIFTreeNode toSelect = selectedNode.getSibling();
        File parent = null;
        // The event's parent is the parent node's file, or favoritesRoot when the node sits
        // directly under the root.
        if( !next.isRoot() )
        {
            parent = (File)next.getUserObject();
        }
        else
        {
            parent = favoritesRoot;
        }

        if( selectedNode.getUserObject() instanceof File )
        {
            File safe = (File)selectedNode.getUserObject();
            if( safe.isDirectory() )
            {
                // An empty directory is deleted directly; a non-empty one is emptied first by
                // deleteFile.
                if( safe.listFiles().length == 0 )
                {
                    safe.delete();
                }
                else
                {
                    deleteFile( safe );
                }
            }
            else
            {
                safe.delete();
            }
            fireFavoritesDeleteEvent( new FavoritesNodeDeleteEvent( this , safe , parent ) );
        }
        else
        {
            // Component favorites are not deleted here; listeners are only told, with the
            // component as the deleted item.
            IMANComponent comp = (IMANComponent)selectedNode.getUserObject();
            fireFavoritesDeleteEvent( new FavoritesNodeDeleteEvent( this , comp , parent ) );
        }
        Utilities.deletePaths( tree , null , toSelect == null ? null : toSelect.getTreePath() , true );
    }

    private void deleteFile( File file )
    {
        // Depth first: files and empty directories are deleted at once, non-empty subdirectories
        // recurse, and the directory itself is deleted last once its children are gone. The
        // results of delete are not checked.
        File children[] = file.listFiles();
        for( int i=0;i<children.length ; i++ )
        {
            if( children[i].isFile() || children[i].listFiles().length == 0 )
            {
                children[i].delete();
            }
            else
            {
                deleteFile( children[i] );
            }
        }
        if( file.exists() )
        {
            file.delete();
        }
    }

    public void run()
    {
        setVisible( true );
    }

    public synchronized void addFavoritesNodeDeleteListener( FavoritesNodeDeleteListener fndl )
    {
        // Adding the same listener twice still leaves a single entry.
        if( !listeners.contains( fndl ) )
        {
            listeners.addElement( fndl );
        }
    }

    public synchronized void removeFavoritesNodeDeleteListener( FavoritesNodeDeleteListener fndl )
    {
        if( listeners.contains( fndl ) )
        {
            listeners.removeElement( fndl );
        }
    }

    private void initializeDialog()
    {
        appReg = Registry.getRegistry( this );
        setTitle( appReg.getString( "organize.TITLE" ) );
        JPanel contentPanel = new JPanel( new VerticalLayout( 5 , 2 , 2 , 2 , 2 ) );
        getContentPane().add( contentPanel );

        JPanel treePanel = new JPanel( new HorizontalLayout( 10 , 10 , 10 , 10 , 10 ) );
        if( treeModel != null )
        {
            tree = new FavoritesTree( session , entryKey , favoritesRoot , true , treeModel );
        }
        else
        {
            tree = new FavoritesTree( session , entryKey , favoritesRoot , true );
        }
        tree.setRootVisible( false );
        tree.addTreeSelectionListener( new TreeSelectionListener()
        {
            public void valueChanged( TreeSelectionEvent tse )
            {
                if( tree.getSelectionCount() > 0 )
                {
                    AIFTreeNode selected = tree.getSelectedNodes()[0];
                    // Level 0 is the hidden root, so only real favorites enable Delete; a root or
                    // empty selection shows the root's details instead.
                    boolean enabled = selected != null && selected.getLevel() != 0;
                    deleteButton.setEnabled( enabled );
                    if( enabled )
                    {
                        setInfoPanel( tree.getSelectedNodes()[0] );
                    }
                    else
                    {
                        setInfoPanel( null );
                    }
                }
                else
                {
                    deleteButton.setEnabled( false );
                    setInfoPanel( null );
                }
            }
        } );
        scrollerForTree = new JScrollPane( tree );

        JPanel buttonPanel = new JPanel( new HorizontalLayout( 5 , 5 , 5 , 5 , 5 ) );
        deleteButton = new JButton( appReg.getString( "deleteButton" ) );
        deleteButton.setFocusPainted( false );
        deleteButton.setMargin( new Insets( 2 , 16 , 2 , 16 ) );
        // Each mnemonic is the first character of its registry string.
        deleteButton.setMnemonic( appReg.getString( "delete.MNEMONIC" ).charAt( 0 ) );
        deleteButton.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent ae )
            {
                deleteNode();
            }
        } );
        closeButton = new JButton( appReg.getString( "closeButton" ) );
        closeButton.setMnemonic( appReg.getString( "close.MNEMONIC" ).charAt( 0 ) );
        closeButton.setMargin( new Insets( 2 , 16 , 2 , 16 ) );
        closeButton.addActionListener( new IC_DisposeActionListener() );

        buttonPanel.add( "left.bind.center.center" , deleteButton );
        buttonPanel.add( "left.bind.center.center" , closeButton );

        infoPanel = new JPanel( new VerticalLayout( 2 , 5 , 5 , 5 , 2 ) );
        infoPanel.setBorder( BorderFactory.createEtchedBorder() );
        name = new JLabel( " " );
        Font font = name.getFont();
        Font newFont = new Font( font.getName() , Font.BOLD , font.getSize() );
        name.setFont( newFont );
        type = new JLabel( " " );
        modify = new JLabel( appReg.getString( "modified" ) );
        modify.setFont( newFont );
        time = new JLabel( " " );

        infoPanel.add( "top.nobind.left.top" , name );
        infoPanel.add( "top.nobind.left.top" , type );
        infoPanel.add( "top.nobind" , new JLabel() );
        infoPanel.add( "top.nobind.left.top" , modify );
        infoPanel.add( "top.nobind.left.top" , time );

        setInfoPanel( null );

        JPanel infoPane = new JPanel( new VerticalLayout( 10 , 10 , 10 , 10 , 10 ) );
        infoPane.add( "top.bind" , buttonPanel );
        infoPane.add( "unbound.bind" , infoPanel );

        treePanel.add( "unbound.bind.center.center" , infoPane );

        treePanel.add( "unbound.bind.center.center" , scrollerForTree );

        contentPanel.add( "unbound.bind" , treePanel );

        // Delete starts disabled until a selection enables it.
        pack();
        centerToScreen( 1.2 , 1.0 , 0.4 , 0.4 );
        deleteButton.setEnabled( false );
    }

    private void fireFavoritesDeleteEvent( FavoritesNodeDeleteEvent fnde )
    {
        Vector listenerVector = (Vector)listeners.clone();
        for( int i = 0;i < listenerVector.size() ; i++ )
        {
            ( (FavoritesNodeDeleteListener)listenerVector.elementAt( i ) ).processFavoritesDeleteEvent( fnde );
        }
    }

    private void setInfoPanel( AIFTreeNode node )
    {
        if( node == null )
        {
            // With no node, the panel describes the favorites root itself, using its directory's
            // modification time.
            name.setText( appReg.getString( "banner.TITLE" ) );
            type.setText( appReg.getString( "folderType" ) );
            time.setText( getDateString( favoritesRoot.lastModified() ) );
        }
        else
        {
            // User objects that are neither a File nor an IMANComponent leave the labels as they
            // were.
            if( node.getUserObject() instanceof File )
            {
                name.setText( node.toString() );
                // Every File node is labeled with the folder type, plain files included.
                type.setText( appReg.getString( "folderType" ) );
                time.setText( getDateString( ( (File)node.getUserObject() ).lastModified() ) );
            }
            else if( node.getUserObject() instanceof IMANComponent )
            {
                IMANComponent comp = (IMANComponent)node.getUserObject();
                name.setText( comp.toString() );
                type.setText( comp.getType() );
                try
                {
                    // Shows the raw property string; a lookup failure leaves a blank label.
                    time.setText( comp.getProperty( "last_mod_date" ) );
                }
                catch( IMANException ime )
                {
                    time.setText( " " );
                }
            }
        }
        // Revalidated so changed label widths are laid out again, then repainted.
        infoPanel.revalidate();
        infoPanel.repaint();
    }

    /**
     * Formats a millisecond value with the registry's displayFormat pattern; File.lastModified
     * gives 0 for a missing file, which formats as the epoch instant in the local time zone.
     */
    private String getDateString( long dateValue )
    {

        // Get a date from the milliseconds value.

        Date date = new Date( dateValue );

        // Get the date format to display.

        DateFormat format = new SimpleDateFormat( appReg.getString( "displayFormat" ) );

        // Format it.

        String timestamp = format.format( date );

        return timestamp;
    }
}
