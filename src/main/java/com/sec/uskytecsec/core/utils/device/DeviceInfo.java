package com.sec.uskytecsec.core.utils.device;

/**
 * The phone a login comes from: its brand, model and operating system.
 */
public class DeviceInfo {

	private final String brand;
	private final String model;
	private final String system;

	public DeviceInfo(String brand, String model, String system) {
		this.brand = brand;
		this.model = model;
		this.system = system;
	}

	public String getBrand() {
		return brand;
	}

	public String getModel() {
		return model;
	}

	public String getSystem() {
		return system;
	}
}
