/*
 * Carries one BOM change notification as an integer reason plus either a window or a line with its
 * parent and sibling, and translates it into the matching AIF component event for listeners.
 * Instances come only from the static createEvent factories, because both constructors are
 * private; the window form leaves the line fields null, and the line forms leave the window null.
 * AIFComponentEvent() picks the event class from the reason, and handled() follows it, because for
 * a delete it removes the line from its component manager. The nested classes are those event
 * classes, each able to dump itself when the eventdump debug flag is on.
 */
package com.velnerix.iman.kernel;

import com.velnerix.aif.kernel.AIFComponentAddChildEvent;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.AIFComponentIncrementalChangeEvent;
import com.velnerix.aif.kernel.AIFComponentPropertyChangeEvent;
import com.velnerix.util.log.Debug;

import java.util.EventObject;

public class BOMEvent extends EventObject {

    /**
     * Each reason code is matched in AIFComponentEvent(): 1000, 1001, 1003, 1004 and 1005 build
     * window events, and every other code builds a line event.
     */
    public static final int BOM_reason_add = 0;
    public static final int BOM_reason_delete = 1;
    public static final int BOM_reason_change = 2;
    public static final int BOM_reason_show = 3;
    public static final int BOM_reason_hide = 4;
    public static final int BOM_reason_reorder = 5;
    public static final int BOM_reason_set_pending_cut = 6;
    public static final int BOM_reason_clear_pending_cut = 7;
    public static final int BOM_reason_show_alternate = 8;
    public static final int BOM_reason_hide_alternate = 9;
    public static final int BOM_reason_show_variant = 10;
    public static final int BOM_reason_hide_variant = 11;
    public static final int BOM_reason_reparent = 12;
    public static final int BOM_reason_incremental_change_add = 13;
    public static final int BOM_reason_incremental_change_remove = 14;
    public static final int BOM_reason_remove_incremental_changes = 15;
    public static final int BOM_reason_ic_on_predecessor = 16;
    public static final int BOM_reason_show_incremental_change = 17;
    public static final int BOM_reason_hide_incremental_change = 18;
    public static final int BOM_reason_show_filter = 19;
    public static final int BOM_reason_hide_filter = 20;
    public static final int BOM_reason_appearance_root_changed = 1000;
    public static final int BOM_reason_window_closed = 1001;
    public static final int BOM_reason_appr_set_or_ref = 1002;
    public static final int BOM_reason_revision_rule_changed = 1003;
	public static final int BOM_reason_variant_rule_changed = 1004;
    public static final int BOM_reason_absocc_ctxt_changed = 1005;
	
    /**
     * Fixed by the constructor that created the event; nothing in the class assigns it afterwards.
     */
    private int type;
    /**
     * Set only by the window constructor; it is null for every line event.
     */
    private IMANComponentBOMWindow window;
    private IMANComponentBOMLine line;
    /**
     * May be null; AIFComponentEvent() checks it before clearing its cache.
     */
    private IMANComponentBOMLine parent;
    private IMANComponentBOMLine sibling;

