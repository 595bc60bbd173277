package com.velnerix.iman.common.recipiententry;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentAliasList;
import com.velnerix.iman.kernel.IMANComponentAliasListType;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentGroupType;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANComponentUserType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;
import com.velnerix.util.Tokenizer;
import com.velnerix.util.iPopupMenu;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.LinkedList;
import java.util.ListIterator;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;

/**
 * RecipientEntryField is a component that facilitates the entry of mail recipients.
 * The user may enter multiple recipients, separated by semicolons; they are split and
 * looked up when the field loses focus. A right click shows a popup menu to choose the
 * kind of the nearest recipient or to remove it.
 */

public class RecipientEntryField extends JComponent implements KeyListener,FocusListener  {

  /**
   * List of Recipients
   */
  private LinkedList recipientList;

  /**
   * Index of the recipient that contains the EditCursor
   */
  private int cursorTextIndex;

  /**
   * Position of the edit cursor in the text of the recipient
   */
  private int cursorPosition;

  /**
   * height of the EditCursor
   */
  private int cursorHeight;

  /**
   * Scroll offset of the list.
   */
  private int scrollX;

  /**
   * List of points that describe the string positions of each recipient
   */
  private LinkedList textPosition;

  /**
   * List of points that describe the image positions of each recipient
   */
  private LinkedList imagePosition;

  /**
   * List of rectangles that describe the bounds of each recipient
   */
  private LinkedList recipientBounds;

  /**
   * Current location of the EditCursor
   */
  private Point cursorLocation;

  /**
   * Currently selected Recipient
   */
  private Recipient selectedRecipient;

  /**
   * Thread which animates the edit cursor
   */
  private BlinkCursorThread cursorThread;

  /**
   * Flag set when removeNotify stopped a running blink thread
   */
  private boolean restartCursor;

  /**
   * Session to use for the recipient query
   */
  private IMANSession session;

  /**
   * Flag for editable state
   */
  private boolean editable;

  /**
   * Constructor
   */

   public RecipientEntryField() {
      setFocusable( true );
      recipientList = new LinkedList();
      recipientBounds = new LinkedList();
      cursorPosition = 0;
      cursorHeight = 0;
      scrollX = 0;
      editable = true;
      cursorThread = null;
      editable = true;
      this.session = null;
      setBorder( BorderFactory.createBevelBorder( BevelBorder.LOWERED ) );
      cursorLocation = new Point( 0, 0 );
      addKeyListener( this );
      addFocusListener( this );

      addMouseListener( new MouseAdapter() {
         public void mousePressed( MouseEvent event ) {
            // Exact equality means only a plain right click (no modifier keys) opens the menu; any
            // other press takes focus and clears the selection.
            if ( event.getModifiers() == InputEvent.BUTTON3_MASK && isEnabled() ) {
               Recipient recipient = getRecipient( event.getX(), event.getY() );
               if ( recipient == null ) {
                  return;
               }
               selectRecipient( recipient );
               iPopupMenu pop = new iPopupMenu();
               Registry registry = Registry.getRegistry( this );
               JMenuItem item = new JMenuItem( "User", registry.getImageIcon( "user.ICON" ) );
               item.addActionListener( new ActionListener() {
                  public void actionPerformed( ActionEvent event ) {
                     // Acts on selectedRecipient as it is when the item is chosen;
                     // selectRecipient() above set it to the clicked recipient.
                     selectedRecipient.setComponent( selectedRecipient.getUser() );
                     measure();
                     repaint();
                  }
               } );
               // Each kind is offered only if the search found a matching component of that kind.
               if ( recipient.getUser() == null ) {
                  item.setEnabled( false );
               }
               pop.add( item );

               item = new JMenuItem( "Group", registry.getImageIcon( "group.ICON" ) );
               item.addActionListener( new ActionListener() {
                  public void actionPerformed( ActionEvent event ) {
                     selectedRecipient.setComponent( selectedRecipient.getGroup() );
                     measure();
                     repaint();
                  }
               } );
               if ( recipient.getGroup() == null ) {
                  item.setEnabled( false );
               }
               pop.add( item );
               item = new JMenuItem( "Address List", registry.getImageIcon( "ImanAliasList.ICON" ) );
               item.addActionListener( new ActionListener() {
                  public void actionPerformed( ActionEvent event ) {
                     selectedRecipient.setComponent( selectedRecipient.getAliasList() );
                     measure();
                     repaint();
                  }
               } );
               if ( recipient.getAliasList() == null ) {
                  item.setEnabled( false );
               }

               pop.add( item );
               item = new JMenuItem( "EMail", registry.getImageIcon( "external.ICON" ) );
               item.addActionListener( new ActionListener() {
                  public void actionPerformed( ActionEvent event ) {
                     // A null component makes the recipient a plain mail address; this item is
                     // always enabled.
                     selectedRecipient.setComponent( null );
                     measure();
                     repaint();
                  }
               } );

               pop.add( item );
               pop.addSeparator();

               item = new JMenuItem( "Remove" );
               item.addActionListener( new ActionListener() {
                  public void actionPerformed( ActionEvent event ) {
                     if ( recipientList.size() >= 1 ) {
                        recipientList.remove( selectedRecipient );
                     }
                     // focusLost() does not use its event; it revalidates, remeasures, returns the
                     // caret home and repaints after the removal.
                     focusLost( null );
                  }
               } );
               pop.add( item );
               pop.show( RecipientEntryField.this, event.getX(), event.getY() );
            } else {
               requestFocus();
               selectedRecipient = null;
               repaint();
            }
         }
      } );
   }

