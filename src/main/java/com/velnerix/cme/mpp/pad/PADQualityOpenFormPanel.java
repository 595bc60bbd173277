/*
 * Adds a paste button to the form panel that fills a quality form from one semicolon-separated
 * line on the system clipboard. On a click the text is read, split and checked for field count
 * against the form type. The first seven fields then go in order to the PAD_QUALITY_ATTRS text
 * fields, and for Ishikawa forms the next fifteen are grouped three at a time into five list
 * properties. Each value is checked against its property's maximum string length; an overlong
 * value posts a warning and is cut by adjustNewValue. The button is enabled only for
 * PADQualityForm and PADIshikawaQualityForm.
 */
package com.velnerix.cme.mpp.pad;

import com.velnerix.iman.commands.open.OpenFormDialog;
import com.velnerix.iman.commands.open.OpenFormPanel;
import com.velnerix.iman.common.propertyrenderer.ArrayPropertyRendererComponent;
import com.velnerix.iman.common.propertyrenderer.PropertyRendererComponent;
import com.velnerix.iman.form.AutomaticIMANForm;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Utilities;

import java.awt.Frame;
import java.awt.Insets;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class PADQualityOpenFormPanel extends OpenFormPanel {

	/**
	 * Order matters: clipboard field i goes to the property at index i, and the array's length of
	 * seven is the minimum field count for PADQualityForm.
	 */
	private static final String PAD_QUALITY_ATTRS[] = {"kpc_desc", "funct_type", "rank", "draw_no", "kpc_no", "pdt_desc", "kcc_desc"};
	// Ishikawa categories, each filled from three consecutive clipboard fields
	private static final String PAD_QUALITY_ISHIKAWA_ATTRS_EXT[] = {"environment","equipment","material","methods","people"};
	
	/**
	 * The button is added after the base panel is built, because it needs appReg, form and
	 * bottomPanel to be set.
	 */
	public PADQualityOpenFormPanel(OpenFormDialog fdialog, IMANComponentForm iMANComponentForm) throws Exception
	{
		super(fdialog, iMANComponentForm);
                this.addPasteFromClipboardBtn();
		return;
	}

	public PADQualityOpenFormPanel(IMANComponentForm iMANComponentForm) throws Exception
	{
		// The null cast picks the two-argument constructor. The paste action returns at once
		// whenever formDialog is null.
		this((OpenFormDialog) null, iMANComponentForm);
		return;
	}
	
        private void addPasteFromClipboardBtn()
 
        {
            
            try {

                final JButton btnPasteClipboard = new JButton(appReg.getImageIcon("QualityFormPaste.ICON"));
                btnPasteClipboard.setMargin(new Insets(0, 0, 0, 0));
                
                // For any other form type the button is still shown but disabled. If isTypeOf
                // throws, the catch below prints the trace and the button is never added to the
                // panel.
                if (form.isTypeOf("PADQualityForm") || form.isTypeOf("PADIshikawaQualityForm") )
                { 
                    btnPasteClipboard.setEnabled(true);
                }
                else
                {
                    btnPasteClipboard.setEnabled(false);
                }
                
                btnPasteClipboard.setToolTipText(appReg.getString("qualityFormPaste.TOOLTIP"));
                
                //Apply a listener
                btnPasteClipboard.addActionListener(new ActionListener()
                {
                    @Override
                    public void actionPerformed(ActionEvent ae)
                    {
                        // A paste needs a dialog with a parent window, and formDialog must be a
                        // PADQualityOpenFormDialog for this cast to work.
                        if(PADQualityOpenFormPanel.this.formDialog == null || 
                                ((PADQualityOpenFormDialog)PADQualityOpenFormPanel.this.formDialog).getFormParent() == null)
                        {
                            return;
                        }
                        
                        
                        final String PASTE_INCORRECT_FORMAT_TITLE = "qualityPasteIncorrectFormat.TITLE";
                        final String PASTE_CLIPBOARD_EMPTY = "clipboardEmpty";                      
                        
                        Frame currentFrame = Utilities.getCurrentFrame();                
                        
                        //Get the clipboard
                        Clipboard cb = currentFrame.getToolkit().getSystemClipboard();                
                        
                        DataFlavor flavor = DataFlavor.stringFlavor;
                        String clipboardData = null;
                        
                        try{
                            
                            // If the clipboard holds no text, or reading it fails, the trace is
                            // printed and the click ends with no message shown.
                            clipboardData = (String)cb.getContents(this).getTransferData(flavor);
                            
                        }catch(Exception e){
                            
                            e.printStackTrace();
                            return;
                            
                        }
                        
                        //Check to see if it is empty
                        if(clipboardData == null)
                        {
                            final String title = PADQualityOpenFormPanel.this.appReg.getString(PASTE_INCORRECT_FORMAT_TITLE);
                            final String body = PADQualityOpenFormPanel.this.appReg.getString(PASTE_CLIPBOARD_EMPTY);   
                            
                            if (title != null && body != null)
                              {
                                  // The error box is posted only when both registry strings exist;
                                  // the paste is abandoned either way.
                                  MessageBox.post(PADQualityOpenFormPanel.this.formDialog, 
                                          body, title, MessageBox.ERROR);
                              }
                            
                            return;
                        }
                         
                       
                                         
                        try{
                            // The form's type is passed on as a string, so parseAndSetProperty and
                            // validateClipboardData branch on the same name the button was enabled
                            // for.
                            if(PADQualityOpenFormPanel.this.form.isTypeOf("PADQualityForm"))
                            {
                                PADQualityOpenFormPanel.this.parseAndSetProperty(clipboardData, "PADQualityForm");                            
                            }
                            else if (PADQualityOpenFormPanel.this.form.isTypeOf("PADIshikawaQualityForm"))
                            {
                                PADQualityOpenFormPanel.this.parseAndSetProperty(clipboardData, "PADIshikawaQualityForm"); 
                            }
                        }catch(IMANException iman){
                            iman.printStackTrace();
                        }
                    }
                });
                // The button sits on the right of the inherited bottom panel.
                this.bottomPanel.add("right", btnPasteClipboard); 
               
            } catch (IMANException e) {
                e.printStackTrace();
            }             
            
        }
        
        private void parseAndSetProperty(String rawStrData, String formType)
        {
            final String SPLITTER_CHAR = ";";
            
            // The limit of -1 keeps trailing empty fields, so "a;b;;" gives four entries. A value
            // cannot itself contain a semicolon.
            String[] splitStrData = rawStrData.split(SPLITTER_CHAR, -1);
             
            // validateClipboardData posts its own error dialog, so a rejected paste just returns
            // here.
            if(!validateClipboardData(splitStrData, formType))
            {                
                return;
            }
            
            // The inherited formPanel must be an AutomaticIMANForm; its renderers are looked up by
            // property name below.
            PropertyRendererComponent []prcArray = 
                    ((AutomaticIMANForm)PADQualityOpenFormPanel.this.formPanel).getPanelRenderer().getPropertyRendererArray();
            
            int i = 0;
            
            if(splitStrData != null)
            {
                //Assign the simple fields
                for(;i < splitStrData.length && i < PADQualityOpenFormPanel.PAD_QUALITY_ATTRS.length; ++i)
                {
                    String propertyName = null;
                    String tempString = null;
                    
                    if(splitStrData[i] == null)
                    {
                        continue;
                    }
                    else
                    {
                        propertyName = PADQualityOpenFormPanel.PAD_QUALITY_ATTRS[i];
                        tempString = splitStrData[i];

                        // A lone "-" marks a field to leave unchanged
                        if(tempString.trim().equals("-"))
                        {
                            continue;
                        }
                        
                            
                        // A property with no renderer on this form is skipped without a message.
                        PropertyRendererComponent checkedComponent = this.findRenderer(prcArray, propertyName);
                        
                        if(checkedComponent != null)
                        {
                            this.setNewVal(checkedComponent, 
                                    propertyName, tempString);
                        }
                    }
                    
                }
                
                if(formType.equals("PADIshikawaQualityForm"))
                {
                    // Each pass uses three fields starting at i. With 22 fields, environment takes
                    // indexes 7–9, equipment 10–12, material 13–15, methods 16–18 and people
                    // 19–21. Indexes i+1 and i+2 are not bounds-checked here; the Ishikawa minimum
                    // of 22 enforced in validateClipboardData keeps them in range.
                    for(int j = 0; splitStrData != null && i < splitStrData.length && j < PADQualityOpenFormPanel.PAD_QUALITY_ISHIKAWA_ATTRS_EXT.length; ++j, i +=3)
                    {
                        String propertyName = PADQualityOpenFormPanel.PAD_QUALITY_ISHIKAWA_ATTRS_EXT[j];
                        ArrayList arrLst = new ArrayList();
                       
                        // A "-" entry is dropped from its group, so a group can add anywhere from
                        // zero to three values.
                        if(splitStrData[i] != null && !splitStrData[i].trim().equals("-"))
                        {
                            arrLst.add(splitStrData[i]);
                        } 
                        if(splitStrData[i+1] != null && !splitStrData[i+1].trim().equals("-"))
                        {
                            arrLst.add(splitStrData[i+1]);
                        }  
                        if(splitStrData[i+2] != null && !splitStrData[i+2].trim().equals("-"))
                        {
                            arrLst.add(splitStrData[i+2]);
                        }

                        PropertyRendererComponent checkedComponent = this.findRenderer(prcArray, propertyName);

                        if(checkedComponent != null)
                        {
                            // The values are appended after any entries already in the list.
                            this.setNewVal(checkedComponent, 
                                    arrLst.toArray()); 
                        }

                    }
                }
               
              }
        }
        
        /**
         * Returns false and posts an error when there are too few fields: 7 for PADQualityForm,
         * and 7 + 3 × 5 = 22 for PADIshikawaQualityForm. Extra fields pass the check and are
         * ignored by the parser.
         */
        private boolean validateClipboardData(String[] inVal, String formType)
        {
            boolean formatIsOK  = true;
            String message = null;
            String title = null;
            
            
            if(inVal == null)
            {
                final String PASTE_INCORRECT_FORMAT_BODY = "qualityPasteIncorrectFormat.BODY";        
                final String PASTE_CLIPBOARD_EMPTY = "clipboardEmpty";   
                
                message = this.appReg.getString(PASTE_CLIPBOARD_EMPTY);
                
                if(formType.equals("PADQualityForm"))
                {
                    //Format the message
                    String body = this.appReg.getString(PASTE_INCORRECT_FORMAT_BODY); 
                    // MessageFormat puts the form label into the body text. The result, held in
                    // title, is posted as the first text line, while the dialog caption comes from
                    // the TITLE key.
                    title = MessageFormat.format(body, new String[] {"Quality"});  
                }
                else if (formType.equals("PADIshikawaQualityForm"))
                {                    
                    String body = this.appReg.getString(PASTE_INCORRECT_FORMAT_BODY); 
                    title = MessageFormat.format(body, new String[] {"Quality Ishikawa"});
                }
                
                formatIsOK = false;
                
            }

            //If there are too few
            else
            {
                final String PASTE_INCORRECT_FORMAT_BODY = "qualityPasteIncorrectFormat.BODY";
                final String PASTE_INCORRECT_FORMAT_MORE = "qualityPasteIncorrectFormat.MORE";
                   
                String more = this.appReg.getString(PASTE_INCORRECT_FORMAT_MORE);                

                // The two checks are separate ifs, but a form type can match at most one of them.
                if(formType.equals("PADQualityForm") && inVal.length < PADQualityOpenFormPanel.PAD_QUALITY_ATTRS.length)
                {                    
                    String body = this.appReg.getString(PASTE_INCORRECT_FORMAT_BODY); 
                    title = MessageFormat.format(body, new String[] {"Quality"});
                    
                    // The expected column order is filled into the MORE text. It matches
                    // PAD_QUALITY_ATTRS and, for Ishikawa, three columns for each category.
                    message = MessageFormat.format(more, 
                            new String[] {"Quality", "KPC Description;KPC Type;Rank;Drawing Number;KPC No;PDT;KCC Description;"});     

                    formatIsOK = false;
                }     
				if(formType.equals("PADIshikawaQualityForm") && inVal.length < PADQualityOpenFormPanel.PAD_QUALITY_ATTRS.length + 3 * PADQualityOpenFormPanel.PAD_QUALITY_ISHIKAWA_ATTRS_EXT.length)
                {                    
                    String body = this.appReg.getString(PASTE_INCORRECT_FORMAT_BODY); 
                    title = MessageFormat.format(body, new String[] {"Quality Ishikawa"});                      
                    
                    message = MessageFormat.format(more, 
                            new String[] {"Quality Ishikawa", "KPC Description;KPC Type;Rank;Drawing Number;KPC No;PDT;KCC Description;Environment;Environment;Environment;Equipment;Equipment;Equipment;Material;Material;Material;Methods;Methods;Methods;People;People;People;"});     

                    formatIsOK = false;

                }                    

            }

            if(!formatIsOK)
            {
                final String PASTE_INCORRECT_FORMAT_TITLE = "qualityPasteIncorrectFormat.TITLE";
                String justDialogTitle = this.appReg.getString(PASTE_INCORRECT_FORMAT_TITLE);
                
                // When a registry string is missing, no dialog appears but false is still
                // returned.
                if(justDialogTitle != null && title != null)
                {
                    MessageBox.post(this.formDialog, 
                                          title, message, justDialogTitle, MessageBox.ERROR);
                }
            }
            
            return formatIsOK;

        }
    
    /**
     * Linear search by descriptor name that returns the first match. It returns null when no
     * renderer matches or the array is empty.
     */
    private PropertyRendererComponent findRenderer(PropertyRendererComponent []prcArray, String checkFor)
    {        
        PropertyRendererComponent searched = null;
        PropertyRendererComponent result = null;
        
        for(int i = 0; i < prcArray.length; ++i)
        {
            searched = prcArray[i];
            if(searched.getIMANProperty().getDescriptor().getName().equals(checkFor))
            {
                result = searched;
                break;
            }
        }
        
        return result;
    }

    /**
     * For funct_type, "yes" becomes "S/C" and "no" becomes "F/F", ignoring case; any other text
     * becomes the empty string and clears the field. For other properties adjustNewValue always
     * runs, so leading and trailing spaces are stripped even from values within the limit. Only
     * JTextField renderers are written; any other renderer is left unchanged.
     */
    private void setNewVal(PropertyRendererComponent checkedComponent, String propertyName, String tempString)
    {   
        try{
            
            String newValue = "";        
            
            if(propertyName.equals("funct_type"))
            {
                if(tempString.equalsIgnoreCase("yes"))
                {
                    newValue = "S/C";
                }
                if(tempString.equalsIgnoreCase("no"))
                {
                    newValue = "F/F";
                }         
            }
            else
            {
                //Check if the length is more than the field limit in PLM
                //If it is, post a warning, else continue

                if(!this.isPropertyValueValid(checkedComponent, tempString))
                {
                   this.postLengthWarning(checkedComponent);
                }
                
                newValue = this.adjustNewValue(checkedComponent, tempString);
            }  
            
              
            
            JComponent gettedQualityField = checkedComponent.getPropertyRenderer();

            if(gettedQualityField instanceof JTextField)
            {
                JTextField setField = (JTextField)gettedQualityField;
                setField.setText(newValue);
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }
    
    /**
     * Values within the limit are kept untrimmed, unlike the text-field path. Each overlong value
     * posts its own warning before it is adjusted.
     */
    private void setNewVal(PropertyRendererComponent checkedComponent, Object[] inVal)
    {   
        try{
            ArrayList arr = new ArrayList(10);
            
            for(int i = 0; i < inVal.length; ++i)
            {
                String tempString = (String)inVal[i];
                
                boolean isValid = this.isPropertyValueValid(checkedComponent, tempString);
                
                if(isValid)
                {
                    arr.add(tempString);
                }
                else
                {                  
                    this.postLengthWarning(checkedComponent);
                    String newVal = this.adjustNewValue(checkedComponent, tempString);
                    arr.add(newVal);
                }
            }

            JComponent gettedQualityField = checkedComponent.getPropertyRenderer();

            // Only list renderers of type ArrayPropertyRendererComponent receive the values; other
            // renderer kinds are left unchanged.
            if(gettedQualityField instanceof ArrayPropertyRendererComponent)
            {
                DefaultListModel getModel = ((ArrayPropertyRendererComponent)gettedQualityField).getListModel();

                for(int i = 0; i < arr.size(); ++i)
                {
                    getModel.addElement(arr.get(i));
                }

            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }
    
    /**
     * A null value counts as valid, and so does any value whose property has no length limit.
     */
    private boolean isPropertyValueValid(PropertyRendererComponent checkedComponent, 
            String valueToCheck)
    {
        boolean isOK = true;
        IMANPropertyDescriptor propertyDescript = 
                   checkedComponent.getIMANProperty().getPropertyDescriptor();
        
        if(valueToCheck == null)
        {
            return isOK;
        }
        
        // Type 8 is a string property with a maximum length, where 0 means no limit
        if(propertyDescript.getType() == 8  
                && propertyDescript.getMaxStringLength() > 0
                && valueToCheck.length() > propertyDescript.getMaxStringLength())
        {
            isOK = false;
        }
        
        return isOK;
    }
    
    private void postLengthWarning(PropertyRendererComponent propertyComponent)
    {
        final String PASTE_FIELD_LIMIT_WARNING_TITLE = "qualityPasteFieldLimitWarning.TITLE";
        final String PASTE_FIELD_LIMIT_WARNING_BODY = "qualityPasteFieldLimitWarning.BODY";        
        final String PASTE_FIELD_LIMIT_WARNING_MORE = "qualityPasteFieldLimitWarning.MORE";

        String body = this.appReg.getString(PASTE_FIELD_LIMIT_WARNING_BODY);
        String title = this.appReg.getString(PASTE_FIELD_LIMIT_WARNING_TITLE);

        String propertyDispName = propertyComponent.getIMANProperty().getPropertyDisplayName();

        int maxStrLength = propertyComponent.getIMANProperty().getPropertyDescriptor().getMaxStringLength();
        Integer maxStr = new Integer(maxStrLength);

        // The MORE text receives the property's display name as {0} and the limit as {1}.
        String more = MessageFormat.format(this.appReg.getString(PASTE_FIELD_LIMIT_WARNING_MORE),
                new String[]{propertyDispName, maxStr.toString()});

        if (body != null && title != null)
        {
            MessageBox.post(this.formDialog,
                    body, more, title, MessageBox.WARNING);
        }
    }
    

    /**
     * Blank input returns "". Otherwise only space characters (0x20) are stripped from both ends,
     * not tabs, and the rest is cut to maxStrLength when that is nonzero. For example, "  ABCDEFG
     * " with a limit of 4 gives truePos 2, then "ABCDEFG ", then endPos 7, which is cut to 4 to
     * give "ABCD".
     */
    private String adjustNewValue(PropertyRendererComponent propertyComponent, String valueToCheck)
    {
        String suggestedValue = "";
        
        if(valueToCheck.trim().equals(""))
        {
            return suggestedValue;
        }
               
        int maxStrLength = propertyComponent.getIMANProperty().getPropertyDescriptor().getMaxStringLength();
        
        
        int truePos = 0;
        char []allCharArr = valueToCheck.toCharArray();
        
        for(; truePos < allCharArr.length; ++truePos)
        {
            if(allCharArr[truePos] != 0x20)
            {
                break;
            }
        }        
  
        String stringWithAlignedChars = valueToCheck.substring(truePos);
        
        //Do another character array check, starting from the end of the string
        allCharArr = stringWithAlignedChars.toCharArray();
        
        int endPos = allCharArr.length - 1;
        
        for(; endPos >= 0; --endPos)
        {
            if(allCharArr[endPos] != 0x20)
            {
                break;
            }
        }
        
        // endPos is moved past the last non-space character so it can be used as an exclusive
        // substring end.
        ++endPos;
        
        //Finally, get the substring that is neither starting nor ending with any space
        
        if(maxStrLength != 0 && maxStrLength < endPos)
        {
            endPos = maxStrLength;
        }
        
        suggestedValue = stringWithAlignedChars.substring(0, endPos);        
        
        return suggestedValue;
    }
    
}
