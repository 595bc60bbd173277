/*
 * Draws a label as a hyperlink: text and icon sit in an inner JLabel, hovering switches to the
 * hand cursor and a hover colour, a left press sends an action event to every registered listener,
 * and a right press calls postPopupMenu, a hook that does nothing here. paint draws an underline
 * beneath the label while the pointer is inside or when underlining is switched on, provided
 * armWithUnderline is set. Setting a secondary options panel shows an arrow label that pops that
 * panel up in a balloon when pressed. The component registers itself as a listener, so a subclass
 * can respond by overriding actionPerformed.
 */
package com.velnerix.aif.navigationpane;

import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.RACColors;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.balloon.Balloon;

import java.awt.Color;
import java.awt.Component;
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
import javax.swing.SwingUtilities;

public class SectionComponent extends JComponent implements ActionListener
{

/*************************************
 * Members
 ************************************/

    public JLabel baseLabel = null;
    /**
     * True between mouseEntered and mouseExited; paint reads it to underline on hover.
     */
    protected boolean cursorIn = false;
    protected boolean underLine = true;
    protected boolean underLineUnderIcon = false; // if true, only put underline under icon
    /**
     * Location of the last right press, in this component's coordinates.
     */
    protected Point p = null;
    /**
     * Foreground before the first hover, taken on the first enter or exit and then kept; each exit
     * restores it.
     */
    protected Color originalForeground = null;

    private boolean armWithUnderline = false;
    private String actionCommand = null;
    private JPanel secondaryOptionsPanel = null;
    private JLabel secondaryButton = null;
    private ImageIcon armed = null;
    private ImageIcon disarmed = null;
    private String secondaryOptionsTitle = null;
    /**
     * Listeners in add order, without duplicates; created in init, so adding and removing work
     * only after construction.
     */
    private Vector actionVector = null;
    private int alignment = JLabel.LEFT;
    private String title = null;
    private Icon icon = null;


/*************************************
 * Constructors
 ************************************/

    public SectionComponent(String title, Icon icon)
    {
        this(title, icon, JLabel.LEFT);
    }

    public SectionComponent(String title, Icon icon, int alignment)
    {
        this.alignment = alignment;
        this.title = title;
        this.icon = icon;
        init();
    }
/************************************
 * Public Methods
 ************************************/

    public void setFont(Font f)
    {
        if (f!=null)
        {
            // A null font is ignored. Only the inner label gets the font, and paint measures the
            // underline with that same font.
            baseLabel.setFont(f);
        }
    }

    public void setForeground(Color c)
    {
        super.setForeground(c);
        // Both are updated because the label draws the text while mouseEntered saves the
        // component's own foreground for restoring on exit.
        baseLabel.setForeground(c);
    }

    public void setBackground(Color c)
    {
        super.setBackground(c);
        baseLabel.setBackground(c);
    }

    public void setText(String text)
    {
        baseLabel.setText(text);
    }

    public void setIcon(Icon icon)
    {
        baseLabel.setIcon(icon);
    }

    public void setHorizontalAlignment(int a)
    {
        baseLabel.setHorizontalAlignment(a);
    }

    public void setSecondaryOptionsPanel(String title, JPanel panel)
    {
        secondaryOptionsPanel = panel;
        // title must not be null, as new String throws on null.
        secondaryOptionsTitle = new String(title);
        // Swaps the blank icon for the arrow icon and adds the arrow label after the text label.
        secondaryButton.setIcon(armed);
        add("left", secondaryButton);
    }

