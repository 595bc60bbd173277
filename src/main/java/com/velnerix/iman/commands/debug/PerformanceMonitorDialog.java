/*
 * A non-modal Swing dialog that measures a stretch of client work against an IMAN session. It
 * reads the server SQL profile through the debug service's sqlProfileReportAndReset, counts the
 * server calls reported to it as a call observer, and shows client wall-clock and process CPU time
 * since the last baseline. Construction registers the observer, builds the form, then resets and
 * takes a first reading. Each "Get & Log Timings" press fills the read-only fields, appends a
 * comma-separated row to an in-memory log and moves every baseline to now. "Save Log" writes the
 * rows to a chosen file, and closing the window unregisters the observer.
 */
package com.velnerix.iman.commands.debug;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANDebugService;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.debug.InterfaceCorbaCallObserver;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HRTime;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

public class PerformanceMonitorDialog extends AbstractAIFDialog implements InterfaceCorbaCallObserver
{
	private IMANSession session;
	private Frame parentFrame;
	private IMANDebugService debugService;
	private JFormattedTextField sqlNumCallsField;
	private JFormattedTextField sqlNumRowsField;
	private JFormattedTextField sqlNumErrorsField;
	private JFormattedTextField sqlTotalTimeField;
	private JFormattedTextField svrCpuTimeField;
	private JFormattedTextField elapsedTimeField;
	private JFormattedTextField javaCpuTimeField;
	private JFormattedTextField callsMadeField;
	private JTextField logComment;
	/**
	 * Server calls counted by callMade since the last reset or reading; reset, populateFields and
	 * the first-call reset in callMade zero it.
	 */
	private int callsMade = 0;
	/**
	 * Wall-clock milliseconds at the last reset or reading; the wall-clock field is measured from
	 * here.
	 */
	private long elapsedAtLastResetms = 0;
	private long javaCpuLastReset = 0;
	/**
	 * Time of the first server call since the last reset or reading; 0 means none has been seen
	 * yet, which is how callMade spots the first call.
	 */
	private long firstServerCall = 0;
	/**
	 * Rows added by populateFields in reading order; nothing clears it, so save writes every
	 * reading taken since the dialog was built.
	 */
	private Vector stringLog = new Vector();
	/**
	 * Read by callMade to decide whether the first server call restarts the measurement.
	 */
	private JCheckBox startOnFirstServerCall;

	public PerformanceMonitorDialog(IMANSession session)
	{
		super(true);
		parentFrame = null;
		this.session = session;
		this.initialization();
	}

	public PerformanceMonitorDialog(Frame parent, IMANSession session)
	{
		super(parent,true);
		parentFrame = parent;
		this.session = session;
		this.initialization();
	}

	/**
	 * Restarts every baseline and blanks the fields; the statistics returned by the profile call
	 * are discarded. If that call fails the error is posted and the remaining steps still run.
	 */
	private void reset()
	{
		elapsedAtLastResetms = HRTime.currentTimeMillis();
		try
		{
			debugService.sqlProfileReportAndReset("Client Reset SQL");
		} catch(IMANException ex)
		{
			MessageBox.post(parentFrame,ex);
		}
		javaCpuLastReset = HRTime.getProcessCPUTime();
		callsMade = 0;
		firstServerCall = 0;
		sqlNumCallsField.setValue("");
		sqlNumRowsField.setValue("");
		sqlNumErrorsField.setValue("");
		sqlTotalTimeField.setValue("");
		svrCpuTimeField.setValue("");
		javaCpuTimeField.setValue("");
		elapsedTimeField.setValue("");
		callsMadeField.setValue("");
	}

