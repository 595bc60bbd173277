/*
 * Builds the common body of a dialog that creates or edits an effectivity: a title block, a
 * shared-effectivity section, an optional protection box, an end item selector and a unit/date
 * range editor, with OK and Cancel buttons. Subclasses supply okAction and cancelAction, and can
 * set the titles and add a panel below the range editor. The constructor prefills the editors from
 * the displayed effectivity. The shared-effectivity section then switches the main editors on and
 * off through the outer setEnabled as the user picks, searches, edits or clears a shared
 * effectivity id. Its SharedEffectivityState value records whether a shared effectivity is used as
 * is, edited, created new or not used at all.
 */
package com.velnerix.iman.effectivity;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentOccEffectivity;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.tcservices.TcEffectivityService;
import com.velnerix.iman.pse.common.EndItemSelectCompAndRev;
import com.velnerix.util.ButtonPanel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.TextSearchPanel;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

abstract class EditEffectivityPanel extends JPanel
{
	protected IMANSession m_session;
	protected Effectivity m_eff;
	protected SharedEffectivityPanel m_sharedEffPanel;
	protected EndItemSelectCompAndRev m_endItemSelector;
	protected UnitDateRangePanel m_unitDateRangePanel;
	protected ProtectionPanel m_protectionPanel;
	protected EffectivityUpdateListener m_updateListener;
	private JLabel m_titleLabel, m_subTitleLabel;
	private JPanel m_mainPanel;

	/**
	 * Pixel gap used both for the BorderLayout gaps and for every EmptyBorder inset in this panel.
	 */
	private static final int MARGIN = 5;


