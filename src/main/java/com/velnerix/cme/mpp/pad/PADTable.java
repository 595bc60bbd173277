/*
 * Shows the PAD element rows under a root component in a Swing table and keeps them in step with
 * BOM and ME events. Rows come from a PADTableDataLoader, which also holds the filter state and
 * decides which components qualify as rows. Column renderers and editors are picked by full
 * property name and built reflectively through Instancer. The event handlers sort incoming events
 * into add, delete and refresh sets or flag a full reload, then apply them through the
 * process*Events methods or reloadData, each of which sets mDirtyFlag until resetDirtyFlag clears
 * it. setRootForDataLoad must be called before events arrive, because loading and event filtering
 * both read mRootForDataLoad.
 */
package com.velnerix.cme.mpp.pad;

import com.velnerix.aif.common.AIFTableLine;
import com.velnerix.aif.kernel.AIFComponentAddChildEvent;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.AIFComponentIncrementalChangeEvent;
import com.velnerix.aif.kernel.AIFComponentPropertyChangeEvent;
import com.velnerix.aif.kernel.AIFComponentRemoveChildEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.IMANTable;
import com.velnerix.iman.common.table.AbstractIMANTableCellRenderer;
import com.velnerix.iman.kernel.BOMEvent;
import com.velnerix.iman.kernel.BOMEventListener;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAppGroupBOPLine;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANComponentMEAppearanceGroupLine;
import com.velnerix.iman.kernel.IMANComponentMEAppearanceLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.ListOfValuesInfo;
import com.velnerix.iman.kernel.MEEvent;
import com.velnerix.iman.kernel.MEEventListener;
import com.velnerix.util.Instancer;
import com.velnerix.util.MessageBox;
import com.velnerix.util.iTextField;
import com.velnerix.util.log.Debug;
import com.velnerix.util.scombobox.SearchableComboBox;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class PADTable extends IMANTable implements BOMEventListener, MEEventListener
{
   /**
    * Name of the ListOfValues that getLOV searches for to fill the location-on-product combo
    * editor.
    */
   protected static final String PAD_SIDE_OF_LINE_LOV = "PAD Location On Product" ;   
   protected static final String DELIM_FOR_OCC_TYPE_AND_ITEM_TYPE_PAIR = ":";
   protected static final String ANY_TYPE_SIGN = "*";
   protected static final String OCC_TYPE_PROPERTY_NAME = "bl_occ_type";
   
/**
 * Root handed to the loader for getTableData, validateChild and getVecOfOccurrenceGroupChildren.
 * Both event handlers cast it to IMANComponentBOMLine, so when events arrive it must be a BOM line
 * or null.
 */
protected IMANComponent mRootForDataLoad = null ;
   /**
    * Set to true whenever rows are added, removed, refreshed or reloaded. Only resetDirtyFlag sets
    * it back to false.
    */
   protected boolean mDirtyFlag = false ;

   /**
    * Transparent wrapper built by prepareEditor around a combo box editor; each combo edit
    * replaces it with a new panel.
    */
   private JPanel mEditorPanel = null;
   protected PADTableDataLoader mDataLoader = null;

   /**
    * Stays false until the first processBOMEvents call returns, so the first BOM batch after
    * construction is skipped.
    */
   protected boolean mProcessEventsFlag = false;
   /**
    * Set by processMEEvents when an event's source group is one of the loader's occurrence groups;
    * this class never clears it.
    */
   protected boolean mInMEEventProcessing = false;

public PADTable ( IMANSession session, String name, String helpTopic,
                       String hintStr, String propertyFileName, boolean upcFnaFilterOn )
{
   super (session, name, helpTopic, hintStr);
    // Columns are set up before the loader is created; this order works because the renderer and
    // editor setup never reads mDataLoader.
    assignColumnRenderer();

    // This table builds its own loader from the property file name and the initial state of the
    // filter switch.
    mDataLoader = new PADTableDataLoader( session, propertyFileName, upcFnaFilterOn );
}

public PADTable ( IMANSession session, String name, String helpTopic, 
                       String hintStr, PADTableDataLoader dataLoader )
{
   // Shares a loader that was built elsewhere, including that loader's filter state.
   super (session, name, helpTopic, hintStr);
    assignColumnRenderer();

    mDataLoader = dataLoader;
}

public IMANComponent[] getTableData() 
{
   // The loader builds rows from whatever root is current, so before setRootForDataLoad this
   // passes null. Each event batch calls this first to cache the current rows.
   return ( mDataLoader.getTableData( mRootForDataLoad ) ); 
}

/**
 * Set root for data load
 *
 * @param root the root for data load
 */
public void setRootForDataLoad( IMANComponent root )
{
   mRootForDataLoad = root ;
}

/**
 * get  root for data load
 *
 * @return return the root for data load
 */
public IMANComponent getRootForDataLoad()
{
   return mRootForDataLoad ;
}

public void setUpcFnaFilter( String[] propertiesAndValues )
{
   // Filter state lives only in the loader; the table sees it through getTableData and
   // validateChildForFilter in processAddEvents.
   mDataLoader.setUpcFnaFilter( propertiesAndValues );
}

public void resetUpcFnaFilter()
{
   mDataLoader.resetUpcFnaFilter();
}

public boolean isFilterEnabled()
{
   return mDataLoader.isFilterEnabled();
}

public void disableFilter()
{
   mDataLoader.disableFilter();
}

public void enableFilter()
{
   mDataLoader.enableFilter();
}

public void resetDirtyFlag()
{
   // Lets the owner acknowledge changes; no method of the table clears the flag by itself.
   mDirtyFlag = false;
}

public void assignColumnRenderer()
{
   // Runs the superclass column setup first, so any column this method does not map keeps the
   // renderer and editor it already has.
   super.assignColumnRenderer();
   String rendererClassName = null, editorClassName = null ;
   Object[] rendererArgv = null, editorArgv = null ;
   ArrayList rendererObjects, editorObjects ;

   int count = getColumnCount();
   for( int ii = 0 ; ii < count ; ++ii )
   {
      String columnName = getColumnPropertyFullName(ii) ;

      // A fresh list for each column keeps one column's constructor arguments from leaking into
      // the next column.
      rendererObjects = new ArrayList() ;
      rendererClassName = getRendererForColumn( columnName, rendererObjects ) ;
      rendererArgv = rendererObjects.toArray() ;

      editorObjects = new ArrayList() ;
      editorClassName = getEditorForColumn( columnName, editorObjects ) ;
      editorArgv = editorObjects.toArray() ;

      try
      {
         if( rendererClassName != null )
         {
            AbstractIMANTableCellRenderer renderer = null ;
            // Objects the lookup method collected become constructor arguments in the order they
            // were added. For example, the location column passes one combo box, which matches
            // DefaultCellEditor's JComboBox constructor.
            if( rendererArgv.length > 0 )
               renderer = ( AbstractIMANTableCellRenderer ) Instancer.newInstance( rendererClassName, rendererArgv ) ;
            else
               renderer = ( AbstractIMANTableCellRenderer ) Instancer.newInstance( rendererClassName ) ;

            // A null instance leaves the column's existing renderer in place.
            if( renderer != null )
               getColumnModel().getColumn(ii).setCellRenderer( renderer ) ;
         }

         if( editorClassName != null )
         {
            DefaultCellEditor editor = null ;
            // Every editor class named by getEditorForColumn has to extend DefaultCellEditor.
            // Otherwise this cast throws, and the catch below reports the error for that column.
            if( editorArgv.length > 0 )
               editor = ( DefaultCellEditor ) Instancer.newInstance( editorClassName, editorArgv ) ;
            else
               editor = ( DefaultCellEditor ) Instancer.newInstance( editorClassName ) ;

            if( editor != null )
               getColumnModel().getColumn(ii).setCellEditor( editor );
         }

         /*
         *  The following is to support IMANTableCellRenderer and the
         *  instances that it creates.
         *  None of its subclasses currently performs the settings in
         *  its constructor.  If you extend an IMANTable...CellRenderer
         *  you should set the Horizontal and Vertical alignment in
         *  your contructor.  You will want the renderers provided with
         *  this class to stay the same as they: left & top.
         */
         TableCellRenderer cellRenderer = getColumnModel().getColumn(ii).getCellRenderer() ;
         // Runs after assignment and checks whatever renderer the column now holds, so renderers
         // installed by the superclass are also forced to left and top alignment.
         if ( cellRenderer instanceof AbstractIMANTableCellRenderer)
         {
            AbstractIMANTableCellRenderer alignedRenderer = (AbstractIMANTableCellRenderer) cellRenderer ;
            alignedRenderer.setHorizontalAlignment( AbstractIMANTableCellRenderer.LEFT) ;
            alignedRenderer.setVerticalAlignment( AbstractIMANTableCellRenderer.TOP) ;
         }
      }
      catch( Exception e)
      {
         // A failure is reported and the loop goes on to the next column; the failing column keeps
         // any renderer or editor already set before the exception.
         e.printStackTrace();
         MessageBox.post( ( Window ) getTopLevelAncestor(), e );
      }
   }
   // Re-lays out and repaints once after all columns are changed, not once per column.
   validate();
   repaint();
}

   public String getRendererForColumn( String columnName, ArrayList userObjects )
   {
      // Returns null for unmapped columns, so the caller skips them. This method never adds to
      // userObjects, so the mapped renderers are created with no-argument constructors.
      String rendererName ;

      if( columnName.equals( "BOMLine.bl_dataset_attachments" ) )  // Dataset Attachments
      {
         rendererName = "com.velnerix.cme.mpp.pad.PADElementAttachmentRenderer" ;
      }
      else if( columnName.equals( "BOMLine.bl_MEPADElementRevision Master_usage_desc" ) )  // Part Description
      {
         rendererName = "com.velnerix.cme.mpp.pad.PADElementPartDescRenderer" ;
      }
      else if( columnName.equals( "BOMLine.bl_indented_title" ) )  // Part Number
      {
         rendererName = "com.velnerix.iman.common.table.NameRenderer" ;
      }
      else if( columnName.equals( "BOMLine.bl_MEPADElementRevision Master_element_notes_array" ) ) // Note
      {
         rendererName = "com.velnerix.cme.mpp.pad.PADElementNoteRenderer" ;
      }
      else
      {
         rendererName = null ;
      }

      return rendererName ;
   }

public String getEditorForColumn( String columnName, ArrayList userObjects )
{
   // Adds constructor arguments to userObjects in the order the named editor class expects them;
   // returns null when the column gets no custom editor.
   String editorName ;

   if (columnName.equals("BOMLine.bl_MEPADElementRevision Master_usage_desc" ) ) 
   { // Description
      // The text field is the only constructor argument for the non-editable description editor.
      iTextField maxTextFieldConstraint = new iTextField() ;
      userObjects.add( maxTextFieldConstraint ) ;
      editorName = "com.velnerix.cme.mpp.pad.PADCellNonEditableEditor";
   }
   else if( columnName.equals( "BOMLine.bl_MEPADElementRevision Master_location_on_product" ) )  // Location on product
   {
      // getLOV returns null when the list is missing, empty or fails to load; getComboBox then
      // returns an empty combo, so the column still gets an editor.
      userObjects.add( getComboBox(getLOV(PAD_SIDE_OF_LINE_LOV))) ;
      editorName = "javax.swing.DefaultCellEditor" ;
   }
   else if( columnName.equals( "BOMLine.bl_variant_condition" ) ) // Variant condition
   {
      // The only argument is an action name string, which is passed to the action editor for
      // variant conditions.
      userObjects.add( "varConditionAction" ) ;
      editorName = "com.velnerix.cme.mpp.pad.PADPerformActionCellEditor" ;
   }
   else if( columnName.equals( "BOMLine.bl_MEPADElementRevision Master_element_notes_array" ) ) // Note
   {
      // The note editor takes four arguments in this order: text field, session, the Integer 2000,
      // and a title string.
      iTextField noCapTextFieldConstraint = new iTextField() ;
      userObjects.add( noCapTextFieldConstraint ) ;
      userObjects.add(session);
      userObjects.add( new Integer( 2000 ) );
	    userObjects.add("Note Editor") ;
      editorName = "com.velnerix.cme.mpp.pad.PADElementNoteCellEditor" ;
   }
   else
   {
      editorName = null ;
   }

   return editorName ;
}

private Object[] getLOV(String classificationLineFullClassName)
{
  Object lov[] = null;
  Object foundLOVs[] = null;
  try
  {
     // Asks the class service for ListOfValues objects whose lov_name equals the given name; the
     // parameter name does not change which attribute is searched.
     foundLOVs = ((IMANSession)session).getClassService().findByClass("ListOfValues",
                                    "lov_name",
                                    classificationLineFullClassName);

     IMANComponentListOfValues imanLOV = null;

     // If several lists share the name, only the first is used. If none match, lov stays null.
     if (foundLOVs != null && foundLOVs.length > 0)
     {
       // from the ListOfValue component, retrieve the listofValues Info.
       imanLOV = (IMANComponentListOfValues) foundLOVs[0];

       // A list with zero entries also leaves lov null, so callers cannot tell "empty" apart from
       // "not found".
       ListOfValuesInfo lovInfo = imanLOV.getListOfValues();

       // next, retrieve a String[] representing the list that we want
       if (lovInfo.getLength() != 0)
          lov = lovInfo.getListOfValues();
    }
  }
  catch (IMANException imex)
  {
    imex.printStackTrace();
    // The error is shown to the user and null is returned, so column setup carries on without list
    // values.
    MessageBox.post( ( Window ) getTopLevelAncestor(), imex );
  }
  return lov;
}

private SearchableComboBox getComboBox(Object[] items)
{
   SearchableComboBox solutionCombo = new SearchableComboBox() ;

   // For null items the combo returns right away with its default size and editable state, because
   // the two settings below are skipped.
   if (items == null)
      return solutionCombo;

   // Each value is cast to String before it is added, in the list's order.
   for (int inx=0; inx<items.length; inx++)
      solutionCombo.addItem((String)items[inx]);
   // The tiny preferred width keeps the combo from widening the cell. prepareEditor keeps this
   // width and sets the height to 17, giving 10x17, and the horizontal fill then stretches it to
   // the cell width.
   solutionCombo.setPreferredSize(new Dimension(10,10));

   solutionCombo.setEditable(false);
   return solutionCombo ;
}

/** To render transparent editor
*/
public Component prepareEditor(TableCellEditor editor, int row, int column)
{
  // Combo box editors are wrapped in a transparent panel so the cell background shows around them.
  // Every other editor component is returned unchanged.
  Component c = super.prepareEditor(editor, row,column);

  if (c instanceof JComboBox)
  {
    JComboBox cb = (JComboBox)c;
    cb.setOpaque(false);
    Dimension pSize = cb.getPreferredSize() ;
    mEditorPanel = new JPanel(new GridBagLayout()) ;
    mEditorPanel.setOpaque(false) ;
    GridBagConstraints cellConstraints = new GridBagConstraints() ;
    cellConstraints.fill = GridBagConstraints.HORIZONTAL ;
    cellConstraints.gridx = 0 ;
    cellConstraints.gridy = 0 ;
    cellConstraints.weighty = 1 ;
    cellConstraints.weightx = 1 ;
    cellConstraints.gridheight = 3 ;
    cellConstraints.gridwidth = 2 ;
    // NORTH anchoring with weighty 1 puts the 17-pixel combo at the top of a taller row, and the
    // spare height goes below it.
    cellConstraints.anchor = GridBagConstraints.NORTH ;
    mEditorPanel.add(cb, cellConstraints) ;
    cb.setPreferredSize(new Dimension( (int) pSize.getWidth(), 17)) ;
    return mEditorPanel ;
  }

  return c;
}

public void processMEEvents( AIFComponentEvent[] events )
{
   // Events in this handler either set reloadAllData or are logged; nothing is added to these
   // sets.
   HashSet addComponents = new HashSet(10) ;
   HashSet deleteComponents = new HashSet(10) ;
   HashSet reloadComponents = new HashSet(10) ;
   HashSet refreshComponents = new HashSet(10) ;

   boolean reloadAllData = false;
   InterfaceAIFComponent component = null ;
   String componentStr = null ;
   IMANComponentBOMLine rootComponent = (IMANComponentBOMLine) mRootForDataLoad ;

   IMANComponent[] oldData = null;

   // Cache the data before processing events
   oldData = getTableData() ;

   // An ME event matters only if its appearance group, or the group above an appearance line, has
   // a me_cl_source that is one of these occurrence groups.
   Set occurrenceGroups = mDataLoader.getOccurrenceGroups();
   // The loop ends at the first relevant event, because every event type listed below sets
   // reloadAllData.
   for( int ii = 0 ; ii < events.length && !reloadAllData; ++ii )
   {
      try
      {
         component = null;

         // The next bit can throw a null pointer exception from within the JDK
         try
         {
            // A NullPointerException here leaves component null; such an event then fails the
            // instanceof checks below and is skipped.
            component = events[ii].getComponent() ;
         }
         catch( NullPointerException p )
         {
         }

         if(component != null)
         {
			 componentStr = component.toString();
			 componentStr = null;
         }

         if( component instanceof IMANComponentMEAppearanceGroupLine ||
             component instanceof IMANComponentMEAppearanceLine )
         {
            IMANComponent group = null;
            if (component instanceof IMANComponentMEAppearanceGroupLine)
            {
               // A group line's source is read from the line itself. An appearance line's source
               // is read from its parent group line.
               group = ((IMANComponentMEAppearanceGroupLine)component).getRelatedComponent(
                  "me_cl_source");
               componentStr = group.toString();
            }
            else
            {
               group = ((IMANComponentMEAppearanceLine)component).parent().getRelatedComponent(
                  "me_cl_source");
               componentStr = group.toString();
            }
            
            if (occurrenceGroups.contains( group ))
            {
               mInMEEventProcessing = true ;
               // The appearance component is turned into its BOM line in the part structure before
               // the event type is checked.
               component = PADUtil.getBOMLineFromPartStructure((IMANComponent)component);
               if( events[ii] instanceof AIFComponentDeleteEvent ||
                  events[ii] instanceof AIFComponentRemoveChildEvent ||
                  events[ii] instanceof MEEvent.MEDeleteEvent )
               {
                  reloadAllData = true ;
               }
               else if( events[ii] instanceof BOMEvent.BOMReparentEvent )
               {
                  reloadAllData = true ;
               }
               else if( events[ii] instanceof AIFComponentPropertyChangeEvent )
               {
                  reloadAllData = true ;
               }
               else if( events[ii] instanceof AIFComponentAddChildEvent ||
                  events[ii] instanceof MEEvent.MEShowEvent )
               {
                  reloadAllData = true ;
               }
               else if( events[ii] instanceof AIFComponentIncrementalChangeEvent ||
                        events[ii] instanceof BOMEvent.BOMApprSetOrRef ||
                        events[ii] instanceof BOMEvent.BOMRevisionRuleChangeEvent ||
                        events[ii] instanceof BOMEvent.BOMVariantRuleChangeEvent ||
                        events[ii] instanceof BOMEvent.BOMShowEvent ||
                        events[ii] instanceof BOMEvent.BOMHideEvent ||
                        events[ii] instanceof MEEvent.MEHideEvent )
               {
                  reloadAllData = true ;
               }
               else
               {
                  // Event types not listed above are only logged, and the loop moves on to the
                  // next event.
                  Debug.println( "BOMTreeTable: ignored event: " + ii + " " + events[ii] );
               }
            }
         }
      }
      catch( IMANException eex )
      {
         // Sometimes if an operation is done TC refreshes using events
         // There is a problem when TC issues duplicate add and delete
         // events with no changes underneath. The add process doesn't
         // like already existing structure
         if (!PADUtil.ignoreException(eex))
         {
            // Exceptions that PADUtil.ignoreException accepts are dropped silently. Any other
            // exception is reported, and processing goes on with the next event.
            eex.printStackTrace() ;
            MessageBox.post( ( Window ) getTopLevelAncestor(), eex );
         }
      }
   }

   if (reloadAllData)
   {
      // The full reload re-adds the rows cached before this batch instead of asking the loader
      // again.
      reloadData(oldData);
   }
   else
   {
      if( (addComponents.size() == 0) && reloadComponents.size() != 0 )
      {
         reloadData( null );
      }
      // always delete
      if( deleteComponents.size() != 0 )
      {
         processDeleteEvents( deleteComponents );
      }
      // always add new rows
      if( addComponents.size() != 0 )
      {
         processAddEvents( addComponents );
      }
      // refresh all changed components
      if( refreshComponents.size() != 0 )
      {
         processRefreshEvents( refreshComponents );
      }
   }
}

public void processBOMEvents( AIFComponentEvent[] events )
{
   HashSet addComponents = new HashSet(10) ;
   HashSet deleteComponents = new HashSet(10) ;
   HashSet reloadComponents = new HashSet(10) ;
   HashSet refreshComponents = new HashSet(10) ;

   boolean reloadAllData = false;
   InterfaceAIFComponent component = null ;
   String componentStr = null ;
   String parentStr = null ;
   boolean windowClosed = false;
   IMANComponentBOMWindow window = null;

   // With a null root, window stays null and the whole batch is skipped; only the first-call flag
   // below is still updated.
   IMANComponentBOMLine rootComponent = (IMANComponentBOMLine) mRootForDataLoad ;
   if (rootComponent != null)
   {
      try
      {
         // If the window lookup fails, window stays null and the batch is skipped. The failure is
         // reported unless PADUtil says to ignore it.
         window = rootComponent.window();
      }
      catch (IMANException imex)
      {
        if (!PADUtil.ignoreException(imex) )
        {
           imex.printStackTrace();
           MessageBox.post( ( Window ) getTopLevelAncestor(), imex );
        }
      }
   }

   // events are not processed on the first call; the flag is only switched on afterwards
   if (window != null && mProcessEventsFlag)
   {
      // Cache the data before processing events
      IMANComponent[] oldData = getTableData();

      // sort incoming events
      Arrays.sort(events);

      // walk the events from last to first until a full reload is needed or a window was closed
      for (int ii = events.length-1; ii >=0 && !reloadAllData && !windowClosed; --ii)
      {
         // The events were sorted in place by their natural ordering, so the caller's array is
         // reordered, before this walk from the last event to the first.
         IMANComponent parent = null ;
         try
         {
            component = events[ii].getComponent() ;

            // after a delete event the parent can no longer be asked for,
            // so the components of delete events are queued right away
            if (events[ii] instanceof BOMEvent.BOMWindowClosedEvent)
            {
               // Only the closing of this table's own window stops the walk. Close events for
               // other windows fall through and match none of the BOM-line branches.
               if (window.equals(events[ii].getComponent()))
               {
                  windowClosed = true;
                  continue;
               }
            }
            else if (events[ii] instanceof AIFComponentDeleteEvent)
            {
               // Delete events are queued before any parent or window check, because a deleted
               // line can no longer be asked for its parent.
               deleteComponents.add(component);
               continue;
            }

            if( component != null )
            {
               rootComponent.toString();
               componentStr = component.toString();
               componentStr = null;
               if( component instanceof IMANComponentBOMLine )
               {
                  parent = ((IMANComponentBOMLine) component).parent() ;
                  if( parent != null )
                  {
                     parentStr = parent.toString() ;
                     parentStr = null;
                  }

                  // if we arent the changed line or under it, only refresh lines already in the table
                  if (!rootComponent.equals(component) &&
                    (parent == null || !rootComponent.equals(parent)))
                  {
                     // Reached only for lines that are neither the root nor a direct child of it.
                     // For example, a property change on a grandchild is queued for refresh only
                     // if its BOM line matches a row cached in oldData; anything else about such
                     // lines is ignored.
                     if( events[ii] instanceof AIFComponentPropertyChangeEvent &&
                         isInBOMLines( oldData, (IMANComponent) component ) )
                     {
                        refreshComponents.add( component ) ;
                     }
                     continue ;
                  }

                  // make sure we get only our own BOM events
                  if( (events[ii].getComponent() instanceof IMANComponentBOMLine) &&
                      ((IMANComponentBOMLine)events[ii].getComponent()).window() != window )
                  {
                     // Lines from another BOM window are compared by reference with the root's
                     // window; if they differ, the event is logged and dropped.
                     Debug.println( "PADTable: ignored event for different window: " + ii + " " + events[ii] );
                     continue;
                  }

                  // Show events add rows, hide and reparent events delete rows, and property
                  // changes refresh rows.
                  if( events[ii] instanceof BOMEvent.BOMShowEvent )
                  {
                     addComponents.add( component ) ;
                  }
                  else if( events[ii] instanceof BOMEvent.BOMHideEvent )
                  {
                     deleteComponents.add( component ) ;
                  }
                  else if( events[ii] instanceof BOMEvent.BOMReparentEvent )
                  {
                     deleteComponents.add( component ) ;
                  }
                  else if( events[ii] instanceof AIFComponentPropertyChangeEvent )
                  {
                     refreshComponents.add( component ) ;
                  }
                  else if( events[ii] instanceof AIFComponentAddChildEvent )
                  {
                     // The added child is queued, not the event's own component, because the
                     // component here is the parent that received the child.
                     addComponents.add( ( IMANComponentBOMLine ) ( ( AIFComponentAddChildEvent ) events[ii] ).getAddedChild() ) ;
                  }
                  else if( events[ii] instanceof AIFComponentIncrementalChangeEvent ||
                           events[ii] instanceof BOMEvent.BOMApprSetOrRef ||
                           events[ii] instanceof BOMEvent.BOMRevisionRuleChangeEvent ||
                           events[ii] instanceof BOMEvent.BOMVariantRuleChangeEvent )
                  {
                     // Incremental, appearance-set, revision rule and variant rule changes make
                     // the row set unpredictable, so the table reloads from the cached rows.
                     reloadAllData = true ;
                  }
                  else
                  {
                     Debug.println( "BOMTreeTable: ignored event: " + ii + " " + events[ii] );
                  }
               } // if
            }   // if( component != null )
         }
         catch( IMANException eex )
         {
            // Sometimes if an operation is done TC refreshes using events
            // There is a problem when TC issues duplicate add and delete
            // events with no changes underneath. The add process doesn't
            // like already existing structure
            if (!PADUtil.ignoreException(eex) )
            {
               eex.printStackTrace() ;
               MessageBox.post( ( Window ) getTopLevelAncestor(), eex );
            }
         }
      }

      // When this table's window closed, every queued add, delete and refresh is dropped.
      if (windowClosed)
      {
         // we could be done
      }
      else if (reloadAllData)
      {
         reloadData(oldData);
      }
      else
      {
         if( (addComponents.size() == 0) && reloadComponents.size() != 0 )
         {
            reloadData( oldData );
         }
         // always add new rows
         if( addComponents.size() != 0 )
         {
            processAddEvents( addComponents );
         }
         // always delete
         if( deleteComponents.size() != 0 )
         {
            // Deletes run after adds, so a line that lands in both sets in one batch is removed
            // last.
            processDeleteEvents( deleteComponents );
         }
         // refresh all changed components
         if( refreshComponents.size() != 0 )
         {
            processRefreshEvents( refreshComponents );
         }
      }
   }

   // Set only after the first batch has been seen, including a batch that was skipped for lack of
   // a root or window.
   if (!mProcessEventsFlag)
      mProcessEventsFlag = true;
}

protected void processRefreshEvents( HashSet refreshComponents )
{
   IMANComponent component ;
   int row ;
   AIFTableLine rowLine ;

   try
   {
      // Row components are captured once. Later lookups compare against this snapshot, not against
      // rows that change during the loop.
      InterfaceAIFComponent[] rowObjects = getRowComponents( 0, getRowCount() ) ;
      for( int jj = 0 ; jj < refreshComponents.size() ; ++jj )
      {
         // The array is rebuilt on every pass. The set does not change inside the loop, so index
         // jj keeps walking the same HashSet iteration order.
         component = ( IMANComponent ) refreshComponents.toArray()[jj] ;
         component.refresh() ; /* load latest */
         /* Find the row this component is belong to */
         row = getRowNumber( rowObjects, component ) ;
         rowLine = getRowLine( row ) ;
         // getRowNumber returns -1 when no row shares the component's underlying object; the
         // row-level refresh and the update notice are then skipped.
         if( rowLine != null && row >= 0 )
         {
            rowLine.refresh() ; /* we load latest again after having row number */
            dataModel.fireTableRowsUpdated( row, row ) ;
         }
         // update runs for every refreshed component, whether or not it was found in a row.
         this.update( component ) ;
         
         // Any IMANException stops the loop, so later components in the set are not refreshed.
         mDirtyFlag = true ;
      }
   }
   catch( IMANException iex )
   {
      iex.printStackTrace() ;
      MessageBox.post( ( Window ) getTopLevelAncestor(), iex );
   }
}

protected void processDeleteEvents( HashSet deleteComponents )
{
   for( int jj = 0 ; jj < deleteComponents.size() ; ++jj )
   {
      this.remove( ( IMANComponent ) deleteComponents.toArray()[jj] ) ;
      // The dirty flag is set for every queued component, even one that never had a row.
      mDirtyFlag = true;
   }
}

/*
*  Down stream must validate incoming components to make sure
*  the table doesnt get updates/rows that shouldnt be here
*
*/
protected void processAddEvents( HashSet addComponents )
{
   // There are three cases. Appearance lines are turned into their BOM lines and added without
   // validation. Occurrence-group BOP lines are expanded by the loader into child rows. Any other
   // component is added only if it passes validateChild against the root and the filter check. An
   // exception in any case stops the remaining adds.
   IMANComponent component ;
   IMANComponent[] vecOfObjectChildren = null ;
   int jj ;

   try
   {
      for( int ii = 0 ; ii < addComponents.size() ; ++ii )
      {
         component = ( IMANComponent ) addComponents.toArray()[ii] ;
         if (component instanceof IMANComponentMEAppearanceLine)
         {
            component = PADUtil.getBOMLineFromPartStructure(component);
            addRow ( component ) ;
            mDirtyFlag = true ;
         }
         else if (component instanceof IMANComponentAppGroupBOPLine )
         {
            vecOfObjectChildren = mDataLoader.getVecOfOccurrenceGroupChildren( component, mRootForDataLoad ) ;
            if( vecOfObjectChildren != null )
            {
               for( jj = 0 ; jj < vecOfObjectChildren.length ; ++jj )
               {
                  component = vecOfObjectChildren[jj] ;
                  addRow( component );
               }
               // The table is marked dirty only if the group expanded to at least one child.
               if( vecOfObjectChildren.length > 0 )
               {
                  mDirtyFlag = true ;
               }
            }
         }
         else
         {
            if( mDataLoader.validateChild( component, mRootForDataLoad ) && mDataLoader.validateChildForFilter( component ) )
            {
               addRow ( component ) ;
               mDirtyFlag = true ;
            }
         }
      }
   }
   catch( Exception e)
   {
      e.printStackTrace();
      MessageBox.post( ( Window ) getTopLevelAncestor(), e );
   }
}

protected void processReorderEvent( BOMEvent.BOMReorderEvent reorderEvent )
{
   // Ignores the event's contents and reloads fresh rows from the loader for the current root.
   reloadData( null ) ;
}

protected void processIncrementalChangeEvent( AIFComponentIncrementalChangeEvent incrementalEvent )
{
   reloadData( null ) ;
}

protected void processPropertyChangeEvent( AIFComponentPropertyChangeEvent propertyChangeEvent )
{
   reloadData( null ) ;
}

/*
* clear the table and reload data in oldData,
* if oldData is null, get the data from the data loader.
*/
protected void reloadData( IMANComponent[] oldData )
{
   // clear runs first. If the loader then throws, the error is reported and the table stays empty
   // until a later reload succeeds.
   try
   {
      clear();
      IMANComponent[] data;
      // A null argument loads fresh rows from the loader. A non-null array re-adds exactly those
      // cached components.
      if( oldData == null )
         data = mDataLoader.getTableData( mRootForDataLoad );
      else
         data = oldData;
      addRows( data );
      mDirtyFlag = true ;
   }
   catch( Exception e)
   {
      e.printStackTrace();
      MessageBox.post( ( Window ) getTopLevelAncestor(), e );
   }
}

public void processTableRows( final IMANComponent[] components,
   final boolean processChildren)
{
   // intentionally does nothing
}

/**
 * Returns true on the first cached row whose part-structure BOM line equals the given line's. A
 * null line, a null array or a line with no BOM line gives false, and rows with no BOM line are
 * skipped.
 */
private boolean isInBOMLines( IMANComponent[] lines, IMANComponent line )
{
   boolean found = false ;
   IMANComponentBOMLine infoLine1 = null ;
   IMANComponentBOMLine infoLine2 = null ;

   if( line != null )
   {
      String s = line.toString() ;
      s = null ;

      infoLine1 = PADUtil.getBOMLineFromPartStructure(line) ;
      for(int ii=0; infoLine1 != null && lines != null && !found && ii<lines.length; ++ii )
      {
         s = lines[ii].toString() ;
         s = null ;

         infoLine2 = PADUtil.getBOMLineFromPartStructure(lines[ii]) ;
         if (infoLine2 != null && infoLine1.equals( infoLine2 ) )
         {
            found = true ;
         }
      }
   }

   return found ;
}

private int getRowNumber( InterfaceAIFComponent[] rowObjects, IMANComponent object )
{
   int row = -1 ;
   IMANComponent infoLine1 ;
   IMANComponent infoLine2 ;
   InterfaceAIFComponent aIFComponent ;

   if( object != null )
   {
      try
      {
         String s = object.toString() ;
         s = null ;

         // Rows are matched by underlying component, not by the component itself. The first
         // matching index is returned, or -1 if none matches or the lookup fails.
         infoLine1 = object.getUnderlyingComponent() ;
         for( int jj = 0; rowObjects != null && jj < rowObjects.length && infoLine1 != null && row < 0; ++jj )
         {
            aIFComponent = rowObjects[jj] ;
            s = aIFComponent.toString() ;
            s = null ;

            infoLine2 = ( ( IMANComponent ) aIFComponent ).getUnderlyingComponent() ;

            if( infoLine2 != null && infoLine1.equals( infoLine2 ) )
               row = jj ;
         }
      }
      catch( IMANException iex )
      {
         // An ignorable exception returns the row found so far, which is -1 unless a match came
         // before the failure.
         if ( !PADUtil.ignoreException( iex ) )
         {
            iex.printStackTrace();
            MessageBox.post( ( Window ) getTopLevelAncestor(), iex );
         }
      }
   }

   return row ;
}

public void cancelEditing()
{
   int nColumns = getColumnCount();
   TableCellEditor cellEditor = null ;
   for( int column = 0 ; column < nColumns ; column++)
   {
      cellEditor = getColumnModel().getColumn(column).getCellEditor();
      // TableColumn.getCellEditor returns null when no editor was set on the column, so this loop
      // assumes every column has an explicit editor.
      cellEditor.cancelCellEditing();
   }
}

// This method returns true if the event is notes addition / updation notification
private boolean isElementChangeEvent(AIFComponentEvent eve, IMANComponent tempComp) 
{
	boolean isChangeEvent = false;

	// Returns true only for a property change on a form whose first event string is
	// element_notes_array. It reads index 0, so it assumes the event carries at least one string.
	if((eve instanceof AIFComponentPropertyChangeEvent)
			&& tempComp instanceof IMANComponentForm
			&& eve.getEventStrings()[0].equals("element_notes_array"))
	{
    	isChangeEvent = true ;
    }
	
	return isChangeEvent ;
}

}
