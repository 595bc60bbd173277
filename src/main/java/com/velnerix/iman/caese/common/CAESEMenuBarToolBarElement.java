/*
 * Immutable description of one menu or toolbar entry: the owning menu, its group, an action
 * string, flags for tool and toggle behaviour, an element type and optional menu and toolbar
 * positions. The constructors cover different subsets of these fields, and fields not passed keep
 * defaults: no tool, no toggle, unchecked, MENUITEM, and index -1. Only the check state can change
 * after construction.
 */
package com.velnerix.iman.caese.common;

public class CAESEMenuBarToolBarElement
{

     private String menu;
     private String group;
     private String action;
     private boolean isToggle;
     private boolean isTool;
     private boolean checkState;
     private int elementType;
     private int toolIndex;
     private int menuIndex;

     /**
      * Element type values stored in elementType; MENUITEM is also the default.
      */
     public static final int MENU = 1;
     public static final int MENUITEM = 2;
     /**
      * Index values; LAST equals -1, which is the value the constructors leave in toolIndex and
      * menuIndex when no index is passed.
      */
     public static final int FIRST = 0;
     public static final int LAST = -1;


     /**
      * Every field is set except the two indices, which stay at -1.
      */
     public CAESEMenuBarToolBarElement(String menu, String group, String action, boolean isTool, boolean isToggle, boolean checkState,
               int elementType)
     {
          // The defaults are written first and then overwritten by the arguments, so only the
          // fields this constructor does not take keep them.
          this.isToggle = false;
          this.isTool = false;
          this.checkState = false;
          this.elementType = MENUITEM;
          this.toolIndex = -1;
          this.menuIndex = -1;
          this.menu = menu;
          this.group = group;
          this.action = action;
          this.isTool = isTool;
          this.isToggle = isToggle;
          this.checkState = checkState;
          this.elementType = elementType;
     }
     /**
      * Takes toolIndex before menuIndex, the reverse of the five-boolean overload below.
      */
     public CAESEMenuBarToolBarElement(String menu, String group, String action, boolean isTool, boolean isToggle, boolean checkState,
               int elementType, int toolIndex, int menuIndex)
     {
          this.isToggle = false;
          this.isTool = false;
          this.checkState = false;
          this.elementType = MENUITEM;
          this.toolIndex = -1;
          this.menuIndex = -1;
          this.menu = menu;
          this.group = group;
          this.action = action;
          this.isTool = isTool;
          this.isToggle = isToggle;
          this.checkState = checkState;
          this.elementType = elementType;
          // Both indices come from the arguments, replacing the -1 defaults.
          this.menuIndex = menuIndex;
          this.toolIndex = toolIndex;
     }

     /**
      * The element type stays MENUITEM, the check state false and both indices -1.
      */
     public CAESEMenuBarToolBarElement(String menu, String group, String action, boolean isTool, boolean isToggle)
     {
          this.isToggle = false;
          this.isTool = false;
          this.checkState = false;
          this.elementType = MENUITEM;
          this.toolIndex = -1;
          this.menuIndex = -1;
          this.menu = menu;
          this.group = group;
          this.action = action;
          this.isTool = isTool;
          this.isToggle = isToggle;
     }

     /**
      * Takes menuIndex before toolIndex, unlike the nine-argument constructor, so swapping the
      * arguments silently misplaces the entry.
      */
     public CAESEMenuBarToolBarElement(String menu, String group, String action, boolean isTool, boolean isToggle, int menuIndex, int toolIndex)
     {
          this.isToggle = false;
          this.isTool = false;
          this.checkState = false;
          this.elementType = MENUITEM;
          this.toolIndex = -1;
          this.menuIndex = -1;
          this.menu = menu;
          this.group = group;
          this.action = action;
          this.isTool = isTool;
          this.isToggle = isToggle;
          this.menuIndex = menuIndex;
          this.toolIndex = toolIndex;
     }

     /**
      * Sets neither tool nor toggle, so both flags stay false and toolIndex stays -1; only the
      * menu position is set.
      */
     public CAESEMenuBarToolBarElement(String menu, String group, String action, int elementType, int menuIndex)
     {
          this.isToggle = false;
          this.isTool = false;
          this.checkState = false;
          this.elementType = MENUITEM;
          this.toolIndex = -1;          
          this.menuIndex = -1;
          this.menu = menu;
          this.group = group;
          this.action = action;
          this.elementType = elementType;
          this.menuIndex = menuIndex;
     }
     
     public boolean isToggle()
     {
          return isToggle;
     }

     public boolean isTool()
     {
          return isTool;
     }

     public String getMenu()
     {
          return menu;
     }

     public String getGroup()
     {
          return group;
     }

     public boolean getCheckState()
     {
          return checkState;
     }

     /**
      * The only mutator; lets a toggle entry's checked state follow later changes.
      */
     public void setCheckState(boolean checkState)
     {
          this.checkState = checkState;
     }

     public String getAction()
     {
          return action;
     }
     
     public int getElementType()
     {
          return elementType;
     }
     
     public int getToolIndex()
     {
          return toolIndex;
     }

     public int getMenuIndex()
     {
          return menuIndex;
     }
}
