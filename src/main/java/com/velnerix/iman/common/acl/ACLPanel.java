/*
 * Shows the effective access control entries of one component as a table and writes edits back
 * through the session's access control service. Each row holds the accessor type, the accessor,
 * one column per right in access, and an ACL-name column. populateACL fills the table and
 * snapshots into originalAccess, keyed by accessor, each row whose ACL-name column is "Object".
 * saveAccessChanges compares the table with that snapshot and calls saveAccessEntry per accessor
 * to grant, revoke, unset or remove. bChangable, from the CHANGE privilege check or from
 * setReadWrite, decides whether the buttons show, cells can be edited and saving does anything.
 */
package com.velnerix.iman.common.acl;

import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.ACLLine;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentACL;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.VerticalLayout;

import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

/**
 *	This class provides the Panel for Access Control List. It contains a table
 *	to display the ACL entries and some control buttons.
 *	The Access Control List displays the information of access level for each 
 *	accessor which is related to the given target component.
 */
public class ACLPanel extends AbstractACLPanel
{
	private InterfaceAIFComponent target = null;
	/**
	 * Rows as loaded, keyed by accessor component; each value is the row without its ACL-name
	 * column, that is type, accessor, then one right per entry of access.
	 */
	private Hashtable originalAccess;
	private TitledBorder panelBorder;

	/**
	 *	Constructor for a component. 
	 *	@param comp InterfaceAIFComponent.
	 */
	public ACLPanel(InterfaceAIFComponent comp)
	{
		// The component's session must be an IMANSession, as the cast requires.
		super((IMANSession)comp.getSession());
		target = comp;
		originalAccess = new Hashtable();
		
		initialization();
	}

	/**
	 *	Constructor with IMANSession. 
	 *	@param s IMANSession for IMAN server.
	 */
	public ACLPanel(IMANSession s)
	{
		super(s);
		originalAccess = new Hashtable();

		initialization();
	}
	
	public void setReadWrite(boolean isRead)
	{
		// False always makes the panel read only, while true still needs the CHANGE privilege on
		// the target, so a caller cannot grant editing the user lacks.
		if(!isRead)
			bChangable = false;
		else
			bChangable = isChangable(target);
		deleteButton.setVisible(bChangable);
		addButton.setVisible(bChangable);
		validate();
		repaint();
	}
	
	public boolean isReadOnly()
	{
		return !bChangable;
	}
	
	/**
	 *	This method will set IMANComponent to the panel.
	 *	the destination can be null to clear the aclList panel.
	 *	@param comp post up location.
	 */
	public void setComponent(IMANComponent comp)
	{
		target = comp;
		if(target != null)
			session = (IMANSession)target.getSession();
		else
			session = null;
		//Display Component Name
		if(target != null)
			panelBorder.setTitle(r.getString("aclList.TITLE") + " " + target.toString());
		else
			panelBorder.setTitle("");
		// Snapshot and rows are cleared before reloading so entries of the previous component
		// cannot be saved against the new one.
		originalAccess.clear();
		accessTable.clearSelection();
		int rows = accessTable.getRowCount();
		// Rows are removed from the last one down so each index stays valid while the model
		// shrinks.
		for(int i = rows - 1; i >= 0; i --)
			dataModel.removeRow(i);

		setReadWrite(isChangable(comp));

		if(target == null)
			return;
		populateACL();
	}

	/**
	 *	Save changes made in the table and return the status of success. 
	 *	@return true if there are no errors during save. 
	 */
	public boolean saveAccessChanges()
	{
		// A read-only panel reports success without writing anything.
		if(!bChangable)
			return true;

		try
		{
			Vector origAccess = null, currAccess;
			Hashtable modAccessTable = getAccessesFromTable();
			Enumeration entries = originalAccess.keys();
			while(entries != null && entries.hasMoreElements())
			{
				Object entry = entries.nextElement();
				if(entry instanceof IMANComponent)
				{
					IMANComponent newAccessor = (IMANComponent)entry;
					// Each matched accessor is taken out of the table map, so whatever is left
					// after this loop is an accessor added in the table; an accessor missing from
					// the table gets a null current row and is removed.
					currAccess = modAccessTable==null?null:(Vector)modAccessTable.get(newAccessor);
					origAccess = (Vector)originalAccess.get(newAccessor);
					if(modAccessTable != null)
						modAccessTable.remove(newAccessor);
					saveAccessEntry(newAccessor, origAccess, currAccess); 
				}	
			}
			
			// Leftover accessors have no snapshot row and are saved as new entries.
			Enumeration remAccessorList = modAccessTable==null?null:modAccessTable.keys();
			
			while(remAccessorList != null && remAccessorList.hasMoreElements())
			{
				Object remAccessor = remAccessorList.nextElement();
				if(remAccessor instanceof IMANComponent)
				{
					IMANComponent remAccessorComp = (IMANComponent)remAccessor;
					Vector currentAccess = (Vector)modAccessTable.get(remAccessorComp);
				
					saveAccessEntry(remAccessorComp, null, currentAccess);
				}	
			}	
		}	
		catch (Exception e)
		{
			// Failures of individual service calls are posted inside saveAccessEntry and do not
			// reach this handler; only exceptions raised outside those calls, such as from
			// getAccessesFromTable, return false.
			e.printStackTrace();
			return false;
		}	
		return true;	
	}
		
