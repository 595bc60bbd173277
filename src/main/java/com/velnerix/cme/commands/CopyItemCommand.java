package com.velnerix.cme.commands;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.copy.CopyCommand;

/**
 * Differs from CopyCommand only in the operation class it names.
 */
public class CopyItemCommand extends CopyCommand
{
	/**
	 * Given as a fully qualified name string, so moving or renaming that class breaks this at run
	 * time, not at compile time.
	 */
	protected String getCopyOperationClass() {
		return "com.velnerix.cme.operations.CopyItemOperation";
	}
	
	/**
	 * Constructor for multiple contexts
	 * 
	 * @param  contexts  the array of components to copy
	 */ 
	public CopyItemCommand( AIFComponentContext [ ] contexts )
	{
		super(contexts);
	}

	/**
	 * Constructor for a single context
	 * 
	 * @param  context  the component to copy
	 */ 
	public CopyItemCommand( AIFComponentContext context )
	{
		super(context);
	}
	
	/**
	 * Constructor for multiple components
	 * 
	 * @param  sources  the array of components to copy
	 */ 
	public CopyItemCommand( InterfaceAIFComponent [ ] sources )
	{
		super(sources);
	}

	/**
	 * Constructor for a single component
	 * 
	 * @param  source   single component to copy
	 */ 
	public CopyItemCommand( InterfaceAIFComponent source )
	{
		super(source);
	}
}
