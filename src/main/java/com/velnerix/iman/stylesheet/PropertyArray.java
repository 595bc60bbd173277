/*
 * Edits an array-valued property as a list of strings. The load methods first take the property
 * descriptor (editability, required, display and list of values) and then the stored values, which
 * getValues turns from their typed array into strings. The buttons change only listModel, never
 * the property itself. getPropertyToSave compares the list with the stored values, converted the
 * same way. When they differ, it writes the list back through setValues and raises savable, and
 * the save and saveProperty methods read that flag straight after, so every save goes through
 * getPropertyToSave first.
 */
package com.velnerix.iman.stylesheet;

import com.velnerix.iman.common.lov.LOVUIComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANDateFormat;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iTextField;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;

/**
 * Editor of an array property: the values stand in a list; the expand button shows the panels
 * that add a value (from the property's list of values, or typed), change the selected value,
 * remove it and sort the list. save() writes the list back only when it differs from the stored
 * values.
 */
public class PropertyArray extends JPanel
    implements InterfacePropertyComponent, InterfaceBufferedPropertyComponent
{
    /**
     * Name of the edited property. When it is null, the IMANComponent forms of getPropertyToSave
     * and isPropertyModified return null or false without reading the component, and
     * load(IMANProperty) replaces it with the property's own name.
     */
    protected String property = "";
    protected boolean mandatory = false;
    /**
     * Once false, it stays false through load(IMANPropertyDescriptor), because that load ANDs it
     * with the descriptor. Only a direct setModifiable(true) raises it again, and
     * getPropertyToSave writes nothing while it is false.
     */
    protected boolean modifiable = true;
    /** Descriptor of the property; may be null. */
    protected IMANPropertyDescriptor descriptor;

    /**
     * Entries are kept as objects. getEditableValue and the sort button see them through
     * String.valueOf.
     */
    protected DefaultListModel listModel = new DefaultListModel();
    protected JList list = new JList(listModel);
    protected JToggleButton expandButton;
    protected JPanel listButtonPanel;
    protected JPanel addValuePanel;
    protected LOVUIComponent addValueLovUIComponent;
    /** Document and field that subclasses use to type values. */
    protected FilterDocument document = new FilterDocument();
    protected iTextField addValueTextField;
    protected JButton addButton;
    protected JButton modifyButton;
    protected JButton removeButton;
    protected JButton ascSortButton;

    /**
     * Reset and set by each getPropertyToSave call, and read by the save and saveProperty methods
     * right after that call, so it describes only the most recent comparison.
     */
    private boolean savable;

    public PropertyArray()
    {
        super(new VerticalLayout(2, 0, 0, 0, 0));
        setOpaque(false);
        Registry r = Registry.getRegistry("com.velnerix.iman.stylesheet.stylesheet");

        expandButton = new JToggleButton(r.getImageIcon("arrayExpand.ICON"));
        expandButton.setMargin(new Insets(0, 0, 0, 0));
        expandButton.setToolTipText(r.getString("arrayExpand.TIP"));
        // Each click shows the editing panels when hidden and hides them when shown.
        expandButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The toggle follows the add panel's visibility, not the toggle button's selected
                // state, and both panels always move together.
                boolean show = !addValuePanel.isVisible();
                listButtonPanel.setVisible(show);
                addValuePanel.setVisible(show);
                revalidate();
            }
        });

        addButton = button(r, "arrayAdd");
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addValue();
            }
        });
        modifyButton = button(r, "arrayModify");
        modifyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                modifyValue();
            }
        });
        removeButton = button(r, "arrayRemove");
        removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // With no selection the index is -1 and nothing is removed, but the sort button is
                // still rechecked.
                int index = list.getSelectedIndex();
                if (index >= 0)
                    listModel.remove(index);
                setAscSortButton();
            }
        });
        ascSortButton = button(r, "arraySort");
        ascSortButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Object[] values = listModel.toArray();
                // Values sort by their string form and case-sensitively. For example, "10" comes
                // before "9", and "Zeta" comes before "alpha".
                Arrays.sort(values, (a, b) -> String.valueOf(a).compareTo(String.valueOf(b)));
                listModel.removeAllElements();
                for (int i = 0; i < values.length; i++)
                    listModel.addElement(values[i]);
            }
        });

        addValueLovUIComponent = new LOVUIComponent();
        addValuePanel = new JPanel(new HorizontalLayout(2, 0, 0, 0, 0));
        addValuePanel.setOpaque(false);
        addValuePanel.add("right.nobind", addButton);
        addValuePanel.add("unbound.bind.left.top", addValueLovUIComponent);

        listButtonPanel = new JPanel(new HorizontalLayout(2, 0, 0, 0, 0));
        listButtonPanel.setOpaque(false);
        listButtonPanel.add("left.nobind", modifyButton);
        listButtonPanel.add("left.nobind", removeButton);
        listButtonPanel.add("left.nobind", ascSortButton);
        listButtonPanel.setVisible(false);
        // Both editing panels start hidden, so a value can only be added or changed after the
        // expand button is pressed.
        addValuePanel.setVisible(false);

        JPanel listPanel = new JPanel(new HorizontalLayout(2, 0, 0, 0, 0));
        listPanel.setOpaque(false);
        listPanel.add("right.nobind.right.top", expandButton);
        listPanel.add("unbound.bind.left.top", new JScrollPane(list));

        add("top.bind.left.top", listPanel);
        add("top.bind.left.top", listButtonPanel);
        add("top.bind.left.top", addValuePanel);
        // The list starts empty here, so sorting starts disabled.
        setAscSortButton();
    }

    /**
     * Icon and tooltip come from the keys key + ".ICON" and key + ".TIP". For example, "arrayAdd"
     * reads "arrayAdd.ICON" and "arrayAdd.TIP".
     */
    private static JButton button(Registry r, String key)
    {
        JButton b = new JButton(r.getImageIcon(key + ".ICON"));
        b.setMargin(new Insets(0, 0, 0, 0));
        b.setToolTipText(r.getString(key + ".TIP"));
        return b;
    }

    /** Adds the value of the list-of-values field, unless blank or already listed. */
    protected void addValue()
    {
        Object value = addValueLovUIComponent.getValue();
        // Duplicates are found with equals on the listed objects, so adding a value that is
        // already listed changes nothing.
        if (value != null && value.toString().length() > 0 && !listModel.contains(value))
            listModel.addElement(value);
        setAscSortButton();
    }

    /** Replaces the selected value with the value of the list-of-values field. */
    protected void modifyValue()
    {
        int index = list.getSelectedIndex();
        Object value = addValueLovUIComponent.getValue();
        // A value that is already listed is rejected, even when it is the selected entry itself,
        // so the list never gets two equal entries this way.
        if (index < 0 || value == null || value.toString().length() == 0 || listModel.contains(value))
            return;
        listModel.set(index, value);
        // Selects the changed row again after the set.
        list.setSelectedIndex(index);
        setAscSortButton();
    }

    /** Sorting is offered with two values or more. */
    protected void setAscSortButton()
    {
        ascSortButton.setEnabled(listModel.getSize() > 1);
    }

    public void setProperty(String property)
    {
        this.property = property;
    }

    public String getProperty()
    {
        return property;
    }

    public boolean getMandatory()
    {
        return mandatory;
    }

    public void setMandatory(boolean mandatory)
    {
        this.mandatory = mandatory;
    }

    public boolean isMandatory()
    {
        return mandatory;
    }

    public void setModifiable(boolean modifiable)
    {
        this.modifiable = modifiable;
        // Disabling the expand button and hiding both panels leaves no way to edit until
        // modifiable is raised again.
        expandButton.setEnabled(modifiable);
        if (!modifiable) {
            listButtonPanel.setVisible(false);
            addValuePanel.setVisible(false);
        }
    }

    public boolean getModifiable()
    {
        return modifiable;
    }

    public void setVisible(boolean visible)
    {
        super.setVisible(visible);
    }

    /** The listed values, as an array of strings. */
    public Object getEditableValue()
    {
        // Every entry becomes a string, and a null entry becomes "null", so the array has no null
        // elements for setValues.
        String[] values = new String[listModel.getSize()];
        for (int i = 0; i < values.length; i++)
            values[i] = String.valueOf(listModel.getElementAt(i));
        return values;
    }

    /** Lists the values of an array, or the one value given; null empties the list. */
    public void setUIFValue(Object value)
    {
        // Only an Object[] is spread into entries. A primitive array such as int[] is not an
        // Object[], so it becomes a single entry.
        listModel.removeAllElements();
        if (value instanceof Object[]) {
            Object[] values = (Object[]) value;
            for (int i = 0; i < values.length; i++)
                listModel.addElement(values[i]);
        } else if (value != null) {
            listModel.addElement(value);
        }
        setAscSortButton();
    }

    public void load(IMANComponentType type) throws Exception
    {
        // A null type is ignored. Otherwise the descriptor is looked up by the current property
        // name.
        if (type != null)
            load(type.getPropertyDescriptor(property));
    }

    /** Takes the editable, mandatory and displayable state and the list of values of the property. */
    public void load(IMANPropertyDescriptor pd) throws Exception
    {
        // The descriptor must not be null, because it is dereferenced right away.
        descriptor = pd;
        // Can only lower modifiable, never raise it.
        setModifiable(descriptor.isEnabled() && modifiable);
        // Mandatory is only ever set here, never cleared, and the same holds for hiding the field
        // below.
        if (descriptor.isRequired())
            setMandatory(true);
        if (!descriptor.isDisplayable())
            setVisible(false);
        IMANComponentListOfValues lov = descriptor.getLOV();
        // Without a list of values, the list-of-values field keeps whatever it held before.
        if (lov != null)
            addValueLovUIComponent.setLovComponent(lov, null);
    }

    public void load(IMANComponent component) throws Exception
    {
        // The component must not be null when a property name is set.
        if (property != null)
            load(component.getIMANProperty(property));
    }

    public void load(IMANProperty prop) throws Exception
    {
        property = prop.getPropertyName();
        // The descriptor is fetched from the owning type only if no earlier load supplied one.
        if (descriptor == null)
            load(prop.getIMANComponent().getTypeComponent().getPropertyDescriptor(property));
        if (!prop.isEnabled())
            setModifiable(false);
        // Replaces the whole list with the stored values.
        setUIFValue(getValues(prop));
    }

    /** The values of an array property as strings, by the type of the property. */
    protected static String[] getValues(IMANProperty prop) throws IMANException
    {
        String[] values;
        // The property type code picks the matching typed getter. A null array from any getter
        // gives an empty list.
        switch (prop.getPropertyType()) {
            case 1: {
                char[] a = prop.getCharValueArray();
                values = new String[a == null ? 0 : a.length];
                for (int i = 0; i < values.length; i++) values[i] = String.valueOf(a[i]);
                break;
            }
            case 2: {
                Date[] a = prop.getDateValueArray();
                // Dates use the session's default format, and setValues parses with the same
                // format, so an unchanged list compares equal. A null date becomes "".
                DateFormat df = new IMANDateFormat(prop.getIMANComponent().getIMANSession()).askDefaultDateFormat();
                values = new String[a == null ? 0 : a.length];
                for (int i = 0; i < values.length; i++) values[i] = a[i] == null ? "" : df.format(a[i]);
                break;
            }
            case 3: {
                double[] a = prop.getDoubleValueArray();
                values = new String[a == null ? 0 : a.length];
                for (int i = 0; i < values.length; i++) values[i] = String.valueOf(a[i]);
                break;
            }
            case 4: {
                float[] a = prop.getFloatValueArray();
                values = new String[a == null ? 0 : a.length];
                for (int i = 0; i < values.length; i++) values[i] = String.valueOf(a[i]);
                break;
            }
            case 5: {
                int[] a = prop.getIntValueArray();
                values = new String[a == null ? 0 : a.length];
                for (int i = 0; i < values.length; i++) values[i] = String.valueOf(a[i]);
                break;
            }
            case 6: {
                boolean[] a = prop.getLogicalValueArray();
                values = new String[a == null ? 0 : a.length];
                for (int i = 0; i < values.length; i++) values[i] = String.valueOf(a[i]);
                break;
            }
            case 7: {
                short[] a = prop.getShortValueArray();
                values = new String[a == null ? 0 : a.length];
                for (int i = 0; i < values.length; i++) values[i] = String.valueOf(a[i]);
                break;
            }
            case 12:
                values = prop.getNoteValueArray();
                break;
            case 8:
                values = prop.getStringValueArray();
                break;
            default: {
                // Any other type is read as references and shown by their string form. setValues
                // cannot write these back.
                IMANComponent[] a = prop.getReferenceValueArray();
                values = new String[a == null ? 0 : a.length];
                for (int i = 0; i < values.length; i++) values[i] = String.valueOf(a[i]);
            }
        }
        // A null from the note or string getter becomes an empty array, so the Arrays.equals
        // comparisons never see null.
        return values == null ? new String[0] : values;
    }

    /** Sets the listed values into the property, converted to its type. */
    protected static void setValues(IMANProperty prop, String[] values) throws Exception
    {
        int n = values.length;
        switch (prop.getPropertyType()) {
            case 1: {
                char[] a = new char[n];
                // Only the first character is kept, and an empty string becomes a space. For
                // example, "abc" is stored as 'a'.
                for (int i = 0; i < n; i++) a[i] = values[i].length() > 0 ? values[i].charAt(0) : ' ';
                prop.setCharValueArrayData(a);
                break;
            }
            case 2: {
                Date[] a = new Date[n];
                DateFormat df = new IMANDateFormat(prop.getIMANComponent().getIMANSession()).askDefaultDateFormat();
                // A ParseException propagates before the setter runs, so the property keeps its
                // earlier dates.
                for (int i = 0; i < n; i++) a[i] = df.parse(values[i]);
                prop.setDateValueArrayData(a);
                break;
            }
            case 3: {
                double[] a = new double[n];
                // Non-numeric text throws NumberFormatException here and in the float, int and
                // short cases below. For example, "1.5" fails in the int case.
                for (int i = 0; i < n; i++) a[i] = Double.parseDouble(values[i]);
                prop.setDoubleValueArrayData(a);
                break;
            }
            case 4: {
                float[] a = new float[n];
                for (int i = 0; i < n; i++) a[i] = Float.parseFloat(values[i]);
                prop.setFloatValueArrayData(a);
                break;
            }
            case 5: {
                int[] a = new int[n];
                for (int i = 0; i < n; i++) a[i] = Integer.parseInt(values[i]);
                prop.setIntValueArrayData(a);
                break;
            }
            case 6: {
                boolean[] a = new boolean[n];
                // Only "true" in any case gives true. For example, "yes" and "1" both become
                // false.
                for (int i = 0; i < n; i++) a[i] = Boolean.valueOf(values[i]).booleanValue();
                prop.setLogicalValueArrayData(a);
                break;
            }
            case 7: {
                short[] a = new short[n];
                for (int i = 0; i < n; i++) a[i] = Short.parseShort(values[i]);
                prop.setShortValueArrayData(a);
                break;
            }
            case 12:
                prop.setNoteValueArrayData(values);
                break;
            case 8:
                prop.setStringValueArrayData(values);
                break;
            default:
                // References cannot be made from their names: the property stays as it is.
                throw new IMANException(prop.getPropertyName() + " "
                    + Registry.getRegistry("com.velnerix.iman.stylesheet.stylesheet").getString("cannotSaveUserInput"));
        }
    }

    public void save(IMANComponent comp) throws Exception
    {
        // The values are already set into prop by getPropertyToSave. The component is written only
        // when they changed, and when property is null, prop is null and savable is false.
        IMANProperty prop = getPropertyToSave(comp);
        if (savable)
            comp.setIMANProperty(prop);
    }

    public void save(IMANProperty prop) throws Exception
    {
        IMANProperty stored = getPropertyToSave(prop);
        // The property is written back to the component that owns it.
        if (savable && stored != null)
            stored.getIMANComponent().setIMANProperty(stored);
    }

    public IMANProperty saveProperty(IMANComponent comp) throws Exception
    {
        IMANProperty prop = getPropertyToSave(comp);
        // Null means either nothing changed or nothing can be saved, so the caller can skip the
        // property.
        return savable ? prop : null;
    }

    public IMANProperty saveProperty(IMANProperty prop) throws Exception
    {
        IMANProperty stored = getPropertyToSave(prop);
        return savable ? stored : null;
    }

    public IMANProperty getPropertyToSave(IMANComponent comp) throws Exception
    {
        // Reset before the early return, so a stale true from an earlier call cannot lead to a
        // save.
        savable = false;
        if (property == null)
            return null;
        return getPropertyToSave(comp.getIMANProperty(property));
    }

    /**
     * The property with the listed values set, when it is modifiable; savable is raised only when
     * the values differ from the stored ones.
     */
    public IMANProperty getPropertyToSave(IMANProperty stored) throws Exception
    {
        savable = false;
        // A property that is missing, disabled or not modifiable yields null, and savable stays
        // false.
        if (stored == null || !stored.isEnabled() || !modifiable)
            return null;
        String[] values = (String[]) getEditableValue();
        // The comparison is on strings. For example, a stored double 1.0 reads as "1.0", so a
        // listed "1.0" is unchanged, while a listed "1" differs and is written although it is
        // numerically equal.
        if (!Arrays.equals(values, getValues(stored))) {
            // If setValues throws, savable stays false and the exception reaches the caller.
            setValues(stored, values);
            savable = true;
        }
        return stored;
    }

    public boolean isPropertyModified(IMANComponent comp) throws Exception
    {
        return property != null && isPropertyModified(comp.getIMANProperty(property));
    }

    public boolean isPropertyModified(IMANProperty prop) throws Exception
    {
        // Uses the same string comparison as getPropertyToSave but writes nothing. A null property
        // counts as unmodified.
        return prop != null && !Arrays.equals((String[]) getEditableValue(), getValues(prop));
    }
}
