/*
 * Single callback asking for historical crypto data over a chosen lookback period.
 */
package app.trading.crypto

import com.banking.nydig.network.commands.GetCryptoHistoricalDataCommand

interface CryptoHistoricalLookbackListener {
    fun fetchHistoricalData(lookbackEnum: GetCryptoHistoricalDataCommand.CryptoHistoricalDataLookbackEnum)
}
