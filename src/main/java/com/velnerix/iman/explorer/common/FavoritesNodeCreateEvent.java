package com.velnerix.iman.explorer.common;

import com.velnerix.aif.kernel.InterfaceAIFComponent;

import java.io.File;
import java.util.EventObject;

/**
 * Asks for new favorites nodes. Each constructor fills either components or folder and leaves the
 * other null. FavoritesTree checks components first.
 */
public class FavoritesNodeCreateEvent extends EventObject
{
    
    protected InterfaceAIFComponent[] components = null;
    protected File folder = null;
    protected File parentDir = null;
    
    /**
     *  Constructor FavoritesNodeCreateEvent
     *
     *  @param source - The source of this event (the receiver of the drop)
     *  @param components - Components being dropped.
     *  @param parentDir  - The parent Directory File of the node.
     */
    
    public FavoritesNodeCreateEvent(Object source, InterfaceAIFComponent[] components, File parentDir)
    {
        super(source);
        // The array is stored by reference, so later changes by the sender show through
        // getComponents.
        this.components = components;
        this.parentDir = parentDir;
    }
    
    /**
     *  Constructor FavoritesNodeCreateEvent
     *
     *  @param source - The source of this event (the receiver of the drop)
     *  @param folder - Folder being dropped.
     *  @param parentDir - The parent Directory File of the node.
     */
    
    public FavoritesNodeCreateEvent(Object source, File folder, File parentDir)
    {
        super(source);
        this.folder = folder;
        this.parentDir = parentDir;
    }
    
    public InterfaceAIFComponent[] getComponents()
    {
        return components;
    }
    
    public File getFolder()
    {
        return folder;
    }
    
    public File getParentDirectory()
    {
        return parentDir;
    }
    
}
