package com.velnerix.iman.schemaeditor;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.common.pomclassattributetree.POMAttributeTree;
import com.velnerix.iman.kernel.IMANAttribute;
import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The schema editor's view job against the server stand-in started in-process, through the class
 * calls its class and attribute trees make: the root class's subclasses, a class's superclass and
 * its attributes with their types; a class name that does not exist finds none.
 */
public class SchemaClassesTest
{
    @Test
    public void classesAndTheirAttributesAreShown() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.schemaeditor.SchemaEditorApplication");

        IMANClass root = session.getClassService().find("POM_object");
        IMANClass user = session.getClassService().find("User");
        assertTrue(Arrays.asList(root.getSubClasses()).contains(user));
        assertEquals(root, user.getSuperClass());
        IMANAttribute userId = null;
        for (IMANAttribute a : user.getAllIMANAttributes()) {
            if (a.getAttributeName().equals("user_id")) {
                userId = a;
            }
        }
        assertEquals(IMANAttribute.POM_string, userId.getAttributeType());
        assertNull(session.getClassService().find("NoSuchClass"));
        session.logout();
    }

    /** A class is a descendant of its superclass, and the superclass is none of its subclass. */
    @Test
    public void aClassIsADescendantOfItsSuperclass() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.schemaeditor.SchemaEditorApplication");
        IMANClass root = session.getClassService().find("POM_object");
        IMANClass user = session.getClassService().find("User");
        assertTrue(user.isDescendant(root));
        assertFalse(root.isDescendant(user));
        session.logout();
    }

    /**
     * The attribute panel's Create adds an attribute to the class, which the class then lists with
     * its type in another session; the same name again is refused.
     */
    @Test
    public void anAttributeIsAddedToAClass() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.schemaeditor.SchemaEditorApplication");
        session.getClassService().find("Person").addAttribute("nickname", IMANAttribute.POM_string, 32, null, 0, 0);
        IMANClass person = StandIn.login(new AIFPortal(false), "com.velnerix.iman.schemaeditor.SchemaEditorApplication")
            .getClassService().find("Person");                     // as a second session reads it from the server
        IMANAttribute added = null;
        for (IMANAttribute a : person.getAllIMANAttributes()) {
            added = a.getAttributeName().equals("nickname") ? a : added;
        }
        assertEquals(IMANAttribute.POM_string, added.getAttributeType());
        try {
            person.addAttribute("nickname", IMANAttribute.POM_string, 32, null, 0, 0);
            fail("an attribute the class has was added again");
        } catch (IMANException expected) {
            assertTrue(expected.getMessage().contains("nickname"));
        }
    }

    /**
     * Create on the attribute panel refreshes the class's attribute tree beside it: after each add
     * the tree lists the class's attributes, the new one included, once each (the tree had rows
     * for nodes counted twice, shown blank).
     */
    @Test
    public void theAttributeTreeListsEachAttributeOnceAfterAnAdd() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.schemaeditor.SchemaEditorApplication");
        IMANClass role = session.getClassService().find("Role");
        POMAttributeTree tree = new POMAttributeTree(session);
        POMClassAttributePanel panel = new POMClassAttributePanel(session);
        panel.setOwningClass(role, tree);
        for (int k = 0; k < 10; k++) {
            field(panel, JTextField.class, null).setText("role_note" + k);
            field(panel, JCheckBox.class, "Nulls allowed").setSelected(true);
            SwingUtilities.invokeLater(() -> {
                try {
                    panel.addNewAttribute();
                } catch (IMANException e) {
                    throw new RuntimeException(e);
                }
            });
            for (long end = System.currentTimeMillis() + 10000; !notice() && System.currentTimeMillis() < end; ) {
                Thread.sleep(50);                     // the notice to regenerate the schema ends the add
            }
            int rows = role.getAllIMANAttributes().length + 1;
            for (long end = System.currentTimeMillis() + 10000; tree.getRowCount() < rows && System.currentTimeMillis() < end; ) {
                Thread.sleep(50);
            }
            Thread.sleep(300);
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    if (w instanceof MessageBox) {
                        w.dispose();
                    }
                }
                assertEquals(rows, tree.getRowCount());
                for (int r = 0; r < rows; r++) {
                    assertNotNull(tree.getPathForRow(r).getLastPathComponent().toString());
                }
            });
        }
        session.logout();
    }

    /**
     * Modify on the attribute panel sets and clears the keys of an attribute the class defines,
     * which another session reads; Delete class removes a class nothing is below, and refuses one
     * with a subclass.
     */
    @Test
    public void anAttributesKeysAreModifiedAndAnUnusedClassIsDeleted() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.schemaeditor.SchemaEditorApplication");
        IMANClass group = session.getClassService().find("Group");
        IMANAttribute motto = group.addAttribute("motto", IMANAttribute.POM_string, 32, null, 1, 0x40);
        POMClassAttributePanel panel = new POMClassAttributePanel(session);
        panel.setOwningClass(group, new POMAttributeTree(session));
        panel.setRoot(motto);
        SwingUtilities.invokeAndWait(() -> {
            field(panel, JCheckBox.class, "Public read").setSelected(true);
            field(panel, JCheckBox.class, "Is candidate key").setSelected(true);
            button(panel, "Modify").doClick();
        });
        IMANSession other = StandIn.login(new AIFPortal(false), "com.velnerix.iman.schemaeditor.SchemaEditorApplication");
        IMANAttribute read = null;
        for (IMANAttribute a : other.getClassService().find("Group").getAllIMANAttributes()) {
            read = a.getAttributeName().equals("motto") ? a : read;
        }
        assertTrue(read.isPublicRead() && read.isCandidateKey() && !read.isPublicWrite() && read.isNullValid());

        IMANClass sub = group.createSubClass("Workgroup");
        try {
            group.remove();
            fail("a class with a subclass was deleted");
        } catch (IMANException expected) {
            assertTrue(expected.getMessage().contains("Workgroup"));
        }
        sub.remove();
        assertNull(StandIn.login(new AIFPortal(false), "com.velnerix.iman.schemaeditor.SchemaEditorApplication")
            .getClassService().find("Workgroup"));
    }

    private static JButton button(Container c, String text)
    {
        for (Component k : c.getComponents()) {
            if (k instanceof JButton && text.equals(((JButton) k).getText())) {
                return (JButton) k;
            }
            JButton found = k instanceof Container ? button((Container) k, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean notice()
    {
        return Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof MessageBox && w.isShowing());
    }

    private static <T extends Component> T field(Container c, Class<T> kind, String text)
    {
        for (Component k : c.getComponents()) {
            if (kind.isInstance(k) && (text == null || text.equals(((JCheckBox) k).getText()))) {
                return kind.cast(k);
            }
            T found = k instanceof Container ? field((Container) k, kind, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
