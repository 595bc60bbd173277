/*
 * Opens the end item effectivity dialog for the single selected BOM line, with the desktop as
 * parent. A null selection or one with more than one context posts an error instead, and any
 * failure while opening is posted as an exception.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.effectivity.ViewEndItemEffectDialog;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

public class MPPEndItemEffectAction extends AbstractAIFAction
{
    /**
     * Typed application kept so run() can read its target contexts and hand it to the dialog.
     */
    AbstractIMANApplication theApp;
    
	public MPPEndItemEffectAction(AbstractIMANApplication application, String commandLookupKey)
	{
		super(application, application.getDesktop(), commandLookupKey);
		theApp = application;
	}

	public void run()
	{
        Registry	reg = Registry.getRegistry(this);
        AIFComponentContext targetContexts[] = theApp.getTargetContexts();
        
        if ((targetContexts == null) || (targetContexts.length > 1))
            MessageBox.post("Exactly one revision rule should be selected.", reg.getString("error.TITLE"), MessageBox.ERROR);
        else {
            try
            {
                // A selected component that is not a BOM line throws ClassCastException here,
                // which the catch below posts.
                IMANComponentBOMLine targetBom = (IMANComponentBOMLine) targetContexts[0].getComponent(); 
            
                ViewEndItemEffectDialog dlg = new ViewEndItemEffectDialog(parent, theApp, targetBom, false);
                dlg.run();
            }
            catch (Exception e)
            {
                MessageBox.post(e);
            }
        }
    }
}
