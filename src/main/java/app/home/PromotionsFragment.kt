/*
 * Shows promotion messages as swipeable pages with a dot indicator. The message list comes from
 * the arguments on first creation and from the saved state afterwards, and is written back on save
 * under the same key. setupViewPager wires up the adapter, the page transformer and the indicator.
 * After a delay it reveals the indicator if there is more than one page. The adapter calls back to
 * hide views as items are removed, to rebuild at a chosen page, and to send an opt-out request for
 * a message.
 */
package app.home

import android.database.DataSetObserver
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewpager.widget.ViewPager
import app.bindings.PromotionsBinding
import app.session.AppSession
import com.banking.R
import com.banking.bankinglibrary.adapters.XSellPagerAdapter
import com.banking.bankinglibrary.controller.BankingBaseFragment
import com.banking.bankinglibrary.model.request.beans.MessagesInfoObj
import com.banking.bankinglibrary.utils.MessageRequestTypeEnum
import com.banking.bankinglibrary.utils.Utils
import com.banking.core.models.response.HtmlContainer
import me.relex.circleindicator.CircleIndicator

class PromotionsFragment : BankingBaseFragment(), XSellPagerAdapter.XSellActionListener {
    private lateinit var promotionsBinding: PromotionsBinding
    private var viewPager: ViewPager? = null
    private var indicator: CircleIndicator? = null
    private var adapter: XSellPagerAdapter<HtmlContainer>? = null
    private var promoContainer: FrameLayout? = null

    /**
     * Delay in milliseconds before the indicator may appear, one second here.
     */
    private val autoShowDelay = 1000

    private var messages: List<HtmlContainer> = listOf()

    companion object {
        const val PROMO_MESSAGES = "PROMOTION_MESSAGES"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        messages = if (savedInstanceState == null) {
            // The arguments must carry the list under PROMO_MESSAGES; if it is missing, the
            // non-null cast throws.
            arguments?.getParcelableArrayList<HtmlContainer>(PROMO_MESSAGES) as List<HtmlContainer>
        } else {
            savedInstanceState.getParcelableArrayList<HtmlContainer>(PROMO_MESSAGES) as List<HtmlContainer>
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        promotionsBinding = PromotionsBinding.inflate(layoutInflater)

        // Setup views
        promoContainer = promotionsBinding.containerLayout
        viewPager = promotionsBinding.pager
        indicator = promotionsBinding.indicator

        // The views are assigned first because setupViewPager reads them.
        setupViewPager()

        return promotionsBinding.rootView
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Copied into an ArrayList because putParcelableArrayList takes only that type.
        outState.putParcelableArrayList(PROMO_MESSAGES, ArrayList(messages))
    }

    fun postShowIndicator(delay: Int) {
        Handler(Looper.getMainLooper()).postDelayed({
            // Checked when the delayed task runs; with zero or one message the indicator stays
            // hidden.
            if (messages.size > 1) {
                indicator?.visibility = View.VISIBLE
            }
        }, delay.toLong())
    }

    /**
     * Adapter callback: with no pages left, both the pager and the indicator are hidden, while a
     * single remaining page hides only the indicator.
     */
    override fun onLastItemRemoved() {
        viewPager?.visibility = View.GONE
        indicator?.visibility = View.GONE
    }

    override fun onSingleItemLeft() {
        indicator?.visibility = View.GONE
    }

    override fun showMessage(messageId: Int) {
        // Builds an opt-out request for the message, with the institution id from resources, the
        // customer id from the active product GUID and the message id as a string.
        val messagesInfoObj = MessagesInfoObj(MessageRequestTypeEnum.MESSAGE_OPTOUT)
        messagesInfoObj.fiid = Utils.normalizeDiPrefix(Utils.getStringForId(R.string.fiid))
        messagesInfoObj.setFICustomerId(AppSession.getInstance().activeProductGuid)
        messagesInfoObj.messageId = messageId.toString()

        sendRequestWithDelay(messagesInfoObj)
    }

    fun setupViewPager() {
        adapter = XSellPagerAdapter(fragmentContext, messages, this@PromotionsFragment)
        viewPager?.currentItem = 0
        viewPager?.adapter = adapter
        viewPager?.setPageTransformer(true, XSellPagerAdapter.DepthPageTransformer())
        indicator?.setViewPager(viewPager)
        // Registering the indicator's observer lets the dots follow later changes to the adapter
        // data.
        val dataSetObserver: DataSetObserver? = indicator?.dataSetObserver
        if(dataSetObserver != null)
            adapter?.registerDataSetObserver(dataSetObserver)
        postShowIndicator(autoShowDelay)
    }

    override fun onItemSelected(messageSeqId: Int) {
        // Rebuild the adapter and move to the given position
        adapter = XSellPagerAdapter(fragmentContext, messages, this@PromotionsFragment)
        viewPager?.adapter = adapter
        viewPager?.setPageTransformer(true, XSellPagerAdapter.DepthPageTransformer())
        indicator?.setViewPager(viewPager)
        indicator?.dataSetObserver?.let { adapter?.registerDataSetObserver(it) }
        viewPager?.currentItem = messageSeqId
    }
}
