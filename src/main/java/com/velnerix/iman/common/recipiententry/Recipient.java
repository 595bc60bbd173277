/*
 * Models one addressee that is either a user, group or alias-list component or a free-text
 * external name, and supplies its display text and icon. The type code chosen from the component's
 * class decides the icon, and toString falls back to the component's text when no name is set.
 * Separate user, group and alias-list slots are set and read on their own, apart from the main
 * component.
 */
package com.velnerix.iman.common.recipiententry;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAliasList;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.util.Registry;

import javax.swing.ImageIcon;

public class Recipient {

    /**
     * Holds one of the four type constants below, though setType accepts any int.
     */
    private int type;
    private IMANComponent component = null;
    private String name = null;
    private boolean edited;
    /**
     * These three slots are written only by their own setters and are never changed by the
     * constructors or setComponent.
     */
    private IMANComponentUser user;
    private IMANComponentGroup group;
    private IMANComponentAliasList aliasList;
    public static final int USER_TYPE = 1;
    public static final int GROUP_TYPE = 2;
    public static final int ALIAS_TYPE = 3;
    public static final int EXTERNAL_TYPE = 4;
    public static final ImageIcon userIcon;
    public static final ImageIcon groupIcon;
    public static final ImageIcon aliasIcon;
    public static final ImageIcon externalIcon;

    static {
        // Runs once when the class loads, so every instance shares the same four icons.
        Registry registry = Registry.getRegistry("com.velnerix.iman.common.recipiententry.recipiententry");
        userIcon = registry.getImageIcon("user.ICON");
        groupIcon = registry.getImageIcon("group.ICON");
        aliasIcon = registry.getImageIcon("ImanAliasList.ICON");
        externalIcon = registry.getImageIcon("external.ICON");
    }

    /**
     * Builds an external recipient from typed text, marked as edited.
     */
    public Recipient(String name) {
        this.type = EXTERNAL_TYPE;
        this.name = name;
        this.component = null;
        this.edited = true;
        user = null;
        group = null;
        aliasList = null;
    }

    public Recipient(IMANComponent icm) {
        // Starts as an empty-named, edited external recipient; an empty name lets toString later
        // show the component's text.
        this("");
        this.component = icm;
        if (icm instanceof IMANComponentUser) {
            this.type = USER_TYPE;
        } else if (icm instanceof IMANComponentGroup) {
            this.type = GROUP_TYPE;
        } else if (icm instanceof IMANComponentAliasList) {
            this.type = ALIAS_TYPE;
        } else {
            // Any other component kind is kept only as its text: the component reference is
            // dropped and the type stays external.
            this.type = EXTERNAL_TYPE;
            name = icm.toString();
            this.component = null;
        }
    }

    public int getRecipientType() {
        return type;
    }

    public IMANComponent getComponent() {
        return component;
    }

    @Override
    public String toString() {
        // Caches the component's text into name on first call when name is null or empty, so later
        // calls reuse it.
        if (name == null && component != null) {
            name = component.toString();
        } else if (name.length() == 0 && component != null) {
            name = component.toString();
        }
        return name.toString();
    }

    /**
     * Any type outside 1 to 3, for example 7 set through setType, falls through to the external
     * icon.
     */
    public ImageIcon getIcon() {
        if (this.type == USER_TYPE) {
            return userIcon;
        } else if (this.type == GROUP_TYPE) {
            return groupIcon;
        } else if (this.type == ALIAS_TYPE) {
            return aliasIcon;
        } else {
            return externalIcon;
        }
    }

    public void setName(String name) {
        this.name = name;
        edited = true;
    }

    public boolean isEdited() {
        return edited;
    }

    public void setEdited(boolean edit) {
        edited = edit;
    }

    /**
     * Changes only the type code, leaving the component and name as they were.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Does not touch the edited flag; for an unrecognised component the previous name is kept
     * while the component is cleared.
     */
    public void setComponent(IMANComponent icm) {
        this.component = icm;

        if (icm instanceof IMANComponentUser) {
            this.type = USER_TYPE;
            name = icm.toString();
        } else if (icm instanceof IMANComponentGroup) {
            this.type = GROUP_TYPE;
            name = icm.toString();
        } else if (icm instanceof IMANComponentAliasList) {
            this.type = ALIAS_TYPE;
            name = icm.toString();
        } else {
            this.type = EXTERNAL_TYPE;
            this.component = null;
        }
    }

    public void setUserComponent(IMANComponentUser user) {
        this.user = user;
    }

    public void setGroupComponent(IMANComponentGroup group) {
        this.group = group;
    }

    public void setAliasListComponent(IMANComponentAliasList aliasList) {
        this.aliasList = aliasList;
    }

    public IMANComponent getUser() {
        return user;
    }

    public IMANComponent getGroup() {
        return group;
    }

    public IMANComponent getAliasList() {
        return aliasList;
    }
}
