/*
 * Builds a Swing panel of labelled editors for a form component's properties and moves values
 * between the editors and those properties. The constructor lays out the editors and then loads
 * them. loadForm matches each form property to its editor by property name, fills the editor, and
 * records the pair in propertyAndUIComp. saveForm and setFormAttributes work only from that table:
 * saveForm reads each editor according to its type and writes all the properties back in one call
 * to the form component, while setFormAttributes refreshes the editors from another property array
 * matched by name. Analysis types are edited through an inner list editor, and the pre-processor
 * through a combo box whose choices come from the property's LOV.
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
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class CAEGeometryRevMasterForm extends AbstractIMANForm
    implements SwingConstants {

   /**
    * Runs initializeUI before loadForm because loadForm writes into the editors that initializeUI
    * creates; any IMANException from loading stops construction.
    */
   public CAEGeometryRevMasterForm( IMANComponentForm form ) throws Exception {
       super( form );
       initializeUI();
       loadForm();
   }

   private void initializeUI() {
      // The panel holds a single child, irmfPanel, which the final add places at the top.
      setLayout( new VerticalLayout( 5, 2, 2, 2, 2 ));
      
      // Each constraint string pairs a label, x.1, with its editor, x.2, on the same numbered
      // line, so the form reads as nine label/editor rows.
      irmfPanel = new JPanel(new PropertyLayout(5,8));
      
      preProcessorLabel = new JLabel("Pre-Processor:",JLabel.RIGHT);
      analTypeLabel = new JLabel("Analysis Types:",JLabel.RIGHT);
      pIdLabel = new JLabel("Project ID:",JLabel.RIGHT);
      pvIdLabel = new JLabel("Previous Version ID:",JLabel.RIGHT);
      sNoLabel = new JLabel("Serial Number:",JLabel.RIGHT);
      commLabel = new JLabel("Item Comment:",JLabel.RIGHT);
  	  ud1Label = new JLabel("User Data 1:",JLabel.RIGHT);
	  ud2Label = new JLabel("User Data 2:",JLabel.RIGHT);
	  ud3Label = new JLabel("User Data 3:",JLabel.RIGHT); 
	  
      preProcessorType = new JComboBox(); 
      analysisType = new EditAnalysisType();
      // Length caps differ by field: 16 for project ID and user data 2, 32 for the other
      // single-line fields, and 240 for the comment.
      pIdField = new iTextField(20);
      pIdField.setLengthLimit(16);
      pvIdField = new iTextField(20);
      pvIdField.setLengthLimit(32);
      sNoField = new iTextField(20);
      sNoField.setLengthLimit(32);
      commArea = new iTextArea(3, 30);  
      commArea.setLengthLimit(240); 
      commArea.setLineWrap(true);
      commArea.setWrapStyleWord(true);
      // The comment area is added to the panel through this scroll pane, so the pane's row grows
      // no taller than the area's three rows.
      commScrollPane = new JScrollPane(commArea);
	  ud1Field = new iTextField(20);
	  ud2Field = new iTextField(20);
	  ud3Field = new iTextField(20);
	  ud1Field.setLengthLimit(32);
	  ud2Field.setLengthLimit(16);
	  ud3Field.setLengthLimit(32);
      
      irmfPanel.add("1.1.center.right.resizable.resizable", preProcessorLabel);
      irmfPanel.add("1.2.center.left.resizable.resizable", preProcessorType);
      irmfPanel.add("2.1.center.right.resizable.resizable", analTypeLabel);
      irmfPanel.add("2.2.center.left.resizable.resizable", analysisType);
      irmfPanel.add("3.1.center.right.resizable.resizable", pIdLabel);
      irmfPanel.add("3.2.center.left.resizable.resizable", pIdField);
	  irmfPanel.add("4.1.center.right.resizable.resizable", pvIdLabel);
      irmfPanel.add("4.2.center.left.resizable.resizable", pvIdField);
      irmfPanel.add("5.1.center.right.resizable.resizable", sNoLabel);
	  irmfPanel.add("5.2.center.left.resizable.resizable", sNoField); 
	  irmfPanel.add("6.1.center.right.resizable.resizable", commLabel);
	  irmfPanel.add("6.2.center.left.resizable.resizable", commScrollPane);
	  irmfPanel.add("7.1.center.right.resizable.resizable", ud1Label);
	  irmfPanel.add("7.2.center.left.resizable.resizable", ud1Field);
	  irmfPanel.add("8.1.center.right.resizable.resizable", ud2Label);
	  irmfPanel.add("8.2.center.left.resizable.resizable", ud2Field);
	  irmfPanel.add("9.1.center.right.resizable.resizable", ud3Label);
	  irmfPanel.add("9.2.center.left.resizable.resizable", ud3Field);
		
	  add("top.bind.center.center", irmfPanel);
   }


   /**
    * Fills the editors from the form component and rebuilds the property-to-editor map that
    * saveForm and setFormAttributes depend on. A property with no matching name is ignored and
    * never saved. An IMANException is printed and rethrown. Any other exception is only printed,
    * so properties read before the failure stay mapped and later ones are skipped.
    */
   public void loadForm() throws IMANException {
       String value;
       String propName;
       String [] stringListOfValues;
       IMANFormProperty property;
       IMANComponentListOfValues lov;
       try {
           // Keeps the whole array in the field; only the properties matched below take part in
           // saving.
           formProperties = getFormComponent().getAllFormProperties();    
    
           for( int i = 0; i < formProperties.length; i++ ) {
               propName = formProperties[i].getPropertyName();
               value = formProperties[i].getUIFValue();
               lov = formProperties[i].getLOV();

            // Can this property contain an LOV ?
            // If so check if the Form that has been loaded has an LOV defined on
            // the current property.
            if( lov != null ) {
                // read the string list of values of the LOV
                stringListOfValues = lov.getListOfValues().getStringListOfValues();
                if(propName.equals("analysis_types")){
                     // If loading the list editor fails, the error is dropped and analysis_types
                     // is left out of the map, so saveForm will not write it.
                     try{
                        property = formProperties[i];
                        analysisType.load(property);
                        propertyAndUIComp.put( formProperties[i], analysisType);
                     }
                     catch ( Exception e) {}
                }
                else if(propName.equals("pre_processor_type")){
                     // The model starts with a blank entry. For the LOV {"A","B"} the choices are
                     // "", "A" and "B", and the blank becomes the initial selection.
                     preProcessorType.setModel(new LOV(stringListOfValues));
                     // The pre-processor property is registered even with a null value, so saveForm
                     // writes back whatever the user picks.
                     if (value != null ) {
                        preProcessorType.setSelectedItem(value);
                     }
                     propertyAndUIComp.put( formProperties[i], preProcessorType);
                }
            }
        else if(propName.equals("item_comment")){
            commArea.setText(value);
            propertyAndUIComp.put( formProperties[i], commArea);
        }
        else if(propName.equals("previous_version_id")){
            pvIdField.setText(value);
            propertyAndUIComp.put( formProperties[i], pvIdField);
        }
        else if(propName.equals("project_id")){
            pIdField.setText(value);
            propertyAndUIComp.put( formProperties[i], pIdField);
        }
        else if(propName.equals("serial_number")){
            sNoField.setText(value);
            propertyAndUIComp.put( formProperties[i], sNoField);
        }
        else if(propName.equals("user_data_1")){
            ud1Field.setText(value);
            propertyAndUIComp.put( formProperties[i], ud1Field);
        }
        else if(propName.equals("user_data_2")){
            ud2Field.setText(value);
            propertyAndUIComp.put( formProperties[i], ud2Field);
        }
        else if(propName.equals("user_data_3")){
            ud3Field.setText(value);
            propertyAndUIComp.put( formProperties[i], ud3Field);
        }
      }
   }catch (IMANException e) {
     e.printStackTrace();
     throw e;
   }
   catch (Exception e) {
     e.printStackTrace();
   }
 
}

    /**
     * Writes every mapped editor's current value into its property, then hands all of them to the
     * form component together. The array is sized from the map, and each entry fills one slot, so
     * it holds exactly the mapped properties.
     */
    public void saveForm() {
    
        // Key and editor are paired by advancing both enumerations of the same table in step, so
        // the map must not change while this loop runs.
        Enumeration propertiesRetriever = propertyAndUIComp.keys();
        Enumeration uiRetriever = propertyAndUIComp.elements();
        IMANFormProperty array[] = new   
            IMANFormProperty[ propertyAndUIComp.size() ];
        int counter = 0;   
        // Update the form properties with the information
        // entered in the form.
        while( propertiesRetriever.hasMoreElements() ) {
            IMANFormProperty property =  
                (IMANFormProperty)propertiesRetriever.nextElement();
            JComponent component = 
                (JComponent)uiRetriever.nextElement();
            // The components for a particular property are retrieved
            // and then depending on its type the information is extracted
            // and used to update the information in the property object.
            if( component instanceof JComboBox ) {
                JComboBox cb = (JComboBox)component;
                setStringToPropertyValue( property,  
                    (String)cb.getSelectedItem());
            }
            
            else if( component instanceof JTextArea ) {
                JTextArea ta = (JTextArea)component;
                setStringToPropertyValue( property,  
                    ta.getText());
            }
            else if( component instanceof JTextField ) {
                JTextField tf = (JTextField)component;
                setStringToPropertyValue( property,  
                    tf.getText());
            } 
                
            else if ( component instanceof EditAnalysisType ) {
                EditAnalysisType eat = (EditAnalysisType)component;
                // A null array leaves the property unchanged, but the property still goes into the
                // array below.
                setStringArrayToPropertyValue( property, eat.getValues() );
            }

            array[counter++] = property;
            
        }
            
        // Pass the array of properties to the Runtime
        // Business object of the component
        try {
            // A failure here is only shown in a dialog, and no caller learns that the save did not
            // happen.
            getFormComponent().setIMANProperties( array ); 
        } catch( Exception e) {
            MessageBox.post(e);
        }
    }

    /**
     * Returns the String value of the pre-processor component.
     */
    public String getPreProcessor() {
        // Returns null when nothing is selected. After loadForm the blank first entry is usually
        // selected, giving "".
        if(preProcessorType.getSelectedItem()!=null)
            return preProcessorType.getSelectedItem().toString();
        else return null;
    }
    /**
     * Returns the list's current strings in display order, or an empty array when the list holds
     * none.
     */
    public String[] getAnalysisType() {
        if(analysisType.getValues() != null)
            return analysisType.getValues();
        else return null;
    }

    /**
     * This method is used internally to set the String array property value on an
     * IMANProperty object.
     *
     * It displays an error dialog box if there is data type incompatibility.
     */
    public void setStringArrayToPropertyValue( IMANProperty property, String[] values ) {
        // A null array skips both the write and the dialog.
        if ( values == null )
            return;
            
        Registry registry = Registry.getRegistry(this);
        try {
            // When this throws, the property keeps its old value, a modal warning with registry
            // text appears, and the method returns normally.
            property.setStringValueArrayData( values );
        } catch (Exception e) {
            MessageBox mb   =new MessageBox(registry.getString("notValidString"),
                registry.getString("notValidType.TITLE"), MessageBox.WARNING);
            mb.setModal(true);
            mb.setVisible(true);
        }    
    }
    /********************************************
     * Set the UI Values (i.e. text Fields Etc.)
     * from the given Form Property Attributes.
     ********************************************/
    
    public void setFormAttributes(IMANFormProperty []formProperties) {
    
        // Only properties already mapped by loadForm are refreshed, and a mapped property with no
        // name match in the given array keeps its current editor value. If two given entries share
        // a name, the later one is applied last and wins.
        Enumeration propertiesRetriever = propertyAndUIComp.keys();
        Enumeration uiRetriever = propertyAndUIComp.elements();
        
        // Update the UI components with the values
        // of the matching given properties.
        while( propertiesRetriever.hasMoreElements() ) {
            IMANFormProperty property =  
                (IMANFormProperty)propertiesRetriever.nextElement();
            JComponent component = 
                (JComponent)uiRetriever.nextElement();
            
            for ( int index = 0 ; index < formProperties.length ; index ++ ) {
                if ( property.getPropertyName().equals( formProperties[index].getPropertyName() )) {
                    if(Debug.isOn("NewCAEItem"))
                        System.out.println("propName=" + formProperties[index].getPropertyName() + " value=" + formProperties[index].getUIFValue());
                    if( component instanceof JTextField ) {
                        JTextField tf = (JTextField)component;
                        tf.setText( formProperties[index].getUIFValue() );
                    }     
                    // This is a separate if from the text-field test, so a component could be
                    // handled by both.
                    if ( component instanceof JComboBox ) {
                        JComboBox cb = (JComboBox)component;
                        cb.setSelectedItem( formProperties[index].getUIFValue() );
                    } else if( component instanceof JTextArea ) {
                        JTextArea ta = (JTextArea)component;
                        ta.setText( formProperties[index].getUIFValue());
                    } else if ( component instanceof EditAnalysisType ) {
                        EditAnalysisType eat = (EditAnalysisType)component;
                            // If the array value cannot be read, the list keeps its current
                            // entries.
                            try {
                                 // setValues replaces the current contents of the list.
                                 eat.setValues( formProperties[index].getStringValueArray());
                            } catch (Exception exc){}
                    }
                }
            }
                                
        }      
    }
        
    /**
     * A list editor for the analysis types that stores entries in the inherited listModel and
     * takes new text from the inherited value component.
     */
    private class EditAnalysisType extends PropertyArray {
        
        public EditAnalysisType(){
            setPreferredSize(new Dimension(160,110));
        }
    
        /**
         * Adds the entered value only when it is non-null, non-empty and not already listed.
         * contains uses equals, so "abc" and "ABC" can both be added.
         */
        protected void addValue() {
            Object nc = null;
            Object c= addValueLovUIComponent.getValue();
    
            if ( c != null && ( !listModel.contains( c )) 
                                    && !( c.toString().equalsIgnoreCase(""))) { 
                 listModel.addElement( c );
            }
            
            setAscSortButton();
        }
        
        /**
         * Replaces the selected entry with the entered text. Nothing changes when no row is
         * selected (index -1), when the text is empty, or when it equals any listed entry,
         * including the selected one.
         */
        protected void modifyValue() {
            
            int index = list.getSelectedIndex();
            if( index < 0)
                return;
        
            Object nc = null;
            Object c = null;
    
            c =  addValueLovUIComponent.getValue();
    
            if ( c != null ) {
                String valueText = c.toString();
                if ( !( valueText.equalsIgnoreCase("") ) 
                                && !( listModel.contains( c ))) { 
                    listModel.remove( index );
                    // Stores the string form of the value, whereas addValue stores the object
                    // itself.
                    listModel.insertElementAt( valueText, index );
                    // Reselect the ListCell just edited
                    list.setSelectedIndex( index );
                }
            }
            setAscSortButton();
        }
        
        /**
         * Copies the list into a new array on every call, so changing the result leaves the list
         * unchanged.
         */
        public String[] getValues() {
            int total = listModel.size();    
            String[] values = new String[total];
    
            for ( int index = 0; index < total; index++ ) {
                values[index] = (String)listModel.getElementAt( index );
            }
            
            return values;
        }
    
    public void setValues(String[] values){
        
            // Replaces any existing entries, so calling this twice shows the values once.
            listModel.removeAllElements();
            int total = values.length;    
                
            for ( int index = 0; index < total; index++ ) {
                listModel.addElement(values[index]);
            
        }
    }
    
    
    }
    
    private JLabel preProcessorLabel;
    private JLabel analTypeLabel;
    private JLabel pIdLabel;
	private JLabel pvIdLabel;
	private JLabel sNoLabel;
	private JLabel commLabel;
	private JLabel ud1Label;
	private JLabel ud2Label;
	private JLabel ud3Label;
	  
    /**
     * Its choices are set in loadForm from the pre_processor_type LOV, and it stays empty if that
     * property never appears.
     */
    private JComboBox preProcessorType;
    private EditAnalysisType analysisType;
    private iTextField pIdField;
    private iTextField pvIdField;
	private iTextField sNoField;
	private iTextArea commArea;
	private iTextField ud1Field;
	private iTextField ud2Field;
	private iTextField ud3Field;
	private JScrollPane commScrollPane;
	
    public JPanel irmfPanel;
    /**
     * Holds the last array read by loadForm; setFormAttributes uses its own parameter, which hides
     * this field.
     */
    public IMANFormProperty [] formProperties;
    
    // Stores all UI elements with respect to the form properties.
    public Hashtable propertyAndUIComp=new Hashtable();
  
    /**
     * Lists the LOV strings behind a leading blank entry so the combo box can show an empty
     * choice. Duplicate strings in the LOV are added as given.
     */
    class LOV extends DefaultComboBoxModel {
		public LOV( String[] values) {
				addElement( "" );
		for(int index=0; index<values.length; index++ ) {
				addElement( values[index] );
		}
		}
    }
}