    /**
     *  create corresponding AIFComponentEvent
     * @return AIFComponentEvent
     */
    public AIFComponentEvent AIFComponentEvent() {
		// An unknown reason, such as 21 or 999, matches no case and makes the method return null,
		// so callers must handle a null result.
		switch (type) {
			case BOM_reason_add :
				// For add, delete, hide and the five show reasons, the parent's cache is cleared
				// before the event is built, and this happens again each time the method is
				// called.
				if (parent != null) {
					parent.clearCache();
				}
				return new AIFComponentAddChildEvent(getSource(), parent, line, sibling);
			case BOM_reason_delete :
				if (parent != null) {
					parent.clearCache();
				}
				return new AIFComponentDeleteEvent(getSource(), line);
			case BOM_reason_hide :
				if (parent != null) {
					parent.clearCache();
				}
				return new BOMHideEvent(getSource(), line);
			// Setting or clearing a pending cut reaches listeners as a plain property change on
			// the line, just as BOM_reason_change does.
			case BOM_reason_set_pending_cut :
			case BOM_reason_clear_pending_cut :
				return new AIFComponentPropertyChangeEvent(getSource(), line);
			case BOM_reason_change :
				return new AIFComponentPropertyChangeEvent(getSource(), line);
			case BOM_reason_show :
			case BOM_reason_show_alternate :
			case BOM_reason_show_variant :
			case BOM_reason_show_incremental_change :
			case BOM_reason_show_filter :
				if (parent != null) {
					parent.clearCache();
				}
				return new BOMShowEvent(getSource(), line, parent, sibling, type);
			// These hide reasons reuse the delete event class but, unlike BOM_reason_delete, do
			// not clear the parent's cache, and handled() does not remove their line.
			case BOM_reason_hide_alternate :
			case BOM_reason_hide_variant :
			case BOM_reason_hide_incremental_change :
			case BOM_reason_hide_filter :
				return new AIFComponentDeleteEvent(getSource(), line);
			case BOM_reason_reparent :
				return new BOMReparentEvent(getSource(), line, parent);
			case BOM_reason_reorder :
				return new BOMReorderEvent(getSource(), line);
			// The four incremental-change reasons share one event class and differ only in the
			// last argument: 13 gives 1, 14 gives 2, 15 gives 5 and 16 gives 6, each with an empty
			// string before it.
			case BOM_reason_incremental_change_add :
				return new AIFComponentIncrementalChangeEvent(getSource(),
																	parent,
																	line,
																	"",
																	1);
			case BOM_reason_incremental_change_remove :
				return new AIFComponentIncrementalChangeEvent(getSource(),
																	parent,
																	line,
																	"",
																	2);
			case BOM_reason_remove_incremental_changes :
				return new AIFComponentIncrementalChangeEvent(getSource(),
																	parent,
																	line,
																	"",
																	5);
			case BOM_reason_ic_on_predecessor :
				return new AIFComponentIncrementalChangeEvent(getSource(),
																	parent,
																	line,
																	"",
																	6);
			case BOM_reason_appearance_root_changed :
					return new BOMAppearanceRootChangeEvent(getSource(), window);
			case BOM_reason_window_closed :
					return new BOMWindowClosedEvent(getSource(), window);
			// Although numbered among the window reasons, this one builds its event from the line,
			// so it must be created through a line factory.
			case BOM_reason_appr_set_or_ref:
				    return new BOMApprSetOrRef(getSource(), line);
			case BOM_reason_revision_rule_changed :
					return new BOMRevisionRuleChangeEvent(getSource(), window);
			case BOM_reason_variant_rule_changed :
					return new BOMVariantRuleChangeEvent(getSource(), window);
			case BOM_reason_absocc_ctxt_changed :
					return new BOMAbsOccCtxtChanged(getSource(), window);
		}
		return null;
    }

    /**
     * create BOMEvent 
     */
    static BOMEvent createEvent(Object src, int type, IMANComponentBOMLine line,
									 IMANComponentBOMLine parent) {
	    return new BOMEvent(src, type, line, parent, null);
    }

    /**
     * create BOMEvent
     */
    static BOMEvent createEvent(Object src, int type, IMANComponentBOMLine line,
									 IMANComponentBOMLine parent,
									 IMANComponentBOMLine sibling) {
		return new BOMEvent(src, type, line, parent, sibling);
    }

    /**
     *create BOMEvent 
     */
    static BOMEvent createEvent(Object src, int type, IMANComponentBOMWindow window) {
    	return new BOMEvent(src, type, window);
    }

    /**
     * Called when event has been handled
     */
    void handled() {
    	if (type == BOM_reason_delete) {
            // we get rid of BOMLine
            line.getComponentManager().removeComponent(line);
    	}
    }

    private BOMEvent(Object src, int newType, IMANComponentBOMWindow newWindow) {
        super(src);
        type = newType;
        window = newWindow;
    }

