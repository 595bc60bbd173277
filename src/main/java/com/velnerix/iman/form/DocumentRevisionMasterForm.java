/*
 * Shows a form's Title, Author and Subject properties in two text fields and a wrapped text area,
 * and writes the edited text back to the form. The three-argument constructor builds the widgets
 * first and then calls loadForm. loadForm fills each widget from its property, caps its length at
 * the property's maximum, and records the property-to-widget pairing in indices. The optional
 * requiredArray and enabledArray are read by position alongside the form's property list. saveForm
 * walks indices to push widget text back, and isFormSavable checks the widgets that loadForm
 * marked as required.
 */
package com.velnerix.iman.form;

import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.iTextArea;
import com.velnerix.util.iTextField;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.text.JTextComponent;

public class DocumentRevisionMasterForm extends AbstractIMANForm
{
  private iTextField      title;
  private iTextField      author;
  private iTextArea      subject;

  /**
   * Holds the properties fetched by the last loadForm; if this is still null after the fetch,
   * loadForm throws.
   */
  private IMANProperty[] formProperties = null;
  /**
   * Maps each loaded IMANProperty to the text component that shows it. Only properties named
   * Title, Author or Subject are added, so saveForm writes just those.
   */
  private Hashtable       indices;
  /**
   * Indexed like formProperties, and used only when its length equals the property count.
   */
  private boolean[]       requiredArray;
  private boolean[]       enabledArray;
  /**
   * Created by loadForm only when requiredArray matches the property count. Otherwise it stays
   * null, which isFormSavable treats as nothing being required.
   */
  private ArrayList       requiredFields;

  /**
   * Simple constructor.
   */
  public DocumentRevisionMasterForm() throws Exception
  {
    // Only indices is created here; no widgets are built and nothing is loaded.
    indices = new Hashtable();
  }

  /**
   * Constructor
   * @param form
   */
  public DocumentRevisionMasterForm(IMANComponentForm form) throws Exception
  {
    this(form, null, null);
  }

  /**
   * Constructor
   * @param form - The form.
   * @param requiredArray - The required array.
   * @param enabledArray - The enabled array.
   */
  public DocumentRevisionMasterForm(IMANComponentForm form,
                                    boolean[] requiredArray,
                                    boolean[] enabledArray) throws Exception
  {
    super(form);

    this.requiredArray = requiredArray;
    this.enabledArray = enabledArray;
    indices = new Hashtable();

    // The widgets must exist before loadForm fills them, so this order is fixed.
    initializeUI();
    loadForm();
  }

