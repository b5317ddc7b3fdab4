/*
 * Shows a vertical list of account attributes where each row is either a localized error message
 * or a key/value line. getItemViewType picks the row kind by resolving the attribute's error text
 * for the supported locale and checking whether it is empty. onCreateViewHolder inflates the
 * layout for that kind, and onBindViewHolder branches on the holder class to fill it. Type
 * selection and binding use the same locale lookup, so a row's layout and its content come from
 * the same error text.
 */
package app.accounts.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.bindings.AccountAttributesLayoutBinding
import app.bindings.AccountErrorViewBinding


import app.common.models.ErrorMessageModel

import com.banking.R
import com.banking.accounts.models.HorizontalKeyValueModel
import com.banking.accounts.ui.HorizontalKeyValueTextView
import com.banking.bankinglibrary.utils.Utils
import com.banking.core.models.response.AccountsResponseModel
import com.banking.core.ui.widgets.IconMessageView

class AccountAttributesAdapter(private val accountAttributeModels: List<AccountsResponseModel.AccountFeatureCardModel.AttributeModel>) :
    RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return accountAttributeModels.size
    }

    override fun getItemViewType(position: Int): Int {
        val attribute = accountAttributeModels[position]

        // An error that resolves to null or an empty string counts as no error, so the row falls
        // back to a plain attribute row.
        val error = attribute.error?.getStringForLocale(Utils.getSupportedLocale())
        if (!error.isNullOrEmpty()) {
            return TYPE_ERROR
        }
        return TYPE_ATTRIBUTE
    }

    override fun onBindViewHolder(
        holder: androidx.recyclerview.widget.RecyclerView.ViewHolder,
        position: Int
    ) {
        val model = accountAttributeModels[position]
        // The holder class follows the view type, so an error holder is only ever bound to an
        // attribute whose error text is non-empty.
        if (holder is ErrorViewHolder) {
            val error = ErrorMessageModel(
                drawableResourceId = R.drawable.error_icon,
                message = model.error?.getStringForLocale(Utils.getSupportedLocale()),
                backgroundColorId = R.color.error_icon_message_view_background
            )
            holder.getView().updateMessage(error)
        } else if (holder is AttributeViewHolder) {
            // isCurrency is nullable and only an explicit true formats the value; a missing value
            // becomes an empty string, both before formatting and when shown as is.
            val value = if (model.isCurrency == true) {
                Utils.formatCurrency(model.value ?: "")
            } else {
                model.value ?: ""
            }
            val message = HorizontalKeyValueModel(
                textStyle = if (position == 0) HorizontalKeyValueModel.TextStyle.PARAGRAPHLEVEL4 else HorizontalKeyValueModel.TextStyle.PARAGRAPHLEVEL1,
                key = "${model.label?.getStringForLocale(Utils.getSupportedLocale())}${model.regdNotation}",
                value = value,
            )
            holder.getView().bindModel(message)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        // Any view type other than TYPE_ERROR gets the attribute layout.
        if (viewType == TYPE_ERROR) {
            val binding = AccountErrorViewBinding.inflate(
                android.view.LayoutInflater.from(parent.context),
                parent,
                false
            )
            return ErrorViewHolder(binding.errorView)
        }

        val binding = AccountAttributesLayoutBinding.inflate(
            android.view.LayoutInflater.from(parent.context),
            parent,
            false
        )
        return AttributeViewHolder(binding.keyValueView)

    }

    inner class AttributeViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * The cast needs the inflated keyValueView to be a HorizontalKeyValueTextView, or creating
         * the holder throws ClassCastException.
         */
        private val valueView = itemView as HorizontalKeyValueTextView

        internal fun getView(): HorizontalKeyValueTextView {
            return valueView
        }
    }

    inner class ErrorViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * The cast needs the inflated errorView to be an IconMessageView.
         */
        private val messageView = itemView as IconMessageView

        fun getView(): IconMessageView {
            return messageView
        }
    }

    companion object {
        /**
         * Only the fact that the two values differ matters; RecyclerView uses them to keep
         * separate pools of recycled holders.
         */
        private const val TYPE_ERROR = 2
        private const val TYPE_ATTRIBUTE = 1
    }
}
