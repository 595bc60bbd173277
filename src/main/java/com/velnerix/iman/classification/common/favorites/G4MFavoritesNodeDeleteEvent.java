package com.velnerix.iman.classification.common.favorites;

import java.io.File;
import java.util.EventObject;

/**
 * This is a generic event fired to delete folders and components from Favorites. 
 */
public class G4MFavoritesNodeDeleteEvent extends EventObject
{
    
    protected String queryString = null;  
    
    /**
     * Set only by the folder constructor, while queryString is set only by the query constructor.
     * The other one stays null, which tells a folder deletion from a query deletion.
     */
    protected File folder = null;
    protected File parentDir = null;
    
    /**
     * Creates an event for deleting queries.
     * @param source Sets the source for G4MFavoritesNodeDeleteEvent
     * @param queryString Query executed on Server for fetching result set.
     * @param parentDir Parent directory
     */
    public G4MFavoritesNodeDeleteEvent(Object source, String queryString, File parentDir)
    {
        super(source);
        this.queryString = queryString;
        this.parentDir = parentDir;
    }
    
    /**
     * Creates an event for deleting folders.
     * @param source Sets the source for G4MFavoritesNodeDeleteEvent to delete node.
     * @param folder Folder to be deleted from Favorites.
     * @param parentDir Parent directory
     */
    public G4MFavoritesNodeDeleteEvent(Object source, File folder, File parentDir)
    {
        super(source);
        this.folder = folder;
        this.parentDir = parentDir;
    }

    /**
     * This method returns the query passed during invocation of event.
     * @return query passed during invocation of event.
     */
    public String getString()
    {
        return queryString;
    }
    
    /**
     * This method returns the folder passed during invocation of event.
     * @return folder to be deleted.
     */
    public File getFolder()
    {
        return folder;
    }
    
    /**
     * This method returns the parent directory passed during invocation of event.
     * @return parent directory to delete node passed during invocation of event.
     */
    public File getParentDirectory()
    {
        return parentDir;
    }
    
}
