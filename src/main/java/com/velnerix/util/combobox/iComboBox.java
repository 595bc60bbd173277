package com.velnerix.util.combobox;

import com.velnerix.util.ArraySorter;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MLabel;
import com.velnerix.util.Painter;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iTextField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Registers itself as mouse listener on the text field and the button (see initialize), so
 * entering and leaving either toggles the border highlight drawn in paint; the press, release and
 * click handlers are left empty for subclasses.
 */
public class iComboBox extends JComponent implements MouseListener 
{
 /**
  * Label left of the text field showing the first selected item's icon; hidden while no icon is
  * set.
  */
 private JLabel             icon;
 private JButton            dropButton;
 private iTextField              tf;
 /**
  * When true, paint asks Painter to mark the combo as required; protected so subclasses can read
  * it.
  */
 protected boolean               required;
 private boolean             highlight;
 /**
  * Shown just below the combo while loadSelectionItems runs on the worker thread; its visibility
  * also tells the text field's focus handler not to reset autocomplete during a load.
  */
 private LoadingWindow       loadingWindow;
 /**
  * Popup menu hosting popupComp; its setVisible override keeps popupShown in step with each show
  * and hide.
  */
 private JPopupMenu          selectionPopup;
 /**
  * Holds one iComboBoxRenderer per item in insertion order; most lookups skip other components
  * with instanceof, but keyboard navigation and shift-click selection cast every child, so only
  * renderers belong here.
  */
 private JPanel              selectionPanel;
 /**
  * Caps the rows the default scroll pane asks room for; starts at 7 and the setter ignores values
  * below 3.
  */
 private int                 maximumRowCount;
 /**
  * Drives the border colour in paint and tells the key and button handlers whether to close the
  * popup or move its highlight.
  */
 private boolean             popupShown;
 /**
  * Set when a button press closes the open popup, so the following release does not reopen it.
  */
 private boolean             popupWasHidden;
 private SelectionListener   selectionListener;
 /**
  * True once initializeSelectionPopup has built the popup; removeAllItems clears it so the next
  * drop-down or keystroke loads again.
  */
 protected boolean           initialized;
 /**
  * Blocks overlapping calls to initializeData; the rule for clearing it is noted there.
  */
 private boolean             initializationInProgress;
 /**
  * Set when an arrow key asks for an initial item before any items exist; the load's completion
  * step consumes it by calling setInitialItem again.
  */
 private boolean             initialItemPending;
 /**
  * Icon given to each renderer made by the two addItem overloads without an icon id; null leaves
  * the renderer's own icon.
  */
 private Icon                rendererIcon;
 private KeyPressHandler     keyPressHandler;
 /**
  * While true, typed characters feed keyedText and the document listener skips validateSelections,
  * so text rewrites made by autocomplete do not clear the selection they just made.
  */
 private boolean             autoCompleteActivated;
 /**
  * Characters the user has keyed for autocomplete, which performMatch matches against; null
  * whenever autocomplete is reset.
  */
 private StringBuffer        keyedText;
 /**
  * Key code from the latest keyPressed; keyTyped reads it because key-typed events carry a
  * character, not a key code.
  */
 private int                 keyCode;
 private boolean             allowMultipleSelect;
 private boolean             allowMultipleKeyboardEntry;
 /**
  * Separator between entries in the text for multiple selection; defaults to a comma.
  */
 private String              multipleDelimeter;
 /**
  * True between the first and second shift-click of a range in multi-select mode.
  */
 private boolean             shiftSelect;
 /**
  * Anchor renderer of a pending shift-click range; cleared once the range is applied or a plain
  * click selects.
  */
 private iComboBoxRenderer         startNode;
 /**
  * When true, text matching no item is kept as typed and getSelectedItem returns it; when false,
  * performMatch beeps and trims unmatched characters once items are loaded.
  */
 private boolean        autoCompleteSuggestive;
 /**
  * ActionListeners notified in registration order by fireActionPerformed; duplicates are refused
  * on add.
  */
 private LinkedList             actionListeners;
 /**
  * Data objects of the current selection, rebuilt by the setters and updateSelections; read as the
  * selection when the panel holds no components, for instance before the items load.
  */
 private LinkedList             selectedItems;
 /**
  * Component inside the popup, null until initializeSelectionPopup runs; when it is an
  * InterfaceComboPopup, selection reads and writes go to it instead of the renderers in
  * selectionPanel.
  */
 private Component           popupComp;

 
 //------------------------------------------------------------------
 public iComboBox()
 {
  // Builds the text field, button, icon label, popup and listeners; every constructor reaches this
  // first, directly or via this(), because the other methods use those members.
  this.initialize();
 }

 
 //------------------------------------------------------------------
 public iComboBox(boolean required)
 {
  this(required, null);
 }
 
 
 //------------------------------------------------------------------
 public iComboBox(boolean required, Icon buttonIcon)
 {
  // Assigned before initialize, which leaves required untouched, so the required marker shows from
  // the first paint.
  this.required = required;
  this.initialize();
  // A null icon keeps the default drop-down icon set by initialize.
  setButtonIcon(buttonIcon);
 }
 
 
 //------------------------------------------------------------------
 public iComboBox(Object[] array)
 {
  this();
  if (array != null)
  {
   for (int i = 0; i < array.length; i++)
   {
    // Each element becomes both the shown and the data object of its renderer; a null array leaves
    // the combo empty.
    addItem(array[i]);
   }
  }
 }


 //------------------------------------------------------------------
 public iComboBox(Vector items)
 {
  this();
  if (items != null)
  {
   for (int i = 0; i < items.size(); i++)
   {
    addItem(items.get(i));
   }
  }
 }


 //------------------------------------------------------------------
 public iComboBox(Vector items, String[] icons)
 {
  this();
  if (items != null)
  {
   for (int i = 0; i < items.size(); i++)
   {
    // icons must hold at least as many entries as items; each id becomes an icon key inside
    // addItem(Object, String).
    addItem(items.get(i), icons[i]);
   }
  }
 }
 
 
 //------------------------------------------------------------------
 public void loadSelectionItems()
 {
  // no-op
 }


 //------------------------------------------------------------------
 /** Enable or disable multiple selection. Also switches the drop-down
     button icon. */
 public void setMultipleSelect(boolean enableMultipleSelect)
 {
  this.allowMultipleSelect = enableMultipleSelect; 
  
  // Looks the icon up afresh on each call, at 13 by 9 pixels, so switching modes swaps the button
  // icon at once.
  Registry reg = Registry.getRegistry("com.velnerix.util.combobox.combobox");
  if (allowMultipleSelect)
  {
   dropButton.setIcon(reg.getImageIcon("multipledropDown.ICON", 13, 9));  
  }
  else
  {
   dropButton.setIcon(reg.getImageIcon("dropDown.ICON", 13, 9)); 
  }
 }



 //------------------------------------------------------------------
 /** Set the icon for the drop-down button that displays the list of
     choices. A null icon is ignored. */
 public void setButtonIcon(Icon icon)
 {
  if (icon != null)
  {
   dropButton.setIcon(icon);
  }
 }


 //------------------------------------------------------------------
 /** Indicate whether to allow typing multiple entries. If true,
     enable ability to type list of entries delimited by the multiple 
     delimeter. Doesn't apply if multipleSelect not enabled */
 public void setMultipleKeyboardEntry(boolean allow)
 {
  this.allowMultipleKeyboardEntry = allow;
 }


 //------------------------------------------------------------------
 public boolean isMultipleSelectEnabled()
 {
  return this.allowMultipleSelect;
 }


 //------------------------------------------------------------------
 public String getMultipleDelimeter()
 {
  return this.multipleDelimeter;
 }
 
 
 //------------------------------------------------------------------
 public void setMultipleDelimeter(String delim)
 {
  this.multipleDelimeter = delim;
  
  // The delimiter doubles as the multi-select switch: null or empty turns multiple selection off,
  // any other value turns it on, e.g. a semicolon enables it with semicolon separators.
  this.setMultipleSelect((delim != null && delim.length() > 0) ? true : false);
 }
 
 
 //------------------------------------------------------------------
 public void setAutoCompleteSuggestive(boolean suggestive)
 {
  this.autoCompleteSuggestive = suggestive;
 }
 

 //------------------------------------------------------------------
 /** Sets the items to be displayed. */
 public void setItems(LinkedList data)
 {
  // Replaces the renderers only; selectedItems, the text and the initialized flag keep their
  // values.
  selectionPanel.removeAll();
  for (int i = 0; i < data.size(); i++)
  {
   addItem(data.get(i));
  }
 }
 
 
 //------------------------------------------------------------------
 /** Sets the items to be displayed. */
 public void setItems(Object[] data)
 {
  selectionPanel.removeAll();
  
  // A null array empties the combo and adds nothing.
  if (data == null)
    return;
  
  for (int i = 0; i < data.length; i++)
  {
   addItem(data[i]);
  }
 }
 
 
 //------------------------------------------------------------------
 /** Get the data objects of the items in the combo box popup. 
     Returns null if there are no items. */
 public Object[] getItems()
 {
  // Walks the renderers in panel order, ignoring popupComp, and collects their data objects; no
  // renderers gives null rather than an empty array.
  LinkedList items = new LinkedList();
  Object[] objArray = null;
  Component comp;
  iComboBoxRenderer renderer;
  
  for (int i = 0; i < selectionPanel.getComponentCount(); i++)
  {
   comp = selectionPanel.getComponent(i);
   if (comp instanceof iComboBoxRenderer)
   {
    renderer = (iComboBoxRenderer)comp;
    items.add(renderer.getDataObject());
   }
  }
  
  if (items.size() > 0)
  {
   objArray = new Object[items.size()];
   for (int i = 0; i < items.size(); i++)
   {
    objArray[i] = items.get(i);
   }
  }
  
  return objArray;
 }


 //------------------------------------------------------------------
 /** Get the items as the user sees them i.e. the display objects of 
     the renderers. Returns null if there are no items.
     @see #getItems */
 public Object[] getDisplayItems()
 {
  // Same walk as getItems, but collects each renderer's display object, the value shown to the
  // user.
  LinkedList items = new LinkedList();
  Object[] objArray = null;
  Component comp;
  iComboBoxRenderer renderer;
  
  for (int i = 0; i < selectionPanel.getComponentCount(); i++)
  {
   comp = selectionPanel.getComponent(i);
   if (comp instanceof iComboBoxRenderer)
   {
    renderer = (iComboBoxRenderer)comp;
    items.add(renderer.getDisplayObject());
   }
  }
  
  if (items.size() > 0)
  {
   objArray = new Object[items.size()];
   for (int i = 0; i < items.size(); i++)
   {
    objArray[i] = items.get(i);
   }
  }
  
  return objArray;
 }


 //------------------------------------------------------------------
 public Object getItemAt(int pos)
 {
  Object retVal = null;
  
  // pos counts renderers only, so other components in the panel are skipped; a position past the
  // last renderer returns null.
  int count = 0;
  Component comp;
  iComboBoxRenderer renderer;
  
  for (int i = 0; i < selectionPanel.getComponentCount(); i++)
  {
   comp = selectionPanel.getComponent(i);
   if (comp instanceof iComboBoxRenderer)
   {    
    if (count == pos)
    {
     renderer = (iComboBoxRenderer)comp;
     retVal = renderer.getDataObject();
     break;
    }
    count++;
   }
  }
    
  return retVal;
 }


 //------------------------------------------------------------------
 public Object getDisplayItemAt(int pos)
 {
  Object retVal = null;
  
  // Counts renderers the same way as getItemAt but yields the display object.
  int count = 0;
  Component comp;
  iComboBoxRenderer renderer;
  
  for (int i = 0; i < selectionPanel.getComponentCount(); i++)
  {
   comp = selectionPanel.getComponent(i);
   if (comp instanceof iComboBoxRenderer)
   {    
    if (count == pos)
    {
     renderer = (iComboBoxRenderer)comp;
     retVal = renderer.getDisplayObject();
     break;
    }
    count++;
   }
  }
    
  return retVal;
 }
 

 //------------------------------------------------------------------
 /** Get the selected object. 
     <p> Note this will return the actual item object i.e. use iComboBoxRenderer's 
     getDataObject() method, not getItemAt(). */
 public Object getSelectedObject()
 {
  // Unlike getSelectedItem, this never falls back to the typed text.
  return getSelectedObject(false);
 }
 

 //------------------------------------------------------------------
 /** Get the selected item. If no selection item but auto complete suggestive,
     return the text. Note this will return the actual item object 
     i.e. use iComboBoxRenderer's getDataObject() method, not getItemAt(). 
     @see #getSelectedObject */
 public Object getSelectedItem()
 {
  // Passing true lets unmatched text come back as a String when autoCompleteSuggestive is on.
  return getSelectedObject(true);
 }


