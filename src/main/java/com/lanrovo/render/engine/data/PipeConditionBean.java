/*
 * Plain holder for one pipeline step's condition: type, detail, count, repeat.
 */
package com.lanrovo.render.engine.data;

public class PipeConditionBean {
	
	public int    type   	  = 0;
	public String detail      = null;
	public int    count   	  = 0;
	public int    repeat      = 0;
	
}
