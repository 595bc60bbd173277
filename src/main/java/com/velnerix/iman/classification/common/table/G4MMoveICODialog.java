/*
 * Builds and runs a dialog that lists the chosen ICOs grouped by source class, warns which
 * attribute values each source class will lose in the target class, moves the ICOs through the
 * classification service when OK is pressed, and then marks each ICO as succeeded or failed.
 * setDialogValues must run before the dialog is used. It sorts the inputs, fetches the service and
 * the per-class problem attributes, builds one status button per ICO uid, and enables OK only when
 * a service was obtained. OK leads to movingICOs, which queues the move on the Swing event thread
 * under a locking glass pane and stores the returned error descriptor for updateDialogAfterMoving.
 * That method matches errors to status buttons by uid and passes the successful uids to the
 * drag-and-drop helper so the tree and table can refresh.
 */
package com.velnerix.iman.classification.common.table;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.common.UIOperation;
import com.velnerix.iman.classification.ics.ICSProperty;
import com.velnerix.iman.kernel.IMANClassificationService;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.ArraySorter;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.HyperLink;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VectorHelper;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * The dialog to move selected ICOs to a target class
 */
public class G4MMoveICODialog extends AbstractAIFDialog implements ActionListener
{
	private JPanel			    m_mainPanel;
	private JPanel			    m_okCancelClosePanel;
	private JPanel			    m_sourceClassTargetClassPanel;
	private JLabel			    m_moveCommentLabel1;
	private JLabel			    m_moveCommentLabel2;
	private JPanel				m_moveCommentPanel;
	/**
	 * Maps a source-class position, as a decimal string such as "0" or "1", to the hidden panel
	 * listing that class's problem attributes; the hyperlink for that class carries the same
	 * string as its name.
	 */
	private Hashtable			m_textAreaHashtable;
	private ImageIcon		    m_hyperLinkIcon;
	private ImageIcon		    m_storageClassIcon;
	private ImageIcon		    m_icoIcon;
	private AbstractG4MContext		    m_context;
	private Registry		    m_registry;
	private G4MTableDragAndDrop   m_tableDragAndDropClass;
	private IMANClassificationService			    m_iccsService;
	/**
	 * Holds one row of problem attributes per unique source class, in the sorted order of the
	 * class ids; it is null when loading them failed.
	 */
	private ICSProperty[][]			    m_icsPropertyArrayWithProblemAttr;
	private ImageIcon		    m_errorIcon;
	private ImageIcon           m_successIcon;
	private ImageIcon           m_inprogressIcon;
	/**
	 * Maps each ICO uid to its status button, so the move results can be shown per ICO and the
	 * number of ICOs shown is this table's size.
	 */
	private Hashtable			m_moveICOsErrorHashtable;
	/**
	 * Holds the uids in the same sorted order as the displayed rows; this array is what gets sent
	 * to the move call.
	 */
	private String[]			m_icoUIDs;
	private G4MMoveICOsErrorDescriptor m_icoErrors;
	/**
	 * These three status codes choose the icon that setMovingICOsStatus puts on every status
	 * button.
	 */
	public static final int		INPROGRESS = 1;
	public static final int		SUCCESS = 2;
	public static final int		FAILURE = 3;
    /**
     * After setDialogValues this holds each source class id once, not one id per ICO, because
     * loadProblemAttributes replaces it.
     */
    private String[]            m_sourceClassIds;
    private JButton             m_okButton;
    private JButton             m_cancelButton;
    private JButton             m_closeButton;
    private JLabel              m_statusLabel;
    private ImageIcon           m_statusIdleIcon;
    private ImageIcon           m_statusBusyIcon;
    /**
     * Holds the glass pane that was in place before lockUI, so that unlockUI can restore it.
     */
    private Component m_oldGlassPane;

	
	public G4MMoveICODialog (Frame aFrame, AbstractG4MContext aContext, 
                             G4MTableDragAndDrop aTableDragAndDropClass)
	{
        super(aFrame);

        m_context = aContext;
        m_registry = m_context.getRegistry();
		m_tableDragAndDropClass = aTableDragAndDropClass;
		m_sourceClassTargetClassPanel = null;
		m_iccsService = null;
		m_textAreaHashtable = new Hashtable();
		m_moveICOsErrorHashtable = new Hashtable();
		m_hyperLinkIcon = m_registry.getImageIcon("g4mInstanceViewer.Warning.ICON");
		m_storageClassIcon      = m_registry.getImageIcon("g4mTree.StorageClassNode.ICON");
		m_icoIcon               = m_registry.getImageIcon("g4mDragIcon.ICON");
		m_statusIdleIcon = m_registry.getImageIcon("serverState.IDLE");
		m_statusBusyIcon = m_registry.getImageIcon("serverState.BUSY");
		Registry imaRegistry = Registry.getRegistry("com.velnerix.iman.classification.icadmin.icadmin");
		m_errorIcon = imaRegistry.getImageIcon("ica.progressDialog.defaultError.ICON");
		m_successIcon = imaRegistry.getImageIcon("ica.progressDialog.defaultSuccess.ICON");
		m_inprogressIcon = imaRegistry.getImageIcon("ica.progressDialog.defaultInprogress.ICON");
		// This call must come last because the button labels and the initial status icon it uses
		// come from the registry and icons loaded above.
		initializeDialog();
	}
	
