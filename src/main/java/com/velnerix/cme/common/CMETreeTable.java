/*
 * Tree table for BOM-window lines that shows incremental change icons, opens components on
 * double-click and takes part in drag and drop. The constructor installs a CMETreeCellRenderer,
 * records the default selection colours, and registers a double-click listener and a drop
 * listener. Opening passes from processOpen through the rules added by addOpenRule to the
 * registered IMANTreeOpenListener objects. loadColumnPreferenceValue builds the model from column
 * preferences with a CMETreeLine root, and processComponentEvents refreshes changed lines and,
 * after child count changes, restores the earlier selection in a queued operation.
 */
package com.velnerix.cme.common;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.common.AIFTreeLine;
import com.velnerix.aif.common.AIFTreeTableModel;
import com.velnerix.aif.common.AIFTreeTableModelAdapter;
import com.velnerix.aif.kernel.AIFComponentChangeEvent;
import com.velnerix.aif.kernel.AIFComponentChildCountChangeEvent;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.common.IMANDnDAdapter;
import com.velnerix.iman.common.IMANTreeCellRenderer;
import com.velnerix.iman.common.IMANTreeLine;
import com.velnerix.iman.common.IMANTreeOpenEvent;
import com.velnerix.iman.common.IMANTreeOpenListener;
import com.velnerix.iman.common.IMANTreeTable;
import com.velnerix.iman.common.InterfaceIMANDnD;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTextService;
import com.velnerix.util.log.Debug;

import java.awt.Color;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

public class CMETreeTable extends IMANTreeTable implements InterfaceAIFComponentEventListener, InterfaceIMANDnD
{

	/**
	 * Type names checked by isOpenable; while it is empty nothing opens.
	 */
	private Vector openRules;
    /**
     * Open listeners, kept free of duplicates by addTreeOpenListener.
     */
    private Vector listeners;
    private IMANTreeCellRenderer cellRenderer = null;
    /**
     * Captured in the constructor so that setTreeSelectionStatus(true) can put these colours back
     * after a drag.
     */
    private Color defaultRendererSelectionBackground;
    private Color defaultRendererTextSelection;
    private Color defaultTreeSelectionBackground;
    private Color defaultTreeSelectionForeground;
    
    /**
     * 
     *	The preference used for displaying tree columns&headers.
     */
    
    protected String prefNameKey = null;
    /**
     * 
     *	The preference used for displaying tree columns&headers widths.
     */
    protected String prefWidthKey = null;
   
