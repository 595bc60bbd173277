/*
 * Shows and edits the XML text held in a dataset's "XMLRendering" files, and records in site
 * preferences which type the stylesheet is registered to, as a property or a form rendering.
 * setComponent queues a download operation that builds the whole panel, reads the preferences into
 * the radio buttons and type combo, and loads the first file into the text area. Apply queues an
 * upload operation that reserves the dataset, writes the text to a file, attaches it, unreserves
 * it, and then rewrites the preference entries. Both operations set the shared loading flag so
 * that changes made by the code itself do not mark the panel modified, and isModified drives the
 * header mark and the prompt in checkForSave.
 */
package com.velnerix.iman.common.imanviewer;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.common.lov.LOVComboBox;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANReservationService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.stylesheet.HelpDialog;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.Header;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iButton;
import com.velnerix.util.viewer.AbstractViewPanel;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class StyleSheetViewer extends AbstractViewPanel
{

 /**
  * Dataset being edited, set by setComponent and read by both operations and the preference
  * methods.
  */
 private IMANComponentDataset target;
 private IMANSession isession;
 /**
  * First "XMLRendering" file found at load, or null, in which case updateDataset creates
  * stylesheet.xml in the user's home directory.
  */
 private File exportedFile;
 private Header hdr;
 private LOVComboBox types;
 private iButton helpButton;
 private iButton removeButton;
 private JButton applyButton;
 private JRadioButton propertyStylesheet;
 private JRadioButton formStylesheet;
 private JTextArea xmlText;
 private JLabel progressLabel;
 private JProgressBar saveProgress;
 private boolean isModified = false;
 /**
  * True while an operation is running, so setModified ignores requests to set the modified state
  * to true.
  */
 private boolean loading = false;
 /**
  * Registration found at load or written by the last save. registerStylesheet deletes its keys
  * before writing new ones. originalType true means the RENDERING/REGISTEREDTO keys and false
  * means the FORM variants.
  */
 private String originalTypeName;
 private boolean originalType;
 /**
  * Set when the dataset may not be modified; paint then draws a watermark.
  */
 private boolean readOnlyAccess;

  public StyleSheetViewer(IMANViewerPanel viewer)
  {
    super(viewer);
    setLayout(new VerticalLayout(2,4,4,4,4));
    readOnlyAccess = false;
  }

  /**
   * The cast throws ClassCastException for anything but an IMANComponentDataset, and nothing is
   * built until the queued download runs.
   */
  public void setComponent(Object component)
  {
    IMANComponentDataset dataset = (IMANComponentDataset) component;
    this.target = dataset;
    this.isession = (IMANSession) target.getSession();

    startDatasetComponentDownload( dataset );
  }

  /**
   * Prompts only when there are unsaved edits. YES clicks Apply, which queues the upload rather
   * than saving before returning; any other answer keeps the edits unsaved.
   */
  public void checkForSave(Object c)
  {
    if ( isModified )
    {
      Registry registry = com.velnerix.util.Registry.getRegistry(this);
      int confirmResult = ConfirmationDialog.post(registry.getString("stylesheetEditor"),registry.getString("confirmStylesheetChanges"));
      if (confirmResult == ConfirmationDialog.YES)
      {
        applyButton.doClick();
      }
    }
  }

  public void paint(Graphics g)
  {
    // The watermark is painted after the normal painting so it lies on top of the child
    // components.
    super.paint(g);
    if (readOnlyAccess)
    {
        Registry registry = com.velnerix.util.Registry.getRegistry( this );
        String msg = registry.getString("readOnly");
        com.velnerix.util.Painter.paintWatermark(this,g,msg);
    }
  }

  private void setModified(boolean modify)
  {
    // Only true is blocked during loading, so an operation can still clear the flag, as the upload
    // does after it succeeds.
    if ((loading) && (modify))
    {
      return;
    }
    isModified = modify;
    hdr.setModified(modify);
  }


  private void startDatasetComponentDownload(IMANComponentDataset component)
  {
    DatasetComponentDownloadOperation operation = new DatasetComponentDownloadOperation(component);
    component.getSession().queueOperation(operation);
  }

  private void saveStylesheet()
  {
    StyleSheetUploadOperation operation = new StyleSheetUploadOperation();
    target.getSession().queueOperation(operation);
  }

  /**
   * Overwrites the file with the whole text area, then attaches that single file under the
   * "XMLRendering" format. For example, with no file found at load, the text goes to
   * <user.home>/stylesheet.xml.
   */
  private void updateDataset() throws Exception
  {
    if (exportedFile == null)
    {
      exportedFile = new File(System.getProperty("user.home"),"stylesheet.xml");
    }
    String[] itemFiles = {exportedFile.getAbsolutePath()};
    String[] formatFiles = {"XMLRendering"};

    FileWriter fileWriter = new FileWriter(exportedFile);
    BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
    StringBuffer text = new StringBuffer(xmlText.getText());
    bufferedWriter.write(text.toString(),0,text.toString().length());
    bufferedWriter.close();

    target.setFiles(itemFiles, formatFiles);
  }


  /**
   * Unregisters and then re-registers the stylesheet. For example, with a previous property
   * registration to "Item" and uid U, it removes "Item.RENDERING", "U.REGISTEREDTO" and "<dataset
   * string>.REGISTEREDTO". If "Part" is now selected as a form, it sets "Part.FORMRENDERING"=U and
   * "U.FORM_REGISTEREDTO"="Part".
   */
  private void registerStylesheet() throws Exception
  {
    String selectedTypeName = types.getSelectedString();
    String stylesheetName = target.getUid();
    IMANPreferenceService preferenceService = isession.getPreferenceService();

    String registryPrefix = "";
    String suffix = "";
    String suffix1 = "";
    String suffix2 = "";
    if (originalTypeName != null)
    {
      if (originalType)
      {
        registryPrefix = originalTypeName+".";
        suffix = "RENDERING";
        suffix1 = stylesheetName+".REGISTEREDTO";
        suffix2 = target.toString()+".REGISTEREDTO";
      }
      else
      {
        registryPrefix = originalTypeName+".";
        suffix = "FORMRENDERING";
        suffix1 = stylesheetName+".FORM_REGISTEREDTO";
        suffix2 = target.toString()+".FORM_REGISTEREDTO";
      }
      preferenceService.removeEntry(IMANPreferenceService.IMAN_preference_site, registryPrefix+suffix);
      preferenceService.removeEntry(IMANPreferenceService.IMAN_preference_site, suffix1);
      preferenceService.removeEntry(IMANPreferenceService.IMAN_preference_site, suffix2);
    }
    // An empty selection, as left by the remove button, ends here after the removals, so the
    // stylesheet is left unregistered.
    if ((selectedTypeName == null) || (0 == selectedTypeName.length()))
    {
      originalTypeName = null;
      return;
    }
    if (formStylesheet.isSelected())
    {
      registryPrefix = selectedTypeName+".";
      suffix = "FORMRENDERING";
      suffix1 = stylesheetName+".FORM_REGISTEREDTO";
      // Here suffix2 is the value stored under suffix1, not a key.
      suffix2 = selectedTypeName;
    }
    else
    {
      registryPrefix = selectedTypeName+".";
      suffix = "RENDERING";
      suffix1 = stylesheetName+".REGISTEREDTO";
      suffix2 = selectedTypeName;
    }

    preferenceService.setString( IMANPreferenceService.IMAN_preference_site, registryPrefix+suffix, stylesheetName);
    preferenceService.setString( IMANPreferenceService.IMAN_preference_site, suffix1, suffix2);
    originalTypeName = selectedTypeName;
    originalType = !formStylesheet.isSelected();
  }


  /**
   * Lookup order is uid.FORM_REGISTEREDTO, uid.REGISTEREDTO, then the dataset string with
   * .REGISTEREDTO and .FORM_REGISTEREDTO. Property is selected unless the first or last lookup is
   * the one that finds the type.
   */
  private void determineStylesheetType() throws Exception
  {
    String stylesheetName = target.getUid();
    IMANPreferenceService preferenceService = isession.getPreferenceService();
    String typeName = preferenceService.getString( IMANPreferenceService.IMAN_preference_site, stylesheetName+".FORM_REGISTEREDTO", null);
    if (typeName == null)
    {
      typeName = preferenceService.getString( IMANPreferenceService.IMAN_preference_site, stylesheetName+".REGISTEREDTO", null);
      propertyStylesheet.setSelected(true);
    }
    else
    {
      formStylesheet.setSelected(true);
    }

    if (typeName == null)
    {
      typeName = preferenceService.getString( IMANPreferenceService.IMAN_preference_site, target.toString()+".REGISTEREDTO", null);
      if (typeName == null)
      {
        typeName = preferenceService.getString( IMANPreferenceService.IMAN_preference_site, target.toString()+".FORM_REGISTEREDTO", null);
        if (typeName != null)
        {
          formStylesheet.setSelected(true);
        }
      }
    }
    if (typeName != null)
    {
      types.setSelectedString(typeName);
    }
    // With no key found, originalTypeName stays null, so the first save removes nothing.
    originalTypeName = null;
    originalType = true;
    if (typeName != null)
    {
      originalTypeName = typeName;
    }
    if (formStylesheet.isSelected())
    {
      originalType = false;
    }
  }

  public class DatasetComponentDownloadOperation extends AbstractAIFOperation
  {
    public IMANComponentDataset component;

    public DatasetComponentDownloadOperation(IMANComponentDataset component)
    {
      this.component = component;
    }

    public void executeOperation()
    {
      Registry registry = com.velnerix.util.Registry.getRegistry(this);
      // Set before any listener is attached, so the setModified(true) calls fired by setText and
      // setSelectedString during loading are ignored until the flag is cleared at the end.
      loading = true;
      setBackground(Color.white);
      hdr = new Header(registry.getImageIcon("XMLRendering.ICON"), component.toString());
      add("top.bind.left.center", hdr);

      JPanel TypePanel = new JPanel(new HorizontalLayout(2, 0, 0, 0, 0));
      TypePanel.setOpaque(false);
      JLabel typeNameLabel = new JLabel(registry.getString("registeredType"));
      types = new LOVComboBox((IMANSession) component.getSession(), "Type names");
      types.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(java.awt.event.ActionEvent ae)
        {
          setModified(true);
        }
      });

      types.setMaximumRowCount(15);
      types.setTextFieldLength(20);

      helpButton = new iButton(registry.getImageIcon("help.ICON"));
      helpButton.setMargin(new Insets(0, 0, 0, 0));
      helpButton.setOpaque(false);
      helpButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent event)
        {
          HelpDialog helpDlg = new HelpDialog(Utilities.getCurrentFrame());
          helpDlg.pack();
          helpDlg.validate();
          helpDlg.setVisible(true);
        }
      });

      removeButton = new iButton(registry.getImageIcon("remove.ICON"));
      removeButton.setMargin(new Insets(0, 0, 0, 0));
      removeButton.setOpaque(false);
      removeButton.setToolTipText(registry.getString("remove.TIP"));
      removeButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          // Clearing the selection makes the next Apply unregister the stylesheet.
          types.setSelectedString("");
          setModified(true);
        }
      });

      saveProgress = new JProgressBar();
      saveProgress.setOpaque(false);
      saveProgress.setVisible(false);
      saveProgress.setValue(0);

      progressLabel = new JLabel(registry.getString("saving"));
      progressLabel.setVisible(false);
      applyButton = new JButton(registry.getString("apply"));
      // Only queues the upload; the reservation and writes happen in StyleSheetUploadOperation.
      applyButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          saveStylesheet();
        }
      });
      JPanel buttonPnl = new JPanel(new HorizontalLayout(2, 0, 0, 0, 0));
      buttonPnl.setOpaque(false);
      buttonPnl.add("left.nobind", progressLabel);
      buttonPnl.add("left.nobind", saveProgress);
      buttonPnl.add("right", applyButton);

      // Makes the two radio buttons exclusive, so setSelected on one in determineStylesheetType
      // clears the other.
      ButtonGroup buttonGroup = new ButtonGroup();

      JLabel stylesheetTypeLabel = new JLabel(registry.getString("stylesheetType"));
      propertyStylesheet = new JRadioButton(registry.getString("propertyType"));
      propertyStylesheet.setOpaque(false);
      propertyStylesheet.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          setModified(true);
        }
      });
      buttonGroup.add(propertyStylesheet);

      formStylesheet = new JRadioButton(registry.getString("formType"));
      formStylesheet.setOpaque(false);
      formStylesheet.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          setModified(true);
        }
      });
      buttonGroup.add(formStylesheet);

      TypePanel.add("left", typeNameLabel);
      TypePanel.add("left", types);
      TypePanel.add("left", removeButton);
      TypePanel.add("right", helpButton);
      TypePanel.add("right", formStylesheet);
      TypePanel.add("right", propertyStylesheet);
      TypePanel.add("right", stylesheetTypeLabel);

      xmlText = new JTextArea();
      // Only inserts and removals count as edits; attribute-only changes are ignored.
      xmlText.getDocument().addDocumentListener(new DocumentListener()
      {
        public void changedUpdate(DocumentEvent e){}
        public void insertUpdate(DocumentEvent e){setModified(true);}
        public void removeUpdate(DocumentEvent e){setModified(true);}
      });

      javax.swing.JScrollPane scrollPane = new javax.swing.JScrollPane(xmlText);
      // Repaints the whole panel on scrolling so that the read-only watermark is redrawn over the
      // moved content.
      scrollPane.getVerticalScrollBar().addAdjustmentListener(new AdjustmentListener()
      {
        public void adjustmentValueChanged(AdjustmentEvent e)
        {
          repaint();
        }
      });

      scrollPane.getHorizontalScrollBar().addAdjustmentListener(new AdjustmentListener()
      {
        public void adjustmentValueChanged(AdjustmentEvent e)
        {
          repaint();
        }
      });
      add("unbound",scrollPane);

      add("top.bind.left.center", TypePanel);
      add("bottom.bind", buttonPnl);
      add("bottom.bind.center.center", new Separator());
      component.getSession().setStatus(registry.getString("downloadingViewData"));

      try
      {
        // Read-only datasets get Apply hidden, every control disabled and the watermark shown.
        if ( !StyleSheetViewer.this.target.okToModify())
        {
          StyleSheetViewer.this.applyButton.setVisible( false );
          Utilities.setEnabled( StyleSheetViewer.this, false );
          readOnlyAccess = true;
        }
        determineStylesheetType();
        StyleSheetViewer.this.getViewer().setLoadingDisplay();
        // Only the first attached file is read.
        File[] files = component.getFiles("XMLRendering");
        int length;
        if (files != null && files.length > 0)
        {
          exportedFile = files[0];
        }
        else
        {
          exportedFile = null;
        }

        try
        {
          length = 0;
          if (exportedFile != null)
          {
            FileReader fileReader = new FileReader(exportedFile);
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            String line;
            StringBuffer buffer = new StringBuffer();
            // readLine strips line terminators and "\n" is inserted only between lines. For
            // example, "a\r\nb\r\n" becomes "a\nb", which is what a later save writes back.
            while (null != (line = bufferedReader.readLine()))
            {
              if (buffer.length() > 0)
              {
                buffer.append("\n");
              }
              buffer.append(line);
              length++;
            }
            bufferedReader.close();
            fileReader.close();
            xmlText.setText(buffer.toString());
          }
        }
        catch(Exception ex)
        {
          ex.printStackTrace();
          // A read failure disables Apply, so text that is empty or partly loaded cannot overwrite
          // the stored file.
          StyleSheetViewer.this.applyButton.setEnabled( false );
        }
      }
      catch(Exception exception)
      {
        exception.printStackTrace();
      }

      getViewer().setViewPanel(StyleSheetViewer.this);
      component.getSession().setStatus(null);
      // Cleared only after all loading, so edits from here on mark the panel modified.
      loading = false;
      xmlText.requestFocus();
    }
  }

public class StyleSheetUploadOperation extends AbstractAIFOperation
{

  /**
   * Progress is shown at 33 after starting, 66 before writing and 100 once the file is attached.
   */
  public void executeOperation()
  {
    progressLabel.setVisible(true);
    saveProgress.setVisible(true);
    // Keeps edits made while the save runs from raising the modified flag before it is cleared on
    // success.
    loading = true;
    try
    {
      saveProgress.setValue(33);
      IMANReservationService reservationService = isession.getReservationService();
      reservationService.reserve(target);
      try
      {
        saveProgress.setValue(66);
        updateDataset();
        saveProgress.setValue(100);
      }
      finally
      {
        reservationService.unreserve(target);
      }
      registerStylesheet();
      loading = false;
      // Modified is cleared only after the preferences are written, so a failed save leaves it set
      // and checkForSave still prompts.
      setModified(false);
    }
    catch ( Exception ex )
    {
      // The error is shown to the user; the flag is released, but the modified state is left as it
      // was.
      MessageBox.post(ex);
      loading = false;
    }
    progressLabel.setVisible(false);
    saveProgress.setVisible(false);
  }
}

}
