/*
 * Tests the portal group's applications end to end on one desktop that every test shares. start
 * builds a portal with the silent sign-in and a new desktop. Each test opens its application
 * through post, which polls until the desktop's current application is of the wanted class, and
 * closeDesktop removes the desktop at the end. find locates widgets by walking the Swing tree,
 * matching on class and a predicate such as a tooltip or a button text. Changes to widgets run
 * inside SwingUtilities.invokeAndWait. Results that arrive on other threads are awaited by
 * polling, mostly up to 300 times at 100 ms each.
 */
package com.velnerix.aif;

import static org.junit.Assert.*;

import com.velnerix.aif.appwizard.AppWizardApplication;
import com.velnerix.aif.appwizard.AppWizardApplicationClassNamesPanel;
import com.velnerix.aif.appwizard.AppWizardApplicationMainPanel;
import com.velnerix.aif.commands.locale.LocaleDialog;
import com.velnerix.aif.portalbrowser.PortalBrowserApplication;
import com.velnerix.aif.registryeditor.RegistryEditorApplication;
import com.velnerix.aif.registryeditor.RegistryEditorApplicationPanel;
import com.velnerix.util.Registry;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The portal group's applications on a desktop: the registry editor (a key added with New key,
 * named in its cell, given a value and saved), the portal browser (typed addresses shown, then Back;
 * a link clicked followed, then Back), the application wizard (the class names it gives from a
 * title) and the desktop menu's Locale and Look and feel.
 */
public class PortalGroupApplicationsTest
{
    /**
     * Set once by start; every test posts its application on this same desktop.
     */
    private static AIFPortal portal;
    private static AIFDesktop desktop;

    @BeforeClass
    public static void start() throws Exception
    {
        // Set before the portal exists, so that its sign-in is the silent one.
        Registry.setString("AUTHENTICATOR", "com.velnerix.aif.AIFAuthenticatorSilent");
        // Installs the look and feels before any desktop is built, as the portal's own start does.
        AIFPortal.installLookAndFeels();
        portal = new AIFPortal(false);
        desktop = portal.getDesktopManager().newDesktop();
    }

    @AfterClass
    public static void closeDesktop() throws Exception
    {
        portal.getDesktopManager().removeAIFDesktop(desktop);
    }

    @Test
    public void aNewKeyNamedAndValuedInItsCellsIsSaved() throws Exception
    {
        RegistryEditorApplication app = post(RegistryEditorApplication.class);
        RegistryEditorApplicationPanel panel = (RegistryEditorApplicationPanel) app.getApplicationPanel();
        // A properties file with two keys in the order alpha, beta. The assertion below checks
        // where the new key lands among them.
        File file = File.createTempFile("reg", ".properties");
        file.deleteOnExit();
        Files.write(file.toPath(), "alpha=one\nbeta=two".getBytes());
        // All edits run in a single event-thread task, and invokeAndWait holds the test until they
        // are committed, before save runs.
        SwingUtilities.invokeAndWait(() -> {
            panel.open(file);
            JTable table = find(panel, JTable.class, t -> true);
            // Row 1 is beta. New key inserts its row at this index and pushes beta down to row 2,
            // which is why the value edit below targets row 1 and the saved order is alpha, gamma,
            // beta.
            table.setRowSelectionInterval(1, 1);                                 // beta
            // New key leaves the new row's key cell in edit mode, so the editor component below is
            // the text field that receives the name.
            find(panel, AbstractButton.class, b -> "New key".equals(b.getToolTipText())).doClick();
            ((JTextField) table.getEditorComponent()).setText("gamma");          // typed into the new row's key
            // Commits the typed name into the table model; without this the name would stay in the
            // editor and never reach the file.
            table.getCellEditor().stopCellEditing();
            table.editCellAt(1, 1);
            ((JTextField) table.getEditorComponent()).setText("three");          // then its value
            table.getCellEditor().stopCellEditing();
        });
        // The file is read back right after this call returns, so the save has to finish writing
        // within it.
        SwingUtilities.invokeAndWait(app::save);
        // The expected text is exact: the new pair sits between the old ones and there is no
        // trailing line end.
        assertEquals("alpha=one\ngamma=three\nbeta=two", new String(Files.readAllBytes(file.toPath())));
    }