 //------------------------------------------------------------------
 private Object getSelectedObject(boolean returnTextNotObject)
 {
  Object selected = null;
  Component comp;
  iComboBoxRenderer renderer;

  // A custom popup owns the selection, so its answer is used as is.
  if (popupComp instanceof InterfaceComboPopup)
  {
   selected = ((InterfaceComboPopup)popupComp).getSelectedItem();
  }
  else
  {
   // With no components loaded yet, the first entry of selectedItems is the answer, so a selection
   // set before loading still reads back.
   if (selectionPanel.getComponentCount() == 0)
   {
    if (selectedItems.size() > 0)
    {
     selected = selectedItems.get(0);
    }
   }
   else
   {
    int count = selectionPanel.getComponentCount();
    for (int i = 0; i < count; i++)
    {
     comp = selectionPanel.getComponent(i);
     if (comp instanceof iComboBoxRenderer)
     {
      renderer = (iComboBoxRenderer)comp;
      if (renderer.isSelected())
      {
       // Setting i to count ends the loop, so the first selected renderer in panel order wins in
       // multi-select mode.
       i = count;
       selected = renderer.getDataObject();
      }
     }
    } 
   }
  }
  
  // if no selection items and autoCompleteSuggestive, return the text
  if (returnTextNotObject && selected == null && autoCompleteSuggestive)
  {
   selected = tf.getText();
  }

  return selected;
 }


 //------------------------------------------------------------------
 /** Get the list of selected items (the actual data objects associated 
     with an item). All selected items are returned
     if isMultipleSelectEnabled(). Returns null if no selections.
     <p> If there are no selections, the text is returned instead. Therefore
     may return an array of length 1, even if no selections are made. 
     @see #getSelectedObject
  */
 public Object[] getSelectedItems()
 {
  Object obj = null;
  Component comp;
  iComboBoxRenderer renderer;
  LinkedList list = new LinkedList();
  Object[] objArray = null;
  
  if (popupComp instanceof InterfaceComboPopup)
  {
   // A custom popup supplies the array directly; the text fallback below still applies when it
   // returns null.
   objArray = ((InterfaceComboPopup)popupComp).getSelectedItems();
  }
  else
  {
   if (selectionPanel.getComponentCount() == 0)
   {
    // Before loading, selectedItems is the source; null entries are dropped so the result is null
    // instead of an array of nulls.
    if (selectedItems.size() > 0)
    {
     // skip null items, i.e. prevent returning an array of nulls
     for (int i = 0; i < selectedItems.size(); i++)
     {
      if (selectedItems.get(i) != null)
      {
       list.add(selectedItems.get(i));
      }
     }
    }
   }
   else
   {   
    for (int i = 0; i < selectionPanel.getComponentCount(); i++)
    {
     comp = selectionPanel.getComponent(i);
     if (comp instanceof iComboBoxRenderer)
     {
      renderer = (iComboBoxRenderer)comp;
      if (renderer.isSelected())
      {
       // Renderers and raw data objects share one list; the conversion loop below turns renderers
       // into their data objects.
       list.add(renderer);
      }
     }
    } 
   }
   
   if (list.size() > 0)
   {
    objArray = new Object[list.size()];
    for (int i = 0; i < list.size(); i++)
    {
     if (list.get(i) instanceof iComboBoxRenderer)
     {
      renderer = (iComboBoxRenderer)list.get(i);
      objArray[i] = renderer.getDataObject();
     }
     else
     {
      objArray[i] = list.get(i);
     }
    }
   }
  }
  
  // if no selections, return the text, in case the entered values
  // do not exist as actual entries
  if (objArray == null)
  {   
   String text = tf.getText();
   if (text != null && text.length() > 0)
   {
    if (isMultipleSelectEnabled())
    {
     // Example with delimiter ",": text "oak,elm" gives two tokens, and a token equal to an item's
     // display text ignoring case is replaced by that item's data object as a String, so "OAK"
     // returns the oak item's data string. StringTokenizer skips empty tokens, so "oak,,elm" also
     // gives two.
     StringTokenizer tok = new StringTokenizer(text, this.getMultipleDelimeter());
     int count = tok.countTokens();
     objArray = new String[count];
     for (int i = 0; i < count; i++)
     {
      objArray[i] = tok.nextToken();
      
      // check if String matches a renderer item
      renderer = getRenderer(objArray[i], false);
      if (renderer != null)
      {
       objArray[i] = renderer.getDataObject().toString();
      }
     }
    }
    else
    {
     // In single-select mode the whole text is the only element; empty text leaves the result
     // null.
     objArray = new String[]{text};
    }
   }    
  }
    
  return objArray;
 }
 
 
 //------------------------------------------------------------------
 /** Get the number of selected items. */
 public int getSelectedItemCount()
 {
  // Counts through getSelectedItems, so typed text with no selection counts too: "a,b" in
  // multi-select mode gives 2.
  Object[] objArray = getSelectedItems();
  return (objArray == null) ? 0 : objArray.length;
 }

 
 //------------------------------------------------------------------
/** Get the index of the selected value. Note: may return -1 in multiple
     select mode if there is no selection value with isSelected() == true. 
*/
 public int getSelectedIndex()
 {
  if (popupComp instanceof InterfaceComboPopup)
  {
   return ((InterfaceComboPopup)popupComp).getSelectedIndex();
  }
  
  // The match below compares with == against each renderer's data object, so text returned by
  // getSelectedItem matches only if it is the very same object; the result is a component index in
  // selectionPanel.
  int retVal = -1, selected = -1;
  Object selectedObj = null;
  Component comp;

  selectedObj = getSelectedItem();
  for (int i = 0; i < selectionPanel.getComponentCount(); i++)
  {
   comp = selectionPanel.getComponent(i);
   if (comp instanceof iComboBoxRenderer)
   {
    if (selectedObj == ((iComboBoxRenderer)comp).getDataObject())
    {
     retVal = i;
     break;
    }
   }
  }
    
  return retVal;
 }


 //------------------------------------------------------------------
 public iComboBoxRenderer[] getSelectedRenderers()
 {
  Object obj = null;
  Component comp;
  iComboBoxRenderer renderer;
  LinkedList list = new LinkedList();
  iComboBoxRenderer[] retVal = null;
  
  // Panel order is kept, and null is returned when nothing is selected, which updateSelections and
  // the post-load scroll test for.
  for (int i = 0; i < selectionPanel.getComponentCount(); i++)
  {
   comp = selectionPanel.getComponent(i);
   if (comp instanceof iComboBoxRenderer)
   {
    renderer = (iComboBoxRenderer)comp;
    if (renderer.isSelected())
    {
     list.add(renderer);
    }
   }
  }
  
  if (list.size() > 0)
  {
   retVal = new iComboBoxRenderer[list.size()];
   for (int i = 0; i < list.size(); i++)
   {
    retVal[i] = (iComboBoxRenderer)list.get(i);
   }   
  }
    
  return retVal;
 }
 
 
 //------------------------------------------------------------------
 /** Add an item to this combo box.
     @see com.velnerix.util.combobox.iComboBoxRenderer */
 public void addItem(Object item)
 {
  // Passes the item as both renderSelection arguments, so it is shown and returned as data alike.
  iComboBoxRenderer selectionRenderer = renderSelection(item, item);
  if (rendererIcon != null)
  {
   selectionRenderer.setIcon(rendererIcon);
  }

  // Each renderer gets the shared SelectionListener, which drives hover highlighting and click
  // selection.
  selectionPanel.add("top.bind.left.center", selectionRenderer);
  selectionRenderer.addMouseListener(selectionListener);
 }
 
 
 //------------------------------------------------------------------
 public void addItems(Object[] items)
 {
  // The null items array makes addItems use each element for both arguments of addItem(Object,
  // Object).
  addItems(null, items);
 }
 
 
 //------------------------------------------------------------------
 /** Add an item to this combo box. Specify the user visible text. This 
     allows item parameter to be objects (instead of just Strings). 
     @see com.velnerix.util.combobox.iComboBoxRenderer */
 public void addItem(Object item, Object str)
 {
  // Passes item and str to renderSelection in that order. A call whose second argument has static
  // type String resolves to the more specific addItem(Object, String) icon overload instead of
  // this one.
  iComboBoxRenderer selectionRenderer = renderSelection(item, str);
  if (rendererIcon != null)
  {
   selectionRenderer.setIcon(rendererIcon);
  }

  selectionPanel.add("top.bind.left.center", selectionRenderer);
  selectionRenderer.addMouseListener(selectionListener);
 }


 //------------------------------------------------------------------
 /** Add an item to this combo box. Specify the icon to associate with the item. 
     Developer must place icon in the jar files -- Registry.getRegistry(this).getImageIcon("id.ICON").
     @param item the object to use as the item
     @param iconID the name of the icon to use. Uses Registry.getImageIcon(id+".ICON").
     @see com.velnerix.util.combobox.iComboBoxRenderer */
 public void addItem(Object item, String iconID)
 {
  iComboBoxRenderer selectionRenderer = renderSelection(item, item);
  // The icon key is the id plus ".ICON", e.g. "m4" looks up "m4.ICON"; rendererIcon is not applied
  // here.
  selectionRenderer.setIcon(Registry.getRegistry(this).getImageIcon(iconID+".ICON"));

  selectionPanel.add("top.bind.left.center", selectionRenderer);
  selectionRenderer.addMouseListener(selectionListener);
 }
 
 
 //------------------------------------------------------------------
 /** To be used by subclasses. */
 public void addItems(Object[] items, Object[] displayItems)
 {
  // displayItems sets the count: a missing or shorter items array falls back to the display entry,
  // e.g. 2 items with 3 display items uses displayItems[2] for both arguments of the third.
  if (displayItems == null) return;
  
  int numberOfItems = displayItems.length;
  
  for (int i = 0; i < numberOfItems; i++)
  {
   addItem((items != null && i < items.length) ? items[i] : displayItems[i], displayItems[i]);
  }
 }
 

 //------------------------------------------------------------------
/** Add a list of items with ImageIcons. Icons must be located in the jars
  * and should be loaded via the registry.
*/
 public void addItems(Object[] items, String[] icons)
 {
  // icons sets the count, so items must be at least as long as icons; a null icon array adds
  // nothing.
  if (icons == null) return;
  
  int numberOfIcons = icons.length;
  
  for (int i = 0; i < numberOfIcons; i++)
  {
   addItem(items[i], icons[i]);
  }
 }
 
 
 //------------------------------------------------------------------
 public void addActionListener(ActionListener listener)
 {
  // contains uses equals, so adding the same listener twice still yields one notification per
  // event.
  if (!actionListeners.contains(listener))
  {
   actionListeners.add(listener);
  }
 }
 
  
 //------------------------------------------------------------------
 public void removeActionListener(ActionListener listener)
 {
  if (actionListeners.contains(listener))
  {
   actionListeners.remove(listener);
  }
 }
  
 
 //------------------------------------------------------------------
 public void showSelections()
 {
  // Does nothing while disabled or not on screen; getLocationOnScreen below needs the combo
  // showing. popupComp must already exist, which the callers ensure by checking initialized first.
  if (!isEnabled())
  {
   return;
  }

  // make sure is showing
  if (!isShowing())
  {
   return;
  }

  // determine size of popup panel
  Dimension compSize = popupComp.getPreferredSize();
  // The popup is at least as wide as the combo and at least five combo heights tall, e.g. a 120x22
  // combo with a 90x64 popup component gets 120x110.
  int newWidth = (compSize.width < this.getWidth()) ? this.getWidth():compSize.width;
  int newHeight = (compSize.height < this.getHeight()*5) ? this.getHeight()*5:compSize.height;    
  Dimension absolutePixel = Toolkit.getDefaultToolkit().getScreenSize();
  
  // handle multi-screen for popup positioning
  Point comboPoint = this.getLocationOnScreen();
  // Anchor point is the combo's bottom-left corner in screen coordinates.
  comboPoint.y += this.getHeight();
  
  // Get the bounds of each screen device
  GraphicsDevice gd[] = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
  Rectangle testRect[] = new Rectangle[gd.length];
  
  int totalW=0, totalH=0;
  boolean multiMon = false;
  
  for (int i=0; i < gd.length; i++)
  {
   GraphicsDevice device = gd[i];

   // Only raster screens are recorded; a screen whose bounds do not start at the origin marks a
   // multi-monitor setup.
   if (device.getType() == GraphicsDevice.TYPE_RASTER_SCREEN)
   {
    testRect[i] = device.getDefaultConfiguration().getBounds();   
    if (testRect[i].x != 0 || testRect[i].y != 0)
    {
     multiMon = true;
    }
   }   
  } 
  
  if (multiMon)
  {
   // Adds up widths and heights of screens in device order until reaching the one holding the
   // anchor. Example: two 1920x1080 screens side by side with the combo at x=2500 on the second
   // give totalW 3840 and totalH 2160.
   for (int i=0; i < testRect.length; i++)
   {       
    totalW += testRect[i].width;
    totalH += testRect[i].height;
    if (testRect[i].contains(comboPoint))
    {
     break;
    }
   }
  }
  else
  {
   // On a single screen the toolkit's screen size is the limit.
   totalW = absolutePixel.width;
   totalH = absolutePixel.height;  
  }
  
  // Clips the popup at the right limit, e.g. anchor x 3700 with width 200 and totalW 3840 leaves
  // 140 pixels.
  if (comboPoint.x+newWidth > totalW)
  {
   newWidth = totalW - comboPoint.x;
  }

  // Same clip against the bottom limit.
  if (comboPoint.y+newHeight > totalH)
  {
   newHeight = totalH - comboPoint.y;
  }
    
  selectionPopup.setPopupSize(newWidth, newHeight);
 
  // Shown relative to the combo at its lower-left corner, below the text field.
  selectionPopup.show(this, 0, this.getHeight());

  selectionPopup.requestFocus();
  
  // Highlights the first item when nothing is highlighted or selected, so arrow keys have a
  // starting point.
  preHighlightSelectionPopup();
 }
 
 
 //------------------------------------------------------------------
 /** Sorts the items and re-adds them with their icons. NOTE that the
     length of iconNames[] should correspond to the length of this combobox's
     menu. */
 public void sort(String[] iconNames)
 {
  Object tableValue;
  String iconStr;
  Vector vec = new Vector();
  Hashtable table = new Hashtable();
  
  // Collects items by component index and maps each to the icon name at that same index, so
  // iconNames must line up with the panel's components. The Hashtable is keyed by item, so
  // duplicate items share whichever icon name was stored last.
  for (int i = 0; i < selectionPanel.getComponentCount(); i++)
  {
   if (selectionPanel.getComponent(i) instanceof iComboBoxRenderer)
   {
    vec.add(getItemAt(i));
    table.put(getItemAt(i), iconNames[i]);
   }
  }
  
  // ArraySorter does the ordering; a null result leaves the current items in place.
  Object[] objArray = ArraySorter.sort(vec);
  vec.clear();
  
  if (objArray != null)
  {
   // removeAllItems also clears the text, the selection and the initialized flag before the
   // re-add.
   removeAllItems();
   
   for (int i = 0; i < objArray.length; i++)
   {
    tableValue = table.get(objArray[i]);
    // Only items with a String icon name are re-added, through the icon overload of addItem.
    if (tableValue instanceof String)
    {
     iconStr = (String)tableValue;
     addItem(objArray[i], iconStr);
    }
   }
  }
 }

 
 //------------------------------------------------------------------
 public void hideSelections()
 {
  if (!isEnabled())
  {
   return;
  }

  // Hiding also clears highlights, returns focus to the text field and fires an action event, so
  // listeners hear of each close whether or not the selection changed.
  if (selectionPopup != null)
  {
   selectionPopup.setVisible(false);
   deHighlightAllItems();
   tf.requestFocus();
   fireActionPerformed();
  }
  
  this.repaint();
 }


