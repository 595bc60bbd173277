/*
 * Shows a modeless dialog that lists the components the session holds refresh notifications for,
 * with each one's type and event. The user can refresh all of them or only the selected rows. The
 * constructor builds the table and buttons, restores the saved bounds and stops the session's
 * automatic refresh. It then fills the table, either at once from the session's list or from a
 * queued operation that pulls the notifications first. A refresh button queues an operation that
 * passes per-row flags from getRefreshFlags to refreshNotifiedComponents, then closes the dialog;
 * Cancel and closing the window restart automatic refresh instead. Each button press saves the
 * bounds to a cookie.
 */
package com.velnerix.iman.commands.refreshnotify;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTextService;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.Cookie;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

public class RefreshNotifyDialog extends AbstractAIFDialog
{
    private AbstractAIFApplication application;
    private JTable objectTable;
    private DefaultTableModel objectTableModel;
    private JButton refreshAllButton;
    private JButton refreshSelectedButton;
    private JButton cancelButton;
    private JButton selectedButton = null;
    /**
     * Never assigned in this class, so it is always null.
     */
    private Window parent = null;
    public IMANSession session = null;

    /**
     * Cookie that keeps the x, y, w and h bounds between showings.
     */
    private static String REFRESH_NOTIFY_DIALOG_PARAMETERS_COOKIE_NAME = "RefreshNotifyDialogParameters";

    /**
     * Prefix for text service keys that name event types; MODIFY_EVENT_TYPE_NAME is the fallback
     * key.
     */
    static final String EVENT_TYPE_NAME_PREFIX = "k_et_";
    static final String MODIFY_EVENT_TYPE_NAME = "k_et___Modify";

    public RefreshNotifyDialog(AbstractAIFApplication aif, Frame parent)
    {
    	// Built modal through the superclass, then switched to modeless in initializeDialog before
    	// it is shown.
    	super(parent, true);
    	
    	application = aif;
        session = (IMANSession)aif.getSession();

        initializeDialog();
    }

