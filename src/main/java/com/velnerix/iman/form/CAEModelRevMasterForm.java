/*
 * Builds an editing panel for a form that holds a solver, a list of analysis types, a comment and
 * several text fields. The constructor lays out the widgets, and then loadForm reads the form's
 * properties. For each name it recognises, loadForm fills the matching widget and stores the
 * property-to-widget pair in propertyAndUIComp. saveForm, setValues and setFormAttributes all work
 * from that map, so only properties matched during loadForm can later be saved or filled. A
 * listener on the solver combo ties the two lists together: a blank solver empties the
 * analysis-type editor and locks it.
 */
package com.velnerix.iman.form;

import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANFormProperty;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.stylesheet.PropertyArray;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iTextArea;
import com.velnerix.util.iTextField;
import com.velnerix.util.log.Debug;

import java.awt.Dimension;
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
import javax.swing.text.JTextComponent;

public class CAEModelRevMasterForm extends AbstractIMANForm
                     implements SwingConstants
{
  private JLabel solverLabel, analTypeLabel, pIdLabel,pvIdLabel,
                 sNoLabel, commLabel, ud1Label, ud2Label,  ud3Label;
  private JComboBox solverType;
  private EditAnalysisType analysisType;
  private iTextField pIdField,pvIdField, sNoField, ud1Field, ud2Field, ud3Field;
  private iTextArea commArea;
  private JScrollPane commScrollPane;


  public JPanel irmfPanel; // top panel
  public Vector listValues;
  public IMANFormProperty [] formProperties;
  /**
   * Keys are the IMANFormProperty objects from loadForm and values are the widgets that edit them.
   * Hashtable has no fixed order, so saveForm and setFormAttributes walk keys() and elements()
   * side by side and rely on both enumerations visiting the entries in the same order.
   */
  public Hashtable propertyAndUIComp=new Hashtable();


  /**
   * loadForm has to run after initializeUI because it writes into the widgets created there; an
   * IMANException from loading propagates out of the constructor.
   */
  public CAEModelRevMasterForm(IMANComponentForm form) throws Exception{
    super(form);
    initializeUI();
    loadForm();
  }

  private void initializeUI(){
    this.setLayout(new VerticalLayout(5,2,2,2,2));
    irmfPanel = new JPanel(new PropertyLayout(5,8));
    solverLabel = new JLabel("Solver:", SwingConstants.RIGHT);
    analTypeLabel = new JLabel("Analysis Types:", SwingConstants.RIGHT);
    pIdLabel = new JLabel("Project ID:", SwingConstants.RIGHT);
    pvIdLabel = new JLabel("Previous Version ID:", SwingConstants.RIGHT);
    sNoLabel = new JLabel("Serial Number:", SwingConstants.RIGHT);
    commLabel = new JLabel("Item Comment:", SwingConstants.RIGHT);
    ud1Label = new JLabel("User Data 1:", SwingConstants.RIGHT);
    ud2Label = new JLabel("User Data 2:", SwingConstants.RIGHT);
    ud3Label = new JLabel("User Data 3:", SwingConstants.RIGHT);

    //INIT DATA ENTRIES
    solverType = new JComboBox();
    analysisType= new EditAnalysisType();

    pIdField = new iTextField(20);
    // Each field caps its input through setLengthLimit; for example, the project ID takes at most
    // 16 characters, while the previous version ID and serial number allow 32.
    pIdField.setLengthLimit(16);

    pvIdField = new iTextField(20);
    pvIdField.setLengthLimit(32);

    sNoField = new  iTextField(20);
    sNoField.setLengthLimit(32);

    commArea =new iTextArea(3,30);
    commArea.setLengthLimit(240);
    commArea.setLineWrap(true);
    commArea.setWrapStyleWord(true);
    // The scroll pane, not the area, goes into the layout, but the area is what loadForm maps to
    // item_comment.
    commScrollPane = new JScrollPane(commArea);

    ud1Field = new iTextField(20);
    ud2Field = new iTextField(20);
    ud3Field =new iTextField(20);

    ud1Field.setLengthLimit(32);
    ud2Field.setLengthLimit(16);
    ud3Field.setLengthLimit(32);

    listValues = new Vector();
    //analysis types stay disabled until a solver is chosen
    analysisType.enableUI(false);

    //clear and disable analysis types when the solver is blank
    solverType.addItemListener(new ItemListener(){
       public void itemStateChanged(ItemEvent ie){
         // Runs on every selection change, including those caused by setSelectedItem in loadForm,
         // setValues and setFormAttributes. Picking the blank first entry of LOV empties the
         // analysis-type list, so a later save writes an empty array for analysis_types.
         String state = (String)solverType.getSelectedItem();
         if(state.equalsIgnoreCase("")){
           analysisType.remove();
           analysisType.enableUI(false);
         } else {
           analysisType.enableUI(true);
         }
       }
     });




    //Add fields to panel
    irmfPanel.add("1.1.center.right.resizable.resizable",solverLabel);
    // The constraint strings pair each label (second number 1) with its editor (second number 2)
    // on rows 1 to 9.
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
       // A property whose name matches none of the branches below gets no widget and is never
       // written by saveForm.
       formProperties = getFormComponent().getAllFormProperties();
       for (int p=0;p<formProperties.length;p++){
          String propName = formProperties[p].getPropertyName();
          String propValue = formProperties[p].getUIFValue();
          IMANComponentListOfValues lovUIValues = formProperties[p].getLOV(); //required for LOVs
          // A property that has a list of values is handled by the two LOV branches alone; a LOV
          // property with any other name is skipped, and the text-field names are checked only
          // when there is no LOV.
          if (lovUIValues != null){
           String[] stringValues = lovUIValues.getListOfValues().getStringListOfValues();
           if(propName.equals("solver_name")){
              // LOV puts a blank entry before the listed values, so {"A","B"} becomes "", "A",
              // "B". Because the combo is not editable, a stored value missing from that list
              // leaves the blank selected, while a listed value fires the listener and enables the
              // analysis-type editor.
              solverType.setModel(new LOV(stringValues));
              // With a null value the blank entry stays selected; the solver is still mapped.
              if (propValue!=null){
                solverType.setSelectedItem(propValue);
              }
              propertyAndUIComp.put(formProperties[p],solverType);
            } else if(propName.equals("analysis_types")) {
              try{
                IMANFormProperty aCaeProp = formProperties[p];


                // If load throws, the exception is swallowed and analysis_types is not put in the
                // map, so saveForm will not write it.
                analysisType.load(aCaeProp);
                propertyAndUIComp.put(formProperties[p],analysisType);
              }catch (Exception e){}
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

        // Each pass takes one key and one value from the two enumerations in step, chooses a
        // setter by widget type and records the property. The array ends with one filled slot per
        // map entry, including a property whose value failed to convert.
        while (e.hasMoreElements()) {
          IMANFormProperty ifp = (IMANFormProperty) e.nextElement();
          JComponent jc = (JComponent) v.nextElement();
          if ( jc instanceof JComboBox){
            // The blank LOV entry is saved as an empty string.
            setStringToPropertyValue(ifp, (String)(((JComboBox)jc).getSelectedItem()));
          }

          else if (jc instanceof JTextArea){
            setStringToPropertyValue(ifp, ((JTextArea)jc).getText());
          }
          else if (jc instanceof JTextField){
            setStringToPropertyValue(ifp, (((JTextField)jc).getText()));
          } else if(jc instanceof EditAnalysisType){
              // The analysis-type list goes through setStringArrayToPropertyValue, which warns
              // instead of throwing, so the loop carries on.
              setStringArrayToPropertyValue(ifp,((EditAnalysisType)jc).getValues());
          }
          formPropertyArray[i]=ifp;
          i++;
         }


        try{
          // All properties are written in a single setIMANProperties call; a failure is shown in a
          // message box and not rethrown, so callers cannot tell that the save failed.
          getFormComponent().setIMANProperties(formPropertyArray);
        }catch (Exception ex){
          MessageBox.post(ex);
        }
      }

/**
 * With the blank entry selected this returns an empty string rather than null.
 */
public String getSolver(){
  if (solverType.getSelectedItem() != null){
      return solverType.getSelectedItem().toString();
  }else {return null;}
}

/**
 * getValues builds a new array on each call, so with no types listed the result is an empty array.
 */
public String[] getAnalysisType(){
  if (analysisType.getValues() != null){
    return analysisType.getValues();
  }else return null;

}

/**
 * A null array writes nothing and keeps the property's current value; otherwise the whole array
 * replaces it. A conversion error shows a modal warning, with text from the registry keys
 * notValidString and notValidType.TITLE, and the method then returns normally.
 */
public void setStringArrayToPropertyValue(IMANProperty ip, String[] values)
{
    if (values == null) {
        return;
    }
    Registry registry = Registry.getRegistry(this);
    try
    {
       ip.setStringValueArrayData(values);
    } catch (Exception ex)
    {
        MessageBox mb = new MessageBox(registry.getString("notValidString"),
                                            registry.getString(
                                                    "notValidType.TITLE"),
                                            MessageBox.WARNING);
        mb.setModal(true);
        mb.setVisible(true);
    }

}
/**
 * Fills the empty components with the values handed in for their properties (on Revise, the base
 * revision's), as the automatic form does; saveForm then writes them.
 */
public void setValues(String[] keywords, Object[] values){
  Enumeration e = propertyAndUIComp.keys();

  while (e.hasMoreElements()) {
    IMANFormProperty prop = (IMANFormProperty) e.nextElement();
    JComponent comp = (JComponent) propertyAndUIComp.get(prop);

    // keywords and values are parallel arrays, so values must be at least as long as keywords. For
    // example, keywords {"project_id"} with values {"P7"} sets an empty pIdField to "P7" but
    // leaves "A1" as it is.
    for (int i = 0; i < keywords.length; i++){
      if (prop.getPropertyName().equals(keywords[i])){
        // A value of the wrong type for its widget, such as a String for the analysis-type list,
        // is ignored.
        if (comp instanceof EditAnalysisType && values[i] instanceof String[]){
          if (((EditAnalysisType)comp).count() == 0)
            ((EditAnalysisType)comp).setValues((String[])values[i]);
        }else if (comp instanceof JComboBox && values[i] instanceof String){
          // For the combo, empty means the blank LOV entry is selected; a null selection is not
          // treated as empty.
          if ("".equals(((JComboBox)comp).getSelectedItem()))
            ((JComboBox)comp).setSelectedItem(values[i]);
        }else if (comp instanceof JTextComponent && values[i] instanceof String){
          // This branch covers both the text fields and the comment area, since both are
          // JTextComponents.
          if (((JTextComponent)comp).getText().length() == 0)
            ((JTextComponent)comp).setText((String)values[i]);
        }
      }
    }
  }
}

// for loading default components
public void setFormAttributes(IMANFormProperty[] ifp){
  // Unlike setValues, this overwrites widgets whatever they currently hold, using each matching
  // property's UI value. When the NewCAEItem debug flag is on, each name and value is printed.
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
        // This test is a separate if ahead of the else-if chain; a JTextField matches none of the
        // later types, so each widget is still set once.
        if(specifiedCompType instanceof JTextField){
          ((JTextField)specifiedCompType).setText(ifp[i].getUIFValue());
        }

        if(specifiedCompType instanceof JComboBox){
          ((JComboBox)specifiedCompType).setSelectedItem(ifp[i].getUIFValue());
        }else if(specifiedCompType instanceof JTextArea){
          ((JTextArea)specifiedCompType).setText(ifp[i].getUIFValue());
        }else if(specifiedCompType instanceof EditAnalysisType){
        // setValues replaces the current list; a failure is ignored.
        try{
          ((EditAnalysisType)specifiedCompType).setValues(ifp[i].getStringValueArray());}
        catch (Exception ivd){}
        }
      }
     }
    }
}


    /**
     * A PropertyArray whose listModel holds the analysis-type strings; the helpers below read and
     * replace that model directly, and addValue and modifyValue reject blank and repeated entries.
     */
    private class EditAnalysisType extends PropertyArray
    {

        public EditAnalysisType()
        {
            super();
            this.setPreferredSize(new Dimension(160,110));
        }

        /**
         * remove everything
         */
        public void remove(){
          listModel.removeAllElements();
        }

        public void add(String value){
          listModel.addElement(value);
        }

        /**
         * hides the editing panels when disabled, otherwise enables and
         * clicks the expand button
         */
        public void enableUI(boolean enabled){
          // Disabling hides both panels directly, whereas enabling leaves their visibility to
          // whatever the expand button's click action does.
          if(!enabled) {
            this.listButtonPanel.setVisible(enabled);
            this.addValuePanel.setVisible(enabled);
            expandButton.setEnabled(enabled);
          }else {
            expandButton.setEnabled(enabled);
            expandButton.setSelected(enabled);
            expandButton.doClick();
          }
        }

        public int count(){
          return listModel.getSize();
        }

        public String getValue(int i) {
          return (String)listModel.getElementAt(i);
        }

        /**
         * Copies the model in display order into a new array; an empty model gives an array of
         * length 0.
         */
        public String[] getValues() {
            int sz = listModel.size();
            String[] svals = new String[sz];
            for (int i = 0; i < sz; i++) {
                svals[i] = (String) listModel.getElementAt(i);
            }
            return svals;
        }

        /**
         * Replaces the existing entries and does not skip duplicates, unlike addValue.
         */
        public void setValues(String[] values){
          listModel.removeAllElements();
          int si= values.length;
          for (int i=0; i<si;i++){
            listModel.addElement(values[i]);
          }
        }
        public boolean containsList(Object obj){
        return this.listModel.contains(obj);
        }

        protected void addValue()
        {
            Object ivd = null;
            // Null, blank and already-listed values are dropped; setAscSortButton runs whether or
            // not anything was added.
            Object itcuiValue = addValueLovUIComponent.getValue();

            if (itcuiValue != null && !listModel.contains(itcuiValue)
                    && !itcuiValue.toString().equalsIgnoreCase("")){
                listModel.addElement(itcuiValue);
            }

            setAscSortButton();
        }//end addValue

        protected void modifyValue() {
          // With no selected row (index -1) nothing changes. Otherwise, selecting index 2 of
          // [a,b,c] and entering d gives [a,b,d] with index 2 still selected; blank or
          // already-listed values leave the list as it is.
          int selIdx = list.getSelectedIndex();
          if (selIdx < 0)
              return;
          Object oldDays = null;
          Object oldValue = null;
          Object itcuiValue = addValueLovUIComponent.getValue();
          if (itcuiValue != null) {
            String newDays = itcuiValue.toString();

            if (!newDays.equalsIgnoreCase("") && !listModel.contains(itcuiValue)) {
              listModel.remove(selIdx);
              listModel.insertElementAt(newDays, selIdx);
              list.setSelectedIndex(selIdx);
            }
          }
          setAscSortButton();
        }

    }

  /**
   * Model for the solver combo: a blank first entry followed by the given values, so index 0 is
   * the choice the listener treats as no solver.
   */
  class LOV extends DefaultComboBoxModel
  {
    public LOV(String[] sa)
    {
      addElement("");
      for (int i=0; i<sa.length; i++)
      {
        addElement(sa[i]);
      }
    }
  }
} //end of Main Class
