package com.velnerix.iman.common.recipiententry;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentUserType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.UserList;
import com.velnerix.util.ArraySorter;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.SplitPane;
import com.velnerix.util.VerticalLayout;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * A dialog for selecting to: or cc: recipient(s) from a list of available
 * recipients and adding/removing recipient(s) from a list box.
 */
public class SelectRecipientDialog extends AbstractAIFDialog {
    /**
     * The parent or owner of this dialog.
     */
    protected Frame parent = null;
    /**
     * Lookup button for finding address lists.
     */
    private JButton addrListButton;
    /**
     * Contains the to: recipients.
     */
    private DefaultListModel toListModel; 
    /**
     * The list that displays the to: recipients.
     */
    private JList toList;
    /**Contains the cc: recipients.*/
    private DefaultListModel ccListModel;
    /** List that displays the cc: recipients.
     */
    private JList ccList;
    /**Adds object to the to list */
    private JButton toButton;
    /**Removes an object from a to list*/
    private JButton toRemoveButton;
    /**Adds an object to the cc list.*/
    private JButton ccButton;
    /**Removes an object from the cc list.*/
    private JButton ccRemoveButton;
    /**Close dialog and perform related ok functions*/
    private JButton okButton;
    /**Text field for lookup criteria*/
    private JTextField findField;
    /**Button to search for users*/
    private JButton userButton;
    /**Button to search for groups*/
    private JButton groupButton;
    /**Button to search for alias*/
    private JButton aliasButton;
    /**List that contains object lists for specific type*/
    private JList selectionList;
    /**Contains object list for specific type*/
    private DefaultListModel selectionListModel;
    /**
     * List of SelectRecipientListeners associated with this dialog.
     * The listeners will be notified when cc and to recipient selections have been made.
     */
    protected Vector listeners = new Vector();
    /**ID for user type query*/
    private static final short USER_TYPE = 1;
    /**ID for group query*/
    private static final short GROUP_TYPE = 2;
    /**ID for alias query*/
    private static final short ALIAS_TYPE = 3;
    /**Session in use.*/
    protected IMANSession session = null; 
    /**
     * When false, the cc area is never placed in the dialog and the OK handler reports a null cc
     * list. The cc widgets are still built, so setCcList and getCcList keep working.
     */
    private boolean showCC = true;
      /**Name of user class*/
    private static final String USER_CLASS_NAME = "User";
    
    /**
     * Creates a modal dialog with the given parent frame.
     * The parent is stored to be used when posting messages and
     * running the address list command.
     * 
     * @param parent the parent frame of this dialog 
     * @param session the IManSession of the user using this call
     */
    public SelectRecipientDialog(Frame parent, IMANSession session) {
        // The dialog is modal, so showing it blocks the caller until OK or Cancel disposes it.
        super(parent, true);
        this.parent = parent;
        this.session = session;
        initializeDialog();
    }
    
    /**
     * Creates a modal dialog without a parent frame.
     * 
     * @param session the IManSession of the user using this call
     */
    public SelectRecipientDialog(IMANSession session) {
        // Here parent stays null, and that null is what MessageBox.post and the address list
        // command receive.
        super(true);        
        this.session  = session;
        initializeDialog();        
    }

    /**
     * Creates a modal dialog with the given parent frame.
     * The parent is stored to be used when posting messages and
     * running the address list command.
     * 
     * @param parent the parent frame of this dialog 
     * @param session the IManSession of the user using this call
     * @param showCC indicates if this dialog should allow the user to specify
     * cc recipients.
     */
    public SelectRecipientDialog(Frame parent, IMANSession session, Boolean showCC) {
        super(parent, true);
        this.parent = parent;
        this.session = session;
        // A null Boolean throws NullPointerException here, before any widget is built.
        this.showCC = showCC.booleanValue();
        initializeDialog();
    }
    
    /**
     * Creates a modal dialog without a parent frame.
     * 
     * @param session the IManSession of the user using this call
     * @param showCC indicates if this dialog should allow the user to specify
     * cc recipients.
     */
    public SelectRecipientDialog(IMANSession session, Boolean showCC) {
        super(true);        
        this.session  = session;
        // A null Boolean throws NullPointerException here, before any widget is built.
        this.showCC = showCC.booleanValue();
        initializeDialog();        
    }
    
