package com.velnerix.iman.commands.debug;

import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.Cookie;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.AbstractTableModel;

/**
 * The <code>CorbaCallProfilerDialog</code> displays the various profiling statistics gathered by a
 * <code>CorbaCallProfiler</code>.
 */
public class CorbaCallProfilerDialog extends JDialog {
  // Configuration values
  private boolean completeDialog = true;
  private Cookie  cookie         = null;
  private int     noOfCallsToShow = 20;
  private int     sortOrder       = 2; // sorted by total time

  private JTable                        profileTable = null;
  private CorbaCallProfiler.Snapshot    snapshot = null;
  private JTextField                    callCountField  = null;
  private JComboBox                     sortOrderComboBox = null;
  private JLabel                        callCountLabel = null;
  private JLabel                        uniqueCallCountLabel = null;
  private JLabel                        callTimeLabel = null;
  private JLabel                        elapsedTimeLabel = null;
  private JLabel                        profilingTimeLabel = null;
  private JLabel                        threadsLabel = null;
  private JLabel                        threadClashLabel = null;
  private JLabel                        maxClashLabel = null;
  private JButton                       startButton = null;
  private JButton                       stopButton = null;
  private JButton                       clearButton = null;
  private JButton                       saveButton = null;
  private JButton                       updateButton = null;

  private CorbaCallProfiler             profiler = null;

  private static final String baseHeader =
                "Teamcenter Network Communications Profiler";
  private static final String profilingHeader =
                "Teamcenter Network Communications Profiler [PROFILING]";
  private static final String pausedHeader =
                "Teamcenter Network Communications Profiler [PAUSED]";
  private static final String START_LABEL       = "Start";
  private static final String STOP_LABEL        = "Stop";
  private static final String CLEAR_LABEL       = "Clear";
  private static final String SAVE_LABEL        = "Save";
  private static final String UPDATE_LABEL      = "Update";
  private static final String PAUSE_LABEL       = "Pause";
  private static final String RESUME_LABEL      = "Resume";
  private static final String CALLCOUNT_LABEL   = "Total calls: ";
  private static final String UNIQUECALLCOUNT_LABEL = "Unique calls: ";
  private static final String CALLTIME_LABEL    = "Call time: ";
  private static final String ELAPSEDTIME_LABEL = "Profiled time: ";
  private static final String PROFILINGTIME_LABEL = "Total profile time: ";
  private static final String THREADS_LABEL     = "Threads: ";
  private static final String THREAD_CLASH_LABEL = "Thread clashes: ";
  private static final String MAX_CLASH_LABEL   = "Max clashing threads: ";
  private static final String[] COLUMNS =
              { "Pos", "Method", "Calls", "Total Time", "% Total",
                "Average Time", "Min Time", "Max Time" };
  private static final int[] WIDTHS =
              { 50,     500,       80,      150,          150,
                150,          150,        150 };

  /**
   * Creates a new <code>CorbaCallProfilerDialog</code>.
   *
   * @param session The <code>IMANSession</code> to be profiled.
   */
  public CorbaCallProfilerDialog(IMANSession session) {
    // The profiler is created here, but no snapshot is taken until update() runs, so the statistic
    // labels stay empty and the table has no rows.
    profiler = new CorbaCallProfiler(session);
    initialize(true);
  }

  /**
   * Creates a new <code>CorbaCallProfilerDialog</code>.
   *
   * @param profiler The <code>CorbaCallProfiler</code> whose information
   *    is to be displayed on this dialog.
   * @param completeDialog If <code>false</code>, display only the minimal
   *    controls necessary to
   *    display a profile.
   */
  public CorbaCallProfilerDialog(CorbaCallProfiler profiler,
                                 boolean completeDialog) {
    // This variant shows an existing profiler. The update() call below fills the labels and table
    // straight away with whatever it has gathered.
    this.profiler = profiler;
    initialize(completeDialog);
    update();
  }

