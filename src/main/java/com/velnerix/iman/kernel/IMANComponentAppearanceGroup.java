/*
 * Client-side handle for an appearance group. Every method casts the inherited componentType to
 * IMANComponentAppearanceGroupType and delegates to it, passing this group as the target, so the
 * server does all the work. A componentType of any other class makes each call fail with
 * ClassCastException.
 */
package com.velnerix.iman.kernel;

public class IMANComponentAppearanceGroup
    extends IMANComponent

{
    /**
     * The no-argument constructor leaves componentType as the superclass sets it. The delegating
     * methods below need it to be an appearance group type before they are called.
     */
    public IMANComponentAppearanceGroup() {
	super();
    }
    
   /**
    * Sets the search criteria of this appearance group.
    *
    * @param searchCriteria The AppearanceSearchCriteria
    */
    public void
    setSearchCriteria(IMANComponentSearchCriteria searchCriteria)
	throws IMANException
    {
	((IMANComponentAppearanceGroupType)componentType).setSearchCriteria(this, searchCriteria);
    }

   /**
    * Gets the search criteria of this appearance group.
    *
    * 
    * @return AppearanceSearchCriteria object.  
    */
    public IMANComponentSearchCriteria
    getSearchCriteria()
        throws IMANException
    {
        return ((IMANComponentAppearanceGroupType)componentType).getSearchCriteria(this);
    }

    /**
     * Removes an appearance from this group on the server. The type method sends both uids, and
     * any failure arrives as IMANException.
     */
    public void
    removeAppearance(IMANComponentAppearance appearance)
	throws IMANException
    {
	((IMANComponentAppearanceGroupType)componentType).removeAppearance(this,appearance);
    }

    /**
     * Removes a child group from this group. This group is passed as the parent and the argument
     * as the child.
     */
    public void
    removeAppGroup(IMANComponentAppearanceGroup appGroup)
	throws IMANException
    {
	((IMANComponentAppearanceGroupType)componentType).removeAppGroup(this,appGroup);
    }

    public void
    addAppearance(IMANComponentAppearance appearance)
	throws IMANException
    {
	((IMANComponentAppearanceGroupType)componentType).addAppearance(this,appearance);
    }

    /**
     * Nests the given group under this one on the server, in the same parent-then-child order that
     * removeAppGroup uses.
     */
    public void
    addAppGroup(IMANComponentAppearanceGroup appGroup)
	throws IMANException
    {
	((IMANComponentAppearanceGroupType)componentType).addAppGroup(this,appGroup);
    }
}
