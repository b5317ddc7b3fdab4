/*
 * Lists the errors and warnings recorded for the front and back images of one deposit item, chosen
 * by an index passed in the launching intent. The activity waits for the batch from the view
 * model, picks the item, then builds ErrorAdapter and attaches it to the list. The adapter lays
 * out every row type up front in its constructor and records frontCount, which the binding methods
 * later use to tell front rows from back rows and to turn a list position into an index into the
 * error list. Titles and messages come from ErrorMessageFormatter, and the check images are loaded
 * asynchronously through DepositModel.
 */
package com.alvetec.rdcframework.activities;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvetec.rdcframework.R;
import com.alvetec.rdcframework.model.DepositBatch;
import com.alvetec.rdcframework.model.DepositItem;
import com.alvetec.rdcframework.model.DepositModel;

import java.util.ArrayList;
import java.util.List;

import app.deposit.ErrorMessageFormatter;

import deposit.viewmodel.DepositViewModel;

import deposit.ui.holders.DrawableUtils;
import deposit.ui.holders.FooterViewHolder;
import deposit.ui.holders.HeaderViewHolder;
import deposit.ui.holders.ImageViewHolder;
import deposit.ui.holders.InfoViewHolder;
import deposit.ui.holders.TextViewHolder;
import deposit.ui.holders.ThemeManager;

public class ErrorActivity extends AppCompatActivity {
	private DepositItem depositItem;
	private RecyclerView recyclerView;
	private ErrorAdapter adapter;
	private ThemeManager themeManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		themeManager = ThemeManager.getInstance();
		int themeResId = themeManager.themeResId;
		// The theme must be set before setContentView to affect the inflated layout.
		if (themeResId > 0) setTheme(themeResId);