    private BOMEvent(Object object, int newType,
                   IMANComponentBOMLine newLine,
                   IMANComponentBOMLine newParent,
                   IMANComponentBOMLine newSibling) {
        super(object);
        type = newType;
        this.line = newLine;
        this.parent = newParent;
        this.sibling = newSibling;
    }

    /**
     * Built for BOM_reason_appearance_root_changed; the window becomes the base event's component.
     */
    public static class BOMAppearanceRootChangeEvent extends AIFComponentEvent {

        /**
         *    Creates a BOMAppearanceRootChangeEvent with the specified window.
         */
		public BOMAppearanceRootChangeEvent(Object src, IMANComponentBOMWindow comp) {
			super(src, comp);
		}
        /**
        * dumps this event.
        */
        public void dump() {
            // The string is built only when the eventdump flag is on. For eventStrings {"a", "b"}
            // it becomes ", a, b", with a leading separator.
            if (Debug.isOn("eventdump")) {
               String dumpString = "";
               for (int i = 0; i < eventStrings.length; i++){
                   dumpString += ", " + eventStrings[i];
               }
               Debug.println("Dumping Event [" + getClass().getName() +
               "] for changed appearance root component (key [" + component.getKey() +
               "]) with eventStrings = [" + dumpString + "].");
            }
        }
   }
   
	/**
	* A subclass of a AIFComponentEvent, BOMWindowClosedEvent notifies
	* a listener that a window has closed.
	*/
	public static class BOMWindowClosedEvent extends AIFComponentEvent {

	 /**
	  * Creates a BOMWindowClosedEvent with the specified window.
	  */
	    public BOMWindowClosedEvent(Object src, IMANComponentBOMWindow comp) {
	        super(src, comp);
	    }
	 /**
	  * dumps this event.
	  */
	    public void dump() {
	       // Same guarded dump as the other nested events; only the wording of the message
	       // differs.
	       if (Debug.isOn("eventdump")) {
	          String dumpString = "";
	          for (int i = 0; i < eventStrings.length; i++){
	              dumpString += ", " + eventStrings[i];
	          }
	          Debug.println("Dumping Event [" + getClass().getName() +
	          "] for closed window component (key [" + component.getKey() +
	          "]) with eventStrings = [" + dumpString + "].");
	       }
	    }
	}

   /**
     *  corresponds to BOM_reason_reorder;
     */
    public static class BOMReorderEvent extends AIFComponentEvent {
        /**
         *    Creates a BOMReorderEvent with the specified line.
         */
		public BOMReorderEvent(Object src, IMANComponentBOMLine comp) {
			super(src, comp);
		}
        /**
        * dumps this event.
        */
        public void dump() {
            if (Debug.isOn("eventdump")) {
               String dumpString = "";
               for (int i = 0; i < eventStrings.length; i++){
                   dumpString += ", " + eventStrings[i];
               }
               Debug.println("Dumping Event [" + getClass().getName() +
               "] for reordered component (key [" + component.getKey() +
               "]) with eventStrings = [" + dumpString + "].");
            }
        }

        /**
         * Reads the key of the component given to the constructor, so that component must not be
         * null.
         */
        public String toString() {
            return getClass().getName() + "[comp=" + getComponent().getKey()+"]";
        }
   }
   
   /**
    * Built only for BOM_reason_hide; the alternate, variant, incremental-change and filter hides
    * produce AIFComponentDeleteEvent instead.
    */
   public static class BOMHideEvent extends AIFComponentEvent {

     /**
      *    Creates a BOMHideEvent with the specified line.
      */
		public BOMHideEvent(Object src, IMANComponentBOMLine comp) {
			super(src, comp);
		}
      /**
      * dumps this event.
      */
      public void dump() {
          if (Debug.isOn("eventdump")) {
             String dumpString = "";
             for (int i = 0; i < eventStrings.length; i++){
                 dumpString += ", " + eventStrings[i];
             }
             Debug.println("Dumping Event [" + getClass().getName() +
             "] for hidden component (key [" + component.getKey() +
             "]) with eventStrings = [" + dumpString + "].");
          }
      }

