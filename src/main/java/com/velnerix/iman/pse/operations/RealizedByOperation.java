/*
 * Makes the second of exactly two selected BOM lines the realizing line of the first, through
 * setRealizedBy. The realized-by property and the names of the related lines are printed both
 * before and after the call to show the change. The registry is fetched at the start of
 * executeOperation and supplies every message text.
 */
package com.velnerix.iman.pse.operations;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.Frame;

public class RealizedByOperation extends AbstractAIFOperation
{	
	/**
	 * The selection order sets the direction: targets[0] gets the relation and targets[1] is the
	 * line it is realized by.
	 */
	private IMANComponentBOMLine[] targets ;
	
	// Parent for NLS messages.
	private Frame parent = null;	
	/**
	 * Holds null until executeOperation runs, so no message text can be read before then.
	 */
	private Registry r = null;
	
	public RealizedByOperation( Frame parent, IMANComponentBOMLine[] targets) 
	{
		this.targets = targets;
		this.parent = parent;
		
		if (Debug.isOn("connection"))
		{
			Debug.println("this.getSession : "+this.getSession());
			Debug.println("super.getSession : "+super.getSession());
		}
	}
	
	public void executeOperation()
	{
		// Fetched first because each error message below reads its strings from it.
		r = Registry.getRegistry( this);
		//check 2 line are selected
		Debug.println(" no of targets : "+ (targets == null ? "null" : String.valueOf(targets.length)) );
		// A null or empty selection stops here before any line is read.
		if (targets == null || targets.length == 0 )
		{
			MessageBox.post(parent, r.getString("noLineSelected"), r.getString("connect.TITLE"), MessageBox.ERROR);
			return;			
		}
		//multiple lines selected
		if(targets.length != 2)
		{
			// Any count other than two, including a single line, ends here.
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
			
			// This state from before the change is printed only for comparison with the output
			// after setRealizedBy.
			String bl_realizedBy = primaryLine.getProperty("bl_realizedBy_lines");
			System.out.println(" bl_realizedBy_lines value in setRealizedBy : "+bl_realizedBy);
			
			relatedLines = primaryLine.getRealizedBy();			
			System.out.println("relatedLines.length in setRealizedBy : "+relatedLines.length);
			for(int i=0; i<relatedLines.length; i++)
			{
				String relatedLLinesName = relatedLines[i].getProperty("bl_line_name");
				System.out.println("At "+i+" relatedLines name in setRealizedBy : "+relatedLLinesName);
			}
			
			// The only step that changes data; the reads that follow print the result.
			primaryLine.setRealizedBy(secondaryLine);
			   
			bl_realizedBy = primaryLine.getProperty("bl_realizedBy_lines");
			System.out.println(" bl_realizedBy_lines value in setRealizedBy after set : "+bl_realizedBy);
			
			relatedLines = primaryLine.getRealizedBy();			
			System.out.println("relatedLines.length in setRealizedBy after set : "+relatedLines.length);
			for(int i=0; i<relatedLines.length; i++)
			{
				String relatedLLinesName = relatedLines[i].getProperty("bl_line_name");
				System.out.println("At "+i+" relatedLines name in setRealizedBy : "+relatedLLinesName);
			}
		}
		catch (Exception e)
		{
			// Any failure is shown with the exception text as detail; the stack trace goes to
			// Debug under the "Mechatronics" flag, and to standard error otherwise.
			MessageBox.post( parent,
							 r.getString("realizedByFailed"),
							 e.toString(),
							 r.getString("realizedBy.TITLE"),
							 MessageBox.ERROR);				
			if (Debug.isOn( "Mechatronics"))
				Debug.printStackTrace( e);
			else
				e.printStackTrace();
		}
	}
}
