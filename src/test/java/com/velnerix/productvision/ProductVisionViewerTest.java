package com.velnerix.productvision;

import static org.junit.Assert.*;

import com.velnerix.util.viewer.ViewerPanel;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

import org.junit.Test;

/**
 * Product vision's job: a file picked in its tree goes to its viewer panel (built, as the
 * application panel builds it, around a splash picture), which shows it in the view panel the
 * viewer bundle names for its extension; a file of no listed type gets the no-viewer label, and no
 * file the no-view-data label.
 */
public class ProductVisionViewerTest
{
    @Test
    public void aTextFileIsShownAndAnUnknownOneIsNot() throws Exception
    {
        File dir = Files.createTempDirectory("pv").toFile();
        File notes = new File(dir, "notes.txt");
        Files.write(notes.toPath(), "bike: wheel, frame".getBytes("UTF-8"));
        File raw = new File(dir, "raw.dat");
        Files.write(raw.toPath(), new byte[] { 1 });
        ViewerPanel viewer = new ViewerPanel(new JLabel("splash"));

        viewer.setComponent(notes);
        assertEquals("bike: wheel, frame", waitFor(viewer, JTextComponent.class).getText());

        viewer.setComponent(raw);
        assertEquals("No viewer is registered for this object.", waitFor(viewer, JLabel.class).getText());

        viewer.setComponent(null);
        for (int i = 0; i < 100 && "No viewer is registered for this object.".equals(find(viewer, JLabel.class).getText()); i++) {
            Thread.sleep(100);
        }
        assertEquals("There is nothing to view.", find(viewer, JLabel.class).getText());
    }

    /** The first component of the class under the panel, waiting for the background load to show it. */
    private static <T extends Component> T waitFor(Container panel, Class<T> c) throws InterruptedException
    {
        for (int i = 0; i < 100; i++) {
            T found = find(panel, c);
            if (found != null && !(found instanceof JLabel && "splash".equals(((JLabel) found).getText()))) {
                return found;
            }
            Thread.sleep(100);
        }
        return null;
    }

    private static <T extends Component> T find(Container panel, Class<T> c)
    {
        for (Component k : panel.getComponents()) {
            if (c.isInstance(k)) {
                return c.cast(k);
            }
            T found = k instanceof Container ? find((Container) k, c) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