   /**
    * Constructor
    * Construct a maildist editor with the given session for user/group/list lookup
    * @param IMANSession session, the session to use for the queries
    * @see IMANSession
    */

   public RecipientEntryField( IMANSession session ) {
      // this() sets the session to null first, so it must be assigned after that call.
      this();
      this.session = session;
   }

   /**
    * set the list of recipients.
    * @param LinkedList list, list of Recipient objects
    * @see Recipient
    */

   public void setRecipientList( LinkedList list ) {
      // The list is kept as given, not copied, so edits in the field change the caller's list.
      recipientList = list;
      try {
          // Layout failures are ignored here; addNotify() and setBounds() measure again.
          measure();
      }
      catch( Exception e ) {}

      performSearch();
      // A read-only field never loses focus after editing, so its entries are split and searched
      // here.
      if ( !editable ) {
         validateRecipients();
         try {
             measure();
         }
         catch( Exception e ) {}
      }
   }

   /**
    * Get a list of Recipients from the editor.
    * @return LinkedList, list of Recipients
    */

   public LinkedList getRecipientList() {
      return recipientList;
   }

   /**
    * Method defined by KeyListener for key typed events
    * @param KeyEvent, key event
    */

   public void keyTyped( KeyEvent event ) {
      // These characters also arrive as typed keys; backspace and delete are handled in
      // keyPressed() and none are inserted as text.
      switch( event.getKeyChar() ) {
         case KeyEvent.VK_BACK_SPACE:
         case KeyEvent.VK_DELETE:
         case KeyEvent.VK_ENTER:
         case KeyEvent.VK_ESCAPE:
            break;
         default:
            if ( editable ) {
               insertCharacter( event.getKeyChar() );
            }
            break;
      }
      updateCursorLocation();
   }

   /**
    * Method defined by KeyListener for key pressed events
    * @param KeyEvent, key event
    */

   public void keyPressed( KeyEvent event ) {
      // Any key but Tab puts the blink thread in edit mode so the caret stays visible while
      // typing.
      if ( event.getKeyCode() != KeyEvent.VK_TAB ) {
         enableEditCursor();
      }
      switch( event.getKeyCode() ) {
         case KeyEvent.VK_BACK_SPACE:
            if ( editable ) {
               backspace();
            }
            break;
         case KeyEvent.VK_DELETE:
            if ( editable ) {
               delete();
            }
            break;
         case KeyEvent.VK_LEFT:
            moveCaretLeft();
            break;
         case KeyEvent.VK_RIGHT:
            moveCaretRight();
            break;
         case KeyEvent.VK_HOME:
            home();
            break;
         case KeyEvent.VK_END:
            end();
            break;
         case KeyEvent.VK_TAB:
            transferFocus();
            break;
         default:
            break;
      }
      updateCursorLocation();
   }

   /**
    * Method defined by KeyListener for key released events
    * @param KeyEvent, key event
    */

   public void keyReleased( KeyEvent event ) {}

   /**
    * Method defined for by FocusListener, called when the component gains focus
    * @param FocusEvent, event caused by obtaining focus
    */

