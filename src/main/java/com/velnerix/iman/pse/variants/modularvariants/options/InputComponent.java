/*
 * Pairs a Swing component with a way to read its current value, so a panel can lay out and query
 * an input without knowing its kind.
 */
package com.velnerix.iman.pse.variants.modularvariants.options;

import java.awt.Component;

/**===========================================================================
** Used by InputComponentAndHeaderPanel.
**===========================================================================*/
interface InputComponent
{
	Component getComponent();

	Object getValue();
}
