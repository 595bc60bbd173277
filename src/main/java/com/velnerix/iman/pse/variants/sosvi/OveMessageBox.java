package com.velnerix.iman.pse.variants.sosvi;

import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANVariantService;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import javax.swing.FocusManager;

/**
 * OveMessageBox.java - Presents OVE messages to the user in a message presentation box.
 */
abstract class OveMessageBox {
   /**
    * Present the OVE messages in a message dialog box of the appropriate style.
    *
    * @param   oveMessages OVE messages array.
    */
   static void post(IMANVariantService.OVEMessage[] oveMessages) {
      // An empty array posts nothing.
      if (oveMessages.length == 0) {
         return;
      }
      if (oveMessages.length == 1) {
         post(oveMessages[0]);
      }
      else {
         // Called through the subclass type, so the subclass's own private post runs rather than
         // the base one.
         new OveMultipleMessageBox(oveMessages).post();
      }
   }

   /**
    * Present the OVE message in a message dialog box of the appropriate style.
    *
    * @param   oveMessage OVE String message object to display.
    */
   static void post(IMANVariantService.OVEMessage oveMessage) {
      OveMessageBox box;

      // Severity: 0 = information, 1 = warning, 2 = error
      switch (oveMessage.severity) {
         case 0:
            box = new OveInfoMessageBox(oveMessage);
            break;
         case 1:
            box = new OveWarningMessageBox(oveMessage);
            break;
         case 2:
            box = new OveErrorMessageBox(oveMessage);
            break;
         // Any other severity is reported as an exception message instead of an OVE box.
         default:
            MessageBox.post(new IMANException("Unrecognized OVE severity "
                      + oveMessage.severity));
            return;
      }

      // Called through the base type, so this runs the base post, which shows the single stored
      // message.
      box.post();
   }

   /**
    * Present OVE messages of the specified severity.
    *
    * @param   oveMessages OVE messages array.
    * @param   severity OVE severity to present.
    *
    * @return  True if messages were posted, else false.
    */
   static boolean post(IMANVariantService.OVEMessage[] oveMessages, int severity) {
      boolean presented = false;

      // A single message of another severity posts nothing and returns false.
      if ((oveMessages.length == 1) && (oveMessages[0].severity == severity)) {
         post(oveMessages[0]);
         presented = true;
      }
      else if (oveMessages.length > 1) {
         // Declared as OveMultipleMessageBox so its own private post is called. The base post
         // would read the null message.
         OveMultipleMessageBox box = new OveMultipleMessageBox(oveMessages,
                                                               severity);
         // Taken before posting. The multiple box's post does nothing when no message matched.
         presented = box.messagesToDisplay();
         box.post();
      }
      return presented;
   }

   /**
    * Present OVE messages but only if one or more errors occurred.
    *
    * @param   oveMessages OVE messages array.
    *
    * @return  True if one or more error messages were posted, else false.
    */
   static boolean postErrorsInMessages(IMANVariantService.OVEMessage[] oveMessages) {
      // Severity 2 is error.
      return post(oveMessages, 2);
   }

   /**
    * Return the message box style to be used.
    *
    * @return  MessageBox style.
    */
   protected abstract int getMessageBoxType();

   /**
    * Create the OVE message box.
    *
    * @param   oveMessage OVE message to display.
    */
   protected OveMessageBox(IMANVariantService.OVEMessage oveMessage) {
      this.oveMessage = oveMessage;
      reg = Registry.getRegistry(this);
   }

   private void post() {
      // The dialog is parented to the window that currently has focus.
      MessageBox.post(FocusManager.getCurrentManager().getFocusedWindow(), oveMessage.message,
                      getTitle(), getMessageBoxType());
   }

   /**
    * Return the dialog title.
    *
    * @return  MessageBox title.
    */
   protected abstract String getTitle();

   // Class Variables
   protected IMANVariantService.OVEMessage oveMessage;
   protected Registry              reg;

   // Inner Class to Handle a Multiple OVE Message Box.
   private static class OveMultipleMessageBox extends OveMessageBox {
      private static final int MAX_MSGS_TO_DISPLAY = 10;
      private int              type;
      private String           title;
      private String           description;
      private String           allMessages;
      private int              nMessages;

