/*
 * A most-recently-used button keyed "RevRule". Choosing an entry applies that entry as the
 * revision rule of the structure application's BOM panel. The constructor casts the application to
 * PSEApplication and loads the icon and tooltip from the registry.
 */
package com.velnerix.iman.pse.common;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.MRUButton;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.util.Registry;

public class RevRuleMRUButton extends MRUButton
{
    private PSEApplication pseApp;

    public RevRuleMRUButton(AbstractAIFUIApplication topLevelApp)
    {
        super(topLevelApp, "RevRule");

        pseApp = (PSEApplication)topLevelApp;
        Registry registry = Registry.getRegistry(this);

        setIcon(registry.getImageIcon("revRuleMruButton.ICON"));
        setToolTipText(registry.getString("revRuleMruButton.TIP"));
    }

    public void invokeAction(InterfaceAIFComponent component)
    {
        // A null component is ignored; any other component is cast to a revision rule.
        if (pseApp != null && component != null)
        {
            pseApp.getBOMPanel().setRevisionRule(
                (IMANComponentRevisionRule)component);
        }
    }
}
