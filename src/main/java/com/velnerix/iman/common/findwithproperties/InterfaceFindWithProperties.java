package com.velnerix.iman.common.findwithproperties;

import com.velnerix.aif.common.AIFIdentifier;
import com.velnerix.aif.common.FindingList;

/**
 * Interface to enable any component to be searched on attributes.
 * If a component needs to be searchable then this interface must
 * be implemented on that component.
 *
 *
 */
public interface InterfaceFindWithProperties
{
    /**
     * Returns the List of objects which can be searched on attributes.
     * @return com.velnerix.aif.common.FindingList object.
     */
    public FindingList getSearchableComponents();

    /**
     * Returns the searchable attributes of the component represented by this interface.
     * @return com.velnerix.aif.common.AIFIdentifier[] object.
     */
    public AIFIdentifier[] getSearchableProperties();

    /**
     * Sets the searched components on to the the source of the interface.
     * @param searchedData the searched objects.
     */
    public void setSearchedComponents(Object[] searchedData);

}
