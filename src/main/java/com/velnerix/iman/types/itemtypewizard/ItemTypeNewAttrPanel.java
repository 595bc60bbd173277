/*
 * Shows and edits the attribute lines of one item type as a four-column Swing table: form type,
 * attribute name, usage and default value. The constructor parses the string lines between
 * "<itemtype>" and "</itemtype>" in the given vector into rows. getAttributes writes the rows back
 * as lines in the same format. Combo-box editors offer the form types IRM and IM, and the
 * attribute names come from the definition class of the resolved master form type. When the option
 * is "add", rows loaded from the vector are locked and only rows added afterwards can be edited or
 * deleted; with any other option no cell is editable.
 */
package com.velnerix.iman.types.itemtypewizard;

import com.velnerix.iman.kernel.IMANAttribute;
import com.velnerix.iman.kernel.IMANComponentFormType;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTextService;
import com.velnerix.iman.kernel.IMANTypeService;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class ItemTypeNewAttrPanel extends JPanel
{
    protected IMANSession session = null;
    protected Frame parentFrame;
    protected Registry r;
    protected JButton addButton;
    protected JButton deleteButton;
    protected DefaultTableModel dataModel;
    protected DefaultTableModel removeDataModel;
    protected JTable attributeTable;
    /**
     * Static, so every new panel overwrites both entries; index 0 is the "yes" icon and index 1
     * the "no" icon, as read back by getIcon.
     */
    protected static final ImageIcon[] images = new ImageIcon[2];

    /**
     * Only ADD is ever compared with theOption; DELETE is not consulted anywhere here.
     */
    protected static final String ADD = "add";
    protected static final String DELETE = "delete";
    protected static final String YES = "yes";
    protected static final String NO = "no";
    /**
     * IRM and IM are the values stored in the form type column and passed to getFormType, which
     * builds a different form type name for each.
     */
    protected static final String IRM = "IRM";
    protected static final String IM = "IM";

    protected static final String OPTIONAL = "Optional";
    protected static final String MANDATORY = "Mandatory";

    protected static final String TEXT = "text";

    // Column indexes
    protected static final int FORM_TYPE_COLUMN_NUM = 0;
    protected static final int ATTRIBUTE_NAME_COLUMN_NUM = 1;
    protected static final int USAGE_COLUMN_NUM = 2;
    protected static final int DEFAULT_COLUMN_NUM = 3;

    /**
     * Bounds the loop in setColumnWidth that sets the usage and default column widths.
     */
    protected static final int Total_Column_Num = 4;

    private IMANComponentItemType targetItemType;
    /**
     * Compared only with ADD; any other value makes every cell read-only and leaves the delete
     * button governed only by selection.
     */
    private String  theOption;
    private Vector attrVec;
    /**
     * Rows parsed from attrVec, each a vector of field values; its size is the number of leading
     * table rows that stay locked in "add" mode.
     */
    private Vector currentItemTypeAttrVec;
    private JComboBox attrNameComboBox ;
    private JComboBox formTypeComboBox ;
    /**
     * True only while the form type editor loads a cell's value, so the combo's action listener
     * can tell that load apart from a user choice.
     */
    private boolean formTypeEditorLoading;


    /**
     * Steps run in a fixed order: the registry comes first because constructTable reads headers
     * and tips from it. The buttons are created before rows are loaded, because loading selects
     * rows and the selection listener touches deleteButton.
     */
    public ItemTypeNewAttrPanel(IMANSession session, Frame parentFrame, IMANComponentItemType targetItemType,String option,Vector attrVec)
    {
        this.session = session;
        this.parentFrame = parentFrame;
        this.targetItemType=targetItemType;
        r = Registry.getRegistry( this );
        theOption= option;
        this.attrVec=attrVec;
        // Starts empty so that isCellEditable and the selection listener can read its size before
        // the parsed rows replace it below.
        this.currentItemTypeAttrVec=new Vector();

        // Load images
        images[0] = r.getImageIcon( "yes.ICON" );
        images[1] = r.getImageIcon( "no.ICON" );

        // Construct the table
        constructTable();
        // Construct the data table panel
        JScrollPane pane = new JScrollPane( attributeTable );

        // Create the add button
        addButton = new JButton( r.getImageIcon( "addButton.ICON" ) );
        addButton.setMargin( new Insets( 0, 0, 0, 0 ) );

        // Create the delete button
        deleteButton = new JButton( r.getImageIcon( "removeButton.ICON" ) );
        deleteButton.setMargin( new Insets( 0, 0, 0, 0 ) );
        deleteButton.setEnabled( false );

        JPanel panel = new JPanel( new VerticalLayout() );
        panel.add( "top.nobind.center.center", addButton );
        panel.add( "top.nobind.center.center", deleteButton );

        // Set the main layout
        setLayout( new HorizontalLayout() );
        add( "right.nobind.center.top", panel );
        add( "unbound.bind.center.top", pane );

        // Set up the action listeners
        addButton.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent event )
            {
                addAttribute();
            }
        } );

        // Set up the action listeners
        deleteButton.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent event )
            {
                removeAttribute();
            }
        } );

        // Loading the rows selects each new row in turn; by then deleteButton exists, and
        // currentItemTypeAttrVec already holds the parsed rows, so the selection listener judges
        // each row against the final locked count.
        currentItemTypeAttrVec=getCurrentItemTypeAttributes(attrVec);
        setAttributes( currentItemTypeAttrVec );
        // The blank row lands after the loaded rows, so its index is past the locked range and it
        // is editable.
        if (theOption.equals(ADD))
            addAttribute();
    }


    public void setTableViewportSize( int width, int height )
    {
        attributeTable.setPreferredScrollableViewportSize( new Dimension( width, height ) );
    }

     // Get the table data as attribute lines enclosed in the item type tags
    public Vector getAttributes()
    {
        // Stop editting if required
        TableCellEditor cellEditor = attributeTable.getCellEditor();
        // Stopping the editor first commits a value still being typed into the model, so it is
        // included in the output.
        if( cellEditor != null )
            cellEditor.stopCellEditing();

        Vector attributes = new Vector();

        int numRows = attributeTable.getRowCount();
        // An empty table gives null rather than a vector holding only the two tags.
        if( numRows == 0 )
            return null;

        attributes.addElement("<"+targetItemType.toString()+">");
        for( int rowIndex = 0; rowIndex < numRows; rowIndex++ )
        {
            Object temp = null;
            String formTypeName = (String)(attributeTable.getValueAt( rowIndex, FORM_TYPE_COLUMN_NUM ) );
            String attrName     = (String)(attributeTable.getValueAt( rowIndex, ATTRIBUTE_NAME_COLUMN_NUM ) );
            String fieldUsage = (String)(attributeTable.getValueAt( rowIndex, USAGE_COLUMN_NUM ) );
            String defaultValue = (String)(attributeTable.getValueAt( rowIndex, DEFAULT_COLUMN_NUM ) );
            // For item type "Part" and a row IRM / weight / Optional / "", the result is
            // "fieldname=weight#formtype=IRM#fieldusage=Optional#fieldtype=Text#default=", framed
            // by "<Part>" and "</Part>". The field type is always written as Text.
            String nextLine="fieldname=".concat(attrName).concat("#").concat("formtype=").concat(formTypeName).concat("#").concat("fieldusage=").concat(fieldUsage).concat("#").concat("fieldtype=").concat("Text").concat("#").concat("default=").concat(defaultValue);

            // Rows whose name is empty are dropped. If every name is empty, only the two tags are
            // returned.
            if (attrName.length()==0) continue;

            attributes.addElement(nextLine);
        }

        attributes.addElement("</"+targetItemType.toString()+">");
        return attributes;
    }

     // The lines between this item type's tags are parsed into
	// vectors of their field values.
	// A vector of these vectors is returned
    public Vector getCurrentItemTypeAttributes( Vector attributeVec)
    {
	    // Lines before the exact header are ignored and the first exact footer ends the scan. A
	    // null vector, or one without the header, gives an empty result.
	    String header = "<"+targetItemType.toString()+">";
	    String footer = "</"+targetItemType.toString()+">";

        boolean foundItemTypeTag = false;
        Vector attributes = new Vector();

        int count = 0;
        if( attributeVec != null )
            count = attributeVec.size();

        for( int i = 0; i < count; i++ )
        {
		    String element = attributeVec.elementAt( i ).toString();

		    if( element.compareTo( header ) == 0 )
			    foundItemTypeTag = true;
		    else if( element.compareTo( footer ) == 0 )
			    break;
		    else if( foundItemTypeTag == true )
		    {
		        Vector attribute = new Vector();
                try
                {
                    // Each "#" field is split on "=" and its value kept, so the usual field order
                    // yields [name, form type, usage, field type, default] at indexes 0 to 4.
                    // addAttribute(Vector) relies on these indexes.
                    StringTokenizer strTok = new StringTokenizer( element, "#" );
                    String tempVal = "";
                    String nextToken = "";
                    StringTokenizer tempTok = null;
                    while( strTok.hasMoreTokens() )
                    {
                       nextToken = strTok.nextToken();
                       if( nextToken.startsWith( "default=" ) )
                       {
                           // The default is written last and may hold '#' or '=', so it runs to
                           // the end of the line.
                           attribute.addElement( element.substring( element.indexOf( "#default=" ) + 9 ) );
                           break;
                       }
                       tempTok = new StringTokenizer(nextToken,"=");
                       tempVal = new String();
                       tempVal=tempTok.nextToken();
                       // The first nextToken is the field key and the second its value; a field
                       // with nothing after "=" has no second token and throws here.
                       tempVal=tempTok.nextToken();
                       attribute.addElement(tempVal);
                    }
                }
                catch(NoSuchElementException e)
                {
                    // On a missing value the rest of the line is abandoned and "" is appended. For
                    // example, "fieldname=#formtype=IRM" yields just [""].
                    attribute.addElement("");
                }
                attributes.addElement(attribute);
			}
		}

		return attributes;
    }

    /**
     * Each element must be a parsed vector with at least five entries, since addAttribute(Vector)
     * reads index 4.
     */
    public void  setAttributes( Vector attributes )
    {
        int count = 0;
        if( attributes != null )
            count = attributes.size();
        for( int index = 0; index < count; index++ )
        {
            addAttribute( ( Vector )attributes.elementAt( index ) );
        }
    }

    /**
     * Returns false on an empty table without posting a message. Otherwise it runs three checks:
     * no empty name, each name exists on its form's definition class, and no duplicate name and
     * form pair. Messages accumulate and are posted together only when showMessage is true.
     */
    public boolean validateFields( boolean showMessage )
    {
        boolean valid = true;
        boolean firstAttr = true;
        String message = "";

        // Stop editting if required
        TableCellEditor cellEditor = attributeTable.getCellEditor();
        if( cellEditor != null )
            cellEditor.stopCellEditing();

        int rowCount = attributeTable.getRowCount();
        if (rowCount == 0)
            return false;


        for( int row = 0; row < rowCount; row++ )
        {
            String attrName = (String)attributeTable.getValueAt( row, ATTRIBUTE_NAME_COLUMN_NUM );

            if (attrName.equals(""))
            {
                valid = false;
                message = message + "\n" + r.getString( "attributeInvalidFields.MESSAGE");
                // Only the first empty name is reported, but the later checks still run over all
                // rows.
                break;
            }
        }

        // Make sure the name of the attribute entered exists for the class
        for( int row = 0; row < rowCount; row++ )
        {
            String attrName = (String)attributeTable.getValueAt( row, ATTRIBUTE_NAME_COLUMN_NUM );
            String formTypeName = (String)attributeTable.getValueAt( row, FORM_TYPE_COLUMN_NUM );

            // A form type that getFormType can't resolve counts as valid here, because
            // validateInputs only fails on an exception.
            boolean exists = validateInputs(formTypeName, attrName);

            if( !exists )
            {
                valid = false;
                message =message + "\n" + attrName + " " + r.getString("attributeNoExist") + " " + formTypeName;
            }
        }

         // Verify the uniqueness of the attribute names
        // Loop vertically
        outerLoop: for( int verticalIndex = 0; verticalIndex < rowCount; verticalIndex++ )
        {
            // Loop through each row
            String currentAttrName  = (String)attributeTable.getValueAt(verticalIndex, ATTRIBUTE_NAME_COLUMN_NUM);
            String currentFormName  = (String)attributeTable.getValueAt(verticalIndex, FORM_TYPE_COLUMN_NUM );

            // Find whether this attribute exists in any other row
            for( int horizontalIndex = 0; horizontalIndex < rowCount; horizontalIndex++ )
            {
                // Skip the one we are on
                if( verticalIndex == horizontalIndex )
                    continue;

                // Compare with the current row
                String nextAttrName = (String)attributeTable.getValueAt(horizontalIndex, ATTRIBUTE_NAME_COLUMN_NUM);
                String nextFormName = (String)attributeTable.getValueAt(horizontalIndex, FORM_TYPE_COLUMN_NUM );
                // A duplicate needs both name and form type to match. Rows IRM/weight and
                // IM/weight are accepted, while two IRM/weight rows report "weight/IRM".
                if( currentAttrName.equals( nextAttrName ) &&
                    currentFormName.equals(nextFormName))
                {
                     valid = false;
                     message = message + "\n" + r.getString("attributeDuplicate") + " " +
                          currentAttrName+"/"+currentFormName;
                     break;
                }
            }

            // Bail out and finish processing
            if( !valid )
            {
                // Stops at the first row that has a duplicate, so at most one duplicate pair is
                // reported.
                break outerLoop;
            }
        }

        if( ( !valid ) && ( showMessage == true ) )
        {
            MessageBox.post(parentFrame, message, r.getString( "attributeInvalidFields.TITLE" ), MessageBox.ERROR);
            return valid;
        }

        return valid;
    }

    public void setColumnWidth()
    {
        DefaultTableColumnModel columnModel = (DefaultTableColumnModel) attributeTable.getColumnModel();

        // Compute the average number of pixels for a char
        Font theFont = attributeTable.getFont();
        FontMetrics theFontMetrics = attributeTable.getFontMetrics( theFont );

        // The average of a wide and a narrow glyph stands in for one character. If 'W' is 11 px
        // and 'a' is 7 px, the average is 9 px and each 8-character column gets 72 px.
        int averageCharWidth = theFontMetrics.charWidth( 'W' );
        averageCharWidth = ( averageCharWidth + theFontMetrics.charWidth( 'a' ) ) / 2;

        // Set the width of the columns
        int columnCount = columnModel.getColumnCount();
        // The array is sized by the model's column count but written at the fixed indexes 0 to 3,
        // so the model must have at least four columns.
        int[] columnWidths = new int[ columnCount ];

        columnWidths[ FORM_TYPE_COLUMN_NUM ] = 8;
        columnWidths[ ATTRIBUTE_NAME_COLUMN_NUM ] = 8;
        for( int column = USAGE_COLUMN_NUM; column < Total_Column_Num; column++ )
            columnWidths[ column ] = 8;

        for( int column = 0; column < columnCount; column++ )
        {
            // Multiply with the average number of pixels fore a char
            columnWidths[ column ] = columnWidths[ column ] * averageCharWidth;

            // Set the column width
            TableColumn currentColumn = columnModel.getColumn( column );
            currentColumn.setPreferredWidth( columnWidths[ column ] );
        }
    }

    /**
     * The table, its editors and renderers, its header with tips, and its widths are built in that
     * order. setToolTips replaces the header before widths are set, and the selection listener
     * keeps deleteButton in step with the selected row.
     */
    protected void constructTable()
    {
        // Create the table and set its properties
        // Create the column model and add it to the table model

        Vector columnNames = getColumnNames();

        dataModel = new DefaultTableModel( columnNames, 0 );


        attributeTable = new JTable( dataModel )
        {
            public boolean isCellEditable( int rowIndex, int vColIndex )
            {
                boolean editable = false;
                if((theOption.equals(ADD ))){
                    // With 3 loaded rows, rows 0 to 2 are locked and row 3 onward are editable.
                    // With no loaded rows, every row is editable.
                    int vectorSize = currentItemTypeAttrVec.size();

                    if (vectorSize==0)
                        return true;

                    if (rowIndex > vectorSize-1) {
                        return true;
                    } else {
                        return false;
                    }
                } else
                    return false;


            }
        };

        setColumnsRender();
        setToolTips();
        setColumnWidth();

        attributeTable.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );
        attributeTable.getTableHeader().setReorderingAllowed( false );

        // Single row selection; the delete button follows the selected row
        attributeTable.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );

        attributeTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
            {
                public void valueChanged(ListSelectionEvent event)
                {

                   if ( (attributeTable.getRowCount() == 0) || (attributeTable.getSelectedRowCount() == 0) || (attributeTable.getSelectedRow()<0 ))
                        deleteButton.setEnabled( false);
                    else
                        if (theOption.equals(ADD )){
                           // In "add" mode only rows past the loaded ones can be deleted, matching
                           // the editability rule above.
                           if(attributeTable.getSelectedRow()>currentItemTypeAttrVec.size() - 1)
                                deleteButton.setEnabled( true );
                           else
                                deleteButton.setEnabled( false);
                        }else
                            deleteButton.setEnabled(true);
                }
            });
    }

    // Select the given row and scroll it into view
    protected void setSelectedRow( int index)
    {
        // Indexes outside the table are ignored, so calling this on an empty table does nothing.
        int rowCount = attributeTable.getRowCount();
        if(( index < 0 ) || ( index >= rowCount ))
            return;

        attributeTable.setRowSelectionInterval( index, index );
        Rectangle rect = attributeTable.getCellRect( index, 0, true );
        attributeTable.scrollRectToVisible( rect );
        attributeTable.validate();
        attributeTable.repaint();
    }

    /**
     * Column 0 gets a form type combo, column 2 a usage combo and column 1 an attribute name
     * combo. All three editors start on a double click.
     */
    private void setColumnsRender() {
        formTypeComboBox = new JComboBox();
        JComboBox fieldUsageComboBox = new JComboBox();
        attrNameComboBox = new JComboBox();

        // Names are loaded for IRM first because IRM is the first form type item and the form type
        // of every new row.
        setAttrNames(IRM);
        formTypeComboBox.addItem(IRM);
        formTypeComboBox.addItem(IM);
        // The listener is attached after the items are added, so adding them fires no reload.
        formTypeComboBox.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent event)
                {
                    String formTypeVal= getFormTypeStr();

                    // The single name combo is shared by every row, so its list always follows the
                    // form type last chosen or loaded in the form type editor.
                    setAttrNames(formTypeVal);

					if (formTypeEditorLoading)
						return;

					int currentRow=attributeTable.getSelectedRow();
					// A chosen form type invalidates the old name, so the selected row's name is
					// set to " ". This is skipped while the editor is only loading a cell.
					dataModel.setValueAt(" ", currentRow, ATTRIBUTE_NAME_COLUMN_NUM);
                }
            });

        fieldUsageComboBox.addItem(OPTIONAL);
        fieldUsageComboBox.addItem(MANDATORY);

        // Set the render for the combo box to the custom one
        ComboBoxRenderer comboRenderer = new ComboBoxRenderer();
        comboRenderer.setPreferredSize( new Dimension( 15, 15 ) );
        formTypeComboBox.setRenderer( comboRenderer );
        formTypeComboBox.setMaximumRowCount(2);
        fieldUsageComboBox.setRenderer( comboRenderer );
        fieldUsageComboBox.setMaximumRowCount(2);
        attrNameComboBox.setRenderer( comboRenderer );
        attrNameComboBox.setMaximumRowCount(5);


        // Set the render for formType and fieldUsage column
        TableCellRenderer tableCellRender = new TableRender();
        TableColumn fieldColumn = null;

        TableColumnModel tableColumnModel = attributeTable.getColumnModel();

        // Set up the editor for the properties cells.
        TableColumn formTypeColumn = tableColumnModel.getColumn( FORM_TYPE_COLUMN_NUM );
        formTypeColumn.setCellRenderer( tableCellRender);
        DefaultCellEditor formTypeEditor = new DefaultCellEditor( formTypeComboBox )
        {
            public Component getTableCellEditorComponent( JTable table, Object value, boolean isSelected, int row, int column )
            {
                // Loading the cell value selects an item in the combo and fires its action
                // listener; the flag makes that listener skip blanking the name. The finally
                // clears the flag even if loading throws.
                formTypeEditorLoading = true;
                try
                {
                    return super.getTableCellEditorComponent( table, value, isSelected, row, column );
                }
                finally
                {
                    formTypeEditorLoading = false;
                }
            }
        };
        formTypeEditor.setClickCountToStart( 2 );
        formTypeColumn.setCellEditor( formTypeEditor );


        // Set up the editor for the properties cells.
        TableColumn fieldUsageColumn = tableColumnModel.getColumn( USAGE_COLUMN_NUM );
        fieldUsageColumn.setCellRenderer( tableCellRender);
        DefaultCellEditor fieldUsageEditor = new DefaultCellEditor( fieldUsageComboBox );
        fieldUsageEditor.setClickCountToStart( 2 );
        fieldUsageColumn.setCellEditor( fieldUsageEditor );


        // Set up the editor for the attribute name cells.
        TableColumn attrNameColumn = tableColumnModel.getColumn( ATTRIBUTE_NAME_COLUMN_NUM );
        attrNameColumn.setCellRenderer( tableCellRender);
        DefaultCellEditor attrNameEditor = new DefaultCellEditor( attrNameComboBox);
        attrNameEditor.setClickCountToStart( 2 );
        attrNameColumn.setCellEditor( attrNameEditor );

    }

    String getFormTypeStr(){
        return (String)formTypeComboBox.getSelectedItem();
    }

    /**
     * An unresolved form type, or one whose lookup throws, leaves the single entry " " so the
     * combo is never empty.
     */
    void setAttrNames(String formTypeStr)
    {
        boolean isEmpty=false;
        attrNameComboBox.removeAllItems();
        IMANAttribute[] attrs=getAllAttrs(formTypeStr);
        if (attrs==null)
        {
            isEmpty=true;
            attrNameComboBox.addItem(" ");
         }else{
            for(int i=0, n=attrs.length; i<n; i++)
                attrNameComboBox.addItem(attrs[i].getAttributeName());
        }
    }

    /**
     * Vector.add at an index needs that index to be at most the current size, so the four adds
     * must stay in column order.
     */
    private Vector getColumnNames()
    {
        Vector columnNames = new Vector( 4 );
        columnNames.add( FORM_TYPE_COLUMN_NUM, r.getString("addFormType.HEADER") );
        columnNames.add( ATTRIBUTE_NAME_COLUMN_NUM, r.getString("addAttributeName.HEADER") );
        columnNames.add( USAGE_COLUMN_NUM, r.getString("addUsageType.HEADER") );
        columnNames.add( DEFAULT_COLUMN_NUM, r.getString("addDefaultValue.HEADER") );

        return columnNames;
    }

    private void setToolTips()
    {
        // Indexed by model column; ToolTipHeader converts view to model indexes before looking a
        // tip up.
        String[] toolTips = new String[4];
        toolTips[ FORM_TYPE_COLUMN_NUM ] = r.getString( "formType.TIP" );
        toolTips[ ATTRIBUTE_NAME_COLUMN_NUM ] = r.getString( "attributeName.TIP" );
        toolTips[ USAGE_COLUMN_NUM ] = r.getString( "fieldUsage.TIP" );
        toolTips[ DEFAULT_COLUMN_NUM ] = r.getString( "defaultValue.TIP" );

        ToolTipHeader toolTipHeader = new ToolTipHeader(attributeTable.getColumnModel());
        toolTipHeader.setToolTipStrings(toolTips);
        attributeTable.setTableHeader(toolTipHeader);
    }

    /**
     * A new row starts as IRM / "" / Optional / "". Selecting it fires the selection listener,
     * which enables delete for this editable row.
     */
    private void addAttribute()
    {
        Vector aRow = new Vector( 4 );
        aRow.add(FORM_TYPE_COLUMN_NUM, IRM );
        aRow.add(ATTRIBUTE_NAME_COLUMN_NUM, "");
        aRow.add(USAGE_COLUMN_NUM, OPTIONAL);
        aRow.add(DEFAULT_COLUMN_NUM, "");
        dataModel.addRow( aRow );
        setSelectedRow(attributeTable.getRowCount() - 1);
    }

    private void addAttribute( Vector attribute )
    { 
        Vector aRow = new Vector( 4 );
        // Maps parsed indexes into table columns: 1 to form type, 0 to name, 2 to usage, 4 to
        // default. The field type at index 3 is not kept.
        aRow.add(FORM_TYPE_COLUMN_NUM,attribute.elementAt(1).toString());
        aRow.add(ATTRIBUTE_NAME_COLUMN_NUM,attribute.elementAt(0).toString());
        aRow.add(USAGE_COLUMN_NUM, attribute.elementAt(2).toString());
        aRow.add(DEFAULT_COLUMN_NUM,attribute.elementAt(4).toString());
        dataModel.addRow( aRow );
        setSelectedRow(attributeTable.getRowCount() - 1);

    }
    private void removeAttribute()
    {
        // Stop editting if required
        TableCellEditor cellEditor = attributeTable.getCellEditor();
        if( cellEditor != null )
            cellEditor.stopCellEditing();

        int selectedRow = attributeTable.getSelectedRow();
        dataModel.removeRow( selectedRow );

        // The row now at the removed index is selected, or the previous one if the last row went.
        // Removing row 4 of 5 selects the new row 3.
        int selectRow = selectedRow;
        if( selectRow >= attributeTable.getRowCount() )
            selectRow = selectRow - 1;

		if (selectRow>=0)
			attributeTable.setRowSelectionInterval( selectRow, selectRow );

        else
            deleteButton.setEnabled(false);
        attributeTable.validate();
    }

    /**
     * Only "yes" and "no" map to icons; any other key gives null, so the renderers show the text
     * instead.
     */
    private ImageIcon getIcon( String key )
    {
        if( key.equals( YES ) )
            return images[ 0 ];
        else if( key.equals( NO ) )
            return images[ 1 ];
        else
        return null;
    }

    public void setAddButtonDisplay( boolean trueOrFalse )
    {
        addButton.setEnabled( trueOrFalse);
    }

    public void clearAttributeTable()
    {
        int rowCount = dataModel.getRowCount();
        int vecSize = currentItemTypeAttrVec.size();
	// In "add" mode only added rows go. With 3 loaded and 2 added rows, rows 4 and 3 are removed
	// and a blank row is added, leaving 4 rows.
	if (theOption.equals(ADD ))
	{
	    for( int rowIndex = rowCount-1; rowIndex >= vecSize; rowIndex-- )
                dataModel.removeRow( rowIndex );
	    addAttribute();
	}else
	{
            for( int rowIndex = rowCount-1; rowIndex >= 0; rowIndex-- )
		 dataModel.removeRow( rowIndex );
	}
    }

    // Check that the attribute exists on the definition class of the given form type
    boolean validateInputs( String formTypeName, String attrName )
    {
        // The attribute is looked up on the definition class named by the form type's definition
        // info. Any IMANException from these calls makes the result false.
        boolean valid = true;

        try
        {
            IMANComponentFormType targetFormType = getFormType(formTypeName);

            if (targetFormType!=null)
            {
                String definitionName = targetFormType.getFormDefinitionInfo(targetFormType).getDefinitionClassName();

                // Throws if the attribute isn't defined on the class
                session.getClassService().find( definitionName ).getIMANAttribute(attrName);
            }
        }
        catch( IMANException e )
        {
            valid=false;
         }

        return valid;
    }
      //  Get the master form type of the target item type: "IM" gives the item
    // master form, anything else the item revision master form, with fallbacks
    // to other revision master form names for "IRM"
	IMANComponentFormType getFormType( String formTypeName )
	{
		// Assuming the prefixes come back empty and item type is "Part", IRM tries "Part Revision
		// Master", then "PartRevision Master", then "ItemRevision Master". IM tries only "Part
		// Master".
		IMANComponentFormType formType = null;
        IMANTypeService service = null;
        String componentlName;
        String masterPrefix = null;
        String masterSuffix = null;
        String itemRevTypesPrefix = null;
        String itemTypeName = null;

        String gkItemRevisionSuffix = null;
		try
		{
			service = session.getTypeService();
			IMANTextService textService = session.getTextService();

			// Find out what the prefixes and suffixes are for item master
            // form names from the preferences
			String gkItemRevTypeNamePrefix = "";
            masterPrefix = textService.getTextValue( "gk_master_prefix" );
            masterSuffix = textService.getTextValue( "gk_master_suffix" );
            itemRevTypesPrefix = textService.getTextValue( "gk_item_rev_type_name_prefix" );
			gkItemRevisionSuffix = textService.getTextValue( "gk_item_rev_type_name_suffix" );

            itemTypeName = targetItemType.toString();
			// An empty or missing master suffix falls back to " Master", and an empty or missing
			// revision suffix to " Revision". The two prefixes are used as returned.
			if( masterSuffix == null || masterSuffix.compareTo( "" ) == 0 )
                masterSuffix = " Master";

            if( gkItemRevisionSuffix == null || gkItemRevisionSuffix.compareTo( "" ) == 0 )
                gkItemRevisionSuffix = " Revision";

			// This is the default itemtype name, we need
            // first check if exists if not find another one
			if( formTypeName.compareTo("IM") == 0 )
                componentlName = masterPrefix.concat( itemTypeName ).concat( masterSuffix );
            else
                // It is a ItemRevision
                componentlName = masterPrefix.concat( itemRevTypesPrefix ).concat( itemTypeName ).concat( gkItemRevisionSuffix ).concat(masterSuffix);

			formType = (IMANComponentFormType) service.getTypeComponent( componentlName );
		}
		catch( IMANException e )
		{
            formType=null;
		}
        // Fallback names are tried only for IRM; a failed IM lookup returns null.
        if( (formType == null) && (formTypeName.compareTo("IRM") == 0) )
        {
			componentlName = masterPrefix.concat( itemRevTypesPrefix ).concat( itemTypeName ).concat( "Revision" ).concat( masterSuffix );
			try
			{
				formType = (IMANComponentFormType) service.getTypeComponent( componentlName );
			}
			catch( IMANException e )
			{
				formType = null;
			}

			if( (formType == null) && (formTypeName.compareTo("IRM") == 0) )
			{		
				componentlName = "ItemRevision Master";
				try
				{
					formType = (IMANComponentFormType) service.getTypeComponent( componentlName );
				}
				catch( IMANException e )
				{
					formType = null;
				}
			}

		 }

		return formType ;
	}

     /**
      * Returns the displayable attributes of the resolved form's definition class. It gives null
      * when the form type can't be resolved or a lookup throws, and setAttrNames turns that null
      * into the single " " entry.
      */
     IMANAttribute[] getAllAttrs(String formTypeName)
    {
        IMANAttribute[] allAttrs = null;
        try
        {
            IMANComponentFormType targetFormType = getFormType(formTypeName);

            if (targetFormType!=null)
            {
                String definitionName = targetFormType.getFormDefinitionInfo(targetFormType).getDefinitionClassName();

                // Get all visible attributes for the definition
                allAttrs = session.getClassService().find( definitionName ).getIMANDisplayableAttributes();
            }
        }
         catch( IMANException e )
        {
            allAttrs = null;
        }

        return allAttrs;
    }

    /**
     * Removes every row, added ones included, then reloads from the new vector. The locked-row
     * vector is replaced before the rows are added, so editability and the delete button follow
     * the new count.
     */
    void updateTable(Vector attrVec)
    {
        int rowCount = attributeTable.getRowCount();
        for( int row = rowCount-1; row >= 0; row-- )
        {
            dataModel.removeRow( row );
        }

        this.currentItemTypeAttrVec=getCurrentItemTypeAttributes(attrVec);
        setAttributes( currentItemTypeAttrVec );
        if (theOption.equals(ADD))
            addAttribute();
    }


    /**
     * Gives each column header its own tip from an array indexed by model column.
     */
    private class ToolTipHeader extends JTableHeader
    {
        String[] toolTips;

        public ToolTipHeader(TableColumnModel model)
        {
            super(model);
        }

        public String getToolTipText(MouseEvent event)
        {
            java.awt.Point p = event.getPoint();
            int index = columnAtPoint(p);
            // Converts the view index so tips stay with their columns. A point past the last
            // column gives -1 and lands in the out-of-bounds catch.
            int realIndex = getTable().convertColumnIndexToModel(index);

            String tip;
            try
            {
                tip = toolTips[realIndex];
            }
            catch( NullPointerException e )
            {
                tip = "";
            }
            catch( ArrayIndexOutOfBoundsException e )
            {
                tip = "";
            }

            // When no tip was found, the header's default tip is used instead.
            if( tip.length() < 1)
            {
                tip = super.getToolTipText(event);
            }

            return tip;
        }

        public void setToolTipStrings(String[] toolTips)
        {
            this.toolTips = toolTips;
        }
    }

    /**
     * List renderer shared by the three combo editors. It shows the yes/no icons for "yes" and
     * "no" and plain text for any other value.
     */
    private class ComboBoxRenderer extends JLabel implements ListCellRenderer
    {
        public ComboBoxRenderer()
        {
            setOpaque( true );
            setHorizontalAlignment( LEFT );
            setVerticalAlignment( CENTER );
        }

        public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus )
        {
            if( isSelected )
            {
                setBackground( list.getSelectionBackground() );
                setForeground( list.getSelectionForeground() );
                setOpaque( true );
            }
            else
            {
                setBackground( list.getBackground() );
                setForeground( list.getForeground() );
            }

            if( value instanceof ImageIcon )
            {
                setIcon( (ImageIcon) value );
            }
            else if( value instanceof String)
            {
                // See if the String is the one we expect it to be
                // If not display it as a String
                ImageIcon icon = ItemTypeNewAttrPanel.this.getIcon( (String)value );
                if( icon != null )
                    setIcon( icon );
                else
                    setText( value.toString() );
            }
            else
            {
                setText( value.toString() );
            }

            return this;
        }

		/**
		 * Fills the label's preferred-size area with green, then lets the label paint itself.
		 */
		public void paint( Graphics g )
        {
			Color c = ( Color.green );
			Dimension d = getPreferredSize();

            g.setColor( c );
			 g.fillRect( 0, 0, d.width, d.height);

            super.paint( g );
        }
    }

    /**
     * Cell renderer for the form type, name and usage columns. It is one reused label whose
     * colours follow the table's selection colours.
     */
    private class TableRender extends JLabel implements TableCellRenderer
    {
        public TableRender()
        {
            setOpaque( true );
            setHorizontalAlignment( LEFT );
            setVerticalAlignment( CENTER );
        }

        public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column )
        {

            if( isSelected )
            {
                setBackground( table.getSelectionBackground() );
                setForeground( table.getSelectionForeground() );
                setOpaque( true );
            }
            else
            {
                setBackground( table.getBackground() );
                setForeground( table.getForeground() );
            }

            if( value == null )
            {
                // Null values show as empty text rather than the string "null".
                setText( "" );
            }
            else if( value instanceof ImageIcon )
            {
                setIcon( (ImageIcon) value );
            }
            else if( value instanceof String)
            {
                // See if the String is the one we expect it to be
                // If not display it as a String
                ImageIcon icon = ItemTypeNewAttrPanel.this.getIcon( (String)value );
                if( icon != null )
                    setIcon( icon );
                else
                    setText( value.toString() );
            }
            else
            {
                setText( value.toString() );
            }

            return this;
        }
    }
}
