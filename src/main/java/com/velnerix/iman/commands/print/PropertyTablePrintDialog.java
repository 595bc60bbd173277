/*
 * Prints either a JTable or the properties of one component, as plain text or HTML.
 * validateOptions shows the options that fit the source, while setTextType and setHTMLType build
 * the content and cache it in textFile and HTMLFile so repeat calls reuse it. For a component,
 * getDisplayableProperty fetches the properties once and also sets the print title, and the
 * component renders them itself; a table is rendered by its own type or by HTMLViewerPanel.
 * Selected header items such as title, date, object count and extra data are added around the
 * body.
 */
package com.velnerix.iman.commands.print;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.AIFIdentifier;
import com.velnerix.aif.common.AIFTable;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.common.IMANTable;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.pse.treetable.JTreeTable;
import com.velnerix.util.HTMLViewerPanel;

import java.awt.Frame;
import java.util.Date;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

public class PropertyTablePrintDialog extends AbstractPrintDialog {

    /**
     * Component source; when set it wins over table in validateOptions and getSession, while
     * setTextType and setHTMLType check table first.
     */
    private IMANComponent comp = null;
    /**
     * Only matters for forms: true prints all form properties instead of the IMAN properties.
     */
    private boolean isFormProperty = false;
    /**
     * Filled on first use by getDisplayableProperty and then reused; stays null if fetching fails.
     */
    private IMANProperty[] properties = null;
        

    /**
     * Sets up the dialog with no source and loads no text.
     */
    public PropertyTablePrintDialog(Frame parent) {

        super(parent);
        initializeDialog();

    }


    public PropertyTablePrintDialog(Frame parent, JTable jtable, IMANComponent component, String sTitle) {

        // With a null parent the frame containing the table is used.
        super((parent != null) ? parent : AbstractAIFDialog.getComponentParentFrame(jtable));
        table = jtable;
        comp = component;
        // Source fields are set before initializeDialog and the first loadText; for a component
        // source the title given here is replaced when its properties are first loaded.
        initializeDialog();
        setPrintTitle(sTitle);
        loadText(checkHTML.isSelected());

    }


    public PropertyTablePrintDialog(JTable jtable, IMANComponent component, String sTitle) {

        this(null, jtable, component, sTitle);

    }


    public PropertyTablePrintDialog(Frame parent, JTable jtable, String title) {

        this(parent, jtable, null, title);

    }


    public PropertyTablePrintDialog(JTable jtable, String title) {

        this(null, jtable, null, title);

    }


    public PropertyTablePrintDialog(Frame parent, IMANComponent component, String title) {

        this(parent, null, component, title);

    }


    public PropertyTablePrintDialog(IMANComponent component, String title) {

        this(null, null, component, title);

    }


    public PropertyTablePrintDialog(Frame parent, IMANComponent component, String title, boolean formProperty) {

        super(parent);
        table = null;
        comp = component;      
        initializeDialog();
        setPrintTitle(title);
        // isFormProperty must be set before loadText, because getDisplayableProperty reads it and
        // the properties are cached after the first fetch.
        isFormProperty = formProperty;  
        loadText(checkHTML.isSelected());

    }


    public PropertyTablePrintDialog(IMANComponent component, String title, boolean formProperty) {

        this(null, component, title, formProperty);

    }