  /**
   * Starts the profiling.
   */
  public void start() {
    startButton.setText(PAUSE_LABEL);
    stopButton.setEnabled(true);
    setTitle(profilingHeader);
    // Clears before starting so a new run never mixes with the previous run's data. clear() also
    // refreshes the display to the empty state.
    clear();
    profiler.start();
  }

  /**
   * Stops the profiling.
   */
  public void stop() {
    // The profiler is stopped before update() so the final snapshot covers the whole run.
    profiler.stop();
    startButton.setText(START_LABEL);
    stopButton.setEnabled(false);
    setTitle(baseHeader);
    update();
  }

  /**
   * Pauses the profiling.
   */
  public void pause() {
    // state 1: profiling
    if (profiler.state() == 1) {
      profiler.pause();
      startButton.setText(RESUME_LABEL);
      setTitle(pausedHeader);
    }
  }

  /**
   * Resumes the profiling.
   */
  public void resume() {
    // state 2: paused
    if (profiler.state() == 2) {
      profiler.resume();
      startButton.setText(PAUSE_LABEL);
      setTitle(profilingHeader);
    }
  }

  /**
   * Clears the profile information.
   */
  public void clear() {
    profiler.clear();
    update();
  }

  /**
   * Updates the display with the latest profiling statistics.
   */
  public void update() {
    // Each update replaces the snapshot, and the table model reads the snapshot field. The model
    // fires no change events, so the table is revalidated and repainted to show the new rows.
    snapshot = profiler.snapshot(sortOrder);
    callCountLabel.setText("" + snapshot.totalNumberOfCalls);
    uniqueCallCountLabel.setText("" + snapshot.profileCount());
    callTimeLabel.setText(timeInSeconds(snapshot.totalCallTime));
    elapsedTimeLabel.setText(timeInSeconds(snapshot.elapsedTime));
    profilingTimeLabel.setText(timeInSeconds(snapshot.profilingTime));
    threadsLabel.setText("" + snapshot.threadCount);
    threadClashLabel.setText("" + snapshot.threadClashes);
    maxClashLabel.setText("" + snapshot.maxClashingThreads);
    profileTable.revalidate();
    profileTable.repaint();
  }

  /**
   * Gets the <code>CorbaCallProfiler</code> that is being displayed.
   *
   * @return The profiler that is being displayed.
   */
  public CorbaCallProfiler getProfiler() {
    return profiler;
  }

  /**
   * Gets the latest profiling statistics.
   *
   * @return The latest profiling statistics.
   */
  public CorbaCallProfiler.Snapshot currentSnapshot() {
    return snapshot;
  }

