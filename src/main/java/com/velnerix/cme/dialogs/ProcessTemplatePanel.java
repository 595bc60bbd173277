/*
 * Builds a Swing panel for picking a template item by id, from a favorites pallet, a find-by-name
 * dialog or a shared classification dialog, and can also show a second tab with revision-rule and
 * cloning-rule combos that fill in through operations queued on the session. Every way of choosing
 * a template writes the item id into the template field, ticks the clone checkbox and reports the
 * component to the parent dialog through favoriteSelected. The getters return the chosen id and
 * rules only while that checkbox is ticked. The last id is kept as a user preference: it is read
 * in the constructor and written back by actionPerformed, which also aborts any pending loads and
 * closes the pallet.
 */
package com.velnerix.cme.dialogs;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.common.FavoriteObjects;
import com.velnerix.cme.common.FavoritesPallet;
import com.velnerix.iman.classification.common.G4MInClassDialog;
import com.velnerix.iman.classification.common.InterfaceG4MInClassDialogListener;
import com.velnerix.iman.common.genericselection.SelectComponentEvent;
import com.velnerix.iman.common.genericselection.SelectComponentListener;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentArchitecture;
import com.velnerix.iman.kernel.IMANComponentArchitectureRevision;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentMEOP;
import com.velnerix.iman.kernel.IMANComponentMEOPRevision;
import com.velnerix.iman.kernel.IMANComponentMEProcess;
import com.velnerix.iman.kernel.IMANComponentMEProcessRevision;
import com.velnerix.iman.kernel.IMANComponentMEWorkarea;
import com.velnerix.iman.kernel.IMANComponentMEWorkareaRevision;
import com.velnerix.iman.kernel.IMANComponentPSConnection;
import com.velnerix.iman.kernel.IMANComponentPSConnectionRev;
import com.velnerix.iman.kernel.IMANComponentPSSignal;
import com.velnerix.iman.kernel.IMANComponentPSSignalRev;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANComponentQueryType;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentRevisionRuleType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTextService;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Contains an item id text field, revision rule and a panel containing favorites
 */
public class ProcessTemplatePanel extends JPanel implements ActionListener, InterfaceG4MInClassDialogListener, WindowListener {

	/**
	 * Receives favoriteSelected callbacks whenever a template is chosen by any route.
	 */
	protected InterfaceUseTemplateDialog parentDialog;
	/**
	 * Static, so each constructor call replaces the session seen by every instance and by the
	 * nested operations and dialogs.
	 */
	protected static IMANSession session;
	protected AIFDesktop      desktop = null;
	protected IMANPreferenceService prefService ;
	/**
	 * Names the preference whose string array becomes the cloning-rule choices.
	 */
	String preferenceKey;
	/**
	 * Suffix that keys both the favorites store ("Templates." + contextKey) and the most-recent-id
	 * preference ("MRUTemplateID." + contextKey); with a null value the preference is neither read
	 * nor written.
	 */
	String contextKey;
	/**
	 * Matched against the literals "MEProcess", "MEOP", "Item" and "MEWorkarea" to choose the
	 * classification dialog, the find-by-name panel and the type check used when adding a
	 * favorite.
	 */
	String className;

	private Registry reg;

	/**
	 * Gates every getter: getTemplateId, getTemplateRevisionRule and getTemplateCloningRule return
	 * null while it is unticked. It is enabled only while the template id field holds text.
	 */
	public JCheckBox cloneTemplateCheckBox;
	private FavoritesPallet pallet;
	private javax.swing.JTextField templateId;
	private javax.swing.JLabel templateIdLabel;
	private javax.swing.JTextField productId;
	private javax.swing.JLabel productIdLabel;
	private javax.swing.JButton findByNameButton;
	private javax.swing.JButton findByInclassButton;

	private javax.swing.JLabel        templateRevRuleLabel;
	/**
	 * This combo, its label and the cloning-rule pair below are created only when
	 * needsRevisionRule is true; otherwise they stay null, which setCloneComponentsEnabled checks
	 * through the labels.
	 */
	private javax.swing.JComboBox	templateRevRuleCombo;