 //------------------------------------------------------------------
 public iComboBoxRenderer renderSelection(Object display, Object data)
 {
  // Every addItem overload creates its renderer here, so a subclass can override this to supply
  // its own renderer type; the arguments go to the iComboBoxRenderer constructor in the same
  // order.
  return new iComboBoxRenderer(display, data);
 }  


 //------------------------------------------------------------------
 public int getMaximumRowCount()
 {
  return maximumRowCount;
 }


 //------------------------------------------------------------------
 public void setMaximumRowCount(int maxRows)
 {
  // Values of 2 or less are ignored, keeping the previous count.
  if (maxRows > 2)
  {
   maximumRowCount = maxRows;
  } 
 }
 
 
 //------------------------------------------------------------------
 public iTextField getTextField()
 {
  return tf;
 }


 //------------------------------------------------------------------
 public void setTextFieldLength(int length)
 {
  tf.setColumns(length);
 }


 //------------------------------------------------------------------
 public void setText(String text)
 {
  tf.setText(text);
 }


 //------------------------------------------------------------------
 public JButton getButton()
 {
  return dropButton;
 }


 //------------------------------------------------------------------
 public void setIcon(ImageIcon icon)
 {
  // A null icon hides the label instead of clearing it.
  if (icon == null)
  {
   this.icon.setVisible(false);
  }
  else
  {
   this.icon.setIcon(icon);
   this.icon.setVisible(true);
  }
  
  // validate is needed because showing or hiding the label changes the space left for the text
  // field.
  this.validate();
  this.repaint();
 }


 //------------------------------------------------------------------
 public void setRendererIcon(Icon icon)
 {
  rendererIcon = icon;
 }


 //------------------------------------------------------------------
 public void paint(Graphics g)
 {
  // Children are painted first so the required marker and the border are drawn on top of them.
  super.paint(g);
  Graphics g2 = g;
  
  if (required)
  {
   Painter.paintIsRequired(this, g2);
  }  
    
  // draw combo border
  Dimension d = this.getSize();
  
  // The border uses the theme's separator shadow when neither hovered nor open, or when disabled;
  // black when hovered or the popup is shown.
  if ((!highlight && !popupShown) || !isEnabled())
  {
   g.setColor(UIManager.getColor("Separator.shadow"));
  }
  else
  {
   g.setColor(Color.black);
  }
    
  g.drawRect(0, 0, d.width-1, d.height-1);

  // Draw the separator lines
  // redraw to prevent conflict with button (i.e. XP button border)
  Point p = dropButton.getLocation();
  // Vertical separator two pixels left of the button, drawn after the children so the button's own
  // border cannot cover it.
  g.drawLine(p.x-2, 0, p.x-2, d.height-1);
 }


 //------------------------------------------------------------------
 public void mouseExited(MouseEvent me)
 {
  // Fires for the text field and the button, since initialize registers the combo on both; moving
  // from one to the other gives an exit then an enter.
  this.setHighlight(false);
  this.repaint();
 }


 //------------------------------------------------------------------
 public void mouseEntered(MouseEvent me)
 {

  this.setHighlight(true);
  this.repaint();
 }


 //------------------------------------------------------------------
 public void mousePressed(MouseEvent e)
 {
  // override if you want specialized behavior  
 }


 //------------------------------------------------------------------
 public void mouseReleased(MouseEvent e)
 {
  // override if you want specialized behaviour
 }



 //------------------------------------------------------------------
 public void mouseClicked(MouseEvent e)
 {
  // override if you want specialized behaviour
 }
 
 
 //------------------------------------------------------------------
 public void setHighlight(boolean v)
 {
  this.highlight = v;
 }


 //------------------------------------------------------------------
 public void setEditable(boolean v)
 {
  tf.setEditable(v);
 }


 //------------------------------------------------------------------
 public void setEnabled(boolean v)
 {
  // Passes the state to each child so the icon, text and button grey out with the combo; the
  // drop-down handlers and showSelections also check isEnabled.
  super.setEnabled(v);

  icon.setEnabled(v);
  tf.setEnabled(v);
  dropButton.setEnabled(v);
 }
 
 
 //------------------------------------------------------------------
 /** Get the number of items in this combobox, i.e. the number of
     components contained in the selection panel. */
 public int getItemCount()
 {
  // With a custom popup its item array gives the count.
  if (popupComp instanceof InterfaceComboPopup)
  {
   Object[] objArray = ((InterfaceComboPopup)popupComp).getItems();
   return (objArray == null) ? 0 : objArray.length;
  }
  
  int numItems = 0;
   
  if (selectionPanel == null)
  {
   // not initialized
   return numItems;
  }
  else
  {
   numItems = selectionPanel.getComponentCount();
  }
   
  return numItems;
 }


 //------------------------------------------------------------------
 /** Set the selected index. An index of -1 clears the selection. Does
     nothing if there is no item at the index. */
 public void setSelectedIndex(int index)
 {
  // to clear selections
  if (index == -1)
  {
   // Clearing goes to the custom popup or to the renderers, then empties the text; no action event
   // is fired on this path.
   if (popupComp instanceof InterfaceComboPopup)
   {
    ((InterfaceComboPopup)popupComp).clearSelections();
   }
   else
   {
    this.deSelectAllItems();
   }

   this.setText("");
  }
  else
  {
   if (popupComp instanceof InterfaceComboPopup)
   {
    ((InterfaceComboPopup)popupComp).setSelected(index);
   }
   else
   {
    // index counts renderers through getItemAt, but setSelectedItem then matches by equals, so
    // with duplicates the first equal item is selected: in the demo, the index of the second
    // "THYG" selects the first.
    Object item = getItemAt(index);
    
    if (item != null)
    {
     setSelectedItem(item);
    }
   }
  }
 }


 //------------------------------------------------------------------
 /** Set the current selection to the given Object. This uses equals()
     to determine whether the item exists in the list of items.
     <p>If Object is null, selection is cleared (i.e. no selection).
     <p> If Object not null, but does not match anything in list, text set to empty.
     @see #setSelectedItem */
 public void setSelectedObject(Object object)
 {
  if (object == null)
  {
   // null clears the selection through setSelectedIndex(-1) without firing.
   setSelectedIndex(-1);
  }
  else
  {
   // Without text allowance an unmatched object leaves the field empty.
   setSelectedObject(object, false);
  }
 }


 //------------------------------------------------------------------
 public void setSelectedItem(Object object)
 {
  // Text allowance on: an object matching no item is shown as its own string.
  setSelectedObject(object, true);
 }


 //------------------------------------------------------------------
 /** Set the current selection to the given Object. This uses equals()
     to determine whether the item exists in the list of items, then
     the String representations. If no item matches and allowText is true,
     the text is set to the Object's String.
     @see #setSelectedItem */
 private void setSelectedObject(Object object, boolean allowText)
 {
  iComboBoxRenderer renderer = null;
  String disp = "";
  Object[] objArray = null;
  
  if (popupComp instanceof InterfaceComboPopup)
  {
   // The custom popup takes a one-element array and reports the display name of what it selected.
   Object[] handle = new Object[]{object};
   ((InterfaceComboPopup)popupComp).setSelected(handle);   
   disp = ((InterfaceComboPopup)popupComp).getSelectedName();
  }
  else
  {
   // In the default popup the call starts from no selection, so it replaces rather than adds to
   // the current one.
   deSelectAllItems();
   
   if (selectedItems == null)
   {
    selectedItems = new LinkedList();
   }
   else
   {
    selectedItems.clear();
   }
   
   if (object != null)
   {
    // Check for exact matches first
    renderer = getRenderer(object, true);
   
    // Check String representations
    if (renderer == null)
    {
     renderer = getRenderer(object, false);
    }
    
    if (renderer != null)
    {
     // The text comes from the renderer's display text object, not from the object passed in.
     disp = renderer.getDisplayTextObject().toString();
    }
    else if (object != null && allowText)
    {
     disp = object.toString();
    } 

    if (renderer != null)
    {
     selectedItems.add(renderer.getDataObject());
    }
   }
  }

  // Display the text in the text field
  if (disp != null && !disp.equals(""))
  {
   tf.setText(disp);
  }
  else
  {
   tf.setText("");
  }
  
  // Must set selection AFTER set text for the proper update to occur
  if (renderer != null)
  {
   // setText can reach the document listener, whose validateSelections deselects a selected
   // renderer whose display string differs from the field; selecting afterwards keeps this one
   // selected.
   renderer.setSelected(true);
  }

  // Update the other components
  updateSelections();
  
  // Reset Auto-complete
  this.resetAutoComplete();
  
  // An event occurred
  fireActionPerformed();
 }
 
 
 //------------------------------------------------------------------
 private iComboBoxRenderer getRenderer(Object object, boolean exactMatch)
 {
  Component comp;
  iComboBoxRenderer retVal = null;
  iComboBoxRenderer renderer;
  int componentCount = selectionPanel.getComponentCount();
  
  if (object != null)
  {
   String str = object.toString();
   
   // The loop stops at the first match, so panel order decides between equal items.
   for (int i = 0; retVal == null && i < componentCount; i++)
   {
    comp = selectionPanel.getComponent(i);
    
    if (comp instanceof iComboBoxRenderer)
    {
     renderer = (iComboBoxRenderer)comp;
     
     // Exact mode uses the data object's equals; loose mode compares display and display-text
     // strings ignoring case, e.g. "Maple" finds an item shown as "maple".
     if (exactMatch && renderer.getDataObject().equals(object))
     {
      retVal = renderer;
     }
     else if (!exactMatch)
     {
      if (renderer.getDisplayObject().toString().equalsIgnoreCase(str))
      { 
        retVal = renderer;
      }
      else if (renderer.getDisplayTextObject().toString().equalsIgnoreCase(str))
      { 
        retVal = renderer;
      }
     }
    }
   }
  }
  
  return retVal;
 }
 
 

