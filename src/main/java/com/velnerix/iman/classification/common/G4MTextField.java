package com.velnerix.iman.classification.common;

import com.velnerix.util.Painter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Text field linked to a named property. Entered text is passed to an
 * InterfaceG4MTextFieldUser; the field supports a maximum length and
 * protected, mandatory and unique markers.
 */
public class G4MTextField
    extends JTextField
    implements java.awt.event.ActionListener, java.awt.event.FocusListener {
    
  // ------------------------------------------------------------------
  // Members
  // ------------------------------------------------------------------
  private String        m_name;
  /**
   * Upper bound on the total text length, enforced by G4MTextFieldDocument.
   */
  private int           m_maxLength;
  private boolean       m_isMandatory;
  private boolean       m_isEditable;
  private boolean       m_isProtected;
  private boolean       m_isFixedWidth;
  private boolean       m_isUnique;
  private Color         m_defaultBackground;

  /**
   * Protected fields take the plain panel background, so they look like part of the panel.
   */
  private Color         m_protectedBackground = new JPanel().getBackground();

  private InterfaceG4MTextFieldUser m_interface;

  // ------------------------------------------------------------------
  // Constructor 
  // ------------------------------------------------------------------

  /**
   *  Constructs an empty G4MTextField
   *  @param  sName     Name of the linked property
   *  @param  font      Font
   *  @param  maxLength Max. field length
   *  @param  columns   Number of TextColumns for the text area
   *  @param  isProtected    Protect this textfield?
   *  @param  isMandatory    is this entry 'required'?
   *  @param  interfaceUser   
   * @see com.velnerix.iman.classification.common.InterfaceG4MTextFieldUser
   */
  public G4MTextField(
        String sName,
        Font font,
        int maxLength,
        int columns,
        boolean isProtected,
        boolean isMandatory,
        InterfaceG4MTextFieldUser interfaceUser) {
      // Both the action listener and the input verifier are installed.
      this(sName, font, maxLength, columns, isProtected, isMandatory, interfaceUser, true, true);
  }
  
  /**
   *  Constructs an empty G4MTextField
   *  @param  sName     Name of the linked property
   *  @param  font      Font
   *  @param  maxLength Max. field length
   *  @param  columns   Number of TextColumns for the text area
   *  @param  isProtected    Protect this textfield?
   *  @param  isMandatory    is this entry 'required'
   *  @param  interfaceUser   
   *  @param  addActionListener   add an ActionListener to provide input hanlding?
   *  @param  addInputVerifier    add an InputVerifier to provide input handling?
   * @see com.velnerix.iman.classification.common.InterfaceG4MTextFieldUser
   */
  public G4MTextField(
        String sName,
        Font font,
        int maxLength,
        int columns,
        boolean isProtected,
        boolean isMandatory,
        InterfaceG4MTextFieldUser interfaceUser,
        boolean addActionListener,
        boolean addInputVerifier) {
            
      configure(sName, font, maxLength, columns, isProtected, isMandatory, interfaceUser, addActionListener, addInputVerifier);
  }
  
  /**
   * Constructs an empty G4MTextField
   */
  public G4MTextField() {
      // nothing for subclasses
  }
  
  public void configure(String sName,
          Font font, 
          int maxLength, 
          int columns, 
          boolean isProtected, 
          boolean isMandatory, 
          InterfaceG4MTextFieldUser interfaceUser,
          boolean addActionListener,
          boolean addInputVerifier) {
    m_name                 = sName;
    m_maxLength            = maxLength;
    // Every field starts non-editable; callers must enable it with setEditable(true).
    m_isEditable           = false;
    m_isProtected          = isProtected;
    m_isMandatory          = isMandatory;
    m_interface            = interfaceUser;
    // Captured before the protected colour is applied, so setProtected(false) can restore it.
    m_defaultBackground    = super.getBackground();
    m_isFixedWidth         = true;

    setFont(font);
    setColumns(columns);
    setMargin(new Insets(0 ,2 , 0, 2));

    if (m_isProtected)
      super.setBackground(m_protectedBackground);
    // Calls the superclass directly, so the initial state stays non-editable even when the field
    // is not protected.
    super.setEditable(m_isEditable);
    // The new empty document replaces any existing text and enforces m_maxLength.
    super.setDocument(new G4MTextFieldDocument());

    if (addActionListener)
        addActionListener(this);
    
    if (addInputVerifier)
        setInputVerifier(new InputVerifier() {
            public boolean verify (JComponent input) {
                // isEditable() reports the Swing state, which is false while protected, so
                // protected fields always pass.
                if (G4MTextField.this.isEditable() && G4MTextField.this.isEnabled()) {
                    return m_interface.setTextFieldProperty(m_name, getText());
                } else {
                    return true; // no verification for protected fields
                }
            }
        });
  }

  // -------------------------------------------------------------------
  // methods
  // -------------------------------------------------------------------

  public void paint(Graphics g) {
    super.paint(g);
    if (m_isMandatory) Painter.paintIsRequired(this, g);
    if (m_isUnique) paintIsUnique(this, g);
  }

  /**
   * While protected, the request is only recorded and takes effect when the field is unprotected.
   */
  public void setEditable(boolean isEditable) {
      m_isEditable = isEditable;
      if (!m_isProtected) {
          super.setEditable(m_isEditable);
      }
  }

  public void setProtected(boolean isProtected) {
      m_isProtected = isProtected;
      if (m_isProtected) {
          super.setBackground(m_protectedBackground);
          super.setEditable(false);
      } else {
          super.setBackground(m_defaultBackground);
          // Unprotecting restores the last editable state requested through setEditable.
          super.setEditable(m_isEditable);
      }
  }

  /**
   * Returns the linked property name instead of the component name.
   */
  public String getName() { 
      return m_name; 
  }

  public boolean isProtected() { 
      return m_isProtected;
  }

  public void setMandatory(boolean isMandatory) {
      m_isMandatory = isMandatory;
  }

  public boolean isMandatory() { 
      return m_isMandatory;
  }

  public void setUnique(boolean isUnique) {
      m_isUnique = isUnique;
  }

  public boolean isUnique() { 
      return m_isUnique;
  }

  public void setFixedWith(boolean isFixedWidth) {
      m_isFixedWidth = isFixedWidth;
  }

  public boolean isFixedWidth() { 
      return m_isFixedWidth; 
  }

  // ==================
  // Event Handling
  // ==================
  public void actionPerformed(ActionEvent e) {
      // Fires on Enter. Protected or non-editable fields do not push their text.
      if (isEditable()) {
          m_interface.setTextFieldProperty(m_name, getText());
      }
  }

  public void focusLost(FocusEvent e) {
      // Temporary focus losses, such as switching windows, do not push the text.
      if (isEditable() && !e.isTemporary() ) {
          m_interface.setTextFieldProperty(m_name, getText());
      }
  }
  public void focusGained(FocusEvent e) {
  }
  
  // ==================
  // Inner Class ****
  // ==================
  private class G4MTextFieldDocument extends PlainDocument {
      public G4MTextFieldDocument() {
          super();
      }
      public void insertString(int offset, String inputString, AttributeSet attributeset) throws BadLocationException {
          // max length supported
          String string = getText(0, getLength()) + inputString;

          if (string.length() > m_maxLength) {
              return; // do not respect input
          }
          super.insertString(offset, inputString, attributeset);
      }
  }

  // -------------------------------------------------------------------
  // Helper methods
  // -------------------------------------------------------------------

  /**
   *  Paint the 'is mandatory' mark into the upper right corner of the given component.
   *
   *  @param  c    component won't be touched here
   *  @param  g    Graphics context
   */
  public static void paintIsRequired(Component c, Graphics g) {
    Dimension d     = c.getSize();
    // Triangle 8 px wide and 7 px tall in the upper right corner; the fourth point repeats the
    // first.
    int        cx[] = { d.width-8, d.width  , d.width  , d.width-8 };
    int        cy[] = {        0 ,       0  ,        7 ,         0 };

    g.setColor(Color.red);
    g.fillPolygon(cx, cy, 4);
  }

  /**
   *  Paint unique constraint into the given component.
   *
   *  @param  c    component won't be touched here
   *  @param  g    Graphics context
   */
  public static void paintIsUnique(Component c, Graphics g) {
    Dimension d     = c.getSize();
    // Triangle 8 px wide and 8 px tall in the lower right corner.
    int       cx[] = { d.width-8, d.width,   d.width,              d.width-8 };
    int       cy[] = { d.height ,      d.height,      d.height-8,           d.height };

    g.setColor(Color.blue);
    g.fillPolygon(cx, cy, 4);
  }
}
