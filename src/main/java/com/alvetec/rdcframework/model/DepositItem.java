/*
 * Holds one deposit's data for a list. The key and timestamp are fixed at creation. Amount,
 * balance, payee, note, image and crop sizes and the error lists for each side change in place
 * through the setters and the add and clear methods. calculateDiff feeds DiffUtil: items with the
 * same timestamp count as the same row, and their fields decide whether that row changed. The
 * count and has methods sort error entries by ErrorMessageFormatter.isEmpty.
 */
package com.alvetec.rdcframework.model;

import android.graphics.Bitmap;
import android.graphics.Rect;

import androidx.recyclerview.widget.DiffUtil;

import java.util.ArrayList;
import java.util.List;

import app.deposit.ErrorMessageFormatter;

public class DepositItem {

    public final String key;
    /**
     * The identity calculateDiff uses: two items with equal timestamps count as the same row even
     * when their keys differ.
     */
    public final long timestamp;

    public double amount;
    public double balance;

    public String payee;
    public String note;

    public int width;
    public int height;

    public int cropWidth;
    public int cropHeight;

    /**
     * The getters hand out these lists themselves, so a caller's changes alter this item and what
     * calculateDiff later compares.
     */
    public ArrayList<String> frontErrors;
    public ArrayList<String> backErrors;

    /**
     * Builds a DiffUtil result that maps old list positions to new ones. The contents check
     * compares every field except key and balance, so a change to the balance alone is not
     * reported.
     */
    public static DiffUtil.DiffResult calculateDiff(List<DepositItem> oldItems, List<DepositItem> newItems) {
        return DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                DepositItem oldItem = oldItems.get(oldItemPosition);
                DepositItem newItem = newItems.get(newItemPosition);
                return oldItem.getTimestamp() == newItem.getTimestamp();
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                DepositItem oldItem = oldItems.get(oldItemPosition);
                DepositItem newItem = newItems.get(newItemPosition);

                // The lists are compared with ArrayList.equals, so the same errors in a different
                // order count as a change.
                return newItem.getTimestamp()  == oldItem.getTimestamp() &&
                        newItem.getAmount()    == oldItem.getAmount() &&
                        newItem.getPayee() .equals(oldItem.getPayee()) &&
                        newItem.getNote()   .equals(oldItem.getNote()) &&
                        newItem.getHeight()   == oldItem.getHeight() &&
                        newItem.getWidth()       == oldItem.getWidth() &&
                        newItem.getCropHeight()  == oldItem.getCropHeight() &&
                        newItem.getCropWidth()     == oldItem.getCropWidth() &&
                        newItem.getFrontErrors()   .equals(oldItem.getFrontErrors()) &&
                        newItem.getBackErrors().equals(oldItem.getBackErrors());
            }

            @Override
            public int getNewListSize() {
                return newItems.size();
            }

