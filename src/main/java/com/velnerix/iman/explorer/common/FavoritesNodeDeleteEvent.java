package com.velnerix.iman.explorer.common;

import com.velnerix.aif.kernel.InterfaceAIFComponent;

import java.io.File;
import java.util.EventObject;

/**
 * Asks for a favorites node to be removed. Only one of component or folder is set. FavoritesTree
 * acts only when component is non-null.
 */
public class FavoritesNodeDeleteEvent extends EventObject
{
    
    protected InterfaceAIFComponent component = null;
    protected File folder = null;
    protected File parentDir = null;
    
    /**
     * Constructor FavoritesNodeDeleteEvent
     *
     * @param source      - The source of this event (the receiver of the drop)
     * @param component   - component being deleted.
     * @param parentDir   - The parent Directory File of the node.
     */
    
    public FavoritesNodeDeleteEvent(Object source, InterfaceAIFComponent component, File parentDir)
    {
        super(source);
        this.component = component;
        this.parentDir = parentDir;
    }
    
    /**
     * Constructor FavoritesNodeDeleteEvent
     *
     * @param source      - The source of this event (the receiver of the drop event)
     * @param folder      - Folder being deleted.
     * @param parentDir  - The parent Directory File of the node.
     */
    public FavoritesNodeDeleteEvent(Object source, File folder, File parentDir)
    {
        super(source);
        this.folder = folder;
        this.parentDir = parentDir;
    }
    
    public InterfaceAIFComponent getComponent()
    {
        return component;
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
