/*
 * A non-modal debug dialog fetches an object's printout from the session's debug service, filters
 * its lines and shows them in a list. The UID combo acts as a history: a UID can come from the
 * entry field, a paste, a double-click on a TAG line, or the user's home folder at startup. Each
 * new UID is inserted at index 0 and selected, which runs the combo's listener and prints that
 * object. When the printed object yields a class name, the bare UID entry is rewritten as "class
 * uid name". The two filter combos reprint the current UID, Copy acts on it, and Save writes the
 * visible lines to a file.
 */
package com.velnerix.iman.commands.debug;

import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.iman.commands.copy.CopyCommand;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANDebugService;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.FileWriter;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * Widgets are created in field initializers or in jbInit, and every user action is routed through
 * anonymous listeners to the private handlers below.
 */
public class PrintObjectDialog extends JDialog {
    /**
     * The UID of the object on display, taken from the UID line at the end of each printout; the
     * filter combos reprint it and doCopy resolves it.
     */
    private String                    currentUid                = "";
    protected IMANSession             session;
    /**
     * Fetched from the session on the first print and then reused.
     */
    protected IMANDebugService        debugService              = null;
    protected JPanel                  panel1                    = new JPanel();
    protected BorderLayout            borderLayout1             = new BorderLayout();
    protected JPanel                  panel2                    = new JPanel();
    protected JButton                 okButton                  = new JButton();
    protected JComboBox               filterCombo               = new JComboBox();
    protected JComboBox               omFilterCombo             = new JComboBox();
    protected JPanel                  panel3                    = new JPanel();
    protected Border                  border1;
    protected JScrollPane             jScrollPane1              = new JScrollPane();
    protected JList                   objectText                = new JList();
    protected JTextField              entryText                 = new JTextField(14);
    /**
     * History of UIDs, newest first. An entry is either a bare UID or "class uid name", and
     * tagTextCombo_actionPerformed reads the UID back from either form.
     */
    protected JComboBox               tagTextCombo              = new JComboBox();
    protected JButton                 copyButton;
    protected JButton                 pasteButton;
    protected JFileChooser            fileChooser               = null;

