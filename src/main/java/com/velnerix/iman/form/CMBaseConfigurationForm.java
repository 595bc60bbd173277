/*
 * Shows and edits three settings of a form component: a start date with a use-today option, a unit
 * number and an end item. The constructor builds the widgets first, then loadForm fills them from
 * the form and records in indices which widget stands for each property. saveForm later walks that
 * map and writes each widget back. The date goes back through its property object, with a null
 * date for today, while the unit number and end item are written straight onto the form component
 * by name. The registry and session must be set before the widgets are built, since the panels
 * read labels from one and hand the other to the end-item selector.
 */
package com.velnerix.iman.form;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANFormProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.EndItemSelectComponent;
import com.velnerix.util.DateButton;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iTextField;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CMBaseConfigurationForm extends AbstractIMANForm
{
  private DateButton dateBtn;
  private iTextField unitNoField;
  private JCheckBox todayCheckBox;
  private EndItemSelectComponent endItemSelectComponent;
  private JLabel unitNoLabel;
  private JLabel dateLabel;
  private JLabel endItemLabel;
  /**
   * Filled by loadForm; if reading the properties fails it stays null, and loadForm throws after
   * showing the error.
   */
  private IMANFormProperty[] formProperties = null;
  /**
   * Maps each loaded property object to the widget that edits it; saveForm writes only properties
   * found here.
   */
  private Hashtable indices;
  private Registry registry;
  private IMANSession session;

  public CMBaseConfigurationForm()
    throws Exception
  {
    // Builds no widgets and reads no form, so only the map exists after this constructor.
    indices = new Hashtable();
  }

  public CMBaseConfigurationForm(IMANComponentForm form)
    throws Exception
  {
    super(form);

    registry = Registry.getRegistry(this);

    session = ((IMANSession)form.getSession());
    indices = new Hashtable();
    // The widgets must exist before loadForm, which writes values into them.
    initializeUI();
    loadForm();
  }

  public void loadForm()
    throws IMANException
  {
    IMANComponent formComponent = getFormComponent();

    try
    {
      // Zero stands for no unit; loadForm shows any value below 1 as an empty field.
      int unitId = 0;
      IMANComponent endItemRec = null;
      if (formComponent != null)
      {
        // The unit number and end item are read from the component itself rather than from the
        // matching property objects in the loop below.
        unitId = formComponent.getIntProperty("unit_no");
        String endItemStr = formComponent.getProperty("end_item_str");
        // An empty or null end_item_str leaves endItemRec null; otherwise the string is looked up
        // as an item id through the Item type.
        if ((endItemStr != null) && (endItemStr.length() > 0))
          endItemRec = ((IMANComponentItemType)session.getTypeComponent("Item")).find(endItemStr);
      }
      formProperties = getFormComponent().getAllFormProperties();
      int length = (formProperties == null) ? 0 : formProperties.length;

      for (int i = 0; i < length; i++)
      {
        String propertyName = formProperties[i].getPropertyName();

        if (propertyName.equals("from_date"))
        {
          // A null date means "today": the box is checked and the button disabled, and saveForm
          // writes a null date back.
          if (formProperties[i].getDateValue() == null) {
            todayCheckBox.setSelected(true);
            dateBtn.setEnabled(false);
          } else {
            dateBtn.setDate(formProperties[i].getDateValue());
            todayCheckBox.setSelected(false);
            dateBtn.setEnabled(true);
          }

          // The key is the property object itself, so saveForm writes back through the same object
          // it read.
          indices.put(formProperties[i], dateBtn);
        } else if (propertyName.equals("unit_no")) {
          // For example, unit_no 0 shows an empty field and unit_no 42 shows the text 42.
          if (unitId < 1) {
            unitNoField.setText("");
          } else {
            Integer intUnitId = new Integer(unitId);
            unitNoField.setText(intUnitId.toString());
          }
          indices.put(formProperties[i], unitNoField);
        } else if (propertyName.equals("end_item_str")) {
          // A lookup that finds nothing, or finds anything but an item, leaves the selector with
          // empty text.
          if (endItemRec instanceof IMANComponentItem) {
            endItemSelectComponent.setComponent(endItemRec);
            endItemSelectComponent.setText(endItemRec.toString());
          } else {
            endItemSelectComponent.setText("");
          }
          indices.put(formProperties[i], endItemSelectComponent);
        }
      }
    } catch (IMANException e) {
      // Errors here are shown, not thrown; only the null check below turns a failed read into an
      // exception.
      MessageBox.post(e);
    }

    if (formProperties == null) {
      Registry formRegistry = Registry.getRegistry(this);
      throw new IMANException(formRegistry.getString("failedLoadingFormProperties"));
    }
  }

  public void saveForm()
  {
    // Hashtable keys and elements are walked in step, so each property is paired with the widget
    // stored for it.
    Enumeration keys = indices.keys();
    Enumeration elements = indices.elements();

    while (keys.hasMoreElements()) {
      IMANFormProperty property = (IMANFormProperty)keys.nextElement();
      Component component = (Component)elements.nextElement();

      // A disabled button means "today" is checked, which is stored as a null date.
      if (component.equals(dateBtn))
        try {
          Date date = dateBtn.isEnabled() ? dateBtn.getDate() : null;
          if (date == null)
            property.setNullVerdict(true);
          else
            property.setDateValueData(date);
          // Only the date is written through its property object; the other two fields are written
          // by name on the component.
          getFormComponent().setIMANProperty(property);
        }
        catch (IMANException e)
        {
        }
      if (component.equals(unitNoField)) {
        try
        {
          // An emptied field stores unit 0, which loadForm shows again as an empty field.
          if (unitNoField.getText().equals("")) {
            IMANComponent unitRec = getFormComponent();
            if (unitRec != null)
              unitRec.setIntProperty("unit_no", 0);
          }
          else {
            // Any other text is parsed as a decimal integer.
            Integer unitNo = new Integer(unitNoField.getText());
            IMANComponent unitRec = getFormComponent();
            if (unitRec != null)
              unitRec.setIntProperty("unit_no", unitNo);
          }
        }
        catch (IMANException e) {
          MessageBox.post(e);
        }
      }

      if (component.equals(endItemSelectComponent)) {
        // The stored value is the chosen item's item_id, the same string loadForm looks up on the
        // next load.
        IMANComponent endItemRec = endItemSelectComponent.getComponent();
        if (endItemRec != null) {
          try {
            IMANComponent unitRec = getFormComponent();
            if (unitRec != null)
              unitRec.setProperty("end_item_str", endItemRec.getProperty("item_id"));
          }
          catch (IMANException e) {
            MessageBox.post(e);
          }
          // Only a saved selection is added to the selector's recent list.
          endItemSelectComponent.addItemToMRUList(endItemRec);
        }
        else {
          // With no selection the stored id is cleared to an empty string.
          try {
            IMANComponent unitRec = getFormComponent();
            if (unitRec != null)
              unitRec.setProperty("end_item_str", "");
          }
          catch (IMANException e) {
            MessageBox.post(e);
          }
        }
      }
    }
  }

  private void initializeUI()
  {
    setLayout(new VerticalLayout(4, 4, 4, 4, 4));
    add("top", datePanel());
    add("top", new Separator());
    add("top", unitPanel());
    add("top", new Separator());
    add("top", endItemPanel());

    // Runs after all three panels exist, because it reads their labels.
    setLabelsSize();
  }

  private void setLabelsSize()
  {
    Dimension[] labelSize = new Dimension[3];
    labelSize[0] = unitNoLabel.getPreferredSize();
    labelSize[1] = dateLabel.getPreferredSize();
    labelSize[2] = endItemLabel.getPreferredSize();

    // Takes the widest label's preferred size, with ties keeping the earliest. With widths 40, 65
    // and 50, all three labels get the 65-wide size, so the input fields line up.
    int maxNdx = 0;
    int maxDim = 0;
    int cnt = 3;
    for (int ndx = 0; ndx < cnt; ndx++) {
      int dim = (int)labelSize[ndx].getWidth();
      if (dim <= maxDim)
        continue;
      maxNdx = ndx;
      maxDim = dim;
    }

    unitNoLabel.setPreferredSize(labelSize[maxNdx]);
    dateLabel.setPreferredSize(labelSize[maxNdx]);
    endItemLabel.setPreferredSize(labelSize[maxNdx]);
  }

  private JPanel unitPanel()
  {
    JPanel panel = new JPanel(new HorizontalLayout(4, 4, 4, 4, 4));
    unitNoLabel = new JLabel(registry.getString("miscFields.unitLabel"));
    // saveForm reads empty text as unit 0 and otherwise parses it with new Integer, so this field
    // holds the unit number as text.
    FilterDocument document = new FilterDocument("9876543210", 11);
    unitNoField = new iTextField(document, "", 11);
    panel.add("left.nobind", unitNoLabel);
    panel.add("left.nobind", unitNoField);
    return panel;
  }

  private JPanel datePanel()
  {
    JPanel panel = new JPanel(new HorizontalLayout(4, 4, 4, 4, 4));
    dateLabel = new JLabel(registry.getString("miscFields.dateLabel"));
    dateBtn = new DateButton();
    dateBtn.allowTearoff(true);
    dateBtn.setTitle(registry.getString("miscFields.calendarLabel"));
    dateBtn.setSuggestedVerticalAlignment(1);
    dateBtn.setSuggestedHorizontalAlignment(2);
    todayCheckBox = new JCheckBox(registry.getString("useToday"));
    todayCheckBox.setEnabled(true);
    // Unchecking today enables the date button; checking it disables the button, which saveForm
    // then stores as a null date.
    todayCheckBox.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event) {
        dateBtn.setEnabled(!todayCheckBox.isSelected());
      }
    });
    // setSelected does not fire the action listener, so the button's enabled state here comes from
    // loadForm, which sets the box and the button together.
    todayCheckBox.setSelected(true);
    panel.add("left.nobind", dateLabel);
    panel.add("left.nobind", dateBtn);
    panel.add("left.nobind", todayCheckBox);
    return panel;
  }

  private JPanel endItemPanel()
  {
    JPanel panel = new JPanel(new HorizontalLayout(4, 4, 4, 4, 4));
    endItemLabel = new JLabel(registry.getString("miscFields.endItemLabel"));
    // Needs the session that the constructor sets before initializeUI runs.
    endItemSelectComponent = new EndItemSelectComponent(session);
    endItemSelectComponent.setSuggestedVerticalAlignment(1);
    endItemSelectComponent.setSuggestedHorizontalAlignment(2);
    endItemSelectComponent.setColumns(22);
    panel.add("left.nobind", endItemLabel);
    panel.add("left.nobind", endItemSelectComponent);
    return panel;
  }
}
