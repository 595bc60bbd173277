/*
 * Shows a Swing table of appearance attribute mappings, each row pairing a list of note types with
 * a list of attribute definitions plus a user-exit flag. During setup it looks up the mapping and
 * definition type components from the session, loads every existing mapping into an inner table
 * model, and attaches a selection listener that tells the owning panel which notes and attributes
 * to highlight. Edits from the panel add, change or remove rows in memory only. saveNew,
 * saveModified and deleteMappings later send those changes through session operations. A sort
 * model sits between view rows and the model's row vector, so view indices are converted before
 * any data access.
 */
package com.velnerix.iman.appearanceconfiguration;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAppearanceAttrDefinition;
import com.velnerix.iman.kernel.IMANComponentAppearanceAttrDefinitionType;
import com.velnerix.iman.kernel.IMANComponentAppearanceAttrMapping;
import com.velnerix.iman.kernel.IMANComponentAppearanceAttrMappingType;
import com.velnerix.iman.kernel.IMANComponentNoteType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.InterfaceSortDataModel;
import com.velnerix.iman.pse.common.SortModel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class ApprAttrTable extends JTable
{

    /**
     * Owner frame for message boxes and the sort model; it is null when the table is built with
     * the no-argument constructor.
     */
    public JFrame parent = null;
    private ApprTableModel dataModel = null;
    private TableColumnModel colModel = null;
    /**
     * Cast to IMANSession in initialization to look up type components; the save and delete
     * operations also run through it.
     */
    public AbstractAIFSession session = null;
    private Registry reg;
    SortModel sortModel = null;
    ApprAttrPanel parentPanel = null;
    /**
     * Fetched once in initialization. apprAMT stays null if either lookup throws, and getMappings
     * then returns null, so no rows load.
     */
    IMANComponentAppearanceAttrDefinitionType apprADT = null;
    IMANComponentAppearanceAttrMappingType apprAMT = null;
    /**
     * Kept in a field so removeRow can detach and reattach the same listener around a removal.
     */
    ListSelectionListener listListener = null;


    public ApprAttrTable()
    {
        super();
        // Uses the ApprTableModel overload so dataModel is set before initialization reads it.
        this.setModel(new ApprTableModel());
        this.parent = null;
        this.parentPanel = null;
        this.session = null;

        initialization();
    }

    public ApprAttrTable(AbstractAIFSession session, JFrame parent,
                         ApprAttrPanel parentPanel, String[] columnNames)
    {
        super();
        this.setModel(new ApprTableModel(columnNames));
        this.parent = parent;
        this.parentPanel = parentPanel;
        this.session = session;

        initialization();
    }

    /**
     * Wraps one note type and caches its name at construction, so rendering, sorting and
     * highlighting need no further property reads; a null note renders as an empty string.
     */
    public class MyNote
    {
        IMANComponentNoteType note;
        String noteName;

        public MyNote(IMANComponentNoteType noteType)
        {
            note = noteType;

            if (note != null)
            {
                try
                {
                    // If reading the name fails, the error is shown and noteName stays null, so
                    // toString then returns null.
                    noteName = note.getIMANProperty("name").getStringValue();
                }
                catch (IMANException e)
                {
                    MessageBox.post(e);
                }
            }
        }

        public String toString()
        {
            if (note == null)
            {
                return "";
            }
            else
            {
                return noteName;
            }
        }
    }

    /**
     *  Calculates spacing for the table columns
     */

    public void resizeColumns()
    {
        // Gives column 0 eighty percent and column 1 fifteen percent of the viewport width, unless
        // column 1 would be narrower than its header text. In that case column 1 gets the text
        // width plus 4 pixels and column 0 gets the rest.
        if (dataModel.ncols > 0)
        {
            double w = this.getPreferredScrollableViewportSize().getWidth();
            // The width is read before the new preferred widths are set, so the header check
            // compares against the column's current width.
            int w1 = (colModel.getColumn(1)).getWidth();
            String one = this.getColumnName(1);
            (colModel.getColumn(0)).setPreferredWidth((int)((0.8) * w));
            (colModel.getColumn(1)).setPreferredWidth((int)((0.15) * w));
            if (one != null)
            {
                // Example: with w of 500 the widths become 400 and 75; if the header text measures
                // 86 pixels, headerWidth is 90. When the current width of column 1 is below 90,
                // column 1 gets 90 and column 0 gets 410.
                int headerWidth = 4 +
                    this.getFontMetrics(this.getFont()).stringWidth(one);
                if (w1 < headerWidth)
                {
                    (colModel.getColumn(1)).setPreferredWidth(headerWidth);
                    (colModel.getColumn(0)).setPreferredWidth((int)(w - headerWidth));
                }
            }
        }

    }

    /**
     * This is an overload, not an override of JTable.setModel(TableModel). Only this path keeps
     * dataModel, which the other methods use, in step with the model the table shows.
     */
    public void setModel(ApprTableModel model)
    {
        dataModel = model;
        super.setModel(dataModel);
    }

    protected void initialization()
    {

        colModel = getColumnModel();

        // With auto-resize off, column widths come only from preferred widths, such as those
        // resizeColumns sets.
        this.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        this.setRowHeight(30);

         /** customize this.getTableHeader() */
        reg = Registry.getRegistry(this);
        // The custom header keeps the first two model columns in place.
        JTableHeader tableHeader = new ApprJTableHeader(colModel);
        this.setTableHeader(tableHeader);

        //initialize selection model
        this.setRowSelectionAllowed(true);
        this.getSelectionModel().
            setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        // Sorts on model column 0, the rendered text. The sort model must reach the data model
        // before any row is read, because getValueAt maps every view row through it.
        int sortCriteria[] = {0};
        sortModel = new SortModel(parent, this, sortCriteria);
        dataModel.setSortModel(sortModel);

        try
        {
            IMANSession iSession = (IMANSession) session;
            apprADT = (IMANComponentAppearanceAttrDefinitionType)
                iSession.getTypeComponent("AppearanceAttrDefinition");
            apprAMT = (IMANComponentAppearanceAttrMappingType)
                iSession.getTypeComponent("AppearanceAttrMapping");
        }
        catch (IMANException e)
        {
            MessageBox.post(parent, e);
        }

        // Rows are loaded only after reg is set, because each MappedAttributeData reads its
        // delimiter strings from reg when it is created.
        setCurrentData();

        parentPanel.setTableChanged(false);

        // The listener is attached last, so rows added during loading do not trigger highlighting.
        listListener = new listListener();
        this.getSelectionModel().addListSelectionListener(listListener);
    }

    /**
     * Rebuilds each edited row that already has a server mapping. Rows without a mapping are left
     * to saveNew, so calling both covers pending rows without overlap.
     */
    public void saveModified()
    {
        Iterator i = dataModel.myData.iterator();
        MappedAttributeData data;

        while (i.hasNext())
        {
            data = (MappedAttributeData) i.next();
            if (data.modified && data.map != null)
            {
                saveModifiedOperation(data, false);
            }
        }

    }

    /**
     * Creates a mapping for every row that has none yet, whether or not its modified flag is set.
     */
    public void saveNew()
    {
        Iterator i = dataModel.myData.iterator();
        MappedAttributeData data;

        while (i.hasNext())
        {
            data = (MappedAttributeData) i.next();
            if (data.map == null)
            {
                saveModifiedOperation(data, true);
            }
        }
    }

    /**
     * Deletes the server mappings of rows removed since the last load or refresh. removeRow only
     * records rows that carried a mapping, and the null check repeats that guard.
     */
    public void deleteMappings()
    {
        IMANComponentAppearanceAttrMapping mapping;
        MappedAttributeData data;

        for (int x = 0; x < dataModel.deletedRows.size(); x++)
        {
            data = (MappedAttributeData) dataModel.deletedRows.get(x);
            if (data.map != null)
            {
                mapping = data.map;
                deleteOperation(mapping);
            }
        }
    }

    /**
     * Runs the delete through performOperation, while the save path queues its work. Errors thrown
     * inside the operation and errors from starting it are both posted to the user.
     */
    private void deleteOperation(IMANComponentAppearanceAttrMapping m)
    {
        final IMANComponentAppearanceAttrMapping map = m;
        try
        {
            session.performOperation(new AbstractAIFOperation(reg.
                getString("ApprAttr.Deleting"))
            {
                public void executeOperation()
                {
                    try
                    {
                        map.delete();
                    }
                    catch (IMANException e)
                    {
                        MessageBox.post(parent, e);
                    }
                }
            });
        }
        catch (Exception e)
        {
            MessageBox.post(parent, e);
        }
    }

    /**
     * Queues an operation that replaces a mapping rather than updating it. For an existing row
     * (newOne false) it may first delete appearance instances, then deletes the old mapping. In
     * both cases it creates and saves a new mapping from the row's current note and attribute
     * lists.
     */
    private void saveModifiedOperation(MappedAttributeData m,
                                       final boolean newOne)
    {
        final MappedAttributeData map = m;
        session.queueOperation(new AbstractAIFOperation(reg.
            getString("ApprMap.Modifying"))
        {
            public void executeOperation()
            {
                try
                {
                    // deleteModifiedInstances is read when the operation runs, not when it is
                    // queued.
                    if (parentPanel.deleteModifiedInstances && !newOne)
                    {
                        deleteInstances(map);
                    }

                    if (!newOne)
                    {
                        map.map.delete();
                    }

                    // LH entries become note components and RH entries become attribute
                    // components, kept in list order; a MyNote built from null contributes a null
                    // element.
                    IMANComponent[] myNotes = new IMANComponent[map.LH.size()];
                    IMANComponent[] myAttrs = new IMANComponent[map.RH.size()];

                    for (int i = 0; i < myNotes.length; i++)
                    {
                        myNotes[i] = ((MyNote) map.LH.get(i)).note;
                    }

                    for (int i = 0; i < myAttrs.length; i++)
                    {
                        myAttrs[i] = ((MyAttr) map.RH.get(i)).attr;
                    }

                    apprAMT.create(myNotes, myAttrs, map.userExit).save();

                }
                catch (IMANException e)
                {
                    MessageBox.post(parent, e);
                }
            }
        });
    }

    /**
     * Reads the mapping's mapped_attrs relation and asks the definition type to delete the
     * instances of each attribute. It acts only when the first related component is an attribute
     * definition, and does nothing for a row with no mapping.
     */
    private void deleteInstances(MappedAttributeData m)
    {
        /**
         * Deletes the appearance instances that are using an attribute mapping
         * prior to modifying the mapping .
         */
        if (m.map != null)
        {
            try
            {
                IMANComponent[] attrs = m.map.getRelatedComponents("mapped_attrs");
                IMANComponentAppearanceAttrDefinition attr;

                if (attrs != null && attrs.length > 0 &&
                    attrs[0] instanceof IMANComponentAppearanceAttrDefinition)
                {
                    for (int i = 0; i < attrs.length; i++)
                    {
                        attr = (IMANComponentAppearanceAttrDefinition) attrs[i];
                        apprADT.deleteInstances(attr);
                    }
                }
            }
            catch (IMANException e)
            {
                MessageBox.post(parent, e);
            }
        }
    }

    public void removeRow(int row)
    {
        dataModel.removeRow(row);
    }

    public void addRow(IMANComponentAppearanceAttrMapping m,
                       IMANComponentNoteType[] note,
                       MyAttr[] attr, boolean userExit)
    {
        dataModel.addRow(m, note, attr, userExit);
    }

    public void editRow(IMANComponentNoteType[] note, MyAttr[] attr)
    {
        dataModel.editRow(note, attr);
    }

    public boolean removeReferences(String attrName)
    {
        return dataModel.removeReferences(attrName);
    }

    public void addReference(MyAttr attr)
    {
        dataModel.addReference(attr);
    }

    protected void refresh()
    {
        dataModel.refresh();
    }

    /**
     * Returns the first selected view row, or -1 when nothing is selected. Callers convert it
     * through the sort model before indexing myData.
     */
    public int getSelectedRow()
    {
        int[] row = getSelectedRows();

        if (row == null || row.length == 0)
        {
            return -1;
        }
        return (row[0]);  // first selected row
    }

    /**
     * Returns the first selected view column, or -1 when none is selected.
     */
    public int getSelectedColumn()
    {
        int[] col = getSelectedColumns();
        if (col == null || col.length == 0)
        {
            return -1;
        }
        return (col[0]);  // first selected column
    }

    /**
     * Returns every existing mapping from the type's extent. Returns null when the type lookup
     * failed or the query throws, and posts the error in the second case.
     */
    private IMANComponent[] getMappings()
    {
        try
        {
            if (apprAMT == null)
            {
                return null;
            }
            return (apprAMT.extent());
        }
        catch (IMANException e)
        {
            MessageBox.post(e);
            return null;
        }
    }

    /**
     * Appends one row per existing mapping, refreshes the panel's attribute list, clears both list
     * selections and marks the table unchanged. Existing rows are not removed here, so refresh
     * empties the model first.
     */
    void setCurrentData()
    {
        IMANComponent myMappings[] = getMappings();

        if (myMappings != null)
        {
            for (int i = 0; i < myMappings.length; i++)
            {
                dataModel.addRow(myMappings[i]);
            }
        }
        parentPanel.fillAttrList();

        if (parentPanel.noteList != null)
            parentPanel.noteList.clearSelection();
        if (parentPanel.attrList != null)
            parentPanel.attrList.clearSelection();
        parentPanel.setTableChanged(false);
    }

    /**
     * Pins the first two model columns: they cannot be dragged, and after a left-button release
     * any move that displaced them is undone. A right-button release selects the column under the
     * pointer.
     */
    private class ApprJTableHeader extends JTableHeader
    {
        public ApprJTableHeader(TableColumnModel cm)
        {

            super(cm);
            this.addMouseListener(new MouseAdapter()
            {
                // Acts on release, after any drag has ended.
                public void mouseReleased(MouseEvent e)
                {
                    if (SwingUtilities.isLeftMouseButton(e))
                    {
                        ApprJTableHeader.this.moveFinished();
                    }
                    else if (SwingUtilities.isRightMouseButton(e))
                    {
                        int x = (int) e.getPoint().getX();
                        ApprJTableHeader.this.selectColumnAtX(x);
                    }

                }
            }      //end mouseAdapter
            );     //end addMouseListener
        }

        /**
         * Passing null to the superclass cancels the drag, so model columns 0 and 1 never start
         * moving.
         */
        public void setDraggedColumn(TableColumn aColumn)
        {
            if (aColumn != null && (aColumn.getModelIndex() == 0 ||
                aColumn.getModelIndex() == 1))
            {
                super.setDraggedColumn(null);
            }
            else
            {
                super.setDraggedColumn(aColumn);
            }
        }

        public void selectColumnAtX(int x)
        {
            int start = colModel.getColumnIndexAtX(x);
            if (start > -1)
                ApprAttrTable.this.setColumnSelectionInterval(start, start);
        }

        /**
         * Other columns can still be dropped ahead of the pinned ones; this moves them back.
         * Example: with view order 2,0,1 the indices are 1 and 2. Moving 1 to 0 gives 0,2,1, and
         * moving 2 to 1 gives 0,1,2.
         */
        public void moveFinished()
        {
            int firstColumnViewIndex = ApprAttrTable.this.convertColumnIndexToView(0);
            int secondColumnViewIndex = ApprAttrTable.this.convertColumnIndexToView(1);

            if (firstColumnViewIndex != 0)
            {
                colModel.moveColumn(firstColumnViewIndex, 0);
            }

            if (secondColumnViewIndex != 1)
            {
                colModel.moveColumn(secondColumnViewIndex, 1);
            }
        }
    }

    /**
     * Ignores events while the selection is still adjusting. It uses the anchor index, where the
     * latest selection gesture began, so with several rows selected only that row's names are
     * highlighted.
     */
    public class listListener implements ListSelectionListener
    {

        public void valueChanged(ListSelectionEvent event)
        {
            if (event.getValueIsAdjusting())
            {
                return;
            }
            // Buttons are updated on every settled selection change, even when no row is selected
            // and the method returns early.
            parentPanel.myMuteButtons();
            int dataSelectIndex = (
                (DefaultListSelectionModel) event.getSource()).
                getAnchorSelectionIndex();
            int row = -1;

            if (dataSelectIndex > -1)
            {
               // Converts the view row to a model row, since the table may be sorted.
               row = dataModel.sortModel.getModelRow(dataSelectIndex);
            }

            if (row == -1 || dataModel.myData == null)
            {
                return;
            }
            MappedAttributeData myMappings = (MappedAttributeData)
                dataModel.myData.get(row);
            String[] noteNames = new String[myMappings.LH.size()];
            String[] attrNames = new String[myMappings.RH.size()];

            for (int i = 0; i < myMappings.LH.size(); i++)
            {
                noteNames[i] = ((MyNote) myMappings.LH.get(i)).noteName;
            }

            for (int i = 0; i < myMappings.RH.size(); i++)
            {
                attrNames[i] = ((MyAttr) myMappings.RH.get(i)).attrName;
            }

            parentPanel.highlightNotesAndAttrs(noteNames, attrNames);
        }
    }

    /**
     * Holds one row. LH holds MyNote entries and RH holds MyAttr entries. map is the server
     * mapping, or null for a row not yet saved. modified marks a row whose content changed.
     */
    public class MappedAttributeData implements Comparable
    {
        public IMANComponentAppearanceAttrMapping map = null;
        public Vector LH = new Vector(1, 1);
        public Vector RH = new Vector(1, 1);
        public boolean userExit = false;
        private boolean modified = false;
        /**
         * Read from reg when the row is created, so reg must be set before any row is built.
         */
        private String delim =
            ApprAttrTable.this.reg.getString("ApprAttr.DELIM");
        private String brake =
            ApprAttrTable.this.reg.getString("ApprAttr.BREAK");

        /**
         * Built from server data. A null array leaves one placeholder entry so the row still
         * renders; a non-null empty array leaves that list empty.
         */
        public MappedAttributeData(IMANComponentAppearanceAttrMapping m,
                                   IMANComponentNoteType[] noteType,
                                   IMANComponentAppearanceAttrDefinition[] adt,
                                   boolean isExternal)
        {
            map = m;
            userExit = isExternal;

            if (noteType != null)
            {
                for (int index = 0; index < noteType.length; index++)
                {
                    LH.add(new MyNote(noteType[index]));
                }
            }
            else
            {
                LH.add(new MyNote(null));
            }

            if (adt != null)
            {
                for (int index = 0; index < adt.length; index++)
                {
                    RH.add(new MyAttr(adt[index]));
                }
            }
            else
            {
                RH.add(new MyAttr((IMANComponentAppearanceAttrDefinition)
                                  null));
            }

        }

        /**
         * Used for rows from the panel. The given MyAttr objects are stored as they are, so later
         * addReference updates reach them. A null attribute array gives one MyAttr built from an
         * empty string.
         */
        public MappedAttributeData(IMANComponentAppearanceAttrMapping m,
                                   IMANComponentNoteType[] noteType,
                                   MyAttr[] adt, boolean isExternal)
        {
            map = m;
            userExit = isExternal;

            if (noteType != null)
            {
                for (int index = 0; index < noteType.length; index++)
                {
                    LH.add(new MyNote(noteType[index]));
                }
            }
            else
            {
                LH.add(new MyNote(null));
            }

            if (adt != null)
            {
                for (int index = 0; index < adt.length; index++)
                {
                    RH.add(adt[index]);
                }
            }
            else
            {
                RH.add(new MyAttr(""));
            }
        }

        /**
         * Returns the previous flag value.
         */
        public boolean setModified(boolean mod)
        {
            boolean wasModified = modified;
            modified = mod;

            return wasModified;
        }

        /**
         * Orders rows by the text of their first note, so LH must be non-empty; a null-note
         * placeholder compares as the empty string.
         */
        public int compareTo(Object o)
        {
            //implementing an interface that needs this method
            MappedAttributeData m = (MappedAttributeData) o;
            return ((MyNote) LH.get(0)).toString().compareTo( ( (MyNote) m.LH.
                get(0)).toString());
        }

        /**
         * Joins the notes with the delimiter plus a space, adds the break string padded with
         * spaces, then joins the attributes the same way. Example with a delimiter of "," and a
         * break of "->": notes N1, N2 and attribute A1 give "N1, N2 -> A1".
         */
        public String myRender()
        {
            StringBuffer buffer = new StringBuffer();

            if (LH != null && RH != null)
            {
                Iterator i = LH.iterator();

                while (i.hasNext())
                {
                    buffer.append( ( (MyNote) i.next()).toString());

                    if (i.hasNext())
                    {
                        buffer.append(delim + " ");
                    }
                }

                buffer.append(" " + brake + " ");
                i = RH.iterator();

                while (i.hasNext())
                {
                    buffer.append( ( (MyAttr) i.next()).toString());

                    if (i.hasNext())
                    {
                        buffer.append(delim + " ");
                    }
                }
            }
            return buffer.toString();
        }
    }

    /**
     * Table model containing all the functionality for the display of data
     */
    public class ApprTableModel extends AbstractTableModel
        implements InterfaceSortDataModel
    {
        //data
        private int ncols = 0; // no. of columns
        /**
         * Kept by hand alongside myData: each add increments it, removeRow decrements it, and
         * getRowCount reports it instead of myData.size().
         */
        private int nrows = 0; // no. of rows;
        public Vector myData = new Vector();
        public Vector columns = new Vector();
        /**
         * Rows the user removed that had a server mapping; deleteMappings consumes them and
         * refresh clears them.
         */
        public Vector deletedRows = new Vector();
        SortModel sortModel;

        /**
         * ApprTableModel constructors
         */
        public ApprTableModel()
        {
            super();
        }

        /**
         * ncols comes from the header names. The no-argument constructor leaves it at 0, and
         * resizeColumns then does nothing.
         */
        public ApprTableModel(Object columnNames[])
        {
            super();
            this.nrows = 0;
            this.ncols = columnNames.length;

            for (int i = 0; i < ncols; i++)
            {
                this.columns.add(columnNames[i]);
            }
        }

        public void setSortModel(SortModel m)
        {
            sortModel = m;
        }

        /**
         * Sort comparisons read model rows directly, without the view-to-model mapping.
         */
        public Object getCompareValueAt(int row, int col)
        {
            return modelValueAt(row, col);
        }

        /**
         * Column 0 is the rendered text and column 1 is the userExit flag, boxed as a Boolean. Any
         * other column posts an error and yields null.
         */
        public Object modelValueAt(int row, int col)
        {
            Object value = null;

            if (myData != null)
            {
                switch (col)
                {
                    case 0:

                        value = ( (MappedAttributeData) myData.get(row)).myRender();


                        break;
                    case 1:
                        value = ((MappedAttributeData) myData.get(row)).userExit;
                        break;
                    default:

                        MessageBox.post(parent, "How did I get here", "Error",
                                        MessageBox.ERROR);
                }
            }

            return value;
        }

        public int getColumnCount()
        {
            return ncols;
        }

        public int getRowCount()
        {
            return nrows;
        }

        /**
         * Maps the view row through the sort model before reading.
         */
        public Object getValueAt(int row, int col)
        {
            return ApprTableModel.this.modelValueAt(sortModel.getModelRow(row), col);
        }

        ;

        /**
         * Only the userExit flag is editable: column 0 is excluded, and value must be a Boolean.
         * The bound is tested on the view row, while the data is read at the converted model row.
         * A changed flag marks the row modified and the table changed. The save button is enabled
         * whenever the panel reports unsaved changes, even if this call changed nothing.
         */
        public void setValueAt(Object value, int row, int col)
        {
            int modelRow = sortModel.getModelRow(row);

            if (myData != null && row < nrows && col > 0 && col < ncols)
            {
                MappedAttributeData md = (MappedAttributeData) myData.get(modelRow);
                boolean isExit = ( (Boolean) value).booleanValue();

                if (md.userExit != isExit)
                {
                    md.userExit = isExit;
                    md.setModified(true);
                    parentPanel.setTableChanged(true);
                }
            }

            if (parentPanel != null)
            {
                if (parentPanel.isTableChanged())
                {
                    parentPanel.saveButton.setEnabled(true);
                }
            }
        }

        /**
         * row is a view index checked against nrows before conversion; an out-of-range index shows
         * a warning and leaves the data untouched.
         */
        public void removeRow(int row)
        {
            if (row < 0 || row >= nrows)
            {

                MessageBox.post(parent,
                                reg.getString("Appr.InvalidSelection.TEXT"),
                                reg.getString("Appr.InvalidSelection.TITLE"),
                                MessageBox.WARNING);
                return;
            }

            // Detaching the listener keeps the selection events fired while the model changes from
            // reaching valueChanged.
            if (listListener != null)
            {
                ApprAttrTable.this.getSelectionModel().
                    removeListSelectionListener(listListener);
            }

            row = sortModel.getModelRow(row);

            MappedAttributeData data = (MappedAttributeData) myData.get(row);

            // Rows never saved have no mapping and are simply dropped; only saved rows are
            // recorded for deleteMappings.
            if (data.map != null)
            {
                deletedRows.add(data);
            }

            myData.remove(row);
            // Decrements nrows, and the max keeps it from going below zero.
            nrows = Math.max(0, --nrows);
            parentPanel.setTableChanged(true);

            this.fireTableDataChanged();
            if (listListener != null)
            {
                ApprAttrTable.this.getSelectionModel().
                    addListSelectionListener(listListener);
            }

        }

        public void addColumn(String columnName)
        {
            columns.add(columnName);
            ncols++;
            updateColumns(ncols);
        }

        /**
         * Creates a view column for model index size-1 with preferred width 250, and uses the
         * model's column name as its header when none is set.
         */
        private void updateColumns(int size)
        {
            TableColumn tCol = new TableColumn(size - 1, 250, null, null);
            colModel.addColumn(tCol);

            if (tCol.getHeaderValue() == null)
            {
                tCol.setHeaderValue(getColumnName(size - 1));
            }
        }

        /**
         * Reads the mapping's occ_note_types and mapped_attrs relations and its external flag,
         * then adds the row through the definition-array overload. Any failure is posted and the
         * mapping is skipped.
         */
        public void addRow(IMANComponent c)
        {
            if (c != null)
            {
                try
                {
                    IMANComponent[] noteTypes = c.getRelatedComponents(
                        "occ_note_types");
                    IMANComponent[] mappedAttrDef = c.getRelatedComponents(
                        "mapped_attrs");
                    boolean isExternal = c.getLogicalProperty("external");
                    IMANComponentNoteType[] note = null;
                    IMANComponentAppearanceAttrDefinition[] appr = null;

                    // A missing or empty relation becomes a one-element array holding null, so the
                    // row gets a placeholder entry. Only the first element's type is checked
                    // before the rest are cast.
                    if (noteTypes == null || noteTypes.length == 0)
                    {
                        note = new IMANComponentNoteType[1];
                        note[0] = null;
                    }
                    else if (noteTypes[0] instanceof IMANComponentNoteType)
                    {
                        note = new IMANComponentNoteType[noteTypes.length];

                        for (int i = 0; i < noteTypes.length; i++)
                        {
                            note[i] = ( (IMANComponentNoteType) noteTypes[i]);
                        }
                    }
                    else
                    {
                        // Caught just below, so the mapping is skipped and the error posted.
                        throw new IMANException("Found wrong object type");
                    }


                    if (mappedAttrDef == null || mappedAttrDef.length == 0)
                    {
                        appr = new IMANComponentAppearanceAttrDefinition[1];
                        appr[0] = null;
                    }
                    else if (mappedAttrDef[0] instanceof
                             IMANComponentAppearanceAttrDefinition)
                    {
                        appr = new IMANComponentAppearanceAttrDefinition[mappedAttrDef.
                            length];

                        for (int i = 0; i < mappedAttrDef.length; i++)
                        {
                            appr[i] = ( (IMANComponentAppearanceAttrDefinition)
                                       mappedAttrDef[i]);
                        }
                    }
                    else
                    {
                        throw new IMANException("Found wrong object type");
                    }

                    this.addRow( (IMANComponentAppearanceAttrMapping) c, note,
                                appr, isExternal);
                }
                catch (IMANException e)
                {
                    MessageBox.post(e);
                }
            }
        }

        /**
         * Add a new row to the table
         * @param m the mapping component that defines mapped note types to
         * mapped attributes
         * @param noteTypes the note type components included in the mapping
         * @param mappedAttrDef the IMANComponentAppearanceAttrDefinition
         *   components included in the mapping
         */
        public void addRow(IMANComponentAppearanceAttrMapping m,
                           IMANComponentNoteType[] noteTypes,
                           IMANComponentAppearanceAttrDefinition[] mappedAttrDef,
                           boolean isExternal)
        {
            // Rows loaded from the server are not marked modified, so saveModified ignores them
            // until they are edited.
            MappedAttributeData data = new MappedAttributeData(m, noteTypes,
                mappedAttrDef, isExternal);

            myData.add(data);
            nrows++;
            parentPanel.setTableChanged(true);

            this.fireTableDataChanged();
        }

        public void addRow(IMANComponentAppearanceAttrMapping m,
                           IMANComponentNoteType[] noteTypes,
                           MyAttr[] mappedAttrDef, boolean isExternal)
        {
            MappedAttributeData data = new MappedAttributeData(m, noteTypes,
                mappedAttrDef, isExternal);

            myData.add(data);
            // Rows from the panel are marked modified at once; while their map is null, saveNew
            // saves them.
            data.setModified(true);
            nrows++;
            parentPanel.setTableChanged(true);

            this.fireTableDataChanged();
        }

        public void editRow(IMANComponentNoteType[] noteTypes,
                            MyAttr[] mappedAttrDef)
        {
            // Acts on the first selected row, converted to its model index, so a row must be
            // selected.
            int index = sortModel.getModelRow(ApprAttrTable.this.getSelectedRow());
            MappedAttributeData data = (MappedAttributeData) myData.get(index);

            // A null array leaves that side of the mapping as it was.
            if (noteTypes != null)
            {
                data.LH.removeAllElements();

                for (int i = 0; i < noteTypes.length; i++)
                {
                    data.LH.add(new MyNote(noteTypes[i]));
                }
            }

            if (mappedAttrDef != null)
            {
                data.RH.removeAllElements();

                for (int i = 0; i < mappedAttrDef.length; i++)
                {
                    data.RH.add(mappedAttrDef[i]);
                }
            }

            data.setModified(true);
            parentPanel.setTableChanged(true);

            this.fireTableDataChanged();
        }

        /**
         * Queues a delete of one mapping with the ApprMap.Deleting label and posts any failure.
         */
        protected void deleteOperation(IMANComponentAppearanceAttrMapping m)
        {
            final IMANComponentAppearanceAttrMapping map = m;
            session.queueOperation(new AbstractAIFOperation(reg.
                getString("ApprMap.Deleting"))
            {
                public void executeOperation()
                {
                    try
                    {
                        map.delete();
                    }
                    catch (IMANException e)
                    {
                        MessageBox.post(parent, e);
                    }
                }
            });
        }

        /**
         * Removes from each row the first attribute entry whose name equals attrName; the break
         * allows at most one per row. Changed rows are marked modified, and the method returns
         * true if any row changed. attrName must not be null.
         */
        private boolean removeReferences(String attrName)
        {
            MappedAttributeData data;
            boolean hasRemoveFired = false;
            Iterator i = myData.iterator();

            while (i.hasNext())
            {
                data = (MappedAttributeData) i.next();

                Iterator j = data.RH.iterator();

                while (j.hasNext())
                {
                    if (attrName.equals( ( (MyAttr) j.next()).attrName))
                    {
                        j.remove();
                        data.setModified(true);
                        hasRemoveFired = true;

                        break;
                    }
                }
            }
            this.fireTableDataChanged();
            return hasRemoveFired;
        }

        /**
         * Points each row's first MyAttr with the same name at the given entry's attr component.
         * Rows are not marked modified and no table event is fired.
         */
        private void addReference(MyAttr attr)
        {
            MappedAttributeData data;

            Iterator i = myData.iterator();
            while (i.hasNext())
            {
                data = (MappedAttributeData) i.next();
                Iterator j = data.RH.iterator();

                while (j.hasNext())
                {
                    MyAttr possNew = (MyAttr) j.next();
                    if (attr.attrName.equals(possNew.attrName))
                    {
                        possNew.attr = attr.attr;
                        break;
                    }
                }
            }
        }

        public String getColumnName(int col)
        {
            return (String) columns.get(col);
        }

        protected void removeContextData(int col)
        {
            columns.remove(col);
        }

        /**
         * determines whether cells can be edited
         * @params rowIndex row of table
         * @param columnIndex column of table
         * @return boolean indication whether cell can be edited
         */
        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            // A read-only panel blocks all edits; otherwise every column except the rendered
            // column 0 is editable.
            if(parentPanel.getReadOnlyFlag())
                return false;
            else
                return ( (columnIndex > 0) ? true : false);
        }

        /**
         * The class comes from row 0's value, so column 1 reports Boolean and JTable's default
         * Boolean renderer and editor show a check box. This needs a row at index 0.
         */
        public Class getColumnClass(int columnIndex)
        {
            return getValueAt(0, columnIndex).getClass();
        }

        /**
         * Clears the table and refills it with the current data from iman
         */
        protected void refresh()
        {
            // Removes rows from the last view index down, stopping when x drops below 0 or myData
            // is empty.
            Iterator index = myData.iterator();
            int x = nrows - 1;
            while (x > -1 && index.hasNext())
            {
                this.removeRow(x);
                x--;
            }

            // removeRow recorded the loaded mappings for deletion; clearing the list keeps
            // deleteMappings from deleting them on the server.
            deletedRows.removeAllElements();
            // Reloads from the server and resets the changed flag that removeRow set.
            setCurrentData();
        }
    }
}
