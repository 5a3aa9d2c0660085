/*
 * The README's example of the client library (cn.com.talvevo.client): signs a file with the key
 * and certificate of a PFX (PKCS#12) and prints the PKCS#7 signature as PEM:
 *   <pfx file> <password> <file> [detached]
 * attached (the file inside the signature) unless "detached" is given.
 */
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

import cn.com.talvevo.client.JITSignClient;
import cn.com.talvevo.client.JITSignClientFactory;

public class ClientSign {

	public static void main(String[] args) throws Exception {
		// args[0] is the PFX file and args[1] its password. The stream goes to getClient as it is.
		JITSignClient client = JITSignClientFactory.newInstance().getClient(Files.newInputStream(Paths.get(args[0])),
				args[1].toCharArray());
		byte[] data = Files.readAllBytes(Paths.get(args[2]));
		// The signature is detached only when a fourth argument is exactly "detached". Any other
		// fourth argument, or none, gives an attached one.
		byte[] signed = args.length > 3 && args[3].equals("detached") ? client.detachSign(data) : client.attachSign(data);
		System.out.println("-----BEGIN PKCS7-----");
		// The body is broken into 64-character lines with "\n", as PEM lays it out.
		System.out.println(Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(signed));
		System.out.println("-----END PKCS7-----");
	}
}