	private void initializeDialog()
	{
		m_mainPanel = new JPanel(new BorderLayout());
		
		// move comment
		m_moveCommentLabel1 = new JLabel("");
		m_moveCommentLabel2 = new JLabel("");
		JPanel l_moveCommentLabelPanel = new JPanel( new HorizontalLayout(0, 0, 0, 0, 0));
		l_moveCommentLabelPanel.add("left.bind.left.bottom", m_moveCommentLabel1);
		l_moveCommentLabelPanel.add("left.bind.left.bottom", m_moveCommentLabel2);
		m_moveCommentPanel = new JPanel(new VerticalLayout(10,15,15,15,15));
		m_moveCommentPanel.add("top.bind.left.top", l_moveCommentLabelPanel );
		
		// Source and target classes with their comments
		m_sourceClassTargetClassPanel = new JPanel(new VerticalLayout(10,15,15,15,15));
		
		// ok - cancel - close buttons
		m_okCancelClosePanel = initializeOkCancelClosePanel();
		
        //status bar
        m_statusLabel = new JLabel();
        // The literal "Ready" matches one of the two texts that setStatusBar treats as idle.
        m_statusLabel.setText("Ready");
        m_statusLabel.setIcon(m_statusIdleIcon);
        m_statusLabel.setHorizontalAlignment(SwingConstants.LEFT);
        m_statusLabel.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
        JPanel l_statusPanel = new JPanel( new BorderLayout());
        l_statusPanel.add(new Separator(), BorderLayout.NORTH);
        l_statusPanel.add(m_statusLabel, BorderLayout.SOUTH);
        
		m_mainPanel.add( m_moveCommentPanel, BorderLayout.NORTH);
		// Only the source-class list is wrapped in a scroll pane, so the comment at the top and
		// the buttons at the bottom stay in place while a long list scrolls.
		m_mainPanel.add( new JScrollPane(m_sourceClassTargetClassPanel), BorderLayout.CENTER);
		m_mainPanel.add( m_okCancelClosePanel, BorderLayout.SOUTH);

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(m_mainPanel, BorderLayout.CENTER);
        panel.add(l_statusPanel, BorderLayout.SOUTH);
		
		setContentPane(panel);
		
		centerToScreen();
	}
	
	// Ok Cancel Close
	private JPanel initializeOkCancelClosePanel()
	{
		JPanel panel = new JPanel(new FlowLayout());
		// Ok
		m_okButton = new JButton( m_registry.getString("g4mMoveICODialog.OkButton.NAME", "!!!OK"));
		m_okButton.addActionListener(this);
		// actionPerformed dispatches on these command strings, so they must stay equal to the
		// literals compared there.
		m_okButton.setActionCommand("Ok");
		
		// Cancel
		m_cancelButton = new JButton( m_registry.getString("g4mMoveICODialog.CancelButton.NAME", "!!!Cancel"));
		m_cancelButton.addActionListener(this);
		m_cancelButton.setActionCommand("Cancel");
		
		// Close
		m_closeButton = new JButton( m_registry.getString("g4mMoveICODialog.CloseButton.NAME", "!!!Close"));
		m_closeButton.addActionListener(this);
		m_closeButton.setActionCommand("Close");
		// Close stays disabled until a move has finished or failed, and setDialogValues disables
		// it again.
		m_closeButton.setEnabled(false);
		
		panel.add(m_okButton);
		panel.add(m_cancelButton);
		panel.add(m_closeButton);
		
		return panel;		
	}
	
