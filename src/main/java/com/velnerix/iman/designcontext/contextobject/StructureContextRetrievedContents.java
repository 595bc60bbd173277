/*
 * Collects what was read from a structure context object in a session and what was later computed
 * from it, each piece set and read through its own setter and getter. The six-argument constructor
 * fills the context object, product revision, rules and appearance groups. The evaluated BOM line
 * vectors and the second-screen selection start null and are filled only through setters. Target
 * and background lines are each kept in three vectors (evaluated, unconfigured and
 * unconfigurable), and isPopulated looks only at the two evaluated ones.
 */
package com.velnerix.iman.designcontext.contextobject;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAppearanceGroup;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentStructureContext;

import java.util.Vector;

/**
 * Class to handle the contents of StructureContext object when retrieved from a TC session.
 *
 */
public class StructureContextRetrievedContents
{
    private IMANComponentStructureContext scObject = null;
    private IMANComponentItemRevision productItemrev = null;
    private IMANComponentRevisionRule revRule = null;
    private IMANComponent varRule = null;

    /**
     * Starts as an empty array rather than null, so an instance built with no arguments can be
     * iterated; the six-argument constructor and the setter may still store null.
     */
    private IMANComponentAppearanceGroup[] targetApprGroups = new IMANComponentAppearanceGroup[0];
    /**
     * Raw Vector, so the element type is not checked here.
     */
    private Vector selectedBOMLinesInSecondScreen = null;

    private IMANComponentAppearanceGroup[] backgroundApprGroups = new IMANComponentAppearanceGroup[0];

    /**
     * Evaluated target lines; only this vector and evaluatedBgBOMLines count in isPopulated.
     */
    private Vector evaluatedTargetBOMLines = null;
    /**
     * The unconfigured and unconfigurable vectors are only stored and returned; nothing in this
     * class reads them.
     */
    private Vector evaluatedUnconfiguredTargetBOMLines = null;
    private Vector evaluatedUnconfigurableTargetBOMLines = null;

    private Vector evaluatedBgBOMLines = null;
    private Vector evaluatedUnconfiguredBgBOMLines = null;
    private Vector evaluatedUnconfigurableBgBOMLines = null;



    /**
     * Leaves every field at its default: null, except both appearance group arrays, which are
     * empty.
     */
    public StructureContextRetrievedContents()
    {
    }

    /**
     * Does not set the evaluated vectors or the second-screen selection, which stay null.
     */
    public StructureContextRetrievedContents(  IMANComponentStructureContext scObject,
                                               IMANComponentItemRevision productItemrev,
                                               IMANComponentRevisionRule revRule,
                                               IMANComponent varRule,
                                               IMANComponentAppearanceGroup[] targetApprGroups,
                                               IMANComponentAppearanceGroup[] backgroundApprGroups )
    {
        this.scObject = scObject;
        this.productItemrev = productItemrev;
        this.revRule = revRule;
        this.varRule = varRule;
        // Overwrites the empty default, so passing null here makes getTargetAppearanceGroups
        // return null.
        this.targetApprGroups = targetApprGroups;
        this.backgroundApprGroups = backgroundApprGroups;
    }

    public void setCurrentStructureContextObject(IMANComponentStructureContext scObject)
    {
        this.scObject = scObject;
    }

    public IMANComponentStructureContext getCurrentStructureContextObject()
    {
        return scObject;
    }

    public void setProductItemRevision(IMANComponentItemRevision productItemRev)
    {
        this.productItemrev = productItemRev;
    }

    public IMANComponentItemRevision getProductItemRevision()
    {
        return productItemrev;
    }

    public void setRevisionRule(IMANComponentRevisionRule revRule)
    {
        this.revRule = revRule;
    }

    public IMANComponentRevisionRule getRevisionRule()
    {
        return revRule;
    }

    public void setVariantRule(IMANComponent varRule)
    {
        this.varRule = varRule;
    }

