/*
 * Sends the deposit batch held by the view model to the network queue and shows a status screen
 * for the outcome. onCreate marks the screen as processing, sets the result to RESULT_CANCELED and
 * observes the batch; the first non-null batch is stored in result and submitted with
 * submitCallback. The callback clears processing, copies the outcome from the shared DepositModel
 * into the activity's fields, then on the main executor updates the title, row count, list and
 * menu. ItemAdapter reads those same fields (processing, succeeded, status, message, errorMessage)
 * to choose how many rows to show and what each row holds, so they must be set before the adapter
 * is notified.
 */
package com.alvetec.rdcframework.activities;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvetec.rdcframework.R;
import com.alvetec.rdcframework.model.DepositBatch;
import com.alvetec.rdcframework.model.DepositModel;
import com.alvetec.rdcframework.network.NetworkQueue;

import java.util.Locale;

import executor.AppExecutors;

import deposit.viewmodel.DepositViewModel;

import deposit.ui.holders.ButtonViewHolder;
import deposit.ui.holders.DrawableUtils;
import deposit.ui.holders.FooterViewHolder;
import deposit.ui.holders.ItemClickListener;
import deposit.ui.holders.TextViewHolder;
import deposit.ui.holders.ThemeManager;

public class DepositSubmitActivity extends AppCompatActivity {

	/**
	 * True from onCreate until either callback runs; while set, back is ignored, the close menu
	 * item is left out and the list shows only two rows.
	 */
	private boolean processing;
	/**
	 * Set only by onSuccess, and only when the model reports a non-zero deposit id.
	 */
	private boolean succeeded;
	private long depositId;
	/**
	 * Stays null unless the submission succeeded; the status row reads it only when succeeded is
	 * true.
	 */
	private String status = null;
	private String message = null;
	/**
	 * Taken from the exception in onError; when it is null the text row ends up empty.
	 */
	private String errorMessage = null;
	private DepositSubmitActivity.ItemAdapter adapter;
	private DepositSubmitActivity activityContext;
	private DepositModel model;
	/**
	 * The batch that was submitted, kept so it can be deleted from the model once the deposit is
	 * accepted.
	 */
	private DepositBatch result;

	/***
	 * This class handles receiving the results of an asynchronous call to NetworkQueue.
	 */
	private final NetworkQueue.OperationCallback submitCallback = new NetworkQueue.OperationCallback() {
		/***
		 * This method gets called by the NetworkQueue routines if the submission fails.
		 * @param e the exception which occurred. It can include a message which needs to be shown to the user.
		 */
		@Override
		public void onError(Exception e) {
			// Cleared on the callback thread before posting, so the posted runnable's
			// updateItemCount sees the finished state.
			DepositSubmitActivity.this.processing = false;
			errorMessage = e.getMessage();
			AppExecutors.getInstance().getMainExecutor().execute(new Runnable() {
				@Override
				public void run() {
					activityContext.setTitle(activityContext.getResources().getString(R.string.rdc_error));
					// The count must change before notifyDataSetChanged so the list grows from 2
					// rows to 4 (status, text, button, footer).
					adapter.updateItemCount();
					adapter.notifyDataSetChanged();
					// Rebuilds the menu; onCreateOptionsMenu now adds the close item because
					// processing is false.
					activityContext.invalidateOptionsMenu();
				}
			});
		}

		/***
		 * This method gets called by the NetworkQueue routines if the submission succeeds.
		 */
		@Override
		public void onSuccess() {
			DepositSubmitActivity.this.processing = false;
			// A zero deposit id counts as a failure even though the call returned: succeeded stays
			// false and the error screen is shown, with errorMessage still unset unless onError
			// ran earlier.
			if (model.depositId != 0 ) {
				succeeded = true;
				depositId = model.depositId;
				status = model.depositDisposition;
				message = model.depositDispositionMessage;
			}
			// onSuccess is called by the callback thread, but the UI must be updated only by the main thread
			AppExecutors.getInstance().getMainExecutor().execute(new Runnable() {
				@Override
				public void run() {
					if (succeeded) {
						activityContext.setTitle(activityContext.getResources().getString(R.string.rdc_processed));
						// The batch is removed and RESULT_FIRST_USER is reported only on success;
						// on failure the RESULT_CANCELED set in onCreate stays.
						model.deleteDeposit(result);
						DepositSubmitActivity.this.setResult(RESULT_FIRST_USER);
					} else {
						activityContext.setTitle(activityContext.getResources().getString(R.string.rdc_error));
					}
					adapter.updateItemCount();
					adapter.notifyDataSetChanged();
					activityContext.invalidateOptionsMenu();
				}
			});
		}
	};

