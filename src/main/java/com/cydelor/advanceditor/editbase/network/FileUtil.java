/*
 * Reads a text file into one string by appending each line from readLine with its line terminator
 * dropped; on an IOException the stack trace is printed and the text read so far, possibly empty,
 * is returned.
 */
package com.cydelor.advanceditor.editbase.network;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class FileUtil {

	public static String readFile(String filename) {
		StringBuilder sb = new StringBuilder();
		
		try {
			BufferedReader reader = new BufferedReader(new FileReader(filename));
			
			try {
				
				for (;;) {
					String line = reader.readLine();
					
					if (line == null) {
						break;
					}
					
					sb.append(line);
				}
				
			} finally {
				
				reader.close();
				
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return sb.toString();
	}

}
