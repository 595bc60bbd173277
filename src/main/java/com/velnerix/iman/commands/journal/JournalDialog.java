/*
 * Builds a dialog that shows the session's journal file in a text viewer, or a single error
 * message when the file name is missing or looking it up fails. Both constructors store the
 * session before calling initialization, which reads it. Initialization lays out the icon, viewer
 * and close button, sizes and centers the dialog, and wires the button to dispose it.
 */
package com.velnerix.iman.commands.journal;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.StringViewerPanel;
import com.velnerix.util.VerticalLayout;

import java.awt.Dimension;
import java.awt.Frame;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * This dialog pops up and displays the journal file or an error message.
 */
public class JournalDialog extends AbstractAIFDialog
{
    private IMANSession session;
    private Registry r;

    public JournalDialog(IMANSession session)
    {
        super(true);
        this.session = session;
        initialization();
    }

    public JournalDialog(Frame frame, IMANSession session)
    {
        super(frame, true);
        this.session = session;
        initialization();
    }

    public void initialization()
    {
        r = Registry.getRegistry(this);
        setTitle(r.getString("command.TITLE"));

        JPanel mainPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
        getContentPane().add(mainPanel);

        JButton closeButton = new JButton(r.getString("close"));
        // The mnemonic is the first character of the registry string, so an empty string would
        // throw here.
        closeButton.setMnemonic(r.getString("close.MNEMONIC").charAt(0));

        JPanel buttonPanel = new JPanel(new ButtonLayout());
        buttonPanel.add(closeButton);

        // Get the journal file
        File journalFile = null;
        String errorMsg = "";
        try
        {
            String journalFileName = session.getJournalFile();
            // A null file name yields error.MESSAGE, with an enableJournal line added when the
            // fifth entry of the user session information is Boolean false.
            if (journalFileName == null)
            {
                errorMsg = r.getString("error.MESSAGE");
                Vector sessionInfo = session.getUserSessionInformation();
                if (((Boolean)sessionInfo.elementAt(4)).booleanValue() == false)
                {
                    errorMsg += "\n" + r.getString("enableJournal");
                }
            }
            else
            {
                journalFile = new File(journalFileName);
            }
        }
        catch (Exception e)
        {
            // Any failure here, including a fifth entry that is not a Boolean and fails the cast,
            // replaces the message with error.MESSAGE followed by the exception text.
            errorMsg = r.getString("error.MESSAGE") + " " + e.toString();
        }

        // Make the viewer panel either show a file or an error message
        StringViewerPanel textPanel = null;
        // journalFile is non-null only when a file name was returned; every other path leaves it
        // null and shows errorMsg instead.
        if (journalFile != null)
        {
            textPanel = new StringViewerPanel(journalFile);
        }
        else
        {
            textPanel = new StringViewerPanel(new String[]{errorMsg});
        }
        
        // The viewer's 600 by 350 preferred size largely sets the size that pack computes. pack
        // runs before centerToScreen, so the centering works on the final size.
        textPanel.setPreferredSize(new Dimension(600, 350));

        mainPanel.add("top.nobind.left", new JLabel(r.getImageIcon("journal.ICON"), SwingConstants.CENTER));
        mainPanel.add("top.bind", new Separator());
        mainPanel.add("unbound.bind", textPanel);
        mainPanel.add("bottom.nobind", buttonPanel);
        mainPanel.add("bottom.bind", new Separator());

        pack();
        centerToScreen(1.4, 1.0);

        closeButton.addActionListener(new AbstractAIFDialog.IC_DisposeActionListener());
    }
}
