package com.velnerix.iman.kernel;

import java.util.Vector;

/**
 * Architecture item.
 */
public class IMANComponentArchitecture
        extends IMANComponentItem
{
    /**
     * Returns the Named Variant Expressions satisfying the specified conditions.
     *
     * @param revision The architecture revision
     * @param lovName LOV name
     * @param fieldType Field type
     * @param fieldValues The objects to query on
     * @param flags Flags
     * @param opIndexes Operator indexes
     * @param queryStrings Query strings
     * @exception Exception
     */
    public IMANComponentNamedVariantExpression[] findNamedVariantExpressions(
                                IMANComponentArchitectureRevision revision,
                                String lovName,
                                String fieldType,
                                IMANComponent[] fieldValues,
                                int flags,
                                int[] opIndexes,
                                String[] queryStrings)
         throws Exception
    {
        // Assumes componentType is an IMANComponentArchitectureType. Any other type makes this
        // cast throw ClassCastException.
        return ((IMANComponentArchitectureType)componentType).
                findNamedVariantExpressions(revision, lovName, fieldType, fieldValues,
                                            flags, opIndexes, queryStrings);
    }

    /**
     * Returns the count of Named Variant Expressions satisfying the specified conditions.
     *
     * @param revision The architecture revision
     * @param lovName LOV name
     * @param fieldType Field type
     * @param fieldValues The objects to query on
     * @param flags Flags
     * @param opIndexes Operator indexes
     * @param queryStrings Query strings
     * @return count
     * @exception Exception
     */    
    public int findNamedVariantExpressionCount(
                                IMANComponentArchitectureRevision revision,
                                String lovName,
                                String fieldType,
                                IMANComponent[] fieldValues,
                                int flags,
                                int[] opIndexes,
                                String[] queryStrings)
         throws Exception
    {
        // Delegates to findNamedVariantExpressionsCount, with a plural name on the type. Arguments
        // are passed through in the same order as the find call.
        return ((IMANComponentArchitectureType)componentType).
                findNamedVariantExpressionsCount(revision, lovName, fieldType, fieldValues,
                                                 flags, opIndexes, queryStrings);
    }

    /**
     * Gets Appearance Path Node paths for this architecture.
     *
     * @param cInput Not used; this architecture is used instead
     * @param cAdd The other architecture
     * @return Path Nodes
     * @exception IMANException
     */
    public IMANComponentMEAppearancePathNode[] findAPN(IMANComponentArchitecture cInput,
                                             IMANComponentArchitecture cAdd)
        throws IMANException
    {
        // Passes this, not cInput, so the paths always start from the receiving architecture.
        return ((IMANComponentArchitectureType)componentType).findAPN(this, cAdd);
    }

    /** 
     * Checks if selected Architecture is a top Architecture
     * 
     * @return true if selected Architecture is top Architecture else false
     * @exception IMANException 
     */
    public boolean isTopLevel()
        throws IMANException
    { 
        return ((IMANComponentArchitectureType)componentType).isTopLevel(this);
    }


    /**
     * Checks Architecture consumption based on generic identification. If generic_component_id
     * is non-empty then you are consuming an Architecture but if it is empty or cannot be read
     * you are breaking down an Architecture
     * @return true if architecture breakdown or false if architecture
     * consumption
     */
    public boolean isArchitectureBreakDown()
    {
        // Defaults to breakdown. Only a non-empty generic_component_id switches it to consumption.
        boolean isBrkDwn = true;
        String genericCompId=null;
        try {
            genericCompId = this.getProperty("generic_component_id");
        }
        catch (IMANException e) {
            // A read failure is printed and not rethrown, so genericCompId stays null and the
            // method reports breakdown.
            e.printStackTrace();
        }
        // Both null and "" count as empty.
        if(genericCompId != null && genericCompId.length() > 0)
        {
            isBrkDwn = false;
        }
        return isBrkDwn;
    }

    /**
     * Gets has_hierarchical_variabilty property value. 
     */
    public boolean hasHierarchicalVariabilityEnabled() throws IMANException
    {
            // The property name is used exactly as spelled here. Changing the spelling changes
            // which property is read.
            return this.getLogicalProperty("has_hierarchical_variabilty");
    }

    /**
     * Gets has_consistent_nves property value. 
     */
    public boolean hasOverlappingNVEsOnBrdownElementsEnabled() throws IMANException
    {
            return this.getLogicalProperty("has_consistent_nves");
    }

    /**
     * Gets is_partial_breakdown property value. 
     */    
    public boolean hasFullBreakdownEnabled() throws IMANException
    {
            return this.getLogicalProperty("is_partial_breakdown");
    }

    /**
     * Gets has_shared_nves property value. 
     */        
    public boolean hasSharedNVEEnabled() throws IMANException
    {
            return this.getLogicalProperty("has_shared_nves");
    }
    /**
     * Gets has_basedon_preexist_elemnt property value. 
     */        
    public boolean hasBasedOnArchBrkdown() throws IMANException
    {
            return this.getLogicalProperty("has_basedon_preexist_elemnt");
    }

    /**
     * Checks whether the instantiating_arch property is empty.
     *
     * @return true if instantiating_arch is empty else returns false
     *
     * @exception IMANException
     */
    public boolean isArchitecture() throws IMANException
    {
        boolean bReturn =false;
        // Unlike isArchitectureBreakDown, a failed read here propagates as IMANException.
        String instArch = this.getProperty("instantiating_arch");
        // Null and "" both mean no instantiating architecture, so the result is true.
        if (null== instArch || instArch.equals(""))
             {bReturn=true;}
       return bReturn;
    }

    /**
     * Gets Usage NVEs.
     *
     * @param level Level
     * @param lines BOM lines
     * @return Named Variant Expressions 
     * @exception Exception
     */
    public IMANComponentNamedVariantExpression[] askUsageNVEs(int level,
                                                              IMANComponentBOMLine[] lines)
        throws Exception
    {
        // Results come from the architecture type. The cast assumes componentType is
        // IMANComponentArchitectureType.
        return ((IMANComponentArchitectureType)componentType).
                askUsageNVEs(level, lines);
    }

    /**
     * Gets the usage lines and their usages
     *
     * @param window BOM window
     * @param node Appearance path node
     * @param level Level
     * @param revisions Item revisions
     * @param usages Receives results
     * @param usageLines Receives results
     * @exception Exception
     */
    public void askUsageLines(IMANComponentBOMWindow window,
                              IMANComponentMEAppearancePathNode node,
                              int level,
                              IMANComponentItemRevision[] revisions,
                              Vector usages,
                              Vector usageLines)
        throws Exception
    {
        ((IMANComponentArchitectureType)componentType).
                askUsageLines(window, node, level, revisions, usages, usageLines);
    }
}