    /**
     * Create SelectRecipientDialog and its GUI.
     */
    private void initializeDialog() {
        Registry reg= Registry.getRegistry(this);
        setTitle(reg.getString("selectRecipient.TITLE"));
        
        //Panel to hold dialog and container for the button/separator panel.
        JPanel mainPanel = new JPanel(new VerticalLayout(5, 5, 5, 2, 2));
        getContentPane().add(mainPanel);
        
        //Panel to hold ok/cancel buttons.
        JPanel buttonPanel = new JPanel(new ButtonLayout());

        //Panels to hold alias lists and recipient group panel.
        SplitPane splitH = new SplitPane(SwingConstants.HORIZONTAL);
        splitH.setDividerLocation(0.5);
        splitH.setDividerSize(2);
        
        //Container for lookup button panel and alias lists panel.
        JPanel lhComponent = new JPanel(new VerticalLayout());
        //Panel containing lookup buttons and text field.
        JPanel lookupPanel = new JPanel(new HorizontalLayout(2, 2, 2, 2, 2));
        //Button used to search for a user.
        userButton = new JButton(reg.getImageIcon("user.ICON"));
        userButton.setToolTipText(reg.getString("userButton.TOOLTIP"));
        userButton.setFocusPainted(false);
        userButton.setMargin(new Insets(0, 0, 0, 0));
        //Button used to search for a group.
        groupButton = new JButton(reg.getImageIcon("group.ICON"));
        groupButton.setToolTipText(reg.getString("groupButton.TOOLTIP"));
        groupButton.setFocusPainted(false);
        groupButton.setMargin(new Insets(0, 0, 0, 0));
        //Button used to search for an alias list.
        aliasButton = new JButton(reg.getImageIcon("alias.ICON"));
        aliasButton.setToolTipText(reg.getString("aliasButton.TOOLTIP"));
        aliasButton.setFocusPainted(false);
        aliasButton.setMargin(new Insets(0, 0, 0, 0));
        //Field to contain lookup criteria applied to the type of search
        //specified with the lookup buttons.
        findField = new JTextField("*", 20);
        findField.setToolTipText(reg.getString("find.TOOLTIP"));
        lookupPanel.add("left.nobind.left.center", new JLabel(reg.getString("search", "Search:")));
        lookupPanel.add("unbound.bind.left.center", findField);
        lookupPanel.add("right.nobind.left.center", aliasButton);
        lookupPanel.add("right.nobind.left.center", groupButton);
        lookupPanel.add("right.nobind.left.center", userButton);
        
        //Scrollpane used to display the results of a lookup search.
        selectionListModel = new DefaultListModel();
        selectionList = new JList(selectionListModel); 
        JScrollPane selectionScrollPane = new JScrollPane(selectionList);
        selectionScrollPane.setPreferredSize(new Dimension(100, 300));
        
        //Add address list (address list lookup  button) to recipient group panel.
        addrListButton = new JButton(reg.getImageIcon("addressList.ICON"));
        addrListButton.setToolTipText(
            reg.getString("addressListButton.TOOLTIP"));
        addrListButton.setFocusPainted(false);
        addrListButton.setMargin(new Insets(0, 0, 0, 0));
        
        lhComponent.add("top.bind.left.top", lookupPanel);
        lhComponent.add("bottom.nobind.right.center", addrListButton);
        lhComponent.add("unbound.bind.left.center", selectionScrollPane);

        //Split pane that contains the to and cc list GUI.
        SplitPane splitV = new SplitPane(SwingConstants.VERTICAL);
        splitV.setDividerLocation(0.5);
        splitV.setDividerSize(2);
        
        //To: recipient GUI area.
        JPanel topRight = new JPanel(new HorizontalLayout(5, 2, 2, 2, 2));
        toButton = new JButton(reg.getString("toButton"));
        // Only the first character of the registry string is used as the mnemonic. An empty string
        // throws StringIndexOutOfBoundsException.
        toButton.setMnemonic(reg.getString("toButton.MNEMONIC").charAt(0));
        toRemoveButton = new JButton(reg.getImageIcon("remove.ICON"));
        toRemoveButton.setFocusPainted(false);
        toRemoveButton.setMargin(new Insets(0, 0, 0, 0));
        // The remove buttons start disabled and are enabled only once their list has entries.
        toRemoveButton.setEnabled(false);
        JPanel rightButtons =  new JPanel(new VerticalLayout());
        rightButtons.add("top.nobind.right.top", toButton);
        rightButtons.add("bottom.nobind.right.bottom", toRemoveButton);
        
        toListModel = new DefaultListModel();
        toList = new JList(toListModel);
        toList.setCellRenderer(new RecipientCellRenderer());
        JScrollPane toScrollPane = new JScrollPane(toList);
        toScrollPane.setPreferredSize(new Dimension(150, 150));
        
        topRight.add("left.nobind.left.top", rightButtons);
        topRight.add("unbound.bind.left.top", toScrollPane);
        splitV.setTopComponent(topRight);
        
        //Cc: recipient GUI area.
        JPanel bottRight = new JPanel(new HorizontalLayout(5, 2, 2, 2, 2));
        ccButton= new JButton(reg.getString("ccButton"));
        ccButton.setMnemonic(reg.getString("ccButton.MNEMONIC").charAt(0));
        ccRemoveButton = new JButton(reg.getImageIcon("remove.ICON"));
        ccRemoveButton.setFocusPainted(false);
        ccRemoveButton.setMargin(new Insets(0, 0, 0, 0));
        ccRemoveButton.setEnabled(false);
        rightButtons =  new JPanel(new VerticalLayout());
        rightButtons.add("top.nobind.right.top", ccButton);
        rightButtons.add("bottom.nobind.right.bottom", ccRemoveButton);
        ccListModel = new DefaultListModel();
        ccList = new JList(ccListModel);
        ccList.setCellRenderer(new RecipientCellRenderer());
        JScrollPane ccScrollPane = new JScrollPane(ccList);
        ccScrollPane.setPreferredSize(new Dimension(150, 150));
        
        bottRight.add("left.nobind.left.top", rightButtons);
        bottRight.add("unbound.bind.left.top", ccScrollPane);
        splitV.setBottomComponent(bottRight);
        
        // Without cc, the to panel goes straight into the right side and splitV is left out of the
        // layout.
        if (!showCC) {
            splitH.setLeftComponent(lhComponent);
            splitH.setRightComponent(topRight);
        } else {
            splitH.setLeftComponent(lhComponent);
            splitH.setRightComponent(splitV);
        }
                
        okButton = new JButton(reg.getString("ok"));
        okButton.setMnemonic(reg.getString("ok.MNEMONIC").charAt(0));
        JButton cancelButton = new JButton(reg.getString("cancel"));
        cancelButton.setMnemonic(reg.getString("cancel.MNEMONIC").charAt(0));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);  

