package com.velnerix.iman.caese;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.caese.actions.AddBOMLineAction;
import com.velnerix.iman.caese.dialogs.AddBOMLineDialog;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentCAEModelItemType;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.PSEItemPanel;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The CAE structure editor's Edit > Add (its bundle's addAction and the command its key names), begun
 * behind the application's licence check, which the stand-in refuses: the dialog the command opens on
 * a model line adds the CAE model revision chosen in it under that line. Against the server stand-in
 * started in-process.
 */
public class CAESEAddLineTest
{
    @Test
    public void addPutsTheChosenModelRevisionUnderTheLine() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.explorer.ExplorerApplication");
        IMANComponentCAEModelItemType models = (IMANComponentCAEModelItemType) session.getTypeComponent("CAEModel");
        IMANComponentItemRevision wing = models.create("AL100", "Wing", "A", "", "", null, null).getLatestItemRevision();
        IMANComponentItemRevision flap = models.create("AL200", "Flap", "A", "", "", null, null).getLatestItemRevision();
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        IMANComponentBOMLine top = window.setWindowTopLine(null, wing, null, null);

        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        try {
            desktop.postApplication(CAESEApplication.class.getName());   // the licence is refused: no panel
            CAESEApplication caese = null;
            for (int i = 0; i < 300 && caese == null; i++) {
                Thread.sleep(100);
                caese = desktop.getCurrentApplication() instanceof CAESEApplication ? (CAESEApplication) desktop.getCurrentApplication() : null;
            }
            // The action's targets come from the panel the refused licence leaves unset: its command is
            // made as the action makes it, from its command key, on the line.
            AbstractAIFAction add = (AbstractAIFAction) caese.getRegistry().newInstanceFor("addAction", new Object[] { caese, "addAction" });
            assertTrue(add instanceof AddBOMLineAction);
            AbstractAIFCommand command = (AbstractAIFCommand) caese.getRegistry().newInstanceFor(add.getCommandKey(), new Object[] { top, caese, Boolean.FALSE });
            AddBOMLineDialog dialog = (AddBOMLineDialog) command.getRunnable();
            final PSEItemPanel chosen = find(dialog, PSEItemPanel.class, null);
            final JButton ok = find(dialog, JButton.class, "Ok");
            SwingUtilities.invokeAndWait(() -> chosen.setItemRev(flap));
            for (int i = 0; i < 100 && !ok.isEnabled(); i++) {
                Thread.sleep(100);
            }
            SwingUtilities.invokeAndWait(ok::doClick);
            for (int i = 0; i < 100 && top.getChildrenCount() == 0; i++) {
                Thread.sleep(100);
            }
            assertEquals(1, top.getChildrenCount());
            assertEquals(flap, ((IMANComponentBOMLine) top.getChildren()[0].getComponent()).getItemRevision());
            dialog.dispose();
        } finally {
            window.close();
            portal.getDesktopManager().removeAIFDesktop(desktop);
            session.logout();
        }
    }

    /** The first component of the kind (of the text, if given) under the container. */
    private static <T extends Component> T find(Container in, Class<T> kind, String text)
    {
        for (Component c : in.getComponents()) {
            if (kind.isInstance(c) && (text == null || text.equals(((JButton) c).getText()))) {
                return kind.cast(c);
            }
            T found = c instanceof Container ? find((Container) c, kind, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
