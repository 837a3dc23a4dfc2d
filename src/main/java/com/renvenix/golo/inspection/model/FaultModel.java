/*
 * Plain record of one fault in a clear-fault-codes result, with public mutable fields; the
 * constructor overwrites the "" defaults, so null arguments stay null.
 */
package com.renvenix.golo.inspection.model;

/**
 * 清除故障码结果中的一条故障
 */
public class FaultModel {
	//故障代码编号
	public String id = "";
	//故障码
	public String code = "";
	//状态及故障描述
	public String content = "";
	//所属系统
	public String system = "";
	//清除状态
	public String clearState = "";

	public FaultModel(String id, String code, String content, String system,
			String clearState) {
		super();
		this.id = id;
		this.code = code;
		this.content = content;
		this.system = system;
		this.clearState = clearState;
	}
}