   public void focusGained( FocusEvent event ) {
      enableCursor( true );
      // The caret is placed after the last recipient.
      end();// move to End So we can see the text as we type
      updateCursorLocation();
   }

   /**
    * Method defined for by FocusListener, called when the component focus is lost
    * @param FocusEvent, event caused by losing focus
    */

   public void focusLost( FocusEvent event ) {
      enableCursor( false );
      // The caret is reset before validation, which may split or remove recipients.
      cursorPosition = 0;
      validateRecipients();
      // Layout must be rebuilt after validation changed the list and before home() uses it.
      measure();
      home();// so we can see the first recipent
      validate();
      repaint();
   }

   /**
    * Method defined by Component class for visibility changed events
    * @param boolean b, new visibity state
    */

   public void setVisible( boolean b ) {
      super.setVisible( b );
      enableCursor( b );
   }

   /**
    * Method defined by Component class for enablement changed event.
    * Disabling the field also makes it read only.
    * @param boolean b, new enabled state
    */

   public void setEnabled( boolean b ) {
      super.setEnabled( b );
      if (b && hasFocus()) {
         enableCursor( b );
      }
      else {
         if ( !b ) {
            enableCursor( b );
         }
      }
      // Disabling also makes the field read only; enabling does not restore that,
      // setEditable(true) must be called.
      if ( !b ) {
         editable = false;
      }
   }

   /**
    * Method to set the editable state of the field. The field may be read only
    * or editable.
    * @param boolean b, true if the field is editable, otherwise false
    */

   public void setEditable( boolean b ) {
      // The blink thread is started only when the field has focus; making it read only stops it.
      if ( b && hasFocus() ) {
         enableCursor( b );
      }
      else if ( !b ) {
         enableCursor( b );
      }
      editable = b;
   }

   /**
    * Paint the component using the specified graphics context.
    * @param Graphics g, graphics context with which to draw the component
    */

   public void paint( Graphics g ) {
      Insets insets = getInsets();
      super.paint( g );
      Color fg = g.getColor();
      Dimension size = getSize();
      g.setColor( Color.white );
      // The white background is filled only when enabled.
      if ( isEnabled() ) {
         g.fillRect( insets.left, insets.top, size.width - ( insets.left + insets.right ),
             size.height - ( insets.top + insets.bottom ) );
      }
      g.setColor( fg );
      Point textLocation;
      Point imageLocation;
      Rectangle bounds;
      int count = 0;
      String text;
      ListIterator listIterator = recipientList.listIterator();
      ImageIcon icon;

      while ( listIterator.hasNext() ) {
         Recipient recipient = (Recipient)listIterator.next();
         if ( listIterator.hasNext() ) {
            text = new StringBuffer().append( recipient.toString() ).append( ";" ).toString();
         }
         else {
            text = recipient.toString();
         }
         icon = recipient.getIcon();
         // Position lists are indexed in step with recipientList, which measure() guarantees.
         imageLocation = (Point)imagePosition.get( count );
         if ( recipient == selectedRecipient ) {
            g.setColor( SystemColor.activeCaption );
            int index = recipientList.indexOf( selectedRecipient );
            bounds = (Rectangle)recipientBounds.get( index );
            g.fillRect( bounds.x + scrollX, bounds.y, bounds.width, bounds.height );
            g.setColor( SystemColor.activeCaptionText );
         }
         else {
            g.setColor( fg );
         }
         g.drawImage( icon.getImage(), imageLocation.x + scrollX, imageLocation.y, this );

         textLocation = (Point)textPosition.get( count );
         g.drawString( text, textLocation.x + scrollX, textLocation.y );
         count++;
      }
      g.setColor( fg );
      // The solid caret is drawn only in edit mode; otherwise the blink thread draws it.
      if ( ( cursorThread != null ) && cursorThread.isEdit() ) {
         drawCursor( true, g );
      }
   }

   /**
    * Notifies this component that it now has a parent component.
    */

   public void addNotify() {
      super.addNotify();
      measure();
      // A blink thread stopped by removeNotify() starts again once the field is shown anew.
      if ( restartCursor ) {
         restartCursor = false;
         enableCursor( true );
      }
   }

   /**
    * Notifies this component that it no longer has a parent component. The blink thread is
    * stopped so that it does not outlive the field.
    */

   public void removeNotify() {
      restartCursor = ( cursorThread != null );
      enableCursor( false );
      super.removeNotify();
   }