    @Test
    public void theBrowserShowsTypedAddressesAndGoesBack() throws Exception
    {
        PortalBrowserApplication app = post(PortalBrowserApplication.class);
        File one = File.createTempFile("one", ".txt");
        File two = File.createTempFile("two", ".txt");
        one.deleteOnExit();
        two.deleteOnExit();
        Files.write(one.toPath(), "page one".getBytes());
        Files.write(two.toPath(), "page two".getBytes());
        JTextField address = find(app.getApplicationPanel(), JTextField.class, f -> true);
        JEditorPane page = find(app.getApplicationPanel(), JEditorPane.class, p -> true);
        // The addresses are entered in turn, so the history holds one and then two, and Back must
        // return to one.
        for (File f : new File[] {one, two}) {
            SwingUtilities.invokeAndWait(() -> {
                address.setText(f.toURI().toString());
                address.postActionEvent();                                      // Enter
            });
            shows(page, new String(Files.readAllBytes(f.toPath())));            // after an HTML page, a page loads on its own thread
        }
        SwingUtilities.invokeAndWait(() -> find(app.getApplicationPanel(), AbstractButton.class,
            b -> "Back".equals(b.getToolTipText())).doClick());
        shows(page, "page one");
    }

    /**
     * A link clicked, Back and Forward change the page and the address field with it; a link to a
     * missing file leaves the page, and the history, as they were.
     */
    @Test
    public void theBrowserFollowsALinkClickedAndGoesBack() throws Exception
    {
        PortalBrowserApplication app = post(PortalBrowserApplication.class);
        // a.html links to b.html by a relative address, which resolves against the same directory;
        // gone.html is never created.
        File dir = Files.createTempDirectory("site").toFile();
        File a = new File(dir, "a.html"), b = new File(dir, "b.html");
        Files.write(a.toPath(), "<html><body><a href=\"b.html\">to b</a> <a href=\"gone.html\">gone</a></body></html>".getBytes());
        Files.write(b.toPath(), "<html><body>page b</body></html>".getBytes());
        // deleteOnExit deletes in the reverse order of registration, so both files go before the
        // directory, which must be empty to be deleted.
        for (File f : new File[] {a, b, dir}) {
            f.deleteOnExit();
        }
        JTextField address = find(app.getApplicationPanel(), JTextField.class, f -> true);
        JEditorPane page = find(app.getApplicationPanel(), JEditorPane.class, p -> true);
        SwingUtilities.invokeAndWait(() -> {
            address.setText(a.toURI().toString());
            address.postActionEvent();
        });
        // Waits for the page to render before clicking, because click looks the link text up in
        // the document.
        shows(page, "to b");
        click(page, "to b");
        shows(page, "page b");
        assertEquals(b.toURI().toString(), text(address));
        press(app, "Back");
        shows(page, "to b");
        assertEquals(a.toURI().toString(), text(address));
        press(app, "Forward");
        shows(page, "page b");
        assertEquals(b.toURI().toString(), text(address));
        press(app, "Back");
        shows(page, "to b");
        click(page, "gone");                                                     // the page stays, out of the history
        // Forward still reaches b, which shows that the failed link neither added an entry nor
        // cleared the forward history.
        press(app, "Forward");
        shows(page, "page b");
        assertEquals(b.toURI().toString(), text(address));
    }

