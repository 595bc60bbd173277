package com.velnerix.aif.registryeditor;

import static org.junit.Assert.*;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.util.Registry;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The portal's registry editor: a file opened, a key added with the New key button and named, then saved. */
public class RegistryEditorApplicationTest
{
    @Test
    public void aNewKeyNamedInItsCellIsSaved() throws Exception
    {
        Registry.setString("AUTHENTICATOR", "com.velnerix.aif.AIFAuthenticatorSilent");
        AIFPortal.installLookAndFeels();
        AIFPortal portal = new AIFPortal(false);
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        try {
            desktop.postApplication(RegistryEditorApplication.class.getName());
            for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof RegistryEditorApplication); i++) {
                Thread.sleep(100);
            }
            RegistryEditorApplication app = (RegistryEditorApplication) desktop.getCurrentApplication();
            RegistryEditorApplicationPanel panel = (RegistryEditorApplicationPanel) app.getApplicationPanel();
            File file = File.createTempFile("reg", ".properties");
            file.deleteOnExit();
            Files.write(file.toPath(), "alpha=one\nbeta=two".getBytes());
            SwingUtilities.invokeAndWait(() -> {
                panel.open(file);
                JTable table = find(panel, JTable.class, null);
                table.setRowSelectionInterval(1, 1);                                 // beta
                find(panel, AbstractButton.class, "New key").doClick();
                ((JTextField) table.getEditorComponent()).setText("gamma");          // typed into the new row's key
                table.getCellEditor().stopCellEditing();
            });
            SwingUtilities.invokeAndWait(app::save);
            assertEquals("alpha=one\ngamma=NewValue\nbeta=two", new String(Files.readAllBytes(file.toPath())));
        } finally {
            portal.getDesktopManager().removeAIFDesktop(desktop);
        }
    }

    private static <T extends Component> T find(Container c, Class<T> kind, String tip)
    {
        for (Component child : c.getComponents()) {
            if (kind.isInstance(child) && (tip == null || tip.equals(((javax.swing.JComponent) child).getToolTipText()))) {
                return kind.cast(child);
            }
            T found = child instanceof Container ? find((Container) child, kind, tip) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
