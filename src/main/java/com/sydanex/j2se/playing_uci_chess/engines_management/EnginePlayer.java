/*
 * Runs a chess engine as a child process and talks to it over the UCI text protocol through one
 * reader and one writer shared by every method. The constructor performs the uci/uciok handshake,
 * optionally replays options saved as serialized EngineOption objects, then synchronises with
 * isready/readyok before a new game. After that, each play call sends a FEN position and a fixed
 * move time and blocks until the engine's bestmove reply. stopEngine is meant to be the last call,
 * since it closes both streams and ends the process.
 */
package com.sydanex.j2se.playing_uci_chess.engines_management;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import translations.MessagesTranslator;

public class EnginePlayer {
	/**
	 * Blocks until the engine answers uciok and readyok; if the engine closes its output first,
	 * readLine throws EOFException and construction fails.
	 */
	public EnginePlayer(int moveTimeMillis, File engineFile, File optionsFile) throws IOException {
		super();
		this.moveTimeMillis = moveTimeMillis;
		process = new ProcessBuilder(engineFile.getAbsolutePath()).start();
		final InputStream is = process.getInputStream();
		final InputStreamReader isr = new InputStreamReader(is);
		processBr = new BufferedReader(isr);
		final OutputStream os = process.getOutputStream();
		final OutputStreamWriter osr = new OutputStreamWriter(os);
		processBw = new BufferedWriter(osr);
		sendCommand(processBw, "uci");
		// Lines before uciok, such as identification and option lines, are read and discarded.
		while (!readLine().equals("uciok")) {
		}
		if (optionsFile != null) {
		    ArrayList<EngineOption> allOptions = new ArrayList<EngineOption>();
		    // Objects are read one after another until a null object or the end of the stream;
		    // reaching the end throws EOFException, which is the normal way this reading stops.
		    try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(optionsFile))){
		        // The same filter as the options window's load: only the options package, java.lang
		        // and java.util may be deserialized.
		        ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
		                EngineOption.class.getPackage().getName() + ".*;java.lang.*;java.util.*;!*"));

                EngineOption currOption;
                do {

                    currOption = (EngineOption)ois.readObject();
                    allOptions.add(currOption);

                } while (currOption != null);

		    }
		    catch (ClassNotFoundException ex) {
		        ex.printStackTrace();
		        JOptionPane.showMessageDialog(null,
                        MessagesTranslator.getInstance().getMessage("engine_options_dialogs", "error_loading_file"),
                        MessagesTranslator.getInstance().getMessage("engine_options_dialogs", "error_title"),
                        JOptionPane.INFORMATION_MESSAGE);
            }
		    catch (IOException ex) {
		        // Only the end of the stream ends the reading; a missing, unreadable or refused file
		        // stops the engine and fails the start.
		        if (!(ex instanceof EOFException)) {
		            process.destroy();
		            throw ex;
		        }
                // Options are replayed only here, in the end-of-stream branch; each option with a
                // user value becomes one setoption command.
                boolean success = true;
                for(EngineOption currOption : allOptions.toArray(new EngineOption[allOptions.size()])) {
                    final String commandValue = currOption.getCommandString();
                    if (commandValue != null){
                    	sendCommand(processBw, commandValue);
                    	// ready() only checks for already buffered output without blocking, so any
                    	// non-empty line the engine has sent by then counts as a failed option,
                    	// while a later reply goes unseen.
                    	if (processBr.ready()) {
                    		String lastProcessLine=processBr.readLine();
                    		if (!lastProcessLine.isEmpty()) {
                    			System.out.println(String.format(MessagesTranslator.getInstance().getMessage("misc_dialogs", "failed_to_execute_option_command"), commandValue));
                    			success = false;
                    		}
                    	}
                    }
                }
                // One dialog summarises all failures instead of one per option.
                if (!success)
                    JOptionPane.showMessageDialog(null,
                        MessagesTranslator.getInstance().getMessage("misc_dialogs", "some_options_not_set"),
                        MessagesTranslator.getInstance().getMessage("misc_dialogs", "error_title"),                        JOptionPane.ERROR_MESSAGE);
            }
        }
		// The isready/readyok exchange makes sure the engine has processed every setoption before
		// the new game starts.
		sendCommand(processBw, "isready");
		while (!readLine().equals("readyok")) {
		}
		sendCommand(processBw, "ucinewgame");
	}

	/**
	 * Each call sends ucinewgame first, so every position is searched as a fresh game; info lines
	 * are skipped and a reply like bestmove e2e4 ponder e7e5 yields e2e4. Returns null for a null
	 * position or after showing a dialog on an I/O error.
	 */
	public String play(String position) {
		if (position==null) return null;

		try {
			sendCommand(processBw, "ucinewgame");
			sendCommand(processBw, String.format("position fen %s", position));
			sendCommand(processBw, String.format("go movetime %d", moveTimeMillis));
			while (true) {
				final String line = readLine();
				if (line.startsWith("bestmove"))
					return line.split(" ")[1];
			}
		} catch (IOException e){
			e.printStackTrace();
			JOptionPane.showMessageDialog(null,
					MessagesTranslator.getInstance().getMessage("misc_dialogs", "computer_cannot_play"),
					MessagesTranslator.getInstance().getMessage("misc_dialogs", "error_title"),
					JOptionPane.ERROR_MESSAGE);
			 return null;
		}
	}

	/**
	 * Quit is sent before the streams close so the engine can exit by itself; destroy then ends
	 * the process regardless.
	 */
	public void stopEngine() {
		try {
			sendCommand(processBw, "quit");
			processBr.close();
			processBw.close();
			process.destroy();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** The next line of the engine, or an EOFException once the engine has closed its output. */
	private String readLine() throws IOException {
		final String line = processBr.readLine();
		if (line == null) throw new EOFException("the engine closed its output");
		return line;
	}

	/**
	 * The flush is required because the buffered writer would otherwise hold the command and the
	 * engine would never see it.
	 */
	private void sendCommand(BufferedWriter processBw, String command)
			throws IOException {
		processBw.append(command);
		processBw.newLine();
		processBw.flush();
	}

	private Process process;
	private BufferedReader processBr;
	private BufferedWriter processBw;
	/**
	 * Thinking time in milliseconds passed to every go command; fixed for the player's lifetime.
	 */
	private final int moveTimeMillis;

}
