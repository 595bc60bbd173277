/*
 * Popup button that lists revisions of the application panel's root item, filtered by released,
 * in-process or working status or by a revision rule chosen in a combo box. initPopupWindow builds
 * the widgets and queues a load of all RevisionRule instances; each filter choice calls
 * getRevisions, which clears the list and queues a LoadRevisionOperation on the session. Results
 * are added to the list on the Swing event thread, and currentLoadOp lets only the latest queued
 * load fill it. Double-clicking a revision opens it in the application panel, and the copy button
 * passes selected revisions to a registry-built copy command.
 */
package com.velnerix.iman.productdata;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.AbstractPopupButton;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

/**
 * Revision  Selection button.
 *
 */
public class RevisionSelectionButton extends AbstractPopupButton
{


/*   P R I V A T E    V A R I A B L E S   */
	private JComboBox revisionRuleComboBox;
  	private JToggleButton releasedButton;
	private JToggleButton inProcessButton;
	private JToggleButton workingButton;
	/**
	 * Invisible member of the button group, selected to clear the three visible status toggles
	 * when a combo choice replaces them.
	 */
	private JToggleButton dummyButton;

	private ButtonGroup buttonGroup;
	private JList revisionListBox;
	/**
	 * Null until initPopupWindow runs; postUp checks it to tell whether the popup has been built.
	 */
	private DefaultListModel revListModel = null;
	private JLabel messageText;
	private JButton copyButton;
	private ProductDataApplication app = null;
	private IMANSession session;
	private Registry registry;
	/**
	 * Item whose revisions were last requested; postUp compares it with the current root item to
	 * decide whether the list is stale.
	 */
	private IMANComponentItem itemComponent = null;
	/**
	 * Most recently queued load; an older load that finishes later sees a mismatch and discards
	 * its results.
	 */
	private LoadRevisionOperation currentLoadOp = null;

	/**
	 * Filter codes for LoadRevisionOperation; CONFIGURED uses the chosen revision rule and ALL
	 * reads the revision_list property.
	 */
	private static final short RELEASED = 0;
	private static final short INPROCESS = 1;
	private static final short WORKING = 2;
	private static final short CONFIGURED = 3;
	private static final short ALL	= 4;

	/**
	 * Static, so each new instance overwrites the icon drawn by every renderer of this class.
	 */
	private static ImageIcon revIcon;

/*   C O N S T R U C T O R S           */


  public RevisionSelectionButton(ProductDataApplication app)
  {
    registry = Registry.getRegistry(this);

	session = (IMANSession) app.getSession();
	this.app = app;

    setIcon(registry.getImageIcon("revisionSelection.ICON"));
	setMargin(new Insets(0,0,0,0));
	setToolTipText(registry.getString("revisionSelection.TIP"));

	revIcon = registry.getImageIcon("itemRevison.ICON");
  }



