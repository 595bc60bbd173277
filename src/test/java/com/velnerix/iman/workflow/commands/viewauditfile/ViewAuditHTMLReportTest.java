package com.velnerix.iman.workflow.commands.viewauditfile;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentTaskTemplate;
import com.velnerix.iman.kernel.IMANComponentTaskTemplateType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.workflow.commands.newprocess.NewProcessOperation;
import com.velnerix.util.Registry;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * View > Audit > View HTML report on a process (the command the shared bundle's viewHTMLReportAction
 * names): the report the server writes of the process's tasks shows in the report dialog, its review
 * task started and given to the user. Against the server stand-in started in-process.
 */
public class ViewAuditHTMLReportTest
{
    @Test
    public void theReportListsTheProcesssTasksAsTheyStand() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.workflow.inbox.InBoxApplication");
        IMANComponentTaskTemplate template = ((IMANComponentTaskTemplateType) session.getTypeComponent("EPMTaskTemplate")).extentTemplates(0)[0].getRoot();
        NewProcessOperation start = new NewProcessOperation(session, null, "Check the drawings", "",
            template, new IMANComponent[] { session.getUser().getNewStuffFolder() }, new int[] { 1 });
        start.executeOperation();
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        // the audit action (audit manager off) finds the process's audit, its review task started
        String audit = start.getNewProcess().getAuditInfo(false);
        assertTrue(audit, audit.contains("Started infodba Review"));

        // the command made as the audit action makes it, from the action's command key, on the process
        Registry common = Registry.getRegistry("com.velnerix.iman.common.common");
        assertTrue(common.newInstanceFor(common.getString("viewHTMLReportAction.COMMAND"), new Object[] { desktop, start.getNewProcess() })
                   instanceof ViewAuditHTMLReportCommand);
        Window[] dialog = new Window[1];
        String[] text = {""};
        for (int i = 0; i < 300 && !(text[0].contains("Review") && text[0].contains("Check the drawings")); i++) {   // the dialog, then its page loaded
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> {                        // read on the event thread, under the page's lock
                for (Window w : Window.getWindows()) {
                    dialog[0] = w instanceof ViewAuditReportOperation.AuditReportDialog && w.isShowing() ? w : dialog[0];
                }
                JEditorPane page = dialog[0] == null ? null : find(dialog[0]);
                if (page != null) {
                    page.getDocument().render(() -> text[0] = page.getText());
                }
            });
        }
        assertTrue(text[0], text[0].contains("Check the drawings") && text[0].contains("Started") && text[0].contains("infodba"));
        SwingUtilities.invokeAndWait(dialog[0]::dispose);
        portal.getDesktopManager().removeAIFDesktop(desktop);
        session.logout();
    }

    private static JEditorPane find(Container in)
    {
        for (Component c : in.getComponents()) {
            JEditorPane found = c instanceof JEditorPane ? (JEditorPane) c : c instanceof Container ? find((Container) c) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
