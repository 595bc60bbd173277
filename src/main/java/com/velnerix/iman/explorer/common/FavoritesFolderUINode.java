package com.velnerix.iman.explorer.common;

import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.util.AbstractUINode;
import com.velnerix.util.Registry;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;

import javax.swing.SwingConstants;

/**
 * Label node for one favorites folder on disk. Its icon follows the open/closed state, and it
 * accepts drops only when built with the two-argument constructor.
 */
public class FavoritesFolderUINode extends AbstractUINode implements DropTargetListener
{
    
    private File folder = null;
    private boolean isClosed = true;
    private Registry r = null;
    private DropTarget dropTarget = null;
    static Class interfaceAIFComponentClass;
    
    public FavoritesFolderUINode(File favoritesFolder)
    {
        folder = favoritesFolder;
        Object desktop = null;
        String name = favoritesFolder.getName();
        // The registry is looked up per instance and must be set before any icon is resolved.
        // setIsClosed also reads it.
        r = Registry.getRegistry(this);
        
        setText(name);
        setIcon(r.getImageIcon("FavoriteFolder.ICON"));
        setHorizontalTextPosition(SwingConstants.RIGHT);
        
        // Hover handling comes from the base class. paint draws the underline from the inherited
        // cursorIn and underLine flags.
        addMouseListener(new AbstractUINode.HyperLinkEventHandler());
    }
    
    
    
    /**
     * Constructor of the node with a droptarget for accepting AIFCompoents out
     * of the tree.
     *
     * @param favoritesFolder  File that represents the favoritesFolder
     * @param fp               The FavoritesPanel that contains the tree
     */
    public FavoritesFolderUINode(File favoritesFolder, FavoritePanel fp)
    {
        
        this(favoritesFolder);
        // The node is both the drop component and its listener, so only nodes built here react to
        // drag and drop. fp is not kept.
        dropTarget = new DropTarget(this, DnDConstants.ACTION_COPY_OR_MOVE, this);
        
    }
    
    public File getFavoritesFolder()
    {
        return folder;
    }
    
    public void paint(Graphics g)
    {
        
        // Selection decides the background fill, and must be set before super.paint reads it.
        bgRequired = isSelected();
        super.paint(g);
        
        Dimension d = getSize();
        if (isEnabled() && (cursorIn || underLine))
        {
            // The underline sits on the last pixel row: a node 20 pixels high gets it at y = 19.
            g.drawLine(0, d.height -1, d.width, d.height -1);
        }
    }
    
    /**
     * Closed is the initial state, matching the icon set in the constructor.
     */
    public void setIsClosed(boolean isClosed)
    {
        this.isClosed = isClosed;
        if(this.isClosed)
        {
            setIcon(r.getImageIcon("FavoriteFolder.ICON"));
        }
        else
        {
            setIcon(r.getImageIcon("FavoriteFolder.Open.ICON"));
        }
    }
    
    public boolean isClosed()
    {
        return isClosed;
    
    }
    
    /***************************************
     * drop target interface methods
     ***************************************
     */
    
    /**
     * dragEnter implementation
     */
    
    public void dragEnter(DropTargetDragEvent dtde)
    {
        // ---------------------------------------------------------------------
        // Allow a move and copy action.
        // ---------------------------------------------------------------------
        
        dtde.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
    }
    
    /**
     * dragExit implementation
     */
    
    public void dragExit(DropTargetEvent dte)
    {
    }
    
    /**
     * dragOver implementation
     */
    
    public void dragOver(DropTargetDragEvent dtde)
    {
    }
    
    /**
     * drop implementation
     */
    
    public void drop(DropTargetDropEvent dtde)
    {
        Transferable transferable = null;
        InterfaceAIFComponent dragSource = null;
        File parentFolder = null;
        
        // ------------------------------------------------------------------
        // Discriminate on the data flavor. If it is desired data flavor then
        // read it.
        // ------------------------------------------------------------------
        DataFlavor[] dataFlavor = dtde.getCurrentDataFlavors();
        // The class is resolved on the first drop and cached in the static field. DataFlavor
        // equality compares MIME type and representation class, not the "AIF Component" label.
        DataFlavor vectorFlavor = new DataFlavor(interfaceAIFComponentClass == null ? (interfaceAIFComponentClass = loadClass("com.velnerix.aif.kernel.InterfaceAIFComponent")) : interfaceAIFComponentClass, "AIF Component");
        
        
        for (int i = 0; i < dataFlavor.length; i++)
        {
            if (dataFlavor[i].equals(vectorFlavor))
            {
                transferable = dtde.getTransferable();
                break;
            }
        }
        // No offered flavor matched, so nothing is read.
        if (transferable == null)
        {
            // -----------------------------------------------------------------
            // The receptor cannot accept data flavor - reject it.
            // -----------------------------------------------------------------
            dtde.rejectDrop();
            return;
        }
        
        // -------------------------------------------------------------------
        // Record the identity of the drop target and accept the drop.
        // -------------------------------------------------------------------
        
        dropTarget = (DropTarget)dtde.getSource();
        // The drop is accepted before the data is read; its outcome is reported once the read
        // below has finished.
        dtde.acceptDrop(dtde.getDropAction());
        
        // -------------------------------------------------------------------
        // The transferable should be available - get it.
        // -------------------------------------------------------------------
        
        try
        {
            // Any failure here leaves dragSource null, which is reported as a failed drop.
            dragSource = (InterfaceAIFComponent)transferable.getTransferData(vectorFlavor);
        }
        catch (Exception e)
        {
        }
        dtde.dropComplete(dragSource != null);
        
        // ---------------------------------------------------------------------
        // Get the drop target of the drop operation.
        // ---------------------------------------------------------------------
        
        if (dropTarget.getComponent() instanceof FavoritesFolderUINode)
        {
            parentFolder = ((FavoritesFolderUINode)dropTarget.getComponent()).getFavoritesFolder();
        }
        
    }
    
    /**
     * dropActionChanged implementation
     */
    
    public void dropActionChanged(DropTargetDragEvent dtde)
    {
        dtde.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
    }
    
    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, keeping the original as cause, so
     * callers need no checked handler.
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException classnotfoundexception)
        {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classnotfoundexception);
        }
    }
    
    
}
