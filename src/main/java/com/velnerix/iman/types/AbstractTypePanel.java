package com.velnerix.iman.types;

import com.velnerix.iman.common.pomclasstree.POMClassSelectionButton;
import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;

import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.text.JTextComponent;

/**
 * An AbstractTypePanel provides a panel to display and edit information for a
 * type.
 * This base panel provides a JPanel whose contents are scrollable and which
 * includes a single text box and buttons to create, modify and delete the
 * current instance.
 * Subclasses are constructed with a parent TypesApplicationPanel as their
 * container and are passed type components as IMANComponent instances.
 * Subclasses override a specific set of methods to create and edit type
 * definitions.
 *
 */
public abstract class AbstractTypePanel extends JPanel
{
	
	/**
	 * Debug category checked before building debug strings here and in subclasses.
	 */
	protected static final String DEBUG_TYPE = "IMANTYPE";
    
    /**
     * Parent container for this panel.
     */
    protected TypesApplicationPanel appPanel;

    /**
     * Text box for the primary property (if any).
     */
    protected JTextField primaryTextField;

    /**
     * Resources for the type panel subclasses.
     */
    protected Registry r;
    
    // The following flags must be set as desired by subclass constructors:
    
    /**
     * Create button is shown if true, hidden if false.
     */
    protected boolean qCreateButton = true;

    /**
     * Modify button is shown if true, hidden if false.
     */
    protected boolean qModifyButton = true;

    /**
     * Delete button is shown if true, hidden if false.
     */
    protected boolean qDeleteButton = true;

    /**
     * True to show a Select Class button, false to not show it.
     */
    protected boolean qClassSelectButton = false;

    /**
     * Flag to set/not set the primary text field.
     * Subclasses can set this to false if they initialize the primary
     * text field from another source.
     */
    protected boolean qSetPrimaryTextField = true;
    
    /**
     * Class name selection button is shown if non-null. 
     */
    protected POMClassSelectionButton classSelectButton;

    /**
     * Construct with given application panel.
     * @param panel Parent container for this panel.
     */
    public AbstractTypePanel(TypesApplicationPanel panel)
    {
        // The default spacing matches the inner base panel built in createPanel.
        this(panel, new VerticalLayout(10, 5, 5, 5, 5));
    }

    /**
     * Construct with given application panel.
     * Subclasses must override the abstract methods in this class to create
     * a new type component.
     * @param panel Parent container for this panel.
     * @param layout Layout manager to use for this panel.
     */
    public AbstractTypePanel(TypesApplicationPanel panel, LayoutManager layout)
    {
        super(layout);
        // Assertions run only when enabled in the JVM. Otherwise a null panel is stored and fails
        // on the first use of appPanel, such as validateFields or getSession.
        assert(panel != null): "panel is null";
        appPanel = panel;
        // All labels, icons and messages in this class and its subclasses are read through r.
        r = Registry.getRegistry(this);
        assert(r != null): "unable to get registry";
    }

    // Protected Methods

    /**
     * Create a base panel for this type panel.
     * Subclasses can override if they need special behavior.
     * @param iconKey Registry key for an icon to place into the panel.
     * Pass null if no icon is desired.
     * @param primaryKey Registry key for a primary text box label.
     * Pass null if no primary text box is desired.
     * @return Panel containing the desired contents.
     */
    protected JPanel createPanel(String iconKey, String primaryKey)
    {
        // The returned property panel is where callers add rows with "row.column" constraints. The
        // scroll pane wraps the base panel, not this one.
        JPanel propertyPanel = new JPanel(new PropertyLayout());
        JPanel basePanel = new JPanel(new VerticalLayout(10, 5, 5, 5, 5));
        ImageIcon classIcon = r.getImageIcon(iconKey);

        // When no icon is found, both the icon label and its separator are skipped.
        if(classIcon != null)
        {
            basePanel.add("top.nobind.left", new JLabel(classIcon));
            basePanel.add("top", new com.velnerix.util.Separator());
        }
        basePanel.add("top.bind", propertyPanel);
        // Each call adds another scroll pane to this panel, so the shown subclasses call
        // createPanel once, from their constructor.
        add("unbound.bind", new JScrollPane(basePanel));

        if(primaryKey != null)
        {
            // The server encoding is passed to the text field so that the FilterDocument can apply
            // the input limit in that encoding.
            String encodingName = IMANSession.getServerEncodingName(getSession());

            // The field shows 20 columns and accepts at most 32 characters. It is painted as
            // required and asks for focus.
            primaryTextField = createTextField(encodingName, 20, 32, true, true);
            // When a primary key is given, the primary field takes row 1. Callers adding their own
            // rows must then start at row 2.
            propertyPanel.add("1.1.right.center", new JLabel(r.getString(primaryKey)));
            propertyPanel.add("1.2.left.center", primaryTextField);
        }

        return propertyPanel;
    }

