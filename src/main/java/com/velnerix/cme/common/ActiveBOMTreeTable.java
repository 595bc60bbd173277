/*
 * Extends the BOM tree table with column display names, a dimmed selection look, dropping of
 * components onto BOM lines, and extra handling of BOM events. Column names come from preferences,
 * falling back to the PSE column settings. Properties listed under CustomDisplayProperties in the
 * registry get display text from registry keys built from the tree name. Events go to the
 * superclass first. Afterwards, appearance-set or reference events refresh the consumed state of
 * their nodes, and a window touched by add, delete or incremental-change events on shown lines is
 * saved without events. A drop within the same BOM window runs a cut command before the paste
 * command from getDropCommand, so the dragged lines are moved rather than copied.
 */
package com.velnerix.cme.common;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AIFComponentAddChildEvent;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.AIFComponentIncrementalChangeEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.imanviewer.AbstractViewableNode;
import com.velnerix.iman.kernel.BOMEvent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.BOMLineNode;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.pse.common.BOMTreeTableModel;
import com.velnerix.iman.pse.treetable.TreeTableNode;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;

import java.awt.Color;
import java.awt.Frame;
import java.awt.SystemColor;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JScrollPane;

public class ActiveBOMTreeTable extends BOMTreeTable implements DropTargetListener
{
  /**
   * Selection colors captured in each constructor after the superclass has set them up;
   * setTreeSelectionStatus(true) restores them.
   */
  private Color   defaultSelectionBackground;
  private Color   defaultSelectionForeground;
  /**
   * Assigned only by the constructor that takes a tree name; the other constructors leave it null.
   */
  private Registry reg;

  /**
   * Set to false by setTreeSelectionStatus(false); while false, getForeground and getBackground
   * return the dimmed selection colors for selected rows.
   */
  private boolean isActive = true;

  /**
   * Maps each shown property name (the text after the first dot of a column preference entry) to
   * its display text. Only the tree-name constructor builds it, and it is shared with the
   * CMEBOMTreeTableModel.
   */
  protected Hashtable       columnProps;
  
  //flavor accepted when components are dropped onto this table
  static final DataFlavor componentFlavor = new DataFlavor(
    ActiveBOMTreeTable.interfaceComponentClass == null ? ActiveBOMTreeTable.interfaceComponentClass = loadClass("com.velnerix.aif.kernel.InterfaceAIFComponent") : ActiveBOMTreeTable.interfaceComponentClass
    , "AIF Component");

  /**
   * Class caches filled on first use through loadClass. The componentFlavor initializer runs
   * before this declaration, and because the declaration has no initializer the cached value
   * stays.
   */
  static Class interfaceComponentClass;
  static Class cmeDetailNodeClass;

  /**
   * Supplies the CME model, which the column-property code and processChangeEvent cast to
   * CMEBOMTreeTableModel.
   */
  protected BOMTreeTableModel createModel()
  {
    return new CMEBOMTreeTableModel();
  }

  public ActiveBOMTreeTable(IMANSession aSession, String treeNameForPrefs, String shownColWidthsPrefsForTableColumns)
  {
    super(aSession, treeNameForPrefs, shownColWidthsPrefsForTableColumns);
    
    defaultSelectionBackground = getSelectionBackground(); 
    defaultSelectionForeground = getSelectionForeground();
    
    // Registers this table as its own drop target; dragEnter, dragOver and drop then decide which
    // drags are accepted.
    new DropTarget(this, DnDConstants.ACTION_COPY_OR_MOVE, this);
  }

  public ActiveBOMTreeTable(com.velnerix.iman.kernel.IMANSession aSession)
  {
    super(aSession);
    
    defaultSelectionBackground = getSelectionBackground(); 
    defaultSelectionForeground = getSelectionForeground();

    new DropTarget(this, DnDConstants.ACTION_COPY_OR_MOVE, this);
  }

