/*
 * Turns a combo box into one that searches by typed prefix. The key selection manager adds each
 * typed character to a shared buffer, shows it in a small popup beside the combo, and selects the
 * first item whose lowercase text starts with the buffer. Each keystroke replaces a 2-second timer
 * thread; if no newer key arrives, the timer clears the buffer and hides the popup on the event
 * thread. The class also keeps an optional label enabled along with the combo, and paints a mark
 * when the field is required. Item helpers either queue their change on the event thread or run it
 * at once, depending on a flag.
 */
package com.velnerix.util.scombobox;

import com.velnerix.util.ArraySorter;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.Painter;
import com.velnerix.util.Utilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * An extended combo box that allows the selecting of items based on search.
 */
public class SearchableComboBox extends JComboBox {
    // the text typed so far for the search
    private StringBuffer buffer;

    /**
     * Built once in initialize; the key selection manager and the timer thread both show and hide
     * this one popup.
     */
    private SearchWindow searchWindow;

    /**
     * Only the most recent timer may clear the buffer, because each new key sets the abort flag of
     * the one stored here before replacing it.
     */
    private TimerThread currentTimerThread;

    private class SearchWindow extends JPopupMenu {
        private JLabel text;

        public SearchWindow() {

            // The label is the only child, so the popup's size comes from the text plus the
            // layout's gaps.
            setLayout(new HorizontalLayout(2, 2, 2, 2, 2));
            this.text = new JLabel("");
            add("Center", text);

            // Ties the popup to the combo as its invoker, so the location set in setText is taken
            // in screen coordinates.
            setInvoker(SearchableComboBox.this);
            // Not focusable, as the combo's own list popup is: the menu keyboard handling leaves it
            // alone, so the keys typed after the first still reach the combo.
            setFocusable(false);
            setBackground(new Color(128, 128, 128));
            text.setBackground(getBackground());
            text.setForeground(Color.white);
            pack();
            validate();

        }

        /**
         * Places the popup from the combo's screen position, moved right and up by the combo's
         * height: a combo at (100, 200) with height 24 puts the popup at (124, 176).
         * getLocationOnScreen throws if the combo is not showing, so this must run only while it
         * is on screen.
         */
        public void setText(StringBuffer text) {
            Point p1 = new Point(0, 0);
            Point location = SearchableComboBox.this.getLocationOnScreen();
            Dimension size = SearchableComboBox.this.getSize();

            location.x += size.height;
            location.y -= size.height;

            this.text.setText(new String(text));
            pack();
            setLocation(location.x, location.y);
            validate();
            repaint();
            setVisible(true);
        }

        /**
         * Never smaller than the combo in either dimension: a 60x20 label popup beside a 150x24
         * combo is sized 150x24.
         */
        public Dimension getPreferredSize() {
            Dimension size1 = SearchableComboBox.this.getPreferredSize();
            Dimension size2 = super.getPreferredSize();
            if (size2.width < size1.width) {
                size2.width = size1.width;
            }
            if (size2.height < size1.height) {
                size2.height = size1.height;
            }
            return size2;
        }
    }

    /**
     * One-shot timer. It sleeps 2000 ms, then resets the search unless a later keystroke has
     * called triggerAbort.
     */
    private class TimerThread extends Thread {

        private boolean abort = false;

        public TimerThread() {
        }

        public void triggerAbort() {
            abort = true;
        }