  public void initPopupWindow()
  {
	JPanel revSelPan = new JPanel(true);
	revSelPan.setLayout(new VerticalLayout(2, 2, 2, 2, 2));

	//first row
	JPanel rulePan = new JPanel(new HorizontalLayout(2, 2, 2, 2, 2));
	JLabel ruleLabel = new JLabel(registry.getString("revisionRuleFilter") +
		"   ");
	revisionRuleComboBox = new JComboBox();
    revisionRuleComboBox.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
			JComboBox cb = (JComboBox)evt.getSource();
			int i = cb.getSelectedIndex();
			// Index 0 holds the all-revisions string added in initPopupWindow; later indexes hold
			// loaded rules, so the cast applies only there.
			if (i == 0) {
				getRevisions(ALL, null);
			} else {
				IMANComponent revRule = (IMANComponent) cb.getSelectedItem();
				getRevisions(CONFIGURED, revRule);
			}
			// Selecting the hidden button deselects the status toggles, so a rule choice and a
			// status filter never show as active together.
			dummyButton.setSelected(true);
		}
	});


	releasedButton = new JToggleButton(registry.getImageIcon("released.ICON"));
	releasedButton.setMargin(new Insets(0,0,0,0));
	releasedButton.setFocusPainted(false);
	releasedButton.setToolTipText(registry.getString("releasedFilter.TIP"));
	releasedButton.addActionListener (new ActionListener()
	{
		public void actionPerformed (ActionEvent evt)
		{
			// Clicking a toggle that is already selected leaves it selected in the group, so the
			// same filter is loaded again.
			if (releasedButton.isSelected()) {
				getRevisions(RELEASED, null);
			}
		}
	});

	inProcessButton = new JToggleButton(registry.getImageIcon("inProcess.ICON"));
	inProcessButton.setMargin(new Insets(0,0,0,0));
	inProcessButton.setFocusPainted(false);
	inProcessButton.setToolTipText(registry.getString("inProcessFilter.TIP"));
	inProcessButton.addActionListener (new ActionListener()
	{
		public void actionPerformed (ActionEvent evt)
		{
			if (inProcessButton.isSelected()) {
				getRevisions(INPROCESS, null);
			}
		}
	});

	workingButton = new JToggleButton(registry.getImageIcon("working.ICON"));
	workingButton.setMargin(new Insets(0,0,0,0));
	workingButton.setFocusPainted(false);
	workingButton.setToolTipText(registry.getString("workingFilter.TIP"));
	workingButton.addActionListener (new ActionListener()
	{
		public void actionPerformed (ActionEvent evt)
		{
			if (workingButton.isSelected()) {
				getRevisions(WORKING, null);
			}
		}
	});

	dummyButton = new JToggleButton();
	dummyButton.setVisible(false);

	buttonGroup = new ButtonGroup();
	buttonGroup.add(releasedButton);
	buttonGroup.add(inProcessButton);
	buttonGroup.add(workingButton);
	buttonGroup.add(dummyButton);

	rulePan.add("left", ruleLabel);
	rulePan.add("unbound.bind", revisionRuleComboBox);
	rulePan.add("right",workingButton);
	rulePan.add("right", inProcessButton);
	rulePan.add("right", releasedButton);

	//second row
	revListModel = new DefaultListModel();
	revisionListBox = new JList(revListModel);
	revisionListBox.setCellRenderer( new RevisionListCellRenderer());
	revisionListBox.addMouseListener (new MouseAdapter() {
		public void mouseClicked(MouseEvent e)
		{
			// Only a double click on a selected value opens the revision, after which postDown is
			// called.
			if (e.getClickCount() == 2) {
				if (revisionListBox.getSelectedValue() != null) {
					IMANComponentItemRevision rev = (IMANComponentItemRevision) revisionListBox.getSelectedValue();
					ProductDataApplicationPanel appPanel = (ProductDataApplicationPanel)app.getApplicationPanel();
					appPanel.startOpenOperation(rev);
					postDown();
				}
			}
		}
	});
	JScrollPane scrollPane = new JScrollPane(revisionListBox);

	//third row
	JPanel funcPan = new JPanel(new HorizontalLayout(2, 2, 2, 2, 2));
    messageText = new JLabel(registry.getString("selectToLoad"));
	messageText.setBorder(BorderFactory.createLoweredBevelBorder());
	copyButton = new JButton(registry.getImageIcon("copyButton.ICON"));
	copyButton.setMargin(new Insets(0, 0, 0, 0));
	copyButton.setFocusPainted(false);
	copyButton.setToolTipText(registry.getString("copyButton.TIP"));
	copyButton.addActionListener (new ActionListener()
	{
		public void actionPerformed (ActionEvent evt)
		{
			// Every selected revision is passed on, so the copy command receives the whole
			// multi-selection as one InterfaceAIFComponent array.
			final Object[] revs = revisionListBox.getSelectedValues();
			if (revs != null && revs.length > 0) {
				int size = revs.length;
				final InterfaceAIFComponent[] icomps = new InterfaceAIFComponent[size];
				for (int i=0 ; i<size; i++)
				{
					icomps[i] = (InterfaceAIFComponent) revs[i];
				}

				try {
					// The command class comes from the registry key copyCommand and is built with
					// the array as its single constructor argument; any failure, including
					// construction, is shown in a message box.
					AbstractAIFCommand cmd =
					(AbstractAIFCommand)registry.newInstanceFor("copyCommand",
						new Object[] {icomps});
					cmd.executeModal();
				} catch (Exception excp) {
						MessageBox.post(app.getDesktop(), excp);
				}
			}
		}
	});
	funcPan.add("right", copyButton);
	funcPan.add("unbound", messageText);


	revSelPan.add("top", rulePan);
	revSelPan.add("top", new com.velnerix.util.Separator());
	revSelPan.add("unbound", scrollPane);
	revSelPan.add("bottom",funcPan);
	revSelPan.add("bottom",  new com.velnerix.util.Separator());

    JPanel panel = getPanel();
    setPopupTitle (registry.getString("revisionSelection.TITLE"), true, true);
    panel.add("Center", revSelPan);

	// Adding the first item to the empty combo box selects it, which fires the listener above and
	// queues a load of all revisions; it also stays at index 0 ahead of the rules appended later.
	revisionRuleComboBox.addItem(registry.getString("allRevisions"));
	loadRevisionRuleComboBox();

	panel.setPreferredSize(new Dimension(400, 200));
  }


  public void postUp() {
	  super.postUp();
	  // postUp can run before the popup content exists; without this check the model below would
	  // be null.
	  if (revListModel == null) { // Initialize work not done yet
 		return;
	  }

	  IMANComponentItem rootItem = ((ProductDataApplicationPanel)
		app.getApplicationPanel()).getRootItem();
	  // The list is reset only when the root item changed since the last load; setting index 0
	  // fires the combo listener, which reloads all revisions.
	  if (rootItem != null && rootItem != itemComponent) {
		revListModel.removeAllElements();
	   	revisionRuleComboBox.setSelectedIndex(0);
	  }
  }

  private void getRevisions(short type, IMANComponent revRule) {
	IMANComponentItem rootItem = ((ProductDataApplicationPanel) app.getApplicationPanel()).getRootItem();
	// Without a root item only the message changes; the current list and itemComponent stay as
	// they were.
	if (rootItem == null) {
		setMessageText(registry.getString("itemNotValid"));
		return;
	}
	itemComponent = rootItem;
    revListModel.removeAllElements();
	LoadRevisionOperation op = new LoadRevisionOperation (registry.getString("loadingRevisions"), rootItem, type, revRule);
	// Recording the operation before queuing it lets an older load that is still running detect
	// that it has been superseded.
	currentLoadOp = op;
	session.queueOperation(op);
  }


  private void loadRevisionRuleComboBox() {
	AbstractAIFOperation op = new AbstractAIFOperation(registry.getString(
		"loadingRevRule")) {
			private IMANComponent[] revRules = null;
			public void executeOperation() {
				revisionListBox.setCursor(Cursor.getPredefinedCursor(
					Cursor.WAIT_CURSOR));
				try {
					IMANComponentType type = session.getTypeService()
						.getTypeComponent("RevisionRule");
					// extent returns the instances of the RevisionRule type; on exception revRules
					// stays null and only the cursor is reset.
					revRules = type.extent();
				} catch (IMANException excp) {
 					MessageBox.post(app.getDesktop(), excp);
				}
				if (revRules == null) {
					revisionListBox.setCursor(Cursor.getPredefinedCursor(
						Cursor.DEFAULT_CURSOR));
					return;
				}
				// Combo items are added on the event thread, each appended after the all-revisions
				// entry.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						int len = revRules.length;
						for (int i=0; i<len; i++) {
							revisionRuleComboBox.addItem(revRules[i]);
						}
						revisionListBox.setCursor(Cursor.getPredefinedCursor(
							Cursor.DEFAULT_CURSOR));
					}
				});
			}
	};
	session.queueOperation(op);
  }


  /**
   * Validating and repainting lets the label resize to fit the new text.
   */
  private void setMessageText(String text) {
	  messageText.setText(text);
	  messageText.validate();
	  messageText.repaint();
  }
  private class RevisionListCellRenderer extends DefaultListCellRenderer
  {
		public RevisionListCellRenderer()
		{
		}

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			// Every row gets the same revision icon, with its text from the default renderer.
			setIcon(revIcon);
			return this;
		}
  } //end of class ListCellRenderer

  /**
   * Loads revisions for one item and filter; rev carries the result into the event-thread
   * callback.
   */
  private class LoadRevisionOperation extends AbstractAIFOperation {
	private short type;
	private IMANComponent revRule;
	private IMANComponentItem item;
	IMANComponentItemRevision[] rev;

	public LoadRevisionOperation(String message, IMANComponentItem item,
		short type, IMANComponent revRule) {
		super(message);
		this.type = type;
		this.revRule = revRule;
		this.item = item;
		this.rev = null;
	}

	public void executeOperation() {
		revisionListBox.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			switch (type) {
			case RELEASED:
					rev = item.getReleasedItemRevisions();
					break;
			case INPROCESS:
					rev = item.getInProcessItemRevisions();
					break;
			case WORKING:
					rev = item.getWorkingItemRevisions();
					break;
			case CONFIGURED:
					// CONFIGURED yields at most one revision, the one the rule configures, and
					// none when the rule is null or configures nothing.
					if (revRule != null) {
						IMANComponentItemRevision config = item.getConfiguredItemRevision(revRule);
						if (config != null) {
							rev = new IMANComponentItemRevision[1];
							rev[0] = config;
						}
					}
					break;
			case ALL:
					// ALL copies the item's revision_list references into a revision array of
					// equal length, so three references give three list rows.
					IMANComponent[] irevs = item.getIMANProperty("revision_list").getReferenceValueArray();
					if (irevs != null) {
						int rlen = irevs.length;
						rev = new IMANComponentItemRevision[rlen];
						for (int i=0; i<rlen; i++) {
							rev[i] = (IMANComponentItemRevision) irevs[i];
						}
					}
					break;
			}

		} catch (IMANException iex) {
			// The error is posted and the count shows 0; the list stays empty because getRevisions
			// cleared it before queuing.
			MessageBox.post(app.getDesktop(), iex);
			setMessageText("0" + " " + registry.getString("numberFound"));
			revisionListBox.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			return;
		}

		// Null covers CONFIGURED with no rule or no configured revision, and also an ALL lookup
		// that returned null; each reports 0 found.
		if (rev == null || rev.length == 0) {
			setMessageText("0" + " " + registry.getString("numberFound"));
			revisionListBox.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			return;
		}

		SwingUtilities.invokeLater (new Runnable() {
			public void run() {
				// A newer getRevisions call has replaced currentLoadOp, so this stale result is
				// dropped and the newer load fills the list.
				if (currentLoadOp != LoadRevisionOperation.this) {
					return;
				}
				int len = rev.length;
				// Three revisions, for example, show "3 " followed by the numberFound text.
				setMessageText(len + " " + registry.getString("numberFound"));
 				for (int i=0; i<len; i++) {
					revListModel.addElement(rev[i]);
				}
				revisionListBox.validate();
				revisionListBox.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});
	}
  }
} //end of class RevisionSelectionButton
