/*
 * Edits four form properties: two checkboxes stored as the strings true and false, a charge number
 * field, and a wrapped models-affected area. initializeUI builds the widgets with length-limited
 * documents, and loadForm sets them from the properties it finds by name. saveForm writes the
 * widget states into the same property array and sends the whole array back. loadForm must run
 * before saveForm, since saveForm reads the formProperties that loadForm fills.
 */
package com.velnerix.iman.form;

import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANFormProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class ECOSampleForm extends AbstractIMANForm
{
  private JCheckBox stability;
  private JCheckBox durability;
  private JTextField charge_number;
  private JTextArea models_affected;
  /**
   * Filled by loadForm and reused by saveForm, which sends back every entry, including properties
   * this form does not show.
   */
  private IMANFormProperty[] formProperties = null;

  /**
   * Simple constructor
   */
  public ECOSampleForm() throws Exception
  {
    // No form component exists here, so the widgets are built without a server encoding and
    // nothing is loaded.
    initializeUI();
  }

  /**
   * Constructor
   * @param form
   */
  public ECOSampleForm(IMANComponentForm form) throws Exception
  {
    super(form);

    initializeUI();
    loadForm();
  }

  /**
   * Load the form
   */
  public void loadForm() throws IMANException
  {
    try
    {
      formProperties = getFormComponent().getAllFormProperties();
      int len = (formProperties == null) ? 0 : formProperties.length;

      for (int i = 0; i < len; i++)
      {
        String propertyName = formProperties[i].getPropertyName();

        if (propertyName.equals("stability"))
        {
          // Only the exact string true selects the box; any other value, such as True or false,
          // clears it.
          if (formProperties[i].getStringValue().equals("true"))
          {
            stability.setSelected(true);
          }
          else
          {
            stability.setSelected(false);
          }
        }
        else if (propertyName.equals("durability"))
        {
          if (formProperties[i].getStringValue().equals("true"))
          {
            durability.setSelected(true);
          }
          else
          {
            durability.setSelected(false);
          }
        }
        else if (propertyName.equals("models_affected"))
        {
          models_affected.setText(formProperties[i].getStringValue());
        }
        else if (propertyName.equals("charge_number"))
        {
          charge_number.setText(formProperties[i].getStringValue());
        }
      }
    }
    catch (IMANException e)
    {
      throw e;
    }

    // A null property list skips the loop and is then reported with failedLoadingFormProperties
    // from the registry.
    if (formProperties == null)
    {
      Registry registry = Registry.getRegistry(this);
      throw
          new IMANException(registry.getString("failedLoadingFormProperties"));
    }
  }

  /**
   * Saves all the form data.
   */
  public void saveForm()
  {
    int len = formProperties.length;
    String unit = null;

    for (int i = 0; i < len; i++)
    {
      String propertyName = formProperties[i].getPropertyName();

      // Each checkbox is stored as the string true or false, the same spelling that loadForm tests
      // for.
      if (propertyName.equals("stability"))
      {
        if (stability.isSelected())
        {
          setStringToPropertyValue(formProperties[i], "true");
        }
        else
        {
          setStringToPropertyValue(formProperties[i], "false");
        }
      }

      if (propertyName.equals("durability"))
      {

        if (durability.isSelected())
        {
          setStringToPropertyValue(formProperties[i], "true");
        }
        else
        {
          setStringToPropertyValue(formProperties[i], "false");
        }
      }

      if (propertyName.equals("models_affected"))
      {
        setStringToPropertyValue(formProperties[i], models_affected.getText());
      }

      if (propertyName.equals("charge_number"))
      {
        setStringToPropertyValue(formProperties[i], charge_number.getText());
      }
    }

    try
    {
      // The properties were updated in place, so this same array carries the new values in one
      // call.
      getFormComponent().setIMANProperties(formProperties);
    }
    catch (Exception e)
    {
      // A failed save is printed and shown to the user.
      e.printStackTrace();
      MessageBox.post(e);
    }
  }

  /**
   * Creates the GUI.
   */
  private void initializeUI()
  {
    Registry registry = Registry.getRegistry(this);

    this.setLayout(new PropertyLayout());

    JLabel charge_number_label = new JLabel(registry.getString(
        "charge_number"));

    String encodingName = null;

    // Without a form component, the encoding name stays null and is passed to both FilterDocuments
    // as is.
    if (getFormComponent() != null) {
      encodingName = IMANSession.getServerEncodingName(getFormComponent().getIMANSession());
    }
    // Both documents share encodingName. charge_number gets 32 and models_affected gets 240 as
    // their FilterDocument length.
    FilterDocument filterDocument = new FilterDocument(32, encodingName);
    charge_number = new JTextField(filterDocument, "", 10);

    JLabel models_affected_label = new JLabel(registry.getString(
        "models_affected"));

    FilterDocument filterDocument2 = new FilterDocument(240, encodingName);
    models_affected = new JTextArea(filterDocument2, "", 3, 15);
    // The scroll pane, not the area itself, is what is added to the layout.
    JScrollPane scrollPane = new JScrollPane(models_affected);
    models_affected.setLineWrap(true);
    models_affected.setWrapStyleWord(true);
    stability = new JCheckBox(registry.getString("stability"), false);
    durability = new JCheckBox(registry.getString("durability"), false);

    this.add("1.1.left.center", charge_number_label);
    this.add("1.2.left.center", charge_number);
    this.add("2.1.left.center", models_affected_label);
    this.add("2.2.left.center", scrollPane);
    this.add("3.1.left.center", stability);
    this.add("3.2.left.center", durability);
  }
}
