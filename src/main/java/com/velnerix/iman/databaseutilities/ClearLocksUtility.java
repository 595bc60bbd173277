/*
 * Shows the server's process list as a read-only table of user id, node name and login date inside
 * a titled panel with a button row. The constructor runs initializePanel, which first calls
 * readLocks to fetch one '#'-separated string per process from the user service, then
 * getDisplayableList to split each string into a row Vector, and only then constructTable. That
 * order matters because the table model is built from processList and constructTable creates the
 * displayPane that the layout code adds afterwards.
 */
package com.velnerix.iman.databaseutilities;

import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class ClearLocksUtility extends JPanel {

    private IMANSession session;
    /**
     * Vector of row Vectors, one per process entry, handed directly to the table model as its
     * data.
     */
    private Vector      processList     = null;
    private JPanel      clearlocksPanel =  new JPanel(new VerticalLayout(5,5,5,5,10));
    private DefaultTableModel dataModel;
    private JTable      displayTable;
    private JScrollPane displayPane;
    private JButton     clearButton;
    
    public ClearLocksUtility(IMANSession session) {
        this.session = session;
        initializePanel();
    }

    private void initializePanel() {
        
        String [] lockList = readLocks();
        Vector    displayableList;
        
        processList = new Vector();
        // The null check lets a failed readLocks produce an empty table instead of a
        // NullPointerException.
        for (int i = 0; lockList != null && i < lockList.length; i++) {
            displayableList = getDisplayableList(lockList[i]);
            processList.addElement(displayableList);
        }
        constructTable();
        
        JLabel titleLabel;
        titleLabel = new JLabel("ClearLocks Utility : List of Users", JLabel.LEFT);
        // The title uses a font 4 points larger than this panel's current font, so a 12-point
        // panel font gives a 16-point title.
        int fontSize = getFont().getSize();
        titleLabel.setFont(new Font("TimesRoman", Font.BOLD, fontSize+4));
        
        JPanel buttonPanel = new JPanel(new HorizontalLayout());
        clearButton = new JButton("Clear Dead Locks");
        clearButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            { 
            }
            
        });
        clearButton.setEnabled(false);
        
        
        buttonPanel.add("center.nobind.center.center",clearButton);    
        clearlocksPanel.add("top.bind.left.center", titleLabel);
        clearlocksPanel.add("top", new Separator());
        clearlocksPanel.add("unbound.bind.left.center", displayPane);
        clearlocksPanel.add("unbound.nobind.center.center", buttonPanel);
        add("unbound.bind.left.center", clearlocksPanel);
        setPreferredSize(new Dimension(500, 500));
    }
    
    private void constructTable(){
        
        Vector columnNames = new Vector();
        columnNames.add("UserId");
        columnNames.add("Node Name");
        columnNames.add("Login Date");
        columnNames.trimToSize();

        // Column names are given in the order the tokens appear in each process string, so the
        // first token lands under UserId, the second under Node Name and the third under Login
        // Date.
        dataModel = new DefaultTableModel(processList,columnNames);
        displayTable = new JTable(dataModel);
        // Changes the returned Dimension object in place to 475 by 450, which fits inside the 500
        // by 500 preferred size set for the whole utility.
        displayTable.getPreferredScrollableViewportSize().setSize(new Dimension(475,450));
        displayPane =  new JScrollPane(displayTable);
    }
    
    private String[] readLocks(){
        String [] lockList = null;
        try {
          // The server method gets a single empty-string argument, and its result is cast to
          // String[]; any other return type throws ClassCastException, which this catch does not
          // handle. On IMANException the error is shown in a dialog and null is returned.
          lockList = (String[])session.getUserService().call("get_Processes", new Object[]{""});
        }catch(IMANException ie) {
            MessageBox.post(ie);
        }
        return lockList;
	}
    
    private Vector getDisplayableList(String processInfo){
        
        // StringTokenizer skips empty tokens, so "u1##t1" yields two cells rather than three and
        // shifts the login value under Node Name; "u1#hostA#t1" yields the three cells u1, hostA
        // and t1.
        StringTokenizer st = new StringTokenizer(processInfo, "#");
        Vector displayableList = new Vector();
        while(st.hasMoreTokens()){
            displayableList.add(st.nextToken());
        }
        return displayableList;
    }
}
