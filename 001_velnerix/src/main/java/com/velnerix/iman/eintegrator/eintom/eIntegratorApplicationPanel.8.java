package com.velnerix.iman.eintegrator.eintom;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.kernel.ExternalDsAdapter;
import com.velnerix.iman.kernel.ExternalDsConnection;
import com.velnerix.iman.kernel.ExternalDsMetaData;
import com.velnerix.iman.kernel.IMANComponentFormType;
import com.velnerix.iman.kernel.IMANComponentObjectMapping;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANEintService;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeListener;
import java.util.Vector;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

public class eIntegratorApplicationPanel extends JPanel
    implements PropertyChangeListener,
               InterfaceAIFComponentEventListener
{			
	private ExternalDsConnection currentConnection = null;
	private ExternalDsMetaData currentMetaData = null;
	private int loadLimit = 30;
	
	private IMANSession session = null;
	private IMANEintService eIntService;
	private Registry registry = null;
	AIFDesktop desktop = null;
	private DataSourceTree dataSourceTree = null;
	private formMappingTable formMapTable = null;
	private itemMappingTable itemMapTable = null;
	private JMenuItem dsConnectMenuItem = null;
	private ImportOptionsButton importOptionButton;
	private JRadioButton persistentRB;
	private JRadioButton runtimeRB;
	private JCheckBox updateOnSaveCB;
	
	private IMANPreferenceService prefService;
	private boolean persistentFlag = false;
	private boolean updateOnSaveFlag = false;
	private boolean processAllFlag = false;
	private boolean newObjectFlag = true;
	private boolean copyToClipboard = true;
		
	public void connectReopened( ExternalDsAdapter adapter,
			                     ExternalDsConnection connection, 
			                     ExternalDsMetaData metaData ) {

		// The new connection is stored before the tree and tables are updated, so it stays current
		// even if one of those calls fails. Failures are posted in a message box, not thrown.
		currentConnection = connection;
		currentMetaData = metaData;

		try {

			dataSourceTree.connectReopened( adapter, connection, metaData );
			formMapTable.connectOpened();
			itemMapTable.connectOpened();
			
			validateSaveButtons();
			dsConnectMenuItem.setText( registry.getString("dataSourceDisconnectAction.NAME") );
			
		} catch (Exception e) {
			String msg = e.getMessage();
			// Some exceptions have no message, so the exception's string form is shown instead.
			if(msg == null) msg = e.toString();
			MessageBox.post(desktop, msg, registry.getString("messageBox.TITLE"), 2);
		}
	}
	
	public String askSelectedDataSourceName() {
		
		// Before the tree exists this returns an empty name, never null.
		if(dataSourceTree == null) return "";
		
    	EintDataSource selectedDS = dataSourceTree.askSelectedDataSource();
    	if(selectedDS != null) return selectedDS.getDataSourceName();
    	
    	return "";
	}
	
	// 1: selected and connected, 4: selected but not connected, 2: nothing selected
	public int isSelectedDataSourceConnected() {
		if(dataSourceTree == null) return 2;
		
    	EintDataSource selectedDS = dataSourceTree.askSelectedDataSource();
    	if(selectedDS != null)  {
    		if(selectedDS.isCurrentlyConnected()) return 1;
    		else return 4;
    	}
		return 2;
	}
	
	public boolean isMappedDataSourceConnected() {
		// A result of 1 means dataSourceTree is non-null and something is selected, so the call
		// below cannot see a null tree.
		if(isSelectedDataSourceConnected() == 1) {
			if(formMapTable == null) return false;

			EintDataSource ds = dataSourceTree.askSelectedDataSource();
			return formMapTable.askDataSourceConnected(ds);
		}
		return false;
	}

	public String[] askAdaptersOfSelectedDataSource() {
		
    	if(dataSourceTree == null) return new String[0];
		EintDataSource selectedDS = dataSourceTree.askSelectedDataSource();
    	if(selectedDS != null)  {
    		return selectedDS.getAdapters();
    	}
    	
    	// With nothing selected this returns an empty array, never null.
    	return new String[]{};
	}
	
	public void disconnectDataSource() {
		
    	// Unlike the query methods, this needs dataSourceTree to be built already. Nothing happens
    	// when no data source is selected.
    	EintDataSource selectedDS = dataSourceTree.askSelectedDataSource();
    	if(selectedDS != null)  {
    		
    		// The ODBC connection is closed before the references are dropped and the data source
    		// is marked disconnected.
    		closeODBCConnection();
    		
    		currentConnection = null;
    		currentMetaData = null;
    		
    		selectedDS.disconnectDataSource();			
			dsConnectMenuItem.setText( registry.getString("dataSourceConnectAction.NAME") );
    	}
	}

    //--------------------------------------------------------------------
    // inner class eIntFormTypeNode

    private class eIntFormTypeNode extends DefaultMutableTreeNode {
    	
        public IMANComponentFormType comp = null;
        public IMANComponentObjectMapping[] mappingObjects = null;
        public String typeName = null;
        public boolean isPersistent = true;
        public boolean updateOnSave = false;
        public boolean isExpanded = false;
        public boolean queryNameEdited = false;
        
        /**
         * A node with no form type yet starts with an empty mapping array and is expanded.
         */
        public eIntFormTypeNode(String name, boolean persistent, boolean update) {
            super(name);
            typeName = name;
            comp = null;
            mappingObjects = new IMANComponentObjectMapping[0];
            isPersistent = persistent;
            updateOnSave = update;
            isExpanded = true;
        }
        
        /**
         * The flags come from the first mapping. With no mappings, or if reading them fails, the
         * defaults stay: persistent true and update on save false. isExpanded stays false.
         */
        public eIntFormTypeNode(IMANComponentFormType t, String name) {
            super(name);
            comp = t;
            typeName = comp.toString();
            mappingObjects = getMappingObjects(t);
            if(mappingObjects.length > 0) {
            	try {
            		isPersistent = mappingObjects[0].getPersistentFlag();
            		updateOnSave = mappingObjects[0].getUpdataOnSaveFlag();
            	} catch (IMANException e) {
            	}
            }
        }
        
        public String toString() {
            return typeName;
        }
        
        public IMANComponentObjectMapping[] getMappingObjects() {
        	return mappingObjects;
        }
        
        /**
         * Form types are compared by reference. For a type other than comp the array is left as
         * is, but the flags are still taken from m and the node is still expanded.
         */
        public void addNewObjectMapping(IMANComponentFormType t, IMANComponentObjectMapping m) {
        	if(comp == null) {
                comp = t;
                mappingObjects = new IMANComponentObjectMapping[1];
                mappingObjects[0] = m;
            	
        	} else if(comp == t) {
           		// For example, two mappings become a new array of three, with m at index 2.
           		int numMapped = mappingObjects.length;
           		IMANComponentObjectMapping[] newMappingObjects =
           				    new IMANComponentObjectMapping[numMapped + 1];
           		int i;
           		for(i = 0; i < numMapped; i++) {
           			newMappingObjects[i] = mappingObjects[i];
           		}
           		newMappingObjects[numMapped] = m;
        		mappingObjects = newMappingObjects;
        	}
       		try {
        		isPersistent = m.getPersistentFlag();
        		updateOnSave = m.getUpdataOnSaveFlag();
        	} catch (IMANException e) {
        	}
        	isExpanded = true;
        }
        
        /**
         * Entries are compared by reference. The result is always one shorter than before, so
         * output is expected to occur exactly once.
         */
        public void removeObjectMapping(IMANComponentObjectMapping output) {
        	
        	if(mappingObjects == null || mappingObjects.length <= 0) return;
        	int numMapped = mappingObjects.length;
        	IMANComponentObjectMapping[] newMappingObjects =
    				    new IMANComponentObjectMapping[numMapped - 1];
    		int i, j;
    		j = 0;
    		for(i = 0; i < numMapped; i++) {
    			if(mappingObjects[i] != output) {
       				newMappingObjects[j] = mappingObjects[i];
       				j++;
    			}
    		}
    		mappingObjects = newMappingObjects;
    		return;
    	}
        
        /**
         * This never returns null. On a service error it posts the details and returns an empty
         * array.
         */
        private IMANComponentObjectMapping[] getMappingObjects(IMANComponentFormType t) {
             IMANComponentObjectMapping[] results = null;

             try {
            	 results = eIntService.getObjectMappings( t );

             } catch (IMANException e) {
                 MessageBox.post(desktop, e.getDetailsMessage(),
                                       registry.getString("messageBox.TITLE"),
                                       2);
                 results = new IMANComponentObjectMapping[0];
                 return results;
             }
             if(results == null) results = new IMANComponentObjectMapping[0];
             return results;
        }
    }

    // End of inner class eIntFormTypeNode
    //--------------------------------------------------------------------
    // inner class ColumnTriplet
    private class ColumnTriplet {
    	
    	private String dsName;
    	private String tName;
    	private ImageIcon icon;

    	public ColumnTriplet(String dsName, String tName, ImageIcon icon) {
    		this.dsName = dsName;
    		this.tName = tName;
    		this.icon = icon;
    	}
    	
    	public String getDsName() {
    		return dsName;
    	}
    	
    	public String getTableName() {
    		return tName;
    	}
    	
    	public ImageIcon getIcon() {
    		return icon;
    	}   	
    }
    // End of inner class ColumnTriplet
    //--------------------------------------------------------------------
    
    // inner class reading eIntegrator preferences
    private class ReadingPreferenceOperation extends AbstractAIFOperation {
    	
    	private IMANSession session = null;
    	
    	public ReadingPreferenceOperation (IMANSession session, String name) {
    		
    		super(name);
    		this.session = session;
    	}
    	
    	/**
    	 * Each preference is read as "0" or "1", and any other value leaves the flag as it was.
    	 * Note the inverted meanings: storage type "0" means persistent, and import-selected-rows
    	 * "0" means process all rows.
    	 */
    	public void executeOperation() {
    		String strValue = "";
    		try {
    			// The panel stays disabled with a wait cursor while preferences load. Both are
    			// restored afterwards, even after an IMANException.
    			setEnabled(false);
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    			
    			strValue = prefService.getString( 4, "EINT_storage_type" );
    			if(strValue.equals("0")) {
    				persistentFlag = true;
    			} else if(strValue.equals("1")) {
    				persistentFlag = false;
    			}
    			persistentRB.setSelected(persistentFlag);
				runtimeRB.setSelected(!persistentFlag);

    			strValue = prefService.getString( 4, "EINT_update_on_save" );
    			if(strValue.equals("0")) {
    				updateOnSaveFlag = false;
    			} else if(strValue.equals("1")) {
    				updateOnSaveFlag = true;
    			}  
    			updateOnSaveCB.setSelected(updateOnSaveFlag);

    			strValue = prefService.getString( 4, "EINT_import_selected_rows" );
    			if(strValue.equals("0")) {
    				processAllFlag = true;
    			} else if(strValue.equals("1")) {
    				processAllFlag = false;
    			}

    			strValue = prefService.getString( 4, "EINT_create_new_forms" );
    			if(strValue.equals("0")) {
    				newObjectFlag = false;
    			} else if(strValue.equals("1")) {
    				newObjectFlag = true;
    			}

    			strValue = prefService.getString( 4, "EINT_copy_to_clipboard" );
    			if(strValue.equals("0")) {
    				copyToClipboard = false;
    			} else if(strValue.equals("1")) {
    				copyToClipboard = true;
    			}

    			strValue = prefService.getString( 4, "EINT_max_num_rows" );
		    	// An empty value falls back to 30, the same as the field's initial value. For
		    	// example, "50" sets a limit of 50 rows.
		    	if(strValue.length() > 0) {
		    		loadLimit = new Integer(strValue).intValue();
		    	} else {
		    		loadLimit = 30;
		    	}
    			
    			// The import options are pushed only after every preference has been read. If
    			// reading fails, the button keeps its previous options.
    			importOptionButton.setImportOptions( processAllFlag, newObjectFlag,
    					                             copyToClipboard, loadLimit );
    			
    		} catch (IMANException e) {
				MessageBox.post(desktop, e.getDetailsMessage(), registry.getString("messageBox.TITLE"), 3);
			}
    		
    		setEnabled(true);
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    		session.setStatus(null);		
    	}
    }

    // End of inner class
    //--------------------------------------------------------------------
    
    private class eIntFormTypeTreeBanner extends JComponent {
    	
    	private ImageIcon icon = null;
    	private String title;
    	private ActionListener closeListener = null;
    	private Rectangle closeRectangle;
    	private boolean insideClose;
    	private Font font = null;
    	
        public eIntFormTypeTreeBanner(Registry registry) {
            super();
            
            icon = registry.getImageIcon("formTypeTreeButton.ICON");
            title = registry.getString( "formTypeTree.TITLE", "eIntegrator Form Types" );
            font = Utilities.validateFont( registry.getString( "formTypeBannerFont.NAME", "Dialog" ),
                    Font.PLAIN, registry.getInt( "formTypeBannerFont.SIZE", 12 ), title );

            addMouseListener(new MouseAdapter() {
                public void mousePressed(MouseEvent me) {
                	
                	Point point = new Point( me.getX(), me.getY() );
                	// closeRectangle is first set in paint, so clicks before the first paint are
                	// ignored.
                	if(closeRectangle == null || closeListener == null) return;
                	
                	if( closeRectangle.contains( point ) ) {
            			// The event source here is the mouse adapter, not the banner.
            			closeListener.actionPerformed( new ActionEvent( this,
                ActionEvent.ACTION_PERFORMED, "Close Search Panel") );
                	}
                }
                public void mouseExited(MouseEvent me) {
                	insideClose = false;
                	repaint();
                }
            });
            
            addMouseMotionListener( new MouseMotionListener() {
            	public void mouseDragged(MouseEvent me) {
            	}
            	public void mouseMoved(MouseEvent me) {
                	Point point = new Point( me.getX(), me.getY() );
                	if(closeRectangle == null) return;
                	
                	if( closeRectangle.contains( point ) ) {
                	    insideClose = true;
                	    repaint();    
                	} else {
                    	insideClose = false;
                    	repaint();  
                	}
            	}
            });
        }
        
        public Dimension getPreferredSize() {
            Dimension preferredSize = super.getPreferredSize();

            // For example, a 24x24 icon gives a preferred size of 54x36.
            preferredSize.width = icon.getIconWidth() + 30;
            preferredSize.height = icon.getIconHeight() + 12;

            return preferredSize;
        }
        
        public void setCloseListener(ActionListener listener) {
        	closeListener = listener;
        }
        
        public void paint(Graphics graphics) {
        	
        	Color c1 = Color.darkGray;
        	Color c2 = Color.white;
			Graphics2D g2 = (Graphics2D) graphics;
			Dimension size = getSize();
			// This is a vertical gradient from dark gray at the top to white at the bottom.
			g2.setPaint(new GradientPaint(size.width / 2, 0, 
					c1, size.width / 2, size.height - 1, c2));
			g2.fillRect(0, 0, size.width, size.height);
			
			// The icon is placed 20 pixels from the right edge and centered vertically.
			int x = size.width - 20 - icon.getIconWidth();
			int y = ( size.height - icon.getIconHeight() ) / 2;
			g2.drawImage(icon.getImage(), x, y, icon.getIconWidth(), icon.getIconHeight(), this);
			graphics.setColor(Color.white);
			if(font != null)  {
				graphics.setFont(font);
			}
		    // The title baseline sits 16 pixels above the bottom edge.
		    graphics.drawString(title, 4, size.height - 16);
		    
		    // close cross in the top right corner
		    int left = size.width - 10;
		    g2.drawLine(left, 5, size.width - 5, 10);
		    g2.drawLine(left, 10, size.width - 5, 5);

		    // On hover, a box from width-12 to width-3 is drawn with dark top and left edges and
		    // white bottom and right edges.
		    if(insideClose) {
        	    graphics.setColor(c1);
                g2.drawLine(size.width - 3, 3, size.width - 12, 3);
                g2.drawLine(size.width - 12, 3, size.width - 12, 12);
                graphics.setColor(c2);
                g2.drawLine(size.width - 12, 12, size.width - 3, 12);
                g2.drawLine(size.width - 3, 12, size.width - 3, 3);
		    }
    
            // The hit area is recomputed on every paint, so it follows resizes. It covers x from
            // width-10 to width and y from 5 to 15.
            closeRectangle = new Rectangle(size.width - 10, 5, 10, 10);
			super.paint(graphics);
        }
    }
    
    // End of inner class eIntFormTypeTreeBanner
    //--------------------------------------------------------------------
    // inner class itemMappingTable
    
    private class itemMappingTable extends JTable {
    	
    	private IMANSession session = null;
    	private Registry registry = null;
    	private Vector dataSourceVector = null;
    	private Vector tableVector = null;
    	private boolean turnOffChecking = false;
    	private DefaultTableModel itemMapTableModel;
        private JComboBox columnComboBox = null;
    	private int selectedRow = -1;
    	/**
    	 * These five names are filled in order: ItemId, Revision, ItemName, Description, ItemType.
    	 */
    	private String[] propNames = new String[5];
    	private Vector itemTypeList = null;
    	private Vector columnValues = null;
    	private boolean dataSourceConnected = false;
    	private boolean isModified = false;
    	
    	public itemMappingTable(IMANSession session, Registry registry) {
    		
    		super();
    		
    		this.session = session;
    		this.registry = registry;
    		
    		String[] columns = new String[] {
    				this.registry.getString("tableHeaderItemProperty", "Item Property"),
    				this.registry.getString("tableHeaderExternalColumn", "External Column"),
    				this.registry.getString("tableHeaderExternalTable", "External Table") };

    		itemMapTableModel = new DefaultTableModel(columns, 0) {
    			
                public boolean isCellEditable(int row, int col) {
                	// Only the external column can be edited, and only while a data source is
                	// connected.
                	return col == 1 && dataSourceConnected;
                }
    		};
    		setModel( itemMapTableModel );
            
    		getSelectionModel().addListSelectionListener(new ListSelectionListener(){
    			public void valueChanged(ListSelectionEvent e) {
    				ListSelectionModel lsm = (ListSelectionModel)e.getSource();
    				if (!lsm.isSelectionEmpty()) {
    					// With a multi-row selection, the combo box is reset for the lowest
    					// selected row.
    					int row = lsm.getMinSelectionIndex();
    					resetColumnComboBox( row );
    				}
    			}
    		});
    		
    		// Check edits of the external column and fill in the external table
    		itemMapTableModel.addTableModelListener(new TableModelListener() {
    			public void tableChanged(TableModelEvent e) {
    				
    				// This comes before the isModified check, so values filled in programmatically
    				// while checking is off never mark the table modified.
    				if(turnOffChecking) return;

    				int col = e.getColumn();
    				if(col == 1) {
    					isModified = true;
    				}
    				
    				int firstRow = e.getFirstRow();
    				int lastRow = e.getLastRow();
    				
    				// only single-row updates of the external column in the first four rows
    				if ( e.getType() != TableModelEvent.UPDATE
    						|| col != 1
    						|| firstRow != lastRow
							|| firstRow > 3 ) 
    				{
    					return;
    				}

    				// The writes below to columns 1 and 2 fire this listener again. The flag makes
    				// those nested events return at once, so they neither recurse nor set
    				// isModified.
    				turnOffChecking = true;
    				
    				Object obj = itemMapTableModel.getValueAt( firstRow, 1 );
    				if (obj != null && obj instanceof ColumnTriplet) {
    					ColumnTriplet ct = (ColumnTriplet)obj;
    					// A blank description marks the placeholder entry, so the external table
    					// cell is cleared. Any other entry fills it as "table (data source)", for
    					// example table PARTS in source erp gives "PARTS (erp)".
    					if (ct.getIcon().getDescription().length() <= 0) { 
    						itemMapTableModel.setValueAt( "", firstRow, 2 );
    					} else {
    						String table = ct.getTableName() + " (" + ct.getDsName() +")";
    						itemMapTableModel.setValueAt( table, firstRow, 2 );
    					}
    				}
    				
    				// If checkMapping rejects the row, it goes back to the combo box's first
    				// entry, and the table cell is refilled from that entry.
    				if ( !checkMapping( firstRow ) ) {
        				columnComboBox.setSelectedIndex(0);
        				columnComboBox.revalidate();
        				columnComboBox.repaint();
        				
        				obj = columnComboBox.getSelectedItem();
        				// This is JTable.setValueAt, which takes a view column index. That is one
        				// reason column reordering is switched off.
        				setValueAt( obj, firstRow, 1 );
        				if (obj != null && obj instanceof ColumnTriplet) {
        					ColumnTriplet ct = (ColumnTriplet)obj;
        					if (ct.getIcon().getDescription().length() <= 0) { 
        						itemMapTableModel.setValueAt( "", firstRow, 2 );
        					} else {
        						String table = ct.getTableName() + " (" + ct.getDsName() +")";
        						itemMapTableModel.setValueAt( table, firstRow, 2 );
        					}
        				}
    				}

    				turnOffChecking = false;				
    			}
    		});
       
    		// The combo box is assigned after the listener is registered. The listener reads it
    		// only once an edit fails checkMapping.
    		columnComboBox = setExternalColumnEditor( getColumnModel().getColumn(1),
    				  null, this.registry.getString( "tableExternalColumn.TIP" ) );
            
    		propNames[0] = this.registry.getString("ItemId", "ItemId" );
    		propNames[1] = this.registry.getString("Revision", "Revision" );
    		propNames[2] = this.registry.getString("ItemName", "ItemName" );
    		propNames[3] = this.registry.getString("Description", "Description" );
    		propNames[4] = this.registry.getString("ItemType", "ItemType" );
    		
    		itemTypeList = new Vector();
    		try {
	    		ImageIcon questionIcon = this.registry.getImageIcon( "Question.ICON" );
	    		// The description goes on a new icon rather than on the one returned by the
	    		// registry. The first entry keeps an empty description, which is the placeholder
	    		// test used in the listener.
	    		ImageIcon icon = new ImageIcon( questionIcon.getImage() );
	    		icon.setDescription("");
    			// The placeholder is always element 0 of itemTypeList, ahead of one entry per Item
    			// type name.
    			itemTypeList.addElement(new ColumnTriplet("", "", icon) );
    			
	    		IMANComponentType[] componentTypes = session.getTypeService().getTypes( "Item" );

	    		for (int i = 0; i < componentTypes.length; i++) {
	    			String typeName = componentTypes[i].getTypeName();
	    			ImageIcon icontype = this.registry.getImageIcon( "type.ICON" );
	    			icon = new ImageIcon( icontype.getImage() );
		    		icon.setDescription(typeName);
	    			itemTypeList.addElement(new ColumnTriplet("", "", icon) );
	    		}
				
	    	} catch (IMANException e) {
				MessageBox.post(desktop, e.getDetailsMessage(), this.registry.getString("messageBox.TITLE"), 2);
			}
            
            // Column 1 is fixed as the editable external column and column 2 as its table column,
            // both here and in the listener. Reordering would move view indices away from these.
            getTableHeader().setReorderingAllowed( false );
            
            initColumns();
    	}

    }
    // End of inner class itemMappingTable
    //--------------------------------------------------------------------
    
}
