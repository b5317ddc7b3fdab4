/*
 * Wraps one user approval item as a row of an approval list, with a nullable user target and
 * per-row flags. The isEnabled, isVisible, isSelected, isExpanded, isPressed and isChecked
 * properties front six private fields, and several getters and setters use different ones.
 * Parceling carries the target and these six flags only; the approval, decline, dialog, update and
 * token flags stay in memory. Rows hash by target and match by approvalItemId within this class.
 * Type 2 and the label "USER" tell this kind apart.
 */
package com.banking.bankinglibrary.adapters.approval

import android.os.Parcel
import android.os.Parcelable
import approval.ApprovalRowData
import com.banking.bankinglibrary.model.JSON.bmaFiConfiguration.BusinessPaymentApprovalsDataContainer

/**
 * A nullable, mutable target; without one the title and description are "" and the account name is
 * null.
 */
class ApprovalRowUser(
    override var target: BusinessPaymentApprovalsDataContainer.User?
) : ApprovalRowData {

    /**
     * Reached only through the crosswise boolean properties below.
     */
    private var selected: Boolean = false
    private var expanded: Boolean = false
    private var enabled: Boolean = false
    private var highlighted: Boolean = false
    private var pending: Boolean = false
    private var visible: Boolean = false

    // What the user did to the row; kept while the screen lives, not parcelled.
    private var approved: Boolean = false
    private var declined: Boolean = false
    private var dialogShown: Boolean = false
    private var updated: Boolean = false
    private var tokenEnforced: Boolean = false

    override fun isApproved(): Boolean = approved

    override fun setApproved(v: Boolean) {
        approved = v
    }

    override fun isDeclined(): Boolean = declined

    override fun setDeclined(v: Boolean) {
        declined = v
    }

    override fun isDialogShown(): Boolean = dialogShown

    override fun setDialogShown(v: Boolean) {
        dialogShown = v
    }

    override fun isUpdated(): Boolean = updated

    override fun setUpdated(v: Boolean) {
        updated = v
    }

    override fun isTokenEnforced(): Boolean = tokenEnforced

    override fun setTokenEnforced(v: Boolean) {
        tokenEnforced = v
    }

    /**
     * The user's name serves as the account name; user rows carry no template, so getTemplateName
     * always gives null.
     */
    override fun getAccountName(): String? = target?.name

    override fun getTemplateName(): String? = null

    /**
     * Restores the target, then six flag bytes in the order selected, expanded, enabled,
     * highlighted, pending, visible, with nonzero meaning true; the write order must stay in step.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(ApprovalRowUser::class.java.classLoader)
    ) {
        selected = parcel.readByte() != 0.toByte()
        expanded = parcel.readByte() != 0.toByte()
        enabled = parcel.readByte() != 0.toByte()
        highlighted = parcel.readByte() != 0.toByte()
        pending = parcel.readByte() != 0.toByte()
        visible = parcel.readByte() != 0.toByte()
    }

    /**
     * A fixed value per row class: payment 0, template 1, user 2, matching type.
     */
    override val duration: Long
        get() = 2L

    /**
     * Returns selected but assigns visible; isEnabled = true makes isVisible true and leaves
     * isEnabled unchanged.
     */
    override var isEnabled: Boolean
        get() = selected
        set(v) {
            this.visible = v
        }

    /**
     * The setter goes to pending, which only the parcel uses.
     */
    override var isVisible: Boolean
        get() = visible
        set(v) {
            this.pending = v
        }

    /**
     * Reads the field isChecked sets; a write goes to highlighted and comes back through
     * isExpanded.
     */
    override var isSelected: Boolean
        get() = enabled
        set(v) {
            this.highlighted = v
        }

    override val type: Int
        get() = 2

    /**
     * Hash depends only on the target, 0 when it is null.
     */
    override fun hashCode(): Int {
        return if (target != null) target.hashCode() else 0
    }

    override fun matchesTarget(o: Any?): Boolean {
        if (this === o) return true
        // Only another row of exactly this class can match.
        if (o == null || javaClass != o.javaClass) return false

        val payment = o as ApprovalRowUser

        // Compares approvalItemId only.
        return target?.approvalItemId.equals(payment.target?.approvalItemId)
    }

    override val title: String
        get() = target?.approvalItemId ?: ""

    override val description: String
        get() = target?.approvalType ?: ""

    /**
     * A write here goes into selected and is seen through isEnabled.
     */
    override var isExpanded: Boolean
        get() = highlighted
        set(v) {
            this.selected = v
        }

    /**
     * Reads and writes expanded, like isChecked with enabled.
     */
    override var isPressed: Boolean
        get() = expanded
        set(v) {
            this.expanded = v
        }

    override var isChecked: Boolean
        get() = enabled
        set(v) {
            this.enabled = v
        }

    override val label: String
        get() = "USER"

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(target, flags)
        // The getters resolve to selected, expanded, enabled and highlighted, followed by pending
        // and visible, matching the constructor's read order so each field round-trips to itself.
        parcel.writeByte(if (isEnabled) 1 else 0)
        parcel.writeByte(if (isPressed) 1 else 0)

        parcel.writeByte(if (isSelected) 1 else 0)
        parcel.writeByte(if (isExpanded) 1 else 0)
        parcel.writeByte(if (pending) 1 else 0)
        parcel.writeByte(if (isVisible) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ApprovalRowUser> =
            object : Parcelable.Creator<ApprovalRowUser> {
                override fun createFromParcel(parcel: Parcel): ApprovalRowUser {
                    return ApprovalRowUser(parcel)
                }

                override fun newArray(size: Int): Array<ApprovalRowUser?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
