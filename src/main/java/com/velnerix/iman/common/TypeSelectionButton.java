/*
 * A "more" link button whose popup lists the types under a base type and reports the clicked one
 * to a selection listener. initialize sets up its look and mouse behaviour, and initPopupWindow
 * builds a scroll pane that first shows a loading label. On the first popup only, a queued session
 * operation calls getTypes, sorts the result and replaces the label with one TypeButton per type,
 * built by addType with an icon from getTypeIcon. A click closes the popup and passes an
 * ActionEvent whose source is the type object to the selection listener.
 */
package com.velnerix.iman.common;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.AbstractPopupButton;
import com.velnerix.util.ArraySorter;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.HyperLink;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iPopupMenu;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;

public class TypeSelectionButton extends AbstractPopupButton {
  private JPanel mainPanel;
  private iPopupMenu popupMenu;
  private IMANSession session;
  private String baseType;
  private ActionListener selectionListener;
  private Registry r;
  /**
   * Set true on the first initPopupWindow call and never reset, so the types are fetched at most
   * once per button.
   */
  private boolean typeLoaded = false;

  public TypeSelectionButton (IMANSession session, String baseType,
      ActionListener selectionListener) {
    this.session = session;
    this.baseType = baseType;
    this.selectionListener = selectionListener;
    // The registry supplies the "more", "loading", "types" and tooltip strings as well as the type
    // icons.
    r = Registry.getRegistry (this);

    // Initialize
    initialize();
  }

