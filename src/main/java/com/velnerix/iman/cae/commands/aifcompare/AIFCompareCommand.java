/*
 * Wraps an AIFCompareOperation for one BOM line as this command's runnable. Running the command
 * calls executeModeless on an operation created once, at construction.
 */
package com.velnerix.iman.cae.commands.aifcompare;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.kernel.IMANComponentBOMLine;

public class AIFCompareCommand
extends AbstractAIFCommand
{
    private IMANComponentBOMLine bomLine = null;

    /**
     * 	Constructor
     */
    public AIFCompareCommand(IMANComponentBOMLine bom)
    {
            bomLine = bom;
            // The runnable and its operation are built here, so they keep the BOM line given at
            // this point.
            setRunnable(new AIFCompareRunnable(bomLine));
    }
    
    /*
     * 	Runs the AIF compare operation
     */
    private class AIFCompareRunnable
    implements Runnable
    {
    	private AIFCompareOperation op = null;

	    public AIFCompareRunnable(IMANComponentBOMLine bomLine)
	    {
	    	this.op = new AIFCompareOperation(bomLine);
	    }
	
	    public void run()
	    {
	        op.executeModeless();
	    }
    }
}