    protected void validateOptions(boolean check) {
    	
        // When check is true the delimiter, column alignment and tree indent options are hidden;
        // they are shown when it is false.
        fieldDelim.setVisible(!check);
        delimLabel.setVisible(!check);
        columnAlignCheck.setVisible(!check);                

        // A component source only adds the real-name option; none of the table options below are
        // shown for it.
        if (comp != null) {
            realNameCheck.setVisible(true);
        }

        else if (table != null) {
        	
            dateCheck.setVisible(true);
            objectCountCheck.setVisible(true);

            if (table instanceof JTreeTable) {
                autoIndentCheck.setVisible(!check);                
                plusMinusCheck.setVisible(!check);
            }

            // Extra data is offered only for an IMANTable with non-empty extra data, under that
            // table's own title.
            if ((table instanceof IMANTable) && (((IMANTable) table).getExtraData().length() > 0)) {
                extraDataChoices.setVisible(true);
                extraDataTitle.setText(((IMANTable) table).getExtraDataTitle());
            }
            
            tablePanel.setVisible(true);

            // Columns are built once: every column starts checked, then the names saved for the
            // current application replace the checked set. Example: for an application class A the
            // key is A_tablePrintingProperties.
            if (tableSettings.isEmpty()) {

            	//Set up the selectable columns
                int cc = table.getColumnCount();

                for (int i = 0; i < cc; i++) {

                    String name = table.getColumnName(i);
                    AIFIdentifier col = new AIFIdentifier(name, name);
                    col.setChecked(true);
                    tableSettings.addElement(col);

                }

                //Load the preferences cookie to check user's last settings        
                AbstractAIFUIApplication app = AbstractAIFUIApplication.getCurrentApplication(table);
                String propertiesId = (app == null) ? "" : (app.getClass().getName() + "_" + "tablePrintingProperties");
                String[] checked = cookie.getStringArray(propertiesId);

                if ((checked != null) && (checked.length > 0)) {
                    tableSettings.setCheckedElements(checked);

                }

            }

        }

    }

    
    protected void setTextType() {
    	
        if (table != null) {

            // Text is built only once; later calls reuse textFile while it is non-null.
            if (textFile == null) {

                String delim = fieldDelim.getText();

                // A missing delimiter means no separator for tables but ", " for component
                // properties.
                if (delim == null) {
                    delim = "";
                }

                if (table instanceof AIFTable) {
                    textFile = ((AIFTable) table).getText(delim, columnAlignCheck.isSelected(), tableSettings.getCheckedIndices());                
                }
                else if (table instanceof JTreeTable) {
                    // Tree tables indent each level with six spaces and may show plus/minus marks.
                    textFile = ((JTreeTable) table).getText("      ", delim, columnAlignCheck.isSelected(), plusMinusCheck.isSelected(), 
                                    autoIndentCheck.isSelected(), tableSettings.getCheckedIndices());
                }
                else {
                    textFile = HTMLViewerPanel.getTableText(table, delim, columnAlignCheck.isSelected(), tableSettings.getCheckedIndices());
                }
                                
            }

        }

        else {

            if (properties == null) {
                properties = getDisplayableProperty(comp);
            }                  

            if (textFile == null) {

                String delim = fieldDelim.getText();

                if (delim == null) {
                    delim = ", ";
                }

                textFile = comp.getPropertiesText(properties, null, delim, true, bRealName, columnAlignCheck.isSelected());  
            }

        }

        if (textFile != null) {

            // Header lines are joined with newlines in the order title, date, object count, extra
            // data. Example: title Parts with a count of 3 gives Parts, a newline, then 3 followed
            // by the registry's objects word.
            String header = "";

            if (titleCheck.isSelected()) {
                header = getPrintTitle();
            }

            if (dateCheck.isVisible() && dateCheck.isSelected()) {

                Date date = new Date();
                String dateString = date.toString();
                header = header + "\n" + dateString;

            }

            if (objectCountCheck.isVisible() && objectCountCheck.isSelected()) {

                // Reads table, relying on objectCountCheck being made visible only for table
                // sources.
                int rows = table.getRowCount();
                header = header + "\n" + rows + " " + r.getString("objects");

            }

            if (bExtraData) {                
                // Assumes table is an IMANTable whenever bExtraData is set.
                header = header + "\n" + ((IMANTable) table).getExtraData();   

            }

            setText(header, textFile.toString());

        }

    }


