/*
 * Turns configuration-line change notices into the event objects that listeners receive. A notice
 * is built through one of two createEvent factories, one taking a line and a parent and one taking
 * a window, and it stores a reason code with those references. AIFComponentEvent() reads the code
 * and picks a generic event class or one of the nested event classes, assigning line and parent to
 * the roles each class expects. handled() is a separate follow-up step that acts only on deletes.
 * Each nested class adds a debug dump(), and most add a toString() built from component keys.
 */
package com.velnerix.iman.kernel;

import com.velnerix.aif.kernel.AIFComponentAddChildEvent;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.AIFComponentIncrementalChangeEvent;
import com.velnerix.aif.kernel.AIFComponentPropertyChangeEvent;
import com.velnerix.util.log.Debug;

import java.util.EventObject;

/**
 * Carries a reason code together with the affected line and parent, or with a window.
 * AIFComponentEvent() turns it into the event object that listeners receive.
 */
public class MEEvent extends EventObject
{
    /**
     * Event for a closed window. The window is passed up as the event's component, so dump() reads
     * the window's key through the inherited component field.
     */
    public static class MECfgWindowClosedEvent extends AIFComponentEvent
    {

        public MECfgWindowClosedEvent(Object source, IMANComponentMECfgWindow window)
        {
            super(source, window);
        }

        public void dump()
        {
            // Writes nothing unless the "eventdump" debug flag is on. The string list uses the
            // same leading ", " join as the other dump methods.
            if(Debug.isOn("eventdump"))
            {
                String eventList = "";
                for(int i = 0; i < this.eventStrings.length; i++)
                    eventList = String.valueOf(String.valueOf(eventList)) + ", " + this.eventStrings[i];

                Debug.println(String.valueOf(String.valueOf((new StringBuffer("Dumping Event [")).append(getClass().getName()).append("] for closed window component (key [").append(this.component.getKey()).append("]) with eventStrings = [").append(eventList).append("]."))));
            }
        }
    }

    /**
     * Event for a hidden line. It carries only the line, because the hide case in
     * AIFComponentEvent() drops the parent.
     */
    public static class MEHideEvent extends AIFComponentEvent
    {

        public MEHideEvent(Object source, IMANComponentMECfgLine line)
        {
            super(source, line);
        }

        public void dump()
        {
            if(Debug.isOn("eventdump"))
            {
                String eventList = "";
                for(int i = 0; i < this.eventStrings.length; i++)
                    eventList = String.valueOf(String.valueOf(eventList)) + ", " + this.eventStrings[i];

                Debug.println(String.valueOf(String.valueOf((new StringBuffer("Dumping Event [")).append(getClass().getName()).append("] for hidden component (key [").append(this.component.getKey()).append("]) with eventStrings = [").append(eventList).append("]."))));
            }
        }

        public String toString()
        {
            // Produces the class name followed by the component key. For key K this gives
            // "com.velnerix.iman.kernel.MEEvent$MEHideEvent[comp=K]".
            return String.valueOf(String.valueOf((new StringBuffer(String.valueOf(String.valueOf(getClass().getName())))).append("[comp=").append(getComponent().getKey()).append("]")));
        }
    }

    /**
     * Event for a shown line. The event's component is the parent, and the added child is the line
     * that became visible.
     */
    public static class MEShowEvent extends AIFComponentEvent
    {

        public MEShowEvent(Object source, IMANComponentMECfgLine line, IMANComponentMECfgLine childAdded, int type)
        {
            super(source, line);
            this.childAdded = childAdded;
            // type is kept as given. AIFComponentEvent() always passes the show code 3 here.
            this.type = type;
        }

        public int getType()
        {
            return type;
        }

        public IMANComponentMECfgLine getAddedChild()
        {
            return childAdded;
        }

        /**
         * Returning false keeps every show event separate instead of merging it with another
         * event.
         */
        public boolean combine(AIFComponentEvent event)
        {
            return false;
        }