            @Override
            public int getOldListSize() {
                return oldItems.size();
            }
        });
    }

    public interface BitmapCallback {
        public void onBitmapReady(Bitmap bitmap);
    }

    public enum RDCImageType {
        FRONTBW,
        FRONTCOLOR,
        BACKBW,
        BACKCOLOR
    }

    /**
     * Payee and note start as empty strings and both size pairs start at zero, so hasDimensions
     * and hasCropArea return false until sizes are set.
     */
    public DepositItem(String key, long timestamp, double amount, double balance) {

        this.key = key;
        this.timestamp = timestamp;

        this.amount = amount;
        this.balance = balance;

        this.payee = "";
        this.note = "";

        this.width = 0;
        this.height = 0;

        this.cropWidth = 0;
        this.cropHeight = 0;

        this.frontErrors = new ArrayList<>();
        this.backErrors = new ArrayList<>();
    }

    public DepositItem(String key,
                       long timestamp,
                       double amount,
                       double balance,
                       String payee,
                       int width,
                       int height,
                       String note,
                       int cropWidth,
                       int cropHeight,
                       ArrayList<String> frontErrors,
                       ArrayList<String> backErrors) {

        this.key = key;
        this.timestamp = timestamp;

        this.amount = amount;
        this.balance = balance;

        this.payee = payee;
        this.note = note;

        this.width = width;
        this.height = height;

        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;

        // The error lists are copied, so later changes to the caller's lists do not reach this
        // item; a null list throws here.
        this.frontErrors = new ArrayList<>(frontErrors);
        this.backErrors = new ArrayList<>(backErrors);
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPayee(String payee) {
        this.payee = payee;
    }

    public int getCropHeight() {
        return cropHeight;
    }

    public void setCropHeight(int cropHeight) {
        this.cropHeight = cropHeight;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public double getAmount() {
        return (amount);
    }

    public double getBalance() {
        return (balance);
    }

    public String getNote() {
        return (note);
    }

    public String getPayee() {
        return (payee);
    }

    public ArrayList<String> getBackErrors() {
        return (backErrors);
    }

    public ArrayList<String> getFrontErrors() {
        return (frontErrors);
    }

    public long getTimestamp() {
        return (timestamp);
    }

    public String getKey() {
        return (key);
    }

    /**
     * The whole image rectangle, anchored at the origin; it is 0 by 0 until width and height are
     * set.
     */
    public Rect getBounds() {
        return (new Rect(0, 0, width, height));
    }

    public int getCropWidth() {
        return (cropWidth);
    }

    public int getWidth() {
        return (width);
    }

    /**
     * True only when both crop sides are positive: a crop of 300 by 0 counts as none.
     */
    public boolean hasCropArea() {
        return (cropWidth > 0 && cropHeight > 0);
    }

    public void setCropWidth(int cropWidth) {
        this.cropWidth = cropWidth;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public boolean hasDimensions() {
        return (width > 0 && height > 0);
    }

    /**
     * Names the item's captured images: it changes whenever a side is captured (again), so two
     * reads of one item can tell a new capture.
     */
    public String getImageKey() {
        // Example: a 1200 by 800 image with a 600 by 300 crop, payee rent and an empty note gives
        // 1200x800/600x300/rent/.
        return width + "x" + height + "/" + cropWidth + "x" + cropHeight + "/" + payee + "/" + note;
    }

    /**
     * Duplicates are found with equals, so adding the same message twice leaves one entry.
     */
    public void addBackError(String error) {
        if (!backErrors.contains(error))
            backErrors.add(error);
    }

    public void addFrontError(String error) {
        if (!frontErrors.contains(error))
            frontErrors.add(error);
    }

    public void clearBackErrors() {
        backErrors.clear();
    }

    public void clearFrontErrors() {
        frontErrors.clear();
    }

    /**
     * Counts the entries on both sides that ErrorMessageFormatter.isEmpty rejects.
     * countEmptyErrors counts the rest, so the two add up to the total number of entries. Example:
     * if the front holds one rejected and one accepted entry and the back holds one rejected, this
     * returns 2 and countEmptyErrors returns 1.
     */
    public int countErrors() {
        int count = 0;
        for (String error:getFrontErrors()) {
            if (!ErrorMessageFormatter.isEmpty(error))
                count += 1;
        }
        for (String error:getBackErrors()) {
            if (!ErrorMessageFormatter.isEmpty(error))
                count += 1;
        }
        return (count);
    }

    public int countEmptyErrors() {
        int count = 0;
        for (String error:getFrontErrors()) {
            if (ErrorMessageFormatter.isEmpty(error))
                count += 1;
        }
        for (String error:getBackErrors()) {
            if (ErrorMessageFormatter.isEmpty(error))
                count += 1;
        }
        return (count);
    }

    /**
     * Stops at the first entry that isEmpty rejects; an empty list gives false.
     */
    public boolean hasNonEmptyBackError() {
        for (String error:getBackErrors()) {
            if (!ErrorMessageFormatter.isEmpty(error)) {
                return (true);
            }
        }
        return (false);
    }

    public boolean hasEmptyBackError() {
        for (String error:getBackErrors()) {
            if (ErrorMessageFormatter.isEmpty(error)) {
                return (true);
            }
        }
        return (false);
    }

    /**
     * Checks the front and then the back, and returns at the first non-empty entry; the result
     * matches countErrors() > 0.
     */
    public boolean hasAnyNonEmptyError() {
        for (String error:getFrontErrors()) {
            if (!ErrorMessageFormatter.isEmpty(error)) {
                return (true);
            }
        }
        for (String error:getBackErrors()) {
            if (!ErrorMessageFormatter.isEmpty(error)) {
                return (true);
            }
        }
        return (false);
    }

    public boolean hasNonEmptyFrontError() {
        for (String error:getFrontErrors()) {
            if (!ErrorMessageFormatter.isEmpty(error)) {
                return (true);
            }
        }
        return (false);
    }

    public boolean hasEmptyFrontError() {
        for (String error:getFrontErrors()) {
            if (ErrorMessageFormatter.isEmpty(error)) {
                return (true);
            }
        }
        return (false);
    }

    /**
     * Gives the same answer as countEmptyErrors() > 0, but stops at the first match.
     */
    public boolean hasAnyEmptyError() {
        for (String error:getFrontErrors()) {
            if (ErrorMessageFormatter.isEmpty(error)) {
                return (true);
            }
        }
        for (String error:getBackErrors()) {
            if (ErrorMessageFormatter.isEmpty(error)) {
                return (true);
            }
        }
        return (false);
    }
}
