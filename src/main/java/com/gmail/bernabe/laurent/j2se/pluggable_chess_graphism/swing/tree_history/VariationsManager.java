package com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.swing.tree_history;

import java.awt.Component;
import java.util.ArrayList;

/**
 * Class containing handling of variations in TreeHistoryPanel. <p>
 * 
 * Class basically exists in order not to have too long methods in {@link TreeHistoryPanel}.
 */
public class VariationsManager {
  private TreeHistoryPanel relatedHistoryPanel;
  
  public VariationsManager(TreeHistoryPanel relatedHistoryPanel) {
    this.relatedHistoryPanel = relatedHistoryPanel;
}
  
  /**
   * Creates a new variation holding a single move, as a child of the move designated by the path.
   * @param variationSan : the SAN for the first move of the variation.
   * @param variationPath : the path to the parent of the variation.
   */
  public void createVariation(String variationSan, ArrayList<SearchHistoryElement> variationPath) throws InexistantVariationException {
    // An empty path has no parent move, so no variation can be attached.
    if(variationPath.size() == 0) { 
      throw new InexistantVariationException("The defined variation path has no element !!!");
    }
    SearchHistoryElement directParentDef = variationPath.get(variationPath.size() - 1);
    int moveNumber = directParentDef.getMoveNumber();
    boolean moveIsWhite = directParentDef.isWhiteMove();

    int parentMoveButtonIndex = this.findMoveButtonIndex(variationPath);
    MoveButton parentMoveButton = (MoveButton)relatedHistoryPanel.getComponent(parentMoveButtonIndex);    
    // -1 here makes every following add append at the end of the panel.
    int variationInsertionIndex = computeIndexForEndOfChildren(variationPath);
    // The new variation takes the next free index, e.g. children with indexes 0 and 1 give index
    // 2.
    int variationIndex = computeNumberOfDirectChildren(variationPath);
    int parentsVariationsPathLength = variationPath.size();
    
    relatedHistoryPanel.add(new IndentationStartLabel(
                              parentsVariationsPathLength, 
                              relatedHistoryPanel.getBackgroundColor(), 
                              relatedHistoryPanel.getOverallCompFont(), 
                              parentMoveButton, 
                              parentsVariationsPathLength,
                              variationIndex), 
                            variationInsertionIndex);
    // A negative index means append at the end, so it is only advanced when a real position was
    // found, keeping the six components in order.
    if(variationInsertionIndex >= 0) {variationInsertionIndex++;}
    relatedHistoryPanel.add(new ParenthesisLabel(  true,
                                                    relatedHistoryPanel.getBackgroundColor(),
                                                    relatedHistoryPanel.getOverallCompFont(),
                                                    parentMoveButton,
                                                    parentsVariationsPathLength,
                                                    variationIndex),
                                                    variationInsertionIndex);
    if(variationInsertionIndex >= 0) {variationInsertionIndex++;}
    relatedHistoryPanel.add(new MoveNumberLabel(  moveNumber,
                                                   moveIsWhite, 
                                                   relatedHistoryPanel.getBackgroundColor(),
                                                   relatedHistoryPanel.getOverallCompFont(), 
                                                   parentMoveButton,
                                                   parentsVariationsPathLength,
                                                   variationIndex),
                                                   variationInsertionIndex);
    if(variationInsertionIndex >= 0) {variationInsertionIndex++;}
    relatedHistoryPanel.add(new MoveButton(relatedHistoryPanel.getChessEngineManager(), 
                                              relatedHistoryPanel.getChessEngineManager().getCurrentPosition(),
                                              variationSan, moveIsWhite, 
                                              relatedHistoryPanel.getBackgroundColor(), 
                                              relatedHistoryPanel.getOverallCompFont(), 
                                              moveNumber, parentMoveButton,
                                              parentsVariationsPathLength,
                                              variationIndex),
                                              variationInsertionIndex);
    if(variationInsertionIndex >= 0) {variationInsertionIndex++;}
    relatedHistoryPanel.add(new ParenthesisLabel( false,
                                                    relatedHistoryPanel.getBackgroundColor(),
                                                    relatedHistoryPanel.getOverallCompFont(),
                                                    parentMoveButton,
                                                    parentsVariationsPathLength,
                                                    variationIndex),
                                                    variationInsertionIndex);
    if(variationInsertionIndex >= 0) {variationInsertionIndex++;}
    
    relatedHistoryPanel.add(new IndentationEndLabel(  parentsVariationsPathLength, 
                                                       parentMoveButton, 
                                                       parentsVariationsPathLength,
                                                       variationIndex),
                                                       variationInsertionIndex);    
    if(variationInsertionIndex >= 0) {variationInsertionIndex++;}
    // Take care of an eventual main game line move number.
    if(variationInsertionIndex >= 0 && variationIndex == 0) {
      int componentsNumber = relatedHistoryPanel.getComponentCount();
      for(int compIndex = variationInsertionIndex; compIndex < componentsNumber; compIndex++) {
        Component currComponent = relatedHistoryPanel.getComponent(compIndex);
        if(currComponent instanceof MoveButton) {
          MoveButton buttonComponent = (MoveButton)currComponent;
          // A white button already has its own number label in front of it, so only a black button
          // needs one added.
          if(!buttonComponent.isWhiteMove()) {
            boolean variationDepthIsOneStepFurtherThanButton = 
                              (variationPath.size() == buttonComponent.getVariationDepth() + 1);
            if(variationDepthIsOneStepFurtherThanButton) {
              relatedHistoryPanel.add(new MoveNumberLabel(
                                          buttonComponent.getMoveNumber(), 
                                          buttonComponent.isWhiteMove(), 
                                          relatedHistoryPanel.getBackgroundColor(), 
                                          relatedHistoryPanel.getOverallCompFont(), 
                                          parentMoveButton.getHistoryParent(),
                                          buttonComponent.getVariationDepth(), 
                                          buttonComponent.getVariationIndex()),
                                          compIndex);
            }
          }
          // Only the first move button after the inserted variation is examined, whatever its
          // colour.
          break;
        }
      }
    }
  }
  
