package com.velnerix.util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.WindowConstants;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * AbstractPopupLink is an abstract class for a link button which produces a
 * popup window when clicked.
 */
public abstract class AbstractPopupLink extends HyperLink implements InterfaceSignalOnClose {
    private JPopupMenu popupWindow = null;
    private JDialog dlg = null;
    private int orientation = VERTICAL;
    private int suggestedHorizontalAlignment = LEFT;
    private int suggestedVerticalAlignment = BOTTOM;
    private boolean tearoff = true;
    private boolean tearoffModality = true;
    private boolean lightWeightPopup = JPopupMenu.getDefaultLightWeightPopupEnabled();

    private JPanel panel;
    protected JPanel dialogPanel = null;

    private Banner titleBanner = null;
    private boolean pinAsPersistent = false;
    private boolean latestPinStatus = false;

    protected JDialog propertyDialog = null;
    protected JPopupMenu propertyMenu = null;
    protected JMenuItem propertyItem = null;

    private Registry r;

    /**
     * Indicates that orientation of the popup window is horizontal.
     */
    public static final int HORIZONTAL = 1;
    /**
     * Indicates that orientation of the popup window is vertical.
     */
    public static final int VERTICAL = 2;

    /**
     * Indicates that the popup window should be placed on the left side of the link button.
     */
    public static final int LEFT = 1;
    /**
     * Indicates that the popup window should be placed on the right side of the link button.
     */
    public static final int RIGHT = 2;
    /**
     * Indicates that the popup window should be placed on the top side of the link button.
     */
    public static final int TOP = 1;
    /**
     * Indicates that the popup window should be placed on the bottom side of the link button.
     */
    public static final int BOTTOM = 2;


