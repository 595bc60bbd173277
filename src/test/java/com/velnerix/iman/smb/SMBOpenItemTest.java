package com.velnerix.iman.smb;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentDatasetDefinitionType;
import com.velnerix.iman.kernel.IMANComponentDatasetType;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.smb.actions.OpenItemAction;
import com.velnerix.iman.smb.common.SMBTreeNodeInfo;
import com.velnerix.iman.smb.dialogs.OpenItemDialog;
import com.velnerix.util.MessageBox;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import javax.swing.JButton;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The structure map browser's File > Open (its bundle's openAction, SMB's own OpenItemAction, and
 * the command its key names), begun behind the application's licence check, which the stand-in
 * refuses: the dialog asks for an id, refuses a revision that is no structure map's, and hands a
 * structure map revision to the application, which answers that it has no licence.
 */
public class SMBOpenItemTest
{
    /**
     * Searches depth first, testing each child before its own children, and returns the first
     * match or null. With a non-null text the child is read through a JButton cast, so text is
     * only passed when kind is JButton; message passes null.
     */
    private static <T extends Component> T find(Container c, Class<T> kind, String text)
    {
        for (Component child : c.getComponents()) {
            if (kind.isInstance(child) && (text == null || text.equals(((JButton) child).getText()))) {
                return kind.cast(child);
            }
            // Leaf components have no children to search, so they yield null and the loop goes on
            // to the next sibling.
            T found = child instanceof Container ? find((Container) child, kind, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Polls about ten seconds (100 tries, 100 ms apart) for any showing MessageBox and returns the
     * text of its first JTextArea, or null if none appears in that time.
     */
    private static String message() throws Exception
    {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof MessageBox && w.isShowing()) {
                    String text = find((Container) w, JTextArea.class, null).getText();
                    // The box is disposed before returning, so it no longer shows and the next
                    // poll cannot read this same box again.
                    SwingUtilities.invokeAndWait(w::dispose);
                    return text;
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    private static String load(OpenItemDialog dialog, JButton load, String id, String rev) throws Exception
    {
        // Filling and clicking are posted to the event thread, which leaves this thread free to
        // poll for the message the click posts.
        SwingUtilities.invokeLater(() -> {                  // the message it posts holds the click until closed
            dialog.idText.setText(id);
            dialog.revText.setText(rev);
            load.doClick();
        });
        return message();
    }

    @Test(timeout = 120000)
    public void openRefusesWhatIsNoStructureMapAndHandsAMapToTheUnlicensedApplication() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.explorer.ExplorerApplication");
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        // SM-PLATE is a plain Item, so its revision is the one that is not a structure map's;
        // SM-MAP below is of type StructureMap.
        items.create("SM-PLATE", "A", "Item", "plate", "", null);
        ((IMANComponentItemType) session.getTypeComponent("StructureMap")).create("SM-MAP", "A", "StructureMap", "map", "", null);
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        try {
            desktop.postApplication(SMBApplication.class.getName());
            assertEquals("No license is available for this application.", message());   // refused at its start
            // The cast holds only while the desktop's current application is still the browser
            // after its start was refused.
            SMBApplication smb = (SMBApplication) desktop.getCurrentApplication();
            // The openAction entry is built with the application and its key as constructor
            // arguments, and the next line checks it is the browser's own action class.
            AbstractAIFAction open = (AbstractAIFAction) smb.getRegistry().newInstanceFor("openAction", new Object[] { smb, "openAction" });
            assertTrue(open instanceof OpenItemAction);
            // The action's command key names a second registry entry, built with the desktop and
            // the application; its runnable is the dialog itself.
            AbstractAIFCommand command = (AbstractAIFCommand) smb.getRegistry().newInstanceFor(open.getCommandKey(), new Object[] { desktop, smb });
            OpenItemDialog dialog = (OpenItemDialog) command.getRunnable();
            // The Load button is found by its label, so renaming the label breaks the lookup.
            JButton load = find(dialog.getContentPane(), JButton.class, "Load");

            // Three cases in order: an empty id, a revision that is not a structure map's, and a
            // map revision whose hand-off ends in the licence refusal.
            assertEquals("Enter the CAE reference ID.", load(dialog, load, "", "A"));
            assertEquals("The referenced CAE item revision is not valid.", load(dialog, load, "SM-PLATE", "A"));
            assertEquals("No license is available for this application.", load(dialog, load, "SM-MAP", "A"));
            dialog.dispose();
        } finally {
            portal.getDesktopManager().removeAIFDesktop(desktop);
            session.logout();
        }
    }

    @Test(timeout = 120000)
    public void aRuleAddedToAMapIsListedOnce() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.explorer.ExplorerApplication");
        ((IMANComponentDatasetDefinitionType) session.getTypeComponent("DatasetType")).create("CAEStructureMap", "TextEditor", "map")
            .addNamedReferences(new String[] { "xml" }, new String[] { "*.xml" }, new String[] { "TEXT" });
        // The map dataset uses the CAEStructureMap type defined just above, whose xml named
        // reference takes *.xml text files.
        IMANComponentDataset map = ((IMANComponentDatasetType) session.getTypeComponent("CAEStructureMap")).create("map", "", "", "", "CAEStructureMap", "TextEditor");
        File file = File.createTempFile("map", ".xml");
        // The file holds a MAP with one RULE, named first.
        Files.writeString(file.toPath(), "<smr:MAP xmlns:smr='m' DOMAIN='d'><smr:RULE NAME='first'/></smr:MAP>");
        map.setFiles(new String[] { file.getPath() }, new String[] { "xml" });
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        try {
            desktop.postApplication(SMBApplication.class.getName());
            assertEquals("No license is available for this application.", message());
            SMBApplication smb = (SMBApplication) desktop.getCurrentApplication();
            // The node wraps the latest revision of a new StructureMap item, while the info reads
            // its rules from the map dataset.
            IMANTreeNode node = new IMANTreeNode(((IMANComponentItemType) session.getTypeComponent("StructureMap"))
                .create("SM-RULES", "A", "StructureMap", "map", "", null).getLatestItemRevision());
            SMBTreeNodeInfo info = new SMBTreeNodeInfo(map, node, smb);   // as the panel's open makes it
            // Called before any rules are added; the expected list puts the file's rule ahead of
            // the one added from the document.
            info.getFile();
            info.addRulesFromDoc(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream("<smr:RULES xmlns:smr='m'><smr:RULE NAME='second'/></smr:RULES>".getBytes())));
            // Each name must appear exactly once and in this order, first from the file and then
            // second from the added RULES document.
            assertEquals("[first, second]", info.getRules().toString());
        } finally {
            portal.getDesktopManager().removeAIFDesktop(desktop);
            session.logout();
        }
    }
}
