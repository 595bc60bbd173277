/*
 * Panel that edits ten fixed person attributes, PA1 to PA10, as one text area and nine text
 * fields, each with a registry label. loadPerson rebuilds all components, sizes each field's
 * FilterDocument from the session's Person type descriptors and disables everything. When a person
 * is set, it then queues an operation on the person's session that fills the fields, applies the
 * person's managed state to editability and re-enables them. savePerson writes the texts back
 * through setPA1 to setPA10. setReadWrite combines its flag with the load result to decide which
 * fields are enabled.
 */
package com.velnerix.iman.person;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentPerson;
import com.velnerix.iman.kernel.IMANComponentPersonType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.organization.OrganizationMappedAttributeList;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.iTextArea;
import com.velnerix.util.iTextField;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.text.JTextComponent;

public class IMANPersonPanel extends AbstractPersonPanel {

    /**
     * Index i holds attribute PA(i+1). Index 0 is the address text area and the rest are text
     * fields, all created fresh on each loadPerson.
     */
    private JTextComponent[] properties;
    /**
     * Maximum lengths from the Person type descriptors, indexed like properties. The queued load
     * compares each person's own limit against these.
     */
    private int[] maxLengths;
    /**
     * Field initializers like this one run only after the superclass constructor returns. The
     * loadPerson calls made from that constructor therefore see readWriteFlag false and
     * MANAGED_PERSON_ATTRIBUTE null.
     */
    private boolean readWriteFlag = true;
    /**
     * Set when the queued load throws. It keeps setReadWrite from enabling fields that hold no
     * loaded data.
     */
    private boolean loadFailed;
    private String MANAGED_PERSON_ATTRIBUTE = "data_source";
    private IMANComponentPerson targetPerson;
    /**
     * Value of the person's data_source property: 0 makes every field editable, 1 locks only the
     * attributes the organization mapping reports, and 2 locks all. It is kept between loads, so a
     * null person reuses the last value.
     */
    private int propPersonValue;

    /**
     * Constructor.
     */
    public IMANPersonPanel() throws Exception {

    }

    public IMANPersonPanel(IMANComponent component) throws Exception {
        super(component);
    }

    public IMANPersonPanel(IMANSession session) throws Exception {
        super(session);
    }

