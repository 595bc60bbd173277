/*
 * A modal dialog lists candidate accessors, lets the user pick one, and records whether the choice
 * was confirmed. Callers fill the list through one of the setAccessors overloads, which also
 * record accessorsType. They then show the dialog and read isOkClicked and getSelectedAccessor. A
 * popup button beside the list opens a group/role tree, where a double-click looks up an accessor
 * of the current accessorsType through the access control service. That accessor is added to the
 * list unless a row with the same display name already exists.
 */
package com.velnerix.iman.common.acl;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.common.organization.GroupRoleTree;
import com.velnerix.iman.kernel.IMANAccessControlService;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.UserList;
import com.velnerix.util.AbstractPopupButton;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

/**
 * AccessorChooser is the Org Panel to select a User, RoleInGroup or Group to the access list
 */
public class AccessorChooser extends AbstractAIFDialog 
{
    /**
     * Stays null when no session is given or fetching the service throws; the calls made on it sit
     * inside try blocks that swallow exceptions.
     */
    protected IMANAccessControlService accessControlService =null;
    private IMANSession session=null;

	protected Registry r;
	private JButton					ok;
	/**
	 * Set true only by the OK button, which a double-click in the list also triggers, and false by
	 * Cancel; setOkClicked can reset it between uses of the dialog.
	 */
	protected boolean bOk = false;
	private JButton					cancel;

	private JPanel          orgPanel;
	private JList accessorList;
	/**
	 * The vector passed to setAccessors(String, Vector, Object); setNewRoleInGroup appends new
	 * accessors to it as well as to the list model. It stays null until that overload is called.
	 */
	protected Vector accessors;
	/**
	 * Set by every setAccessors overload and passed by setNewRoleInGroup to findAccessor as the
	 * accessor type to look up.
	 */
	protected String accessorsType;
	
