/*
 * Shows a tree of bom changes rooted at the given view type in the left pane, and a right pane
 * that lets the user create, display, modify or detach a form referenced by the selected bom
 * change through its "custom_obj_tag" property. A tree selection listener turns the toolbar
 * buttons on or off depending on whether that reference is set. Create, display and modify call
 * checkForForm, which fills the shared fields AForm, form, bomchangeSelected and typeOperation and
 * loads the form into the right pane. OK depends on those fields, so one of those buttons must run
 * first; on a create it attaches the new form, then reloads the tree and reselects the same path.
 * A custom cell renderer draws extra icons for superseded bom changes and for those with a form.
 */
package com.velnerix.iman.ecmanagement;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.ecmanagement.dialogs.NoteChangeHistoryDialog;
import com.velnerix.iman.ecmanagement.dialogs.VariantChangeDetailsDialog;
import com.velnerix.iman.form.AbstractIMANForm;
import com.velnerix.iman.form.FormLoader;
import com.velnerix.iman.kernel.CMNoteChangeDetails;
import com.velnerix.iman.kernel.CMVariantChangeDetails;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBomChange;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentFormType;
import com.velnerix.iman.kernel.IMANComponentSupercedureType;
import com.velnerix.iman.kernel.IMANComponentViewTypeType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.SplitPane;
import com.velnerix.util.iButton;
import com.velnerix.util.log.Debug;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.border.EtchedBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Class ECMStructureView implements the BOM Change Data Structure view. When it
 * is constructed without an application, no bom change details button is
 * wired to the tree selection.
 */
public class ECMStructureView extends com.velnerix.util.SplitPane {

	/**
	 * Left-pane tree; its first selected context is the bom change that every button acts on.
	 */
	private ECPSETree pseTree;

	/**
	 * Root handed to ECPSETree when the left pane is built.
	 */
	private IMANComponentViewTypeType root;

	private IMANSession session;

	/**
	 * Right-pane area that loadForm fills; selection changes, delete, OK and resetStructureView
	 * empty it.
	 */
	private JPanel formDisplayer;

	private Registry registry;

	/**
	 * Site preference key whose first value gives the form type used when a new form is created.
	 */
	private static final String ECM_BOMChange_formTypes = "ECM_bomchange_formtype";
	/**
	 * This is the form that is currently loaded for the selected change.
	 */
	private AbstractIMANForm AForm;

	/**
	 * Create is on only when the selection has no form; display, modify and delete are on only
	 * when it has one; OK is on only while a loaded form waits to be saved.
	 */
	private JButton ok, create, display, modify, delete;

	/**
	 * Bom change last looked up by checkForForm; OK saves against this one, not against the
	 * current tree selection.
	 */
	private IMANComponentBomChange bomchangeSelected = null;

	/**
	 * Form component that checkForForm found or created; on a create, OK stores it in the bom
	 * change's "custom_obj_tag".
	 */
	private IMANComponentForm form;

	/**
	 * Last result of checkForForm: 0 created, 1 existing form loaded, -1 nothing loaded; OK
	 * attaches the form only when it is 0.
	 */
	private int typeOperation;

	/**
	 * Set to false by modify, so OK afterwards only turns display back on instead of applying the
	 * after-create button set.
	 */
	private boolean isCreate = true;

	/**
	 * Last selected bom change that had a form; reselecting that same one skips the button and
	 * pane reset, for example when OK restores the selection after a modify.
	 */
	private IMANComponentBomChange previous = null;

	/**
	 * Fetched from ecApp the first time it is needed.
	 */
	private ECMViewerApplicationToolBar toolbar;

	/**
	 * Stays null when the two-argument constructor is used, and then setBomChangeDetailsButton is
	 * never called.
	 */
	private AbstractAIFUIApplication ecApp;

	/**
	 * Taken from the application toolbar and possibly null; it is enabled only for affected bom
	 * changes of change type 7 or 6.
	 */
	private iButton bcDetailsButton;

