/*
 * Shows the users logged into the IMAN database in a read-only ListUsersTable, loading rows
 * through operations queued on the session. Setup builds the layout and clicks the refresh button,
 * which runs loadUsers; the queued operation fetches user info, asks a system administrator on the
 * Swing thread whether to clear dead sessions when any exist, then refills the table model on the
 * Swing thread and re-applies any existing sort. The fields usersInfo and result are shared
 * between the queued operation and the Runnables it hands to the event thread. Closing saves
 * column widths and names before disposing.
 */
package com.velnerix.iman.commands.listusers;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.ListUsersInfo;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * Displays a dialog containing the Iman active users information in a table.
 * Allows administrators to clear dead sessions.
 */
public class ListUsersDialog extends AbstractAIFDialog
{

    /**
     * A reference to the current Iman session.
     */
    private IMANSession session;

    /**
     * Parent frame for this dialog.
     */
    private Frame parent;

    /**
     * This table contains the session information of the Iman users.
     */
    private ListUsersTable table;

    /**
     * This array contains Iman users information.
     */
    private ListUsersInfo[] usersInfo;

    /**
     * The scrollpane including table.
     */
    private JScrollPane tableScrollPane;

    /**
     * Registry
     */
    private Registry r;

    /**
     * Button that closes the dialog.
     */
    private JButton closeButton;

    /**
     * Button that refreshes the table of active Iman user accounts.
     */
    private JButton refreshButton;

    /**
     * User input.
     */
    private int result;

    public ListUsersDialog(AbstractAIFUIApplication app, Frame parent)
    {
        super(parent, true);
        this.parent = parent;
        // The application's session is cast to IMANSession, so this dialog only works for
        // applications whose session is of that type.
        session = (IMANSession) app.getSession();
        initializeDialog();

    }

    /**
     * Showing the dialog is all the command's runnable does; the table was already filled by the
     * refresh queued during construction.
     */
    public void run()
    {
        setVisible(true);
    }

