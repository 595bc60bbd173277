/*
 * Shows a non-modal debug dialog for one session. It has a table of memory allocator sizes, read
 * once from the session's debug service, and controls that send debug commands back to that same
 * service. The constructors store the session and optional frame, then call initialization, which
 * fetches the service, builds the table and every control, and lays them out in stacked rows. Each
 * listener calls one service method and shows any IMANException in a message box. The start/stop
 * buttons keep their own boolean state and relabel themselves after each successful call, while
 * the two text fields enable their button on typing and disable it after a successful send.
 */
package com.velnerix.iman.commands.debug;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANDebugService;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.StringViewerDialog;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iTextField;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

public class DebugDialog extends AbstractAIFDialog {
    private IMANSession session;
    /**
     * Obtained once in initialization and shared by every listener; listeners are registered only
     * after it is set, so none can see it unset.
     */
    private IMANDebugService debugService;
    /**
     * Owner for every message box this dialog posts; it stays null when the one-argument
     * constructor is used.
     */
    private Frame parentFrame = null;

    private iTextField catchIfailField;
    private JButton catchIfailButton;
    private JTextField journalCommentField;
    private JTextField orbixDiagLevel;
    private JButton journalCommentButton;

    private JCheckBox sqlDebugButton;
    private JCheckBox sqlShowBindVarsButton;
    private JCheckBox sqlProfileButton;
    private JCheckBox sqlToJournalButton;
    private JCheckBox sqlTimingButton;
    private JButton smLoggingButton;
    private JButton IPAButton;
    private JButton BMFdebugButton;

    /**
     * The SM logging and IPA states are tracked only locally: they start false without asking the
     * service, and each listener flips its flag only after the service call succeeds, so a failed
     * call leaves both the flag and the button label unchanged.
     */
    private boolean loggingSM = false;
    private boolean runningIPA = false;
    /**
     * Unlike the two flags above, this one is read from the service during initialization before
     * its button is created.
     */
    private boolean BMFdebugFlag = false;

    private iTextField howMuchSyslogField;
    private iTextField howMuchJnlField;
    /**
     * Holds the most recent log viewer; each click of the dump button replaces it with a new one.
     */
    private StringViewerDialog viewer = null;

    private static final int MEGABYTE = 1024 * 1024;
    /**
     * Keeps at most two decimals and drops trailing zeros, so 1.5 formats as "1.5" and 2.0 as "2".
     */
    private static DecimalFormat mega = new DecimalFormat("###############.##");

    /**
     * Create an instance of the dialog.
     */
    public DebugDialog(IMANSession session) {
        super(true);
        this.session = session;
        initialization();
    }

    public DebugDialog(Frame frame, IMANSession session) {
        super(frame, true);
        // The frame is stored before initialization runs, because errors posted during
        // initialization use it as their owner.
        this.parentFrame = frame;
        this.session = session;
        initialization();
    }