      public String toString() {
          return getClass().getName() + "[comp=" + getComponent().getKey()+"]";
      }
   }
   
	  /**
	  * corresponds to BOM_reason_show, BOM_reason_show_alternate,
	  * BOM_reason_show_variant, BOM_reason_show_incremental_change, BOM_reason_show_filter;
	  */
	public static class BOMShowEvent extends AIFComponentEvent {
		/**
		 * Kept here because the base event receives only the line; getParent and getSibling expose
		 * them to listeners.
		 */
		private IMANComponentBOMLine parent;
		private IMANComponentBOMLine sibling;
		/**
		 * The originating reason, which lets listeners tell a plain show from an alternate,
		 * variant, incremental-change or filter show.
		 */
		private int type;

		/**
		 *    Creates a BOMShowEvent with the specified line.
		 */
		public BOMShowEvent(Object src,
								 IMANComponentBOMLine comp,
								 IMANComponentBOMLine parent,
								 IMANComponentBOMLine sibling,
								 int type) {
			super(src, comp);
			this.parent = parent;
			this.sibling = sibling;
			this.type = type;
		}
  
  /**
   * Returns the type of this BOMShowEvent
   * @return the BOM reason this event was created for
   */
  public int getType() {
   // Always one of the five show reasons, because AIFComponentEvent() creates this class only for
   // those.
   return type;
  }
  
	/**
	*  Returns parent
	*/
	public IMANComponentBOMLine getParent() {
		return parent;
	}
	/**
	* Returns sibling
	*/
	public IMANComponentBOMLine getSibling() {
		return sibling;
	}
	/**
	* Overridden so that show events are never combined
	*/
   public boolean combine(AIFComponentEvent event) {
	  return false;
   }
   
       /**
       * dumps this event.
       */
	public void dump() {
	if (Debug.isOn("eventdump")) {
	    String dumpString = "";
	    for (int i = 0; i < eventStrings.length; i++){
	        dumpString += ", " + eventStrings[i];
	    }
	    Debug.println("Dumping Event [" + getClass().getName() +
	    "] for shown component (key [" + component.getKey() +
	    "]) with eventStrings = [" + dumpString + "].");
	}
	}
	
	/**
	 * A null parent or sibling prints as 0, for example
	 * com.velnerix.iman.kernel.BOMEvent$BOMShowEvent[comp=k1,parent=0,sibling=0] for a line shown
	 * with neither.
	 */
	public String toString() {
		return getClass().getName() + "[comp=" + getComponent().getKey() +
			",parent=" +
			(parent == null ? "0" : parent.getKey()) +
			",sibling=" +
			(sibling == null ? "0" : sibling.getKey().toString()) + "]";
	}
}

/**
* corresponds to BOM_reason_reparent
*/
public static class BOMReparentEvent extends AIFComponentEvent
{
 /**
  * Unlike the show event's parent, this field is read without a null check in dump and toString,
  * so the new parent passed in must not be null.
  */
 private IMANComponentBOMLine newParent;

 /**
  *    Creates a BOMReparentEvent with the specified line.
  */
    public BOMReparentEvent(Object src, IMANComponentBOMLine comp,
                                 IMANComponentBOMLine newParent) {
        super(src, comp);
        this.newParent = newParent;
    }
   /**
    * returns the new parent of this reparent event
    */
   public IMANComponentBOMLine getNewParent() {
    return newParent;
   }
   /**
   * dumps this event.
   */
    public void dump() {
        if (Debug.isOn("eventdump")) {
           String dumpString = "";
           for (int i = 0; i < eventStrings.length; i++){
               dumpString += ", " + eventStrings[i];
           }
           Debug.println("Dumping Event [" + getClass().getName() +
           "] for reparented bomline (key [" + component.getKey() +
           "]) - new parent (key [" + newParent.getKey() +
           "], with eventStrings = [" + dumpString + "].");
        }
    }
    
