/*
 * Builds a Swing panel that shows dictionary attributes in an ICADictionaryTable inside a scroll
 * pane, with a paging buttons pane under the table and a search bar at the bottom. The int passed
 * as uiElement fixes the behaviour: with 1, a selected row's id is sent to the dictionary panel's
 * form and an assign button is added; with 2, the selected row indices are kept for
 * getSelectedAttributeIds and getSelectedAttributeNames. The table reports load progress through
 * property change events, which propertyChange turns into states of the right buttons pane.
 * loadData stores the load operation that later searches reuse, so a search run before loadData
 * passes null for it.
 */
package com.velnerix.iman.classification.icadmin.dictionary;

import com.velnerix.iman.classification.common.table.G4MScrollBarAction;
import com.velnerix.iman.classification.common.table.G4MTableLoadOperation;
import com.velnerix.iman.classification.common.table.G4MTableRightButtonsPane;
import com.velnerix.iman.classification.common.table.InterfaceG4MTable;
import com.velnerix.iman.classification.icadmin.ICAdminContext;
import com.velnerix.iman.classification.ics.ICSAdminAttribute;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The TablePane contains the Table Panel for  all the Attributes.
 */
public class ICADictionaryTablePane extends JPanel implements PropertyChangeListener, InterfaceG4MTable {

    private ICAdminContext m_adminContext;
    private ICADictionaryContext m_dictionaryContext;
    private JScrollPane m_scrollDisplayTable;
    private ICADictionaryTable m_displayTable;
    private G4MTableRightButtonsPane m_rightButtonsPane;
    /**
     * Operation last passed to loadData; null until then, and handed on unchanged by every search.
     */
    private G4MTableLoadOperation m_tableLoadOperation;
    private JButton m_assignButton;
    private Registry m_registry;
    
    /**
     * Set the first time a load leaves the vertical scroll bar visible, so the four scroll keys
     * are registered on the scroll pane only once.
     */
    private boolean m_registerKeyAction = false;
    /**
     * 1 or 2 as passed to the constructor; the selection mode, the selection listener and the
     * assign button all branch on it.
     */
    private int m_uiElement;
    /**
     * Last selected row indices, written only by the selection listener when m_uiElement is 2;
     * otherwise it stays null and both getSelected methods return empty arrays.
     */
    private int[] m_rowsIndices;
    private ICACriteriaPopupButton m_criteriaPopupButton;
    private JTextField m_criteriaField;


    /**
     * Builds the table, its buttons and the search panel.
     * uiElement 1 is a single selection table with an assign button,
     * uiElement 2 a multiple selection table.
     */
    public ICADictionaryTablePane(ICAdminContext adminContext, int uiElement) {
        
        // The whole build sits in one try: if any step throws, the exception is printed, the rest
        // of the pane stays unbuilt and the pane is not registered with the admin context at the
        // end.
        try {
            m_adminContext = adminContext;
            m_dictionaryContext = m_adminContext.getDictionaryContext();
            m_registry = m_dictionaryContext.getRegistry();
            m_uiElement = uiElement;

            this.setLayout(new BorderLayout());
            JPanel tableHolderPanel = new JPanel(new BorderLayout());

            m_displayTable = new ICADictionaryTable(m_adminContext, false);

            // For any uiElement other than 1 or 2 neither branch runs and the table keeps the
            // selection mode it was created with.
            if (m_uiElement == 1) {
                m_displayTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            }
            if (m_uiElement == 2) {
                m_displayTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            }
            
            // The pane listens to the table's property changes; propertyChange uses them to drive
            // the paging buttons.
            m_displayTable.addChangeListener(this);

            m_scrollDisplayTable = new JScrollPane(m_displayTable);
            tableHolderPanel.add("Center", m_scrollDisplayTable);

            // Adds a listener to the table that shows the selected attribute in the form
            // or remembers the selected rows.
            m_displayTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                    public void valueChanged(ListSelectionEvent e) {

                        if (m_uiElement == 1) {
                            // this prevents from double execution
                            if (!e.getValueIsAdjusting()) {
                                // Column 0 must hold an integer attribute id; for example a
                                // selected row whose first cell is "1234" makes the form show
                                // attribute 1234.
                                int row = m_displayTable.getSelectedRow();
                                if (-1 != row) {
                                    // modifies form to reflect values in current row
                                    int idCol = 0; // attribute id
                                    int attributeId = Integer.parseInt(
                                                          m_displayTable.getDictionaryTableValueAt(row, idCol));
                                    m_dictionaryContext.getDictionaryPanel().setForm(attributeId);
                                }
                            }
                        }
                        if (m_uiElement == 2) {
                            // In multiple selection mode every change, adjusting ones included,
                            // overwrites the stored indices, so they match the last reported
                            // selection.
                            m_rowsIndices = m_displayTable.getSelectedRows();
                        }
                    }
                });