	/**
	 * The four arrays are parallel, so entry i of each describes the same ICO; they are reordered
	 * in place, so the caller's arrays change too.
	 */
	public void setDialogValues(String[] sourceClassNames, String[] aSourceClassIds, String[] aIcoNames,
                                String[] aIcoUids, String aTargetClassName)
	{
		// title
		setTitle(m_registry.getString("g4mMoveICODialog.TITLE", "!!!Move ICO(s) to") + " " + aTargetClassName);
	
		// comment
		m_moveCommentLabel1.setText( "<html>" + m_registry.getString("g4mMoveICODialog.MoveToTargetClassComment.TEXT", "!!!Move the following ICO(s) to ")  + "</html>");
		m_moveCommentLabel2.setIcon(m_storageClassIcon);
		m_moveCommentLabel2.setText( "<html><b>" + aTargetClassName + "</b></html>");
		
		// erase source class / target class list
		m_sourceClassTargetClassPanel.removeAll();
		// Clearing both tables lets the dialog be filled again without old status buttons or
		// attribute panels staying reachable by key.
		m_textAreaHashtable.clear();
		m_moveICOsErrorHashtable.clear();
		
		// sort arrays
		ArraySorter.sortByIndex( aIcoNames, aSourceClassIds, true);
		ArraySorter.sortByIndex( aIcoUids, aSourceClassIds, true);
		m_icoUIDs = aIcoUids;
		ArraySorter.sortByIndex( sourceClassNames, aSourceClassIds, true);
		ArraySorter.sort(aSourceClassIds, true);
        // This value is temporary, because loadProblemAttributes replaces it with the unique ids.
        m_sourceClassIds = aSourceClassIds;

		// load problem attributes
		loadProblemAttributes(aSourceClassIds, aTargetClassName);
		
		JPanel sourceClassPanel = new JPanel(new VerticalLayout(5,0,0,0,0));
		String classId = "";
        // The counter starts at -1 and goes up at every new class id, so it becomes the 0-based
        // position of the current class among the unique ids. For ids [A, A, B], it is 0 for both
        // A rows and 1 for B.
        int sourceClassCount = -1;
		for(int i = 0; i < aSourceClassIds.length; i++)
		{
			// A new group starts only when the id differs from the previous row, so the grouping
			// depends on equal ids being adjacent after the sort.
			if ( !classId.equals(aSourceClassIds[i]) )
			{
				// source class
				if ( i > 0 )
				{
					// problem attributes for previous class
					JPanel l_problemAttributesPanel = getProblemAttributesForSourceClass(sourceClassCount);
					if ( null != l_problemAttributesPanel)
                    {
						sourceClassPanel.add( "top.bind.left.top", l_problemAttributesPanel);
                    }
					sourceClassPanel.add("top.bind.left.top", new Separator() );
				}
				
				// new source class
				sourceClassPanel.add(  "left.bind.left.bottom",
						new JLabel( "<html>"
								+ m_registry.getString("g4mMoveICODialog.MoveFromSourceClassComment.TEXT", "!!!ICOs from")
								+ " <b>"
								+ sourceClassNames[i]
								+ "</b>:</html>"));
				
				classId = aSourceClassIds[i];
				sourceClassCount++;
			}

			// ICO Id
			JPanel icoIdStatusPanel = getICOIdStatusPanel(aIcoNames[i], aIcoUids[i]);
			sourceClassPanel.add("top.bind.left.top", icoIdStatusPanel);
		}
		
		// problem attributes for last class
		JPanel l_problemAttributesPanel = getProblemAttributesForSourceClass(sourceClassCount);
		if ( null != l_problemAttributesPanel)
        {
			sourceClassPanel.add( "top.bind.left.top", l_problemAttributesPanel);
        }
		
		m_sourceClassTargetClassPanel.add( "top.bind.left.top", sourceClassPanel);
		//===============
		// Buttons
		// =============
		m_okButton.setEnabled(null != m_iccsService);
		m_cancelButton.setEnabled(true);
		m_closeButton.setEnabled(false);
	}
	