    public IMANComponent getVariantRule()
    {
        return varRule;
    }

    public void setTargetAppearanceGroups( IMANComponentAppearanceGroup[] targetApprGroups )
    {
        this.targetApprGroups = targetApprGroups;
    }

    public IMANComponentAppearanceGroup[] getTargetAppearanceGroups()
    {
        return targetApprGroups;
    }

    public void setBackgroundAppearanceGroups( IMANComponentAppearanceGroup[] backgroundApprGroups )
    {
        this.backgroundApprGroups = backgroundApprGroups;
    }

    public IMANComponentAppearanceGroup[] getBackgroundAppearanceGroups()
    {
        return backgroundApprGroups;
    }

    /**
     * Stores the reference as given, so later changes the caller makes to the vector are visible
     * through the getter and in isPopulated.
     */
    public void setEvaluatedTargetBOMLines( Vector evaluatedTargetBOMLines )
    {
        this.evaluatedTargetBOMLines = evaluatedTargetBOMLines;
    }

    public Vector getEvaluatedTargetBOMLines()
    {
        return evaluatedTargetBOMLines;
    }

    public void setEvaluatedUnconfiguredTargetBOMLines( Vector evaluatedUnconfiguredTargetBOMLines )
    {
        this.evaluatedUnconfiguredTargetBOMLines = evaluatedUnconfiguredTargetBOMLines;
    }

    public Vector getEvaluatedUnconfiguredTargetBOMLines()
    {
        return evaluatedUnconfiguredTargetBOMLines;
    }

    public void setEvaluatedUnconfigurableTargetBOMLines( Vector evaluatedUnconfigurableTargetBOMLines )
    {
        this.evaluatedUnconfigurableTargetBOMLines = evaluatedUnconfigurableTargetBOMLines;
    }

    public Vector getEvaluatedUnconfigurableTargetBOMLines()
    {
        return evaluatedUnconfigurableTargetBOMLines;
    }

    public void setEvaluatedBgBOMLines( Vector evaluatedBgBOMLines )
    {
        this.evaluatedBgBOMLines = evaluatedBgBOMLines;
    }

    public Vector getEvaluatedBgBOMLines()
    {
        return evaluatedBgBOMLines;
    }

    public void setEvaluatedUnconfiguredBgBOMLines( Vector evaluatedUnconfiguredBgBOMLines )
    {
        this.evaluatedUnconfiguredBgBOMLines = evaluatedUnconfiguredBgBOMLines;
    }

    public Vector getEvaluatedUnconfiguredBgBOMLines()
    {
        return evaluatedUnconfiguredBgBOMLines;
    }

    public void setEvaluatedUnconfigurableBgBOMLines( Vector evaluatedUnconfigurableBgBOMLines )
    {
        this.evaluatedUnconfigurableBgBOMLines = evaluatedUnconfigurableBgBOMLines;
    }

    public Vector getEvaluatedUnconfigurableBgBOMLines()
    {
        return evaluatedUnconfigurableBgBOMLines;
    }

    public Vector getSelectedBOMLinesInSecondScreen()
    {
        return selectedBOMLinesInSecondScreen;
    }

    public void setSelectedBOMLinesInSecondScreen(Vector selectedBOMLinesInSecondScreen)
    {
        this.selectedBOMLinesInSecondScreen = selectedBOMLinesInSecondScreen;
    }

    /**
     * Checks background lines first, then target. With a null background vector and a target
     * vector of 2 lines, the result is true; with two empty vectors or two nulls, it is false. The
     * unconfigured, unconfigurable and selected vectors play no part.
     */
    public boolean isPopulated()
    {
        if (evaluatedBgBOMLines != null && evaluatedBgBOMLines.size() > 0)
        {
            return true;
        }
        if (evaluatedTargetBOMLines != null && evaluatedTargetBOMLines.size() > 0)
        {
            return true;
        }
        return false;
    }
}
