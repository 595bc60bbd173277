package com.velnerix.iman.commands.saveas;

import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentCCObject;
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
 *	The SaveCCObjectAsDialog is a dialog that is used to save a ChangeControl object in iMAN.
 */
public class SaveCCObjectAsDialog extends AbstractSaveAsDialog
{


 /**
  *	Creates a new SaveAsDialog.  This SaveAsDialog is used to capture
  *  the information required to create a new ChangeControl object.
  */
  public SaveCCObjectAsDialog(Frame parent, InterfaceAIFComponent target) 
  {
    super(parent, target, "saveAsCCObject");
  }


  /**
   * Creates the copy from the name and description fields. Nothing happens unless the target is an
   * IMANComponentCCObject, and nothing is pasted if saveAs returns null. Exceptions are
   * printed and shown to the user in an error message.
   */
  public void saveComponentAs()
  {
    try
    {
      if ( target instanceof IMANComponentCCObject )
      {
        IMANComponentCCObject newComp = ((IMANComponentCCObject) target).saveAs(nameField.getText(), descArea.getText()); 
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
    // If the target is not a CCObject or a property read fails, the type label stays blank and
    // oldName and oldDesc keep whatever they held.
    String objectType = "";
    try
    {
      if ( target instanceof IMANComponentCCObject )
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
          // Revalidating on every key release keeps OK and Apply in step with the current name.
          validateEntries();
        }
      }
    );

    JLabel descLabel = new JLabel(r.getString("description"));
    // The description goes through a FilterDocument built with a limit of 240 and the server
    // encoding name.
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

    // Run once here so the buttons match the initial name before the dialog shows. okButton and
    // applyButton must already exist.
    validateEntries();

    return propertyPanel;    
  }


  /**
   * Only the name is required. An empty description still allows OK and Apply.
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