   /**
    * Get the preferred size of the component.  The height is set to be the
    * height of the icon and text height.
    * @return Dimension, preferred size of the component
    */

   public Dimension getPreferredSize() {
      // Starts at 400 x 18 and grows to enclose all recipient bounds; a last bound at x 380 with
      // width 60 gives width 440.
      Dimension preferredSize = new Dimension( 400, 18 );
      ListIterator listIterator = recipientBounds.listIterator();
      Rectangle bounds;
      while ( listIterator.hasNext() ) {
         bounds = (Rectangle)listIterator.next();
         preferredSize.width = Math.max( preferredSize.width, bounds.x + bounds.width );
         preferredSize.height = Math.max( preferredSize.height, bounds.y + bounds.height );
      }
      // Two extra pixels of height.
      preferredSize.height += 2;
      return preferredSize;
   }

   /**
    * Get the minimum size of the component.  The value returned is the same as the
    * preferred size
    * @return Dimension, minimum size of the component
    */

   public Dimension getMinimumSize() {
      return getPreferredSize();
   }

   /**
    * Insert the given char at the current cursor position.
    * @param char ch, the char to insert at the edit cursor position.
    */

   public void insertCharacter( char ch ) {
      StringBuffer buffer;
      String recipientString;
      // With no recipients the typed character starts a new one; the caret then sits after it at
      // 1.
      if ( recipientList.size() > 0 ) {
         Recipient recipient = (Recipient)recipientList.get( cursorTextIndex );// the current recipient
         recipientString = recipient.toString();
         buffer = new StringBuffer();
         if ( cursorPosition == 0 ) {
            buffer.append(ch);
            if ( recipientString.length() >0 ) {
               buffer.append( recipientString );
            }
            recipient.setName( buffer.toString() );
         }
         else if ( cursorPosition == recipientString.length() ) {
            if ( recipientString.length() >0 ) {
               buffer.append( recipientString );
            }
            buffer.append( ch );
            recipient.setName( buffer.toString() );
         }
         else {
            // Middle insert: "abc" with caret at 1 and 'x' gives "axbc".
            buffer.append( recipientString.substring(0, cursorPosition) );
            buffer.append( ch );
            buffer.append( recipientString.substring(cursorPosition, recipientString.length() ) );
            recipient.setName( buffer.toString() );
         }
      }
      else {
         Recipient recipient = new Recipient( String.valueOf(ch) );
         recipientList.add( recipient );
      }
      cursorPosition++;
      measure();
      repaint();
   }

   /**
    * Delete a the character to the left of the edit cursor.
    */

   public void backspace() {
      if ( recipientList.size() > 0 ) {
         Recipient recipient = (Recipient)recipientList.get( cursorTextIndex );// the current recipient
         StringBuffer buffer;
         if ( cursorPosition > 0 ) {
            buffer = new StringBuffer( recipient.toString() );
            // The caret is moved first, so deleteCharAt removes the character left of the old
            // caret: "abc" with caret at 2 becomes "ac".
            cursorPosition--;  // where the cursor is
            if ( buffer.length() > 1 ) {
               recipient.setName( buffer.deleteCharAt( cursorPosition ).toString() );
            }
            else {// only character
               if ( recipientList.size()  > 1 ) {
                  recipientList.remove( recipient );
               }
               else {
                  recipient.setName( "" );
               }
            }
         }
         else {//cursorPosition == 0
            // With the caret at the start, the recipient itself is removed unless it is the only
            // one.
            if ( recipientList.size()  > 1 ) {
               recipientList.remove( recipient );
            }
         }
         // After removing a recipient, the caret moves to the end of the previous recipient.
         if ( (cursorPosition == 0) && (cursorTextIndex > 0) && !recipientList.contains( recipient ) ) {
            cursorTextIndex--;
            recipient = (Recipient)recipientList.get( cursorTextIndex );
            cursorPosition = recipient.toString().length();
         }
         measure();
         repaint();
      }
   }

   /**
    * Delete the character to the right of the edit cursor.
    */

   public void delete() {
      if ( recipientList.size() > 0 ) {
         Recipient recipient = (Recipient)recipientList.get( cursorTextIndex );// the current recipient
         if ( recipient.toString().length() > 0 ) {
            StringBuffer buffer = new StringBuffer( recipient.toString() );
            // At the end of the text nothing is deleted; delete never joins with the next
            // recipient.
            if ( cursorPosition >= 0 && cursorPosition < buffer.length() ) {
               recipient.setName( buffer.deleteCharAt( cursorPosition ).toString() );
            }
            measure();
            repaint();
         }
      }
   }

