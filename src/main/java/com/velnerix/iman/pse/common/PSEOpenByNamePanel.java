/*
 * Open-by-name search panel with a read-only table that drops manufacturing process and operation
 * objects, and their revisions, from what a search finds.
 */
package com.velnerix.iman.pse.common;

import com.velnerix.iman.common.openbyname.OpenByNamePanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentMEOP;
import com.velnerix.iman.kernel.IMANComponentMEOPRevision;
import com.velnerix.iman.kernel.IMANComponentMEProcess;
import com.velnerix.iman.kernel.IMANComponentMEProcessRevision;
import com.velnerix.iman.kernel.IMANSession;

import java.util.Vector;

public class PSEOpenByNamePanel extends OpenByNamePanel
{
   public PSEOpenByNamePanel(IMANSession sess, String label, String[] column)
   {
      super(sess, label, column);
      imanTable.setEditable(false);
   }

   @Override
   public IMANComponent[] filterFoundComponents(IMANComponent[] comps)
   {
      IMANComponent[] returnComps;
      // A null input gives null.
      if (comps == null)
      {
         return null;
      }
      Vector keptComps = new Vector();
      for (int i = 0; i < comps.length; i++)
      {
         IMANComponent comp = comps[i];
         if ((comp instanceof IMANComponentMEProcess) == false
                 && (comp instanceof IMANComponentMEProcessRevision) == false
                 && (comp instanceof IMANComponentMEOP) == false
                 && (comp instanceof IMANComponentMEOPRevision) == false)
         {
            keptComps.add(comp);
         }
      }

      // If nothing was removed, the input array itself is returned; if everything was removed,
      // null is returned rather than an empty array; otherwise a new array holds the kept objects
      // in order, so 5 found with 2 operations gives 3.
      if (keptComps.size() == comps.length)
      {
         returnComps = comps;
      }
      else if (keptComps.isEmpty())
      {
         returnComps = null;
      }
      else
      {
         returnComps = new IMANComponent[keptComps.size()];
         keptComps.toArray(returnComps);
      }
      return returnComps;
   }
}
