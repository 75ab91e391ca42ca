/*
 * Builds the main window's menu bar with a single Game menu. Its New item shows a NewGameFrame
 * created once in the constructor, and stopEngine forwards engine shutdown to that same frame.
 */
package com.sydanex.j2se.playing_uci_chess.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import translations.MessagesTranslator;

public class MenuBarBuilder {
	
	/**
	 * Created once and reused, so every click on New shows this same frame object.
	 */
	private NewGameFrame newGameFrame;
	
	public MenuBarBuilder(MainFrame mainFrame) {
		newGameFrame = new NewGameFrame(mainFrame);
	}
	
	public JMenuBar buildMenuBar() {
		JMenuBar menuBar = new JMenuBar();
		
		buildGameMenu(menuBar);
		
		return menuBar;
	}
	
	public void stopEngine() {
		newGameFrame.stopEngine();
	}

	private void buildGameMenu(JMenuBar menuBar) {
		JMenu menu;
		JMenuItem newMenuItem;
		
		menu = new JMenu (MessagesTranslator.getInstance().getMessage("menu", "game_menu"));
		newMenuItem = new JMenuItem(MessagesTranslator.getInstance().getMessage("menu", "new_menuitem"));
		newMenuItem.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				newGameFrame.setVisible(true);
			}
		});
		menu.add(newMenuItem);
		menuBar.add(menu);
	}
}