	/**
	 * Each interval runs from the previous baseline, which is then moved to now, so readings never
	 * overlap. For example, a reset at 10000 ms and a press at 12500 ms shows 2.5 seconds.
	 */
	private void populateFields()
	{
		try
		{
			String label = "SQL profile at client time ";

			long tmptime = HRTime.currentTimeMillis();
			double elapsedSinceResetSec = (tmptime-elapsedAtLastResetms)/1000.0;
			elapsedAtLastResetms = tmptime;

			// Copied once so the field and the log row show the same count.
			int mycalls = callsMade;

			long cputime = HRTime.getProcessCPUTime();
			double javaCpuSinceMilli = (cputime-javaCpuLastReset)/1000.0;
			javaCpuLastReset = cputime;

			long elapsedSinceFirstCallms = tmptime-firstServerCall;
			double elapsedSinceFirstCall = (elapsedSinceFirstCallms)/1000.0;

			// If this throws, the fields, log and call count stay unchanged, but the wall-clock
			// and CPU baselines have already moved.
			IMANDebugService.SQLStatistics stats = debugService.sqlProfileReportAndReset(label);
			sqlNumCallsField.setValue(new Integer(stats.n_calls));
			sqlNumRowsField.setValue(new Integer(stats.n_rows));
			sqlNumErrorsField.setValue(new Integer(stats.n_errors));
			sqlTotalTimeField.setValue(new Double(stats.tot_time));
			svrCpuTimeField.setValue(new Double(stats.svr_cpu));
			javaCpuTimeField.setValue(new Double(javaCpuSinceMilli));
			elapsedTimeField.setValue(new Double(elapsedSinceResetSec));
			callsMadeField.setValue(new Integer(mycalls));

			String comment = logComment.getText();
			// Keeps the first column of a log row from being blank.
			if (comment.length() == 0)
			{
				comment = "No Comment";
			}
			// Columns are in the same order as the header line written by save.
			StringBuffer line = new StringBuffer();
			line.append(comment);
			line.append(", ");
			line.append(stats.n_calls);
			line.append(", ");
			line.append(stats.n_rows);
			line.append(", ");
			line.append(stats.n_errors);
			line.append(", ");
			line.append(stats.tot_time);
			line.append(", ");
			line.append(stats.svr_cpu);
			line.append(", ");
			line.append(javaCpuSinceMilli);
			line.append(", ");
			line.append(elapsedSinceResetSec);
			line.append(", ");
			line.append(mycalls);
			stringLog.add(line.toString());
			callsMade = 0;
			// Clearing this makes the next callMade treat its call as the first again.
			firstServerCall = 0;
		} catch(IMANException ex)
		{
			MessageBox.post(parentFrame,ex);
		}
	}

	/**
	 * Read-only and ten columns wide; it is shared by all eight result fields.
	 */
	private JFormattedTextField newTextField()
	{
		JFormattedTextField tf = new JFormattedTextField();
		tf.setColumns(10);
		tf.setEditable(false);
		return tf;
	}

