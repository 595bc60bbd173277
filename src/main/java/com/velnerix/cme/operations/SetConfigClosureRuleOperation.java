/*
 * Stores a closure rule and a configuration context at construction, and when the operation runs
 * writes the rule into the context's "closure_rule" reference property.
 */
package com.velnerix.cme.operations;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentClosureRule;
import com.velnerix.iman.kernel.IMANComponentConfigurationContext;
import com.velnerix.iman.kernel.IMANException;

/**
 * SetConfigClosureRuleOperation sets the 'closure_rule' property on a 
 * Configuration Component
 */
public class SetConfigClosureRuleOperation
		extends AbstractAIFOperation
{
	private IMANComponentClosureRule closureRule;
	private IMANComponentConfigurationContext config;

	public SetConfigClosureRuleOperation( IMANComponentClosureRule closureRule,
											IMANComponentConfigurationContext config )
	{
		this.closureRule = closureRule;
		this.config = config;
	}

	public void executeOperation() throws IMANException
	{
		// Any IMANException from the property write is not caught here and propagates to whoever
		// runs the operation.
		config.setReferenceProperty("closure_rule", closureRule );
	}
}
