/*
 * Shows and edits an access control list as a JTable. Model column 0 holds the accessor type and
 * column 1 the accessor. Columns 2 onward hold one yes/no/unset cell per privilege name read from
 * the session's AM_privileges type, and an optional trailing column may follow. Each column header
 * is a JButton, and its enabled flag decides which cells can be edited. Accessor lists are fetched
 * per type through getMembers and cached in accessorHashtable, which component create and delete
 * events prune. A subclass calls constructTable and fills rows; edits then run validateEditing and
 * isReadyToSave to drive the save button, and getAccessesFromTable turns the rows into a hashtable
 * keyed by accessor.
 */
package com.velnerix.iman.common.acl;

import com.velnerix.aif.kernel.AIFComponentCreateEvent;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.kernel.ACLLine;
import com.velnerix.iman.kernel.IMANAccessControlService;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentACL;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentPrivilegeType;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANComponentUserType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ArraySorter;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 *	This is a generic gui to process and edit different
 *	kinds of iman ACLs such as Access Managers ACL (AM ACL),
 *	user datasets ACL, entry groups ACL, and menu forms ACL.
 */

public class AbstractACLPanel extends JPanel implements InterfaceAIFComponentEventListener
{
    /**
     * Rows of this accessor type are not filtered for already-used members in getValidAccessTypes,
     * and a double-click on them turns on the chooser's org panel; it is compared ignoring case.
     */
    private final String ROLE_IN_GROUP = "Role in Group";
    /**
     * Approver type names. getAccessesFromTable looks up rows of the first three types again by
     * accessor name through findAccessor, and an Approver(RIG) row opens the chooser the same way
     * a Role in Group row does.
     */
    public static final String APPROVER_RIG = "Approver(RIG)";
    public static final String APPROVER_ROLE = "Approver(Role)";
    public static final String APPROVER_GROUP = "Approver(Group)";
    public static final String CR_APPROVER_RIG = "CR_approver_rig";
    public static final String CR_APPROVER_ROLE = "CR_approver_role";
    public static final String CR_APPROVER_GROUP = "CR_approver_group";
    /**
     * Key under which getAccessesFromTable stores an array of accessors indexed by table row, next
     * to the per-accessor row vectors.
     */
    protected final String ACCESS_KEYS = "Accessors";
    /**
     * Privilege cells hold these exact String instances and are tested with ==. A cell must
     * therefore get its value from these fields, through the yes/no/unset combo or getRight. An
     * equal String built elsewhere matches none of them, so getIcon returns null for it.
     */
    protected final String YES = "yes";
    protected final String NO = "no";
    protected final String UNSET = "unset";

    /**
     * Must be non-null, because the constructor registers the panel as a component event listener
     * on it without a check.
     */
    protected IMANSession session = null;
    protected Registry r;

    protected JButton addButton;
    protected JButton deleteButton;
    protected JButton saveButton;

    protected DefaultTableModel dataModel;
    protected JTable accessTable;
    protected IMANAccessControlService accessControlService;

    /**
     * Icons for YES, NO and UNSET at indexes 0, 1 and 2, read by getIcon.
     */
    protected ImageIcon images[] = new ImageIcon[3];

    /**
     * When false, prepareEditor leaves the type combo as it is, and getAccessesFromTable returns
     * null instead of collecting rows.
     */
    protected boolean bChangable = true;

    /**
     * Maps an accessor type name to the Vector of its members: formatted Strings for "User" and
     * IMANComponents for other types. getMembers fills it; processComponentEvents and the
     * double-click handler prune it.
     */
    protected Hashtable accessorHashtable; // cache the accessors

    /**
     * Sorted accessor type names with the POM_ ones removed. This Vector also backs the type
     * column's combo box model, so prepareEditor's removeAllItems empties it. accessTypesBck keeps
     * the full list that getValidAccessTypes starts from.
     */
    protected Vector accessTypes;
    protected Vector accessTypesBck;
    /**
     * Privilege names in column order: access[i] belongs to model column i + 2. It is null when
     * the lookup in getPrivileges throws or finds no privilege type.
     */
    protected String[] access;

    /**
     * Accessor chooser, created by the first double-click that needs it and reused afterwards.
     */
    protected AccessorChooser ac = null;

    //Column names of the table header; these columns stay enabled
    //in setPrivilegesEnabled
    protected TreeSet extraColumnSet = new TreeSet();

