package com.velnerix.cme.common;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Clickable Icons of FavoriteObjects are been laid out in a JScrollPane so
 * that user gets to a single click away from any known objects.
 */

public class FavoritesPallet extends JScrollPane implements InterfaceFavoriteObjectsListener {
	// Maximum label width before truncating
	private final int textCols = 12;
	// Panel which holds icon components
	private JPanel iconPanel;
	// Panel layout for rows of icons
	private VerticalLayout iconLayout;
	// Panel layout for actual icons (i.e. horizontal rows)
	private HorizontalLayout rowLayout;
	// Width of JScrollPane
	private int palletWidth;
	// Entries for this control
	private FavoriteObjects favorites;
	// Vector of FavoritesButtons to display
	private Vector buttons;
	// List of objects that listen for buttons being pressed
	private Vector listeners;

	/**
	 * The one button currently drawn with an etched border. It is null until the first click.
	 */
	private FavoriteButton oldButton;
	
	/**
	 * Shared by every FavoriteButton. It is filled once, from a JTextArea's default font, when the
	 * first button is built.
	 */
	Font font = null;

	public FavoritesPallet
			(FavoriteObjects favorites, int palletWidth) {

		// The vertical scrollbar always shows, so its width is always taken off the usable row
		// width below.
		super(VERTICAL_SCROLLBAR_ALWAYS, HORIZONTAL_SCROLLBAR_NEVER);

		this.favorites = favorites;
		// This registers the pallet with favorites. close() must be called to unregister it, or
		// objectsChanged keeps firing.
		this.favorites.addFavoritesListener(this);

		this.iconLayout =new VerticalLayout();
		this.rowLayout =new HorizontalLayout(10);

		this.iconPanel =new JPanel(iconLayout);

		setViewportView(iconPanel);

		// Get the width of the icons with their names
		buttons =buildButtons();

		this.palletWidth =palletWidth;

		// This runs before the scrollbar and margins are subtracted, so a request under 20 ends up
		// as 150 minus those amounts.
		if (this.palletWidth < 20) {

			// Insulate against stupid sizes
			this.palletWidth =150;
		}

		// Account for vertical scrollbar
		this.palletWidth -=getVerticalScrollBar().getPreferredSize().width;

		// Subtract out the empty spaces on the left/right margins of each row
		this.palletWidth -=rowLayout.getLeftMargin() + rowLayout.getRightMargin();

		// Find a width range over which entries will be laid out
		int preferredWidth;
		int i;

		// Do an initial inspection of the width of (expanded) icons
		for (i =0; i < buttons.size(); i++) {

			preferredWidth
					=((FavoriteButton) buttons.get(i)).getPreferredSize().width;

			// Widening to the widest button matters. Otherwise layOutRows, starting a row at width
			// 0, would push an empty row ahead of an oversized button.
			if (preferredWidth > this.palletWidth) {

				// This entry has a width that requires adjusting the width so
				// it can be laid out, as is
				this.palletWidth =preferredWidth;
			}
		}

		// Now lay out the rows of icons
		layOutRows(this.palletWidth);

		// Rows are sized from the tallest button.
		int maxHeight =0;
		int height;

		for (i =0; i < buttons.size(); i++) {

			height =((FavoriteButton) buttons.get(i)).getPreferredSize().height;

			if (maxHeight < height) {

				maxHeight =height;
			}
		}

		int totalHeight;

		// This is only zero when there are no buttons, or all of them report zero height.
		if (maxHeight == 0) {

			// When there are no FavoriteObjects, provide a kind of nominal panel
			// sized for two rows of icons
			maxHeight =64;
		}

		// Add up all the heights of the layout margins, it's the responsibility
		// of the parent of this control to handle its own size
		totalHeight =maxHeight * 2 + iconLayout.getTopMargin()
			+ iconLayout.getBottomMargin() + iconLayout.getVerticalGap()
			+ (rowLayout.getTopMargin() + rowLayout.getBottomMargin()) * 2
			+ getViewport().getInsets().top
			+ getViewport().getInsets().bottom
			+ getInsets().top + getInsets().bottom;

		// The preferred height fits exactly two rows of the tallest button. For example, height 64
		// gives 128 plus margins and insets. Any further rows scroll.
		setPreferredSize(new Dimension(this.palletWidth, totalHeight));
	}

