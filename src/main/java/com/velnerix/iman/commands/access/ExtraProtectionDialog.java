/*
 * Shows a read-only table of privilege results for one target object and one user, and lets the
 * viewer switch users through a searchable combo box. The constructor takes the target, session,
 * current user and owning AccessDialog, then builds the UI. loadProtections queues a session
 * operation that fetches the privilege names once, asks the access control service for a report,
 * and posts the table changes to the event thread. The combo starts with only the current user.
 * Its button loads the full user list once, and selection changes reload the table only after that
 * load has set isLoaded.
 */
package com.velnerix.iman.commands.access;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANAccessControlService;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.PrivEvalResults;
import com.velnerix.iman.kernel.UserList;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.scombobox.SearchableComboBox;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

public class ExtraProtectionDialog extends AbstractAIFDialog 
{

	private InterfaceAIFComponent  target = null;
	IMANSession session = null;
    private JButton             closeButton;
	protected Registry 		    appReg;
	/**
	 * Privilege names, fetched from the AccessDialog on the first load and reused for every later
	 * user.
	 */
	protected String[]			rights = null;
	private IMANAccessControlService accessControlService = null; 
	protected SearchableComboBox userCombo = null;
	/**
	 * Volatile because it is set inside an invokeLater runnable and read by the queued loader and
	 * the combo listener.
	 */
	protected volatile boolean isLoaded = false;
	protected AccessDialog accessDialog = null;
	protected String currentUser = null;
	protected JTable resultTable;
	/**
	 * A cell holding this marker renders with no text and no icon.
	 */
	public static final String UNSET  = "UNSET"; 

	public ExtraProtectionDialog(AccessDialog accessDialog) {
		super(true);
		this.target = accessDialog.getTargetObject();
		this.session = accessDialog.getSession();
		this.currentUser = accessDialog.getCurrentUser();
		this.accessDialog = accessDialog;
		try {
			accessControlService = session.getIMANAccessControlService();
		} catch(Exception e) {
			e.printStackTrace();
		}
		initializeDialog();
	}
	
	private void initializeDialog() {
		appReg = Registry.getRegistry(this);
		
		String title = appReg.getString("extraProtection.TITLE");
		setTitle(title + " " + target);
			
		JPanel contentPane = new JPanel(new VerticalLayout(2,2,2,2,2));
		getContentPane().add(contentPane);
		
		JPanel buttonPanel =  new JPanel(new ButtonLayout());
		String[] columns = appReg.getStringArray("table.HEADER");
	    DefaultTableModel tm = new DefaultTableModel(columns, 0);

		resultTable = new JTable(tm) {
			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return false; //Disallow the editing
			}

			// Only columns 2 and up show the cell value as a tip, and only when its text is wider
			// than the cell; e.g. a 140 px string in a 125 px column gets a tip, while a 100 px
			// one falls back to the default.
			public String getToolTipText(MouseEvent e) {
				java.awt.Point p = e.getPoint();
				int rowIndex = rowAtPoint(p);
				int colIndex = columnAtPoint(p);
				if (colIndex <= 1 || rowIndex < 0)
					return super.getToolTipText(e);
				Object value = getValueAt(rowIndex, colIndex);
				if (value == null)
					return super.getToolTipText(e); //No tip
				Rectangle cellRect = getCellRect(rowIndex, colIndex, false);
				if (value != null) {
					String tipText = value.toString().trim();
					FontMetrics fmetrics = getFontMetrics(getFont());
					boolean overflows = fmetrics.stringWidth(tipText) > cellRect.width;
					if (!overflows) {
						return super.getToolTipText(e); //no tooltiptext
					}
					if (tipText.length() == 0)
						tipText = null;
					return tipText; //display only value tooltiptext
				}
				return super.getToolTipText(e);
			}
		};

		resultTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		//Procedd la taille des colonnes dans la table
		int columnCount = resultTable.getColumnCount();
		// Preferred widths for the first five columns; any further column gets adColumn.
		final int[] length = { 60, 25, 85, 125, 225};
		TableColumnModel cm = resultTable.getColumnModel();		
		JTableHeader tableHeader = resultTable.getTableHeader();
		tableHeader.setReorderingAllowed(false);
		final int adColumn = 60;

		for (int i = 0; i < columnCount; i++)
			cm.getColumn(i).setPreferredWidth(i < length.length ? length[i] : adColumn);

		// Renderer for the first two columns: YES and NO become icons with no text, UNSET and
		// empty values show nothing, and any other value is used as a registry key prefix, so
		// value "V" reads text from "V.TITLE" and the icon from "V.ICON".
		DefaultTableCellRenderer imgRenderer = new DefaultTableCellRenderer() {
			public Component getTableCellRendererComponent(JTable aTable,
				Object value, boolean isSelected, boolean hasFocus,  int row, int column)
				{	
					super.getTableCellRendererComponent(aTable, value, isSelected, hasFocus, row, column);
					String cellText = "";
					ImageIcon finalIcon = null;
					
					if(value != null && value.toString().length() > 0)
					{
						if(value.equals("YES"))
			 				finalIcon = appReg.getImageIcon("yes.ICON");
						else if(value.equals("NO"))
			 				finalIcon = appReg.getImageIcon("no.ICON");
						else if(value.equals(UNSET))
							finalIcon = null;
						else
						{			
				 			cellText = appReg.getString(value.toString() + ".TITLE");
							finalIcon = appReg.getImageIcon(value + ".ICON");
						}
					}
					
					setText(cellText);
					setIcon(finalIcon);	
					return this;
				}
			};