    /**
     * Enable/disable any fields that are being held up by others.
     * Subclasses call this method each time they populate a field.
     * Unless the panel is read-only, the default implementation calls
     * {@link #areRequiredFieldsSet} followed by {@link #isModifyButtonEnabled}
     * and updates the create, modify and delete buttons.
     * @return True to mark this panel as "ready", false to hold its usage until
     * input is completed.
     */
    protected boolean validateFields()
    {
        boolean result;
        // In read-only mode the create, modify and delete buttons are not touched and keep
        // whatever state they had before.
        boolean readOnly = appPanel.getReadOnlyFlag();

        if(primaryTextField != null)
        {
            primaryTextField.setEnabled(!readOnly);
        }
        
        if(classSelectButton != null)
        {
            classSelectButton.setEnabled(!readOnly);
        }
        
        if(readOnly)
        {
            result = false;
        }
        else
        {
            result = areRequiredFieldsSet();

            // Create is enabled only when the flag allows it and all required fields are set. Its
            // visibility depends only on the flag.
            boolean qEnableCreate = qCreateButton && result;

            appPanel.createButton.setEnabled(qEnableCreate);
            appPanel.createButton.setVisible(qCreateButton);

            boolean qEnableModify = qModifyButton && isModifyButtonEnabled();

            appPanel.modifyButton.setEnabled(qEnableModify);
            // Modify is shown only below the top level (selectedLevel greater than 1).
            appPanel.modifyButton.setVisible(qModifyButton && (appPanel.selectedLevel > 1));

            // Delete is enabled only below the top level but stays visible whenever its flag is
            // set.
            boolean qEnableDelete = qDeleteButton && (appPanel.selectedLevel > 1);

            appPanel.deleteButton.setEnabled(qEnableDelete);
            appPanel.deleteButton.setVisible(qDeleteButton);
        }

        // Always false in read-only mode, whatever the field contents.
        return(result);
    }

    /**
     * Determine if all required fields for the panel have a value.
     * The default behavior is to check only the primary text field contents.
     * If it is empty, then the panel is not ready for inputs.
     * Subclasses can override this to add checking for other values but
     * should call this method to preserve the base behavior.
     * @return True if the required fields are set, false if not.
     */
    protected boolean areRequiredFieldsSet()
    {
        // A missing primary field counts as set. Text made only of spaces also counts, because the
        // length is not trimmed.
        return((primaryTextField == null) || (primaryTextField.getText().length() > 0));
    }

    /**
     * Determine whether the Modify button must be enabled.
     * Subclasses override this to perform any additional validations before
     * the Modify button can be activated.
     * @return Nominally this method returns true, meaning that the Modify
     * button can be enabled.  Subclasses override this behavior and return
     * false if fields must be populated before the Modify button can be
     * enabled.
     */
    protected boolean isModifyButtonEnabled()
    {
        return(true);
    }

