package com.velnerix.iman.kernel;

/**
 *  <code>IMANComponentAppearance</code> is the client-side proxy object
 *  that corresponds to the server-side implementation of the
 *  <code>Appearance</code> component. It provides methods
 *  for interacting with Appearance objects.
 * 
 *  @see IMANComponentAppearanceType
 *  @see IMANComponent
 */
public class IMANComponentAppearance extends IMANComponent
{
    public IMANComponentAppearance()
    {
    }

    /**
     * Reads the component_item reference property. The cast fails if it holds something other than
     * an item.
     */
    public IMANComponentItem askAppearanceItem()
        throws IMANException
    {
        return (IMANComponentItem)getReferenceProperty("component_item");
    }

    /**
     * Reads the parent reference property as an appearance.
     */
    public IMANComponentAppearance askParentAppearance()
        throws IMANException
    {
        return (IMANComponentAppearance)getReferenceProperty("parent");
    }
}