  public ActiveBOMTreeTable(IMANSession aSession, String treeNameForPrefs)
  {
    // Preference keys are the tree name plus fixed suffixes; for example, a tree name of MPP gives
    // MPPColumnsShownPref and MPPShownColumnWidthsPref.
    super(aSession, treeNameForPrefs + "ColumnsShownPref", treeNameForPrefs + "ShownColumnWidthsPref");
    String[] sa = null;
    String[] customProps;
    reg = Registry.getRegistry(this);
    
    // Reads the same column list, with the same PSE fallback, that loadColumnPreferenceValue uses.
    // A preference error leaves sa null, and the property map is then not built.
    try
    {
      IMANPreferenceService pff = aSession.getPreferenceService();
      sa = pff.getStringArray(IMANPreferenceService.IMAN_preference_all, treeNameForPrefs + "ColumnsShownPref");
      if(sa == null || sa.length == 0)     // user has no preferences
        sa = pff.getStringArray(IMANPreferenceService.IMAN_preference_all, "PSEColumnsShownPref");    // fall back to the PSE column setting
    }
    catch(IMANException ime)
    {
    }
    customProps = reg.getStringArray("CustomDisplayProperties");
    if(sa != null && sa.length > 0 && customProps != null && customProps.length > 0)	// only with columns and display properties is there anything to set up
    {
      // The capacity equals the column count and the load factor is 1.0, so one entry per column
      // fits without rehashing.
      columnProps = new Hashtable(sa.length, (float)1.0);
      ((CMEBOMTreeTableModel)getTreeTableModel()).setColumnProperties(columnProps);
      for(int i=0; i < sa.length; i++)
      {
        // Only the text after the first dot is kept, so Item.object_name becomes object_name; an
        // entry without a dot is used whole.
        int ip = sa[i].indexOf(".");
        String displayProp = (ip > -1 ? sa[i].substring(ip+1) : sa[i]);
        String value = displayProp;

        for(int j=0; j < customProps.length; j++)
        {
          // Properties not listed as custom keep their own name as display text.
          if(customProps[j].equals(displayProp))
          {
            // For tree name MPP and property object_name the key is
            // MPPPropertyDisplay.object_name; a null result, or one equal to the key, counts as no
            // entry.
            String regRef = treeNameForPrefs + "PropertyDisplay." + displayProp;	// lookup in registry
            value = reg.getString(regRef);
            if(value == null || value.equals(regRef))
              value = displayProp;  // no entry found in registry, so just use the property name
            break;
          }
        }
        // A later column with the same property name replaces the earlier entry.
        columnProps.put(displayProp, value);
      }
    }

    defaultSelectionBackground = getSelectionBackground(); 
    defaultSelectionForeground = getSelectionForeground();
    
    new DropTarget(this, DnDConstants.ACTION_COPY_OR_MOVE, this);
  }
  
  public void addTo(JScrollPane scrollPane)
  {
    scrollPane.setViewportView(this);
  }

  
  /**
   * Active restores the captured colors; inactive uses the system control and inactive-caption
   * colors, which the two color getters then apply to selected rows.
   */
  public void setTreeSelectionStatus(boolean isActive)
  {
    if (isActive)
    {
      setSelectionBackground(defaultSelectionBackground);
      setSelectionForeground(defaultSelectionForeground);
    }
    else
    {
      setSelectionBackground(SystemColor.control);
      setSelectionForeground(SystemColor.inactiveCaption);
    }
    this.isActive = isActive;
  }

  /**
   * Unselected rows, and every row while active, use the superclass colors.
   */
  public Color getForeground(TreeTableNode node, boolean selected)
  {
    if(!isActive && selected)
      return getSelectionForeground();

    return super.getForeground(node, selected);
  }

  public Color getBackground(TreeTableNode node, boolean selected)
  {
    return (selected && !isActive) ? getSelectionBackground() : super.getBackground(node, selected);
  }
  