    /**
     * Creates an instance of AbstractPopupLink.
     */
    public AbstractPopupLink() {
        super();

        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // The first click builds and shows the popup without asking okToPostUp. Later
                // clicks ask it only when the popup is hidden, and a click while it is visible
                // posts it down.
                if (popupWindow == null)
                    postUp();
                else
                if (!popupWindow.isVisible()) {
                    if (okToPostUp())
                        postUp();
                }
                else
                    postDown();
            }
        });

        // プロパティセットアップ
        r = Registry.getRegistry("com.velnerix.util.util");
        propertyMenu = new JPopupMenu();

        // プロパティ表示ツールのセットアップ
        propertyItem = new JMenuItem(r.getString("property"));
        propertyItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (propertyDialog != null)
                    propertyDialog.setVisible(true);
            }
        });

        // リンク上で右クリックしたらプロパティメニューを表示
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                // Exact comparison: BUTTON3_MASK equals META_MASK, so only a plain right press
                // with no other modifier opens the menu.
                if (e.getModifiers() == InputEvent.META_MASK) {
                    // Modifiersチェック
                    if (propertyDialog != null) {
                        // The property item is inserted at the top only once, and only after a
                        // property dialog is set. The menu is shown only if it has at least one
                        // item.
                        if (propertyMenu.getComponentIndex(propertyItem) < 0)
                            propertyMenu.insert(propertyItem, 0);
                    }
                    MenuElement[] mel = propertyMenu.getSubElements();
                    if ((mel != null) && (mel.length > 0))
                        propertyMenu.show((Component)e.getSource(), e.getX(), e.getY());
                }
            }
        });
    }


    /**
     * Creates an instance of AbstractPopupLink with an icon.
     * @param icon the Icon image to display
     */
    public AbstractPopupLink(Icon icon) {
        this();

        setIcon(icon);
    }


    /**
     * Creates an instance of AbstractPopupLink with a text.
     * @param text the text
     */
    public AbstractPopupLink(String text) {
        this();

        setText(text);
    }


    /**
     * Creates an instance of AbstractPopupLink with a text and an icon.
     * @param text the text
     * @param icon the Icon image to display
     */
    public AbstractPopupLink(String text, Icon icon) {
        this();

        setText(text);
        setIcon(icon);
    }


    /**
     * Pops up the popup window.
     */
    public void postUp() {
        if (popupWindow == null)
            constructPopupWindow();

        // lightweight popups are switched off while showing if the default disables them
        boolean flg = popupWindow.isLightWeightPopupEnabled();
        // A popup with lightweight enabled is shown heavyweight while the global default disables
        // lightweight popups; its own flag is restored after showing.
        if (flg && !JPopupMenu.getDefaultLightWeightPopupEnabled())
            popupWindow.setLightWeightPopupEnabled(false);

        setWindowLocation(popupWindow);

        // The pin comes back when it is persistent or was pinned at the last postDown.
        if (pinAsPersistent || this.latestPinStatus)
            setPinnedUp(true);

        popupWindow.setInvoker(this);
        popupWindow.setVisible(true);
        popupWindow.requestFocus();

        // restore the previous lightweight setting
        popupWindow.setLightWeightPopupEnabled(flg);
    }


    /**
     * Pops down the popup window.
     */
    public final void postDown() {
        // Records the pin before clearing it so the next postUp can restore it; clearing it also
        // lets setVisible(false) actually hide the popup.
        latestPinStatus = isPinnedUp();
        setPinnedUp(false);

        if (popupWindow != null) {
            popupWindow.setVisible(false);
        }
        MenuSelectionManager.defaultManager().clearSelectedPath();
        if (!isPinnedUp() && dlg != null) {
            dlg.setVisible(false);
            dlg.dispose();
        }
    }


    /**
     * If returned true, postUp() is automatically called.
     */
    public boolean okToPostUp() {
        return true;
    }


    /**
     * Called when the popup window comes up on the screen.
     * Programmers should override the method to add process.
     */
    public void asPopupWindowComesUp() {
    }


    /**
     * @return false if the tearoff dialog is the kind of modaless
     */
    public boolean getTearoffModality() {
        return tearoffModality;
    }

    /**
     * set modality of the tearoff dialog
     */
    public void setTearoffModality(boolean flg) {
        tearoffModality = flg;
    }

    /**
     * Called when the popup window is about to go down.
     * Programmers should override the method to add process.
     */
    public void beforePopupWindowGoesDown() {
    }


    /**
     * Signals close to the content of the popup window.
     */
    public void closeSignaled() {
        if (panel != null)
            SignalOnClose.close(panel);
    }


    /**
     * @return the popup window.
     */
    public JPopupMenu getPopupWindow() {
        return popupWindow;
    }


    /**
     * @return the tearoff dialog.
     */
    public JDialog getDialog() {
        return dlg;
    }


    /**
     * Discards the popup window so that it is constructed again on the next postUp().
     * The method is not supposed to be used by programmers.
     */
    public void resetPopupWindow() {
        this.popupWindow = null;
        this.titleBanner = null;
    }


    /**
     * @return orientation of the popup window
     */
    public int getOrientation() {
        return orientation;
    }


    /**
     * @param orientation orientation of the popup window
     */
    public void setOrientation(int orientation) {
        // Other values are ignored. Only 1 and 2 are accepted here and in the alignment setters,
        // because setWindowLocation flips them with 3 - x.
        if ((orientation == HORIZONTAL) || (orientation == VERTICAL))
            this.orientation = orientation;
    }


    /**
     * @return suggestedHorizontalAlignment
     */
    public int getSuggestedHorizontalAlignment() {
        return suggestedHorizontalAlignment;
    }


    /**
     * @param alignment suggestedHorizontalAlignment
     */
    public void setSuggestedHorizontalAlignment(int alignment) {
        if ((alignment == LEFT) || (alignment == RIGHT))
            suggestedHorizontalAlignment = alignment;
    }


    /**
     * @return suggestedVerticalAlignment
     */
    public int getSuggestedVerticalAlignment() {
        return suggestedVerticalAlignment;
    }


    /**
     * @param alignment suggestedVerticalAlignment
     */
    public void setSuggestedVerticalAlignment(int alignment) {
        if ((alignment == TOP) || (alignment == BOTTOM))
            suggestedVerticalAlignment = alignment;
    }


    /**
     * @return the panel embedded in the popup window
     */
    public JPanel getPanel() {
        return panel;
    }


    /**
     * @param title the title used by the tearoff dialog
     */
    public void setPopupTitle(String title) {
        // Does nothing until constructPopupWindow has created the panel, so call it from
        // initPopupWindow or after the first postUp. The first call adds the banner; later calls
        // only retitle it.
        if (panel == null)
            return;

        if (titleBanner == null) {
            titleBanner = new Banner(title);
            panel.add(BorderLayout.NORTH, titleBanner);
        }
        else {
            titleBanner.setTitle(title);

            // validate
            panel.validate();
            popupWindow.validate();
        }
    }


    /**
     * @param title the title used by the tearoff dialog
     * @param isPinned true if the pin on title is initially pinned up
     * @param isPersistent true if the pin up status should be kept
     */
    public void setPopupTitle(String title, boolean isPinned, boolean isPersistent) {
        setPopupTitle(title);
        setPinnedUp(isPinned);
        setPinPersistent(isPersistent);
    }


    /**
     * Popup/down pattern of pinned-up popup window.
     *
     * @param b if true, keep pin status even after popped down
     */
    public void setPinPersistent(boolean b) {
        pinAsPersistent = b;
    }


    /**
     * Sets whether the popup window is tearoffable or not.
     * @param t if true, tearoff is allowed
     */
    public void setTearoff(boolean t) {
        tearoff = t;
    }


    /**
     * Sets up the content of the popup window
     */
    public abstract void initPopupWindow();


    /**
     * @return the tearoff dialog
     */
    public JDialog constructTearoffDialog() {
        Frame frm = null;
        Container c = this;
        // The nearest Frame ancestor becomes the dialog owner; if there is none, the dialog has no
        // explicit owner.
        while (c != null) {
            if (c instanceof Frame) {
                frm = (Frame)c;
                break;
            }
            c = c.getParent();
        }

        JDialog dlg = null;
        if (frm != null)
            dlg = new JDialog(frm);
        else
            dlg = new JDialog();
        dlg.setModal(tearoffModality);
        dlg.setTitle(getTitle());
        dlg.getContentPane().setLayout(new BorderLayout());

        // A dialogPanel set by a subclass replaces the popup panel in the dialog.
        if (dialogPanel != null)
            dlg.getContentPane().add(BorderLayout.CENTER, dialogPanel);
        else
            dlg.getContentPane().add(BorderLayout.CENTER, panel);

        return dlg;
    }


    /**
     * @return the title shown on the title bar, or null if there is none
     */
    public String getTitle() {
        if (titleBanner != null)
            return titleBanner.getTitle();
        return null;
    }


    public void setPinnedUp(boolean b) {
        if (titleBanner != null)
            titleBanner.setPinnedUp(b);
    }


    public boolean isPinnedUp() {
        boolean ret = false;
        if (titleBanner != null)
            ret = titleBanner.isPinnedUp();
        return ret;
    }


    public void setCloseable(boolean b) {
        if (titleBanner != null)
            titleBanner.setCloseable(b);
    }


    public boolean isCloseable() {
        boolean ret = false;
        if (titleBanner != null)
            ret = titleBanner.isCloseable();
        return ret;
    }


    public void setPinnableButtonVisible(boolean b) {
        if (titleBanner != null) {
            // Unpins before changing visibility, so a pin the user can no longer reach cannot keep
            // the popup from hiding.
            titleBanner.setPinnedUp(false);
            titleBanner.setPinnableButtonVisible(b);
        }
    }




