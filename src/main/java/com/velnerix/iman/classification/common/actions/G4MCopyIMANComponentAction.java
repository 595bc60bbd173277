/*
 * Puts classified components onto the application clipboard, either replacing what is there or
 * merging with it; an action spec of "append" picks merging and any other spec picks replacing.
 * When the table pane is active, the string form of each selected classified object is looked up
 * through the classification service and the results are gathered; otherwise the context's single
 * classified component is used. Both paths end in the Vector overloads, which build an
 * InterfaceAIFComponent array and run a CopyCommand modelessly.
 */
package com.velnerix.iman.classification.common.actions;

import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.commands.copy.CopyCommand;
import com.velnerix.iman.kernel.IMANClassificationService;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.Vector;

/**
 * G4MCopyIMANComponentAction class implements the default behavior for the copy action.
 */
public class G4MCopyIMANComponentAction extends AbstractG4MAction
{
/**
 * Constructor for class G4MCopyIMANComponentAction.
 * @param context reference to AbstractG4MContext.
 * @param actionName name of the action.
 * @param actionSpec spec of the action type.
 */
public G4MCopyIMANComponentAction( AbstractG4MContext context, String actionName, String actionSpec)
{
  super( context, actionName, actionSpec);
}
/**
 * Run implementation of the interface operation:
 * Run the action which is associated with the command (= actionName).
 */
public void run()
{
  // The ready status at the end is reached on both branches, because their checked failures are
  // caught and posted inside.
  application.getSession().setStatus( "Copy iMAN Component to Clipbord");
  if( m_context.getTablePane().isActive())
  {
	  System.out.println("CICA: Table is active");
    Vector classifiedObjs = new Vector();
    Vector selectedObjects = new Vector();
    IMANClassificationService icsService = m_context.getClassificationService();
    selectedObjects = m_context.getTablePane().getSelectedClassifiedObjects();
    int selectedSize = selectedObjects.size();
    Object tmpObj;
    String tmpStr = "";
    System.out.println("CICA: 1...");
    try
    {
      // The loop bound is selectedSize - 1, so for two selected objects only the one at index 0 is
      // examined.
      for( int i = 0; i < selectedSize - 1 ; i++)
      {
        try
        {
          tmpStr = selectedObjects.elementAt( i).toString();
        }
        catch (Exception e)
        {
          tmpObj = selectedObjects.elementAt( i);
          System.out.println ("CICA: iHelp " + tmpObj.getClass().getName() + " " + tmpObj);
        }
        tmpObj = selectedObjects.elementAt( i);
        System.out.println ("CICA: iHelp " + tmpStr + " -- " + tmpObj.getClass().getName() + " " + tmpObj);
        // A null or empty string is not looked up; tmpStr starts as "" for this reason.
        if( tmpStr != null && tmpStr.length() > 0)
        {
          try
          {
            classifiedObjs.addElement( icsService.getIMANComponent( tmpStr));
          }
          catch( Exception e)
          {
        	  System.out.println ("CICA: exception in getIMANComponent()");
            // A failed lookup ends the loop, and the wrapped exception is posted by the outer
            // catch, so nothing gathered so far is copied.
            throw new IMANException( e);
          }
        }
      }
      System.out.println("CICA: 2...");
      // With no component found, neither clipboard method runs.
      if( classifiedObjs.size() > 0)
      {
        if( m_actionSpec.equals( "append"))
        {
          appendToClipboard( classifiedObjs);
        }
        else
        {
          saveToClipboard( classifiedObjs);
        }
      }
      System.out.println("CICA: 3...");
    }
    catch( IMANException ex)
    {
      MessageBox.post( ex);
    }
  }
  else
  {
    try
    {
      // Without an active table, only the context's classified component is copied, through the
      // single-component overloads.
      IMANComponent classifiedObjs = m_context.getClassifiedComponent();
      if( m_actionSpec.equals( "append"))
      {
        appendToClipboard( classifiedObjs);
      }
      else
      {
        saveToClipboard( classifiedObjs);
      }
    }
    catch( Exception e)
    {
      MessageBox.post( e);
    }
  }
  application.getSession().setReadyStatus();
}
/**
 *  Append the objects to the clipboard
 */
private void appendToClipboard( Vector objs)
{
  // append to objects present in the Clipboard
  Vector tempObj = new Vector();
  // Existing clipboard contents are read as a Vector under the "AIF Vector" flavor; if that read
  // fails, the error is posted and nothing is copied.
  Transferable contents = AIFPortal.getClipboard().getContents( this);
  if( contents != null)
  {
    try
    {
      tempObj = ((Vector)contents.getTransferData( new
        DataFlavor( java.util.Vector.class, "AIF Vector")));
    }
    catch( Exception e)
    {
      MessageBox.post( e);
      return;
    }
  }
  for( int i = 0; i < objs.size(); i++)
  {
    // contains compares with equals, so entries already present are not added again: [A, B]
    // appended with [B, C] gives [A, B, C].
    if( !tempObj.contains( objs.elementAt( i)) )
    {
      tempObj.addElement( objs.elementAt( i));
    }
  }
  int size = tempObj.size();
  InterfaceAIFComponent[] copyObjects = new InterfaceAIFComponent[size];
  for( int i = 0; i < size; i++)
  {
    // The cast requires every merged entry, including those read from the clipboard, to implement
    // InterfaceAIFComponent.
    copyObjects[i] = (InterfaceAIFComponent)tempObj.elementAt(i);
  }
  CopyCommand copyCommand = new CopyCommand( copyObjects);
  copyCommand.executeModeless();
}
/**
 * Wraps one component in a one-element Vector so it takes the same merge path.
 */
private void appendToClipboard( IMANComponent obj)
{
  Vector sObj = new Vector();
  sObj.addElement( obj);
  appendToClipboard( sObj);
}
/**
 *  Save objects to the clipboard, overwrite previous objects
 * in the clipboard.
 */
private void saveToClipboard( Vector objs)
{
  // save only the objects
  int size = objs.size();
  // Unlike the append path, only the given objects go into the array, without reading the current
  // clipboard.
  InterfaceAIFComponent[] copyObjects;
  copyObjects = new InterfaceAIFComponent[size];
  for( int i = 0; i < size; i++)
  {
    copyObjects[i] = (InterfaceAIFComponent)objs.elementAt(i);
  }
  CopyCommand copyCommand = new CopyCommand( copyObjects);
  copyCommand.executeModeless();
}
/**
 * Wraps one component in a one-element Vector for the replacing path.
 */
private void saveToClipboard( IMANComponent obj)
{
  Vector sObj = new Vector();
  sObj.addElement( obj);
  saveToClipboard( sObj);
}
}