		setContentView(R.layout.rdc_activity_deposit_errors);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		// Get a support ActionBar corresponding to this toolbar
		ActionBar actionBar = getSupportActionBar();
		// Enable the Up button
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
		}
		DrawableUtils.setupToolbar(this, toolbar);
		setTitle(getResources().getString(R.string.rdc_image_errors_warnings));

		// init view model
		DepositViewModel viewModel = new ViewModelProvider(this).get(DepositViewModel.class);
		viewModel.getDepositBatch().observe(this, new Observer<DepositBatch>() {
			@Override
			public void onChanged(DepositBatch depositBatch) {
				if (depositBatch == null) return;
				// The observer stays attached, so each non-null batch emission reads the index
				// again and replaces the adapter.
				int index = getIntent().getExtras().getInt("com.alvetec.deposit.selectedItemIndex");
				depositItem = depositBatch.items.get(index);
				adapter = new ErrorAdapter(depositItem);
				recyclerView = findViewById(R.id.error_recycler_view);
				recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
				recyclerView.setAdapter(adapter);
			}
		});
	}

	//Backbutton
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		// Items other than Up are reported as unhandled without calling super.
		return false;
	}

	private class ErrorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		private final int typeHeader = 0;
		private final int typeFooter = 1;
		private final int typeInfo = 2;
		private final int typeImage = 3;
		private final int typeText = 4;
		private final int typeRetake = 5;

		private final DepositItem depositItem;

		/**
		 * Number of rows in the front section; it stays 0 when there are no front errors, making
		 * every row a back row.
		 */
		int frontCount = 0;
		private final List<Integer> rowTypes;

		/**
		 * Example: 2 front errors, one of them non-empty, give header, image, info, info, text
		 * (frontCount 5); 1 back error with a non-empty one adds header, image, info, text; the
		 * footer makes 10 rows.
		 */
		public ErrorAdapter(DepositItem item) {
			depositItem = item;
			rowTypes = new ArrayList<>();
			if (item.frontErrors.size() > 0) {
				rowTypes.add(typeHeader);
				rowTypes.add(typeImage);
				frontCount = 2;
				for (@SuppressWarnings("unused") String ignored : item.frontErrors) {
					rowTypes.add(typeInfo);
					frontCount++;
				}
				// The front section always ends in a text row; typeRetake is used when no front
				// error is non-empty, and bindTextRow picks the string on the same test.
				rowTypes.add(item.hasNonEmptyFrontError() ? typeText : typeRetake);
				frontCount++;
			}
			if (item.backErrors.size() > 0) {
				rowTypes.add(typeHeader);
				// The back section has image and text rows only when some back error is non-empty,
				// which bindErrorRow's offset must match.
				if (item.hasNonEmptyBackError()) rowTypes.add(typeImage);
				for (@SuppressWarnings("unused") String ignored : item.backErrors) {
					rowTypes.add(typeInfo);
				}
				if (item.hasNonEmptyBackError()) rowTypes.add(typeText);
			}
			rowTypes.add(typeFooter);
		}

		@NonNull
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			switch (viewType) {
				case typeFooter: {
					View view = LayoutInflater.from(parent.getContext())
							.inflate(R.layout.rdc_list_footer, parent, false);
					return new FooterViewHolder(view);
				}
				case typeHeader: {
					View view = LayoutInflater.from(parent.getContext())
							.inflate(R.layout.rdc_list_header, parent, false);
					return new HeaderViewHolder(view);
				}
				case typeImage: {
					View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rdc_error_img, parent, false);
					return new ImageViewHolder(view);
				}
				// Both types use the same layout and holder; only the string set in bindTextRow
				// differs.
				case typeRetake:
				case typeText: {
					View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rdc_list_row_text, parent, false);
					return new TextViewHolder(view);
				}
				case typeInfo: {
					View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rdc_error_info, parent, false);
					return new InfoViewHolder(view);
				}
				default:
					throw new IllegalArgumentException("unexpected viewType " + viewType);
			}
		}

		@Override
		public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
			if (holder instanceof HeaderViewHolder) {
				HeaderViewHolder vh = (HeaderViewHolder) holder;
				// The front header sits at position 0, which is always below frontCount when front
				// errors exist.
				vh.textView.setText(isFrontRow(position) ? "FRONT" : "BACK");
			} else if (holder instanceof ImageViewHolder) {
				ImageViewHolder vh = (ImageViewHolder) holder;
				bindImageRow(isFrontRow(position), vh.imageView);
			} else if (holder instanceof InfoViewHolder) {
				InfoViewHolder vh = (InfoViewHolder) holder;
				bindErrorRow(isFrontRow(position), vh, position);
			} else if (holder instanceof TextViewHolder) {
				TextViewHolder vh = (TextViewHolder) holder;
				bindTextRow(isFrontRow(position), vh);
			}
		}

		@Override
		public int getItemCount() {
			return rowTypes.size();
		}

		@Override
		public int getItemViewType(int position) {
			return this.rowTypes.get(position);
		}

		private boolean isFrontRow(int position) {
			return position < frontCount;
		}

		private void bindTextRow(boolean isFront, @NonNull TextViewHolder vh) {
			if (isFront) {
				vh.textView.setText(getString(depositItem.hasNonEmptyFrontError() ? R.string.rdc_retake_front_photo : R.string.rdc_review_img_and_retake));
			} else {
				vh.textView.setText(R.string.rdc_retake_back_photo);
			}
		}

		private void bindErrorRow(boolean isFront, @NonNull InfoViewHolder vh, int position) {
			// Front rows skip the header and image (minus 2); back rows skip the whole front
			// section, the back header and, if present, the back image. In the example above,
			// position 7 gives 7 − (5 + 1 + 1) = 0.
			int index = position - (isFront ? 2 : frontCount + 1 + (depositItem.hasNonEmptyBackError() ? 1 : 0));
			String code = isFront ? depositItem.frontErrors.get(index) : depositItem.backErrors.get(index);

			String title = ErrorMessageFormatter.getErrorTitle(getApplicationContext(), isFront, code);
			vh.titleView.setText(title);

			String message = ErrorMessageFormatter.getErrorMessage(getApplicationContext(), depositItem, isFront, code);

			vh.messageView.setText(Html.fromHtml(message));

			// isError picks both icon and color: stop with the error color, or caution with the
			// warning color; the content description follows the same choice.
			Drawable icon = ErrorMessageFormatter.isError(code) ?
					ContextCompat.getDrawable(getApplicationContext(), R.drawable.rdc_stop) :
					ContextCompat.getDrawable(getApplicationContext(), R.drawable.rdc_caution);

			int color = ErrorMessageFormatter.isError(code) ?
					themeManager.getErrorColor(getApplicationContext()) :
					themeManager.getWarningColor(getApplicationContext());

			vh.iconView.setImageDrawable(icon);
			// The drawable is wrapped before tinting so the tint applies to the image view's own
			// drawable.
			DrawableCompat.setTint(DrawableCompat.wrap(vh.iconView.getDrawable()), color);
			vh.iconView.setContentDescription(getString(ErrorMessageFormatter.isError(code) ? R.string.rdc_error : R.string.rdc_warning));
		}

		private void bindImageRow(boolean isFront, @NonNull final ImageView imageView) {
			final DepositItem.BitmapCallback callback = new DepositItem.BitmapCallback() {
				@Override
				public void onBitmapReady(Bitmap image) {
					imageView.setImageBitmap(image);
				}
			};

			DepositModel model = DepositModel.getInstance();
			// Black-and-white images are shown; the callback sets the bitmap when the model
			// delivers it.
			DepositItem.RDCImageType imageType = isFront ? DepositItem.RDCImageType.FRONTBW : DepositItem.RDCImageType.BACKBW;
			model.loadImage(depositItem, imageType, 0, callback);
			String contentDescription = isFront ?
					getString(R.string.rdc_bw_front_check_img_description) :
					getString(R.string.rdc_bw_back_check_img_description);
			imageView.setContentDescription(contentDescription);
		}
	}
}
