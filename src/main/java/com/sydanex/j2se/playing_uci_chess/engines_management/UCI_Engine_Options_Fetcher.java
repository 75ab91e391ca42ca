/*
 * Starts an engine once to learn which options it offers: it sends uci, parses every line
 * beginning with option until uciok, then sends quit and ends the process. Parsing works on
 * space-separated tokens, with getWordBetween picking the words after keywords such as name, type,
 * default, min and max. Options come back in the order the engine listed them; lines of
 * unsupported type are dropped.
 */
package com.sydanex.j2se.playing_uci_chess.engines_management;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class UCI_Engine_Options_Fetcher {

	/**
	 * Throws EOFException if the engine closes its output before uciok, and passes on parsing
	 * exceptions; the process is destroyed in every case.
	 */
	public EngineOption[] fetchFrom(File engineFile) throws IOException {
		 final Process process = new ProcessBuilder(engineFile.getAbsolutePath()).start();
		 final InputStream is = process.getInputStream();
		 final InputStreamReader isr = new InputStreamReader(is);
		 final BufferedReader br = new BufferedReader(isr);
		 final OutputStream os = process.getOutputStream();
	     final OutputStreamWriter osr = new OutputStreamWriter(os);
	     final BufferedWriter bw = new BufferedWriter(osr);
	     bw.append("uci");
	     bw.newLine();
	     bw.flush();
	     String line;
	     final ArrayList<EngineOption> optionsList = new ArrayList<EngineOption>();
	     // The engine is destroyed however the reading ends, so a failure leaves no process behind.
	     try {
	    	 while (true) {
	    		 line = br.readLine();
	    		 if (line == null)
	    			 throw new EOFException("the engine closed its output before uciok");
	    		 if (line.equals("uciok"))
	    			 break;
	    		 if (line.startsWith("option"))
	    			 addOptionToList(line, optionsList);
	    	 }
	    	 bw.append("quit");
	    	 bw.newLine();
	    	 bw.flush();
	     }
	     finally {
	    	 process.destroy();
	     }
	     
	     // Converting back to an array
	     final EngineOption[] result = new EngineOption[optionsList.size()];
	     optionsList.toArray(result);
	     return result;
	}

	/**
	 * For option name Move Overhead type spin default 10 min 0 max 5000, the name is Move
	 * Overhead, because every token between name and type is joined, and the spin fields become
	 * 10, 0 and 5000.
	 */
	private void addOptionToList(String line, ArrayList<EngineOption> optionsList) {
		line = line.split("\n")[0];
		final String optionName = getWordBetween(line, "name", "type", 0);
		// The type word must match an enum constant exactly, since valueOf throws
		// IllegalArgumentException otherwise, which ends the whole fetch.
		final EngineOptionType optionType = EngineOptionType.fromStr(getWordBetween(line, "type", null, 0));
		final EngineOption.EngineOptionBuilder builder = new EngineOption.EngineOptionBuilder(optionName, optionType);
		
		switch (optionType) {
		case check:
			builder.setDefaultValue(Boolean.valueOf(getWordBetween(line, "default", null, 0)));
			break;
		case spin:
			// Integer.valueOf throws NumberFormatException when default, min or max is not a plain
			// integer.
			builder.setDefaultValue(Integer.valueOf(getWordBetween(line, "default", null, 0)));
			builder.setMinimum(Integer.valueOf(getWordBetween(line, "min", null, 0)));
			builder.setMaximum(Integer.valueOf(getWordBetween(line, "max", null, 0)));
			break;
		case combo :
			builder.setDefaultValue(getWordBetween(line, "default", null, 0));
			final ArrayList<String> availableValuesList = new ArrayList<String>();
			int varIndex = 0;
			// Each pass cuts the line just after the next var; the remainder starts with a space,
			// so parts[0] is empty and parts[1] is the value, e.g. var Fast var Slow gives Fast
			// and Slow. Only the first word of each value is kept.
			do {
				varIndex = line.indexOf("var");
				if (varIndex >= 0) {
					// skip past this "var" so the next search finds the following one
					line = line.substring(varIndex + "var".length());
					final String[] parts = line.split(" ");
					availableValuesList.add(parts[1]);
				}
			} while (varIndex>=0);
			String[] availableValues = new String[availableValuesList.size()];
			availableValuesList.toArray(availableValues);
			builder.setAvailableValues(availableValues);
			break;
		// Buttons carry no default, so only name and type are recorded.
		case button:
			break;
		case string:
			builder.setDefaultValue(getWordBetween(line, "default", null, 0));
			break;
		// Any other type falls through to ERROR and returns without adding an option.
		default:
			// no break by design
		case ERROR:
			// error : do not call anything
			return;
		}
		optionsList.add(builder.build());
	}

	/**
	 * Scans tokens up to the (occurenceId+1)-th leftWord, which must be present. With rightWord
	 * null it returns the next token, or an empty string when leftWord is last. Otherwise it joins
	 * the tokens up to rightWord with single spaces, so rightWord must appear later in the line.
	 */
	private String getWordBetween(String line, String leftWord, String rightWord, int occurenceId) {
		final String[] parts = line.split(" ");
		String currWord = "";
		int index = 0;
		int passedOccurences = 0;
		do {
			currWord = parts[index];
			index++;
			if (currWord.equals(leftWord)) passedOccurences++;
		} while  ((!currWord.equals(leftWord)) || (passedOccurences <= occurenceId));
		
		if (rightWord == null)
			return index < parts.length ? parts[index] : "";
		else {
			// The first token after leftWord is taken before any comparison with rightWord.
			StringBuilder sb = new StringBuilder(parts[index++]);
			do {
				currWord = parts[index];
				index++;
				if (!currWord.equals(rightWord)) 
					sb.append(' ').append(currWord);
			} while (!currWord.equals(rightWord));
			
			return sb.toString();
		}
	}
}
