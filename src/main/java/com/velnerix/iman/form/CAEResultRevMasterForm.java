/*
 * Builds an editing panel for a form that holds a solver, a single analysis type, a comment and
 * several text fields. The constructor lays out the widgets, and then loadForm maps each
 * recognised form property to its widget in propertyAndUIComp. saveForm and setFormAttributes read
 * and write through that map. Whenever the solver is blank, the solver combo's listener resets the
 * analysis-type combo to its blank entry and disables it.
 */
package com.velnerix.iman.form;

import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANFormProperty;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iTextArea;
import com.velnerix.util.iTextField;
import com.velnerix.util.log.Debug;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class CAEResultRevMasterForm extends AbstractIMANForm
                     implements SwingConstants
{
  private JLabel solverLabel,analTypeLabel, pIdLabel,pvIdLabel,
                 sNoLabel, commLabel, ud1Label, ud2Label, ud3Label;
  private JComboBox solverType, analysisType;
  private iTextField pIdField,pvIdField, sNoField, ud1Field, ud2Field, ud3Field;
  private iTextArea commArea;
  private JScrollPane commScrollPane;

  public JPanel irmfPanel; // top panel
  public Vector listValues;
  public IMANFormProperty [] formProperties;
  /**
   * Maps each IMANFormProperty from loadForm to its widget; saveForm and setFormAttributes walk
   * keys() and elements() side by side and rely on both visiting the entries in the same order.
   */
  public Hashtable propertyAndUIComp=new Hashtable();


  /**
   * loadForm has to run after initializeUI because it fills the widgets created there; an
   * IMANException from loading leaves the constructor.
   */
  public CAEResultRevMasterForm(IMANComponentForm form) throws Exception{
    super(form);
    initializeUI();
    loadForm();
  }

  private void initializeUI(){
    this.setLayout(new VerticalLayout(5,2,2,2,2));
    irmfPanel = new JPanel(new PropertyLayout(5,8));
    solverLabel = new JLabel("Solver:", SwingConstants.RIGHT);
    analTypeLabel = new JLabel("Analysis Type:", SwingConstants.RIGHT);
    pIdLabel = new JLabel("Project ID:", SwingConstants.RIGHT);
    pvIdLabel = new JLabel("Previous Version ID:", SwingConstants.RIGHT);
    sNoLabel = new JLabel("Serial Number:", SwingConstants.RIGHT);
    commLabel = new JLabel("Item Comment:", SwingConstants.RIGHT);
    ud1Label = new JLabel("User Data 1:", SwingConstants.RIGHT);
    ud2Label = new JLabel("User Data 2:", SwingConstants.RIGHT);
    ud3Label = new JLabel("User Data 3:", SwingConstants.RIGHT);

    //INIT DATA ENTRIES
    solverType = new JComboBox();
    analysisType= new JComboBox();

    pIdField = new iTextField(20);
    // setLengthLimit caps input, for example 16 characters for the project ID and 32 for the
    // previous version ID.
    pIdField.setLengthLimit(16);

    pvIdField = new iTextField(20);
    pvIdField.setLengthLimit(32);

    sNoField = new  iTextField(20);
    sNoField.setLengthLimit(32);

    commArea =new iTextArea(3,30);
    commArea.setLengthLimit(240);
    commArea.setLineWrap(true);
    commArea.setWrapStyleWord(true);
    // The scroll pane goes into the layout, while loadForm maps the area itself to item_comment.
    commScrollPane = new JScrollPane(commArea);

    ud1Field = new iTextField(20);
    ud2Field = new iTextField(20);
    ud3Field =new iTextField(20);

    ud1Field.setLengthLimit(32);
    ud2Field.setLengthLimit(16);
    ud3Field.setLengthLimit(32);

    listValues = new Vector();
 // disabled until a solver is chosen
    analysisType.setEnabled(false);


    solverType.addItemListener(new ItemListener(){
       public void itemStateChanged(ItemEvent ie){
         String state = (String)solverType.getSelectedItem();
         if(state.equalsIgnoreCase("")){
           // setSelectedIndex(0) relies on index 0 being the blank entry that LOV puts first, so a
           // blank solver also leads to an empty analysis type being saved.
           analysisType.setSelectedIndex(0);
           analysisType.setEnabled(false);
         } else {
           analysisType.setEnabled(true);
         }
       }
     });




    //Add fields to panel
    irmfPanel.add("1.1.center.right.resizable.resizable",solverLabel);
    // Each label (second number 1) sits beside its editor (second number 2) on rows 1 to 9.
    irmfPanel.add("1.2.center.left.resizable.resizable",solverType);

    irmfPanel.add("2.1.center.right.resizable.resizable",analTypeLabel);
    irmfPanel.add("2.2.center.left.resizable.resizable",analysisType);

    irmfPanel.add("3.1.center.right.resizable.resizable",pIdLabel);
    irmfPanel.add("3.2.center.left.resizable.resizable",pIdField);

    irmfPanel.add("4.1.center.right.resizable.resizable",pvIdLabel);
    irmfPanel.add("4.2.center.left.resizable.resizable",pvIdField);

    irmfPanel.add("5.1.center.right.resizable.resizable",sNoLabel);
    irmfPanel.add("5.2.center.left.resizable.resizable",sNoField);

    irmfPanel.add("6.1.center.right.resizable.resizable",commLabel);
    irmfPanel.add("6.2.center.left.resizable.resizable",commScrollPane);


    irmfPanel.add("7.1.center.right.resizable.resizable",ud1Label);
    irmfPanel.add("7.2.center.left.resizable.resizable",ud1Field);

    irmfPanel.add("8.1.center.right.resizable.resizable",ud2Label);
    irmfPanel.add("8.2.center.left.resizable.resizable",ud2Field);

    irmfPanel.add("9.1.center.right.resizable.resizable",ud3Label);
    irmfPanel.add("9.2.center.left.resizable.resizable",ud3Field);

    this.add("top.bind.center.center",irmfPanel);
  } // end of initializeUI

/**
   *
   * <code>loadForm</code> method contains the logic to populate UI fields with
   * property values from the Form object.
   *
   */
  public void loadForm() throws IMANException{
     try{
       // A property whose name matches no branch gets no widget and is never saved.
       formProperties = getFormComponent().getAllFormProperties();
       for (int p=0;p<formProperties.length;p++){
          String propName = formProperties[p].getPropertyName();
          String propValue = formProperties[p].getUIFValue();
          IMANComponentListOfValues lovUIValues = formProperties[p].getLOV(); //required for LOVs
          // LOV properties are handled by the solver and analysis-type branches alone; the
          // text-field names are checked only when there is no LOV.
          if (lovUIValues != null){
           String[] stringValues = lovUIValues.getListOfValues().getStringListOfValues();
           if(propName.equals("solver_name")){
              solverType.setModel(new LOV(stringValues));
              if (propValue!=null){
                solverType.setSelectedItem(propValue);
              }
              propertyAndUIComp.put(formProperties[p],solverType);
            } else if(propName.equals("analysis_type")) {
              // Because the combo is not editable, a stored value missing from the list leaves the
              // blank entry selected.
              analysisType.setModel(new LOV(stringValues));
              // With a null value the blank entry stays selected; the property is still mapped.
              if (propValue!=null){
                analysisType.setSelectedItem(propValue);
              }
              propertyAndUIComp.put(formProperties[p],analysisType);
            }

        }//end of LOV section
//     For non LOV properties
        else if(propName.equals("item_comment")){
              commArea.setText(propValue);
              propertyAndUIComp.put(formProperties[p],commArea);

        }else if(propName.equals("previous_version_id")){
             pvIdField.setText(propValue);
             propertyAndUIComp.put(formProperties[p],pvIdField);

        }else if(propName.equals("project_id")){
             pIdField.setText(propValue);
             propertyAndUIComp.put(formProperties[p],pIdField);

        } else if(propName.equals("serial_number")){
             sNoField.setText(propValue);
             propertyAndUIComp.put(formProperties[p],sNoField);

        } else if(propName.equals("user_data_1")){
             ud1Field.setText(propValue);
             propertyAndUIComp.put(formProperties[p],ud1Field);

        } else if(propName.equals("user_data_2")){
             ud2Field.setText(propValue);
             propertyAndUIComp.put(formProperties[p],ud2Field);

        } else if(propName.equals("user_data_3")){
             ud3Field.setText(propValue);
             propertyAndUIComp.put(formProperties[p],ud3Field);
//------------------------------------------------------------------
      }
     }// end of loop propertyArray
    }//end of try
    catch (IMANException  ie){
              // The failure is printed and passed on to the caller.
              ie.printStackTrace();
              throw ie;
    }

  }
  /**
   *
   * <code>saveForm</code> writes the values of the UI components back into
   * their form properties and stores them on the form component.
   *
   */
      public void saveForm(){

                /*Saves form using componentForm property for given type */
        Enumeration e = propertyAndUIComp.keys();
        Enumeration v = propertyAndUIComp.elements();
        IMANFormProperty[] formPropertyArray= new IMANFormProperty[propertyAndUIComp.size()];
        int i = 0;

        // Each pass pairs one key with one value, writes the widget's text and fills one slot, so
        // every slot of formPropertyArray is used.
        while (e.hasMoreElements()) {
          IMANFormProperty ifp = (IMANFormProperty) e.nextElement();
          JComponent jc = (JComponent) v.nextElement();
          if ( jc instanceof JComboBox){
            setStringToPropertyValue(ifp, (String)(((JComboBox)jc).getSelectedItem()));
          }

          else if (jc instanceof JTextArea){
            setStringToPropertyValue(ifp, ((JTextArea)jc).getText());
          }
          else if (jc instanceof JTextField){
            setStringToPropertyValue(ifp, (((JTextField)jc).getText()));
          }
          formPropertyArray[i]=ifp;
          i++;
         }


        try{
          // A failed save is shown in a message box and not rethrown, so callers cannot detect it.
          getFormComponent().setIMANProperties(formPropertyArray);
        }catch (Exception ex){
          MessageBox.post(ex);
        }
      }

// for loading default components


public void setFormAttributes(IMANFormProperty[] ifp){
  // Overwrites matching widgets whatever their current content, using each property's UI value,
  // and prints name and value when the NewCAEItem debug flag is on.
  Enumeration e = propertyAndUIComp.keys();
  Enumeration v = propertyAndUIComp.elements();


  while (e.hasMoreElements()) {
    IMANFormProperty propName = (IMANFormProperty) e.nextElement();
    JComponent specifiedCompType = (JComponent) v.nextElement();

    for (int i = 0; i<ifp.length;i++){
      if ( (propName.getPropertyName()).equals(ifp[i].getPropertyName())){
        if(Debug.isOn("NewCAEItem")){
            System.out.println("propName="+ifp[i].getPropertyName()+" value="+ifp[i].getUIFValue() );
        }
        // This separate if comes before the else-if chain, but a JTextField matches none of the
        // later types, so each widget is set once.
        if(specifiedCompType instanceof JTextField){
          ((JTextField)specifiedCompType).setText(ifp[i].getUIFValue());
        }

        if(specifiedCompType instanceof JComboBox){
          ((JComboBox)specifiedCompType).setSelectedItem(ifp[i].getUIFValue());
        }else if(specifiedCompType instanceof JTextArea){
          ((JTextArea)specifiedCompType).setText(ifp[i].getUIFValue());
        }
      }
     }
    }
}

/*
 * <code>getSolver</code> returns the solver type selected in the solverType
 * combobox.
 *
 * @returns String solver type selected from CB
 */

public String getSolver(){
  // Returns an empty string when the blank entry is selected, and null when nothing is selected.
  if (solverType.getSelectedItem() != null){
      return solverType.getSelectedItem().toString();
  }else {return null;}
}
/*
 * <code>getAnalysisType</code> returns the Analysis type selected from the
 * analysisType ComboBox.
 *
 * @returns String analysis type selected from CB
 */
public String getAnalysisType(){
  // The blank LOV entry gives an empty string here, not null.
  if (analysisType.getSelectedItem() != null){
    return analysisType.getSelectedItem().toString();
  }else return null;

}

  /**
   * Combo box model holding the given values, preceded by a blank entry.
   */
  class LOV extends DefaultComboBoxModel
  {
    public LOV(String[] sa)
    {
      // The blank entry comes first, so {"A","B"} yields "", "A", "B" and setSelectedIndex(0) in
      // the listener lands on it.
      addElement("");
      for (int i=0; i<sa.length; i++)
      {
        addElement(sa[i]);
      }
    }
  }
} //end of Main Class
