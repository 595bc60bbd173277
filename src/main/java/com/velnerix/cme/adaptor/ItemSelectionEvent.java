package com.velnerix.cme.adaptor;

import com.velnerix.aif.kernel.InterfaceAIFComponent;

/**
*   This class is used by adaptors to notify listeners about components being selected in
*   a designated object.
*/
public class ItemSelectionEvent
{
    protected InterfaceAIFComponent comp= null;
    /**
     * Stays "" when the event is built from a null component.
     */
    protected String selectedItemERS = "";

    private String selectionObjective = "";



    /**
    *    Constructor.
    *
    *    @param    resultComp
    *                An InterfaceAifComponent which was selected.
    *    @param    objective
    *                The objective to use when locating the result components.
    */
    public ItemSelectionEvent(InterfaceAIFComponent resultComp, String objective)
    {
        String ERS = "";
        comp= resultComp;
        if(comp != null)
        {
            // Only the item ID is known here, so the other three ERS fields are left empty.
            ERS=comp.getObjectString();
            selectedItemERS= toERS(ERS);
        }

        selectionObjective = objective;
    }

   /**
   *    Constructor
   *
   *    @param    resultERS
   *                    An extended Reference string of the selected object.
   *    @param    objective
   *                    The objective to use when locating the result components.
   */
    public ItemSelectionEvent(String resultERS, String objective)
    {
        // The ERS is stored as given; AppOSAdaptor passes a plain file path.
        comp= null;
        selectedItemERS= resultERS;
        selectionObjective = objective;
    }


     /**
     *    Returns the String Extended Reference String describing the selected object.
     *
     *    @return    java.lang.String
     *                    ERS of the chosen object.
     */
     public String getSelectedItem()
     {
        return selectedItemERS;
     }


     /**
     *    Returns the objective of the selection.
     *
     *    @return    java.lang.String
     *                    Objective used to locate the object.
     */
     public String getSelectionObjective()
     {
        return selectionObjective;
     }


    /**
    *
    * This method generates the ERS
    *
    * @param itmId        the itemId of the item
    * @return            ERS of the item
    *
    */

    private String toERS(String itmId)
    {
        // Example: "ABC" gives "ABC%%%", which getItemIDFromERS reads as "ABC" while the other
        // three getters return "".
        return(itmId + "%" + "%" + "%");
    }
}
