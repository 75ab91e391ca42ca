/*
 * Lays out the children of a TreeHistoryPanel, in child order, as lines of a fixed width. A single
 * pass, pageComponents, measures and, when asked, also places components; preferred and minimum
 * sizes use the measuring pass and layoutContainer the placing one. An IndentationStartLabel
 * starts a new line, an IndentationEndLabel ends one, and any other component wraps when it would
 * pass the width, indenting the wrapped line to its variation depth. The running position lives in
 * instance fields shared by the pass and its helpers and reset at each pass start.
 */
package com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.swing.tree_history;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.LayoutManager;

public class MoveHistoryLayout implements LayoutManager
{
   public MoveHistoryLayout(Font overallCompFont, int preferredWidth)
   {
      super();
      
      // A zero or negative width falls back to 300.
      if (preferredWidth <= 0)
      {
         preferredWidth = 300;
      }
      
      this.overallCompFont = overallCompFont;
      this.preferredWidth = preferredWidth;
   }

   @Override
   public void addLayoutComponent(String compID, Component newComp)
   {
   }
   
   @Override
   public void removeLayoutComponent(Component comp)
   {
      // nothing to do
   }

   @Override
   public Dimension preferredLayoutSize(Container parent)
   {
      return pageComponents(parent, false);
   }

   @Override
   public Dimension minimumLayoutSize(Container parent)
   {
      return pageComponents(parent, false);
   }

   @Override
   public void layoutContainer(Container parent)
   {
      pageComponents(parent, true);
   }

   private Dimension pageComponents(Container parent, boolean mustSetComponentsLocation)
   {
      // The pass depends on the panel's own component order, so any other container gets a
      // RuntimeException.
      if (!(parent instanceof TreeHistoryPanel))
      {
         throw new RuntimeException("Can only bind a MoveHistoryLayout to a TreeHistoryPanel");
      }

      TreeHistoryPanel parentHistoryPanel = (TreeHistoryPanel) parent;

      // The gap between components is the width of one space in the overall font.
      final int spaceBetween = parentHistoryPanel.getFontMetrics(overallCompFont).stringWidth(SPACES_BETWEEN_COMP);

      int childNumbers = parentHistoryPanel.getComponentCount();

      synchronized (parentHistoryPanel.getTreeLock())
      {
         currCompX = 0;
         currCompY = yInset;
         maxHeightForCurrLine = 0;
         
         for (int compIndex = 0; compIndex < childNumbers; ++compIndex)
         {
            Component currComponent = parentHistoryPanel.getComponent(compIndex);
            
            if (currComponent instanceof IndentationStartLabel)
            {
               startNewLine();

               if (mustSetComponentsLocation)
               {
                  currComponent.setLocation(currCompX, currCompY);
               }

               Dimension preferredSize = currComponent.getPreferredSize();
               // Sizes are set even in the measuring pass.
               currComponent.setSize(preferredSize);

               currCompX += preferredSize.width;

               // Level 0 has no text, so adding a gap would push the line start right for nothing.
               if (((IndentationStartLabel) currComponent).getIndentationLevel() > 0) // otherwise there is no need to add the space between yet
               {
                  currCompX += spaceBetween;
               }
            }
            else if (currComponent instanceof IndentationEndLabel)
            {
               if (mustSetComponentsLocation)
               {
                  currComponent.setLocation(currCompX, currCompY);
               }

               Component nextComponent = null;
               // get the next component, if any
               if (compIndex < childNumbers - 1)
               {
                  // The next child decides whether the new line needs indentation; at the last
                  // child null is passed and the new line gets none.
                  nextComponent = parentHistoryPanel.getComponent(compIndex + 1);
               }

               startNewLineWithAnIndentationIfNecessary(nextComponent);
            }
            else
            {
               Dimension compPreferredSize = currComponent.getPreferredSize();
               currComponent.setSize(compPreferredSize);

               // Fits when the remaining width covers the component: with width 300, x at 280 and
               // a 30 wide button, 300 - 280 - 30 = -10, so it wraps.
               boolean enoughSpaceLeft = (preferredWidth - currCompX - compPreferredSize.width >= 0);
               if (!enoughSpaceLeft)
               {
                  startNewLineWithAnIndentationIfNecessary(currComponent);
               }
               if (mustSetComponentsLocation)
               {
                  currComponent.setLocation(currCompX, currCompY);
               }

               // The gap trails every component, so after the last one on a line x can pass the
               // width by one gap.
               currCompX += currComponent.getPreferredSize().width + spaceBetween;
               if (compPreferredSize.height > maxHeightForCurrLine)
               {
                  maxHeightForCurrLine = compPreferredSize.height;
               }
            }
         }
      }

      // make room for the last line
      currCompY += maxHeightForCurrLine;

      // Total height is the bottom of the last line plus the bottom inset, matching the top inset
      // of 10 set at the start.
      return new Dimension(preferredWidth, currCompY + yInset);
   }

   private void startNewLine()
   {
      currCompX = 0;
      currCompY += maxHeightForCurrLine;
      maxHeightForCurrLine = 0;
   }

   private void startNewLineWithAnIndentationIfNecessary(Component nextComponent)
   {
      startNewLine();

      if (nextComponent instanceof HistoryComponent)
      {
         HistoryComponent currHistoryComponent = (HistoryComponent) nextComponent;

         if (currHistoryComponent.getVariationDepth() > 0)
         {
            // A wrapped line inside a variation starts after the width of an indentation label of
            // that depth plus an opening parenthesis, so wrapped moves line up with the
            // variation's first move; both labels are built only to be measured.
            IndentationStartLabel indentationStartLabel = new IndentationStartLabel(currHistoryComponent.getVariationDepth(), Color.WHITE,
                  overallCompFont, null, currHistoryComponent.getVariationDepth(), -1);

            // hack because first parenthesis is part of and follow an IndentationStartLabel
            ParenthesisLabel parenthesisLabel = new ParenthesisLabel(true, Color.WHITE, overallCompFont, null, -1, -1);

            currCompX += indentationStartLabel.getPreferredSize().getWidth();
            currCompX += parenthesisLabel.getPreferredSize().getWidth();
            
            if (indentationStartLabel.getHeight() > maxHeightForCurrLine)
            {
               maxHeightForCurrLine = indentationStartLabel.getHeight();
            }
         }
      }
   }

   private static final String SPACES_BETWEEN_COMP = " ";
   private final int       yInset = 10;
   private Font            overallCompFont;
   private int             preferredWidth;
   /**
    * Cursor position and the tallest component on the current line, written by pageComponents and
    * both line helpers.
    */
   private int             currCompX, currCompY, maxHeightForCurrLine;
}
