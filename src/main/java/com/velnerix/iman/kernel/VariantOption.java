package com.velnerix.iman.kernel;

/**
 * Read-only view of a variant option backed by an underlying component. askName and getItemID may
 * throw IMANException, but getTag, getUid and getComp do not.
 */
public interface VariantOption
{

    /**
     * This method returns the name of the variant option
     *
     * @return  name of the variant option
     *
     * @exception IMANException
     */
    public abstract String askName()
        throws IMANException;

    /**
     * Utility method to get the underlying component
     *
     * @return  the underlying component
     */
    public abstract IMANComponent getComp();

    /**
     * This method returns the item id of the variant option
     *
     * @return  item id of the variant option
     *
     * @exception IMANException
     */
    public abstract String getItemID()
        throws IMANException;

    /**
     * Utility method to get the tag of the underlying component
     *
     * @return  tag corresponding to the underlying component
     */
    public abstract int getTag();

    /**
     * Utility method to get the uid of the underlying component
     *
     * @return  uid corresponding to the underlying component
     */
    public abstract String getUid();
}
