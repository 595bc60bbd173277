/*
 * A design proxy component whose add forwards the new proxy name and target to its
 * IMANComponentDesignProxyType, and which always reports that it may not be modified.
 */
package com.velnerix.iman.kernel;

public class IMANComponentDesignProxy extends IMANComponent {

    public void add(String newProxy, IMANComponent targetComponent) throws IMANException {
	((IMANComponentDesignProxyType)componentType).add(this, newProxy, targetComponent);
    }

    public boolean okToModify() {
	return false;
    }
}
