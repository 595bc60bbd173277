/*
 * A popup button used to edit one format of the dictionary context's current attribute. The same
 * class serves both format buttons of the dictionary panel. postUp tells which one it is by
 * comparing itself with the panel's two buttons, then passes the matching stored format and slot
 * number, 1 or 2, to the popup panel. The popup panel is built only when first needed through
 * constructPopupWindow. initPopupWindow creates the panel and links it back to this button.
 * Formats must be set with setFormat1 or setFormat2 before posting, or the panel receives null.
 */
package com.velnerix.iman.classification.icadmin.dictionary;

import com.velnerix.iman.classification.icadmin.ICAdminContext;
import com.velnerix.iman.classification.ics.ICSFormat;
import com.velnerix.util.AbstractPopupButton;
import com.velnerix.util.Registry;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class ICADictionaryPopupButton extends AbstractPopupButton {

private ICAdminContext m_adminContext;
private ICADictionaryContext m_dictionaryContext;
private Registry m_registry;

private ICADictionaryPopupPanel m_dictionaryPopupPanel;
private ICSFormat m_format1;
private ICSFormat m_format2;

	public ICADictionaryPopupButton(ICAdminContext context) {
		m_adminContext = context;
		m_dictionaryContext = m_adminContext.getDictionaryContext();
		// The admin context must already return its dictionary context here, because the registry
		// is taken from it.
		m_registry = m_dictionaryContext.getRegistry();

		setHorizontalTextPosition(SwingConstants.LEFT);
		setHorizontalAlignment(SwingConstants.RIGHT);
		setIcon(m_registry.getImageIcon("icaDictionaryPopupButton.ICON"));
		setMargin(new Insets(0, 0, 0, 0));
		setBorder(BorderFactory.createEtchedBorder());
		setText("");
		setToolTipText(m_registry.getString("icaDictionaryPopupButton.TIP"));
	}

	public void initPopupWindow() {
		//create the popup panel
		m_dictionaryPopupPanel = new ICADictionaryPopupPanel(m_adminContext);
		//add the dictionary panel to the popup
		getPanel().add(m_dictionaryPopupPanel);

		//set the title
		setPopupTitle(m_registry.getString("icaDictionaryPopupPanel.TITLE"));
		m_dictionaryPopupPanel.setDictionaryPopupButton(this);
	}

	/**
	 * With no icon or a zero-width icon the width is 50. Otherwise the width is at least five icon
	 * widths; a 16-pixel icon gives at least 80.
	 */
	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		Icon left = getIcon();
		if (left != null) {
			int width = left.getIconWidth();
			if (width == 0) {
				d.width = 50;
			} else if (d.width < width*5) {
				d.width = width*5;
		  }
		} else {
			d.width = 50;
		}
		return d;
	}


	/**
	 * The panel is enabled before postUp. If the context has no attribute, postUp shows nothing,
	 * but the panel stays enabled.
	 */
	public void postUpAndEnable() {
		if (null == m_dictionaryPopupPanel) {
			constructPopupWindow();
		}
		m_dictionaryPopupPanel.enablePanel(true);
		postUp();
	}


	protected Frame getFrame() {
        return (Frame)SwingUtilities.getAncestorOfClass(Frame.class, this);
    }

	public void postUp() {
		// Without an admin attribute the whole post, including building the panel, is skipped.
		if (m_dictionaryContext.getICSAdminAttribute() != null) {
			if (null == m_dictionaryPopupPanel) {
				constructPopupWindow();
			}
			
			int mode = m_adminContext.getMode();

			// Only in modes 8 and 4 is format changeability copied from the attribute. Other modes
			// keep the panel's earlier setting.
			if (8 == mode ||
				4 == mode) {
					m_dictionaryPopupPanel.setFormatChangeable(m_dictionaryContext.getICSAdminAttribute().isFormatChangeable());
			}
			// The stored format sent to the panel depends on which of the two panel buttons this
			// instance is.
			if (this == m_dictionaryContext.getDictionaryPanel().getFormat1Button()) {
				m_dictionaryPopupPanel.updatePanel(m_format1, 1);
			} else if (this == m_dictionaryContext.getDictionaryPanel().getFormat2Button()) {
				m_dictionaryPopupPanel.updatePanel(m_format2, 2);
			}
			super.postUp();
		}
	}

	public void beforePopupWindowGoesDown() {
		// This assumes the panel was already built, and it re-enables all its controls before the
		// popup closes.
		m_dictionaryPopupPanel.setAllEnabled(true);
	}

	public void setFormat1(ICSFormat format) {
		// The stored format is read on the next postUp.
		m_format1 = format;
	}

	public void setFormat2(ICSFormat format) {
		m_format2 = format;
	}

}
