/*
 * Shows a selected option set as a bold heading, its object name in italics and a table of its
 * stored option values. setComponent queues a SosLoadOperation on the component's session. When
 * that operation runs it builds a TitleAndNamePanel and a SosViewerPanel, both of which read from
 * the server in their constructors, and puts them into this BorderLayout panel. The table model
 * copies each stored option value into a SosEntry up front, so the table reads only those copies
 * when it draws. Status text is set before loading and cleared afterwards, whichever way the load
 * ends.
 */
package com.velnerix.iman.common.imanviewer;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANVariantService;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.viewer.AbstractViewPanel;
import com.velnerix.util.viewer.ViewerPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;

/**
 * Displays the stored option values of a selected option set.
 */
public class SelectedOptionSetViewer extends AbstractViewPanel
{
    /**
     * Constructor
     */
    public SelectedOptionSetViewer(ViewerPanel viewer)
    {
        super(viewer);
        this.setLayout(new BorderLayout());
    }

    /**
     * @param object receiver object that will be passed to sub-viewers.
     */
    public void setComponent(Object object)
    {
        // An argument that is not an IMANComponent throws ClassCastException here, before any
        // operation is queued.
        IMANComponent component = (IMANComponent)object;
        // The operation keeps its own reference to the component, so each queued load works on the
        // object it was created for.
        SosLoadOperation sosl = new SosLoadOperation(component);
        // Loading is queued so the stored configuration is fetched off the caller's thread.
        component.getIMANSession().queueOperation(sosl);
    }

    /**
     * Loads the selected option set view in SwingWorker thread.
     */
    private class SosLoadOperation extends AbstractAIFOperation
    {
        private IMANComponent sos;

        SosLoadOperation(IMANComponent sos)
        {
            this.sos = sos;
        }

        public void executeOperation()
        {
            // The session is taken from the component being shown, so status text goes to that
            // component's session.
            IMANSession session = sos.getIMANSession();
            session.setStatus(Registry.getRegistry(this).getString("downloadingViewData"));
            try
            {
                // The loading display is shown first, so the viewer has something to draw while
                // the server calls below run.
                SelectedOptionSetViewer.this.getViewer().setLoadingDisplay();
                // Both panels query the server in their constructors. An IMANException from the
                // name or the stored configuration lands in the catch below, which posts a message
                // box and shows "no view data".
                SelectedOptionSetViewer.this.removeAll();
                SelectedOptionSetViewer.this.add(new TitleAndNamePanel(sos), BorderLayout.NORTH);
                SelectedOptionSetViewer.this.add(new SosViewerPanel(sos), BorderLayout.CENTER);
                // The viewer is switched to this panel only after both children have been added,
                // so it never shows a half-built view.
                SelectedOptionSetViewer.this.getViewer().setViewPanel(SelectedOptionSetViewer.this);
            }
            catch (Exception e)
            {
                MessageBox.post(e);
                SelectedOptionSetViewer.this.getViewer().setNoViewDataFound();
            }
            // Reached after a successful load and after any caught Exception, so the download
            // status never stays set.
            session.setStatus(null);
        }
    }

    /**
     * Stacks the drawn heading above the drawn object name. Building it throws IMANException when
     * the name property cannot be read.
     */
    private static class TitleAndNamePanel extends JPanel
    {
        TitleAndNamePanel(IMANComponent sos) throws IMANException
        {
            super(new BorderLayout());
            add(new SosViewerTitle(), BorderLayout.NORTH);
            add(new SosNamePanel(sos), BorderLayout.CENTER);
        }
        
        /**
         * Holds no child components; the heading is drawn directly in paintComponent, and the
         * empty GridLayout only supplies a preferred width.
         */
        private static class SosViewerTitle extends JPanel
        {
            SosViewerTitle()
            {
                super(new GridLayout(1, 1));
                // Keeps the layout's preferred width and fixes only the height, at 50.
                Dimension prefSize = this.getPreferredSize();
                prefSize.height  = 50;  
                setPreferredSize(prefSize);
            }
            
            public void paintComponent(Graphics g)
            {
                // The font is set on the Graphics before the metrics are taken, so the measured
                // width and descent match the text that is drawn.
                g.setFont(new Font("SansSerif", Font.BOLD, 24));
                FontMetrics fontMetrics = g.getFontMetrics();
                int descent = fontMetrics.getMaxDescent(); 
                // The title is looked up in the registry again on every repaint.
                String title = Registry.getRegistry(this).getString("sosViewer.title");
                int widthTitle = fontMetrics.stringWidth(title);
                Dimension size = getSize();
                // Puts the baseline one maximum descent above the bottom edge: height 50 with
                // descent 6 gives y = 44.
                int yTitle = size.height - descent;
                // Centres the title horizontally: width 400 and text width 120 give x = 140.
                int xTitle = size.width/2 - widthTitle/2;
                g.drawString(title, xTitle, yTitle);
            }
        }
        