 //------------------------------------------------------------------
 /** Set the current selection with this one item, or selections if it's
     an Object array. This uses the getDataObject() method to determine
     whether the item exists in the list of items. This uses equals() to make the comparison.
     @see #setSelectedItem */
 public void setSelectedItems(Object object)
 {
  setSelectedItems(object, true); 
 }
 
 
 //------------------------------------------------------------------
 /** Set the current selection with this one item, or selections if it's
     an Object array. This uses the getDataObject() method to determine
     whether the item exists in the list of items. This uses equals() to make the comparison.
     <p> The boolean argument controls whether an action event is fired.
     @see #setSelectedItem */
 public void setSelectedItems(Object object, boolean initDataIfNecessary)
 {
  Object[] objArray = null;
  Component comp;
  iComboBoxRenderer renderer;
  Object item;
  String text = "";
  
  // Both the renderer flags and selectedItems are reset first, so the call replaces the whole
  // selection.
  deSelectAllItems();
  
  if (selectedItems == null)
  {
   selectedItems = new LinkedList();
  }
  else
  {
   selectedItems.clear();
  }
  
  // An Object[] is taken as the list of items, any other non-null value becomes a one-element
  // list, and null leaves nothing selected and the text empty.
  if (object instanceof Object[])
  {
   objArray = (Object[])object;
  }
  else if (object != null)
  {
   objArray = new Object[]{object};
  }
  
  if (objArray != null && objArray.length > 0)
  {
   // only add the first if not multiple-selection mode
   if (!isMultipleSelectEnabled())
   {
    // Single-select keeps only the first entry, e.g. ["oak", "elm"] selects oak alone.
    objArray = new Object[]{objArray[0]};
   }
   
	 if (popupComp instanceof InterfaceComboPopup)
   {
    ((InterfaceComboPopup)popupComp).setSelected(objArray); 
    // Text for a custom popup is its selected names joined with the delimiter by
    // Utilities.getStringForArray.
    text = Utilities.getStringForArray(((InterfaceComboPopup)popupComp).getSelectedNames(), this.getMultipleDelimeter());
   }
   else
	 {
     for (int i = 0; i < objArray.length; i++)
     {
      item = objArray[i];
    
      // Same two-pass lookup as setSelectedObject: equals first, then case-insensitive display
      // text.
      renderer = getRenderer(item, true);
      if (renderer == null)
      {
       renderer = getRenderer(item, false);
      }
      
      if (renderer != null)
      {
       renderer.setSelected(true);
       // Text joins display strings with the delimiter; an item with no renderer keeps its own
       // string, e.g. ["oak", "xyz"] gives "oak,xyz" while only oak is selected and stored.
       text = text + ((i==0) ? "" : getMultipleDelimeter()) + renderer.getDisplayObject().toString();
      }
      else
      {
       text = text + ((i==0) ? "" : getMultipleDelimeter()) + item.toString();
      }
      
      if (renderer != null)
      {
       selectedItems.add(renderer.getDataObject());  
      }
     }
    }    
  }
  
  // Unlike setSelectedObject, this path does not call updateSelections, so the icon label and the
  // updateSelectionAction hook are left unchanged.
  tf.setText(text);
  
  // An event occurred  
  if (initDataIfNecessary)
  {
   fireActionPerformed();
  }
 }
 

 //==================================================================
 public void setMultiSelection(String multiSelection)
 {
  // Splits on the delimiter in multi-select mode, e.g. "oak,elm" selects both; otherwise, or for
  // null or empty input, the whole string goes to setSelectedItem, where null clears the
  // selection.
  if (multiSelection != null && multiSelection.length() > 0 && this.isMultipleSelectEnabled())
  {
   StringTokenizer tok = new StringTokenizer(multiSelection, this.getMultipleDelimeter());
   
   int count = tok.countTokens();
   String[] strArray = new String[count];
   for (int i = 0; i < count; i++)
   {
    strArray[i] = tok.nextToken();
   }
   
   this.setSelectedItems(strArray);
  }
  else
  {
   this.setSelectedItem(multiSelection);
  }
 }
 
 
 //==================================================================
 public String getMultiSelectionString()
 {
  Object[] selected = this.getSelectedItems();
  
  // Joins the results of getSelectedItems with the delimiter, so typed text counts when nothing is
  // selected; null only when there is neither a selection nor text.
  return (selected == null) ? null : Utilities.getStringForArray(selected, this.getMultipleDelimeter());
 }
 

 //------------------------------------------------------------------
 public void deSelectAllItems()
 {
  Component comp;
  iComboBoxRenderer renderer;

  // Clears the highlight as well as the selection on each renderer; a custom popup does its own
  // clearing.
  if (popupComp instanceof InterfaceComboPopup)
  {
   ((InterfaceComboPopup)popupComp).clearSelections();
  }
  else
  {
   for (int i = 0; i < selectionPanel.getComponentCount(); i++)
   {
    comp = selectionPanel.getComponent(i);
    if (comp instanceof iComboBoxRenderer)
    {
     renderer = (iComboBoxRenderer)comp;
     renderer.setSelected(false);
     renderer.setHighlighted(false);
    }
   }
  }
 }


 //------------------------------------------------------------------
 public void deHighlightAllItems()
 {
  Component comp;
  iComboBoxRenderer renderer;

  // Selection flags stay; only the hover and keyboard highlight is removed, as hideSelections
  // needs.
  for (int i = 0; i < selectionPanel.getComponentCount(); i++)
  {
   comp = selectionPanel.getComponent(i);
   if (comp instanceof iComboBoxRenderer)
   {
    renderer = (iComboBoxRenderer)comp;
    renderer.setHighlighted(false);
   }
  }
 }
 
 
 //------------------------------------------------------------------
 public void preHighlightSelectionPopup()
 {
  int numberOfHighlightedItems = askNumberOfHighlightedItems();
  int numberOfSelectedItems = askNumberOfSelectedItems();
  Component comp;

  // highlight the first item if nothing is highlighted or selected
  if (numberOfHighlightedItems == 0 && numberOfSelectedItems == 0 && selectionPanel.getComponentCount() > 0) 
  {
   // The first component is highlighted only when nothing is highlighted or selected, giving
   // keyboard navigation a start when the popup opens.
   comp = selectionPanel.getComponent(0);
   if (comp instanceof iComboBoxRenderer)
   {
   ((iComboBoxRenderer)comp).setHighlighted(true);
   }
  }
 }


 /** Removes all items, clears the selections and the text, and resets
  *  the combo box to its uninitialized state.
  */
 public void removeAllItems()
 {
  // Returns the combo to its unloaded state: the next drop-down or keystroke runs initializeData
  // again, because both initialized and initializationInProgress are cleared.
  selectionPanel.removeAll();
  initialized = false;
  
  autoCompleteActivated = false;
  keyedText = null;
  // autoCompleteSuggestive goes back to true here, so an earlier setAutoCompleteSuggestive(false)
  // must be repeated after clearing.
  autoCompleteSuggestive = true;
  shiftSelect = false;
  initializationInProgress = false;
  
  if (selectedItems != null)
  {
   selectedItems.clear();
  }
  
  this.setText("");
 }
  

 //------------------------------------------------------------------
 public void scrollSelectionsToVisible(iComboBoxRenderer renderer)
 {
  // Only the default scroll pane can be scrolled here; a custom popup scrolls itself through
  // scrollToVisible.
  if (!(this.popupComp instanceof JScrollPane))
  {
   return;
  }
  
  JScrollPane scroller = (JScrollPane)popupComp;
  JViewport port = scroller.getViewport();
  JScrollBar bar = scroller.getVerticalScrollBar();

  // centre the renderer in the viewport
  int halfBounds = port.getHeight()/2;
  // Scrolls so the renderer's centre sits at the viewport centre when it lies below the middle,
  // else to the top. Example: a viewport 112 high gives halfBounds 56; a renderer at y=200 of
  // height 18 gives dist -153, so the bar moves to 153.
  int dist = (halfBounds - renderer.getY() - renderer.getHeight()/2);
  int offset = (dist < 0) ? -1*dist : 0; 
  bar.setValue(offset);
 }


 //------------------------------------------------------------------
 public void setToolTipText(String text)
 {
  // The tip goes to each child because together they cover the whole combo.
  icon.setToolTipText(text);
  tf.setToolTipText(text);
  dropButton.setToolTipText(text);
 } 

 
 //------------------------------------------------------------------
 public boolean isMandatory()
 {
  return required;
 }


 //------------------------------------------------------------------
 public void setMandatory(boolean v)
 {
  // Does not repaint; the marker changes at the next paint.
  required = v;
 }
 
 
 //------------------------------------------------------------------
 private void fireActionPerformed()
 {
  // The command string is the current text and the id is 0; listeners run synchronously, in order,
  // on the calling thread.
  ActionEvent actionEvent = new ActionEvent(this, 0, tf.getText());  
  
  for (int i = 0; i < actionListeners.size(); i++)
  {
   ((ActionListener)actionListeners.get(i)).actionPerformed(actionEvent);
  }
 }


 //------------------------------------------------------------------
 public void initializeData(final boolean showPopup)
 {
  // Ignored while disabled or while a load is under way; showPopup opens the popup once the load
  // has finished.
  if (initializationInProgress || !isEnabled())
  {
   return;
  }
  
  // Only removeAllItems or a failed load clears this flag. Once the first load starts, every later call returns at
  // once, even after loading has ended.
  initializationInProgress = true;
  
  // All loading is asynchronous: the method returns before the items exist, which is why the arrow
  // keys defer through initialItemPending.
  if (!initialized)
  {
   // Queued on the event thread, the loading window is sized, placed just below the combo and
   // shown, and focus goes back to the text field so typing continues during the load.
   SwingUtilities.invokeLater(new Runnable()
                              {
                               public void run()
                               {
                                loadingWindow.pack();
                                loadingWindow.doLayout();
                                loadingWindow.validate();
                                Point loc = iComboBox.this.getLocationOnScreen();
                                loc.y += iComboBox.this.getHeight();
                                loadingWindow.setLocation(loc);
                                loadingWindow.setVisible(true);
                                tf.requestFocus();
                               }
                               }); 
                               
   // loadSelectionItems and the popup build run on this worker thread, off the event thread, so
   // subclasses adding items there are called from it.
   new Thread(new Runnable() 
              {
               public void run()
               {
                try
                {
                 loadSelectionItems();
                 initializeSelectionPopup();
                }
                catch (Exception exception)
                {
                 // A failure is printed and leaves initialized false, so the completion step below
                 // clears the in-progress flag and a later request can retry.
                 exception.printStackTrace();
                }
                
                SwingUtilities.invokeLater(new Runnable() 
                                           {
                                            public void run() 
                                            {
                                             // Back on the event thread: remove the loading window
                                             // and lay out the combo again.
                                             loadingWindow.setVisible(false);
                                             loadingWindow.dispose();
                                             
                                             iComboBox.this.validate();
                                             iComboBox.this.repaint();
                                             
                                             // Reapplies the current selection to the loaded
                                             // renderers without firing. Example:
                                             // setSelectedItem("oak") before the load finds no
                                             // renderer, so only the text is "oak";
                                             // getSelectedItems then returns the text as ["oak"],
                                             // which now selects the oak renderer.
                                             setSelectedItems(getSelectedItems(), false);
                                             
                                             // An arrow key pressed before the items existed left
                                             // this pending; the initial item is filled in now.
                                             if (initialItemPending)
                                             {
                                              initialItemPending = false;
                                              setInitialItem(tf);
                                             }
                                             
                                             // A load that did not complete may be started again.
                                             if (!initialized)
                                             {
                                              initializationInProgress = false;
                                             }
                                            } // end run
                                            }); // end swingUtilities
                                            
                                            
                                            // initialized is read on the worker thread after
                                            // queuing the cleanup, so the popup opens only after a
                                            // successful build, and its task runs after the
                                            // cleanup task.
                                            if (showPopup && initialized)
                {
                 SwingUtilities.invokeLater(new Runnable() 
                                            {
                                             public void run() 
                                             {
                                              // pack and validate size the popup for the freshly
                                              // added items before showSelections measures it.
                                              selectionPopup.pack();
                                              selectionPopup.doLayout();
                                              selectionPopup.validate();                                                    
                                              showSelections();
                                              
                                              // scroll to the selection once the data is loaded
					 					                  if (popupComp instanceof InterfaceComboPopup)
                                  {
                                   // Scrolls the first selected item into view, through the custom
                                   // popup or scrollSelectionsToVisible.
                                   Object item = ((InterfaceComboPopup)popupComp).getSelectedItem();
                                   if (item != null)
                                   {
                                    ((InterfaceComboPopup)popupComp).scrollToVisible(item);
                                   }
                                  }
                                  else
                                  {                                                  
                                   iComboBoxRenderer[] arr = getSelectedRenderers();
                                   if (arr != null && arr.length > 0)
                                   {
                                    scrollSelectionsToVisible(arr[0]);
                                   }
                                  }                                                  
                                 } // end run
                                 }); // end swingUtilities
                }
				
                // Characters typed while loading had no items to match; once the items exist
                // performMatch completes the buffered text.
                if (autoCompleteActivated)
                {
                 SwingUtilities.invokeLater(new Runnable() 
                                            {
                                             public void run() 
                                             {
                                              performMatch();
                                             } // end run
                                             }); // end swingUtilities
                }
               } // end run
               }).start();  // end Runnable, thread start            
  }
 } // end initializeData()