	public ECMStructureView(IMANComponentViewTypeType root, IMANSession session) {
		super(0);
		this.root = root;
		this.session = session;
		this.registry = Registry.getRegistry(this);

		setMinimumSize(new Dimension(0, 0));

		// Left pane gets 40 percent of the split.
		setDividerLocation(0.4);

		setLeftComponent(initializeUILeft());

		setRightComponent(initializeUIRight());

	}

	public ECMStructureView(IMANComponentViewTypeType root1,
			IMANSession imansession1, AbstractAIFUIApplication ecApp) {
		super(0);
		root = root1;
		session = imansession1;
		this.ecApp = ecApp;
		registry = Registry.getRegistry(this);

		setMinimumSize(new Dimension(0, 0));

		setDividerLocation(0.4);

		setLeftComponent(initializeUILeft());

		setRightComponent(initializeUIRight());

		// Runs after both panes exist because its listener reads pseTree; it needs a non-null
		// ecApp.
		setBomChangeDetailsButton();

	}

	private JScrollPane initializeUILeft() {
		JScrollPane jscrollpane = new JScrollPane();

		// The selection listener and the renderer both read fields of this view, so they are
		// created here as inner classes.
		pseTree = new ECPSETree(root);
		pseTree.addTreeSelectionListener(new TreeSelection());
		pseTree.setCellRenderer(new CellRenderer(pseTree));

		jscrollpane.getViewport().add(pseTree);

		return jscrollpane;
	}

	private JPanel initializeUIRight() {
		JPanel jpanel = new JPanel(new BorderLayout());
		// The buttons built here and OK, built in commandBar, refer to each other only inside
		// listeners, which run after both exist.
		jpanel.add("North", toolBar());

		formDisplayer = new JPanel(new BorderLayout());
		jpanel.add("Center", formDisplayer);
		jpanel.add("South", commandBar());
		return jpanel;
	}

	public ECPSETree getTree() {
		return pseTree;
	}

