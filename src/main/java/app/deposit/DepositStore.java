/*
 * Declares the storage operations for deposit items and their images, each addressed by member and
 * depositId, and builds compound operations from those abstract calls. A compound method runs its
 * steps one after another in a fixed order, and a later step runs only if the earlier one returned
 * normally.
 */
package app.deposit;

import androidx.lifecycle.LiveData;

import com.alvetec.rdcframework.model.DepositItem;

import java.util.List;

public abstract class DepositStore  {

    public abstract byte[] getFrontImage(String member, long depositId);

    public abstract byte[] getBackImage(String member, long depositId);

    public abstract byte[] getFrontThumbnail(String member, long depositId);

    public abstract byte[] getBackThumbnail(String member, long depositId);

    public abstract LiveData<List<DepositItem>> getDeposits(String member);

    public abstract void insertItems(DepositItem... deposits);

    public abstract void insertItem(DepositItem item);

    // Creates an empty deposit item together with its (still empty) image row.
    public void addDeposit(String member, long depositId) {
        // The two numeric arguments start at zero. The item is inserted before its images row.
        var item = new DepositItem(member, depositId,
                0.0, 0.0);
        var images = new DepositImages(member, depositId);
        insertItem(item);
        insertImages(images);
    }

    public abstract void insertImages(DepositImages images);

    public abstract void updateStatus(String member, long depositId, String status);

    public abstract void updateAmounts(String member, long depositId, double amount, double balance, String status);

    public abstract void updateDetails(String member, long depositId, String payee, int width, int height);

    public abstract void updateDetailsAndMemo(String member, long depositId, String payee, int width, int height, String memo);


    /**
     * This variant writes the full front and back images and then the payee and size details.
     */
    public void updateDeposit(String member, long depositId, byte[] front, byte[] back, String payee,
                               int width, int height) {
        updateImages(member, depositId, front, back);
        updateDetails(member, depositId, payee, width, height);
    }

    /**
     * Unlike updateDeposit, this writes thumbnails instead of full images and also stores the
     * memo.
     */
    public void updateDepositFully(String member, long depositId, byte[] frontThumbnail, byte[] backThumbnail,
                                   String payee, int width, int height, String memo) {
        updateThumbnails(member, depositId, frontThumbnail, backThumbnail);
        updateDetailsAndMemo(member, depositId, payee, width, height, memo);
    }

    public abstract void updateImages(String member, long depositId, byte[] front, byte[] back);

    public abstract void updateThumbnails(String member, long depositId, byte[] frontThumbnail, byte[] backThumbnail);

    public abstract void clearFrontImage(String member, long depositId);
    public abstract void clearBackImage(String member, long depositId);

    /**
     * The front image is cleared before the back one. If clearing the front throws, the back image
     * is left as it was.
     */
    public void clearImages(String member, long depositId) {
        clearFrontImage(member, depositId);
        clearBackImage(member, depositId);
    }

    public abstract void resetItem(String member, long depositId);

    /** Empties the item's images, front then back. */
    public void clearDeposit(String member, long depositId) {
        clearFrontImage(member, depositId);
        clearBackImage(member, depositId);
    }

    /** Puts the item back to its new state: amounts, sizes and results reset and its images cleared. */
    public void resetDeposit(String member, long depositId) {
        // The item row is reset before its images are cleared.
        resetItem(member, depositId);
        clearImages(member, depositId);
    }

    public abstract void deleteItems(DepositItem... deposits);
}
