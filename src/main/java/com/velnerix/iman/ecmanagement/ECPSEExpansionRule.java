/*
 * Supplies tree children for a structure view of an engineering change, listing the edits of each
 * change category before the components that did not change. getChildren dispatches on the node's
 * kind: items and revisions go to the inherited rule, a BOM change returns its own children, and a
 * pseudo folder triggers addComparedComponents. That method finds the BOM view revision on root
 * whose view type matches the folder, asks the engineering change for every category of edit
 * against it, and builds one ordered list. The root field is shared state: setRoot gives it a
 * first value, and each pseudo-folder expansion replaces it before the comparison reads it.
 */
package com.velnerix.iman.ecmanagement;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevision;
import com.velnerix.iman.kernel.IMANComponentBomChange;
import com.velnerix.iman.kernel.IMANComponentEngineeringChange;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentPseudoFolder;
import com.velnerix.iman.kernel.IMANException;

import java.util.Vector;

public class ECPSEExpansionRule extends AffectedItemsExpansionRule
{
    /**
     * Component whose structure revisions are searched for a matching view; a comparison can
     * select a revision only when this is an item revision.
     */
    IMANComponent root = null;

    public void setRoot(IMANComponent _root)
    {
        root = _root;
    }

    public AIFComponentContext[] getChildren(IMANComponent _comp) throws IMANException
    {
        // Stays null for component kinds not handled below, and for a BOM change whose child
        // lookup throws.
        AIFComponentContext children[] = null;
        if (_comp instanceof IMANComponentItemRevision || _comp instanceof IMANComponentItem)
            children = super.getChildren(_comp);
        else if (_comp instanceof IMANComponentPseudoFolder)
        {
            IMANComponentPseudoFolder folder = (IMANComponentPseudoFolder)_comp;
            // Must run before addComparedComponents, which reads root; the folder's owner becomes
            // the revision whose structure revisions are searched.
            root = folder.getOwningComponent();
            children = addComparedComponents(_comp);
        }
        else if (_comp instanceof IMANComponentBomChange)
        {
            try
            {
                IMANComponentBomChange bchange = (IMANComponentBomChange)_comp;
                // Exceptions here are swallowed, so a failing lookup yields null children rather
                // than propagating to the tree.
                children = bchange.getChildren();
            }
            catch(Exception e1)
            {
            }
        }
        return children;
    }
    /**
     *
     * @param _comp IMANComponent
     * @return AIFComponentContext[]
     */
    public AIFComponentContext[] addComparedComponents(IMANComponent _comp)
    {
        // Stays null when root is not an item revision or when no structure revision's view type
        // matches the folder.
        IMANComponentBOMViewRevision revSelected = null;
        AIFComponentContext[] moreMenus = null;
        try
        {
            if (root instanceof IMANComponentItemRevision)
            {
                // Loop through the structure revisions on the item revision
                // looking for the bom view revision whose view type matches
                // the given component
                IMANComponent[] bomViewRevs = root.getIMANProperty(
                                                                  "structure_revisions").getReferenceValueArray();
                // Scans the structure revisions in their stored order and stops at the first
                // match, so a later revision with the same view type name is never used.
                for (int i=0; i<bomViewRevs.length; i++)
                {
                    IMANComponent view = bomViewRevs[i].getReferenceProperty(
                                                                                  "bom_view");
                    IMANComponent vtype = view.getReferenceProperty(
                                                                              "view_type");
                    // Matching is by display string only: the folder's toString must equal the
                    // view type's toString.
                    if (vtype.toString().equals(_comp.toString()))
                    {
                        // Cast to the BOM view revision type that the edit queries below take as
                        // their argument.
                        revSelected = (IMANComponentBOMViewRevision)bomViewRevs[i];
                        break;
                    }
                }
                // revSelected will reference the bom view revision to compare
                // against
            }

            AIFComponentContext[] arrAdds = null;
            AIFComponentContext[] arrCancels = null;
            AIFComponentContext[] arrQtyChanges = null;
            AIFComponentContext[] arrMoved = null;
            AIFComponentContext[] arrReshaped = null;
            AIFComponentContext[] arrNoteChanges = null;
            AIFComponentContext[] arrVarChanges = null;
            AIFComponentContext[] arrLbomAdds = null;
            AIFComponentContext[] arrLbomCancels = null;
            AIFComponentContext[] arrLbomQtyChanges = null;
            if (revSelected != null)
            {
                // The edits come from the engineering change of ECMViewer's root, cast to an item
                // revision, not from the root field searched above.
                IMANComponentEngineeringChange ecp = ((IMANComponentItemRevision)ECMViewer.getRoot()).getECComponent();
                arrAdds = ecp.getEditAdds(revSelected).toArray();
                arrCancels = ecp.getEditCancels(revSelected).toArray();
                arrQtyChanges = ecp.getEditQuantityChanges(revSelected).toArray();
                // The codes 4 to 10 passed here are the same numbers the renderer's switch
                // handles; each call fills the array named for its category.
                arrMoved = ecp.getEdits(revSelected, (short)4).toArray();
                arrReshaped = ecp.getEdits(revSelected, (short)5).toArray();
                arrNoteChanges = ecp.getEdits(revSelected, (short)6).toArray();
                arrVarChanges = ecp.getEdits(revSelected, (short)7).toArray();

                arrLbomAdds = ecp.getEdits(revSelected, (short)8).toArray();

                arrLbomCancels = ecp.getEdits(revSelected, (short)9).toArray();

                arrLbomQtyChanges = ecp.getEdits(revSelected, (short)10).toArray();
            }
            // vecMisc collects the result in display order; vecAlreadyAdded records items already
            // listed as unchanged so each such item appears once.
            Vector vecMisc = new Vector();
            Vector vecAlreadyAdded = new Vector();
            // Group order in the result: adds, lbom adds, cancels, lbom cancels, moved, reshaped,
            // quantity changes, lbom quantity changes, note changes, variant changes, and last the
            // unchanged children.
            if (arrAdds.length > 0)
            {
                for (int i=0; i<arrAdds.length; i++)
                    vecMisc.addElement(arrAdds[i]);
            }
            if (arrLbomAdds.length > 0)
            {
                for (int i=0; i<arrLbomAdds.length; i++)
                    vecMisc.addElement(arrLbomAdds[i]);
            }
            if (arrCancels.length > 0)
            {
                for (int i=0; i<arrCancels.length; i++)
                    vecMisc.addElement(arrCancels[i]);
            }
            if (arrLbomCancels.length > 0)
            {
                for (int i=0; i<arrLbomCancels.length; i++)
                    vecMisc.addElement(arrLbomCancels[i]);
            }

            if (arrMoved.length > 0)
            {
                // need to have the affectedComp as the first item found
                // followed by the problem component
                Vector vItems = new Vector();
                // Entries whose change is the affected component go first in their original order,
                // then the rest; entries whose component is not a BOM change are dropped. Example:
                // [P1, A1, P2, A2], with A marking affected components, yields A1, A2, P1, P2.
                for (int i=0; i<arrMoved.length; i++)
                {
                    InterfaceAIFComponent com = arrMoved[i].getComponent();
                    if (com instanceof IMANComponentBomChange)
                    {
                        IMANComponentBomChange change = (IMANComponentBomChange)com;
                        if (change.isAffectedComp())
                            vecMisc.addElement(arrMoved[i]);
                        else
                            vItems.addElement(arrMoved[i]);
                    }
                }
                for (int i=0; i<vItems.size(); i++)
                    vecMisc.addElement(vItems.elementAt(i));
            }
            // Reshaped edits use the same affected-first split as moved edits.
            if (arrReshaped.length > 0)
            {
                Vector vItems = new Vector();
                for (int i=0; i<arrReshaped.length; i++)
                {
                    InterfaceAIFComponent com = arrReshaped[i].getComponent();
                    if (com instanceof IMANComponentBomChange)
                    {
                        IMANComponentBomChange change = (IMANComponentBomChange)com;
                        if (change.isAffectedComp())
                            vecMisc.addElement(arrReshaped[i]);
                        else
                            vItems.addElement(arrReshaped[i]);
                    }
                }
                for (int i=0; i<vItems.size(); i++)
                    vecMisc.addElement(vItems.elementAt(i));
            }

            if (arrQtyChanges.length > 0)
            {
                // need to have the affectedComp as the first item found
                // followed by the problem component
                Vector vItems = new Vector();
                for (int i=0; i<arrQtyChanges.length; i++)
                {
                    InterfaceAIFComponent com = arrQtyChanges[i].getComponent();
                    if (com instanceof IMANComponentBomChange)
                    {
                        IMANComponentBomChange change = (IMANComponentBomChange)com;
                        if (change.isAffectedComp())
                            vecMisc.addElement(arrQtyChanges[i]);
                        else
                            vItems.addElement(arrQtyChanges[i]);
                    }
                }
                for (int i=0; i<vItems.size(); i++)
                    vecMisc.addElement(vItems.elementAt(i));
            }
            // Lbom quantity edits use the same split and follow the ordinary quantity changes.
            if (arrLbomQtyChanges.length > 0)
            {
                Vector vItems = new Vector();
                for (int i=0; i<arrLbomQtyChanges.length; i++)
                {
                    InterfaceAIFComponent com = arrLbomQtyChanges[i].getComponent();
                    if (com instanceof IMANComponentBomChange)
                    {
                        IMANComponentBomChange change = (IMANComponentBomChange)com;
                        if (change.isAffectedComp())
                            vecMisc.addElement(arrLbomQtyChanges[i]);
                        else
                            vItems.addElement(arrLbomQtyChanges[i]);
                    }
                }
                for (int i=0; i<vItems.size(); i++)
                    vecMisc.addElement(vItems.elementAt(i));
            }

            // note changes come before variant changes
            if (arrNoteChanges.length > 0)
            {
                Vector vItems = new Vector();
                for (int i=0; i<arrNoteChanges.length; i++)
                {
                    InterfaceAIFComponent com = arrNoteChanges[i].getComponent();
                    if (com instanceof IMANComponentBomChange)
                    {
                        IMANComponentBomChange change = (IMANComponentBomChange)com;
                        if (change.isAffectedComp())
                            vecMisc.addElement(arrNoteChanges[i]);
                        else
                            vItems.addElement(arrNoteChanges[i]);
                    }
                }
                for (int i=0; i<vItems.size(); i++)
                    vecMisc.addElement(vItems.elementAt(i));
            }
            // Variant changes close the edit groups; the unchanged children are appended after
            // them.
            if (arrVarChanges.length > 0)
            {
                Vector vItems = new Vector();
                for (int i=0; i<arrVarChanges.length; i++)
                {
                    InterfaceAIFComponent com = arrVarChanges[i].getComponent();
                    if (com instanceof IMANComponentBomChange)
                    {
                        IMANComponentBomChange change = (IMANComponentBomChange)com;
                        if (change.isAffectedComp())
                        {
                            vecMisc.addElement(arrVarChanges[i]);
                        }
                        else
                            vItems.addElement(arrVarChanges[i]);
                    }
                }
                for (int i=0; i<vItems.size(); i++)
                    vecMisc.addElement(vItems.elementAt(i));
            }

            // next look for any unchanged bvrs
            AIFComponentContext[] children = _comp.getChildren();
            // Each child of the folder is reduced to its item: a revision maps to its owning item,
            // and children of any other kind are skipped.
            for (int i = 0; i < children.length; i++)
            {
                IMANComponentItem item = null;
                boolean bItemChanged = false;
                if (children[i].getComponent() instanceof IMANComponentItem)
                    item = (IMANComponentItem)children[i].getComponent();
                else if (children[i].getComponent() instanceof IMANComponentItemRevision)
                {
                    item = ((IMANComponentItemRevision)children[i].getComponent()).getItem();
                }
                else
                    continue;
                // An item counts as changed when a change in the adds, cancels, moved, reshaped,
                // quantity, note or variant arrays refers to it by reference identity (==); the
                // lbom arrays are not consulted. Each later loop runs only while no match has been
                // found.
                for (int j=0; j<arrAdds.length; j++)
                {
                    IMANComponentBomChange change = (IMANComponentBomChange)arrAdds[j].getComponent();
                    if (change.getItem() == item)
                    {
                        bItemChanged = true;
                        break;
                    }
                }
                if (!bItemChanged)
                {
                    for (int j=0; j<arrCancels.length; j++)
                    {
                        IMANComponentBomChange change = (IMANComponentBomChange)arrCancels[j].getComponent();
                        if (change.getItem() == item)
                        {
                            bItemChanged = true;
                            break;
                        }
                    }
                }
                if (!bItemChanged)
                {
                    for (int j=0; j<arrMoved.length; j++)
                    {
                        IMANComponentBomChange change = (IMANComponentBomChange)arrMoved[j].getComponent();
                        if (change.getItem() == item)
                        {
                            bItemChanged = true;
                            break;
                        }
                    }
                }
                if (!bItemChanged)
                {
                    for (int j=0; j<arrReshaped.length; j++)
                    {
                        IMANComponentBomChange change = (IMANComponentBomChange)arrReshaped[j].getComponent();
                        if (change.getItem() == item)
                        {
                            bItemChanged = true;
                            break;
                        }
                    }
                }
                if (!bItemChanged)
                {
                    for (int j=0; j<arrQtyChanges.length; j++)
                    {
                        IMANComponentBomChange change = (IMANComponentBomChange)arrQtyChanges[j].getComponent();
                        if (change.getItem() == item)
                        {
                            bItemChanged = true;
                            break;
                        }
                    }
                }
                if (!bItemChanged)
                {
                    for (int j=0; j<arrNoteChanges.length; j++)
                    {
                        IMANComponentBomChange change = (IMANComponentBomChange)arrNoteChanges[j].getComponent();
                        if (change.getItem() == item)
                        {
                            bItemChanged = true;
                            break;
                        }
                    }
                }
                if (!bItemChanged)
                {
                    for (int j=0; j<arrVarChanges.length; j++)
                    {
                        IMANComponentBomChange change = (IMANComponentBomChange)arrVarChanges[j].getComponent();
                        if (change.getItem() == item)
                        {
                            bItemChanged = true;
                            break;
                        }
                    }
                }
                // Unchanged items are listed once: if two revisions of the same item are children,
                // only the first child is added.
                if (!bItemChanged)
                {
                    if (!vecAlreadyAdded.contains(item))
                    {
                        vecMisc.addElement(children[i]);
                        vecAlreadyAdded.addElement(item);
                    }
                }
            }

            // vectorToArray is inherited; its result is what getChildren returns for a pseudo
            // folder.
            moreMenus = vectorToArray(vecMisc);
        }
        catch (IMANException n)
        {
        }
        catch (Exception n)
        {
        }
        // moreMenus stays null if anything before the conversion threw, since both catch blocks
        // are empty.
        return moreMenus;
    }
}