			cm.getColumn(0).setCellRenderer(imgRenderer);
			cm.getColumn(1).setCellRenderer(imgRenderer);
		
		JScrollPane resultScrollPane = new JScrollPane(resultTable);
 		closeButton = new JButton( appReg.getString( "close" ) );
		closeButton.setMnemonic( appReg.getString( "close.MNEMONIC" ).charAt( 0 ) );
		closeButton.addActionListener( new IC_DisposeActionListener() );
		buttonPanel.add( closeButton );
		userCombo = new SearchableComboBox();
		// Seeding only the current user lets the combo show a selection before the full user list
		// is fetched.
		userCombo.addItem(currentUser);
		userCombo.getButton().addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) 
		      {
				session.queueOperation(new AbstractAIFOperation(appReg.getString("loadingUserIds"))
				{
					public void executeOperation()
		            {
		                // Once a load has finished, later button clicks do nothing; clicks made
		                // while a load is still pending can queue more loads.
		                if(isLoaded ){
		              	  return;
		                }
		               
		                if(currentUser == null)
		                	return;
		                
		                userCombo.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		                
		              	String[] userIds = accessDialog.getUserIds();
						final DefaultComboBoxModel model = new DefaultComboBoxModel<>(userIds);
						// The model swap and the popup are posted to the event thread, so the
						// popup opens over the full list.
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								// isLoaded is set only after setModel and setSelectedItem, so any
								// action events they fire are ignored by the listener below and
								// cause no reload.
								userCombo.setModel(model);
								userCombo.setSelectedItem(currentUser);
								isLoaded  = true;
								userCombo.showPopup();
							}
						});
						// Runs as soon as the runnable is posted, which can be before the model
						// swap.
						userCombo.setCursor(Cursor.getDefaultCursor());
		            }
		        });
		     }
		});
	
		
		//Load protections for current user
		try {
			// Initial load for the current user; any exception is swallowed, so the dialog still
			// opens, with an empty table.
			IMANComponentUser user = UserList.getUser(session, currentUser);
			loadProtections(user);
		} catch(Exception e) {}
		userCombo.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) 
		    {
				// Ignores events until the full user list is in place.
				if(!isLoaded)
					return;
				try {
					currentUser = userCombo.getSelectedItem().toString();
					IMANComponentUser user = UserList.getUser(session, currentUser);
					loadProtections(user);
				} catch(Exception ex) {
					((DefaultTableModel)resultTable.getModel()).setRowCount(0);
					ex.printStackTrace();
				}
			}
		});
		
		contentPane.add("top.nobind.left", new JLabel(appReg.getImageIcon("extraProtection.ICON")));
		contentPane.add("top.bind", new Separator());
		contentPane.add("top.nobind.left.top", userCombo);
		contentPane.add("unbound", resultScrollPane);
		contentPane.add("bottom.bind.center.top", buttonPanel);
		contentPane.add("bottom.bind", new Separator());
		
		contentPane.setPreferredSize(getSizeRelatedToScreen(0.60, 0.45));	
		pack();
		pack();
		centerToScreen();
	}
	
	
	/**
	 * Method loadProtections
	 * @param user
	 */
	protected void loadProtections(IMANComponentUser user) throws IMANException 
	{		
		// A null user is only rejected when the queued operation runs, with a message from the
		// session registry.
		final IMANComponentUser user2 = user;

		session.queueOperation(new AbstractAIFOperation(appReg.getString("loadingProtection") + " " + user2) 
		{
			public void executeOperation() throws Exception
		    {
				if(user2 == null)
		    		throw new IllegalArgumentException(session.getRegistry().getString("nullUserParameter"));
	
		    	ExtraProtectionDialog.this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
				try {
				if(rights == null)
					rights = accessDialog.getPrivilegeNamesFromTable();
				if(rights !=  null)
				{
					// The clear is posted before the report is requested, and the rows in a second
					// runnable, so the event thread always empties the table before adding the new
					// rows.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
		        	DefaultTableModel model = (DefaultTableModel)resultTable.getModel();
					int rows = model.getRowCount();
					for (int i = rows - 1; i >=0; i--) 
						model.removeRow(i);		            		  
					model.fireTableDataChanged();		 
						}
					});
					final PrivEvalResults[] result = accessControlService.getPrivilegeReport(user2, (IMANComponent)target, rights);
					// Each right is expected to have one result at the same index; each result's
					// getPrivilegeReport array becomes one table row.
					final int length = rights.length;
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
					for(int i = 0; i < length; i++)
						((DefaultTableModel)resultTable.getModel()).addRow(result[i].getPrivilegeReport());
						}
					});
				}
				} finally {
				// Restores the cursor even if the report call throws, though the rows may still be
				// added afterwards on the event thread.
				ExtraProtectionDialog.this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				}
			}
		});		        
	}
}
