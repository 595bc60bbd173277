package com.velnerix.iman.commands.journal;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;
import com.velnerix.util.StringViewerPanel;
import com.velnerix.util.TextPrinter;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import org.junit.Test;

/**
 * Tools > Journal against the server stand-in started in-process: before journalling is set on,
 * the dialog asks for it; once Edit > User setting turns it on, the dialog shows the session's journal
 * file with the calls made since, from any thread.
 */
public class JournalCommandTest
{
    @Test
    public void theJournalShowsOnceJournallingIsOn() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.explorer.ExplorerApplication");

        Registry r = Registry.getRegistry("com.velnerix.iman.commands.journal.journal");
        assertTrue(shown(new JournalCommand(session)).contains(r.getString("enableJournal")));

        session.enableJournaling(true);
        session.getUser().getType();
        String journal = shown(new JournalCommand(session));
        assertTrue(journal.contains("Created On"));
        assertTrue(journal.contains("IMANComponent.getType"));

        // an item's and its revision's properties read here end their journal lines, so another
        // thread's calls are journalled too rather than kept waiting
        IMANComponentItem item = ((IMANComponentItemType) session.getTypeComponent("Item")).create("J100", "A", "Item", "valve", "", null);
        item.getProperty("object_name");
        item.getLatestItemRevision().getProperty("object_name");
        Thread other = new Thread(() -> {
            try {
                session.getUser().getType();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        other.start();
        other.join(10000);
        assertFalse("a call on another thread waits on the journal", other.isAlive());
    }

    @Test
    public void aLongLastLineIsPrintedToItsEnd() throws Exception
    {
        // the viewer's Print: a line wrapping past the page goes on on the next page
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < 1000; i++) {
            line.append("call").append(i).append(' ');
        }
        TextPrinter printer = new TextPrinter(line.toString());
        Graphics g = new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB).getGraphics();
        int pages = 0;
        // as a print job does: each page is asked for once, then drawn
        while (printer.print(g, new PageFormat(), pages) == Printable.PAGE_EXISTS && pages < 20) {
            printer.print(g, new PageFormat(), pages++);
        }
        assertTrue(pages > 1);
    }

    /** The text the command's dialog shows. */
    private static String shown(JournalCommand command)
    {
        return viewer((Container) command.getRunnable()).getTextString();
    }

    private static StringViewerPanel viewer(Container c)
    {
        for (Component child : c.getComponents()) {
            StringViewerPanel found = child instanceof StringViewerPanel ? (StringViewerPanel) child
                                      : child instanceof Container ? viewer((Container) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