        /**
         * Prints only when the "eventdump" debug flag is on. The strings are joined with a leading
         * separator, so {"a","b"} prints ", a, b".
         */
        public void dump()
        {
            if(Debug.isOn("eventdump"))
            {
                String eventList = "";
                for(int i = 0; i < this.eventStrings.length; i++)
                    eventList = String.valueOf(String.valueOf(eventList)) + ", " + this.eventStrings[i];

                Debug.println(String.valueOf(String.valueOf((new StringBuffer("Dumping Event [")).append(getClass().getName()).append("] for shown component (key [").append(this.component.getKey()).append("]) with eventStrings = [").append(eventList).append("]."))));
            }
        }

        /**
         * Requires childAdded to be non-null.
         */
        public String toString()
        {
            return String.valueOf(String.valueOf((new StringBuffer(String.valueOf(String.valueOf(getClass().getName())))).append("[comp=").append(getComponent().getKey()).append(",child=").append(childAdded.getKey()).append("]")));
        }

        private IMANComponentMECfgLine childAdded;
        private int type;
    }

    /**
     * Event for a line moved under another parent. newParent receives the parent reference held by
     * the MEEvent.
     */
    public static class MEReparentEvent extends AIFComponentEvent
    {

        public MEReparentEvent(Object source, IMANComponentMECfgLine line, IMANComponentMECfgLine newParent)
        {
            super(source, line);
            this.newParent = newParent;
        }

        public IMANComponentMECfgLine getNewParent()
        {
            return newParent;
        }

        public void dump()
        {
            if(Debug.isOn("eventdump"))
            {
                String eventList = "";
                for(int i = 0; i < this.eventStrings.length; i++)
                    eventList = String.valueOf(String.valueOf(eventList)) + ", " + this.eventStrings[i];

                // Like toString(), this reads newParent.getKey(), so it requires the event to have
                // been built with a non-null parent.
                Debug.println(String.valueOf(String.valueOf((new StringBuffer("Dumping Event [")).append(getClass().getName()).append("] for reparented bomline (key [").append(this.component.getKey()).append("]) - new parent (key [").append(newParent.getKey()).append("], with eventStrings = [").append(eventList).append("]."))));
            }
        }

        public String toString()
        {
            return String.valueOf(String.valueOf((new StringBuffer(String.valueOf(String.valueOf(getClass().getName())))).append("[comp=").append(getComponent().getKey()).append(",newParent=").append(newParent.getKey()).append("]")));
        }

        private IMANComponentMECfgLine newParent;
    }

    /**
     * Delete event for a line that also keeps a parent. It extends the delete event type rather
     * than the generic component event.
     */
    public static class MEDeleteEvent extends AIFComponentDeleteEvent
    {

        public MEDeleteEvent(Object source, IMANComponentMECfgLine line, IMANComponentMECfgLine parent)
        {
            super(source, line);
            this.parent = parent;
        }

        public IMANComponentMECfgLine getParent()
        {
            return parent;
        }

        public void dump()
        {
            if(Debug.isOn("eventdump"))
            {
                String eventList = "";
                for(int i = 0; i < this.eventStrings.length; i++)
                    eventList = String.valueOf(String.valueOf(eventList)) + ", " + this.eventStrings[i];

                // Like toString(), this reads parent.getKey(), so it requires a non-null parent.
                Debug.println(String.valueOf(String.valueOf((new StringBuffer("Dumping Event [")).append(getClass().getName()).append("] for deleting mecfgline (key [").append(this.component.getKey()).append("]) - parent (key [").append(parent.getKey()).append("], with eventStrings = [").append(eventList).append("]."))));
            }
        }

        public String toString()
        {
            return String.valueOf(String.valueOf((new StringBuffer(String.valueOf(String.valueOf(getClass().getName())))).append("[comp=").append(getComponent().getKey()).append(",parent=").append(parent.getKey()).append("]")));
        }

        private IMANComponentMECfgLine parent;
    }


