/*
 * Wraps an account's feature card data together with two grouping flags so the bundle can travel
 * in a Parcel. writeToParcel writes the nested parcelable first and then the two flags. CREATOR
 * reads them back in that same order, so the two sides must stay in step.
 */
package com.banking.accounts.models

import android.os.Parcel
import android.os.Parcelable

import com.banking.core.models.response.AccountsResponseModel.AccountFeatureCardModel

data class AccountCardModel(val accountFeatureCardModel: AccountFeatureCardModel,
                            val isGroupingEnabled: Boolean,
                            val isFavoriteGroup: Boolean) : Parcelable {

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeParcelable(accountFeatureCardModel, flags)
    // Each Boolean is stored as the int 1 or 0, and createFromParcel turns it back with != 0.
    parcel.writeInt(if (isGroupingEnabled) 1 else 0)
    parcel.writeInt(if (isFavoriteGroup) 1 else 0)
  }

  /**
   * Returning 0 reports that the parcel holds no file descriptors or other special objects.
   */
  override fun describeContents(): Int {
    return 0
  }

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<AccountCardModel> {
      override fun createFromParcel(parcel: Parcel): AccountCardModel {
        // readParcelable resolves the nested class with this class's loader, and the !! throws if
        // a null card was written.
        return AccountCardModel(
          parcel.readParcelable<AccountFeatureCardModel>(AccountCardModel::class.java.classLoader)!!,
          parcel.readInt() != 0,
          parcel.readInt() != 0
        )
      }

      override fun newArray(size: Int): Array<AccountCardModel?> {
        return arrayOfNulls(size)
      }
    }
  }
}
