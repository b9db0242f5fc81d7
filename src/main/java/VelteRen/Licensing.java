/*
 * Stand-in for the license service. It always refuses: no key is valid, validation always fails
 * and an install is never accepted. Only the host name and the node id derived from it are real.
 */
package VelteRen;

import java.net.InetAddress;
import java.util.zip.CRC32;

public final class Licensing {
	private static final String REFUSAL = "No valid license was found: the license service refused the request.";

	public static boolean isValidKey(String key) {
		return false;
	}

	public static void validateLicense(int product, Class<?> caller, String runtimeKey, int[] licenseInfo) throws ude {
		throw new ude(REFUSAL);
	}

	public static void installLicense(String productKey, String name, String email, String fileLocation) throws ude {
		throw new ude(REFUSAL);
	}

	public static String getHostName() throws Exception {
		return InetAddress.getLocalHost().getHostName();
	}

	public static String getNodeId(String hostName) {
		CRC32 crc = new CRC32();
		crc.update(hostName.toUpperCase().getBytes());
		return String.format("%08X", crc.getValue());
	}
}
