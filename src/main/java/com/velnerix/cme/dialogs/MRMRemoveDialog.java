/*
 * Makes removing a component from this dialog build a removal operation from a registry and run it
 * through the session. The operation is created from the registry entry for a fixed key and is
 * performed only when the registry returns one.
 */
package com.velnerix.cme.dialogs;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.pse.dialogs.RemoveDialog;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.util.Hashtable;

public class MRMRemoveDialog extends RemoveDialog
{
	/**
	 * Holds the operation built by the latest call to execute.
	 */
	private AbstractAIFOperation op = null;
	
	public MRMRemoveDialog (AIFComponentContext[] aifccArray, Frame frame)
	{
		super(aifccArray, frame);
	}

	public synchronized Hashtable execute (AIFComponentContext aifccArray)
	throws Exception
	{
		String appName = "MRMRemoveOperation";
		
		Registry reg = Registry.getRegistry("com.velnerix.cme.mrm.mrm");
		
		// The component is cast to a BOM line, so any other component type throws
		// ClassCastException here.
		op = (AbstractAIFOperation)reg.newInstanceFor(appName, new Object[] {theParent, (IMANComponentBOMLine)aifccArray.getComponent()});
		
		if (op != null)
		{
			session.performOperation(op);
		}
		// Returns null whether or not an operation ran.
		return null;
	}
}
