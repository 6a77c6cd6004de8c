package com.zalvelio.www.homsence.bean;

/**
 * A ringtone from the media store: its _ID, title and file path (DATA).
 */
public class RingInfo {

	private String id;
	private String name;
	private String data;

	public RingInfo(String id, String name, String data) {
		this.id = id;
		this.name = name;
		this.data = data;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getData() {
		return data;
	}
}