    // loads the array which contains the problem attributes to get them quickly when necessary
	private void loadProblemAttributes(String[] aSourceClassIds, String aTargetClassName)
	{
		try
		{
			// The service is fetched once and kept for later calls to setDialogValues.
			if ( null == m_iccsService )
            {
				m_iccsService = m_tableDragAndDropClass.getClassificationService();
            }
			
            // make array with unique source classes (no duplicates) 
            Vector selectedSourceClasses = new Vector();
            String classId = "";
            // Only adjacent duplicates are dropped, which matches the sorted input. For example,
            // [A, A, B, B, C] becomes [A, B, C].
            for(int i = 0; i < aSourceClassIds.length; i++)
            {
                if ( !classId.equals(aSourceClassIds[i]) )
                {
                    // new class
                    selectedSourceClasses.add(aSourceClassIds[i] );
                    classId = aSourceClassIds[i];
                }
            }
            m_sourceClassIds = VectorHelper.toStringArray(selectedSourceClasses);
            // Row k of the result belongs to unique class k, which is the index sourceClassCount
            // passes later.
            m_icsPropertyArrayWithProblemAttr = m_iccsService.askProblemAttributes( m_sourceClassIds, aTargetClassName);
		}
		catch(Exception ee)
		{
            new IMANException(ee);
            ee.printStackTrace();
            // A null result makes getProblemAttributesForSourceClass return null, so the dialog
            // shows no warnings instead of failing.
            m_icsPropertyArrayWithProblemAttr = null;
            MessageBox.post(ee.toString(), m_registry.getString("error"), MessageBox.ERROR);
		}
	}
	
	private JPanel getProblemAttributesForSourceClass(int aSourceClassCount)
	{
		JPanel l_panel = null;
		// put the problem attributes in a string
		if ( null != m_icsPropertyArrayWithProblemAttr)
		{
			// A class position beyond the returned rows gets no panel.
			if ( aSourceClassCount < m_icsPropertyArrayWithProblemAttr.length )
			{
				int count = m_icsPropertyArrayWithProblemAttr[aSourceClassCount].length;
				if ( count > 0 )
				{
					JTextArea textArea = new JTextArea();
					textArea.setEditable(false);
					textArea.setLineWrap(false);
					
					for(int i = 0; i < count; i++)
					{
						int attrId = m_icsPropertyArrayWithProblemAttr[aSourceClassCount][i].getId();
						String attrName = m_icsPropertyArrayWithProblemAttr[aSourceClassCount][i].getValue();
						// Inserting at offset 0 reverses the order. For properties p0 and p1, the
						// text shows p1 on the first line and p0 on the second.
						textArea.insert( attrId + " " + attrName + "\n", 0);
					}

					HyperLink problemAttributesLink =
						new HyperLink( m_registry.getString("g4mMoveICODialog.Hyperlink.NAME", "!!!The following ICO attribute values will be lost"),
									  m_hyperLinkIcon);
					// The class position becomes the link's name, which actionPerformed uses as
					// the key into m_textAreaHashtable.
					problemAttributesLink.setName(aSourceClassCount + "");
					problemAttributesLink.addActionListener(this);
					
					JPanel link = new JPanel(new HorizontalLayout(5,0,0,0,0));
					link.add("left.bind.left.bottom", problemAttributesLink);
					
					JPanel problemAttributesOfTheClass = new JPanel(new VerticalLayout(5,0,0,0,0));
                    JScrollPane scrollPane = new JScrollPane(textArea);
					problemAttributesOfTheClass.add("top.bind.left.top", scrollPane);
					// The attribute list starts hidden and is only shown when the user clicks the
					// link.
					problemAttributesOfTheClass.setVisible(false);
					m_textAreaHashtable.put( aSourceClassCount + "", problemAttributesOfTheClass);
					
					l_panel = new JPanel(new VerticalLayout(5,0,0,0,0));
					l_panel.add( "top.bind.left.top", link );
					l_panel.add( "top.bind.left.top", problemAttributesOfTheClass);
				}
			}
		}
		return l_panel;
	}
	
