/*
 * Supplies every constant of CryptoHistoricalDataLookbackEnum, in declaration order, as the rows
 * of a spinner, so position n is the nth constant and its item id is n. The closed spinner and its
 * drop-down list both go through label, which reuses a recycled view when one is given or else
 * inflates the platform's stock spinner layout, then shows the constant's value.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.banking.nydig.flow.trade.models.TradingWidgetModel
import com.banking.nydig.network.commands.GetCryptoHistoricalDataCommand.CryptoHistoricalDataLookbackEnum

/**
 * The lookback periods of the price history, for the dashboard's spinner; each shows its short
 * label ("1D", "1W", ...).
 */
class CryptoHistoricalLookbackAdapter(context: Context, tradingWidgetModel: TradingWidgetModel) : BaseAdapter() {
    private val inflater = LayoutInflater.from(context)
    private val lookbacks = CryptoHistoricalDataLookbackEnum.values()

    override fun getCount(): Int = lookbacks.size

    override fun getItem(position: Int): CryptoHistoricalDataLookbackEnum = lookbacks[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View =
        label(android.R.layout.simple_spinner_item, position, convertView, parent)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View =
        label(android.R.layout.simple_spinner_dropdown_item, position, convertView, parent)

    private fun label(layout: Int, position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled view is reused as it is; the cast below relies on the layout's root being a
        // TextView, as it is for both platform layouts passed in.
        val view = convertView ?: inflater.inflate(layout, parent, false)
        (view as TextView).text = lookbacks[position].value
        return view
    }
}
