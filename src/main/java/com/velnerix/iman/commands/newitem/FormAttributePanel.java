/*
 * Builds a wizard step of extra attribute fields for the chosen item type, defined in a text file
 * named "ItemAdditionalAttributes.txt" inside a "Text" dataset called "Item Type Custom Data". The
 * constructor fetches that file and reads all of its lines once. setItemType then selects the
 * lines between "<type>" and "</type>", parses each into name, target, requirement, kind and
 * default, and adds a label plus either a text field or a list-of-values component per line.
 * Labels and text-length limits come from the item's master or revision master form type, whose
 * name is built from text-service prefixes and suffixes. Mandatory components are kept in
 * requiredFields, so isPerformable can enable Next only when each of them has text.
 */
package com.velnerix.iman.commands.newitem;

import com.velnerix.iman.common.lov.LOVUIComponent;
import com.velnerix.iman.kernel.IMANAttribute;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentDatasetType;
import com.velnerix.iman.kernel.IMANComponentFormType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTextService;
import com.velnerix.iman.kernel.IMANTypeService;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iTextField;
import com.velnerix.util.log.Debug;
import com.velnerix.util.wizard.AbstractControlWizardStepPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class FormAttributePanel extends AbstractControlWizardStepPanel {

    private IMANSession session;
    private Frame parentFrame;

    private JLabel infoLabel;
    private JScrollPane scrollPane;
    private JPanel propPanel;

    /**
     * fields, fieldNames and targetClasses are parallel arrays in attribute-line order, rebuilt by
     * loadFormPanel and set to null by clearFields.
     */
    public Component[] fields;
    public String[] fieldNames;
    public String[] targetClasses;

    /**
     * Holds the same component objects as fields for entries marked "Mandatory", so isPerformable
     * checks the live components.
     */
    private ArrayList requiredFields;
    private String itemType;
    private File attributeFile;
    /**
     * The raw lines of the attribute file, blank lines included; null when no file was found.
     */
    private ArrayList attrStringList;
    private String attributeFileDir;
    /**
     * Kept so readAttrFile can remove the working directory the file was exported to.
     */
    private IMANComponentDataset attributeDatasetComp;

    public FormAttributePanel(Frame parentFrame, IMANSession session,
            NewItemPanel controlWizardPanel) {

        super(controlWizardPanel);

        this.parentFrame = parentFrame;
        this.session = session;

        Registry registry = Registry.getRegistry(this);

        infoLabel = new JLabel(registry.getString("formAttrInfo.LABEL"),
                registry.getImageIcon("info.ICON"),
                JLabel.LEFT);

        infoLabel.setForeground(Color.blue);

        propPanel = new JPanel();

        PropertyLayout propLayout = new PropertyLayout(2, 2, 10, 10, 10, 10);
        propPanel.setLayout(propLayout);

        scrollPane = new JScrollPane(propPanel);

        setLayout(new VerticalLayout(5, 10, 10, 10, 10));

        add("top.nobind.left.top", infoLabel);
        add("top.bind", new Separator());
        add("unbound.bind.left.top", scrollPane);

        // The file is read once here; later item-type changes reuse attrStringList rather than
        // reading it again.
        attributeFile = getAttrDataFile();

          if (attributeFile != null) {

          attrStringList = readAttrFile(attributeFile);

          }


        if ((attrStringList != null) && (attrStringList.size() > 0) && (itemType != null)) {

            loadFormPanel();

        }
    }

    public void setItemType(String type) {

        // Choosing the same type again returns early, so values already typed into the fields are
        // kept; a different type rebuilds the panel.
        if (type.equals(itemType)) {
            return;
        }

        itemType = type;

        if (itemType != null) {

            loadFormPanel();
        }
    }

    public String getItemType() {
        return itemType;
    }

    public void clearFields() {

        targetClasses = null;
        fieldNames = null;
        fields = null;
        requiredFields = null;
    }

    /**
     * The panel is emptied first. If the type has no attribute lines, the method returns with
     * fields, fieldNames, targetClasses and requiredFields cleared.
     */
    public void loadFormPanel() {

        if (Debug.isOn("NewItem")) {
            System.out.println("FormAttributePanel::loadFormPanel()");
        }

        propPanel.removeAll();

        ArrayList attributes = getAttribtuesForType(itemType);

        // A type with no lines between its tags, or with no tag block at all, leaves size 0 and an
        // empty panel.
        int size = attributes.size();

        if (size == 0) {
            clearFields();
            return;
        }

        IMANTextService textService = null;
        try {

            textService = session.getTextService();

        } catch (IMANException e) {
            if (Debug.isOn("NewItem")) {
                e.printStackTrace();
            }
            MessageBox.post(parentFrame, e);
        }

        JLabel[] lbls = new JLabel[size];
        targetClasses = new String[size];
        fieldNames = new String[size];
        fields = new Component[size];
        requiredFields = new ArrayList();

        Registry reg = Registry.getRegistry(this);

        // Each line is expected to yield at least five tokens (name, target, requirement, kind,
        // default); fewer makes the get calls below throw IndexOutOfBoundsException. For example,
        // "n=Color#t=IRM_x#r=Mandatory#k=text#default=Red" gives [Color, IRM_x, Mandatory, text,
        // Red].
        for (int i = 0; i < size; i++) {

            ArrayList attrStringTokens = parseAttrString((String) attributes.get(
                    i));

            fieldNames[i] = (String) attrStringTokens.get(0);

            // Any target starting with "IRM" maps to the revision master form; everything else
            // maps to the item master form.
            if (((String) attrStringTokens.get(1)).startsWith("IRM")) {

                targetClasses[i] = "IRM";
            } else {

                targetClasses[i] = "IM";
            }

            String classID = getStorageClass(targetClasses[i]);

            try {

                // The label is the text-service value for "<form class>.<field name>" when one
                // exists; otherwise it is the registry string keyed by the field name, which
                // defaults to the name itself.
                if ((textService != null) && (textService.getTextValue(classID + "." + fieldNames[i]) != null)) {

                    lbls[i] = new JLabel(textService.getTextValue(classID + "." + fieldNames[i]));
                } else {

                    lbls[i] = new JLabel(reg.getString(fieldNames[i], fieldNames[i]));
                }

            } catch (IMANException e) {

                if (Debug.isOn("NewItem")) {
                    e.printStackTrace();
                }
                lbls[i] = new JLabel(reg.getString(fieldNames[i], fieldNames[i]));

            }

            // The kind "text" gives a text field; any other kind is passed as the list-of-values
            // name to LOVUIComponent.
            if (attrStringTokens.get(3).equals("text")) {

                int maxSize = getMaxSizeOfString(targetClasses[i], fieldNames[i]);

                // A positive limit from the form's attribute definition is passed to the field; 0
                // means no form, attribute or string type was found, and the field is built
                // without one.
                if (maxSize > 0) {

                    fields[i] = new iTextField(15, maxSize, attrStringTokens.get(2).equals("Mandatory"));

                } else {

                    fields[i] = new iTextField(15, attrStringTokens.get(2).equals("Mandatory"));
                }

                if (attrStringTokens.get(2).equals("Mandatory")) {

                    requiredFields.add(fields[i]);
                }

                // A default is applied only when the fifth token is non-empty.
                if (attrStringTokens.get(4).toString().length() > 0) {
                    ((iTextField) fields[i]).setText(attrStringTokens.get(4).toString());
                }
            } else {

                fields[i] = new LOVUIComponent(session,
                        (String) attrStringTokens.get(3),
                        "",
                        -1,
                        attrStringTokens.get(2).equals("Mandatory"));

                if (attrStringTokens.get(4).toString().length() > 0) {

                    ((LOVUIComponent) fields[i]).setText(attrStringTokens.get(4).toString());

                }
                if (attrStringTokens.get(2).equals("Mandatory")) {

                    requiredFields.add(fields[i]);
                }

            }

            // These are PropertyLayout constraints that put the label in column 1 and the field in
            // column 2 of row i+1; for example, i = 0 gives "1.1.right.top" and "1.2".
            String string11 = "" + (i + 1) + ".1.right.top";
            String string12 = "" + (i + 1) + ".2";


            propPanel.add(string11, lbls[i]);
            propPanel.add(string12, fields[i]);

        }

    }

    /**
     * Returns null when the dataset is not found or the lookup throws, since both exceptions are
     * swallowed; the panel then stays empty.
     */
    protected File getAttrDataFile() {

        File file = null;
        String itemDataset = "Item Type Custom Data";
        String fileExtenstion = "Text";
        String fileName = "ItemAdditionalAttributes.txt";
        try {

             IMANComponentDatasetType datasetType = (IMANComponentDatasetType) session.getTypeComponent("Text");

             attributeDatasetComp = datasetType.find(itemDataset);

             if (attributeDatasetComp != null) {

                 // The file is exported into the dataset's working directory, which readAttrFile
                 // removes after reading.
                 attributeFileDir = attributeDatasetComp.getWorkingDir();

                 file = attributeDatasetComp.getFile(fileExtenstion,
                     fileName,
                     attributeFileDir);
          }

        } catch (IMANException e1) {

        } catch (IOException e1) {

        }
        return file;
    }

    /**
     * Each line is stored unchanged. On an I/O or IMANException error the message is posted and
     * the lines read so far are returned.
     */
    protected ArrayList readAttrFile(File file) {

        FileReader fr = null;
        BufferedReader br = null;
        ArrayList data = new ArrayList();

        try {

            fr = new FileReader(file.getAbsolutePath());
            br = new BufferedReader(fr);

            String line = "";
            int ctr = 0;


            while ((line = br.readLine()) != null) {


                data.add(line);

                ctr++;

            }

            fr.close();

            if(attributeDatasetComp != null)
            {
              // Removes the exported copy once its lines are in memory.
              attributeDatasetComp.removeWorkingDir(attributeFileDir);
            }


        } catch (FileNotFoundException fnfe) {
              MessageBox.post(parentFrame, fnfe);

        } catch (IOException fnfe) {
              MessageBox.post(parentFrame, fnfe);

        } catch (IMANException fe) {

            MessageBox.post(parentFrame, fe);
        }
        return data;
    }

    protected ArrayList getAttribtuesForType(String itemType) {

        ArrayList attrList = new ArrayList();
        String data = "";
        boolean isAttr = false;

        // Tags must match whole lines exactly; for "Part" they are "<Part>" and "</Part>". Lines
        // before the start tag are skipped, collection stops at the first end tag, and with no end
        // tag it runs to the end of the file. An end tag seen before the start tag returns an
        // empty list.
        String startTag = "<".concat(itemType).concat(">");
        String endTag = "</".concat(itemType).concat(">");

        if (attrStringList == null) {
            return attrList;
        }

        for (int i = 0; i < attrStringList.size(); i++) {
            data = (String) attrStringList.get(i);

            if (data.compareTo(startTag) == 0) {

                isAttr = true;
            } else if (data.compareTo(endTag) == 0) {

                return attrList;

            } else {
                if (isAttr) {

                    attrList.add(data);
                }
            }
        }
        return attrList;
    }

    /**
     * Splits on '#', and for each piece keeps the text after the first '=' up to any next '='. For
     * example, "a=b=c" yields "b", while a piece with no '=' or nothing after it yields "". Empty
     * pieces between consecutive '#' are skipped by StringTokenizer and add no value.
     */
    protected ArrayList parseAttrString(String attrString) {

        ArrayList values = new ArrayList();


        try {

            StringTokenizer st1 = new StringTokenizer(attrString, "#");

            while (st1.hasMoreTokens()) {

                String value = st1.nextToken();
                // The default is the last field and may hold '#' or '=': it runs to the end of the line.
                if (value.startsWith("default=")) {
                    // Adding 9 skips the nine characters of "#default=", so the default keeps any
                    // later '#' or '=' characters.
                    values.add(attrString.substring(attrString.indexOf("#default=") + 9));
                    break;
                }

                try {

                    StringTokenizer st2 = new StringTokenizer(value, "=");

                    // skip the key, keep the value
                    String key = st2.nextToken();


                    values.add(st2.nextToken());

                } catch (NoSuchElementException ne) {

                    values.add("");
                }
            }

        } catch (NoSuchElementException ne) {

            values.add("");
        }

        return values;
    }

    /**
     * Returns the definition class name of the form type matching target, or null when no form
     * type is found or the lookup throws.
     */
    protected String getStorageClass(String target){

      String className = null;

      try{

        IMANComponentFormType form = getFormType( target);

        if (form != null) {

          className = form.getFormDefinitionInfo(form).getDefinitionClassName();
        }



      } catch (IMANException ex) {
        className = null;


      }
      return className;
    }

    /**
     * Builds the form type name from text-service values. With empty prefixes and the default
     * suffixes, "Part" gives "Part Master" for "IM" and "Part Revision Master" for any other
     * target. An "IRM" target that is not found then tries "PartRevision Master", and after that
     * "ItemRevision Master".
     */
    protected IMANComponentFormType getFormType( String target){

      IMANComponentFormType form = null;

        IMANTypeService typeService = null;
        IMANTextService textService = null;

        String masterPrefix = null;
        String masterSuffix = null;
        String revisionTypePrefix = null;
        String revisionTypeSuffix = null;

        try {

          typeService = session.getTypeService();
          textService = session.getTextService();


          masterPrefix = textService.getTextValue("gk_master_prefix");


          masterSuffix = textService.getTextValue("gk_master_suffix");


          revisionTypePrefix = textService.getTextValue("gk_item_rev_type_name_prefix");


          revisionTypeSuffix = textService.getTextValue("gk_item_rev_type_name_suffix");

          // Empty or missing suffixes default to " Master" and " Revision"; the prefixes get no
          // default.
          if ((masterSuffix == null) || (masterSuffix.compareTo("") == 0)) {

            masterSuffix = " Master";
          }

          if ((revisionTypeSuffix == null) || (revisionTypeSuffix.compareTo("") == 0)) {

            revisionTypeSuffix = " Revision";
          }

          String formClass = "";

          if (target.compareTo("IM") == 0) {

            formClass = masterPrefix.concat(itemType).concat(masterSuffix);

          } else {

            formClass = masterPrefix.concat(revisionTypePrefix).concat(itemType).concat(revisionTypeSuffix).concat(masterSuffix);

          }


          form = (IMANComponentFormType) typeService.getTypeComponent(formClass);

        } catch (IMANException ex) {

          // A failed lookup leads to the fallbacks below, which apply only to "IRM" targets.
          form = null;
        }

        if (form == null) {

            if (target.compareTo("IRM") == 0) {

              String formClass = masterPrefix.concat(revisionTypePrefix).concat(itemType).concat("Revision").concat(masterSuffix);

              try {

                form = (IMANComponentFormType) typeService.getTypeComponent(formClass);

              } catch (IMANException ex1) {

                form = null;
              }
              if (form == null) {

                if (target.compareTo("IRM") == 0) {

                  String formClassRev = "ItemRevision Master";

                  try {

                    form = (IMANComponentFormType) typeService.getTypeComponent(formClassRev);

                  } catch (IMANException ex1) {

                    form = null;
                  }
                }
              }
            }
          }

      return form;
    }

    /**
     * Reads the attribute's maximum string length only when its type code is 2008. Any other type,
     * a missing form or an IMANException returns 0.
     */
    protected int getMaxSizeOfString(String target, String propName){

      int maxSize = 0;

      try{

        IMANComponentFormType form = getFormType( target);

        if (form != null) {

          String className = form.getFormDefinitionInfo(form).getDefinitionClassName();

          IMANAttribute attribute =  session.getClassService().find(className).getIMANAttribute(propName);

          if (attribute.getAttributeType() == 2008) {

            maxSize = attribute.getAttributeMaxStringLength();

          }
        }

      } catch (IMANException ex) {


        maxSize = 0;


      }

      return maxSize;
    }

    public void addNotify() {

        super.addNotify();
        setButtons();
    }

    /**
     * Next is not set here, because isPerformable turns it on or off from the mandatory fields.
     */
    public void setButtons() {

        controlWizardPanel.getBackButton().setEnabled(true);
        controlWizardPanel.getHomeButton().setEnabled(true);
    }

    /**
     * Returns false at the first mandatory component with empty text. Next is enabled or disabled
     * only while the wizard's step is 2; at other steps only the result is returned.
     */
    public boolean isPerformable() {

        if ((requiredFields == null) || (requiredFields.size() == 0)) {
          if(controlWizardPanel.step == 2 )
          {
            controlWizardPanel.getNextButton().setEnabled(true);
          }
          return true;
        }

        int length;
        int mandSize = requiredFields.size();

        for(int i = 0; i < mandSize; i++) {
            if (requiredFields.get(i) instanceof iTextField) {

                length = ((iTextField) requiredFields.get(i)).getText().length();

            } else {

                length = ((LOVUIComponent) requiredFields.get(i)).getText().length();

            }

            if (length <= 0) {
              if(controlWizardPanel.step == 2 )
              {
            controlWizardPanel.getNextButton().setEnabled(false);
              }
                return false;
            }
        }

        if(controlWizardPanel.step == 2 )
        {
          controlWizardPanel.getNextButton().setEnabled(true);
        }
        return true;
    }

    public boolean isRequired() {
        return false;
    }

    public void setPanelDisplay(boolean isNext) {
    }

    public String getControlName() {

        return Registry.getRegistry(this).getString("formAttrStep.NAME");
    }

    public String getToolTip() {

        return Registry.getRegistry(this).getString("formAttrStep.TOOLTIP");
    }
}