 //------------------------------------------------------------------
 /** Inserts at specified 0-based position. Clears the current selection.
     @param id base property name of icon to associate with the new item */
 public void insertItemAt(Object object, String id, String icons[], int position)
 {
  // A null object is ignored.
  if (object == null) return;

  Component comp;
  Vector vec = new Vector();
  Object item;
  int count = 0;
  boolean skip = false;
  
  for (int i = 0; i < selectionPanel.getComponentCount(); i++)
  {
   if (selectionPanel.getComponent(i) instanceof iComboBoxRenderer)
   {
    // The new object goes before the component at index position, e.g. items a, b, c with position
    // 1 become a, new, b, c; a position at or past the end adds nothing.
    if (i == position)
    {
     vec.add(object);
    }

    vec.add(getItemAt(i));
   }
  }
  
  if (vec != null)
  {
   // removeAllItems also clears the selection, the text and the loaded state before the rebuilt
   // list is re-added.
   removeAllItems();
   
   for (int i = 0; i < vec.size(); i++)
   {
    item = vec.get(i);
    // Every String entry, not only the inserted one, takes the id icon and sets skip; afterwards
    // non-String entries use icons[i-1], moving the icon array back by the inserted slot.
    if (item instanceof String)
    {
     addItem(item, id);
     skip = true;
    }
    else if (!skip)
    {
     addItem(item, icons[i]);
    }
    else if (skip)
    {
     addItem(item, icons[i-1]);
    }
   }
  }
 }
  

 //------------------------------------------------------------------
 private  void initializeSelectionPopup()
 {
   // Rebuilds the popup content on each load from whatever getPopupComponent returns; initialized
   // is set last, after popupComp exists, since showSelections needs it.
   selectionPopup.removeAll();
   selectionPopup.setLayout(new BorderLayout());
   popupComp = this.getPopupComponent();
   selectionPopup.add("Center", popupComp);
   // Keys arriving at the popup go to the same handler as the text field.
   selectionPopup.addKeyListener(keyPressHandler);
   initialized = true;
 }


 //------------------------------------------------------------------
 protected Component getPopupComponent()
 {
  // Override point: the default wraps selectionPanel in a scroll pane; returning an
  // InterfaceComboPopup makes the combo hand selection work to it.
  JScrollPane scrollPane = new JScrollPane(selectionPanel)
                           {
                            public Dimension getPreferredSize()
                            {
                             // Fewer items than maximumRowCount lower the row count for this
                             // layout only. Example: 3 items with the default 7
                             // gives 4 rows.
                             int rowCount = maximumRowCount;
                             if (rowCount > iComboBox.this.getItemCount())
                             {
                              // A little spill-over
                              rowCount = iComboBox.this.getItemCount()+1;
                             }

                             Dimension viewSize = super.getPreferredSize();
                             Dimension vsbSize = super.getVerticalScrollBar().getPreferredSize();
                             // Each row is taken as 16 pixels, so the default 7 rows ask for 112.
                             int rowHeight = 16; // may want to set panel's preferred size to collapse more tightly
                             int preferredHeight = rowHeight*((rowCount > 0) ? rowCount:1);

                             // Need to have a minimum width to account fo scroll bar
                             // may want to set panel's preferred size to collapse more tightly
                             int minimumWidth = viewSize.width;
                             // A view narrower than the height is widened to 1.2 times the height,
                             // then room for the scroll bar plus 5 is added. Example: 4 rows give
                             // 64 high; a 50-wide view grows to 76, and a 17-wide bar makes 98.
                             if (minimumWidth < preferredHeight && minimumWidth < preferredHeight*1.2)
                             {
                              minimumWidth = (int)(preferredHeight*1.2);
                             }

                             int preferredWidth = minimumWidth + (vsbSize.width + 5);

                             return new Dimension(preferredWidth, preferredHeight);
                            }
                            };

                            JScrollBar bar = scrollPane.getVerticalScrollBar();
                            // Scroll bar arrow steps move 20 pixels.
                            bar.setUnitIncrement(20);

                            return scrollPane;
 }

 
 //------------------------------------------------------------------
 /** Returns matched text. Returns null if no match. Matched text is actual string
     value in the menu i.e. it may be a string data representation of an iComboBoxRenderer
     data object.
     @param buf the text to match (entered char by char by user)
  */
 private String matchText(StringBuffer buf)
 {
  Component comp;
  String str;
  Object match = null;
  
  // Matching ignores case by lowering both sides; the returned string keeps the item's own case.
  String text = buf.toString().toLowerCase();
  boolean foundMatch = false;
  
  if (popupComp instanceof InterfaceComboPopup)
  {
   match = ((InterfaceComboPopup)popupComp).matchText(buf);
   // A custom popup's match counts only when it has a non-empty string form.
   foundMatch = (match == null || match.toString() == null || match.toString().length() <= 0) ? false : true;
  }
  else
  {
   // Match against the text fields
   for (int i = 0; i < selectionPanel.getComponentCount(); i++)
   {
    comp = selectionPanel.getComponent(i);
    if (comp instanceof iComboBoxRenderer)
    {
     match = ((iComboBoxRenderer)comp).getDisplayObject();
     str = match.toString().toLowerCase();
     // Prefix match on display strings in panel order, e.g. "ma" finds "maple"; an empty buffer
     // matches the first item. A hit also selects that renderer alone, so merely calling matchText
     // changes the selection.
     if (str.indexOf(text) == 0)
     {
      text = str;
      foundMatch = true;
      i = selectionPanel.getComponentCount(); // ends the loop
      deSelectAllItems();
      ((iComboBoxRenderer)comp).setSelected(true);
     }
    }
   }
  
   // Match against the data objects
   if (!foundMatch)
   {
    for (int i = 0; i < selectionPanel.getComponentCount(); i++)
    {
     comp = selectionPanel.getComponent(i);
     if (comp instanceof iComboBoxRenderer)
     {
      match = ((iComboBoxRenderer)comp).getDataObject();
      str = match.toString().toLowerCase();
      // Fallback: whole-string equality with a data object, ignoring case; the display string is
      // returned so the field shows what the user sees.
      if (str.equals(text))
      {
       match = ((iComboBoxRenderer)comp).getDisplayObject();
       foundMatch = true;
       i = selectionPanel.getComponentCount(); // ends the loop
       deSelectAllItems();
       ((iComboBoxRenderer)comp).setSelected(true);
      }
     }
    }
   } 
  }
  
  return (!foundMatch) ? null : match.toString();
 }
 
 
 //------------------------------------------------------------------
 /** Auto completes text field. */
 private void performMatch()
 {
  // Caret position is read before the text changes, for the no-match selection below.
  int pos = tf.getCaretPosition();

  // Returns when autocomplete has been reset.
  if (keyedText == null)
  {
   return; 
  }

  // nothing keyed: clear the text
  if (keyedText.length() == 0)
  {
   tf.setText("");
   return;
  }

  String str = null;
  String match = this.matchText(keyedText);

  // Strict mode once loaded: beep, then drop characters from the end until some prefix matches or
  // the buffer is empty. Example: keyed "maz" trims to "ma", which completes to "maple".
  if (match == null  && !autoCompleteSuggestive && this.initialized)
  {
   Toolkit.getDefaultToolkit().beep();
   while (match == null && keyedText.length() > 0)
   {
    keyedText.deleteCharAt(keyedText.length()-1);
    match = this.matchText(keyedText);
   }
  }    

  if (match != null)
  {
   // Shows the whole match and selects its first keyedText.length() characters, e.g. "maple" with
   // "ma" selected.
   tf.setText(match);
   tf.setSelectionStart(0);
   tf.setSelectionEnd(keyedText.length());

   deSelectAllItems();
   Object[] array = getDisplayItems();
   // The display-item index is used as a component index, so the renderer found is the one showing
   // the match.
   int index = (array == null) ? -1 : getItemPosition(array, match);

   Component comp = (index < 0) ? null : selectionPanel.getComponent(index);
   if (comp instanceof iComboBoxRenderer)
   {
    iComboBoxRenderer renderer = (iComboBoxRenderer)comp;
    renderer.setHighlighted(true);
    renderer.setSelected(true);
    this.scrollSelectionsToVisible(renderer);
   }     
  }
  else
  {
   // No match, in suggestive mode or after strict trimming reached nothing: the raw buffer is
   // shown and every item deselected.
   tf.setText(new String(keyedText));
   tf.setSelectionStart(0);
   tf.setSelectionEnd(pos+1);

   deSelectAllItems();
  }
 }
 
 
 //------------------------------------------------------------------
 private void resetAutoComplete()
 {
  autoCompleteActivated = false;
  keyedText = null;

  // Moving both selection ends to one past the caret drops any highlighted completion tail; the
  // next typed character starts a fresh buffer.
  int pos = tf.getCaretPosition();
  tf.setSelectionStart(pos+1);
  tf.setSelectionEnd(pos+1);    
 }
 
 
 //------------------------------------------------------------------
 public void updateSelections()
 {  
  // With a custom popup, its selected names joined by the delimiter become the text, and its icon
  // for the selected item goes to the label.
  if (popupComp instanceof InterfaceComboPopup)
  {
   String[] handle = ((InterfaceComboPopup)popupComp).getSelectedNames();
   tf.setText(Utilities.getStringForArray(handle, this.multipleDelimeter));
   
   
   // Set the icon from the selected item
   Object item = ((InterfaceComboPopup)popupComp).getSelectedItem();
   Icon icon = ((InterfaceComboPopup)popupComp).getObjectIcon(item);
   
   this.setIcon((icon == null) ? null:(ImageIcon)icon);
  }
  else
  {
   // Default popup: when nothing is selected the text, icon and selectedItems keep their values;
   // only the hook below runs.
   iComboBoxRenderer[] array = getSelectedRenderers();
   Icon img = null;
   StringBuffer buf = new StringBuffer();
  
   if (array != null)
   {
    if (selectedItems == null)
    {
     selectedItems = new LinkedList();
    }
    else
    {
     selectedItems.clear();
    }
    
    // Builds the text from display text objects in panel order and rebuilds selectedItems
    // alongside, e.g. oak and elm selected give "oak,elm".
    for (int i = 0; i < array.length; i++)
    {
     if (i == 0)
     {
      buf.append(array[i].getDisplayTextObject().toString());
     }
     else
     {
      buf.append(multipleDelimeter+array[i].getDisplayTextObject().toString());
     }
    
     selectedItems.add(array[i].getDataObject());
    }
    
    tf.setText(buf.toString());
    
    // Set the icon from the first selected item
    iComboBoxRenderer renderer = array[0];
    // The icon comes from the first selected item; one that is not an ImageIcon hides the label.
    Object renderingIcon = renderer.getRenderingIcon();
    this.setIcon((renderingIcon instanceof ImageIcon) ? (ImageIcon)renderingIcon : null);
   }
  }
  
  // The subclass hook runs on each call, whether or not anything is selected.
  updateSelectionAction();
 }
 
 
 //------------------------------------------------------------------
 private int askNumberOfSelectedItems()
 {
  // Counts renderers with the selected flag set; paired with the highlight count to decide whether
  // the popup pre-highlights.
  int selectedCount = 0;
  Component comp;
  iComboBoxRenderer renderer;

  for (int i = 0; i < selectionPanel.getComponentCount(); i++)
  {
   comp = selectionPanel.getComponent(i);
   if (comp instanceof iComboBoxRenderer)
   {
    renderer = (iComboBoxRenderer)comp;
    if (renderer.isSelected())
    {
     selectedCount++;
    }
   }
  }
  
  return selectedCount;
 }


 //------------------------------------------------------------------
 private int askNumberOfHighlightedItems()
 {
  int highlightedCount = 0;
  Component comp;
  iComboBoxRenderer renderer;

  for (int i = 0; i < selectionPanel.getComponentCount(); i++)
  {
   comp = selectionPanel.getComponent(i);
   if (comp instanceof iComboBoxRenderer)
   {
    renderer = (iComboBoxRenderer)comp;
    if (renderer.isHighlighted())
    {
     highlightedCount++;
    }
   }
  }
  
  return highlightedCount;
 }


 //------------------------------------------------------------------
 private void selectHighlightedItem()
 {
  iComboBoxRenderer highlightedItem = null;
  iComboBoxRenderer renderer;
  Component comp;

  // The last highlighted renderer in panel order wins.
  for (int i = 0; i < selectionPanel.getComponentCount(); i++)
  {
   comp = selectionPanel.getComponent(i);
   if (comp instanceof iComboBoxRenderer)
   {
    renderer = (iComboBoxRenderer)comp;
    if (renderer.isHighlighted())
    {
     highlightedItem = renderer;
    }
   }
  }
 
  // Every selection is cleared first, so Enter picks exactly one item even in multi-select mode;
  // in the default popup the toggle below then selects it.
  deSelectAllItems();
  // With nothing highlighted, the selection is simply cleared and the popup stays open.
  if (highlightedItem != null)
  {
   highlightedItem.setSelected(!highlightedItem.isSelected());
   highlightedItem.setHighlighted(false);
   updateSelections();
   // hideSelections fires the action event.
   hideSelections();
  }
 }