        public void run() {
            try {
                // An interrupt during the sleep lands in the empty catch, so that timer never
                // resets anything.
                Thread.sleep(2000);
                if (!abort) {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            // Checked a second time on the event thread, because a key handled
                            // after the task was posted but before it runs sets abort in between.
                            if (!abort) {
                                // A fresh buffer makes the next keystroke start a new search
                                // instead of extending the old prefix.
                                buffer = new StringBuffer();
                                searchWindow.setVisible(false);
                            }
                        }
                    });
                }
            }
            catch (Exception e) {
            }
        }
    } // end timer thread

    /**
     * Optional label for the field, set or created by the caller; setEnabled and toString use it
     * when present.
     */
    protected JLabel fieldLabel = null;

    // A flag for rendering
    protected boolean required;

    /**
     * Constructor.
     */
    public SearchableComboBox() {
        super();

        initialize();

    }

    /**
     * Sets the flag before initialize, so the button listener sees it from the start; JComboBox's
     * no-argument constructor still runs first.
     */
    public SearchableComboBox(boolean required) {
        this.required = required;
        initialize();

    }

    public SearchableComboBox(ComboBoxModel aModel) {
        super(aModel);

        initialize();

    }

    public SearchableComboBox(Object[] items) {
        super(items);

        initialize();

    }

    public SearchableComboBox(java.util.Vector items) {
        super(items);
        initialize();

    }

    /*
     * Orverridden to handle label
     */
    public void setEnabled(boolean b) {
        // Disabling the combo greys out its label as well.
        super.setEnabled(b);
        if (fieldLabel != null) {
            fieldLabel.setEnabled(b);
        }
    }

    /**
     * The label of this field
     */
    public JLabel getLabel() {
        return this.fieldLabel;
    }

    public void setLabel(JLabel fieldLabel) {
        this.fieldLabel = fieldLabel;
    }

    /**
     * Create a label for this field
     */
    public JLabel createLabel(String text) {
        this.fieldLabel = new JLabel(text);
        return fieldLabel;
    }

    /**
     * Is this label the same as given string?
     */
    public boolean isEquals(String text) {
        // Returns false whenever the label, its text or the argument is null, so two missing
        // values never count as equal.
        if (fieldLabel == null || fieldLabel.getText() == null || text == null) {
            return false;
        }
        else {
            return text.equals(fieldLabel.getText());
        }
    }

    /*
     * Override to show field label
     */
    public String toString() {
        // A non-empty label text stands in for the combo's default description.
        if (fieldLabel != null && fieldLabel.getText() != null
         && fieldLabel.getText().length() > 0) {
            return fieldLabel.getText();
        }
        else {
            return super.toString();
        }
    }

    /**
     * Sort the objects in the combo box
     */
    public void sort() {
        // Copies the current items into a vector for ArraySorter. If the sorter returns null, the
        // list is left as it was.
        Vector vec = new Vector();
        int itemCount = getItemCount();
        vec.ensureCapacity(itemCount);
        for (int i = 0; i < itemCount; i++) {
            vec.addElement(getItemAt(i));
        }
        // preserver the selected item
        Object selectedItem = getSelectedItem();
        Object[] objs = ArraySorter.sort(vec);
        if (objs != null) {
            // removeAllItems and addItem need a mutable model; JComboBox throws for any other
            // model. A DefaultComboBoxModel is replaced in one step instead of receiving one add
            // event per item.
            removeAllItems();
            if (getModel() instanceof DefaultComboBoxModel) {
                setModel(new DefaultComboBoxModel(objs));
            }
            else {
                for (int i = 0; i < objs.length; i++) {
                    addItem(objs[i]);
                }
            }
            // The selection saved before sorting is restored on the sorted list, because
            // rebuilding the model loses it.
            if (selectedItem != null) {
                setSelectedItem(selectedItem);
            }
        }
    }

    /**
     * Specifiy that this field is required
     */
    public void setRequired(boolean required) {
        this.required = required;

    }

    /**
     * Is this field required
     */
    public boolean isRequired() {
        return this.required;
    }

    /**
     * Iterate through all components in me, and give a textfield
     */
    public JTextField getTextField() {
        // Returns the first text field child, or null if there is none. Which children exist
        // depends on the installed UI and on whether the combo is editable.
        int componentCount = getComponentCount();
        JTextField comp = null;
        for (int i = 0; i < componentCount; i++) {
            if (getComponent(i) instanceof JTextField) {
                comp = (JTextField) getComponent(i);
                break;
            }
        }
        return comp;
    }

    /**
     * Iterate through all components in me, and give a button
     */
    public JButton getButton() {
        // Returns the first button child, which is the arrow in UIs that add one; null if the UI
        // adds no button.
        int componentCount = getComponentCount();
        JButton comp = null;
        for (int i = 0; i < componentCount; i++) {
            if (getComponent(i) instanceof JButton) {
                comp = (JButton) getComponent(i);
                break;
            }
        }
        return comp;
    }

    /*
     * Overridden to intercept some keys
     */
    public void addKeyListener(KeyListener key) {

        // Key listeners go to the editor text field; when no text field is a child they go to the
        // combo itself (the look and feel's type-ahead among them), and removal likewise.
        JTextField field = getTextField();
        if (field != null) {
            field.addKeyListener(key);
        }
        else {
            super.addKeyListener(key);
        }

    }

    /*
     * Override
     */
    public void removeKeyListener(KeyListener key) {

        // Mirrors addKeyListener, choosing between the editor field and the combo itself at the
        // moment of the call.
        JTextField field = getTextField();
        if (field != null) {
            field.removeKeyListener(key);
        }
        else {
            super.removeKeyListener(key);
        }
    }

    /*
     * Add more items simple add to liat
     */
    public void addItems(final Object[] objs) {
        addItems(objs, true);
    }

    /**
     * Twenty or more new items rebuild the whole list with one model swap and keep the current
     * selection. For example, 5 existing items plus 30 new ones give a 35-element vector. Fewer
     * than 20 are added one by one. A null array does nothing.
     */
    public void addItems(final Object[] objs, final boolean bg) {

        if (objs != null && objs.length >= 20) {
            // convert all items to vec
            Vector vec = new Vector(objs.length + getItemCount());
            int itemCount = getItemCount();
            for (int i = 0; i < itemCount; i++) {
                vec.add(getItemAt(i));
            }
            for (int i = 0; i < objs.length; i++) {
                vec.add(objs[i]);
            }
            setItems(vec, getSelectedItem(), bg);
        }

        else if (objs != null) {
            // no too many items, just add by one at a time
            Runnable doSet = new Runnable() {
                public void run() {
                    for (int i = 0; i < objs.length; i++) {
                        addItem(objs[i]);
                    }

                }
            };
            // With bg set, the work is only queued and the method returns before any item is
            // added; otherwise exceptions from invokeNow are printed and not thrown.
            if (bg) {
                SwingUtilities.invokeLater(doSet);
            }
            else {
                try {
                    Utilities.invokeNow(doSet);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

    }

    /*
     * Replace with new items
     */
    public void setItems(final Object items, final boolean bg) {
        // just forward
        setItems(items, null, bg);
    }

    /**
     * Passes null as the leading item, so nothing is inserted before the list.
     */
    public void setItems(final Object items, final Object selected,
     final boolean bg) {
        setItems(items, null, selected, bg);
    }

    /**
     * items may be a Vector, an Object array, an ArrayList, any other single object, or null, which
     * clears the current items and keeps the model. The new model is set before inBegining goes to
     * index 0 and before selection, so both apply to the new list.
     */
    public void setItems(final Object items, final Object inBegining,
     final Object selected, final boolean bg) {

        Runnable doSet = new Runnable() {
            public void run() {

                DefaultComboBoxModel model = null;
                // DefaultComboBoxModel keeps a given Vector as its own storage, so later changes
                // to the caller's vector reach the model. An array is copied. A non-empty new
                // model selects its first element until the selected argument overrides it.
                if (items instanceof Vector) {
                    model = new DefaultComboBoxModel((Vector) items);
                }
                else if (items instanceof Object[]) {
                    model = new DefaultComboBoxModel((Object[]) items);
                }
                else if (items instanceof ArrayList) {
                    // Only ArrayList and its subclasses take this branch; any other List, such as
                    // a LinkedList, falls through and becomes a single item.
                    model = new DefaultComboBoxModel(((ArrayList) items).toArray());

                }
                else if (items != null) {
                    // treat as a single unic obj
                    model = new DefaultComboBoxModel(new Object[] { items });

                }
                else {
                    // no items given, clear the list
                    removeAllItems();
                }

                if (model != null) {
                    setModel(model);
                }

                // Inserted at index 0 of the model just set, which is always a
                // DefaultComboBoxModel when items was not null, so insertItemAt can modify it.
                if (inBegining != null) {
                    insertItemAt(inBegining, 0);
                }
                if (selected != null) {
                    setSelectedItem(selected);
                }
            }

        };
        if (bg) {
            SwingUtilities.invokeLater(doSet);
        }
        else {
            // Exceptions are printed here, as in addItems.
            try {
                Utilities.invokeNow(doSet);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each constructor calls this after JComboBox's own constructor has installed the UI, so
     * getButton can already find the arrow button.
     */
    private void initialize() {

        this.searchWindow = new SearchWindow();
        currentTimerThread = null;

        // JComboBox calls selectionForKey for typed keys and selects the returned index when it is
        // 0 or more; -1 leaves the selection alone.
        setKeySelectionManager(new JComboBox.KeySelectionManager() {

            public int selectionForKey(char aKey, ComboBoxModel aModel) {

                int index = -1;
                if (buffer == null) {
                    buffer = new StringBuffer();
                }
                if (Character.isDefined(aKey)) {
                    // Delete and Backspace remove the last buffered character if there is one;
                    // Enter leaves the buffer unchanged.
                    if (aKey == KeyEvent.VK_DELETE || aKey == KeyEvent.VK_BACK_SPACE
                     || aKey == KeyEvent.VK_ENTER) {
                        if (aKey != KeyEvent.VK_ENTER) {
                            if (buffer.length() > 0) {
                                buffer.deleteCharAt(buffer.length() - 1);
                            }
                        }
                    }
                    else if (aKey != KeyEvent.VK_ESCAPE) {
                        buffer.append(aKey);
                    }
                }
                // Enter and Escape end the search by hiding the popup and returning -1. Every
                // other key redisplays the buffer and restarts the timer.
                if (aKey != KeyEvent.VK_ENTER && aKey != KeyEvent.VK_ESCAPE) {
                    // Rendering the popup
                    searchWindow.setText(buffer);
                    if (currentTimerThread != null) {
                        currentTimerThread.triggerAbort();
                    }
                    currentTimerThread = new TimerThread();
                    currentTimerThread.start();

                    // Case-insensitive prefix match, first hit wins. With items Abc, Acc and kere,
                    // typing "AC" gives "ac" and selects index 1.
                    String search = new String(buffer).toLowerCase();
                    for (int i = 0; i < getItemCount(); i++) {
                        if (getItemAt(i).toString().toLowerCase().startsWith(search)) {
                            // Every item starts with an empty string, so an empty buffer, for
                            // example after backspacing everything, returns -1 and leaves the
                            // selection alone.
                            if (search.length() > 0) {
                                index = i;
                                // Setting the index to the item count stops the loop at the first
                                // match.
                                i = getItemCount();
                            }
                        }
                    }
                }
                else {
                    // done searching, remove the popup
                    searchWindow.setVisible(false);
                }
                return index;
            }
        });

        // When the field is required, the combo repaints on each mouse event on the arrow button
        // so its required mark is drawn again.
        JButton butt = getButton();
        if (butt != null) {
            butt.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    if (required) {
                        repaint();
                    }
                };

                public void mousePressed(MouseEvent e) {
                    if (required) {
                        repaint();
                    }

                };

                public void mouseReleased(MouseEvent e) {
                    if (required) {
                        repaint();
                    }

                };

                public void mouseEntered(MouseEvent e) {
                    if (required) {
                        repaint();
                    }

                };

                public void mouseExited(MouseEvent e) {
                    if (required) {
                        repaint();
                    }

                };
            });
        }

    }

    /**
     * Demo: clicking the frame's button packs and shows a dialog that holds a sorted searchable
     * combo.
     */
    public static void main(String[] args) {
        javax.swing.JFrame frame = new javax.swing.JFrame();
        final JDialog dialog = new JDialog(frame);

        SearchableComboBox box = new SearchableComboBox();
        box.addItem("Abc");
        box.addItem("THYG");
        box.addItem("were");

        box.addItem("kere");
        box.addItem("rere");
        box.addItem("Acc");
        box.sort();
        dialog.getContentPane().add("Center", box);
        dialog.getContentPane().add("South", new JButton("HI"));
        JButton option = new JButton("P");
        option.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                dialog.pack();
                dialog.setVisible(true);
            }
        });
        frame.getContentPane().add("Center", option);
        frame.pack();
        frame.setVisible(true);

    }

    /**
     * Override painting to paint mandatory sign
     */
    public void paint(Graphics g) {

        // The required mark is painted after the normal combo painting so it lies on top.
        super.paint(g);

        Graphics elig = g;
        if (required) {
            Painter.paintIsRequired(this, elig);
        }

    }

    /**
     * Calls JComboBox's setSelectedIndex directly. With bg false it runs on the calling thread,
     * which is the event thread only if the caller is on it.
     */
    public void setSelectedIndex(final int anIndex, boolean bg) {
        Runnable r = new Runnable() {
            public void run() {
               SearchableComboBox.super.setSelectedIndex(anIndex);

            }
        };
        if (bg) {
            SwingUtilities.invokeLater(r);
        }
        else {
           r.run();
        }

    }

    /**
     * Same pattern as setSelectedIndex above: queued on the event thread when bg is set, otherwise
     * run on the caller's thread.
     */
    public void setSelectedItem(final Object anObject, boolean bg) {
        Runnable r = new Runnable() {
            public void run() {
               SearchableComboBox.super.setSelectedItem(anObject);

            }
        };
        if (bg) {
            SwingUtilities.invokeLater(r);
        }
        else {
           r.run();
        }
    }
}
