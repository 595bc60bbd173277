/*
 * Chooses which print dialog to open for a selection, a table, a BOM tree node or a text file, and
 * registers it as the command's runnable through setRunnable. For component selections the first
 * IMANComponent in the array is used, and a custom print panel registered for its type or IMAN
 * class takes precedence over the built-in dialogs. The main constructor also brackets the choice
 * with system monitor start and stop calls when the monitored feature is enabled. When no usable
 * component or node is given, an error box is posted and no runnable is set.
 */
package com.velnerix.iman.commands.print;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANSystemMonitorService;
import com.velnerix.iman.kernel.SystemMonitorInfo;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

import javax.swing.JTable;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Command that opens a print dialog for the selected components, a table, a BOM structure node or plain text.
 * <br><br>
 * For components, a custom print panel registered for the component's type or IMAN class is used when present
 * (unless the property table is forced). Otherwise forms print their form properties; folders, items, item revisions
 * and BOM lines print their structure; any other component prints its property table.
 * 
 * @see StructurePrintDialog
 * @see TextPrintDialog
 * @see PropertyTablePrintDialog
 */
public class PrintCommand extends AbstractAIFCommand {

	/**
	 * Owner frame passed to every dialog and error box; it may be null.
	 */
	protected Frame parent = null;

	public PrintCommand(Frame frame, InterfaceAIFComponent[] aifcomponent) {
		parent = frame;        
        // Posts its own error and returns null when nothing usable is selected, so the whole body
        // below is skipped.
        IMANComponent comp = getValidComponent(aifcomponent);        

        if (comp != null) {
        	//Code to wrap to impact tracking
            int feature_id = 36;
            // Stays false if any monitoring call throws, which skips the stop block; monitoring
            // failures are swallowed and never prevent the dialog from being chosen.
            boolean enabled = false;
            SystemMonitorInfo smi = new SystemMonitorInfo();
            IMANSystemMonitorService sms = new IMANSystemMonitorService();
            IMANSession session = comp.getIMANSession();
            try {
                sms = session.getIMANSystemMonitorService();
                enabled = sms.is_enabled(feature_id);
                if (enabled) {
                    // smi is only replaced by the started record when the feature is enabled; stop
                    // later uses its handle and metric fields.
                    smi = sms.start(feature_id);
                }
            }
            catch (Exception e) {

            }

            
            //A class that wants a custom print window needs a registry entry keyed by
            //its component type or imanclass name followed by ".PRINTPANEL"
            final String printpane = getCustomDefinedPrintPanel(comp);
            
            // Dispatch order: a registered custom panel first, then forms printed with their form
            // properties, then folders, items, item revisions and BOM lines as a structure print,
            // and any other component as a property table.
            if(printpane != null)
            	setRunnable(new CustomPrintDialog(parent, comp, printpane));
            else if (comp instanceof IMANComponentForm)
            	setRunnable(new PropertyTablePrintDialog(parent, comp, null, true));
            else if (comp instanceof IMANComponentFolder || comp instanceof IMANComponentItem || 
            		 comp instanceof IMANComponentItemRevision || comp instanceof IMANComponentBOMLine)
            	setRunnable(new StructurePrintDialog(parent, comp, 1));   
            else
                setRunnable(new PropertyTablePrintDialog(parent, comp, null, false));            
			//Finish tracking for the Impact reporting 
            if (enabled) {
                // Before stopping, the first metric value's numeric id is set to 0 and the string
                // slot receives the component's toString bytes in the platform default charset.
                smi.getMetricvalues()[0].numericid32(0);
                smi.getString32().string_value(comp.toString().getBytes());

                try {
                    sms.stop(feature_id, smi.getHandle(), 0, smi.getInfosize(),
                    		smi.getMetriccount(), smi.getMetrictypes(),
                    		smi.getString32(), smi.getMetricvalues());
                }
                catch (Exception e) {

                }
            }
        }
	}
	
	
	public PrintCommand(InterfaceAIFComponent[] aifcomponent) {
		this(null, aifcomponent);        
	}    

	
	/**
	 * Delegates with forcePropertyTable false, so a registered custom panel still wins.
	 */
	public PrintCommand(Frame frame, InterfaceAIFComponent[] aifcomponent, Boolean formProperty) {
		this(frame, aifcomponent, formProperty, Boolean.FALSE);
	}
	
	
	//forcePropertyTable bypasses any custom print panel and uses the property table
	public PrintCommand(Frame frame, InterfaceAIFComponent[] aifcomponent, Boolean formProperty, Boolean forcePropertyTable) {
		// Unlike the main constructor this path has no monitoring and no structure print, only a
		// custom panel or a property table. Example: a form with a registered panel, formProperty
		// TRUE and forcePropertyTable TRUE opens the property table of its form properties.
		parent = frame;
        IMANComponent comp = getValidComponent(aifcomponent);

        if (comp != null) {            
            String printpane = getCustomDefinedPrintPanel(comp);
            if(printpane != null && !forcePropertyTable)
            	setRunnable(new CustomPrintDialog(parent, comp, printpane));
            else
            	setRunnable(new PropertyTablePrintDialog(parent, comp, null, formProperty.booleanValue()));          
        }
    }

	
	/**
	 * Same choice as the Boolean overload without forcing: custom panel if registered, otherwise a
	 * property table with the given formProperty flag.
	 */
	public PrintCommand(Frame frame, InterfaceAIFComponent[] aifcomponent, boolean formProperty) {
        parent = frame;        
        IMANComponent comp = getValidComponent(aifcomponent);

        if (comp != null) {
            
            String printpane = getCustomDefinedPrintPanel(comp);
            
            if(printpane != null)
            	setRunnable(new CustomPrintDialog(parent, comp, printpane));
            else
            	setRunnable(new PropertyTablePrintDialog(parent, comp, null, formProperty));
        }                
    }


