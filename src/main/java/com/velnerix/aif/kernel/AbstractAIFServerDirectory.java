package com.velnerix.aif.kernel;

/**
 * This class is server side entity for directories.
 *
 */
public abstract class AbstractAIFServerDirectory
{

    /**
     * Sets the directory context.
     */
    public abstract void setDirectoryContext(String context[])
        throws Exception;

    /**
     * Retrieves the directory entries for this context.
     */
    public abstract AbstractAIFDirectoryEntry[] getDirectoryEntries ()
        throws Exception;
}
