/*
 * Callback fired after the model's constraints have been changed and saved.
 */
package com.velnerix.iman.pse.variants.modularvariants;

public interface ConstraintModelListener 
{
	public void constraintsChanged();
}
