/*
 * Holds this plugin's build metadata in a single shared instance, passing it to the base class;
 * main just forwards its arguments to that instance's inherited doMain.
 */
package net.brirodor.plugins.filehandler.qrcode;

import net.brirodor.util.VersionInfoBase;

public final class VersionInfo extends VersionInfoBase{
	/* @formatter:off */	
	public static final VersionInfo INSTANCE = new VersionInfo();

	public static final String COMPANY = "Sample Owner (private), Switzerland";
	public static final String VERSION = "0.16.645";
	public static final String STATUS  = "alpha";
	public static final String CREATED = "2016-07-10 04:14:48";
	/* @formatter:on */	

	public static void main(final String[] args) {
		INSTANCE.doMain(args);
	}

	/**
	 * Private, so INSTANCE stays the only object of this class.
	 */
	private VersionInfo() {
		super(COMPANY, VERSION, STATUS, CREATED);
	}

}
