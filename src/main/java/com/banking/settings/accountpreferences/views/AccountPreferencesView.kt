package com.banking.settings.accountpreferences.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import accountpreferences.model.AccountLabelProvider
import accountpreferences.model.AccountList
import accounts.notifications.AccessibilityUtils
import com.banking.databinding.AccountPreferencesViewBinding
import app.accountpreferences.ui.AccountPreferenceAdapter
import app.accountpreferences.ui.DragAccessibilityAnnouncer
import dragdrop.DragStartListener
import dragdrop.DragTouchCallback
import com.banking.settings.R
import com.banking.settings.accountpreferences.controllers.AccountPreferencesControllerListener

/**
 * The AccountPreferencesView shows the list of account preferences.
 * Items in the list can be reordered by dragging.
 */

class AccountPreferencesView: FrameLayout, DragStartListener {
    /**
     * Set by setup. setDragEnabled, resetDrag and highlightAccount throw if called before setup.
     */
    lateinit var adapter: AccountPreferenceAdapter
    private val binding: AccountPreferencesViewBinding
    private lateinit var touchCallback: DragTouchCallback
    private var itemTouchHelper: ItemTouchHelper? = null
    private lateinit var controllerListener: AccountPreferencesControllerListener
    private var localizationViewModel: AccountLabelProvider? = null
    private var accountsViewModel: AccountList? = null

    constructor(context: Context) : super(context) {
        val inflater = LayoutInflater.from(context)
        // Inflates the layout into this FrameLayout.
        binding = AccountPreferencesViewBinding.inflate(inflater, this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val inflater = LayoutInflater.from(context)
        binding = AccountPreferencesViewBinding.inflate(inflater, this)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val inflater = LayoutInflater.from(context)
        binding = AccountPreferencesViewBinding.inflate(inflater, this)
    }

    /**
     * This callback is called when the user starts dragging an item.
     * It starts the drag and announces the grab description.
     *
     * @param viewHolder - The holder of the item being dragged.
     */
    override fun onDragStarted(viewHolder: RecyclerView.ViewHolder?) {
        // With a null holder no drag starts, but the grab announcement below still happens.
        when(viewHolder) {
            null -> {
            }
            else -> {
                itemTouchHelper?.startDrag(viewHolder)
            }
        }
        val grabDefault = context.resources.getString(R.string.drag_grab_description)
        AccessibilityUtils.announce(context, resolveDescription(grabDefault))

    }

    /**
     * This method resolves to the localized label if it exists.
     * If not, it will resolve to the default label.
     *
     * @param defaultString The label used when no localized description is provided.
     * @return The description to be used for the TalkBack announcement.
     */
    fun resolveDescription(defaultString: String): CharSequence {
        // The localized description wins only when it is non-blank. A null provider, a null
        // description or "  " all fall back to defaultString.
        var description: CharSequence = defaultString
        // If a non-blank description is provided, use it.
        localizationViewModel?.description?.let {
            if (!it.isBlank())
                description = it
        }
        return description
    }

    fun setAccountsViewModel(model:AccountList?) {
        accountsViewModel = model
        // Binding needs both the adapter and a non-null model. A null model leaves the adapter's
        // current data as it is.
        if(::adapter.isInitialized && model != null) {
            adapter.bindViewModel(model)
        }
    }

    public fun setLocalizationViewModel(model:AccountLabelProvider?) {
        localizationViewModel = model
    }

    fun initAdapter() {
        adapter = AccountPreferenceAdapter(controllerListener, this)
        val dragAccessibilityAnnouncer = DragAccessibilityAnnouncer(context)
        // The custom labels are read once, here. setLocalizationViewModel must be called before
        // setup for the drag announcer to use them.
        dragAccessibilityAnnouncer.customLabels = localizationViewModel
        binding.accountsList.adapter = adapter
        touchCallback = DragTouchCallback(adapter, dragAccessibilityAnnouncer, false, false)
        itemTouchHelper = ItemTouchHelper(touchCallback)
        itemTouchHelper!!.attachToRecyclerView(binding.accountsList)
    }

    fun setDragEnabled(enabled:Boolean){
        // Setting the same adapter again makes the list rebind its rows, so they pick up the new
        // drag mode.
        if (enabled) adapter.enableDragging() else adapter.disableDragging()
        touchCallback.setDragEnabled(enabled)
        touchCallback.setSwipeEnabled(false)
        binding.accountsList.adapter  = adapter
    }


    fun resetDrag(){
        adapter.disableDragging()
        touchCallback.setDragEnabled(false)
        touchCallback.setSwipeEnabled(false)
        binding.accountsList.adapter = adapter
    }

    fun highlightAccount(accountPreferenceModelId: String){
        adapter.scrollToAccountId(accountPreferenceModelId)
    }

    /**
     * Must run before any drag or highlight call, since it creates the adapter and touch callback.
     */
    fun setup(controller:AccountPreferencesControllerListener){
        controllerListener = controller
        initAdapter()
    }


    /** Shows the accounts of [model] (the adapter exists once setup ran). */
    fun render(model: AccountList) {
        setAccountsViewModel(model)
    }

    /** The header labels (drag descriptions) the list uses. */
    fun bindHeader(model: AccountLabelProvider?) {
        setLocalizationViewModel(model)
    }

    /** Edit mode: rows can be dragged when [enabled]; otherwise the list goes back to view mode. */
    fun setEditMode(enabled: Boolean) {
        if (enabled) setDragEnabled(true) else setViewMode()
    }

    /** View mode: no dragging, no swiping. */
    fun setViewMode() {
        if (::adapter.isInitialized && ::touchCallback.isInitialized) {
            resetDrag()
        }
    }

    /** A short confirmation (e.g. after saving), shown under the list and read out. */
    fun showInfo(message: String) {
        Snackbar.make(this, message, Snackbar.LENGTH_LONG).show()
        AccessibilityUtils.announce(context, message)
    }
}