    /**
     * Loads the person's properties into the panel.
     */
    public void loadPerson() throws IMANException {

        // @layout
        setLayout(new PropertyLayout());
        // Removing everything first means a repeated load replaces the labels and fields instead
        // of adding a second set.
        if (getComponents() != null) {
            removeAll();
        }

        // @JTextComponents
        loadFailed = false;
        // New arrays on every load, so savePerson and setReadWrite no longer reach components from
        // an earlier load.
        properties = new JTextComponent[10];
        maxLengths = new int[10];

        // @maxLengths
        try {
            // Any exception in this block is swallowed, and limits not yet filled keep the array
            // default of 0.
            if (session != null) {
                // Type-level limits come from the session's "Person" type, so they are available
                // even for a person not yet created.
                IMANComponentPersonType personType = (IMANComponentPersonType) session.getTypeComponent("Person");
                targetPerson = (IMANComponentPerson) person;
                if (targetPerson != null) {   // a person still to be created has no managed state yet
                    propPersonValue = targetPerson.getIntProperty(MANAGED_PERSON_ATTRIBUTE);
                }
                // Descriptors are looked up as "PA1" to "PA10" and stored at index i - 1.
                for (int i = 1; i <= 10; ++i) {
                    IMANPropertyDescriptor typePD = personType.getPropertyDescriptor("PA" + i);
                    maxLengths[i - 1] = typePD.getMaxStringLength();
                }
            } else {

                // @no session
                for (int i = 0; i < 10; ++i) {
                    // Without a session, every field gets a limit of 32 characters.
                    maxLengths[i] = 32;
                }
            }
        } catch (Exception e) {
        }

        // @1-10
        FilterDocument document = new FilterDocument(maxLengths[0], IMANSession.getServerEncodingName(session));
        // The address is a two-row, thirty-column area with word wrap, placed in a scroll pane so
        // longer text scrolls.
        iTextArea textArea = new iTextArea(document, "", 2, 30, maxLengths[0], false, null);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        properties[0] = textArea;
        JScrollPane scrollPane = new JScrollPane(textArea);
        add("1.1.right.top", new JLabel(r.getString("address")));
        add("1.2", scrollPane);

        document = new FilterDocument(maxLengths[1], IMANSession.getServerEncodingName(session));
        iTextField pa2 = new iTextField(document, "", 15, maxLengths[1], false, null);
        add("2.1.right.top", new JLabel(r.getString("city")));
        add("2.2", pa2);
        properties[1] = pa2;

        document = new FilterDocument(maxLengths[2], IMANSession.getServerEncodingName(session));
        iTextField pa3 = new iTextField(document, "", 15, maxLengths[2], false, null);
        add("3.1.right.top", new JLabel(r.getString("state")));
        add("3.2", pa3);
        properties[2] = pa3;

        document = new FilterDocument(maxLengths[3], IMANSession.getServerEncodingName(session));
        iTextField pa4 = new iTextField(document, "", 10, maxLengths[3], false, null);
        // Zip code uses constraints 3.3 and 3.4, so it shares the leading 3 with the state row.
        add("3.3.right.top", new JLabel(r.getString("zipCode")));
        add("3.4", pa4);
        properties[3] = pa4;

        document = new FilterDocument(maxLengths[4], IMANSession.getServerEncodingName(session));
        iTextField pa5 = new iTextField(document, "", 15, maxLengths[4], false, null);
        add("4.1.right.top", new JLabel(r.getString("country")));
        add("4.2", pa5);
        properties[4] = pa5;

        document = new FilterDocument(maxLengths[5], IMANSession.getServerEncodingName(session));
        iTextField pa6 = new iTextField(document, "", 20, maxLengths[5], false, null);
        add("5.1.right.top", new JLabel(r.getString("organization")));
        add("5.2", pa6);
        properties[5] = pa6;

        document = new FilterDocument(maxLengths[6], IMANSession.getServerEncodingName(session));
        iTextField pa7 = new iTextField(document, "", 8, maxLengths[6], false, null);
        add("6.1.right.top", new JLabel(r.getString("employeeNumber")));
        add("6.2", pa7);
        properties[6] = pa7;

        document = new FilterDocument(maxLengths[7], IMANSession.getServerEncodingName(session));
        iTextField pa8 = new iTextField(document, "", 8, maxLengths[7], false, null);
        add("7.1.right.top", new JLabel(r.getString("mailCode")));
        add("7.2", pa8);
        properties[7] = pa8;

        document = new FilterDocument(maxLengths[8], IMANSession.getServerEncodingName(session));
        iTextField pa9 = new iTextField(document, "", 30, maxLengths[8], false, null);
        add("8.1.right.top", new JLabel(r.getString("email")));
        add("8.2", pa9);
        properties[8] = pa9;

        document = new FilterDocument(maxLengths[9], IMANSession.getServerEncodingName(session));
        iTextField pa10 = new iTextField(document, "", 15, maxLengths[9], false, null);
        add("9.1.right.top", new JLabel(r.getString("phone")));
        add("9.2", pa10);
        properties[9] = pa10;

        // @disable properties until loaded
        for (int i = 0; i < 10; ++i) {
            // Fields stay disabled until the queued load succeeds. With no person they stay
            // disabled unless setReadWrite enables them.
            properties[i].setEnabled(false);
        }

        // @load properties
        if (person != null) {

            // The session and registry are copied into final locals because the anonymous
            // operation captures them.
            final IMANSession session = (IMANSession) person.getSession();
            final Registry r = Registry.getRegistry(this);
            session.queueOperation(new AbstractAIFOperation(r.getString("loadPersonData")) {

                @Override
                public void executeOperation() {
                    try {
                        int maxLength = 32;
                        for (int i = 1; i <= 10; ++i) {
                            // Values come from the person's own properties PA1 to PA10, while the
                            // limits above came from the type.
                            IMANProperty pa = person.getIMANProperty("PA" + i);
                            IMANPropertyDescriptor paPD = pa.getPropertyDescriptor();
                            maxLength = paPD.getMaxStringLength();
                            // If the person's limit differs, for example 64 against a type limit
                            // of 32, the field's document length is reset to 64.
                            if (maxLength != maxLengths[i - 1]) {
                                ((FilterDocument) properties[i - 1].getDocument()).setLength(maxLength);
                            }
                            properties[i - 1].setText(pa.getStringValue());
                            // Codes other than 0, 1 and 2 leave editability as it was. With 1,
                            // unmapped attributes also keep their current editability. Editability
                            // is separate from the enabled state handled below.
                            if (propPersonValue == 1) {
                                if (OrganizationMappedAttributeList.isMappedAttribute(person, i)) {
                                    properties[i - 1].setEditable(false);
                                }
                            } else if (propPersonValue == 2) {
                                properties[i - 1].setEditable(false);
                            } else if (propPersonValue == 0) {
                                properties[i - 1].setEditable(true);
                            }
                        }
                    } catch (Exception e) {
                        // A failure marks the load as failed and disables all ten fields,
                        // including any the loop had already filled.
                        loadFailed = true;
                        for (int i = 0; i < 10; ++i) {
                            properties[i].setEnabled(false);
                        }
                        return;
                    }
                    // An exception in the loop above disables the fields and returns before this step.
                    // Fields are enabled only if setReadWrite has not turned read/write off.
                    if (readWriteFlag) {
                        for (int i = 0; i < 10; ++i) {
                            properties[i].setEnabled(true);
                        }
                    }
                }
            });
        }
    }

    /**
     * Applies the changed properties to the person.
     */
    public void savePerson() {
        IMANComponentPerson component = (IMANComponentPerson) person;
        try {
            // A disabled first field means the load has not finished, has failed, or read/write is
            // off. Nothing is written in any of these cases.
            if (!properties[0].isEnabled()) {
                return;
            }
            // All ten values are written each time, whether changed or not.
            component.setPA1(properties[0].getText());
            component.setPA2(properties[1].getText());
            component.setPA3(properties[2].getText());
            component.setPA4(properties[3].getText());
            component.setPA5(properties[4].getText());
            component.setPA6(properties[5].getText());
            component.setPA7(properties[6].getText());
            component.setPA8(properties[7].getText());
            component.setPA9(properties[8].getText());
            component.setPA10(properties[9].getText());
        } catch (Exception e) {
            // Any setter failure is shown to the user, and the setters after the failing one are
            // not called.
            MessageBox.post(e);
        }
    }

    /**
     * set readWrite flag
     *
     * @param value
     */
    public void setReadWrite(boolean value) {
        // Before the first loadPerson there are no fields. The flag is then not stored either, so
        // a later load uses the previous value.
        if (properties == null) {
            return;
        }
        readWriteFlag = value;
        for (int j = 0, jlen = properties.length; j < jlen; j++) {
            // For example, setReadWrite(true) after a failed load keeps every field disabled.
            properties[j].setEnabled(value && !loadFailed);
        }
    }
}