	private JPanel toolBar() {
		JPanel jpanel = new JPanel(new FlowLayout());
		jpanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED));

		create = new JButton(registry.getImageIcon("create.ICON"));
		create.setPreferredSize(new Dimension(30, 30));
		create.setEnabled(false);
		create.setToolTipText(registry.getString("create.TIP"));
		create.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent event) {
				// checkForForm(true) returns 0 only when a new form was created, but AForm is
				// still checked because an error after the type check can return 0 without a
				// loaded form.
				typeOperation = checkForForm(true);
				if (typeOperation == 0 && AForm != null) {
					ok.setEnabled(true);
				}
			}

		});

		display = new JButton(registry.getImageIcon("display.ICON"));
		display.setPreferredSize(new Dimension(30, 30));
		display.setEnabled(false);
		display.setToolTipText(registry.getString("display.TIP"));
		display.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent event) {
				// An existing form loads as 1 and is then locked against editing.
				typeOperation = checkForForm(false);
				if (typeOperation == 1 && AForm != null) {
					AForm.setFormReadOnly();
				}
			}

		});

		modify = new JButton(registry.getImageIcon("modify.ICON"));
		modify.setPreferredSize(new Dimension(30, 30));
		modify.setEnabled(false);
		modify.setToolTipText(registry.getString("modify.TIP"));
		modify.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent event) {
				// Loads the existing form in editable state; display is turned off while the edit
				// is pending.
				typeOperation = checkForForm(false);
				if (AForm == null) {
					return;
				}
				display.setEnabled(false);
				isCreate = false;
				ok.setEnabled(true);
			}

		});

		delete = new JButton(registry.getImageIcon("cancelButton.ICON"));
		delete.setPreferredSize(new Dimension(30, 30));
		delete.setEnabled(false);
		delete.setToolTipText(registry.getString("delete.TIP"));
		delete.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent event) {
				// Removes the form reference from the first selected bom change and empties the
				// right pane.
				AIFComponentContext[] selected = pseTree.getSelectedContexts();
				if (selected == null || selected.length == 0) {
					return;
				}
				formDisplayer.removeAll();
				formDisplayer.updateUI();
				IMANComponentBomChange bomChange = (IMANComponentBomChange) selected[0]
						.getComponent();
				if (bomChange != null) {
					try {
						bomChange.setReferenceProperty("custom_obj_tag", null);
					} catch (IMANException e) {
						Debug.printStackTrace("Exception occured: ", e);
						MessageBox.post(e);
					}
					// Clearing the selection fires the selection listener, which returns early on
					// the empty selection; so the buttons are set here, and previous is nulled so
					// that reselecting this bom change runs the full check again.
					pseTree.clearSelection();
					delete.setEnabled(false);
					display.setEnabled(false);
					modify.setEnabled(false);
					previous = null;
				}
			}

		});
		jpanel.add(create);
		jpanel.add(display);
		jpanel.add(modify);
		jpanel.add(delete);
		return jpanel;
	}

	private JPanel commandBar() {
		JPanel jpanel = new JPanel(new FlowLayout());
		jpanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED));

		ok = new JButton(registry.getString("ok.TITLE"));
		ok.setToolTipText(registry.getString("ok.TIP"));
		ok.setEnabled(false);
		ok.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent event) {
				// Does nothing until checkForForm has picked a bom change; AForm.saveForm writes
				// the form's edits.
				if (bomchangeSelected != null) {
					AForm.saveForm();
					if (typeOperation == 0) {
						// The lock is released in finally, so a failing set or save still unlocks
						// before the error is shown.
						try {
							bomchangeSelected.lock();
							try {
								bomchangeSelected.setReferenceProperty(
										"custom_obj_tag", form);
								bomchangeSelected.save();
							} finally {
								bomchangeSelected.unlock();
							}
						} catch (IMANException e) {
							Debug.printStackTrace("Exception occured: ", e);
							MessageBox.post(e);
						}
					}
					formDisplayer.removeAll();
					formDisplayer.updateUI();
					// After a create the bom change has a form, so create is turned off and the
					// three form buttons are turned on.
					if (isCreate == true) {
						create.setEnabled(false);
						display.setEnabled(true);
						modify.setEnabled(true);
						delete.setEnabled(true);
					} else {
						display.setEnabled(true);
					}
					ok.setEnabled(false);
					// The path is saved, then the model reloads from the root so the renderer
					// redraws the form icon, and the same path is selected again; that reselection
					// runs the selection listener.
					TreePath tp = pseTree.getSelectedNode().getTreePath();
					pseTree.clearSelection();
					AIFTreeNode rootNode = pseTree.getRootNode();
					((DefaultTreeModel) pseTree.getModel()).reload(rootNode);
					pseTree.setSelectionPath(tp);
				}
			}

		});
		jpanel.add(ok);
		return jpanel;
	}

	/**
	 * Looks up the selected bom change and, if the request fits, loads its form into the right
	 * pane. A true createNew asks for a new form and returns -1 if one is already attached; a false
	 * createNew asks for the existing form and returns -1 if none is attached. Returns 0 when a new
	 * form was created, 1 when an existing form was loaded, and -1 on empty selection or failure.
	 * AForm is cleared first, so it is null unless this call loaded a form.
	 */
	private int checkForForm(boolean createNew) {
		// A stale form from an earlier call can never be saved by OK.
		AForm = null;
		int i = -1;
		try {
			AIFComponentContext[] componentContexts = pseTree
					.getSelectedContexts();
			if (componentContexts == null || componentContexts.length == 0) {
				return -1;
			}
			// Only the first selected context is used; it is cast to a bom change without a check.
			bomchangeSelected = (IMANComponentBomChange) componentContexts[0]
					.getComponent();

			IMANComponent formComponent = bomchangeSelected
					.getReferenceProperty("custom_obj_tag");
			if (formComponent != null) {
				if (createNew) {
					return -1;
				} else {
					i = 1;
					this.form = (IMANComponentForm) formComponent;
					loadForm(form);
					return i;
				}
			}
			if (!createNew) {
				return -1;
			} else {
				i = 0;
				IMANComponentFormType formType = (IMANComponentFormType) session
						.getTypeComponent("Form");
				String values[] = session.getPreferenceService()
						.getStringArray(IMANPreferenceService.IMAN_preference_site, ECM_BOMChange_formTypes);
				// With no form type preference set, this returns -1 even though i was already 0.
				if (values == null || values.length == 0) {
					return -1;
				}
				String name = null;
				// For change type 8 the form is named from the registry; otherwise it takes the
				// item_id of the bom change's item.
				if (bomchangeSelected.getChangeType() == 8
						|| bomchangeSelected.getChangeType() == 8
						|| bomchangeSelected.getChangeType() == 8) {
					name = registry.getString("lbomchangeForm.NAME");
				} else {
					name = bomchangeSelected.getItem().getProperty("item_id");
				}

				// The first preferred form type is used, and the new form goes straight into the
				// right pane.
				form = formType.create(name, "", values[0]);
				loadForm(form);
				return i;

			}
		} catch (IMANException imanexception) {
			Debug.printStackTrace("Exception occured: ", imanexception);
			MessageBox.post(imanexception);
		}
		// Reached only after an exception; if that happened after i became 0, for example in
		// formType.create, this returns 0 with AForm still null.
		return i;
	}

	private void loadForm(IMANComponentForm form2) {
		try {
			// The form is refreshed before loading; if refresh or load fails, AForm keeps the null
			// that checkForForm gave it and the pane is left as it was.
			form2.refresh();
			AForm = FormLoader.load(form2);
			formDisplayer.removeAll();
			formDisplayer.add("Center", new JScrollPane(AForm));
			formDisplayer.updateUI();
		} catch (Exception exception) {
			Debug.printStackTrace("Exception occured: ", exception);
			MessageBox.post(exception);
		}
	}

	private void setBomChangeDetailsButton() {
		// Fetched only once; a cast error arises if the application toolbar is not an
		// ECMViewerApplicationToolBar.
		if (toolbar == null) {
			toolbar = (ECMViewerApplicationToolBar) ecApp
					.getApplicationToolBar();
		}
		bcDetailsButton = toolbar.getBomChangeDetailsButton();
		if (bcDetailsButton == null)
			return;
		bcDetailsButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				Registry registry = Registry.getRegistry(this);
				AIFComponentContext contexts[] = pseTree.getSelectedContexts();
				if (contexts == null || contexts.length == 0)
					return;
				IMANComponent selectedComponent = (IMANComponent) contexts[0]
						.getComponent();
				if (selectedComponent instanceof IMANComponentBomChange) {

					IMANComponentBomChange bomchange = (IMANComponentBomChange) selectedComponent;
					try {
						// Only affected bom changes open a dialog; other change types fall through
						// silently.
						if (bomchange.isAffectedComp()) {
							if (bomchange.getChangeType() == 7) {
								CMVariantChangeDetails variantChangeDetails = null;
								variantChangeDetails = bomchange
										.getVariantChangeDetails();
								IMANComponent occs = bomchange
										.getReferenceProperty("occurrence_tag");
								// The occurrence's seq_no goes into the dialog title; with
								// toString "BC1" and sequence "10" the title is "BC1 (" +
								// sequence.HEADER text + " 10)".
								String sequence = occs
										.getStringProperty("seq_no");
								String bcId = bomchange.toString()
										+ " ("
										+ Registry.getRegistry(this).getString(
												"sequence.HEADER")
										+ " " + sequence + ")";
								// Type 7 opens the variant dialog with the before and after
								// values; if there are no details, an error message is posted
								// instead.
								if (variantChangeDetails != null) {
									new VariantChangeDetailsDialog(ecApp
											.getDesktop(),
											bomchange.getIMANSession(), bcId,
											variantChangeDetails
													.getVCBeforeValue(),
											variantChangeDetails
													.getVCAfterValue());
								} else
									MessageBox
											.post(new Exception(
													"No Variant Details Available ..."));
							} else if (bomchange.getChangeType() == 6) {
								CMNoteChangeDetails noteChangeDetails[] = null;
								noteChangeDetails = bomchange
										.getNoteChangeDetails();
								IMANComponent occs = bomchange
										.getReferenceProperty("occurrence_tag");
								String sequence = occs
										.getStringProperty("seq_no");
								String bcId = bomchange.toString()
										+ " ("
										+ Registry.getRegistry(this).getString(
												"sequence.HEADER")
										+ " " + sequence + ")";
								if (noteChangeDetails != null
										&& noteChangeDetails.length > 0) {
									// Each note change becomes one row of note type name, before
									// value and after value, in array order.
									Vector recordsVector = new Vector();
									for (int j = 0; j < noteChangeDetails.length; j++) {
										String rowData[] = new String[3];
										rowData[0] = noteChangeDetails[j]
												.getNoteTypeName();
										rowData[1] = noteChangeDetails[j]
												.getNoteBeforeValue();
										rowData[2] = noteChangeDetails[j]
												.getNoteAfterValue();
										recordsVector.addElement(rowData);
									}
									new NoteChangeHistoryDialog(ecApp
											.getDesktop(),
											bomchange.getIMANSession(), bcId,
											null, null, recordsVector);
								} else
									MessageBox
											.post(new Exception(
													"No Note Details Available ..."));

							}
						}
					} catch (Exception e) {
						MessageBox.post(e);
					}
				} else {
					// A selection that is not a bom change gets a modal information box instead.
					MessageBox box = new MessageBox(registry
							.getString("selectBomChange.MSG"), registry
							.getString("selectBomChange.TITLE"),
							MessageBox.INFORMATION);
					box.setModal(true);
					box.show();
				}
			}
		});
	}

	/**
	 * Disables every button and clears the right pane; nulling previous makes the next selection
	 * run the full check again.
	 */
	public void resetStructureView() {
		create.setEnabled(false);
		display.setEnabled(false);
		modify.setEnabled(false);
		delete.setEnabled(false);
		if (bcDetailsButton != null) {
			bcDetailsButton.setEnabled(false);
		}
		formDisplayer.removeAll();
		formDisplayer.updateUI();
		previous = null;
	}

	class TreeSelection implements TreeSelectionListener {

		public void valueChanged(TreeSelectionEvent treeselectionevent) {
			// OK is always disabled on a selection change, so a form loaded for the earlier
			// selection cannot be saved from here.
			ok.setEnabled(false);
			if (bcDetailsButton != null) {
				bcDetailsButton.setEnabled(false);
			}

			AIFComponentContext componentContexts[] = pseTree
					.getSelectedContexts();
			if (componentContexts == null || componentContexts.length == 0) {
				return;
			}
			IMANComponent selectedComponent = (IMANComponent) componentContexts[0]
					.getComponent();
			if (selectedComponent instanceof IMANComponentBomChange) {
				IMANComponentBomChange bomchange = (IMANComponentBomChange) selectedComponent;
				// The buttons and pane are reset only when this is not the same bom change that
				// last had a form.
				if (bomchange != previous) {

					IMANComponent formComponent = null;
					try {
						// A lookup failure counts as having no form, which turns on create.
						formComponent = bomchange
								.getReferenceProperty("custom_obj_tag");
					} catch (IMANException e) {
						// do nothing.
					}
					if (formComponent == null) {
						create.setEnabled(true);
						isCreate = true;
						display.setEnabled(false);
						modify.setEnabled(false);
						delete.setEnabled(false);
						previous = null;
					} else {
						create.setEnabled(false);
						display.setEnabled(true);
						modify.setEnabled(true);
						delete.setEnabled(true);
						previous = bomchange;
					}
					formDisplayer.removeAll();
					formDisplayer.updateUI();
				}
				// Runs on every selection of a bom change, even a repeated one, since the affected
				// state and the change type decide this button.
				if (bcDetailsButton != null) {
					try {
						if (bomchange.isAffectedComp()) {
							if (bomchange.getChangeType() == 7
									|| bomchange.getChangeType() == 6) {
								bcDetailsButton.setEnabled(true);
							} else {
								bcDetailsButton.setEnabled(false);
							}

						} else {
							bcDetailsButton.setEnabled(false);
						}
					} catch (Exception e) {
						MessageBox.post(e);
						e.printStackTrace();
					}
				}

			} else {
				// Any other node kind turns off all buttons, as resetStructureView does.
				resetStructureView();
			}
		}

	}

	/**
	 * Keeps per-row icon state in fields, so each call to getTreeCellRendererComponent must set
	 * them again before paint and getPreferredSize read them.
	 */
	class CellRenderer extends ECPSETreeCellRenderer {
		ECPSETree tree = null;

		boolean useSecondaryIcon;

		transient ImageIcon secondaryIcon = null;

		boolean useThirdIcon;

		transient ImageIcon thirdIcon = null;

		public CellRenderer(ECPSETree ECPSETree) {
			super(ECPSETree);
			this.tree = ECPSETree;
		}

		public Component getTreeCellRendererComponent(JTree jtree, Object value,
				boolean selected, boolean expanded, boolean leaf, int row,
				boolean hasFocus) {

			super.getTreeCellRendererComponent(jtree, value, selected, expanded,
					leaf, row, hasFocus);
			// The renderer is shared across rows, so both extra icons are reset before this row is
			// checked.
			secondaryIcon = null;
			setSecondaryIconUsage(false);

			thirdIcon = null; // reset the icon
			setThirdIconUsage(false); // reset its status

			if (value instanceof AIFTreeNode) {
				AIFTreeNode pseNode = (AIFTreeNode) value;

				InterfaceAIFComponent comp = pseNode.getComponent();
				IMANComponentBomChange bomchange = null;
				if (comp != null) {
					IMANComponent component = (IMANComponent) pseNode
							.getComponent();
					if (component instanceof IMANComponentBomChange) {
						bomchange = (IMANComponentBomChange) component;
						if (isSuperceded(bomchange)) {
							setSecondaryIconUsage(true);
							secondaryIcon = registry
									.getImageIcon("secondiconsupercedure.ICON");
						}

						IMANComponent formComp = null;
						try {
							formComp = bomchange
									.getReferenceProperty("custom_obj_tag");
						} catch (IMANException e) {
							// do nothing
						}
						// if this bom change has a form attached.
						if (formComp != null) {
							setThirdIconUsage(true);
							thirdIcon = registry
									.getImageIcon("hasBomChangeForm.ICON");
							// When only the form icon applies, an empty icon fills the secondary
							// slot so the form icon keeps its third position.
							if (!getSecondaryIconUsage()) {
								setSecondaryIconUsage(true);
								secondaryIcon = registry
										.getImageIcon("empty.ICON");
							}
						}
					}
				}
			}
			return this;
		}

		/**
		 * Looks up the Supercedure type in the session and reports true when find returns
		 * something for this bom change; errors are posted and count as false.
		 */
		public boolean isSuperceded(IMANComponentBomChange bomchange) {
			boolean bIsSuperceded = false;

			try {
				// superceded if a supercedure exists for this bom change
				IMANComponentSupercedureType supercedureType = (IMANComponentSupercedureType) session
						.getTypeComponent("Supercedure");
				if (supercedureType.find(bomchange) != null) {
					bIsSuperceded = true;
				}
			} catch (IMANException e) {
				MessageBox.post(e);
			}
			return bIsSuperceded;
		}

		public void setSecondaryIconUsage(boolean useSecondaryIcon) {
			this.useSecondaryIcon = useSecondaryIcon;
		}

		public boolean getSecondaryIconUsage() {
			return useSecondaryIcon;
		}

		public ImageIcon getSecondaryIcon() {
			return secondaryIcon;
		}

		public void setThirdIconUsage(boolean useThirdIcon) {
			this.useThirdIcon = useThirdIcon;
		}

		public boolean getThirdIconUsage() {
			return useThirdIcon;
		}

		public ImageIcon getThirdIcon() {
			return thirdIcon;
		}

		public void paint(Graphics g) {
			ImageIcon localSecondaryIcon = getSecondaryIcon();
			ImageIcon localThirdIcon = getThirdIcon();
			// Determine size of the label without the extra icons
			Dimension dimLabelWithoutRightIcon = super.getPreferredSize();
			Dimension dimCell = getSize();
			int xbox = -1, ybox = -1;
			int gap = getIconTextGap();
			Color bColor = null;
			if (selected) {
				bColor = getBackgroundSelectionColor();
			} else {
				bColor = getBackgroundNonSelectionColor();
				if (bColor == null)
					bColor = getBackground();
			}
			if (bColor != null) {
				Icon icon = getIcon();
				// Background is filled from where the text starts, across the cell width minus the
				// main icon and the extra icon widths.
				int xStart = getLabelStart();
				// Where to start painting text
				g.setColor(bColor);
				int width = getWidth();
				if (icon != null) { // if cell icon
					width -= icon.getIconWidth();
				}
				if (localSecondaryIcon != null && localThirdIcon != null) {
					width -= localSecondaryIcon.getIconWidth()
							+ localThirdIcon.getIconWidth();
				} else if (localSecondaryIcon == null && localThirdIcon != null) {
					width -= localThirdIcon.getIconWidth();
				} else if (localSecondaryIcon != null && localThirdIcon == null) {
					width -= localSecondaryIcon.getIconWidth();
				}
				g.fillRect(xStart, 0, width, getHeight());
			}
			// The label is painted first so the extra icons are drawn on top.
			super.paint(g);
			if (localSecondaryIcon != null && localThirdIcon == null) {
				// Each extra icon sits five gaps past the label and is centered vertically; with
				// label width 80, gap 4 and a 16-pixel icon in a 20-pixel cell it goes at x 100, y
				// 2.
				xbox = dimLabelWithoutRightIcon.width + gap * 5;
				ybox = (dimCell.height - localSecondaryIcon.getIconHeight()) / 2;
				g
						.drawImage(localSecondaryIcon.getImage(), xbox, ybox,
								this);
			} else if (localSecondaryIcon == null && localThirdIcon != null) {
				xbox = dimLabelWithoutRightIcon.width + gap * 5;
				ybox = (dimCell.height - localThirdIcon.getIconHeight()) / 2;
				g.drawImage(localThirdIcon.getImage(), xbox, ybox, this);
			} else if (localSecondaryIcon != null && localThirdIcon != null) {
				xbox = dimLabelWithoutRightIcon.width + gap * 5;
				ybox = (dimCell.height - localSecondaryIcon.getIconHeight()) / 2;
				g
						.drawImage(localSecondaryIcon.getImage(), xbox, ybox,
								this);
				// The third icon goes five more gaps to the right (120 in that example), not past
				// the width of the secondary icon.
				xbox += gap * 5;
				ybox = (dimCell.height - localThirdIcon.getIconHeight()) / 2;
				g.drawImage(localThirdIcon.getImage(), xbox, ybox, this);
			}
		}

		public Dimension getPreferredSize() {
			// Adds five gaps plus the width of each extra icon; label 80, gap 4 and two 16-pixel
			// icons give 80+20+16+20+16 = 152.
			Dimension dim = super.getPreferredSize();
			int gap = getIconTextGap();
			if (dim != null) {
				if (secondaryIcon != null && thirdIcon == null) {
					dim = new Dimension(dim.width + gap * 5
							+ secondaryIcon.getIconWidth(), dim.height);
				} else if (secondaryIcon != null && thirdIcon != null) {
					dim = new Dimension(dim.width + gap * 5
							+ secondaryIcon.getIconWidth() + gap * 5
							+ thirdIcon.getIconWidth(), dim.height);
				} else if (secondaryIcon == null && thirdIcon != null) {
					dim = new Dimension(dim.width + gap * 5
							+ thirdIcon.getIconWidth(), dim.height);
				} else
					dim = new Dimension(dim.width, dim.height);

			}
			return dim;
		}

		/**
		 * Text starts after the icon plus the icon-text gap less one, never negative; with a
		 * 16-pixel icon and gap 4 that is 19, and 0 without an icon or text.
		 */
		protected int getLabelStart() {
			Icon currentI = getIcon();
			if (currentI != null && getText() != null) {
				return currentI.getIconWidth()
						+ Math.max(0, getIconTextGap() - 1);
			}
			return 0;
		}
	}

}
