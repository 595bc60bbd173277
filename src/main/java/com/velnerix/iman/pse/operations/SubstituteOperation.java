package com.velnerix.iman.pse.operations;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentGDE;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.Registry;

/**
 * Operation to substitute one component for another
 */
public class SubstituteOperation extends AbstractAIFOperation
{
    IMANComponentBOMLine target;
    IMANComponentItem item;
    IMANComponentItemRevision rev;
    IMANComponent bv;
    IMANComponentGDE gde;
    boolean doAllInParent;

    /**
     * Constructor used for normal substitution of a regular component
     * @param target IMANComponentBOMLine - the line to substitute
     * @param item IMANComponentItem - the item to substitute it with
     * @param rev IMANComponentItemRevision - the rev to substitute
     * @param bv IMANComponent - the view to substitute
     * @param doAllInParent boolean - substitute every sibling line with the same item
     */
    public SubstituteOperation (IMANComponentBOMLine target,
                                IMANComponentItem item,
                                IMANComponentItemRevision rev,
                                IMANComponent bv,
                                boolean doAllInParent)
    {
        this.target = target;
        this.item = item;
        this.rev = rev;
        this.bv = bv;
        this.doAllInParent = doAllInParent;
        gde = null;
    }

    /**
     * Constructor for substituting the GDE of a GDE line. When gde is non-null and doAllInParent
     * is false, target must be an IMANComponentGDELine, or the cast in executeOperation fails. In
     * that case item, rev and bv are never used.
     */
    public SubstituteOperation (IMANComponentBOMLine target,
                                IMANComponentItem item,
                                IMANComponentItemRevision rev,
                                IMANComponent bv,
                                IMANComponentGDE gde,
                                boolean doAllInParent)
    {
        this.target = target;
        this.item = item;
        this.rev = rev;
        this.bv = bv;
        this.gde = gde;
        this.doAllInParent = doAllInParent;
    }

    /**
     * Substitutes the target line, or every sibling line carrying the same item
     * when doAllInParent is set, or the GDE of a GDE line.
     */
    public void executeOperation() throws IMANException
    {
        IMANComponentBOMWindow window = target.window();
        // A line with no window is treated as not in absocc edit mode, so neither scope check
        // below runs.
        boolean absoccEditMode = (window == null ? false : window.getAbsoccEditMode());
        Registry reg = Registry.getRegistry( this );
        if (absoccEditMode)
        {
            // In this mode we check that the selected line is in the scope of BOM edit context
            if (!target.isBomlineInScopeForAbsoccContext())
            {
                String message = reg.getString("absoccBomlineOutOfScope.MESSAGE");
                throw new IMANException( message );
            }
            // Check that the line's indented title passes the edit context rule,
            // i.e. the item is not already defined at a higher level.
            if (!target.propertyPassedAbsoccEditContextRule("bl_indented_title"))
            {
                String message = reg.getString("absoccBomlineItemAlreadyDefinedAtHigherLevel.MESSAGE");
                throw new IMANException( message );
            }
        }
        if (doAllInParent)
        {
            // Siblings are matched against the item of the target's first bl_item relation. This
            // assumes the relation has at least one entry.
            IMANComponent curentItem = (IMANComponent)target.getRelated("bl_item")[0].getComponent();
            AIFComponentContext[] list =  target.parent().getChildren();

            int listLen = list.length;
            // Check that if any of the items of siblings are already defined at a higher level they
            // are blocked for substitution in this mode.
            if (absoccEditMode)
            {
                // Every sibling is checked before any is substituted, so one failing sibling
                // aborts the whole operation with nothing changed.
                for (int c=0; c<listLen; c++)
                {
                    IMANComponentBOMLine line = (IMANComponentBOMLine)list[c].getComponent();
                    if (!line.propertyPassedAbsoccEditContextRule("bl_indented_title"))
                    {
                        String message = reg.getString("absoccParentSiblingItemAlreadyDefinedAtHigherLevel.MESSAGE");
                        throw new IMANException( message );
                    }
                }
            }

            // all others have been checked, now do the substitution
            for (int c=0; c<listLen; c++)
            {
                IMANComponentBOMLine line = (IMANComponentBOMLine)list[c].getComponent();
                IMANComponent lineItem = (IMANComponent)line.getRelated("bl_item")[0].getComponent();
                // Items are matched by key, not by reference. The target line matches its own
                // item, so it is substituted along with the others, while siblings carrying other
                // items are left alone.
                if (lineItem.getKey().equals(curentItem.getKey()))
                    line.substitute(item, rev, bv);
            }
        }
        else
        {
            // gde is consulted only in the single-line case. When doAllInParent is true, the
            // siblings get item, rev and bv even if a gde was given.
            if (gde != null)
            {
                IMANComponentGDELine gdeLine = (IMANComponentGDELine)target;
                gdeLine.substituteGDE(gde);
            }
            else
            {
                target.substitute(item, rev, bv);
            }
        }
    }
}