  /**
   * Initializes the dialog.
   *
   * @param completeDialog If <code>false</code>, display only the minimal
   *    controls necessary to display a profile.
   */
  private void initialize(boolean completeDialog) {
    this.completeDialog = completeDialog;
    // Settings are read before any control is built, because the call count, sort order, column
    // widths and dialog size all start from saved values.
    cookie = Cookie.getCookie("CorbaProfilerSetting", true);
    noOfCallsToShow = cookie.getNumber("callCount", 20);
    sortOrder = cookie.getNumber("sortOrder", 2);

    setTitle(baseHeader);

    ProfileTableDataModel model = new ProfileTableDataModel();
    profileTable = new JTable(model);
    profileTable.setAutoCreateColumnsFromModel(true);
    // Must follow table creation. The columns are auto-created from the model, so getColumn(i)
    // exists for every index in WIDTHS.
    defaultColumnWidths();
    JScrollPane pane = new JScrollPane(profileTable);

    // Set up number of calls and sort order controls
    JLabel label1 = new JLabel("Show top");
    callCountField = new JTextField("" + noOfCallsToShow);
    callCountField.setColumns(5);
    JLabel label2 = new JLabel("calls, sorted by");
    sortOrderComboBox = new JComboBox();
    // Item positions double as the sort codes passed to snapshot() and sortProfiles(). Changing
    // the order changes the meaning of the saved "sortOrder" value. The default of 2 is total
    // time.
    sortOrderComboBox.insertItemAt("method name", 0);
    sortOrderComboBox.insertItemAt("number of calls", 1);
    sortOrderComboBox.insertItemAt("total time", 2);
    sortOrderComboBox.insertItemAt("average time", 3);
    sortOrderComboBox.insertItemAt("min time", 4);
    sortOrderComboBox.insertItemAt("max time", 5);
    sortOrderComboBox.setSelectedIndex(sortOrder);
    JPanel panel1 = new JPanel(new FlowLayout());
    panel1.add(label1);
    panel1.add(callCountField);
    panel1.add(label2);
    panel1.add(sortOrderComboBox);

    // Display total call count
    JLabel label3 = new JLabel(CALLCOUNT_LABEL);
    callCountLabel = new JLabel("");
    JPanel panel2 = new JPanel(new FlowLayout());
    panel2.add(label3);
    panel2.add(callCountLabel);

    // Display unique call count
    JLabel label9 = new JLabel(UNIQUECALLCOUNT_LABEL);
    uniqueCallCountLabel = new JLabel("");
    JPanel panel9 = new JPanel(new FlowLayout());
    panel9.add(label9);
    panel9.add(uniqueCallCountLabel);

    // Display total call time
    JLabel label4 = new JLabel(CALLTIME_LABEL);
    callTimeLabel = new JLabel("");
    JPanel panel3 = new JPanel(new FlowLayout());
    panel3.add(label4);
    panel3.add(callTimeLabel);

    // Display elapsed profiling time
    JLabel label5 = new JLabel(ELAPSEDTIME_LABEL);
    elapsedTimeLabel = new JLabel("");
    JPanel panel4 = new JPanel(new FlowLayout());
    panel4.add(label5);
    panel4.add(elapsedTimeLabel);

    // Display total profiling time
    JLabel label6 = new JLabel(PROFILINGTIME_LABEL);
    profilingTimeLabel = new JLabel("");
    JPanel panel5 = new JPanel(new FlowLayout());
    panel5.add(label6);
    panel5.add(profilingTimeLabel);

    // Display thread count
    JLabel label7 = new JLabel(THREADS_LABEL);
    threadsLabel = new JLabel("");
    JPanel panel6 = new JPanel(new FlowLayout());
    panel6.add(label7);
    panel6.add(threadsLabel);

    // Display thread clashes
    JLabel label10 = new JLabel(THREAD_CLASH_LABEL);
    threadClashLabel = new JLabel("");
    JPanel panel10 = new JPanel(new FlowLayout());
    panel10.add(label10);
    panel10.add(threadClashLabel);

    // Display maximum number of clashing threads
    JLabel label11 = new JLabel(MAX_CLASH_LABEL);
    maxClashLabel = new JLabel("");
    JPanel panel11 = new JPanel(new FlowLayout());
    panel11.add(label11);
    panel11.add(maxClashLabel);

    // Set up statistics display
    GridBagLayout layout = new GridBagLayout();
    GridBagConstraints constraints = new GridBagConstraints();
    JPanel panel7 = new JPanel(layout);
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.weightx = 1.0;
    constraints.gridx = 0;
    constraints.gridy = 0;
    layout.setConstraints(panel2, constraints);
    panel7.add(panel2);
    constraints.gridx = 1;
    constraints.gridy = 0;
    layout.setConstraints(panel3, constraints);
    panel7.add(panel3);
    constraints.gridx = 2;
    constraints.gridy = 0;
    layout.setConstraints(panel6, constraints);
    panel7.add(panel6);
    constraints.gridx = 0;
    constraints.gridy = 1;
    layout.setConstraints(panel9, constraints);
    panel7.add(panel9);
    constraints.gridx = 1;
    constraints.gridy = 1;
    layout.setConstraints(panel4, constraints);
    panel7.add(panel4);
    constraints.gridx = 2;
    constraints.gridy = 1;
    layout.setConstraints(panel10, constraints);
    panel7.add(panel10);
    constraints.gridx = 1;
    constraints.gridy = 2;
    layout.setConstraints(panel5, constraints);
    panel7.add(panel5);
    constraints.gridx = 2;
    constraints.gridy = 2;
    layout.setConstraints(panel11, constraints);
    panel7.add(panel11);
    panel7.setBorder(BorderFactory.createTitledBorder("Statistics"));

    // Button bar
    startButton  = new JButton(START_LABEL);
    stopButton   = new JButton(STOP_LABEL);
    stopButton.setEnabled(false);
    clearButton  = new JButton(CLEAR_LABEL);
    saveButton   = new JButton(SAVE_LABEL);
    updateButton = new JButton(UPDATE_LABEL);
    // Button actions
    startButton.addActionListener(new ActionListener() {
      // One button cycles through the states. It pauses while profiling (state 1), resumes while
      // paused (state 2), and otherwise starts a new run.
      public void actionPerformed(ActionEvent ev) {
        if (profiler.state() == 1) {
          pause();
        } else if (profiler.state() == 2) {
          resume();
        } else {
          start();
        }
      }
    });
    stopButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        stop();
      }
    });
    clearButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        clear();
      }
    });
    saveButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        saveProfile();
      }
    });
    updateButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        update();
      }
    });
    // Both pressing Enter and leaving the field apply the count. The setting is persisted and the
    // table re-sorted only when the value actually changed.
    callCountField.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        int value = noOfCallsToShow;
        String text = callCountField.getText();
        try {
          noOfCallsToShow = Integer.parseInt(text);
        } catch (NumberFormatException e) {
          return;
        }
        if (noOfCallsToShow != value) {
          // A failed settings write is ignored. The new in-memory value still takes effect.
          try {
            cookie.setString("callCount", "" + noOfCallsToShow);
            cookie.close();
          } catch (Exception e) {
          }
          resortTable();
        }
      }
    });
    callCountField.addFocusListener(new FocusAdapter() {
      public void focusLost(FocusEvent ev) {
        int value = noOfCallsToShow;
        String text = callCountField.getText();
        try {
          noOfCallsToShow = Integer.parseInt(text);
        } catch (NumberFormatException e) {
          return;
        }
        if (noOfCallsToShow != value) {
          try {
            cookie.setString("callCount", "" + noOfCallsToShow);
            cookie.close();
          } catch (Exception e) {
          }
          resortTable();
        }
      }
    });
    sortOrderComboBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        int value = sortOrder;
        // The selected index becomes the sort code directly; see the item order above.
        sortOrder = sortOrderComboBox.getSelectedIndex();
        if (sortOrder != value) {
          try {
            cookie.setString("sortOrder", "" + sortOrder);
            cookie.close();
          } catch (Exception e) {
          }
          resortTable();
        }
      }
    });
    JPanel panel8 = new JPanel(new ButtonLayout());
    // The minimal dialog omits Start, Stop and Clear, so it only refreshes and saves a profiler
    // that is controlled elsewhere.
    if (completeDialog) {
      panel8.add(startButton);
      panel8.add(stopButton);
      panel8.add(clearButton);
    }
    panel8.add(updateButton);
    panel8.add(saveButton);

    JPanel subPanel = new JPanel(new BorderLayout());
    subPanel.add(panel1, BorderLayout.NORTH);
    subPanel.add(panel7, BorderLayout.CENTER);
    subPanel.add(panel8, BorderLayout.SOUTH);
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(pane, BorderLayout.CENTER);
    panel.add(subPanel, BorderLayout.SOUTH);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(panel, BorderLayout.CENTER);
    setSize(cookie.getNumber("profilerWidth",  600),
            cookie.getNumber("profilerHeight", 500));
    validate();

    // Closing event
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent ev) {
        // Only the complete dialog, which owns the start and stop controls, stops the profiler on
        // close.
        if (completeDialog) {
          profiler.stop();
        }
        // The size and column widths are saved here and read back by initialize() and
        // defaultColumnWidths() the next time the dialog opens. An exception skips any remaining
        // writes.
        Dimension size = getSize();
        try {
          cookie.setString("profilerWidth",  "" + size.width);
          cookie.setString("profilerHeight", "" + size.height);
          for (int i = 0; i < WIDTHS.length; i++) {
            int width = profileTable.getColumnModel().
                                                getColumn(i).getWidth();
            cookie.setString("columnWidth" + i, "" + width);
          }
          cookie.close();
        } catch (Exception e) {
        }
      }
    });
  }

  /**
   * Sorts the profiling results according to the current criteria.
   */
  private void resortTable() {
    // Re-sorts the snapshot already held rather than taking a new one. New data appears only after
    // update().
    if (snapshot != null) {
      snapshot.sortProfiles(sortOrder);
    }
    profileTable.revalidate();
    profileTable.repaint();
  }

  /**
   * Sets the column widths from the saved settings, falling back to the
   * default widths.
   */
  private void defaultColumnWidths() {
    // Assumes WIDTHS has one entry per column in COLUMNS. A saved width overrides the default for
    // the same index.
    for (int i = 0; i < WIDTHS.length; i++) {
      int width = cookie.getNumber("columnWidth" + i, WIDTHS[i]);
      profileTable.getColumnModel().
                          getColumn(i).setPreferredWidth(width);
    }
  }

  /**
   * Opens a dialog to save the profiling statistics.
   */
  private void saveProfile() {
    // Saving is offered only when the snapshot holds at least one profile.
    if ((snapshot != null) && (snapshot.profileCount() > 0)) {
      ProfileSaveDialog saver = new ProfileSaveDialog();
      if (saver.showDialog(this) == JFileChooser.APPROVE_OPTION) {
        snapshot.save(saver.fileName(), saver.selectedFileFormat());
      }
    }
  }

  /**
   * Converts a time interval in milliseconds to a string in seconds.
   *
   * @param milliseconds The time interval in milliseconds.
   * @return The equivalent time interval in seconds.
   */
  private static String timeInSeconds(long milliseconds) {
    // Splits milliseconds into whole seconds and a three-digit fraction. For example, 1234 gives
    // "1.234", 1050 gives "1.050" and 5 gives "0.005".
    long seconds = milliseconds / 1000;
    long milli   = milliseconds - (seconds * 1000);
    String milliLabel = "" + milli;
    // The padding keeps the fraction three digits wide. Without it, 1050 would read "1.50".
    if (milli < 10) {
      milliLabel = "00" + milli;
    } else if (milli < 100) {
      milliLabel = "0" + milli;
    }
    return "" + seconds + "." + milliLabel;
  }

  /**
   * Table model showing the top profiled calls of the current snapshot.
   */
  private class ProfileTableDataModel extends AbstractTableModel {
    /**
     * Gets the name of a column.
     *
     * @param column Index of the column.
     * @return The name of the selected column.
     */
    public String getColumnName(int column) {
      if ((column >= 0) && (column < COLUMNS.length)) {
        return COLUMNS[column];
      }
      return null;
    }

    /**
     * Gets the number of columns in the table.
     *
     * @return The number of columns in the table.
     */
    public int getColumnCount() {
      return COLUMNS.length;
    }

    /**
     * Gets the number of rows in the table.
     *
     * @return The number of rows in the table.
     */
    public int getRowCount() {
      // Shows the top noOfCallsToShow profiles, or fewer if fewer exist. With 7 profiles and a
      // limit of 20, there are 7 rows.
      if (snapshot != null) {
        int profileCount = snapshot.profileCount();
        return ((profileCount < noOfCallsToShow) ?
                        profileCount : noOfCallsToShow);
      }
      return 0;
    }

    /**
     * Gets the value at a given cell in the table.
     *
     * @param row The row index of the cell.
     * @param column The column index of the cell.
     * @return The value at the selected cell.
     */
    public Object getValueAt(int row, int column) {
      // The row indexes the snapshot's sorted profile list directly. This holds only because
      // getRowCount never exceeds profileCount().
      CorbaCallProfiler.CallProfile profile =
              (CorbaCallProfiler.CallProfile)snapshot.profiles.elementAt(row);
      switch (column) {
        case 0:
          // Position is 1-based, so the first row reads "1".
          return String.valueOf(row + 1);
        case 1:
          return profile.methodName;
        case 2:
          return String.valueOf(profile.numberOfCalls);
        case 3:
          return timeInSeconds(profile.totalTime);
        case 4:
          return String.valueOf(profile.percentOfTime);
        case 5:
          return timeInSeconds(profile.averageTime());
        case 6:
          return timeInSeconds(profile.minTime);
        case 7:
          return timeInSeconds(profile.maxTime);
        default:
          return "";
      }
    }
  }

  /**
   * File chooser used to save the profile table.
   */
  private class ProfileSaveDialog {
    private JFileChooser fileChooser = null;

    /**
     * Creates a new <code>ProfileSaveDialog</code>.
     */
    public ProfileSaveDialog() {
      fileChooser = new JFileChooser();
      fileChooser.setDialogTitle(("Save Profile Table"));
      fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
      String previousFileFormat = cookie.getString("fileFormat");
      FileFormat currentChoice = null;
      // The first format is the default. A format matching the one saved last time overrides it.
      for (int i = 0; i < CorbaCallProfiler.FILE_FORMATS.length; i++) {
        FileFormat fileFormat = new FileFormat(CorbaCallProfiler.FILE_FORMATS[i]);
        fileChooser.addChoosableFileFilter(fileFormat);
        if ((i == 0) ||
            ((previousFileFormat != null) &&
             (previousFileFormat.equals(CorbaCallProfiler.FILE_FORMATS[i])))) {
          currentChoice = fileFormat;
        }
      }
      // With the accept-all filter removed, the selected filter is always a FileFormat. This makes
      // the casts in showDialog() and selectedFileFormat() hold.
      fileChooser.setAcceptAllFileFilterUsed(false);
      if (currentChoice != null) {
        fileChooser.setFileFilter(currentChoice);
      }
      String saveDirectory = cookie.getString("saveDirectory");
      if (saveDirectory != null) {
        File file = new File(saveDirectory);
        if (file.isDirectory()) {
          fileChooser.setCurrentDirectory(file);
        }
      }
    }

    /**
     * Shows the save dialog.
     *
     * @param parent The parent GUI component that this dialog is
     *    associated with.
     * @return The return value of the file chooser;
     *    <code>JFileChooser.APPROVE_OPTION</code> if the
     *    profiling results are to be saved.
     */
    public int showDialog(Component parent) {
      int result = fileChooser.showSaveDialog(parent);
      // The directory and format are remembered only when the user approves the save.
      if (result == JFileChooser.APPROVE_OPTION) {
        try {
          String directory =
                    fileChooser.getCurrentDirectory().getAbsolutePath();
          cookie.setString("saveDirectory", directory);
          FileFormat fileFilter = (FileFormat)fileChooser.getFileFilter();
          // The description is the FILE_FORMATS entry. This is what the constructor compares
          // against on the next save.
          cookie.setString("fileFormat", fileFilter.getDescription());
          cookie.close();
        } catch (Exception e) {
        }
      }
      return result;
    }

    /**
     * Gets the file format that was selected in the dialog.
     *
     * @return The file format that was selected.
     */
    public String selectedFileFormat() {
      FileFormat fileFilter = (FileFormat)fileChooser.getFileFilter();
      return fileFilter.getDescription();
    }

    /**
     * Gets the name of the file that was selected in the dialog.
     *
     * @return The name of the selected file.
     */
    public String fileName() {
      File file = fileChooser.getSelectedFile();
      return file.getAbsolutePath();
    }

    /**
     * File filter naming one of the save formats.
     */
    private class FileFormat extends FileFilter {
      private String description;

      /**
       * Creates a new <code>FileFormat</code>.
       *
       * @param description A description of this file format.
       */
      public FileFormat(String description) {
        this.description = description;
      }

      /**
       * Accepts every file, regardless of its format.
       *
       * @param file The file to be checked.
       * @return Always <code>true</code>.
       */
      public boolean accept(File file) {
        // The filter only names a save format. It hides no files.
        return true;
      }

      /**
       * Gets a description of this file format.
       *
       * @return A description of this file format.
       */
      public String getDescription() {
        return description;
      }
    }
  }
}
