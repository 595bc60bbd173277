/*
 * Compares each line of a BOM subtree with the latest revision of its item and lists the latest
 * revisions that differ. The first recursion counts all descendants. An array of that size plus
 * one is filled with the root followed by the descendants in depth-first order. Each line's
 * revision id is checked against the latest revision of the item found by its item id. Differing
 * revisions go into details, which are shown in a GenericDisplayDialog. If none differ, a warning
 * box appears.
 */
package com.velnerix.iman.cae.commands.aifcompare;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.genericdisplay.GenericDisplayDialog;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.util.Vector;

public class  AIFCompareOperation extends AbstractAIFOperation
{
	private IMANComponentBOMLine bomLine = null;
	private IMANSession session;
	private Registry reg = null;
	private IMANComponentItemType itemType = null;
	private Vector details = new Vector(1);
	/**
	 * Number of revisions added to details; it always rises together with details.
	 */
	private int count = 0;
	private IMANComponentBOMLine[] bomHierarchy = null;
	private int bomChildernCount = 0;
	/**
	 * Next free slot in bomHierarchy. It starts at 1 because slot 0 holds the root.
	 */
	private int bomChildrenIndex = 1;

	/**
	 *  Class to perform Objec compare
	 */

	public AIFCompareOperation(IMANComponentBOMLine bom)
	{
			bomLine = bom;
			session = bomLine.getIMANSession();
	}

	/**
	 *	executeOperation
	 */
	public void executeOperation() throws Exception
	{
	            reg = Registry.getRegistry(this);
	            session.setStatus(reg.getString("aifComapreOperation.STATUS"));

	            itemType = (IMANComponentItemType) session.getTypeComponent("Item");

	            // With a null BOM line nothing is compared, count stays 0 and the no-changes
	            // message is shown.
	            if (bomLine != null) 
	            	getVersionDiff(bomLine);
	            
	            if (count > 0)
	            {
	            	IMANComponentItemRevision itemRevisions[] = new IMANComponentItemRevision[count];
	            	session.setStatus(reg.getString("aifComapreOperation.COMPLETE"));
	                details.copyInto(itemRevisions);
	                aifCompareResults(session, itemRevisions);	                
	            }
	            else
	            {
	                MessageBox.post(reg.getString("aifComapreOperation.NOCHANGES"), "Information", MessageBox.WARNING);
	                session.setStatus(reg.getString("aifComapreOperation.NOCHANGES"));
	            }
	}

	/**
	 * getVersionDiff
	 */
    private void getVersionDiff(IMANComponentBOMLine bom)
    {
        // Any exception during the walk or the lookups is shown in a message box and ends the
        // loop. Revisions collected before that point stay in details.
        try
        {
        		//Count the children of the BOM
            	getBomChildrenCount(bom);
            	
                //Initialize the Array
                bomHierarchy = new IMANComponentBOMLine[bomChildernCount+1]; 
                // Example: a root with children A and B, where A has child C. The count pass gives
                // 2 + 1 = 3, so the array has 4 slots. The fill pass yields [root, A, C, B].
                bomHierarchy[0] = bom;
                getBomChildren(bom);            
                
    			for(int i=0;i<bomHierarchy.length;i++)
    			{
    				String itemId 		= bomHierarchy[i].getProperty("bl_item_item_id");
    				String revId 		= bomHierarchy[i].getProperty("bl_rev_item_revision_id");
                    
                	// Looks up the item by its id through the Item type component, then takes that
                	// item's latest revision.
                	IMANComponentItemRevision latestItemRevision = itemType.find(itemId).getLatestItemRevision();

                    // The comparison ignores case, so ids "a" and "A" count as equal and are not
                    // reported.
                    if (!latestItemRevision.getProperty("item_revision_id").equalsIgnoreCase(revId))
                    {
                    	details.addElement(latestItemRevision);
                    	count++;
                    }
    			}
        }
        catch (Exception ex)
        {
        	MessageBox.post(ex);
        }
    }
    
    /**
     * getBomChildrenCount
     */
    private void getBomChildrenCount(IMANComponentBOMLine bl) throws Exception
    {
    	
		if (bl.hasChildren())
		{
			AIFComponentContext[] childitems = bl.getChildren();
			// Adds the direct children at this level, then recurses, so every descendant at any
			// depth is counted once.
			bomChildernCount = bomChildernCount + childitems.length;
			
      		for (int i=0; i<childitems.length; i++)
      		{
      			getBomChildrenCount((IMANComponentBOMLine)childitems[i].getComponent());  			
      		}
		}
    }

    /**
     * getBomChildren
     */
    private void getBomChildren(IMANComponentBOMLine bl) throws Exception
    {
		if (bl.hasChildren())
		{
			AIFComponentContext[] childitems = bl.getChildren();
			IMANComponentBOMLine child = null;

	  		for (int i=0; i<childitems.length; i++)
	  		{
	  			child = (IMANComponentBOMLine)childitems[i].getComponent();
	  			// Preorder placement: each child is stored before its own children, which matches
	  			// the order the count pass assumed.
	  			bomHierarchy[bomChildrenIndex] = child;
	  			bomChildrenIndex++;
	  			getBomChildren(child);  			
	  		}
		}   	
    }
    /*
     * 	Display results for the Compare to AIF Display
     */
    private void aifCompareResults(IMANSession session, IMANComponentItemRevision[] itemRevisions)
  {
      GenericDisplayDialog report = new GenericDisplayDialog(session);
      InterfaceAIFComponent newArray[] = new InterfaceAIFComponent[itemRevisions.length];
      for(int i = 0; i < itemRevisions.length; i++)
      {
          // Only identical object references are treated as duplicates. Later copies become null,
          // so [r1, r2, r1] turns into [r1, r2, null].
          for(int j = i + 1; j < itemRevisions.length; j++)
              if(itemRevisions[i] == itemRevisions[j])
                  itemRevisions[j] = null;

      }
      // Positions nulled above stay null in newArray, which keeps the same length as
      // itemRevisions.
      for(int k = 0; k < itemRevisions.length; k++)
          if(itemRevisions[k] != null)
              newArray[k] = itemRevisions[k];

      report.setComponents(newArray);
      report.setTitle(reg.getString("aifComapreOperation.RESULT"));
      report.setOkApplyVisible(false);
      report.setVisible(true);
  }
}