  /**
   * Populate the form.
   */
  public void loadForm() throws IMANException
  {
    try
    {
      formProperties = getFormComponent().getFormIMANProperties();
      IMANSession imanSession = getFormComponent().getIMANSession();
      int length = (formProperties == null) ? 0 : formProperties.length;
      // A length mismatch turns off every required flag instead of indexing past either array. For
      // example, four properties with a three-element requiredArray leave every field optional.
      boolean isRequired = ((requiredArray != null) &&
                            (requiredArray.length == length));

      if (isRequired)
      {
        requiredFields = new ArrayList();
      }

      boolean isEnabled = ((enabledArray != null) &&
                           (enabledArray.length == length));

      for (int i = 0; i < length; i++)
      {
        String propertyName = formProperties[i].getPropertyName();

        int maxStringLength = formProperties[i].getDescriptor().
            getMaxStringLength();

        if (propertyName.equals("Title"))
        {
          // The new document replaces the field's content model, so it is installed before
          // setText; in the other order the loaded text would be lost. The length limit comes from
          // the property's descriptor and the session's server encoding.
          title.setDocument(new FilterDocument(maxStringLength,
                                               IMANSession.
                                               getServerEncodingName(
                                                   imanSession)));
          title.setText(formProperties[i].getStringValue());
          indices.put(formProperties[i], title);

          if (isRequired && requiredArray[i])
          {
            title.setRequired(true);
            requiredFields.add(title);
          }

          // Only an explicit false disables the field; true, or an array of the wrong length,
          // leaves it editable.
          if (isEnabled && (enabledArray[i] == false))
          {
            title.setEnabled(false);
          }
        }
          else if(propertyName.equals("Author"))
          {
            author.setDocument(new FilterDocument(maxStringLength, IMANSession.
                getServerEncodingName(imanSession)));
            author.setText(formProperties[i].getStringValue());
            indices.put(formProperties[i], author);

            if (isRequired && requiredArray[i])
            {
              author.setRequired(true);
              requiredFields.add(author);
            }

            if (isEnabled && (enabledArray[i] == false))
            {
              author.setEnabled(false);
            }
          }
        else if (propertyName.equals("Subject"))
        {
          subject.setDocument(new FilterDocument(maxStringLength, IMANSession.
              getServerEncodingName(imanSession)));
          subject.setText(formProperties[i].getStringValue());
          indices.put(formProperties[i], subject);

          if (isRequired && requiredArray[i])
          {
            subject.setRequired(true);
            requiredFields.add(subject);
          }

          if (isEnabled && (enabledArray[i] == false))
          {
            subject.setEnabled(false);
          }
        }
      }
    }
    catch (IMANException e)
    {
      throw e;
    }

    // This check runs after the loop: a null property list loops zero times and then reports
    // failedLoadingFormProperties from the registry.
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
    // The nth key is paired with the nth element. Both enumerations walk the same table, which is
    // not changed during the loop.
    Enumeration props = indices.keys();
    Enumeration comps = indices.elements();
    IMANProperty[] updateProperties = new IMANProperty[indices.size()];
    int count = 0;

    while (props.hasMoreElements())
    {
      IMANProperty theProp = (IMANProperty) props.nextElement();
      JTextComponent comp = (JTextComponent) comps.nextElement();

      setStringToPropertyValue(theProp, comp.getText());
      updateProperties[count] = theProp;
      count++;
    }

    try
    {
      // All mapped properties are sent in one call. A failure is printed and posted, and the
      // widgets keep the user's text.
      getFormComponent().setIMANProperties(updateProperties);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      MessageBox.post(e);
    }
  }

  /**
   * Checks the storage class of the form.
   */
  public void checkForm() throws java.lang.Exception
  {
    checkFormStorageClass("IMSProfile");
  }

  /**
   * Does the form have all of its required fields entered?
   * @return <code>true</code> - If the form is savable (if all
   * of the required fields have been entered), and <code>false</code>
   * otherwise.
   */
  public boolean isFormSavable()
  {
    // Returns false at the first required widget whose text is empty; text made only of spaces
    // counts as entered.
    if ((requiredFields != null) && (requiredFields.isEmpty() == false))
    {
      int size = requiredFields.size();
      String text;

      for (int i = 0; i < size; i++)
      {
        text = ((JTextComponent) requiredFields.get(i)).getText();

        if ((text == null) || (text.length() == 0))
        {
          return false;
        }
      }
    }

    return true;
  }

  /**
   * Create the GUI.
   */
  private void initializeUI()
  {
    setLayout(new PropertyLayout());

    Registry registry = Registry.getRegistry(this);

    title = new iTextField(30);
    author = new iTextField(30);
    subject = new iTextArea(3, 40);
    subject.setLineWrap(true);
    subject.setWrapStyleWord(true);
    // The scroll pane, not the area itself, is what goes into the layout below.
    JScrollPane pane = new JScrollPane(subject);


    add("1.1.right.top", new JLabel(registry.getString("title")));
    add("1.2", title);

    add("2.1.right.top", new JLabel(registry.getString("author")));
    add("2.2", author);

    add("3.1.right.top", new JLabel(registry.getString("subject")));
    add("3.2", pane);

  }
}
