/*
 * Registers itself with the session when built and, for each component-creation event tagged with
 * the source UGMGR_CLASSIFY_NEW whose component is an item or an item revision, sends that
 * component to the ICMApplication on the current desktop. Other event types, null components and
 * other sources are ignored.
 */
package com.velnerix.iman.classification.ics;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.kernel.AIFComponentCreateEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;

public class ICSComponentListener implements InterfaceAIFComponentEventListener
{
    protected AbstractAIFSession session;

    public ICSComponentListener(AbstractAIFSession s)
    {
        this.session = s;
        // Registering in the constructor means building the object is enough to subscribe it; no
        // separate call is needed.
        this.session.addAIFComponentEventListener(this);
    }

    public void processComponentEvents(AIFComponentEvent[] events)
    {
        // The current desktop is looked up once per batch, before any event is checked.
        AIFDesktop d = session.getSessionManager().getKernel().getPortal().getDesktopManager().getCurrentDesktop();
        AbstractAIFSession s = null;
        for(int i=0;i<events.length; i++)
        {
            if(events[i] instanceof AIFComponentCreateEvent )
            {
                IMANComponent c = (IMANComponent)events[i].getComponent();

                if(c != null)
                {
                    String appSrc = events[i].getApplicationSource();
                    if( appSrc != null && appSrc.equals("UGMGR_CLASSIFY_NEW") &&
                        ( c instanceof IMANComponentItem ||
                          c instanceof IMANComponentItemRevision) )
                    {
                        d.sendToApplication(c,"com.velnerix.iman.classification.icm.ICMApplication");
                    }
                }
            }
        }
    }
}