    public String toString() {
        return getClass().getName() + "[comp=" + getComponent().getKey() + ",newParent=" + newParent.getKey() + "]";
    }
}
  /**
  * A subclass of a AIFComponentEvent, BOMRevisionRuleChangeEvent notifies
  * a listener that the revision rule of a window has changed.
  */
  public static class BOMRevisionRuleChangeEvent extends AIFComponentEvent
  {
  
   /**
    *    Creates a BOMRevisionRuleChangeEvent with the specified window.
    */
       public BOMRevisionRuleChangeEvent(Object src, IMANComponentBOMWindow comp) {
           // Built for BOM_reason_revision_rule_changed, with the window as the component.
           super(src, comp);
       }
   /**
   * dumps this event.
   */
       public void dump() {
		if (Debug.isOn("eventdump")) {
           String dumpString = "";
           for (int i = 0; i < eventStrings.length; i++){
               dumpString += ", " + eventStrings[i];
           }
           Debug.println("Dumping Event [" + getClass().getName() +
           "] for changed Revision Rule (key [" + component.getKey() +
           "]) with eventStrings = [" + dumpString + "].");
		}
       }
  }
	  /**
	  * A subclass of a AIFComponentEvent, BOMVariantRuleChangeEvent notifies
	  * a listener that the variant rule of a window has changed.
	  */
	  public static class BOMVariantRuleChangeEvent extends AIFComponentEvent
	  {
		/**
		 *    Creates a BOMVariantRuleChangeEvent with the specified window.
		 */
			public BOMVariantRuleChangeEvent(Object src, IMANComponentBOMWindow comp) {
				// Built for BOM_reason_variant_rule_changed, with the window as the component.
				super(src, comp);
			}
		/**
		 * dumps this event.
		 */
			public void dump() {
				   if (Debug.isOn("eventdump")) {
				  String dumpString = "";
				  for (int i = 0; i < eventStrings.length; i++){
					  dumpString += ", " + eventStrings[i];
				  }
				  Debug.println("Dumping Event [" + getClass().getName() +
				  "] for changed Variant Rule (key [" + component.getKey() +
				  "]) with eventStrings = [" + dumpString + "].");
				   }
			}
	  }
	  
	/**
	* A subclass of a AIFComponentEvent, BOMApprSetOrRef notifies
	* a listener that an appearance of a line was set or referenced.
	*/
	public static class BOMApprSetOrRef extends AIFComponentEvent
	{
		/**
		 *    Creates a BOMApprSetOrRef with the specified line.
		 */
			public BOMApprSetOrRef(Object src, IMANComponentBOMLine comp) {
				// Built for BOM_reason_appr_set_or_ref, with the line, not a window, as the
				// component.
				super(src, comp);
			}
		/**
		 * dumps this event.
		 */
			public void dump() {
				if (Debug.isOn("eventdump")) {
		        String dumpString = "";
		        for (int i = 0; i < eventStrings.length; i++){
		            dumpString += ", " + eventStrings[i];
		        }
		        Debug.println("Dumping Event [" + getClass().getName() +
		        "] For Appearance Change or Referenced (key [" + component.getKey() +
		        "]) with eventStrings = [" + dumpString + "].");
				}
			}
	}
	  
/**
 * Built for BOM_reason_absocc_ctxt_changed from the window; its dump follows the same guarded
 * pattern as the other events.
 */
public static class BOMAbsOccCtxtChanged extends AIFComponentEvent {

/**
 *    Creates a BOMAbsOccCtxtChanged with the specified component.
 */
	public BOMAbsOccCtxtChanged(Object src, IMANComponentBOMWindow comp) {
		super(src, comp);
	}
 /**
 * dumps this event.
 */
	public void dump() {
           if (Debug.isOn("eventdump")) {
           String dumpString = "";
           for (int i = 0; i < eventStrings.length; i++){
               dumpString += ", " + eventStrings[i];
           }
           Debug.println("Dumping Event [" + getClass().getName() +
           "] for changed absOcc ctxt (key [" + component.getKey() +
           "]) with eventStrings = [" + dumpString + "].");
           }
	}
}
	  

}
