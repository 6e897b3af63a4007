package com.melladex.resourcemodule.data.model.updater;

/**
 * Plain holder with public mutable fields; any of the three stays null unless assigned.
 */
public class RemoteConfiguration {

	/**
	 * The latest released version of the application.
	 */
	public String latestReleasedVersion;

	/**
	 * The latest permitted version of the application.
	 */
	public String latestPermitiedVersion;

	/**
	 * The link to the app store.
	 */
	public String urlStore;

	@Override
	public String toString() {
		return "RemoteConfiguration{" +
				"latestReleasedVersion='" + latestReleasedVersion + '\'' +
				", latestPermitiedVersion='" + latestPermitiedVersion + '\'' +
				", urlStore='" + urlStore + '\'' +
				'}';
	}
}
