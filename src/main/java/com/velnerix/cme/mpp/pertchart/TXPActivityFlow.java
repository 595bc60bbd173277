/*
 * Links two activity PERT nodes as a flow edge and marks it with an icon for incremental changes
 * on the predecessor list between their activities. Both constructors end in the pair constructor,
 * which stores the two ends, fetches those changes, sets add or remove flags, then picks the icon.
 */
package com.velnerix.cme.mpp.pertchart;

import com.velnerix.iman.kernel.IMANComponentIncrementalChangeElement;
import com.velnerix.iman.kernel.IMANComponentMEActivity;

import java.util.List;

import org.jgraph.graph.GraphConstants;

public class TXPActivityFlow extends TXPFlowBase {	
		
	public TXPActivityFlow(Object userObject) {
		// Element 0 becomes the predecessor and element 1 the successor.
		this((TXPActivityPertNode)((List)userObject).get(0),
		     (TXPActivityPertNode)((List)userObject).get(1));
	}
		
	public TXPActivityFlow(TXPActivityPertNode predNode, TXPActivityPertNode sucNode) {
			         	         
		initIcons();
      	
      	try {
        	GraphConstants.setValue(getAttributes(), "     ");
    			this.predNode = predNode;
    			this.sucNode = sucNode;
    			
      		IMANComponentIncrementalChangeElement[] incrementalChanges = null;
    			incrementalChanges = TXPTCModelServices.getIncrementalChanges( 
			                         	   (IMANComponentMEActivity)(predNode.getModelObject()),
    		                           (IMANComponentMEActivity)(sucNode.getModelObject()),
    		                           "PSOccurrence::pred_list");
   	
      		// A change_type of 1 sets the add flag and 2 the remove flag; a mix of both selects
      		// the combined icon below.
      		for (int k = 0; k < incrementalChanges.length; k++) {
        		int changeType = incrementalChanges[k].getIntProperty("change_type");
      		
      		  if (changeType == 1) {
      			  isAddIncrementalChange = true;
      			} else if (changeType == 2) {
      			  isRemoveIncrementalChange = true;
      			}
      		}
      	} catch (Exception e) {}
      	
		  if (isAddIncrementalChange && isRemoveIncrementalChange) {
		    lineIcon = isICAddRemoveIcon; 
		  } else if (isAddIncrementalChange) { 
		    lineIcon = isICAddIcon; 
			} else if (isRemoveIncrementalChange) {
			  lineIcon = isICRemoveIcon; 
		  } 

			// If no flag was set, lineIcon keeps whatever value it already had.
			if (lineIcon != null) {
			  GraphConstants.setIcon(getAttributes(), lineIcon);
  	  }	
	}
}
