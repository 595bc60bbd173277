/*
 * Packs each selected BOM line in turn, skipping any line whose UID is reported invalid or cannot
 * be checked.
 */
package com.velnerix.iman.pse.operations;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;

public class PackOperation extends AbstractAIFOperation
{	
	IMANComponentBOMLine[] targets;	

	public PackOperation( IMANComponentBOMLine[] targets) 
	{
		this.targets = targets;
	}
	
	public void executeOperation()
	{
		try
		{	    
			// A null targets array throws here, and the outer catch shows the error.
			for( int i = 0; i < targets.length; i++ )
			{
				try
				{
					if (!targets[i].isValidUid())
					{
						continue;
					}
				}
				catch (IMANException uix)
				{
					// skip lines whose UID cannot be checked
					continue;
				}
				// An exception from pack ends the loop, so later lines are left unpacked.
				targets[i].pack();
			}
		}
		catch (Exception e)
		{
			MessageBox.post(getCurrentDesktop(), e);
		}
	}
}
