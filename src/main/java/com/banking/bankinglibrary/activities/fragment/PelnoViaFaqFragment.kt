/*
 * Shows the mobile cash FAQ as a list. Four string-array resources are parsed into header and
 * question/answer entries and handed to FAQAdapter, and the RecyclerView gets FAQTouchListener and
 * a divider as item decorations. The parsed list lives in faqItems. It is written to the saved
 * state and restored in onViewCreated, so a restored list is reused instead of being parsed again.
 * The view binding exists only between onCreateView and onDestroyView.
 */
package com.banking.bankinglibrary.activities.fragment

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.BackNavigationFragment
import com.banking.bankinglibrary.adapters.FAQView
import com.banking.bankinglibrary.adapters.FAQAdapter
import com.banking.bankinglibrary.components.FAQTouchListener
import com.banking.databinding.MobileCashFaqBinding

class PelnoViaFaqFragment : BackNavigationFragment() {
    private var _binding: MobileCashFaqBinding? = null
    private var faqItems: MutableList<FAQView> = mutableListOf()

    private fun addFaqItems(list: MutableList<FAQView>, pelnoViaFAQStrings: Array<String>) {
        pelnoViaFAQStrings.forEachIndexed { index, it ->
            if ( it.contains('|') && it.contains('?')) {
                val split = it.split('|')
                val question = split[0]
                val answer = split[1]
                list.add(FAQView.Item(question, answer, false))
            } else if (index == 0) {
                list.add(FAQView.Header(it))
            }
        }
    }

    private val binding: MobileCashFaqBinding
        get() = _binding!!

    private fun loadFaqItems() {
        // The guard keeps a list restored from saved state and stops the arrays from being
        // appended again when the view is recreated.
        if (faqItems.isEmpty()) {
            addFaqItems(faqItems, resources.getStringArray(R.array.mobile_cash_faq_access_codes_array))
            addFaqItems(faqItems, resources.getStringArray(R.array.mobile_cash_faq_transactions_array))
            addFaqItems(faqItems, resources.getStringArray(R.array.mobile_cash_faq_security_array))
            addFaqItems(faqItems, resources.getStringArray(R.array.mobile_cash_faq_atm_array))
        }
    }

    private fun setupRecyclerView() {
        loadFaqItems()
        val recyclerView = this.binding.recyclerView
        val context = activity
        recyclerView.setLayoutManager(LinearLayoutManager(context))
        recyclerView.adapter =
            FAQAdapter(faqItems)
        // The same adapter instance is passed to FAQTouchListener, which is added as an item
        // decoration rather than a touch listener.
        val faqAdapter = recyclerView.adapter as FAQAdapter
        recyclerView.addItemDecoration(
            FAQTouchListener(
                recyclerView,
                faqAdapter
            )
        )
        recyclerView.addItemDecoration(
            DividerItemDecoration(
                recyclerView.context,
                (recyclerView.layoutManager as LinearLayoutManager).orientation
            )
        )
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View? {
        _binding = MobileCashFaqBinding.inflate(layoutInflater, viewGroup, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // The binding is released in onDestroyView and here. The binding getter throws if it is used after this.
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        getIFSActivity().let {
            it.actionBar.setTitle(getString(R.string.mobile_cash_faq_title))
            it.actionBar.setDisplayHomeAsUpEnabled(true)
        }
    }

    override fun onSaveInstanceState(bundle: Bundle) {
        super.onSaveInstanceState(bundle)
        // The key must match the one read back in onViewCreated.
        bundle.putParcelableArrayList("FAQ_LIST_BUNDLE", faqItems as ArrayList<out Parcelable>)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        if (bundle != null) {
            faqItems = bundle.getParcelableArrayList<FAQView>("FAQ_LIST_BUNDLE")!!
        }
        setupRecyclerView()
    }
}