        mainPanel.add("top.nobind.left", 
            new JLabel(reg.getImageIcon("selectRecipient.ICON"), 
            SwingConstants.CENTER));
        mainPanel.add("top.bind", new Separator());
        mainPanel.add("unbound.bind", splitH);
        mainPanel.add("bottom.bind.center.top", buttonPanel);
        mainPanel.add("bottom.bind", new Separator());
        
        // add listener for selection list
        selectionList.addMouseListener(
                new MouseAdapter() {
                    public void mouseClicked(MouseEvent e) {
                        // A double-click on a selected result acts like pressing the To button.
                        // Single clicks and clicks on nothing do nothing here.
                        if (e.getClickCount() == 2) {
                            if (selectionList.getSelectedValue() != null) {
                                toButton.doClick();
                            } else {
                                return;
                            }
                        } else {
                            return;
                        }
                    }
                }
		);
        
		//add listener to list button
        addrListButton.addActionListener(
			new ActionListener() {
			    public void actionPerformed(ActionEvent event) {
			        // The command is looked up by name in the actions registry and gets the
			        // session and parent as constructor arguments.
			        Registry cmdRegistry= 
			            Registry.getRegistry("com.velnerix.iman.common.actions.actions");
			        AbstractAIFCommand command = 
			            (AbstractAIFCommand) cmdRegistry.newInstanceFor("addressListCommand", 
			                new Object[] { session, parent});
			        try {
					    command.executeModal();
			        } catch (Exception e) {
                        // A failure of the command is shown to the user rather than thrown out of
                        // the event handler.
                        MessageBox.post(parent, e);
			        }
                }
			}
		);
		
