/*
 * Shows a modal dialog for viewing and editing the effectivity of the given release statuses: from
 * and to dates, and start and end unit numbers. Construction lays out the widgets disabled, then
 * queues initialize on the session. initialize reads each status's properties into RelStatus
 * holders and fills the combo box. Choosing a combo entry runs updateDisplay, which copies that
 * status into the widgets. OK queues okPressed, which queues a further operation that writes
 * changed values back through the same properties and closes the dialog. relStats and index are
 * shared by these steps and stay parallel to the combo entries.
 */
package com.velnerix.iman.pse.dialogs;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.DateButton;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iTextField;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog to display and edit the effectivity of release statuses.
 */

public class RevisionEffectivityDialog extends AbstractAIFDialog
{
	private IMANComponent[] ICRelStats;
	/**
	 * Parallel to ICRelStats and to the combo entries, so a combo index selects both the status
	 * and its property handles.
	 */
	private RelStatus[] relStats;
    private JComboBox status;
	private JTextField releaseDate;
	private DateButton fromDateButton;
	private DateButton toDateButton;
	private iTextField start;
	private iTextField end;
	private JButton okButton;
	private JButton cancelButton;

    /**
     * Stored unit value meaning "no unit"; it is shown as an empty field and written back when a
     * field is left empty.
     */
    private static final int CFM_null_unit_number = -1;

	/**
	 * Index of the status being shown, or -1 before one is selected; okPressed does nothing while
	 * it is -1.
	 */
	private int index = -1;

    private AbstractAIFSession session = null;

