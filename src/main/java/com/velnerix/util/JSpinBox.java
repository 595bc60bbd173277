package com.velnerix.util;

import com.velnerix.util.log.Debug;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.Timer;

/**
 * JSpinBox<br>
 * Implements a textbox with numeric value with up and down button that would
 * increment or decrement the value in the text box.
 * <p>
 */
public class JSpinBox extends JPanel implements InterfaceSignalOnClose {
    private JTextField valTxt;

    private JButton upBtn, downBtn;
    private int boxType;
    /**
     * These public statics are not final. Changing one affects every JSpinBox.
     */
    public static float DELTA_V = 1f;
    public static float MIN_VALUE = 0.1f;
    public static String PROP_VALUE = "VALUE";

    public static int POSITIVE_FLOAT_TYPE = 1;

    public static int FLOAT_TYPE = 0;

    private Timer rpTimer = null;

    private MouseActionListener mouseActionListener = null;

    private boolean isUp;
    private boolean isMousePressed;

    /**
     * Constructor for JSpinBox
     * @param boxType FLOAT_TYPE or POSITIVE_FLOAT_TYPE
     */
    public JSpinBox(int boxType) {
        super(new GridBagLayout(), true);
        this.boxType = boxType;
        createJSpinBox();
        validate();
    }

    /**
    * create the panel and related items.
    */
    private void createJSpinBox()
    {
        Registry registry = Registry.getRegistry(this);
        valTxt = new JTextField("0", 8);
        valTxt.setMaximumSize(new Dimension(60, 30));
        valTxt.setPreferredSize(new Dimension(60, 30));

        //to be used to test if the mouse button is down to continuously increment the value        
        mouseActionListener = new MouseActionListener();

        upBtn =
            new JButton(registry.getImageIcon("spinnerBoxUp.ICON", 8, 8));
        upBtn.setMaximumSize(new Dimension(20, 15));
        upBtn.setPreferredSize(new Dimension(20, 15));
        upBtn.addMouseListener(mouseActionListener);
        // The buttons cannot take focus, so clicking them leaves the caret and focus in the text
        // field.
        upBtn.setFocusable(false);
        downBtn =
            new JButton(registry.getImageIcon("spinnerBoxDown.ICON", 8, 8));
        downBtn.setMaximumSize(new Dimension(20, 15));
        downBtn.setPreferredSize(new Dimension(20, 15));
        downBtn.addMouseListener(mouseActionListener);
        downBtn.setFocusable(false);
        upBtn.setSelected(false);
        downBtn.setSelected(false);

        // add listeners to handle the action events on the buttons
        ActionListener upDownListener = new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                if (Debug.isOn("JSpinBox"))
                    System.out.println("JSpinBox: increase one");
                performControlButtonAction(ae);
            }
        };

        upBtn.addActionListener(upDownListener);
        downBtn.addActionListener(upDownListener);

        // build the layout
        add(
            valTxt,
            new GridBagConstraints(
                0,
                0,
                4,
                2,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0),
                0,
                0));
        // The text field spans columns 0-3 and rows 0-1, and the up and down buttons stack in
        // column 4.
        add(
            upBtn,
            new GridBagConstraints(
                4,
                0,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0),
                0,
                0));
        add(
            downBtn,
            new GridBagConstraints(
                4,
                1,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0),
                0,
                0));

        // The timer repeats every 250 ms while a button is held, and its first tick also waits 250
        // ms. A normal click therefore steps once, from the button's action on release, and a
        // one-second hold adds about four more steps.
        rpTimer = new javax.swing.Timer(250, new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                if (isUp)
                    performControlButtonAction(
                            new ActionEvent(upBtn, 0, "upCommand"));
                else
                    performControlButtonAction(
                            new ActionEvent(downBtn, 0, "downCommand"));
            }
        });
        rpTimer.setRepeats(true);
        // The timer stays idle until a mouse press starts it.
        rpTimer.stop();
    } // end createJSpinBox()

    private float getValueFromTextField(JTextField f) {
        float val = 0;
        try {
            // Text that cannot be parsed counts as 0, so pressing up on "abc" shows 1.
            val = Float.parseFloat(f.getText());
        } catch (NumberFormatException e) {
        }
        return val;
    }

    /**
     * format the given float value into a string using the specified max fraction digits after
     * applying the java.text.Format
     * @param valueToFormat float value to be formatted
     * @param maxFractionDigits max fraction digits to be used
     * @return formatted string
     */
    private String formatFloatToString(float valueToFormat,
            int maxFractionDigits) {
        //use a locale-neutral number format so the text can be parsed back by Float.parseFloat
        NumberFormat fmt = NumberFormat.getNumberInstance(Locale.ROOT);
        fmt.setGroupingUsed(false);
        fmt.setMaximumFractionDigits(maxFractionDigits);
        return fmt.format(valueToFormat);

    }

    /**
     * check which button has been clicked and set the textfield to the next or previous value 
     * based on the box type
     * @param ae up/down button event
     */
    private void performControlButtonAction(ActionEvent ae) {
        JButton actionButton = (JButton) ae.getSource();
        float oldVal = getValueFromTextField(valTxt);
        float newVal = oldVal;
        if (actionButton == upBtn) {
            newVal = oldVal + DELTA_V;
        } else if (actionButton == downBtn) {
            newVal = oldVal - DELTA_V;
        }
        // Positive boxes clamp at MIN_VALUE. Down from 0.5 gives -0.5, which becomes 0.1. Down
        // from 0.1 stays at 0.1, so no event is fired.
        if (boxType == POSITIVE_FLOAT_TYPE && newVal < MIN_VALUE)
            newVal = MIN_VALUE;
        // The event is fired only when the value actually changed. A clamped no-op stays silent.
        if (oldVal != newVal) {
            // The value is formatted with a locale-neutral format, no grouping, and at most 3 fraction
            // digits.
            valTxt.setText(formatFloatToString(newVal, 3));
            //fire a property change event
            valTxt.firePropertyChange(PROP_VALUE, oldVal, newVal);
        }
    }

    /**
     * Set the text string of the textfield to the given string.
     * calls the setText method that is implemented by the JTextField class on the 
     * JTextField.
     * @param text: string to display in the text box
     */
    public void setText(String text) {
        valTxt.setText(text);
    }

    /**
     * Get the text string of the textfield. 
     */
    public String getText() {
        return valTxt.getText();
    }

    public void setDocument(FilterDocument doc) {
        valTxt.setDocument(doc);
    }

    /**
     * Return the JTextField that this spinbox is using
     */
    public JTextField getTextField() {
        return valTxt;
    }

    public void addActionListener(ActionListener listener) {
        valTxt.addActionListener(listener);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        valTxt.addPropertyChangeListener(listener);
    }

    public void setEnabled(boolean isEnabled) {
        try {
            super.setEnabled(isEnabled);
            valTxt.setEnabled(isEnabled);
            upBtn.setEnabled(isEnabled);
            downBtn.setEnabled(isEnabled);
        } catch (Exception arrEx) {
            arrEx.printStackTrace();
        }
    }

    /**
     * Once the text field exists, focus listeners go on it instead of the panel, because the field
     * is what receives focus.
     */
    public void addFocusListener(FocusListener focusListener) {
        if (valTxt == null)
            super.addFocusListener(focusListener);
        else
            valTxt.addFocusListener(focusListener);
    }

    /*
    * On close, stop the repeat timer and detach the mouse listeners
    * from the buttons.
    */
    public void closeSignaled() {
        if (Debug.isOn("JSpinBox"))
            Debug.println("JSpinBox: closeSignaled: " + this);
        // Stopping the timer here ensures no further ticks change the value after close.
        rpTimer.stop();
        upBtn.removeMouseListener(mouseActionListener);
        downBtn.removeMouseListener(mouseActionListener);
    }

    class MouseActionListener extends MouseAdapter {
        public void mousePressed(MouseEvent me) {
            if (Debug.isOn("JSpinBox"))
                System.out.println("JSpinBox: Mouse press down");
            // A second press while one is already held is ignored, so the timer keeps the
            // direction chosen by the first press.
            if (isMousePressed)
                return;
            isMousePressed = true;
            JButton button = (JButton) me.getSource();
            // The direction is fixed at press time. The timer reads isUp on every tick rather than
            // checking which button is under the mouse.
            isUp = upBtn.equals(button);
            if (!rpTimer.isRunning())
                rpTimer.start();
        }

        public void mouseReleased(MouseEvent me) {
            if (Debug.isOn("JSpinBox"))
                System.out.println("JSpinBox: Mouse release");
            isMousePressed = false;
            // Any release stops repeating, whichever button it came from.
            rpTimer.stop();
        }
    } //eof MouseActionListener


} //eof JSpinBox
