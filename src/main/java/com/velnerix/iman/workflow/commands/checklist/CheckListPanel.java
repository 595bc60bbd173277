/*
 * Shows a workflow task's name, read-only instructions, a done check box and a comment area. When
 * an EngChange Revision is attached, it also shows a tree of that revision with cut, copy and
 * paste buttons, and each local form attachment gets its own tab. initPanel builds all of this
 * once, and setState then decides whether the box and the OK/Apply button can be used. Pressing
 * the button with the box ticked queues a CompleteOperation and registers this panel as its
 * listener. startOperation disables the buttons; endOperation either closes the parent dialog or
 * refreshes the panel. Tree selections feed the affected items panel and the viewer.
 */
package com.velnerix.iman.workflow.commands.checklist;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.open.OpenFormPanel;
import com.velnerix.iman.common.ExpansionRule;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.common.imanviewer.IMANViewerPanel;
import com.velnerix.iman.ecmanagement.ECMAffectedItems;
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
import com.velnerix.util.Separator;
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
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * GUI panel invoked by <code>CheckListCommand</code>.
 */
public class CheckListPanel extends JPanel implements InterfaceAIFOperationListener
{

	private JTextField taskName;
	private iTextArea taskInstructions;
	private JCheckBox doneBox;
	private JButton okButton;
	private JButton cancelButton;
	/**
	 * Created by iconButtons; each acts on the current ECMTree selection and does nothing while
	 * ECMTree is null.
	 */
	private javax.swing.JButton cutButton = null;
	private javax.swing.JButton copyButton = null;
	private javax.swing.JButton pasteButton = null;
	private javax.swing.JTabbedPane tabbedPane = null;
	private CommentsPanel commentPan = null;

	//ecm variables

	private com.velnerix.iman.common.IMANTree ECMTree;
	/**
	 * ECMTree, this handler and affectedPanel are created only when getEChange finds a revision;
	 * otherwise they stay null.
	 */
	private EventHandler eventHandler;
	private com.velnerix.iman.ecmanagement.ECMAffectedItems affectedPanel;
	/**
	 * Always created first in initPanel; it gets the EC revision, possibly null, at the end of
	 * initPanel and then each component selected in the tree.
	 */
	private com.velnerix.iman.common.imanviewer.IMANViewerPanel viewComp = null;

	/**
	 * Non-null only from startCheckListOperation until endOperation, which detaches this listener
	 * and clears it.
	 */
	private CompleteOperation operation;

	private IMANComponentTask task;
	private IMANSession session;
	private Registry registry;
	private AIFDesktop desktop = null;
	/**
	 * Null means embedded use: the button reads Apply, no Cancel button exists, and endOperation
	 * refreshes the panel instead of disposing a dialog.
	 */
	protected AbstractAIFDialog parent;
	public static final String PERFORM_DO_TASK_ICON_REG_KEY = "performCheckList.ICON";
	public static final String TASK_NAME_LABEL_REG_KEY = "taskNameLabel";
	public static final String TASK_INSTRUCTIONS_LABEL_REG_KEY = "taskInstructionsLabel";
	public static final String DONE_BOX_LABEL_REG_KEY = "doneLabel";
	private static final String CUT_ICON_REG_KEY = "cut.ICON";
	private static final String COPY_ICON_REG_KEY = "copy.ICON";
	private static final String PASTE_ICON_REG_KEY = "paste.ICON";
	private static final String CUT_TIP_REG_KEY = "cut.TIP";
	private static final String COPY_TIP_REG_KEY = "copy.TIP";
	private static final String PASTE_TIP_REG_KEY = "paste.TIP";
	static final int PAD = 5;
	/**
	 * Integer spacing: halfPAD is 5 / 2 = 2, and triplePAD is 15, the gap between clipboard
	 * buttons.
	 */
	static final int halfPAD = PAD / 2;
	static final int doublePAD = PAD * 2;
	static final int triplePAD = PAD * 3;
	static final int quadPAD = PAD * 4;
	static final int quinPAD = PAD * 5;
	static final int noPAD = 0;

	/**
	 * Create panel for the given task without a parent dialog
	 * @param desktop the desktop used to run the complete operation
	 * @param parent not used
	 * @param target the <code>IMANComponentTask</code> to check list
	 */
	public CheckListPanel(AIFDesktop desktop, JPanel parent, IMANComponentTask target)
	{
		// The JPanel argument is dropped and null is passed on, so this constructor always gives
		// the embedded Apply layout.
		this(desktop, (AbstractAIFDialog) null, target);
	}

