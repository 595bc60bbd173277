/*
 * Builds a toolbar button that opens a product-selection popup, using a CMEOpenProductPanel built
 * on the application's session. Its icon, tooltip and popup title are read from the application's
 * registry.
 */
package com.velnerix.cme.common;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.common.genericselection.GenericSelectionButton;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;

/** This class creates the open button of tool bar.
*/

public class CMEOpenProductButton extends GenericSelectionButton
{
    private Registry registry;
    
    
    public CMEOpenProductButton(AbstractAIFUIApplication app)
    {        
        super(app, new CMEOpenProductPanel((IMANSession)app.getSession()));
        
        // Kept so initPopupWindow can read the title later.
        registry = app.getRegistry();
        initializeButton();
    }
    public void initPopupWindow()
    {
        super.initPopupWindow();
        // Runs the inherited popup setup first, then sets the title.
        setPopupTitle(registry.getString("ProductOpen.TITLE"));
    }
    
    private void initializeButton()
    {
        setIcon(registry.getImageIcon("ProductOpen.ICON"));
        setToolTipText(registry.getString("ProductOpen.TOOLTIP"));
    }
        
}