  /**
   * Returns after the superclass has handled all events; a save failure is only printed.
   */
  public void processBOMEvents(AIFComponentEvent[] ae)
  {
    boolean bSave = false;
    
    IMANComponentBOMWindow iBOMWindow=null;
    IMANComponentBOMLine iBOMLine =null;
    BOMLineNode bomLineNode=null;
    
    // Without a root line or a window the save check is skipped, so nothing is saved.
    iBOMLine= getRoot();
    if(iBOMLine != null)
    {
      try
      {
        iBOMWindow = iBOMLine.window();
      }
      catch(IMANException imanexception)
      {
      }
    }
    
    BOMTreeTableModel model = (BOMTreeTableModel)getTreeTableModel();
    
    //check whether any add/delete/change event concerns a line shown in this tree
    if ((iBOMWindow != null) && (model != null))
    {
      for(int i=0;i<ae.length;i++)
      {
        // Only the first matching event is needed, and it counts only if its component maps to a
        // node in this model. The check runs before the superclass handles the events, so it sees
        // the model as it was when they arrived.
        if( (!bSave) && (ae[i].getComponent() != null) && ((ae[i] instanceof AIFComponentAddChildEvent) || (ae[i] instanceof AIFComponentDeleteEvent) || (ae[i] instanceof AIFComponentIncrementalChangeEvent)))
        {
          bomLineNode = (BOMLineNode)model.getNode((IMANComponentBOMLine)ae[i].getComponent());
          if (bomLineNode != null)
          {  
            bSave = true; 
            break;
          }
        }
      }
    }
    
    super.processBOMEvents(ae);
    
    //process the change events
    for(eventIndex = 0; eventIndex < ae.length ; eventIndex++)
    {
      // Each appearance-set-or-reference event refreshes its line's consumed state through
      // processChangeEvent.
      if(ae[eventIndex] instanceof BOMEvent.BOMApprSetOrRef)
      {
        processChangeEvent((BOMEvent.BOMApprSetOrRef)ae[eventIndex]);
      }
    }
    
    //if such an event modified the window, save it without firing events
    try
    {
      // bSave is tested first, and it can only be true when a window was found, so isModified is
      // never called on a null window.
      if((bSave) && iBOMWindow.isModified())
       iBOMWindow.saveWithoutEvent();
    }
    catch(IMANException iMANException)
    {
        iMANException.printStackTrace();
    }
    
  }

  /**
   * When both keys are given, reads the columns and widths from preferences. A null or empty list
   * falls back to PSEColumnsShownPref or PSEShownColumnWidthsPref. Otherwise the superclass loads
   * the columns.
   */
  protected void loadColumnPreferenceValue(String prefNameKey, String prefWidthKey)
  {
    if (prefNameKey != null && prefWidthKey != null){
      this.prefNameKey = prefNameKey;
      IMANPreferenceService service = null;
      try{
        service = getSession().getPreferenceService();
        storedColumns = service.getStringArray(IMANPreferenceService.IMAN_preference_all, this.prefNameKey);
        if (storedColumns == null || storedColumns.length <= 0)
          storedColumns = service.getStringArray(IMANPreferenceService.IMAN_preference_all, "PSEColumnsShownPref");  
      }catch(Exception e){}
      
      this.prefWidthKey = prefWidthKey;
      // If the column read failed before the service was obtained, the service is fetched again
      // here. Errors in both blocks are ignored, and addColumns gets whatever was read.
      try{
        if (service == null)
          service = getSession().getPreferenceService();
        storedColumnWidths = service.getStringArray(IMANPreferenceService.IMAN_preference_all, this.prefWidthKey);
        if (storedColumnWidths == null || storedColumnWidths.length <= 0)
          storedColumnWidths = service.getStringArray(IMANPreferenceService.IMAN_preference_all, "PSEShownColumnWidthsPref");  
      }catch(Exception e){}
      
      addColumns(storedColumns, storedColumnWidths);
      
    }else{
      super.loadColumnPreferenceValue(prefNameKey, prefWidthKey);
    }
  }
  
  /**
   * Lines not shown in this model are ignored; for a shown line the node recomputes its consumed
   * flag and the model repaints it.
   */
  protected void processChangeEvent(BOMEvent.BOMApprSetOrRef changeEvent)
  {
    CMEBOMTreeTableModel cmebomtreetablemodel = (CMEBOMTreeTableModel)getTreeTableModel();
    CMEBOMLineNode cmebomlinenode = (CMEBOMLineNode)cmebomtreetablemodel.getNode((IMANComponentBOMLine)changeEvent.getComponent());
    if (cmebomlinenode != null)
    {
      cmebomlinenode.updateIsConsumed();
      cmebomtreetablemodel.fireNodeUpdated(cmebomlinenode);
    }
  }
  
  /**
   * A searchOptions value of 1 gives forLoad true; any other value gives false.
   */
  protected Iterator createJtLineIterator(TreeTableNode node, int searchOptions)
  {
    return new AllJtLineIterator(node, searchOptions == 1 ? true : false);
  }
  