	/**
	 * Create panel for the given task
	 * @param desktop the desktop used to run the complete operation
	 * @param parent the panels parent dialog, or null
	 * @param target the <code>IMANComponentTask</code> to check list
	 */
	public CheckListPanel(AIFDesktop desktop, AbstractAIFDialog parent, IMANComponentTask target)
	{
		super(new VerticalLayout(PAD, halfPAD, halfPAD, halfPAD, halfPAD));
		this.parent = parent;
		// target must be non-null; its session is used for the EngineeringChange type lookup and
		// for queueing the operation.
		session = (IMANSession) target.getSession();
		registry = Registry.getRegistry(this);
		task = target;
		this.desktop = desktop;

		initPanel();
	}

	/**
	 * Scans the global attachments fetched with argument 1 and returns the first whose type string
	 * is EngChange Revision. It returns null when none match or when the lookup throws, because
	 * the exception is swallowed.
	 */
	private IMANComponentItemRevision getEChange(IMANComponentTask imantask)
	{

		IMANComponent itemRevForm[] = null;
		IMANComponentItemRevision ECRev = null;
		try
		{
			itemRevForm = imantask.getAttachments(IMANAttachmentScope.GLOBAL, 1);

			for (int i = 0; i < itemRevForm.length; i++)
			{
				String type = itemRevForm[i].getType();
				if (type.equals("EngChange Revision"))
				{
					// The cast assumes every component of that type is an item revision.
					ECRev = (IMANComponentItemRevision) itemRevForm[i];
					break;
				}
			}
		}
		catch (IMANException exc)
		{
		}
		if (ECRev == null)
			return null;

		return ECRev;
	}

	private void initPanel()
	{
		try
		{
			// Made before anything else so the setComponent call at the end always has a viewer.
			viewComp = new com.velnerix.iman.common.imanviewer.IMANViewerPanel();
			JLabel taskNameLabel;
			JLabel taskInstructionsLabel;
			JLabel iconLabel;
			JLabel doneLabel;
			JLabel commentLabel;
			JScrollPane treePanel = null;
			JScrollPane taskInstructScrollPane;

			JPanel contents = new JPanel(new PropertyLayout());

			JPanel topContentsPanel = new JPanel(new BorderLayout());

			// A null result leaves treePanel null, so the lower part of leftPane gets no
			// component.
			IMANComponentItemRevision imanComp = getEChange(task);

			if (imanComp != null)
			{
				//create ECMTree panel
				affectedPanel = new com.velnerix.iman.ecmanagement.ECMAffectedItems(null, session);
				//create JTree
				ECMTree = new com.velnerix.iman.common.IMANTree();// AIF tree
				//attach local event handler
				eventHandler = new EventHandler();
				// Registers the tree for component events from the session.
				if (session != null)
					session.addAIFComponentEventListener(ECMTree);
				ECMTree.addTreeSelectionListener(eventHandler);
				ECMTree.addMouseListener(eventHandler);

				// Must run after ECMTree and affectedPanel exist, since setRoot sets the tree's
				// rule and resets the affected panel.
				setRoot(imanComp);
				treePanel = new JScrollPane(ECMTree);
				treePanel.setMinimumSize(new Dimension(0, 0));
			}

			JPanel buttonPanel = new JPanel(new FlowLayout());
			iconLabel = new JLabel(registry.getImageIcon(PERFORM_DO_TASK_ICON_REG_KEY), JLabel.CENTER);
			taskNameLabel = new JLabel(registry.getString(TASK_NAME_LABEL_REG_KEY));
			String tName = task.getName();
			taskName = new JTextField(tName, 20);

			taskName.setEditable(false);

			taskInstructionsLabel = new JLabel(registry.getString(TASK_INSTRUCTIONS_LABEL_REG_KEY));

			taskInstructions = new iTextArea(3, 20, 240, false);
			taskInstructions.setLineWrap(true);
			taskInstructions.setWrapStyleWord(true);
			taskInstructions.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, halfPAD));
			taskInstructions.setText(task.getInstructions());
			taskInstructions.setRows(8);
			taskInstructions.setColumns(35);
			taskInstructions.setEditable(false);
			taskInstructScrollPane = new JScrollPane(taskInstructions);
			JPanel textPanel = new JPanel(new GridLayout());
			textPanel.add(taskInstructScrollPane);

