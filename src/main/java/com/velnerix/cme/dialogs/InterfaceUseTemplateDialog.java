/*
 * Declares one callback through which a caller receives a component chosen as a favorite.
 */
package com.velnerix.cme.dialogs;

import com.velnerix.iman.kernel.IMANComponent;

public interface InterfaceUseTemplateDialog {
  public void favoriteSelected(IMANComponent component);
}