	/**
	 * JPanel.setEnabled does not cascade to children, so the three main editors are set
	 * explicitly. The shared-effectivity panel is left alone so its check boxes stay usable while
	 * the editors are locked.
	 */
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);

		m_endItemSelector.setEnabled(enabled);
		m_unitDateRangePanel.setEnabled(enabled);
		m_protectionPanel.setEnabled(enabled);
	}

	protected abstract void okAction();
	protected abstract void cancelAction();

	protected EditEffectivityPanel(final AbstractAIFApplication app, final JDialog parent, final Effectivity displayedEff, final boolean isCreatingNewEff, final EffectivityUpdateListener updateListener, final boolean protectEff)
		throws IMANException
	{
		// Delegates with supportExistingShared set to true, so the edit/new shared check box is
		// shown.
		this(app, parent, displayedEff, isCreatingNewEff, updateListener, protectEff, true);
	}

	
	protected EditEffectivityPanel(final AbstractAIFApplication app, final JDialog parent, final Effectivity displayedEff, final boolean isCreatingNewEff, final EffectivityUpdateListener updateListener, final boolean protectEff, final boolean supportExistingShared)
		throws IMANException
	{
		super(new BorderLayout(0, MARGIN));
		
		// When creating, m_eff stays null. The prefill block at the end of this constructor
		// works from displayedEff in both cases.
		if (!isCreatingNewEff)
		{
			m_eff = displayedEff;
		}

		m_updateListener = updateListener;
		m_protectionPanel = new ProtectionPanel();
		m_endItemSelector = new EndItemSelectCompAndRev(app);
		m_session = (IMANSession)app.getSession();
		m_unitDateRangePanel = new UnitDateRangePanel(parent, m_session.getTextService());
		// Must come after the protection panel, end item selector and range panel are built. The
		// SharedEffectivityPanel constructor calls the outer setEnabled(true), which dereferences
		// those three fields.
		m_sharedEffPanel = new SharedEffectivityPanel(supportExistingShared);

		m_titleLabel = new JLabel("", SwingConstants.CENTER);
		m_subTitleLabel = new JLabel("", SwingConstants.CENTER);

		JPanel titlePanel = new JPanel(new GridLayout(0, 1));
		titlePanel.add(m_titleLabel);
		titlePanel.add(m_subTitleLabel);
		
		JPanel westPanel = new JPanel(new BorderLayout(0, MARGIN));
		westPanel.add(titlePanel, BorderLayout.NORTH);
		westPanel.add(m_sharedEffPanel, BorderLayout.SOUTH);

		Registry reg = Registry.getRegistry(this);

		JPanel endItmPanel = new JPanel(new BorderLayout());
		endItmPanel.add(m_endItemSelector, BorderLayout.CENTER);
		endItmPanel.setBorder(new EmptyBorder(MARGIN, MARGIN, MARGIN, MARGIN));

		JPanel endItemPanel = new JPanel(new BorderLayout());
		endItemPanel.add(endItmPanel);
		endItemPanel.setBorder(new TitledBorder(reg.getString("endItmLbl")));

		JPanel eastNorthPanel = new JPanel(new BorderLayout(0, MARGIN));
		// The protection panel is created and prefilled either way; it is only placed on screen
		// when protectEff is true.
		if (protectEff)
		{
			eastNorthPanel.add(m_protectionPanel, BorderLayout.NORTH);
		}
		
		eastNorthPanel.add(endItemPanel, BorderLayout.SOUTH);

		JPanel easternPanel = new JPanel(new BorderLayout());
		easternPanel.add(eastNorthPanel, BorderLayout.SOUTH);

		JPanel northPanel = new JPanel(new BorderLayout(MARGIN, 0));
		northPanel.add(westPanel, BorderLayout.WEST);
		northPanel.add(easternPanel, BorderLayout.CENTER);

		add(northPanel, BorderLayout.NORTH);

		// The range editor sits in the CENTER of this panel; addSubPanel uses its SOUTH slot.
		m_mainPanel = new JPanel(new BorderLayout(0, MARGIN));
		add(m_mainPanel, BorderLayout.CENTER);

		JPanel dateRngPanel = new JPanel(new BorderLayout());
		dateRngPanel.add(m_unitDateRangePanel);
		dateRngPanel.setBorder(new EmptyBorder(MARGIN, MARGIN, MARGIN, MARGIN));

		JPanel panelForBorder = new JPanel(new BorderLayout());
		panelForBorder.add(dateRngPanel);
		m_mainPanel.add(panelForBorder, BorderLayout.CENTER);
		panelForBorder.setBorder(new TitledBorder(reg.getString("effectRange")));

		JButton okButton = new JButton(reg.getString("ok"));
		okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// okAction runs through an AbstractAIFOperation. After run() returns, the
				// BOMWindow type component fires its BOM events. A failure there is posted in a
				// message box and not rethrown.
				new AbstractAIFOperation()
				{
					public void executeOperation()
					{
						EditEffectivityPanel.this.okAction();
					}
				}.run();

				try
				{
					((IMANComponentBOMWindowType)m_session.getTypeComponent("BOMWindow")).fireBOMEvents();
				}
				catch (IMANException exc)
				{
					MessageBox.post(exc, true);
				}
			}
		});

		JButton cancelButton = new JButton(reg.getString("cancel"));
		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				EditEffectivityPanel.this.cancelAction();
			}
		});

		add(new ButtonPanel(new JButton[] {okButton, cancelButton}), BorderLayout.SOUTH);

		// Occurrence effectivities skip the editor prefill but still initialize the shared
		// section. For other kinds, creating copies only the unit/date range, leaving the end item
		// and protection blank. Editing copies the end item, range and protection.
		if (displayedEff != null)
		{
			if (!(displayedEff.getComponent() instanceof IMANComponentOccEffectivity))
			{
				if (isCreatingNewEff)
				{
					m_unitDateRangePanel.populateFromEffectivity(displayedEff);
				}
				else
				{
					prePopulateMainEditingComponents(displayedEff);
				}
			}

			// If the effectivity is shared, this locks the main editors again via the outer
			// setEnabled(false).
			m_sharedEffPanel.initializeForEff(displayedEff);
		}
	}

	/**
	 * A packed effectivity shows its end item only as text, with the selector disabled. Otherwise
	 * the end item revision is preferred over the item; if both are null, the selector is left as
	 * it was.
	 */
	protected void prePopulateMainEditingComponents(final Effectivity displayedEff)
		throws IMANException
	{
		if (displayedEff.isPacked())
		{
			m_endItemSelector.setText(displayedEff.getEndItemString());
			m_endItemSelector.setEnabled(false);
		}
		else
		{
			IMANComponentItemRevision itemRev = (IMANComponentItemRevision)displayedEff.getEndItemRevComponent();
			if (itemRev != null)
			{
				m_endItemSelector.setEndItemRev(itemRev);
			}
			else
			{
				IMANComponent item = displayedEff.getEndItemComponent();
				if (item != null)
				{
					m_endItemSelector.setEndItem(item);
				}
			}
		}
		
		m_unitDateRangePanel.populateFromEffectivity(displayedEff);
		m_protectionPanel.prePopulate(displayedEff);
	}

	protected void setTitle(final String title)
	{
		m_titleLabel.setText(title);
	}

	protected void setSubTitle(final String subTitle)
	{
		m_subTitleLabel.setText(subTitle);
	}

	/**
	 * Places the given panel below the range editor inside the main panel.
	 */
	protected void addSubPanel(final JPanel panel)
	{
		m_mainPanel.add(panel, BorderLayout.SOUTH);
	}
	
	/**
	 * Four identity-compared singletons act as an enumeration; the private constructor keeps them
	 * the only instances.
	 */
	static class SharedEffectivityState
	{
		final static SharedEffectivityState NO_SHARED_EFF = new SharedEffectivityState();
		final static SharedEffectivityState USE_EXISTING = new SharedEffectivityState();
		final static SharedEffectivityState EDIT_EXISTING = new SharedEffectivityState();
		final static SharedEffectivityState CREATE_NEW = new SharedEffectivityState();

		private SharedEffectivityState() {}
	}
	
	class SharedEffectivityPanel extends JPanel
	{
		private JCheckBox m_useSharedEff;
		private JLabel m_label;
		private IdField m_idField;
		private JCheckBox m_editSharedEff;
		private SharedEffectivityState m_sharedEffState;

		private IMANComponent m_sharedEff;

		SharedEffectivityPanel(final boolean supportExistingShared)
		{
			super(new BorderLayout());

			Registry reg = Registry.getRegistry(this);

			m_sharedEff = null;

			m_useSharedEff = new JCheckBox(reg.getString("effId.enable"));
			m_useSharedEff.addItemListener(new ItemListener()
			{
				public void itemStateChanged(final ItemEvent e)
				{
					boolean enable = m_useSharedEff.isSelected();
					enableComponents(enable);
					m_editSharedEff.setSelected(false);
					EditEffectivityPanel.this.setEnabled(!enable);
				}
			});
			
			m_editSharedEff = new JCheckBox(reg.getString("effId.new"));
			// Transitions: checked turns USE_EXISTING into EDIT_EXISTING and any other state into
			// CREATE_NEW; unchecked turns EDIT_EXISTING back into USE_EXISTING and any other state
			// into NO_SHARED_EFF. For example, after a found id, checking gives EDIT_EXISTING with
			// editors enabled, and unchecking gives USE_EXISTING with editors locked.
			m_editSharedEff.addItemListener(new ItemListener()
			{
				public void itemStateChanged(final ItemEvent e)
				{
					boolean isEditing = m_editSharedEff.isSelected();

					if (m_editSharedEff.isSelected())
					{
						if (m_sharedEffState == SharedEffectivityState.USE_EXISTING)
						{
							m_sharedEffState = SharedEffectivityState.EDIT_EXISTING;
						}
						else
						{
							m_sharedEffState = SharedEffectivityState.CREATE_NEW;
						}
					}
					else
					{
						if (m_sharedEffState == SharedEffectivityState.EDIT_EXISTING)
						{
							m_sharedEffState = SharedEffectivityState.USE_EXISTING;
						}
						else
						{
							m_sharedEffState = SharedEffectivityState.NO_SHARED_EFF;
						}
					}

					EditEffectivityPanel.this.setEnabled(isEditing);
				}
			});

			JPanel checkBoxPanels = new JPanel(new BorderLayout(5, 0));
			checkBoxPanels.add(m_useSharedEff, BorderLayout.WEST);
			// Without supportExistingShared the edit box is never shown, so the state changes only
			// through initialization, search and clear.
			if (supportExistingShared)
			{
				checkBoxPanels.add(m_editSharedEff, BorderLayout.CENTER);
			}

			m_idField = new IdField();
			m_label = new JLabel(reg.getString("effId.label"));

			JPanel northContent = new JPanel(new BorderLayout(5, 0));
			northContent.add(m_label, BorderLayout.WEST);
			northContent.add(m_idField, BorderLayout.CENTER);

			JPanel allContentPanel = new JPanel(new BorderLayout(0, 5));
			allContentPanel.add(checkBoxPanels, BorderLayout.NORTH);
			allContentPanel.add(northContent, BorderLayout.CENTER);
			allContentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

			add(allContentPanel);

			setBorder(new TitledBorder(reg.getString("effId.title")));

			// Starts with no shared effectivity, the id controls disabled and the main editors
			// enabled; the outer constructor's prefill may change all three.
			m_sharedEffState = SharedEffectivityState.NO_SHARED_EFF;
			enableComponents(false);
			EditEffectivityPanel.this.setEnabled(true);
		}
		
		/**
		 * Returns the raw field text, untrimmed; only searchAction trims it.
		 */
		String getId()
		{
			return m_idField.getTextField().getText();
		}

		SharedEffectivityState getSharedEffectivityState()
		{
			return m_sharedEffState;
		}

		/**
		 * Null unless a search found a match or the displayed effectivity was shared.
		 */
		IMANComponent getSharedEffectivity()
		{
			return m_sharedEff;
		}

		private void enableComponents(final boolean enable)
		{
			m_label.setEnabled(enable);
			m_idField.setEnabled(enable);
			m_editSharedEff.setEnabled(enable);
		}

		private class IdField extends TextSearchPanel
		{
			private static final int ID_FIELD_WIDTH = 22;

			IdField()
			{
				m_textField.setColumns(ID_FIELD_WIDTH);
			}

			/**
			 * Looks up the trimmed id and uses only the first match: it initializes this section
			 * from it, prefills the main editors and locks the field until it is cleared. With no
			 * match, it posts an error quoting the untrimmed text, drops the shared reference and
			 * restores the "new" label. Any exception is posted in a message box.
			 */
			protected void searchAction()
			{
				try
				{
					String effId = m_textField.getText().trim();

					IMANComponent[] r = TcEffectivityService.findEffectivityForId(m_session, effId).getReturnedObjects();

					Registry reg = Registry.getRegistry(this);
					if (r.length > 0)
					{
						initializeForEff(new Effectivity(r[0]));
						prePopulateMainEditingComponents(new Effectivity(m_sharedEff));
						m_textField.setEnabled(false);
					}
					else
					{
						String msg = new StringBuffer()
							.append(reg.getString("effId.notFound.msg"))
							.append(" '")
							.append(m_textField.getText())
							.append("'")
							.toString();
						String title = reg.getString("effId.notFound.title");

						MessageBox.post(msg, title, MessageBox.ERROR);

						m_sharedEff = null;
						m_editSharedEff.setText(reg.getString("effId.new"));
					}
				}
				catch (Exception e)
				{
					MessageBox.post(e, true);
				}
			}

			/**
			 * Unlocks the field, forgets the shared effectivity and unchecks the edit box. That
			 * uncheck may fire its listener and change the state, so CREATE_NEW is assigned last
			 * to override it.
			 */
			protected void postClearAction()
			{
				m_textField.setEnabled(true);
				m_sharedEff = null;
				
				Registry reg = Registry.getRegistry(this);

				m_editSharedEff.setText(reg.getString("effId.new"));
				m_editSharedEff.setSelected(false);
				EditEffectivityPanel.this.setEnabled(false);

				m_sharedEffState = SharedEffectivityState.CREATE_NEW;
			}
		}

		/**
		 * Checking m_useSharedEff fires its listener when the selection changes, which re-enables
		 * the id controls and unchecks the edit box. The state and outer setEnabled calls come
		 * after it so they hold. A shared effectivity gives USE_EXISTING with editors locked;
		 * otherwise CREATE_NEW with editors enabled.
		 */
		private void initializeForEff(final Effectivity eff)
		{
			if (eff.isPacked())
			{
				initializeForPackedEff();
			}

			m_editSharedEff.setSelected(false);
			enableComponents(false);

			if (eff.isShared())
			{
				m_sharedEff = eff.getComponent();
				m_idField.getTextField().setText(eff.getId());
				m_useSharedEff.setSelected(true);
				m_editSharedEff.setText(Registry.getRegistry(this).getString("effId.edit"));
				m_sharedEffState = SharedEffectivityState.USE_EXISTING;
				EditEffectivityPanel.this.setEnabled(false);
			}
			else
			{
				m_sharedEff = null;
				m_idField.getTextField().setText("");
				m_useSharedEff.setSelected(false);
				m_editSharedEff.setText(Registry.getRegistry(this).getString("effId.new"));
				m_sharedEffState = SharedEffectivityState.CREATE_NEW;
				EditEffectivityPanel.this.setEnabled(true);
			}
		}

		/**
		 * Reads m_eff, the effectivity being edited, which is null when creating, rather than the
		 * effectivity passed to initializeForEff. The use box is disabled only when that edited
		 * effectivity is packed.
		 */
		private void initializeForPackedEff()
		{
			if (m_eff != null && m_eff.isPacked())
			{
				m_useSharedEff.setEnabled(false);
			}

			if (m_eff != null)
			{
				m_idField.getTextField().setText(m_eff.getId());
			}
			enableComponents(false);
		}
	}

	static class ProtectionPanel extends JPanel
	{
		private JCheckBox m_protectionBox;

		ProtectionPanel()
		{
			super(new BorderLayout());

			Registry reg = Registry.getRegistry(this);

			m_protectionBox = new JCheckBox(reg.getString("protectEff.text"));

			JPanel protectPanel = new JPanel(new BorderLayout());
			protectPanel.add(m_protectionBox);
			protectPanel.setBorder(new EmptyBorder(MARGIN, MARGIN, MARGIN, MARGIN));

			add(protectPanel);
			setBorder(new TitledBorder(reg.getString("protectEff.title")));
		}

		boolean effIsProtected()
		{
			return m_protectionBox.isSelected();
		}

		/**
		 * A null protection flag counts as unprotected. A packed effectivity also disables the
		 * box.
		 */
		void prePopulate(final Effectivity eff)
		{
			Boolean protect = eff.isProtected();
			m_protectionBox.setSelected(protect == null ? false : protect.booleanValue());

			if (eff.isPacked())
			{
				setEnabled(false);
			}
		}

		/**
		 * Overridden because JPanel.setEnabled does not reach the check box inside it.
		 */
		public void setEnabled(final boolean enabled)
		{
			super.setEnabled(enabled);
			m_protectionBox.setEnabled(enabled);
		}
	}
}