			doneLabel = new JLabel(registry.getString(DONE_BOX_LABEL_REG_KEY));
			doneBox = new JCheckBox();
			// Unticking clears and locks the comment text; ticking unlocks it and moves focus
			// there, so comments are only typed for a completion.
			doneBox.addActionListener(new ActionListener()
			{

				public void actionPerformed(ActionEvent evt)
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

			});

			// Stays disabled until setState finds a started task with a valid performer.
			doneBox.setEnabled(false);

			commentLabel = new JLabel(registry.getString("commentLabel"));
			commentPan = new CommentsPanel();
			commentPan.getTextArea().setEditable(false);

			// The registry mnemonic strings must be non-empty, because their first character is
			// taken.
			if (parent != null)
			{
				okButton = new JButton(registry.getString("ok"));
				okButton.setMnemonic(registry.getString("ok.MNEMONIC").charAt(0));
			}
			else
			{
				okButton = new JButton(registry.getString("apply"));
				okButton.setMnemonic(registry.getString("apply.MNEMONIC").charAt(0));
			}
			okButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					startCheckListOperation();
				}
			});
			// Hidden and disabled here; only setState shows and enables it.
			okButton.setEnabled(false);
			okButton.setVisible(false);
			buttonPanel.add(okButton);

			// The Cancel button exists only with a parent dialog, so every later use of
			// cancelButton checks parent first.
			if (parent != null)
			{
				cancelButton = new JButton(registry.getString("cancel"));
				cancelButton.setMnemonic(registry.getString("cancel.MNEMONIC").charAt(0));
				cancelButton.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent ae)
					{
						parent.disposeDialog();
					}
				});
				cancelButton.setEnabled(true);
				cancelButton.setVisible(true);
				buttonPanel.add(cancelButton);
			}

			this.add("top.nobind.left", iconLabel);
			this.add("top.bind", new Separator());

			// Four label and field pairs, numbered 1 to 4; the label of each has .1 and its field
			// .2.
			contents.add("1.1.right.top.preferred.preferred", taskNameLabel);
			contents.add("1.2.center.center.preferred.preferred", taskName);
			contents.add("2.1.right.top.preferred.preferred", taskInstructionsLabel);
			contents.add("2.2.center.center.preferred.preferred", textPanel);
			contents.add("3.1.right.top.preferred.preferred", doneLabel);
			contents.add("3.2.center.center.preferred.preferred", doneBox);
			contents.add("4.1.right.top.preferred.preferred", commentLabel);
			contents.add("4.2.center.center.preferred.preferred", commentPan);

			BorderLayout layout = new BorderLayout();
			layout.setVgap(12);
			JPanel mainPanel = new JPanel(layout);

			buttonPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
			mainPanel.add("Center", contents);
			mainPanel.add("South", buttonPanel);

			SplitPane leftPane = new SplitPane(JSplitPane.HORIZONTAL_SPLIT);
			leftPane.setMinimumSize(new Dimension(0, 0));

			leftPane.setDividerLocation(30);
			leftPane.setTopComponent(iconButtons());
			leftPane.setBottomComponent(treePanel);

			// In a vertical split the left component is the top one, so the clipboard and tree
			// pane sits above the task fields, with the divider at 30 percent.
			SplitPane upperComp = new SplitPane(JSplitPane.VERTICAL_SPLIT);
			upperComp.setMinimumSize(new Dimension(0, 0));

			upperComp.setDividerLocation(0.30);
			upperComp.setLeftComponent(leftPane);
			upperComp.setRightComponent(mainPanel);

			tabbedPane = new JTabbedPane(JTabbedPane.TOP);
			tabbedPane.setMinimumSize(new Dimension(0, 0));

			tabbedPane.addTab(registry.getString("taskinfo.LABEL"), null, upperComp);

			// Runs after the task info tab is added, so form tabs follow it.
			loadECForms();

			tabbedPane.updateUI();
			topContentsPanel.add(tabbedPane, BorderLayout.CENTER);
			this.add("unbound", topContentsPanel);
			// Called once the widgets exist, so the enabled states match the task's current state.
			setState();

			viewComp.setComponent(imanComp);
		}
		catch (Exception exception)
		{
			MessageBox mb = null;
			mb = new MessageBox(exception);
			mb.setVisible(true);
		}
	}

	private boolean isDoneBoxSeleceted()
	{
		return doneBox.isSelected();
	}

	/**
	 * Builds the row of clipboard buttons; each action reads the tree selection when clicked, not
	 * when it is built.
	 */
	private javax.swing.JPanel iconButtons()
	{
		cutButton = new javax.swing.JButton(registry.getImageIcon(CUT_ICON_REG_KEY));
		cutButton.setToolTipText(registry.getString(CUT_TIP_REG_KEY));
		cutButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
		cutButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent event)
			{

				com.velnerix.aif.kernel.AIFComponentContext[] selContexts = null;
				AbstractAIFCommand cutCmd = null;

				selContexts = ECMTree == null ? null : ECMTree.getSelectedContexts();

				// if there is something in the selection
				if (selContexts != null)
				{
					try
					{
						// The registry builds the cut command from the selection and two flags; it
						// runs modally, and a failure is reported in a box.
						cutCmd = (AbstractAIFCommand) registry.newInstanceFor("cutCommand", new Object[] {selContexts, Boolean.TRUE, Boolean.FALSE});

						cutCmd.executeModal();
					}
					catch (Exception exception)
					{
						MessageBox mb = null;
						mb = new MessageBox(exception);
						mb.setVisible(true);
						return;
					}
				}
			}
		});

		copyButton = new javax.swing.JButton(registry.getImageIcon(COPY_ICON_REG_KEY));
		copyButton.setToolTipText(registry.getString(COPY_TIP_REG_KEY));
		copyButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
		copyButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent event)
			{

				com.velnerix.aif.kernel.AIFComponentContext[] selContexts = ECMTree == null ? null : ECMTree.getSelectedContexts();
				AbstractAIFCommand copyCmd = null;

				if (selContexts != null)
				{
					try
					{

						copyCmd = (AbstractAIFCommand) registry.newInstanceFor("copyCommand", new Object[] {selContexts});

						copyCmd.executeModal();
					}
					catch (Exception exception)
					{
						MessageBox mb = null;
						mb = new MessageBox(exception);
						mb.setVisible(true);
						return;
					}
				}
			}
		});

		pasteButton = new javax.swing.JButton(registry.getImageIcon(PASTE_ICON_REG_KEY));
		pasteButton.setToolTipText(registry.getString(PASTE_TIP_REG_KEY));
		pasteButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
		pasteButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent event)
			{
				Transferable buffer = null;
				com.velnerix.aif.kernel.AIFComponentContext[] selContexts = null;

				AbstractAIFCommand pasteCmd = null;

				// Pasting stops silently on an empty clipboard, a missing tree or an empty
				// selection.
				buffer = AIFPortal.getClipboard().getContents(this);

				if (buffer == null)
					return;

				selContexts = ECMTree == null ? null : ECMTree.getSelectedContexts();

				if (selContexts == null)
					return;

				if (selContexts.length == 0)
					return;

				// A paste needs exactly one target, so more than one selected node only shows an
				// information message.
				if (selContexts.length > 1)
				{
					MessageBox mbPrompt = null;
					mbPrompt = new MessageBox(registry.getString("ExtraPseudoFolderPaste.MESSAGE"), registry.getString("ExtraPseudoFolderPaste.TITLE"), MessageBox.INFORMATION);
					mbPrompt.setModal(true);
					mbPrompt.setVisible(true);
					return;
				}
				DataFlavor importObj = null;
				Vector componentList = new Vector();
				Vector transferStuff = null;

				try
				{
					// Caches the Vector class in a static field on first use; the flavor asks the
					// clipboard for its contents as a java.util.Vector.
					Class cVector = vectorClass == null ? (vectorClass = classForName("java.util.Vector")) : vectorClass;
					importObj = new DataFlavor(cVector, "AIF Vector");
					transferStuff = (Vector) buffer.getTransferData(importObj);
				}
				catch (Exception exception)
				{
					MessageBox mb = null;
					mb = new MessageBox(exception);
					mb.setModal(true);
					mb.setVisible(true);
					return;
				}

				int iCnt = 0;
				// Each element is cast to IMANComponent, so the clipboard vector must hold only
				// those.
				IMANComponent[] clipboardArray = new IMANComponent[transferStuff.size()];
				Enumeration enumer = transferStuff.elements();

				while (enumer.hasMoreElements())
				{
					clipboardArray[iCnt++] = (IMANComponent) enumer.nextElement();
				}

				com.velnerix.aif.kernel.InterfaceAIFComponent[] pasteTargets = new com.velnerix.aif.kernel.InterfaceAIFComponent[1];
				// Only the first selected node's component is the paste target.
				pasteTargets[0] = selContexts[0].getComponent();

				if (clipboardArray != null)
				{
					try
					{
						pasteCmd = (AbstractAIFCommand) registry.newInstanceForEx("pasteCommand", new Object[] {pasteTargets, new Boolean(true), new Boolean(false)});
						pasteCmd.executeModal();
					}
					catch (Exception exception)
					{
						MessageBox mb = null;
						mb = new MessageBox(exception);
						mb.setVisible(true);
						return;
					}
				}
			}
		});

		JPanel clipboardButtonPanel = new JPanel();
		clipboardButtonPanel.setLayout(new BoxLayout(clipboardButtonPanel, BoxLayout.X_AXIS));
		clipboardButtonPanel.add(cutButton);
		clipboardButtonPanel.add(Box.createHorizontalStrut(triplePAD));
		clipboardButtonPanel.add(copyButton);
		clipboardButtonPanel.add(Box.createHorizontalStrut(triplePAD));
		clipboardButtonPanel.add(pasteButton);

		JPanel toolPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		toolPanel.add(clipboardButtonPanel);
		// Centres the button row with no gaps, inside an empty border of 5 pixels on left, bottom
		// and right.
		toolPanel.setBorder(BorderFactory.createEmptyBorder(0, PAD, PAD, PAD));
		return toolPanel;
	}

	/**
	 * Adds one tab per local attachment, fetched with argument 3, that is a form, titled by the
	 * form's toString. Other attachments are skipped, and any exception ends the scan silently,
	 * keeping the tabs added so far.
	 */
	public void loadECForms()
	{
		javax.swing.JPanel formPane = null;
		com.velnerix.iman.kernel.IMANComponent[] forms = null;

		try
		{
			forms = task.getAttachments(IMANAttachmentScope.LOCAL, 3);

			for (int i = 0; i < forms.length; i++)
			{
				if (forms[i] instanceof IMANComponentForm)
				{
					IMANComponentForm form = (IMANComponentForm) forms[i];
					OpenFormPanel panel = new OpenFormPanel(form);

					formPane = new javax.swing.JPanel(new BorderLayout());
					formPane.add("Center", panel);
					tabbedPane.add(form.toString(), formPane);
				}
			}

		}
		catch (IMANException exception)
		{
		}
		catch (Exception exception)
		{
		}
	}

	/**
	 * Each expansion rule pairs a type with a relation name to expand. Folder names from the
	 * EngineeringChange type are skipped silently if that lookup fails, while the three fixed
	 * rules are always added.
	 */
	public void setRoot(com.velnerix.iman.kernel.IMANComponent root)
	{
		com.velnerix.iman.common.ExpansionRule rule = new com.velnerix.iman.common.ExpansionRule();
		try
		{
			String[] ecFolders = ((com.velnerix.iman.kernel.IMANComponentEngineeringChangeType) session.getTypeComponent("EngineeringChange")).getECFolderNames();

			for (int i = 0; i < ecFolders.length; i++)
			{
				rule.addRule("EngChange Revision", ecFolders[i]);
			}
		}
		catch (Exception e)
		{
		}
		rule.addRule("EngChange Revision", "tasks_to_perform");
		rule.addRule("ItemRevision", "structure_revisions");
		rule.addRule("ItemRevision", "IMAN_master_form_rev");

		ECMTree.setExpansionRule(rule);
		IMANTreeNode rootNode = null;

		// A task root is replaced by its first global EngChange Revision attachment; initPanel
		// already passes a revision, so this branch and the item branch serve other callers.
		if (root instanceof com.velnerix.iman.kernel.IMANComponentTask)
		{
			com.velnerix.iman.kernel.IMANComponentTask task = (com.velnerix.iman.kernel.IMANComponentTask) root;

			try
			{
				com.velnerix.iman.kernel.IMANComponent[] targets = task.getAttachments(com.velnerix.iman.kernel.IMANAttachmentScope.GLOBAL, 1);

				for (int i = 0; i < targets.length; i++)
				{
					if ((targets[i] instanceof com.velnerix.iman.kernel.IMANComponentItemRevision) && (targets[i].getType().equals("EngChange Revision")))
					{
						root = targets[i];
						break;
					}
				}
			}
			catch (Exception e)
			{
				MessageBox err = new MessageBox(e);
				err.setVisible(true);
			}

		}

		// An item is replaced by its latest revision; if that fails, an error is shown and the
		// item itself stays the root.
		if (root instanceof com.velnerix.iman.kernel.IMANComponentItem)
		{
			try
			{
				root = ((com.velnerix.iman.kernel.IMANComponentItem) root).getLatestItemRevision();
			}
			catch (Exception e)
			{
				MessageBox err = new MessageBox(e);
				err.setVisible(true);
			}
		}

		rootNode = new IMANTreeNode(root);
		// Assign root
		ECMTree.setRoot(rootNode);
		// Expand the tree
		TreePath paths[] = new TreePath[1];
		// The root node is expanded and the first row becomes the default selection before the
		// affected items panel is reset.
		paths[0] = rootNode.getTreePath();
		ECMTree.expand(paths[0]);

		// Assign the first node of the tree as the default selection
		ECMTree.setSelectionInterval(0, 0);

		// Reset the affected items panel
		affectedPanel.resetPanels();

	}

	/**
	 * Shift focus to completed check box
	 */
	public void setFocus()
	{
		// Focus goes to the check box when it is enabled, otherwise to Cancel in a dialog;
		// embedded with a disabled box, focus is left where it is.
		if (doneBox.isEnabled())
			doneBox.requestFocus();
		else if (parent != null)
			cancelButton.requestFocus();
	}

	/**
	 * Modify GUI based on current task state
	 */
	public void setState()
	{
		try
		{
			// For a started task with a valid performer, the box is unticked and enabled and the
			// button is shown and enabled. For a started task without one, the box is disabled and
			// the button hidden. A completed task shows a ticked but disabled box. Any other state
			// shows it unticked and disabled.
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
					doneBox.setSelected(false);
			}
			if (parent != null)
				cancelButton.setEnabled(true);
		}
		catch (Exception ex)
		{
			MessageBox mb = null;
			mb = new MessageBox(ex);
			mb.setVisible(true);
		}
	}

	/**
	 * Disable the buttons while the operation runs
	 * @param op the operation being started
	 */
	public void startOperation(String op)
	{
		// Called by the queued operation as it starts; disables Cancel and OK so the task cannot
		// be completed twice.
		if (parent != null)
			cancelButton.setEnabled(false);
		okButton.setEnabled(false);

		revalidate();
		repaint();
	}

	/**
	 * Reset all buttons
	 */
	public void endOperation()
	{
		if (operation != null)
		{
			// Detaches this listener before dropping the reference, so a finished operation no
			// longer calls back into the panel.
			operation.removeOperationListener(this);
			operation = null;
		}
		if (parent != null)
			parent.disposeDialog();
		else
		{
			// In embedded mode the panel stays, so state and focus are recomputed for the task's
			// new state.
			setState();
			setFocus();
			revalidate();
			repaint();
		}
	}

	/**
	 * Create and execute <code>CompleteOperation<code>
	 */
	private void startCheckListOperation()
	{
		// Without a ticked box, pressing the button does nothing.
		if (doneBox.isSelected())
		{
			try
			{
				// Completes just this one task, with the comments from the comment panel.
				operation = new CompleteOperation(desktop, new IMANComponentTask[] {task}, commentPan.getComments());
				operation.addOperationListener(this);
				// The session runs the operation later and reports back through startOperation and
				// endOperation.
				session.queueOperation(operation);
			}
			catch (Exception ex)
			{
				MessageBox mb = null;
				mb = new MessageBox(ex);
				mb.setVisible(true);
			}
		}
	}

	/**
	 * Lazily set by the paste action through classForName.
	 */
	static Class vectorClass;

	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException exception)
		{
			// Turns the checked exception into an Error, keeping the original as its cause.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(exception);
		}
	}

	/**
	 * Only tree selection does work here; the list-selection and mouse-press handlers are empty.
	 */
	private class EventHandler extends MouseAdapter implements TreeSelectionListener, ListSelectionListener
	{

		public void valueChanged(ListSelectionEvent e)
		{
		}

		/**
		 * Show the selected component in the affected items panel and the viewer
		 * @param evt the <code>TreeSelectionEvent</code>
		 */
		public void valueChanged(TreeSelectionEvent evt)
		{
			AIFTreeNode[] selected = ECMTree.getSelectedNodes();

			// An empty selection is ignored; with several nodes selected, only the first is used.
			if ((selected == null) || (selected.length <= 0))
				return;

			IMANComponent itemRev = (IMANComponent) selected[0].getComponent();
			// The affected items panel and the viewer both show the selected component.
			affectedPanel.setTree(null, itemRev);
			viewComp.setComponent(itemRev);
		}

		public synchronized void mousePressed(MouseEvent evt)
		{
		}
	}

}