    /** Clicks the link of the text on the page. */
    private static void click(JEditorPane page, String link) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            try {
                // The document's text, in which indexOf positions serve as model offsets for
                // modelToView2D.
                String text = page.getDocument().getText(0, page.getDocument().getLength());
                // One past the start of the link text, so the point falls inside the link and not
                // on the boundary with the character before it. For "to b" at offset 0 this gives
                // offset 1. Text that is not found gives -1 + 1 = 0, the start of the document.
                Rectangle at = page.modelToView2D(text.indexOf(link) + 1).getBounds();
                // A single left click at the vertical middle of that character, dispatched
                // straight to the pane, so no real mouse or window focus is involved.
                page.dispatchEvent(new MouseEvent(page, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                    at.x, at.y + at.height / 2, 1, false, MouseEvent.BUTTON1));
            } catch (Exception e) {
                // The Runnable cannot throw checked exceptions; wrapped in this one, the failure
                // reaches the test through invokeAndWait's InvocationTargetException.
                throw new IllegalStateException(e);
            }
        });
    }

    /**
     * Clicks the first button, depth first, whose tooltip equals tip. If none matches, find
     * returns null and the click throws a NullPointerException.
     */
    private static void press(PortalBrowserApplication app, String tip) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> find(app.getApplicationPanel(), AbstractButton.class,
            button -> tip.equals(button.getToolTipText())).doClick());
    }

    /**
     * Waits for the page, which loads an HTML page on a thread of its own, to show the text: read on
     * the event thread, under the document's read lock.
     */
    private static void shows(JEditorPane page, String text) throws Exception
    {
        // One-slot array, so the lambda on the event thread can hand the text back to the test
        // thread.
        String[] shown = new String[1];
        // Up to 300 tries 100 ms apart, about 30 seconds, ending early once the text appears. The
        // final assertion reports the last text seen.
        for (int i = 0; i < 300; i++) {
            SwingUtilities.invokeAndWait(() -> page.getDocument().render(() -> shown[0] = page.getText()));
            if (shown[0].contains(text)) {
                break;
            }
            Thread.sleep(100);
        }
        assertTrue(shown[0], shown[0].contains(text));
    }

    /** The field's text, read on the event thread. */
    private static String text(JTextField field) throws Exception
    {
        String[] text = new String[1];
        SwingUtilities.invokeAndWait(() -> text[0] = field.getText());
        return text[0];
    }

    @Test
    public void theDesktopMenusLocaleListsTheLocales() throws Exception
    {
        DefaultAIFUIApplication app = post(DefaultAIFUIApplication.class);
        JMenuItem locale = ((AIFUIApplicationMenuBar) app.getApplicationMenuBar()).findMenuItem("localeAction");
        SwingUtilities.invokeAndWait(locale::doClick);                           // the dialog is modal: the action runs on its own thread
        LocaleDialog dialog = null;
        // Scans every window each round until a showing LocaleDialog appears, checking every 100
        // ms for about 30 seconds. Within one scan the last matching window wins, and a dialog
        // found earlier is kept.
        for (int i = 0; i < 300 && dialog == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                dialog = w instanceof LocaleDialog && w.isShowing() ? (LocaleDialog) w : dialog;
            }
        }
        assertNotNull("the locale dialog is shown", dialog);
        try {
            JList<?> list = find(dialog.getRootPane(), JList.class, l -> true);
            // The list may fill after the dialog shows, so its size is polled for up to about 10
            // seconds.
            for (int i = 0; i < 100 && list.getModel().getSize() == 0; i++) {
                Thread.sleep(100);
            }
            assertEquals("Locale", dialog.getTitle());
            assertTrue(list.getModel().getSize() > 0);
            assertTrue("the rows are laid out", list.getPreferredSize().height > 0);
            AbstractButton ok = find(dialog.getRootPane(), AbstractButton.class, b -> "OK".equals(b.getText()));
            AbstractButton cancel = find(dialog.getRootPane(), AbstractButton.class, b -> "Cancel".equals(b.getText()));
            // Compares the mnemonic key codes; if they were equal, one key would reach both
            // buttons.
            assertNotEquals("Cancel's key is not OK's", ok.getMnemonic(), cancel.getMnemonic());
        } finally {
            // Disposed on the event thread even when an assertion fails, so the dialog does not
            // stay up over later tests; assertNotNull above guarantees it is not null here.
            SwingUtilities.invokeAndWait(dialog::dispose);
        }
    }

    @Test
    public void theWizardNamesJavaClassesFromTheTitle() throws Exception
    {
        AppWizardApplication app = post(AppWizardApplication.class);
        // The wizard's main panel carries the appTitle field that the class-names step reads.
        AppWizardApplicationMainPanel main = find(app.getApplicationPanel(), AppWizardApplicationMainPanel.class, p -> true);
        String[] names = new String[4];
        SwingUtilities.invokeAndWait(() -> {
            // The title is set directly instead of being typed, so only the naming step is
            // exercised.
            main.appTitle = "My App";
            AppWizardApplicationClassNamesPanel step = new AppWizardApplicationClassNamesPanel(main);
            step.requestFocus();                                                 // as the wizard does when it shows the step
            names[0] = step.appClassTextField.getText();
            names[1] = step.appPanelClassTextField.getText();
            names[2] = step.appMenubarClassTextField.getText();
            names[3] = step.appToolbarClassTextField.getText();
        });
        // Spaces are dropped from the title and a suffix is added to each name: "My App" gives
        // MyAppApplication, MyAppApplicationPanel, MyAppApplicationMenuBar and
        // MyAppApplicationToolBar.
        assertArrayEquals(new String[] {"MyAppApplication", "MyAppApplicationPanel", "MyAppApplicationMenuBar",
            "MyAppApplicationToolBar"}, names);
    }

    @Test
    public void theWizardLeavesOtherFileChoosersTheirLabels() throws Exception
    {
        post(AppWizardApplication.class);                                        // its package step makes a directory chooser
        // UIManager.getString looks at values put by code before the look and feel defaults.
        // Equality therefore means the wizard's chooser did not overwrite this shared label for
        // the other choosers.
        assertEquals(UIManager.getLookAndFeelDefaults().getString("FileChooser.fileNameLabelText"),
            UIManager.getString("FileChooser.fileNameLabelText"));
    }

    @Test
    public void theWizardGoesOnFromThePackageStepOnlyWithALocation() throws Exception
    {
        AppWizardApplication app = post(AppWizardApplication.class);
        AppWizardApplicationMainPanel main = find(app.getApplicationPanel(), AppWizardApplicationMainPanel.class, p -> true);
        boolean[] nextOn = new boolean[2];
        SwingUtilities.invokeAndWait(() -> {
            // Starts from the first step, so that two calls to next reach the package step
            // whatever step the wizard was on before.
            main.home();
            main.next();                                                         // the group step
            main.next();                                                         // the package step
            AbstractButton next = find(main, AbstractButton.class, b -> "Next".equals(b.getText()));
            JTextField packageName = find(main, JTextField.class, f -> true);   // its first field; the location stays empty
            packageName.setText("com.example.tools");                            // typed
            // Read once the package name is filled in and before any location is set.
            nextOn[0] = next.isEnabled();
            // The step's other text field. Because find walks depth first, the package field was
            // the first one found.
            JTextField location = find(main, JTextField.class, f -> f != packageName);
            // An existing directory, the system temp directory, serves as the location.
            location.setText(System.getProperty("java.io.tmpdir"));
            nextOn[1] = next.isEnabled();
        });
        assertFalse("Next stays off without a location", nextOn[0]);
        assertTrue("Next is on with a package and a location", nextOn[1]);
    }

    @Test
    public void theDesktopMenusLookAndFeelSwitchesToAChosenOne() throws Exception
    {
        DefaultAIFUIApplication app = post(DefaultAIFUIApplication.class);
        // Found by the look and feel's class name, which is also the item's key in the menu bar.
        JMenuItem lowVision = ((AIFUIApplicationMenuBar) app.getApplicationMenuBar()).findMenuItem(
            com.velnerix.util.laf.LowVisionMetalLookAndFeel.class.getName());
        assertEquals("Low vision", lowVision.getText());
        javax.swing.LookAndFeel before = javax.swing.UIManager.getLookAndFeel();
        try {
            SwingUtilities.invokeAndWait(lowVision::doClick);
            assertTrue(javax.swing.UIManager.getLookAndFeel() instanceof com.velnerix.util.laf.LowVisionMetalLookAndFeel);
            assertEquals("the theme's fonts are the large ones", 16, javax.swing.UIManager.getFont("Button.font").getSize());
            assertTrue(lowVision.isSelected());
        } finally {
            // MetalLookAndFeel keeps its current theme in a static setting. Resetting it to Ocean
            // before restoring the old look and feel keeps the large fonts from carrying over to
            // later tests.
            javax.swing.plaf.metal.MetalLookAndFeel.setCurrentTheme(new javax.swing.plaf.metal.OceanTheme());
            javax.swing.UIManager.setLookAndFeel(before);
        }
    }

    /**
     * Posts the application and polls the desktop for up to about 30 seconds. After that, a
     * current application of another class makes cast throw ClassCastException, and no current
     * application at all gives null.
     */
    private static <A extends AbstractAIFUIApplication> A post(Class<A> kind) throws Exception
    {
        desktop.postApplication(kind.getName());
        for (int i = 0; i < 300 && !kind.isInstance(desktop.getCurrentApplication()); i++) {
            Thread.sleep(100);
        }
        return kind.cast(desktop.getCurrentApplication());
    }

    /**
     * Depth-first search in component order: each child is tested before its own children, the
     * first match anywhere wins, and null means nothing matched.
     */
    private static <T extends JComponent> T find(Container c, Class<T> kind, Predicate<T> which)
    {
        for (Component child : c.getComponents()) {
            if (kind.isInstance(child) && which.test(kind.cast(child))) {
                return kind.cast(child);
            }
            // Only containers are searched further; a plain AWT child that is not a Container ends
            // its branch.
            T found = child instanceof Container ? find((Container) child, kind, which) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
