/*
 * One pipeline step: its name plus a pre-created condition bean.
 */
package com.lanrovo.render.engine.data;

public class PipeLineInfo {

	public String         name           = null;
	public PipeConditionBean conditionBean  = new PipeConditionBean();
	
}