    private void initializeDialog()
    {

        setModal(false); // turn OFF modal

        // Because parent is null here, this listener is always added: whenever the dialog loses
        // activation it is brought back to the front and takes the focus.
        if (parent == null)
        {
            addWindowListener(new WindowAdapter()
            {
                public void windowDeactivated(WindowEvent event)
                {
                    toFront();
                    requestFocus();
                }
            });

        } // if

        Registry registry = Registry.getRegistry(this);

        JPanel panel = new JPanel(new VerticalLayout(2, 2, 2, 2, 2));
        getContentPane().add(panel);

        String columnNames[] = {registry.getString("objectColumnHeading"),
        			registry.getString("typeColumnHeading"),
                registry.getString("eventColumnHeading")};

        // A missing or empty registry heading becomes a single space, so each column still has a
        // heading.
        for(int i = 0; i < columnNames.length; ++i) 
            if(columnNames[i] == null || columnNames[i].length() <= 0)
                columnNames[i] = " ";

        objectTableModel = new DefaultTableModel(columnNames, 0) {
	        // Every cell is read-only; the table is only for choosing rows.
	        public boolean isCellEditable(int row, int column) {
            	return false;
         	}
      	};

        objectTable = new JTable(objectTableModel);
        objectTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        objectTable.setPreferredScrollableViewportSize(new Dimension(500, 150));
        JScrollPane scroll = new JScrollPane(objectTable);
        scroll.getVerticalScrollBar().setUnitIncrement(15);
        scroll.getHorizontalScrollBar().setUnitIncrement(15);

        initColumnSizes(objectTable);

        // Only mouse clicks re-check the buttons, so Refresh Selected follows selections made with
        // the mouse.
        objectTable.addMouseListener(new MouseListener()
        {
        	public void mouseClicked(MouseEvent e)
        	{
           		validateButtons();
        	} //mouseClicked

       	public void mousePressed(MouseEvent e) {}
        public void mouseReleased(MouseEvent e) {}
        public void mouseEntered(MouseEvent e) {}
        public void mouseExited(MouseEvent e) {}
      });

        JPanel buttonPanel = new JPanel(new ButtonLayout());
        setTitle(registry.getString("refreshNotifyDialog.TITLE"));

        refreshAllButton = new JButton(registry.getString("refreshAll"));
        // Each mnemonic takes the first character of its registry string, so that string must not
        // be empty.
        refreshAllButton.setMnemonic(registry.getString("refreshAll.MNEMONIC").charAt(0));
        // Both refresh buttons start disabled; addNotifyToTable or validateButtons enables them
        // once rows exist.
        refreshAllButton.setEnabled(false);

        refreshSelectedButton = new JButton(registry.getString("refreshSelected"));
        refreshSelectedButton.setMnemonic(registry.getString("refreshSelected.MNEMONIC").charAt(0));
        refreshSelectedButton.setEnabled(false);

        cancelButton = new JButton(registry.getString("cancel"));
        cancelButton.setMnemonic(registry.getString("cancel.MNEMONIC").charAt(0));

        buttonPanel.add(refreshAllButton);
        buttonPanel.add(refreshSelectedButton);
        buttonPanel.add(cancelButton);

        JLabel nameLabel = new JLabel(registry.getImageIcon("refreshnotify.ICON"));
        JLabel modeLabel = new JLabel(registry.getImageIcon("modeless.ICON"));
        modeLabel.setToolTipText(registry.getString("modeless.TOOLTIP"));

        JPanel typePanel = new JPanel(new HorizontalLayout(2, 0, 0, 0, 0));
        typePanel.add("left", nameLabel);
        typePanel.add("right", modeLabel);
        panel.add("top", typePanel);
        panel.add("top.bind", new Separator());

        panel.add("bottom.bind.center.top", buttonPanel);
        panel.add("unbound.bind.left.top", scroll);

        refreshAllButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                selectedButton = refreshAllButton;
                startRefreshOperation();
                storeCookie();
            }
        });

        refreshSelectedButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                selectedButton = refreshSelectedButton;
                startRefreshOperation();
                storeCookie();
            }
        });

        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Cancel restarts automatic refresh with true, hides the dialog and saves its
                // bounds while it still exists, then disposes it.
                if (session != null)
                    session.startAutomaticRefresh(true);
                setVisible(false);
                storeCookie();
                dispose();
            }
        });

        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        // Closing the window is routed through the Cancel button, so it restarts automatic
        // refresh, saves the bounds and disposes the dialog just as Cancel does.
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                cancelButton.doClick();
            }
        }
      );

      pack();
      refreshAllButton.setVisible(true);
      refreshSelectedButton.setVisible(true);
      cancelButton.setVisible(true);

      cancelButton.requestFocus();

      // Runs after pack, so saved bounds replace the packed size; without a cookie the packed size
      // stays.
      setPositionAndSize();

      // Automatic refresh stays stopped while the dialog is open. Only Cancel turns it back on;
      // the refresh buttons do not.
      if(session != null) {
        session.stopAutomaticRefresh();
        startLoadRefreshNotifyList();
      }
    } // initializeDialog()


    private void startLoadRefreshNotifyList()
    {
        // A non-empty list already held by the session is shown at once. Otherwise the queued
        // operation pulls notifications with refreshNotifyPull(false) and reads the list again.
        Vector refreshNotifyComponentsInfo = session.getRefreshNotifyComponents();
        if(refreshNotifyComponentsInfo.size() > 0) {
          addNotifyToTable(refreshNotifyComponentsInfo);
        } else {
          AbstractAIFOperation sqop = new AbstractAIFOperation()
            {
              public void executeOperation()
                {
                  Registry registry = Registry.getRegistry(RefreshNotifyDialog.this);
                  session.setStatus(registry.getString("loadingRefreshNotify.MESSAGE",
                                                       "Loading notification object list ..."));

                  try {
                    session.refreshNotifyPull(false);
                    Vector refreshNotifyComponentsInfo1 = session.getRefreshNotifyComponents();
                    addNotifyToTable(refreshNotifyComponentsInfo1);
                  } catch (Exception e) {
                    // If the pull fails, the error is posted and the table stays empty with both
                    // refresh buttons disabled.
                    MessageBox.post(e);
                  }
                  session.setReadyStatus();
               }
            };

          session.queueOperation(sqop);
        }
    } // startLoadRefreshNotifyList()

    private void storeCookie()
    {
        try {
            // Any failure while saving is ignored, so the bounds saved earlier stay in effect.
            Cookie cookie = Cookie.getCookie(REFRESH_NOTIFY_DIALOG_PARAMETERS_COOKIE_NAME, true);
            Rectangle bounds = getBounds();

            cookie.setString("x", bounds.x);
            cookie.setString("y", bounds.y);
            cookie.setString("w", bounds.width);
            cookie.setString("h", bounds.height);
            cookie.close();

        } catch(Exception e) {

        } // catch
    } // storeCookie()


    private void setPositionAndSize()
    {

        int x = 0;
        int y = 0;
        int w = 0;
        int h = 0;

        if (Cookie.exists(REFRESH_NOTIFY_DIALOG_PARAMETERS_COOKIE_NAME, true) )
        {
            try
            {
                Cookie cookie = Cookie.getCookie(REFRESH_NOTIFY_DIALOG_PARAMETERS_COOKIE_NAME, true);
                // If any value cannot be read, the exception is ignored and the packed bounds
                // remain.
                setBounds(cookie.getNumber("x"), cookie.getNumber("y"),
                            cookie.getNumber("w"), cookie.getNumber("h"));
            }

            catch (Exception e)
            {
            }
        }
    } //setPositionAndSize()


    public void addNotifyToTable( Vector refreshNotifyComponentsInfo )
    {
        if(refreshNotifyComponentsInfo != null && refreshNotifyComponentsInfo.size() > 0) {
            // The vector holds two parallel arrays, components at index 0 and event names at index
            // 1, both indexed by i. When the table starts empty, row i therefore holds comps[i],
            // and getRefreshFlags relies on that order.
            InterfaceAIFComponent comps[] = (InterfaceAIFComponent[])(refreshNotifyComponentsInfo.elementAt(0));
            String eventNames[] = (String[])(refreshNotifyComponentsInfo.elementAt(1));
            Registry registry = Registry.getRegistry(this);

            for(int i = 0; i < comps.length; ++i)
                {
                    Object rowData[] = new Object[3];
                    rowData[0] = comps[i];				// to retrieve the object, its name and type 

                    try {
                        // A null type, or any exception including a component that is not an
                        // IMANComponent, gives the registry's unknownType text.
                        rowData[1] = ((IMANComponent)comps[i]).getType();
                        if(rowData[1] == null)
                            rowData[1] = registry.getString("unknownType");
                    } catch (Exception e) {
                        rowData[1] = registry.getString("unknownType");
                    }

                    try {

                        Object eventType = null;

                        IMANTextService textService = session.getTextService();

                        // An event name such as "Delete" gives the key "k_et_Delete". When that
                        // key has no text, the fixed modify key is tried. If that is also null or
                        // the lookup throws, unknownEventType is shown.
                        String key = new StringBuffer().append(EVENT_TYPE_NAME_PREFIX).append(eventNames[i]).toString();
                        String source = textService.getTextValue(key);

                        if (source == null)
                            source = textService.getTextValue(MODIFY_EVENT_TYPE_NAME);
                        if (source != null)
                            rowData[2] = source;
                        else
                            rowData[2] = registry.getString("unknownEventType");

                    } catch (Exception e) {
                        rowData[2] = registry.getString("unknownEventType");
                    }

                    // Each row is printed to standard output when the RefreshNotify debug category
                    // is on.
                    if(Debug.isOn("RefreshNotify")) {
                        System.out.println(new StringBuffer().append("RefreshNotifyDialog.addNotifyToTable: comp= ").append(rowData[0].toString()).append(", event=").append(rowData[2]).toString());
                    }

                    objectTableModel.addRow(rowData);
                } // for i;

            // After filling, only Refresh All is enabled; Refresh Selected waits for a row to be
            // clicked.
            refreshAllButton.setEnabled(true);
            refreshSelectedButton.setEnabled(false);

        } else {
            refreshAllButton.setEnabled(false);
            refreshSelectedButton.setEnabled(false);
        }			// if; table filled;

    } // addNotifyToTable()


    /**
     * Auto size the columns of the table.
     */
    private void initColumnSizes(JTable table)
    {
        Object columnIdentifier = null;
        // Fixed at three, matching the three column headings built in initializeDialog.
        for(int i = 0; i < 3; ++i)
            (table.getColumnModel().getColumn(i)).sizeWidthToFit();

    } // initColumnSizes()


    private void startRefreshOperation()
    {

        int count = 0;

        // the operation should be started only if at least one item selected

        boolean isValid = false;

        // Refresh All needs at least one row. Refresh Selected needs a selection, and
        // ListSelectionModel reports index -1 when nothing is selected.
        if ( selectedButton == refreshAllButton ) {

            isValid = (objectTableModel.getRowCount() > 0);

        } else {

            ListSelectionModel selectionModel = objectTable.getSelectionModel();
            int min = selectionModel.getMinSelectionIndex();
            int max = selectionModel.getMaxSelectionIndex();
            isValid = (min >= 0) && (max >= 0);

        } // if

        if(isValid) {

            // The operation runs later on the session queue and calls getRefreshFlags at that
            // time, so it reads the table and selection as they are then.
            AbstractAIFOperation getJobsOp = new AbstractAIFOperation()
                {
                    public void executeOperation()
                        {
    			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                            Registry registry = Registry.getRegistry(RefreshNotifyDialog.this);
                            session.setStatus(registry.getString("refreshingObjects.MESSAGE",
                                                                 "Refreshing objects ..."));
                            boolean flags[] = getRefreshFlags();
                            session.refreshNotifiedComponents(flags, 0);
                            session.setReadyStatus();
    			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                        } // executeOperation()
                };

            session.queueOperation(getJobsOp);

        } // if
        // The dialog closes whether or not an operation was queued, so a refresh button with
        // nothing to refresh simply dismisses it.
        setVisible(false);
        dispose();
    } // startRefreshOperation()


    /**
     * Returns one flag per table row for refreshNotifiedComponents. For Refresh All every flag is
     * true. Otherwise only selected rows are true, and rows outside the min to max range are set
     * false without a lookup. With five rows and rows 1 and 3 selected, min is 1 and max is 3.
     * Rows 0 and 4 are false by range, row 2 is false by isSelectedIndex, and the result is
     * {false, true, false, true, false}.
     */
    public boolean[] getRefreshFlags()
    {

        int nRows = objectTableModel.getRowCount();
        boolean iRefreshFlags[] = new boolean[nRows];

        if ( selectedButton == refreshAllButton )  // refresh all objects
            for (int i=0; i<nRows; i++) iRefreshFlags[i] = true;
        else {									// refresh only selected ones

            ListSelectionModel selectionModel = objectTable.getSelectionModel();
            int min = selectionModel.getMinSelectionIndex();
            int max = selectionModel.getMaxSelectionIndex();

            for (int i=0; i<nRows; i++)
                if (i < min || i > max)				// outside the selected range,
                    iRefreshFlags[i] = false;
                else {								// inside the selected range;

                    if (selectionModel.isSelectedIndex(i))
                        iRefreshFlags[i] = true;
                    else
                        iRefreshFlags[i] = false;

                } // if; inside the selected range;

        } // if; all rows or just selected ones;

        return(iRefreshFlags);

    } // getRefreshFlags()


    /**
     * Enables Refresh All whenever the table has rows, and Refresh Selected only when at least one
     * row is selected. An empty or missing table disables both.
     */
    public void validateButtons()
    {
        boolean isValid = false;
        if(objectTable != null && objectTable.getRowCount() > 0) {
            ListSelectionModel selectionModel = objectTable.getSelectionModel();
            int min = selectionModel.getMinSelectionIndex();
            int max = selectionModel.getMaxSelectionIndex();
            isValid = (min >= 0) && (max >= 0);
            refreshSelectedButton.setEnabled(isValid);
            refreshAllButton.setEnabled(true);
        } else {
            refreshAllButton.setEnabled(false);
            refreshSelectedButton.setEnabled(false);
        }
    } // validateButtons()

} // class RefreshNotifyDialog
