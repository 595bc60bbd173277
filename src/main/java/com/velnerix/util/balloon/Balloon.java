/*
 * Shows a help balloon: a rounded yellow panel holding a title row, a separator, a message or
 * caller panel and an optional "don't show again" checkbox, with an arrow pointing at a target
 * component. The constructor walks up from the target to the first enclosing JFrame or JDialog,
 * saves that window's glass pane and installs the balloon in its place. Placement is lazy. Paint
 * calls orientateElements until mainPanel has a width; that call picks one of four corners that
 * keeps the body inside the content pane and fixes upperLeftCorner, and later paints draw the
 * shape. A mouse press, a key press or the Swing timer calls dismiss, which hides the balloon, may
 * record the checkbox choice as a cookie, and puts the old glass pane back.
 */
package com.velnerix.util.balloon;

import com.velnerix.util.Cookie;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MLabel;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.ToolTipManager;

/**
 * Displays flexible balloon help messages.
 * The following shows an example:
 * <pre>

    Balloon.post( saveButton,

        "Name Foo.txt Saved",

        "You can access Foo.txt using the menu option File/Open",

        Balloon.SOUTH, true );
 * </pre>
 */

public class Balloon extends JPanel implements ActionListener {

    /**
     * Display the Balloon for the component using the specified title and message.
     * The balloon will be displayed on the south face of the component.
     * The balloon will be automatically dismissed by default.
     */
    
    public static void post(Component target, String title, String message) {
        (new Balloon(target, title, message)).setVisible(true);
    }

    /**
     * Display the Balloon for the component using the specified title and panel.
     * The balloon will be displayed on the south face of the component.
     * The balloon will be automatically dismissed by default.
     */
    
    public static void post(Component target, String title, JPanel panel) {
        (new Balloon(target, title, panel)).setVisible(true);
    }
    
    /**
     * Display the Balloon for the component using the specified title and message,
     * direction and auto dismiss setting.
     */
    
    public static void post(Component target, String title,
        String message, int loc, boolean dismiss) {

        // Direction and auto-dismiss can be set after construction because both are read only
        // later: autoDismiss in setVisible, and direction when the first paint runs
        // orientateElements.
        Balloon b = new Balloon(target, title, message);
        b.direction = loc;
        b.autoDismiss = dismiss;
        b.setVisible(true);
    }

    /**
     * Display the Balloon for the component using the specified title and message,
     * unless the user chose not to show it again.
     */
    
    public static void post(Component target, String title,
        String message, int loc, boolean dismiss, String noShowAgainName) {

        // The cookie name is checked first; if Cookie.exists reports it, nothing is built or
        // shown. The same name is stored on the balloon so setVisibilityState can obtain that
        // cookie when the balloon is hidden with the box ticked.
        if (!Cookie.exists(noShowAgainName, true)) {
            Balloon b = new Balloon(target, title, message);
            b.direction = loc;
            b.autoDismiss = dismiss;
            b.setDontShowThisAgain(true);
            b.dontShowThisAgainCookieName = noShowAgainName;
            b.setVisible(true);
        }
    }

    /**
     * Display the Balloon for the component using the specified title and panel,
     * direction and auto dismiss setting.
     */
    
