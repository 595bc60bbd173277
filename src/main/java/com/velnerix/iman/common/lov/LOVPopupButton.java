package com.velnerix.iman.common.lov;

import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANComponentListOfValuesType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.AbstractPopupButton;
import com.velnerix.util.Painter;
import com.velnerix.util.Registry;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Description:The LOVPopupButton is a type of button
 * which can display popup window when click on it.
 * The popup window contains list of value would be
 * set to the button
 */

public class LOVPopupButton extends AbstractPopupButton implements PropertyChangeListener {

    // List of values component used as the input of the popup panel
    private IMANComponentListOfValues lovComponent;

    // LOV value that will be set to the popup panel
    // whenever the panel goes down
    private String defaultLovValue;

    //resources for UI display
    private Registry registry;

    private LOVPanel popupPanel;

    // Store list of values item object that
    // currently selected by user
    private LOVObject selectedObject = null;

    // a property to define the button usage is mandatory or optional
    private boolean mandatory;

    // Limit of the length of characters that user can input
    private int lengthLimit = -1;


    // Construct a new LOVPopupButton
    public LOVPopupButton() {
        super();

        // The registry has to be loaded before any setText call, because setText reads it for the
        // tip when the text is empty.
        registry = Registry.getRegistry("com.velnerix.iman.common.lov.lov");

        setHorizontalTextPosition(SwingConstants.LEFT);
        setHorizontalAlignment(SwingConstants.RIGHT);

        setIcon(registry.getImageIcon("lov.ICON"));

        setMargin(new Insets(0, 0, 0, 0));
        setBorder(BorderFactory.createEtchedBorder());
        setSuggestedVerticalAlignment(1);
        setSuggestedHorizontalAlignment(1);

        setText("");
        setToolTipText(registry.getString("LOVPopupButton.TIP"));


        // add KeyListener to change the selected item on this button
        addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent e) {
                int keyCode = e.getKeyCode();

                // if BackSpace key is pressed, then delete the current string
                // in the button
                if (keyCode == KeyEvent.VK_BACK_SPACE) {
                    // Only the displayed text is cleared; selectedObject is kept, so getValue is
                    // unchanged. clear() resets both.
                    LOVPopupButton.this.setText("");
                } else if (keyCode == KeyEvent.VK_SPACE) {
                    // if Space bar is pressed then pop up the list of values
                    postUp();
                }
            }


        });

    }


    /**
     * Construct a new LOVPopupButton
     * @param lovComponent the lov component that will be used as the
     * input for the list of value panel
     * @param defaultLovValue the default lov value
     */
    public LOVPopupButton(IMANComponentListOfValues lovComponent, String defaultLovValue) {
        // this() runs first so the registry and the icon exist before setText is called below.
        this();

        this.defaultLovValue = defaultLovValue;

        // Save the lov component
        this.lovComponent = lovComponent;

        // Make default if any
        if (defaultLovValue != null) {
            // Only the label is set; selectedObject stays null, so getValue returns null until the
            // user picks an item.
            setText(defaultLovValue);
        }

    }


    /**
     * Construct a new LOVPopupButton
     * @param session the session to be able to get
     * the lov component that will be used as the
     * input for the list of value panel
     * @param lovName the name of the lov component
     * @param defaultLovValue the default lov value
     */
    public LOVPopupButton(IMANSession session, String lovName,
                          String defaultLovValue) {
        this();

        this.defaultLovValue = defaultLovValue;

        // Make default if any
        if (defaultLovValue != null)
            setText(defaultLovValue);

        // Get corresponding lov component
        // Save the lov component
        this.lovComponent = findLOVByName(session, lovName);

    }


    /**
     * Construct a new LOVPopupButton
     * @param session the session to be able to get
     * the lov component that will be used as the
     * input for the list of value panel
     * @param lovName the name of the lov component
     */
    public LOVPopupButton(IMANSession session, String lovName) {
        this(session, lovName, null);
    }


    /**
     * Set the text displayed on this button and update the tool tip
     * to show it, or the default tip if the text is empty
     * @param text the text that will be displayed on this button
     */
    public void setText(String text) {
        super.setText(text);

        // Change the display tool tips
        if (text == null || text.length() <= 0)
            setToolTipText(registry.getString("LOVPopupButton.TIP"));
        else
            setToolTipText(text);

    }


    /**
     * Set the real value of the selected object.
     * The displayable value of the list of values is shown
     * if available, otherwise the value itself
     * @param value the real value to be displayed on this button
     */
    public void setRealValue(Object value) {

        String text = null;

        try {
            // Any failure here is swallowed, including a null lovComponent, and the text falls
            // back to the raw value.
            if (lovComponent.getListOfValues() != null)
                text = lovComponent.getListOfValues().getDisplayableValue(value);
        } catch (Exception e) {
        }

        // Fallback order is displayable value, then value.toString(), then "". selectedObject is
        // not changed.
        setText(text != null ? text : value != null ? value.toString() : "");
    }


    /**
     * Get the real value that store on this button
     * @return the real value of the selected lov object
     */
    public Object getValue() {

        // This is the value last taken from a panel event. getSelectedObject instead asks the
        // panel directly.
        if (selectedObject != null) {
            return selectedObject.getValue();
        } else {
            // Otherwise return null
            return null;
        }

    }


    /**
     * Set the List of value component for this button
     * @param lovComponent the list of value component that
     * will be set to this button
     */
    public void setLovComponent(IMANComponentListOfValues lovComponent) {
        // A panel already built by initPopupWindow keeps the component it was given. Only a later
        // initPopupWindow uses this one.
        this.lovComponent = lovComponent;
    }


    /**
     * Get the List of value component that is set for this button
     * @return the list of value component that is set for this button
     */
    public IMANComponentListOfValues getLovComponent() {
        return lovComponent;
    }


    /**
     * Set the default LOV value for this button
     * @param defaultLovValue the default LOV value for this button
     */
    public void setDefaultValue(String defaultLovValue) {
        // As with the component, an existing popup panel keeps the default it was built with.
        this.defaultLovValue = defaultLovValue;

        // Make default if any
        if (defaultLovValue != null) {
            setText(defaultLovValue);
        }

    }


    /**
     * Get the default LOV value
     * @return defaultLovValue the default LOV value for this button
     */
    public String getDefaultValue() {
        return defaultLovValue;
    }


    /**
     * Search the lov corresponding to the given lov component name
     * and set the found lov component to this lov popup button
     * @param session the session to find the lov compoennt by name
     * @param lovName the name of the lov component to be set
     */
    public void setLOVComponentByName(IMANSession session, String lovName) {

        setLovComponent(findLOVByName(session, lovName));
    }


    /**
     * Initialize the list of value panel to be the content of the
     * popup window .
     */
    public void initPopupWindow() {

        // Init the list of value panel
        popupPanel = new LOVPanel(lovComponent, defaultLovValue);
        // Passes on a limit set before the panel existed; -1 is the initial value.
        popupPanel.setLengthLimit(lengthLimit);

        // Add the lov panel to the popup panel
        getPanel().add(popupPanel);

        // Set title of the popup window
        setPopupTitle(registry.getString("LOVPopupWindow.TITLE"));

        // add the property change listener
        popupPanel.addPropertyChangeListener(this);
    }


    /**
     * Implement the abstract method to listen
     * whenever the list of value popup panel sent
     * some event notify
     * @param event the event sent along with the property change
     * notify
     */
    public void propertyChange(PropertyChangeEvent event) {

        // Only a "LOVSelectionChanged" event with a non-null new value changes the selection; a
        // null value leaves the current selection and text untouched. The new value must be an
        // LOVObject, or the cast throws.
        if (event.getPropertyName().equals("LOVSelectionChanged")) {

            // if there is something to notify then get it
            if (event.getNewValue() != null) {

                // Store the selected object
                selectedObject = (LOVObject) event.getNewValue();


                // Set label
                this.setText(selectedObject.getTextValue());

                // Immediately show the selected list
                this.validate();
                this.repaint();

                // Collapse itself
                postDown();
                // The popup is collapsed before focus returns to the button, so Space and
                // Backspace reach this button's key listener again.
                requestFocus();


            }

        }

    }


    /**
     * Override the paint method to paint the required
     * marker if the lov is mandatory
     * @param g the graphics context to paint to
     */
    public void paint(Graphics g) {

        super.paint(g);

        // if mandatory then paint the marker
        if (mandatory)
            Painter.paintIsRequired(this, g);

    }


    /**
     * Returns the preferred size of the button. The preferred width
     * is at least five times the icon width, or 50 if there is
     * no icon or the icon has no width
     */
    public Dimension getPreferredSize() {

        // Only the width is changed; the height from the superclass is kept.
        Dimension dim = super.getPreferredSize();
        Icon imageIcon = getIcon();
        int imageWidth;

        // Determine the preferred width
        if (imageIcon != null) {

            imageWidth = imageIcon.getIconWidth();

            if (imageWidth == 0) {
                // A zero-width icon gets a fixed width of 50. Otherwise the width is at least five
                // icon widths: a 16-pixel icon gives at least 80.
                dim.width = 50;        // if user dont fill icon path
            } else {
                if (dim.width < (imageWidth * 5))
                    dim.width = imageWidth * 5;

            }

        } else {
            dim.width = 50;
        }

        return dim;

    }


    /**
     * Override the parent post up method to set the focus to the text field
     * first
     */
    public void postUp() {

        // The runnable reads popupPanel without a null check, so initPopupWindow must have run
        // before postUp is called. The focus work is deferred because the panel is only displayed
        // after super.postUp returns.
        super.postUp();

        // Set the focus to the value text field of the popup panel
        // invoke later to wait until the popup panel become displayed
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {

                // if focus component is available then get focus on it
                // else get focus on LOV list box
                if (popupPanel.focusComponent != null)
                    popupPanel.getFocusComponent().requestFocus();
                else if (popupPanel.getLOVListBox() != null)
                    popupPanel.getLOVListBox().requestFocus();

                // This step runs last, so when the value text field is showing it takes focus over
                // the component focused above. It starts out holding the button's current text.
                if (popupPanel.getValueTextField().isShowing()) {
                    // Set the value of the LOV Popup Button as the text in the value text field
                    popupPanel.getValueTextField().setText(LOVPopupButton.this.getText());

                    // Make request focus to the value text field
                    popupPanel.getValueTextField().requestFocus();
                }
            }
        });

    }


    /**
     * Return the selectedObject value.
     * The selectedObject is the object
     * that user selects when doing
     * a new selection
     * @return the selectedObject value
     */
    public Object getSelectedObject() {

        // This is null until initPopupWindow has built the panel.
        if (popupPanel == null) {
            return null;
        } else {
            return popupPanel.getSelectedObject();
        }
    }


    /**
     * Get the mandatory property for this button
     * mandatory property tells whether the usage of
     * this button is mandatory (true) or optional
     * (false)
     * @return the mandatory property for this button
     */
    public boolean getMandatory() {
        return mandatory;
    }


    /**
     * Set the mandatory properti for this button
     *
     * @param mandatory the mandatory property which tells
     * whether or not this button is mandatory (true) or not
     */
    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }


    /**
     * Return whether or not this button
     * is mandatory (true) or not (false)
     * @return wheter or not this button
     * is mandatory
     */
    public boolean isMandatory() {
        return mandatory;
    }


    /**
     * Clear the LOV Button
     */
    public void clear() {
        setText("");
        // Clears both the label and the stored selection, so getValue returns null afterwards.
        selectedObject = null;
    }


    /**
     * Takes lov name and returns the lov component.
     * @param session the session handle
     * @param lovName the name of the lov component to find
     * @return the lov component found by its name, or null
     */
    private IMANComponentListOfValues findLOVByName(IMANSession session,
                                                    String lovName) {
        IMANComponentListOfValues[] lovComponent;
        IMANComponentListOfValues lov = null;

        try {

            // Find lov by name from the database
            lovComponent = ((IMANComponentListOfValuesType)
                    session.getTypeComponent("ListOfValues")).find(lovName);

            // if found is not null the return the first element
            if (lovComponent != null && lovComponent.length > 0) {
                lov = lovComponent[0];
            } else {
                lov = null;
            }

        } catch (IMANException e) {
            // if something error then store null in lov
            lov = null;
        }

        return lov;

    }


    /**
     * Set the length limit of characters that user can input for this component
     */
    public void setLengthLimit(int limit) {
        // The limit is kept for a panel built later and forwarded to an existing one.
        lengthLimit = limit;

        if (popupPanel != null) {
            popupPanel.setLengthLimit(limit);
        }
    }


}