  /**
   * Adds a move to an existing variation. Variations are identified via a parent path.
   * @param moveSan : the SAN for the move to be added.
   * @param variationIndex : the index of the variation. First one is 0, etc...
   * @param variationPath : The path to the parent of the variation.<p/>
   * Each element in the path should correspond to a {@link MoveButton}.
   */
  public void addMoveToVariation(String moveSan, int variationIndex, ArrayList<SearchHistoryElement> variationPath) 
                                                                                        throws InexistantVariationException {
    int componentsNumber = relatedHistoryPanel.getComponentCount();
    int variationLastMoveButtonIndex = findVariationLastMoveButtonIndex(variationPath, variationIndex);
    HistoryComponent lastVariationComponent = (HistoryComponent)relatedHistoryPanel.getComponent(variationLastMoveButtonIndex);
    boolean moveIsWhite = lastVariationComponent.isWhiteMove();
    int moveNumber = lastVariationComponent.getMoveNumber();
    // The added move is by the other side, and a white move starts the next move number, e.g.
    // black 12 is followed by white 13.
    moveIsWhite = !moveIsWhite;
    if(moveIsWhite) {
      moveNumber++;
    }
    // If the last move button is the final component, -1 makes add append instead of inserting
    // past the end.
    int insertionIndex = variationLastMoveButtonIndex == componentsNumber-1 ? -1 : variationLastMoveButtonIndex + 1;
    
    HistoryComponent parent = (HistoryComponent)relatedHistoryPanel.getComponent(findMoveButtonIndex(variationPath));
    if(moveIsWhite) {
      relatedHistoryPanel.add(new MoveNumberLabel(moveNumber, moveIsWhite, relatedHistoryPanel.getBackgroundColor(),
                                                  relatedHistoryPanel.getOverallCompFont(), parent, variationPath.size(), 
                                                  variationIndex), 
                              insertionIndex);
      // This only advances when the index is positive, so index 0 is not moved past the number
      // label.
      if(insertionIndex > 0) {insertionIndex++;}
    }
    relatedHistoryPanel.add(new MoveButton(relatedHistoryPanel.getChessEngineManager(), 
                                           relatedHistoryPanel.getChessEngineManager().getCurrentPosition(),
                                           moveSan, moveIsWhite, relatedHistoryPanel.getBackgroundColor(), 
                                           relatedHistoryPanel.getOverallCompFont(), moveNumber, parent, variationPath.size(),
                                           variationIndex),
                            insertionIndex); 
  }
  
