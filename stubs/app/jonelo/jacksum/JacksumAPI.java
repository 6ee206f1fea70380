// Stand-in for Jacksum's JacksumAPI (not served): only "whirlpool", computed by BouncyCastle.
package jonelo.jacksum;

import java.security.NoSuchAlgorithmException;

import org.bouncycastle.crypto.digests.WhirlpoolDigest;
import org.bouncycastle.util.encoders.Hex;

public class JacksumAPI {

    private JacksumAPI() {
    }

    /**
     * Jacksum's "whirlpool" is the final (ISO/IEC 10118-3) revision, the one BouncyCastle's
     * WhirlpoolDigest implements; the app asks for no other algorithm, so other names are unknown.
     */
    public static Checksum getChecksumInstance(String algorithm) throws NoSuchAlgorithmException {
        if (!"whirlpool".equals(algorithm)) {
            throw new NoSuchAlgorithmException("Unknown algorithm: " + algorithm);
        }
        return new Checksum();
    }

    public static class Checksum {
        private final WhirlpoolDigest digest = new WhirlpoolDigest();

        Checksum() {
        }

        public void update(byte[] bytes) {
            digest.update(bytes, 0, bytes.length);
        }

        // Lower-case hex, Jacksum's default format (the caller upper-cases it).
        public String getFormattedValue() {
            byte[] value = new byte[digest.getDigestSize()];
            digest.doFinal(value, 0);
            return Hex.toHexString(value);
        }
    }
}