    private void initialization() {
        // Made non-modal so the dialog can stay open beside other windows.
        setModal(false);

        // initialize the data model
        try {
            debugService = session.getDebugService();
        } catch (IMANException imane) {
            // Without the service or the statistics neither the table nor the controls can be
            // built, so construction fails with a RuntimeException; the IMANException is not
            // attached as its cause.
            throw new RuntimeException("Can't obtain Debug Service");
        }
        Map.Entry[] rawData;
        try {
            rawData = debugService.askMemoryStatistics();
        } catch (IMANException imane) {
            throw new RuntimeException("Can't obtain Memory Stats");
        }

        // create a string for the dialog title and convert the raw data
        setTitle("Debug (Memory Stats)");
        // Each entry's key must be a String and its value an Integer or the casts below throw; the
        // Size column holds text produced by convertToMb rather than raw numbers.
        Object[][] data = new Object[rawData.length][2];
        for (int i = 0; i < rawData.length; i++) {
            String key = (String) rawData[i].getKey();
            Integer value = (Integer) rawData[i].getValue();
            data[i][0] = key;
            data[i][1] = convertToMb(value);
        }
        JTable table = new JTable(data, new String[]{"Allocator", "Size"});

        // now to build the dialog
        JPanel panel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
        getContentPane().add(panel);
        panel.add("top.nobind", new JScrollPane(table));
        JButton closeButton = new JButton("Close");
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                disposeDialog();
            }
        });
        JPanel buttonPanel = new JPanel(new ButtonLayout());
        buttonPanel.add(closeButton);
        panel.add("bottom.nobind", buttonPanel);

        // add the rest of the components
        SetSqlSwitchesActionListener setSqlSwitchesAction = new SetSqlSwitchesActionListener();
        sqlDebugButton = new JCheckBox("Debug");
        sqlDebugButton.addActionListener(setSqlSwitchesAction);
        sqlShowBindVarsButton = new JCheckBox("Show bind variables");
        sqlShowBindVarsButton.addActionListener(setSqlSwitchesAction);
        sqlProfileButton = new JCheckBox("Profile");
        sqlProfileButton.addActionListener(setSqlSwitchesAction);
        sqlToJournalButton = new JCheckBox("To journal file");
        sqlToJournalButton.addActionListener(setSqlSwitchesAction);
        sqlTimingButton = new JCheckBox("Timing");
        sqlTimingButton.addActionListener(setSqlSwitchesAction);
        try {
            // The flag indexes follow the argument order of setSqlSwitches: debug, bind variables,
            // profile, journal, timing. If the read fails, the error is shown and every box stays
            // unselected.
            boolean[] flags = debugService.getSqlSwitches();
            sqlDebugButton.setSelected(flags[0]);
            sqlShowBindVarsButton.setSelected(flags[1]);
            sqlProfileButton.setSelected(flags[2]);
            sqlToJournalButton.setSelected(flags[3]);
            sqlTimingButton.setSelected(flags[4]);
        } catch (IMANException imane) {
            MessageBox.post(parentFrame, imane);
        }
        JButton sqlProfileResetButton = new JButton("SQL Profile+Reset");
        sqlProfileResetButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    debugService.sqlProfileAndReset();
                } catch (IMANException imane) {
                    MessageBox.post(parentFrame, imane);
                }
            }
        });
        smLoggingButton = new JButton("start SM Logging");
        smLoggingButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // The wait cursor is set only on the reporting branch; the finally block
                    // restores the default cursor on both branches and after an error.
                    if (loggingSM) {
                        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        debugService.reportSMLogging();
                        loggingSM = false;
                        smLoggingButton.setText("start SM Logging");
                    } else {
                        debugService.startSMLogging();
                        loggingSM = true;
                        smLoggingButton.setText("stop SM Logging");
                    }
                } catch (IMANException imane) {
                    MessageBox.post(parentFrame, imane);
                } finally {
                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }
            }
        });
        IPAButton = new JButton("start IPA");
        IPAButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // Same toggle pattern as SM logging: the wait cursor is shown while stopping,
                    // and state and label change only after success.
                    if (runningIPA) {
                        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        debugService.stopIPA();
                        runningIPA = false;
                        IPAButton.setText("start IPA");
                    } else {
                        debugService.startIPA();
                        runningIPA = true;
                        IPAButton.setText("stop IPA");
                    }
                } catch (IMANException imane) {
                    MessageBox.post(parentFrame, imane);
                } finally {
                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }
            }
        });
        try {
            // Queried before the button exists so its first label matches the service; if the
            // query fails the flag stays false and the label reads "start BMF debug".
            BMFdebugFlag = debugService.getBMFdebug();
        } catch (IMANException imane) {
            MessageBox.post(parentFrame, imane);
        }
        if (BMFdebugFlag) {
            BMFdebugButton = new JButton("stop BMF debug");
        } else {
            BMFdebugButton = new JButton("start BMF debug");
        }
        BMFdebugButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    if (BMFdebugFlag) {
                        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        debugService.stopBMFdebug();
                        BMFdebugFlag = false;
                        BMFdebugButton.setText("start BMF debug");
                    } else {
                        debugService.startBMFdebug();
                        BMFdebugFlag = true;
                        BMFdebugButton.setText("stop BMF debug");
                    }
                } catch (IMANException imane) {
                    MessageBox.post(parentFrame, imane);
                } finally {
                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }
            }
        });
        FilterDocument filter = new FilterDocument("0123456789", 10);
        filter.setNegativeAccepted(true);
        catchIfailField = new iTextField(filter, "", 10);
        try {
            int askedIfail = debugService.askCatchingIfail();
            // A value of 0 leaves the field empty, while any other value, such as -5, is shown as
            // text.
            if (askedIfail != 0) {
                catchIfailField.setText(String.valueOf(askedIfail));
            }
        } catch (IMANException imane) {
            MessageBox.post(parentFrame, imane);
        }
        catchIfailField.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent e) {
                // Enter is excluded because it fires the field's action listener, which sends the
                // value and disables the button; any other typed key marks the field as changed
                // and re-enables Apply.
                if (e.getKeyChar() != '\n') {
                    catchIfailButton.setEnabled(true);
                }
            }
        });
        // The same listener is attached to the field and the button, so pressing Enter or clicking
        // Apply sends the value the same way.
        SetCatchIfailActionListener setCatchIfailAction = new SetCatchIfailActionListener();
        catchIfailField.addActionListener(setCatchIfailAction);
        catchIfailButton = new JButton("Apply");
        // Starts disabled because the field still matches the service until the user types.
        catchIfailButton.setEnabled(false);
        catchIfailButton.addActionListener(setCatchIfailAction);
        orbixDiagLevel = new JTextField(5);
        JButton orbixDiagLevelButton = new JButton("Set Diagnostics");
        orbixDiagLevelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // the level is only parsed, it is not applied anywhere
                Integer.parseInt(orbixDiagLevel.getText());
            }
        });

        journalCommentField = new JTextField(40);
        journalCommentField.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent e) {
                if (e.getKeyChar() != '\n') {
                    journalCommentButton.setEnabled(true);
                }
            }
        });
        JournalCommentActionListener journalCommentActionListener = new JournalCommentActionListener();
        journalCommentField.addActionListener(journalCommentActionListener);
        journalCommentButton = new JButton("Comment");
        journalCommentButton.setEnabled(false);
        journalCommentButton.addActionListener(journalCommentActionListener);
        JButton dbclassButton = new JButton("Dump By Class");
        // Whether dumping by class is allowed is decided once at construction; the button's state
        // is not refreshed later.
        dbclassButton.setEnabled(debugService.allowDumpByClass());
        dbclassButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    debugService.dumpByClass();
                } catch (IMANException imane) {
                    MessageBox.post(parentFrame, imane);
                }
            }
        });
        JButton rereadButton = new JButton("Reread Preferences");
        rereadButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    debugService.rereadPreferences();
                } catch (IMANException imane) {
                    MessageBox.post(parentFrame, imane);
                }
            }
        });
        JButton dumpPreferencesButton = new JButton("Dump Preferences");
        dumpPreferencesButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    debugService.dumpPreferences();
                } catch (IMANException imane) {
                    MessageBox.post(parentFrame, imane);
                }
            }
        });
        JButton dumpCollectionsButton = new JButton("Dump Collections");
        dumpCollectionsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    debugService.dumpCollections();
                } catch (IMANException imane) {
                    MessageBox.post(parentFrame, imane);
                }
            }
        });
        FilterDocument logFilter1 = new FilterDocument("0123456789", 20);
        howMuchSyslogField = new iTextField(logFilter1, "80", 4);

        FilterDocument logFilter2 = new FilterDocument("0123456789", 20);
        howMuchJnlField = new iTextField(logFilter2, "160", 4);

        JButton dumpFileButton = new JButton("Show Server .syslog and .jnl Files");
        dumpFileButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // The fields hold kilobytes, so the defaults request 80 * 1024 = 81920 and 160
                    // * 1024 = 163840. Both reads must succeed before a viewer opens. The viewer
                    // shows the first result's lines, then a blank line, a separator and another
                    // blank line, then the second result's lines.
                    Vector<String> sysV = new Vector<>(Arrays.asList(debugService.dumpFile(1, (1024 * howMuchSyslogField.getInt()))));
                    Vector<String> logV = new Vector<>(Arrays.asList(debugService.dumpFile(2, (1024 * howMuchJnlField.getInt()))));
                    sysV.add("");
                    sysV.add("================================================================================");
                    sysV.add("");
                    sysV.addAll(logV);
                    String[] result = sysV.toArray(new String[sysV.size()]);
                    viewer = new StringViewerDialog(result, false);
                    viewer.setEditable(true);
                    viewer.enableFind();
                    viewer.setVisible(true);
                } catch (IMANException imane) {
                    MessageBox.post(parentFrame, imane);
                }
            }
        });
        JButton showCallDialog = new JButton("Show call dialog");
        showCallDialog.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Opens the call dialog for the same session this dialog was built with.
                CorbaCallDialog.show(session);
            }
        });


        JPanel sql = new JPanel(new HorizontalLayout());
        sql.add("left", (new JLabel("SQL: ")));
        sql.add("left", sqlDebugButton);
        sql.add("left", sqlShowBindVarsButton);
        sql.add("left", sqlProfileButton);
        sql.add("left", sqlToJournalButton);
        sql.add("left", sqlTimingButton);
        sql.add("left", sqlProfileResetButton);

        JPanel ifail = new JPanel(new HorizontalLayout());
        ifail.add("left", (new JLabel("Catch ifail: ")));
        ifail.add("left", catchIfailField);
        ifail.add("left", catchIfailButton);
        ifail.add("left", (new JLabel("Orbix Diagnostic Level: ")));
        ifail.add("left", orbixDiagLevel);
        ifail.add("left", orbixDiagLevelButton);

        JPanel debug1 = new JPanel(new HorizontalLayout());
        debug1.add("left", smLoggingButton);
        debug1.add("left", IPAButton);
        debug1.add("left", BMFdebugButton);

        JPanel debug2 = new JPanel(new HorizontalLayout());
        debug2.add("left", dbclassButton);
        debug2.add("left", rereadButton);
        debug2.add("left", dumpPreferencesButton);
        debug2.add("left", dumpCollectionsButton);

        JPanel debug3 = new JPanel(new HorizontalLayout());
        debug3.add("left", (new JLabel("Journal comment: ")));
        debug3.add("left", journalCommentField);
        debug3.add("left", journalCommentButton);

        JPanel debug4 = new JPanel(new HorizontalLayout());
        debug4.add("left", (new JLabel("Kb of .syslog: ")));
        debug4.add("left", howMuchSyslogField);
        debug4.add("left", (new JLabel(" and .jnl: ")));
        debug4.add("left", howMuchJnlField);
        debug4.add("left", dumpFileButton);
        debug4.add("left", showCallDialog);

        // Stacks the rows top to bottom: SQL switches, ifail and diagnostics, toggles, dumps,
        // journal comment, then log viewing.
        JPanel debug = new JPanel(new VerticalLayout());
        debug.add("top", sql);
        debug.add("top", ifail);
        debug.add("top", debug1);
        debug.add("top", debug2);
        debug.add("top", debug3);
        debug.add("top", debug4);
        panel.add("bottom.nobind", debug);
    }

    /**
     * Values below 1024 are returned unchanged, values below MEGABYTE are divided by 1024 and get
     * a "K" suffix, and larger values are divided by MEGABYTE and get "M". For example, 512 gives
     * "512", 1536 gives "1.5K", 1000000 gives 976.5625 shown as "976.56K", and 3407872 gives
     * "3.25M".
     */
    private String convertToMb(Integer value) {
        if (value < 1024) {
            return value.toString();
        } else if (value < MEGABYTE) {
            return new StringBuffer().append(mega.format(value / 1024.0).toString()).append("K").toString();
        } else {
            return new StringBuffer().append(mega.format(value / (double) MEGABYTE).toString()).append("M").toString();
        }
    }

    /**
     * Reads all five check boxes at the moment of the event, so the service receives the full
     * current set rather than only the box that changed.
     */
    private class SetSqlSwitchesActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            try {
                debugService.setSqlSwitches(sqlDebugButton.isSelected(),
                        sqlShowBindVarsButton.isSelected(),
                        sqlProfileButton.isSelected(),
                        sqlToJournalButton.isSelected(),
                        sqlTimingButton.isSelected());
            } catch (IMANException imane) {
                MessageBox.post(parentFrame, imane);
            }
        }
    }


    private class JournalCommentActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            try {
                debugService.journalComment(journalCommentField.getText());
                // The button is disabled only after a successful send, so after an error it stays
                // enabled for a retry.
                journalCommentButton.setEnabled(false);
            } catch (IMANException imane) {
                MessageBox.post(parentFrame, imane);
            }
        }
    }

    private class SetCatchIfailActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            try {
                debugService.catchThisIfail(catchIfailField.getInt());
                // After a successful send the button stays disabled until the next keystroke in
                // the field re-enables it; on error it stays enabled.
                catchIfailButton.setEnabled(false);
            } catch (IMANException imane) {
                MessageBox.post(parentFrame, imane);
            }
        }
    }
}