            // GridLayout ignores the column count when the row count is nonzero, so for uiElement
            // other than 1 the right buttons pane is the only child and takes the full width; for
            // 1 the assign panel and the buttons pane share it in halves.
            JPanel bottomTableButtonsPanel = new JPanel(new GridLayout(1, 2));
            bottomTableButtonsPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));

            // Button used to assign a format to the dictionary panel
            if (m_uiElement == 1) {
                JPanel tableAssignButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
                m_assignButton = new JButton(m_registry.getString("icaDictionaryAssignButton.NAME"));
                m_assignButton.setToolTipText(m_registry.getString("icaDictionaryAssignButton.TIP"));
                m_assignButton.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            // With no row selected the button does nothing.
                            int row = m_displayTable.getSelectedRow();
                            if (-1 == row) {
                                return;
                            }
                            // referenceable always in last column
                            int refCol = m_displayTable.getModel().getColumnCount() - 1;
                            // format identifier
                            int attributeId = Integer.parseInt(
                                                  m_displayTable.getDictionaryTableValueAt(row, refCol));
                            // With a model of five columns the id is read from column 4; the
                            // attribute object obtained from the table is read for that id and
                            // then handed to the dictionary panel's assignFormat.
                            ICADictionaryPanel dictionaryPanel = m_dictionaryContext.getDictionaryPanel();
                            ICSAdminAttribute attribute;

                            // Failures while reading or assigning are only printed to standard
                            // output; nothing is shown to the user.
                            try {
                                attribute = m_displayTable.getTableAttribute();
                                attribute.read(attributeId);
                                dictionaryPanel.assignFormat(attribute);
                            }
                            catch (Exception exc) {
                                System.out.println("Error in ICADictionaryTablePane" + " assign button " + exc);
                            }
                        }
                    });

                tableAssignButtonPanel.add(m_assignButton);
                bottomTableButtonsPanel.add(tableAssignButtonPanel);
            }

            m_rightButtonsPane = new G4MTableRightButtonsPane(m_adminContext, this);
            bottomTableButtonsPanel.add(m_rightButtonsPane);

            tableHolderPanel.add("South", bottomTableButtonsPanel);

            this.add("Center", tableHolderPanel);

            JPanel searchPanel = new JPanel(new BorderLayout(10, 0));
            Border bottomBorder1 = BorderFactory.createEmptyBorder(0, 0, 10, 0);
            Border searchTitleBorder = BorderFactory.createCompoundBorder(
		                  //outer border
                                  bottomBorder1,
		                  //inner border
				  BorderFactory.createTitledBorder(
                                      BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
				                                         BorderFactory.createEmptyBorder(0, 5, 5, 5)),
                                                  m_registry.getString("icaDictionaryTableSearchPaneLabel.NAME")));
            searchPanel.setBorder(searchTitleBorder);

            // The popup supplies the second search criterion, its selected index, read in
            // startSearch.
            m_criteriaPopupButton = new ICACriteriaPopupButton(m_adminContext);
            searchPanel.add("West", m_criteriaPopupButton);
            
            m_criteriaField = new JTextField();
            // Pressing Enter in the criteria field and clicking the search button both run the
            // same startSearch.
            m_criteriaField.addActionListener(
			new ActionListener() { public void actionPerformed(final ActionEvent e) {
								    startSearch();
							         }
                                                     });
            searchPanel.add("Center", m_criteriaField);

            JButton pushButton = new JButton(m_registry.getString("icaDictionarySearchButton.NAME"),
		                             m_registry.getImageIcon("icaDictionarySearchButton.ICON"));
            searchPanel.add("East", pushButton);
            pushButton.addActionListener(new ActionListener() {public void actionPerformed(final ActionEvent e) {
                                                               startSearch();
                                         }
                                         });
            this.add("South", searchPanel);

            // The pane is registered with the admin context only after every part has been built.
            m_adminContext.setDictionaryTablePane(this);
        }
        catch (Exception e) {
            System.out.println("ICADictionaryTablePanel exception " + e);
        }
    } // end ICADictionaryTablePanel

    /**
     * Builds a two-element criteria array, the typed text at index 0 and the popup's selected
     * index at index 1, and loads the table with it using the operation stored by loadData.
     */
    private void startSearch() {
        String[] searchCriteria = new String[2];
        searchCriteria[0] = m_criteriaField.getText();
        searchCriteria[1] = m_criteriaPopupButton.getSelectedIndex();
        m_displayTable.loadData(searchCriteria, m_tableLoadOperation);
    }

    /**
     * Clears the search text and moves keyboard focus to the field so a new search can be typed at
     * once.
     */
    public void setCriteriaFieldText() {
        m_criteriaField.setText("");
        m_criteriaField.requestFocus();
    }

    // returns the identifier of the selected attribute
    public int[] getSelectedAttributeIds()
    {
        // ids corresponds to attribute id
        int idCol = 0; 
        int selectedRowCount = 0;
        
        // Without a stored selection, which is always the case in single selection mode, the
        // result is an empty array.
        if (m_rowsIndices != null)
        {
            selectedRowCount = m_rowsIndices.length;
        }
        int[] selectedIds = new  int[selectedRowCount];
        for (int i = 0; i < selectedRowCount; i++) 
		{
			// Each stored row index is mapped to its column 0 value parsed as an int; for rows {2,
			// 5} the result holds the ids of those two rows in that order.
			selectedIds[i] = Integer.parseInt(
                                  m_displayTable.getDictionaryTableValueAt(m_rowsIndices[i], idCol));
		}
        return selectedIds;
    }
    
    // returns the name of the selected attribute
    public String[] getSelectedAttributeNames()
    {
        // names correspond to attribute description
        int nameCol = 1; 
        
        int selectedRowCount;
        if (m_rowsIndices == null)
            selectedRowCount = 0;
        else selectedRowCount = m_rowsIndices.length;
        // Uses the same stored rows as getSelectedAttributeIds but reads column 1 as text, so the
        // two arrays line up index by index.
        String[] selectedNames = new  String[selectedRowCount];
        for (int i = 0; i < selectedRowCount; i++) 
		{
			selectedNames[i] = 
                                  m_displayTable.getDictionaryTableValueAt(m_rowsIndices[i], nameCol);
		}
        return selectedNames;
    }

    /**
	 * The property change event from the table.
	 * Used to update the button status based on the table state
	 *
	 * @param   evt The associated property change event fired from the table.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		// Each property name is checked separately and names not listed leave the buttons
		// unchanged; every handled event must carry a Boolean new value, except ChangeLabel, which
		// carries the String shown as the page count label.
		String propName = evt.getPropertyName();

		if (propName.equals("UpdateButtons")) {
			// For UpdateButtons, true passes true to the next page and load all setters and false
			// to the stop setter, and false does the reverse.
			boolean loadFinished = ((Boolean)evt.getNewValue()).booleanValue();

			m_rightButtonsPane.setNextPageButton(loadFinished);

			m_rightButtonsPane.setLoadAllButton(loadFinished);

			m_rightButtonsPane.setStopLoadAllButton(!loadFinished);
		}
		if (propName.equals("ChangeLabel")) {
			String newLabel = (String)evt.getNewValue();

			m_rightButtonsPane.setPageCountLabel(newLabel);
		}
		// NextPage, LoadAll and LoadFinished all apply the opposite mapping: true passes false to
		// the next page and load all setters and true to the stop setter.
		if (propName.equals("NextPage")) {
			boolean nextPage = ((Boolean)evt.getNewValue()).booleanValue();

			m_rightButtonsPane.setNextPageButton(!nextPage);

			m_rightButtonsPane.setLoadAllButton(!nextPage);

			m_rightButtonsPane.setStopLoadAllButton(nextPage);
		}
		if (propName.equals("LoadAll")) {
			boolean loadAll = ((Boolean)evt.getNewValue()).booleanValue();

			m_rightButtonsPane.setNextPageButton(!loadAll);

			m_rightButtonsPane.setLoadAllButton(!loadAll);

			m_rightButtonsPane.setStopLoadAllButton(loadAll);
		}
		if (propName.equals("LoadFinished")) {
			boolean loadAll = ((Boolean)evt.getNewValue()).booleanValue();

			m_rightButtonsPane.setNextPageButton(!loadAll);

			m_rightButtonsPane.setLoadAllButton(!loadAll);

			m_rightButtonsPane.setStopLoadAllButton(loadAll);
		}
		if (propName.equals("TableComplete"))
		{
			// TableComplete sets only the next page and load all buttons; the stop button keeps
			// its last state.
			boolean complete = ((Boolean)evt.getNewValue()).booleanValue();
			
			m_rightButtonsPane.setNextPageButton(complete);

			m_rightButtonsPane.setLoadAllButton(complete);
		}
	}

    public void loadData(String nextOrAll, G4MTableLoadOperation operation) {
        // Keeps the operation so that startSearch and searchAllAndLoadFirstPage reuse it.
        m_tableLoadOperation = operation;

        // The string selects the table's numeric load kind, 1 for loadNextPage and 2 for loadAll;
        // any other string loads nothing but still runs the scroll check below.
        if (nextOrAll.equals("loadNextPage")) {
            m_displayTable.loadData(1, operation);
        } else if (nextOrAll.equals("loadAll")) {
            m_displayTable.loadData(2, operation);
        }

        // Monitors the Table Scroll Bar after a data load
        // and determines if it should scroll down() and update vert key register. 
        if (m_scrollDisplayTable.getVerticalScrollBar().isVisible()) {
            // Key bindings are registered only once the scroll bar is visible, and the flag stops
            // them being registered again on later loads.
            scrollDown();

            if (m_registerKeyAction == false) {
                m_registerKeyAction = true;
                tableRegisterVertKeyAction();
            }
        }
    }


	/**
	 * Returns the operation given to the last loadData call, or null before the first one.
	 */
	public G4MTableLoadOperation getOperation() {
		return m_tableLoadOperation;
	}


    /**
     * Passes null criteria instead of a criteria array, together with the stored operation.
     */
    public void searchAllAndLoadFirstPage() {
        m_displayTable.loadData(null, m_tableLoadOperation);
    }


    /**
     * Scrolls the table to its last row.
     */
    private void scrollDown() {
        // getRowCount is one past the last row index, so JTable returns a rectangle at the table's
        // bottom edge and scrolling it into view shows the end of the table.
        int row = m_displayTable.getRowCount();
        int column = 0;
        boolean y = true;
        Rectangle lastRowRect = m_displayTable.getCellRect(row, column, y);
        m_displayTable.scrollRectToVisible(lastRowRect);
    }


    /**
     * Register Page_Up, Page_Down, Down and Up Arrow keys to control
     * the vertical scroll bar movement.
     */
    private void tableRegisterVertKeyAction() {
        // Value 2 is JComponent.WHEN_IN_FOCUSED_WINDOW, so the keys act whenever the window
        // holding the scroll pane has focus, not only when the scroll pane itself is focused.
        int priority_level = 2;
        // The four actions differ only in their last two arguments: the page keys pass 1 and the
        // arrow keys 0 as the third argument, and the up keys pass -1 and the down keys 1 as the
        // last.
        m_scrollDisplayTable.
            registerKeyboardAction(new G4MScrollBarAction(m_scrollDisplayTable, 1, 1,
                                                  -1),
                                   KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0,
                                                          false), priority_level);

        m_scrollDisplayTable.
            registerKeyboardAction(new G4MScrollBarAction(m_scrollDisplayTable, 1, 1,
                                                  1),
                                   KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN,
                                                          0, false),
                                   priority_level);

        m_scrollDisplayTable.
            registerKeyboardAction(new G4MScrollBarAction(m_scrollDisplayTable, 1, 0,
                                                  -1),
                                   KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0,
                                                          false), priority_level);

        m_scrollDisplayTable.
            registerKeyboardAction(new G4MScrollBarAction(m_scrollDisplayTable, 1, 0,
                                                  1),
                                   KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0,
                                                          false), priority_level);

    }

    /**
     * Null unless uiElement was 1, since only then is the button created.
     */
    public JButton getAssignButton()
    {
        return m_assignButton;
        }

}