    public static void post(Component target, String title,
        JPanel panel, int loc, boolean dismiss) {

        Balloon b = new Balloon(target, title, panel);
        b.direction = loc;
        b.autoDismiss = dismiss;
        b.setVisible(true);
    }

    
    /**
     * The component the arrow points at; its size and position decide p1, and its ancestors decide
     * which window hosts the balloon.
     */
    private Component targetComponent;
	/**
	 * Started by setVisible when autoDismiss is set, using the tooltip dismiss delay, and stopped
	 * by dismiss.
	 */
	private Timer timer;
    /**
     * At most one of parentFrame and parentDialog is set: the first JFrame or JDialog found above
     * targetComponent. With neither set, no glass pane is installed.
     */
    private JFrame parentFrame;
    private JDialog parentDialog;
    private boolean paintTransparentBackground;
    private boolean autoDismiss;
    private boolean enableDontShowThisAgain;
    private String dontShowThisAgainCookieName;
    private int direction;
    private JPanel mainPanel;
    private JPanel bodyPanel;
    /**
     * The glass pane the host window had before this balloon replaced it; dismiss restores it.
     */
    private JComponent previousGlassPane;
    private JCheckBox dontShowCheckbox;
    /**
     * False until orientateElements sees mainPanel with a width above zero; while false, paint
     * only computes positions and draws nothing.
     */
    private boolean measured;
    /**
     * Corner arc size for the rounded body, and also the inset of the arrow from the body's side
     * edge.
     */
    private int radius = 10;
    /**
     * Where mainPanel is placed in balloon coordinates; it is null until the first
     * orientateElements, and until then mainPanel's setBounds falls back to 0,0.
     */
    private Point upperLeftCorner;
    /**
     * p1 is the arrow tip, and p2 and p14 are the ends of its base on the body edge; paint uses
     * only these three, while the rest trace the body outline and give upperLeftCorner.
     */
    private Point p1, p2, p3, p4, p5, p6, p7, p8; 
    private Point p9, p10, p11, p12, p13, p14; 
    private Color backgroundColor;
    private Color outlineColor;
    /**
     * Which body corner the arrow sits near; orientateElements always overwrites it.
     */
    private int balloonHand;
    /**
     * UPPER means the body lies below the arrow tip and LOWER means it lies above; RIGHT means the
     * body extends left from the tip and LEFT means it extends right.
     */
    private static int UPPER_LEFT = 1,
        UPPER_RIGHT = 2,
        LOWER_LEFT = 3,
        LOWER_RIGHT = 4;

    /** Direction of the balloon arrow */
    public static int NORTH = 1, SOUTH = 2, EAST = 3, WEST = 4;

    /**
     * Generates a balloon message.
     * @param component establishes the position where the balloon message will be
     * displayed.
     * @param title the title of the balloon message displayed.
     * @param bodyPanel a panel to define

        aPanel = new JPanel();        
        aPanel.add(new JTextField("User Name"));

        Balloon.post(saveButton, "Balloon title", aPanel);

     */
    
    public Balloon(Component component, String title, JPanel bodyPanel) {
        initialize(component, title, null, bodyPanel);
    }

    /**
     * Generates a balloon message.
     * @param component establishes the position where the balloon message will be
     * displayed.
     * @param title the title of the balloon message displayed.
     * @param message the message you want to show.
     */
    
    public Balloon(Component component, String title, String message) {
        initialize(component, title, message, null);
    }