   /**
    * Move the edit cursor to the first character in the recipient list.
    */

   public void home() {
      cursorTextIndex = 0;
      cursorPosition = 0;
      updateCursorLocation();
      repaint();
   }

   /**
    * Move the edit cursor to the last character in the recipient list.
    */

   public void end() {
      // On an empty list the caret index is left unchanged.
      if ( recipientList.size() > 0 ) {
         cursorTextIndex = recipientList.size() - 1;
         cursorPosition = recipientList.get( cursorTextIndex).toString().length();
      }
      updateCursorLocation();
      repaint();
   }

   /**
    * Moves and resizes this component.
    * @param int x, the new x-coordinate of this component
    * @param int y, the new y-coordinate of this component
    * @param int width, the new width of this component
    * @param int height, the new height of this component
    */

   public void setBounds( int x, int y, int width, int height ) {
      super.setBounds( x, y, width, height );
      // Icon and text positions are centred on the height, so a new size needs a new layout.
      measure();
      updateCursorLocation();
   }

   /**
    * Release all resources used for this editor.  For example
    * release the thread used to animate the cursor
    */

   protected void finalize() throws Exception {
      cursorThread.stopThread();
   }

   /**
    * Thread class which animates the cursor.  While the user is not
    * typing, the cursor is toggled periodically.
    */
   private class BlinkCursorThread extends Thread {

      /**
       * Flag to stop thread
       */
      private boolean stop;

      /**
       * Flag indicating edit mode state
       */
      private boolean edit = false;

      /**
       * Constructor
       */
      public BlinkCursorThread() {
         // Minimum priority keeps the blinking from competing with other work.
         setPriority( Thread.MIN_PRIORITY );
         stop = false;
      }

      /**
       * Stop the thread
       */
      public void stopThread() {
         stop = true;
      }

      /**
       * Set then edit state
       */
      public void startEdit() {
         edit = true;
      }

      /**
       * Return the current edit state
       * @return boolean, true if in edit mode, otherwise false
       */
      public boolean isEdit() {
         return edit;
      }

      /**
       * Method that animates the cursor.
       */
      public void run() {
         Thread passedThread;
         passedThread = this;
         // Holding the monitor of this thread is what allows stopProcessing() to call wait().
         synchronized( passedThread ) {
            while ( !stop ) {
               try {
                  // When not in edit mode, the caret is XOR-toggled every 600 ms, and drawing it
                  // twice erases it, which makes it blink.
                  if ( !edit ) {
                        SwingUtilities.invokeAndWait( new Runnable() {
                           public void run() {
                              // getGraphics() can return null when the component is not
                              // displayable; drawCursor() returns early on null.
                              Graphics g = getGraphics();
                              if ( editable ) {

                                 //toggle the cursor with XOR drawing
                                 drawCursor( false, g );
                              }
                           }
                        } );
                     stopProcessing();
                  }
                  else {
                     // A key press set edit; it is cleared here and the thread pauses twice (1200
                     // ms), so the caret painted solid by paint() stays steady for a while after
                     // typing.
                     edit = false;//user has pressed a key
                     stopProcessing();
                     stopProcessing();
                  }
               }
               catch( Exception e ) {}
            }
         }
      }
      //stop processing for a specified wait period
      private void stopProcessing() throws Exception {
         // wait() needs this thread's monitor, taken in run(); nothing calls notify, so this works
         // as a 600 ms pause.
         wait( 600 );
      }
   }

   /**
    * SearchOperation
    */
   private class SearchOperation extends AbstractAIFOperation {
      private Recipient recipient;

      /**
       * Constructor
       */
      public SearchOperation( Recipient recipient ) {
         this.recipient = recipient;
      }

