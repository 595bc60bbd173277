/*
 * Search panel with a query area on top and, below it, the navigator results beside a list of
 * chosen entries. The add button copies the IDs recorded by the query panel's navigator into the
 * list as "id/revision" strings. The delete button removes the selected rows, and the clear button
 * empties the list. The owning dialog hands listModel to its selection callback on OK. Selection
 * mode 1 keeps at most one entry, while -1 allows many. updateNavPanel re-installs
 * queryPanel.navPanel in the results area and lays the panel out again.
 */
package com.velnerix.iman.caese.search;

import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.SplitPane;
import com.velnerix.util.VerticalLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class CAESearchDialogPanel extends JPanel
{
    public JPanel titlePanel;

    public CAESearchPanelAdapter queryPanel;
    public SplitPane queryResultsPane;
    public SplitPane resultAddPane;
    public SplitPane resultPropPane;

    public JLabel infoLabel;
    public JList selectedIRsList;

    public JScrollPane listScrollPane;
    public JButton addButton;
    public JButton deleteButton;
    public JButton clearButton;

    public JPanel modifySelIRListBtnPanel;
    public JPanel selectedIRsPanel;
    public JPanel selIRsOkCancelPanel;

    public IMANSession session;
    public Frame parentFrame;
    public JLabel selectedIRsLabel;
    public DefaultListModel listModel;
    public String itemTypeRelation;

    public CAESearchDialogPanel(Frame parentFrame, IMANSession session, String itemTypeRelation,
                         String searchString, Integer selection)
    {
        this.parentFrame = parentFrame;
        this.session = session;
        this.itemTypeRelation = itemTypeRelation;
        this.searchString = searchString;
		// The selection is unboxed into an int, so it must not be null. The add button understands
		// only 1 and -1; any other value means add never inserts an entry.
		numToSearch = selection;
		this.selection = selection;
        initUI();
    }

	private Integer selection;

	public Integer getSelectionType() {
		return selection;
	}

    public void initUI()
    {
        this.setLayout(new VerticalLayout());

        Registry resources = Registry.getRegistry(this);
        String tmpStr;
        // The label key is "search.LABEL" when there is no relation, otherwise the relation plus
        // ".LABEL"; for example, "Part" gives "Part.LABEL".
        if(itemTypeRelation == null)
        {
            tmpStr = "search.LABEL";
        }
        else
        {
            tmpStr = new StringBuffer().append(itemTypeRelation).append(".LABEL").toString();
        }

        infoLabel = new JLabel(resources.getString(tmpStr),
                               resources.getImageIcon("info.ICON"),
                               SwingConstants.LEFT);
        infoLabel.setForeground(Color.BLUE);

        titlePanel = new JPanel();
        titlePanel.add(infoLabel);

        // A null search string is shown as "Selected null:".
        selectedIRsLabel = new JLabel("Selected " + searchString + ":", SwingConstants.LEFT);
        
        addButton = new JButton(resources.getImageIcon("add.ICON"));
        addButton.setMargin(new Insets(0, 0, 0, 0));
        addButton.setToolTipText(resources.getString("add.TOOLTIP"));
        addButton.setEnabled(true);
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                int selectedNum = queryPanel.navPanel.vecSelectedIDs.size();
                int tmpNum = queryPanel.navPanel.vecSelectedRevIDs.size();

                // Entries are added only when both vectors are non-empty and of equal size. A
                // selection that contains a plain item, which records no revision ID, therefore
                // adds nothing.
                if (!queryPanel.navPanel.vecSelectedIDs.isEmpty() &&
                    !queryPanel.navPanel.vecSelectedRevIDs.isEmpty() &&
                    selectedNum == tmpNum) {

                    String selItemID = new String();
                    for(int i=0;i<tmpNum;i++)
                    {            
                        String itemID = (String) queryPanel.navPanel.vecSelectedIDs.elementAt(i);
                        String itemRevID = (String) queryPanel.navPanel.vecSelectedRevIDs.elementAt(i);
                        // Example: IDs [A, B] and revision IDs [1, 2] give "A/1" and "B/2".
                        selItemID = itemID + "/" + itemRevID;
						 
						// Duplicates are skipped. In single mode (1) an entry is added only while
						// the list is empty, so only the first of several selected entries goes
						// in. In multiple mode (-1) every new entry goes in.
						if (!listModel.contains(selItemID) && ((numToSearch == 1 && listModel.isEmpty()) || numToSearch == -1)) {
							listModel.addElement(selItemID);
						}
						clearButton.setEnabled(true);
                    }
                }

            }
        });

        deleteButton = new JButton(resources.getImageIcon("delete.ICON"));
        deleteButton.setMargin(new Insets(0, 0, 0, 0));
        deleteButton.setToolTipText(resources.getString("delete.TOOLTIP"));
        deleteButton.setEnabled(false);
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                int[] tmpIdxs;
                tmpIdxs = selectedIRsList.getSelectedIndices();
                if( tmpIdxs == null || tmpIdxs.length == 0)
                    return;
                // Removing from the highest index down keeps the lower indices valid. For selected
                // rows 1 and 3, row 3 is removed first and then row 1.
                for (int i = tmpIdxs.length-1; i >= 0; i--)
                {
                    listModel.removeElementAt(tmpIdxs[i]);
                }
                // Clear stays enabled only while the list has entries.
                if(listModel.isEmpty()) clearButton.setEnabled(false);
            }
        });
        clearButton = new JButton(resources.getImageIcon("clear.ICON"));
        clearButton.setMargin(new Insets(0, 0, 0, 0));
        clearButton.setToolTipText(resources.getString("clear.TOOLTIP"));
        clearButton.setEnabled(false);
        clearButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                listModel.removeAllElements();
                clearButton.setEnabled(false);
            }
        });

        selectedIRsList = new JList();


        listModel = new DefaultListModel();
        // The model is kept in listModel so that the buttons and the owning dialog work on the
        // list through it.
        selectedIRsList = new JList(listModel);

        selectedIRsList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                int[] tmpIdxs;
                boolean tmpState=false;
                tmpIdxs = selectedIRsList.getSelectedIndices();
                if( tmpIdxs != null && tmpIdxs.length > 0)
                    tmpState = true;

                // Delete is enabled exactly while at least one row is selected.
                deleteButton.setEnabled(tmpState);
            }
        });
        // Create a scrollpane to display the list of selected entries
        listScrollPane = new JScrollPane(selectedIRsList);
        listScrollPane.setPreferredSize(new Dimension(250, 120));
        listScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

        // Set the size of the visible list.
        selectedIRsList.setVisibleRowCount(6);

        modifySelIRListBtnPanel = new JPanel();
        modifySelIRListBtnPanel.setLayout(new VerticalLayout(2));
        modifySelIRListBtnPanel.add("top.bind",addButton);
        modifySelIRListBtnPanel.add("top.bind",deleteButton);
        modifySelIRListBtnPanel.add("top.bind",clearButton);

        // Create a panel holding the selected entries list and its buttons.
        selectedIRsPanel = new JPanel();
        selectedIRsPanel.setLayout(new HorizontalLayout(5,10,2,10,2));
        selectedIRsPanel.add("left",selectedIRsLabel);
        selectedIRsPanel.add("left",listScrollPane);
        selectedIRsPanel.add("left",modifySelIRListBtnPanel);

        selIRsOkCancelPanel = new JPanel();
        selIRsOkCancelPanel.setLayout(new VerticalLayout(5));
        selIRsOkCancelPanel.add("top.bind",selectedIRsPanel);

        String searchStrings[] = new String[1];
        searchStrings[0] = searchString;
        // The query panel receives this panel as its last argument, and its navPanel is what the
        // add button reads.
        queryPanel = new CAESearchPanelAdapter(session, parentFrame, false, true, false, searchStrings, this );

        queryResultsPane = new SplitPane(JSplitPane.VERTICAL_SPLIT);

        resultAddPane = new SplitPane(JSplitPane.HORIZONTAL_SPLIT);

        queryResultsPane.setLeftComponent(queryPanel);
        queryResultsPane.setRightComponent(resultAddPane);
        queryResultsPane.setDividerLocation(0.3);

        resultAddPane.setRightComponent(selIRsOkCancelPanel);
        resultAddPane.setDividerLocation(0.6);


        // Any exception while installing the navigator is ignored here. The left side then stays
        // empty until updateNavPanel installs the navigator.
        try {
            resultAddPane.setLeftComponent(queryPanel.navPanel);
        } catch (Exception e) {}

        this.add("top.bind.center.right",titlePanel);
        this.add("unbound",queryResultsPane);

    }

    /**
     * Puts the query panel's current navPanel on the left of the results split, then revalidates
     * and repaints so it appears.
     */
    public void updateNavPanel()
    {
        resultAddPane.setLeftComponent(queryPanel.navPanel);

        this.validate();
        this.repaint();

    }
    /**
     * Used only in the "Selected ..." label and as the query panel's search string.
     */
    private String searchString=null;
	/**
	 * Holds the unboxed selection mode: 1 for single, -1 for multiple.
	 */
	private int numToSearch = 0;
}