    /**
     * Shared by both constructors. Exactly one of message and users is used, and users wins when
     * it is not null. targetComponent must be set before obtainParent runs, and the timer must
     * exist before any setVisible call.
     */
    private void initialize(Component component, String title, String message, JPanel users) {
        // Supplies the two icons and the checkbox text by key.
        Registry r = Registry.getRegistry(this);

        /* Configure panel */
        setOpaque(false);
        setRequestFocusEnabled(true);

        // These defaults hold until a post overload or a setter changes them; balloonHand is
        // reassigned below and again in orientateElements.
        balloonHand = UPPER_RIGHT;
        direction = SOUTH;
        autoDismiss = true;
        enableDontShowThisAgain = false;
        measured = false;
        paintTransparentBackground = false;
        previousGlassPane = null;

        // setBounds is overridden so that the layout pass which sizes mainPanel keeps its width
        // and height but cannot move it. The position always comes from upperLeftCorner, or 0,0
        // before that is computed.
        mainPanel = new JPanel(new VerticalLayout(2, 10, 10, 5, 5)) {
            public void setBounds(int x, int y, int width, int height) {
                if (upperLeftCorner != null) {
                    super.setBounds(upperLeftCorner.x, upperLeftCorner.y, width, height);
                } else {
                    super.setBounds(0, 0, width, height);
                }
            }
        };

        mainPanel.setOpaque(false);

        // A null users panel means a text balloon: the message goes into a left-aligned MLabel at
        // the centre of a BorderLayout.
        if (users == null) {
            bodyPanel = new JPanel(new BorderLayout());
            bodyPanel.add("Center", new MLabel(message, MLabel.LEFT));
        } else {
            bodyPanel = users;
        }

        // Made non-opaque, like the other parts, so the yellow fill drawn by paint shows through.
        bodyPanel.setOpaque(false);

        /* Prepare interface */
        JPanel topPanel = new JPanel(new HorizontalLayout(2, 0, 0, 0, 0));
        topPanel.setOpaque(false);
        topPanel.add("left", new JLabel(r.getImageIcon("information.ICON")));
        topPanel.add("left", new JLabel(title));
        topPanel.add("right.nobind.right.top", new JLabel(r.getImageIcon("close7.ICON")));
        dontShowCheckbox = new JCheckBox(r.getString("dontShowThisAgain"));

        Font font = dontShowCheckbox.getFont();
        // Same font name in plain style, two points smaller than the checkbox default.
        dontShowCheckbox.setFont(new Font(font.getFontName(), Font.PLAIN, font.getSize() - 2));
        // Hidden until setDontShowThisAgain(true) asks for it.
        dontShowCheckbox.setVisible(false);
        dontShowCheckbox.setOpaque(false);

        mainPanel.add("top", topPanel);
        mainPanel.add("top", new Separator());
        mainPanel.add("unbound", bodyPanel);
        mainPanel.add("bottom.nobind.right.bottom", dontShowCheckbox);

        targetComponent = component;
        balloonHand = UPPER_LEFT;

        // A mouse press that reaches the balloon panel itself dismisses it; the close icon is a
        // plain label with no listener of its own.
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                dismiss();
            }
        });

        // Key presses dismiss too, but only while the balloon holds keyboard focus.
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                dismiss();
            }
        });

        // The delay is borrowed from the shared ToolTipManager, and the balloon itself is the
        // listener, so actionPerformed runs when the timer fires.
        timer = new Timer(ToolTipManager.sharedInstance().getDismissDelay(), this);
        backgroundColor = new Color(255, 255, 156);
        outlineColor = new Color(156, 156, 0);

        // Must follow the assignment of targetComponent, since the search starts from it.
        obtainParent();

        // The balloon becomes the host window's glass pane so it can paint over every component,
        // and the replaced pane is saved for dismiss. With no host window the balloon is not
        // attached anywhere.
        if (parentFrame != null) {
            previousGlassPane = (JComponent) parentFrame.getGlassPane();
            parentFrame.setGlassPane(this);
        } else if (parentDialog != null) {
            previousGlassPane = (JComponent) parentDialog.getGlassPane();
            parentDialog.setGlassPane(this);
        }

        // mainPanel goes into the balloon's own layout, which sets its size; its position comes
        // from the setBounds override.
        add(mainPanel);
    }

    /**
     * Pass true if want to include the &quot;Don't show this message again&quot;
     * checkbox with its automated persistence support.
     */

    public void setDontShowThisAgain(boolean enable) {
        // Only the flag and the checkbox visibility change. dontShowThisAgainCookieName must also
        // be set for the choice to be recorded, as the six-argument post does.
        this.enableDontShowThisAgain = enable;
        dontShowCheckbox.setVisible(enable);
    }

    private void obtainParent() {
        // Only ancestors are examined, starting with the target's parent. The loop stops at the
        // first JFrame or JDialog by clearing c; reaching a null parent ends it with neither field
        // set.
        Component c = targetComponent;
        
        while (c != null) {
            c = c.getParent();
            if (c instanceof JFrame) {
                parentFrame = (JFrame) c;
                c = null;
            } else if (c instanceof JDialog) {
                parentDialog = (JDialog) c;
                c = null;
            }
        }
    }

    public void actionPerformed(ActionEvent e) {
        // Either branch ends in dismiss, which stops the timer again, so the timer dismisses each
        // showing at most once.
        if (timer.isRunning()) {
            timer.stop();
            dismiss();
        } else {
            dismiss();
        }
    }

    public void setTargetComponent(Component c) {
        // Only affects placement not yet done: once measured is true, orientateElements no longer
        // runs, and the host window found in initialize is not searched again.
        targetComponent = c;
    }

    /**
     * Dismiss the balloon message. Fires the associated cookie.
     */

    public void dismiss() {
        // Stopping the timer first keeps a pending tick from dismissing again. Hiding runs
        // setVisibilityState, and then the saved glass pane, if any, is put back on the window
        // that received the balloon.
        timer.stop();
        setVisible(false);
        if (parentFrame != null && previousGlassPane != null) {
            parentFrame.setGlassPane(previousGlassPane);
        } else if (parentDialog != null && previousGlassPane != null) {
            parentDialog.setGlassPane(previousGlassPane);
        }
    }

    /**
     * Unless this is called, the balloon panel fills its background.
     *
     * @param transparent pass true to not draw the background at all
     */

    public void setPaintTransparentBackground(boolean transparent) {
        paintTransparentBackground = transparent;
    }

    /**
     * See {@link #setPaintTransparentBackground}.
     */

    public boolean isPaintTransparentBackground() {
        return this.paintTransparentBackground;
    }

    public void setVisible(boolean visible) {
        final boolean finalVisible = visible;
        
        // Showing with autoDismiss starts the countdown; hiding does not stop it here, dismiss
        // does.
        if (visible && autoDismiss) {
            timer.start();
        }

        // Off the event dispatch thread, the change runs there through invokeAndWait, which blocks
        // the caller until it is done. In that path the cookie is handled before the panel is
        // hidden; on the dispatch thread it is handled after.
        if (SwingUtilities.isEventDispatchThread()) {
            super.setVisible(visible);
            if (!finalVisible) {
                setVisibilityState();
            }
        } else {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        if (!finalVisible) {
                            setVisibilityState();
                        }
                        Balloon.super.setVisible(finalVisible);
                    }
                });
            } catch (Exception ex) {
            }
        }
    }

    public void paint(Graphics g) {
        // The first paints only compute positions. Drawing starts on a paint after measured turns
        // true, so the body and its children appear once mainPanel has been laid out.
        if (measured) {
            // A white rounded outline one pixel right of and below the body gives a light edge
            // under the yellow outline drawn later.
            g.setColor(Color.white);
            g.drawRoundRect(mainPanel.getX() + 1, mainPanel.getY() + 1,
                mainPanel.getWidth(), mainPanel.getHeight(), radius, radius);
                
            g.setColor(backgroundColor);

            if (!paintTransparentBackground) {
                g.fillRoundRect(mainPanel.getX(), mainPanel.getY(),
                    mainPanel.getWidth(), mainPanel.getHeight(), radius, radius);
            }

            g.setColor(outlineColor);

            g.drawRoundRect(mainPanel.getX(), mainPanel.getY(),
                mainPanel.getWidth() - 1, mainPanel.getHeight() - 1, radius, radius);

            // The arrow is the triangle p14, p1, p2, with its base corners lowered one pixel. In
            // the upper placements the fill therefore covers the body's top outline between p14
            // and p2, so the arrow opens into the body; only the two slanted sides are stroked.
            Polygon poly = new Polygon();
            poly.addPoint(p14.x, p14.y + 1);
            poly.addPoint(p1.x, p1.y);
            poly.addPoint(p2.x, p2.y + 1);

            g.setColor(backgroundColor);

            if (!paintTransparentBackground) {
                g.fillPolygon(poly);
            }

            g.setColor(outlineColor);

            g.drawLine(p14.x, p14.y, p1.x, p1.y);
            g.drawLine(p1.x, p1.y, p2.x, p2.y);

            // Children, including mainPanel with its text, are painted last, over the shape.
            super.paint(g);
        } else {
            orientateElements();
        }
    }

    private void setVisibilityState() {

        // Records the choice only when the checkbox feature is on and the box is ticked: the
        // cookie named dontShowThisAgainCookieName is obtained and closed, and any exception from
        // close is ignored.
        if (enableDontShowThisAgain) {
            if (dontShowCheckbox.isSelected()) {
                Cookie cookie = Cookie.getCookie(dontShowThisAgainCookieName, true);

                try {
                    cookie.close();
                } catch (Exception ex) {
                }
            }
        }
    }

    private void orientateElements() {
        // The arrow is 40 px long. Its base runs from p2 to p14, arrowLength / 2 = 20 px to the side.
        int arrowLength = 40;
        Dimension d = targetComponent.getSize();
        Point point = new Point(0, 0);

        upperLeftCorner = new Point();
        // p1 starts at the target's centre in the target's own coordinates and is converted to
        // balloon coordinates when a host window exists.
        p1 = new Point(point.x + d.width / 2, point.y + d.height / 2);

        if(parentFrame != null) {
            p1 = SwingUtilities.convertPoint(targetComponent, p1, this);
        } else if (parentDialog != null) {
            p1 = SwingUtilities.convertPoint(targetComponent, p1, this);
        }

        // The tip moves a quarter of the target's size toward the chosen side. For an 80 by 24
        // button with SOUTH, the tip lands at (40, 18) in button coordinates, halfway between the
        // centre and the bottom edge. direction only shifts the tip; whether the body hangs above
        // or below is decided next.
        if (direction == SOUTH) {
            p1.y += d.height / 4;
        } else if (direction == NORTH) {
            p1.y -= d.height / 4;
        } else if (direction == EAST) {
            p1.x += d.width / 4;
        } else if (direction == WEST) {
            p1.x -= d.width / 4;
        }

        Dimension dm = null;

        // dm stays null without a host window, which forces UPPER_RIGHT.
        if(parentFrame != null) {
            dm = parentFrame.getContentPane().getSize();
        } else if (parentDialog != null) {
            dm = parentDialog.getContentPane().getSize();
        }

        // A zero width means mainPanel is not laid out yet, so the results below are provisional
        // and paint will call this again.
        if (mainPanel.getWidth() > 0) {
            measured = true;
        }

        if (dm != null) {
            // Each candidate is where mainPanel would sit for one corner: r1 below and left of the
            // tip, r2 below and right, r3 above and left, r4 above and right. They are tried in
            // that order, and the first lying wholly inside a content-pane-sized box at the origin
            // wins; if none fits, UPPER_RIGHT is used anyway.
            Rectangle bd = new Rectangle(0, 0, dm.width, dm.height);
            Rectangle r1 = new Rectangle(p1.x - (mainPanel.getWidth() - radius),
                p1.y + arrowLength, mainPanel.getWidth(), mainPanel.getHeight());
            Rectangle r2 = new Rectangle(p1.x - radius,
                p1.y + arrowLength, mainPanel.getWidth(), mainPanel.getHeight());
            Rectangle r3 = new Rectangle(p1.x - (mainPanel.getWidth() - radius),
                p1.y - (arrowLength + mainPanel.getHeight()), mainPanel.getWidth(), mainPanel.getHeight());
            Rectangle r4 = new Rectangle(p1.x - radius,
                p1.y - (arrowLength + mainPanel.getHeight()), mainPanel.getWidth(), mainPanel.getHeight());

            if (bd.contains(r1)) {
                balloonHand = UPPER_RIGHT;
            } else if (bd.contains(r2)) {
                balloonHand = UPPER_LEFT;
            } else if (bd.contains(r3)) {
                balloonHand = LOWER_RIGHT;
            } else if (bd.contains(r4)) {
                balloonHand = LOWER_LEFT;
            } else {
                balloonHand = UPPER_RIGHT;
            }
        } else {
            balloonHand = UPPER_RIGHT;
        }

        // Example for UPPER_RIGHT with a 200 by 80 mainPanel, radius 10 and tip p1 at (300, 50).
        // p2 is (300, 90) and p14 is (280, 90), and the outline runs from p3 (300, 100) to p13
        // (120, 90), giving upperLeftCorner (110, 90). The body spans x 110 to 310 and y 90 to
        // 170, exactly r1, with the arrow base ending one radius inside the right edge.
        if (balloonHand == UPPER_RIGHT) {
            p2 = new Point(p1.x, p1.y + arrowLength);
            p3 = new Point(p2.x, p2.y + radius);
            p4 = new Point(p3.x + radius, p3.y);
            p5 = new Point(p4.x, p4.y + (mainPanel.getHeight() - radius - radius));
            p6 = new Point(p5.x - radius, p5.y);
            p7 = new Point(p6.x, p6.y + radius);
            p8 = new Point(p7.x - (mainPanel.getWidth() - radius - radius), p7.y);
            p9 = new Point(p8.x, p8.y - radius);
            p10 = new Point(p9.x - radius, p9.y);
            p11 = new Point(p10.x, p4.y);
            p12 = new Point(p11.x + radius, p11.y);
            p13 = new Point(p12.x, p12.y - radius);
            p14 = new Point(p2.x - arrowLength / 2, p2.y);

            upperLeftCorner = new Point(p11.x, p13.y);
        } else if (balloonHand == UPPER_LEFT) {
            p2 = new Point(p1.x, p1.y + arrowLength);
            p3 = new Point(p2.x, p2.y - radius);
            p4 = new Point(p3.x - radius, p3.y);
            p5 = new Point(p4.x, p4.y + (mainPanel.getHeight() - radius - radius));
            p6 = new Point(p3.x, p5.y);
            p7 = new Point(p6.x, p6.y + radius);
            p8 = new Point(p7.x + (mainPanel.getWidth() - radius - radius), p7.y);
            p9 = new Point(p8.x, p8.y - radius);
            p10 = new Point(p9.x + radius, p9.y);
            p11 = new Point(p10.x, p4.y);
            p12 = new Point(p11.x - radius, p11.y);
            p13 = new Point(p12.x, p2.y);
            p14 = new Point(p2.x + arrowLength / 2, p2.y);

            upperLeftCorner = new Point(p4.x, p2.y);
        } else if (balloonHand == LOWER_RIGHT) {
            p2 = new Point(p1.x, p1.y - arrowLength);
            p3 = new Point(p2.x, p2.y - radius);
            p4 = new Point(p3.x + radius, p3.y);
            p5 = new Point(p4.x, p4.y - (mainPanel.getHeight() - radius - radius));
            p6 = new Point(p3.x, p5.y);
            p7 = new Point(p6.x, p6.y - radius);
            p8 = new Point(p7.x - (mainPanel.getWidth() - radius - radius), p7.y);
            p9 = new Point(p8.x, p8.y + radius);
            p10 = new Point(p9.x - radius, p9.y);
            p11 = new Point(p10.x, p4.y);
            p12 = new Point(p11.x + radius, p11.y);
            p13 = new Point(p12.x, p2.y);
            p14 = new Point(p2.x - arrowLength / 2, p2.y);

            upperLeftCorner = new Point(p10.x, p8.y);
        } else if (balloonHand == LOWER_LEFT) {
            p2 = new Point(p1.x, p1.y - arrowLength);
            p3 = new Point(p2.x, p2.y - radius);
            p4 = new Point(p3.x - radius, p3.y);
            p5 = new Point(p4.x, p4.y - (mainPanel.getHeight() - radius - radius));
            p6 = new Point(p3.x, p5.y);
            p7 = new Point(p6.x, p6.y - radius);
            p8 = new Point(p7.x + (mainPanel.getWidth() - radius - radius), p7.y);
            p9 = new Point(p8.x, p8.y + radius);
            p10 = new Point(p9.x + radius, p9.y);
            p11 = new Point(p10.x, p4.y);
            p12 = new Point(p11.x - radius, p11.y);
            p13 = new Point(p12.x, p2.y);
            p14 = new Point(p2.x + arrowLength / 2, p2.y);

            upperLeftCorner = new Point(p5.x, p7.y);
        }

        // The call goes through the setBounds override, which reads upperLeftCorner again, so the
        // stored corner and the panel position always agree.
        mainPanel.setLocation(upperLeftCorner);
    }
}
