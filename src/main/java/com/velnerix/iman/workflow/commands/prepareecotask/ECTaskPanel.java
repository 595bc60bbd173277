/*
 * Builds the Swing panel for a workflow task that has an "EngChange Revision" among its global
 * attachments. The panel is a tabbed pane: a "Task Info" tab shows a tree rooted at that revision,
 * with cut, copy and paste buttons, next to the task's name, instructions, done box and comments;
 * each form in the task's local attachments gets a further tab. The constructor builds everything
 * through initPanel, and setState then sets the controls from the task's state and whether the
 * user is a valid performer. Pressing the ok/apply button with the done box checked queues a
 * CompleteOperation with this panel as its listener. startOperation then disables the buttons, and
 * endOperation either disposes the parent dialog or, when there is none, refreshes the controls.
 */
package com.velnerix.iman.workflow.commands.prepareecotask;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.cut.CutCommand;
import com.velnerix.iman.commands.open.OpenFormPanel;
import com.velnerix.iman.commands.paste.PasteCommand;
import com.velnerix.iman.common.ExpansionRule;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.kernel.IMANAttachmentScope;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentEngineeringChangeType;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTaskState;
import com.velnerix.iman.workflow.commands.complete.CompleteOperation;
import com.velnerix.iman.workflow.common.CommentsPanel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.SplitPane;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iTextArea;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * This class implements the UI look of the task panel for an
 * ECM task. It displays the ECM structure as a tree along with
 * the relevant task properties.
 */
public class ECTaskPanel extends JPanel implements InterfaceAIFOperationListener
{
	// components in the pane
	private JTextField     taskName;
	/**
	 * Read-only; it is filled once from the task's instructions in createTaskInputPanel.
	 */
	private iTextArea       taskInstructions;
	/**
	 * Enabled only while the task is STARTED and the user is a valid performer. Its selection
	 * decides whether comments can be typed and whether startTaskOperation does anything.
	 */
	private JCheckBox       doneBox;
	/**
	 * okButton is labelled "ok" when a parent dialog exists and "apply" otherwise, and it stays
	 * hidden until setState shows it. cancelButton is created only when parent is non-null, so
	 * every use of it is guarded by that check.
	 */
	private JButton         okButton, cancelButton;
	/**
	 * The cut, copy and paste buttons act on the contexts selected in ECMTree.
	 */
	private JButton cutButton = null;
	private JButton copyButton = null; 
	private JButton pasteButton = null;
	protected JTabbedPane tabbedPane = null;
	
	/**
	 * Its text is passed to CompleteOperation as the completion comments.
	 */
	private CommentsPanel commentPan = null;
	
	/**
	 * Stays null when the task has no "EngChange Revision" attachment, which is why each button
	 * handler checks it before reading the selection.
	 */
	private IMANTree ECMTree;
    private EventHandler eventHandler;

	/**
	 * Set by startTaskOperation and cleared by endOperation, which also detaches this panel as its
	 * listener.
	 */
	private CompleteOperation operation;

	private IMANComponentTask task;
	private IMANSession session;
	private Registry registry;
	private AIFDesktop desktop = null;
	/**
	 * Null when the panel comes from the first constructor. A non-null value decides the button
	 * labels, whether a cancel button exists, and whether endOperation closes the dialog or
	 * refreshes the panel.
	 */
	protected AbstractAIFDialog parent;

	public static final String PERFORM_EC_TASK_ICON_REG_KEY = "ecTask.ICON";
		
	public static final String TASK_NAME_LABEL_REG_KEY = "taskNameLabel";
	public static final String TASK_INSTRUCTIONS_LABEL_REG_KEY =
	    "taskInstructionsLabel";
	public static final String DONE_BOX_LABEL_REG_KEY           = "doneLabel";
	
	private static final String CUT_ICON_REG_KEY = "cut.ICON";
	private static final String COPY_ICON_REG_KEY = "copy.ICON";
	private static final String PASTE_ICON_REG_KEY = "paste.ICON";
	