    protected void setHTMLType() {

        String text = null;

        if (table != null) {

            if (HTMLFile == null) {
                HTMLFile = HTMLViewerPanel.getTableHTML(table, tableSettings.getCheckedIndices());    
            }

            text = HTMLFile.toString();

        }

        else {

            if (properties == null) {
                properties = getDisplayableProperty(comp);
            }            

            if (HTMLFile == null) {
                HTMLFile = comp.getPropertiesHTML(properties, true, bRealName);      
            }

            // If the component yields no HTML, the view is left unchanged.
            if (HTMLFile == null) {
                return;
            }

            text = HTMLFile.toString();

        }

        // Each selected header wraps the whole text in a new beginHTML/endHTML pair, applied in
        // the order count, date, extra data, title, so the title lands outermost. Example: count
        // and title give title, then count, then body.
        if (objectCountCheck.isVisible() && objectCountCheck.isSelected()) {

            int rows = table.getRowCount();
            String header = rows + " " + r.getString("objects");
            text = HTMLViewerPanel.beginHTML(HTMLViewerPanel.replaceString(header, "\n", "<br>"), null) + text + HTMLViewerPanel.endHTML(null);

        }
        
        if (dateCheck.isVisible() && dateCheck.isSelected()) {

            Date date = new Date();
            String header = date.toString();
            text = HTMLViewerPanel.beginHTML(HTMLViewerPanel.replaceString(header, "\n", "<br>"), null) + text + HTMLViewerPanel.endHTML(null);

        }

        if (bExtraData) {            
            String data = ((IMANTable) table).getExtraData();            
            text = HTMLViewerPanel.beginHTML(HTMLViewerPanel.replaceString(data, "\n", "<br>"), null) + text + HTMLViewerPanel.endHTML(null);   

        }

        if (titleCheck.isSelected()) {
            text = HTMLViewerPanel.beginHTML(HTMLViewerPanel.replaceString(StructureNode.escapeHTML(getPrintTitle()), "\n", "<br>"), null) + text + HTMLViewerPanel.endHTML(null);
        }

        else {
            // Without a title the text is still wrapped once with beginHTML and endHTML.
            text = HTMLViewerPanel.beginHTML(null) + text + HTMLViewerPanel.endHTML(null);
        }

        // Text above the viewer's HTML limit asks the user; continuing switches to text mode with
        // HTML disabled, and declining closes the dialog.
        if ((text != null) && (text.length() > HTMLViewerPanel.getHTMLDisplayLimit())) {

        	//the user has chosen to continue, so fall back to text
            if (HTMLViewerPanel.continuePrintHTML((JFrame) getParent(), text)) {
            	
                checkText.setSelected(true);
                
                // apply monospace if possible
                if (columnAlignCheck != null && columnAlignCheck.isSelected())
                	viewerPanel.setMonospaceFont(true);
                setTextType();
                checkHTML.setEnabled(false);
            }

            //the user has chosen to cancel the print command
            else {
                // Disposal is queued on the event thread so it runs after the current call
                // returns.
                SwingUtilities.invokeLater(new Runnable() {
                  
                    public void run() {
                        disposeDialog();
                    }
                });
            }            

        }

        else if (text != null) {
            setText(text);
        }

    }


    private IMANProperty[] getDisplayableProperty(IMANComponent component) {

        if (component == null){
        	return null;
        }

        // Form properties are used only when the component is a form and isFormProperty is set;
        // otherwise all IMAN properties are printed.
        if ((component instanceof IMANComponentForm) && isFormProperty) {

            IMANComponentForm form = (IMANComponentForm) component; 	
            //if the component was a form, we really wanted the form property, so we get all the
            //form properties
            try {                
            	properties = form.getAllFormProperties();                	
            } catch (Exception ex) {
				// A failed fetch is only logged; properties keep their previous value, null on
				// first use, and the title is still set.
				ex.printStackTrace();
			}   
            setPrintTitle(r.getString("formProperty.TITLE") + " " + component); 

        } else {            

            try {
            	properties = component.getAllIMANProperties();
            } 
            catch (Exception ex) {
            	ex.printStackTrace();
            }
            
            setPrintTitle(r.getString("objectProperty.TITLE") + " " + component);

        }                

        // Returns the shared field, so the caller's assignment matches the value written here.
        return properties;

    }


    protected AbstractAIFSession getSession() {

        // The session comes from the component first, then from an AIFTable or BOMTreeTable
        // source, otherwise null.
        if (comp != null) {
            return comp.getSession();
        }

        else if (table instanceof AIFTable) {
            return ((AIFTable) table).getSession();
        }

        else if (table instanceof BOMTreeTable) {
            return ((BOMTreeTable) table).getSession();
        }

        else {
            return null;
        }

    }

}
