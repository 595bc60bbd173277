/*
 * Empty viewer panel with a border layout; setComponent ignores whatever object it receives.
 */
package com.velnerix.util.viewer;

import java.awt.BorderLayout;

public class HTMLViewer extends AbstractViewPanel
{
    public HTMLViewer(ViewerPanel vp) {
		super(vp);
        setLayout(new BorderLayout());
    }
	public void setComponent(Object obj) {
    }
}
