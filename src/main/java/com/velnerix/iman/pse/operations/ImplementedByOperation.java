/*
 * Makes the second of exactly two selected BOM lines the implementing line of the first, through
 * setImplementedBy. The implemented-by property and related lines are read back before and after
 * the call only for logging. Every check and the error handler read their message texts from the
 * registry, which is fetched at the start of executeOperation.
 */
package com.velnerix.iman.pse.operations;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.Frame;

public class ImplementedByOperation extends AbstractAIFOperation
{	
	/**
	 * The selection order sets the direction: targets[0] gets the relation and targets[1] is the
	 * line it is implemented by.
	 */
	private IMANComponentBOMLine[] targets ;
	
	// Parent for NLS messages.
	private Frame parent = null;	
	/**
	 * Holds null until executeOperation runs, so no message text can be read before then.
	 */
	private Registry r = null;
	
	public ImplementedByOperation( Frame parent, IMANComponentBOMLine[] targets) 
	{
		this.targets = targets;
		this.parent = parent;
		
		// Session values are logged only when the "connection" debug flag is on.
		if (Debug.isOn("connection"))
		{
			Debug.println("this.getSession : "+this.getSession());
			Debug.println("super.getSession : "+super.getSession());
		}
	}
	
	
	public void executeOperation()
	{
		// Fetched before the checks because each error message below reads its title and text from
		// it.
		r = Registry.getRegistry( this);
		//check 2 line are selected
		Debug.println(" no of targets : "+ (targets == null ? "null" : String.valueOf(targets.length)) );
		// A null or empty selection ends with an error before any line is read.
		if (targets == null || targets.length == 0 )
		{
			MessageBox.post(parent, r.getString("noLineSelected"), r.getString("connect.TITLE"), MessageBox.ERROR);
			return;			
		}
		//multiple lines selected
		if(targets.length != 2)
		{
			// Any count other than two, including a single line, stops here.
			MessageBox.post(parent, "More then 2 lines selected", r.getString("connect.TITLE"), MessageBox.ERROR);
			return;	
		}
		try
		{				
			IMANComponentBOMLine primaryLine = null;
			IMANComponentBOMLine secondaryLine = null;
			IMANComponentBOMLine[] relatedLines = null;
			
			Debug.println("targets[0].getType()"+
									targets[0].getType().toString() );
			Debug.println("targets[1].getType()"+
									targets[1].getType().toString() );
			
			primaryLine = targets[0];
			secondaryLine = targets[1];
			
			Debug.println("primaryLine.getType()"+primaryLine.getType().toString() );
			Debug.println("secondaryLine.getType()"+secondaryLine.getType().toString() );
			
			
			// Read only to log the value as it was before the change.
			String bl_implementedBy = primaryLine.getProperty("bl_implementedBy_lines");
			Debug.println(" bl_implementedBy_lines value in setImplementedBy : "+bl_implementedBy);
			
			// The only step that changes data; everything after it only reads back the result for
			// logging.
			primaryLine.setImplementedBy(secondaryLine);
			
			bl_implementedBy = primaryLine.getProperty("bl_implementedBy_lines");
			System.out.println(" bl_implementedBy_lines value in setImplementedBy after set : "+bl_implementedBy);
			
			// Each line now returned as implementing the primary line is logged by its
			// bl_line_name.
			relatedLines = primaryLine.getImplementedBy();			
			System.out.println("relatedLines.length in setImplementedBy after set : "+relatedLines.length);
			
			for(int i=0; i<relatedLines.length; i++)
			{
				String relatedLLinesName = relatedLines[i].getProperty("bl_line_name");
				Debug.println("At "+i+" relatedLines name in setRealizedBy : "+relatedLLinesName);
			}		
			
		}
		catch (Exception e)
		{
			// Any failure in the reads or the set is shown with the exception text as detail. The
			// stack trace goes to Debug when the "Mechatronics" flag is on, and to standard error
			// otherwise.
			MessageBox.post( parent,
							 r.getString("implementedByFailed"),
							 e.toString(),
							 r.getString("implementedBy.TITLE"),
							 MessageBox.ERROR);				
			if (Debug.isOn( "Mechatronics"))
				Debug.printStackTrace( e);
			else
				e.printStackTrace();
		}
	}
}