      /**
       * Method that performs the find query.
       */
      public void executeOperation() {
         setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
         Registry registry = Registry.getRegistry( this );
         String recipientName = recipient.toString();
         session.setStatus( registry.getString( "searching" ) + " " + recipientName );
         IMANComponentUserType userType = null;
         IMANComponentGroupType groupType = null;
         IMANComponentAliasListType listType = null;
         IMANComponentUser user = null;
         IMANComponentGroup group = null;
         IMANComponentAliasList alias = null;

         try {
            userType = (IMANComponentUserType)session.getTypeComponent( "User" );
            groupType = (IMANComponentGroupType)session.getTypeComponent( "Group" );
            listType = (IMANComponentAliasListType)session.getTypeComponent( "ImanAliasList" );
         }
         catch( Exception e ) {}

         // If a type lookup above failed, its type is null, find() throws, and the component is
         // set to null.
         try {
            user = userType.find( recipientName );
            recipient.setUserComponent( user );
         }
         catch( Exception e ) {
            recipient.setUserComponent( null );

         }

         try {
            group = groupType.find( recipientName );
            recipient.setGroupComponent( group );
         }
         catch( Exception e ) {
            recipient.setGroupComponent( null );
         }
         try {
            alias = listType.find( recipientName );
            recipient.setAliasListComponent( alias );
         }
         catch( Exception e ) {
            recipient.setAliasListComponent( null );
         }

         //resolve the component - prefer the user, then the group, then the address list
         if ( user != null ) {
            recipient.setComponent( user );
         }
         else if ( group != null ) {
            recipient.setComponent( group );
         }
         else if ( alias != null ) {
            recipient.setComponent( alias );
         }
         // Clearing the edited flag makes later performSearch() calls skip this recipient.
         recipient.setEdited( false );// has been searched
         session.setReadyStatus();
         setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
         // The icon can change with the resolved component, so layout is recomputed.
         measure();
         repaint();
         validate();
      }
   }

   /**
    * Return the recipient nearest to the given x, y coordinate.
    * @param int x, the x coordinate of the mouse
    * @param int y, the y coordinate of the mouse
    */

   private Recipient getRecipient( int x, int y ) {
      Recipient recipient = null;
      int index = -1;
      int count = 0;
      // Any recipient within 100000 px can win; with no bounds the result is null.
      double distance = 100000.0;
      double aDistance;
      double xPos = x;
      double yPos = y;
      Rectangle bounds;
      double xMid;
      double yMid;
      ListIterator listIterator = recipientBounds.listIterator();
      while ( listIterator.hasNext() ) {
         bounds = (Rectangle)listIterator.next();
         // Distance is taken to the centre of each recipient's bounds, shifted by scrollX like the
         // drawing; bounds 0,0,100,16 and a click at (10,8) give centre (50,8) and distance 40.
         xMid = bounds.x + scrollX + ( bounds.width / 2 ) - xPos;
         yMid = bounds.y + ( bounds.height / 2 ) - yPos;
         aDistance = Math.sqrt( ( xMid * xMid ) + ( yMid * yMid ) );
         if ( distance > aDistance ) {
            distance = aDistance;
            index = count;
         }
         count++;
      }
      if ( index >= 0 ) {
         recipient = (Recipient)recipientList.get( index );
      }
      return recipient;
   }

   /**
    * Select the given recipient, changing the background color
    * indicate the new selection
    * @param Recipient recipient, the recipient to make the current selection
    */

   private void selectRecipient( Recipient recipient ) {
      selectedRecipient = recipient;
      repaint();
   }

   /**
    *Walk through the recipient list and check for multiple recipients,
    * create a new recipient for each one
    * so we can search for each one separately
    */

   private void validateRecipients() {
      // Iterates a copy so recipientList can be changed (removals, inserts) inside the loop.
      LinkedList tmpList = new LinkedList();
      ListIterator listIterator = recipientList.listIterator();
      while ( listIterator.hasNext() ) {
         tmpList.add( (Recipient)listIterator.next() );
      }
      listIterator = tmpList.listIterator();
      Recipient recipient;
      int index;
      while ( listIterator.hasNext() ) {
         recipient = (Recipient)listIterator.next();
         // An empty recipient is removed unless it is the only one, so the list never becomes
         // empty here.
         if ( ( recipient.toString().length() == 0 ) && ( recipientList.size() > 1 ) ) {
            recipientList.remove( recipient );
         }
         if ( recipient.isEdited() ) {
            LinkedList stringList = parseString( recipient.toString() );
            index = recipientList.indexOf( recipient );
            String aString;
            // Tokens are applied back to front, each inserted right after the original, so order
            // is kept: "a;b;c" keeps "a", inserts "c", then "b" before it, giving a, b, c.
            for ( int l = stringList.size() - 1; l >= 0; l-- ) {
               aString = (String)stringList.get( l );
               // The first token renames the existing recipient; later empty tokens from ";;" are
               // dropped.
               if ( l == 0 ) {
                  recipient.setName( aString );
               }
               else if ( aString.length() > 0 ) {
                  recipientList.add( index + 1, new Recipient( aString ) );
               }
            }
         }
      }
      // Searches only the recipients still marked edited, including those just split off.
      performSearch();
      // The tooltip lists every recipient, one per paragraph.
      StringBuffer htmlBuffer = new StringBuffer( "<html><body><p><u><b> Recipient List     </b></u></p>" );
      listIterator = recipientList.listIterator();
      while ( listIterator.hasNext() ) {
         recipient = (Recipient)listIterator.next();
         htmlBuffer.append( new StringBuffer().append( "<p>   " ).append( recipient.toString() ).append( "</p>" ).toString() );
      }
      htmlBuffer.append( "</body></html>" );
      setToolTipText( htmlBuffer.toString() );
   }

