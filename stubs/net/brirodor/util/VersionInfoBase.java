// Stand-in for the host framework (net.brirodor), which no registry serves; see README.md.
package net.brirodor.util;

/** Stand-in for the host framework's version information base. */
public class VersionInfoBase
{
	private final String mCompany;
	private final String mVersion;
	private final String mStatus;
	private final String mCreated;

	protected VersionInfoBase(final String company, final String version, final String status, final String created)
	{
		mCompany = company;
		mVersion = version;
		mStatus = status;
		mCreated = created;
	}

	/** Prints the four values; the arguments are not used. */
	public void doMain(final String[] args)
	{
		System.out.println("Company: " + mCompany);
		System.out.println("Version: " + mVersion);
		System.out.println("Status:  " + mStatus);
		System.out.println("Created: " + mCreated);
	}
}