    /**
     * Constructs a TreeTable.
     */
    public CMETreeTable(IMANSession session)
    {
    	super(session);
    	cellRenderer = new CMETreeCellRenderer();
    	// Property names whose values supply the extra icons drawn beside each line.
    	cellRenderer.registerSecondaryIcon("release_status_list");
        cellRenderer.registerThirdIcon("process_stage_list");
    	setTreeCellRenderer(cellRenderer);
    	
    	openRules = new Vector();
        listeners = new Vector();
        addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                if(e.getClickCount() == 2)
                {
                    processOpen();
                }
            }
        });
    	// Read after the renderer is installed, so these are the new renderer's defaults.
    	defaultRendererSelectionBackground = cellRenderer.getBackgroundSelectionColor();
        defaultRendererTextSelection = cellRenderer.getTextSelectionColor();
        defaultTreeSelectionBackground = getSelectionBackground();
        defaultTreeSelectionForeground = getSelectionForeground();

        // Makes this table a drop target; the drag-and-drop methods at the end of the class serve
        // it.
        IMANDnDAdapter.addDropListener(this);
    }
    
    public void registerSecondaryIconProperty(String property, String value)
    {
        // Assumes the renderer of cell 0,0 is an IMANTreeCellRenderer; otherwise the cast error is
        // logged and no icon is registered.
        try
        {
            ((IMANTreeCellRenderer) getCellRenderer(0, 0)).registerSecondaryIcon(property);
        } catch(ClassCastException ex)
        {
            Debug.printStackTrace("CMETreeTable", ex);
        }
    }
    
    public void registerThirdIconProperty(String property, String value)
     {
         try
         {
             ((IMANTreeCellRenderer) getCellRenderer(0, 0)).registerThirdIcon(property);
         } catch(ClassCastException ex)
         {
             Debug.printStackTrace("AttachmentsTreeTable", ex);
         }
     }
    
    public void processComponentEvents(AIFComponentEvent aeaifcomponentevent[])
     {
         // Taken before the parent processes the events, since that processing can rebuild lines
         // and lose the selection restored below.
         final AIFTreeLine[] selectedLines = ((AIFTreeTableModelAdapter) getModel()).getSelectedLines();

         boolean setSelected = false;
         super.processComponentEvents(aeaifcomponentevent);
         for(int i = 0; i < aeaifcomponentevent.length; i++)
         {
             if(aeaifcomponentevent[i] instanceof AIFComponentChangeEvent)
             {
                 // Only change events whose component has lines in this tree count, and each of
                 // those lines is refreshed.
                 AIFTreeLine as[] = findNodes(aeaifcomponentevent[i].getComponent());
                 if(as != null)
                 {
                     for(int j = 0; j < as.length; j++)
                     {
                         refreshNode(as[j]);
                     }
                   // A child count change among those events marks the selection for restoring.
                   if(aeaifcomponentevent[i] instanceof AIFComponentChildCountChangeEvent)
                   {
                       setSelected = true;
                   }
                 }
             }
         }
         if(setSelected)
         {
             // Queued rather than run here, so the reselection happens after the tree has handled
             // the change.
             session.queueOperation(new AbstractAIFOperation()
             {
                 public void executeOperation() throws Exception
                 {
                     setSelected(selectedLines);
                }
            });
        }
     }
    
    protected void loadColumnPreferenceValue(IMANSession session, String prefColumns, String prefWidths)
    {
        // These keys are fixed here; the column and width lists themselves are read from the
        // prefColumns and prefWidths arguments.
        prefNameKey = "AttachmentColumnsShownPref";
        prefWidthKey = "AttachmentShownColumnWidthsPref";
        String stringArray[] = (String[]) null;
        String stringArray1[] = (String[]) null;
        try
        {
            IMANPreferenceService theIMANPreferenceService = session.getPreferenceService();
            stringArray = theIMANPreferenceService.getStringArray(IMANPreferenceService.IMAN_preference_all, prefColumns);
            if(stringArray == null || stringArray.length <= 0)
            {
                // Falls back to the incremental change column list when the named preference is
                // missing or empty; the widths fall back the same way.
                stringArray = theIMANPreferenceService.getStringArray(IMANPreferenceService.IMAN_preference_all, "IncrementalChangeColumnsShownPref");
            }
            stringArray1 = theIMANPreferenceService.getStringArray(IMANPreferenceService.IMAN_preference_all, prefWidths);
            if(stringArray1 == null || stringArray1.length <= 0)
            {
                stringArray1 = theIMANPreferenceService.getStringArray(IMANPreferenceService.IMAN_preference_all, "IncrementalChangeShownColumnWidthsPref");
            }
            String displayedArray[][] = getDisplayableHeaderValue(session, "CMETreeLine.", stringArray);
            IMANTreeLine mitreeline = createTreeLine("");
            AIFTreeTableModel aiftreetablemodel = new AIFTreeTableModel(mitreeline, displayedArray);
            initializeTreeTable(aiftreetablemodel);
            // The tree column shows the property of the first configured column, taken from its
            // trimmed name.
            setTreeRendererPropertyName(displayedArray[0][1]);
            setColumnWidths(stringArray1);
        }
        catch(Exception exception)
        {
            // Any failure, including a null header array from getDisplayableHeaderValue, leaves
            // the table uninitialised with only a printed stack trace.
            exception.printStackTrace();
        }
    }

   /**
    * Builds one row per column holding the display label, the property name and the qualified text
    * key. Example: with attrName "CMETreeLine." the column "bl_item_id" becomes
    * "CMETreeLine.bl_item_id", its property name is "bl_item_id", and its label is the text
    * service value for the qualified name, or "bl_item_id" when that value is null or empty.
    * Columns that already contain a dot keep their own prefix. The caller's columns array is
    * changed in place, and null is returned if the text service fails.
    */
   protected String[][] getDisplayableHeaderValue(IMANSession session, String attrName, String columns[])
    {
        String textValues[] =  null;
        int length = columns.length;
        if(attrName.length() > 0)
        {
            for(int i = 0; i < length; i++)
            {
                if(columns[i].indexOf(".") < 0)
                {
                    columns[i] = (new StringBuffer()).append(attrName).append(columns[i]).toString();
                }
            }
        }
        String qualifiedNames[] = new String[length];
        String trimmedNames[] = new String[length];
        int dotIndex = 0;
        for(int k = 0; k < length; k++)
        {
            dotIndex = columns[k].indexOf(".");
            qualifiedNames[k] = columns[k];
            // Cuts at the first dot, so "Item.object_name" gives "object_name"; with no dot
            // indexOf returns -1 and the whole string is kept.
            trimmedNames[k] = columns[k].substring(dotIndex + 1);
        }

        try
        {
            IMANTextService service = session.getTextService();
            textValues = service.getTextValues(qualifiedNames);
        }
        catch(IMANException imanexception)
        {
            imanexception.printStackTrace();
            return(String[][]) null;
        }
        String headers[][] = new String[length][3];
        for(int l = 0; l < length; l++)
        {
            if(textValues[l] != null && textValues[l].length() > 0)
                headers[l][0] = textValues[l];
            else
                headers[l][0] = trimmedNames[l];
            headers[l][1] = trimmedNames[l];
            headers[l][2] = qualifiedNames[l];
        }
        return headers;
    }
    public IMANTreeLine createTreeLine(String value)
    {
        return new CMETreeLine(value, getBOMWindow());
    }
    
    public IMANTreeLine createTreeLine(AIFComponentContext comp, String strings[])
    {
        return new CMETreeLine(comp, strings, getBOMWindow());
    }

    /**
     * Handles the default "open" of the first selected component; may be
     * overridden for custom "open" handling.
     */
    public void processOpen()
    {
        try
        {
            // Only the first selected line is considered; with no selection the lookup throws and
            // the catch logs it.
            IMANComponent selComp = (IMANComponent) getSelected()[0].getComponent();
            if(isOpenable(selComp))
            {
                fireOpenCommand(this, selComp);
            }
        }
        catch(Exception e)
        {
            Debug.printStackTrace("IMANTree", e);
        }
    }

    /**
     * The open rules added with {@link #addOpenRule(String)} are compared with
     * the type of comp. If any matches, the component can be opened.
     * @param comp - IMANComponent to compare rules in tree against
     * @return boolean indicating is comp is openable
     */

     private boolean isOpenable(IMANComponent comp)
     {
         boolean retBool = false;
         String aRule;

         // Every rule is checked even after a match, and a rule whose type check throws counts as
         // no match.
         for(int i = 0; i < openRules.size(); i++)
         {
             // get the rule and compare
             aRule = (String) openRules.elementAt(i);
             try
             {
                 if(comp.isTypeOf(aRule))
                 {
                     retBool = true;
                 }
             }
             catch(Exception e)
             {
                 Debug.printStackTrace("CMETreeTable", e);
             }
         }
         return retBool;
     }

     public void fireOpenCommand(CMETreeTable tree, IMANComponent comp)
     {
         fireOpenEvent(new IMANTreeOpenEvent(tree, comp));
     }

     public synchronized void addTreeOpenListener(IMANTreeOpenListener aListener)
     {
         if(!listeners.contains(aListener))
         {
            listeners.addElement(aListener);
         }
     }

     public synchronized void removeTreeOpenListener(IMANTreeOpenListener aListener)
     {
         if(listeners.contains(aListener))
         {
            listeners.removeElement(aListener);
         }
     }

     public void close()
     {
         listeners.removeAllElements();
     }

     public void addOpenRule(String aRule)
     {
         openRules.addElement(aRule);
     }

     private void fireOpenEvent(IMANTreeOpenEvent event)
     {
        Vector clone = null;
        // Iterates a copy so a listener can add or remove listeners while the event is being
        // delivered.
        clone = (Vector) listeners.clone();
        for(int i = 0; i < clone.size(); i++)
        {
            IMANTreeOpenListener aListener = (IMANTreeOpenListener) clone.elementAt(i);
            aListener.openTreeNode(event);
        }
     }

     // ------------------ Drag and Drop ----------------------------------------------------------

     /**
      * @param stat true restores the default selection colours; false shows
      * the selection in the control colour.
      */
     public void setTreeSelectionStatus(boolean stat)
     {
         if(stat)
         {
             if(cellRenderer != null)
             {
                 cellRenderer.setBackgroundSelectionColor(defaultRendererSelectionBackground);
                 cellRenderer.setTextSelectionColor(defaultRendererTextSelection);
             }
             setSelectionBackground(defaultTreeSelectionBackground);
             setSelectionForeground(defaultTreeSelectionForeground);
         }
         else
         {
             if(cellRenderer != null)
             {
                 // Shows the selection in the plain control colour with unselected text colours,
                 // so selected rows look unselected while dragging.
                 cellRenderer.setBackgroundSelectionColor(SystemColor.control);
                 cellRenderer.setTextSelectionColor(cellRenderer.getTextNonSelectionColor());
             }
             setSelectionBackground(SystemColor.control);
             setSelectionForeground(getForeground());
         }
     }

     /**
      * @return IMANComponent of the row at location, or null if there is none.
      */
     public IMANComponent getComponentForLocation(Point location)
     {
         int row = rowAtPoint(location);
         // rowAtPoint gives -1 when no row lies under the point.
         if(row != -1)
         {
             return (IMANComponent) getComponentForRow(row);
         }
         return null;
     }

     public void resetDragSelection(Point dragPnt)
     {
         int row = rowAtPoint(dragPnt);
         // Replaces any earlier selection with the single row under the point, when that row index
         // is greater than 0.
         if(row > 0)
         {
             tree.setSelectionInterval(row, row);
         }
     }
     
    public void setTreeCellRenderer(IMANTreeCellRenderer theCellRenderer)
    {
    	super.setTreeCellRenderer(theCellRenderer);
    	// Keeps the field in step with the installed renderer, so setTreeSelectionStatus changes
    	// the colours of the renderer actually in use.
    	cellRenderer = theCellRenderer;
    }
}
