/*
 * Swing combo-box UI delegate that keeps a single ComboMenuPopup alive across look-and-feel
 * changes. createUI returns the combo's current delegate when there is one, and uninstallUI keeps
 * the popup reference through the superclass teardown. createPopup then refreshes that popup
 * instead of building a new one. The focus listener lets the combo stop the popup from being
 * hidden.
 */
package com.velnerix.iman.classification.common.form;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleState;
import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.ComboBoxUI;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.ComboPopup;

public class MenuPopupComboBoxUI extends BasicComboBoxUI {
	/**
	 * Shared static probe, refreshed on each installUI, used only to read the current look and
	 * feel's default combo border.
	 */
	protected static JComboBox m_dummyCombo = new JComboBox();

	protected static Border m_compoundBorder = new CompoundBorder(BorderFactory
			.createEtchedBorder(), new EmptyBorder(0, 3, 0, 0));

	public static ComponentUI createUI(JComponent c) {
		ComboBoxUI ui = ((JComboBox) c).getUI();

		return (null == ui ? new MenuPopupComboBoxUI() : ui);
	}

	public MenuPopupComboBoxUI() {
		super();
	}

	public ComboMenuPopup getPopup() {
		return (ComboMenuPopup) popup;
	}

	public void uninstallUI(JComponent c) {
		ComboPopup cp = popup; // so as not to uninstall the UI of the popup's
		// view
		super.uninstallUI(c);
		popup = cp;
	}

	public void installUI(JComponent c) {
		super.installUI(c);

		m_dummyCombo.updateUI();
		Border b = m_dummyCombo.getBorder();

		// When the look and feel gives combos no visible border, an etched border with 3 pixels of
		// left padding is used instead.
		if (null == b || b instanceof EmptyBorder)
			b = m_compoundBorder;

		c.setBorder(b);
	}

	protected ComboPopup createPopup() {
		// The cast requires the combo's installed UI to be a MenuPopupComboBoxUI.
		MenuPopupComboBoxUI ui = (MenuPopupComboBoxUI) comboBox.getUI();

		// reuse an existing popup and only refresh its UI
		if (null == ui || null == ui.popup) {
			this.popup = new ComboMenuPopup(comboBox);
			((ComboMenuPopup) this.popup).getAccessibleContext()
					.setAccessibleParent(comboBox);
		} else {
			SwingUtilities.updateComponentTreeUI((ComboMenuPopup) popup);

			popup.getList().updateUI();
		}

		return popup;
	}

	protected FocusListener createFocusListener() {
		return new FocusHandler() {
			public void focusLost(FocusEvent e) {
				hasFocus = false;
				if (!e.isTemporary()) {
					// Do not hide the popup if the focus requester was reset
					boolean wasPopupEvent = ((MenuPopupComboBox) comboBox)
							.resetFocusRequester();

					if (!wasPopupEvent) {
						if (comboBox.isLightWeightPopupEnabled())
							setPopupVisible(comboBox, false);
					}
				}

				comboBox.repaint();

				// Fire an accessible focus lost event
				if (comboBox != null) {
					AccessibleContext ac = comboBox.getAccessibleContext();
					if (ac != null) {
						ac.firePropertyChange(
								AccessibleContext.ACCESSIBLE_STATE_PROPERTY,
								AccessibleState.FOCUSED, null);
					}
				}
			}
		};
	}
}
