package com.velnerix.util;

import com.velnerix.util.balloon.Balloon;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Hyperlink component.
 */
public class ExpressHyperLink extends JComponent {

  /**
   * Forgorund color for not disabled hyperlink.
   */
  public static Color FORGROUND = new Color(5,100,180);
  /**
   * Forgorund color for linking hyperlink.
   */
  public static final Color LINKING_FORGROUND = new Color(5,43,93);
  /**
   * Disabled color.
   */
  protected final Color DISABLED_COLOR;
  /**
   * Secondary options.
   */
  private JPanel secondaryOptionsPanel = null;
  /**
   * Base label.
   */
  public JLabel baseLabel;
  /**
   * Secondary button.
   */
  private JLabel secondaryButton;
  /**
   * Armed image.
   */
  private ImageIcon armed = null;
  /**
   * Disarmed image.
   */
  private ImageIcon disarmed = null;
  /**
   * Secondary options title
   */
  private String secondaryOptionsTitle = null;
  /**
   * Indicates whether cursor is in hyperlink.
   */
  protected boolean cursorIn = false;
  /**
   * Action vector.
   */
  private Vector actionVector = null;
  /**
   * Indicates whether to underline the text.
   */
  protected boolean underLine = true;
  /**
   * Indicates whether to underline the text under the icon.
   */
  protected boolean underLineUnderIcon = false;
  /**
   * Point of the last right-button press.
   */
  protected Point p = null;
  /**
   * Original foreground.
   */
  protected Color originalForeground = null;
  //
  // Hyerlink conditions
  //
  private boolean armWithUnderline;
  /**
   * Starts empty in the text constructors and null in the icon-only one; doClick does not use it
   * and always fires the command "ExpressHyperLink".
   */
  private String actionCommand;
  //
  // Other conditions
  //
  public boolean buttonFlag = false; // indicator for highlighting difference between button or link

  /**
   * Constructor for ExpressHyperLink.
   */
  public ExpressHyperLink() {
    this(null, null, SwingConstants.CENTER);
  }

  /**
   * Constructor for ExpressHyperLink.
   * @param text String
   */
  public ExpressHyperLink(String text) {
    this(text, null, SwingConstants.CENTER);
  }

  /**
   * Constructor for ExpressHyperLink.
   * @param text String
   * @param icon Icon
   */
  public ExpressHyperLink(String text, Icon icon) {
    this(text, icon, SwingConstants.CENTER);
  }

  /**
   * Constructor for ExpressHyperLink.
   * @param icon Icon
   */
  public ExpressHyperLink(Icon icon) {
    // Here armWithUnderline stays false, so paint draws no underline, actionCommand stays null and
    // the foreground keeps its default instead of FORGROUND.
    initialize();
    // Captured before any link colour is applied, so a disabled link shows the component's default
    // foreground.
    DISABLED_COLOR = getForeground();
    this.baseLabel.setIcon(icon);
  }

  /**
   * Constructor for ExpressHyperLink.
   * @param text String
   * @param icon Icon
   * @param align int
   */
  public ExpressHyperLink(String text, Icon icon, int align) {
    // initialize must run first, because the overridden setters write to baseLabel, which it
    // creates.
    initialize();
    this.baseLabel.setText(text);
    this.baseLabel.setIcon(icon);
    this.baseLabel.setHorizontalAlignment(align);
    if (text != null) {
      // A null result keeps the label's default font.
      Font font = Utilities.validateFont("Arial", Font.PLAIN, 11, text);
      if (font != null) {
        this.baseLabel.setFont(font);
      }
    }
    DISABLED_COLOR = getForeground();
    this.armWithUnderline = true;
    this.actionCommand = new String("");
    // FORGROUND is read only here, so changing the static later affects only links created
    // afterwards.
    if(isEnabled()){
      setForeground(FORGROUND);
    }
  }

  /**
   * Set font.
   * @param f Font
   */
  public void setFont(Font f) {
    // Null is ignored; only the label's font changes, and the component's own font stays as it
    // was.
    if(f != null)
      this.baseLabel.setFont(f);
  }

  /**
   * Set forground color.
   * @param color Color
   */
  public void setForeground(Color color) {
    super.setForeground(color);
    this.baseLabel.setForeground(color);
  }

