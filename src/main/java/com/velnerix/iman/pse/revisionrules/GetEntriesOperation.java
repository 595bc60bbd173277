/*
 * Reads a revision rule's entries, its intent list and its any_intent flag, and keeps them so
 * callers can fetch them through the getters after the operation has run. Besides the top-level
 * entries, it builds a flat depth-first list in allEntries, in which expandGroup expands group
 * entries. Before executeOperation runs, or when the rule is null, the arrays stay null, anyIntent
 * is false and allEntries is empty.
 */
package com.velnerix.iman.pse.revisionrules;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.RevisionRuleEntry;

import java.util.Vector;

public class GetEntriesOperation extends AbstractAIFOperation
{
   private IMANComponentRevisionRule rule = null;
   private RevisionRuleEntry[] entries;
   private IMANComponent[] intents;
   private boolean anyIntent;
   private Vector allEntries = new Vector(10, 5);


   public GetEntriesOperation(IMANComponentRevisionRule rule)
   {
      this.rule = rule;
   }

   public RevisionRuleEntry[] getEntries()
   {
      return entries;
   }

   public Vector getAllEntries()
   {
      return allEntries;
   }

   public IMANComponent[] getIntentList()
   {
      return intents;
   }

   public boolean isAnyIntent()
   {
      return anyIntent;
   }

   public void executeOperation() throws IMANException
   {
      if (rule != null)
      {
         entries = rule.getEntries();

         // loop thru the top level entries, if its group then loop thru the children
         // and so on and so on
         for(int i=0; i<entries.length; i++)
         {
            // Example: top entries A and G, where G is a GROUPITEMTYPEENTRY group holding B and C,
            // give allEntries A, G, B, C. A group of any other type would give A, B, C.
            if (entries[i].isGroupEntry())
            {
               // GROUPITEMTYPEENTRY group entries are listed themselves as well as their children
               if (entries[i].getType() == RevisionRuleEntry.GROUPITEMTYPEENTRY)
                  allEntries.add(entries[i]);
               expandGroup(entries[i]);
            }
            else
            {
               allEntries.add(entries[i]);
            }
         }

         // The cached intent_list is dropped first so that the related components are fetched
         // again.
         rule.clearCache("intent_list");

         intents = rule.getRelatedComponents("intent_list");
         anyIntent = rule.getLogicalProperty("any_intent");
      }
   }

   public void expandGroup(RevisionRuleEntry entry) throws IMANException
   {
      // The recursion goes as deep as the groups nest and appends the children in the order
      // getEntries returns them.
      RevisionRuleEntry[] children = entry.getEntries();
      for(int i=0; i<children.length; i++)
      {
         if (children[i].isGroupEntry())
         {
            // GROUPITEMTYPEENTRY group entries are listed themselves as well as their children
            if (children[i].getType() == RevisionRuleEntry.GROUPITEMTYPEENTRY)
               allEntries.add(children[i]);
            expandGroup(children[i]);
         }
         else
         {
            allEntries.add(children[i]);
         }
      }
   }
}