	private static final String CUT_TIP_REG_KEY = "cut.TIP";
	private static final String COPY_TIP_REG_KEY = "copy.TIP";
	private static final String PASTE_TIP_REG_KEY = "paste.TIP";

	/**
	 * Spacing unit in pixels; halfPAD truncates to 2 because the division is done on integers.
	 */
	final static int PAD = 5;
	final static int halfPAD = PAD/2;
	final static int doublePAD = PAD * 2;
	final static int triplePAD = PAD * 3;
	final static int quadPAD = PAD * 4;
	final static int quinPAD = PAD * 5;
	final static int noPAD = 0;
	
	/**
	 * Constructor
	 * @param desk the desktop the panel belongs to
	 * @param parentPanel not used
	 * @param task the ECM task
	 */
	public ECTaskPanel(AIFDesktop desk, JPanel parentPanel, IMANComponentTask task)
	{
		// Passes a null dialog, so this panel gets an "apply" button and no cancel button, and
		// endOperation refreshes it in place.
		this(desk, (AbstractAIFDialog)null, task);
		return;
	}

	public ECTaskPanel(AIFDesktop desk, AbstractAIFDialog dialog, IMANComponentTask inTask)
	{
		// inTask must be non-null because getSession is called on it. All fields are assigned
		// before initPanel, which reads task, registry, parent and session.
		super(new VerticalLayout(PAD, halfPAD, halfPAD, halfPAD, halfPAD));
		parent = dialog;
		session = (IMANSession)inTask.getSession();
		registry = Registry.getRegistry(this);
		this.task = inTask;
		desktop = desk;
		initPanel();
	}

	/**
	 * Returns the first global attachment whose type name is "EngChange Revision". It returns null
	 * when there is no such attachment or when getAttachments throws, since that exception is
	 * swallowed.
	 */
	protected IMANComponentItemRevision getEChange(IMANComponentTask inTask)
	{
		IMANComponentItemRevision changeRev = null;
		IMANComponent[] comps = null;
		try
		{
			comps = inTask.getAttachments(IMANAttachmentScope.GLOBAL, 1);

			for(int i=0; i<comps.length; i++)
			{
				if (comps[i].getType().equals("EngChange Revision"))
				{
					changeRev = (IMANComponentItemRevision) comps[i];
					break;
				}
			}
		}
		catch (IMANException afce)
		{
		}
		if (null == changeRev)
		{
			return null;
		}
		return changeRev;
	}
	
	/**
	 * Initialize the UI components
	 */
	private void initPanel()
	{
		// Any failure while building is shown in a message box, and the panel keeps whatever parts
		// were already added.
		try
		{
			JPanel pane = new JPanel(new BorderLayout());
			
			tabbedPane = new JTabbedPane(JTabbedPane.TOP);
			tabbedPane.setMinimumSize(new Dimension(0,0));
			
			// The Task Info tab is added first, then one tab for each form.
			loadTabs();
			loadECForms();
			
	       //add the tabbed pane to this panel.
	        pane.add(tabbedPane,BorderLayout.CENTER);
	        
			add("unbound", pane);
			// Must follow the tab building, because setState reads doneBox and okButton, which
			// createTaskInfoPanel creates.
			setState();
		}
		catch (Exception err)
		{
			MessageBox mb = new MessageBox(err);
			mb.setVisible(true);
		}
		return;
	}
	
    public void loadTabs() throws IMANException {
    	
    	// for general task info 
    	tabbedPane.addTab("Task Info", null, createTaskInfoPanel());
    }

