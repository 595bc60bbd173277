/*
 * Swing editor for the PFT mappings held by an ICSPFTSettings owner: a combo box picks one
 * mapping, and inner panels show its type name and flags, plus a table pairing each attribute with
 * a column descriptor beside a list of columns not yet mapped. Choosing another mapping first
 * writes the panel back into the previously selected mapping (while editable) and then loads the
 * next one through updateData, which also syncs the general settings. Server work runs through
 * UIOperation objects whose completion Runnables update the panel: creating mappings from items,
 * revisions or imported part files, refreshing columns, validating, and creating icos. setOwner
 * must be called before use, since nearly every action reads m_owner, and the shared m_editable
 * flag, set by the three setEditable methods, decides which controls are enabled.
 */
package com.velnerix.iman.classification.icadmin.hierarchy;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.classification.common.UIOperation;
import com.velnerix.iman.classification.ics.ICSAdminHierarchyObject;
import com.velnerix.iman.classification.ics.ICSGraphicsInformationNode;
import com.velnerix.iman.classification.ics.ICSPFTAttributeMapping;
import com.velnerix.iman.classification.ics.ICSPFTColumnDescriptor;
import com.velnerix.iman.classification.ics.ICSPFTMapping;
import com.velnerix.iman.classification.ics.ICSPFTMappingID;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.TransferHandler;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.View;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class ICAPFTMappingsPanel
  extends JPanel
{

    /**
     * Settings object that owns the mappings; the mapping map and every server call go through it.
     * It stays null until setOwner runs, so anything that reads it must come after that call.
     */
    protected ICSAdminHierarchyObject.ICSPFTSettings m_owner;
    /**
     * Supplies the desktop used as parent for dialogs, message boxes and UIOperations, and the
     * session used when browsing for items.
     */
    protected AbstractAIFUIApplication m_application;
    
    /**
     * Two-sided editor. The left table has one row per attribute, with its mapped column
     * descriptor in column 1 or null when unmapped; the right list holds the columns still free.
     * Buttons, drag and drop, and refresh move descriptors between the sides, and each
     * descriptor's visible flag records whether it currently sits in the free list.
     */
    class AttributeMappingLists
        extends JPanel
    {
        /**
         * Attribute table: column 1 of each row holds the mapped descriptor, and the table also
         * supplies the attribute-id-to-row map and the default-name-to-row map used below.
         */
        protected ICAPFTAttributes m_attributes = new ICAPFTAttributes();
        protected JButton m_mapOneColumnButton = new JButton();
        protected JButton m_removeMappedColumnsButton = new JButton();
        protected JButton m_mapToDefaultButton = new JButton();
        protected JButton m_mapAllToDefaultButton = new JButton();
        protected JButton m_removeAllMappedColumnsButton = new JButton();
        /**
         * Free columns, kept in the same relative order as in m_allColumns; setAsUnmapped relies
         * on that order when it reinserts one.
         */
        protected ICAPFTColumnList m_unmappedColumns = new ICAPFTColumnList();
        protected JButton m_refreshPFTColumnsButton = new JButton();
        /**
         * Every known column descriptor, in server order after a refresh; the indices stored in
         * m_columnNameToIndex point into this vector.
         */
        protected Vector m_allColumns = new Vector(10);
        /**
         * Column name to Integer index in m_allColumns. It has to be rebuilt whenever m_allColumns
         * is replaced, or setAsUnmapped would read the wrong element.
         */
        protected HashMap m_columnNameToIndex = new HashMap();
        protected ICSPFTMapping m_icsPFTMapping = null;
        
        protected HashMap getAttrIdToRow()
        {
            return m_attributes.getAttrIdToRow();
        }
        
        protected DefaultTableModel getAttributes()
        {
            return (DefaultTableModel) m_attributes.getModel();
        }
        
        /**
         * Maps the given column descriptors to the default columns.
         *
         */
        public void mapToDefault(Object[] descriptorsAsObjects)
        {
            // Null or empty input does nothing. Each element that is a descriptor, and whose name
            // is a key of the table's default-column map, leaves the free list; whatever its
            // target row held goes back to the list, and the descriptor is stored in that row.
            // Other elements are skipped. Buttons are not refreshed here; both callers call
            // enableListButtons afterwards.
            if (null != descriptorsAsObjects
                && 0 < descriptorsAsObjects.length)
            {
                int numDefaultMappings = descriptorsAsObjects.length;
                for (int i = 0; i < numDefaultMappings; i++)
                {
                    ICAPFTColumnDescriptor pftColumn =
                       (descriptorsAsObjects[i] instanceof ICAPFTColumnDescriptor)
                       ? (ICAPFTColumnDescriptor)(descriptorsAsObjects[i])
                       : null;
                    // Example: a descriptor whose name maps to row 3 ends up in row 3, column 1; a
                    // name with no entry yields null, and the element is skipped.
                    Integer destRow = (null != pftColumn)
                                       ? (Integer) m_attributes.m_defaultColumnNameToRow.get(pftColumn.getName())
                                       : null;
                    if (null != destRow)
                    {
                        int unboxedDestRow = destRow.intValue();
                        DefaultTableModel attrsModel = (DefaultTableModel) m_attributes.getModel();
                        setAsMapped(pftColumn);
                        // The displaced value is read before it is overwritten and handed to
                        // setAsUnmapped, which ignores null and anything that isn't a descriptor.
                        setAsUnmapped(attrsModel.getValueAt(unboxedDestRow, 1));
                        attrsModel.setValueAt(pftColumn, unboxedDestRow, 1);
                    }
                }
            }
        }
        
        /**
         * Look first, then listeners, then layout; layoutComponents sizes the buttons from the
         * text and margins that initializeComponentLook sets.
         */
        public AttributeMappingLists()
        {
            initializeComponentLook();
            addListeners();
            layoutComponents();
        }

        /**
         * After the shared helper equalizes the sizes, the first button's preferred size becomes
         * every button's minimum and maximum, so the vertical BoxLayout neither stretches nor
         * squeezes them. Null or empty arrays are ignored.
         */
        protected void makeSameSize(JComponent[] buttons)
        {
            if (null != buttons
                && buttons.length > 0)
            {
                Utilities.makeSameSize(buttons);
                Dimension newSize = buttons[0].getPreferredSize();
                for (int i = 0; i < buttons.length; i++)
                {
                    buttons[i].setMaximumSize(newSize);
                    buttons[i].setMinimumSize(newSize);
                }
            }
        }
        
        protected void layoutComponents()
        {
            // Left to right: attribute table, the column of transfer buttons, then the free-column
            // list with the refresh button below it, separated by 2-pixel struts.
            setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
            add(new JScrollPane(m_attributes));
            final int INTERBUTTON_SPACING = 2;
            add(Box.createHorizontalStrut(INTERBUTTON_SPACING));
            JComponent [] attrButtons = { m_mapOneColumnButton,
                                        m_mapToDefaultButton,
                                        m_mapAllToDefaultButton,
                                        m_removeMappedColumnsButton,
                                        m_removeAllMappedColumnsButton };
            makeSameSize(attrButtons);
            JPanel allAttrButtons = new JPanel();
            allAttrButtons.setLayout(new BoxLayout(allAttrButtons, BoxLayout.Y_AXIS));
            allAttrButtons.add(m_mapOneColumnButton);
            allAttrButtons.add(Box.createVerticalStrut(INTERBUTTON_SPACING));
            allAttrButtons.add(m_mapToDefaultButton);
            allAttrButtons.add(Box.createVerticalStrut(INTERBUTTON_SPACING));
            allAttrButtons.add(m_mapAllToDefaultButton);
            allAttrButtons.add(Box.createVerticalStrut(INTERBUTTON_SPACING));
            allAttrButtons.add(m_removeMappedColumnsButton);
            allAttrButtons.add(Box.createVerticalStrut(INTERBUTTON_SPACING));
            allAttrButtons.add(m_removeAllMappedColumnsButton);
            add(allAttrButtons);
            add(Box.createHorizontalStrut(INTERBUTTON_SPACING));
            JPanel columnsPanel = new JPanel();
            columnsPanel.setLayout(new BoxLayout(columnsPanel, BoxLayout.Y_AXIS));
            columnsPanel.add(new JScrollPane(m_unmappedColumns));
            columnsPanel.add(Box.createVerticalStrut(INTERBUTTON_SPACING));
            columnsPanel.add(m_refreshPFTColumnsButton);
            add(columnsPanel);
        }
     
        /**
         * Arrow labels show direction: '<' moves one free column into the table, '<*' and '<<*'
         * map the selected or all free columns to their default rows, and '>' and '>>' return the
         * selected or all mapped columns. A missing registry key falls back to '!!!' plus the key,
         * so the gap shows in the UI.
         */
        protected void initializeComponentLook()
        {
            Registry serverRegistry = Registry.getRegistry(this);
            m_mapOneColumnButton.setText("<");
            m_mapOneColumnButton.setToolTipText(serverRegistry.getString("ICAPFTMapping.mapOneColumn.TOOLTIP",
                                                                         "!!!ICAPFTMapping.mapOneColumn.TOOLTIP"));
            m_mapOneColumnButton.setMargin(new Insets(2,2,2,2));

            m_removeMappedColumnsButton.setText(">");
            m_removeMappedColumnsButton.setToolTipText(serverRegistry.getString("ICAPFTMapping.removeMappedColumn.TOOLTIP",
                                                                                "!!!ICAPFTMapping.removeMappedColumn.TOOLTIP"));
            m_removeMappedColumnsButton.setMargin(new Insets(2,2,2,2));
            
            m_mapToDefaultButton.setText("<*");
            m_mapToDefaultButton.setToolTipText(serverRegistry.getString("ICAPFTMapping.mapToDefault.TOOLTIP",
                                                                         "!!!ICAPFTMapping.mapToDefault.TOOLTIP"));
            m_mapToDefaultButton.setMargin(new Insets(2,2,2,2));

            m_mapAllToDefaultButton.setText("<<*");
            m_mapAllToDefaultButton.setToolTipText(serverRegistry.getString("ICAPFTMapping.mapAllToDefault.TOOLTIP",
                                                                            "!!!ICAPFTMapping.mapAllToDefault.TOOLTIP"));
            m_mapAllToDefaultButton.setMargin(new Insets(2,2,2,2));
            
            m_removeAllMappedColumnsButton.setText(">>");
            m_removeAllMappedColumnsButton.setToolTipText(serverRegistry.getString("ICAPFTMapping.removeAllMappedColumns.TOOLTIP",
                                                                                   "!!!ICAPFTMapping.removeAllMappedColumns.TOOLTIP"));
            m_removeAllMappedColumnsButton.setMargin(new Insets(2,2,2,2));

            // The refresh button takes its icon and tooltip from the 'refreshPFTColumns' keys
            // through setButtonLook.
            setButtonLook(m_refreshPFTColumnsButton, serverRegistry, "refreshPFTColumns");
        }
        
        /**
         * Puts the descriptor into column 1 of destinationRow. A row of -1 (nothing selected) or a
         * null descriptor leaves everything untouched and returns false. The cell's previous
         * occupant goes back to the free list; enableButtons lets batch callers put off the button
         * refresh.
         */
        protected boolean transferToMappedAttributes(ICAPFTColumnDescriptor descriptor,
                                                  int destinationRow,
                                                  boolean enableButtons)
        {
            boolean transferred = false;
            
            if (-1 != destinationRow
                && null != descriptor)
            {
                setAsMapped(descriptor);
                DefaultTableModel attrsModel = (DefaultTableModel) m_attributes.getModel();
                setAsUnmapped(attrsModel.getValueAt(destinationRow, 1));
                attrsModel.setValueAt(descriptor, destinationRow, 1);
                if (enableButtons)
                {
                    enableListButtons();
                }
                transferred = true;
            }
            
            return transferred;
        }
        
        /**
         * Attempts to transfer the PFT column selected in the 
         * given row to the single selected row of the mapping table. If 
         * the transfer succeeded, it deletes the transferred column 
         * entry from the list of unmapped columns and adds
         * the name of the previously mapped attribute (if any) to the list
         * of unmapped columns if it was added to the mapping list as a "real"
         * mapping.
         *
         * Returns true if a transfer did occur
         */
        protected boolean transferToMappedAttributes(int selectedUnmappedColumnRow,
                                                  boolean enableButtons)
        {
            boolean transferred = false;
            
            if (-1 != selectedUnmappedColumnRow
                && 1 == m_attributes.getSelectedRowCount())
            {       
                Object pftColumnObj =
                    m_unmappedColumns.getModel().getElementAt(selectedUnmappedColumnRow);
                // A list entry that isn't a descriptor is ignored, and false is returned.
                if (pftColumnObj instanceof ICAPFTColumnDescriptor)
                {
                    ICAPFTColumnDescriptor pftColumn =
                        (ICAPFTColumnDescriptor) pftColumnObj;
                    // getSelectedRow can serve as the single destination because the guard above
                    // required exactly one selected row.
                    int mappingDestinationRow = m_attributes.getSelectedRow();
                    transferred = transferToMappedAttributes(pftColumn, mappingDestinationRow, enableButtons);
                }
            }
            
            return transferred;
        }
        
        /**
         * Attempts to transfer all mapped columns back to the 
         * list of unmapped columns (if they are "real"
         * attribute mappings to PFT columns). If they are to the
         * default column they are only cleared.
         */
        protected boolean transferToUnmappedAttributes()
        {
            boolean transferred = false;
            
            // Visits every table row, so rows that were never mapped are written with null as
            // well. The buttons are refreshed once at the end, and only if some descriptor went
            // back to the list.
            int numAttrs = m_attributes.getRowCount();
            for (int col = 0; col < numAttrs; col++)
            {
                if (transferToUnmappedAttributes(col, false)
                    && !transferred)
                {
                    transferred = true;
                }
            }
    
            if (transferred)
            {
                enableListButtons();                
            }

            return transferred;
        }
        
        /**
         * Attempts to transfer the mapped column in the 
         * given table row to the list of unmapped columns (if it is
         * a "real" attribute mapping to a PFT column).
         */
        protected boolean transferToUnmappedAttributes(int attributeRow,
                                                     boolean enableButtons)
        {
            boolean transferred = false;
            
            DefaultTableModel attrsModel = (DefaultTableModel) m_attributes.getModel();
            // Descriptors go back into the free list; any other non-null value is just discarded.
            // The cell is cleared in every case, even when false is returned.
            Object unmappedColumn = attrsModel.getValueAt(attributeRow, 1);
            if (unmappedColumn instanceof ICAPFTColumnDescriptor)
            {
                setAsUnmapped(unmappedColumn);
                transferred = true;
                if (enableButtons)
                {
                    enableListButtons();
                }
            }
            attrsModel.setValueAt(null, attributeRow, 1);
            
            return transferred;
        }
        
        /**
         * Attempts to transfer the mapped columns in the 
         * given table rows to the list of unmapped columns (if they are
         * "real" attribute mappings to PFT columns).
         */
        protected boolean transferToUnmappedAttributes(int[] attributeRows,
                                                     boolean enableButtons)
        {
            boolean transferredOne = false;
            
            // Each row is handled with enableButtons false, so the buttons are recomputed at most
            // once for the whole batch. The result is true when at least one row held a
            // descriptor.
            for (int i = 0; i < attributeRows.length; i++)
            {
                if (transferToUnmappedAttributes(attributeRows[i], false)
                    && !transferredOne)
                {
                    transferredOne = true;
                }
            }

            if (transferredOne
                && enableButtons)
            {
                enableListButtons();
            }

            return transferredOne;
        }
        
        
        public void setAttributes(ICSAdminHierarchyObject.InterfaceICSAttribute[] attributes)
        {
            m_attributes.setAttributes(attributes);
        }

        
        /**
         * Reloads the table from a mapping. All column-1 cells are cleared and the known columns
         * and free list emptied first, so any argument that isn't an ICSPFTMapping leaves a blank
         * table. Mappings whose attribute id has no table row are dropped. The free list stays
         * empty here; only setPFTColumns fills it, after a refresh.
         */
        public void setAttributeMappings(Object modelOrNull)
        {
            DefaultTableModel attrMappings = (DefaultTableModel) m_attributes.getModel();
            // Writes go straight into the model's data vector, which fires no table events; the
            // revalidate and repaint below make the changes show.
            Vector mappingRows = attrMappings.getDataVector();
            int numAttributes = mappingRows.size();
            for (int i = 0; i < numAttributes; i++)
            {
                ((Vector)mappingRows.get(i)).set(1, null);
            }
            m_columnNameToIndex.clear();
            m_allColumns.clear();
            ((DefaultListModel) m_unmappedColumns.getModel()).clear();
            
            if (modelOrNull instanceof ICSPFTMapping)
            {
                ICSPFTMapping model = (ICSPFTMapping) modelOrNull;
                ICSPFTAttributeMapping[] mappings = model.getAttributeMappings();
                int columnNumber = 0;
                HashMap attrIdToRow = m_attributes.getAttrIdToRow();
                for (int i = 0; i < mappings.length; i++)
                {
                    Integer row = (Integer) attrIdToRow.get(mappings[i].getAttributeId());
                    if (null != row)
                    {
                        ICAPFTColumnDescriptor descriptor =
                            new ICAPFTColumnDescriptor(mappings[i].getColumnDescriptor());
                        ((Vector) mappingRows.get(row.intValue())).set(1, descriptor);
                        m_allColumns.add(descriptor);
                        // The index counts only mappings that found a row. With three mappings
                        // where the second has no row, the names get indices 0 and 1, matching
                        // their positions in m_allColumns.
                        m_columnNameToIndex.put(descriptor.getName(), new Integer(columnNumber++));
                        
                    }
                }
            }
            m_attributes.revalidate();
            m_attributes.repaint();
            enableListButtons();
        }
        
        /**
         * Writes the outer panel's m_editable, which the other setEditable methods share; the flag
         * must be set before enableListButtons reads it.
         */
        protected void setEditable(boolean editable)
        {
            m_editable = editable;
            enableListButtons();                
            m_refreshPFTColumnsButton.setEnabled(m_editable);
            m_attributes.setEditable(m_editable);
            m_unmappedColumns.setEditable(m_editable);
        }
        
        protected void enableListButtons()
        {
            // '<*' needs editing enabled and at least one selected free column that the table can
            // place in a default row.
            m_mapToDefaultButton.setEnabled(m_editable
                                            && m_attributes.defaultMappingIsPossible(m_unmappedColumns.getSelectedValues()));
            enableListIntervalButtons();            
        }
        
        /**
         * Recomputes the buttons that depend on list contents or table selection: '<' needs
         * exactly one table row and one list line, '>' a selected mapped row, '<<*' some free
         * column with a default row, and '>>' any mapped row.
         */
        protected void enableListIntervalButtons()
        {
            boolean mappingDestinationSelected =
                (1 == m_attributes.getSelectedRowCount());
            boolean oneLineIsSelected = m_unmappedColumns.oneLineIsSelected();
            m_mapOneColumnButton.setEnabled(m_editable
                                            && mappingDestinationSelected
                                            && oneLineIsSelected);
            m_removeMappedColumnsButton.setEnabled(m_editable
                                            && m_attributes.atLeastOneMappedAttributeSelected());
            m_mapAllToDefaultButton.setEnabled(m_editable
                                            && m_attributes.
                                               defaultMappingIsPossible(((DefaultListModel)
                                                                         m_unmappedColumns.getModel()).
                                                                            toArray()));
            m_removeAllMappedColumnsButton.setEnabled(m_editable
                                            && m_attributes.mappedAttributesExist());            
        }
       
        protected void addListeners()
        {
            // One listener serves both the list and the table, so changing either selection
            // re-evaluates all buttons.
            ListSelectionListener enableListOperationsButtons =
            new ListSelectionListener()
            {
                public void valueChanged(ListSelectionEvent evt)
                {
                    enableListButtons();
                }
            };
            m_unmappedColumns.addListSelectionListener(enableListOperationsButtons);
            m_attributes.getSelectionModel().addListSelectionListener(enableListOperationsButtons);
            
            // Attached to the list model present at construction; setPFTColumns later installs a
            // new model and calls enableListButtons itself.
            m_unmappedColumns.getModel().addListDataListener(new ListDataListener()
            {
                public void contentsChanged(ListDataEvent evt)
                {
                    enableListIntervalButtons();
                }
                public void intervalAdded(ListDataEvent evt)
                {
                    enableListIntervalButtons();
                }
                public void intervalRemoved(ListDataEvent evt)
                {
                    enableListIntervalButtons();
                }
            });
            
            addDragAndDropSupport();
            addButtonListeners();
        }
        
        void addButtonListeners()
        {
            // add actionListeners
            m_mapOneColumnButton.addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent evt)
                        {
                            // getSelectedIndex returns -1 when nothing is selected, and the
                            // transfer method treats that as a no-op.
                            transferToMappedAttributes((m_unmappedColumns.getSelectedIndex()), true);
                        }
                    });
                
            m_removeMappedColumnsButton.addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent evt)
                        {
                            transferToUnmappedAttributes(m_attributes.getSelectedRows(), true);
                        }
                    });
                
            m_mapToDefaultButton.addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent evt)
                        {
                            // getSelectedValues returns a new array, so mapToDefault can remove
                            // elements from the list model while it walks the array.
                            mapToDefault(m_unmappedColumns.getSelectedValues());
                            enableListButtons();
                        }
                    });                
                
            m_mapAllToDefaultButton.addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent evt)
                        {
                            // toArray takes a snapshot of the whole list first; walking the live
                            // model would skip elements, because setAsMapped removes each mapped
                            // descriptor from it.
                            mapToDefault(((DefaultListModel) m_unmappedColumns.
                                          getModel()).toArray());
                            enableListButtons();
                        }
                    });                
                
            m_removeAllMappedColumnsButton.addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent evt)
                        {
                            transferToUnmappedAttributes();
                            enableListButtons();
                        }
                    });                
            
            m_refreshPFTColumnsButton.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent evt)
                    {
                        refreshPFTColumns();
                    }
                });
        }

        /**
         * Fetches the current column set for the selected mapping through the owner inside a
         * UIOperation. The completion Runnable installs the result through setPFTColumns only when
         * the operation succeeded and returned a descriptor array. Nothing happens while the
         * selector shows no mapping.
         */
        protected void refreshPFTColumns()
        {
            ICSPFTMappingID currentMappingID = getCurrentMapping();
            if (null != currentMappingID)
            {
                // Captured as a final local for the anonymous operation; it fixes which mapping is
                // queried even if the selection changes before the operation runs.
                final String uid = currentMappingID.getUid();
                UIOperation refreshColumns = new UIOperation(m_application, m_application.getDesktop());
                refreshColumns.setOperation(new AbstractAIFOperation()
                    {
                        public void executeOperation() throws Exception
                        {
                            refreshColumns.setResult(m_owner.refreshPFTColumns(uid));
                        }
                    });
                refreshColumns.setOperationParameters(Registry.getRegistry(this).
                                                           getString("ICAPFTMapping.refreshPFTColumns.START_MESSAGE",
                                                                     "!!!ICAPFTMapping.refreshPFTColumns.START_MESSAGE"),
                                                      new Runnable()
                    {
                        public void run()
                        {
                            if (refreshColumns.successful()
                                && refreshColumns.getResult() instanceof ICSPFTColumnDescriptor[])
                            {
                                setPFTColumns((ICSPFTColumnDescriptor[]) refreshColumns.getResult());
                            }
                        }
                    });
                refreshColumns.start();
            }
        }
        
        /**
         * Reset unused PFT columns.
         */
        protected void setPFTColumns(ICSPFTColumnDescriptor[] columns)
        {
            // Rebuilds the known columns from the server's list and recomputes the free list. A
            // column becomes free when its name was unknown before, or when its previous
            // descriptor was marked visible, meaning it was sitting in the free list; columns that
            // were mapped stay out. Example: before, A is free and B mapped; the server returns A,
            // B, C; the free list becomes A, C. Null input empties both the known columns and the
            // free list.
            HashMap newColumnNameToIndex = new HashMap();
            Vector virginPFTColumns = new Vector(10);
            DefaultListModel unmappedPFTColumns = new DefaultListModel();
            if (null != columns)
            {
                int numColumns = columns.length;
                virginPFTColumns.ensureCapacity(numColumns);
                for (int i = 0; i < numColumns; i++)
                {
                    ICAPFTColumnDescriptor columnDescriptor =
                        new ICAPFTColumnDescriptor(columns[i]);
                    Integer oldIndex = (Integer) m_columnNameToIndex.get(columnDescriptor.getName());
                    if (null == oldIndex
                        || ((ICAPFTColumnDescriptor) m_allColumns.get(oldIndex.intValue())).isVisible())
                    {
                        columnDescriptor.setVisible(true);
                        unmappedPFTColumns.addElement(columnDescriptor);
                    }
                    // The new index is the position in the server array, which matches the
                    // descriptor's position in virginPFTColumns.
                    newColumnNameToIndex.put(columnDescriptor.getName(),
                                             new Integer(i));
                    virginPFTColumns.addElement(columnDescriptor);
                }
            }
            // All three structures are replaced together so that names, indices and the list model
            // agree. Descriptors still held in table cells are the old objects; setAsUnmapped
            // finds their replacements by name.
            m_columnNameToIndex = newColumnNameToIndex;
            m_allColumns = virginPFTColumns;
            m_unmappedColumns.setModel(unmappedPFTColumns);
            enableListButtons();         
        }
        
        /**
         * Causes the given MouseListener to be called before any other listeners
         */
        protected void addFirstMouseListener(Component component, 
                                             MouseListener mouseListener)
        {
            // Removes every existing listener, adds the new one, then re-adds the old ones in
            // their original order, so the new listener ends up first in the component's listener
            // list.
            MouseListener[] oldListeners = component.getMouseListeners();
            for (int i = 0; i < oldListeners.length; i++)
            {
                component.removeMouseListener(oldListeners[i]);
            }
            component.addMouseListener(mouseListener);
            for (int i = 0; i < oldListeners.length; i++)
            {
                component.addMouseListener(oldListeners[i]);
            }
        }
        
        void addDragAndDropSupport()
        {
            // The flavors tell apart where a drag came from: the free list, or the attribute table
            // with one or several rows. The data itself is a SourceAndIndices whose source type 1
            // means the free list and 2 the table.
            DataFlavor oneFromUnmapped = new DataFlavor(m_unmappedColumns.getClass(), "oneFromUnmapped");
            DataFlavor oneFromAttrMappings = new DataFlavor(m_attributes.getClass(), "oneFromAttrMappings");
            final DataFlavor fromAttrMappings = new DataFlavor(m_attributes.getClass(), "oneFromAttrMappings");
            // The transferables are created once and reused; createTransferable replaces their
            // data at each drag start.
            final PFTTransferable oneFromUnmappedTransferable = new PFTTransferable(oneFromUnmapped); 
            final PFTTransferable oneFromAttrMappingsTransferable = new PFTTransferable(oneFromAttrMappings); 
            // A multi-row table drag offers two flavors, a single-row one only the first;
            // canImport checks these flavors to decide which targets accept the drop.
            final PFTTransferable fromAttrMappingsTransferable = new PFTTransferable(oneFromAttrMappings,
                                                                               fromAttrMappings); 
            TransferHandler transferHandler = new TransferHandler()
            {
                public Transferable createTransferable(JComponent component_)
                {
                    PFTTransferable result = null;
                    // Returning null, as for a list drag without exactly one selected line, starts
                    // no transfer.
                    if (m_attributes == component_)
                    {
                        result = (1 == m_attributes.getSelectedRowCount())
                                    ? (oneFromAttrMappingsTransferable)
                                    : fromAttrMappingsTransferable;
                        result.setData(new SourceAndIndices(2, m_attributes.getSelectedRows()));
                    }
                    else if (m_unmappedColumns == component_
                            && m_unmappedColumns.oneLineIsSelected())
                    {
                        result = oneFromUnmappedTransferable;
                        oneFromUnmappedTransferable.setData(new SourceAndIndices(1,
                                                                             m_unmappedColumns.getSelectedIndices()));
                    }
                    return result;
                }

                // The table accepts drags from either side. The free list only accepts the table's
                // flavor, so drops from the list onto itself are refused.
                public boolean canImport(JComponent component_,
                                          DataFlavor[] flavors)
                {
                    boolean result = false;
                    if (component_ == m_attributes)
                    {
                        for (int i = 0; i < flavors.length && !result; i++)
                        {
                            if (flavors[i].equals(oneFromAttrMappings)
                                || flavors[i].equals(oneFromUnmapped))
                            {
                                result = true;
                            }
                        }
                    }
                    else if (component_ == m_unmappedColumns)
                    {
                        for (int i = 0; i < flavors.length && !result; i++)
                        {
                            if (flavors[i].equals(fromAttrMappings))
                            {
                                result = true;
                            }
                        }
                    }
                    return result;
                }
                
                public boolean importData(JComponent component_,
                                           Transferable transferable)
                {
                    // transfer the data
                    boolean transferred = false;
                    Object transferData = null;
                    try
                    {
                        // Only the first flavor is read. Any exception leaves transferData null, and the
                        // drop is then refused by returning false.
                        DataFlavor[] flavors = transferable.getTransferDataFlavors();
                        if (null != flavors
                            && 0 < flavors.length)
                        {
                            transferData = transferable.getTransferData(flavors[0]);
                        }
                    }            
                    catch (Exception ex)
                    {
                    }
                    
                    // Routing by source type: type 1 dropped on the table moves the dragged free
                    // column into the table; type 2 dropped on the table hands the dragged index
                    // to the table's swapMapping; type 2 dropped on the list returns all dragged
                    // rows. Any other combination returns false.
                    if (transferData instanceof SourceAndIndices)
                    {
                        SourceAndIndices param = (SourceAndIndices) transferData;
                        if (component_ == m_attributes)
                        {
                            if (1 == param.getSourceType())
                            {
                                // copy from unmapped columns
                                transferred = transferToMappedAttributes(param.getIndex(), true);                   
                            }
                            else if (2 == param.getSourceType())
                            {
                                // swap attr mappings
                                transferred = m_attributes.swapMapping(param.getIndex());
                            }
                        }
                        else if (component_ == m_unmappedColumns
                                 && 2 == param.getSourceType())
                        {
                            // copy from mapped columns
                            transferred = transferToUnmappedAttributes(param.getIndices(), true);               
                        }
                    }
                    
                    return transferred;
                }

                // Drags offer copy or move. exportDone does nothing, because importData has
                // already updated both sides.
                public int getSourceActions(JComponent c)
                {
                    return COPY_OR_MOVE;
                }

                public void exportDone(JComponent component_,
                                        Transferable tr,
                                        int action)
                {
                }
            };
            
            m_attributes.setTransferHandler(transferHandler);
            m_unmappedColumns.setTransferHandler(transferHandler);
            
            // Install the drag gesture recognizer
            PFTDragGestureRecognizer dragGestureRecognizer = new PFTDragGestureRecognizer();
            // The recognizer is placed ahead of the existing mouse listeners and is also added as
            // a motion listener on both components, so it sees the press and the drag that
            // follows.
            addFirstMouseListener(m_attributes, dragGestureRecognizer);
            addFirstMouseListener(m_unmappedColumns, dragGestureRecognizer);
            m_attributes.addMouseMotionListener(dragGestureRecognizer);
            m_unmappedColumns.addMouseMotionListener(dragGestureRecognizer);
        }
                
        /**
         * Clears the visible flag and removes the descriptor from the free list; null and other
         * non-descriptors are ignored. setPFTColumns and setAsUnmapped read this flag to tell free
         * columns from mapped ones.
         */
        void setAsMapped(Object columnDescriptor)
        {
            // Remove from unmapped list
            if (columnDescriptor instanceof ICAPFTColumnDescriptor)
            {
                ((ICAPFTColumnDescriptor)columnDescriptor).setVisible(false);
                ((DefaultListModel) m_unmappedColumns.getModel()).removeElement(columnDescriptor);
            }
        }
        
        /**
         * Reinserts a descriptor at its original position. It looks up the index by name, marks
         * the stored descriptor visible, then scans later columns for the first visible one and
         * inserts just before it, or at the end if there is none. Example: columns A, B, C, D with
         * A and D free give the list A, D; unmapping C (index 2) finds D at list index 1 and
         * yields A, C, D. Names not in the map are ignored.
         */
        void setAsUnmapped(Object columnDescriptor)
        {
            // Insert in unmapped list
            if (columnDescriptor instanceof ICAPFTColumnDescriptor)
            {
                Integer columnIndex = (Integer) m_columnNameToIndex.get(((ICAPFTColumnDescriptor) columnDescriptor).getName());
                if (null != columnIndex)
                {
                    int i = columnIndex.intValue();
                    // The object inserted is the one from m_allColumns, not the argument, so after
                    // a refresh the list holds the current descriptor even when an older one came
                    // out of the table.
                    ICAPFTColumnDescriptor currColumn =
                       (ICAPFTColumnDescriptor) m_allColumns.get(i);
                    currColumn.setVisible(true);
                    int numColumns = m_allColumns.size();
                    int j = i + 1;
                    int indexBefore = -1;
                    while (j < numColumns
                           && -1 == indexBefore)
                    {
                        if (((ICAPFTColumnDescriptor) m_allColumns.get(j)).isVisible())
                        {
                            // something behind i is visible
                            indexBefore = ((DefaultListModel) m_unmappedColumns.getModel())
                                        .indexOf(m_allColumns.get(j));
                        }
                        j++;
                    }
                    if (-1 == indexBefore)
                    {
                        // No visible column follows it, so it is appended at the end.
                        indexBefore = ((m_unmappedColumns.getModel().getSize()));
                    }
                    ((DefaultListModel) m_unmappedColumns.getModel())
                            .add(indexBefore, currColumn);
                }
            }
        }    
    }
    

    /**
     * Editor for one mapping: template flags and type name at the top, the attribute-mapping lists
     * in the middle, and ico-creation and validation buttons at the bottom. It reads and writes
     * ICSPFTMapping objects, and it uses the enclosing panel's selector and default-template
     * field.
     */
    class ICAPFTMappingPanel
      extends JPanel      
    {
        protected JCheckBox m_defaultTemplateCheckbox = new JCheckBox();
        protected JCheckBox m_enabledCheckbox = new JCheckBox();
        protected JCheckBox m_useForChildrenCheckbox = new JCheckBox();
        protected JTextField m_typeNameTextField = new JTextField();
        protected AttributeMappingLists m_attrMappingPanel =
            new AttributeMappingLists();
        protected JButton m_createIcosButton = new JButton();
        protected JButton m_validateMappingButton = new JButton();
        
        public ICAPFTMappingPanel()
        {
            initializeComponentLook();
            addListeners();
            layoutComponents();
        }
     
        /**
         * Stores the panel contents into the given mapping.
         *
         * @param    icsPFTMapping       the mapping to be updated
         *
         */
        public void setICSPFTMapping(ICSPFTMapping icsPFTMapping)
        {
            // Rewrites the mapping from scratch. It marks the mapping modified, drops all
            // attribute mappings, copies the type name and flags, then adds one attribute mapping
            // per table row whose column 1 holds a descriptor; rows without one produce no entry.
            // Additions follow the HashMap's iteration order over attribute ids, not table order.
            icsPFTMapping.setModified(true);
            icsPFTMapping.removeAllAttributeMappings();
            icsPFTMapping.setTypeName(getTypeName());
            icsPFTMapping.setEnabled(getMappingEnabled());
            icsPFTMapping.setUseForChildren(getUseForChildren());

            Iterator attrMappings = getAttrIdToRow().entrySet().iterator();
            DefaultTableModel attributes = getAttributes();
            while (attrMappings.hasNext())
            {
                Map.Entry attrAndRow = (Map.Entry) attrMappings.next();
                // The cast relies on column 1 holding only descriptors or null, which the transfer
                // methods keep true.
                ICAPFTColumnDescriptor column =
                    (ICAPFTColumnDescriptor) attributes.getValueAt((Integer)attrAndRow.getValue(),
                                                                   1);
                if (null != column)
                {
                    icsPFTMapping.addAttributeMapping((Integer) attrAndRow.getKey(),
                                                   column.getName(),
                                                   column.getType());
                }
            }
        }
     
        /**
         * Initializes the panel from the given mapping, or with empty
         * values if it is not an ICSPFTMapping.
         *
         * @param    mapping             an ICSPFTMapping or null
         *
         */
        public void initFromICSPFTMapping(Object mapping)
        {
            // Anything that isn't a mapping, such as null when the placeholder is selected, is
            // replaced by a mapping built from blank strings, false flags and no attribute
            // mappings, used only to fill the text field and checkboxes. The original argument
            // still goes to setAttributeMappings, which then clears the table.
            ICSPFTMapping icsPFTMapping = null;
            if (mapping instanceof ICSPFTMapping)
            {
                icsPFTMapping = (ICSPFTMapping) mapping;
            }
            else
            {
                    icsPFTMapping = new ICSPFTMapping("", "", false, false,
                                                  new ICSPFTAttributeMapping[0]);
            }
            m_typeNameTextField.setText(icsPFTMapping.getTypeName());
            m_enabledCheckbox.setSelected(icsPFTMapping.getEnabled());
            m_useForChildrenCheckbox.setSelected(icsPFTMapping.getUseForChildren());
            
            m_attrMappingPanel.setAttributeMappings(mapping);
        }
     
        /**
         * Changing the checkbox state fires its item listener, which rewrites the default-template
         * field; callers that need a particular field value must set it afterwards.
         */
        protected void setAsDefaultTemplate(boolean defaultTemplate)
        {
            m_defaultTemplateCheckbox.setSelected(defaultTemplate);           
        }
        
        public String getTypeName()
        {
            return m_typeNameTextField.getText();
        }
        
        protected DefaultTableModel getAttributes()
        {
            return m_attrMappingPanel.getAttributes();
        }
        
        protected boolean getMappingEnabled()
        {
            return m_enabledCheckbox.isSelected();
        }
        protected boolean getUseForChildren()
        {
            return m_useForChildrenCheckbox.isSelected();
        }
        
        protected HashMap getAttrIdToRow()
        {
            return m_attrMappingPanel.getAttrIdToRow();
        }

        public void setAttributes(ICSAdminHierarchyObject.InterfaceICSAttribute[] attributes)
        {
            m_attrMappingPanel.setAttributes(attributes);
        }
        
        protected void initializeComponentLook()
        {
            Registry serviceRegistry = Registry.getRegistry(this);
            m_defaultTemplateCheckbox.setText(serviceRegistry.
                                              getString("ICAPFTMapping.defaultTemplate.TEXT",
                                                        "!!!ICAPFTMapping.defaultTemplate.TEXT"));
            m_defaultTemplateCheckbox.setToolTipText(serviceRegistry.
                                                     getString("ICAPFTMapping.defaultTemplate.TOOLTIP",
                                                               "!!!ICAPFTMapping.defaultTemplate.TOOLTIP"));
            m_enabledCheckbox.setText(serviceRegistry.
                                        getString("ICAPFTMapping.enabled.TEXT",
                                                  "!!!ICAPFTMapping.enabled.TEXT"));
            m_enabledCheckbox.setToolTipText(serviceRegistry.
                                        getString("ICAPFTMapping.enabled.TOOLTIP",
                                                  "!!!ICAPFTMapping.enabled.TOOLTIP"));
            m_useForChildrenCheckbox.setText(serviceRegistry.
                                        getString("ICAPFTMapping.useForChildren.TEXT",
                                                  "!!!ICAPFTMapping.useForChildren.TEXT"));
            m_useForChildrenCheckbox.setToolTipText(serviceRegistry.
                                        getString("ICAPFTMapping.useForChildren.TOOLTIP",
                                                  "!!!ICAPFTMapping.useForChildren.TOOLTIP"));            

            m_typeNameTextField.setToolTipText(serviceRegistry.
                                               getString("ICAPFTMapping.typeName.TOOLTIP",
                                                         "!!!ICAPFTMapping.typeName.TOOLTIP"));
            setButtonLook(m_createIcosButton, serviceRegistry, "createIcos");
            setButtonLook(m_validateMappingButton, serviceRegistry, "validateMapping");
            
            // The type-name field width is fixed to that of 15 'm' characters.
            setTextFieldSizeFromString(m_typeNameTextField, "mmmmmmmmmmmmmmm");
        }
        
        protected void addListeners()
        {
            // add listeners
            m_defaultTemplateCheckbox.addItemListener(new ItemListener()
            {
                // Checking the box makes the selected mapping the default shown in the
                // default-template field. Unchecking it, or checking it while the placeholder is
                // selected, empties the field. The owner's default only changes later, when
                // setGeneralICSPFTSettings copies the field.
                public void itemStateChanged(ItemEvent evt)
                {
                    if (ItemEvent.DESELECTED != evt.getStateChange()
                        && m_pftMappingSelector.getSelectedItem() instanceof ICSPFTMappingID)
                    {
                        m_defaultTemplateTextField.setICSPFTMappingID((ICSPFTMappingID) m_pftMappingSelector.getSelectedItem());
                    }
                    else
                    {
                        m_defaultTemplateTextField.setEmptyICSPFTMappingID();
                    }
                }
            });
            
            // add actionListeners
            m_createIcosButton.addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent evt)
                        {
                            createIcos();
                        }
                    });
            
            m_validateMappingButton.addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent evt)
                        {
                            validateMapping();
                        }
                    });            
        }
        
        /**
         * Validates the currently selected mapping and shows the result.
         *
         */
        protected void validateMapping()
        {
            // With no mapping selected it posts an informational message and stops. Otherwise it
            // asks the owner to validate the mapping by uid inside a UIOperation and, on success
            // with a String result, shows that string in a message box.
            ICSPFTMappingID currentMappingID = getCurrentMapping();
            final Registry registry = Registry.getRegistry(this);
            if (null == currentMappingID)
            {
                MessageBox.post(m_application.getDesktop(),
                                registry.getString("ICAPFTMapping.ERROR_MESSAGE.NoMappingSelected",
                                                   "!!!ICAPFTMapping.ERROR_MESSAGE.NoMappingSelected"),
                                registry.getString("ICAPFTMapping.validateMapping.TITLE",
                                                   "!!!ICAPFTMapping.validateMapping.TITLE"),
                                MessageBox.INFORMATION);
            }
            else
            {
                UIOperation validate = new UIOperation(m_application, m_application.getDesktop());
                final String uid = currentMappingID.getUid();
                validate.setOperation(new com.velnerix.aif.AbstractAIFOperation()
                        {
                            public void executeOperation() throws Exception
                            {
                                validate.setResult(m_owner.validateMapping(uid));
                            }
                        });
                validate.setOperationParameters(registry.
                                                    getString("ICAPFTMapping.validateMapping.START_MESSAGE",
                                                              "!!!ICAPFTMapping.validateMapping.START_MESSAGE"),
                                                    new Runnable()
                    {
                        public void run()
                        {
                            if (validate.successful()
                                && validate.getResult() instanceof String)
                            {
                                MessageBox.post(m_application.getDesktop(),
                                                (String) validate.getResult(),
                                                registry.getString("ICAPFTMapping.validateMapping.TITLE",
                                                                   "!!!ICAPFTMapping.validateMapping.TITLE"),
                                                MessageBox.INFORMATION);
                            }
                        }
                    });
                validate.start();
            }
        }
        
        /**
         * Builds the report for an ico run: an empty errors string gives the SUCCESS text,
         * anything else the UNCORRECTABLE_ERRORS text followed by the errors on a new line. The
         * prefix picks the key group; 'createIcos' gives a RegistryKey built on
         * 'ICAPFTMapping.createIcos.'.
         */
        protected void showResultOfIcoUpdate(Registry registry,
                                             String errors,
                                             String prefix)
        {
            RegistryKey key = new RegistryKey("ICAPFTMapping." 
                                              + prefix
                                              + ".",
                                              registry);
            StringBuffer msg = new StringBuffer("");
            if (!"".equals(errors))
            {
                // error msg
                msg.append(key.getRegistryString("UNCORRECTABLE_ERRORS"));
                msg.append("\n").append(errors);
            }
            else
            {
                msg.append(key.getRegistryString("SUCCESS"));
            }
            MessageBox.post(m_application.getDesktop(),
                            "",
                            msg.toString(),
                            key.getRegistryString("TITLE"),
                            MessageBox.INFORMATION,
                            true);
        }
        
        /**
         * Shows a modal dialog with a summary tab and a details tab for the correctable errors,
         * plus a correct button and a close button. Only when the correct button is pressed does
         * it reuse the finished operation to run connectExistingIcosToPFT for the same mapping uid
         * and report that result.
         */
        protected void askErrorCorrection(String correctableErrors,
                                          String uncorrectableErrors,
                                          Registry registry,
                                          final String mappingUid,
                                          final UIOperation operation)
        {
            final String uid = mappingUid;
            RegistryKey key = new RegistryKey("ICAPFTMapping.createIcos.",
                                              registry);
            StringBuffer summary = new StringBuffer(key.
                                                    getRegistryString("CORRECTABLE_MESSAGE"));
            // Any uncorrectable errors are appended to the summary after a blank line.
            if (!"".equals(uncorrectableErrors))
            {
                summary.append("\n")
                        .append("\n")
                        .append(key.getRegistryString("UNCORRECTABLE_ERRORS"))
                        .append("\n")
                        .append(uncorrectableErrors);
            }
            
            StringBuffer details = new StringBuffer();
            details.append(key.getRegistryString("correctableErrors.INTRODUCTION"))
                    .append("\n")
                    .append(correctableErrors);
            
            String[] buttonLabels = new String[] {key.getRegistryString("correctableErrors.BUTTON_TEXT"),
                                                  key.getRegistryString("CLOSE")};
            
            JTabbedPane tabPane = new JTabbedPane();
            JScrollPane summaryPane = createTextAreaScrollPane(summary.toString());
            JScrollPane detailsPane = createTextAreaScrollPane(details.toString());
            tabPane.addTab(key.getRegistryString("correctableErrors.SUMMARY_TAB"),
                           summaryPane);
            tabPane.addTab(key.getRegistryString("correctableErrors.DETAILS_TAB"),
                           detailsPane);
            
            final JDialog dialog = new JDialog(m_application.getDesktop(),
                                               key.getRegistryString("TITLE"),
                                               true);
            dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            Container contentPane = dialog.getContentPane();
            contentPane.setLayout(new BorderLayout());
            contentPane.add(tabPane, BorderLayout.CENTER);
            // Preset to 1, the close button, so closing the window any other way also counts as
            // declining; createOptionButtonPanel writes the pressed button's index here.
            int[] answer = {1};
            contentPane.add(createOptionButtonPanel(dialog,
                                                    buttonLabels,
                                                    answer), BorderLayout.SOUTH);
            dialog.pack();
            dialog.setLocationRelativeTo(null);
            // The dialog is modal, so setVisible blocks until it is disposed, and answer[0] holds
            // the final choice when it is read below.
            dialog.setVisible(true);
            
            if (0 == answer[0])
            {
                operation.setOperation(new com.velnerix.aif.AbstractAIFOperation()
                    {
                        public void executeOperation() throws Exception
                        {
                            operation.setResult(m_owner.connectExistingIcosToPFT(uid));
                                 
                        }
                    });
                operation.dontRemoveGlassPane();
                operation.setOperationParameters(key.getRegistryString("correctErrors.START_MESSAGE"),
                                                    new Runnable()
                    {
                        public void run()
                        {
                            if (operation.successful()
                                && operation.getResult() instanceof String)
                            {
                                showResultOfIcoUpdate(registry, 
                                                      (String)operation.getResult(),
                                                      "connectExistingIcos");
                            }
                        }
                    });
                operation.start();
            }
        }
        
        /**
         * Asks the owner to create icos for all members of the selected mapping. The result must
         * be a two-element String array: index 0 holds correctable errors and index 1
         * uncorrectable ones. Empty correctable errors lead straight to the report; otherwise the
         * same operation and uid are passed on so the user can correct them. Results of any other
         * shape are ignored.
         */
        protected void createIcos()
        {
            ICSPFTMappingID currentMappingID = getCurrentMapping();
            final Registry registry = Registry.getRegistry(this);
            if (null == currentMappingID)
            {
                MessageBox.post(m_application.getDesktop(),
                                registry.getString("ICAPFTMapping.ERROR_MESSAGE.NoMappingSelected",
                                                   "!!!ICAPFTMapping.ERROR_MESSAGE.NoMappingSelected"),
                                registry.getString("ICAPFTMapping.createIcos.TITLE",
                                                   "!!!ICAPFTMapping.createIcos.TITLE"),
                                MessageBox.INFORMATION);
            }
            else
            {
                UIOperation createIcos = new UIOperation(m_application, m_application.getDesktop());
                final String uid = currentMappingID.getUid();
                createIcos.setOperation(new com.velnerix.aif.AbstractAIFOperation()
                        {
                            public void executeOperation() throws Exception
                            {
                                createIcos.setResult(m_owner.createIcosForAllMembers(uid));
                            }
                        });
                createIcos.setOperationParameters(registry.
                                                    getString("ICAPFTMapping.createIcos.START_MESSAGE",
                                                              "!!!ICAPFTMapping.createIcos.START_MESSAGE"),
                                                    new Runnable()
                    {
                        public void run()
                        {
                            if (createIcos.successful()
                                && createIcos.getResult() instanceof String[])
                            {
                                String[] result = (String[]) createIcos.getResult();
                                if (2 == result.length)
                                {
                                    if ("".equals(result[0]))
                                    {
                                        // no correctable errors; show the result
                                        showResultOfIcoUpdate(registry, result[1], "createIcos");
                                    }
                                    else
                                    {
                                        // correctable errors; user can correct now
                                        askErrorCorrection(result[0], result[1], registry, uid, createIcos);
                                    }
                                }
                            }
                        }
                    });
                createIcos.start();
            }
        }
     
        /**
         * Top: checkboxes stacked beside the labelled type-name field. Centre: the mapping lists.
         * Bottom: the two action buttons at equal size.
         */
        protected void layoutComponents()
        {
            Registry registry = Registry.getRegistry(this);
            JPanel mappingParametersPanel = new JPanel();
            mappingParametersPanel.setLayout(new BoxLayout(mappingParametersPanel,
                                                        BoxLayout.Y_AXIS));
            mappingParametersPanel.add(m_defaultTemplateCheckbox);
            mappingParametersPanel.add(m_enabledCheckbox);
            mappingParametersPanel.add(m_useForChildrenCheckbox);            
            JPanel northPanel = new JPanel();
            northPanel.setLayout(new BoxLayout(northPanel, BoxLayout.X_AXIS));
            northPanel.add(mappingParametersPanel);
            JPanel typeNamePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            typeNamePanel.add(new JLabel(registry.getString("ICAPFTMapping.typeName.TEXT",
                                                            "!!!ICAPFTMapping.typeName.TEXT")));
            typeNamePanel.add(m_typeNameTextField);
            // Top alignment keeps the type-name row level with the first checkbox inside the
            // horizontal box.
            typeNamePanel.setAlignmentY(TOP_ALIGNMENT);
            northPanel.add(typeNamePanel);
            // layout the components
            setLayout(new BorderLayout());
            add(northPanel, BorderLayout.NORTH);
            add(m_attrMappingPanel, BorderLayout.CENTER);
            JComponent[] buttons = { m_createIcosButton, m_validateMappingButton };
            Utilities.makeSameSize(buttons);
            JPanel southPanel = new JPanel(new FlowLayout());
            southPanel.add(m_createIcosButton);
            southPanel.add(m_validateMappingButton);
            add(southPanel, BorderLayout.SOUTH);
        }
               
        /**
         * Ico creation and validation work on the stored mapping by uid, so they are enabled only
         * while not editing, the opposite of every other control here.
         */
        protected void setEditable(boolean editable)
        {
            m_editable = editable;
            m_attrMappingPanel.setEditable(m_editable);                
            m_createIcosButton.setEnabled(!m_editable);                
            m_defaultTemplateCheckbox.setEnabled(m_editable);
            m_enabledCheckbox.setEnabled(m_editable);
            m_typeNameTextField.setEnabled(m_editable);
            m_useForChildrenCheckbox.setEnabled(m_editable);
            m_validateMappingButton.setEnabled(!m_editable);                                    
        }
    }
    
    protected String getTypeName()
    {
        return m_pftMappingPanel.getTypeName();
    }
    
    /**
     * Measures the preferred size the field would have while showing sizeString, pins it as
     * preferred and maximum size, then restores the original text. The sample string's width, such
     * as fifteen 'm' characters, sets the field width whatever the field later contains.
     */
    protected static void setTextFieldSizeFromString(JTextField text,
                                                   String sizeString)
    {
        String oldText = text.getText();
        text.setText(sizeString);
        Dimension newSize = text.getPreferredSize();
        text.setPreferredSize(newSize);
        text.setMaximumSize(newSize);
        text.setText(oldText);        
    }
    
    protected boolean getMappingEnabled()
    {
        return m_pftMappingPanel.getMappingEnabled();
    }

    /**
     * Passes the shared flag on to the inner panel and the template buttons. The Tcl combo box
     * also needs the owner's permission, and delete needs at least one real template. Both checks
     * short-circuit on m_editable, so the constructor's setEditable(false) runs before any owner
     * exists without touching m_owner. Graphics information is offered only while not editing.
     */
    void setEditable(boolean editable)
    {
        m_editable = editable;
        m_importPartFileButton.setEnabled(m_editable);
        m_pasteItemOrRevisionButton.setEnabled(m_editable);
        m_pftMappingPanel.setEditable(m_editable);
        m_selectItemOrRevisionButton.setEnabled(m_editable);
        m_tclSettingComboBox.setEnabled(m_editable
                                        && m_owner.isTclSettingChangeable());
        m_useAncestorTemplatesCheckbox.setEnabled(m_editable);
        m_deleteMappingButton.setEnabled(m_editable
                                         && !noTemplatesDefined());
        m_showGraphicsInformationButton.setEnabled(!m_editable);
    }
    protected boolean getUseForChildren()
    {
        return m_pftMappingPanel.getUseForChildren();
    }
    
    /**
     * Holds the mappings as ICSPFTMappingID items, or a single placeholder String when there are
     * none; noTemplatesDefined and getCurrentMapping tell the two apart by type.
     */
    protected JComboBox m_pftMappingSelector =
        new JComboBox(new DefaultComboBoxModel());
    protected JButton m_deleteMappingButton = new JButton();
    protected JButton m_showGraphicsInformationButton = new JButton();
    protected TclSettingComboBox m_tclSettingComboBox = new TclSettingComboBox();
    /**
     * Shows the default template; setGeneralICSPFTSettings hands its ID to the owner.
     */
    protected ICAPFTMappingIDTextField m_defaultTemplateTextField =
        new ICAPFTMappingIDTextField();
    protected JCheckBox m_useAncestorTemplatesCheckbox = new JCheckBox();
    protected JButton m_pasteItemOrRevisionButton = new JButton();
    protected JButton m_importPartFileButton = new JButton();
    /**
     * Built on the first import by runImportFileDialog together with m_fileChooser and
     * m_itemNameTextField; all three stay null until then.
     */
    protected JDialog m_importFileDialog = null;
    protected JFileChooser m_fileChooser = null;
    protected JTextField m_itemNameTextField = null;
    protected JButton m_selectItemOrRevisionButton = new JButton();
    /**
     * Declared after the selector and default-template field that its listeners use; field
     * initializers run in textual order before the constructor body.
     */
    protected ICAPFTMappingPanel m_pftMappingPanel = new ICAPFTMappingPanel();
    /**
     * Shared editing flag, written by all three setEditable methods and read by their button logic
     * and by the selector's item listener.
     */
    protected boolean m_editable;
    
    /**
     * Builds the UI in a non-editable state; setOwner must follow before mappings can be shown or
     * any action that reads m_owner is used.
     */
    public ICAPFTMappingsPanel(AbstractAIFUIApplication application)
    {
        m_application = application;
        initializeComponentLook();
        addListeners();
        layoutComponents();
        setEditable(false);
    }
    
    public void setICSPFTMapping(ICSPFTMapping icsPFTMapping)
    {
        m_pftMappingPanel.setICSPFTMapping(icsPFTMapping);
    }
    
    public void initFromICSPFTMapping(Object mapping)
    {
        m_pftMappingPanel.initFromICSPFTMapping(mapping);
    }
    
    public void setAttributes(ICSAdminHierarchyObject.InterfaceICSAttribute[] attributes)
    {
        m_pftMappingPanel.setAttributes(attributes);
    }
    
    protected void layoutComponents()
    {
        Registry registry = Registry.getRegistry(this);
        JPanel generalSettingsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        generalSettingsPanel.add(new JLabel(registry.getString("ICAPFTMapping.TclScriptEvaluation.NAME",
                                                               "!!!ICAPFTMapping.TclScriptEvaluation.NAME")));
        generalSettingsPanel.add(m_tclSettingComboBox);
        generalSettingsPanel.add(new JLabel(registry.getString("ICAPFTMapping.DefaultTemplateTextField.NAME",
                                                               "!!!ICAPFTMapping.DefaultTemplateTextField.NAME")));
        generalSettingsPanel.add(m_defaultTemplateTextField);
        JPanel ancestorTemplatesPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        ancestorTemplatesPanel.add(m_useAncestorTemplatesCheckbox);
        ancestorTemplatesPanel.add(m_showGraphicsInformationButton);
        JPanel selectorPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        selectorPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
        selectorPanel.add(new JLabel(registry.getString("ICAPFTMapping.pftMappingSelector.NAME",
                                                        "!!!ICAPFTMapping.pftMappingSelector.NAME")));
        selectorPanel.add(m_pftMappingSelector);
        selectorPanel.add(m_deleteMappingButton);
        JPanel templatesPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        templatesPanel.add(selectorPanel);
        JComponent[] templateButtons = { m_pasteItemOrRevisionButton,
                                         m_selectItemOrRevisionButton,
                                         m_importPartFileButton };
        Utilities.makeSameSize(templateButtons);
        templatesPanel.add(m_pasteItemOrRevisionButton);
        templatesPanel.add(m_selectItemOrRevisionButton);
        templatesPanel.add(m_importPartFileButton);
        // layout the components
        setLayout(new BorderLayout());
        JPanel northPanel = new JPanel();
        northPanel.setLayout(new BoxLayout(northPanel, BoxLayout.Y_AXIS));
        northPanel.add(generalSettingsPanel);
        northPanel.add(ancestorTemplatesPanel);
        northPanel.add(templatesPanel);
        add(northPanel, BorderLayout.NORTH);
        add(m_pftMappingPanel, BorderLayout.CENTER);
    }
    
    protected void initializeComponentLook()
    {
        Registry registry = Registry.getRegistry(this);
        m_pftMappingSelector.setEditable(false);
        m_pftMappingSelector.setToolTipText(registry.getString("ICAPFTMapping.pftMappingSelector.TOOLTIP",
                                                               "!!!ICAPFTMapping.pftMappingSelector.TOOLTIP"));
        m_tclSettingComboBox.setToolTipText(registry.getString("ICAPFTMapping.TclScriptEvaluation.TOOLTIP",
                                                               "!!!ICAPFTMapping.TclScriptEvaluation.TOOLTIP"));
        m_useAncestorTemplatesCheckbox.setText(registry.getString("ICAPFTMapping.useAncestorTemplates.TEXT",
                                                                  "!!!ICAPFTMapping.useAncestorTemplates.TEXT"));
        m_useAncestorTemplatesCheckbox.setToolTipText(registry.getString("ICAPFTMapping.useAncestorTemplates.TOOLTIP",
                                                                         "!!!ICAPFTMapping.useAncestorTemplates.TOOLTIP"));
        m_defaultTemplateTextField.setToolTipText(registry.getString("ICAPFTMapping.DefaultTemplateTextField.TOOLTIP",
                                                                     "!!!ICAPFTMapping.DefaultTemplateTextField.TOOLTIP"));
        setButtonLook(m_pasteItemOrRevisionButton, registry, "pasteItemOrRevision");
        setButtonLook(m_importPartFileButton, registry, "importPartFile");
        setButtonLook(m_selectItemOrRevisionButton, registry, "selectItemOrRevision");
        setButtonLook(m_deleteMappingButton, registry, "deleteMapping");
        setButtonLook(m_showGraphicsInformationButton, registry, "showGraphicsInformation");
    }
    
    /**
     * Removes the selected mapping from the owner's map. If it was the default template, the
     * default is cleared in both the field and the owner. Then the selector entry is removed. An
     * emptied selector gets the placeholder; otherwise the same index, or the last one if it is
     * past the end, is selected and loaded. Example: deleting index 2 of three leaves two items,
     * so index 1 is selected.
     */
    protected void deleteSelectedMapping()
    {
        if (!noTemplatesDefined())
        {
            Object selectedItem = m_pftMappingSelector.getSelectedItem();
            if (selectedItem instanceof ICSPFTMappingID)
            {
                int currentSelectedTemplate = m_pftMappingSelector.getSelectedIndex();

                // delete the mapping from the owner set of mappings
                m_owner.getPftMappings().remove(((ICSPFTMappingID) selectedItem).getUid());
                
                // reset the default if the selected mapping is default
                Object defaultMappingID = m_defaultTemplateTextField.getICSPFTMappingID();
                if (defaultMappingID.equals(selectedItem))
                {
                    m_defaultTemplateTextField.setEmptyICSPFTMappingID();
                    m_owner.setDefaultTemplate(m_defaultTemplateTextField.getICSPFTMappingID());
                }
                
                // remove the entry from the selector
                m_pftMappingSelector.removeItem(selectedItem);
                if (0 == m_pftMappingSelector.getItemCount())
                {
                    m_pftMappingSelector.addItem(Registry.getRegistry(this).
                                                    getString("ICAPFTMapping.NoMappings.TEXT",
                                                              "!!!ICAPFTMapping.NoMappings.TEXT"));
                }
                else
                {
                    if (currentSelectedTemplate >= m_pftMappingSelector.getItemCount())
                    {
                        currentSelectedTemplate--;
                    }
                    if (currentSelectedTemplate != m_pftMappingSelector.getSelectedIndex())
                    {
                        // the selection change triggers updateData() via the item listener
                        m_pftMappingSelector.setSelectedIndex(currentSelectedTemplate);
                    }
                    else
                    {
                        // selection is unchanged, so call updateData() explicitly
                        updateData(false);
                    }
                }
            }
        }
    }
    
    /**
     * First stores the panel into the current mapping, then inserts the new ID at the selected
     * position (pushing the current one down), selects it and loads it. When only the placeholder
     * is present, it is removed and the new ID becomes item 0.
     */
    protected void insertNewTemplate(ICSPFTMappingID newICSPFTMappingID)
    {
        updateData(true);
                
        // replace the placeholder entry if no templates exist yet
        int selectedMapping;
        if (noTemplatesDefined())
        {
            m_pftMappingSelector.removeAllItems();
            selectedMapping = 0;
        }
        else 
        {
            selectedMapping = m_pftMappingSelector.getSelectedIndex();
        }
        m_pftMappingSelector.insertItemAt(newICSPFTMappingID,
                                            selectedMapping);
        m_pftMappingSelector.setSelectedIndex(selectedMapping);
        updateData(false);
    }
   
    /**
     * Looks up the 'ICAPFTMapping.<cmd>.ICON' and '.TOOLTIP' keys; for cmd 'deleteMapping' the
     * icon key is 'ICAPFTMapping.deleteMapping.ICON'. Without an icon, the button shows '!!!' plus
     * the icon key as text, so the missing resource is visible. Margins shrink to 2 pixels.
     */
    static void setButtonLook(JButton b, Registry serverRegistry, String cmd)
    {
        String iconName = "ICAPFTMapping." + cmd + ".ICON";
        ImageIcon icon = serverRegistry.getImageIcon(iconName);
        if (null != icon)
        {
            b.setIcon(icon);
        }
        else
        {
            b.setText("!!!" + iconName);
        }
        String tooltip = "ICAPFTMapping." + cmd + ".TOOLTIP";
        b.setToolTipText(serverRegistry.getString(tooltip, "!!!" + tooltip));
        b.setMargin(new Insets (2, 2, 2, 2));
    }
    
    /**
     * True for the placeholder String and for an empty selector, since DefaultComboBoxModel
     * returns null for an index out of range.
     */
    boolean noTemplatesDefined()
    {
        return !(m_pftMappingSelector.getItemAt(0) instanceof ICSPFTMappingID);
    }

    /**
     * Takes the first Item or Item Revision on the application clipboard, in clipboard order, and
     * creates a mapping from it. If none is found, including on an empty clipboard, it posts an
     * error.
     */
    void pasteItemOrRevision()
    {
        Vector clipboard = AIFPortal.getClipboard().toVector();
        
        IMANComponent component = null;
        
        Registry registry = Registry.getRegistry(this);
        
        if (clipboard != null
            && clipboard.size() > 0)
        {
            Object clipEntry;
            int i;
            int size = clipboard.size();

            // search for the first Item or Item Revision object on the clipboard
            for (i = 0; i < size && null == component; i++)
            {
                clipEntry = clipboard.elementAt(i);
                if ( clipEntry instanceof IMANComponentItem
                     || clipEntry instanceof IMANComponentItemRevision )
                {
                    component = (IMANComponent) clipEntry;
                }
            }
        }
        
        if (null == component)
        {
            MessageBox.post(registry.getString("ICAPFTMapping.NoItemOrRevisionOnClipboard",
                                               "!!!ICAPFTMapping.NoItemOrRevisionOnClipboard"),
                            registry.getString("ICAPFTMapping.pasteItemOrRevision.TITLE",
                                               "!!!ICAPFTMapping.pasteItemOrRevision.TITLE"),
                            MessageBox.ERROR);
        }
        else
        {
            attachItemOrRevision(component, null);
        }
    }
    
    /**
     * Builds a tree with a hidden root and one child per node, labelled with the node's id and a
     * type-specific icon. Under each node come its notes, then one child per template. A template
     * label is bold with a tooltip when it is the default, gets a type-name child only when that
     * name is non-empty, and then lists its own notes. Every tree node's user object is a finished
     * JLabel.
     */
    protected JTree getMappingInformationTree(ICSGraphicsInformationNode[] nodes)
    {
        Font defaultFont = new JLabel().getFont();
        final Registry registry = Registry.getRegistry(this);
        RegistryKey key = new RegistryKey("ICAPFTMapping.", registry);
        Font boldFont = defaultFont.deriveFont(defaultFont.getStyle() | Font.BOLD);
        ImageIcon mappingInformationIcon = key.getRegistryImageIcon("mappingInformation.ICON");
        ImageIcon templateIcon = key.getRegistryImageIcon("importPartFile.ICON");
        ImageIcon templateTypeNameIcon = key.getRegistryImageIcon("templateTypename.ICON");
        String defaultTemplateTooltip = key.getRegistryString("defaultTemplate.TOOLTIP");
        String templateTypeNameTooltip = key.getRegistryString("templateTypename.TOOLTIP");        
        
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("");
        for (int i = 0; i < nodes.length; i++)
        {
            // The icon key is built from the node type: type 'X' looks up 'g4mTree.XNode.ICON'.
            JLabel nodeLabel = new JLabel(nodes[i].getId(),
                                          registry.getImageIcon("g4mTree."
                                                                + nodes[i].getType()
                                                                + "Node.ICON"),
                                          SwingConstants.RIGHT);
            DefaultMutableTreeNode node = new DefaultMutableTreeNode(nodeLabel);
            String[] infos = nodes[i].getNotes();
            int numInfos = infos.length;
            for (int k = 0; k < numInfos; k++)
            {
                JLabel infoLabel = new JLabel(infos[k], mappingInformationIcon,
                                              SwingConstants.RIGHT);
                DefaultMutableTreeNode newInfo = new DefaultMutableTreeNode(infoLabel);
                node.add(newInfo);
            }
            ICSGraphicsInformationNode.MappingInformation[] mappings = nodes[i].getMappingInformations();
            int numMappings = mappings.length;
            
            for (int j = 0; j < numMappings; j++)
            {
                JLabel templateLabel = new JLabel(mappings[j].getTemplateName(),
                                                  templateIcon,
                                                  SwingConstants.RIGHT);
                if (mappings[j].isDefault())
                {
                    templateLabel.setFont(boldFont);
                    templateLabel.setToolTipText(defaultTemplateTooltip);
                }
                DefaultMutableTreeNode tmpl = new DefaultMutableTreeNode(templateLabel);
                
                if (!"".equals(mappings[j].getTypeName()))
                {
                    JLabel templateTypeNameLabel =
                        new JLabel(mappings[j].getTypeName(),
                                   templateTypeNameIcon,
                                   SwingConstants.RIGHT);
                    templateTypeNameLabel.setToolTipText(templateTypeNameTooltip);
                    DefaultMutableTreeNode typeName = new DefaultMutableTreeNode(templateTypeNameLabel);
                    tmpl.add(typeName);
                }
                
                infos = mappings[j].getNotes();
                numInfos = infos.length;
                for (int k = 0; k < numInfos; k++)
                {
                    JLabel infoLabel = new JLabel(infos[k], mappingInformationIcon,
                                                  SwingConstants.RIGHT);
                    DefaultMutableTreeNode newInfo = new DefaultMutableTreeNode(infoLabel);
                    tmpl.add(newInfo);
                }
                node.add(tmpl);
            }
            root.add(node);
        }

        JTree result = new JTree(root);
        for(int i = 1; i <= result.getRowCount(); i++)
        {
            result.expandRow(i);
        }
        // The renderer returns the JLabel stored in each node itself, so the fonts, icons and
        // tooltips set above are shown exactly as built, and selection and focus are not drawn.
        // Nodes without a label get a blank shared label.
        result.setCellRenderer(new DefaultTreeCellRenderer()
            {
                JLabel m_label = new JLabel();
                
                public Component getTreeCellRendererComponent(JTree tree,
                                                              Object value,
                                                              boolean sel,
                                                              boolean expanded,
                                                              boolean leaf,
                                                              int row,
                                                              boolean hasFocus)
                {
                    Component c;
                    
                    if (value instanceof DefaultMutableTreeNode
                        && ((DefaultMutableTreeNode) value).getUserObject() instanceof JLabel)
                    {
                        c = (JLabel) ((DefaultMutableTreeNode) value).getUserObject();
                    }
                    else
                    {
                        c = m_label;
                    }
                    
                    return c;
                }
            });
        result.setRootVisible(false);
        result.setShowsRootHandles(true);
        // Fixes the preferred size computed after expansion; getGraphicsInformation bases its
        // sizing on it.
        result.setPreferredSize(result.getPreferredSize());
        // Registration is needed for the tree to show the per-label tooltips.
        ToolTipManager.sharedInstance().registerComponent(result);

        return result;
    }
    
    /**
     * Wraps the tree in a scroll pane no larger than a third of the screen in each direction,
     * adding room for a scrollbar when the other dimension overflows. Example on a 1920x1080
     * screen with an 800x200 tree: 800 exceeds 640, so the height grows by the horizontal
     * scrollbar's height, say 17, to 217; the width is capped at 640; with the 4-pixel allowance
     * the preferred size is 644x221.
     */
    protected JScrollPane getGraphicsInformation(ICSGraphicsInformationNode[] nodes)
    {
        JTree nodeTree = getMappingInformationTree(nodes);

        Toolkit kit = Toolkit.getDefaultToolkit();
        Dimension screenSize = kit.getScreenSize();
        Dimension treeSize = new Dimension(nodeTree.getPreferredSize());
        JScrollPane scrollPane = new JScrollPane(nodeTree,
                                                 JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
                                                 JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        if (((screenSize.width) / 3) < treeSize.width)
        {
            treeSize.height += scrollPane.getHorizontalScrollBar().getPreferredSize().height;
        }
        if (((screenSize.height) / 3) < treeSize.height)
        {
            treeSize.width += scrollPane.getVerticalScrollBar().getPreferredSize().width;
        }
        treeSize.width = Math.min(screenSize.width / 3, treeSize.width);
        treeSize.height = Math.min(screenSize.height / 3, treeSize.height);
        scrollPane.setPreferredSize(new Dimension(treeSize.width + 4, treeSize.height + 4));
        
        scrollPane.setBorder(new EtchedBorder(EtchedBorder.RAISED));

        return scrollPane;
    }
    
    /**
     * Creates one button per label, all the same size; pressing one writes its index into
     * selected[0] and disposes the dialog. That array is how the caller learns the answer after a
     * modal dialog returns, so callers preset it for the case where the window is closed without a
     * button.
     */
    protected JPanel createOptionButtonPanel(final JDialog dialog,
                                             String[] buttonLabels,
                                             final int[] selected)
    {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        int numBtns = buttonLabels.length;
        final JButton[] btns = new JButton[numBtns];
        ActionListener buttonPressed = new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    Object eventSource = evt.getSource();
                    
                    boolean found = false;
                    for (int i = 0; i < btns.length && !found; i++)
                    {
                        if (btns[i] == eventSource)
                        {
                            selected[0] = i;
                        }
                    }
                    dialog.dispose();
                }
            };
        for (int i = 0; i < numBtns; i++)
        {
            JButton newButton = new JButton(buttonLabels[i]);
            newButton.addActionListener(buttonPressed);
            panel.add(newButton);
            btns[i] = newButton;
        }
        Utilities.makeSameSize(btns);
        return panel;
    }

    /**
     * Asks the owner for graphics information inside a UIOperation. An empty result posts a
     * notice; otherwise a modal dialog shows the tree with a single close button. The answer array
     * passed to createOptionButtonPanel is never read, since there is only one choice.
     */
    protected void showGraphicsInformation()
    {
        UIOperation getGraphicsInformation = new UIOperation(m_application, m_application.getDesktop());
        
        final RegistryKey registryKey = new RegistryKey("ICAPFTMapping.",
                                                        Registry.getRegistry(this));
        getGraphicsInformation.setOperation(new com.velnerix.aif.AbstractAIFOperation()
                {
                    public void executeOperation() throws Exception
                    {
                        getGraphicsInformation.setResult(m_owner.listGraphicsInformation());
                    }
                });
        getGraphicsInformation.setOperationParameters(registryKey.
                                                          getRegistryString("listGraphicsInformation.STATUS_MESSAGE"),
                                                      new Runnable()
            {
                public void run()
                {
                    if (getGraphicsInformation.successful()
                        && getGraphicsInformation.getResult() instanceof ICSGraphicsInformationNode[])
                    {
                        ICSGraphicsInformationNode[] nodes =
                        (ICSGraphicsInformationNode[]) getGraphicsInformation.getResult();
                        if (0 == nodes.length)
                        {
                            MessageBox.post(m_application.getDesktop(),
                                            registryKey.getRegistryString("listGraphicsInformation.NO_INFORMATION"),
                                            registryKey.getRegistryString("listGraphicsInformation.TITLE"),
                                            MessageBox.INFORMATION);
                        }
                        else
                        {
                            // something found to show; prepare a Dialog showing the information
                            
                            JDialog infoDialog = new JDialog(m_application.getDesktop(),
                                                             registryKey.getRegistryString("listGraphicsInformation.TITLE"),
                                                             true);
                            infoDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                            Container contentPane = infoDialog.getContentPane();
                            contentPane.setLayout(new BorderLayout());
                            JScrollPane nodesPanel = getGraphicsInformation(nodes);
                            String[] buttonLabels = new String[] {registryKey.getRegistryString("createIcos.CLOSE")};
                            JPanel btnPanel = createOptionButtonPanel(infoDialog,
                                                                      buttonLabels,
                                                                      new int[1]);
                            contentPane.add(nodesPanel, BorderLayout.CENTER);
                            contentPane.add(btnPanel, BorderLayout.SOUTH);
                            infoDialog.pack();
                            infoDialog.setLocationRelativeTo(null);
                            infoDialog.setVisible(true);
                        }
                    }
                }
            });
        getGraphicsInformation.start();
    }
    
    /**
     * Creates a mapping for the given item or item revision.
     *
     * @param    itemOrRevision      an IMANComponent
     * @param    parentDialogOrNull  a JDialog to be closed on success, or null
     *
     */
    protected void attachItemOrRevision(final IMANComponent itemOrRevision,
                                        final JDialog parentDialogOrNull)
    {
        // Creates a mapping on the server from the component's uid. On success the returned ID is
        // inserted and selected, and the parent dialog, if any, is closed. On failure the dialog
        // stays open so another choice can be made.
        UIOperation newMapping = new UIOperation(m_application, m_application.getDesktop());
        newMapping.setOperation(new com.velnerix.aif.AbstractAIFOperation()
        {
            public void executeOperation() throws Exception
            {
                newMapping.setResult(m_owner.createMapping(itemOrRevision.getUid()));
            }
        });
        newMapping.setOperationParameters(Registry.getRegistry(this).
                                             getString("ICAPFTMapping.attachItemOrRevision.STATUS_MESSAGE",
                                                       "!!!ICAPFTMapping.attachItemOrRevision.STATUS_MESSAGE"),
                                          new Runnable()
                  {
                      public void run()
                      {
                        if (newMapping.successful()
                            && newMapping.getResult() instanceof ICSPFTMappingID)
                        {
                            
                            insertNewTemplate((ICSPFTMappingID) newMapping.getResult());
                            if (null != parentDialogOrNull)
                            {
                                parentDialogOrNull.hide();
                                parentDialogOrNull.dispose();
                            }
                        }
                      }
                  });
        newMapping.start();
    }

    /**
     * Shows the import dialog, building it first if needed; the Runnable packs it, places it near
     * the import button and makes it visible.
     */
    protected void importPartFile()
    {
        // display the import dialog when it is available
        runImportFileDialog(new Runnable()
        {
            public void run()
            {
                m_importFileDialog.pack();
                Utilities.setWindowLocation(m_importFileDialog,
                                            m_importPartFileButton);
                m_importFileDialog.setVisible(true);
            }
        });
    }
    
    /**
     * The first call locks the desktop with a glass pane and a busy status, then builds the
     * dialog, file chooser and item panel on a new thread. Afterwards, on the event thread, it
     * restores the old glass pane, clears the busy state and runs showDialog. Later calls reset
     * the existing dialog and show it at once.
     */
    protected void runImportFileDialog(Runnable showDialog)
    {
        if (null == m_importFileDialog)
        {
                // the dialog is created in a background thread while the desktop
                // is locked and shows a busy message
                
                final AIFDesktop desktop = m_application.getDesktop();
                final Component oldGlassPane = desktop.getGlassPane();
                final Runnable runner = showDialog;
                
                JPanel busyPanel = UIOperation.createLockingGlassPane();
                desktop.setGlassPane(busyPanel);
                busyPanel.setVisible(true);
                
                UIOperation.setBusy(m_application,
                                    Registry.getRegistry(this).
                                        getString("ICAPFTMapping.creatingFileImportDialog.STATUS_MESSAGE",
                                                  "!!!ICAPFTMapping.creatingFileImportDialog.STATUS_MESSAGE"));
                new Thread(new Runnable()
                    {
                        public void run()
                        {
                            m_importFileDialog = new JDialog(desktop,
                                                              Registry.getRegistry(this).
                                                                getString("ICAPFTMapping.importFileDialog.TITLE",
                                                                          "!!!ICAPFTMapping.importFileDialog.TITLE"),
                                                              true);
                            m_fileChooser = createImportFileChooser();
                            JRadioButton[] radioAttach = new JRadioButton[1];
                            // The one-element array receives the attach-as-revision radio button,
                            // which the button panel reads at import time.
                            JPanel attachPanel = createItemPanelForFileImport(radioAttach);
                            JPanel btnPanel = createButtonPanelForFileImport(m_fileChooser,
                                                                             radioAttach[0]);
                            m_importFileDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                            Container contentPane = m_importFileDialog.getContentPane();
                            contentPane.add(m_fileChooser, BorderLayout.CENTER);
                            contentPane.add(attachPanel, BorderLayout.EAST);
                            contentPane.add(btnPanel, BorderLayout.SOUTH);
                            m_importFileDialog.setGlassPane(UIOperation.createLockingGlassPane());
                            
                            // Restoring the desktop and showing the dialog go through invokeLater,
                            // so that part runs on the event dispatch thread.
                            SwingUtilities.invokeLater(new Runnable()
                                {
                                    public void run()
                                    {
                                        desktop.setGlassPane(oldGlassPane);
                                        UIOperation.setIdle(m_application);
                                        runner.run();
                                    }
                                });
                            
                        }
                    }).start();
        }
        else
        {
            resetImportFileDialog();
            showDialog.run();
        }
    }
    
    /**
     * Clears the file selection and the item name. The chooser starts in the directory of the last
     * successful import, stored as CLSfileSelectionPath, or in its default directory when none is
     * stored, since setCurrentDirectory(null) selects the default.
     */
    void resetImportFileDialog()
    {
        // update the FileChooser: reset file selection and display update with current selection
        m_fileChooser.setSelectedFile(null);
        String fileSelectionPath = Registry.getRegistry(this)
                                                    .getString("CLSfileSelectionPath",
                                                                null);
        m_fileChooser.setCurrentDirectory((null == fileSelectionPath)
                                          ? null
                                          : new File(fileSelectionPath));
        // The current filter is saved and restored around updateUI, so the '*.prt' filter stays
        // active.
        FileFilter previousFilter = m_fileChooser.getFileFilter();
        m_fileChooser.updateUI();
        m_fileChooser.setFileFilter(previousFilter);
        
        // reset the item name
        m_itemNameTextField.setText("");
    }
    
    /**
     * Shows buttonText unless an icon is given and textIfIcon is false; text 'Go' with an icon and
     * textIfIcon false gives an icon-only button. A null tooltip or listener is simply not set.
     */
    public static JButton createButton(String buttonText,
                                        Icon buttonIcon,
                                        boolean textIfIcon,
                                        String toolTipText,
                                        ActionListener actionOrNull)
    {
        String label = (!textIfIcon && null != buttonIcon)
                       ? null
                       : buttonText;
        JButton b = new JButton(label, buttonIcon);
        if (null != toolTipText)
        {
            b.setToolTipText(toolTipText);
        }
        if (null != actionOrNull)
        {
            b.addActionListener(actionOrNull);
        }
        return b;
    }
    
    /**
     * Import and cancel buttons. Import starts disabled and is enabled only while the chooser has
     * a selected file, tracked through its property change events; pressing it passes the file,
     * the item name and the revision radio state to importAndAttach.
     */
    protected JPanel createButtonPanelForFileImport(final JFileChooser fileChooser,
                                                    final JRadioButton radio4AttachRevision)
    {
        Registry reg = Registry.getRegistry(this);

        JButton cancelBtn = createButton(reg.getString("ICAPFTMapping.CancelButton.TEXT",
                                                       "!!!ICAPFTMapping.CancelButton.TEXT"),
                                         null,
                                         false,
                                         null,
                                         new ActionListener()
                                            {
                                                public void actionPerformed(ActionEvent evt)
                                                {
                                                    m_importFileDialog.hide();
                                                    m_importFileDialog.dispose();
                                                }
                                            });
                                                
        final JButton importBtn = createButton(reg.getString("ICAPFTMapping.importFileDialog.importButton.TEXT",
                                                             "!!!ICAPFTMapping.importFileDialog.importButton.TEXT"),
                                         null,
                                         false,
                                         reg.getString("ICAPFTMapping.importFileDialog.importButton.TOOLTIP",
                                                       "!!!ICAPFTMapping.importFileDialog.importButton.TOOLTIP"),
                                         new ActionListener()
                                            {
                                                public void actionPerformed(ActionEvent evt)
                                                {
                                                    importAndAttach(fileChooser.getSelectedFile(),
                                                                    m_itemNameTextField.getText(),
                                                                    radio4AttachRevision.isSelected());
                                                }
                                            });
        fileChooser.addPropertyChangeListener(new PropertyChangeListener()
            {
                public void propertyChange(PropertyChangeEvent evt)
                {
                    if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(evt.getPropertyName()))
                    {
                        importBtn.setEnabled(null != fileChooser.getSelectedFile());
                    }
                }
            });
        importBtn.setEnabled(false);

        JPanel result = new JPanel();
        result.add(importBtn);
        result.add(cancelBtn);
        
        return result;
    }
    
    /** 
     * Imports the given part file and attaches it as a new template.
     * 
     * @param    file                the part file to import, or null
     * @param    newItemName         the name of the item to be created
     * @param    attachAsRevision    true to attach the item revision instead of the item
     * 
     */
    public void importAndAttach(final File file,
                                final String newItemName,
                                final boolean attachAsRevision)
    {
        // A null file does nothing. Otherwise the owner imports the file by absolute path into an
        // item with the given name and attaches the item or its revision, with the import dialog
        // as the operation's parent. Success inserts the new template, remembers the file's
        // directory for the next import and closes the dialog; failure leaves the dialog open.
        if (null != file)
        {
            // only if a file has been selected
            UIOperation importFile = new UIOperation(m_application, m_importFileDialog);
            importFile.setOperation(new com.velnerix.aif.AbstractAIFOperation()
                {
                    public void executeOperation() throws Exception
                    {
                        importFile.setResult(m_owner.importAndAttach(file.getAbsolutePath(), newItemName, attachAsRevision));
                    }
                });
            importFile.setOperationParameters(Registry.getRegistry(this).
                                              getString("ICAPFTMapping.importOperation.STATUS_MESSAGE",
                                                        "!!!ICAPFTMapping.importOperation.STATUS_MESSAGE"),
                                          new Runnable()
                  {
                      public void run()
                      {
                        if (importFile.successful()
                            && importFile.getResult() instanceof ICSPFTMappingID)
                        {
                            
                            insertNewTemplate((ICSPFTMappingID) importFile.getResult());
                            Registry.setString("CLSfileSelectionPath",
                                               file.getParent());
                            m_importFileDialog.hide();
                            m_importFileDialog.dispose();
                        }
                      } 
                  });
            importFile.start();
        }
    }
    
    /**
     * Creates the panel with the item name field and the
     * attach item / attach item revision radio buttons.
     *
     * @param    preChosenButtonArray an array to be filled with the
     * AttachItemRevision radio button of the new panel
     *
     * @return   the new JPanel
     *
     */
    protected JPanel createItemPanelForFileImport(JRadioButton[] preChosenButtonArray)
    {
        // Vertical panel with the item-name field, 32 'm' characters wide, and two grouped radio
        // buttons with attach-as-item preselected. The revision button is returned through
        // preChosenButtonArray[0], so the array needs at least one slot. It also assigns
        // m_itemNameTextField, which resetImportFileDialog and the import button read.
        Registry reg = Registry.getRegistry(this);
        
        JLabel nameLabel = new JLabel(reg.getString("ICAPFTMapping.itemName", "!!!ICAPFTMapping.itemName"));
        m_itemNameTextField = new JTextField();
        setTextFieldSizeFromString(m_itemNameTextField,
                                   "mmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmm");
        JRadioButton radioAttachAsItem = new JRadioButton(reg.
                                                              getString("ICAPFTMapping.attachItem",
                                                                        "!!!ICAPFTMapping.attachItem"),
                                                          true);
        JRadioButton radioAttachAsRevision = new JRadioButton(reg.
                                                                  getString("ICAPFTMapping.attachItemRevision",
                                                                            "!!!ICAPFTMapping.attachItemRevision"),
                                                              false);
        ButtonGroup group = new ButtonGroup();
        group.add(radioAttachAsItem);
        group.add(radioAttachAsRevision);
        
        JPanel panel = new JPanel();
        BoxLayout vboxLayout = new BoxLayout(panel, BoxLayout.Y_AXIS);
        panel.setLayout(vboxLayout);
        panel.add(nameLabel);
        panel.add(m_itemNameTextField);
        panel.add(radioAttachAsItem);
        panel.add(radioAttachAsRevision);
        panel.add(Box.createVerticalGlue());
        
        // Gives the text field the layout's X alignment so it lines up with the label and the
        // radio buttons.
        m_itemNameTextField.setAlignmentX(vboxLayout.getLayoutAlignmentX(panel));
        
        preChosenButtonArray[0] = radioAttachAsRevision;
        return panel;
    }
    
    /**
     * Creates a file chooser that shows directories and *.prt files.
     *
     * @return   a  JFileChooser
     *
     */
    JFileChooser createImportFileChooser()
    {
        JFileChooser fileChooser = new JFileChooser();

        // The chooser's own approve and cancel buttons are hidden because the dialog supplies its
        // own.
        fileChooser.setControlButtonsAreShown(false);

        FileFilter prtFilter = new FileFilter()
        {
            // Accepts directories, and files whose text after the last dot is exactly 'prt'
            // (case-sensitive): 'a.prt' and 'a.b.prt' pass, while 'a.PRT' and 'prt' do not.
            public boolean accept(File f)
            {
                boolean result = false;
                if (null != f)
                {
                    if (f.isDirectory())
                    {
                        result = true;
                    }
                    else
                    {
                        String name = f.getName();
                        int dotIndex = name.lastIndexOf('.');
                        result = (-1 != dotIndex
                                  && "prt".equals(name.substring(dotIndex + 1)));
                    }
                }
                return result;
            }
            public java.lang.String getDescription()
            {
                return "*.prt";
            }
        };
        
        fileChooser.addChoosableFileFilter(prtFilter);
        fileChooser.setFileFilter(prtFilter);
        
        return fileChooser;
    }
    
    /**
     * Runs only for an IMANSession. Opens a tree rooted at the user's home folder in a modal
     * dialog; the attach button accepts only an Item or Item Revision and otherwise shows a hint,
     * keeping the dialog open. If the home folder can't be read, the error is posted and no dialog
     * appears.
     */
    protected void selectItemOrRevision()
    {
        AbstractAIFSession session = m_application.getSession();
        if (session instanceof IMANSession)
        {
            boolean ok = true;
            IMANTree tree = new IMANTree(session, true, true);
                    
            try
            {
                // A missing status resource is ignored; it only affects the status line.
                session.setStatus(Registry.getRegistry("com.velnerix.iman.navigator.navigator")
                                    .getString("openHome", "!!!openHome"));
            }
            catch (MissingResourceException ex)
            {
            }
                   
            try
            {
                IMANComponentFolder homeFolder = ((IMANSession)session).getUser().getHomeFolder();
                tree.setRoot(new AIFComponentContext(null, homeFolder, ""));
            }
            catch(IMANException ex)
            {
                MessageBox.post(m_application.getDesktop(),
                                ex,
                                true);
                ok = false;
            }
            
            // The ready status is restored whether or not the home folder was found.
            session.setReadyStatus();

            if (ok)
            {
                final Registry registry = Registry.getRegistry(this);
                final JDialog dialog = new JDialog(m_application.getDesktop(),
                                                  registry.
                                                      getString("ICAPFTMapping.selectItemDialog.TITLE",
                                                                "!!!ICAPFTMapping.selectItemDialog.TITLE"),
                                                  true);
                dialog.getContentPane().setLayout(new BorderLayout());
                JScrollPane sp = new JScrollPane(tree);
                dialog.getContentPane().add(BorderLayout.CENTER, sp);
                JPanel btnPanel = new JPanel();
                JButton attach = createButton(registry.getString("ICAPFTMapping.AttachButton.TEXT",
                                                                 "!!!ICAPFTMapping.AttachButton.TEXT"),
                                              null,
                                              false,
                                              registry.getString("ICAPFTMapping.AttachButton.TOOLTIP",
                                                                 "!!!ICAPFTMapping.AttachButton.TOOLTIP"),
                                              new ActionListener()
                                                  {
                                                    public void actionPerformed(ActionEvent evt)
                                                    {
                                                        // attach item and close dialog on success
                                                        InterfaceAIFComponent component = tree.getSelectedComponent();
                                                        
                                                        if (!(component instanceof IMANComponentItem)
                                                            && !(component instanceof IMANComponentItemRevision))
                                                        {
                                                            MessageBox.post(dialog,
                                                                            registry.
                                                                                getString("ICAPFTMapping.noItemOrRevision.MESSAGE",
                                                                                          "!!!ICAPFTMapping.noItemOrRevision.MESSAGE"),
                                                                            registry.
                                                                                getString("ICAPFTMapping.noItemOrRevision.MESSAGE_TITLE",
                                                                                          "!!!ICAPFTMapping.noItemOrRevision.MESSAGE_TITLE"),
                                                                            MessageBox.INFORMATION);
                                                        }
                                                        else
                                                        {
                                                            attachItemOrRevision((IMANComponent) component, dialog);
                                                        }
                                                    }
                                                  });     
                JButton close = createButton(registry.getString("close", "close"),
                                             null,
                                             false,
                                             null,
                                             new ActionListener()
                                                  {
                                                    public void actionPerformed(ActionEvent evt)
                                                    {
                                                        dialog.hide();
                                                        dialog.dispose();
                                                    }
                                                  });
                JComponent[] sameSize = {attach, close};
                Utilities.makeSameSize(sameSize);
                btnPanel.add(attach);
                btnPanel.add(close);
                dialog.getContentPane().add(BorderLayout.SOUTH,
                                              btnPanel);
                dialog.pack();
                Utilities.setWindowLocation(dialog, m_selectItemOrRevisionButton);
                dialog.setVisible(true);
            }
        }
    }
    
    protected void addListeners()
    {
        m_pftMappingSelector.addItemListener(new ItemListener()
        {
            /**
             * Invoked when the mapping selection changes.
             *
             * @param    evt                 an ItemEvent
             *
             */
            public void itemStateChanged(ItemEvent evt)
            {
                // While editing, the combo box fires DESELECTED for the old item before SELECTED
                // for the new one, so the old mapping is saved from the panel first and the new
                // one loaded next. When not editable, only the SELECTED event loads data, since
                // there is nothing to save.
                if (m_editable)
                {
                    updateData(evt.getItem(), ItemEvent.DESELECTED == evt.getStateChange());
                }
                else if (ItemEvent.SELECTED == evt.getStateChange())
                {
                    // nothing to be saved if GUI is non-editable
                    updateData(evt.getItem(), false);
                }
            }
        });

        // add actionListeners
        m_pasteItemOrRevisionButton.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent evt)
                    {
                        pasteItemOrRevision();
                    }
                });
            
        m_importPartFileButton.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent evt)
                    {
                        importPartFile();
                    }
                });

        m_selectItemOrRevisionButton.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent evt)
                    {
                        selectItemOrRevision();
                    }
                }); 
            
        m_deleteMappingButton.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent evt)
                    {
                        deleteSelectedMapping();
                    }
                });
            
        m_showGraphicsInformationButton.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent evt)
                    {
                        showGraphicsInformation();
                    }
                });
    }
    
    /**
     * Null when the placeholder String is selected or the selector is empty.
     */
    protected ICSPFTMappingID getCurrentMapping()
    {
        ICSPFTMappingID result = null;
        
        Object selectedComboBoxItem = m_pftMappingSelector.getSelectedItem();
        if (selectedComboBoxItem instanceof ICSPFTMappingID)
        {
            result = (ICSPFTMappingID) selectedComboBoxItem;
        }

        return result;
    }
    
    protected HashMap getAttrIdToRow()
    {
        return m_pftMappingPanel.getAttrIdToRow();
    }
    
    DefaultTableModel getAttributes()
    {
        return m_pftMappingPanel.getAttributes();
    }
    
    /**
     * Refills the selector from the owner's map of uid to mapping, one ICSPFTMappingID per entry
     * in map iteration order, or with the placeholder when the map is empty. It then selects item
     * 0 and loads it together with the general settings.
     */
    public void displayMappings()
    {
        m_pftMappingSelector.removeAllItems();
        
        HashMap mappings = m_owner.getPftMappings();
        if (mappings.isEmpty())
        {
            m_pftMappingSelector.addItem(Registry.getRegistry(this).
                                         getString("ICAPFTMapping.NoMappings.TEXT",
                                                   "!!!ICAPFTMapping.NoMappings.TEXT"));
        }
        else
        {
            int numMappings = mappings.size();
            
            Iterator mappingSet = mappings.entrySet().iterator();
            for (int i = 0; i < numMappings; i++)
            {
                Map.Entry mapping = (Map.Entry) mappingSet.next();
                m_pftMappingSelector.
                    addItem(new ICSPFTMappingID((String) mapping.getKey(),
                                                ((ICSPFTMapping) mapping.getValue()).getName()));
            }
        }
        m_pftMappingSelector.setSelectedIndex(0);

        updateData(false);
    }
    
    /**
     * Must be called before the panel is used; it installs the owner and immediately shows its
     * mappings.
     */
    public void setOwner(ICSAdminHierarchyObject.ICSPFTSettings owner_)
    {
        m_owner = owner_;      
        displayMappings();
    }
    
    protected void updateGeneralSettings(boolean setData)
    {
        // true copies the panel into the owner; false copies the owner into the panel.
        if (setData)
        {
            setGeneralICSPFTSettings();
        }
        else
        {
            initGeneralSettingsFromICSPFTSettings();
        }
    }

    protected void initGeneralSettingsFromICSPFTSettings()
    {
        // The Tcl setting is stored as the combo box index.
        m_tclSettingComboBox.setSelectedIndex(m_owner.getTclSetting());
        // The checkbox is set first because its listener rewrites the default-template field; the
        // next line then writes the owner's default into the field, so the field ends up holding
        // the owner's value. The selector must have a selected item here.
        m_pftMappingPanel.setAsDefaultTemplate(m_pftMappingSelector.getSelectedItem().equals(m_owner.getDefaultTemplate()));
        m_defaultTemplateTextField.setICSPFTMappingID(m_owner.getDefaultTemplate());
        boolean useAncestorTemplates = m_owner.getUseAncestorTemplates();
        m_useAncestorTemplatesCheckbox.setSelected(useAncestorTemplates);        
    }
    
    protected void setGeneralICSPFTSettings()
    {
        // Copies the Tcl index, the default template ID and the ancestor flag into the owner.
        m_owner.setTclSetting(m_tclSettingComboBox.getSelectedIndex());
        m_owner.setDefaultTemplate(m_defaultTemplateTextField.getICSPFTMappingID());
        m_owner.setUseAncestorTemplates(m_useAncestorTemplatesCheckbox.isSelected());
    }
    
    /**
     * Transfers data between the panel and the currently selected mapping.
     *
     * @param    setData             a  boolean
     *          - true if storing the panel contents; false if initializing the panel
     *
     */
    public void updateData(boolean setData)
    {
        updateData(m_pftMappingSelector.getSelectedItem(),
                   setData);
    }
    
     
    /**
     * Transfers data between the panel and the given mapping.
     *
     * @param    nextICSPFTMappingID the ICSPFTMappingID of the mapping
     * @param    setData             a  boolean
     *          - true if storing the panel contents; false if initializing the panel
     *
     */
    protected void updateData(Object nextICSPFTMappingID, boolean setData)
    {
        // General settings are synced first, then the mapping is looked up by uid. Loading with no
        // mapping clears the panel. Storing only writes into an existing mapping, so storing while
        // the placeholder is selected affects only the general settings.
        updateGeneralSettings(setData);
        
        Object mappingRight = null;
        if (nextICSPFTMappingID instanceof ICSPFTMappingID)
        {
            mappingRight = m_owner.getPftMappings().get(((ICSPFTMappingID) nextICSPFTMappingID).getUid());
        }
        
        if (!setData)
        {
            initFromICSPFTMapping(mappingRight);
        }
        else if (mappingRight instanceof ICSPFTMapping)
        {
            setICSPFTMapping((ICSPFTMapping) mappingRight);
        }
    }
    
    /**
     * Read-only, word-wrapping text area using the label font, inside a scroll pane;
     * askErrorCorrection uses it for its summary and details tabs.
     */
    public static JScrollPane createTextAreaScrollPane(String text)
    {
        JTextArea summaryText = new JTextArea(text);
        summaryText.setLineWrap(true);
        summaryText.setWrapStyleWord(true);
        summaryText.setFont(new JLabel().getFont());
        summaryText.setEditable(false);
        View v = summaryText.getUI().getRootView(summaryText).getView(0);
        v.setSize(4.0F, 1.0F);
        JScrollPane summaryPane = new JScrollPane(summaryText);

        return summaryPane;
    }
    
}