	@Override
	public void onBackPressed() {
		// Back is swallowed while the submission is in flight, so the screen cannot be left
		// mid-request.
		if (processing) return;
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityContext = this;
		// The model is initialised with this context before getInstance is used.
		DepositModel.init(this);
		model = DepositModel.getInstance();
		int themeResId = ThemeManager.getInstance().themeResId;
		// The theme is applied before setContentView so that the inflated layout uses it.
		if (themeResId > 0) setTheme(themeResId);
		processing = true;
		succeeded = false;
		// Default result, replaced only when the deposit is accepted.
		setResult(RESULT_CANCELED);
		setContentView(R.layout.rdc_activity_deposit_submit);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		DrawableUtils.setupToolbar(this, toolbar);
		activityContext.setTitle(getResources().getString(R.string.rdc_processing));

		RelativeLayout layoutView = findViewById(R.id.layoutView);
		RecyclerView listDeposits = findViewById(R.id.listDepositSubmit);
		listDeposits.setLayoutManager(new LinearLayoutManager(activityContext));
		// Built while processing is true, so it starts with two rows: the spinner status row and
		// the footer.
		adapter = new ItemAdapter(activityContext);
		listDeposits.setAdapter(adapter);

		final DepositViewModel viewModel = new ViewModelProvider(this).get(DepositViewModel.class);
		viewModel.getDepositBatch().observe(this, new Observer<DepositBatch>() {
			@Override
			public void onChanged(DepositBatch depositBatch) {
				if (depositBatch == null) return;
				// Removing the observer before submitting means later emissions of the batch
				// cannot send it a second time.
				viewModel.getDepositBatch().removeObserver(this);
				result = depositBatch;
				NetworkQueue.getInstance().sendDepositBatch(depositBatch, submitCallback);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The close item exists only after processing ends; true is returned either way, so the
		// menu is shown even when empty.
		if (!processing) {
			ThemeManager tManager = ThemeManager.getInstance();

			// Item id 1103 is the one onOptionsItemSelected matches to close the screen.
			MenuItem menuItem = menu.add(Menu.NONE, 1103, Menu.NONE, getResources().getString(R.string.rdc_close));
			if (tManager.isThemed()) {
				menuItem.setIcon(DrawableUtils.getTintedDrawable(activityContext, R.drawable.rdc_close, tManager.getIconTint(activityContext)));
			} else {
				menuItem.setIcon(R.drawable.rdc_close);
			}
			menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		//noinspection SimplifiableIfStatement
		if (item.getItemId() == 1103) {
			closeScreen();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	//-----------------------------------------------------------------------------------
	// user interface
	//-----------------------------------------------------------------------------------

	private void closeScreen() {
		finish();
	}

	//-----------------------------------------------------------------------------------
	// list rows
	//-----------------------------------------------------------------------------------

	private class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		/**
		 * View type constants used as switch labels in onCreateViewHolder and returned by
		 * getItemViewType.
		 */
		private final int typeStatus = 0;
		private final int typeText = 1;
		private final int typeButton = 2;
		private final int typeFooter = 3;
		private int itemCount = 0;

		public ItemAdapter(Context context) {
			updateItemCount();
		}

		@NonNull
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			switch (viewType) {
				case typeStatus: {
					View view = LayoutInflater.from(parent.getContext())
							.inflate(R.layout.rdc_list_row_spinner_icon_label, parent, false);
					// Created with a null listener, so tapping the status row does nothing.
					return new StatusViewHolder(view, null);
				}
				case typeText: {
					View view = LayoutInflater.from(parent.getContext())
							.inflate(R.layout.rdc_list_row_text, parent, false);
					return new TextViewHolder(view);
				}
				case typeButton: {
					View view = LayoutInflater.from(parent.getContext())
							.inflate(R.layout.rdc_list_button, parent, false);
					return new ButtonViewHolder(view);
				}
				case typeFooter:
					View view = LayoutInflater.from(parent.getContext())
							.inflate(R.layout.rdc_list_footer, parent, false);
					return new FooterViewHolder(view);
				default:
					throw new IllegalArgumentException("unexpected viewType: " + viewType);
			}
		}

		/**
		 * Two rows while processing, four once a result is in.
		 */
		public void updateItemCount() {
			if (processing) {
				itemCount = 2;
			} else {
				itemCount = 4;
			}
		}

		@Override
		public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
			if (holder instanceof StatusViewHolder) {
				// handle icon view
				StatusViewHolder vh = (StatusViewHolder) holder;
				if (processing) {
					vh.progressBar.setVisibility(View.VISIBLE);
					vh.iconView.setVisibility(View.INVISIBLE);
					SpannableString label = new SpannableString(activityContext.getResources().getString(R.string.rdc_processing));
					label.setSpan(new StyleSpan(Typeface.BOLD), 0, label.length(), 0);
					vh.labelView.setText(label);
				} else {
					vh.progressBar.setVisibility(View.INVISIBLE);
					vh.iconView.setVisibility(View.VISIBLE);
					if (succeeded) {
						// Only "Accepted" and "Held for Review" get an icon, with the accepted or
						// warning color; any other status still shows its text but sets no icon.
						if (status.equalsIgnoreCase("Accepted")) {
							vh.iconView.setImageDrawable(
									DrawableUtils.getTintedDrawable(activityContext,
																	R.drawable.rdc_check_circle,
																	ThemeManager.getInstance().getAcceptedColor(activityContext)));
							DrawableUtils.animateAlpha(vh.iconView, 0.0f, 1.0f);
						} else if (status.equalsIgnoreCase("Held for Review")){
							vh.iconView.setImageDrawable(
									DrawableUtils.getTintedDrawable(activityContext,
																	R.drawable.rdc_review,
																	ThemeManager.getInstance().getWarningColor(activityContext)));
							DrawableUtils.animateAlpha(vh.iconView, 0.0f, 1.0f);
						}

						SpannableString label = new SpannableString(status);
						label.setSpan(new StyleSpan(Typeface.BOLD), 0, label.length(), 0);
						vh.labelView.setText(label);
					} else {
						vh.iconView.setImageDrawable(
								DrawableUtils.getTintedDrawable(activityContext,
																R.drawable.rdc_stop,
																ThemeManager.getInstance().getErrorColor(activityContext)));
						SpannableString label = new SpannableString(activityContext.getResources().getString(R.string.rdc_error));
						label.setSpan(new StyleSpan(Typeface.BOLD), 0, label.length(), 0);
						vh.labelView.setText(label);
					}
				}
			} else if (holder instanceof TextViewHolder) {
				TextViewHolder vh = (TextViewHolder) holder;

				vh.textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				if (succeeded) {
					StringBuilder builder = new StringBuilder();

					// Locale.US keeps the number in plain ASCII digits; for depositId 42 this
					// yields "<p>Deposit reference #42</p>", followed by the server message as a
					// second paragraph.
					String ref = String.format(Locale.US, "<p>Deposit reference #%d</p>", depositId);
					String msg = message;

					builder.append(ref);
					builder.append("<p>");
					builder.append(msg);
					builder.append("</p>");

					vh.textView.setText(Html.fromHtml(builder.toString()));
				} else {
					StringBuilder builder = new StringBuilder();

					if (errorMessage != null) {
						// Prefixes the error text with a bullet and ends it with a line break;
						// with no message the builder stays empty and the row shows nothing.
						String error = String.format("&#8226; %s<br/>", errorMessage);
						builder.append(error);
					}

					vh.textView.setText(Html.fromHtml(builder.toString()));
				}
			}
			// The button row closes the screen the same way as the menu item.
			if (holder instanceof ButtonViewHolder) {
				final ButtonViewHolder vh = (ButtonViewHolder) holder;
				vh.button.setEnabled(true);
				vh.button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						closeScreen();
					}
				});
			}
		}

		@Override
		public int getItemCount() {
			return itemCount;
		}

		@Override
		public int getItemViewType(int position) {
			// The footer is checked first, so with two rows position 1 is the footer, not text;
			// with four rows positions 0–2 are status, text and button and 3 is the footer.
			if (position == itemCount - 1) return typeFooter;
			switch (position) {
				case 0:
					return typeStatus;
				case 1:
					return typeText;
				case 2:
					return typeButton;
				default:
					// Not reached with a count of 2 or 4; if it were, onCreateViewHolder would
					// throw for it.
					return -1;
			}
		}
	}

	//-----------------------------------------------------------------------------------
	// view holders
	//-----------------------------------------------------------------------------------

	public static class StatusViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		public final ProgressBar progressBar;
		public final ImageView iconView;
		public final TextView labelView;
		public final ItemClickListener itemClickListener;

		/**
		 * Holds the spinner, icon and label of the status row; clicks reach the listener, with the
		 * adapter position, only when one was given.
		 */
		public StatusViewHolder(View view, ItemClickListener listener) {
			super(view);
			progressBar = view.findViewById(R.id.progressBar);
			iconView = view.findViewById(R.id.iconRow);
			labelView = view.findViewById(R.id.textLabel);
			itemClickListener = listener;
			view.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) { if (itemClickListener != null) itemClickListener.onItemClick(view, getAdapterPosition()); }
	}
}