	private javax.swing.JLabel        templateCloneRuleLabel;
	private javax.swing.JComboBox	templateCloneRuleCombo;

	JTabbedPane tabbedPane;
	
	MarginatedVerticalLayout favoritesLayout;
	JPanel favoritesPanel;
	private javax.swing.JButton addToFavesButton;
	private FavoriteObjects favoriteObjects = null;
	private javax.swing.JButton previewButton;
	
	/**
	 * Both operations stay null without a revision-rule tab; actionPerformed aborts whichever ones
	 * exist.
	 */
	protected LoadRevisionRulesOperation loadOp = null;
	protected LoadCloneRulesOperation loadCloneRules = null;


	/**
	 * Static and created lazily on first use, so one dialog for MEProcess and one for every other
	 * class name are shared by all panels. Each panel registers itself as listener only while its
	 * own search is open.
	 */
	static G4MInClassDialog processInClassDialog = null;
	static G4MInClassDialog opInClassDialog = null;
        
	public ProcessTemplatePanel(final InterfaceUseTemplateDialog parent, IMANSession session, AIFDesktop desktop,
								String prefKey, String contextKey, String className,
								boolean needsRevisionRule)
	{
		super(new VerticalLayout());
		this.parentDialog = parent;
		this.session = session;
		this.desktop = desktop;
		this.preferenceKey = prefKey;
		this.contextKey = contextKey;
		this.className = className;

		reg = Registry.getRegistry(this);
		cloneTemplateCheckBox = new JCheckBox(reg.getString("mePPPTemplates.useTemplate.TITLE"));
		cloneTemplateCheckBox.setToolTipText(reg.getString("mePPPTemplates.useTemplate.TIP"));

		setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), reg.getString("templates.borderTitle")));
	    
		// With a revision rule the panel holds a tabbed pane whose first tab is the favorites
		// panel and whose second is the rule configuration. Without one, the favorites panel is
		// added directly.
		if (needsRevisionRule) {
			tabbedPane = new JTabbedPane();
			add("center", tabbedPane);
		} 
	    
		favoritesPanel = new JPanel();
		favoritesLayout = new MarginatedVerticalLayout();
		favoritesPanel.setLayout(favoritesLayout);

		if (needsRevisionRule) {
			tabbedPane.addTab(reg.getString("mePPPTemplates.chooseTab.TITLE"), null, favoritesPanel,
							  reg.getString("mePPPTemplates.chooseTab.TIP"));
		} else {
			add("center", favoritesPanel);
		}

		// Product ID
		productId = new JTextField(15) {
			public void paint(Graphics g) {
				super.paint(g);
				Painter.paintIsRequired(this, g);
			}
		};
		productId.setText("");
		productId.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				JTextField textField = (JTextField) e.getSource();
				String text = textField.getText();
				int id_length = 32;
				if (text.length() >= id_length) {
					textField.setText(text.substring(0, id_length-1));
					Toolkit.getDefaultToolkit().beep();
				}
			}
			public void keyReleased(KeyEvent e) {
				boolean enable = ((JTextField) e.getSource()).getText().length() > 0 ;
				cloneTemplateCheckBox.setEnabled(enable);
			}
		});

		JPanel productIdPanel = new JPanel(new HorizontalLayout());
		productIdLabel = new JLabel(reg.getString("mePPPTemplates.id"));
		productIdPanel.add("left", productIdLabel);
		productIdPanel.add("left", productId);

		findByNameButton = new JButton(reg.getImageIcon("openByName.ICON"));
		findByNameButton.setToolTipText(reg.getString("mePPPTemplates.findByName.TIP"));
		productIdPanel.add("left", findByNameButton);
		findByNameButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				new FindByNameOperation().executeModeless();
			}
			});

		findByInclassButton = new JButton(reg.getImageIcon("ClassTreeButton.ICON"));
		findByInclassButton.setToolTipText(reg.getString("mePPPTemplates.inClassFind.TIP"));
		productIdPanel.add("left", findByInclassButton);
		findByInclassButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				AbstractAIFUIApplication application = desktop.getCurrentApplication();
				G4MInClassDialog dlg = null;
				if (className == "MEProcess") {
					if (processInClassDialog == null) {
						processInClassDialog = new G4MInClassDialog(application);
						processInClassDialog.setModal(true);
					}
					dlg = processInClassDialog;
				} else {
					if (opInClassDialog == null) {
						opInClassDialog = new G4MInClassDialog(application);
						opInClassDialog.setModal(true);
					}
					dlg = opInClassDialog;
				}
				dlg.addG4MInClassDialogListener(ProcessTemplatePanel.this);
				dlg.addWindowListener(ProcessTemplatePanel.this);
				dlg.show();
			}
		});
        
		previewButton = new JButton(reg.getString("templates.preview.TITLE"));
		previewButton.setToolTipText(reg.getString("templates.preview.TIP"));
		previewButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
			}
		});

		// Template ID
		templateId = new JTextField(15) {
			public void paint(Graphics g) {
				super.paint(g);
				Painter.paintIsRequired(this, g);
			}
		};
		// Starts from the most recently used id for this context, so the enabling at the end of
		// the constructor can turn the checkbox on at once.
		templateId.setText(getMRUTemplateID());
		templateId.addKeyListener(new KeyAdapter() {
			// Caps the id length: once the field holds 32 or more characters it is cut to the
			// first 31 and a beep sounds.
			public void keyTyped(KeyEvent e) {
				JTextField textField = (JTextField) e.getSource();
				String text = textField.getText();
				int id_length = 32;
				if (text.length() >= id_length) {
					textField.setText(text.substring(0, id_length-1));
					Toolkit.getDefaultToolkit().beep();
				}
			}
			// Reads addToFavesButton, which is created further down; that works because the
			// listener only runs on later key events.
			public void keyReleased(KeyEvent e) {
				boolean enable = ((JTextField) e.getSource()).getText().length() > 0 ;
				cloneTemplateCheckBox.setEnabled(enable);
				addToFavesButton.setEnabled(enable);
			}
		});

		JPanel templateIdPanel = new JPanel(new HorizontalLayout());
		templateIdLabel = new JLabel(reg.getString("mePPPTemplates.id"));
		templateIdPanel.add("left", templateIdLabel);
		templateIdPanel.add("left", templateId);

		findByNameButton = new javax.swing.JButton(reg.getImageIcon("openByName.ICON"));
		findByNameButton.setToolTipText(reg.getString("mePPPTemplates.findByName.TIP"));
		templateIdPanel.add("left", findByNameButton);
		findByNameButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				new FindByNameOperation().executeModeless();
			}
			});

		findByInclassButton = new JButton(reg.getImageIcon("ClassTreeButton.ICON"));
		findByInclassButton.setToolTipText(reg.getString("mePPPTemplates.inClassFind.TIP"));
		templateIdPanel.add("left", findByInclassButton);
		// Picks the shared dialog for the class name, creating it as modal on first use, then
		// registers this panel for the selection and window events. Those registrations are
		// removed again in removeInClassDialogListeners.
		findByInclassButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				AbstractAIFUIApplication application = desktop.getCurrentApplication();
				G4MInClassDialog dlg = null;
				if (className == "MEProcess") {
					if (processInClassDialog == null) {
						processInClassDialog = new G4MInClassDialog(application);
						processInClassDialog.setModal(true);
					}
					dlg = processInClassDialog;
				} else {
					if (opInClassDialog == null) {
						opInClassDialog = new G4MInClassDialog(application);
						opInClassDialog.setModal(true);
					}
					dlg = opInClassDialog;
				}
				dlg.addG4MInClassDialogListener(ProcessTemplatePanel.this);
				dlg.addWindowListener(ProcessTemplatePanel.this);
				dlg.show();
			}
		});

		addToFavesButton = new JButton(reg.getString("templates.addToFaves.TITLE"));
		addToFavesButton.setToolTipText(reg.getString("templates.addToFaves.TIP"));
		templateIdPanel.add("right", addToFavesButton);
		addToFavesButton.addActionListener(new java.awt.event.ActionListener() {
			// Resolves the typed id to a component through the saved query "__WEB_part", passing
			// the localized "PartNumber" entry as the field name, then checks the result before
			// adding it as a favorite.
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				try {
					String id = templateId.getText();
					IMANComponentQueryType itemQueryType = (IMANComponentQueryType) session.getTypeComponent("ImanQuery");
					IMANComponentQuery itemQuery = (IMANComponentQuery) itemQueryType.find("__WEB_part");
					IMANTextService textService = session.getTextService();
					IMANComponent[] compArr = itemQuery.getExecuteResultsList(
						new String[] { textService.getTextValue("PartNumber") },
						new String[] { id }).toIMANComponentArray();
					// No hits, or a single null hit, means the id is unknown and an error is shown
					// instead.
					if (compArr == null || compArr.length == 0 || (compArr.length == 1 && compArr[0] == null) ) {
						String message = reg.getString("templates.addToFavesError.badId") + " " + id;
						com.velnerix.util.MessageBox.post(message, reg.getString("templates.addToFavesError.TITLE"),
						com.velnerix.util.MessageBox.ERROR);
					} else if (className == "MEProcess" && !(compArr[0] instanceof IMANComponentMEProcess)) {
						String message = reg.getString("templates.addToFavesError.notAProcess");
						com.velnerix.util.MessageBox.post(message, reg.getString("templates.addToFavesError.TITLE"),
						com.velnerix.util.MessageBox.ERROR);
					} else if (className == "MEOP" && !(compArr[0] instanceof IMANComponentMEOP)) {
						String message = reg.getString("templates.addToFavesError.notAnOp");
						com.velnerix.util.MessageBox.post(message, reg.getString("templates.addToFavesError.TITLE"),
						com.velnerix.util.MessageBox.ERROR);
					} else {
						favoriteObjects.addFave(compArr[0]);
					}
				} catch (IMANException e) {
					MessageBox.post(e);
				}
			}
		});

		favoritesPanel.add("bottom", templateIdPanel);

		// Created after the add-to-favorites listener that uses it; that listener only runs on a
		// later click.
		favoriteObjects = new FavoriteObjects(session, "Templates." + contextKey);
		// The pallet is given the preferred width of the id row so both line up.
		int panelWidth = templateIdPanel.getPreferredSize().width;

		pallet = new FavoritesPallet(favoriteObjects, panelWidth);
		pallet.addSelectionListener(new java.awt.event.ActionListener() {
			// The event source is the chosen favorite. The id field is filled only for an item or
			// item revision, with item_id read from the chosen object itself. The checkbox is
			// ticked and the parent is notified for any favorite; an IMANException anywhere in the
			// handler is swallowed.
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				try {
					IMANComponent chosen = (IMANComponent) evt.getSource();
					IMANComponentItem item = null;
					if (chosen instanceof IMANComponentItem) 
						item = (IMANComponentItem) chosen;
					else if (chosen instanceof IMANComponentItemRevision)
						item = ((IMANComponentItemRevision) chosen).getItem();
					if (item != null) 
						templateId.setText(chosen.getStringProperty("item_id"));
					cloneTemplateCheckBox.setSelected(true);
					parentDialog.favoriteSelected(chosen);
				} catch (IMANException e) {}
			}
		});

		favoritesPanel.add("top", pallet);
	    
		if (needsRevisionRule) {
			// Constraints such as "1.1.right" and "1.2" place the label and combo in row 1,
			// columns 1 and 2; the cloning rule takes row 2.
			JPanel configPanel = new JPanel(new MarginatedPropertyLayout());
			JPanel revRulePanel = new JPanel(new HorizontalLayout());
			templateRevRuleLabel = new JLabel("Revision Rule");
			templateRevRuleCombo = new JComboBox();

			// The operation's constructor runs here, showing a loading placeholder in the
			// still-disabled combo before the real rules are fetched by the queued operation.
			loadOp = new LoadRevisionRulesOperation();
			session.queueOperation(loadOp);

			configPanel.add("1.1.right", templateRevRuleLabel);
			revRulePanel.add("left", templateRevRuleCombo);
			configPanel.add("1.2", revRulePanel);
			tabbedPane.addTab(reg.getString("mePPPTemplates.configTab.TITLE"), null, configPanel,
					reg.getString("mePPPTemplates.configTab.TIP"));

			JPanel cloneRulePanel = new JPanel(new HorizontalLayout());
			templateCloneRuleLabel = new JLabel("Cloning Rule");
			templateCloneRuleCombo = new JComboBox();

			loadCloneRules = new LoadCloneRulesOperation();
			session.queueOperation(loadCloneRules);

			configPanel.add("2.1.right", templateCloneRuleLabel);
			cloneRulePanel.add("left", templateCloneRuleCombo);
			configPanel.add("2.2", cloneRulePanel);
		}

	    // Enables the id controls. The checkbox and add-to-favorites button are turned on only if
	    // the preloaded id is non-empty.
	    setCloneComponentsEnabled(true) ;
	}
    
	/**
	 * Cleanup when the parent dialog acts: pending rule loads are asked to abort, the pallet is
	 * closed and the current id is saved as most recent.
	 */
	public void actionPerformed(ActionEvent evt) {
		if (loadOp != null)
			loadOp.setAbortRequested(true);
		if (loadCloneRules != null)
			loadCloneRules.setAbortRequested(true);
		pallet.close();
		setMRUTemplateID();
	}
    
	/**
	 * A null context returns at once and leaves the listeners in place. Otherwise only the first
	 * entry is used, and the panel unregisters first so the shared dialog stops reporting to it.
	 */
	public void inClassDialogInstanceSelected(AIFComponentContext[] context, G4MInClassDialog dialog) {
		if(context == null)
			return;
		removeInClassDialogListeners();
		InterfaceAIFComponent selectedComp = context[0].getComponent();
		if (selectedComp != null) {
			try {
				IMANComponentItem item = null;
				if (selectedComp instanceof IMANComponentItem) 
					item = (IMANComponentItem) selectedComp;
				else if (selectedComp instanceof IMANComponentItemRevision)
					item = ((IMANComponentItemRevision) selectedComp).getItem();
				// As with the other routes, only an item or revision fills the id; here the id
				// comes from the item, and the clone controls are re-enabled before the checkbox
				// is ticked.
				if (item != null) {
					templateId.setText(item.getStringProperty("item_id"));
					setCloneComponentsEnabled(true);
					cloneTemplateCheckBox.setSelected(true);
					parentDialog.favoriteSelected((IMANComponent) selectedComp);
				}
			} catch (IMANException e) {}
		}
	}

	/**
	 * Closing or closed both unregister, so a search cancelled without a selection still detaches
	 * this panel from the shared dialog.
	 */
	public void windowClosing(WindowEvent e) {
		removeInClassDialogListeners();
	}

	public void windowClosed(WindowEvent e) {
		removeInClassDialogListeners();
	}

	public void windowOpened(WindowEvent e) {}
	public void windowIconified(WindowEvent e) {}
	public void windowDeiconified(WindowEvent e) {}
	public void windowActivated(WindowEvent e) {}
	public void windowDeactivated(WindowEvent e) {}

	/**
	 * Chooses the dialog by the same class-name rule as the show path, so it removes exactly the
	 * listeners that were added.
	 */
	private void removeInClassDialogListeners() {
		G4MInClassDialog dlg = null;
		if (className.equals("MEProcess"))
			dlg = processInClassDialog;
		else 
			dlg = opInClassDialog;
		dlg.removeG4MInClassDialogListener(this);
		dlg.removeWindowListener(this);
	}

	/**
	 * The id controls follow the flag directly, and the rule combos follow it only when they
	 * exist. The checkbox and add-to-favorites button also need a non-empty id: enable true with
	 * an empty field leaves both off.
	 */
	public void setCloneComponentsEnabled(boolean enable) {
		templateId.setEnabled(enable);
		templateIdLabel.setEnabled(enable);
		findByInclassButton.setEnabled(enable);
		findByNameButton.setEnabled(enable);

	    if (templateRevRuleLabel != null) {
		    templateRevRuleLabel.setEnabled(enable);
			templateRevRuleCombo.setEnabled(enable);
		}
	    if (templateCloneRuleLabel != null) {
		    templateCloneRuleLabel.setEnabled(enable);
			templateCloneRuleCombo.setEnabled(enable);
		}
		enable = enable && templateId.getText().length() > 0 ;
		cloneTemplateCheckBox.setEnabled(enable);
		addToFavesButton.setEnabled(enable);
	}
    
	/**
	 * Writes the id to the user-scope preference only when the id is non-empty and both the
	 * context key and the preference service are present; a save failure is shown in an error box.
	 */
	void setMRUTemplateID() { 
		String id = templateId.getText();
		try {
			IMANPreferenceService prefServ = session.getPreferenceService();
			if (id != null && id.length() > 0 && contextKey != null && prefServ != null)
				prefServ.setString(IMANPreferenceService.IMAN_preference_user, "MRUTemplateID." + contextKey, id);
		} catch (IMANException e) { 
			String title              = reg.getString("templates.mruSaveError.TITLE");
			String message            = reg.getString("templates.mruSaveError.MSG");
			com.velnerix.util.MessageBox.post(message, e, title, com.velnerix.util.MessageBox.ERROR);
		}
	}

	/**
	 * Falls back to an empty string when there is no context key or service, or when the read
	 * throws.
	 */
	String getMRUTemplateID() {
		String id = "";
		try {
			IMANPreferenceService prefServ = session.getPreferenceService();
			if (contextKey != null && prefServ != null)
				id = prefServ.getString(IMANPreferenceService.IMAN_preference_user, "MRUTemplateID." + contextKey);
		} catch (IMANException e) { 
			id = "";
		}
		return id;
	}
    
	public String getTemplateId() {
		return cloneTemplateCheckBox.isSelected() ? templateId.getText() : null;
	}
    
	public javax.swing.JTextField getTemplateTextField() {
		return templateId;
	}
    
	/**
	 * Null when unticked or when the selected entry is not a rule object, such as the loading
	 * placeholder or an empty combo after a failed load.
	 */
	public IMANComponentRevisionRule getTemplateRevisionRule() {
		IMANComponentRevisionRule rule = null;
		if (cloneTemplateCheckBox.isSelected()) {
			Object selected = templateRevRuleCombo.getSelectedItem();
			if (selected instanceof IMANComponentRevisionRule)
				rule = (IMANComponentRevisionRule) selected;
		}
		return rule;
	}
    
	public String getTemplateCloningRule() {
		// Tolerates panels built without the rule tab, where the combo is null.
		Object rule = (templateCloneRuleCombo != null) ? templateCloneRuleCombo.getSelectedItem() : null;
		return cloneTemplateCheckBox.isSelected() && rule != null ? rule.toString() : null; 
	}
    
	class FindByNameOperation extends AbstractAIFOperation {
	    
		/**
		 * Opens the modal search for the current class name; the click handler runs this through
		 * executeModeless.
		 */
		public void executeOperation() {
			new FindByNameDialog(desktop, session, reg, className).show();
		}
	}
    
	private class LoadRevisionRulesOperation extends AbstractAIFOperation {
	    /**
	     * Runs in the panel's constructor, before queuing: shows a placeholder text with a wait
	     * cursor and disables the combo until the load finishes.
	     */
	    public LoadRevisionRulesOperation() {
			Registry reg = Registry.getRegistry(this);
			templateRevRuleCombo.addItem(reg.getString("loadingRevisionRules"));
			templateRevRuleCombo.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			templateRevRuleCombo.setEnabled(false);
	    }
        
	    /**
	     * Replaces the placeholder with every rule, selects the session's default rule and
	     * restores cursor and enabled state. If the list is empty or starts with null, the combo
	     * is left empty and disabled with the wait cursor. On an exception the combo is cleared
	     * and the cursor reset, but it stays disabled.
	     */
	    public void executeOperation() {
			IMANComponentRevisionRule[] rules = null;
			try {
				rules = IMANComponentRevisionRule.listAllRules(session);
				templateRevRuleCombo.removeAllItems();
				if (rules != null && rules.length > 0 && rules[0] != null) {
					for (int i = 0; i < rules.length; i++)
						templateRevRuleCombo.addItem(rules[i]);
					IMANComponentRevisionRuleType ruleType = (IMANComponentRevisionRuleType) session.getTypeComponent("RevisionRule");
					IMANComponentRevisionRule defaultRule = ruleType.getDefaultRule();
					templateRevRuleCombo.setSelectedItem(defaultRule);
					templateRevRuleCombo.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					templateRevRuleCombo.setEnabled(true);
				}
			} catch (IMANException e) {
				templateRevRuleCombo.removeAllItems();
				templateRevRuleCombo.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
	    }
	}

	private class LoadCloneRulesOperation extends AbstractAIFOperation {
	    /**
	     * Same placeholder-and-disable pattern as the revision-rule loader.
	     */
	    public LoadCloneRulesOperation() {
			Registry reg = Registry.getRegistry(this);
			templateCloneRuleCombo.addItem(reg.getString("mePPPTemplates.loadingCloningRules"));
			templateCloneRuleCombo.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			templateCloneRuleCombo.setEnabled(false);
	    }
        
	    /**
	     * Reads the string array named by preferenceKey at the all-scopes level and lists each
	     * entry, selecting the first one. On an exception the error is posted and the combo keeps
	     * its placeholder and stays disabled.
	     */
	    public void executeOperation() {
			try {
				prefService = session.getPreferenceService();
				String[] items = prefService.getStringArray(IMANPreferenceService.IMAN_preference_all, preferenceKey);
				templateCloneRuleCombo.removeAllItems();
				if (items != null && items.length > 0 && items[0] != null) {
					for (int i = 0; i < items.length; i++)
						templateCloneRuleCombo.addItem(items[i]);
					templateCloneRuleCombo.setSelectedItem(items[0]);
					templateCloneRuleCombo.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					templateCloneRuleCombo.setEnabled(true);
				}
			} catch (IMANException e) {
				com.velnerix.util.MessageBox.post(e);
			}
	    }
	}

	/**
	 * Margins come from the layout's own vertical gap: full gap at top and bottom, half at the
	 * sides, e.g. a gap of 6 gives 6, 6, 3 and 3.
	 */
	private class MarginatedPropertyLayout extends PropertyLayout {

		public MarginatedPropertyLayout() {
			int hgap = getVerticalGap();
			setTopMargin(hgap);
			setBottomMargin(hgap);
			setLeftMargin(hgap/2);
			setRightMargin(hgap/2);
		}
	}
    
	/**
	 * Same margin rule as MarginatedPropertyLayout, applied to the favorites panel's vertical
	 * layout.
	 */
	private class MarginatedVerticalLayout extends VerticalLayout {

		public MarginatedVerticalLayout() {
			int hgap = getVerticalGap();
			setTopMargin(hgap);
			setBottomMargin(hgap);
			setLeftMargin(hgap/2);
			setRightMargin(hgap/2);
		}
	}
    
	private class FindWorkareaByNamePanel extends AbstractFindByNamePanel {
		
		public FindWorkareaByNamePanel(IMANSession session) {
			super(session);		
		}

		/**
		 * Accepts workareas and their revisions only.
		 */
		public boolean legitComponent(IMANComponent comp) {
			return (comp instanceof IMANComponentMEWorkarea ||
					comp instanceof IMANComponentMEWorkareaRevision);
		}
	}


	private class FindItemByNamePanel extends AbstractFindByNamePanel {
		
		public FindItemByNamePanel(IMANSession session) {
			super(session);		
		}

		/**
		 * Starts from items and item revisions, rejects type "EngChange" outright, then clears the
		 * flag for each listed process, operation, workarea, signal, connection and architecture
		 * type or revision. An item that is none of these stays valid; anything that is not an
		 * item or revision is rejected.
		 */
		public boolean legitComponent(IMANComponent comp) {
			boolean valid = false;
			if (comp instanceof IMANComponentItem || comp instanceof IMANComponentItemRevision) {
				// exclude Engineering Changes
				if (comp.getType().equals("EngChange"))
					return false;
				// exclude Processes, Ops & Workareas
				valid = (!(comp instanceof IMANComponentMEProcess) && !(comp instanceof IMANComponentMEOP) &&
						 !(comp instanceof IMANComponentMEWorkarea)) ;
				// exclude PS signals, PS connections & architectures
				valid = valid && (!(comp instanceof IMANComponentPSSignal) &&
								  !(comp instanceof IMANComponentPSConnection) &&
								  !(comp instanceof IMANComponentArchitecture)) ;
				// exclude process revisions, op revisions & workarea revisions
				valid = valid && (!(comp instanceof IMANComponentMEProcessRevision) &&
						 !(comp instanceof IMANComponentMEOPRevision) &&
						 !(comp instanceof IMANComponentMEWorkareaRevision));
				// exclude PS signal, PS connection & architecture revisions
				valid = valid && (!(comp instanceof IMANComponentPSSignalRev) &&
								  !(comp instanceof IMANComponentPSConnectionRev) &&
								  !(comp instanceof IMANComponentArchitectureRevision)) ;
			}
			return valid;
		}
	}

	private class FindOpByNamePanel extends AbstractFindByNamePanel {
		
		public FindOpByNamePanel(IMANSession session) {
			super(session);		
		}

		/**
		 * Accepts operations and their revisions only.
		 */
		public boolean legitComponent(IMANComponent comp) {
			return (comp instanceof IMANComponentMEOP ||
					comp instanceof IMANComponentMEOPRevision);
		}
	}

	private class FindProcessByNamePanel extends AbstractFindByNamePanel {
		
		public FindProcessByNamePanel(IMANSession session) {
			super(session);		
		}

		/**
		 * Accepts processes and their revisions only.
		 */
		public boolean legitComponent(IMANComponent comp) {
			return (comp instanceof IMANComponentMEProcess ||
					comp instanceof IMANComponentMEProcessRevision);
		}
	}

	private class FindByNameDialog extends AbstractAIFDialog implements SelectComponentListener {
		AbstractFindByNamePanel selectionPanel;
	    
		/**
		 * The class name picks which filtering search panel to show; the dialog listens for its
		 * selections and is sized and centered on the screen.
		 */
		public FindByNameDialog(AIFDesktop desktop, IMANSession session, Registry reg, String className) {
			super(desktop, reg.getString("mePPPTemplates.findByName.TITLE"), true);
			if (className == "Item")
				selectionPanel = new FindItemByNamePanel(session);
			else if (className == "MEProcess")
				selectionPanel = new FindProcessByNamePanel(session);
			else if (className == "MEOP")
				selectionPanel = new FindOpByNamePanel(session);
			else if (className == "MEWorkarea")
				selectionPanel = new FindWorkareaByNamePanel(session);
			selectionPanel.addSelectComponentListener(this);
			getContentPane().add(selectionPanel);
			pack();
			centerToScreen();
		}
	    
		public void processSelectComponent(SelectComponentEvent evt) {
			IMANComponent selectedComp = (IMANComponent) evt.getComponent();
			// Only item or item revision selections fill the field and close the dialog. Any other
			// selection leaves the dialog open.
			if (selectedComp instanceof IMANComponentItem || selectedComp instanceof IMANComponentItemRevision) {
				try {
					IMANComponentItem item = null;
					if (selectedComp instanceof IMANComponentItem) 
						item = (IMANComponentItem) selectedComp;
					else if (selectedComp instanceof IMANComponentItemRevision)
						item = ((IMANComponentItemRevision) selectedComp).getItem();
					// A revision whose getItem returns null, or any IMANException, leaves the
					// field untouched, but the dialog is still disposed below.
					if (item != null) {
						templateId.setText(selectedComp.getStringProperty("item_id"));
						setCloneComponentsEnabled(true);
						cloneTemplateCheckBox.setSelected(true);
						parentDialog.favoriteSelected(selectedComp);
					}
				} catch (IMANException e) {
				}
				disposeDialog();
			}
		}
	}
}
