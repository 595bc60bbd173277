package com.velnerix.iman.pse.variants.modularvariants;

public abstract class Constraint 
{
	/**
	 * null when unconditional; no if/endif wrapper is written then.
	 */
	public ConditionElement[] condition;

	/** Append constraint text to the given buffer. Condition is not taken into account. */
	public abstract void appendConstraint(StringBuffer buffer);
}
