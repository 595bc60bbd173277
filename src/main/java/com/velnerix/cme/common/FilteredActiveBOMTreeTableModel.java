package com.velnerix.cme.common;

import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentMEOP;
import com.velnerix.iman.kernel.IMANComponentMEProcess;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.pse.common.BOMLineNode;

public class FilteredActiveBOMTreeTableModel extends CMEBOMTreeTableModel {
	
	/**
	 * Left null (the session-only table), no line is filtered, as with "Setup".
	 */
	private String occType = null;		
	
	public void setOccurrenceType(String type) {
		occType = type;
	}
	
	public String getOccurrenceType() {
		return occType;
	}
	
	/**
	 * Root and process/operation lines become FilteredTreeLines so their own inserts are filtered.
	 * A child of a process or operation whose bl_occ_type differs gets no node at all (null).
	 * Everything else uses the default node.
	 */
	public BOMLineNode createNode(IMANComponentBOMLine line) {
      // is this a root-node?
      if (line == null)
      {
          return new FilteredTreeLine(this, line, occType);
      }

      // the "Setup" occurrence type, or none, is not filtered
      if (occType == null || occType.equals(FilteredTreeLine.NoFiltering))
      {
          return super.createNode(line);
      }
      else
      {
              // no:  is this a drop-item?

              try
              {
                  // get its item (at least we try to!)
                  IMANComponentItem item =line.getItem();

                  if (   item instanceof IMANComponentMEOP
                      || item instanceof IMANComponentMEProcess) {

                      // yes:  its a drop-item, therefore apply the filter
                      return new FilteredTreeLine(this, line, occType);
                  }
                  
                  // is this a child of an op?
                  IMANComponentBOMLine parentLine = line.parent();
                  if (parentLine != null)
                  {
                      IMANComponentItem pitem =parentLine.getItem();
                      if (pitem instanceof IMANComponentMEOP
                          || pitem instanceof IMANComponentMEProcess) {
                              
                          // yes:  the apply the filter on the occurence-type
                          String occ = line.getProperty("bl_occ_type");
                          // This is an exact, case-sensitive match.
                          if(occ.equals(occType))
                          {
                              return super.createNode(line);
                          }
                          else
                          {
                              return null;
                          }
                      }
                  }
                  // no:  then we don't apply the filter
                  return super.createNode(line);
              }
              catch (IMANException e)
              {
                  // hmm ... something went wrong
                  // let the default node class have a try
                  return super.createNode(line);
              }             
          }	
	}

}
