package com.velnerix.iman.commands.saveas;

import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentConfigurationContext;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.MessageBox;

import java.awt.Frame;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 *	The SaveConfigurationContextAsDialog is a dialog that is used to save a ConfigurationContext object in iMAN.
 */
public class SaveConfigurationContextAsDialog extends AbstractSaveAsDialog
{


 /**
  *	Creates a new SaveAsDialog.  This SaveAsDialog is used to capture
  *  the information required to create a new ConfigurationContext object.
  */
  public SaveConfigurationContextAsDialog(Frame parent, InterfaceAIFComponent target) 
  {
    super(parent, target, "saveAsConfigurationContext");
    // The open-on-create option is hidden because this dialog's saveComponentAs never reads it.
    openOnCreate.setVisible(false);
  }


  /**
   * Creates the copy from the name and description fields. Nothing happens unless the target is an
   * IMANComponentConfigurationContext, and nothing is pasted if saveAs returns null. Exceptions
   * are printed and shown to the user in an error message.
   */
  public void saveComponentAs()
  {
    try
    {
      if ( target instanceof IMANComponentConfigurationContext )
      {
        IMANComponentConfigurationContext newComp = ((IMANComponentConfigurationContext) target).saveAs(nameField.getText(), descArea.getText()); 
        if ( newComp != null )
        {
          pasteAndCreate(newComp);
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      MessageBox.post(parent, e);
    }
  }


  protected JPanel buildSavePanel()
  {
    // If the target is not a ConfigurationContext or a property read fails, the type label stays
    // blank and oldName and oldDesc keep their earlier values.
    String objectType = "";
    try
    {
      if ( target instanceof IMANComponentConfigurationContext )
      {
        oldName = target.getProperty("object_name");
        oldDesc = target.getProperty("object_desc");
        objectType = target.getProperty("object_type");
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    JLabel nameLabel = new JLabel(r.getString("name"));
    nameField = createTextField(oldName, 20, 32, true);
    nameField.addKeyListener(
      new KeyAdapter() {
        public void keyReleased(KeyEvent e) {
          // Revalidating on each key release keeps OK and Apply matched to the current name.
          validateEntries();
        }
      }
    );

    JLabel descLabel = new JLabel(r.getString("description"));
    // The description is limited through a FilterDocument given 240 and the server encoding name.
    FilterDocument filterDoc = new FilterDocument(240, IMANSession.getServerEncodingName(session));
    descArea = new JTextArea(filterDoc, oldDesc, 3, 30);
    descArea.setLineWrap(true);
    descArea.setWrapStyleWord(true);
    descArea.addKeyListener(
      new KeyAdapter() {
        public void keyReleased(KeyEvent e) {
          validateEntries();
        }
      }
    );
    JScrollPane descScroll = new JScrollPane();
    descScroll.getViewport().add(descArea, null);

    JPanel propertyPanel = getPropertyPanel();

    propertyPanel.add("1.1.right.top.preferred.preferred", nameLabel);
    propertyPanel.add("1.2.center.center.preferred.preferred", nameField);

    propertyPanel.add("2.1.right.top.preferred.preferred", descLabel);
    propertyPanel.add("2.2.center.center.preferred.preferred", descScroll);

    propertyPanel.add("3.1.right.top.preferred.preferred", new JLabel(r.getString("type")));
    propertyPanel.add("3.2.center.center.preferred.preferred", new JLabel(objectType));

    // Sets the initial button state from the prefilled name. okButton and applyButton must already
    // exist.
    validateEntries();

    return propertyPanel;    
  }


  /**
   * Only the name is required. The description may be empty.
   */
  private void validateEntries()
  {
    if ( isValidString(nameField.getText()) )
    {
      okButton.setEnabled(true);
      applyButton.setEnabled(true);
    }
    else
    {
      okButton.setEnabled(false);
      applyButton.setEnabled(false);
    }
  }


}
