/*
 * Lets the user choose an item or appearance group and reports the choice to registered
 * ItemSelectionListeners. A component can be found by opening nodes in a tree rooted at the user's
 * home folder, through a modal search-by-name dialog, or through an in-class dialog. Each of these
 * routes writes selectedComp and the item ID field, resolving a revision to its item. OK and Apply
 * check selectedComp against the types given to setSelectionObjective, then fire an
 * ItemSelectionEvent that carries the objective. OK also closes the dialog.
 */
package com.velnerix.cme.adaptor;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.common.CMETreeTable;
import com.velnerix.iman.classification.common.G4MInClassDialog;
import com.velnerix.iman.classification.common.InterfaceG4MInClassDialogListener;
import com.velnerix.iman.common.IMANTreeLine;
import com.velnerix.iman.common.IMANTreeOpenEvent;
import com.velnerix.iman.common.IMANTreeOpenListener;
import com.velnerix.iman.common.genericselection.AbstractGenericSelectionPanel;
import com.velnerix.iman.common.genericselection.SelectComponentEvent;
import com.velnerix.iman.common.genericselection.SelectComponentListener;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAppearanceGroup;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

public class locateItemDialog extends AbstractAIFDialog
		implements InterfaceG4MInClassDialogListener, AdaptorLocateItem, IMANTreeOpenListener {
	/**
	 * The session, desktop and registry are set only when the parent frame is an AIFDesktop.
	 */
	private IMANSession session;
	private AIFDesktop desktop;
	private Registry reg;

	private JButton okButton;
	private JButton applyButton;
	private JButton cancelButton;
	private JTextField itemIDField;
	/**
	 * Holds an Item, with revisions resolved to their item, or an AppearanceGroup. It is read back
	 * through getSelectedItem by the OK and Apply handlers.
	 */
	private IMANComponent selectedComp;
	/**
	 * The most recently opened in-class dialog. removeInClassDialogListeners unregisters from it
	 * when its selection callback arrives.
	 */
	private G4MInClassDialog inClassDialog;

	/**
	 * Accepted type names, replaced by setSelectionObjective. They are used by checkItemType, the
	 * wrong-type message and the name search.
	 */
	private String m_itemTypes[] = { "" };
	/**
	 * Returned unchanged inside every ItemSelectionEvent so listeners can tell what the selection
	 * was for.
	 */
	private String m_objective = "";
	/**
	 * ItemSelectionListener instances, with no duplicates by equals. Access is synchronized in the
	 * add and remove methods.
	 */
	private Vector listeners = new Vector();

	/**
	 * Creates new form locateItemDialog
	 */
	public locateItemDialog(java.awt.Frame parent, boolean modal) {
		super(parent, modal);

		if (parent instanceof AIFDesktop) {
			this.desktop = (AIFDesktop) parent;
			this.session = (IMANSession) desktop.getCurrentApplication().getSession();
			this.reg = Registry.getRegistry(this);
		}

		setTitle(reg.getString("locateItem.TITLE"));

		// pack() at the end of initializeDialog recomputes the size from the content, so this size
		// holds only until then.
		this.setSize(new Dimension(50, 30));

		initializeDialog();
	}

	/**
	 * For AdaptorLocateItem
	 */
	public void setSelectionObjective(String objective, String[] itemTypes, String relType) {
		// relType is not stored. The array is kept by reference, so later changes to it by the
		// caller affect type checks.
		this.m_objective = objective;
		this.m_itemTypes = itemTypes;
	}

	/**
	 * For AdaptorLocateItem
	 */
	public IMANComponent getSelectedItem() {
		return selectedComp;
	}

	/**
	 * Add the specified item selection listener to listen to the instance that is
	 * selected. If the listener is already in the list, it's not added again.
	 */
	public synchronized void addItemSelectionListener(ItemSelectionListener listener) {
		if (listeners.contains(listener) == false)
			listeners.addElement(listener);
	}

	/**
	 * Removes the specified item selection listener.
	 */
	public synchronized void removeItemSelectionListener(ItemSelectionListener listener) {
		listeners.removeElement(listener);
	}

	/**
	 * Removes all the item selection listeners.
	 */
	public synchronized void removeAllItemSelectionListener() {
		listeners.removeAllElements();
	}

	/* Implements the interface IMANTreeOpenListener */
	public void openTreeNode(IMANTreeOpenEvent event) {
		// Called by the tree when a node is opened. Only Item, ItemRevision and AppearanceGroup
		// components change the selection.
		IMANComponent component = event.getComponentToOpen();

		if (component == null)
			return;

		try {
			if (component instanceof IMANComponentItem || component instanceof IMANComponentItemRevision) {
				String itemID = "";
				IMANComponentItem item = null;

				if (component instanceof IMANComponentItem)
					item = (IMANComponentItem) component;
				else if (component instanceof IMANComponentItemRevision)
					item = ((IMANComponentItemRevision) component).getItem();

				// When a revision yields no item, the selection and the field are cleared but the
				// buttons keep their current state.
				if (item != null) {
					itemID = item.getStringProperty("item_id");
					applyButton.setEnabled(true);
					okButton.setEnabled(true);
					selectedComp = item;
				} else
					selectedComp = null;

				itemIDField.setText(itemID);
			} else if (component instanceof IMANComponentAppearanceGroup) {
				selectedComp = component;
				itemIDField.setText(component.toString());
			}

		} catch (Exception ex) {
			// Any failure, such as reading item_id, resets the selection and disables both buttons
			// so a stale component cannot be fired.
			selectedComp = null;
			itemIDField.setText("");
			applyButton.setEnabled(false);
			okButton.setEnabled(false);
			MessageBox.post(desktop, ex.toString(), "", reg.getString("locateItem.TITLE"), MessageBox.ERROR);
		}
	}

	private void fireItemSelected(ItemSelectionEvent event) {
		// Iterates over a copy so that a listener can add or remove listeners during its callback
		// without disturbing this loop.
		Vector targets = (Vector) listeners.clone();

		// fire event for each listener
		for (int i = 0; i < targets.size(); i++)
			((ItemSelectionListener) targets.elementAt(i)).processItemSelected(event);
	}

	private void initializeDialog() {
		JPanel mainPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
		getContentPane().add(mainPanel);

		// Tree
		CMETreeTable tree = new CMETreeTable(session);
		// Lets the tree expand nodes of the Item and ItemRevision types.
		tree.addOpenRule("Item");
		tree.addOpenRule("ItemRevision");
		tree.addTreeOpenListener(this);

		// set the root node of the tree to be the user's home folder
		try {
			// If the home folder cannot be read, the exception is dropped and the tree stays
			// without a root.
			IMANComponentFolder root = session.getUser().getHomeFolder();
			AIFComponentContext context = new AIFComponentContext(null, root, "");
			IMANTreeLine rootLine = new IMANTreeLine(context, null);
			tree.setRoot(rootLine);
		} catch (Exception ex) {
		}

		JPanel treePanel = new JPanel();
		JScrollPane treeScroll = new JScrollPane(tree, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		treeScroll.setBackground(tree.getBackground());
		treePanel.add(treeScroll);
		mainPanel.add("top.bind.left", treePanel);

		// fields
		JPanel itemIDPanel = new JPanel(new HorizontalLayout());
		mainPanel.add("top.bind.left", itemIDPanel);

		JLabel itemIDLabel = new JLabel(reg.getString("itemID"));
		itemIDPanel.add("left", itemIDLabel);

		itemIDField = new JTextField(15) {

			/**
			 * Draw this text field.
			 * 
			 * @param g Graphics - the graphics context used to paint ourself.
			 */
			public void paint(Graphics g) {
				// Paints the field normally, then lets Painter overlay its required-field marking.
				super.paint(g);
				Painter.paintIsRequired(this, g);
			}

		};

		// Pressing Enter enables OK and Apply, but the typed text is not looked up. The handlers
		// still act on selectedComp.
		itemIDField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				applyButton.setEnabled(true);
				okButton.setEnabled(true);
			}
		});

		itemIDPanel.add("left", itemIDField);

		JButton findByNameButton = new JButton(reg.getImageIcon("locateByName.ICON"));
		findByNameButton.setToolTipText(reg.getString("locateByName.TIP"));
		itemIDPanel.add("left", findByNameButton);
		findByNameButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The name dialog is modal, so show returns once a selection disposes it or the
				// user closes it.
				new FindByNameDialog(desktop, session, reg).show();
			}
		});

		JButton inClassButton = new JButton(reg.getImageIcon("inClassLocate.ICON"));
		itemIDPanel.add("left", inClassButton);
		inClassButton.setToolTipText(reg.getString("inClassLocate.TIP"));
		inClassButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AbstractAIFUIApplication app = desktop.getCurrentApplication();
				/* Create In Class Dialog */
				inClassDialog = new G4MInClassDialog(app);
				inClassDialog.setModal(true);
				inClassDialog.addG4MInClassDialogListener(locateItemDialog.this);
				inClassDialog.show();
			}
		});

		// buttons
		JPanel buttonPanel = new JPanel();
		mainPanel.add("top.bind.left", buttonPanel);

		// ok
		okButton = new JButton(reg.getString("ok"));
		// The mnemonic is the first character of the registry string.
		okButton.setMnemonic(reg.getString("ok.MNEMONIC").charAt(0));
		okButton.setEnabled(false);
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// With no selection, OK fires nothing and just closes the dialog.
				IMANComponent comp = getSelectedItem();

				if (comp != null) {
					if (checkItemType(comp))
						fireItemSelected(new ItemSelectionEvent(comp, m_objective));
					else {
						String types = "";
						for (int i = 0; i < m_itemTypes.length; i++) {
							// Builds one type per line for the error text. For example, types
							// {"A","B"} give the detail string followed by "\nA\nB\n".
							types = types + m_itemTypes[i] + "\n";
						}

						String message = reg.getString("AdaptorWrongItemType.DETAIL") + "\n" + types;
						MessageBox.post(desktop, reg.getString("AdaptorWrongItemType.MESSAGE"), message,
								reg.getString("AdaptorWrongItemType.TITLE"), MessageBox.ERROR);
					}
				}
				// Runs after either the event or the error message, so OK always closes the
				// dialog.
				disposeDialog();
			}
		});

		// apply
		applyButton = new JButton(reg.getString("apply"));
		applyButton.setMnemonic(reg.getString("apply.MNEMONIC").charAt(0));
		applyButton.setEnabled(false);
		applyButton.setActionCommand("LocateItemApply");
		applyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Same check and event as OK, but the dialog stays open for further selections.
				IMANComponent comp = getSelectedItem();
				if (comp != null) {
					if (checkItemType(comp))
						fireItemSelected(new ItemSelectionEvent(comp, m_objective));
					else {
						String types = "";
						for (int i = 0; i < m_itemTypes.length; i++) {
							types = types + m_itemTypes[i] + "\n";
						}

						String message = reg.getString("AdaptorWrongItemType.DETAIL") + "\n" + types;
						MessageBox.post(desktop, reg.getString("AdaptorWrongItemType.MESSAGE"), message,
								reg.getString("AdaptorWrongItemType.TITLE"), MessageBox.ERROR);
					}
				}
			}
		});

		cancelButton = new JButton(reg.getString("cancel"));
		cancelButton.setMnemonic(reg.getString("cancel.MNEMONIC").charAt(0));
		cancelButton.addActionListener(new IC_DisposeActionListener());

		buttonPanel.add(okButton);
		buttonPanel.add(applyButton);
		buttonPanel.add(cancelButton);

		pack();
	}

	/**
	 * Only the first clicked context is used. A null array returns early and keeps the listener
	 * registered.
	 */
	public void inClassDialogInstanceSelected(AIFComponentContext[] clicked, G4MInClassDialog sourceDialog) {
		AIFComponentContext selectedRow = null;

		if (clicked == null)
			return;

		// Remove the listener
		removeInClassDialogListeners();

		selectedRow = clicked[0];
		InterfaceAIFComponent component = selectedRow.getComponent();
		if (component != null) {
			try {
				IMANComponentItem item = null;

				if (component instanceof IMANComponentItem)
					item = (IMANComponentItem) component;
				else if (component instanceof IMANComponentItemRevision)
					item = ((IMANComponentItemRevision) component).getItem();

				// Components that are neither items nor revisions are ignored and the earlier
				// selection stays.
				if (item != null) {
					String itemID = item.getStringProperty("item_id");
					this.itemIDField.setText(itemID);
					this.selectedComp = item;
					applyButton.setEnabled(true);
					okButton.setEnabled(true);
				}
			} catch (IMANException e) {
				MessageBox.post(desktop, e.toString(), "", reg.getString("locateItem.TITLE"), MessageBox.ERROR);
			}
		}
	}

	private void removeInClassDialogListeners() {
		inClassDialog.removeG4MInClassDialogListener(this);
	}

	/**
	 * Check the itemType of the selected IMANComponent
	 */
	private boolean checkItemType(IMANComponent comp) {
		// Accepts an item whose type name equals an entry in m_itemTypes, or that isTypeOf reports
		// as a subtype of one. An appearance group matches only the literal entry
		// "AppearanceGroup". For example, {"AppearanceGroup"} accepts a group but rejects every
		// item whose type neither equals nor derives from that name. Any other component, or an
		// IMANException, gives false.
		boolean bFind = false;
		try {
			if (comp instanceof IMANComponentItem) {
				String type = comp.getType();
				for (int i = 0; i < m_itemTypes.length && !bFind; i++) {
					if (type.equals(m_itemTypes[i])) {
						bFind = true;
					}
				}

				if (comp.isTypeOf(m_itemTypes)) {
					// The item's type is a subtype of one of the types specified
					// in the m_itemTypes
					bFind = true;
				}
			} else if (comp instanceof IMANComponentAppearanceGroup) {
				String type = "AppearanceGroup";
				for (int i = 0; i < m_itemTypes.length && !bFind; i++) {
					if (type.equals(m_itemTypes[i])) {
						bFind = true;
					}
				}
			}
		} catch (IMANException e) {
			System.out.println("Exception in locateItemDialog:checkItemType");
			e.printStackTrace();
		}

		return bFind;
	}

	/*
	 * Dialog to find items by name
	 */
	private class FindByNameDialog extends AbstractAIFDialog implements SelectComponentListener {
		/**
		 * Modal search dialog whose selection writes the outer dialog's selectedComp, field and
		 * buttons directly.
		 */
		AbstractGenericSelectionPanel selectionPanel;

		public FindByNameDialog(AIFDesktop desktop, IMANSession session, Registry registry) {
			super(desktop, true);
			setTitle(registry.getString("LocateByName.TITLE"));

			// Takes m_itemTypes as it is when the dialog is built, so setSelectionObjective must
			// be called before the search button is pressed.
			selectionPanel = new SearchByNamePanel(session, "Product", m_itemTypes);
			selectionPanel.addSelectComponentListener(this);

			getContentPane().add(selectionPanel);

			pack();
			centerToScreen();
		}

		public void processSelectComponent(SelectComponentEvent event) {
			IMANComponent comp = (IMANComponent) event.getComponent();
			IMANComponentItem item = null;

			if (comp != null) {
				try {
					if (comp instanceof IMANComponentItem || comp instanceof IMANComponentItemRevision) {
						if (comp instanceof IMANComponentItem)
							item = (IMANComponentItem) comp;
						else if (comp instanceof IMANComponentItemRevision)
							item = ((IMANComponentItemRevision) comp).getItem();

						if (item != null) {
							selectedComp = item;
							// item_id is read from the selected component itself, which may be the
							// revision rather than the resolved item.
							String itemID = comp.getStringProperty("item_id");
							itemIDField.setText(itemID);
							applyButton.setEnabled(true);
							okButton.setEnabled(true);
						}
					} else if (comp instanceof IMANComponentAppearanceGroup) {
						selectedComp = comp;
						itemIDField.setText(comp.toString());

						applyButton.setEnabled(true);
						okButton.setEnabled(true);
					}
				} catch (IMANException e) {
				}

				// Closes the search after any non-null selection, even when an IMANException was
				// caught and dropped and nothing changed.
				disposeDialog();
			}
		}

	}
}