    /**
     * Load and display a component's data.
     * The default case handles loading the primary text box, if present.
     * Subclasses must override this method to format and display any other
     * information in other controls within the panel.
     * Subclass overrides should call this method to ensure that the primary
     * property value is displayed.
     * @param data Component to display in the panel.
     * @exception IMANException Configuration/creation/deletion error has
     * occurred.  The user should be notified and should attempt to restate
     * the data before trying again.
     */
    protected void loadData(IMANComponent data) throws IMANException
    {
    	// data must be non-null, since refresh below is called on it unconditionally.
    	if (Debug.isOn(DEBUG_TYPE)) {
    		Debug.println("loadData for " + data.getClass().getName() + " [" + data + "]");
    	}
        // Refreshed before the property reads below, so those reads see the refreshed state.
        data.refresh();

        // Subclasses that fill the primary field themselves clear qSetPrimaryTextField, so the
        // loaded property does not overwrite it.
        if(qSetPrimaryTextField && (primaryTextField != null))
        {
            String propValue = data.getProperty(getPrimaryProperty());

            primaryTextField.setText(propValue);
        }

        if(classSelectButton != null)
    	{
            // Components that are not type components leave the class button's current selection
            // unchanged.
            if(data instanceof IMANComponentType)
	   		{
                IMANComponentType type = (IMANComponentType) data;
                
       			classSelectButton.setSelectedClass(type.getIMANClass());
	    	}
    	}

        // Runs last so that the button states reflect the values just loaded.
        validateFields();
    }
    
    /**
     * Get the property name for the primary property.
     * Subclasses can override this method; the default maps the primary
     * text box to the <code>type_name</code> property.
     * This name is used by the {@link #loadData} method to retrieve the
     * primary text box value.
     * @return Property name to for the primary text field.
     */
    protected String getPrimaryProperty()
    {
        return("type_name");
    }

    /**
     * Create a new type descriptor.
     * It remains up to subclasses to override this method and configure the
     * specific type/subtype that is unique to the implementation.
     * @return The created type component.
     * @exception IMANException An error occurred while creating the object.
     */
    protected abstract IMANComponent createType() throws IMANException;

    /**
     * Save a type descriptor.
     * The implementation in this base class performs nothing; subclasses must
     * override and implement the methods necessary for that particular type
     * class.
     * @param type Type component to modify.
     * @exception IMANException An error occurred while saving the object.
     */
    protected void saveType(IMANComponent type) throws IMANException
    {
    }

    /**
     * Delete a type component.
     * Removes the type through the type service and clears the primary text box.
     * @param type Type being deleted.
     * @exception IMANException An error occurred while deleting the object
     * from the database.
     */
    protected void deleteType(IMANComponent type) throws IMANException
    {
        // Any other kind of component is ignored without error. The text field is cleared only if
        // removeType returns without throwing.
        if(type instanceof IMANComponentType)
        {
            getSession().getTypeService().removeType((IMANComponentType) type);

            if(primaryTextField != null)
            {
                primaryTextField.setText("");
            }
        }
    }

    /**
     * Get the saved type name from the text box.
     * @return Primary type name, or an empty string if there is no primary
     * text box.
     */
    public String getName()
    {
        // This overrides Component.getName, so any code asking this panel for its name gets the
        // typed text.
        return((primaryTextField != null) ? primaryTextField.getText() : "");
    }

    /**
     * Tell Swing to place the primary text box into focus.
     */
    public void requestFocus()
    {
        // Overrides JComponent.requestFocus. Without a primary field nothing requests focus.
        if(primaryTextField != null)
        {
            primaryTextField.requestFocus();
        }
    }
    
    /**
     * Create a new JTextField using AbstractTypePanel standards.
     * AbstractTypePanel subclasses should use this method to create text fields
     * on the panels whenever possible.  Doing so ensures two things:
     * <UL>
     * <LI> Access to methods that use common code for every field, such as
     * adding a keyListener to be notified when text changes.
     * <LI> Creation of the fields with the appropriate behavior, such as
     * with character-oriented maximum width to match database storage.
     * </UL>
     * @param textEncoding Encoding used by the IMAN database, or null for
     * no character filtering.
     * @param columnCount Number of columns to display in the field.
     * @param maxSize Maximum overall size to accept as input.
     * @param qRequired TRUE to mark the field as required.
     * @param qRequestFocus TRUE to assign the new text field to focus.
     * @return New text field with the appropriate characteristics.
     */
    protected JTextField createTextField(
            String textEncoding,
            final int columnCount,
            final int maxSize,
            final boolean qRequired,
            boolean qRequestFocus)
    {
        JTextField textField;

        FilterDocument filterDoc = null;

        // With a null encoding no filter document is built and Swing creates a default document.
        // maxSize is then enforced only by the key adapter.
        if(textEncoding != null)
        {
            filterDoc = new FilterDocument(maxSize, textEncoding);
        }

        if(qRequired)
        {
            // The required marker is painted after the normal painting so it is drawn on top.
            textField = new JTextField(filterDoc, "", columnCount)
            {
                public void paint(Graphics g)
                {
                    super.paint(g);
                    Painter.paintIsRequired(this, g);
                }
            };
        }
        else
        {
            textField = new JTextField(filterDoc, "", columnCount);
        }

        // The adapter revalidates the buttons on every key release and enforces maxSize as keys
        // are typed.
        textField.addKeyListener(new IC_KeyAdapter(maxSize));

        if(qRequestFocus)
        {
            textField.addAncestorListener(new AncestorListener()
            {
                public void ancestorAdded(AncestorEvent event)
                {
                    event.getComponent().removeAncestorListener(this);
                    event.getComponent().requestFocusInWindow();
                }

                public void ancestorRemoved(AncestorEvent event)
                {
                }

                public void ancestorMoved(AncestorEvent event)
                {
                }
            });
        }

        return(textField);
    }

