/*
 * Writes a line of text to standard output for debug tracing.
 */
package com.game.ice3d.core;

public final class Log {
	
	public static void print(String str){
		System.out.println(str);
	}
	
}