    public void doClick()
    {
        // The event carries the fixed command shown here, not the value from setActionCommand.
        fireActions(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "AdvancedHyperLink"));
    }
    
    public void setUnderLine(boolean u)
    {
        underLine=u;
    }

    public void setArmWithUnderline(boolean arm)
    {
        armWithUnderline = arm;
    }

    public void setActionCommand(String command)
    {
        // command must not be null, as new String throws on null.
        actionCommand = new String(command);
    }

    public String getActionCommand()
    {
        return actionCommand;
    }

    protected void fireActions(ActionEvent e)
    {
        if (actionVector!=null && !actionVector.isEmpty())
        {
            Object listener = null;
            // The size is read once before the loop; elements that are not ActionListener are
            // skipped.
            int n = actionVector.size();
            for (int i = 0; i < n; i++)
            {
                listener = actionVector.elementAt(i);
                if (listener instanceof ActionListener)
                {
                    ((ActionListener)listener).actionPerformed(e);
                }
            }
        }
    }

    public void addActionListener(ActionListener l)
    {
        // Null and already registered listeners are ignored, so each is called once per event.
        if (l!=null && !actionVector.contains(l))
        {
            actionVector.add(l);
        }
    }

    public void removeActionListener(ActionListener l)
    {
        if (l!=null)
        {
            actionVector.remove(l);
        }
    }

    public void paint(Graphics g)
    {
        super.paint(g);
        // With the defaults set in init (underLine false, armWithUnderline true) the line shows
        // only while hovered; setArmWithUnderline(false) turns it off entirely.
        if ((cursorIn || underLine) && armWithUnderline)
        {
            FontMetrics fm = getFontMetrics(baseLabel.getFont());
            Dimension size = getSize();
            int txtLength = (getText() != null) ? fm.stringWidth(getText()) : 0;
            int iconLength = (getIcon() == null) ? 0 :
               getIcon().getIconWidth();
            // Without an icon the label leaves no gap, so the gap is dropped and the line starts
            // at the text.
            int gap = getIconTextGap();
            if (iconLength == 0) {
                gap  = 0;
            }
            
            // The line runs along the bottom pixel row from the text start, or from 0 when
            // underlining the icon, to one pixel past the text end; icon 16, gap 4 and text 50
            // wide give x from 20 to 71, and no icon gives 0 to 51.
            g.drawLine((underLineUnderIcon?0:iconLength + gap),
                    size.height - 1,
                    iconLength + txtLength + 1 + gap, size.height - 1);

            
        }
    }

    /**
     * Receives every event this component fires, since init registers it; empty here.
     */
    public void actionPerformed(ActionEvent e)
    {
    }

    public String getText()
    {
        return baseLabel.getText();
    }

    public Icon getIcon()
    {
        return baseLabel.getIcon();
    }
    
    public int getIconTextGap() {
        return baseLabel.getIconTextGap();
    }

    /**
     * Called on a right press with the source and press point.
     */
    protected void postPopupMenu(Component c, Point p)
    {
    }

    public boolean isUnderLineUnderIcon() {
        return underLineUnderIcon;
    }

    public void setUnderLineUnderIcon(boolean underLineUnderIcon) {
        this.underLineUnderIcon = underLineUnderIcon;
        // Repaints so the new underline start shows at once.
        repaint();
    }
/*************************************
 * Private Methods
 ************************************/

    private void init()
    {
        actionVector = new Vector();
        // Every child is added with the left constraint, so the arrow label, once added, follows
        // the text label.
        setLayout(new HorizontalLayout(2, 0, 0, 0, 0));
        baseLabel = new JLabel();
        baseLabel.setHorizontalAlignment(alignment);
        // A null title becomes the empty string.
        baseLabel.setText((title==null)?"":title);
        if (icon!=null)
        {
            baseLabel.setIcon(icon);
        }
        baseLabel.setHorizontalAlignment(alignment);
        String text = baseLabel.getText();
        if (text!=null)
        {
            // validateFont is given the text to check against; the label font changes only when it
            // returns a font.
            Font f = Utilities.validateFont("Arial", Font.PLAIN, 11, text);
            if (f!=null)
            {
                baseLabel.setFont(f);
            }
        }
        add("left", baseLabel);

        Registry reg = Registry.getRegistry(this);
        armed = reg.getImageIcon("pullRight.ICON");
        disarmed = reg.getImageIcon("blank.ICON");
        secondaryButton = new JLabel();
        // Starts with the blank icon, so the arrow shows only once an options panel is set.
        secondaryButton.setIcon(disarmed);
        secondaryButton.addMouseListener(
            new MouseAdapter()
            {
                public void mousePressed(MouseEvent e)
                {
                    if (secondaryOptionsPanel!=null)
                    {
                        // The balloon is posted east of the arrow label.
                        Balloon.post(secondaryButton,secondaryOptionsTitle,secondaryOptionsPanel,Balloon.EAST,false);
                    }
                }
            }
        );

        armWithUnderline = true;

        actionCommand = new String("");
        // baseLabel is created above because the overridden setForeground writes to it.
        setForeground(RACColors.getColor("RAC.hyperlink"));
        setUnderLine(false);
        addMouseListener(
            new MouseAdapter()
            {
                public void mousePressed(MouseEvent e)
                {
                    if (SwingUtilities.isLeftMouseButton(e))
                    {
                        // Actions fire on press, not on release.
                        doClick();
                    }
                    else if (SwingUtilities.isRightMouseButton(e))
                    {
                        p = new Point(e.getX(), e.getY());
                        postPopupMenu((Component)e.getSource(), p);
                    }
                }

                public void mouseEntered(MouseEvent e)
                {
                    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                    // Captured only once, so a foreground set after the first hover is replaced by
                    // this saved value on the next exit.
                    if (originalForeground == null)
                    {
                        originalForeground = getForeground();
                    }
                    setForeground(RACColors.getColor("RAC.hoverhyperlink"));
                    cursorIn = true;                    
                    repaint();
                }

                public void mouseExited(MouseEvent e)
                {
                    setCursor(Cursor.getDefaultCursor());
                    if (originalForeground == null)
                    {
                        originalForeground = getForeground();
                    }
                    setForeground(originalForeground);
                    cursorIn = false;
                    repaint();
                }
            }
        );

        // Registers the component as its own first listener.
        addActionListener(this);
    }
}