    /**
     * Create a new JTextArea using AbstractTypePanel standards.
     * AbstractTypePanel subclasses should use this method to create text areas
     * on the panels whenever possible.  Doing so ensures two things:
     * <UL>
     * <LI> Access to methods that use common code for every field, such as
     * adding a keyListener to be notified when text changes.
     * <LI> Creation of the fields with the appropriate behavior, such as
     * with character-oriented maximum width to match database storage.
     * </UL>
     * @param textEncoding Encoding used by the IMAN database.
     * @param rows Number of vertical rows to display in the area.
     * @param columns Number of horizontal columns to display in the field.
     * @param maxSize Maximum overall size to accept as input.
     * @param qRequired TRUE to mark the field as required.
     * @return New text area with the appropriate characteristics.
     */
    protected JTextArea createTextArea(
            String textEncoding,
            final int rows,
            final int columns,
            final int maxSize,
            final boolean qRequired)
    {
        JTextArea textArea;

        // Unlike createTextField, a filter document is always built here, whatever textEncoding
        // is.
        FilterDocument filterDoc = new FilterDocument(maxSize, textEncoding);

        if(qRequired)
        {
            textArea = new JTextArea(filterDoc, "", rows, columns)
            {
                public void paint(Graphics g)
                {
                    super.paint(g);
                    Painter.paintIsRequired(this, g);
                }
            };
        }
        else
        {
            textArea = new JTextArea(filterDoc, "", rows, columns);
        }

        // Same key handling as text fields. No focus is requested for text areas.
        textArea.addKeyListener(new IC_KeyAdapter(maxSize));
        return(textArea);
    }

    /**
     * Create a new POMClassSelectionButton using the specified base class.
     * New button is created with beforePopupWindowGoesDown bound to revalidate
     * the fields on the current window.  This method does not assign the button
     * to the screen, it just creates it and passes it back to the caller.
     * @param session Current server connection.
     * @param baseClass Base class whose subclasses are to be displayed  in the
     * button's popup, and base for setting the initial display of the button.
     * @return New class selection button.  Caller should lay it into the main
     * source panel.
     */
    protected POMClassSelectionButton createClassSelectButton(
            IMANSession session,
            IMANClass baseClass)
    {
        POMClassSelectionButton classSelectButton;
        
        classSelectButton = new POMClassSelectionButton(session, baseClass)
        {
            public void paint(Graphics g)
            {
                super.paint(g);
                Painter.paintIsRequired(this, g);
            }

            // Runs when the class popup closes. The subclass hook runs first, so its name
            // adjustments are in place before validateFields reads the fields.
            public void beforePopupWindowGoesDown()
            {
                AbstractTypePanel.this.beforePopupWindowGoesDownOverride();
                AbstractTypePanel.this.validateFields();
            }
        };
        // The button starts out showing the base class itself.
        classSelectButton.setSelectedClass(baseClass);
        
        return(classSelectButton);
    }

    /**
     * Override to make any class name adjustments or replacements.
     * This method can be overridden by subclasses to handle any name preparation
     * or replacement that should occur before the validateFields method
     * is invoked.  The implementation in this class does nothing.
     */
    protected void beforePopupWindowGoesDownOverride()
    {
    }