	public AccessorChooser(Frame parent, IMANSession session)
	{
		super(parent, true);
		this.session = session;
		if (null != this.session)
		{
	    	try
	    	{
	    	    accessControlService = this.session.getIMANAccessControlService();
	    	} catch (Exception e) {}
		}
		initializeDialog();
	}
	public AccessorChooser(IMANSession session)
	{
		this(null, session);
		
	}
  	private void initializeDialog() 
  	{
		// The registry must be set before RIGButton and ListRender are built, because their
		// constructors read r for icons and text.
		r = Registry.getRegistry(this);
		setTitle(r.getString("accessorChooser.TITLE"));		
		JPanel topPanel = new JPanel(new VerticalLayout(2, 2, 2, 5, 2));
	    (getContentPane()).add(topPanel);		
	    
		JPanel buttonPanel = new JPanel (new ButtonLayout());
		
		ok = new JButton(r.getString("ok"));
		ok.setMnemonic((r.getString("ok.MNEMONIC")).charAt(0));
		ok.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent evt) 
				{
					// Hiding the dialog rather than disposing it returns control to the code that
					// showed it, which can then read isOkClicked and the selection.
					bOk = true;
					setVisible(false);
				}
		});
	
		cancel = new JButton(r.getString("cancel"));
		cancel.setMnemonic((r.getString("cancel.MNEMONIC")).charAt(0));		
		cancel.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent evt) 
				{
					bOk = false;
					setVisible(false);
				}
		});
		buttonPanel.add(ok);		
		buttonPanel.add(cancel);

		

		DefaultListModel listM = new DefaultListModel();
		accessorList = new JList(listM);
	    accessorList.setVisibleRowCount(8);	    
		accessorList.setCellRenderer(new ListRender());
		JScrollPane listScrollPane = new JScrollPane(accessorList);

	    
	    // A double-click acts as OK, and the row it lands on is the selection the caller reads.
	    accessorList.addMouseListener(new MouseAdapter(){   
    		public void mouseClicked(MouseEvent e) {    
    			if( e.getClickCount()==2){
    				ok.doClick();
    			}
    		}
    	});		
	    
	    //RIG popupbutton
	    RIGButton rigPopup = new RIGButton(session);

		// The org panel holds only the role-tree popup, and setOrgPanelVisible(false) limits the
		// user to the rows already given.
		orgPanel = new JPanel(new HorizontalLayout());
		orgPanel.add("right.bind", rigPopup);		
		
		topPanel.add("unbound.bind.center.center", listScrollPane);
		topPanel.add("bottom.bind.center.top", buttonPanel);
		
		topPanel.add("bottom.bind", new com.velnerix.util.Separator());
		topPanel.add("bottom.bind.right.top", orgPanel);
		
		pack();
        // Sets the size to 36% of the screen in each direction, overriding the size that pack
        // computed.
        this.setSize(getSizeRelatedToScreen(0.36,0.36));
		centerToScreen();
		ok.requestFocus();		
		
	}
  	public void setOrgPanelVisible(boolean bVisible){
  		orgPanel.setVisible(bVisible);
  	}
  	/**
  	 * get if OK button is clicked
  	 * 
  	 * @return if clicked
  	 */
  	public boolean isOkClicked(){
  		return bOk;
  	}
  	public void setOkClicked(boolean b){
  		bOk = b;
  	}  	
	/**
	 * Fills the list with plain name strings and selects focus by its string form. isAccessorExist
	 * skips rows added this way, since it compares only IMANComponent rows.
	 */
	public void setAccessors(String type,String names[],Object focus){
		accessorsType = type;
		
		DefaultListModel listM = (DefaultListModel)accessorList.getModel();
		listM.removeAllElements();
		if(names != null){
			for (int i = 0; i < names.length; i++)
			{
				listM.addElement(names[i]);
			}
		}
		if( focus != null)
			accessorList.setSelectedValue(focus.toString(), true);	
		
	}	
	/**
	 * Fills the list with components, and focus is matched against the rows with equals and
	 * scrolled into view.
	 */
	public void setAccessors(String type,IMANComponent accessors[],Object focus){
		accessorsType = type;
		
		DefaultListModel listM = (DefaultListModel)accessorList.getModel();
		listM.removeAllElements();
		if(accessors != null){
			for (int i = 0; i < accessors.length; i++)
			{
				listM.addElement(accessors[i]);
			}
		}
		if( focus != null)
			accessorList.setSelectedValue(focus, true);	
	}
	/**
	 * Dispatches by type. For "User", v must hold Strings, and for any other type it must hold
	 * IMANComponents; a mismatched element makes toArray throw ArrayStoreException.
	 */
	public void setAccessors(String type, Vector v,Object focus) {
		accessors = v;
		if(type.equals("User"))
		    this.setAccessors(type,(String[])v.toArray(new String[v.size()]),focus);
		else
		    this.setAccessors(type,(IMANComponent[])v.toArray(new IMANComponent[v.size()]),focus);
		
    }	
    
	/**
	 * Uses toString, but when that is blank and the type is not AM_named_tag it asks the access
	 * control service for the name, ignoring failures. It never returns null, so a failed lookup
	 * yields the blank text or "".
	 */
	protected String getAccessName(IMANComponent comp){
	    String name = comp.toString();
	    if( (name == null || name.trim().length()<=0) && !comp.getType().equalsIgnoreCase("AM_named_tag")){
		    try {
			    name =accessControlService.getAccessorInfo(comp).getAccessorName();
		    } catch (Exception ee) {}
	    }
		if(name == null)
		    name="";		    
        return name;
	}
