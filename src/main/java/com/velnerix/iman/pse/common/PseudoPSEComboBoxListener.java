/*
 * Callback that PSEComboBox invokes with its button's action command when the popup comes up.
 */
package com.velnerix.iman.pse.common;

public interface PseudoPSEComboBoxListener
{
   void pseudoActionPerformed(java.lang.String action);
}
