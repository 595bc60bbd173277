/*
 * Modal dialog that lists the components passed in and lets the user pick one to substitute. The
 * result goes back through the SubstituteFromClipboardAction rather than a return value. The
 * constructor sets the action's exit code to false. Substitute stores the selected component on
 * the action and keeps the exit code false, while Cancel sets it to true; both then dispose the
 * dialog. Closing the window any other way leaves the exit code false, as the constructor set it.
 * A private renderer draws each component's text and type icon and paints its own highlight behind
 * the selected row.
 */
package com.velnerix.iman.pse.dialogs;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.pse.actions.SubstituteFromClipboardAction;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MultiLineWrappedTextLabel;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SubstituteFromClipboardDialog extends AbstractAIFDialog
{
	private Registry reg;
	private Font font = null;
	private JButton substituteButton;
	private JButton cancelButt;
	private SubstituteFromClipboardAction action;
	/**
	 * Preferred size of the list's scroll pane, in pixels: 300 wide by 100 high.
	 */
	private static int LIST_WIDTH = 300;
	private static int LIST_HEIGHT = 100;
	/**
	 * Every element must be an IMANComponent, because both the renderer and the Substitute handler
	 * cast list values to that type.
	 */
	private Vector clipboardComps;
	private JList listBox = null;

	public SubstituteFromClipboardDialog(AbstractAIFUIApplication app, Vector avector,
			SubstituteFromClipboardAction uaction)
	{
		super(app.getDesktop(), true);
		this.clipboardComps = avector;
		this.reg = Registry.getRegistry(this);
		this.action = uaction;
		// The exit code is reset before the dialog is shown, so a stale value from an earlier use
		// of the action does not carry over.
		this.action.setExitCode(false);
		this.createDialog();
	}

	private void createDialog()
	{
		this.reg = Registry.getRegistry(this);
		this.setTitle(this.reg.getString("subFromClipboard.TITLE"));
		DefaultListModel listModel = new DefaultListModel();
		this.listBox = new JList(listModel);
		this.listBox.setCellRenderer(new SubstituteFromClipboardDialog.CommandsCellRenderer());
		// At most one component can be picked.
		this.listBox.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane pane = new JScrollPane(this.listBox);
		pane.setPreferredSize(new Dimension(LIST_WIDTH, LIST_HEIGHT));
		String header = this.reg.getString("subFromClipboard.HeaderTxt", ",");
		JPanel topPnl = new JPanel(new HorizontalLayout());
		JPanel mainPnl = new JPanel(new VerticalLayout(2, 2, 2, 2, 2));
		topPnl.add("unbound.bind", pane);
		topPnl.setBorder(new TitledBorder(new EtchedBorder(), header));
		JPanel buttonsPnl = new JPanel(new HorizontalLayout());
		this.substituteButton = new JButton(this.reg.getString("subFromClipboard.substituteButton.LABEL"));
		this.substituteButton.setMargin(new Insets(0, 0, 0, 0));
		this.substituteButton.setFocusPainted(false);
		this.substituteButton.setToolTipText(this.reg.getString("subFromClipboard.substituteButton.TIP"));
		this.substituteButton.addActionListener(new ActionListener()
				{
			public void actionPerformed(ActionEvent event)
			{
				// The button is enabled only after a selection event, so a value is normally
				// selected here.
				IMANComponent selectedComponent = (IMANComponent)SubstituteFromClipboardDialog.this.listBox.getSelectedValue();
				SubstituteFromClipboardDialog.this.action.setSelectedComponent(selectedComponent);
				SubstituteFromClipboardDialog.this.action.setExitCode(false);
				SubstituteFromClipboardDialog.this.disposeDialog();
			}
		});
		buttonsPnl.add("left.nobind", this.substituteButton);
		// Substitute stays disabled until the first list selection event arrives.
		this.substituteButton.setEnabled(false);
		this.cancelButt = new JButton(this.reg.getString("subFromClipboard.cancelButt.LABEL"));
		this.cancelButt.setMargin(new Insets(0, 0, 0, 0));
		this.cancelButt.setFocusPainted(false);
		this.cancelButt.setToolTipText(this.reg.getString("subFromClipboard.cancelButt.TIP"));
		this.cancelButt.addActionListener(new ActionListener()
				{
			public void actionPerformed(ActionEvent event)
			{
				SubstituteFromClipboardDialog.this.action.setExitCode(true);
				SubstituteFromClipboardDialog.this.disposeDialog();
			}
		});
		buttonsPnl.add("left.nobind", this.cancelButt);
		mainPnl.add("unbound.bind.bottom", topPnl);
		mainPnl.add("bottom.bind", buttonsPnl);
		mainPnl.add("bottom.bind", new Separator());
		Container pane2 = this.getContentPane();
		pane2.setLayout(new BorderLayout());
		MultiLineWrappedTextLabel topLabel = new MultiLineWrappedTextLabel(this.reg
				.getString("subFromClipboard.Information.MSG"));
		topLabel.setBorder(new EtchedBorder());
		pane2.add(topLabel, "North");
		pane2.add(mainPnl, "Center");
		int x = 0;

		// Elements are copied by index, so the list shows them in vector order. An empty vector
		// gives an empty list, and Substitute can then never be enabled.
		while (x < this.clipboardComps.size())
		{
			listModel.add(x, this.clipboardComps.elementAt(x));
			x++;
		}

		this.listBox.repaint();
		this.listBox.validate();
		// Any selection change enables Substitute, and nothing here disables it again.
		this.listBox.addListSelectionListener(new ListSelectionListener()
				{
			public void valueChanged(ListSelectionEvent lsEvent)
			{
				SubstituteFromClipboardDialog.this.substituteButton.setEnabled(true);
			}
		});
	}

	/**
	 * A single JLabel is reconfigured and returned for every cell, so each call must reset text,
	 * font, icon and selection state.
	 */
	private class CommandsCellRenderer extends JLabel implements ListCellRenderer
{
		private boolean selected;

		/**
		 * By the ListCellRenderer contract, the parameter named fromClipboard is the list's
		 * is-selected flag and x is the row index.
		 */
		public Component getListCellRendererComponent(JList jlist, Object object, int x, boolean fromClipboard,
				boolean cellHasFocus)
		{
			IMANComponent component = (IMANComponent)object;
			String text = component.toString();
			// The first cell's default label font is captured once and then reused for all cells.
			if (SubstituteFromClipboardDialog.this.font == null)
			{
				SubstituteFromClipboardDialog.this.font = this.getFont();
			}

			this.setText(text);
			this.setFont(SubstituteFromClipboardDialog.this.font);
			Icon icon = IMANTypeRenderer.getIcon(component, false);
			this.setIcon(icon);
			this.selected = fromClipboard;
			return this;
		}

		public void paint(Graphics g)
		{
			// Without both an icon and text, start stays -1, so the highlight begins one pixel
			// left of the label.
			int start = -1;
			if (this.selected)
			{
				Color fg = SystemColor.activeCaptionText;
				Color bg = SystemColor.activeCaption;
				this.setForeground(fg);
				g.setColor(bg);
				if (this.getIcon() != null && this.getText() != null)
				{
					// The highlight starts just past the icon. For example, a 16-pixel icon with
					// an icon-text gap of 4 gives start = 16 + 3 = 19, and in a 200-pixel label
					// the fill is 184 pixels wide from there.
					start = this.getIcon().getIconWidth() + Math.max(0, this.getIconTextGap() - 1);
				}
					int width = this.getWidth();
					if (this.getIcon() != null)
						width -= this.getIcon().getIconWidth();
				g.fillRect(start, 0, width, this.getHeight());
			}
			else
			{
				// Unselected rows take the look-and-feel list text colour, and no background is
				// filled here.
				this.setForeground(UIManager.getColor("List.textForeground"));
			}

			// The highlight is filled before super.paint so the icon and text are drawn on top of
			// it.
			super.paint(g);
		}
	}
}
