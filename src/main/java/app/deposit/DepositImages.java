/*
 * Holds the four image byte arrays of one deposit under a fixed member and depositId. The arrays
 * start as null, and since they are public and mutable, callers set or clear them directly.
 */
package app.deposit;

public class DepositImages {

    public final String member;

    public final long depositId;

    public byte[] frontImage;

    public byte[] backImage;

    public byte[] frontThumbnail;

    public byte[] backThumbnail;

    public DepositImages(String member, long depositId) {
        this.member = member;
        this.depositId = depositId;
        this.frontImage = null;
        this.backImage = null;
        this.frontThumbnail = null;
        this.backThumbnail = null;
    }

    /**
     * Each getter returns the stored array itself, so a change made through the returned array
     * also changes this object.
     */
    public byte[] getFrontThumbnail() {
        return this.frontThumbnail;
    }

    public byte[] getBackThumbnail() {
        return this.backThumbnail;
    }

    public byte[] getFrontImage() {
        return this.frontImage;
    }

    public byte[] getBackImage() {
        return this.backImage;
    }

    public long getDepositId() {
        return depositId;
    }

    public String getMember() {
        return member;
    }
}
