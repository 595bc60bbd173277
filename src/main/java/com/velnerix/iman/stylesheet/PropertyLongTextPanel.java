package com.velnerix.iman.stylesheet;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iTextArea;
import com.velnerix.util.log.Debug;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 Combination of JScrollPane, text area, and JButton to represent IMANProperty string values. Text areas have no
 built-in scrolling so we use a JScrollPane container.
 */
public class PropertyLongTextPanel extends JPanel
    implements InterfacePropertyComponent, InterfaceBufferedPropertyComponent
/*************************************************************************************************/
{
    /**
     * Name of the property this panel edits. The constructor sets it to an empty string; when it
     * is null, load(IMANComponent), getPropertyToSave(IMANComponent) and
     * isPropertyModified(IMANComponent) do nothing.
     */
    protected String property;
    protected boolean mandatory;
    protected boolean modifiable;
    protected iTextArea textArea;
    protected JScrollPane scrollPane;
    protected JButton extraButton;
    protected IMANPropertyDescriptor descriptor;

    // for save
    private boolean savable;

    // listener currently attached to extraButton by load(IMANProperty)
    private ActionListener extraButtonListener;


    /**
     Constructor
     */
    public PropertyLongTextPanel() {
        super();

        setLayout(new HorizontalLayout(0, 0, 0, 0, 0));
        setOpaque(false);

        this.property = new String();
        this.mandatory = false;
        this.modifiable = true;

        // Multi-line text area
        this.textArea = new iTextArea();
        this.textArea.setOpaque(false);
        // This document has no length or encoding limit. load(IMANProperty) replaces it for string
        // and note properties.
        this.textArea.setDocument(new FilterDocument());

        this.scrollPane = new JScrollPane(this.textArea);
        this.scrollPane.setOpaque(false);
        // The viewport needs its own setOpaque(false); making only the scroll pane transparent
        // would still paint the viewport's background over the panel.
        this.scrollPane.getViewport().setOpaque(false);
        this.textArea.setLineWrap(true);
        this.textArea.setWrapStyleWord(true);

        Registry registry = Registry.getRegistry("com.velnerix.iman.stylesheet.stylesheet");

        this.extraButton = new JButton(registry.getImageIcon("browse.ICON"));
        this.extraButton.setMargin(new Insets(0,0,0,0));
        this.extraButton.setRequestFocusEnabled(false);
        this.extraButton.setOpaque(false);


        // The scroll pane takes the remaining width, and the browse button sits at the right,
        // aligned to the bottom.
        add("unbound.bind.left.top", this.scrollPane);
        add("right.nobind.left.bottom", this.extraButton);
    } // PropertyLongTextPanel

    /** mandatory accessor */
    public boolean isMandatory() { return this.mandatory; }
    
    /** mandatory accessor */
    public boolean getMandatory() { return this.mandatory; }

    /** mandatory mutator */
    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
        // The required flag is passed to the text area so that it can show the field as mandatory.
        this.textArea.setRequired(this.mandatory);
    }


    /** property mutator */
    public void setProperty(String property) { this.property = property; }
    /** property accessor */
    public String getProperty() { return this.property; }


    /** modifiable mutator */
    public void setModifiable(boolean modifiable) {
        this.modifiable = modifiable;
        // This sets editability from the flag alone. load(IMANPropertyDescriptor) later combines
        // the flag with the descriptor's enabled state.
        this.textArea.setEditable(this.modifiable);
    } // setModifiable

    /** modifiable accessor */
    public boolean getModifiable() { return this.modifiable; }


    /**
     Get value for input
     @return Object - value
     */
    public Object getEditableValue() {
        return this.textArea.getText();
    }


    /**
     Set value for display.
     */
    public void setUIFValue(Object value) {
        if (value != null) {
            this.textArea.setText(value.toString());
        } else {
            this.textArea.setText("");
        }
    } // setUIFValue


    /**
     Load formatting rules from the type's property descriptor
     @param type - IMANComponentType with descriptor
     */
    public void load(IMANComponentType type) throws Exception {
        if (type != null) {
            load(type.getPropertyDescriptor(this.property));
        }
    } // load

    /**
     Load Property value should pick up formatting rules (mandatory/modifiable).
     @param descriptor - IMANPropertyDescriptor to control editable property
     */
    public void load(IMANPropertyDescriptor descriptor) throws Exception {
        // The descriptor must not be null. It is kept so that load(IMANProperty) and the browse
        // button can use it later.
        this.descriptor = descriptor;

        // modifiable and mandatory must pick up stylesheet values
        this.textArea.setEditable(descriptor.isEnabled() && this.modifiable);

        // This can only switch mandatory on. A mandatory flag set earlier is never cleared here.
        if (descriptor.isRequired()) {
            setMandatory(true);
        }

        // This can only hide the panel; a displayable descriptor never makes it visible again.
        if (!descriptor.isDisplayable()) {
            setVisible(false);
        }
    } // load


    /**
     Load Property value from a live component
     @param component - IMANComponent live component
     */
    public void load(IMANComponent component) throws Exception {
        // The component must not be null when a property name is set.
        if (this.property != null) {
            load(component.getIMANProperty(this.property));
        }
    } // load


    /**
     Set LongTextPanel Property value using an IMANProperty as source
     @param property - IMANProperty live Property
     */
    public void load(final IMANProperty property) throws Exception {
        final IMANComponent imanComponent = property.getIMANComponent();
        // The live property's name replaces any name set through setProperty.
        this.property = property.getPropertyName();

        if (this.property != null) {
            // The type's descriptor is loaded only when none has been loaded yet, so a descriptor
            // loaded earlier takes precedence.
            if (this.descriptor == null) {
                load(imanComponent.getTypeComponent().getPropertyDescriptor(this.property));
            }

            final IMANSession imanSession = imanComponent.getIMANSession();
            final IMANProperty currentProperty = property;
            int propType = currentProperty.getPropertyType();
            int maxLen = this.descriptor.getMaxStringLength();

            // This only narrows editability. When the panel itself is disabled, the live
            // property's enabled state is not checked.
            if (isEnabled() && !currentProperty.isEnabled()) {
                this.textArea.setEditable(false);
            }

            if ( Debug.isOn("stylesheet,form,property,properties")) {
                Debug.println("PropertyLongTextPanel:load propName="+this.property+" propValue="
                              +currentProperty.toString()+" type="+propType+" maxLen="+maxLen);
            }

            // Encode to web server encoding
            switch (propType) {
            // Types 8 and 12 get a document limited to the descriptor's maximum length and the
            // server's encoding. Other types keep the current document.
            case 8:  // string
            case 12: // note
                FilterDocument doc = new FilterDocument(maxLen, IMANSession.getServerEncodingName(imanSession));
                // The document must be replaced before setText below, because setting a new
                // document discards the text held by the old one.
                this.textArea.setDocument(doc);
                break;
            } // switch
            
            this.textArea.setText(currentProperty.toString());

            if (this.extraButtonListener != null) {
                this.extraButton.removeActionListener(this.extraButtonListener);
            }
            this.extraButtonListener = new ActionListener() {
                    public void actionPerformed(ActionEvent event) {
                        // on button press show dialog
                        Window w = Utilities.getCurrentWindow();
                        LongTextDialog ltd = null;
                        // This is evaluated when the button is pressed, so a later setModifiable
                        // call still affects the dialog.
                        boolean enabled = PropertyLongTextPanel.this.descriptor.isEnabled() &&
                            PropertyLongTextPanel.this.modifiable;

                        // The dialog opens only when the current window is a Frame or a Dialog.
                        // For any other window, or none, pressing the button does nothing.
                        if (w instanceof Frame) {
                            // The panel's own text area is passed so that pressing OK in the
                            // dialog writes the edited text back into this panel.
                            ltd = new LongTextDialog((Frame)w, currentProperty,
                                                     PropertyLongTextPanel.this.mandatory, enabled, textArea);
                        } else if (w instanceof Dialog) {
                            ltd = new LongTextDialog((Dialog)w, currentProperty,
                                                     PropertyLongTextPanel.this.mandatory, enabled, textArea);
                        }

                        if (ltd != null) {
                            ltd.setVisible(true);
                        } // if
                    } // actionPerformed
                }; // actionListener
            this.extraButton.addActionListener(this.extraButtonListener);
        } //if
    } // load


    
    // ////////////////////////////////////////////
    // Interface InterfacePropertyComponent
    // ////////////////////////////////////////////

    /**
     Save Property value
     @param component - IMANComponent live Component
     */
    public void save(IMANComponent component) throws Exception {
        // getPropertyToSave sets savable as a side effect, so it must run before savable is read.
        IMANProperty property = getPropertyToSave(component);

        if (savable) {
            // When no property name is set, savable is false here, so a null property is never
            // written to the component.
            component.setIMANProperty(property);
        } // if
    } // save


    /**
     Save Property value using an IMANProperty as target
     @param property - IMANProperty live Property
     */
    public void save(IMANProperty property) throws Exception {
        // May be responsible to pick up value in this.textArea to save in IMANProperty
        property = getPropertyToSave(property);

        // The null check is needed because getPropertyToSave returns null for a disabled or
        // unmodifiable property.
        if (savable && property != null) {
            property.getIMANComponent().setIMANProperty(property);
        } // if
    } // save


    /**
     Save Property value
     @param component - IMANComponent live Component
     @return saved ImanProperty, or null
    */
    public IMANProperty saveProperty(IMANComponent component) throws Exception {
        // A property is returned only when the text differs from the stored value and the type is
        // string or note. Otherwise the result is null.
        IMANProperty property = getPropertyToSave(component);
        if (savable) {
            return property;
        }

        return null;
    } // saveProperty

    /**
     Save Property value using an IMANProperty as target
     @param property - IMANProperty live Property
     @return saved ImanProperty, or null
    */
    public IMANProperty saveProperty(IMANProperty property) throws Exception {
        // May be responsible to pick up value in this.textArea to save in IMANProperty
        property = getPropertyToSave(property);
        if (savable) {
            return property;
        } // if

        return null;
    } // saveProperty


    /**
     Get the IMANProperty to be saved from the text area value
     @param component with the property
     @return IMANProperty to be saved
     */
    public IMANProperty getPropertyToSave(IMANComponent component) throws Exception {
        if (this.property != null) {
            return getPropertyToSave(component.getIMANProperty(this.property));
        } // if

        this.savable = false;
        return null;
    } // getPropertyToSave


    /**
     Get the IMANProperty to be saved from the text area value
     @param property to be changed
     @return IMANProperty to be saved
     */
    public IMANProperty getPropertyToSave(IMANProperty property) throws Exception {
        // savable is reset first so that it reflects only this call. Every early exit leaves it
        // false.
        this.savable = false;
        if (property != null) {
            String value = this.textArea.getText();
            Registry registry = Registry.getRegistry("com.velnerix.iman.stylesheet.stylesheet");
            String msg = getProperty()+" "+registry.getString("cannotSaveUserInput");
            IMANException ex = new IMANException(msg);
            ex.errorSeverities = new int[] {2};

            // Nothing is written for a disabled property or an unmodifiable panel.
            if (!property.isEnabled() || !this.modifiable) {
                if ( Debug.isOn("stylesheet,form,property,properties")) {
                    Debug.println("PropertyLongTextPanel: save propName="+this.property+" not modifiable, skip.");
                }

                return null;
            } // if

            // The comparison is against the property's string form. Unchanged text leaves the
            // property untouched and savable false.
            if (!value.equals(property.toString())) {
                // For types other than 8 and 12, the property is returned unmodified and savable
                // stays false.
                switch (property.getPropertyType()) {
                case 8: // string
                    property.setStringValueData(value);
                    this.savable = true;

                    if ( Debug.isOn("stylesheet,form,property,properties")) {
                        Debug.println("PropertyLongTextPanel:save propName="+this.property+",set str = "+value);
                    }

                    break;
                case 12: // note
                    property.setNoteValueData(value);
                    this.savable = true;

                    if ( Debug.isOn("stylesheet,form,property,properties")) {
                        Debug.println("PropertyLongTextPanel:save propName="+this.property+",set note = "+value);
                    }

                    break;
                default:
                    break;
                } // switch
            } else {
                if ( Debug.isOn("stylesheet,form,property,properties")) {
                    Debug.println("PropertyLongTextPanel: save propName="+this.property+" value not changed, skip.");
                }
            } // if
        } // if

        // The property is returned even when nothing changed, so callers must check savable to
        // know whether it was set.
        return property;
    } // getPropertyToSave


    /**
     Get Special modified for this property only
     @param component - IMANComponent
     @return boolean - if modified
     */
    public boolean isPropertyModified(IMANComponent component)
      throws Exception {
        if (this.property != null) {
            return isPropertyModified(component.getIMANProperty(this.property));
        } // if

        return false;
    } // isPropertyModified


    /**
     Get Special modified for this property only
     @param property - IMANProperty
     @return boolean - if modified
     */
    public boolean isPropertyModified(IMANProperty property)
    throws Exception {
        // The property must not be null here. Unlike getPropertyToSave, this does not check the
        // property type, so any text difference counts as modified and sets savable.
        this.savable = false;
        String value = this.textArea.getText();

        if (!property.isEnabled() || !this.modifiable) {
            return false;
        }

        if (!value.equals(property.toString())) {
            this.savable = true;
        }
        return this.savable;
    } // isPropertyModified


    /**
     * Dialog showing the long text value, with "OK" and "Cancel" buttons when editable, or a "Close" button
     * otherwise
     */
    private class LongTextDialog extends AbstractAIFDialog
    /*********************************************************/
    {
        public JPanel parentPanel;
        public JPanel buttonPanel;

        public JLabel propNameLabel;
        public JScrollPane scrollPane;
        public iTextArea textArea;

        public JButton closeButton;
        public JButton okButton;
        public JButton cancelButton;

        public IMANProperty property;
        public boolean required;
        public boolean enabled;
        public iTextArea originalTextArea;
        /**
         * This is the text shown when the dialog opened. okPressed writes back only when the
         * edited text differs from it.
         */
        public String oldValue;


    
        /**
         Constructor
        */
        public LongTextDialog(Frame owner, IMANProperty property, boolean required,
                              boolean enabled, iTextArea textArea) {
            super(owner, false);
            this.property = property;
            this.required = required;
            this.enabled = enabled;
            this.originalTextArea = textArea;
            initUI();
        } // LongTextDialog


        /**
         Constructor
        */
        public LongTextDialog(Dialog owner, IMANProperty property, boolean required,
                              boolean enabled, iTextArea textArea) {
            super(owner, false);
            this.property = property;
            this.required = required;
            this.enabled = enabled;
            this.originalTextArea = textArea;
            initUI();
        } // LongTextDialog


        private void initUI() {
            Registry registry = Registry.getRegistry(this);
            IMANComponent imanComponent = this.property.getIMANComponent();
            // The length limit comes from the live property's own descriptor, not from the panel's
            // descriptor.
            int maxLen = property.getPropertyDescriptor().getMaxStringLength();
            FilterDocument doc = new FilterDocument(maxLen, IMANSession.getServerEncodingName(imanComponent.getIMANSession()));
            setTitle(imanComponent.toString());

            // JLabel
            this.propNameLabel = new JLabel(this.property.getPropertyName());

            // iTextArea 
            if (originalTextArea != null) {
                // The dialog starts from the panel's current text, so edits not yet saved in the
                // panel carry over into the dialog.
                oldValue = originalTextArea.getText();
            } else {
                oldValue = this.property.getUIFValue();
            }

            this.textArea = new iTextArea(doc, oldValue, 10, 100, maxLen, this.required, null);


            this.textArea.setLineWrap(true);
            this.textArea.setWrapStyleWord(true);
            // The text area is editable only when both the live property and the caller allow it.
            // The same rule decides which buttons are shown below.
            this.textArea.setEditable(this.property.isEnabled() && this.enabled);

            // JScrollPane
            this.scrollPane = new JScrollPane(this.textArea);
            this.scrollPane.setPreferredSize(new Dimension(250, 250));

            // JButton
            this.closeButton = new JButton(registry.getString("close"));
            this.closeButton.addActionListener(new IC_DisposeActionListener());

            this.okButton = new JButton(registry.getString("ok"));
            this.okButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        okPressed();
                    }
                });

            this.cancelButton = new JButton(registry.getString("cancel"));
            this.cancelButton.addActionListener(new IC_DisposeActionListener());

            this.buttonPanel = new JPanel(new ButtonLayout());
            if (this.property.isEnabled() && this.enabled) {
                this.buttonPanel.add(okButton);
                this.buttonPanel.add(cancelButton);

                if (this.required) {
                    // Validation runs only when a key is released, so OK stays enabled on an empty
                    // text until the first keystroke. okPressed checks again for that reason.
                    this.textArea.addKeyListener(new KeyAdapter() {
                            public void keyReleased(KeyEvent e) {
                                validateEntries();
                            }
                        });
                }
            } else {
                this.buttonPanel.add(closeButton);
            } // if


            // Parent Panel
            this.parentPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));

            // Put components in dialog
            getContentPane().add(this.parentPanel);
            this.parentPanel.add("top.nobind.left.top", this.propNameLabel);
            this.parentPanel.add("top.bind", new Separator());
            this.parentPanel.add("unbound.bind.center.center", this.scrollPane);
            this.parentPanel.add("bottom.bind.center.top", this.buttonPanel);
            this.parentPanel.add("bottom.bind", new Separator());

            pack();
            centerToScreen(1.0, 0.75);

            if (this.property.isEnabled() && this.enabled) {
                cancelButton.requestFocus();
            } else {
                closeButton.requestFocus();
            }
        } // initUI


        private void validateEntries() {
            String text = this.textArea.getText();

            // An empty required value disables OK. Any non-empty text, even a single space,
            // enables it.
            if (this.required && text.length() == 0) {
                this.okButton.setEnabled(false);
            } else {
                this.okButton.setEnabled(true);
            } // if
        } // validateEntries


        private void okPressed() {
            String text = this.textArea.getText();

            // This repeats the check made in validateEntries, because OK can be pressed before any
            // key has been released.
            if (this.required && text.length() == 0) {
                return;
            }

            // The dialog never writes to the property itself. It only updates the panel's text
            // area, and the panel's save methods store the value.
            if (!oldValue.equals(text) && originalTextArea != null) {
                originalTextArea.setText(text);
            }

            disposeDialog();
        } // okPressed

    } // LongTextDialog
}; // PropertyLongTextPanel