	/**
	 * This must be called when the pallet is discarded so favorites drops its reference to it.
	 */
	public void close() {

		this.favorites.removeFavoritesListener(this);
	}

	/**
	 * Greedy wrapping. Each button adds its width plus the horizontal gap, so the gap counts even
	 * after the last button. With width 100, gap 10 and 40-wide buttons, two fit (rowWidth 100)
	 * and the third wraps.
	 */
	public void layOutRows(int palletWidth) {

		// This clears the rows from any earlier layout, because objectsChanged calls this again.
		iconPanel.removeAll();

		JPanel aRow =new JPanel(new HorizontalLayout(rowLayout.getHorizontalGap()
			, rowLayout.getLeftMargin(), rowLayout.getRightMargin()
			, rowLayout.getTopMargin(), rowLayout.getBottomMargin()));

		int preferredWidth;
		int rowWidth =0;

		for (int i =0; i < buttons.size(); i++) {

			FavoriteButton button =(FavoriteButton) buttons.get(i);

			preferredWidth =button.getPreferredSize().width;

			if (rowWidth + preferredWidth > palletWidth) {

				// Tack on the last JPanel that we built
				iconPanel.add("top", aRow);

				aRow =new JPanel(new HorizontalLayout(rowLayout.getHorizontalGap()
					, rowLayout.getLeftMargin(), rowLayout.getRightMargin()
					, rowLayout.getTopMargin(), rowLayout.getBottomMargin()));

				rowWidth =0;
			}

			aRow.add("left", button);

			rowWidth +=preferredWidth + rowLayout.getHorizontalGap();
		}

		// This skips adding an empty row when there are no buttons.
		if (aRow.getComponentCount() > 0) {

			iconPanel.add("top", aRow);
		}
	}

	/**
	 * The list is created lazily. Adding the same listener twice has no effect.
	 */
	public void addSelectionListener(ActionListener addMe) {

		if (listeners == null) {

			listeners = new Vector();
		}

		if (!listeners.contains(addMe)) {

			listeners.add(addMe);
		}
	}

	public void removeSelectionListener(ActionListener removeMe) {

		if (listeners != null) {

			listeners.remove(removeMe);
		}
	}

	// Message sent out when an action has been performed on this control
	private void notifySelectionListeners(ActionEvent selectionAction) {

		if (listeners != null) {

			ActionListener listener;

			for (int i=0; i < listeners.size(); i++) {

				listener =(ActionListener) listeners.get(i);
				listener.actionPerformed(selectionAction);
			}
		}
	}

	/**
	 * The result is exactly textCols (12) characters when the name fits. A name over 12 keeps 9
	 * characters plus "...". "Bolt" (4) is padded on both sides to 12. "Nut" (3) reaches 11 and
	 * then gets one trailing space.
	 */
	public String getButtonLabel(IMANComponent comp) {

		String buttonLabel;

		try {

			buttonLabel =comp.getStringProperty("object_name");

		} catch (IMANException e) {

			buttonLabel =comp.toString();
		}

		final String cutOf ="...";

		if (buttonLabel.length() > textCols) {

			buttonLabel =buttonLabel.substring(0, textCols - cutOf.length())
				+ cutOf;
		}

		while (buttonLabel.length() < (textCols - 1)) {

			buttonLabel =" " + buttonLabel + " ";
		}

		if (buttonLabel.length() < textCols) {

			buttonLabel +=" ";
		}

		return buttonLabel;
	}

	public String getButtonToolTip(IMANComponent comp) {

		return comp.toString();
	}

	/**
	 * Notifications for other preference keys are ignored. The width used here is the one fixed in
	 * the constructor; it is not re-derived from the new buttons.
	 */
	public void objectsChanged(String prefKey) {

		if (prefKey.equals(favorites.getPrefKey())) {

			buttons =buildButtons();

			layOutRows(palletWidth);

			// This is needed because rows are replaced after the panel is already showing.
			iconPanel.validate();
			iconPanel.repaint();
		}
	}