		//if user hits "return", search user list
		findField.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					// Pressing Enter in the search field always runs a user search, whatever kind
					// of search was run last.
					userButton.doClick();
				}
			}
		);
        
        //add listener to user button
        userButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    String findString = findField.getText();
                    loadList(USER_TYPE, findString);
                }
            }
        );
        
        //add listener to group button
        groupButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    String findString = findField.getText();
                    loadList(GROUP_TYPE, findString);
                }
            }
        );
        
        //add listener to alias button
        aliasButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                   	String findString = findField.getText();
                    loadList(ALIAS_TYPE, findString);
                }
            }
        );
		
		//add listener to to button
        toButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent event) {
				    addToList(toList, toListModel);
				    
                    // The button is enabled only if something was actually added. An empty
                    // selection leaves it as it was.
                    if (!toListModel.isEmpty()) {
                       toRemoveButton.setEnabled(true);                                                                          
                    }
				}
			}
		);
		
		//add listener to tolistremove button
        toRemoveButton.addActionListener(
			new ActionListener() {
			    public void actionPerformed(ActionEvent event) {
			        removeFromList(toList, toListModel);
			        
                    // The button is disabled again once the last entry is removed, so it is never
                    // enabled on an empty list.
                    if (toListModel.isEmpty()) {
                        toRemoveButton.setEnabled(false);                                                                                              
                    }
			    }
			}
		);
		
		//add listener to cc button
		ccButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent event) {
				    addToList(ccList, ccListModel);
				    
                    if (!ccListModel.isEmpty()) {
                        ccRemoveButton.setEnabled(true);                                                                          
                    }				    
				}
			}
		);
		
		//add listener to cclistremove button
		ccRemoveButton.addActionListener(
			new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    removeFromList(ccList, ccListModel);
                    
                    if (ccListModel.isEmpty()) {
                        ccRemoveButton.setEnabled(false);                                                                                              
                    }
				}	
			}
		);		
		
        //add listener to OK button
		okButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent event) {
                    // Listeners are notified before the dialog is disposed, so they run while the
                    // dialog still exists.
                    getReturnInfoAndCloseDlg();
				}
			}
		);		 
		
		//add listener to cancel button
        cancelButton.addActionListener(
			new IC_DisposeActionListener()
		);
        
       pack();
       centerToScreen(1.7, 1);
       findField.requestFocus();
    }
    
    /** 
     * Remove an item(s) from a list.
     * 
     * @param list the list to remove item(s) from.
     * @param listModel the model corresponding to the list
     */
    private void removeFromList(JList list, DefaultListModel listModel) {
        Object[] selection = list.getSelectedValues();
        
        // removeElement drops only the first entry equal to each selected value.
        if ((selection != null) && (selection.length != 0)) {
            for(int i = 0; i < selection.length; i++) {
                listModel.removeElement(selection[i]);
            }
             
            //updates view after removal
            list.invalidate();
            list.doLayout();
            list.repaint();
        }
    }
    
    /**
     * Add selected item(s) to a list if they aren't already in the list.
     * 
     * @param list the list to add selected item(s) to
     * @param listModel the model corresponding to the list.
     */
    private void addToList(JList list, DefaultListModel listModel) {
       IMANComponent comp = null;
       Recipient node = null;
       boolean notInList = true;
       
        // The values added come from the search result list, not from the target list passed in.
        Object[] selection = selectionList.getSelectedValues();
        
        if ((selection != null) && (selection.length != 0)) {
            try {
                //Check to see if selection is in list if not then add.
                int count =  listModel.size();                            

                for (int i = 0; i < selection.length; i++) {                                                                        
                    //if the selection is a string it is a user id.
                    try {
                        if (selection[i] instanceof String) {
                            // A String entry is resolved to a user through UserList.getUser. A null
                            // result is skipped without adding anything.
                            comp =  UserList.getUser(session, (String) selection[i]);                                    
                        } else {
                            // Any other entry must be an IMANComponent. Anything else throws
                            // ClassCastException.
                            comp = (IMANComponent) selection[i];                                    
                        }
                    } catch (Exception ex) {
                        // A failed lookup is reported and only that entry is skipped; the remaining
                        // selections are still added.
                        MessageBox.post(parent, ex);
                        continue;
                    }

                    if (comp != null) { 
                        for (int e = 0; e < count; e++) {
                           node = (Recipient) listModel.get(e);                                                             
                           
                           // Components are compared by reference, not equals. The contains check
                           // below compares Recipient objects by their equals.
                           if (node != null  && comp == node.getComponent()) {                              
                               // Setting e to count ends the scan at the first match.
                               e = count; 
                               notInList = false;
                            }      
                        }                        

                        //If the current comp was not in the list add it to the list.
                        if (notInList) {
                           node = new Recipient(comp);                            
                           if (!listModel.contains(node)) { 
                               listModel.addElement(node);
                           }
                        } else {
                            // Reset for the next selected value, so one match does not block later
                            // selections.
                            notInList = true;   
                        }
                    }                                                                               
                }                
            } catch (Exception e) {
                MessageBox.post(parent, e);
            }
        
            list.validate();
        }    
    } 
    
    /**
     *  Close dialog and get the values associated with the
     *  to and cc list.  If showCC == true specify result
     *  of the to and cc list items.
     */
    protected void getReturnInfoAndCloseDlg() {
        // getToList and getCcList return null rather than an empty array when their list is empty.
        Recipient[] toList = getToList();
        Recipient[] ccList = null;
        
        // When cc is hidden, the event always carries a null cc list, even if setCcList filled the
        // hidden list.
        if (showCC) {                        
            ccList = getCcList();
        }

        //Fire selectRecipientlisteners                
        fireSelectRecipients(new SelectRecipientEvent(toList, ccList));
        
        disposeDialog();        
    }
    
    /**
     * Adds the specified SelectRecipientListener if not previously added.
     * This listener will be notified when the user has completed their selections
     * of to and cc recipients and clicked okButton.
     *
     * @param l The listener that will be notified.
     */
    public synchronized void addSelectRecipientListener(SelectRecipientListener l) {
        // A listener is registered at most once. Repeated adds are ignored, so one remove detaches
        // it.
        if(!listeners.contains(l)){
            listeners.addElement(l);
        }
    }
    
    /**
     * Removes the specified SelectRecipientListener from the list.  The listener
     * will only get removed if it was previously added successfully.
     *
     * @param l The listener that will be removed from the list.
     */
    public synchronized void removeSelectRecipientListener(SelectRecipientListener l) {
        if(listeners.contains(l)) {
            listeners.removeElement(l);
        }
    }

    /**
     * Sends the selectRecipients event to all of the
     * attached listeners. This allows registered classes with this dialog 
     * to process the selection of recipients.
     *
     * @param  e The selectRecipient event that is being processed.
     * @see #addSelectRecipientListener
     */
    private void fireSelectRecipients(SelectRecipientEvent e) {
        SelectRecipientListener listener = null;

        // Dispatch runs over a copy, so a listener may add or remove listeners during the callback
        // without affecting this pass.
        Vector tempListeners = (Vector) listeners.clone();
        
        if (tempListeners.size() > 0) {
            for (int i = 0; i < tempListeners.size(); i++) {
                listener = (SelectRecipientListener) tempListeners.elementAt(i);
                listener.processSelectRecipient(e);
            }
        }
    }

    /**
     * Any type other than USER_TYPE or GROUP_TYPE searches alias lists. The search text is passed
     * on unchanged, including an empty string.
     */
    private void loadList(short type, String findString) {
        String attribute = "";
        String className = "";
        if (type == USER_TYPE) {
            attribute = "user_name";
            className = USER_CLASS_NAME;
        }
        else if (type == GROUP_TYPE) {
            attribute = "name";
            className = "Group";
        }
        else {
            attribute = "alName";
            className = "ImanAliasList";
        }

        Registry reg = Registry.getRegistry(this);
        String description = reg.getString("loadingMembers");
        LoadListOperation query = new LoadListOperation(description, className, attribute, findString);
        try {
            // Exceptions thrown from performOperation are dropped here. Query failures inside
            // executeOperation are reported to the user by the operation itself.
            session.performOperation(query);
        } catch (Exception e) {
        }

    }
    
    /**
     * Returns the recipient identifiers for recipients that should
     * be sent to.
     * 
     * @return id's for recipients that should be sent to.
     */
    public Recipient[] getToList() {
        // An empty model yields null, not a zero-length array, so callers must check for null.
        Object[] content =  toListModel.toArray();
        Recipient[] toListContent = null;
        
        if (content != null && content.length != 0) {
            int count = content.length;            
            toListContent = new Recipient[count];
            
            for (int i = 0; i < count; i++) {
                toListContent[i] =  (Recipient) content[i];
            }
        }
        
        return toListContent;
    }
    
    /**
     * Returns the recipient identifiers for recipients that should
     * be sent copies of materials intended for other recipients.
     * 
     * @return id's for recipients that should be sent a copy message.
     */
    public Recipient[] getCcList() {
        Object[] content =  ccListModel.toArray();        
        Recipient[] ccListContent = null;
        
        if (content != null && content.length != 0) {
            int count = content.length;            
            ccListContent = new Recipient[count];            
            
            for (int i = 0; i < count; i++) {
                ccListContent[i] =  (Recipient)content[i];
            }
        }

        return ccListContent;
    }
    
    /**
     * Set the recipient identifiers for recipients that should
     * be sent to.
     * 
     * @param toList id's for recipients that should be sent to.
     */
    public void setToList(Recipient[] toList) {
        // Entries are only ever added, never replaced. Null or empty input leaves the list and
        // button unchanged, and values already contained by equals are skipped.
        if (toList != null && toList.length != 0) {
            int count = toList.length; 
            
            for (int i = 0; i < count; i++) {
                if (!toListModel.contains(toList[i])) {
                    toListModel.addElement(toList[i]);
                }
            }
        
            this.toList.validate();
            toRemoveButton.setEnabled(!toListModel.isEmpty());
        }
    }
    
    /**
     * Set the recipient identifiers for recipients that should
     * be sent a copy of a message.
     * 
     * @param ccList id's for recipients that should be sent a copy of a message
     */
    public void setCcList(Recipient[] ccList) {
        // Entries are only ever added, never replaced. Null or empty input leaves the list and
        // button unchanged, and values already contained by equals are skipped.
        if (ccList != null && ccList.length != 0) {
            int count = ccList.length; 
            
            for (int i = 0; i < count; i++) {
                if (!ccListModel.contains(ccList[i])) {
                    ccListModel.addElement(ccList[i]);
                }
            }
            
            this.ccList.validate();
            ccRemoveButton.setEnabled(!ccListModel.isEmpty());
        }
    }
    
    /**
     * A search run through the session. It replaces the contents of the result list and returns
     * focus to the search field on every exit path.
     */
    private class LoadListOperation extends AbstractAIFOperation {
        private String className;
        private String attributeName;
        private String searchString;

        public LoadListOperation(String desc, String className, String attribute, String search) {
            super(desc);
            this.className = className;
            this.attributeName = attribute;
            this.searchString = search;
        }
        
        public void executeOperation() {
            Object[] objects = null;
            
            // set cursor to hourglass
            selectionList.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            
            // get objects of the requested class (User, Group, ImanAliasList)
            try {
                // Users are found through the user list and sorted. Groups and alias lists are
                // found by class and attribute and kept in the order returned.
                if (className.equals(USER_CLASS_NAME)) {
                    IMANComponentUserType userType = (IMANComponentUserType)session.getTypeComponent(USER_CLASS_NAME);
                    UserList userList = userType.getUserListByUser(searchString);
                    objects = userList.getFormattedList();
                    ArraySorter.sort(objects);
                } else {
                    objects = session.getClassService().findByClass(
                        className, attributeName, searchString);
                }
            } catch (Exception e) {
                // On failure the previous results are left in the list, because it is cleared only
                // after a successful query.
                MessageBox.post(parent, e);
                selectionList.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                findField.requestFocus();
                return;
            }
           
            
            // clear out the JList            
            selectionListModel.removeAllElements();
            // An empty or null result still clears the old results before returning.
            if (objects == null || objects.length == 0) {
                // reset the cursor
                selectionList.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                findField.requestFocus();  
                return;
            }

            int count = objects.length;
            for (int i = 0; i < count; i++) {
              selectionListModel.addElement(objects[i]);
            }
            
            // update JList
            selectionList.doLayout();
            selectionList.validate();
            selectionList.repaint();
            
            // reset the cursor
            selectionList.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            findField.requestFocus();            
        }
    }
    
    /**
     * Display recipients in a list box with the class 
     * type specific associated icon.
     */
    private class RecipientCellRenderer extends DefaultListCellRenderer {
        public RecipientCellRenderer() {}

        public Component getListCellRendererComponent(
            JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // The superclass sets the text, colors and focus border. Only the icon is replaced,
            // and only for Recipient values; other values keep the default rendering.
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            
            if (value instanceof Recipient) {
                this.setIcon(((Recipient) value).getIcon());
            }
            
            return this;
        }
    } 
}
