/*
 * Lays out a base panel with an end item selector and a unit/date range editor, plus two centred
 * labels that subclasses fill through setTitle and setSubTitle. The selector and range panel sit
 * in protected fields for subclasses to read and populate. The range panel is built with the
 * dialog and the session's text service taken from the application. Section borders take their
 * titles from the registry.
 */
package com.velnerix.iman.effectivity;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.EndItemSelectComponent;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

// EndItemAndRangePanel is a base panel providing access to a list of end items and a date/unit
// range.
class EndItemAndRangePanel extends JPanel {
	////////////////////////////////////////////////////////////////////////////////
	// Constants
	////////////////////////////////////////////////////////////////////////////////
	private static final int MARGIN = 5;

	////////////////////////////////////////////////////////////////////////////////
	// Data Members
	////////////////////////////////////////////////////////////////////////////////
	protected EndItemSelectComponent m_endItemSelector;
	protected UnitDateRangePanel m_unitDateRangePanel;
    private JLabel titleLabel;
    private JLabel subTitleLabel;

	////////////////////////////////////////////////////////////////////////////////
	// Constructor
	////////////////////////////////////////////////////////////////////////////////
	protected EndItemAndRangePanel(AbstractAIFApplication app, JDialog dialog) throws IMANException {
		super(new BorderLayout(0, MARGIN));

		m_endItemSelector = new EndItemSelectComponent(app);
		IMANSession session = (IMANSession)app.getSession();
		m_unitDateRangePanel = new UnitDateRangePanel(dialog, session.getTextService());

		// Top Panel
        titleLabel = new JLabel("", JLabel.CENTER);
        subTitleLabel = new JLabel("", JLabel.CENTER);
		// A single-column grid stacks the title over the subtitle at equal heights.
		JPanel labelPanel = new JPanel(new GridLayout(0, 1));
		labelPanel.add(titleLabel);
		labelPanel.add(subTitleLabel);

		JPanel labelFillPanel = new JPanel();
        // A fixed 10-pixel strut keeps the labels off the top edge, and the glue above and below
        // centres them vertically in the remaining space.
        labelFillPanel.setLayout(new BoxLayout(labelFillPanel, BoxLayout.Y_AXIS));
        labelFillPanel.add(Box.createVerticalStrut(10));
        labelFillPanel.add(Box.createVerticalGlue());
        labelFillPanel.add(labelPanel);
        labelFillPanel.add(Box.createVerticalGlue());

		JPanel endItemPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		endItemPanel.add(m_endItemSelector);
		endItemPanel.setBorder(new EmptyBorder(MARGIN, MARGIN, MARGIN, MARGIN));

		JPanel topPanel = new JPanel(new BorderLayout(MARGIN, 0));
		// The selector keeps its preferred width on the west side while the labels take the rest
		// of the row.
		topPanel.add(endItemPanel, BorderLayout.WEST);
        topPanel.add(labelFillPanel, BorderLayout.CENTER);
		add(topPanel, BorderLayout.NORTH);

		// Center Panel
		JPanel centerPanel = new JPanel(new BorderLayout());
		centerPanel.add(m_unitDateRangePanel);
		centerPanel.setBorder(new EmptyBorder(MARGIN, MARGIN, MARGIN, MARGIN));
		add(centerPanel, BorderLayout.CENTER);

		Registry registry = Registry.getRegistry(this);
		// setBorder replaces the empty borders assigned earlier, so these titled borders are the
		// ones shown.
		endItemPanel.setBorder(new TitledBorder(registry.getString("endItmLbl")));
		centerPanel.setBorder(new TitledBorder(registry.getString("effectRange")));
	}

	protected void setTitle(String title) {
		titleLabel.setText(title);
	}

	protected void setSubTitle(String subTitle) {
		subTitleLabel.setText(subTitle);
	}
}
