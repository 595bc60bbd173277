/*
 * Holds one Process in a public static field, shared by every caller.
 */
package com.velnerix.iman.commands.erp;

public class StaticProcess
{
   public static Process p = null;
   public static void setprocess( Process proc )
   {
      p = proc;
   }

   public static Process getprocess( )
   {
      return p;
   }
}
