/*
 * Builds GBC data from one supersedure node. The constructor reads the supersedure's affected BOM
 * view revision and walks bom_view and parent_item to the item. It takes that item's latest
 * revision as the affected side and asks the node's engineering change for the matching problem
 * revision. Each BOM line add becomes a list part tagged 0, and each cancel one tagged 1, with
 * adds first. An IMANException stops the walk, clears compareOK and posts the error, keeping any
 * parts already collected. Compare mode is fixed at 2, and reload, getBOMLines and getBVRs do
 * nothing or return null.
 */
package com.velnerix.iman.pse.gbc;

import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMView;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevision;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentSupercedure;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.common.BOMLineNode;
import com.velnerix.iman.pse.genealogy.SupercedureNode;
import com.velnerix.util.MessageBox;

import java.util.Vector;

/**
**    This class is used by the model of GBC component.  It extracts only add and cancels of given supercedure
**    and sets up data appropriate for the GBC interface.
**/
public class SupersedureCompareResult implements GBCResultInterface {

	//Supercedures are just given Adds and Cancels
	private Vector tempRevs = null;
	/**
	 * Taken as the latest revision of the item that owns the affected BOM view, rather than from
	 * the BOM view revision itself.
	 */
	private IMANComponentItemRevision affectedRev;
	private IMANComponentItemRevision problemRev;
    
    /**
     * Set false only when reading the supersedure throws.
     */
    private boolean compareOK = true;
	
	public SupersedureCompareResult(PSEApplication theApp, SupercedureNode node) {
		super();
		getAddsCancels(node);
	}

	private void getAddsCancels( SupercedureNode node ) {
		// Created before the try, so getListParts can still convert it after a failure.
		tempRevs = new Vector();
		
		//Extract the supercedure
		IMANComponentSupercedure superTag = node.supercedure;
		
		try {
			IMANComponentBOMViewRevision affectedBvr = superTag.getAffectedBvr();
			IMANComponentBOMView affectedView = (IMANComponentBOMView)(( ( affectedBvr.getIMANProperty("bom_view") ).getReferenceValue() ));
			IMANComponentItem affectedItem = ((IMANComponentItem)(affectedView.getIMANProperty("parent_item").getReferenceValue()));
			affectedRev = affectedItem.getLatestItemRevision();
			
			problemRev =  (IMANComponentItemRevision)node.engChange.getProblemOfAffected( affectedRev );
		
			// adds are marked 0, cancels 1
			IMANComponentBOMLine[] bLines = superTag.getBomLineAdds();
			for ( int tag = 0; tag < bLines.length; tag++ ) {
				tempRevs.addElement( new GBCViewableComponent( new BOMLineNode(bLines[tag]), 0) );
			}
			bLines = superTag.getBomLineCancels();
			for ( int tag = 0; tag < bLines.length; tag++ ) {
				tempRevs.addElement( new GBCViewableComponent( new BOMLineNode(bLines[tag]), 1) );
			}
			
		} catch(IMANException e) {
			compareOK = false;
			e.printStackTrace();
			MessageBox.post(e);
		}
		
	}
	
	public void reload() throws Exception
	{
	
	}

	public IMANComponentItemRevision[] getCompareObjects()
	{
		// Problem revision comes first and affected second; either is null if the constructor
		// failed before setting it.
		return new IMANComponentItemRevision[] { problemRev, affectedRev };
	}//end getCompareObjects
	
	public IMANComponentBOMLine[] getBOMLines()
	{
		return null;
	}//end getBOMLines
	
	public GBCViewableComponent[] getListParts()
	{
		// For example, two adds and one cancel give an array of three parts tagged 0, 0, 1.
		return (GBCViewableComponent[])tempRevs.toArray(new GBCViewableComponent[tempRevs.size()]);
	}//end getListParts
	
	public int getCompareMode()
	{
		return 2;
	}
	
	public IMANComponentBOMViewRevision[] getBVRs()
	{
		return null;
	}
    
    public boolean isCompareOK()
    {
        return compareOK;
    }
}
