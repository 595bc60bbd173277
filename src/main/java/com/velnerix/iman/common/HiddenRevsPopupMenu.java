/*
 * Shows a popup that lists a fixed set of components as flat, left-aligned buttons under a small
 * "Hidden Revisions" header. Each time the popup is shown, the button list is rebuilt from the
 * component array, and the nearest AIFDesktop above the invoker is remembered. Pressing a button
 * hides the popup and has the registry build an "openCommand" from that desktop and the chosen
 * component, which is then run modeless. Because the desktop is only looked up in show, buttons
 * should be pressed only after the popup has been shown through that method.
 */
package com.velnerix.iman.common;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iPopupMenu;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

public class HiddenRevsPopupMenu extends iPopupMenu {

	/**
	 * Components that get a button on each show; when null, the popup shows only its header.
	 */
	IMANComponent components[] = null;
	JPanel mainPanel;
	/**
	 * Filled in by show from the invoker's ancestors and passed to the open command; it keeps its
	 * earlier value, or null, when no AIFDesktop ancestor exists.
	 */
	AIFDesktop desktop;

	public HiddenRevsPopupMenu(IMANComponent[] components) {
		this.components = components;
		initialize();
	}


	/**
	 * Adds the remaining IMANComponents
	 *
	 */
	public void addComponents() {
		if (components != null) {
			for (int i = 0; i < components.length; i++) {
				addComponent(components[i]);
			}
		}
	}

	public void show(Component invoker, int x, int y) {
		// Drops the buttons from the previous show, so showing the popup again does not list each
		// component twice.
		if (mainPanel.getComponentCount() > 0) mainPanel.removeAll();
		addComponents();

		Component parent = invoker;
		// Walks up the parent chain until the first AIFDesktop, or until the top of the hierarchy
		// is reached.
		while (parent != null) {
			if (parent instanceof AIFDesktop) {
				desktop = (AIFDesktop)parent;
				break;
			}
			parent = parent.getParent();
		}
		super.show(invoker, x, y);
	}

	public void paint(Graphics g) {
		g.drawLine(0,0,100,100);
		super.paint(g);
	}

	/**
	 * Builds the fixed header once: a label filled with the control shadow color, using a font two
	 * points smaller than the default (for example 12 becomes 10), then a separator, then
	 * mainPanel, which holds the per-component buttons. pack runs here, before any buttons exist.
	 */
	private void initialize() {
		mainPanel = new JPanel();
		mainPanel.setLayout(new VerticalLayout(1, 0, 0, 0, 0));

		JLabel topLabel = new JLabel("Hidden Revisions") {
				public void paint(Graphics g) {
					Dimension d = getSize();
					g.setColor(SystemColor.controlShadow);
					g.fillRect(0,0,d.width,d.height);
					super.paint(g);
				}
			};
		Font font = topLabel.getFont();
		topLabel.setFont(new Font(font.getName(), Font.PLAIN, (font.getSize() - 2)));
		topLabel.setForeground(SystemColor.activeCaptionText);

		JPanel northPanel = new JPanel(new VerticalLayout(2, 2, 2, 2, 2));
		northPanel.add("top", topLabel);
		javax.swing.JPopupMenu.Separator sep = new javax.swing.JPopupMenu.Separator();
		northPanel.add("top", sep);
		northPanel.add("unbound", mainPanel);

		this.add("Center", northPanel);
		pack();
	}

	/**
	 * Adds a button for the given component that opens it when pressed.
	 */
	private void addComponent(final IMANComponent component) {
		JButton button = new JButton(component.toString(), IMANTypeRenderer.getIcon(component,false));
		button.setMargin(new Insets(0,0,0,0));
		button.setBorderPainted(false);
		button.setFocusPainted(false);
		button.setHorizontalAlignment(SwingConstants.LEFT);
		button.setHorizontalTextPosition(SwingConstants.RIGHT);

		// Resets the hover colors before hiding, so the button does not keep its highlight, then
		// starts the open after the popup is gone.
		button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					JButton button = (JButton)evt.getSource();
					button.setForeground(HiddenRevsPopupMenu.this.getForeground());
					button.setBackground(HiddenRevsPopupMenu.this.getBackground());
					button.repaint();

					HiddenRevsPopupMenu.this.setVisible(false);
					HiddenRevsPopupMenu.this.startOpenOperation(component);
				}
			});

		// Highlights a button with the active caption colors on hover and restores the popup's own
		// colors on exit.
		button.addMouseListener(new MouseAdapter() {
				public void mouseEntered(MouseEvent evt) {
					JButton button = (JButton)evt.getSource();
					button.setForeground(SystemColor.activeCaptionText);
					button.setBackground(SystemColor.activeCaption);
					button.repaint();
				}

				public void mouseExited(MouseEvent evt) {
					JButton button = (JButton)evt.getSource();
					button.setForeground(HiddenRevsPopupMenu.this.getForeground());
					button.setBackground(HiddenRevsPopupMenu.this.getBackground());
					button.repaint();
				}
			});

		mainPanel.add("top.bind.left", button);
	}


	/**
	 * Starts an open operation.
	 * @param component the component to open
	 */
	private void startOpenOperation(IMANComponent component) {
		// The wait cursor is set on the popup itself, and it is restored whether or not the
		// registry returns a command.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		//create the open command
		Registry registry = Registry.getRegistry("com.velnerix.iman.common.actions.actions");
		// The desktop here can be null if show found no AIFDesktop above the invoker.
		Object args[] = {desktop, component};
		AbstractAIFCommand openCmd = (AbstractAIFCommand)registry.newInstanceFor("openCommand", args);
		if (openCmd != null) openCmd.executeModeless();

		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
}