 //------------------------------------------------------------------
 private void scrollDown()
 {
  Component comp;
  iComboBoxRenderer renderer;
  boolean highlighted = false;

  // First pass moves an existing highlight one row down, beeping at the last row; the cast of the
  // next component relies on every panel child being a renderer.
  for (int i = 0; i < selectionPanel.getComponentCount(); i++)
  {
   comp = selectionPanel.getComponent(i);
   if (comp instanceof iComboBoxRenderer)
   {
    renderer = (iComboBoxRenderer)comp;
    if (renderer.isHighlighted() && i == selectionPanel.getComponentCount()-1)
    {
     Toolkit.getDefaultToolkit().beep();
     highlighted = true;
    }
    else if (renderer.isHighlighted())
    {
     renderer.setHighlighted(false);
     if (i+1 < selectionPanel.getComponentCount())
     {
      iComboBoxRenderer nextRenderer = (iComboBoxRenderer)selectionPanel.getComponent(i+1);
      nextRenderer.setHighlighted(true);
      highlighted = true;
      i = selectionPanel.getComponentCount();
      this.scrollSelectionsToVisible(nextRenderer);
     }
    } 
   }
  }
  
  // Handle selections here
  if (!highlighted)
  {
   // Second pass, when nothing was highlighted: highlight the row after the first selected one,
   // beeping if that one is last. With neither a highlight nor a selection nothing happens.
   for (int i = 0; i < selectionPanel.getComponentCount(); i++)
   {
    comp = selectionPanel.getComponent(i);
    if (comp instanceof iComboBoxRenderer)
    {
     renderer = (iComboBoxRenderer)comp;
     if (renderer.isSelected() && i == selectionPanel.getComponentCount()-1)
     {
      Toolkit.getDefaultToolkit().beep();
      highlighted = true;
     }
     else if (renderer.isSelected() && i+1 < selectionPanel.getComponentCount())
     {
      iComboBoxRenderer nextRenderer = (iComboBoxRenderer)selectionPanel.getComponent(i+1);
      nextRenderer.setHighlighted(true);
      highlighted = true;
      i = selectionPanel.getComponentCount();
      this.scrollSelectionsToVisible(nextRenderer);
     }
    }
   }
  }
 }


 //------------------------------------------------------------------
 private void scrollUp()
 {
  Component comp;
  iComboBoxRenderer renderer;
  boolean highlighted = false;

  // Mirror of scrollDown: a highlight moves one row up, beeping at row 0.
  for (int i = 0; i < selectionPanel.getComponentCount(); i++)
  {
   comp = selectionPanel.getComponent(i);
   if (comp instanceof iComboBoxRenderer)
   {
    renderer = (iComboBoxRenderer)comp;
    if (renderer.isHighlighted() && i == 0)
    {
     Toolkit.getDefaultToolkit().beep();
     highlighted = true;
    }
    else if (renderer.isHighlighted())
    {
     renderer.setHighlighted(false);
     if (i > 0)
     {
      comp = selectionPanel.getComponent(i-1);
      ((iComboBoxRenderer)comp).setHighlighted(true);
      highlighted = true;
      this.scrollSelectionsToVisible((iComboBoxRenderer)comp);
     }
     // Ends the loop after the first highlighted renderer.
     i = selectionPanel.getComponentCount();
    } 
   }
  }
  
  // Handle selections here
  if (!highlighted)
  {
   // Nothing highlighted: highlight the row above the first selected one, beeping when that is row
   // 0.
   for (int i = 0; i < selectionPanel.getComponentCount(); i++)
   {
    comp = selectionPanel.getComponent(i);
    if (comp instanceof iComboBoxRenderer)
    {
     renderer = (iComboBoxRenderer)comp;
     if (renderer.isSelected() && i == 0)
     {
      Toolkit.getDefaultToolkit().beep();
      highlighted = true;
     }
     else if (renderer.isSelected())
     {
      if (i > 0)
      {
       comp = selectionPanel.getComponent(i-1);
       ((iComboBoxRenderer)comp).setHighlighted(true);
       this.scrollSelectionsToVisible((iComboBoxRenderer)comp);
       highlighted = true;
      }
      i = selectionPanel.getComponentCount();
     }
    }
   }
  }
 }

 
 //------------------------------------------------------------------
 public boolean validateSelectedValue(iComboBoxRenderer renderer, String str)
 {
  // Case-sensitive, exact comparison of the display string with the field text; public so
  // subclasses can change the test used by validateSelections.
  boolean validated = true;
  if (!renderer.getDisplayObject().toString().equals(str))
  {
   validated = false;
  }  
  return validated;
 }
 

 //------------------------------------------------------------------
 /** Deselects all items if the selected item's display text no longer
     matches the entered string. */
 private void validateSelections()
 {
  iComboBoxRenderer renderer;
  Component comp;
  String str = tf.getText();
  boolean validated = true;
  // getSelectedItemCount counts typed entries too, so several delimited entries in multi-select
  // mode skip the check.
  int numSelections = this.getSelectedItemCount();
  
  // No need to validate if multiple entries made by user
  if (allowMultipleSelect && numSelections > 1)
  {
   return;
  }

	for (int i = 0; i < selectionPanel.getComponentCount(); i++)
  {
   comp = selectionPanel.getComponent(i);
	 if (comp instanceof iComboBoxRenderer)
   {
    renderer = (iComboBoxRenderer)comp; 
    if (renderer.isSelected())
    {
			// Only the first selected renderer is checked; a mismatch clears every selection.
			// Example: oak selected and the field edited to "oa" leaves nothing selected.
			i = selectionPanel.getComponentCount();
      validated = validateSelectedValue(renderer, str);
     }
   }
  }
  
  if (!validated)
  {
   deSelectAllItems();
  }
 }
 
 
 //------------------------------------------------------------------
 private void initialize()
 {
  // Sets each flag to its default; removeAllItems repeats part of this list.
  autoCompleteActivated = false;
  keyedText = null;
  autoCompleteSuggestive = true;
  shiftSelect = false;
  initializationInProgress = false;
  actionListeners = new LinkedList();
  selectedItems = new LinkedList();
  allowMultipleSelect = false;
  // Typing further entries after a multiple selection is allowed by default.
  allowMultipleKeyboardEntry = true;
  multipleDelimeter = ",";
  rendererIcon = null;
  setRequestFocusEnabled(true);
  
  // Popup menu subclass: setVisible records each call in popupShown, then queues focus for the
  // item panel behind the popup's own processing.
  selectionPopup = new JPopupMenu()
                   {
                    public void setVisible(boolean visible)
                    {
                     popupShown = visible;                     
                     super.setVisible(visible);
                     
                     // Enables keystrokes for the popup panel
                     SwingUtilities.invokeLater(new Runnable()
                                                {
                                                 public void run()
                                                 { 
                                                  selectionPanel.requestFocus(); 
                                                 }
                                                 }); // keep it in sync with popup repaint.
                    }
                    
                    // popup input is processed via the combobox key listener
                    public boolean isFocusable()
                    {
                     // With the default scroll pane the popup refuses focus, so keys stay with the
                     // text field and its KeyPressHandler.
                     if (popupComp instanceof JScrollPane)
                     {
                      return false;
                     }
                     else
                     {
                      return super.isFocusable();
                     } 
                    }
                    };                   

                    // Each time the popup gains focus, autocomplete restarts with an empty buffer.
                    selectionPopup.addFocusListener(new FocusAdapter()
                                                    {
                                                     public void focusGained(FocusEvent event)
                                                     {
                                                      resetAutoComplete();
                                                      autoCompleteActivated = true;
                                                      keyedText = new StringBuffer();
                                                     }
                                                     });
                                                     //end focusAdapter  

                                                     selectionPopup.setLayout(new BorderLayout());
                                                     
                                                     selectionListener = new SelectionListener();
                                                     keyPressHandler = new KeyPressHandler();                          
                                                     // The panel paints its own white background and an
                                                     // 18-pixel light grey strip at the left, then the
                                                     // children; setOpaque(false) keeps the standard
                                                     // background fill from covering that.
                                                     selectionPanel = new JPanel(new VerticalLayout(2,0,0,0,0))
                                                                      {
                                                                       public void paint(Graphics g)
                                                                       {
                                                                        g.setColor(Color.white);
                                                                        Dimension d = this.getSize();
                                                                        g.fillRect(0, 0, d.width, d.height);
                                                                        g.setColor(Color.lightGray);
                                                                        g.fillRect(0, 0, 18, d.height);
                                                                        super.paint(g);
                                                                       }
                                                                       };
                                                                       selectionPanel.setOpaque(false);                                      
                                                                       popupShown = false;
                                                                       initialized = false;
                                                                       highlight = false;
                                                                       // Default row count for the popup.
                                                                       maximumRowCount = 7;
                                                                       // Created once and reused for each load; dispose
                                                                       // after a load does not stop a later pack from
                                                                       // showing it again.
                                                                       loadingWindow = new LoadingWindow();                
                                                                       // The icon label fills itself with the text field's
                                                                       // background so it blends with the field.
                                                                       icon = new JLabel()
                                                                              {
                                                                               public void paint(Graphics g)
                                                                               {
                                                                                Color transparentColor = tf.getBackground();
                                                                                Dimension d = this.getSize();
                                                                                g.setColor(transparentColor);
                                                                                g.fillRect(0, 0, d.width, d.height);
                                                                                super.paint(g);
                                                                               }
                                                                               };
                                                                               icon.setVisible(false);
                                                                               icon.setOpaque(false);
                                                                               // 12 columns by default; setTextFieldLength changes
                                                                               // it.
                                                                               tf = new iTextField(12);
                                                                               tf.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
                                                                               tf.setEditable(true);
                                                                               tf.setBackground(Color.white);

                                                                               tf.addFocusListener(new FocusAdapter()
                                                                                                   {
                                                                                                    public void focusLost(FocusEvent event)
                                                                                                    {
                                                                                                     // Focus loss during a load keeps the autocomplete
                                                                                                     // buffer, so characters typed before the items
                                                                                                     // arrive survive.
                                                                                                     if (!loadingWindow.isVisible())
                                                                                                     {
                                                                                                      resetAutoComplete();
                                                                                                     }
                                                                                                    }
                                                                                                    });
                                                                                                    //end focusAdapter
                                                                                                    tf.addKeyListener(keyPressHandler);
                                                                                                    // Edits outside autocomplete re-check the selection
                                                                                                    // against the text; removals are not checked, so
                                                                                                    // deleting characters does not deselect through this
                                                                                                    // listener.
                                                                                                    tf.getDocument().addDocumentListener(new DocumentListener() 
                                                                                                                                         {
                                                                                                                                          public void removeUpdate(DocumentEvent e) 
                                                                                                                                          {
                                                                                                                                          }

                                                                                                                                          public void insertUpdate(DocumentEvent e)
                                                                                                                                          {
                                                                                                                                           // Prevent infinite loop
                                                                                                                                           if (!autoCompleteActivated)
                                                                                                                                           {
                                                                                                                                            validateSelections();
                                                                                                                                           }
                                                                                                                                          }

                                                                                                                                          public void changedUpdate(DocumentEvent e)
                                                                                                                                          {
                                                                                                                                           if (!autoCompleteActivated)
                                                                                                                                           {
                                                                                                                                            validateSelections();
                                                                                                                                           }
                                                                                                                                          }                                     
                                                                                                                                          } ); // end DocumentListener

                                                                                                                                          Registry reg = Registry.getRegistry("com.velnerix.util.combobox.combobox");

                                                                                                                                          tf.setFocusable(true);
                                                                                                                                          // Button icon from the registry at 13 by 9;
                                                                                                                                          // setMultipleSelect and setButtonIcon replace it.
                                                                                                                                          dropButton = new JButton(reg.getImageIcon("dropDown.ICON", 13, 9));
                                                                                                                                          dropButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
                                                                                                                                          dropButton.setBorderPainted(false);
                                                                                                                                          dropButton.setFocusPainted(false);
                                                                                                                                          dropButton.setMargin(new Insets(0, 0, 0, 0));

                                                                                                                                          dropButton.addKeyListener(new KeyAdapter() 
                                                                                                                                          {
                                                                                                                                           public void keyPressed(KeyEvent event) 
                                                                                                                                           {
                                                                                                                                            int currentKeyCode = event.getKeyCode();
                                                                                                                                            // Enter or Space on the focused button toggles the
                                                                                                                                            // popup, loading the items first if needed.
                                                                                                                                            if (isEnabled() && (currentKeyCode == KeyEvent.VK_ENTER || currentKeyCode == KeyEvent.VK_SPACE))
                                                                                                                              { 
                                                                                                                               if (popupShown)
                                                                                                                               {
                                                                                                                                hideSelections();
                                                                                                                               }
                                                                                                                               else if (!initialized)
                                                                                                                               {
                                                                                                                                initializeData(true);
                                                                                                                               }
                                                                                                                               else
                                                                                                                               {
                                                                                                                                showSelections();
                                                                                                                               }                                                                                                               
                                                                                                                              }                                                                                                                         
                                                                                                            } // end method
                                                                                                            }); // end keyadapter

                                                                                                            dropButton.addMouseListener(new MouseAdapter()
                                                                                                                                        {
                                                                                                                                         public void mousePressed(MouseEvent me)
                                                                                                                                         {
                                                                                                                                          if (!isEnabled())
                                                                                                                                     {
                                                                                                                                      return; 
                                                                                                                                     }

                                                                                                                                     // Press and release split the toggle: a press closes
                                                                                                                                     // an open popup and remembers doing so, so the
                                                                                                                                     // following release does not reopen it; otherwise
                                                                                                                                     // the release opens the popup, loading items first
                                                                                                                                     // when not yet initialized.
                                                                                                                                     popupWasHidden = false;
                                                                                                                                     if (popupShown)
                                                                                                                                     {
                                                                                                                                      hideSelections();
                                                                                                                                      popupWasHidden = true;
                                                                                                                                     }
                                                                                                                                          }

                                                                                                                                      public void mouseReleased(MouseEvent me)
                                                                                                                                      {
                                                                                                                                       if (!isEnabled())
                                                                                                                                     {
                                                                                                                                      return;
                                                                                                                                     } 

                                                                                                                                     if (!popupShown && !popupWasHidden)
                                                                                                                                     {                  
                                                                   if (initialized)
                                                                   {
                                                                    showSelections();
                                                                   }
                                                                   else
                                                                   {
                                                                    initializeData(true);
                                                                   }
                                                                     }

                                                                     popupWasHidden = false;

                                                                      }
                                                                      // end mouseAdapter
                                                                      }); // end addMouseListener

                                                                      // The combo listens to both children for hover,
                                                                      // which only drives the border colour.
                                                                      tf.addMouseListener(this);
                                                                      dropButton.addMouseListener(this);

                                                                      // The icon and text field share an inner panel; the
                                                                      // button sits at the right, with the separator
                                                                      // painted just left of it.
                                                                      this.setLayout(new HorizontalLayout(3,2,2,2,2));
                                                                      JPanel tfPanel = new JPanel(new HorizontalLayout(0,0,0,0,0));
                                                                      tfPanel.add("left.bind", icon);       
                                                                      tfPanel.add("unbound", tf);
                                                                      this.add("unbound.bind", tfPanel);
                                                                      this.add("right.bind", dropButton);
 }
 
 
 //------------------------------------------------------------------
 public Dimension getPreferredSize()
 {
  // Width is at least the sum of the three children's preferred widths, e.g. 16 + 13 + 100 gives
  // 129; height comes from the layout, or from the text field if the layout gives none.
  Dimension dim = super.getPreferredSize();
  
  if (dim == null)
  {
   dim = tf.getPreferredSize();
  }
  
  int conditionsWidth = icon.getPreferredSize().width+dropButton.getPreferredSize().width+tf.getPreferredSize().width;

  if (conditionsWidth > dim.width)
  {
   dim.width = conditionsWidth;
  }
  
  return dim;
 }


