/*
 * Handles a context command on a BOM change. For a type 7 change on an affected component, it
 * fetches the variant change details and a title, then passes the before and after values to a
 * VariantChangeDetailsDialog. Otherwise it posts a message.
 */
package com.velnerix.iman.ecmanagement.dialogs;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.CMVariantChangeDetails;
import com.velnerix.iman.kernel.IMANComponentBomChange;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

public class ECMVariantChangeDetailsCommand extends AbstractAIFCommand {

    public ECMVariantChangeDetailsCommand(Frame frame, Object[] args) {
      IMANComponentBomChange bomChange = null;
      if (args != null && args.length >= 1) {
        // args[0] must be an AIFComponentContext. Only its component decides what follows: any
        // other component type leaves bomChange null and ends at the no-details message.
        AIFComponentContext aifcomponentcontext = (AIFComponentContext) args[0];
        CMVariantChangeDetails details = null;
        String title = null;
        if( aifcomponentcontext.getComponent() instanceof IMANComponentBomChange ) {
          bomChange = (IMANComponentBomChange) aifcomponentcontext.getComponent();
        }
        try {
        	if (bomChange != null)
        	{
        		// change type 7: modular variant change
        		if (bomChange.getChangeType() == 7)
        		{
					if (bomChange.isAffectedComp() )
					{
						details = bomChange.getVariantChangeDetails();
						String seqNo = bomChange.getReferenceProperty("occurrence_tag").getStringProperty("seq_no");
						StringBuffer buf = new StringBuffer();
						buf.append(bomChange.toString());
						// The title is the change's toString followed by the registry's sequence
						// header and seq_no in parentheses; for example, change text Comp with
						// seq_no 20 gives Comp (header 20).
						buf.append(" (").append(Registry.getRegistry(this).getString("sequence.HEADER")).append(" " )
						   .append(seqNo).append(")");
						title = buf.toString();
					}

        		}
          }
        }
        catch (IMANException imanerror)
        {
          MessageBox.post(imanerror);
          return;
        }
        if (details != null)
          new VariantChangeDetailsDialog(frame, bomChange.getIMANSession(),title, 
        		  details.getVCBeforeValue(), details.getVCAfterValue() );
        else
          MessageBox.post(new Exception("No Variant Details Available ..."));        
      }
    }
}