  /**
   * Set background color.
   * @param color Color
   */
  public void setBackground(Color color) {
    super.setBackground(color);
    this.baseLabel.setBackground(color);
  }

  /**
   * Initialize components.
   */
  private void initialize() {
    // addActionListener and removeActionListener rely on this vector being non-null.
    actionVector = new Vector();
    this.setLayout(new HorizontalLayout(2, 0, 0, 0, 0));
    this.baseLabel = new JLabel();// this text be underlined/linked
    this.add("left", baseLabel);
    // this is not highlighted nor underlined
    Registry registry = Registry.getRegistry(this);
    // The armed icon replaces the blank one once a secondary options panel is set.
    armed = registry.getImageIcon("pullRight.ICON");
    disarmed = registry.getImageIcon("blank.ICON");
    this.secondaryButton = new JLabel();
    secondaryButton.setIcon(disarmed);
    secondaryButton.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent event) {
        // Until a panel is set, pressing the secondary button does nothing.
        if (secondaryOptionsPanel != null) {
          Balloon.post(secondaryButton, secondaryOptionsTitle,
                       secondaryOptionsPanel, Balloon.EAST, false);
        }
      }
    });
    this.addMouseListener(new MouseAdapter() {
      /**
       * On mouse pressed.
       * @param e MouseEvent
       */
      public void mousePressed(MouseEvent e) {
        if (isEnabled()){
          // Fires on press, not on release, so dragging off the link does not cancel the action.
          if(SwingUtilities.isLeftMouseButton(e)){
              doClick();
          } else if(SwingUtilities.isRightMouseButton(e)){
              // Stored for popup, which subclasses override; the base popup does nothing.
              p = new Point(e.getX(), e.getY());
              popup();
          }
        } else {
          // Pressing a disabled link caches the current colour once and forces the disabled
          // colour; in button mode the background also turns orange.
          if(originalForeground == null){
            originalForeground = getForeground();
          }
          setForeground(DISABLED_COLOR);
          if( buttonFlag )
            setBackground(Color.orange);
        }
      }
      /**
       * On mouse entered.
       * @param e MouseEvent
       */
      public void mouseEntered(MouseEvent e){
        // Hover colouring and the hand cursor apply only to enabled links that are not in button
        // mode.
        if(!buttonFlag && isEnabled()){
          setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
          // originalForeground is cached on first use and never refreshed, so a later
          // setForeground is undone on mouse exit or re-enable.
          if(originalForeground == null){
            originalForeground = getForeground();
          }
          setForeground(LINKING_FORGROUND);
          cursorIn = true;
          repaint();
        }
      }
      /**
       * On mouse exited.
       * @param e MouseEvent
       */
      public void mouseExited(MouseEvent e){
        if(!buttonFlag && isEnabled()){
          setCursor(Cursor.getDefaultCursor());
          if(originalForeground == null){
            originalForeground = getForeground();
          }
          setForeground(originalForeground);
          cursorIn = false;
          repaint();
        }
      }
    });
  }

  /**
   * Set text.
   * @param text String
   */
  public void setText(String text) {
    this.baseLabel.setText(text);
  }

  /**
   * Sets image icon.
   * @param icon Icon
   */
  public void setIcon(Icon icon) {
    this.baseLabel.setIcon(icon);
  }

  /**
   * Set horizontal alignment.
   * @param align int
   */
  public void setHorizontalAlignment(int align) {
    this.baseLabel.setHorizontalAlignment(align);
  }

  /**
   * Set Secondary Options Panel.
   * @param title String
   * @param panel JPanel
   */
  public void setSecondaryOptionsPanel(String title, JPanel panel) {
    this.secondaryOptionsPanel = panel;
    // new String throws NullPointerException on a null title, after the panel has already been
    // stored.
    secondaryOptionsTitle = new String(title);
    secondaryButton.setIcon(armed);
    this.add("left", secondaryButton);
  }

  /**
   * Indicates that this hyperlink has been clicked.
   */
  public void doClick() {
  	fireActions( new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "ExpressHyperLink") );
  }

  /**
   * Sets (or removes) the link underlining.
   * @param underline boolean
   */
  public void setUnderLine(boolean underline) {
    underLine = underline;
  }

  /**
   * Set Arm With Under line for link.
   * @param on boolean
   */
  public void setArmWithUnderline(boolean on) {
    this.armWithUnderline = on;
  }

  /**
   * Set action command.
   * @param command String
   */
  public void setActionCommand(String command) {
    // A null command throws NullPointerException.
    actionCommand = new String(command);
  }

  /**
   * Get action command.
   * @return String
   */
  public String getActionCommand() {
    return actionCommand;
  }

   /**
   * Fire action listener.
   * @param evt ActionEvent
   */
  protected void fireActions( ActionEvent evt ) {
		int size;

		if ( actionVector != null && ! actionVector.isEmpty() ) {
			// Size is read once before the loop; listeners run in registration order, and entries
			// that are not ActionListeners are skipped.
			size = actionVector.size();

			for ( int i = 0; i < size; i++ ) {
				Object action = actionVector.elementAt( i );

				if ( action instanceof ActionListener )
					((ActionListener)action).actionPerformed( evt );
			}
		}

	}

  /**
   * Add action listener.
   * @param listener ActionListener
   */
	public void addActionListener(ActionListener listener) {

		if ( listener != null ) {

			// Duplicates are ignored, so a listener runs once per click however often it is added.
			if ( ! actionVector.contains( listener ) ) {
				actionVector.add(listener);
			}
		}
	}

  /**
   * Remove action listener.
   * @param listener ActionListener
   */
	public void removeActionListener(ActionListener listener)	{

		if ( listener != null ) {
			actionVector.remove(listener);
		}
	}

  /**
   * Override to draw line.
   * @param g Graphics
   */
  public void paint(Graphics g) {
    // The line is drawn after the children so it lies on top of them, along the bottom pixel row.
    super.paint(g);
    if (isEnabled()) {
      // An underline needs an enabled link, armWithUnderline, and either hovering or underLine
      // set.
      if (cursorIn || underLine) {
        if (armWithUnderline) {
          FontMetrics fm = getFontMetrics(getFont());
          Dimension d = getSize();
          int textSize = ( getText() != null ? fm.stringWidth(getText()) : 0 );
          int iconWidth = (getIcon() == null) ? 0 : getIcon().getIconWidth();
          int gap = getIconTextGap();
          if(iconWidth == 0)
            gap = 0;
          // Example: icon 16 wide, gap 4 and text 50 give a line from x 20 to 71, or from 0 with
          // underLineUnderIcon. Without an icon the gap counts as 0, so text 50 spans 0 to 51.
          // Text is measured with this component's font, not the label's.
          g.drawLine(underLineUnderIcon ? 0 : iconWidth+gap, d.height - 1,
                     iconWidth + textSize + 1 + gap, d.height - 1);
        }
      }
    }
  }

  /**
   * Returns the text of the base label.
   * @return String
   */
  public String getText(){
    return this.baseLabel.getText();
  }

  /**
   * Returns the icon of the base label.
   * @return Icon
   */
  public Icon getIcon(){
    return this.baseLabel.getIcon();
  }

  /**
   * Returns the icon text gap of the base label.
   * @return int
   */
  public int getIconTextGap(){
    return this.baseLabel.getIconTextGap();
  }

  /**
   * Override to get the grayed out look.
   * @param b boolean
   */
  public void setEnabled(boolean b){
    super.setEnabled(b);
    if(originalForeground == null){
      originalForeground = getForeground();
    }
    // Re-enabling restores the cached colour, not the current one.
    setForeground( b ? originalForeground : DISABLED_COLOR);
  }

  /**
   * Pops up default menu.
   */
  protected void popup(){
    // Does nothing here; subclasses may override.
  }

  /**
   * Indicates whether to underline under icon.
   * @return boolean
   */
  public boolean isUnderLineUnderIcon() {
    return underLineUnderIcon;
  }

  /**
   * Sets whether to underline under icon.
   * @param underLineUnderIcon boolean
   */
  public void setUnderLineUnderIcon(boolean underLineUnderIcon) {
    this.underLineUnderIcon = underLineUnderIcon;
    repaint();
  }

  /**
   * Sets whether it is a button.
   * @param b boolean
   */
  public void setButtonFlag(boolean b){
    buttonFlag = b;
  }
}
