/*
 * Configurable BOM tree panel contract: exposes the active BOM window and toggles display of
 * unconfigured changes and variants.
 */
package com.velnerix.cme.common;

import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.pse.revisionrules.InterfaceConfigurable;

public interface InterfaceCMEBOMTreePanel extends InterfaceConfigurable
{
    public IMANComponentBOMWindow getActiveBOMWindow();

    public void showUnconfiguredChanges( boolean show );
    public void showUnconfiguredVariants( boolean show );
}