// タイトルバー関連 ----------------------------------
    private class Banner extends JPanel {
        private JToggleButton pinup;
        private JLabel title, close;


        public Banner(String t) {
            super();

            Registry r2 = Registry.getRegistry(this);
            this.setLayout(new HorizontalLayout(1, 1, 1, 1, 1));
            this.setBackground(SystemColor.controlShadow);

            pinup = new JToggleButton(r2.getImageIcon("notpinned.ICON"));
            pinup.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // On unpinning, the popup (and its first child, if any) becomes the menu
                    // selection path again.
                    if (!pinup.isSelected()) {
                        if (popupWindow.getSubElements().length > 0) {
                            MenuSelectionManager.defaultManager().
                              setSelectedPath(new MenuElement[] {
                                                popupWindow,
                                                popupWindow.getSubElements()[0]
                                              });
                        }
                        else {
                            MenuSelectionManager.defaultManager().
                              setSelectedPath(
                                new MenuElement[] {popupWindow});
                        }
                    }
                }
            });
            pinup.setBackground(SystemColor.controlShadow);
            pinup.setSelectedIcon(r2.getImageIcon("pinned.ICON"));
            pinup.setBorderPainted(false);
            pinup.setFocusPainted(false);
            pinup.setMargin(new Insets(0, 0, 0, 0));

            title = new JLabel(t);
            Font fnt = title.getFont();
            // Italic, 2 points smaller than the label's default font.
            Font fnt2 = new Font(fnt.getName(), Font.ITALIC, fnt.getSize()-2);
            title.setFont(fnt2);
            title.setForeground(SystemColor.activeCaptionText);
            title.addMouseListener(new MouseAdapter() {
                public void mousePressed(MouseEvent e) {
                    // A double press on the title tears the content off, if tearoff is allowed.
                    if (e.getClickCount() == 2) {
                        if (tearoff)
                            tearoff();
                    }
                }
            });

            close = new JLabel(r2.getImageIcon("close7.ICON"));
            close.addMouseListener(new MouseAdapter() {
                public void mousePressed(MouseEvent e) {
                    if (e.getClickCount() == 1) {
                        Banner.this.requestFocus();
                        AbstractPopupLink.this.postDown();
                    }
                }
            });

            this.add("left", pinup);
            this.add("right", close);
            this.add("unbound", title);
        }


        public String getTitle() {
            return title.getText();
        }


        public void setTitle(String t) {
            title.setText(t);

            // validate
            Banner.this.validate();
            Banner.this.repaint();
        }


        public void setPinnedUp(boolean b) {
            pinup.setSelected(b);
        }


        public boolean isPinnedUp() {
            return pinup.isSelected();
        }


        public void setCloseable(boolean b) {
            // Removed first so repeated calls never add the label twice; isCloseable reads the
            // result from whether the label has a parent.
            this.remove(close);
            if (b)
                this.add("right", close);
        }


        public boolean isCloseable() {
            boolean ret = false;
            if ((close.getParent() != null))
                ret = true;
            return ret;
        }


        public void setPinnableButtonVisible(boolean b) {
            pinup.setVisible(b);
        }


        protected void setPopupIcon(String resName) {
            ImageObject img = new ImageObject(this, resName);
            pinup.setSelectedIcon(new ImageIcon(img.getImage()));
        }

    }


    public void setLightWeightPopupEnabled(boolean flg) {
        // Stored for a popup built later, and applied at once to an existing one.
        if (popupWindow != null)
            popupWindow.setLightWeightPopupEnabled(flg);
        lightWeightPopup = flg;
    }


    /**
     * 外部からのproperty表示で使うダイアログを設定する。
     * ダイアログが非アクティブになると前面に戻すリスナを置く。
     */
    public void setPropertyDialog(JDialog dlg) {
        this.propertyDialog = dlg;
        // Every call adds another listener. The dialog is brought back to front whenever it loses
        // activation.
        dlg.addWindowListener(new WindowAdapter() {
            public void windowDeactivated(WindowEvent e) {
                dlg.toFront();
                dlg.requestFocus();
            }
        });
    }


    public JPopupMenu getPropertyPopupMenu() {
        return this.propertyMenu;
    }


    /**
     *  constructs popupWindow.
     */
    protected void constructPopupWindow() {
        popupWindow = new JPopupMenu() {
            public void paint(Graphics g) {
                // The border goes on the last pixel row and column, so a 100x40 popup gets lines
                // at x = 99 and y = 39. The right and bottom edges use the shadow color, the top
                // and left the caption text color.
                Dimension dim = getSize();
                dim.width--;
                dim.height--;
                super.paint(g);
                g.setColor(SystemColor.controlShadow);
                g.drawLine(dim.width, 0, dim.width, dim.height);
                g.drawLine(0, dim.height, dim.width, dim.height);
                g.setColor(SystemColor.activeCaptionText);
                g.drawLine(0, 0, dim.width, 0);
                g.drawLine(0, 0, 0, dim.height);
            }


            // While pinned, every hide request shows the popup instead, so postDown and tearoff
            // clear the pin before hiding it. On hide, the menu selection is cleared only when a
            // path is selected and it does not start at this popup.
            public void setVisible(boolean flg) {
                if (!isPinnedUp()) {
                    MenuElement[] me;
                    if (!flg) {
                        me = MenuSelectionManager.defaultManager().getSelectedPath();
                        if ((me.length != 0) && (me[0] != this))
                            MenuSelectionManager.defaultManager().clearSelectedPath();
                    }
                    super.setVisible(flg);
                }
                else
                    super.setVisible(true);
            }
        };
        // Applies a lightweight setting given before the popup existed.
        popupWindow.setLightWeightPopupEnabled(lightWeightPopup);
        // The Swing border is off because paint draws its own.
        popupWindow.setBorderPainted(false);
        popupWindow.addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                AbstractPopupLink.this.asPopupWindowComesUp();
            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                AbstractPopupLink.this.beforePopupWindowGoesDown();
            }

            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });

        // The panel must exist before initPopupWindow so the subclass can fill it and set a title;
        // it is added to the popup afterwards.
        panel = new JPanel(new BorderLayout());

        initPopupWindow();

        popupWindow.add(panel);
        popupWindow.pack();
        popupWindow.validate();
    }


    /**
     * The content is torn off to the independent window.
     *
     */
    public void tearoff() {
        // tearoff中はポップアップ状態にないはず
        // よって、ここで一度タイトルバーを操作して状態を戻す
        setPinnedUp(false);
        // Unpinning first makes postDown really hide the popup.
        postDown();

        // The panel leaves the popup and goes into the dialog without its banner. titleBanner is
        // still referenced, so the dialog title still comes from it.
        popupWindow.remove(panel);
        if (titleBanner != null)
            panel.remove(titleBanner);

        dlg = constructTearoffDialog();
        // Closing the window goes through closeDialog so the close hooks run.
        dlg.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dlg.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                closeDialog();
            }

            public void windowClosed(WindowEvent e) {
                // A modeless dialog returns at once from setVisible, so the panel goes back here.
                if (!((JDialog)e.getWindow()).isModal()) {
                    panel.add("North", titleBanner);
                    popupWindow.add(panel);
                }
            }
        });

        // keep the dialog in front while its owner is not shown
        if (!dlg.getOwner().isVisible()) {
            dlg.addWindowListener(new WindowAdapter() {
                public void windowDeactivated(WindowEvent e) {
                    dlg.toFront();
                    dlg.requestFocus();
                }
            });
        }
        dlg.pack();
        dlg.validate();
        setWindowLocation(dlg);
        // With the modal default this call blocks until the dialog is hidden, so the next two
        // lines run only after it closes; a modeless dialog restores the panel when closed.
        dlg.setVisible(true);
        if (dlg.isModal()) {
            panel.add("North", titleBanner);
            popupWindow.add(panel);	// これ以降、ポップアップ時と同様にpanel以下を参照すればよい
        }
    }


    public void revalidatetWindw() {
        if (dlg != null) {
            dlg.pack();
            dlg.validate();
        }
        if (popupWindow != null) {
            popupWindow.pack();
            popupWindow.validate();
        }
    }


    public void closeDialog() {
        // Hooks run before the dialog is emptied and disposed.
        beforePopupWindowGoesDown();
        beforeDialogClosed();
        MenuSelectionManager.defaultManager().clearSelectedPath();
        dlg.removeAll();
        dlg.setVisible(false);
        dlg.dispose();
    }


    protected void beforeDialogClosed() {
        // Cleared so the next tearoff uses the popup panel unless a subclass sets it again.
        dialogPanel = null;
    }


    /**
     * Adjusts the Container's location depending on this'location and window's geometry.
     * Tries the suggested placement first, then the flipped variants, until one fits on screen.
     */
    protected void setWindowLocation(Container cn) {
        Point loc = getLocationOnScreen();
        Dimension sz0 = getSize();
        Dimension sz1 = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension sz2 = cn.getPreferredSize();
        Point pt = new Point(0, 0);

        int o, v, h;
        // Tries up to eight placements. Bit 2 of i flips the orientation, bit 1 the vertical
        // alignment and bit 0 the horizontal one, and "3 - x" swaps 1 and 2, so i = 0 is the
        // suggested placement and i = 7 flips all three. Example: vertical, left, bottom, with the
        // link at (100,50) sized 80x20 and a 200x300 window, gives (100,70).
        for (int i = 0; i < 8; i ++ ) {
            if ((i & 0x0004) == 0x0004)
                o = 3 - orientation;
            else
                o = orientation;
            if ((i & 0x0002) == 0x0002)
                v = 3 - suggestedVerticalAlignment;
            else
                v = suggestedVerticalAlignment;
            if ((i & 0x0001) == 0x0001)
                h = 3 - suggestedHorizontalAlignment;
            else
                h = suggestedHorizontalAlignment;

            if (o == HORIZONTAL) {
                if (h == LEFT)
                    pt.x = loc.x - sz2.width;
                else
                    pt.x = loc.x + sz0.width;
                if (v == TOP)
                    pt.y = loc.y;
                else
                    pt.y = loc.y + sz0.height - sz2.height;
            }
            else {
                if (h == LEFT)
                    pt.x = loc.x;
                else
                    pt.x = loc.x + sz0.width - sz2.width;
                if (v == TOP)
                    pt.y = loc.y - sz2.height;
                else
                    pt.y = loc.y + sz0.height;
            }

            // A placement counts only if it lies strictly inside the screen; one that touches an
            // edge or starts at 0 fails.
            if ((pt.x > 0) && (pt.y > 0) && ((pt.x + sz2.width) < sz1.width)
                && ((pt.y + sz2.height) < sz1.height)) {
                cn.setLocation(pt.x, pt.y);
                return;
            }
        }

        // Reached only when no placement fits, so pt still holds the last try (i = 7). Only
        // negative coordinates are corrected, so a window past the right or bottom edge stays
        // there.
        if (pt.x < 0) {
            pt.x = 0;
            pt.y -= sz0.height;
        }
        if (pt.y < 0)
            pt.y = 0;
        cn.setLocation(pt.x, pt.y);
    }

}