    /**
     * Maps the reason code to an event class. Reorder (6) and any unlisted code give null, and so
     * does add (0) when parent is null, so callers must handle a null result.
     */
    public AIFComponentEvent AIFComponentEvent()
    {
        AIFComponentEvent event = null;
        switch(type)
        {
        case 0:
            if(parent != null)
                event = new AIFComponentAddChildEvent(getSource(), parent, line, null);
            break;

        case 1:
            event = new MEDeleteEvent(getSource(), line, parent);
            break;

        case 2:
            // Only the line is used, and parent is ignored for a property change.
            event = new AIFComponentPropertyChangeEvent(getSource(), line);
            break;

        // For show events the roles swap: parent becomes the event's component and line becomes
        // the added child.
        case 3:
            event = new MEShowEvent(getSource(), parent, line, type);
            break;

        case 4:
            // The parent is not passed on, so a hide event cannot tell listeners which parent the
            // line was under.
            event = new MEHideEvent(getSource(), line);
            break;

        case 5:
            // Here the parent field is the destination, so for code 5 parent names the line's new
            // parent, not its old one.
            event = new MEReparentEvent(getSource(), line, parent);
            break;

        // Codes 7 to 11 map in order to incremental kinds 1 to 5. For example, code 9 gives kind
        // 3.
        case 7:
            // Parent goes first and line second, the same order as the add case. The text argument
            // is always empty.
            event = new AIFComponentIncrementalChangeEvent(getSource(), parent, line, "", 1);
            break;
        case 8:
            event = new AIFComponentIncrementalChangeEvent(getSource(), parent, line, "", 2);
            break;
        case 9:
            event = new AIFComponentIncrementalChangeEvent(getSource(), parent, line, "", 3);
            break;
        case 10:
            event = new AIFComponentIncrementalChangeEvent(getSource(), parent, line, "", 4);
            break;
        case 11:
            event = new AIFComponentIncrementalChangeEvent(getSource(), parent, line, "", 5);
            break;
        // Only the window form of the constructor sets window, and in that form line and parent
        // are null.
        case 1001:
            event = new MECfgWindowClosedEvent(getSource(), window);
            break;

        default:
            event = null;
            break;
        }
        return event;
    }

    static MEEvent createEvent(Object source, int type, IMANComponentMECfgLine line, IMANComponentMECfgLine parent)
    {
        // Package-private factory for line notices. The code is stored as given and is not checked
        // against the constants.
        return new MEEvent(source, type, line, parent);
    }

    static MEEvent createEvent(Object source, int type, IMANComponentMECfgWindow window)
    {
        // Window-form factory. The window is read only by the 1001 case of AIFComponentEvent(), so
        // this form is meant to be paired with the window-closed code.
        return new MEEvent(source, type, window);
    }

    /**
     * Only a delete unregisters the line. This is separate from building the event, so the line
     * stays registered while its delete event is created.
     */
    void handled()
    {
        if(type == 1)
            line.getComponentManager().removeComponent(line);
    }

    /**
     * Leaves line and parent null, so only the window-closed code yields an event from this form.
     */
    private MEEvent(Object source, int type, IMANComponentMECfgWindow window)
    {
        super(source);
        this.type = type;
        this.window = window;
    }

    /**
     * Leaves window null.
     */
    private MEEvent(Object source, int type, IMANComponentMECfgLine line, IMANComponentMECfgLine parent)
    {
        super(source);
        this.type = type;
        this.line = line;
        this.parent = parent;
    }

    /**
     * Reason codes for the type field. The switch in AIFComponentEvent() and the check in
     * handled() compare against literal numbers, not these names, so changing a value here alone
     * changes no behavior.
     */
    public static final int MECfg_reason_add = 0;
    public static final int MECfg_reason_delete = 1;
    public static final int MECfg_reason_change = 2;
    public static final int MECfg_reason_show = 3;
    public static final int MECfg_reason_hide = 4;
    public static final int MECfg_reason_reparent = 5;
    public static final int MECFG_reason_reorder = 6;
    public static final int MECfg_reason_incremental_change_add = 7;
    public static final int MECfg_reason_incremental_change_remove = 8;
    public static final int MECfg_reason_incremental_change_create = 9;
    public static final int MECfg_reason_incremental_change_delete = 10;
    public static final int MECfg_reason_remove_incremental_changes = 11;
    public static final int MECfg_reason_window_closed = 1001;
    /**
     * Reason code, fixed at construction. It selects the event class in AIFComponentEvent() and
     * decides whether handled() does anything.
     */
    private int type;
    /**
     * Set only by the window constructor, and null for every line notice.
     */
    private IMANComponentMECfgWindow window;
    private IMANComponentMECfgLine line;
    /**
     * Its role depends on the code: the container for add and the incremental codes, the parent
     * passed to the delete event, the shown line's parent for show, and the destination for
     * reparent.
     */
    private IMANComponentMECfgLine parent;



}