  public void initPopupWindow () {
    JPanel mPanel = getPanel();
    setPopupTitle (" ");
    setPinnableButtonVisible (false);

    // The scroll pane's starting size comes from the screen size; the loading operation may later
    // shrink its height to fit the list.
    JScrollPane sp = new JScrollPane (mainPanel);
    final Dimension size =
        AbstractAIFDialog.getSizeRelatedToScreen (0.25, 0.2);
    sp.setPreferredSize (size);

    // For a base type of "Item" this reads as the loading string, then "Item ", then the types
    // string; it is built before getTypes can rename baseType.
    final String msg =
        new StringBuffer ().append (r.getString ("loading") + " ").append (
            baseType + " ").append (r.getString ("types")).toString ();
    JPanel panel = new JPanel (new HorizontalLayout());
    JLabel l = new JLabel (new StringBuffer ().append (msg + " " + "... ")
        .toString(), JLabel.CENTER);
    Font f = l.getFont();
    l.setFont (new Font (f.getName(), f.getStyle(), f.getSize() + 2));
    panel.add ("left.bind.left.center", l);
    panel.setBorder (new BevelBorder (BevelBorder.LOWERED));

    if (!typeLoaded) {
      typeLoaded = true;

      // The fetch runs as a queued session operation, so the loading label added below stays in
      // the panel until executeOperation clears it.
      session.queueOperation (new AbstractAIFOperation (
          new StringBuffer ().append (msg + " ").append ("... ").toString()) {
        public void executeOperation () throws Exception {
          AbstractAIFDialog.setAncestorCursor (TypeSelectionButton.this,
              Cursor.getPredefinedCursor (Cursor.WAIT_CURSOR));
          AbstractAIFDialog.setAncestorCursor (mainPanel, Cursor
              .getPredefinedCursor (Cursor.WAIT_CURSOR));
          Object types[] = getTypes();
          // sort the created type
          ArraySorter.sort (types);
          // Re-issues the click with the type object as its source, keeping the event id, command
          // and modifiers, so the listener never sees the TypeButton.
          ActionListener aListener = new ActionListener() {
            public void actionPerformed (ActionEvent e) {
              TypeButton target = (TypeButton) e.getSource();
              ActionEvent evt =
                  new ActionEvent (target.getType(), e.getID(), e
                      .getActionCommand(), e.getModifiers());
              selectionListener.actionPerformed (evt);
            }
          };

          // Removes the loading label before the type buttons are added; if getTypes returned null
          // the panel is left empty.
          mainPanel.removeAll();
          if (types != null) {
            for (int i = 0; i < types.length; ++i) {
              addType (types[i]).addActionListener (aListener);
            }
          }
          Dimension curSize = mainPanel.getPreferredSize();
          // The height only ever shrinks, to the content height plus 4: with a starting height of
          // 200 and content of 120 it becomes 124.
          if (size.height > curSize.height) {
            size.height = curSize.height + 4;
            sp.setPreferredSize (size);
          }
          postUp();
          AbstractAIFDialog.validateAndPackAncestors (mainPanel);
          AbstractAIFDialog.setAncestorCursor (TypeSelectionButton.this,
              Cursor.getDefaultCursor());
          AbstractAIFDialog.setAncestorCursor (mainPanel, Cursor
              .getDefaultCursor());
        }
      });
    }

    mainPanel.add ("unbound", panel);
    sp.setHorizontalScrollBarPolicy (JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    mPanel.add ("Center", sp);
  }

  private ImageIcon getTypeIcon (String type) {
    ImageIcon typeIco  = null;
    // A "ChangeTypeData" base always uses the base icon; other types fall back from their own icon
    // to the base type's icon, then to "Default.ICON".
    if( this.baseType.equals("ChangeTypeData") )
      typeIco = r.getImageIcon(this.baseType + ".ICON");
    else {
      typeIco = r.getImageIcon (type + ".ICON");
      if (typeIco == null) {
        typeIco = r.getImageIcon (baseType + ".ICON");
        if (typeIco == null)
          typeIco = r.getImageIcon ("Default.ICON");
      }
    }
    return typeIco;
  }

  public HyperLink addType (Object type) {
    // A null type gets no icon and an empty label.
    TypeButton button =
        new TypeButton (type,
            type == null ? (Icon) null : getTypeIcon (type.toString()));
    button.setHorizontalAlignment (SwingConstants.LEFT);
    // Each entry closes the popup; the listener added in initPopupWindow then forwards the
    // selection.
    button.addActionListener (new ActionListener() {
      public void actionPerformed (ActionEvent e) {
        postDown();
      }
    });
    mainPanel.add ("top.bind.left", button);

    return button;
  }

  /* This method can be overridden.
   */
  protected Object[] getTypes () {
    Object ret = null;
    try {
      // These five names get "Type" appended, so "Dataset" becomes "DatasetType"; the baseType
      // field itself changes, so later icon lookups also use the suffixed name.
      if (baseType.equals ("Note") || baseType.equals ("Task")
          || baseType.equals ("PSView") || baseType.equals ("Dataset")
          || baseType.equals ("PSOccurrence"))
        baseType = new StringBuffer ().append (baseType).append ("Type")
            .toString();
      // These types are listed from the extent of their type component, while every other base
      // type is queried from the type service.
      if (baseType.equals ("UnitOfMeasure") || baseType.equals ("NoteType")
          || baseType.equals ("TaskType") || baseType.equals ("PSViewType")
          || baseType.equals ("StorageMedia") || baseType.equals ("Tool")
          || baseType.equals ("ChangeTypeData")
          || baseType.equals ("DatasetType")
          || baseType.equals ("PSOccurrenceType")) {
        IMANComponentType compType = session.getTypeComponent (baseType);
        ret = compType.extent();
      }
      else ret = session.getTypeService().getTypes (baseType);
    }
    catch (Exception e) {
    }
    // If any step throws, ret stays null and callers receive null.
    return(IMANComponent[])ret;
  }

  private void initialize () {
    setText (r.getString ("more"));
    setBorderPainted (false);
    setFocusPainted (false);
    setMargin (new Insets (0, 0, 0, 2));
    this.setToolTipText (r.getString ("typeSelection.TIP"));
    this.setOrientation (1);
    this.setSuggestedHorizontalAlignment (SwingConstants.LEFT);
    this.setSuggestedVerticalAlignment (1);

    mainPanel = new JPanel (true);
    mainPanel.setLayout (new VerticalLayout (1, 0, 0, 0, 0));
    popupMenu = new iPopupMenu ();
    popupMenu.setBorder (null);

    final Color defaultFrontColor = getForeground();
    addMouseListener (new MouseAdapter() {
      public void mousePressed (MouseEvent event) {
        // A right-click shows the separate popupMenu at the cursor, not the popup window built by
        // initPopupWindow.
        if (SwingUtilities.isRightMouseButton (event)) {
          popupMenu.show (TypeSelectionButton.this, event.getX(), event
              .getY());
        }
      }

      // Hovering shows a hand cursor and blue text; leaving restores the foreground captured when
      // the button was initialized.
      public void mouseEntered (MouseEvent event) {
        TypeSelectionButton.this.setCursor (Cursor
            .getPredefinedCursor (Cursor.HAND_CURSOR));
        TypeSelectionButton.this.setForeground (Color.blue);
        TypeSelectionButton.this.repaint();
      }

      public void mouseExited (MouseEvent event) {
        TypeSelectionButton.this.setCursor (Cursor.getDefaultCursor());
        TypeSelectionButton.this.setForeground (defaultFrontColor);
        TypeSelectionButton.this.repaint();
      }
    });
  }

  /**
   * Keeps the original type object next to its label text so the selection listener can be given
   * the object itself.
   */
  protected class TypeButton extends HyperLink {
    protected Object type = null;

    public TypeButton (Object type, Icon icon) {
      super ((type == null) ? "" : type.toString(), icon);
      this.type = type;
      this.setUnderLine (false);
    }

    public Object getType () {
      return type;
    }
  }
}
