/*
 * Groups key bytes, a salt, two two-dimensional short arrays, a rounds array and KeyPart
 * parameters into one KeySpec. The fields are public and the getters return the stored arrays
 * themselves, so a change through either path is seen by every holder.
 */
package crypto.spec;

import java.security.spec.KeySpec;

public class KeyBundle implements KeySpec {
    public keyparts.KeyPart[] params;
    public short[] keyBytes, salt;
    public short[][] blocksA, blocksB;
    public int[] rounds;

    /**
     * Argument order differs from field order: blocksA, keyBytes, blocksB, salt, rounds, params;
     * swapping the two short[] arguments still compiles.
     */
    public KeyBundle(short[][] blocksA, short[] keyBytes, short[][] blocksB,
                     short[] salt, int[] rounds, keyparts.KeyPart[] params) {
        this.blocksA = blocksA;
        this.keyBytes = keyBytes;
        this.blocksB = blocksB;
        this.salt = salt;
        this.rounds = rounds;
        this.params = params;
    }

    public short[] getKeyBytes() {
        return keyBytes;
    }

    public short[] getSalt() {
        return salt;
    }

    public short[][] getBlocksA() {
        return blocksA;
    }

    public short[][] getBlocksB() {
        return blocksB;
    }

    public keyparts.KeyPart[] getParams() {
        return params;
    }

    public int[] getRounds() {
        return rounds;
    }
}