	/**
	 *	Initialize the panel. 
	 */
	private void initialization()
	{
		this.setLayout(new HorizontalLayout());
		//---Panel Border
		String title = "";
		if(target != null)
			title = (r.getString("aclList.TITLE") + " ") + target.toString();	
		panelBorder = new TitledBorder(BorderFactory.createEtchedBorder(),title);
		// Keeps the border's default title font family and size but makes it italic.
		Font oFont = new Font(panelBorder.getTitleFont().getName(), Font.ITALIC, panelBorder.getTitleFont().getSize());
		panelBorder.setTitleFont(oFont);
		this.setBorder(panelBorder);

		// Must be computed before the buttons are built, because it decides whether they are shown
		// at all.
		bChangable = isChangable(target);

		//---Table Control
		JPanel controlPanel = new JPanel(new VerticalLayout());
		addButton = new JButton(r.getImageIcon("add.ICON"));
		if(bChangable)
			addButton.setEnabled(bChangable);
		else
			addButton.setVisible(false);
		addButton.setMargin(new Insets(0, 0, 0, 0));
		addButton.setToolTipText(r.getString("add.TIP"));
		addButton.addActionListener(
			new ActionListener() 
			{
				public void actionPerformed(ActionEvent ae) 
				{
					createNewACL();
				}
			});

		deleteButton = new JButton(r.getImageIcon("remove.ICON"));
		if(bChangable)
			deleteButton.setEnabled(false); // enable when select a row
		else
			deleteButton.setVisible(false);
		deleteButton.setMargin(new Insets(0, 0, 0, 0));
		deleteButton.setToolTipText(r.getString("deleteACL.TIP"));
		deleteButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					 if (accessTable.getModel() instanceof DefaultTableModel) { 
						// Removes the selected row, then keeps a selection at the same index or,
						// when the last row was removed, the one above; with 5 rows and index 4
						// removed, 4 rows remain and row 3 is selected.
						int nIndex = accessTable.getSelectedRow();
						dataModel.removeRow(nIndex); 
						
						int index = nIndex;
						if (nIndex >= accessTable.getRowCount()) 
						{ 
							index = nIndex - 1; 
						} 
						if (index >= 0) //Can be 0 or yet more
						{ 
							accessTable.setRowSelectionInterval(index, index); 
						} 
						else 
						{ 
							//-- When there are no rows in the table,
							//-- then disable the Reduce button
							deleteButton.setEnabled(false); 
						} 
						accessTable.validate(); 
					} 
				}
			});
		controlPanel.add("center.bind.center.center",addButton);
		controlPanel.add("center.bind.center.center",deleteButton);

		//---Construct table
		int cols = access.length + 2 + 1;
		constructTable(cols);

		//---Buid up panel
		add("unbound.bind",new JScrollPane(accessTable));
		add("right.bind.center.center",controlPanel);
		populateACL();
	}

	/**
	 *	Populate table with target's access information.  
	 */
	private void populateACL()
	{
		if(target == null)
			return;
		try
		{
			// Errors while loading are shown in a message box, leaving whatever rows were added so
			// far.
			ACLLine[] acllines = 
				accessControlService.getEffectiveACLInfo((IMANComponent)target);
			int nLength = acllines.length;
			for(int i = 0; i < nLength; i ++)
			{
				String[] granted = acllines[i].getGrantedPrivileges();
				String[] revoked = acllines[i].getRevokedPrivileges();
				Vector tableLine = addAccessToTable(acllines[i], granted, revoked);
				// Only rows whose ACL-name column reads "Object" are snapshotted for saving; rows
				// naming another ACL are shown but never written back.
				if(tableLine != null && (tableLine.elementAt(tableLine.size()-1)).toString()
						.equalsIgnoreCase("Object"))
				{
					Vector tl = (Vector)tableLine.clone();
					tl.removeElementAt(tableLine.size()-1);
					originalAccess.put(tl.elementAt(1), tl);
				}
			}
		}
		catch(Exception e)
		{
			MessageBox.post(e);
		}
	}

	/**
	 *	Check cell is editable or not.
	 */
	protected boolean isCellEditable(int i, int j)
	{
		boolean b = true;
		// The ACL-name column decides editability: only "Object" rows on a changeable panel can be
		// edited.
		String m = ((accessTable.getValueAt(i, access.length+2)).toString());
		if(m.equalsIgnoreCase("object") && bChangable)
		{
			// Type and accessor columns are locked for accessors already in the snapshot, so
			// existing entries can only have their rights changed.
			if(j <= 1)
			{
				if(isAccessorExisted(accessTable.getValueAt(i, 1)))
					b = false;
				else
				{
					if(j == 1)
					{
						Object object = accessTable.getValueAt(i, 0).toString();
						if(object != null && object.toString().length() != 0)
						{
							// The accessor cell opens only after a type is chosen and that type
							// has more than one member to pick from.
							Vector members = getMembers(object.toString());
							if(members == null || members.size() <= 1)
								b = false;
						}
						else
							b = false;
					}
				}
			}
		}
		else
			b = false;
		return b;
	}
		
	/**
	 *	The definition of changable. 
	 *	@param comp InterfaceAIFComponent.
	 */	
	private boolean isChangable(InterfaceAIFComponent comp)
	{
		boolean bCommCh = false;
		if(comp != null && comp instanceof IMANComponent) 
		{
			Object selObject = null;
			// The session is taken from the component when none is set yet; without an IMANSession
			// the result is false.
			if(session == null)
			{
				AbstractAIFSession tmpSession = comp.getSession();
				if(tmpSession != null && tmpSession instanceof IMANSession) 
				{
					session = (IMANSession) tmpSession;
				}
				else
				{
					return bCommCh;
				}
			}
			try
			{
				// The service is fetched lazily; any exception during the privilege check leaves
				// the result false.
				if(accessControlService == null)
					accessControlService = session.getIMANAccessControlService();
				if(accessControlService != null)
					bCommCh =
						accessControlService.checkPrivilege((IMANComponent)comp,"CHANGE");
			} 
			catch (Exception e) 
			{
				e.printStackTrace();	
			}
			return bCommCh;
		}
		else
		{
			return bCommCh;
		}
	}

	/**
	 *	Create a new ACL entry and add to table. 
	 */
	private void createNewACL()
	{
		// New rows start with an empty type, no accessor, every right "unset" and the "Object"
		// marker, which makes them editable and lets saveAccessChanges treat them as new
		// accessors.
		Vector v = new Vector();
		v.add("");
		v.add(null);
		for(int i = 2; i < access.length + 2; i ++)
			v.add("unset");

		v.add("Object");
		dataModel.addRow(v);
		int row = accessTable.getRowCount() - 1;
		accessTable.setRowSelectionInterval(row,row);
		//---Scroll it(whenever overflow screen)
		Rectangle rect = accessTable.getCellRect(row,0,true);
		accessTable.scrollRectToVisible(rect);
		accessTable.validate();
		accessTable.repaint();
	}

	/**
	 *	Add corresponding table line to table. 
	 */
	private Vector addAccessToTable(ACLLine pLines, String[] pGranted, String[] pRevoked)
	{
		if(pLines == null)
			return null;

		IMANComponent accessor = pLines.getAccessor();
		if(accessor == null && pGranted == null && pRevoked == null)
			return null;
		Vector lines = new Vector();
		String m = getACLTypeForAccessor(accessor);
		// Three internal approver type names are replaced by readable labels; other type names are
		// shown as returned.
		if ( m.equals("CR_approver_role") )
			m = "Approver(Role)";
		else if ( m.equals("CR_approver_rig") )
			m = "Approver(RIG)";
		else if ( m.equals("CR_approver_group") )
			m = "Approver(Group)";
			
		lines.add(m);
		lines.add(accessor); //1

		TreeSet grantedPrivile = new TreeSet();
		TreeSet revokedPrivile = new TreeSet();

		if(pGranted != null)
			for(int i = 0; i < pGranted.length; i ++)
				grantedPrivile.add(pGranted[i]);
		if(pRevoked != null)
			for(int i = 0; i < pRevoked.length; i ++)
				revokedPrivile.add(pRevoked[i]);

		for(int i = 0; i < access.length ; i ++)
		{
			lines.add(getRight(access[i],grantedPrivile,revokedPrivile));
		}
		// "Object" stays unless the line's ACL is an IMANComponentACL, in which case its name
		// replaces it and the row is not snapshotted.
		String j = "Object";
		try
		{
			IMANComponent acl = pLines.getACL();
			if(acl instanceof IMANComponentACL)
				j = ((IMANComponentACL)acl).toString();
		}
		catch(Exception ie){System.out.println("Can not get ACL name");}

		lines.add(j);
		dataModel.addRow(lines);
		return lines;
	}
	
	/**
	 *	Save corresponding table line to target's ACL. 
	 */
	private void saveAccessEntry(IMANComponent newAccess, 
			Vector originalAccess, Vector currentAccess) 
	{
		String origAccess[] = null, currAccess[] = null;
		int length = 0;
		// Rights start at index 2, after type and accessor, so length is the vector size minus 2;
		// the original row fixes the length when present.
		if (originalAccess != null && !originalAccess.isEmpty())
		{
			length = originalAccess.size() - 2;
			origAccess = new String [length];
		}
		if (currentAccess != null && !currentAccess.isEmpty())
		{
			if(length == 0)
				length = currentAccess.size() - 2;
			currAccess = new String [length];
		}
		
		// With neither an original nor a current row there is nothing to save.
		if(length <= 0)
			return;
		for(int i = 0; i < length; i ++)
		{
			if (origAccess != null)
				origAccess[i] = (String) originalAccess.elementAt(i + 2);
			if (currAccess != null)
				currAccess[i] = (String) currentAccess.elementAt(i + 2);
		}		
		
		//.. if newAccess
		if (origAccess == null && currAccess != null)
		{
			// New accessor: rights marked yes are granted in one call and rights marked no revoked
			// in another; unset rights need no call.
			Vector grantList = new Vector();
			Vector revokeList = new Vector();
			int ni = currAccess.length;
			for(int i = 0;i < ni;i ++)
			{
				if(currAccess[i] == "yes")
					grantList.add(access[i]);
				else if(currAccess[i] == "no")
					revokeList.add(access[i]);
			}
			if(!grantList.isEmpty())
			{
				int nj = grantList.size();
				String[] granted = new String[nj];
				for(int j = 0;j < nj; j ++)
					granted[j] = (String)grantList.elementAt(j);
				if(granted.length >= 0)
				{
					try
					{
						accessControlService.grantPrivilege(
							(IMANComponent)target, newAccess, granted);
					}
					catch(Exception ie){MessageBox.post(ie);}				
				}
			}
			
			if(!revokeList.isEmpty())
			{
				int nj = revokeList.size();
				String[] revoked = new String[nj];
				for(int j = 0;j < nj; j ++)
					revoked[j] = (String)revokeList.elementAt(j);
				if(revoked.length >= 0)
				{
					try
					{
						accessControlService.revokePrivilege(
							(IMANComponent)target, newAccess, revoked);
					}
					catch(Exception ie){MessageBox.post(ie);}				
				}
			}
		}
		//.. if removeAccess
		else if (currAccess == null)
		{
			// An accessor in the snapshot but gone from the table is removed from the target's ACL
			// as a whole.
			try
			{
				accessControlService.removeAccessor(
					(IMANComponent)target, newAccess);
			}
			catch(Exception ie){MessageBox.post(ie);}				
		}
	    //.. changeAccess
		else 
		{
			// Changed accessor: only rights whose value differs from the snapshot are sent, each
			// as a grant, revoke or unset by its new value.
			for(int i = 0; i < access.length; i ++)
			{
				if (origAccess[i] != currAccess[i])
				{
					try
					{
						if (currAccess[i] == "yes")
							accessControlService.grantPrivilege(
								(IMANComponent)target, newAccess, access[i]);
						else if (currAccess[i] == "no")
							accessControlService.revokePrivilege(
								(IMANComponent)target, newAccess, access[i]);
						else
							accessControlService.unsetPrivilege(
								(IMANComponent)target, newAccess, access[i]);
					}
					catch(Exception ie){MessageBox.post(ie);}				
				}
			}
		}
	}
	
	/**
	 *	Check accessor is existed or not.
	 */
	protected boolean isAccessorExisted(Object accessor)
	{
		boolean exist = false;
		if(accessor == null)
			return exist;

		// Matches by identity against the snapshot keys, which are accessor components; an ACLLine
		// key is matched through its accessor.
		Enumeration aclEnum = originalAccess.keys();

		while(aclEnum.hasMoreElements())
		{
			Object entry = aclEnum.nextElement();
			if(entry == accessor)
			{
				exist = true;
				break;
			}
			else if(entry instanceof ACLLine)
			{
				if(((ACLLine)entry).getAccessor() == accessor)
				{
					exist = true;
					break;
				}
			}
		}
		return exist;
	}
	
	// debug method
	protected void printAccessors(Hashtable hab)
	{
		// Prints each vector value of the map with a running number starting at 1, or a notice
		// when the map is null or empty.
		int i = 0;
		
		if(hab == null || hab.isEmpty())
			System.out.println("There's no access entries");
		else
		{	
			Enumeration bt = hab.elements();
			
			while(bt.hasMoreElements())
			{
				Object rights = bt.nextElement();
				if(rights instanceof Vector)
					System.out.println("Right for " + (++i) + " are: " + rights);
			} 
		}	
	}
}
