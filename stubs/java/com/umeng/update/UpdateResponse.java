// Stand-in for the Umeng update SDK, which no registry serves: the description of a new version.
package com.umeng.update;

public class UpdateResponse {
	public String version;
	public String updateLog;
}