  /**
   * @param variationPath : the path to the parent move button.
   * @return the highest variation index among the direct child buttons of the parent, plus one (0 if none).
   */
  private int computeNumberOfDirectChildren(ArrayList<SearchHistoryElement> variationPath) throws InexistantVariationException {
    int highestVariationIndex = -1;
    int compNumber = relatedHistoryPanel.getComponentCount();
    
    int parentMoveButtonIndex = this.findMoveButtonIndex(variationPath);
    MoveButton parentMoveButton = (MoveButton)relatedHistoryPanel.getComponent(parentMoveButtonIndex);

    // Only components after the parent button can be its children, so the scan starts just past
    // it.
    for(int compIndex = parentMoveButtonIndex + 1; compIndex < compNumber; compIndex++) {
      Component currComponent = relatedHistoryPanel.getComponent(compIndex);
      if(currComponent instanceof HistoryComponent) {
        HistoryComponent currHistoryComponent = (HistoryComponent)currComponent;
        boolean isADirectChildButton = currHistoryComponent instanceof MoveButton && 
                                    currHistoryComponent.getVariationDepth() == variationPath.size() &&
                                    parentMoveButton.equals(currHistoryComponent.getHistoryParent());
        if(isADirectChildButton) {
          if(currHistoryComponent.getVariationIndex() > highestVariationIndex) {
            highestVariationIndex = currHistoryComponent.getVariationIndex();
          }
        }
      }
    }
    return highestVariationIndex + 1;
  }
  /**
   * @param variationIndex The number of the variation. 0 for first one, 1 for second, etc...
   * @return the index of the last {@link MoveButton} inside the variation.
   */
  private int findVariationLastMoveButtonIndex(ArrayList<SearchHistoryElement> variationPath, int variationIndex) throws InexistantVariationException {
    int componentsNumber = relatedHistoryPanel.getComponentCount();
    
    int directNestingButtonIndex = this.findMoveButtonIndex(variationPath);
    HistoryComponent directNestingButton = (HistoryComponent)relatedHistoryPanel.getComponent(directNestingButtonIndex);
    int compIndex = directNestingButtonIndex + 1;
    
    // Find first variation element:
    for(; compIndex < componentsNumber ; compIndex++) {
      Component currComponent = relatedHistoryPanel.getComponent(compIndex);
      if(currComponent instanceof MoveButton) {
        HistoryComponent currHistoryComponent = (HistoryComponent)currComponent;
        
        boolean foundFirstVariationElem = currHistoryComponent.getVariationIndex() == variationIndex &&
                                          currHistoryComponent.getVariationDepth() == variationPath.size() &&
                                          directNestingButton.equals(currHistoryComponent.getHistoryParent());
        if(foundFirstVariationElem) {
          break;
        }
      }
    }
    
    if(compIndex >= componentsNumber) {
      throw new InexistantVariationException("Variation, child of path " + variationPath 
                                             + ", and with variationIndex = " + variationIndex + ", could not be found !");
    }
    
    // Now looking for the IndentationEndLabel of this variation, past those of the variations
    // nested in it:
    compIndex++;
    for(; compIndex < componentsNumber; compIndex++) {
      Component currComponent = relatedHistoryPanel.getComponent(compIndex);
      if(currComponent instanceof IndentationEndLabel) {
        HistoryComponent currHistoryComponent = (HistoryComponent)currComponent;
        boolean foundVariationEnd = currHistoryComponent.getVariationIndex() == variationIndex &&
                                    currHistoryComponent.getVariationDepth() == variationPath.size() &&
                                    directNestingButton.equals(currHistoryComponent.getHistoryParent());
        if(foundVariationEnd) {
          break;
        }
      }
    }
    if(compIndex >= componentsNumber) {
      // Finding the first move but no IndentationEndLabel after it means the panel's components
      // are out of order.
      throw new RuntimeException("The wanted variation, for sure,  has no end parenthesis !!!");
    }
    // The last move of the variation is assumed to sit two slots before its IndentationEndLabel,
    // with the closing parenthesis between them.
    return compIndex - 2;
  }
  