	private JPanel createTaskInfoPanel() throws IMANException
	{
		JPanel taskInfoPanel = new JPanel(new BorderLayout());
		
		IMANComponentItemRevision eChange = getEChange(task);
		
		JScrollPane treeScrollPane = null;
		
		// Without a change revision, no tree or handler is built, and treeScrollPane stays null as
		// the bottom component of the split pane.
		if(eChange != null) {
		
			ECMTree = new IMANTree();
		    eventHandler = new EventHandler(this);

		    if (null != session)
	        {
	            // Registers the tree for the session's component events.
	            session.addAIFComponentEventListener(ECMTree);
	        }
			
			ECMTree.addTreeSelectionListener(eventHandler);
	        ECMTree.addMouseListener(eventHandler);		
			// Must come after ECMTree is created, since setRoot sets the tree's expansion rule and
			// root.
			setRoot(eChange);
	
			treeScrollPane = new JScrollPane(ECMTree);
			treeScrollPane.setMinimumSize(new Dimension(0, 0));
		}
		
		// Start JPanel for the task input
		BorderLayout taskInputPanelLayout = new BorderLayout();
		// Vertical gap of 12 pixels (2 * 5 + 2) between the input fields and the button row.
		taskInputPanelLayout.setVgap(doublePAD+2);

		JPanel taskInputPanel = new JPanel(taskInputPanelLayout);
		taskInputPanel.add(BorderLayout.CENTER,createTaskInputPanel());
		taskInputPanel.add(BorderLayout.SOUTH,createButtonPanel());
		// End JPanel for the task input
		
		SplitPane splitPaneUpperPane = new SplitPane(SplitPane.VERTICAL);
		splitPaneUpperPane.setMinimumSize(new Dimension(0, 0));
        splitPaneUpperPane.setDividerLocation(30); 
        // The left side stacks the cut/copy/paste buttons above the tree; the right side holds the
        // task inputs and buttons.
        splitPaneUpperPane.setTopComponent(iconButtons());
        splitPaneUpperPane.setBottomComponent(treeScrollPane);
		
		SplitPane splitPaneTaskInfoPane = new SplitPane(SplitPane.HORIZONTAL);
	    splitPaneTaskInfoPane.setMinimumSize(new Dimension(0, 0));        
	    splitPaneTaskInfoPane.setDividerLocation(0.3);         
	    splitPaneTaskInfoPane.setLeftComponent(splitPaneUpperPane);
	    splitPaneTaskInfoPane.setRightComponent(taskInputPanel);
	    
	    taskInfoPanel.add(splitPaneTaskInfoPane, BorderLayout.CENTER);

	    return taskInfoPanel;
	}

