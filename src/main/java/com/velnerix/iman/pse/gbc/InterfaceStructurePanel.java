/*
 * A structure view exposing its BOM tree table and window, plus the paired panel used as the
 * compare's second side.
 */
package com.velnerix.iman.pse.gbc;

import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.pse.common.BOMTreeTable;

public interface InterfaceStructurePanel
{
    public BOMTreeTable getStructureTable();

    public IMANComponentBOMWindow getStructureWindow();

    public InterfaceStructurePanel getSecondaryPanel();
}