    /**
     * Get the selected class for the definition.
     * @return String class name, an empty string if no value has been selected,
     * or null if there is no class selection button.
     */
    protected String getClassName()
    {
        // Stays null when there is no class selection button, which callers must handle apart from
        // the empty string.
        String className = null;
        
        if(classSelectButton != null)
        {
            className = classSelectButton.getText();
            
            // A text of "?", ignoring surrounding spaces, is reported as an empty string.
            if(className.trim().equals("?"))
            {
                className = "";
            }
        }
        
        return(className);
    }
    
    /**
     * Create a new JList using AbstractTypePanel standards.
     * AbstractTypePanel subclasses should use this method to create list boxes
     * whenever possible.  Doing so ensures access to methods that use common
     * code for every control on the form.
     * A list marked as required is painted with the required marker.
     * @param data Data model to activate for the list.
     * @param required True to mark the list as required.
     * @return An instance of JList containing the given data.
     */
    protected JList createList (
            final ListModel data,
            final boolean required)
    {
        JList list;

        if (required)
        {
            list = new JList(data)
            {
                public void paint(Graphics g)
                {
                    super.paint(g);
                    Painter.paintIsRequired(this, g);
                }
            };
        }
        else
        {
            list = new JList(data);
        }

        return(list);
    }

    /**
     * Create a new JComboBox using AbstractTypePanel standards.
     * AbstractTypePanel subclasses should use this method to create combo boxes
     * whenever possible.  Doing so ensures access to methods that use common
     * code for every control on the form.
     * A combo box marked as required is painted with the required marker.
     * @param required True to mark the combo box as required.
     * @return A new, empty JComboBox.
     */
    protected JComboBox createComboBox (
            final boolean required)
    {
        JComboBox combo;

        if (required)
        {
            combo = new JComboBox()
            {
                public void paint(Graphics g)
                {
                    super.paint(g);
                    Painter.paintIsRequired(this, g);
                }
            };
        }
        else
        {
            combo = new JComboBox();
        }

        return(combo);
    }

    /**
     * Get the session for the current server connection.
     * @return Current server connection.
     */
    protected IMANSession getSession()
    {
        return(appPanel.getSession());
    }

    // Private Interface

    /**
     * Event handler for key releases.
     */
    protected class IC_KeyAdapter
        extends KeyAdapter
    {

        /**
         * Maximum number of key typed characters allowed on the widget.
         */
        private int m_nMaxSize;

        protected IC_KeyAdapter (int nMaxSize)
        {
            // The limit is kept per widget, so each field or area enforces its own maxSize.
            m_nMaxSize = nMaxSize;
        }

        public void keyReleased(KeyEvent event)
        {
            // Every key release re-evaluates all buttons, not just the field that changed.
            validateFields();
        }

        /**
         * Event for counting window keystrokes and beeping if too many.
         * @param event Key event.
         */
        public void keyTyped (KeyEvent event)
        {
            // A limit of zero or less turns the length check off.
            if (m_nMaxSize > 0)
            {
                // The cast requires the adapter to be attached only to text components, as
                // createTextField and createTextArea do.
                JTextComponent textField = (JTextComponent)event.getSource();
                String text = textField.getText();
                int length = text.length();
                // Once the text holds maxSize characters or more, not counting a selection the
                // key replaces, the typed key is rejected and the system beeps.
                if (length - (textField.getSelectionEnd() - textField.getSelectionStart()) >= m_nMaxSize)
                {
                    event.consume();
				    Toolkit.getDefaultToolkit().beep();
                }
            }
        }
    }
    
    /**
     * Simple action listener to dispatch the validation when a button is pushed.
     * Can be associated with any button that affects field contents that might
     * need to be dynamically updated.
     */
    protected class IC_ActionListener implements ActionListener
    {
        /**
         * Test the validity of the fields and update the enabled flags accordingly
         * when the action event occurs.
         * @param event Action event that occurred.
         */
        public void actionPerformed(ActionEvent event)
        {
            // Lets buttons outside the text fields trigger the same revalidation as a key release.
            validateFields();
        }
    }
    
}