        /**
         * Reads object_name once, at construction. Repaints use the cached value, so a rename
         * after loading shows only after the set is loaded again.
         */
        private static class SosNamePanel extends JPanel
        {
            private String name;
            SosNamePanel(IMANComponent sos) throws IMANException
            {
                super(new GridLayout(1,1));
                name = sos.getStringProperty("object_name");
                Dimension prefSize = this.getPreferredSize();
                // As in the heading, the layout's preferred width is kept and only the height is
                // fixed, here at 30.
                prefSize.height  = 30;  
                setPreferredSize(prefSize);
            }
            
          
            public void paintComponent(Graphics g)
            {
                g.setFont(new Font("Serif", Font.ITALIC, 18));
                FontMetrics fontMetrics = g.getFontMetrics();
                
                int descent = fontMetrics.getMaxDescent(); 
                int ascent = fontMetrics.getMaxAscent(); 
                
                int widthTitle = fontMetrics.stringWidth(name);
                Dimension size = getSize();
                // Places the name in the upper third, using integer division. Height 30, descent 4
                // and ascent 18 give 10 - 2 + 9 = 17.
                int yValue = size.height/3 - descent/2 + ascent/2;
                // Centred like the heading: width 300 and name width 90 give x = 105.
                int xValue = size.width/2 - widthTitle/2;
    
                g.drawString(name, xValue, yValue);
            }
        }
    }

    /**
     * Puts the option table inside a scroll pane, which also shows the JTable column header, with
     * a wide empty margin around it.
     */
    private static class SosViewerPanel extends JPanel
    {
        /**
         * An empty border of 60 pixels on every side surrounds the table.
         */
        private static final int MARGIN = 60;
        SosViewerPanel(IMANComponent sos) throws IMANException
        {
            super(new BorderLayout());
            // The table's model queries the variant service here, so an IMANException from the
            // stored configuration comes out of this constructor.
            SosTable table = new SosTable(sos);
            JScrollPane jsp = new JScrollPane(table);
            this.add(jsp, BorderLayout.CENTER);
            setBorder(new EmptyBorder(MARGIN, MARGIN, MARGIN, MARGIN));
        }

        private static class SosTableModel extends AbstractTableModel
        {
            /**
             * Filled once in the constructor and never changed, so the row count stays fixed for
             * the life of the model.
             */
            private SosEntry sosEntries[];
            /**
             * These indices must match the cases in getValueAt, getColumnName and getColumnClass.
             * COL_COUNT must equal the number of indices.
             */
            final static int COL_COUNT      = 6;
            final static int ITEM           = 0;
            final static int OPTION         = 1;
            final static int IS_LEGACY      = 2;
            final static int VALUE_TYPE     = 3;
            final static int IS_FIXED       = 4;
            final static int VALUE          = 5;

            SosTableModel(IMANComponent sos) throws IMANException
            {
                IMANSession imanSession = sos.getIMANSession();
                IMANVariantService variantService = imanSession.getVariantService();
                // The whole stored configuration is fetched in one call while the model is built,
                // not as rows are drawn.
                IMANVariantService.StoredOptionValue storedOptions[] = 
                    variantService.askStoredConfiguration(sos, true);
                // One row per stored option value, in the order the variant service returns them.
                // An empty result gives an empty table.
                sosEntries = new SosEntry[storedOptions.length];
                for (int ii = 0; ii < storedOptions.length; ii++)
                {
                    sosEntries[ii] = new SosEntry(storedOptions[ii]);
                }
            }