    public PrintCommand(InterfaceAIFComponent[] aifcomponent, boolean formProperty) {

        this(null, aifcomponent, formProperty);

    }


	/**
	 * Prints the table itself with a null title; with a null frame the property table dialog falls
	 * back to the frame containing the table.
	 */
	public PrintCommand(java.awt.Frame aframe, JTable jtable) {
        setRunnable(new PropertyTablePrintDialog(aframe, jtable, null));
    }
    

    public PrintCommand(JTable jtable) {

        this(null, jtable);    

    }

    public PrintCommand(DefaultMutableTreeNode node, BOMTreeTable bomtreetable, Frame frame) {

   		parent = frame;

        // A null node gets an error box and no runnable; bomtreetable is only used when a node is
        // given and must then be non-null.
        if (node == null) {

            Registry r = Registry.getRegistry(this);
          		MessageBox.post(parent, r.getString("noComponent"), r.getString("error.TITLE"), MessageBox.ERROR);  
            	return;
        }

        setRunnable(new StructurePrintDialog(parent, node, bomtreetable.getTree()));
	
	}
	
	/**
	 * No parent frame is involved; title and txtFile go straight to the text print dialog.
	 */
	public PrintCommand(String title, String txtFile) {
		setRunnable(new TextPrintDialog(title, txtFile));		
	}
		

    /**
     * Returns the first non-null IMANComponent in the array, skipping other kinds of component
     * before it. A null or empty array posts a no-selection error and an array without any
     * IMANComponent posts a wrong-type error; both return null. Example: [non-IMAN, A, B] yields
     * A.
     */
    private IMANComponent getValidComponent(InterfaceAIFComponent[] comp) {

        IMANComponent icomp = null;

        if ((comp == null) || (comp.length == 0)) {

            Registry r = Registry.getRegistry(this);
            MessageBox.post(parent, r.getString("noObjectsSelected"), r.getString("printNoSelection.TITLE"), MessageBox.ERROR);
            icomp = null;
                        
        }

        else {

        	boolean isIMANCompSelected = false;
            for (int i = 0; i < comp.length; i++) {

                if ((comp[i] != null) && comp[i] instanceof IMANComponent) {

                	isIMANCompSelected = true;
                    icomp = (IMANComponent) comp[i];
                    break;

                }

            }

            if (!isIMANCompSelected) {

                Registry r = Registry.getRegistry(this);
                MessageBox.post(parent, r.getString("notRightType"), r.getString("command.TITLE"), MessageBox.ERROR);
                icomp = null;

            }

        }

        return icomp;

    }


    
    //Looks up a custom print panel class registered for the component's type or imanclass name.
    private String getCustomDefinedPrintPanel(InterfaceAIFComponent aifcomp) {
    	// Returns null for null or any non-IMANComponent argument instead of casting.
    	if(aifcomp == null || !(aifcomp instanceof IMANComponent))
    		return null;

    	IMANComponent comp = (IMANComponent)aifcomp;
    	
    	Registry r = Registry.getRegistry(this);

        String className = null;
        String compType = comp.getType();
        // The type key is tried first; the IMAN class key is only read when the type has no entry.
        className = r.getString(compType + ".PRINTPANEL", null);

        if (className == null) {

            try {

            	// Exceptions from reading the IMAN class are swallowed and leave the result null,
            	// meaning no custom panel.
            	String imanclass = comp.getIMANClass().toString();
                className = r.getString(imanclass + ".PRINTPANEL", className);

            }
            catch (Exception e) {}

        }
        
        return className;
    }
}