    public RevisionEffectivityDialog(Frame parent, IMANComponent[] comps) {
        super(parent);
		ICRelStats = comps;
        // comps must be non-empty, because the session comes from the first component.
        session = ICRelStats[0].getSession();
        createDialog();
    }
    private void createDialog() {
		setModal(true);
		Registry r = Registry.getRegistry(this);
		setTitle(r.getString("reveff.title"));

		JPanel panel = new JPanel(new PropertyLayout());
		panel.setPreferredSize(new java.awt.Dimension(300,300));
		getContentPane().setLayout(new VerticalLayout(4,4,4,4, 8));
		JLabel label = new JLabel(r.getString("reveff.status"));
		panel.add("1.1.right", label);
		status = new JComboBox();
		// Placeholder entry added before the listener is attached, so it never triggers
		// updateDisplay while relStats is still null.
		status.addItem(r.getString("reveff.retrieving"));
		status.setEditable(false);
		status.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					updateDisplay();
				}
			});
		panel.add("1.2.left", status);
		status.setEnabled(false);

 		label = new JLabel(r.getString("reveff.releaseDate"));
		panel.add("2.1.right", label);
		panel.add("2.2.left", releaseDate = new JTextField(" ",20));
        releaseDate.setEditable(false);
        releaseDate.setEnabled(false);

		label = new JLabel(r.getString("reveff.from"));
		panel.add("3.1.right", label);
		fromDateButton = new DateButton();
		panel.add("3.2.left.resizeable.resizeable", fromDateButton);
        fromDateButton.setEnabled(false);
        fromDateButton.setPreferredSize( new Dimension(150, (fromDateButton.getPreferredSize().height) ));

        label = new JLabel(r.getString("reveff.to"));
        panel.add("4.1.right", label);
        toDateButton = new DateButton();
        panel.add("4.2.left.resizeable.resizeable", toDateButton);
        toDateButton.setEnabled(false);
        toDateButton.setPreferredSize( new Dimension(150, (toDateButton.getPreferredSize().height) ));

		label = new JLabel(r.getString("reveff.startUnit"));
		panel.add("5.1.right", label);
		FilterDocument startDoc = new FilterDocument("0123456789", 20);
		start = new iTextField(startDoc, "", 10);
		panel.add("5.2.left", start);
		start.setEnabled(false);

		label = new JLabel(r.getString("reveff.endUnit"));
		panel.add("6.1.right", label);
		FilterDocument endDoc = new FilterDocument("0123456789", 20);
		end = new iTextField(endDoc, "", 10);
		panel.add("6.2.left", end);
		end.setEnabled(false);

		getContentPane().add("top.nobind.center.center", panel);
		getContentPane().add("top.bind.center.center", new Separator());

		JPanel buttons = new JPanel(new ButtonLayout());
		okButton = new JButton(r.getString("ok"));
		okButton.setEnabled(false);
		okButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The click handler only queues work, so okPressed runs as a session operation
					// and not directly in the button handler.
					session.queueOperation(
						new AbstractAIFOperation(){
							public void executeOperation() {
								okPressed();
							}
						});
				}
			});
		buttons.add("horizonal.left", okButton);
		cancelButton = new JButton(r.getString("cancel"));
		cancelButton.addActionListener(new AbstractAIFDialog.IC_DisposeActionListener());
		buttons.add("horizontal.right", cancelButton);
		getContentPane().add("bottom.bind.center.center", buttons);

		session.queueOperation(
			new AbstractAIFOperation(){
				public void executeOperation() throws IMANException {
					initialize();
				}
			});
    }
	private void updateDisplay() {
		index = status.getSelectedIndex();
		// Guards the moment removeAllItems clears the selection and fires the listener with no
		// entry selected.
		if (index == -1) return;
        try {
		// This pattern does not zero-pad day, hour, minute or second, and shows a short month
		// name.
		SimpleDateFormat sdf = new SimpleDateFormat("d-MMM-yyyy H:m:s");
		releaseDate.setText( sdf.format(relStats[index].dateReleased.getDateValue()));

		fromDateButton.setDate(relStats[index].fromDate.getDateValue());
		toDateButton.setDate(relStats[index].toDate.getDateValue());

        // The -1 sentinel is shown as a blank field, while a stored unit such as 100 is shown as
        // "100".
        if( relStats[index].start.getIntValue() != CFM_null_unit_number)
            start.setText( Integer.toString(relStats[index].start.getIntValue()));
        else
            start.setText( "");

        if( relStats[index].end.getIntValue() != CFM_null_unit_number)

            end.setText( Integer.toString(relStats[index].end.getIntValue()));
        else
            end.setText( "");

		status.setEnabled(true);
		start.setEnabled(true);
		end.setEnabled(true);
		fromDateButton.setEnabled(true);
        toDateButton.setEnabled(true);
        okButton.setEnabled(true);
        } catch (IMANException imex) {
            // A failed property read is reported, and any widgets set before the failure keep
            // their new values.
            MessageBox.post(imex);
        }
	}
	private void okPressed() {
		if (index == -1) return;
		// Both buttons stay disabled while the write runs, so a second OK or a cancel cannot
		// overlap with it.
		okButton.setEnabled(false);
		cancelButton.setEnabled(false);
		session.queueOperation(
			new AbstractAIFOperation(){
				public void executeOperation() {
					try {
						// A date is written only when it differs from the stored value; two nulls
						// count as equal, so an unset date that stays unset is not rewritten.
						if (!equalDates(relStats[index].fromDate.getDateValue(),
										fromDateButton.getDate()))
							relStats[index].fromDate.setDateValue(fromDateButton.getDate());
                        if (!equalDates(relStats[index].toDate.getDateValue(),
										toDateButton.getDate()))
							relStats[index].toDate.setDateValue(toDateButton.getDate());

                        // An empty unit field stores -1; any other content is stored as its
                        // integer value.
                        if( start.getText().equals( ""))
                            relStats[index].start.setIntValue( CFM_null_unit_number);
                        else
                            relStats[index].start.setIntValue(start.getInt());

                        if( end.getText().equals( ""))
                            relStats[index].end.setIntValue( CFM_null_unit_number);
                        else
                            relStats[index].end.setIntValue( end.getInt());

                        // Reached only if every write succeeded; an IMANException skips it and
                        // leaves the dialog open with its buttons enabled again.
                        disposeDialog();

                    } catch (IMANException e) {
                        MessageBox.post(e);
                    } finally {
                        // Runs even after disposeDialog, so the buttons are re-enabled on both the
                        // success and the failure path.
                        okButton.setEnabled(true);
                        cancelButton.setEnabled(true);
                    }
				}
			});
	}

	private void initialize() {
		IMANProperty[] props;
		// Names are gathered first, so the combo is filled only if every status's properties were
		// read without error.
		String[] name = new String[ICRelStats.length];
		relStats = new RelStatus[ICRelStats.length];

        try {
            for (int i = 0; i < ICRelStats.length; i++) {
                name[i] = ICRelStats[i].getProperty("name");
                props = ICRelStats[i].getIMANProperties(new String[]{"date_released",
                                                                    "start_date",
                                                                    "end_date",
                                                                    "start_serial_number",
                                                                    "end_serial_number"});
                // props follows the order of the requested names: props[0] is date_released and
                // props[4] is end_serial_number.
                relStats[i] = new RelStatus(   props[0],
                                                props[1],
                                                props[2],
                                                props[3],
                                                props[4]
                                            );
            }
            status.removeAllItems();
            String plus = "";
            for (int i = 0; i < ICRelStats.length; i++) {
                // Entry i gets i trailing spaces, so three statuses named "Approved" appear as
                // "Approved", "Approved " and "Approved  ". The first entry added becomes the
                // selection, which fires the listener and fills the fields for status 0.
                status.addItem(name[i] + plus); // trailing spaces keep equally named statuses distinct
                plus += " ";
            }
            status.setEnabled(true);
            start.setEnabled(true);
            end.setEnabled(true);
            fromDateButton.setEnabled(true);
            toDateButton.setEnabled(true);
            okButton.setEnabled(true);
            // Forces a new layout and repaint after the combo contents and enabled states change
            // from the queued operation.
            invalidate();
            repaint();
        } catch (IMANException e) {
            MessageBox.post(e);
            // Clicking Cancel programmatically reuses its dispose listener, so a failed load
            // closes the dialog.
            cancelButton.doClick();
        }
	}

    /**
     * Null-safe date comparison: null equals only null, and otherwise Date.equals compares the
     * millisecond values.
     */
    private static final boolean equalDates(Date d1, Date d2) {
        if (d1 == null)
            return (d2 == null);
        return d1.equals(d2);
    }

    /**
     * Holds the live property handles for one status, so okPressed writes straight through them
     * without fetching the properties again.
     */
    private class RelStatus {
        public IMANProperty dateReleased;
		public IMANProperty fromDate;
		public IMANProperty toDate;
        public IMANProperty start;
        public IMANProperty end;

		public RelStatus(   IMANProperty dateReleased,
                            IMANProperty fromDate,
                            IMANProperty toDate,
                            IMANProperty start,
                            IMANProperty end
                            ) {
            this.dateReleased = dateReleased;
			this.fromDate = fromDate;
			this.toDate = toDate;
            this.start = start;
            this.end = end;
        }
		public boolean isModifiable() {
			return fromDate.isModifiable();
		}
	}
}