	public JPanel getICOIdStatusPanel(String aIcoId, String aIcoUid)
	{
		// Initialize the panel with the status of the ICO
		JPanel panel = new JPanel(new HorizontalLayout(5));
		JLabel icoIdLabel = new JLabel( "<html><b>" + aIcoId + "</b></html>" , m_icoIcon, SwingConstants.LEFT);
		JButton statusButton =  new JButton();
		statusButton.setBorderPainted(false);
		statusButton.setFocusPainted(false);
		statusButton.setMargin(new Insets(0,0,0,0));
		statusButton.setVisible(false);
		panel.add("left.bind.left", icoIdLabel);
		panel.add("right.bind.center.center", statusButton);
		// A repeated uid replaces the earlier button in the table, so only the last panel for that
		// uid gets a status.
		m_moveICOsErrorHashtable.put(aIcoUid, statusButton);
		
		return panel;
	}
	
	public void updateDialogAfterMoving()
	{
		int	status = SUCCESS;
		// The count starts at all listed ICOs and drops by one per ICO found in the error list.
		// With 5 ICOs and 2 failures, 3 are reported as moved.
		int movedICO = m_moveICOsErrorHashtable.size();
		Vector successUids = new Vector();
		Enumeration enuml = m_moveICOsErrorHashtable.keys();
		
		while(enuml.hasMoreElements())
		{
			status = SUCCESS;
			String icoUid = (String)enuml.nextElement();
			JButton statusButton = (JButton)m_moveICOsErrorHashtable.get(icoUid);
			// This scans the whole error list for each uid, so the cost is the number of ICOs
			// times the number of errors.
			for(int i = 0; i < m_icoErrors.getErrorCount(); i++)
			{
				if (m_icoErrors.getErrorICOUid(i).equals(icoUid))
				{
					status = FAILURE;
					movedICO--;
					statusButton.setIcon(m_errorIcon);
					statusButton.setToolTipText(m_icoErrors.getErrorMessage(i));
					// The error code is kept as the action command, and the listener added below
					// shows the message from the tooltip.
					statusButton.setActionCommand(m_icoErrors.getErrorCode(i) + "");
					statusButton.addActionListener(new ActionListener() 
					{
							public void actionPerformed(final ActionEvent e)
							{
								JButton tmp = (JButton)e.getSource();
								MessageBox.post(tmp.getToolTipText(), m_registry.getString("error"), MessageBox.ERROR);
							}
					});
					// Stopping at the first match counts each failed ICO once, even when several
					// errors name the same uid.
					break;
				}
			}
			
			if ( SUCCESS  == status)
			{
				statusButton.setIcon(m_successIcon);
				successUids.add(icoUid);
			}
		}
		
		// update tree and table if ICOs are removed from a source class by calling the following method
		if ( movedICO > 0)
        {
            String[] uids = VectorHelper.toStringArray(successUids);
			m_tableDragAndDropClass.updateTreeAndTable(m_sourceClassIds, movedICO, uids);
        }
		
		// Close button
		m_closeButton.setEnabled(true);
	}
	
