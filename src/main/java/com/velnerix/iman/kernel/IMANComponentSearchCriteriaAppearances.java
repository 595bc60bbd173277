package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.log.Journal;

/**
 * The search criteria applied to search all the appearances.
 */
public class IMANComponentSearchCriteriaAppearances extends IMANComponentSearchCriteria
{
    /**
     * Retrieves selected appearance path nodes
     *
     * @return array of selected appearance path nodes
     * @exception IMANException thrown when a problem with the component is found
     */

   public IMANComponentMEAppearancePathNode[] getSelectedMEApprPathNodes() throws IMANException
    {
   if (Journal.assertActive())
   {
       Journal.startMethod("IMANComponent.getSelectedBOMLines");     
       Journal.parameterIn(getUid());
       Journal.parameterIn(this);
       Journal.endParameter();
   }

     // The work is delegated to the component type. componentType must be an
     // IMANComponentSearchCriteriaAppearancesType, or the cast throws ClassCastException.
     IMANComponentMEAppearancePathNode[] SelectedMEApprPathNodes =
              ((IMANComponentSearchCriteriaAppearancesType) componentType).getSelectedMEApprPathNodes(this);

   // Tracing is checked again after the call, so the start and end entries are only written when
   // the journal is active at both points.
   if (Journal.assertActive())
   {
       Journal.returnValue("Selected BOMLines", SelectedMEApprPathNodes);
       Journal.endMethod();
   }

    return SelectedMEApprPathNodes;
    }

 /**
     * Retrieves unselected appearance path nodes
     *
     * @return array of unselected appearance path nodes
     * @exception IMANException thrown when a problem with the component is found
     */

   public IMANComponentMEAppearancePathNode[] getUnselectedMEApprPathNodes() throws IMANException
    {
   if (Journal.assertActive())
   {
       Journal.startMethod("IMANComponent.getUnselectedBOMLines");     
       Journal.parameterIn(getUid());
       Journal.parameterIn(this);
       Journal.endParameter();
   }

     // This is the same delegation as the selected case. Only the server call on the type differs.
     IMANComponentMEAppearancePathNode[] unselectedMEApprPathNodes =
              ((IMANComponentSearchCriteriaAppearancesType) componentType).getUnselectedMEApprPathNodes(this);

   if (Journal.assertActive())
   {
       Journal.returnValue("Unselected BOMLines", unselectedMEApprPathNodes);
       Journal.endMethod();
   }

    return unselectedMEApprPathNodes;
    }

}