  /**
   * Combines the selected BOM lines with the components of selected CMEDetailNode rows, BOM lines
   * first. Two lines and one detail node give three entries, with the detail component at index 2.
   * With no detail nodes the BOM line array is returned as is.
   */
  public InterfaceAIFComponent[] getSelectedComponents()
  {
    InterfaceAIFComponent selectedComponents[];
    IMANComponentBOMLine selectedBOMLines[];
    TreeTableNode selectedDetailNodes[];
    
    selectedBOMLines = getSelectedBOMLines();
    selectedDetailNodes = getSelectedNodes(cmeDetailNodeClass == null ? 
        cmeDetailNodeClass = loadClass("com.velnerix.cme.common.CMEDetailNode") : 
        	cmeDetailNodeClass);
    
    if (null != selectedDetailNodes && selectedDetailNodes.length > 0)
    {
      selectedComponents = new InterfaceAIFComponent[selectedBOMLines.length + selectedDetailNodes.length];
      
      for (int i = 0; i < selectedBOMLines.length; i++)
        selectedComponents[i] = selectedBOMLines[i];
      for (int i = 0; i < selectedDetailNodes.length; i++)
        selectedComponents[i + selectedBOMLines.length] = ((CMEDetailNode)selectedDetailNodes[i]).getComponent();
    }
    else
      selectedComponents = selectedBOMLines;
    
    return selectedComponents;
  }
  
  /**
   * Walks the JT lines under a node. It also loads the children of viewable nodes that are not BOM
   * line nodes, so the walk can reach the lines below them.
   */
  protected static class AllJtLineIterator extends JtLineIterator
  {
    AllJtLineIterator(TreeTableNode treetablenode, boolean forLoad)
    {
      super(treetablenode, forLoad);
    }
    
    protected boolean traverseChildren(TreeTableNode treetablenode)
    {
      boolean traverse = super.traverseChildren(treetablenode);
      // Loading does not change the traversal decision; the superclass result is returned
      // unchanged.
      if (!(treetablenode instanceof com.velnerix.iman.pse.common.BOMLineNode) && (treetablenode instanceof AbstractViewableNode))
	        ((AbstractViewableNode)treetablenode).loadChildren();
      
      return traverse;
    }
  }

  public void dragEnter(DropTargetDragEvent event)
  {
    // Drags carrying the AIF component flavor are accepted as copies; all others are rejected.
    if(dragFlavorsOK(event.getCurrentDataFlavors()))
      event.acceptDrag(DnDConstants.ACTION_COPY);
    else
      event.rejectDrag();
    
  }

  public void dragOver(DropTargetDragEvent event)
  {
    if(dragFlavorsOK(event.getCurrentDataFlavors()))
      event.acceptDrag(DnDConstants.ACTION_COPY);
    else
      event.rejectDrag();
  }

  public void dropActionChanged(DropTargetDragEvent event)
  {
  }

  public void dragExit(DropTargetEvent event)
  {
  }

  /**
   * Accepts a component drop onto the BOM line under the pointer and runs it as a modal paste. It
   * rejects the drop when the component flavor is missing, and it reports dropComplete(false) when
   * no component could be read.
   */
  public void drop(DropTargetDropEvent event)
  {
    DataFlavor dataFlavors[] = event.getCurrentDataFlavors();
    if(!dragFlavorsOK(dataFlavors))
    {
      event.rejectDrop();
      return;
    }
    event.acceptDrop(DnDConstants.ACTION_COPY);
    IMANComponent imancomponents[] = getDraggedComponents(dataFlavors, event.getTransferable());
    if (imancomponents == null)
    {
      event.dropComplete(false);
      return;
    }
    // The row under the drop point gives the target parent line.
    IMANComponentBOMLine imancomponentbomline = (IMANComponentBOMLine)getComponentForRow(rowAtPoint(event.getLocation()));
    try
    {
      // When the dragged lines come from the same window as the target, they are cut first so the
      // paste moves them. The mpp cut command gets one context per dragged component, each with
      // the target as parent.
      if (draggingToSameBOMTreeTable(imancomponents, imancomponentbomline))
      {
        AIFComponentContext context[] = new AIFComponentContext[imancomponents.length];
        for (int j = 0; j < imancomponents.length; j++)
        {
          context[j] = new AIFComponentContext(imancomponentbomline, imancomponents[j], null);
        }
        //execute cut command for handle of the mpp
        Registry reg = Registry.getRegistry("com.velnerix.cme.mpp.mpp");
        AbstractAIFCommand cmd = (AbstractAIFCommand)reg.newInstanceForEx("cutCommand", new Object[] {
                context, 
                Utilities.getCurrentFrame(), 
                Boolean.FALSE, 
                Boolean.TRUE});
        cmd.executeModal();        
        // Each command is followed by a half-second pause before the drop goes on.
        try{Thread.sleep(500);}catch(Exception e){}
      }

      getDropCommand(imancomponents, imancomponentbomline, Utilities.getCurrentFrame()).executeModal();
      event.dropComplete(true);
      try{Thread.sleep(500);}catch(Exception e){}
    }
    catch(Exception exception)
    {
      // Any failure in cut or paste fails the drop and shows the exception to the user.
      event.dropComplete(false);
      MessageBox.post(exception);
    }
  }