	public void movingICOs()
	{
		// Before anything else, every status button becomes visible with the in-progress icon.
		setMovingICOsStatus(INPROGRESS);
		m_okButton.setEnabled(false);
		m_cancelButton.setEnabled(false);
		// The target id is read now, on the calling thread, and captured as final for use inside
		// the queued task.
		final String targetClassId = m_tableDragAndDropClass.getTargetClassId();
        setStatusBar(m_registry.getString("g4mMoveICODialog.StatusBarStartProcess.TEXT", "!!!Moving ICO(s)... please wait"));
        
		// The move is queued on the Swing event thread, so it runs after the current button event
		// has finished.
		Runnable runable = new Runnable()
		{
			
			public void run()
			{
				try
				{
                    // The locking glass pane covers the dialog while the service call runs.
                    lockUI();
					// The descriptor is stored in a field because updateDialogAfterMoving reads it
					// from there.
					m_icoErrors = m_iccsService.moveICOs(m_icoUIDs, targetClassId);	
					updateDialogAfterMoving();
                    // Unlocking and resetting the status bar are queued again, so they run after
                    // the status changes made by updateDialogAfterMoving.
                    Runnable runable2 = new Runnable()
                    {
                        public void run()
                        {
                            unlockUI();
                            setStatusBar(m_registry.getString("g4mMoveICODialog.StatusBarEndProcess.TEXT", "!!!Ready"));
                        }
                    };
                    SwingUtilities.invokeLater(runable2);
				}
				catch(IMANException ee)
				{
                    ee.printStackTrace();
                    unlockUI();
                    setMovingICOsStatus(FAILURE);
                    setStatusBar(m_registry.getString("g4mMoveICODialog.StatusBarEndProcess.TEXT", "!!!Ready"));
                    m_closeButton.setEnabled(true);
				}
			}
			
		};
		SwingUtilities.invokeLater(runable);
	}
	
	public void setMovingICOsStatus(final int aStatus)
	{
		Enumeration enuml = m_moveICOsErrorHashtable.keys();
		
		while(enuml.hasMoreElements())
		{
			String icoUid = (String)enuml.nextElement();
			JButton statusButton = (JButton)m_moveICOsErrorHashtable.get(icoUid);
			// Any status other than INPROGRESS or FAILURE shows the success icon.
			if ( INPROGRESS == aStatus)
            {
				statusButton.setIcon(m_inprogressIcon);
            }
			else if ( FAILURE == aStatus)
            {
				statusButton.setIcon(m_errorIcon);
            }
			else
            {
				statusButton.setIcon(m_successIcon);
            }

			statusButton.setVisible(true);
		}
	}
	
	public void actionPerformed(ActionEvent e)
	{
		// problem attributes details
		if ( e.getSource() instanceof HyperLink)
		{
			// The link's name is the class position that was stored as the key when the panel was
			// built.
			String attributeList = ((HyperLink)e.getSource()).getName();
			JPanel problemAttributesOfTheClass = (JPanel)m_textAreaHashtable.get(attributeList);
			
			// Each click toggles the attribute list between hidden and shown.
			if ( problemAttributesOfTheClass.isVisible() )
			{
				problemAttributesOfTheClass.setVisible(false);
			}
			else
			{
                problemAttributesOfTheClass.setVisible(true);
			}
		}
		// move ICo(s)
		else if ( e.getActionCommand().equals("Ok"))
        {
			movingICOs();
        }
		// no ICo(s) will be moved
		else if ( e.getActionCommand().equals("Cancel"))
        {
			// Cancel and Close both dispose of the dialog; only one of them is enabled at a time.
			dispose();
        }
		else if ( e.getActionCommand().equals("Close"))
        {
			dispose();
        }
	}
	
    /**
     * The text "Ready" or the end-of-process text shows the idle icon; any other message shows the busy icon.
     */
    private void setStatusBar(String aMessage)
    {
        // The end text falls back to "!!!Ready" when the registry has no entry, so the literal
        // "Ready" also counts as idle.
        String l_endText = m_registry.getString("g4mMoveICODialog.StatusBarEndProcess.TEXT", "!!!Ready");
        if ( !aMessage.equals("Ready") && !aMessage.equals(l_endText) )
        {
            m_statusLabel.setText(aMessage);
            m_statusLabel.setIcon(m_statusBusyIcon);
        }
        else
        {
            m_statusLabel.setText(aMessage);
            m_statusLabel.setIcon(m_statusIdleIcon);
        }
    }
	
	private void lockUI()
    {
        // The current glass pane is saved before the locking pane replaces it.
        m_oldGlassPane = this.getGlassPane();
        JPanel panel = UIOperation.createLockingGlassPane();
		setGlassPane(panel);
        panel.setVisible(true);
    }

    private void unlockUI()
    {
        // The previous pane is restored only when one was saved, so unlocking before any lock
        // leaves the glass pane unchanged.
        if(m_oldGlassPane != null)
            setGlassPane(m_oldGlassPane);
    }
    
}
