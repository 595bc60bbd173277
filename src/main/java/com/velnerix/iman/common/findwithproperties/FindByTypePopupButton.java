/*
 * Provides a toolbar button whose popup shows a find-by-type panel. The panel is built once in the
 * constructor and placed in the popup each time the popup window is set up.
 */
package com.velnerix.iman.common.findwithproperties;

import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.AbstractPopupButton;
import com.velnerix.util.Registry;

import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.SwingConstants;

/**
 * A button for activating a popup panel to search on component class properties.
 */

public class FindByTypePopupButton extends AbstractPopupButton
{
/** Panel for multi-class find. */
protected FindByTypePanel findPanel;

/** The default Registry */
protected Registry registry = Registry.getRegistry(this);

public FindByTypePopupButton(IMANSession owningSession)
{
    super();

    ImageIcon icon = registry.getImageIcon("findWithProperties.ICON");
    setIcon(icon);
    setToolTipText(registry.getString("findWithProperties.TIP"));
    setMargin(new Insets(0, 0, 0, 0));

    setFocusPainted(false);

    findPanel = new FindByTypePanel(owningSession, 1, true);

    setSuggestedVerticalAlignment(SwingConstants.TOP);
}

@Override
public void postUp()
{
    super.postUp();
    // After the base class shows the popup, pinning it keeps it open.
    setPinnedUp(true);
}

@Override
public void initPopupWindow()
{
    // Adds the panel built in the constructor to the center of the popup.
    getPanel().add("Center", findPanel);
    setPopupTitle( registry.getString("findWithProperties.TITLE"));
}
}
