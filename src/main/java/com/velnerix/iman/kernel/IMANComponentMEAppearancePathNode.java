package com.velnerix.iman.kernel;

import java.util.Vector;

/**
 * The transient component used for representing an appearance path node.
 * 
 */

public class IMANComponentMEAppearancePathNode extends IMANComponent
{

    /**
     * Returns configured appearance corresponding to this node per rule passed
     * in.
     * 
     * @param rule The rule for configuration.
     * @return	The configured IMANComponentAppearance.
     * @throws IMANException
     */

    public IMANComponentAppearance getConfiguredAppearance(
            IMANComponentRevisionRule rule) throws IMANException
    {
        // componentType must be an IMANComponentMEAppearancePathNodeType, or the cast throws
        // ClassCastException. The type object does the configuration work.
        IMANComponentMEAppearancePathNodeType apType = (IMANComponentMEAppearancePathNodeType) componentType;
        return apType.getConfiguredAppearance(this, rule);

    }

    /**
     * Returns the configured item for this node per rule passed in.
     * 
     * @param rule The rule for configuration.
     * @return	The configured IMANComponentItem.
     * @throws IMANException
     */

    public IMANComponentItem getPathNodeItem(IMANComponentRevisionRule rule)
            throws IMANException
    {
        IMANComponentMEAppearancePathNodeType apType = (IMANComponentMEAppearancePathNodeType) componentType;
        return apType.getPathNodeItem(this, rule);

    }

    /**
     * Returns information about the parent path nodes for this AppearancePath.
     * 
     * @param uids Parameter to return parent uids.
     * @param puids Parameter to return parent puids.
     * @throws IMANException
     */

    public void getParentHierarchyInfo(Vector uids, Vector puids) throws IMANException
    {
        IMANComponentMEAppearancePathNodeType pnType = (IMANComponentMEAppearancePathNodeType) componentType;
        // Results are written into the caller's uids and puids vectors rather than returned, so
        // both must be non-null vectors the caller can read afterwards.
        pnType.getParentHierarchyInfo(this, uids, puids);

    }

}
