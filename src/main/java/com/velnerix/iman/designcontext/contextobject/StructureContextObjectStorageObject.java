/*
 * Groups the objects that are saved and restored together: work part items, a product item
 * revision, target and background BOM lines each paired with a search criteria grouping, plus a
 * revision rule and a variant rule. Every value is fixed by the constructor, never reassigned
 * afterwards, and only read back through getters. Arrays are stored and returned as the same
 * references, so later changes a caller makes to an array show up here.
 */
package com.velnerix.iman.designcontext.contextobject;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentSearchCriteriaGrouping;

/**
 * This class is a wrapper class that contains all the objects that
 * needs to be saved and restored together.
 *
 */
public class StructureContextObjectStorageObject
{
    /**
     * Every field may be null; the constructor stores whatever it receives, without checks.
     */
    private IMANComponentItem[] workParts = null;
    private IMANComponentItemRevision productItemRevision = null;
    private IMANComponentBOMLine[] targetBOMLines = null;
    private IMANComponentBOMLine[] bgBOMLines = null;
    private IMANComponentSearchCriteriaGrouping targetCriteriaGrouping = null;
    private IMANComponentSearchCriteriaGrouping bgCriteriaGrouping = null;
    private IMANComponentRevisionRule revisionRule = null;
    /**
     * Typed only as IMANComponent, so any component can be passed as the variant rule.
     */
    private IMANComponent variantRule = null;

    /**
     * Parameter order differs from field order: target lines then target grouping, then background
     * lines then background grouping. Swapping two arguments of the same type still compiles, so
     * callers must keep this order.
     */
    public StructureContextObjectStorageObject(IMANComponentItem[] workParts,
                                               IMANComponentItemRevision productItemRevision,
                                               IMANComponentBOMLine[] targetBOMLines,
                                               IMANComponentSearchCriteriaGrouping targetCriteriaGrouping,
                                               IMANComponentBOMLine[] bgBOMLines,
                                               IMANComponentSearchCriteriaGrouping bgCriteriaGrouping,
                                               IMANComponentRevisionRule revisionRule,
                                               IMANComponent variantRule)
    {
        this.workParts = workParts;
        this.productItemRevision = productItemRevision;
        this.targetBOMLines = targetBOMLines;
        this.bgBOMLines = bgBOMLines;
        this.targetCriteriaGrouping = targetCriteriaGrouping;
        this.bgCriteriaGrouping = bgCriteriaGrouping;
        this.revisionRule = revisionRule;
        this.variantRule = variantRule;
    }

    public IMANComponentItem[] getWorkParts()
    {
        return workParts;
    }

    public IMANComponentItemRevision getProductItemRevision()
    {
        return productItemRevision;
    }

    public IMANComponentBOMLine[] getTargetBOMLines()
    {
        return targetBOMLines;
    }

    public IMANComponentBOMLine[] getBackgroundBOMLines()
    {
        return bgBOMLines;
    }

    public IMANComponentSearchCriteriaGrouping getTargetSearchCriteriaGrouping()
    {
        return targetCriteriaGrouping;
    }

    public IMANComponentSearchCriteriaGrouping getBackgroundSearchCriteriaGrouping()
    {
        return bgCriteriaGrouping;
    }

    public IMANComponentRevisionRule getRevisionRule()
    {
        return revisionRule;
    }

    public IMANComponent getVariantRule()
    {
        return variantRule;
    }
}