 //------------------------------------------------------------------
 /** Move the given text field to the next (forward) or previous item,
     wrapping around, and highlight that item. Returns the new item text,
     or null if the current text doesn't match an item. */
 public String setNewItem(iTextField tf, boolean forward)
 {
  String sourceStr = tf.getText();
  Object[] items = null;
  Object newItem = null;
  int offset = -1;
  int startIndex = 0;
  int length = 0;
  
  // trim if parenthesis
  int paren = sourceStr.indexOf("(");
  if (paren != -1)
  {
   sourceStr = sourceStr.substring(0, paren).trim();
  }

  items = this.getDisplayItems();
  if (items == null)
  {
   return null;
  }
  length = items.length;
  // Wrapping skips leading blank or comma-only entries: forward from the last item goes to
  // startIndex, and backward from startIndex goes to the last item. Example: items "", "oak",
  // "elm" cycle oak, elm, oak.
  startIndex = this.getFirstItemPosition(items);

  for (int i = 0; i < items.length; i++)
  {
   // Exact, case-sensitive match; text matching no item leaves everything unchanged and returns
   // null.
   if (items[i].toString().equals(sourceStr))
   {
    if (forward)
    {
     if (i == length-1)
     {
      newItem = items[startIndex];
      offset = startIndex;
     }
     else
     {
      newItem = items[i+1];
      offset = i+1;
     }
    }
    else
    {
     if (i == startIndex)
     {
      newItem = items[items.length-1];
      offset = items.length-1;
     }
     else
     {
      newItem = items[i-1];
      offset = i-1;
     }
    }
    break;
   }
  }
  
  if  (newItem != null)
  {
   // The whole new text is selected so the next keystroke replaces it.
   tf.setText(newItem.toString());
   tf.setSelectionStart(0);
   tf.setSelectionEnd(newItem.toString().length());

   deSelectAllItems();
   // The matching renderer is highlighted, not selected, and scrolled into view.
   Component comp = selectionPanel.getComponent(offset);
   if (comp instanceof iComboBoxRenderer)
   {   
    iComboBoxRenderer renderer = (iComboBoxRenderer)comp;
    renderer.setHighlighted(true);
    this.scrollSelectionsToVisible(renderer);
   } 
  }
  
  return (newItem == null) ? null : newItem.toString();
 }
 
 
 //------------------------------------------------------------------
 /** Used to support setNewItem */
 private int getFirstItemPosition(Object[] items)
 {
  // Returns -1 when every item is blank or a lone comma.
  int retVal = -1;
  
  for (int i = 0; i < items.length; i++)
  {
   String str = items[i].toString().trim();
   if (str.length() != 0 && !str.equals(","))
   {
    retVal = i;
    break;
   }
  }
  
  return retVal;
 }
 

 //------------------------------------------------------------------
 private int getItemPosition(Object[] items, String text)
 {
  // First index whose string equals text exactly; -1 when none does.
  int retVal = -1;
  
  for (int i = 0; i < items.length; i++)
  {
   if (items[i].toString().equals(text))
   {
    retVal = i;
    break;
   }
  }
  
  return retVal;
 }


 //------------------------------------------------------------------
 private void setInitialItem(iTextField tf)
 {
  String sourceStr = tf.getText();
  Object[] items = null;
  int offset = -1;
  
  items = this.getDisplayItems();
  // The items load on their own thread and may not be there yet; the load sets the item then.
  if (items == null || items.length == 0)
  {
   initialItemPending = true;
   return;
  }
  
  // If the text is empty, show the item at position 1, or the only item
  if (sourceStr.length() == 0 || sourceStr == null)
  {
   // Example: three items give index 1, one item gives index 0; the text is then fully selected.
   // Non-empty text is left alone.
   offset = (items.length > 1) ? 1 : 0;
   tf.setText(items[offset].toString());
   tf.setSelectionStart(0);
   tf.setSelectionEnd(items[offset].toString().length());
  }
 }


 //------------------------------------------------------------------
 /** User hook. Gets called for all selections i.e. do not need to specify
     multi-select mode. */
 public void updateSelectionAction()
 {
 }


 //------------------------------------------------------------------
 /** Test case */
 public static void main(String args[])
 {
  JFrame frame = new JFrame();
  
  // Demo with a subclass whose loadSelectionItems waits 4 seconds, so the loading window and
  // deferred typing can be seen.
  final iComboBox cb = new iComboBox()
                       {
                        public void loadSelectionItems()
                        {
                         try
                         {
                          Thread.sleep(4000L);
                         } 
                         catch (Exception e)
                         {
                         }

                         // Both arguments are Strings, so these calls use addItem(Object, String):
                         // the second value is an icon id looked up as id plus ".ICON", and the
                         // item string is both shown and returned.
                         addItem("infodba", "m1");
                         addItem("alder", "m2");
                         addItem("birch", "m3");
                         addItem("cedar", "m4");
                         addItem("dogwood", "m5");
                         addItem("elm", "m6");
                         addItem("fir", "m7");
                         addItem("hawthorn asdkasdhasd ash asd dhsdfasdh asdf sdafhj sadh theend", "m8");
                         addItem("juniper", "m9");
                         addItem("larch", "m10");

                         addItem("maple", "m11");
                         addItem("oak", "m12");
                         addItem("oaks", "m13");

                          addItem("THYG", "m41");
                          addItem("were", "m15");
                          addItem("kere", "m16");
                          addItem("rere", "m17");
                          addItem("Acc", "m18");
                          addItem("Abc", "m19");
                          addItem("THYG", "m20");
                          addItem("were", "m21");
                          addItem("kere", "m22");
                          addItem("rere", "m23");
                          addItem("Acc", "m24");
                        }
                        }; 

  // Multi-select with the default comma delimiter.
  cb.setMultipleSelect(true);                     
  cb.setAutoCompleteSuggestive(true);
  cb.addActionListener(new ActionListener()
                       {
                        public void actionPerformed(ActionEvent e)
                        {
                         // With suggestive mode on, getSelectedItem returns the text when nothing
                         // is selected.
                         System.out.println("action performed"+cb.getSelectedItem().toString());
                        }
                        });
                        Registry reg = Registry.getRegistry("com.velnerix.util.combobox.combobox");
                        cb.setIcon(reg.getImageIcon("dropDown.ICON", 13, 9));
                        cb.setEnabled(true);

                        JButton ok = new JButton("Hi");
                        ok.addActionListener(new ActionListener()
                                             {
                                              public void actionPerformed(ActionEvent e)
                                              {
               
                                               // "m24" is an icon id, not an item string, so no
                                               // renderer matches and the text field shows it as
                                               // free text.
                                               cb.setSelectedItem("m24");
                                              }
                                              });

                                              JMenuBar menu = new JMenuBar();
                                              JMenuItem menuItem = new JMenuItem("Show selwections");
                                              menuItem.addActionListener(new ActionListener()
                                                                         {
                                                                          public void actionPerformed(ActionEvent e)
                                                                          {
                                                                           System.out.println(cb.getSelectedItem().toString());
                                                                          }
                                                                          });
                                                                          // Delete triggers this menu item; keyPressed does
                                                                          // not forward a Delete press to the combo's own key
                                                                          // listeners.
                                                                          menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
                                                                          menu.add(menuItem);

                                                                           frame.getContentPane().setLayout(new VerticalLayout(2, 10, 10, 10, 10));
                                                                           frame.setJMenuBar(menu);
                                                                           // A plain field gives focus somewhere to go when
                                                                           // Enter transfers it away from the combo.
                                                                           JTextField fff= new JTextField(12);
                                                                           frame.getContentPane().add("top.nobind", fff);

                                                                           frame.getContentPane().add("top.nobind", cb);
                                                                           frame.getContentPane().add("bottom", ok);

                                                                           JButton button = new JButton("P");
                                                                           button.addActionListener(new ActionListener()
                                                                                                    {
                                                                                                     public void actionPerformed(ActionEvent e)
                                                                                                     {
                                                                                                     }
                                                                                                     });

                                                                                                     frame.pack();
                                                                                                     frame.setVisible(true);
 }  
 

 //##########################################################################
 // InnerClass SelectionListener
 private class SelectionListener extends MouseAdapter
 {
  public void mouseEntered(MouseEvent me)
  {
   // The source is a renderer, since this listener is added only in the addItem overloads.
   iComboBoxRenderer renderer = (iComboBoxRenderer)me.getSource();
   renderer.setHighlighted(true);
   renderer.repaint();
  }


