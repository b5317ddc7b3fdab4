/*
 * Bottom sheet fragment that inflates the given layout and applies one cancelable flag to every
 * way the sheet can close: back press through isCancelable, taps outside, and hiding the sheet.
 */
package app.errordialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.banking.core.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

open class LayoutBottomSheetDialog(@LayoutRes private val layoutId: Int, private val cancelable: Boolean) : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(layoutId, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isCancelable = cancelable
        dialog?.apply {
            setCanceledOnTouchOutside(cancelable)
            // Looks up the material bottom sheet container in the dialog window. If it is found,
            // its hideable setting follows cancelable, so a non-cancelable sheet can't be dragged
            // away.
            window?.decorView?.findViewById<View?>(R.id.design_bottom_sheet)?.also { bottomSheet ->
                BottomSheetBehavior.from(bottomSheet).setHideable(cancelable)
            }
        }
    }
}