  /**
   * @return the index of the first component after the parent button sharing the parent button's parent, 
   * -1 if no such component exists.
   */
  private int computeIndexForEndOfChildren(ArrayList<SearchHistoryElement> variationPath) throws InexistantVariationException {
    int componentsNumber = relatedHistoryPanel.getComponentCount();
    
    int directNestingButtonIndex = this.findMoveButtonIndex(variationPath);
    HistoryComponent directNestingButton = (HistoryComponent)relatedHistoryPanel.getComponent(directNestingButtonIndex);
    int compIndex;
    
    for(compIndex = directNestingButtonIndex + 1; compIndex < componentsNumber; compIndex++) {
      Component currComponent = relatedHistoryPanel.getComponent(compIndex);
      if(currComponent instanceof HistoryComponent) {
        HistoryComponent currHistoryComponent = (HistoryComponent)currComponent;
        boolean foundFirstOutsideElem;
        // A component belongs outside the parent's children when it shares the parent button's own
        // parent, with null matching only null.
        if(currHistoryComponent.getHistoryParent() == null) {
          foundFirstOutsideElem = directNestingButton.getHistoryParent() == null;
        }
        else {
          foundFirstOutsideElem = currHistoryComponent.getHistoryParent().equals(
                                                                             directNestingButton.getHistoryParent()); 
        }
        if(foundFirstOutsideElem) {
          break;
        }
      }
    }
    if(compIndex >= componentsNumber) {
      compIndex = -1;
    }
    return compIndex;
  }
  
  /**
   * Returns the index of the move button matching the last element of the 'path' to the parent move button of a variation, 
   * or throw an {@link InexistantVariationException} if the path can't be found.
   * @param variationPath : the path to the parent move button, as a sequence of elements manipulated by this panel.
   * @return the index in the components of the {@link TreeHistoryPanel} of the parent button.
   */
  private int findMoveButtonIndex(ArrayList<SearchHistoryElement> variationPath) throws InexistantVariationException {
    int componentsNumber = relatedHistoryPanel.getComponentCount();
    int compIndex;
    
    int soughtPathElementIndex = 0;
    // Match the path elements in order:
    for(compIndex = 0; compIndex < componentsNumber ; compIndex++) {
      Component currComponent = relatedHistoryPanel.getComponent(compIndex);
      if(currComponent instanceof MoveButton) {
        HistoryComponent currHistoryComponent = (HistoryComponent)currComponent;
        HistoryComponent soughtHistoryComponent = variationPath.get(soughtPathElementIndex);
        boolean elementFound = currHistoryComponent.equals(soughtHistoryComponent);
        if(elementFound) {
          soughtPathElementIndex++;
          if(soughtPathElementIndex >= variationPath.size()) {
            // We have a direct parent.
            break;
          }
        }
      }
    }
    
    // Running off the end means some path element was never matched in order.
    if(compIndex >= componentsNumber) {
      throw new InexistantVariationException("Path " + variationPath + " could not be found !");
    }
    return compIndex;
  }
}