            public int getRowCount()
            {
                // Equals the number of stored option values the variant service returned.
                return sosEntries.length;
            }
            public int getColumnCount()
            {
                return COL_COUNT;
            }
            /**
             * Each column index returns one getter of the row's SosEntry; row must lie between 0
             * and getRowCount() - 1, or the array access throws.
             */
            public Object getValueAt(int row, int col)
            {
                switch (col)
                {
                    case ITEM:          
                        return sosEntries[row].getItem();
                    case OPTION:        
                        return sosEntries[row].getOptionName();
                    case IS_LEGACY:     
                        return sosEntries[row].isLegacy();
                    case VALUE_TYPE:    
                        return sosEntries[row].getValueType();
                    case IS_FIXED:      
                        return sosEntries[row].isFixed();
                    case VALUE:         
                        return sosEntries[row].getValue();
                    default:            
                        // Any column outside 0..5 shows "????".
                        return "????";
                }
            }
            public String getColumnName(int col)
            {
                // The registry is fetched on each call, so the headers take whatever labels it
                // holds when the table asks for them.
                Registry registry = Registry.getRegistry(this);
                switch (col)
                {
                    case ITEM:          
                        return registry.getString("sosViewer.column.item");  
                    case OPTION:        
                        return registry.getString("sosViewer.column.option");
                    case IS_LEGACY:     
                        return registry.getString("sosViewer.column.isLegacy");
                    case VALUE_TYPE:    
                        return registry.getString("sosViewer.column.valueType");
                    case IS_FIXED:      
                        return registry.getString("sosViewer.column.isFixed");
                    case VALUE:         
                        return registry.getString("sosViewer.column.value");
                    default:            
                        return "????";
                }
            }
            public boolean isCellEditable(int row, int col)
            {
                // The table is display-only.
                return false;
            }
            /**
             * The two flag columns report Boolean and every other column reports Object, so the
             * other values are shown as text.
             */
            public Class getColumnClass(int col)
            {
                try
                {
                    switch (col)
                    {
                        case IS_LEGACY:
                        case IS_FIXED:
                            // Declaring Boolean makes JTable render these two columns as check
                            // boxes.
                            return Class.forName("java.lang.Boolean");
                        default:
                            return Class.forName("java.lang.Object");
                    }
                }
                catch (ClassNotFoundException e)
                {
                    // If the class lookup fails, a message box is posted and null is returned as
                    // the column class.
                    MessageBox.post(e);
                    return null;
                }
            }

            /**
             * Snapshot of one stored option value, converted for display: codes become labels or
             * flags, and boolean values become "true" or "false".
             */
            private static class SosEntry
            {
                private String  item;
                private String  optionName;
                private Boolean isLegacy;
                private String  valueType;
                private Boolean isFixed;
                private String  value;

                SosEntry(IMANVariantService.StoredOptionValue storedOption)
                {
                    // Item and option names are copied as received, with no conversion.
                    this.item       = storedOption.item;
                    this.optionName = storedOption.option;
                    // Legacy is true only for optionType 2 and fixed only for howSet 1; every
                    // other code yields false.
                    this.isLegacy   = storedOption.optionType == 2;
                    // Only the label is kept for display; the raw code is still read below to
                    // decide how to convert the value.
                    this.valueType  = getValueType(storedOption.valueType);
                    this.isFixed    = storedOption.howSet == 1;
                    // value type 1 is boolean, stored as "0" or non-zero
                    if (storedOption.valueType == 1)
                    {
                        // "0" becomes "false"; any other text, such as "1" or "5", becomes "true".
                        this.value = Boolean.valueOf(!storedOption.value.equals("0")).toString();
                    }
                    else
                    {
                        // Values of every other type are shown as received, so an integer option
                        // stored as "42" shows "42".
                        this.value = storedOption.value;
                    }
                }

                String getItem()
                {
                    return this.item;
                }

                String getOptionName()
                {
                    return this.optionName;
                }

                Boolean isLegacy()
                {
                    return this.isLegacy;
                }

                String getValueType()
                {
                    return this.valueType;
                }

                Boolean isFixed()
                {
                    return this.isFixed;
                }

                String getValue()
                {
                    return this.value;
                }

                /**
                 * Called once per row while the model is built; the registry named below is looked
                 * up on each call.
                 */
                private static String getValueType(int valueType)
                {
                    // Type labels come from the modular variants options registry. Codes 1 to 4
                    // have labels; any other code shows "????".
                    Registry registry = Registry.getRegistry("com.velnerix.iman.pse.variants.modularvariants.options.options");
                    switch (valueType)
                    {
                        case 1: 
                            return registry.getString("type.bool");
                        case 2: 
                            return registry.getString("type.int");
                        case 3:
                            return registry.getString("type.real");
                        case 4:
                            return registry.getString("type.string");
                        default: 
                            return "????";
                    }
                }
            }
        }

        /**
         * A JTable whose model is built from the server when the table is constructed.
         */
        private static class SosTable extends JTable
        {
            SosTable(IMANComponent sos) throws IMANException
            {
                // The model is built before the table exists, so an IMANException from the variant
                // service stops the table being created at all.
                super(new SosTableModel(sos));
            }

            /**
             * Safe to cast, because the constructor always installs a SosTableModel.
             */
            SosTableModel getSosTableModel()
            {
                return (SosTableModel)getModel();
            }
        }
    }
}