    /**
     * The steps run in this order because getPrivileges needs the session and also sets
     * accessControlService, and the icon array needs the registry. The table is not built here, so
     * a subclass must call constructTable before any method that touches accessTable.
     */
    public AbstractACLPanel(IMANSession mySession)
    {
	this.session = mySession;

	r = Registry.getRegistry(this);

	saveButton = new JButton(r.getImageIcon("save.ICON"));
	saveButton.setToolTipText(r.getString("save.TIP"));
	saveButton.setMargin(new Insets(0,0,0,0));
	// Starts disabled. editingStopped and the accessor chooser turn it on only when isReadyToSave
	// holds.
	saveButton.setEnabled(false);

	saveButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // The base saveAccessChanges does nothing and returns false; subclasses
                    // provide the save.
                    saveAccessChanges();
                }
            });

	accessorHashtable = new Hashtable();
	access = getPrivileges(mySession);

	images[0] = r.getImageIcon("yes.ICON");
	images[1] = r.getImageIcon("no.ICON");
	images[2] = r.getImageIcon("unset.ICON");

	try
	{
	    // Fetched again here because getPrivileges leaves the field unset when the privilege type
	    // or its extent is missing.
	    if ( session != null )
	    {
		accessControlService = session.getIMANAccessControlService();
	    }
	}
	catch(Exception err)
	{
	    err.printStackTrace();
	}

  // Lets processComponentEvents keep the accessor cache in step with components created or deleted
  // in the session.
  session.addAIFComponentEventListener(this);
    }

   /**
    * A negative width or height clears the preferred viewport size instead of setting one.
    * constructTable must have run first.
    */
   public void setTableViewportSize(int width, int height)
   {
    if ( width < 0 || height < 0 )
    {
      accessTable.setPreferredScrollableViewportSize(null);
    }
    else
    {
      accessTable.setPreferredScrollableViewportSize(new Dimension(width,height));
    }
   }

  /**
   * Each event updates only the accessor cache; table rows are not touched. Events with no
   * component, or events arriving while nothing is cached, are skipped.
   */
  public void processComponentEvents(AIFComponentEvent[] events)
  {

    IMANComponent imanComp = null;

    for ( int i = 0; i < events.length; i++ )
    {
      // The cast assumes every event component is an IMANComponent.
      imanComp = (IMANComponent) events[i].getComponent();

      if ( imanComp == null || accessorHashtable == null || accessorHashtable.isEmpty() )
      {
        continue;
      }

      if ( events[i] instanceof AIFComponentDeleteEvent )
      {
        // remove deleted comps from cached accessors
        Enumeration keys = accessorHashtable.keys();
        Vector metaData;

        while (keys != null && keys.hasMoreElements())
        {
          Object key = keys.nextElement();

          metaData = (Vector)accessorHashtable.get(key);
          // Walks backwards so that removing an element does not shift the next candidate past the
          // index. Matching is by identity, so only the deleted instance itself is removed.
          for ( int j = metaData.size() -1; j >= 0; j--)
          {
            if ( imanComp == metaData.elementAt(j) )
            {
              metaData.remove(j);
            }
          }
        }
      }
      else if ( events[i] instanceof AIFComponentCreateEvent )
      {
        // for created accessors type, remove all cached accessors with that type
        // so that when refreshing next time, the new accessors will be fetched from DB
        Enumeration keys = accessorHashtable.keys();

        while (keys != null && keys.hasMoreElements())
        {
          Object key = keys.nextElement();
          // A whole cached list is dropped when its first element has the same runtime class as
          // the created component, so the next getMembers call fetches it again. "User" lists hold
          // Strings, so a created component never matches them.
          String createdComponetTypeName = imanComp.getClass().getName();
          Vector metaData = (Vector)accessorHashtable.get(key);
          if ( metaData != null && !metaData.isEmpty() )
          {
            //The stored type is compared by class name
            String className = metaData.elementAt(0).getClass().getName();
            if ( className.equals(createdComponetTypeName))
            {
             accessorHashtable.remove(key);
            }
          }
        }
      }
    }
  }

    /**
     * Creates a vector from the given arrays of strings.
     * The names of tableHeader are also remembered in extraColumnSet.
     *
     *@return the new vector containing every element from tableHeader and
     * otherColumnNames, in order.
     */
    protected Vector getColumnNames(String [] tableHeader, String [] otherColumnNames)
    {
        int headerLen;
        // Cleared first so that names from an earlier table do not stay exempt. Example:
        // tableHeader {"Type","ID"} and otherColumnNames {"read","write"} give the columns Type,
        // ID, read, write, with only Type and ID in extraColumnSet.
        extraColumnSet.clear();

        Vector columnNames = new Vector();
        if ( null != tableHeader)
        {
            headerLen = tableHeader.length;
            for ( int i = 0; i < headerLen; i++)
            {
                extraColumnSet.add(tableHeader[i]);
                columnNames.add(tableHeader[i]);
            }
        }

        if ( null != otherColumnNames )
        {
            for ( int i = 0, len=otherColumnNames.length; i < len; i++)
            {
                columnNames.add(otherColumnNames[i]);
            }
        }

        return columnNames;
    }

    /**
     * Creates a vector with columnCount number of columns.
     */
    protected Vector getColumnNames(int columnCount)
    {
        // No names are recorded, so setPrivilegesEnabled exempts no column. Every name is a single
        // space, so none can match a privilege name either. Example: 4 gives four " " names.
        extraColumnSet.clear();

        Vector columnNames = new Vector(columnCount);
        for ( int i = 0; i < columnCount; i++)
        {
            columnNames.add(" ");
        }

        return columnNames;
    }

    protected void constructTable(String [] tableHeader, String [] otherColumnNames)
    {
        constructTable(getColumnNames(tableHeader,otherColumnNames));
    }

    protected void constructTable ( int columnCount )
    {
        constructTable(getColumnNames(columnCount));
    }

    /**
     * Builds the empty model, the JTable with its overrides, the mouse and selection listeners,
     * and then the columns, headers and widths. The vector must hold at least access.length + 2
     * names, because the setup steps address columns 0 to access.length + 1 by index.
     */
    protected void constructTable(Vector columnNames)
    {
        dataModel = new DefaultTableModel(columnNames, 0)
	    {
		// Replaces the cell by removing and re-inserting it in the row vector, then fires a
		// whole-table change. Rows past the end are ignored without error.
		public void setValueAt(Object value, int row, int column)
		{
		    if(row < dataVector.size())
		    {
			Vector rowVector = (dataVector.elementAt(row));
			rowVector.removeElementAt(column);
			rowVector.insertElementAt(value, column);
			fireTableDataChanged();
		    }
		}
	    };

	accessTable = new JTable(dataModel)
	    {
		// Last cell passed to isCellEditable, which JTable asks before it starts an edit;
		// editingStopped validates that cell. Any later isCellEditable call on the table
		// overwrites these values.
		int editingRow = 0;
		int editingColumn = 0;

		// An explicit column renderer wins. Otherwise DefaultTableModel reports Object for every
		// column, so the cell value's own class picks the renderer. That is how JComponent values
		// reach the JComponentCellRenderer registered for JComponent. objectClass is loaded once
		// and kept.
		public TableCellRenderer getCellRenderer(int row, int column)
		{
		    TableCellRenderer renderer;
		    TableColumn tableColumn = getColumnModel().getColumn(column);
		    renderer = tableColumn.getCellRenderer();

		    if (renderer == null)
		    {
			Class c = getColumnClass(column);
			if (c.equals(objectClass == null ?
				       (objectClass = loadClass("java.lang.Object")) : objectClass))
			{
			    Object o = getValueAt(row, column);
			    if (o != null) c = o.getClass();
			}
			renderer = getDefaultRenderer(c);
		    }

		    return renderer;
		}

		// Model column 1 is never edited in place; the accessor is picked only through the
		// double-click chooser. Other cells in range follow their header's enabled flag through
		// the panel's isCellEditable.
		public boolean isCellEditable(int row, int column)
		{
		    boolean retVal;
		    editingRow = row;
		    editingColumn = column;

		    if (row < 0 || row >= getRowCount() ||
			accessTable.convertColumnIndexToModel(column) == 1)
		    {
			retVal = false;
		    }
		    else
		    {
			retVal = AbstractACLPanel.this.isCellEditable(row, column);
		    }

		    return retVal;
		}

		// After the edit is committed, validateEditing refreshes the accessor of a changed type,
		// and then the save button is re-evaluated.
		public void editingStopped(ChangeEvent evt)
		{
		    super.editingStopped(evt);
		    validateEditing(editingRow, editingColumn);

		    saveButton.setEnabled(isReadyToSave());
		}

		// A tooltip appears only over cells whose column header is enabled; elsewhere this returns
		// null.
		public String getToolTipText(MouseEvent event)
		{
		    String tip = null;
		    int column = columnAtPoint(event.getPoint());
		    int row = rowAtPoint(event.getPoint());

		    if (row < getRowCount() && row >= 0 &&
			column < getColumnCount() && column >= 0 &&
			AbstractACLPanel.this.isCellEditable(row, column))
		    {
			tip = super.getToolTipText(event);
		    }
		    return tip;
		}

		// Before the type editor in view column 0 opens, its combo is emptied and refilled with
		// the types still usable for this row, as computed by getValidAccessTypes.
		public Component prepareEditor(TableCellEditor editor,
					       int row, int column)
		{
		    if (column == 0 && bChangable)
		    {
			if (editor instanceof DefaultCellEditor)
			{
			    Component c =
				((DefaultCellEditor)editor).getComponent();
			    if (c instanceof JComboBox)
			    {
				JComboBox typeCombo = (JComboBox)c;
				Vector vValidTypes =
				    getValidAccessTypes(accessTypes, row);
				typeCombo.removeAllItems();
				if (vValidTypes != null &&
				    vValidTypes.size() > 0)
				{
				    int n = vValidTypes.size();
				    for (int i = 0; i < n; i++)
				    {
					typeCombo.addItem(vValidTypes.elementAt(i));
				    }
				}
				typeCombo.validate();
			    }
			}
		    }
		    return super.prepareEditor(editor, row, column);
		}
	    };

	// A double-click on the accessor column opens the chooser when that column's header is
	// enabled. The isCellEditable called here is the panel's, which ignores the row and lacks the
	// table override's model column 1 rule.
	accessTable.addMouseListener(new MouseAdapter()
            {
                public void mouseClicked(MouseEvent event)
                {
                    if (event.getClickCount() == 2)
                    {
                        Point pt = event.getPoint();
                        int row = accessTable.rowAtPoint(pt);
                        int column = accessTable.columnAtPoint(pt);
                        if (row >= 0 && row < accessTable.getRowCount() &&
                            accessTable.convertColumnIndexToModel(column) == 1 &&
                            isCellEditable(row, column))
                        {
                            String ctype =
				accessTable.getModel().getValueAt(row, 0).toString();
			    if (ctype != null && ctype.length() > 0)
			    {
				Object currValue =
				    accessTable.getValueAt(row, column);
				Vector membersVector = getMembers(ctype);
				if (membersVector == null)
				    membersVector = new Vector();
				int originalSize = membersVector.size();

				// The current accessor is put at the front when the cached list lacks it, so the
				// chooser can show it; "User" lists are left alone. This alters the cached Vector
				// itself, which is why the size check below drops it from the cache.
				if (currValue != null &&
				    !membersVector.contains(currValue) && !ctype.equals("User"))
				{
				   //Temporarily insert it for the chooser;
				   //the changed list is dropped from the cache below
				   membersVector.insertElementAt(currValue,0);
				}

        boolean bIsRIG = ctype.equalsIgnoreCase(ROLE_IN_GROUP) || ctype.equalsIgnoreCase(APPROVER_RIG);

				// The chooser opens only when there is a real choice: more than one candidate, or
				// a role-in-group type. Example: a Group type with members [g1] and no current
				// value gives size 1, so nothing opens; validateEditing fills in that single
				// member when the type changes.
				if ((membersVector != null &&
                                        membersVector.size() > 1) || bIsRIG)
                                {
				    if (ac == null)
				    {
					Frame frame = null;
					try
					{
					    frame = (Frame)
					    SwingUtilities.getAncestorOfClass (Class.forName("java.awt.Frame"),
					    AbstractACLPanel.this);
					}
					catch (Exception exception) { frame = null; }
					ac = new AccessorChooser(frame, session);
				    }

				    ac.setOrgPanelVisible(bIsRIG);

				    // Clears any OK left from an earlier use, so only the choice made in this
				    // showing is applied after setVisible returns.
				    ac.setOkClicked(false);
				    Object name = null;
				    ac.setAccessors(ctype,
							   membersVector,
							   currValue);

				    ac.setVisible(true);
				    if (ac.isOkClicked())
				    {
					name = ac.getSelectedAccessor(ctype);
					accessTable.setValueAt(name,
							       row, column);
				    }

				    // A size change means the list was altered for this dialog, so the cached copy
				    // is discarded and the next getMembers call fetches it again.
				    if (membersVector.size() != originalSize)
				    {//The list was changed, so drop it from the cache
					accessorHashtable.remove(ctype);
				    }

				    if (saveButton.isVisible())
				    {
					saveButton.setEnabled(isReadyToSave());
				    }
                                }
                            }
                        }
                    }
                }
            });

	// Set default renderer for cells which are not user defined class
	JComponentCellRenderer rend = new JComponentCellRenderer();
	// Set default renderer for JComponent class
	accessTable.setDefaultRenderer(jComponentClass == null ?
		      (jComponentClass = loadClass("javax.swing.JComponent")) : jComponentClass,
				       rend);

	// Single selection keeps the delete button tied to exactly one row.
	accessTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

	// Column editors are set first, then the header buttons, then the widths. TableRender reads
	// each header as a JButton, so setHeaders must run before the table paints.
	setAccessColumns();
	setHeaders();
	setColumnWidth();

	accessTable.getSelectionModel().
	    addListSelectionListener(new ListSelectionListener()
		{
		    public void valueChanged(ListSelectionEvent event)
		    {
			// The delete button is enabled only for a valid selected row whose removability check
			// passes. deleteButton must be assigned before the first selection change.
			if (accessTable.getRowCount() != 0 && //have items
			    accessTable.getSelectedRowCount() != 0 && //something is selected
			    accessTable.getSelectedRow() >= 0 && //the selection is valid
			    isRowRemovable(accessTable.getSelectedRow()))
			{
			    deleteButton.setEnabled(true);
			}
			else
			{
			    deleteButton.setEnabled(false);
			}
		    }
		});
    }

    /**
     * Answers whether the specified row can be removed.
     *@param rowIndex the row index relative to the view.
     */
    public boolean isRowRemovable(int rowIndex)
    {
	// A row counts as removable when the table would let it edit model column 3, which depends on
	// that column's header. The model column 1 rule does not apply to this column.
	return accessTable.isCellEditable(rowIndex,
				accessTable.convertColumnIndexToView(3));
    }

    /**
     * Answers whether the header of the specified column is enabled.
     */
    protected boolean isCellEditable(int row, int column)
    {
	// The row is ignored, so a whole column is either editable or not. The header value must be
	// the JButton set in setHeaders, or the cast fails.
	JButton header = (JButton)accessTable.getColumnModel().getColumn(accessTable.convertColumnIndexToModel(column)).getHeaderValue();
	return header.isEnabled();
    }

    protected void setSelectedRow(int rowIndex)
    {
	int numRows = accessTable.getRowCount();
	// Out-of-range indexes, including any index on an empty table, are ignored.
	if (rowIndex < 0 || rowIndex >= numRows)
	{
	    return;
	}

	int row = rowIndex;
	accessTable.setRowSelectionInterval(row, row);

	// Scrolls the row's first cell into view, so a row flagged by an error message is visible.
	Rectangle cellRect = accessTable.getCellRect(row, 0, true);
	accessTable.scrollRectToVisible(cellRect);

	accessTable.validate();
	accessTable.repaint();
    }

    /**
     * Checks the cache first. On a miss, "User" yields every user matched by "*" as sorted
     * formatted strings, and any other type yields the sorted accessors the service returns. Only
     * a non-null result is cached: a failed fetch returns null and is retried on the next call,
     * while an empty list stays cached.
     */
    protected Vector getMembers(String type)
    {
	if (type == null) return null;

	Vector m = null;
	m = (Vector)accessorHashtable.get(type);
	if (m == null)
	{
	    try
	    {
		if (type.equals("User"))
		{
		    IMANComponentUserType userType = (IMANComponentUserType)session.getTypeComponent("User");
		    String[] users = userType.getUserListByUser("*").getFormattedList();
		    if (users != null)
		    {
			m = new Vector();
			ArraySorter.sort(users);
			for(int i = 0; i < users.length; i++)
			{
			    m.add(users[i]);
			}
		    }
		}
		else
		{
		    IMANComponent[] list = accessControlService.getAccessorsByType(type);
		    if (list != null)
		    {
			m = new Vector();
			IMANComponentType.cachePropertiesSet(list);

            //sort the list for display
			ArraySorter.sort(list);

			for(int i = 0; i < list.length; i++)
			{
			    m.add(list[i]);
			}
		    }
		}

		if (m != null)
		{
		    accessorHashtable.put(type, m);
		}
	    }
	    catch(Exception e)
	    {}
	}

	return m;
    }

    private void setColumnWidth()
    {
	DefaultTableColumnModel columnModel =
	    (DefaultTableColumnModel)accessTable.getColumnModel();

	Font font = accessTable.getFont();
	FontMetrics fontMetrics = accessTable.getFontMetrics(font);

	// The average width of a wide and a narrow glyph stands for one character. Example: 'W' at 11
	// px and 'a' at 7 px give 9 px, so the type column gets 81, the accessor 72, each privilege 27
	// and a trailing extra column 72.
	int characterWidth =
	    (fontMetrics.charWidth('W') + fontMetrics.charWidth('a'))/2;

	int sz = columnModel.getColumnCount();
	int[] numChars = new int[sz];
	numChars[0] = 9; //type column
	numChars[1] = 8;  // access id
	for ( int i = 2; i < access.length + 2; i++ )
	{
	   numChars[i] = 3;  // privilege
	}

	// The last column is widened to 8 characters only when at least one column follows the
	// privilege columns.
	if ( sz >= access.length + 2 + 1 )
	{
		numChars[sz-1] = 8; // other field
	}

	for(int i = 0; i < sz; i++)
	{
	    TableColumn col = columnModel.getColumn(i);
	    col.setPreferredWidth(numChars[i]*characterWidth);
	}
    }

    /**
     * All privilege columns share one combo of YES, NO and UNSET, each column wrapped in its own
     * editor that starts on a double-click. The type column offers the service's accessor types,
     * and the accessor column gets an initially empty combo.
     */
    private void setAccessColumns()
    {
	JComboBox c = new JComboBox();
	c.addItem(YES);
	c.addItem(NO);
	c.addItem(UNSET);

	ComboBoxRenderer renderer = new ComboBoxRenderer();
	renderer.setPreferredSize(new Dimension(15, 15));
	c.setRenderer(renderer);
	c.setMaximumRowCount(3);

	// All the access control rights
	TableRender cellRender = new TableRender();
	cellRender.setToolTipText(r.getString("combo.TIP"));
	DefaultCellEditor cellEdit = null;
	for(int i = 2; i < access.length + 2; i++)
	{
	    TableColumn column = accessTable.getColumnModel().getColumn(i);
	    column.setCellRenderer(cellRender);
	    cellEdit = new DefaultCellEditor(c);
	    cellEdit.setClickCountToStart(2);
	    column.setCellEditor(cellEdit);
	}

	//Access types, like User, Group, Role
	DefaultTableCellRenderer cellRender0 = new DefaultTableCellRenderer();
	cellRender0.setToolTipText(r.getString("changeType.TIP"));

	TableColumn column = accessTable.getColumnModel().getColumn(0);
	column.setCellRenderer(cellRender0);

	String[] types = null;

	// An error from the service leaves types null, which gives an empty type combo and leaves
	// accessTypes and accessTypesBck unset.
	try
	{
	    if ( session != null && accessControlService == null )
	    {
		accessControlService = session.getIMANAccessControlService();
	    }
	    if ( accessControlService != null )
	    {
		types = accessControlService.getAccessorTypes();
	    }
	}
	catch(Exception e)
	{}
	//Set accessTypes
	JComboBox cType;
	if (types == null)
	{
	    cType = new JComboBox();
	}
	else
	{
	    this.accessTypes = ArraySorter.sort(types);

	    //Remove the POM_ accessors
	    for (int i=accessTypes.size()-1; i>=0; i--)
	    {
		Object accessType = accessTypes.elementAt(i);
		if (accessType.toString().startsWith("POM_"))
		{
		    // Iterating from the end keeps the remaining indexes valid while entries are removed.
		    accessTypes.remove(accessType);
		}
	    }

	    // The snapshot is taken before the combo starts sharing accessTypes, so later clearing of
	    // the combo does not reach it.
	    this.accessTypesBck = (Vector)accessTypes.clone();
	    cType = new JComboBox(accessTypes);
	}
	cType.setMaximumRowCount(5);

	DefaultCellEditor cellEditType = new DefaultCellEditor(cType);
	cellEditType.setClickCountToStart(2);
	column.setCellEditor(cellEditType);

	// Access ID
	TableRender cellRender2 = new TableRender();
	cellRender2.setToolTipText(r.getString("changeAccessID.TIP"));

	column = accessTable.getColumnModel().getColumn(1);
	column.setCellRenderer(cellRender2);

	// The accessor combo starts empty and renders components by name through ComboBoxRenderer.
	JComboBox accessId = new JComboBox();
	accessId.setRenderer(new ComboBoxRenderer());
	accessId.setMaximumRowCount(5);
	cellEditType = new DefaultCellEditor(accessId);
	cellEditType.setClickCountToStart(2);
	column.setCellEditor(cellEditType);
    }

    /**
     * Each column header is a JButton: the type and accessor icons come first, then one icon per
     * privilege looked up by its name with a generic fallback, then the generic icon for a
     * trailing column. The buttons are drawn through JComponentCellRenderer, and their enabled
     * flags are what isCellEditable and TableRender read.
     */
    private void setHeaders()
    {
	int size = accessTable.getColumnCount();
	JButton[] buttonArray = new JButton[size];
	String[] toolTipArray = new String[size];
	ImageIcon ii = null;

	buttonArray[0] = new JButton(r.getImageIcon("types.ICON"));
	buttonArray[1] = new JButton(r.getImageIcon("id.ICON"));

	toolTipArray[0] = r.getString("type.TIP");
	toolTipArray[1] = r.getString("id.TIP");

	for ( int i = 0; i < access.length; i++)
	{
	   ii = r.getImageIcon(access[i] + ".ICON");//ii would be null for an unknown access
	   if (ii == null)
		ii = r.getImageIcon("access.ICON");

	    buttonArray[i+2] = new JButton(ii);
	    toolTipArray[i+2] = r.getString( access[i] + ".TIP", access[i]);
	}

	// Only one column past the privilege columns gets a button here.
	if ( size > access.length + 2 )
	{
	    buttonArray[access.length + 2] = new JButton(r.getImageIcon("access.ICON"));
	    toolTipArray[access.length + 2] = r.getString("access.TIP");
	}

	for (int i = 0; i < size; i++)
	{
	    TableColumn tableColumn = accessTable.getColumnModel().getColumn(i);

	    JComponentCellRenderer renderer = new JComponentCellRenderer();

	    tableColumn.setHeaderRenderer(renderer);
	    tableColumn.setHeaderValue(buttonArray[i]);
	}
	accessTable.getTableHeader().validate();

	// The header is replaced by a ToolTipHeader whose tooltips are indexed by model column,
	// matching the order of toolTipArray.
	ToolTipHeader header = new ToolTipHeader(accessTable.getColumnModel());
	header.setToolTipStrings(toolTipArray);
	accessTable.setTableHeader(header);
    }

    /**
     * Maps each accessor of the ACL to its row vector as built by getAccessorEntry. An exception
     * prints its trace and returns whatever was collected up to that point.
     */
    protected Hashtable getOriginalNameACL(IMANComponentACL acl)
    {
	Hashtable aclReload = new Hashtable();
	try
	{
	    if ( accessControlService == null )
	    {
		accessControlService = session.getIMANAccessControlService();
	    }
	    IMANComponent[] list = acl.getAccessors();
	    ACLLine line = null;
	    Vector v = null;
	    int len = 0;

	    if ( list != null)
		len = list.length;

	    for ( int i = 0; i < len; i++)
	    {
		line = acl.getAccessorPrivileges(list[i]);
		v = getAccessorEntry(line, line.getGrantedPrivileges(), line.getRevokedPrivileges());
		aclReload.put(list[i], v);
	    }
	}
	catch( Exception s)
	{
	    s.printStackTrace();
	}

	return aclReload;
    }

    private Vector getAccessorEntry(ACLLine line, String[] granted, String[] revoked)
    {
	// Returns null when there is no ACL line, no accessor, or neither granted nor revoked names.
	// Example: access {read, write, delete}, granted {read} and revoked {delete} give [type,
	// accessor, YES, UNSET, NO].
	if(line == null)
	{
	    return null;
	}
	 //Accessor type, accessor, then one right per privilege
	IMANComponent accessor = line.getAccessor();
	Vector v = null;

	if (accessor == null || (granted == null && revoked == null))
	{
	    return null;
	}
	v = new Vector();
	v.add(getACLTypeForAccessor(accessor));
	v.add(accessor);

	TreeSet grantSet = new TreeSet();
	TreeSet revokeSet = new TreeSet();
	if(granted != null)
	{
	    for(int i = 0; i < granted.length; i++)
	    {
		grantSet.add(granted[i]);
	    }
	}
	if(revoked != null)
	{
	    for(int i = 0; i < revoked.length; i++)
	    {
		revokeSet.add(revoked[i]);
	    }
	}
	for(int i = 0; i < access.length; i++)
	{
	    v.add(getRight(access[i], grantSet, revokeSet));
	}

	return v;
    }

    /**
     * Works from accessTypesBck, not from typeVector. For each other row whose type is not
     * role-in-group, its type is removed when it has no member list, or when every member is
     * already used by other rows of that type. Example: Group members [A, B], with row 0 Group A
     * and row 1 Group B. Editing row 2 drops Group; editing row 1 keeps it, since B becomes free.
     */
    private Vector getValidAccessTypes(Vector typeVector, int row)
    {
	Vector retTypeVector = (Vector)accessTypesBck.clone();
	int nElements = accessTable.getRowCount();
	int i, pos;
	for (i=0; i < nElements; i++)
	{
	    if (i != row)
	    {
		String type = accessTable.getValueAt(i, 0).toString();
		Vector members = getMembers(type);
		if (!type.equalsIgnoreCase(ROLE_IN_GROUP) && !type.equalsIgnoreCase(APPROVER_RIG))
		{
		    if (members == null)
		    {
			retTypeVector.removeElement(type);
		    }
		    else if (members != null)
		    {
			members = (Vector)members.clone();
			for (pos = 0; pos < nElements; pos++)
			{
			    String type0 = accessTable.getValueAt(pos, 0).toString();
			    if (pos != row && type0 != null &&
				type0.equals(type))
			    { //Found another row in the table with the same type
				Object member;
				member = accessTable.getValueAt(pos, 1);
				Object check;
				check = accessTable.getValueAt(pos, accessTable.getColumnCount()-1);
				// Rows whose last column holds something other than the yes/no/unset constants or
				// the text Object do not count their accessor as used.
				if (check != YES && check != NO && check != UNSET &&
				    !check.toString().equalsIgnoreCase("Object"))
				{ //This is a user editable popup object type
				    member = null;
				}
				if (member != null)
				{
				    members.remove(member);
				}
			    }
			}
			if (members.isEmpty())
			{
			    retTypeVector.removeElement(type);
			}
		    }
		}
	    }
	}

	return retTypeVector;
    }

    /**
     * A name found in both sets counts as granted, because the grant set is checked first.
     */
    protected String getRight(String right, TreeSet gr, TreeSet re)
    {
	String priv = UNSET;
	if(gr.contains(right))
	{
	    priv = YES;
	}
	else if(re.contains(right))
	{
	    priv = NO;
	}

	return priv;
    }


    protected String getACLTypeForAccessor(IMANComponent accessor)
    {
	if (accessor == null)
	{
	    return null;
	}

	String atype = accessor.getType();

	// For these types the accessor type comes from the service's accessor info rather than from
	// the component type; a failure there returns null.
	if (atype.equalsIgnoreCase("AM_named_tag") ||
	    atype.equalsIgnoreCase("POM_accessor") ||
	    atype.equalsIgnoreCase("POM_imc") ||
	    atype.equalsIgnoreCase("ProjectTeam") ||
	    atype.equalsIgnoreCase("GroupSecurityNamedTag") ||
	    atype.equalsIgnoreCase("RoleInProject") ||
	    atype.equalsIgnoreCase("RoleInProjectsOfObject") ||
	    atype.equalsIgnoreCase("TC_project"))
		{
			try
			{
				return accessControlService.getAccessorInfo(accessor).getAccessorType();
			}
			catch(Exception e)
			{
				return null;
			}
		}

	return atype;
    }

    /**
     * Returns null when the panel is not changeable, and an empty table when there are no rows.
     * Otherwise each row whose first privilege column is editable maps accessor to [type string,
     * accessor, privilege values]. ACCESS_KEYS maps to an array indexed by table row, in which
     * skipped rows stay null. A later row with the same accessor replaces the earlier map entry.
     */
    protected Hashtable getAccessesFromTable() throws Exception
    {
	Hashtable hash = null;

	if (bChangable)
	{
	    hash = new Hashtable();
	    int ROWS = accessTable.getRowCount();

	    if(ROWS > 0)
	    {
		Vector vRow = null;
		Object[] keys = new Object[ROWS];
		TableModel model = accessTable.getModel();
		IMANComponent username;
		for(int i = 0; i < ROWS; i++)
		{

            //Skip rows whose privilege columns are not editable
            if ( ! accessTable.isCellEditable(i,accessTable.convertColumnIndexToView(2)) )
            {
              continue;
            }

		    //Get and check each row of the table
		    vRow = new Vector();

		    username = null;
		    username = (IMANComponent)model.getValueAt(i, 1);
		    //If it is an Approver, look up the accessor by name and look
		    //for accessor if one with the name exists.
		    String accessorType = (String)model.getValueAt(i, 0);
		    if((accessorType.equals(APPROVER_ROLE) || accessorType.equals(APPROVER_RIG) || accessorType.equals(APPROVER_GROUP))
			&& username != null)
		    {

			// The real accessor is looked up by the row's type and the shown name. A failed lookup
			// leaves null, which fails the row below.
			String accessorName = getAccessName(username);
			username = accessControlService.findAccessor(accessorType, accessorName);
		    }
		    if (username != null)
		    {
			int numRights = access.length;
			vRow.add(model.getValueAt(i, 0).toString());
			vRow.add(username);

			boolean bSet = false;
			for(int j = 0; j < numRights; j++)
			{
			    Object priv = model.getValueAt(i, j + 2);
			    vRow.add(priv);
			    if (priv == YES || priv == NO)
			    {
				bSet = true;
			    }
			}

			// The rejected row is selected and an error box is posted, and the exception then
			// stops the whole collection.
			if (!bSet)
			{ //Nothing was set for this entry so we cannot continue
			    setSelectedRow(i);
	    MessageBox.post(getParentFrame(), r.getString("notSettingMsg"),
			   r.getString("notComplete.TITLE"), MessageBox.ERROR);
			    throw new Exception(r.getString("notCompleteException"));
			}

			keys[i] = username;
			hash.put(username, vRow);
		    }
		    else
		    {
			setSelectedRow(i);
			MessageBox.post(getParentFrame(), r.getString("notCompleteMsg"),
				       r.getString("notComplete.TITLE"), MessageBox.ERROR);
			throw new Exception(r.getString("notCompleteException"));
		    }
		}

		// Stored only when the table has at least one row.
		hash.put(ACCESS_KEYS, keys);
	    }
	}

	return hash;
    }

    //Get the access control table from the gui
    //The accessors are not checked to be valid
    protected Hashtable getAccessorTable()
    {
	// Unlike getAccessesFromTable, nothing is rejected here. Rows without an accessor share the
	// key "EMPTY", so several empty rows collapse into one entry, and the result is null when no
	// editable row exists.
	Hashtable hash = new Hashtable();
	int ROWS = accessTable.getRowCount();

	for(int i = 0; i < ROWS; i++)
	{
            if ( ! accessTable.isCellEditable(i,accessTable.convertColumnIndexToView(2)) )
            {
              continue;
            }

	    //Get and check each row of the table
	    TableModel model = accessTable.getModel();
	    Object username = model.getValueAt(i, 1);
	    if (username == null)
	    {
		username = "EMPTY"; //make sure the table only contains one empty row
	    }
	    Vector vRow = new Vector();
	    //vRow: accessor type, accessor, grants...
	    int numRights = access.length;
	    vRow.add(model.getValueAt(i, 0).toString()); //add the type
	    vRow.add(username);
	    for(int j = 0; j < numRights; j++)
	    {
		Object priv = model.getValueAt(i, j + 2);
		vRow.add(priv);
	    }
	    // A later row with the same accessor overwrites the earlier one.
	    hash.put(username, vRow);
	}

	if (hash.isEmpty())
	    hash=null;

	return hash;
    }

    /**
     * Acts only on a type change in column 0. A type with exactly one member fills it in as the
     * accessor; any other case clears the accessor so it must be picked by double-click. Example:
     * members [x] sets x, while [x, y] or no list sets null.
     */
    protected void validateEditing(int row, int column)
    {
	if (column == 0 && row >= 0 && row < accessTable.getRowCount())
	{
	    String ctype = (String)accessTable.getValueAt(row, 0);
	    if (ctype != null && ctype.length() > 0)
	    {
		Vector members = getMembers(ctype);
		if (members != null && members.size() == 1)
		{
		    accessTable.setValueAt(members.elementAt(0), row, 1);
		}
		else
		{
		    accessTable.setValueAt(null, row, 1);
		}
	    }
	}
    }

    //This is used to see if every editable row in the table has an accessor
    //and at least one privilege set.  Any one without is bad so we don't
    //allow saving of the acls.
    //It is used to enable (or disable) the 'Save' button.
    protected boolean isReadyToSave()
    {
	// bOkNum starts true only for an empty table, and turns true once an editable row has both a
	// type and an accessor. A table whose rows are all locked therefore reports false. Example:
	// two rows with disabled privilege headers leave bReady true but bOkNum false.
	boolean bReady = true;
	int ROWS = accessTable.getRowCount();
	boolean bOkNum = (ROWS == 0);

	for(int i = 0; bReady && i < ROWS; i++)
	{
	    if ( accessTable.isCellEditable(i, 2) )
	    {
		if ( accessTable.getValueAt(i,1) == null ||
	 	     accessTable.getValueAt(i,0) == null ) //have type + id
		{
	    //Nothing is there in the accessor column, or
	    //possibly the access types
		    bReady = false;
		}
		else
		{
		    //Need to check if it has any values set
		    bOkNum=true;
		    int numRights = access.length;
		    boolean bHasAccess = false;
		    for(int j=0; j < numRights; j++)
		    {
			Object priv = accessTable.getValueAt(i, j + 2);
			if (priv == YES || priv == NO)
			{
			    bHasAccess = true;
			}
		    }
	    //Nothing set so we cannot continue
		    bReady = bHasAccess;
		}
	    }
	}

	return (bReady && bOkNum);
    }

    /**
     * The base version saves nothing and reports false; subclasses supply the real save.
     */
    public boolean saveAccessChanges()
    {
	return false;
    }

    /**
     * Copies protoMembers and removes the accessors already placed in other editable rows.
     * Example: proto [A, B, C], row 0 holds A and row 1 holds C; for row 1 the result is [B, C].
     */
    protected Vector getValidAccessors(Vector protoMembers, int row)
    {
	Vector members = (Vector)protoMembers.clone();
	int nElements = accessTable.getRowCount();
	for (int i = 0; i < nElements; i++)
	{
	    if ( i != row && accessTable.isCellEditable(i, 2))
	    {
		Object member = accessTable.getValueAt(i, 1);
		if (member != null)
		{
		    members.remove(member);
		}
	    }
	}
	return members;
    }

    /**
     * Expects a table of tables. Outer keys are ACLs or names, and inner values are printed only
     * when they are Vectors, so an ACCESS_KEYS array is skipped.
     */
    protected void printRights(Hashtable entries)
    {
	if(entries == null)
	{
	    System.out.println("There's no access entries");
	    return;
	}
	Enumeration e = entries.keys();
	while(e.hasMoreElements())
	{
	    String name = "Unknown";
	    Object key = e.nextElement();
	    try
		{
		    if (key instanceof IMANComponentACL)
		    {
			name = ((IMANComponentACL)key).getName();
		    }
		    else
		    {
			name = key.toString();
		    }
		}
	    catch(Exception w){}
	    System.out.println("Name ACL is: " + name);
	    Hashtable h = (Hashtable)entries.get(key);
	    Enumeration e2 = h.elements();
	    int count = 0;
	    Vector v;
	    while(e2.hasMoreElements())
	    {
		Object o = e2.nextElement();
		if(o instanceof Vector)
		{
		    v = (Vector)o;
		    count++;
		    System.out.println("\tEntry " + count + " = " + v);
		}
	    }
	}
    }

    /**
     * Prints the keys tab-separated on one line; a null array prints nothing.
     */
    protected void printArray(Object[] keys)
    {
	if(keys == null)
	{
	    return;
	}
	int len = keys.length;
	for(int i = 0; i < len; i++)
	{
	    System.out.print(keys[i] + "\t");
	}
	System.out.println("");
    }

    /**
     * Compares by identity, so only the YES, NO and UNSET instances map to icons; anything else
     * gives null.
     */
    private ImageIcon getIcon(String anyValue)
    {
	ImageIcon returnValue = null;
	if (anyValue==YES)
	{
	    returnValue=images[0];
	}
	else if (anyValue==NO)
	{
	    returnValue=images[1];
	}
	else if (anyValue==UNSET)
	{
	    returnValue=images[2];
	}
	return returnValue;
    }

    /**
     * Uses the component's own text. When that is empty and the type is not AM_named_tag, the
     * service's accessor name is tried. Failures end as an empty string, never null. The accessor
     * itself must not be null.
     */
    protected String getAccessName(IMANComponent accessor)
    {
	String accessName = null;
	accessName = accessor.toString();
	if (accessName == null || accessName.length()<=0)
	{
	    if(!accessor.getType().equalsIgnoreCase("AM_named_tag")){
  		try
  		{
  		  accessName = accessControlService.getAccessorInfo(accessor).getAccessorName();
  		}
	    catch(Exception e){}
	    }
	}
	if (accessName == null)
	{
	    accessName = "";
	}

	return accessName;
    }

    /**
     * Reads every instance of the AM_privileges type and asks the service for their names. On the
     * way it assigns accessControlService from the session field, so that field must be set first.
     * Any exception gives null.
     */
    private String[] getPrivileges(IMANSession sess)
    {
	String[] privileges = null;
	try
	{
	    IMANComponentPrivilegeType typ = (IMANComponentPrivilegeType)sess.getTypeComponent("AM_privileges");
	    IMANComponent[] priv = null;

	    if(typ != null)
	    {
		priv = typ.extent();
	    }
	    if(priv != null)
	    {
		accessControlService = session.getIMANAccessControlService();
		privileges= accessControlService.getPrivilegeNames(priv);
	    }
	}
	catch(Exception e){}

	return privileges;
    }

    /**
     *  Enables or disables the column headers of particular <B>special</B>
     *  permissions.
     *@param permissions the special permssion names.
     */
    public void setSpecialPrivilegesEnabled(String [] permissions,boolean enable)
    {
        int l;
        // Matches model column names against permissions and flips only those headers; the scan
        // stops once as many columns have changed as names were passed. When any header changed,
        // the panel is revalidated and repainted on the event thread, at once if this call is
        // already on it.
        if (null == permissions || 0 == (l = permissions.length))
        {
            return ;
        }

        TreeSet permSet = new TreeSet();
        for ( int i = 0; i < l; i++)
        {
            permSet.add(permissions[i]);
        }

        TableColumnModel cModel = accessTable.getColumnModel();
        TableModel tModel = accessTable.getModel();
        int cn = cModel.getColumnCount();
        int num = 0;
        for(int i = 0; i < cn && num<l; i++)
        {
            if ( permSet.contains(tModel.getColumnName(i)))
            {
                TableColumn column = cModel.getColumn(i);
                JButton header = (JButton)column.getHeaderValue();
                header.setEnabled(enable);
                header.revalidate();
                num++;
            }
        }

        if (num > 0)
        {
            Runnable r = new Runnable()
            {
                public void run()
                {
                    //It has been modified
                    AbstractACLPanel.this.revalidate();
                    AbstractACLPanel.this.repaint();
                }
            };

            if ( SwingUtilities.isEventDispatchThread())
            {
                r.run();
            }
            else
            {
                SwingUtilities.invokeLater(r);
            }
        }
    }

    /**
     * Determine whether particular permissions should be enabled or disabled
     *@param permissions the privileges; if null or 0 length, all columns are enabled
     *@param enable whether the permissions should be enabled or disabled
     */
    public void setPrivilegesEnabled( String []permissions,boolean enable )
    {
        TableColumnModel cModel = accessTable.getColumnModel();
        int cn = cModel.getColumnCount();
        if ( null == permissions || 0 == permissions.length )
        {
            //It is a way of restoring things to the way they were
            for( int i = 0;i < cn; i++)
            {
                JButton header = (JButton)cModel.getColumn(i).getHeaderValue();
                header.setEnabled(true);
            }
            return;

        }
        int l = permissions.length;
        TreeSet permSet = new TreeSet();

        for ( int i = 0; i < l; i++)
        {
            permSet.add(permissions[i]);
        }

        TableModel tModel = accessTable.getModel();
        for(int i = 0; i < cn ; i++)
        {
            String columnName=tModel.getColumnName(i);
            TableColumn column = cModel.getColumn(i);
            JButton header = (JButton)column.getHeaderValue();
            // A header is enabled when its membership in the set equals enable, or when its name
            // was recorded by getColumnNames. Example: enable true with {read} turns read on and
            // write off; enable false with {read} turns read off and the rest on. No repaint is
            // requested here.
            header.setEnabled(enable==permSet.contains(columnName)||extraColumnSet.contains(columnName));
        }
    }

    /**
     * Returns the nearest enclosing Frame, or null when none is found or the lookup throws; it is
     * used as the owner of error boxes.
     */
    protected Frame getParentFrame()
    {
	Frame frame = null;
	try
	{
	    frame = (Frame)
	    SwingUtilities.getAncestorOfClass (Class.forName("java.awt.Frame"), this);
	    if ( frame == null )
	    {
		frame = (Frame)
		SwingUtilities.getAncestorOfClass (Class.forName("java.awt.JFrame"), this);
	    }
	}
	catch (Exception exception)
	{
	}
	return frame;
}

    /**
     * Hashtable that also remembers keys in first-insertion order. put adds a key only when there
     * was no previous value, and remove drops it only when a value existed. clone copies the key
     * vector so that the copies keep separate orders, while getOrderedKeys returns the live
     * vector.
     */
    protected class OrderedHashtable extends Hashtable
    {
	public Vector orderedKeys = new Vector();

	public synchronized Object put(Object key, Object value)
	{
	    Object retObj = super.put(key, value);
	    if (retObj == null && !orderedKeys.contains(key))
		orderedKeys.add(key);
	    return retObj;
	}

	public synchronized Object remove(Object key)
	{
	    Object retObj = super.remove(key);
	    if (retObj != null)
		orderedKeys.remove(key);
	    return retObj;
	}

	public synchronized void clear()
	{
	    super.clear();
	    orderedKeys.clear();
	}

	public synchronized Object clone()
	{
	    try
	    {
		OrderedHashtable tbl = (OrderedHashtable)super.clone();
		tbl.orderedKeys = (Vector)orderedKeys.clone();
		return tbl;
	    }
	    catch (java.lang.Exception givenError)
	    {
		throw new java.lang.InternalError();
	    }
	}

	public Vector getOrderedKeys()
	{
	    return orderedKeys;
	}
    }

    /*Inner classes*/

    class ToolTipHeader extends JTableHeader
    {
	String[] toolTips;

	public ToolTipHeader(TableColumnModel model)
	{
	    super(model);
	}

	/**
	 * Looks up the tooltip by the model column under the mouse. A missing array or an index
	 * outside it leaves the empty string, which falls back to the header's default tooltip.
	 */
	public String getToolTipText(MouseEvent event)
	{
	    String returnValue = "";
	    java.awt.Point point = event.getPoint();
	    int itemId = columnAtPoint(point);
	    int nActual = getTable().convertColumnIndexToModel(itemId);
	    try
	    {
		returnValue = toolTips[nActual];
	    }
	    catch (NullPointerException e) { }
	    catch (ArrayIndexOutOfBoundsException e) { }

	    if(returnValue.length() < 1)
	    {
		returnValue = super.getToolTipText(event);
	    }
	    return returnValue;
	}

	public void setToolTipStrings(String[] toolTipStrings)
	{
	    toolTips = toolTipStrings;
	}
    }

    /**
     * Renders privilege and accessor cells as a single reused label.
     */
    class TableRender extends JLabel implements TableCellRenderer
    {
	JLabel colorDummy = new JLabel();

	public TableRender()
	{
	    setOpaque(true);
	    setHorizontalAlignment(SwingConstants.LEFT);
	    setVerticalAlignment(SwingConstants.CENTER);
	    colorDummy.setEnabled(false);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
	    // When not selected, columns with a disabled header button get the background of
	    // colorDummy, a disabled spare label, which marks them as read-only.
	    boolean enable = ((JButton)(table.getColumnModel().getColumn(column).getHeaderValue())).isEnabled();
	    if ( isSelected )
	    {
		setBackground(table.getSelectionBackground());
		setForeground(table.getSelectionForeground());
		setOpaque(true);
	    }
	    else
	    {
		setBackground(enable ?table.getBackground() : colorDummy.getBackground());
		setForeground(table.getForeground());
	    }
	    // Privilege constants become icons through getIcon. Groups show their object_full_name
	    // property, or full_name when that is not valid. Other components show their access name,
	    // and anything else its text.
	    if (value == null)
	    {
		setText("");
	    }
	    else if (value instanceof ImageIcon)
	    {
		setIcon((ImageIcon)value);
	    }
	    else if(value instanceof String)
	    {
	    	ImageIcon ii = AbstractACLPanel.this.getIcon((String)value);
	    	if(ii != null)
	    	{
	    	  setIcon(ii);
				}
	    	else
	    	{
  				setText(value.toString());
	    	}
			}
			//merging in Groups
	    else if (value instanceof IMANComponentGroup)
	    {
		try
		{
		    String name;
		    IMANComponentGroup group = (IMANComponentGroup)value;
		    if ( group.isValidPropertyName("object_full_name") )
		    {
			name = group.getProperty("object_full_name");
		    }
		    else
		    {
			name = group.getProperty("full_name");
		    }
		    setText(name);
		}
		catch (Exception e)
		{
		    e.printStackTrace();
		    setText(value.toString());
		}
	    }
	    else if (value instanceof IMANComponent)
	    {
		setText(getAccessName((IMANComponent)value));
	    }
	    else
	    {
		setText(value.toString());
	    }

	    return this;
	}
    }

    /**
     * List renderer for the combo editors. It handles values the way TableRender does, adds ACLs
     * shown through toString, and shows a null value, as in an empty combo, as empty text.
     */
    class ComboBoxRenderer extends JLabel implements ListCellRenderer
    {
	public ComboBoxRenderer()
	{
	    setOpaque(true);
	    setHorizontalAlignment(SwingConstants.LEFT);
	    setVerticalAlignment(SwingConstants.CENTER);
	}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
	    if (isSelected)
	    {
		setBackground(list.getSelectionBackground());
		setForeground(list.getSelectionForeground());
		// make sure we are opaque to cover up previous cells
		setOpaque(true);
	    }
	    else
	    {
		setBackground(list.getBackground());
		setForeground(list.getForeground());
	    }

	    if (value instanceof ImageIcon)
	    {
		setIcon((ImageIcon)value);
	    }
	    else if(value instanceof String)
	    {
	    	ImageIcon ii = AbstractACLPanel.this.getIcon((String)value);
	    	if(ii != null)
				{
					setIcon(ii);
	    	}
	    	else
	    	{
					setText(value.toString());
	    	}
	    }
	    else if (value instanceof IMANComponentACL) // this is for global ACL
	    {
		try
		{
		    setText(((IMANComponentACL)value).toString());
		}
		catch (Exception e)
		{
		    e.printStackTrace();
		    setText(value.toString());
		}
	    }
		//merging in Groups
	    else if (value instanceof IMANComponentGroup)
	    {
		try
		{
		    String name;
		    IMANComponentGroup group = (IMANComponentGroup)value;
		    if ( group.isValidPropertyName("object_full_name") )
		    {
			name = group.getProperty("object_full_name");
		    }
		    else
		    {
			name = group.getProperty("full_name");
		    }
		    setText(name);
		}
		catch (Exception e)
		{
		    setText(value.toString());
		}
	    }
	    else if (value instanceof IMANComponent)
	    {
		setText(getAccessName((IMANComponent)value));
	    }
	    else
	    {
		setText(value==null?"":value.toString());//null check necessary in the case of an empty combo box
	    }

	    return this;
	}

	/**
	 * Fills the preferred-size area with green before the label paints over it.
	 */
	public void paint(Graphics g)
	{
	    Color bg = null;
	  bg = Color.green;
	    Dimension d = getPreferredSize();

	    g.setColor(bg);
	    g.fillRect(0, 0, d.width, d.height);

	    super.paint(g);
	}
    }

    class JComponentCellRenderer extends DefaultTableCellRenderer implements TableCellRenderer
    {
	public Component getTableCellRendererComponent(JTable table, Object
		value, boolean isSelected, boolean hasFocus, int row, int column)
	{
	    if (isSelected)
	    {
		setForeground(table.getSelectionForeground());
		setBackground(table.getSelectionBackground());
		setOpaque(true);
	    }
	    else
	    {
		setForeground(table.getForeground());
		setBackground(table.getBackground());
	    }

	    // Returns the cell value itself, which must be a JComponent such as a header JButton.
	    return (JComponent) value;
	}
    }

    //Resolves a class by name
    static Class loadClass(String className)
    {
        // A missing class is rethrown as NoClassDefFoundError with the original exception as its
        // cause.
        try
        {
            return Class.forName(className);
        }
        catch (java.lang.ClassNotFoundException unknownException)
        {
            throw (java.lang.NoClassDefFoundError) new java.lang.NoClassDefFoundError().initCause(unknownException);
        }
    } //loadClass(String)

    /**
     * Loaded through loadClass on first use by the renderer lookups, then reused.
     */
    static Class jComponentClass;
    static Class objectClass;
}