  //------------------------------------------------------------------
  public void mouseExited(MouseEvent me)
  {
   iComboBoxRenderer renderer = (iComboBoxRenderer)me.getSource();
   renderer.setHighlighted(false);  
   renderer.repaint();
  }

 
  //------------------------------------------------------------------
  public void mouseClicked(MouseEvent me)
  {
   iComboBoxRenderer renderer = (iComboBoxRenderer)me.getSource();

   boolean found = false;

   if (allowMultipleSelect)
   {
    // Modifiers must match exactly: Ctrl alone toggles the clicked item and keeps the popup open;
    // Ctrl with Shift falls through to the plain-click branch.
    if (me.getModifiersEx() == InputEvent.CTRL_DOWN_MASK)
    {
     renderer.setSelected(!renderer.isSelected());
     updateSelections();
    }
    else if (me.getModifiersEx() == InputEvent.SHIFT_DOWN_MASK)
    {
     // The first shift-click sets the anchor and toggles it; the second selects the range between
     // anchor and clicked item.
     if (!shiftSelect)
     {
      startNode = renderer;
      renderer.setSelected(!renderer.isSelected());
      shiftSelect = true;    
     }
     else
     {
      // iterate through components until you find startNode, then forward if startNode is first in array
      if (startNode != null)
      {
       iComboBoxRenderer rndr;
       boolean start = false;
       int startIndex = 0;

       // Finds which of the anchor and the clicked renderer comes first in the panel.
       for (int i = 0; i < selectionPanel.getComponentCount(); i++)
       {
        rndr = (iComboBoxRenderer)selectionPanel.getComponent(i);
        if (rndr == startNode)
        {
         start = true;
         startIndex = i;
         i = selectionPanel.getComponentCount();          
        }
        else if (rndr == renderer)
        {
         start = false;
         startIndex = i;
         i = selectionPanel.getComponentCount();
        }
       } 

       // Selects each renderer from the earlier of the two through the later, adding to existing
       // selections. Example: anchor at index 5 and click at 2, or the reverse, both select 2 to
       // 5.
       if (start)
       {
        // select forwards
        for (int i = startIndex; i < selectionPanel.getComponentCount(); i++)
        {
         rndr = (iComboBoxRenderer)selectionPanel.getComponent(i);
         rndr.setSelected(true);
         if (rndr == renderer)
         {
          i = selectionPanel.getComponentCount();          
         }
        }
       }
       else
       {
        // select backwards
        for (int i = startIndex; i < selectionPanel.getComponentCount(); i++)
        {
         rndr = (iComboBoxRenderer)selectionPanel.getComponent(i);          
         rndr.setSelected(true);
         if (rndr == startNode)
         {
          i = selectionPanel.getComponentCount();          
         }
        }    
       }

       // Range done; the next shift-click starts a new anchor.
       startNode = null;
       shiftSelect = false;
      }
     }
     updateSelections();
    }
    else
    {
     // Plain click: the clicked item becomes the only selection and the popup closes, firing an
     // action event.
     deSelectAllItems();
     renderer.setHighlighted(false);
     renderer.setSelected(true);
     updateSelections();
     hideSelections();
     startNode = null;
     shiftSelect = false;
    }
   }
   else
   {
    deSelectAllItems();
    renderer.setHighlighted(false);
    renderer.setSelected(true);
    updateSelections();
    hideSelections();
   }

   // Mouse selection ends any keyboard autocomplete.
   resetAutoComplete();
  }
 } // end SelectionListener
 
 
 //##########################################################################
  // InnerClass KeyPressHandler
 private class KeyPressHandler extends KeyAdapter
 {
  public void keyTyped(KeyEvent event)
  {
   char keyChar = event.getKeyChar();
   
   if (Character.isDefined(keyChar))
   {
    // Delete, Backspace, Enter, Escape and '#' do not feed autocomplete; keyPressed does their
    // work. Escape and Backspace are consumed here while autocomplete is active, using the keyCode
    // stored by keyPressed.
    if (keyChar == KeyEvent.VK_DELETE || keyChar == KeyEvent.VK_BACK_SPACE || keyChar == KeyEvent.VK_ENTER || keyChar == '#' || keyChar == KeyEvent.VK_ESCAPE)
    {
     if (keyCode == KeyEvent.VK_ESCAPE && autoCompleteActivated)
     {
      // Don't pass up to menu
      resetAutoComplete();
      event.consume();
     }
     else if (keyCode == KeyEvent.VK_BACK_SPACE && autoCompleteActivated)
     {
      event.consume();
     }
    }
    else
    {
     // Ensure initialization when the user first types a char,
     // otherwise the typed characters are lost
     if (!initialized)
     {
      // The load starts asynchronously; the character is still buffered below and matched once the
      // items arrive.
      initializeData(false);
     }
     
     String currentText = tf.getText();
     // An empty field starts an empty buffer; otherwise the first typed character seeds the buffer
     // with the existing text.
     if (currentText.length() == 0)
     {
      autoCompleteActivated = true;
      keyedText = new StringBuffer();
     }
     else if (!autoCompleteActivated)
     {
      autoCompleteActivated = true;
      keyedText = new StringBuffer(currentText);
     }

     Object match = null, bufObj = null;
     String tfText, added;
     boolean textUpdate = false;

     if (loadingWindow.isVisible())
     {
      // Keeps the loading window above other windows while typing during a load.
      loadingWindow.toFront();
     }
   
     //  if multiple selection, only process once
     if (getSelectedItemCount() > 1 && !allowMultipleKeyboardEntry)
     {
      event.consume();
     }
    
     else if (autoCompleteActivated)
     {  
      //  Get textfield text and current caretPos (where to insert keystroke at)
      tfText = tf.getText().toString();
      int pos = tf.getCaretPosition();
      // With the caret at the end, the buffer resyncs to the whole field text, so the new
      // character extends what is shown.
      if (tfText.length() == pos)
      {
       keyedText = new StringBuffer(tfText);
      }
      
      tfText = keyedText.toString();
      match = null;
     
      //  Record whether the keyed text differs from the text field text
      textUpdate = (tfText.equals(tf.getText().toString())) ? false : true;
      
      //  Append the char
      keyedText.insert(keyedText.length(), keyChar);
    
      //  Try finding a match, first rearranging the keyed text if multiple entries
      if (autoCompleteSuggestive)
      {       
       // don't do for an empty list
       Object[] handle = getDisplayItems();
       // isEmpty is true when there are no display items or only one whose string is empty.
       boolean isEmpty = false;
       if (handle != null && handle.length == 1)
       {
        String str = handle[0].toString();
        if (str == null || str.length() == 0)
        {
         isEmpty = true;
        }
       }
       else if (handle != null && handle.length > 1)
       {
        isEmpty = false;
       }
       else if (handle == null)
       {
         isEmpty = true;
       }
        
       // Both calls match, one the new buffer and one the buffer before this character; each hit
       // also selects its renderer.
       match = matchText(keyedText);
       bufObj = matchText(new StringBuffer(tfText));

       if (!isEmpty && textUpdate != true)
       {
        // When the list has items, the buffer agreed with the field and both old and new buffers
        // match, the buffer restarts from the new character alone. Example: field and buffer
        // "oak", typing s matches "oaks" and "oak", so matching continues from "s".
        if (bufObj != null && match != null)//  try remove all buffer text, except for new char
        {  
         keyedText = new StringBuffer("");
         keyedText.insert(keyedText.length(), keyChar);
        }
       }
      }
      else
      {
       match = matchText(keyedText);

       if (match == null)
       {
        // Strict mode, no match: try the character alone.
        StringBuffer tempBuf = new StringBuffer("");
        tempBuf.insert(tempBuf.length(), keyChar);
        bufObj = matchText(tempBuf);
        match = matchText(keyedText);
       
        // No match for the character alone or the whole buffer, with the buffer equal to the
        // field: beep and keep the previous buffer.
        if (bufObj == null && !textUpdate && match == null)
        {
         Toolkit.getDefaultToolkit().beep();
         keyedText = new StringBuffer(tfText);
        }

        else if (match == null && textUpdate == true)
        {
         Toolkit.getDefaultToolkit().beep();
         keyedText = new StringBuffer(tfText);
        }
       
        else if (!textUpdate || match == null)
        {
         // Otherwise matching restarts from the new character alone.
         keyedText = new StringBuffer("");
         keyedText.insert(0, keyChar);
        }
       } 
      }

      performMatch(); //  depends on: caretPos and keyedText

      // Consumed so the text field does not insert the character again; performMatch has already
      // written the text.
      event.consume();
     } // end else
     else
     {
      validateSelections(); 
     } 
    }
   }
   
   if (!event.isConsumed())
   {
    // Unconsumed events go to the combo's own processKeyEvent, so key listeners on the combo see
    // them too.
    processKeyEvent(event);
   }
  }
  
  
  //------------------------------------------------------------------
  public void keyPressed(KeyEvent event)
  {
   // Stored for keyTyped, which has no key code of its own.
   keyCode = event.getKeyCode();
  
   if (keyCode == KeyEvent.VK_ENTER)  
   {
    // Enter moves focus to the next component first.
    transferFocus();
    
    // With autocomplete active, Enter accepts the text, puts the caret at the end and fires an
    // action event.
    if (autoCompleteActivated)
    {
     resetAutoComplete();
    
     // Put cursor at end of text
     tf.setCaretPosition(tf.getText().length());
     
     // An event occurred 
     fireActionPerformed();
     
     // Consume so doesn't repeat this event for user-defined menu
     event.consume();
    }
    
    // Pressing ENTER with the popup displayed selects
    // the active menu item.
    if (popupShown)
    {
     // With the popup open, selectHighlightedItem picks the highlighted item and closes the popup;
     // the calls after it close again and rewrite the text from the selection.
     selectHighlightedItem();
     hideSelections();
     updateSelections();
    }
    else if (!event.isConsumed())
    {
     // An event occurred 
     fireActionPerformed();
    }
   }
   else if (keyCode == KeyEvent.VK_DELETE)
   {
    // Delete with autocomplete active only ends autocomplete; otherwise it clears the selection.
    int pos = tf.getCaretPosition();
   
    if (autoCompleteActivated)
    {    
     resetAutoComplete();
    }
    else if (pos <= tf.getText().length())
    {
     deSelectAllItems();
    }
   }
   else if (keyCode == KeyEvent.VK_END)
   {
    // End, Left and Right keep the text but end autocomplete, so the next character starts a fresh
    // buffer.
    if (autoCompleteActivated)
    {    
     resetAutoComplete();
    }
   }
   else if (keyCode == KeyEvent.VK_LEFT || keyCode == KeyEvent.VK_RIGHT)
   {
    if (autoCompleteActivated)
    {    
     resetAutoComplete();
    }
   }
   else if (keyCode == KeyEvent.VK_DOWN)
   {
    // Down with the popup hidden cycles the text to the next item, or starts the load and asks for
    // an initial item, which waits in initialItemPending until the items exist; with the popup
    // open it moves the highlight down.
    if (!popupShown)
   {
   if (initialized)
   {
    setNewItem(tf, true);
   }
   else
   {
    // Load the items first
    initializeData(false);
    setInitialItem(tf);
   } 
  }
  else
  {
   scrollDown();  
  }
   }

   else if (keyCode == KeyEvent.VK_UP)
   {
    // Up mirrors Down, cycling backwards or moving the highlight up.
    if (!popupShown)
    {
    if (initialized)
    {
     setNewItem(tf, false);
    }
   else
   {
    // Load the items first
    initializeData(false);
    setInitialItem(tf);
   } 
  }
  else
  {
   scrollUp();  
  }
   }
   else if (keyCode == KeyEvent.VK_BACK_SPACE)
   {
    // A selection reaching the end of the text, such as a fully selected item from setNewItem, is
    // cleared as a whole.
    if (tf.getSelectionEnd() == tf.getText().length())
    {
     tf.setText("");
    }
    else
    {
     int pos = tf.getCaretPosition();

     if (autoCompleteActivated)
     {      
      // Otherwise, with autocomplete active, the character before the caret leaves the buffer and
      // matching runs again; the event is consumed so the field does not delete a second
      // character.
      if (pos > 0 && pos <= keyedText.length() && keyedText != null)
      {
       keyedText.deleteCharAt(pos-1);
       performMatch();
       event.consume();    
      } 
     }
     else if (pos > 0)
     {
      // A manual deletion outside autocomplete drops the selection.
      deSelectAllItems();
     }
   }
   }
   else if (keyCode == KeyEvent.VK_ESCAPE)
   {    
    // Escape closes an open popup, which fires an action event.
    if (popupShown)
    {
     hideSelections();    
    }  
   }
   
   // A Delete press is not forwarded; other keys reach the combo's key listeners unless consumed
   // above.
   if (!event.isConsumed() && keyCode != KeyEvent.VK_DELETE)
   {
    processKeyEvent(event);
   }
  }

  
 } // end KeyPressHandler
 
 
 //##########################################################################
 // InnerClass LoadingWindow
 private class LoadingWindow extends JWindow
 {
  private MLabel label;
  
  public LoadingWindow()
  {
   // Shows the registry's "loading" string in white on grey.
   getContentPane().setLayout(new HorizontalLayout(2,2,2,2,2));
   Registry reg = Registry.getRegistry("com.velnerix.util.combobox.combobox");
   label = new MLabel(reg.getString("loading"));
   label.setOpaque(false);
   getContentPane().add("Center", label);
   getContentPane().setBackground(Color.gray);
   label.setBackground(getContentPane().getBackground());
   label.setForeground(Color.white);
  }


  //------------------------------------------------------------------
  public Dimension getPreferredSize()
  {
   // At least as large as the combo in each direction, so it spans the combo's width just below
   // it.
   Dimension size = iComboBox.this.getPreferredSize();
   Dimension superSize = super.getPreferredSize();
   
   if (superSize.width < size.width)
   {
    superSize.width = size.width;
   }

   if (superSize.height < size.height)
   {
    superSize.height = size.height;
   }

   return superSize;
  } 
  
 } // end LoadingWindow
 
} // end iComboBox