    /**
     * The layout is built and packed before any UID is added, because adding one selects it in the
     * combo and so prints straight away into the list model that jbInit installs.
     */
    public PrintObjectDialog(final Frame parent, final IMANSession session, final AbstractAIFApplication app) {
        super(parent, "Print Object", false);
        this.setModal(false);
        this.session = session;

        try {
            this.jbInit();
            this.pack();
            this.setLocationRelativeTo(null);
            // Seeds the history with the user's home folder key, so the dialog opens showing that
            // object. Any failure here is only printed to the stack trace and does not stop the
            // dialog.
            this.addUidToList((String) this.session.getUser().getHomeFolder().getKey());
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public PrintObjectDialog(final Frame parent, final IMANSession session) {

        this(parent, session, (AbstractAIFApplication) null);
    }

    /**
     * Builds the widgets and attaches listeners. The Copy, Paste and Save buttons fall back to
     * text labels when the registry has no icon for them.
     */
    void jbInit() throws Exception {
        this.border1 = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED,
            Color.white, Color.white, new Color(178, 178, 178), new Color(124, 124, 124)), BorderFactory
            .createEmptyBorder(3, 3, 3, 3));
        this.panel1.setLayout(this.borderLayout1);
        this.fileChooser = new JFileChooser();
        final Registry registry = Registry.getRegistry(this);
        final ImageIcon copyIcon = registry.getImageIcon("copy.ICON");
        if (copyIcon != null) {
            this.copyButton = new JButton(copyIcon);
            this.copyButton.setToolTipText("Copy");
        } else {
            this.copyButton = new JButton("Copy");
        }
        this.copyButton.setMargin(new Insets(0, 0, 0, 0));
        final ImageIcon pasteIcon = registry.getImageIcon("paste.ICON");
        if (pasteIcon != null) {
            this.pasteButton = new JButton(pasteIcon);
            this.pasteButton.setToolTipText("Paste");
        } else {
            this.pasteButton = new JButton("Paste");
        }
        this.pasteButton.setMargin(new Insets(0, 0, 0, 0));
        this.okButton.setText("OK");
        this.okButton.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                okButton_actionPerformed(e);
            }
        });
        this.filterCombo.setToolTipText("Filters object-listing by attribute-type");
        // Each item is inserted at index 0, so the final order is reversed: 0 "All attrs", 1 "Refs
        // only", 2 "Strings only", 3 "Refs & Strings". printTheObject depends on these indices.
        this.filterCombo.insertItemAt("Refs & Strings", 0);
        this.filterCombo.insertItemAt("Strings only", 0);
        this.filterCombo.insertItemAt("Refs only", 0);
        this.filterCombo.insertItemAt("All attrs", 0);
        // The selection is set before the listener is attached, so building the dialog does not
        // trigger a print.
        this.filterCombo.setSelectedIndex(0);
        this.filterCombo.setEditable(false);
        this.filterCombo.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                filterChangedAction(e);
            }
        });
        this.omFilterCombo.setToolTipText("Filters OM attributes");
        // Inserted at index 0 in reverse order, giving index 0 "Hide OM attrs" and index 1 "Show
        // OM attrs".
        this.omFilterCombo.insertItemAt("Show OM attrs", 0);
        this.omFilterCombo.insertItemAt("Hide OM attrs", 0);
        this.omFilterCombo.setSelectedIndex(0);
        this.omFilterCombo.setEditable(false);
        this.omFilterCombo.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                filterChangedAction(e);
            }
        });
        final ImageIcon saveIcon = registry.getImageIcon("viewer.SAVEICON");
        JButton saveButton;
        if (saveIcon != null) {
            saveButton = new JButton(saveIcon);
            saveButton.setToolTipText(registry.getString("viewer.SAVETIP"));
        } else {
            saveButton = new JButton("Save...");
            saveButton.setToolTipText("Saves contents to a user-specified file");
        }
        saveButton.setMargin(new Insets(0, 0, 0, 0));
        saveButton.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                saveToFile();
            }
        });
        this.objectText.setFont(new Font("Monospaced", Font.PLAIN, 12));
        this.objectText.setBorder(this.border1);
        this.objectText.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent e) {
                objectText_mouseClicked(e);
            }
        });

        this.entryText.setToolTipText("Lets you specify an object by uid");
        // Pressing Enter hands the typed text to addUidToList, which ignores it unless it is 14
        // characters long.
        this.entryText.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                final String uid = PrintObjectDialog.this.entryText.getText();
                addUidToList(uid);
            }
        });
        this.copyButton.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                doCopy();
            }
        });
        this.pasteButton.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                doPaste();
            }
        });

        this.tagTextCombo.setEditable(false);
        this.tagTextCombo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                tagTextCombo_actionPerformed(e);
            }
        });

        this.panel1.setPreferredSize(new Dimension(650, 600));
        this.getContentPane().add(this.panel1);
        this.panel1.add(this.panel2, BorderLayout.SOUTH);
        this.panel2.add(this.okButton, null);
        this.panel2.add(this.filterCombo, null);
        this.panel2.add(this.omFilterCombo, null);
        this.panel2.add(saveButton, null);
        this.panel1.add(this.panel3, BorderLayout.NORTH);
        this.panel3.add(new JLabel("UID:"), null);
        this.panel3.add(this.entryText, null);
        this.panel3.add(this.copyButton, null);
        this.panel3.add(this.pasteButton, null);
        this.panel3.add(this.tagTextCombo, null);
        this.panel1.add(this.jScrollPane1, BorderLayout.CENTER);
        this.jScrollPane1.getViewport().add(this.objectText, null);
        // A DefaultListModel is required, because printTheObject and saveToFile cast the model to
        // that class.
        this.objectText.setModel(new DefaultListModel());
    }

    private void printTheObject(final String uid, final boolean pushUid) {
        // Failure to obtain the service surfaces as a RuntimeException to the calling listener.
        if (PrintObjectDialog.this.debugService == null) {
            try {
                this.debugService = PrintObjectDialog.this.session.getDebugService();
            } catch (final IMANException me) {
                throw new RuntimeException("Can't obtain Debug Service");
            }
        }

        try {
            final String omAttrs[] = { "is_frozen", "owning_site", "pid", "timestamp" };

            // With the combo order above, "Strings only" (2) hides refs, "Refs only" (1) hides
            // strings, index 0 keeps every line, and index 3 keeps both refs and strings but drops
            // lines containing neither.
            final int which = this.filterCombo.getSelectedIndex();
            final boolean showRefs = which != 2;
            final boolean showStrings = which != 1;
            final boolean showAll = which == 0;

            final int whichOm = this.omFilterCombo.getSelectedIndex();
            final boolean showOmAttrs = whichOm > 0;
            this.currentUid = uid;
            // The UID is overwritten just above and then again from the printout's last line, so a
            // printout that lacks a UID line leaves currentUid empty.
            final String[] printLines = this.debugService.omPrintObject(uid);
            final DefaultListModel lm = (DefaultListModel) this.objectText.getModel();
            lm.clear();
            String classname = "";
            String objectname = "";
            boolean tagnameAssigned = false;
            boolean nameFound = false;
            // Once an OM attribute line has been seen, all following lines are kept
            int pos = -1;
            String attrName;
            for (int i = 0; i < printLines.length; i++) {
                final String nextLine = printLines[i];
                // The class name is the word after " instance of ". For example, "x instance of
                // Folder y" gives "Folder". A first line without that phrase leaves classname
                // empty, and then no history rewrite happens.
                if (i == 0) {
                    final String searchFor = " instance of ";
                    final int classloc = nextLine.indexOf(searchFor);
                    if (classloc >= 0) {
                        final int start = classloc + searchFor.length();
                        final int finish = nextLine.indexOf(' ', start);
                        classname = nextLine.substring(start, finish);
                    }
                } else if (i == printLines.length - 1) {
                    if (nextLine.startsWith("UID")) {
                        this.currentUid = nextLine.substring(nextLine.indexOf('"') + 1);
                        final int s = this.currentUid.indexOf('"');
                        if (s >= 0) {
                            this.currentUid = this.currentUid.substring(0, s);
                        }
                    } else {
                        this.currentUid = "";
                    }
                } else {
                    // The attribute name is the text before the first space. Before any non-empty
                    // name is found, any attribute containing "name" or "Name" qualifies. After
                    // that, only one that starts with it can replace the name, and such a match
                    // ends the search.
                    if (!nameFound) {
                        final int spLoc = nextLine.indexOf(' ');
                        if (spLoc > 0) {
                            attrName = nextLine.substring(0, spLoc);
                            final int nameLoc = attrName.indexOf("name");
                            final int NameLoc = attrName.indexOf("Name");
                            if (!tagnameAssigned && (nameLoc >= 0 || NameLoc >= 0)
                                    || tagnameAssigned && (nameLoc == 0 || NameLoc == 0)) {
                                final int start = nextLine.indexOf('"', spLoc);
                                if (start > 0) {
                                    final int finish = nextLine.lastIndexOf('"');
                                    if (finish > start) {
                                        // The text runs from the first quote after the attribute
                                        // to the last quote on the line. For example, object_name
                                        // "Foo" gives ' object_name = "Foo"' and is kept but not
                                        // final, because "name" sits at index 7. A later line name
                                        // "Bar" would replace it and stop the search.
                                        objectname = " " + attrName + " = " + nextLine.substring(start, finish + 1);
                                        // An empty quoted value is stored but does not lock in the
                                        // name, so a later name-like attribute can still replace
                                        // it.
                                        if (finish > start + 1) {
                                            tagnameAssigned = true;
                                            if (nameLoc == 0 || NameLoc == 0) {
                                                nameFound = true;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // With OM attributes hidden, lines after the first are dropped until one starts
                // with an omAttrs entry followed by a space. Lines starting with "tag " are kept
                // regardless.
                if (i > 0 && !showOmAttrs) {
                    if (pos < 0) {
                        for (int j = 0; j < omAttrs.length; j++) {
                            if (nextLine.startsWith(omAttrs[j] + " ")) {
                                pos = j;
                                break;
                            }
                        }
                    }
                    if (pos < 0 && !nextLine.startsWith("tag ")) {
                        continue;
                    }
                }
                if (i == 0 || showRefs && nextLine.indexOf(" TAG ") >= 0 || showStrings && nextLine.indexOf('"') >= 0
                        || showAll) {
                    // The final character of each printout line is dropped before display.
                    lm.addElement(nextLine.substring(0, nextLine.length() - 1));

                }
            }
            // Only the combo listener passes pushUid as true, so reprints from the filter combos
            // never touch the history.
            if (pushUid && classname.length() > 0) {
                final String oldFirst = (String) this.tagTextCombo.getItemAt(0);
                //
                // This is a replacement
                // 
                if (oldFirst.indexOf(' ') < 0 && oldFirst.equals(uid)) {
                    this.tagTextCombo.removeItemAt(0);
                    this.tagTextCombo.insertItemAt(classname + " " + oldFirst + " " + objectname, 0);
                    this.tagTextCombo.setSelectedIndex(0);
                }
            }
        } catch (final IMANException me) {
            throw new RuntimeException("Can't get the lines");
        }
    }

    /**
     * Both filter combos reprint the same UID without altering the history.
     */
    private void filterChangedAction(final ActionEvent e) {
        this.printTheObject(this.currentUid, false);
    }

    /**
     * Takes the second space-separated word as the UID. For example, "Folder ABC uid" gives ABC. A
     * bare UID has no space and is used whole.
     */
    private void tagTextCombo_actionPerformed(final ActionEvent e) {
        final int sel = this.tagTextCombo.getSelectedIndex();
        String tagText = (String) this.tagTextCombo.getItemAt(sel);
        final int firstSpace = tagText.indexOf(' ');
        if (firstSpace > 0) {
            tagText = tagText.substring(firstSpace + 1);
            final int nextSpace = tagText.indexOf(' ');
            if (nextSpace > 0) {
                tagText = tagText.substring(0, nextSpace);
            }
        }
        this.printTheObject(tagText, true);
    }

    /**
     * Only 14-character values are accepted, and one fixed all-A value is skipped. Duplicates are
     * not checked, so a UID can appear more than once. Selecting the new entry at index 0 fires
     * the combo's listener, which prints the object.
     */
    private void addUidToList(final String uid) {
        if (uid.length() == 14) {
            if (!uid.equals("AAAAAAAAAAAAAA")) {
                this.tagTextCombo.insertItemAt(uid, 0);
                this.tagTextCombo.setSelectedIndex(0);
            }
        }
    }

    /**
     * On a double-click, the word following " TAG " is offered as a new UID. For example, "owner
     * TAG ABCDEFGHIJKLMN x" adds ABCDEFGHIJKLMN, which then passes the 14-character check.
     */
    private void objectText_mouseClicked(final MouseEvent e) {
        if (e.getClickCount() == 2) {
            final int sel = this.objectText.getSelectedIndex();
            final ListModel lm = this.objectText.getModel();
            final String line = (String) lm.getElementAt(sel);
            final int tagLoc = line.indexOf(" TAG ");
            if (tagLoc >= 0) {
                final int spLoc = tagLoc + 5;
                final int spLoc2 = line.indexOf(' ', spLoc);
                final String newUid = line.substring(spLoc, spLoc2);
                this.addUidToList(newUid);
            }
        }
    }

    private void okButton_actionPerformed(final ActionEvent e) {
        this.dispose();
    }

    /**
     * Only the first object in the pasted vector is used. A BOM line is replaced by its item so
     * that the item's key is added. Any transfer or cast failure is shown in a message box.
     */
    private void doPaste() {
        final Clipboard clipboard = AIFPortal.getClipboard();
        final Transferable tranferable = clipboard.getContents(this);
        if (tranferable == null) {
            MessageBox.post("The clipboard is empty", "Error", MessageBox.INFORMATION);
            return;
        }
        final Vector pastedObjects = new Vector();
        try {
            Vector objectList;
            // Reads the clipboard using the "AIF Vector" flavor, whose representation class is
            // java.util.Vector, looked up once and cached in classVector.
            objectList = (Vector) tranferable.getTransferData(new DataFlavor(PrintObjectDialog.classVector == null
                    ? (PrintObjectDialog.classVector = PrintObjectDialog
                            .classForName("java.util.Vector"))
                    : PrintObjectDialog.classVector, "AIF Vector"));
            Object pasted = objectList.elementAt(0);
            if (pasted instanceof IMANComponentBOMLine) {
                pasted = ((IMANComponentBOMLine) pasted).getItem();
            }
            this.addUidToList((String) ((IMANComponent) pasted).getKey());
        } catch (final Exception transferException) {
            MessageBox.post(transferException);
        }

    }

    /**
     * Resolves the displayed UID to a component through the session and runs the copy command
     * modally. Errors are shown in a message box.
     */
    private void doCopy() {
        try {
            IMANComponent comp = null;
            comp = (IMANComponent) this.session.stringToComponent(this.currentUid);
            final CopyCommand copyIt = new CopyCommand(comp);
            copyIt.executeModal();
        } catch (final Exception e) {
            MessageBox.post(e);
        }
    }

    /**
     * Writes each list line, followed by a newline, to the file chosen in the save dialog. Errors
     * are reported in a message box.
     */
    private void saveToFile() {
        if (this.fileChooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
            try {
                final FileWriter writer = new FileWriter(this.fileChooser.getSelectedFile().getAbsoluteFile());
                final Object[] objects = ((DefaultListModel) this.objectText.getModel()).toArray();
                for (int t = 0; t < objects.length; t++) {
                    // A throwaway text field is used only for its write method, which sends the
                    // line's text to the writer.
                    JTextField temp = new JTextField(objects[t].toString());
                    temp.write(writer);
                    writer.write("\n");
                }
                writer.flush();
                writer.close();
            } catch (final Exception e) {
                MessageBox.post(e);
            }
        }
    }

    /**
     * Cache for the Vector class used by doPaste's data flavor. It is filled on first use.
     */
    static Class classVector;

    /**
     * A class that cannot be loaded raises NoClassDefFoundError, with the ClassNotFoundException
     * kept as its cause.
     */
    static Class classForName(final String className) {
        Class result;
        try {
            result = Class.forName(className);
        } catch (final ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }

        return result;
    }
}