    /**
     * Initializes the dialog and its components.
     */
    private void initializeDialog()
    {
        r = Registry.getRegistry("com.velnerix.iman.commands.listusers.listusers");
        setTitle(r.getString("command.TITLE"));

        JPanel mainPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
        getContentPane().add(mainPanel);

        JPanel panelButton = new JPanel(new ButtonLayout());
        JPanel panelButtonRefresh = new JPanel(new HorizontalLayout(2, 2, 10, 2, 2));

        table = new ListUsersTable(session)
        {

            // Every cell is read-only, so users can sort and reorder columns but not change
            // session data.
            public boolean isCellEditable(int row, int column)
            {
                return false;
            }
        };
        table.setPreferredScrollableViewportSize(new Dimension(550, 100));
        tableScrollPane = new JScrollPane(table);

        closeButton = new JButton(r.getString("close"));
        closeButton.setMnemonic(r.getString("close.MNEMONIC").charAt(0));
        closeButton.setToolTipText(r.getString("close.TOOLTIP"));
        closeButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Column widths and names go into the ListUsersTable cookie before disposal, so
                // the next ListUsersTable restores this layout.
                table.saveColumnsWidthAndName();
                disposeDialog();
            }
        });
        panelButton.add(closeButton);

        refreshButton = new JButton(r.getImageIcon("refresh.ICON"));
        refreshButton.setMargin(new Insets(0, 0, 0, 0));
        refreshButton.setFocusPainted(false);
        refreshButton.setToolTipText(r.getString("refresh.TOOLTIP"));
        refreshButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                loadUsers();
            }
        });
        panelButtonRefresh.add("Right", refreshButton);

        mainPanel.add("top.nobind.left", new JLabel(r.getImageIcon("listUsers.ICON"), JLabel.CENTER));
        mainPanel.add("top.bind", new Separator());
        mainPanel.add("bottom.bind.center.top", panelButton);
        mainPanel.add("bottom.bind", new Separator());
        mainPanel.add("bottom.bind", panelButtonRefresh);
        mainPanel.add("unbound.bind.center.top", tableScrollPane);

        // Fires the same listener as a user click, so the first load goes through loadUsers like
        // every later refresh.
        refreshButton.doClick();

        pack();
        centerToScreen(1.5, 1);
    }

    /**
     * Updates the table containing the Iman user accounts.
     */
    private void loadUsers()
    {
        // queue the operation
        String loadingStatus = r.getString("loadingUsersList");
        // The fetch runs as a session operation, so it stays off the Swing thread; the loading
        // text is its status message.
        session.queueOperation(new AbstractAIFOperation(loadingStatus)
        {

            public void executeOperation()
            {
                tableScrollPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                try
                {
                    usersInfo = session.getListUserInfo();
                    // Reset on every run so a YES from an earlier refresh cannot purge again
                    // without asking.
                    result = 0;
                    // The purge prompt appears only when the user is a system administrator and
                    // the session reports dead sessions.
                    if (session.isUserSystemAdmin() && session.getIsDeadSessionPresent())
                    {
                        // invokeAndWait blocks this operation until the confirmation dialog closes
                        // on the event thread, so result is set before it is tested below.
                        SwingUtilities.invokeAndWait(new Runnable()
                        {

                            public void run()
                            {
                                result = ConfirmationDialog.post((JFrame) parent,
                                                                 r.getString("confirmPurge.TITLE"),
                                                                 r.getString("confirmPurge.MESSAGE"));
                            }
                        });
                    }

                    if (result == ConfirmationDialog.YES)
                    {
                        usersInfo = session.clearDeadLogins();
                    }
                }
                catch (Exception excep)
                {
                    // On any failure the error is shown, the cursor restored and the table left
                    // with its previous rows.
                    MessageBox.post(parent, excep);
                    tableScrollPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    return;
                }

                // A null or empty list gives a warning and leaves the existing rows in place.
                if (usersInfo == null || usersInfo.length == 0)
                {
                    MessageBox.post(parent,
                                    r.getString("noUsersFound"),
                                    r.getString("command.TITLE"),
                                    MessageBox.WARNING);
                    tableScrollPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }
                else
                {

                    try
                    {
                        // All model changes happen on the event thread; this thread waits so the
                        // cursor and repaint calls below follow the refill.
                        SwingUtilities.invokeAndWait(new Runnable()
                        {

                            public void run()
                            {
                                try
                                {
                                    DefaultTableModel model = (DefaultTableModel) table.getModel();
                                    // First clearing all rows
                                    for (int i = model.getRowCount() - 1; i >= 0; i--)
                                    {
                                        // Rows are removed from last to first so each index stays
                                        // valid as the model shrinks.
                                        model.removeRow(i);
                                    }

                                    // Filling the table with data
                                    for (int i = 0; i < usersInfo.length; i++)
                                    {
                                        // Values are taken in the table's current column order,
                                        // which may come from the cookie rather than the default
                                        // order.
                                        model.addRow(usersInfo[i].getProperties(table.getCurrentModelColumnNames()));
                                    }

                                    // After refreshing if the table is already sorted.
                                    if (table.getSortType() != null)
                                    {
                                        // Passing false keeps the stored direction, so a column
                                        // sorted descending stays descending after a refresh.
                                        table.sortColumn(table.getViewColumn(), false);
                                    }
                                }
                                catch (Exception exception)
                                {
                                    MessageBox.post(parent, exception);
                                }
                            }
                        });
                    }
                    catch (Exception exception)
                    {
                        MessageBox.post(parent, exception);
                    }

                    // The wait cursor set at the start is cleared here on both the success and the
                    // inner-error path.
                    tableScrollPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    tableScrollPane.validate();
                    tableScrollPane.repaint();
                    table.validate();
                    table.repaint();
                }
            }
        });
    }
}
