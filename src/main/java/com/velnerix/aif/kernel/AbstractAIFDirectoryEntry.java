package com.velnerix.aif.kernel;

/**
 * This class represents a structural AIF directory.
 *
 */

public abstract class AbstractAIFDirectoryEntry
{
    /**
     * Name of the directory
     */
    protected String name;

    /**
     * Context
     */
    protected String context[];

    /**
     * Default constructor
     */
    public AbstractAIFDirectoryEntry()
    {
    }

    /**
     * Constructor
     * @param context context of the Directory.
     * @param name name of the Directory.
     */
    public AbstractAIFDirectoryEntry(String context[], String name)
    {
        // The context array is kept as passed, and getContext returns that same array. The default
        // constructor leaves both name and context null.
        this.context = context;
        this.name = name;
    }

    /**
     * Returns true if this Directory is a context, false otherwise.
     */
    public abstract boolean isContext();

    /**
     * Get the children of this directory.
     * @exception Exception if the children could not be found.
     */
    public abstract AbstractAIFDirectoryEntry[] getChildren()
         throws Exception;

    /**
     * Returns the parent directory entry.
     */
    public abstract AbstractAIFDirectoryEntry getParent();

    /**
     * Retrieves the directory name.
     * @return name of the directory.
     */
    public String getName()
    {
        return name;
    }

    /**
     * Sets the name of this Directory.
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Retrieves the directory context.
     * @return array of Strings representing the context of this directory.
     */
    public String[] getContext()
    {
        return context;
    }

    /**
     * Returns a string representation of this Directory.
     */
    public String toString()
    {
        // Returns null while no name has been set, for example after the default constructor.
        return getName();
    }
}
