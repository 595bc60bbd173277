/*
 * Opens components in windows and picks the route by the component's kind. A "Web Link" form opens
 * its "url" property in an HTML shell, and a WolfObject opens the URL that
 * NewObjectLinkCommand.getObjCurrentUrl returns. An ExportedProxyLink builds a TraceReportCommand,
 * and a pseudo folder is reported as not handled. Everything else goes to openByWindowFromSuper,
 * which shows forms in a PADQualityOpenFormDialog on a thread of its own. The constructors only
 * pass their arguments to OpenCommand, whose frame, session, desktop and parentWindow fields the
 * open methods read.
 */
package com.velnerix.cme.mpp.pad;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AIFShell;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.newobjectlink.NewObjectLinkCommand;
import com.velnerix.iman.commands.open.OpenCommand;
import com.velnerix.iman.commands.tracereport.TraceReportCommand;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentPseudoFolder;
import com.velnerix.iman.kernel.IMANComponentWolfObject;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.Dialog;

public class PADQualityOpenCommand extends OpenCommand {

	public PADQualityOpenCommand(AIFPortal aifportal, InterfaceAIFComponent interfaceaifcomponent) {
		super(aifportal, interfaceaifcomponent);
	}

	public PADQualityOpenCommand(AIFPortal aifportal, InterfaceAIFComponent ainterfaceaifcomponent[]) {
		super(aifportal, ainterfaceaifcomponent);
	}

	public PADQualityOpenCommand(AIFDesktop aifdesktop, InterfaceAIFComponent interfaceaifcomponent) {
		super(aifdesktop, interfaceaifcomponent);
	}

	public PADQualityOpenCommand(AIFDesktop aifdesktop, InterfaceAIFComponent ainterfaceaifcomponent[]) {
		super(aifdesktop, ainterfaceaifcomponent);
	}

	public PADQualityOpenCommand(AIFDesktop aifdesktop, Dialog dialog, InterfaceAIFComponent interfaceaifcomponent) {
		super(aifdesktop, dialog, interfaceaifcomponent);
	}

	public PADQualityOpenCommand(AIFDesktop aifdesktop, Dialog dialog, InterfaceAIFComponent ainterfaceaifcomponent[]) {
		super(aifdesktop, dialog, ainterfaceaifcomponent);
	}
	
	protected boolean openByWindow(InterfaceAIFComponent interfaceaifcomponent)
	throws Exception
{
    // A Web Link form that has no "url" property does not return inside this branch. It falls
    // through to openByWindowFromSuper and opens as an ordinary form dialog.
    if (interfaceaifcomponent instanceof IMANComponentForm && interfaceaifcomponent.getType().equals("Web Link"))
    {
        IMANProperty aimanproperty[] = ((IMANComponentForm)interfaceaifcomponent).getFormIMANProperties();
        IMANProperty imanproperty = null;
        if (aimanproperty != null)
        {
            for (int j = 0; j < aimanproperty.length; j++)
            {
                // The scan stops at the first property named exactly "url". Case matters, so "URL"
                // would not match.
                if (!aimanproperty[j].getPropertyName().equals("url"))
                    continue;
                imanproperty = aimanproperty[j];
                break;
            }

        }
        if (imanproperty != null)
        {
            String url = imanproperty.getStringValue();
            AIFShell aifshell = new AIFShell("text/html", url);
            aifshell.setFileExtension(".html");
            aifshell.start();
            try
            {
                // The calling thread is held for two seconds after the shell starts. Any exception
                // from the sleep is swallowed, so the method still returns true.
                Thread.sleep(2000L);
            }
            catch (Exception exception1) { }
            return true;
        }
    } else
    if (interfaceaifcomponent instanceof IMANComponent && ((IMANComponent)interfaceaifcomponent).isTypeOf("WolfObject"))
    {
        // The method returns true even when no URL comes back. In that case nothing opens and the
        // form route is not tried.
        String s = NewObjectLinkCommand.getObjCurrentUrl((IMANComponentWolfObject)interfaceaifcomponent, frame, (IMANSession)session);
        if (s != null)
        {
            AIFShell aifshell1 = new AIFShell("text/html", s);
            aifshell1.start();
            try
            {
                Thread.sleep(2000L);
            }
            catch (Exception exception) { }
        }
		
        return true;
    } 
    else if (interfaceaifcomponent instanceof IMANComponent && ((IMANComponent) interfaceaifcomponent).isTypeOf("ExportedProxyLink"))
    {
    	// The command is built for this single component with the "External" argument, and the
    	// method reports the open as handled without any further call on it.
    	TraceReportCommand tcmd = new TraceReportCommand (frame, new InterfaceAIFComponent[] {interfaceaifcomponent}, "External");
    	System.out.println("this is epl");
    	return true;
    }
    else if(interfaceaifcomponent instanceof IMANComponentPseudoFolder) {
    	// Returning false reports that pseudo folders are not opened by window here.
    	return false;
    }

    return openByWindowFromSuper(interfaceaifcomponent);
}

/**
 * Only forms are handled; any other component returns false. With no parentWindow the dialog is
 * owned by the desktop, otherwise parentWindow is cast to Dialog, so it must be one. The method
 * returns true as soon as the display thread starts and does not wait for the dialog.
 */
protected boolean openByWindowFromSuper(InterfaceAIFComponent interfaceaifcomponent)
    throws Exception
{
    boolean result = false;

    if (!(interfaceaifcomponent instanceof IMANComponentForm))
    {
       
        return result;
    }

    final PADQualityOpenFormDialog dlg;
    if(parentWindow == null)
    	dlg = new PADQualityOpenFormDialog(desktop, (IMANComponentForm) interfaceaifcomponent);
    else
    	dlg = new PADQualityOpenFormDialog((Dialog) parentWindow, (IMANComponentForm) interfaceaifcomponent);
    if (dlg == null)
    {
      
        return result;
    }
 
    // setVisible runs on a separate thread so this call returns at once; PADQualityOpenFormDialog
    // makes itself non-modal.
    Thread formOpenThread = new Thread() {
        public void run() {
            dlg.setVisible(true);
        }
    };
    formOpenThread.start();
    result    = true;
    
    return result;
   
}
	

}
