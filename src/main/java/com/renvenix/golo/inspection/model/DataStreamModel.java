/*
 * Read-only record of one data stream reading: the constructor sets ID, name, value and unit once,
 * and only getters expose them.
 */
package com.renvenix.golo.inspection.model;

/**
 * 数据流
 */
public class DataStreamModel {
	private String id;
	private String name;
	private String value;
	private String unit;

	public DataStreamModel(String id, String name, String value, String unit) {
		super();
		this.id = id;
		this.name = name;
		this.value = value;
		this.unit = unit;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String getUnit() {
		return unit;
	}
}
