package com.zenrivio.scor.reposcan.manager;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.reposcan.vo.NwParam;
import com.zenrivio.scor.reposcan.vo.RepoScanArgs;

/**
 * Builds the arguments of a repository scan from the path and credentials a user entered.
 */
public class RepoScanUtil {

	private RepoScanUtil() {
	}

	/**
	 * A network path (\\machine\share\... or //machine/share/...) is reached with the given
	 * credentials; a local path needs none.
	 */
	public static boolean isNwAuthRequired(String binaryPath, String domainName, String userName, String pwdTxt) {
		// Only a leading "\\" or "//" decides; a null path counts as local.
		return binaryPath != null && (binaryPath.startsWith("\\\\") || binaryPath.startsWith("//"));
	}

	/** The machine name of a network path, or null for a local path. */
	public static String extractMachineName(String binaryPath) {
		if (!isNwAuthRequired(binaryPath, null, null, null)) {
			return null;
		}
		String rest = binaryPath.substring(2);
		int end = 0;
		// Either slash ends the name: "\\host\share" and "//host/share" both give "host", and so
		// does "\\host" alone.
		while (end < rest.length() && rest.charAt(end) != '\\' && rest.charAt(end) != '/') {
			end++;
		}
		return rest.substring(0, end);
	}

	/** The arguments of a scan run by the server task. */
	public static RepoScanArgs prepareRepositoryScanArgs(String binaryPath, String domainName, String userName,
			String pwdTxt) {
		NwParam nwParam = null;
		// Credentials are kept only for a network path with a user name; otherwise the scan runs
		// without them.
		if (isNwAuthRequired(binaryPath, domainName, userName, pwdTxt) && CommonUtilities.isNotEmpty(userName)) {
			nwParam = new NwParam(userName, pwdTxt, domainName, extractMachineName(binaryPath));
		}
		return new RepoScanArgs(binaryPath, true, nwParam);
	}
}