   private LinkedList parseString( String aString ) {
      LinkedList stringList = new LinkedList();
      Tokenizer tokenizer = new Tokenizer( aString, ';', false );
      String token = tokenizer.nextToken();
      while ( token != null ) {
        // Each ';'-separated token is trimmed of surrounding whitespace.
        stringList.add( token.trim() );
        token = tokenizer.nextToken();
      }
      return stringList;
   }

   /**
    * Move the edit cursor one character to the left
    */

   private synchronized void moveCaretLeft() {
      String recipientName;
      try {
         if ( cursorPosition > 0 ) {
            cursorPosition--;
         }
         else if ( cursorTextIndex > 0 ) {
            // At the start of a recipient, the caret moves to the end of the previous one.
            cursorTextIndex--;
            recipientName = recipientList.get( cursorTextIndex ).toString();
            cursorPosition = recipientName.length();
         }
      }
      catch( Exception e ) {
         // On any failure, such as an invalid index, the caret goes home.
         home();
      }
   }

   /**
    * Move the edit cursor one character to the right
    */

   private synchronized void moveCaretRight() {
      Recipient recipient;
      int length;
      try {
         recipient = (Recipient)recipientList.get( cursorTextIndex );
         length = recipient.toString().length();
         if ( cursorPosition < length ) {
            cursorPosition++;
         }
         else if ( cursorTextIndex < recipientList.size() - 1 ) {
            cursorTextIndex++;
            cursorPosition = 0;
         }
      }
      catch( Exception e ) {
         // On any failure, such as an empty list, the caret goes to the end.
         end();
      }
   }

   /**
    * Measure and calculate the bounding positions and image
    * locations of the text strings
    */

   private void measure() {
      Dimension size = getSize();
      int x = 0;
      int y = 0;
      int textX;
      int textY;
      int imageX;
      int imageY;
      int imageWidth;
      int ascent;
      Point tLocation;
      Point iLocation;
      FontMetrics fm = getFontMetrics( getFont() );
      // Without font metrics the previous layout lists are kept.
      if ( fm == null ) {
         return;
      }
      // Fresh lists are built each time; entry i of textPosition, imagePosition and
      // recipientBounds belongs to recipient i, so measure() must run after every list change
      // before paint() or updateCursorLocation() index into them.
      textPosition = new LinkedList();
      imagePosition = new LinkedList();
      recipientBounds = new LinkedList();
      ascent = fm.getAscent();
      // The caret is drawn 2 px shorter than the font ascent.
      cursorHeight = fm.getAscent() - 2;
      int stringWidth;
      String aString;
      Recipient recipient;
      ListIterator listIterator = recipientList.listIterator();
      while ( listIterator.hasNext() ) {
         recipient = (Recipient)listIterator.next();
         ImageIcon icon = recipient.getIcon();
         imageX = x;
         // The icon is centred vertically in the full component height.
         imageY = y + ( ( size.height - icon.getIconHeight() ) / 2 );
         iLocation = new Point( imageX, imageY );
         imagePosition.add( iLocation );

         // Every recipient but the last is measured with a trailing ";", matching what paint()
         // draws.
         if ( listIterator.hasNext() ) {
            aString = new StringBuffer().append( recipient.toString() ).append( ";" ).toString();
         }
         else {
            aString = recipient.toString();
         }
         stringWidth = fm.stringWidth( aString );
         textX = imageX + icon.getIconWidth() + 2;
         // Baseline that centres the text: height 20, ascent 12 gives y 4 + 12 = 16.
         textY = y + ( ( size.height - ascent ) / 2 ) + ascent;
         tLocation = new Point( textX, textY );
         textPosition.add( tLocation );
         // Advance to the next recipient: 16 px icon + 2 + 50 px text + 5 px gap = 73.
         x += icon.getIconWidth() + 2 + stringWidth + 5;
         imageWidth = x - imageX;
         // Bounds start at the icon top and are as tall as the larger of icon and ascent.
         int iHeight = Math.max( icon.getIconHeight(), ascent );
         Rectangle bounds = new Rectangle( imageX, imageY, imageWidth, iHeight );
         recipientBounds.add( bounds );
      }
   }

