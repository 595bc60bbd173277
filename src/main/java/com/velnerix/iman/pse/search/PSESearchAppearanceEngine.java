/*
 * Runs a part search in the context of a BOM window. inititlaizePSESearch takes a target BOM line
 * and keeps its window and session; performSearch then gets the "AppearancesSearchResult" type
 * component from that session and creates a result from the window and the values of a
 * PSESearchOperationParameters. Because performSearch reads the stored session and window,
 * inititlaizePSESearch must run first. Proximity availability reports false until then.
 */
package com.velnerix.iman.pse.search;

import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentSearchResult;
import com.velnerix.iman.kernel.IMANComponentSearchResultType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

/************************************************************************************************
 *   Title: PSESearchAppearanceEngine
 ************************************************************************************************
 *
 *      Description: This object encapsulates :
 *      An AppearanceEngine to perform part search
 ************************************************************************************************
 * 
 */
public class PSESearchAppearanceEngine implements PSESearchEngineInterface
{
   /**
    * Set only by inititlaizePSESearch, and read only by isProximitySearchAvailable.
    */
   private boolean initialized = false;
   private IMANComponentBOMWindow bomWindow = null;
   private IMANSession session = null;

   // Constructor
   public PSESearchAppearanceEngine()
   { 
   }
   
   /**
    * Init the part search engine with a target context
    * @param target:  Bomline to be used as target for part search
    */
   public void inititlaizePSESearch( IMANComponentBOMLine target )throws IMANException
   {
      // The search runs against the window that owns the target line, not against the line itself.
      bomWindow =  target.window();
      session = (IMANSession)target.getSession();
      initialized = true;
   }
   
   /**
    * return true if proximity search is available
    * @return boolean
    */
   public boolean isProximitySearchAvailable()
   {
      // Before initialization bomWindow is still null, so the property read is skipped and false
      // is returned.
      if(initialized){
         try
         {
            // Proximity search is available exactly when the window's logical
            // "has_occupancy_cache" property is true.
            return bomWindow.getIMANProperty("has_occupancy_cache").getLogicalValue();
         }
         catch ( IMANException e )
         {
            // A failed property read is shown to the user and then falls through to false instead
            // of propagating.
            MessageBox.post(e);
         }
      }
      return false;
   }
   
   /**
    * Perform the part search based on the search parameters
    * @param parameters 
    * @return IMANComponentSearchResult
    */
   public IMANComponentSearchResult performSearch( PSESearchOperationParameters parameters )throws IMANException
   {
       IMANComponentSearchResultType resultType = (IMANComponentSearchResultType)session.getTypeComponent("AppearancesSearchResult");
       String[] classIdNames = null;
       PSESearchInClassElement[] inClassName =  parameters.getInClassViewNames();
       // A null or empty array leaves classIdNames null, so no class filter is passed. Two
       // elements give two class ids in the same order.
       if(inClassName != null && inClassName.length > 0){
          classIdNames = new String[inClassName.length];
          for (int i=0; i<inClassName.length;i++){
             classIdNames[i] = parameters.getInClassViewNames()[i].getClassId();
          }
       }
       // The first argument is null, and the order of the remaining arguments must match the
       // create signature of the result type.
       return resultType.create(null, parameters.getRevisionRule(), bomWindow,
             parameters.getMappedAttributesNames(), parameters.getMappedAttributesValues(),
             classIdNames,parameters.getInClassProperties(),parameters.getItemSavedQuery(),
             parameters.getItemAttributesNames(), parameters.getItemAttributesValues(),
             parameters.getTargetBOMLines(),parameters.getProximityDistance(),
             parameters.getBoundingBox());
   }   
}