//	check if accessor already exist in accessor list
	public IMANComponent isAccessorExist(IMANComponent acc){
		//check if it's null
		if( acc == null)
			return null;
		
		// Matching is by display name, not identity, so two distinct components with equal names
		// count as the same accessor.
		String name = getAccessName(acc);
		if(name == null)
			return null;
	    
	    IMANComponent accessor;
	    Object element;
	    int size = accessorList.getModel().getSize ();
		for (int i = 0; i < size; i++)
		{
			element = accessorList.getModel().getElementAt(i);
			if(!(element instanceof IMANComponent))
				continue;
			accessor = (IMANComponent) element;
			String aName = getAccessName(accessor);
			if( aName != null && name.equals(aName))
				return accessor;
		}
		return null;
	}
	/**
	 * For "User", the selected row is a name string resolved through a new UserList, and any
	 * failure returns null. For other types it returns the selected component, or null when
	 * nothing is selected.
	 */
	public IMANComponent getSelectedAccessor(String type){
		try {
			if(type.equals("User")){
				return ((new UserList(session)).getUser((String)accessorList.getSelectedValue()));
			}
		} catch (Exception ee) {			
			return null;
		}
		return (IMANComponent)accessorList.getSelectedValue();
	}


    /**
     * Its popup shows the group/role tree. A double-click on an entry that gives a group-in-role
     * string calls postDown and then adds the matching accessor to the outer list.
     */
    protected	class RIGButton extends AbstractPopupButton{
    	
		protected GroupRoleTree roleTree = null;
		/**
		 * Shadows the outer session field, and initializeDialog passes in that same outer session.
		 */
		protected IMANSession session = null;
 
		public RIGButton(IMANSession session){
		    super(r.getImageIcon("organization.ICON"));
		    setToolTipText(r.getString("selectedRoleGoup"));
		    this.session = session;
		    setSuggestedVerticalAlignment(SwingConstants.TOP);
		    setSuggestedHorizontalAlignment(SwingConstants.LEFT);
		}  	
		  	  	
		/**
		 * InitPopupWindow with GroupRoleTree
		 */
		public void initPopupWindow()
		{
		    // A fresh tree is built every time this method runs.
		    roleTree = new GroupRoleTree(session);
		    roleTree.loadRoot();
		    roleTree.addMouseListener(new MouseAdapter(){   
	    		public void mouseClicked(MouseEvent e) {    
	    			if( e.getClickCount()==2){		    
				    	// Double-clicks that yield no group-in-role string do nothing.
				    	if(roleTree.getSelectedGroupInRole()!=null){
				    	    postDown();
				    	    setNewRoleInGroup();
					    
		    			}
	    			}
	    		}
	    	});		
		    JPanel panel = getPanel();
		    panel.setPreferredSize(AbstractAIFDialog.getSizeRelatedToScreen(0.23,0.23));
		    
		    panel.add("Center",roleTree.getScrollPane());	
		    setPopupTitle(roleTree.getModel().getRoot().toString());
		}
		/**
		 * Looks up the accessor for the current accessorsType and the selected tree entry. It is
		 * added to accessors (when set) and the list only when no row has the same name. Either way the
		 * matching row is selected and scrolled into view. Lookup failures are ignored.
		 */
		public void setNewRoleInGroup(){
			String newClass = roleTree.getSelectedGroupInRole();
			if(newClass != null){
			    try {					
					// findAccessor receives the type last given to setAccessors, which is null if
					// no overload has been called yet.
					IMANComponent newAccess = accessControlService.findAccessor(accessorsType,newClass);	
					if(newAccess != null){
					    IMANComponent comp = isAccessorExist(newAccess);
					    if( comp == null){
						    if (accessors != null)
						        accessors.add(newAccess);
						    DefaultListModel listM = (DefaultListModel)accessorList.getModel();
						    listM.addElement(newAccess);
						    comp = newAccess;
						}
						accessorList.setSelectedValue(comp,true);	
					}
			    } catch (Exception ee) {}
			}
		}			
	}	    
    /**
     * Every row gets the id icon. Component groups show object_full_name when that property name
     * is valid, else full_name, and fall back to toString if either read throws. Other components
     * use getAccessName, and all remaining values use toString.
     */
    class ListRender extends DefaultListCellRenderer{
        ImageIcon icon = null;
        public ListRender(){
            icon = r.getImageIcon("id.ICON");
        }
		public Component getListCellRendererComponent(JList list, Object value, 
			int index, boolean isSelected, boolean cellHasFocus)
		    {
		          
		       // Calling super first applies the selection colors and font to this renderer, which
		       // ret refers to; the setText and setIcon calls below then replace only the text and
		       // icon.
		       Component ret = super.getListCellRendererComponent(list, value,  index, isSelected, cellHasFocus);
		       if(value == null)
		    	   setText("");
		       else if ( value instanceof IMANComponentGroup){
	        	   try {
	            	IMANComponentGroup comp = (IMANComponentGroup)value;
	            	String text = null;
	        	    if(comp.isValidPropertyName("object_full_name"))
	        	    	text = comp.getProperty("object_full_name");
	        	    else
	        	    	text = comp.getProperty("full_name");
	           		setText(text);
	        	   } catch (Exception ex) {
	        		   setText(value.toString());
	        	   }		    	   
		       }
		       else if ( value instanceof IMANComponent)
		    	   setText(getAccessName((IMANComponent)value));
			   else 			   
		    	   setText(value.toString());
		       setIcon(icon);
		       return ret;
		    }
    }
}