   /**
    * Update the location of the cursor based on the current text index and cursor position
    * The cursor is updated so it may be displayed based on the current text cursor index
    * and character index into the string.
    */

   private void updateCursorLocation() {
      Dimension size = getSize();
      if ( textPosition.size() > 0 ) {
         Point textLocation = (Point)textPosition.get( cursorTextIndex );
         FontMetrics fm = getFontMetrics( getFont() );
         if ( fm == null ) {
            return;
         }
         cursorLocation = new Point( textLocation );
         if ( cursorPosition > 0 ) {
            Recipient recipient = (Recipient)recipientList.get( cursorTextIndex );
            String aString = recipient.toString();
            // At or past the end the whole name is measured; the ";" drawn after it is not, so the
            // caret sits before the separator.
            if ( cursorPosition < aString.length() ) {
               aString = aString.substring( 0, cursorPosition );
            }
            cursorLocation.x = textLocation.x + fm.stringWidth( aString );
         }
      }
      else {
         // With no recipients the caret sits near the bottom left.
         cursorLocation = new Point( 4, size.height - 4 );
      }

      //scroll so we can see the cursor
      if ( cursorLocation.x > size.width ) {
         // The caret is compared unscrolled; scrolling puts it 10 px inside the right edge, e.g.
         // width 400 and caret x 450 give scrollX -60, drawn at 390.
         scrollX = size.width - cursorLocation.x - 10;
         repaint();
      }
      else {
         scrollX = 0;
      }
   }

   /**
    * Stop the current cursor thread and start a new one if requested.
    */

   private void enableCursor( boolean b ) {
      // Only one blink thread runs; the old one stops at its next check, within about 1.2 s.
      if ( cursorThread != null ) {
         cursorThread.stopThread();
      }
      if ( b ) {
         cursorThread = new BlinkCursorThread();
         cursorThread.setDaemon( true );
         cursorThread.start();
      }
      else {
         cursorThread = null;
      }
   }

   /**
    * Find the corresponding users, groups and address list associated
    * with the current list of recipients.
    */

   private void performSearch() {
      Recipient recipient;
      ListIterator listIterator = recipientList.listIterator();
      while ( listIterator.hasNext() ) {
         recipient = (Recipient)listIterator.next();
         // Nothing is searched without a session; each search runs through
         // session.performOperation and its failures are ignored.
         if ( recipient.isEdited() && ( session != null ) ) {
            SearchOperation op = new SearchOperation( recipient );
            try {
               session.performOperation( op );
            }
            catch( Exception e ) {}
         }
      }
   }

   /**
    * Put the cursor thread into edit mode and repaint.
    */

   private void enableEditCursor() {
      if ( cursorThread != null ) {
         cursorThread.startEdit();
      }
      repaint();
   }

   /**
    * Draw the current cursor location
    * @param boolean output, true to draw the cursor in paint mode, false to toggle it in XOR mode
    * @param Graphics g, the graphics context to use for the drawing
    */

   private synchronized void drawCursor( boolean output, Graphics g ) {
      Point cursorPoint = new Point( cursorLocation );
      if ( g == null ) {
         return;
      }
      if ( !output ) {
         // XOR against white draws the caret on the first call and restores the pixels on the
         // second.
         g.setXORMode( Color.white );
      }
      else {
         g.setPaintMode();
      }
      // The line rises from the text baseline by cursorHeight and is shifted by the same scrollX
      // as the text.
      g.drawLine( cursorPoint.x + scrollX, cursorPoint.y, cursorPoint.x + scrollX,
          cursorPoint.y - ( cursorHeight ) );
   }
}