	/**
	 * The debug service is fetched first, and a failure becomes a RuntimeException, so
	 * construction fails. The fields must exist before the final reset and populateFields, because
	 * both set their values.
	 */
	private void initialization()
	{
		String msg;

		try
		{
			debugService = session.getDebugService();
		} catch(IMANException e)
		{
			throw new RuntimeException("Can't obtain Debug Service");
		}
		// On window close, the listener below undoes this registration.
		session.registerCorbaCallObserver(this);
		addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e)
				{
					// The closing window is this dialog, so the cast yields this observer.
					InterfaceCorbaCallObserver me =(InterfaceCorbaCallObserver)e.getWindow();
					session.unregisterCorbaCallObserver(me);
				}
			});
		// Overrides the modal flag passed to super, so the dialog does not block the caller.
		setModal(false);

		setTitle("Performance Monitor");
        JPanel contentPane = new JPanel();
        contentPane.setLayout(new BorderLayout());
		contentPane.setBorder(BorderFactory.createEmptyBorder(20,20,20,20));
		getContentPane().add(contentPane);

		JButton resetButton = new JButton("Reset");
		JButton logButton = new JButton("Get & Log Timings");
		JButton saveButton = new JButton("Save Log");

		JLabel sqlCallsLabel = new JLabel("Number of SQL calls:");
		JLabel sqlRowsLabel = new JLabel("Number rows returned:");
		JLabel sqlErrorsLabel = new JLabel("Number of SQL errors:");
		JLabel sqlTotalLabel = new JLabel("Time elapsed executing SQL: ");
		JLabel svrCPULabel = new JLabel("CPU time used on server:");
		JLabel clientTimeLabel = new JLabel("Wallclock time since reset:");
		JLabel javaCPULabel = new JLabel("Client CPU time:");
		JLabel serverCallsLabel = new JLabel("Server calls made:");
		sqlNumCallsField = newTextField();
		sqlNumRowsField = newTextField();
		sqlNumErrorsField = newTextField();
		sqlTotalTimeField = newTextField();
		svrCpuTimeField = newTextField();
		elapsedTimeField = newTextField();
		javaCpuTimeField = newTextField();
		callsMadeField = newTextField();
		logComment = new JTextField(10);
		startOnFirstServerCall = new JCheckBox("Reset on first server call:");

		logButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e)
				{
					populateFields();
				}
			});

		resetButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e)
				{
					reset();
				}
			});

		saveButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e)
				{
					save();
				}
			});

		JPanel buttons = new JPanel(new ButtonLayout());
		buttons.add(resetButton);
		buttons.add(logButton);
		buttons.add(saveButton);

		JPanel sb = new JPanel(new BorderLayout());
		sb.setBorder(BorderFactory.createEmptyBorder(20,20,20,20));
		sb.add(buttons, BorderLayout.SOUTH);

		sb.add(startOnFirstServerCall, BorderLayout.NORTH);

		JPanel center = new JPanel(new PropertyLayout());
		center.add("1.1.left",sqlCallsLabel);
		center.add("2.1.left",sqlRowsLabel);
		center.add("3.1.left",sqlErrorsLabel);
		center.add("4.1.left",sqlTotalLabel);
		center.add("5.1.left",svrCPULabel);
		center.add("6.1.left",clientTimeLabel);
		center.add("7.1.left",javaCPULabel);
		center.add("8.1.left",serverCallsLabel);
		center.add("9.1.left", new JSeparator());
		center.add("10.1.left", new JLabel("Log Comment:"));
		center.add("1.2.left",sqlNumCallsField);
		center.add("2.2.left",sqlNumRowsField);
		center.add("3.2.left",sqlNumErrorsField);
		center.add("4.2.left",sqlTotalTimeField);
		center.add("5.2.left",svrCpuTimeField);
		center.add("6.2.left",elapsedTimeField);
		center.add("7.2.left",javaCpuTimeField);
		center.add("8.2.left",callsMadeField);
		center.add("9.2.left", new JSeparator());
		center.add("10.2.left",logComment);

		JLabel timerLabel;
		// Shows which clock HRTime uses, which bounds the precision of every time shown.
		if (HRTime.usingHighResTimer())
		{
			msg = "Using HI-RES timer";
		} else
		{
			msg = "Using LO-RES timer";
		}
		timerLabel = new JLabel(msg);
		contentPane.add(timerLabel, BorderLayout.NORTH);
		contentPane.add(center, BorderLayout.CENTER);
		contentPane.add(sb,BorderLayout.SOUTH);
		// The first reading follows the reset at once, so the log's first row covers only the span
		// of construction.
		reset();
		populateFields();
	}

	/**
	 * Cancelling the chooser writes nothing. FileWriter replaces any existing file, and any
	 * exception, including I/O errors, is posted to the user.
	 */
	private void save()
	{
		try
		{
			JFileChooser chooser = new JFileChooser();
			chooser.setDialogType(JFileChooser.SAVE_DIALOG);
			int option = chooser.showSaveDialog(this.getParent());
			if (option == JFileChooser.APPROVE_OPTION)
			{
				String name = chooser.getSelectedFile().getAbsolutePath();
				FileWriter fw = new FileWriter(name);
				PrintWriter pw = new PrintWriter(fw);
				pw.println("Comment, SQL Call Count, Row count, SQL error count, SQL Time, Server CPU time, Client CPU time, Wallclock, Call Count");
				Iterator i = stringLog.iterator();
				while (i.hasNext())
				{
					String line = (String)i.next();
					pw.println(line);
				}
				pw.flush();
				fw.flush();
				fw.close();
			}
		} catch (Exception ex)
		{
			MessageBox.post(parentFrame,ex);
		}
	}

	/**
	 * Synchronized, so counts from observer callbacks are not interleaved. The first call after a
	 * baseline records its time. With the checkbox selected, that call also runs reset, then
	 * re-stamps the time, aligns the wall-clock baseline to it and zeroes the count. The
	 * triggering call therefore ends at 0, not 1.
	 */
	public synchronized void callMade(String iface,String method, String ior,String classname)
	{
		callsMade++;
		if (firstServerCall == 0)
		{
			firstServerCall = HRTime.currentTimeMillis();
			if (startOnFirstServerCall.isSelected())
			{
				reset();
				// reset zeroed this field; without the re-stamp, the next call would trigger
				// another reset.
				firstServerCall = HRTime.currentTimeMillis();
				elapsedAtLastResetms = firstServerCall;
				callsMade = 0;
			}
		}
	}

	/**
	 * Replies are ignored; only outgoing calls are counted.
	 */
	public synchronized void replyRecieved(String iface, String method, String ior)
	{
	}
}