      OveMultipleMessageBox(IMANVariantService.OVEMessage[] oveMessages) {
         // A multiple box has no single message, so oveMessage stays null. Only this class's own
         // post may be used on it.
         super(null);

         allMessages = "";
         // Starts at information severity and keeps the highest seen. For example, severities 0,
         // 2, 1 give an error-style box and title.
         int mostSevere = 0;
         nMessages = 0;

         for (int i = 0; i < oveMessages.length; i++) {
            // Each line is the title of its own severity, a colon and the message, so mixed
            // severities stay distinguishable in one box.
            allMessages += getTitle(oveMessages[i].severity);
            allMessages += ": " + oveMessages[i].message + "\n";
            mostSevere = mostSevere(mostSevere, oveMessages[i].severity);
            nMessages++;
         }

         type = getMessageBoxType(mostSevere);
         title = getTitle(mostSevere);
         description = getDescription(mostSevere);
      }

      OveMultipleMessageBox(IMANVariantService.OVEMessage[] oveMessages, int severity) {
         super(null);

         allMessages = "";
         nMessages = 0;

         for (int i = 0; i < oveMessages.length; i++) {
            if (oveMessages[i].severity == severity) {
               // Only messages of the requested severity are kept, so every line carries the same
               // title.
               allMessages += getTitle(severity);
               allMessages += ": " + oveMessages[i].message + "\n";
               nMessages++;
            }
         }

         type = getMessageBoxType(severity);
         title = getTitle(severity);
         description = getDescription(severity);
      }

      private void post() {
         if (messagesToDisplay()) {
            // More than ten messages go through a different MessageBox.post overload than shorter
            // lists.
            if (nMessages > MAX_MSGS_TO_DISPLAY) {
               MessageBox.post(description, allMessages, getTitle(),
                               getMessageBoxType());
            }
            else {
               MessageBox.post(null, description, allMessages, getTitle(),
                               getMessageBoxType(), true);
            }
         }
      }

      public boolean messagesToDisplay() {
         return (nMessages == 0) ? false : true;
      }

      protected int getMessageBoxType() {
         return type;
      }

      /**
       * Box types 1, 2 and 3 match those of the info, warning and error single-message boxes. An
       * unknown severity falls back to type 1, while its title and description use the unknown
       * keys.
       */
      protected int getMessageBoxType(int severity) {
         int boxType;

         switch (severity) {
            case 0:
               boxType = 1;
               break;
            case 1:
               boxType = 2;
               break;
            case 2:
               boxType = 3;
               break;
            default:
               boxType = 1;
         }
         return boxType;
      }

      protected String getTitle() {
         return title;
      }

      protected String getTitle(int severity) {
         String boxTitle;

         switch (severity) {
            case 0:
               boxTitle = reg.getString("oveMsg.title.info");
               break;
            case 1:
               boxTitle = reg.getString("oveMsg.title.warning");
               break;
            case 2:
               boxTitle = reg.getString("oveMsg.title.error");
               break;
            default:
               boxTitle = reg.getString("oveMsg.title.unknown");
         }
         return boxTitle;
      }

      protected String getDescription(int severity) {
         String description;

         switch (severity) {
            case 0:
               description = reg.getString("oveMsg.multipleMsg.info");
               break;
            case 1:
               description = reg.getString("oveMsg.multipleMsg.warning");
               break;
            case 2:
               description = reg.getString("oveMsg.multipleMsg.error");
               break;
            default:
               description = reg.getString("oveMsg.multipleMsg.unknown");
         }
         return description;
      }

      private int mostSevere(int nSevere, int newSevere) {
         return ((nSevere > newSevere) ? nSevere : newSevere);
      }
   }

   // Inner Class to Handle an Error OVE Message Box.
   private static class OveErrorMessageBox extends OveMessageBox {
      OveErrorMessageBox(IMANVariantService.OVEMessage oveMessage) {
         super(oveMessage);
      }

      protected int getMessageBoxType() {
         return 3;
      }

      protected String getTitle() {
         return reg.getString("oveMsg.title.error");
      }
   }

   // Inner Class to Handle a Warning OVE Message Box.
   private static class OveWarningMessageBox extends OveMessageBox {
      OveWarningMessageBox(IMANVariantService.OVEMessage oveMessage) {
         super(oveMessage);
      }

      protected int getMessageBoxType() {
         return 2;
      }

      protected String getTitle() {
         return reg.getString("oveMsg.title.warning");
      }
   }

   // Inner Class to Handle an Informational OVE Message Box.
   private static class OveInfoMessageBox extends OveMessageBox {
      OveInfoMessageBox(IMANVariantService.OVEMessage oveMessage) {
         super(oveMessage);
      }

      protected int getMessageBoxType() {
         return 1;
      }

      protected String getTitle() {
         return reg.getString("oveMsg.title.info");
      }
   }

}
