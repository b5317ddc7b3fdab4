/*
 * Holds a block size, a key array and two two-dimensional short arrays as a KeySpec. The
 * constructor stores the given arrays by reference, and the getters return those same arrays, so a
 * change made through one reference is seen through the others.
 */
package crypto.spec;

import java.security.spec.KeySpec;

public class KeyBlock implements KeySpec {
    public int blockSize;
    public short[] keyBytes;
    public short[][] blocksA, blocksB;

    public KeyBlock(int blockSize, short[][] blocksA, short[][] blocksB, short[] keyBytes) {
        this.blockSize = blockSize;
        this.blocksA = blocksA;
        this.blocksB = blocksB;
        this.keyBytes = keyBytes;
    }

    public short[][] getBlocksA() {
        return blocksA;
    }

    public short[] getKeyBytes() {
        return keyBytes;
    }

    public short[][] getBlocksB() {
        return blocksB;
    }

    public int getBlockSize() {
        return blockSize;
    }
}
