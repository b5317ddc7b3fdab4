/*
 * Lists remote check deposits from the RDCTransactionDataContainer kept in AppSession, requesting
 * them when the session has none and opening a detail screen on tap. dataState tracks progress
 * across recreation: requestTransactions sets 3 while loading, onNotificationPending sets 1 and
 * loads the cached list, and shouldShowError sets 2. The deposit-history shut-off switch is
 * checked before any request, and when it is on only the unavailable message is shown.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.config.ConfigurationRegistry;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.RDCHistoryDetailActivity;
import com.banking.bankinglibrary.adapters.RemoteDepositAdapter;
import com.banking.bankinglibrary.controller.BankingBaseFragment;
import com.banking.bankinglibrary.model.JSON.userConfiguration.RDCConfiguration;
import com.banking.bankinglibrary.model.datacontainer.RDC.RDCTransactionDataContainer;
import com.banking.bankinglibrary.model.datacontainer.RDC.RemoteDepositTransaction;
import com.banking.bankinglibrary.model.request.beans.RDCTransactionInfoObj;

import app.session.AppSession;

import accounts.notifications.RdcUtils;

import java.util.Collections;
import java.util.List;

public class RDCCheckHistoryFragment extends BankingBaseFragment implements AdapterView.OnItemClickListener
{
	public ProgressBar progressBar;

	public ListView historyListView;

	public TextView historyUnavailableView;

	public List<RemoteDepositTransaction> transactions;

	public RemoteDepositAdapter adapter;

	/**
	 * Saved under KEY_DATA_STATE; on restore, the initial -1 or any unknown value is handled like
	 * 1.
	 */
	public int dataState = -1;

	public void onFragmentVisible()
	{
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		inflater = this.inflaterWithFactory(inflater);
		rootView = inflater.inflate(R.layout.rdc_check_history_fragment, container, false);
		historyListView = rootView.findViewById(R.id.list_check_history);
		historyListView.setOnItemClickListener(this);

		historyListView.setNestedScrollingEnabled(true);

		historyUnavailableView = rootView.findViewById(R.id.history_unavailable_message);

		progressBar = findView(R.id.transactionPBar);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		if (isLoggedIn())
		{
			setButtonBarMode(0);
		}

		RDCConfiguration configObj = ConfigurationRegistry.get(RDCConfiguration.class);
		if (configObj.getDepositHistory().isShutOffSwitch())
		{
			showHistoryUnavailable();
		}
		else
		{

			// On first creation, the session cache decides between sending a request and showing
			// cached data.
			if (savedInstanceState == null)
			{

				boolean shouldReload = AppSession.getInstance().getDataContainer(RDCTransactionDataContainer.class.getName()) == null;

				if (shouldReload)
				{
					requestTransactions();
				}
				else
				{
					loadCachedTransactions();
				}
			}
			else
			{

				dataState = savedInstanceState.getInt("KEY_DATA_STATE", -1);

				switch (dataState)
				{

					case 2:
						showHistoryUnavailable();
						break;

					case 3:
						// A restored loading state only shows the progress bar; no new request is
						// sent, so the list appears when onNotificationPending runs.
						progressBar.setVisibility(View.VISIBLE);
						break;

					case 1:
					default:
						loadCachedTransactions();
						break;

				}
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle state)
	{
		super.onSaveInstanceState(state);
		state.putInt("KEY_DATA_STATE", dataState);
	}

	@Override
	public void onNotificationPending()
	{
		// Hides the spinner, marks the data as loaded and shows the list from the session.
		progressBar.setVisibility(View.GONE);
		dataState = 1;
		loadCachedTransactions();
	}

	@Override
	public boolean shouldShowError()
	{
		// The unavailable text replaces the list and the spinner is hidden.
		showHistoryUnavailable();
		progressBar.setVisibility(View.GONE);
		dataState = 2;
		//we still want to see error message
		return false;
	}

	public void reload()
	{
		requestTransactions();
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
	{
		// The bounds check ignores taps when the list is unset or the position is past its end.
		if (transactions != null && position < transactions.size())
		{
			final RemoteDepositTransaction transaction = transactions.get(position);
			openTransactionDetail(transaction);
		}
	}

	public void requestTransactions()
	{
		RDCConfiguration configObj = ConfigurationRegistry.get(RDCConfiguration.class);
		if (!configObj.getDepositHistory().isShutOffSwitch())
		{

			RDCTransactionInfoObj requestObj = new RDCTransactionInfoObj();
			// The session's login name is sent as the RDC session id; the state becomes 3 and the
			// spinner shows after the request is handed off.
			requestObj.setRDCSessionId(AppSession.getInstance().getLoginName());
			sendRequestWithDelay(requestObj);
			dataState = 3;
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	public void openTransactionDetail(final RemoteDepositTransaction transaction)
	{
		Intent intent = new Intent(getActivity(), RDCHistoryDetailActivity.class);
		// Passing the transaction as an Intent extra requires RemoteDepositTransaction to be
		// Serializable or Parcelable.
		intent.putExtra("RDC_SELECTED_TRANSACTION", transaction);
		startActivity(intent);
	}

	public void showHistoryUnavailable()
	{
		historyUnavailableView.setText(R.string.history_unavailable);
		historyUnavailableView.setVisibility(View.VISIBLE);
		historyListView.setVisibility(View.GONE);
	}

	public void showNoTransactions()
	{
		historyUnavailableView.setText(R.string.RDC_check_history_no_transaction);
		historyUnavailableView.setVisibility(View.VISIBLE);
		historyListView.setVisibility(View.GONE);
	}

	public void loadCachedTransactions()
	{
		RDCTransactionDataContainer rdcTransactionDataContainer = AppSession.getInstance().getDataContainer(RDCTransactionDataContainer.class.getName());

		// With no container in the session, nothing changes; an empty or null list shows the
		// no-transactions text.
		if (rdcTransactionDataContainer != null)
		{
			transactions = rdcTransactionDataContainer.getRemoteDepositTransactionsList();

			if (transactions == null || transactions.isEmpty())
			{
				showNoTransactions();
				return;
			}

			// Sorts the returned list in place with RemoteDepositComparator before display.
			Collections.sort(transactions, new RdcUtils.RemoteDepositComparator());

			// The adapter is created once; later loads hand the new list to setItems.
			if (historyListView.getAdapter() == null)
			{
				adapter = new RemoteDepositAdapter(context, 0, transactions);
				historyListView.setAdapter(adapter);
			}
			else
			{
				adapter.setItems(transactions);
			}
			historyUnavailableView.setVisibility(View.GONE);
			historyListView.setVisibility(View.VISIBLE);
		}
	}
}
