/*
 * Runs a modal dialog where the user searches for users, groups or alias lists, picks results, and
 * moves them into To and Cc recipient lists, which are then handed back to whoever opened the
 * dialog. The constructors record either a NewEnvelopeDialog or a session plus TaskAttributesPanel
 * and set useAttrPan before calling initializeDialog, which reads that flag to choose the layout.
 * The search buttons call loadList, which queues a LoadListOperation on the session; when that
 * operation runs, it refills the shared selectionListModel. The To and Cc buttons copy the
 * selected results into their models without duplicates, and OK pushes the collected lists back to
 * the caller before disposing the dialog.
 */
package com.velnerix.iman.commands.newenvelope;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.commands.addresslist.AddressListCommand;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.workflow.common.taskproperties.TaskAttributesPanel;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.SplitPane;
import com.velnerix.util.VerticalLayout;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class SelectRecipientsDialog extends AbstractAIFDialog 
{
	/**
	 * Owner frame for message boxes and the address list command; it stays null when the dialog is
	 * built through the single-argument constructor.
	 */
	protected Frame parent = null;
	private JButton addrListButton;
	private DefaultListModel toListModel;
    private JList toList;
    private DefaultListModel ccListModel;
    private JList ccList;
    private JButton toButton;
    private JButton toRemoveButton;
    private JButton ccButton;
    private JButton ccRemoveButton;
    private JButton okButton;
    private JTextField findField;
    private JButton userButton, groupButton, aliasButton;
    private JList selectionList;
    private DefaultListModel selectionListModel;
    /**
     * Search type codes passed to loadList; any value other than USER_TYPE or GROUP_TYPE falls
     * through to the alias list query.
     */
    private static final short USER_TYPE = 1;
    private static final short GROUP_TYPE = 2;
    private static final short ALIAS_TYPE = 3;
    private NewEnvelopeDialog envelopeDlg = null;
    TaskAttributesPanel attrPan = null;
	/**
	 * True only when the TaskAttributesPanel constructor is used; it decides which session is
	 * queried and where the chosen recipients are delivered on OK.
	 */
	private boolean useAttrPan = false;
	/**
	 * Set only by the task panel constructor; in envelope mode the session comes from
	 * envelopeDlg.getSession() instead.
	 */
	protected IMANSession taskSession = null;

	public SelectRecipientsDialog( Frame parent, NewEnvelopeDialog dlg ) 
    {
    	// Constructor for use with the new email envelope dialog [NewEnvelopeDialog]
        super( parent, true );
        this.parent = parent;
        this.envelopeDlg = dlg;
        initializeDialog();
    }

    /**
     * Task panel mode: only the To list is shown and returned, and queries go through the given
     * session.
     */
    public SelectRecipientsDialog( IMANSession session, Frame parent, TaskAttributesPanel panel ) 
    {
    	// Constructor for use when accessed via the TaskAttributesPanel
        super( parent, true );
        this.parent = parent;
        this.taskSession = session;
        attrPan = panel;
        useAttrPan = true;
        initializeDialog();
    }

    /**
     * No parent frame is passed, so parent stays null here and is handed on as such to message
     * boxes and the address list command.
     */
    public SelectRecipientsDialog( NewEnvelopeDialog dlg ) 
    {
    	super( true );
    	this.envelopeDlg = dlg;
		initializeDialog();
    }

   /**
    * Must run after useAttrPan, taskSession and envelopeDlg are set, because the layout branch and
    * every listener built here read them.
    */
   private void initializeDialog() 
   {
        Registry 		   reg = Registry.getRegistry( this );
        setTitle( reg.getString("selectRecipient.TITLE") );

        JPanel vPanel = new JPanel( new VerticalLayout(5,5,5,2,2) );
        getContentPane().add( vPanel );
        JPanel buttonPanel = new JPanel( new ButtonLayout() );
        SplitPane horizontalSplit = new SplitPane( 0 );
        horizontalSplit.setDividerLocation( 0.5 );
        horizontalSplit.setDividerSize( 2 );

		// left vertical split (contains two realms: aliasList options, selection list)
        JPanel leftPanel = new JPanel( new VerticalLayout() );

      	// aliasList Options realm - for selecting alias List options & performing search on them
        JPanel optionsPanel = new JPanel( new HorizontalLayout(2,2,2,2,2) );
		userButton = new JButton( reg.getImageIcon("user.ICON") );
		userButton.setToolTipText( reg.getString("userButton.TOOLTIP") );
		userButton.setFocusPainted(false);
		userButton.setMargin(new Insets(0,0,0,0));
		groupButton = new JButton( reg.getImageIcon("group.ICON") );
		groupButton.setToolTipText( reg.getString("groupButton.TOOLTIP") );
		groupButton.setFocusPainted(false);
		groupButton.setMargin(new Insets(0,0,0,0));
		aliasButton = new JButton( reg.getImageIcon("alias.ICON") );
		aliasButton.setToolTipText( reg.getString("aliasButton.TOOLTIP") );
		aliasButton.setFocusPainted(false);
		aliasButton.setMargin(new Insets(0,0,0,0));
		// The field starts as "*", so pressing a search button without typing passes "*" as the
		// search string to findByClass.
		findField = new JTextField("*",20);
		findField.setToolTipText( reg.getString("find.TOOLTIP") );

		optionsPanel.add("left.nobind.left.center", new JLabel( reg.getString("search", "Search:")) );
		optionsPanel.add("unbound.bind.left.center", findField );
		optionsPanel.add("right.nobind.left.center", aliasButton );
		optionsPanel.add("right.nobind.left.center", groupButton );
		optionsPanel.add("right.nobind.left.center", userButton );

		// Selection list
		selectionListModel = new DefaultListModel();
        selectionList = new JList( selectionListModel );
        JScrollPane selectListScroller = new JScrollPane( selectionList );
        selectListScroller.setPreferredSize(new Dimension(100, 300));

		// aliasList Button
		addrListButton = new JButton(  reg.getImageIcon("addressList.ICON") );
		addrListButton.setToolTipText( reg.getString("addressListButton.TOOLTIP") );
		addrListButton.setFocusPainted(false);
		addrListButton.setMargin(new Insets(0,0,0,0));
		optionsPanel.add("right.nobind.left.center", addrListButton );

      	// Assembly of left vertical split
      	leftPanel.add("top.bind.left.top", optionsPanel);
      	leftPanel.add("unbound.bind.left.center", selectListScroller);

		// Right vertical split( defined by top toPanel and bottom ccPanel)
		SplitPane verticalSplit = new SplitPane( 1 );
        verticalSplit.setDividerLocation( 0.5 );
        verticalSplit.setDividerSize( 2 );

		// top vertical part - TO field
		JPanel toPanel = new JPanel( new HorizontalLayout(5,2,2,2,2) );
		// button panel
		toButton = new JButton( reg.getString("toButton"));
		// The mnemonic takes the first character of the registry string, so an empty string here
		// would throw when the dialog is built.
		toButton.setMnemonic(reg.getString("toButton.MNEMONIC").charAt(0));
		toRemoveButton = new JButton( reg.getImageIcon("remove.ICON"));
		toRemoveButton.setFocusPainted(false);
		toRemoveButton.setMargin(new Insets(0,0,0,0));
		// The remove buttons start disabled because both lists start empty; the add listeners and
		// setToList/setCcList enable them again.
		toRemoveButton.setEnabled( false );
		JPanel toButtonPanel = new JPanel( new VerticalLayout() );
		toButtonPanel.add("top.nobind.right.top", toButton);
		toButtonPanel.add("bottom.nobind.right.bottom", toRemoveButton);
		// list panel
		toListModel = new DefaultListModel();
        toList = new JList( toListModel );
        JScrollPane toListScroller = new JScrollPane( toList );
        toListScroller.setPreferredSize( new Dimension(150, 150) );
        toPanel.add("left.nobind.left.top", toButtonPanel);
        toPanel.add("unbound.bind.left.top", toListScroller);
        verticalSplit.setTopComponent( toPanel );

        // bottom vertical part - CC field
		JPanel ccPanel = new JPanel( new HorizontalLayout(5,2,2,2,2) );
		// button panel
		ccButton = new JButton( reg.getString("ccButton"));
		ccButton.setMnemonic(reg.getString("ccButton.MNEMONIC").charAt(0));
		ccRemoveButton = new JButton( reg.getImageIcon("remove.ICON"));
		ccRemoveButton.setFocusPainted(false);
		ccRemoveButton.setMargin(new Insets(0,0,0,0));
		ccRemoveButton.setEnabled( false );
		JPanel ccButtonPanel = new JPanel( new VerticalLayout() );
		ccButtonPanel.add("top.nobind.right.top", ccButton);
		ccButtonPanel.add("bottom.nobind.right.bottom", ccRemoveButton);
		// list panel
		ccListModel = new DefaultListModel();
        ccList = new JList( ccListModel );
        JScrollPane ccListScroller = new JScrollPane( ccList );
        ccListScroller.setPreferredSize( new Dimension(150, 150) );
        ccPanel.add("left.nobind.left.top", ccButtonPanel);
        ccPanel.add("unbound.bind.left.top", ccListScroller);
        verticalSplit.setBottomComponent( ccPanel );

		// Assemble horizontal split
        if( useAttrPan )
        {
			horizontalSplit.setLeftComponent( leftPanel );
			horizontalSplit.setRightComponent( toPanel );
        }
        else
        {
			horizontalSplit.setLeftComponent( leftPanel );
			horizontalSplit.setRightComponent( verticalSplit );
        }

		// buttons
        okButton = new JButton( reg.getString("ok") );
        okButton.setMnemonic( reg.getString("ok.MNEMONIC").charAt(0) );
        JButton cancelButton = new JButton( reg.getString("cancel") );
		cancelButton.setMnemonic( reg.getString("cancel.MNEMONIC").charAt(0) );
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        // Dialog assembly
		vPanel.add("top.nobind.left", new JLabel( reg.getImageIcon("selectRecipient.ICON" ), JLabel.CENTER));
		vPanel.add("top.bind", new Separator());
		vPanel.add("unbound.bind", horizontalSplit );
		vPanel.add("bottom.bind.center.top", buttonPanel);
		vPanel.add("bottom.bind", new Separator());

		//listeners
		selectionList.addMouseListener(new MouseAdapter() 
		{
			public void mouseClicked(MouseEvent e) 
			{
				// A double-click with a selected search result acts like pressing To, adding the
				// selection to the To list.
				if( (e.getClickCount() == 2) && (selectionList.getSelectedValue() != null) )
				{
					toButton.doClick();
				}
			}
		});

		addrListButton.addActionListener( new ActionListener() 
		{
        	public void actionPerformed( ActionEvent e ) 
        	{
        		AddressListCommand addrListCmd = null;

        		// The address list command uses the same session source as the searches; any
        		// exception from it is shown in a modal message box rather than propagated.
        		if(useAttrPan)
        		{
	        		addrListCmd = new AddressListCommand(taskSession, parent);
	        	}
	        	else
	        	{
	        		addrListCmd = new AddressListCommand(envelopeDlg.getSession(), parent);
	        	}

			    try
			    {
			    	addrListCmd.executeModal();
			    }
			    catch(Exception ex)
			    {
			    	MessageBox msgBox = new MessageBox(parent,ex);
					msgBox.setModal(true);
					msgBox.setVisible(true);
			    }
        	}
        });

        // Pressing Enter in the search field runs a user search.
        findField.addActionListener( new ActionListener() 
        {
			public void actionPerformed( ActionEvent e ) 
			{
				// Search by user as default
				userButton.doClick();
			}
		});

		userButton.addActionListener( new ActionListener() 
        {
			public void actionPerformed( ActionEvent e ) 
			{
				String searchString = findField.getText();
				loadList( USER_TYPE, searchString );
			}
		});

		groupButton.addActionListener( new ActionListener() 
        {
			public void actionPerformed( ActionEvent e ) 
			{
				String searchString = findField.getText();
				loadList( GROUP_TYPE, searchString );
			}
		});

		aliasButton.addActionListener( new ActionListener() 
        {
			public void actionPerformed( ActionEvent e ) 
			{
				String searchString = findField.getText();
				loadList( ALIAS_TYPE, searchString );
			}
		});

        toButton.addActionListener( new ActionListener() 
        {
			public void actionPerformed( ActionEvent e ) 
			{
				addToList( toList, toListModel );
				// The remove button is enabled whenever the list has entries after the add, even
				// if this click added nothing because the entries were already present.
				if( ! toListModel.isEmpty() ) 
				{
					toRemoveButton.setEnabled(true); 
				}
			}
		});

        toRemoveButton.addActionListener( new ActionListener() 
        {
			public void actionPerformed( ActionEvent e ) 
			{
				removeFromList( toList, toListModel );
				// The remove button is disabled only once the list has become empty, so it stays
				// usable while any recipient remains.
				if( toListModel.isEmpty() ) 
				{
					toRemoveButton.setEnabled(false);
				}
			}
		});

        ccButton.addActionListener( new ActionListener() 
        {
			public void actionPerformed( ActionEvent e ) 
			{
				addToList( ccList, ccListModel );
				if( ! ccListModel.isEmpty() ) 
				{
					ccRemoveButton.setEnabled(true);
				}
			}
		});

        ccRemoveButton.addActionListener( new ActionListener() 
        {
			public void actionPerformed( ActionEvent e ) 
			{
				removeFromList( ccList, ccListModel );
				if( ccListModel.isEmpty() ) 
				{
					ccRemoveButton.setEnabled(false);
				}
			}
		});

        okButton.addActionListener( new ActionListener() 
        {
			public void actionPerformed( ActionEvent e ) 
			{
				getReturnInfoAndCloseDlg();
			}
		});

		// Cancel button listens to inherited IC_DisposeActionListener
		cancelButton.addActionListener( new AbstractAIFDialog.IC_DisposeActionListener() );

        pack();
        centerToScreen( 1.7, 1.0 );
		findField.requestFocus();
    }

    /**
     * Removes every selected entry from the given model by equality; since addToList never adds
     * duplicates, each removal clears that recipient completely.
     */
    private void removeFromList( JList list, DefaultListModel listModel ) 
    {
        Object value[] = list.getSelectedValues();
        if( value == null || value.length == 0 )
        {
        	return;
        }
        for( int i = 0; i < value.length; i++ )
        {
            listModel.removeElement( value[i] );
        }
        list.invalidate();
        list.doLayout();
        list.repaint();
    }

    /**
     * Entries are copied from the search results list, not from the list argument, which is only
     * revalidated. For example, if To holds [B] and the user selects A and B, B is skipped and To
     * becomes [B, A].
     */
    private void addToList( JList list, DefaultListModel listModel ) 
    {
    	Object value[] = selectionList.getSelectedValues();
        if( value == null || value.length == 0 )
        {
        	return;
        }
        for( int i = 0; i < value.length; i++ ) 
	    {
	       	if( !listModel.contains(value[i]) )
	        {
	           	listModel.addElement(value[i]);
	        }
	    }
	    list.validate();
    }

    /**
     * In task panel mode only the To recipients go to attrPan.addRecipients; in envelope mode both
     * the To and Cc arrays are set on the envelope dialog. In both cases the dialog is then
     * disposed.
     */
    protected void getReturnInfoAndCloseDlg() 
    {
        if(useAttrPan)
        {
        	Object toArray[] = this.getToList();
        	attrPan.addRecipients( toArray );
		}
		else
		{
			envelopeDlg.setToField( this.getToList() );
			envelopeDlg.setCcField( this.getCcList() );
		}

		this.disposeDialog();
    }

    /**
     * Maps the type to a class name and an attribute that serves both as the search key and as the
     * label shown in the results. The work is only queued here, so the results list fills later,
     * when the session runs the operation.
     */
    private void loadList( short type, String searchString ) 
    {
        String 
        				attrName = null,
        				className = null;

        if( type == USER_TYPE )
        {
            attrName = "user_id";
            className = "User";
        }
        else if( type == GROUP_TYPE )
        {
            attrName = "name";
            className = "Group";
        }
        else
        {
            attrName = "alName";
            className = "ImanAliasList";
        }

        String loadingMsg = Registry.getRegistry( this ).getString("loadingMembers");
        AbstractAIFOperation loadListOperation = new LoadListOperation( loadingMsg, className, attrName, searchString );

        if( useAttrPan )
        {
            taskSession.queueOperation( loadListOperation );
		}
		else
		{
			envelopeDlg.getSession().queueOperation( loadListOperation );
		}
    }

    /**
     * Returns the current To entries as an array built from the model, in the order they were
     * added.
     */
    public Object[] getToList() 
    {
        return toListModel.toArray();
    }

    public Object[] getCcList() 
    {
        return ccListModel.toArray();
    }

    /**
     * Preloads the To list, ignoring null or empty input and skipping values already present, then
     * syncs the remove button with the list contents.
     */
    public void setToList( String[] value ) 
    {
        if( value != null && value.length != 0 ) 
        {
            for( int i = 0; i < value.length; i++ ) 
            {
                if( !toListModel.contains(value[i]) )
                {
                    toListModel.addElement(value[i]);
                }
            }
            toList.validate();
            if( toListModel.isEmpty() )
            {
                    toRemoveButton.setEnabled(false);
            }
            else
            {
            	toRemoveButton.setEnabled(true);
            }
        }
    }

    /**
     * Same as setToList but for the Cc list and its remove button.
     */
    public void setCcList( String[] value ) 
    {
        if( value != null && value.length != 0 ) 
        {
            for( int i = 0; i < value.length; i++ )
            {
                if( !ccListModel.contains(value[i]) )
                {
                    ccListModel.addElement(value[i]);
                }
            }
            ccList.validate();
            if( ccListModel.isEmpty() ) 
            {
                    ccRemoveButton.setEnabled(false);
            }
            else
            {
            	ccRemoveButton.setEnabled(true);
            }
        }
    }

	/**
	 * A queued operation holding one search's class, attribute and search string; when it
	 * executes, it replaces the contents of the shared results list.
	 */
	private class LoadListOperation extends AbstractAIFOperation 
    {
        private String className;
        private String attributeName;
        private String searchString;

        public LoadListOperation( String message, String className, String attributeName, String searchString ) 
        {
            super(message);
            this.className = className;
            this.attributeName = attributeName;
            this.searchString = searchString;
        }

        /**
         * Picks the session with the same useAttrPan rule as loadList, so the query runs against
         * the session it was queued on.
         */
        public void executeOperation() 
        {
			IMANComponent 	queryResults[] = null;
			IMANSession 	selectRecipientSession = null;

            if( useAttrPan ) 
            {
                selectRecipientSession = taskSession;
            }
            else
            {
            	selectRecipientSession = envelopeDlg.getSession();
            }
            // A wait cursor is shown during the query; every exit path below restores the default
            // cursor and returns focus to the search field.
            selectionList.setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );

            try 
            {
                  // Looks up instances of the class whose attribute matches the search string, for
                  // example class User with attribute user_id for a user search.
                  queryResults = selectRecipientSession.getClassService().findByClass(className, attributeName, searchString);
            }
            catch( IMANException ime )
            {
            	MessageBox msgBox = new MessageBox(parent, ime);
        		msgBox.setModal(true);
        		msgBox.setVisible(true);
                selectionList.setCursor( Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR) );
                findField.requestFocus();
                return;
            }
            // Cleared before checking the result count, so a search that finds nothing leaves the
            // list empty rather than showing stale entries.
            selectionListModel.removeAllElements();
            if( queryResults == null || queryResults.length == 0  ) 
            {
                selectionList.setCursor( Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR) );
                findField.requestFocus();
                return;
            }

            int numResults = queryResults.length;
            try
            {
				String label = null;
				for( int i = 0; i < numResults; i++ ) 
				{
					// Each label is read from the same attribute that was searched. If one read
					// fails, labels added before it remain in the list, the rest are skipped, and
					// the error is shown.
					label = queryResults[i].getProperty(attributeName);
					selectionListModel.addElement( label );
				}
			}
			catch( IMANException ime )
            {
            	MessageBox msgBox = new MessageBox(parent, ime);
        		msgBox.setModal(true);
        		msgBox.setVisible(true);
            }

            // The list is revalidated and repainted even after a partial fill, so whatever labels
            // were added become visible.
            selectionList.validate();
            selectionList.repaint();
            selectionList.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            findField.requestFocus();
        }
    }
}