  /**
   * Returns true if any offered flavor equals componentFlavor.
   */
  private boolean dragFlavorsOK(DataFlavor dataFlavors[])
  {
    for(int i = 0; i < dataFlavors.length; i++)
    {
      if(!dataFlavors[i].equals(componentFlavor))
        continue;

      return true;
    }

    return false;
  }

  private boolean draggingToSameBOMTreeTable(IMANComponent draggingComps[], IMANComponentBOMLine targetParent)
      throws IMANException
  {
    // Only the first dragged component is checked; a null target or a first component that is not
    // a BOM line counts as a different source.
    return draggingComps.length > 0 && targetParent != null && 
    (draggingComps[0] instanceof IMANComponentBOMLine) && 
    ((IMANComponentBOMLine)draggingComps[0]).window() == 
      targetParent.window();
  }

  /**
   * Reads one component for each offered flavor equal to the component flavor and drops nulls and
   * duplicates. It returns null when nothing remains, or after showing the error when a read
   * fails.
   */
  private IMANComponent[] getDraggedComponents(DataFlavor dataFlavors[], Transferable transferable)
  {
    DataFlavor dataflavor = new DataFlavor(interfaceComponentClass == null ? interfaceComponentClass = loadClass("com.velnerix.aif.kernel.InterfaceAIFComponent") : interfaceComponentClass, "AIF Component");
    Vector vector = new Vector();
    int i = dataFlavors.length;
    for(int j = 0; j < i; j++)
    {
      if(!dataFlavors[j].equals(dataflavor))
        continue;

      IMANComponent draggedComponent = null;
      try
      {
        draggedComponent = (IMANComponent)transferable.getTransferData(dataflavor);
      }
      catch(Exception exception1)
      {
        exception1.printStackTrace();
        MessageBox.post(Utilities.getCurrentFrame(), exception1);
        return null;
      }
      if(draggedComponent != null && !vector.contains(draggedComponent))
        vector.addElement(draggedComponent);
    }

    if(vector.isEmpty())
      return null;
    else
    {
      IMANComponent draggedComponents[] = new IMANComponent[vector.size()];
      vector.toArray(draggedComponents);
      return draggedComponents;
    }
  }
  
  /**
   * Builds the paste command registered as pasteMPPCommand in the current application's registry,
   * without running it. The single target context holds parentBOMLine as its component and has no
   * parent; drop runs the command modally.
   */
  public AbstractAIFCommand getDropCommand(IMANComponent components[], IMANComponentBOMLine parentBOMLine, Frame parentFrame) throws Exception
  {
    Registry reg = Registry.getRegistry(getSession().getCurrentApplication());
    AbstractAIFCommand pasteCommand = null;
    AIFComponentContext[] target = {new AIFComponentContext(null, parentBOMLine, null)};
    
    pasteCommand = (AbstractAIFCommand)reg.newInstanceForEx("pasteMPPCommand", new Object[] {
            components,
            target,
            parentFrame});
    
    return pasteCommand;
  }
  
  // loads a class by name, reporting a missing class as NoClassDefFoundError
  static Class loadClass(String className) {
    try { 
    	return Class.forName(className);
     } 
    catch (ClassNotFoundException e) {
    	NoClassDefFoundError noClassDefFoundError = new NoClassDefFoundError();
    	noClassDefFoundError.initCause(e);
    	throw noClassDefFoundError;
    }
  }
}