	private Vector buildButtons() {

		Vector buttons =new Vector();
		// A null list gives an empty pallet.
		Vector favObjs =favorites.getFaves();

		if (favObjs != null) {

			FavoriteObjects.FavoriteObject favObj;
			IMANComponent comp;
			ImageIcon icon;
			int i;

			for (i =0; i < favObjs.size(); i++) {

				favObj =(FavoriteObjects.FavoriteObject) favObjs.get(i);

				comp =favObj.getComponent();
				icon =favObj.getIcon();

				buttons.add(new FavoriteButton(comp, icon));
			}
		}

		return buttons;
	}

	/**
	 * Only one button is highlighted at a time; the previous one loses its border.
	 */
	private void setClick(FavoriteButton button) {

		if (oldButton != null) {

			oldButton.setBorder(BorderFactory.createEmptyBorder());
		}

		oldButton =button;

		oldButton.setBorder(BorderFactory.createEtchedBorder());
	}

	// Panel showing an icon for keep track of a FavoritesObject
	private class FavoriteButton extends JPanel {

		final IMANComponent component;
		final JButton button;
		JPopupMenu popup;

		public FavoriteButton(IMANComponent comp, ImageIcon icon) {

			super(new VerticalLayout());

			component =comp;

			button =new JButton(icon);
			button.setBorder(BorderFactory.createEmptyBorder());
			button.setToolTipText(getButtonToolTip(comp));
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent actionEvent) {
					
					setClick(FavoriteButton.this);
					
					// The event is re-sourced with the IMANComponent, so listeners get the
					// favorite object from getSource().
					ActionEvent selectionAction =new ActionEvent(component
						, actionEvent.getID(), actionEvent.getActionCommand()
						, actionEvent.getModifiers());
					notifySelectionListeners(selectionAction);
				}
			});

			add("top", button);

			JLabel label =new JLabel(getButtonLabel(comp));
			
			if (font == null) {
				font = (new JTextArea()).getFont();
			} 
			label.setFont(font);
												
			label.setOpaque(false);
			label.setToolTipText(getButtonToolTip(comp));

			add("bottom.center", label);

			label.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent clickEvent) {
					// Popup-trigger clicks are left to PopupHandler. doClick fires the button's
					// listener, so selection listeners are notified as for a direct click.
					if (!clickEvent.isPopupTrigger()) {
						// Get clicking on the label click the button
						setClick(FavoriteButton.this);
						button.doClick();
					}
				}
			});
			// This catches clicks on the panel area outside the button and label.
			addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent clickEvent) {
					if (!clickEvent.isPopupTrigger()) {
						setClick(FavoriteButton.this);
						button.doClick();
					}
				}
			});

			setBorder(BorderFactory.createEmptyBorder());
			
			PopupHandler popupHandler = new PopupHandler();
			// The popup is attached only to the label and the button, not to the surrounding
			// panel.
			label.addMouseListener(popupHandler);
			button.addMouseListener(popupHandler);
            
            //Create the popup menu.
            popup = new JPopupMenu();
            Registry registry = Registry.getRegistry(this);
            JMenuItem deleteMenuItem = new JMenuItem(registry.getString("FavoriteDelete"), registry.getImageIcon("delete,ICON"));
            popup.add(deleteMenuItem);
            deleteMenuItem.setHorizontalTextPosition(AbstractButton.RIGHT);
            deleteMenuItem.addActionListener(popupHandler);
		}

		private class PopupHandler implements ActionListener, MouseListener {
		
			/**
			 * The trigger is checked on press, release and click, because platforms differ on
			 * which mouse event is the popup trigger.
			 */
			public void mousePressed(MouseEvent e) {
				checkPopup(e);
			}
		
			public void mouseClicked(MouseEvent e) {
				checkPopup(e);
			}
		
			public void mouseEntered(MouseEvent e) {
			}
		
			public void mouseExited(MouseEvent e) {
			}
		
			public void mouseReleased(MouseEvent e) {
				checkPopup(e);
			}
		
			private void checkPopup(MouseEvent e) {
				if (e.isPopupTrigger()) {
					popup.show(e.getComponent(), e.getX(), e.getY());
				}
			}

			public void actionPerformed(ActionEvent e) {
				// Deletes the favorite that belongs to this button.
				favorites.removeFave(component);
			}
		}
			
	}

}
