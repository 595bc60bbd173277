package com.velnerix.iman.classification.common.favorites;

import java.io.File;
import java.util.EventObject;

/**
 * This is a generic event fired when folders & components required to be added to Favorites. 
 */
public class G4MFavoritesNodeCreateEvent extends EventObject
{
    
    protected String query = null;  
    protected String cquery = null;  
    /**
     * Stays -1 unless the five-argument constructor is used.
     */
    protected int index = -1;
    
    /**
     * Set only by the folder constructor. Query events leave it null, and folder events leave
     * query and cquery null, so getFolder() != null tells the two kinds apart.
     */
    protected File folder = null;
    protected File parentDir = null;
    
    /**
     * Creates an event for adding queries to Favorites.
     * @param source Sets the source for G4MFavoritesNodeCreateEvent
     * @param query Query executed on Server for fetching result set.
     * @param cquery Complete query name with properties.
     * @param parentDir Parent directory
     * @param index Select node index
     */
    public G4MFavoritesNodeCreateEvent(Object source, String query, String cquery, File parentDir, int index)
    {
        super(source);
        this.query = query;
        this.cquery = cquery;
        this.parentDir = parentDir;
        this.index = index;
    }

    
    /**
     * Creates an event for adding queries to Favorites.
     * @param source Sets the source for G4MFavoritesNodeCreateEvent
     * @param query Query executed on Server for fetching result set.
     * @param cquery Complete query name with properties.
     * @param parentDir Parent directory
     */
    public G4MFavoritesNodeCreateEvent(Object source, String query, String cquery, File parentDir)
    {
        super(source);
        this.query = query;
        this.cquery = cquery;
        this.parentDir = parentDir;
    }
    
    
    /**
     * Creates an event for adding folders to Favorites.
     * @param source Sets the source for G4MFavoritesNodeCreateEvent
     * @param folder New folder to add to the Favorites
     * @param parentDir Parent directory
     */
    public G4MFavoritesNodeCreateEvent(Object source, File folder, File parentDir)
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
        return query;
    }
    
    /**
     * This method returns the complete query with properties passed during invocation of event.
     * @return complete query name.
     */
     public String getCompleteString()
    {
        return cquery;
    }
     
    /**
     * This method returns the selected node index passed during invocation of event.
     * @return index selected node index..
     */
    public int getIndex()
    {
        return index;
    }
    
    /**
     * This method returns the folder passed during invocation of event.
     * @return folder passed during invocation of event.
     */
    public File getFolder()
    {
        return folder;
    }
    
    /**
     * This method returns the parent directory passed during invocation of event.
     * @return parent directory passed during invocation of event.
     */
    public File getParentDirectory()
    {
        return parentDir;
    }
    
}