	private JPanel createTaskInputPanel() throws IMANException
	{
		JPanel taskInputPanel = new JPanel(new PropertyLayout());
		JLabel taskNameLabel = new JLabel(registry.getString(TASK_NAME_LABEL_REG_KEY));
		// The task name and instructions are read once here and are not refreshed by setState.
		String name = task.getName();
		taskName = new JTextField(name, 20);
		taskName.setEditable(false);
		JLabel taskInstructionsLabel = new JLabel(registry.getString(TASK_INSTRUCTIONS_LABEL_REG_KEY));
		taskInstructions = new iTextArea(3, 20, 240, false);
		taskInstructions.setLineWrap(true);
		taskInstructions.setWrapStyleWord(true);
		taskInstructions.setBorder(BorderFactory.createEmptyBorder(noPAD, noPAD, noPAD, halfPAD));
		taskInstructions.setText(task.getInstructions());
		taskInstructions.setRows(8);
		taskInstructions.setColumns(35);
		taskInstructions.setEditable(false);
		JScrollPane instructionsScrollPane = new JScrollPane(taskInstructions);

		JPanel scrollableTaskInstructions = new JPanel(new GridLayout());
		scrollableTaskInstructions.add(instructionsScrollPane);
		
		
		JLabel doneLabel = new JLabel(registry.getString(DONE_BOX_LABEL_REG_KEY));
		doneBox = new JCheckBox();
		// Unchecking the box clears the comment text and locks it; checking it unlocks the text
		// and focuses it. Comments can therefore only be typed while done is checked.
		doneBox.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					if (!isDoneBoxSeleceted())
					{
						commentPan.getTextArea().setText("");
						commentPan.getTextArea().setEditable(false);
					}
					else
					{
						commentPan.getTextArea().setEditable(true);
						commentPan.getTextArea().requestFocus();
					}
				} 
			}
		);
		// Starts disabled; setState enables it only for a started task whose performer is valid.
		doneBox.setEnabled(false);
		
		JLabel commentsLabel = new JLabel(registry.getString("commentLabel"));
		commentPan = new CommentsPanel();
		// Read-only until the done box is checked.
		commentPan.getTextArea().setEditable(false);
		
		// fill in the panel by populating components in a new line
        taskInputPanel.add("1.1.right.top.preferred.preferred", taskNameLabel);
        taskInputPanel.add("1.2.center.center.preferred.preferred", taskName);
		
		taskInputPanel.add("2.1.right.top.preferred.preferred", taskInstructionsLabel);
		taskInputPanel.add("2.2.center.center.preferred.preferred", scrollableTaskInstructions);
		
		taskInputPanel.add("3.1.right.top.preferred.preferred", doneLabel);
		taskInputPanel.add("3.2.center.center.preferred.preferred", doneBox);
		
		taskInputPanel.add("4.1.right.top.preferred.preferred", commentsLabel);
		taskInputPanel.add("4.2.center.center.preferred.preferred", commentPan);
		
		return taskInputPanel;
	}
	
    /**
     * Creates the buttons panel.
     */
    private JPanel createButtonPanel()
    {
        // add buttons to the button box
        JPanel buttonBox = new JPanel();        

		// The label depends on whether the panel sits in a dialog. The mnemonic is the first
		// character of the registry string, so an empty string there would throw.
		if (null != parent)
		{
			okButton = new JButton(registry.getString("ok"));
			okButton.setMnemonic(registry.getString("ok.MNEMONIC").charAt(0));
		}
		else
		{
			okButton = new JButton(registry.getString("apply"));
			okButton.setMnemonic(registry.getString("apply.MNEMONIC").charAt(0));
		}
        okButton.addActionListener(new ActionListener(){
                                public void actionPerformed( ActionEvent e )
                                {
                                    startTaskOperation();
                                }});
        // Kept disabled and hidden here; setState shows it for a started task with a valid
        // performer.
        okButton.setEnabled(false);
        okButton.setVisible(false);
        buttonBox.add(okButton);
		if (null != parent)
		{
			cancelButton = new JButton(registry.getString("cancel"));
			cancelButton.setMnemonic(registry.getString("cancel.MNEMONIC").charAt(0));
			cancelButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Closes the dialog without completing the task.
					parent.disposeDialog();
				}

			});
			cancelButton.setEnabled(true);
			cancelButton.setVisible(true);
			buttonBox.add(cancelButton);
		}

        buttonBox.setBorder(new BevelBorder(BevelBorder.LOWERED));
    
        return buttonBox;
    }
    
	/**
	 * Return true if the done box is slected.
	 */
	private boolean isDoneBoxSeleceted()
	{
		return doneBox.isSelected(); 
	}
	
	private JPanel iconButtons()
	{
		cutButton = new JButton(registry.getImageIcon(CUT_ICON_REG_KEY));
		cutButton.setToolTipText(registry.getString(CUT_TIP_REG_KEY));
		cutButton.setMargin(new Insets(0, 0, 0, 0));
		cutButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Does nothing when there is no tree or the selection is null.
				AIFComponentContext[] contexts = (null == ECMTree) ? null : ECMTree.getSelectedContexts();
				
				if (null != contexts)
				{
					try
					{
						CutCommand cut = new CutCommand(contexts, Boolean.TRUE, Boolean.FALSE);
						cut.executeModal();
					}
					catch (Exception ex)
					{
						MessageBox mb = new MessageBox(ex);
						mb.setVisible(true);
						return;
					}
				}
			}
		});
		
		copyButton = new JButton(registry.getImageIcon(COPY_ICON_REG_KEY));
		copyButton.setToolTipText(registry.getString(COPY_TIP_REG_KEY));
		copyButton.setMargin(new Insets(0, 0, 0, 0));
		copyButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				AIFComponentContext[] contexts = (null == ECMTree) ? null : ECMTree.getSelectedContexts();
				
				if (null != contexts)
				{
					try
					{
						// The copy command class is looked up under the registry key "copyCommand"
						// and built with the selected contexts.
						AbstractAIFCommand copy = (AbstractAIFCommand) registry.newInstanceFor(
							"copyCommand", new Object[] { contexts });
						copy.executeModal();
					}
					catch (Exception ex)
					{
						MessageBox mb = new MessageBox(ex);
						mb.setVisible(true);
						return;
					}
				}
			}
		});
		
		pasteButton = new JButton(registry.getImageIcon(PASTE_ICON_REG_KEY));
		pasteButton.setToolTipText(registry.getString(PASTE_TIP_REG_KEY));
		pasteButton.setMargin(new Insets(0, 0, 0, 0));
		pasteButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// get the contents from the clipboard
				Transferable paste = 
					(AIFPortal.getClipboard().getContents(this));

				if (null == paste)
				{
					return;
				}

				// get the single target object.
				AIFComponentContext[] targetContexts = 
					(null == ECMTree) ? null : ECMTree.getSelectedContexts();

				if (null == targetContexts || targetContexts.length == 0)
				{
					return;
				}
				
				// Only one paste target is allowed; selecting more than one shows an information
				// message and stops.
				if (targetContexts.length > 1)
				{
					MessageBox mb = new MessageBox(
						registry.getString("ExtraPseudoFolderPaste.MESSAGE"),
						registry.getString("ExtraPseudoFolderPaste.TITLE"),
						MessageBox.INFORMATION);
					mb.setModal(true);
					mb.setVisible(true);
					return;
				}

				Vector vec = new Vector();
				DataFlavor flavor;
				try
				{
					// Reads the clipboard as a Vector. If that fails, a modal error is shown and
					// nothing is pasted.
					flavor = new DataFlavor(Vector.class, "AIF Vector");
					vec = (Vector) paste.getTransferData(flavor);
				}
				catch (Exception ex)
				{
					MessageBox mb = new MessageBox(ex);
					mb.setModal(true);
					mb.setVisible(true);
					return;
				}

				IMANComponent[] comps = new IMANComponent[vec.size()];

				int num = 0;
				Enumeration elements = vec.elements();

				while (elements.hasMoreElements())
				{
					comps[num++] = (IMANComponent) elements.nextElement();
				}
				
				// The single selected component is the paste target.
				InterfaceAIFComponent[] target = new InterfaceAIFComponent[1];
				target[0] = targetContexts[0].getComponent();
				
				if (null != comps)
				{
					try
					{
						// The paste command class comes from the registry key "pasteCommand" and
						// receives the one-element target array and two flags.
						PasteCommand paste2 = (PasteCommand) registry.newInstanceForEx(
							"pasteCommand", new Object[] { target, Boolean.TRUE, Boolean.FALSE });
						paste2.executeModal();
					}
					catch (Exception ex)
					{
						MessageBox mb = new MessageBox(ex);
						mb.setVisible(true);
						return;
					}
				}			
			}
		});

		//Create buttonPanel
		JPanel buttonPanel = new JPanel();
		// Three buttons in a row with 15-pixel (triplePAD) struts between them. They are centred
		// with no top border and 5 pixels on the other sides.
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.add(cutButton);
		buttonPanel.add(Box.createHorizontalStrut( triplePAD ));
		buttonPanel.add(copyButton);
		buttonPanel.add(Box.createHorizontalStrut( triplePAD ));
		buttonPanel.add(pasteButton);
		JPanel iconPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		iconPanel.add(buttonPanel);
		iconPanel.setBorder(BorderFactory.createEmptyBorder(noPAD, PAD, PAD, PAD));
		return iconPanel;
		
	}
	
	public void loadECForms()
	{
		IMANComponent[] comps = null;
		OpenFormPanel ofp = null;
		JPanel formPanel = null;
		IMANComponentForm icf = null; 
		
	    try
		{
			// Each form among the local attachments of type 1 gets its own tab, titled by the
			// form's toString. Errors are reported, and the tabs can stop part way through.
			comps = task.getAttachments(IMANAttachmentScope.LOCAL, 3);
			
			for(int i=0; i<comps.length; i++)
			{
				// Attachments that are not forms are skipped.
				if (comps[i] instanceof IMANComponentForm)
				{
					icf = (IMANComponentForm) comps[i];
		            
		            // get the UI panel created
					ofp = new OpenFormPanel(icf);
					
					// Create a JPanel and add the UI
					formPanel = new JPanel(new BorderLayout());
					// Each OpenFormPanel fills the centre of its own BorderLayout wrapper.
					formPanel.add(BorderLayout.CENTER,ofp);
					
					// Add the JPanel to the JTabbedPane
					tabbedPane.add(icf.toString(), formPanel);
				}
			}
		}
		catch (Exception ex)
		{
			MessageBox mb = new MessageBox(ex);
			mb.setVisible(true);
		}
	}
	
	public void setRoot(IMANComponent newRoot)
	{
		// build the expansion rules for the tree.
		ExpansionRule rule = new ExpansionRule();
		
		// The folder names of the "EngineeringChange" type become expansion rules for the change
		// revision. If the type lookup fails, those rules are silently left out and only the fixed
		// rules below apply.
		IMANComponentEngineeringChangeType echg = null;
		
		try
        {
			echg = (IMANComponentEngineeringChangeType)
				session.getTypeComponent("EngineeringChange");
			String[] ecfolder = echg.getECFolderNames();
			for (int i=0; i<ecfolder.length; i++)
			{
				rule.addRule("EngChange Revision", ecfolder[i]);
			}
        }
        catch (Exception anf)
        {
        }
        
		rule.addRule("EngChange Revision", "tasks_to_perform");
		rule.addRule("ItemRevision", "structure_revisions");
		rule.addRule("ItemRevision", "IMAN_master_form_rev");
		ECMTree.setExpansionRule(rule);

		// A task root is replaced by its first global "EngChange Revision" attachment, and an item
		// root by its latest revision. On error a message is shown and the root given is kept.
		// createTaskInfoPanel passes the revision itself, so neither case applies there.
		if (newRoot instanceof IMANComponentTask)
		{
			IMANComponent[] comps;
			try
			{
				comps = ((IMANComponentTask)newRoot).
				getAttachments(IMANAttachmentScope.GLOBAL, 1);

				for(int i=0; i<comps.length; i++)
				{
					if (comps[i] instanceof IMANComponentItemRevision &&
							comps[i].getType().equals("EngChange Revision"))
					{
						newRoot = comps[i];
						break;
					}
				}
			}
			catch (Exception ex)
			{
				MessageBox mb = new MessageBox(ex);
				mb.setVisible(true);
			}
		}

		if (newRoot instanceof IMANComponentItem)
		{
			try
			{
				newRoot = ((IMANComponentItem)newRoot).getLatestItemRevision();
			}
			catch (Exception ex)
			{
				MessageBox mb = new MessageBox(ex);
				mb.setVisible(true);
			}
		}
		// create a theTreeRoot node with the ItemRevision component
		final IMANTreeNode theTreeRoot = new IMANTreeNode(newRoot);
        
		// set this as the root node and create the tree from it
        ECMTree.setRoot(theTreeRoot);
        
        // The root is expanded using the rules set above.
        final TreePath[] paths = { theTreeRoot.getTreePath() };

        // expand the paths as per rules
        ECMTree.expand(paths[0]);
        // Selects row 0, the root. The resulting tree selection event reaches EventHandler, which
        // passes the node to setComponent.
        ECMTree.setSelectionInterval(0,0);
	}

	
    /**
     * Sets the focus to the panel
     */
    public void setFocus()
    {
		// Focus goes to the done box when it is usable, else to cancel when a dialog exists;
		// otherwise nothing is focused.
		if (doneBox.isEnabled())
		{
			doneBox.requestFocus();
		}
		else if (null != parent)
		{
			cancelButton.requestFocus();
		}
    }

    /**
     * Updates the controls according to the task state
     */
    public void setState()
    {
        // Cases: STARTED with a valid performer gives an enabled, unchecked box and a visible,
        // enabled button. STARTED without one disables the box and hides the button. COMPLETED
        // gives a checked, disabled box with the button hidden. Any other state gives an
        // unchecked, disabled box with the button hidden.
        try
        {
			IMANTaskState state = task.getState();
            if (state == IMANTaskState.STARTED)
            {
				doneBox.setSelected(false);
				
                if (task.isValidPerformer())
                {
					doneBox.setEnabled(true);
                    okButton.setEnabled(true);
                    okButton.setVisible(true);
				}
				else
				{
					doneBox.setEnabled(false);
					okButton.setVisible(false);
				}
            }
            else
            {
				doneBox.setEnabled(false);
				okButton.setVisible(false);

				if (state == IMANTaskState.COMPLETED)
				{
					doneBox.setSelected(true);
				}
				else
				{
					doneBox.setSelected(false);
				}
			}
			if (null != parent)
			{
				cancelButton.setEnabled(true);
			}
        }
        catch (Exception targetExeception)
        {
			MessageBox mb = new MessageBox(targetExeception);
			mb.setVisible(true);
        }
    }

    /**
     * Disables as buttons to avoid user interaction
     * @param desc description of the operation
     */
    public void startOperation(String desc)
    {
        // Disables cancel and ok so they cannot be pressed again while the queued operation runs.
        if (null != parent)
		{
			cancelButton.setEnabled(false);
		}
        okButton.setEnabled(false);
        revalidate();
        repaint();
    }

    /**
     * Disposes the dialog, or refreshes the panel when there is no dialog
     */
    public void endOperation()
    {
		if (null != operation)
		{
			// Detaching and clearing the operation lets a later press build a fresh operation.
			operation.removeOperationListener(this);
            operation = null;
		}
		
		if (null != parent)
		{
			parent.disposeDialog();
		}
		else
		{
			// Without a dialog, the panel stays on screen, so the controls are recomputed from the
			// task's new state.
			setState();
	        setFocus();
	        revalidate();
	        repaint();
		}
    }

	/**
     * Completes the task
     */
    protected void startTaskOperation()
    {
        // With the box unchecked, pressing the button does nothing.
        if (doneBox.isSelected())
        {
            try
            {
				operation = new CompleteOperation(
								desktop,
								new IMANComponentTask[] { task },
								commentPan.getComments());
				operation.addOperationListener(this);
                session.queueOperation(operation);
            }
            catch (Exception anf)
            {
				MessageBox mb = new MessageBox(anf);
				mb.setVisible(true);
            }
        }
    }
	
	/**
	 * Receives the first selected tree node from EventHandler and ignores it.
	 */
	public void setComponent(IMANComponent newComp)
	{
		return;
	}  
	
	/*
	* Handles mouse clicks and selections events for the tree.
	*/
	private class EventHandler extends MouseAdapter implements
			TreeSelectionListener, ListSelectionListener
	{
		/**
		 * The panel that receives tree selections.
		 */
		ECTaskPanel ecTaskPanel = null;

		public EventHandler(ECTaskPanel panel)
		{
			ecTaskPanel = panel;
		}

		public void valueChanged(ListSelectionEvent e) 
		{
			//we don't process this event here
		}

		public void valueChanged(TreeSelectionEvent e)
		{
			// Only the first selected node is passed on.
			AIFTreeNode[] selectedNodes = ECMTree.getSelectedNodes();
			if (null != selectedNodes && selectedNodes.length > 0)
			{
				IMANComponent selectedNode =
				(IMANComponent) selectedNodes[0].getComponent();
				ecTaskPanel.setComponent(selectedNode);
			}
		}

		/**
		 * Mouse presses on the tree are ignored.
		 */
		public synchronized void mousePressed(MouseEvent e)
		{
			
		}
 	}
}
