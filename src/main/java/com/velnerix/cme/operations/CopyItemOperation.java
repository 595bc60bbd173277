package com.velnerix.cme.operations;

import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.copy.CopyOperation;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.InterfaceComponentLine;
import com.velnerix.util.MessageBox;

/**
 * Operation to perform copy items.
 *
 */
public class CopyItemOperation extends CopyOperation
{
	public CopyItemOperation( InterfaceAIFComponent[] components )
	{
		super(components);		
	}

	/*
	 * Overriden method
	 */
	protected InterfaceAIFComponent validateCopyTarget(InterfaceAIFComponent target)
	{
		try
		{
			InterfaceAIFComponent validTarget = target;
			//Lets use target component as it is unless it is a BOM Line component.
			if(target instanceof InterfaceComponentLine)
			{
				//If it is a BOMLine target we need to use the underlying component,			
				validTarget = ((IMANComponent)target).getUnderlyingComponent();
			}
			
			return validTarget;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			MessageBox.post(e, "CopyItemOperation Error");
			return null;
		}
	}	
}
