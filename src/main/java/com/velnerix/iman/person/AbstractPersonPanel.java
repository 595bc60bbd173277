/*
 * Base Swing panel that shows a person component's properties and writes edits back to it. The
 * constructors read the "propertyNames" list from the class's Registry, store the person and its
 * session, and call the abstract loadPerson. Subclasses build their fields in loadPerson and push
 * edits back in savePerson. setPerson swaps the target person and can reload it.
 * setStringToPropertyValue turns typed text into a property value by the property's type code and
 * shows a warning dialog when the conversion fails.
 */
package com.velnerix.iman.person;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANDateEncoder;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import javax.swing.JPanel;

public abstract class AbstractPersonPanel extends JPanel {

    /**
     * The component being shown. It is null until a person is supplied, and subclass load and save
     * paths test it before touching properties.
     */
    protected IMANComponent person = null;
    protected IMANSession session = null;
    protected Registry r;
    /**
     * DefaultPersonPanel loads only these names when the array is non-empty, and loads all
     * properties otherwise.
     */
    protected String[] propertyNames;

    public AbstractPersonPanel() throws Exception {
        this.r = Registry.getRegistry(this);
        this.propertyNames = r.getStringArray("propertyNames");
        try {
            // This runs before any constructor argument is stored, so person and session are both
            // null here and loadPerson must cope with that. Exceptions are printed rather than
            // thrown, so construction still completes.
            loadPerson();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Constructor.
     *
     * @param person
     */
    public AbstractPersonPanel(IMANComponent person) throws Exception {
        // Chaining to the no-argument constructor means loadPerson runs once here with no person,
        // and a second time below once person, session and the registry values are set.
        this();
        this.person = person;

        // @session
        IMANSession session = (IMANSession) person.getSession();
        this.session = session;

        // @registry
        Registry r = Registry.getRegistry(this);
        this.r = r;

        this.propertyNames = r.getStringArray("propertyNames");
        try {
            // This second load is the first one that sees the person. A failure is printed and the
            // panel is still returned.
            loadPerson();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AbstractPersonPanel(IMANSession session) throws Exception {
        this();
        // The person stays null, so loadPerson can only lay out empty fields. The session still
        // lets subclasses query type-level data such as field length limits.
        this.person = null;
        this.session = session;

        // @registry
        Registry r = Registry.getRegistry(this);
        this.r = r;

        this.propertyNames = r.getStringArray("propertyNames");
        try {
            loadPerson();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the person's properties into the panel.
     */
    public abstract void loadPerson() throws IMANException;

    /**
     * Applies the changed properties to the person.
     */
    public abstract void savePerson();

    /**
     * Sets the person for the panel. Calls loadPerson() if load is set.
     *  @param person
     * @param load
     */
    public void setPerson(IMANComponent person, boolean load) throws IMANException {
        // The new person is stored even when load is false. Nothing shown changes until loadPerson
        // runs, and DefaultPersonPanel's savePerson relies on that case.
        this.person = person;
        if (load) {
            loadPerson();
        }
    }

    /**
     * @return the person for the panel. Can return null.
     */
    public IMANComponent getPerson() {
        return this.person;
    }

    /**
     * set readWrite flag
     *
     * @param value
     */
    public void setReadWrite(boolean value) {
    }

    /**
     * Sets the property value to a string representation of that property
     * value.  It depends on the property type what should be checked, and how
     * to encode the string value for the property.  <br><br> Only the following
     * types are supported:  instance of, or a subclass of
     * IMANProperty.CHAR_TYPE IMANProperty.DATE_TYPE IMANProperty.FLOAT_TYPE
     * IMANProperty.DOUBLE_TYPE IMANProperty.INTEGER_TYPE
     * IMANProperty.LOGICAL_TYPE IMANProperty.SHORT_TYPE IMANProperty.STRING_TYPE
     * IMANProperty.TEXT_TYPE
     *
     * @param property  the property whose value should be set.
     * @param fieldTxt  the String representation of the new value for
     *  property.
     */
    public void setStringToPropertyValue(final IMANProperty property, final String fieldTxt) {
        // Null text leaves the property unchanged and shows no dialog. Empty text still reaches
        // the type's branch, and only the char branch skips it.
        if (fieldTxt == null) {
            return;
        }
        MessageBox messageBox;
        // Type codes not handled below, such as 9, 10 or 11, match no case, so the text is
        // silently ignored.
        final int type = property.getPropertyType();
        switch (type) {
        case 1:
            // Only the first character is stored: "Yes" sets 'Y', and empty text leaves the value
            // as it was.
            if (fieldTxt.length() > 0) {
                try {
                    property.setCharValueData(fieldTxt.charAt(0));
                } catch (Exception e) {
                    messageBox = new MessageBox(r.getString("notValidChar"), r.getString("notValidType.TITLE"), MessageBox.WARNING);
                    messageBox.setModal(true);
                    messageBox.setVisible(true);
                }
            }
            break;
        case 2:
            try {
                // The text is parsed by IMANDateEncoder.getDate. Any exception from parsing or
                // from the setter shows the date warning.
                property.setDateValueData(IMANDateEncoder.getDate(fieldTxt));
            } catch (Exception e) {
                messageBox = new MessageBox(r.getString("notValidDate"), r.getString("notValidType.TITLE"), MessageBox.WARNING);
                messageBox.setModal(true);
                messageBox.setVisible(true);
            }
            break;
        case 3:
            try {
                // Float.parseFloat accepts forms such as "1.5e3" and surrounding whitespace. Text
                // like "abc" throws NumberFormatException, which is caught below.
                property.setFloatValueData(Float.parseFloat(fieldTxt));
            } catch (Exception e) {
                messageBox = new MessageBox(r.getString("notValidFloat"), r.getString("notValidType.TITLE"), MessageBox.WARNING);
                messageBox.setModal(true);
                messageBox.setVisible(true);
            }
            break;
        case 4:
            try {
                property.setDoubleValueData(Double.parseDouble(fieldTxt));
            } catch (Exception e) {
                messageBox = new MessageBox(r.getString("notValidDouble"), r.getString("notValidType.TITLE"), MessageBox.WARNING);
                messageBox.setModal(true);
                messageBox.setVisible(true);
            }
            break;
        case 5:
            try {
                // For example, "42" sets 42, while "42.0" or "3000000000" (beyond int range)
                // throw. Either shows notValidInt and leaves the property unchanged.
                property.setIntValueData(Integer.parseInt(fieldTxt));
            } catch (Exception e) {
                messageBox = new MessageBox(r.getString("notValidInt"), r.getString("notValidType.TITLE"), MessageBox.WARNING);
                messageBox.setModal(true);
                messageBox.setVisible(true);
            }
            break;
        case 6:
            try {
                // Boolean.valueOf never rejects text: "TRUE" gives true, and "yes" or "1" give
                // false. The warning therefore appears only if the setter itself throws.
                property.setLogicalValueData(Boolean.valueOf(fieldTxt));
            } catch (Exception e) {
                messageBox = new MessageBox(r.getString("notValidLogical"), r.getString("notValidType.TITLE"), MessageBox.WARNING);
                messageBox.setModal(true);
                messageBox.setVisible(true);
            }
            break;
        case 7:
            try {
                // The Short range is -32768 to 32767, so "40000" throws NumberFormatException and
                // shows the short warning.
                property.setShortValueData(new Short(fieldTxt));
            } catch (Exception e) {
                messageBox = new MessageBox(r.getString("notValidShort"), r.getString("notValidType.TITLE"), MessageBox.WARNING);
                messageBox.setModal(true);
                messageBox.setVisible(true);
            }
            break;
        case 8:
            try {
                property.setStringValueData(fieldTxt);
            } catch (Exception e) {
                messageBox = new MessageBox(r.getString("notValidString"), r.getString("notValidType.TITLE"), MessageBox.WARNING);
                messageBox.setModal(true);
                messageBox.setVisible(true);
            }
            break;
        case 12:
            try {
                // Type 12 is written through setNoteValueData, but a failure reuses the string
                // warning text.
                property.setNoteValueData(fieldTxt);
            } catch (Exception e) {
                messageBox = new MessageBox(r.getString("notValidString"), r.getString("notValidType.TITLE"), MessageBox.WARNING);
                messageBox.setModal(true);
                messageBox.setVisible(true);
            }
            break;
        }
    }
}
