/*
 * Shows one chess move as a button whose text is split into plain text runs and piece images, then
 * painted by hand so the images sit inline with the text. The constructor sets the font first,
 * which resizes piece images in the single ImagesManager shared by all buttons, then splits the
 * move text into rendered objects, then measures them to set the preferred size. Clicking passes
 * the FEN captured at construction to the callback. As a HistoryComponent it records move number,
 * colour, variation depth, index and parent; equals compares those, while hashCode also mixes in
 * the font and rendered objects.
 */
package com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.swing.tree_history;

import com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.elements.PluggableChessCallBack;
import com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.swing.ImagesManager;
import com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.swing.PiecesSet;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import javax.swing.JButton;

/**
 * Custom {@link JButton} that will display images on top of text
 * when displaying a "fen" sort of String.
 * 
 * Note : This class is meant for JavaSE (AWT) only and thus has a dependency on it ... 
 */
public class MoveButton extends JButton implements HistoryComponent
{
   /**
    * @param chessEngineManager This object will be called upon button press (using an {@link ActionListener} in a <b>single</b> {@link Thread}) !
    * @param relatedPositionFEN
    * @param moveNumber
    */
   public MoveButton(final PluggableChessCallBack chessEngineManager, final String relatedPositionFEN, String moveValue, boolean whitePlayer, Color bgColor, Font textFont, int moveNumber, HistoryComponent historyParent, int variationDepth, int variationIndex)
   {
      super();
      
      // The click listener calls this object, so a null callback is rejected up front.
      if (chessEngineManager == null) { throw new IllegalArgumentException("chess engine manager can't be null !"); }
      
      setOpaque(true);
      setBackground(bgColor);
      setBorderPainted(false);
      // must call a setter method because it also applies the font to the images sort of pieces we are using
      setFont(textFont);
      
      // Must run after setFont so the piece images come out sized for this font.
      this.renderedObjects = getRenderedObjects(moveValue, whitePlayer);
      
      // Measures renderedObjects, so it has to come after the split above.
      adjustPreferredSize();
      
      this.moveNumber = moveNumber;
      this.variationDepth = variationDepth;
      this.variationIndex = variationIndex;
      this.whiteMove = whitePlayer;
      this.historyParent = historyParent;

      // Each click sets the callback's position to the FEN captured at construction.
      this.addActionListener(new ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            chessEngineManager.setPosition(relatedPositionFEN);
         }
      });
   }
   
   @Override
   public void setFont(Font newFont)
   {
      // Only stored here, not passed to the superclass; paintComponent and adjustPreferredSize
      // draw and measure with this field.
      textFont = newFont;
      
      // also load good sized image buttons now, can be a bit lenghty since loading stuff from the disk
      try
      {
         // Image size is 1.36 times the font size, truncated: a size 12 font gives 16. The manager
         // is static, so this affects the images every later button fetches.
         IMAGES_MANAGER.setPiecesSet(PiecesSet.JUMBO, (int)(textFont.getSize() * 1.36));
      }
      catch (FileNotFoundException fileNotFoundException)
      {
         // A missing image set is only printed; the constructor goes on.
         fileNotFoundException.printStackTrace();
      }
   }
   
   @Override
   protected void paintComponent(Graphics g)
   {
      // Paints the opaque background first; text and images are drawn over it afterwards.
      super.paintComponent(g); // for background
      
      // Do "custom" drawing after that
      g.setFont(textFont);
      g.setColor(Color.black); // there is really not much point in changing pieces color during the game...
      
      int objX = 0;
      // Draws left to right, advancing x by each object's width, the same widths
      // adjustPreferredSize sums, so the content fills the preferred width.
      for (Object currObject : renderedObjects)
      {
         if (currObject instanceof String)
         {
            final String currString = (String)currObject;
   
            // Baseline at the font ascent puts the top of the text at y 0, level with images drawn
            // from y 0.
            g.drawString(currString, objX, g.getFontMetrics().getAscent());
            
            objX += g.getFontMetrics().stringWidth(currString);
         }
         else if (currObject instanceof BufferedImage)
         {
            final BufferedImage currImage = (BufferedImage)currObject;
   
            g.drawImage(currImage, objX, 0, this);
            
            objX += currImage.getWidth();
         }
      }
   }
   
   @Override
   public int getMoveNumber()
   {
      return moveNumber;
   }

   @Override
   public int getVariationDepth()
   {
      return variationDepth;
   }

   @Override
   public int getVariationIndex()
   {
      return variationIndex;
   }

   @Override
   public boolean isWhiteMove()
   {
      return whiteMove;
   }

   @Override
   public HistoryComponent getHistoryParent()
   {
      return historyParent;
   }
   
   @Override
   public String toString()
   {
      return new StringBuilder("MoveButton [moveNumber=").append(moveNumber).append(", variationDepth=").append(variationDepth)
            .append(", variationIndex=").append(variationIndex).append(", whiteMove=").append(whiteMove).append(", historyParent=")
            .append(historyParent).append("]").toString();
   }

   @Override
   public boolean equals(Object obj)
   {
      // Accepts any HistoryComponent, not only a MoveButton, and compares colour, move number,
      // depth, index and parent.
      if (!(obj instanceof HistoryComponent)) { return false; }

      HistoryComponent other = (HistoryComponent) obj;

      if (whiteMove != other.isWhiteMove()) { return false; }
      if (moveNumber != other.getMoveNumber()) { return false; }
      if (variationDepth != other.getVariationDepth()) { return false; }
      if (variationIndex != other.getVariationIndex()) { return false; }
      if (!parentEquals(other)) { return false; }

      return true;
   }

   @Override
   public int hashCode()
   {
      final int primeFactor = 37;
      int result = 17;
      int compHash;

      // Starts from 17 and folds values in with multiplier 37; the rendered objects are summed, so
      // their order does not change their part of the hash.
      compHash = (textFont != null) ? textFont.hashCode() : 0;
      result = primeFactor * result + compHash;

      compHash = 0;
      if (renderedObjects != null)
      {
         for (Object currObject : renderedObjects)
         {
            if (currObject != null)
            {
               compHash += currObject.hashCode();
            }
         }
      }
      result = primeFactor * result + compHash;

      compHash = moveNumber;
      result = primeFactor * result + compHash;
      
      compHash = variationDepth;
      result = primeFactor * result + compHash;
      
      compHash = variationIndex;
      result = primeFactor * result + compHash;
      
      compHash = whiteMove ? 1 : 0;
      result = primeFactor * result + compHash;
      
      // The parent's hash is computed the same way, recursing up the chain; a null parent adds 0.
      compHash = (historyParent != null) ? historyParent.hashCode() : 0;
      result = primeFactor * result + compHash;
      
      return result;
   }
   /**
    * Two null parents match and exactly one null parent fails; otherwise the parents' equals
    * decides.
    */
   private boolean parentEquals(HistoryComponent other)
   {
      if ((historyParent == null) && (other.getHistoryParent() == null)) // some history elements can have null parents
      {
         return true;
      }
      else if ((historyParent != null) && (other.getHistoryParent() != null))
      {
         return historyParent.equals(other.getHistoryParent());
      }
      else
      {
         return false;
      }
   }

   /**
    * Used to fix ugly size pb because setText is ugly here and we want to use images.
    */
   private void adjustPreferredSize()
   {
      // Width is the sum of text and image widths; height is the larger of font height and tallest
      // image, so a font height of 15 with a 16 high image gives 16.
      int objX = 0;
      int maxImageHeight = 0;
      for (Object currObject : renderedObjects)
      {
         if (currObject instanceof String)
         {
            final String currString = (String)currObject;
   
            objX += getFontMetrics(textFont).stringWidth(currString);
         }
         else if (currObject instanceof BufferedImage)
         {
            final BufferedImage currImage = (BufferedImage)currObject;
   
            objX += currImage.getWidth();
            if (currImage.getHeight() > maxImageHeight)
            {
               maxImageHeight = currImage.getHeight();
            }
         }
      }
      
      int fontHeight =  getFontMetrics(textFont).getHeight();
      setPreferredSize(new Dimension(objX, (fontHeight > maxImageHeight) ? fontHeight : maxImageHeight));
   }

   private Object[] getRenderedObjects(String moveValue, boolean whitePlayer)
   {
      // Splits the move text at each character the image manager maps to an image: text gathered
      // so far is added, then the image. For a three character text where only the middle one has
      // an image, the result is the first character, the image, then the last character; a leading
      // piece character adds an empty String before its image.
      ArrayList<Object> renderedObjsList = new ArrayList<Object>();
      char[]       tokens = moveValue.toCharArray();
      
      StringBuilder tempStr = new StringBuilder();
      for (final char currToken : tokens)
      {
         // whitePlayer picks which colour's image is looked up; a null result keeps the character
         // as text.
         BufferedImage associatedImage = IMAGES_MANAGER.getFromFEN(currToken, whitePlayer);
         
         if (associatedImage == null)
         {
            tempStr.append(currToken);
         }
         else // piece char found
         {
            renderedObjsList.add(tempStr.toString());
            renderedObjsList.add(associatedImage);
            
            tempStr = new StringBuilder(); // reset string builder
         }
      }
      
      // add left over text if any
      if (tempStr.length() > 0)
      {
         // Trailing text after the last image is kept only when non-empty.
         renderedObjsList.add(tempStr.toString());
      }
      
      Object[] renderedObjects = new Object[renderedObjsList.size()];
      renderedObjsList.toArray(renderedObjects);
      
      return renderedObjects;
   }

   /**
    * Shared by every button, so each setFont call changes the piece set for all of them.
    */
   private static final ImagesManager IMAGES_MANAGER = new ImagesManager(); 
   private static final long serialVersionUID = -2183473890602231177L;
   private              Font textFont;
   private final        Object[] renderedObjects;
   private              int moveNumber, variationDepth, variationIndex;
   private              boolean whiteMove;
   private              HistoryComponent historyParent;
}
