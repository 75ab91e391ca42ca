/*
 * Checked exception for a variation that does not exist, offering the same message and cause
 * constructors as Exception.
 */
package com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.swing.tree_history;

public class InexistantVariationException extends Exception
{

   private static final long serialVersionUID = -3268784701199386983L;

   public InexistantVariationException()
   {
   }

   public InexistantVariationException(String message)
   {
      super(message);
   }

   public InexistantVariationException(Throwable cause)
   {
      super(cause);
   }

   public InexistantVariationException(String message, Throwable cause)
   {
      super(message, cause);
   }

   /**
    * Passes the suppression and writable stack trace flags straight to Exception.
    */
   public InexistantVariationException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace)
   {
      super(message, cause, enableSuppression, writableStackTrace);
   }

}
