package com.velnerix.iman.commands.send;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentSite;
import com.velnerix.iman.kernel.IMANComponentSiteType;
import com.velnerix.iman.kernel.IMANSession;

import java.beans.PropertyChangeEvent;

import javax.swing.JButton;

import org.junit.Test;

/**
 * Send remote export against the server stand-in started in-process: Yes is offered only while
 * target sites are chosen.
 */
public class RemoteExportDialogTest
{
    @Test
    public void yesIsOffOnceTheSitesAreCleared() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.explorer.ExplorerApplication");
        IMANComponentSite site = (IMANComponentSite) ((IMANComponentSiteType) session.getTypeComponent("POM_imc")).extent()[0];
        final JButton[] yes = new JButton[1];
        RemoteExportDialog dialog = new RemoteExportDialog(new InterfaceAIFComponent[] { session.getUser().getHomeFolder() }) {
            { yes[0] = yesButton; }
        };
        dialog.propertyChange(new PropertyChangeEvent(this, "IESiteSelected", null, new IMANComponentSite[] { site }));
        assertTrue(yes[0].isEnabled());
        // the site dialog reopens with nothing selected, and Ok there sends an empty choice
        dialog.propertyChange(new PropertyChangeEvent(this, "IESiteSelected", null, new IMANComponentSite[0]));
        assertFalse(yes[0].isEnabled());
        dialog.dispose();
    }
}
