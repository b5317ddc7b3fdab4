/*
 * Shows the deposit items as a horizontal strip of front-image thumbnails that serves as a
 * position selector. Tapping a thumbnail sends its position to the view model, and the observed
 * position scrolls the strip and redraws the old and new thumbnails. As in the pager,
 * selectedPosition and depositItems are shared with the inner ScrubberAdapter. A neutral
 * placeholder shows before items load, and later lists are applied with DiffUtil. Border colors
 * reflect each item's crop and error state. Once a batch exists, every thumbnail except the
 * selected one is dimmed.
 */
package deposit.ui.holders;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;

import com.alvetec.rdcframework.R;
import com.alvetec.rdcframework.model.DepositItem;
import com.alvetec.rdcframework.model.DepositModel;
import com.alvetec.rdcframework.views.BorderedImageView;

import deposit.ui.InstructionHost;
import deposit.viewmodel.DepositViewModel;

import java.util.List;

/**
 * ScrubberViewHolder implements support to view a list of check images as thumbnails.
 */
public class ScrubberViewHolder extends RecyclerView.ViewHolder {

    public final DepositViewModel viewModel;
    public final RecyclerView scrubber;
    public final ScrubberAdapter scrubberAdapter;
    public ThemeManager colorProvider;

    /**
     * Scale factor from ThemeManager, multiplied by 108 to get the size requested when loading
     * each thumbnail image.
     */
    public float thumbWidthRatio;
    public List<DepositItem> depositItems;
    /**
     * Set from the view model in the constructor and afterwards changed only by selectPosition.
     */
    public int selectedPosition;

    public ScrubberViewHolder(Context context, InstructionHost lifecycleOwner, DepositViewModel viewModel, View view) {
        super(view);

        this.viewModel = viewModel;
        this.colorProvider = ThemeManager.getInstance();
        this.thumbWidthRatio = this.colorProvider.getThumbWidthRatio(context);

        this.scrubber = view.findViewById(R.id.horizontalScrubber);
        this.scrubber.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        this.scrubber.setHasFixedSize(true);

        this.scrubberAdapter = new ScrubberAdapter(context);
        this.scrubberAdapter.setHasStableIds(true);

        // The snap helper lets a fling settle with the nearest thumbnail centered, without
        // limiting it to one item per fling.
        LinearSnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(scrubber);
        this.scrubber.setAdapter(this.scrubberAdapter);

        // scroll and select actual last position
        this.scrubber.smoothScrollToPosition(this.selectedPosition = viewModel.getSelectedPosition().getValue());

        viewModel.getSelectedPosition().observe(
                lifecycleOwner,
                new Observer<Integer>() {
                    @Override // Observer
                    public void onChanged(Integer position) {
                        scrubberAdapter.selectPosition(position);
                    }
                }
        );

        viewModel.getDepositItems().observe(
                lifecycleOwner,
                new Observer<List<DepositItem>>() {
                    @Override // Observer
                    public void onChanged(List<DepositItem> items) {
                        if (items == null) {
                            return;
                        }
                        // The first list replaces the placeholder; later lists are diffed, and
                        // depositItems is swapped before dispatch so rebinding reads the new
                        // items. Reselecting afterwards refreshes the selected thumbnail's border
                        // and alpha.
                        if (depositItems == null) {
                            depositItems = items;
                            scrubberAdapter.notifyDataSetChanged();
                        }
                        else {
                            DiffUtil.DiffResult diffResult = DepositItem.calculateDiff(depositItems, items);
                            depositItems = items;
                            diffResult.dispatchUpdatesTo(scrubberAdapter);
                        }

                        int position = ScrubberViewHolder.this.viewModel.getSelectedPosition().getValue();
                        scrubberAdapter.selectPosition(position);
                    }
                }
        );
    }

    /**
     * ThumbnailViewHolder is a view holder for a thumbnail in the deposit item selection scrubber.
     */
    public static class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final BorderedImageView thumbnail;
        public final AppCompatTextView subtitle;
        public final ItemClickListener listener;

        public ThumbnailViewHolder(View view, ItemClickListener listener) {
            super(view);

            this.listener = listener;

            this.thumbnail = view.findViewById(R.id.frontImage);
            // Only the image takes clicks; the subtitle has no listener.
            this.thumbnail.setOnClickListener(this);

            this.subtitle = view.findViewById(R.id.textSubtitle);
        }

        // View.OnClickListener
        @Override
        public void onClick(View view) {
            if (this.listener != null) {
                // getBindingAdapterPosition returns NO_POSITION while the holder is unbound or
                // being removed; that value is passed on unchanged.
                this.listener.onItemClick(view, getBindingAdapterPosition());
            }
        }
    }

    public class ScrubberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public final Context context;
        /**
         * Fetched once when the adapter is created and used only to load thumbnail images.
         */
        public final DepositModel depositModel = DepositModel.getInstance();

        public ScrubberAdapter(Context context) {
            this.context = context;
        }

        @Override // Adapter
        public int getItemCount() {
            // A count of one before items arrive produces a placeholder, which bindThumbnail draws
            // with a neutral border and no subtitle.
            return (depositItems == null ? 1 : depositItems.size());
        }

        @Override // Adapter
        public long getItemId(int position) {
            return (depositItems == null ? 0 : depositItems.get(position).getTimestamp());
        }

        @Override // Adapter
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ThumbnailViewHolder itemHolder = (ThumbnailViewHolder)viewHolder;
            bindThumbnail(itemHolder, position);
        }

        @Override // Adapter
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rdc_list_scrubber_item, parent, false);
            return new ThumbnailViewHolder(
                    view,
                    new ItemClickListener() {
                        @Override // ItemClickListener
                        public void onItemClick(View view, int clickPosition) {
                            // Taps go through the view model instead of selecting directly, so the
                            // position observer drives scrolling for taps and outside changes
                            // alike.
                            viewModel.setSelectedPosition(clickPosition);
                        }
                    }
            );
        }

        /**
         * For a new position, smooth scrolls there and redraws the previously selected thumbnail,
         * which becomes dimmed. The same position is only snapped back into place. The new
         * thumbnail is redrawn in both cases when laid out. The redraws read the view model's
         * position, which already holds newPosition when this runs from the observer, so the alpha
         * comes out right.
         */
        public final void selectPosition(int newPosition) {
            // Move to a newly selected position and refresh the previously selected thumbnail
            if (newPosition != selectedPosition) {
                scrubber.smoothScrollToPosition(newPosition);
                if (selectedPosition >= 0) {
                    ThumbnailViewHolder lastHolder = (ThumbnailViewHolder)scrubber.findViewHolderForAdapterPosition(selectedPosition);
                    if (lastHolder != null && depositItems != null) {
                        updateThumbnailState(lastHolder, selectedPosition);
                    }
                }
            }
            else {
                // Just re-center this view
                scrubber.scrollToPosition(newPosition);
            }

            ThumbnailViewHolder newHolder = (ThumbnailViewHolder) scrubber.findViewHolderForAdapterPosition(newPosition);
            if (newHolder != null && depositItems != null) {
                updateThumbnailState(newHolder, newPosition);
            }

            selectedPosition = newPosition;
        }

        /**
         * The accessibility label uses the one-based position, so item 0 is announced as thumbnail
         * 1. An amount of zero or less hides the subtitle but keeps its space. The image is
         * requested with 108 times thumbWidthRatio, truncated to int; a ratio of 1.5 gives 162.
         */
        public final void bindThumbnail(ThumbnailViewHolder holder, int position) {
            if (depositItems == null) {
                holder.thumbnail.setBorderColor(colorProvider.getNeutralColor(context));
                holder.subtitle.setVisibility(View.INVISIBLE);
                holder.thumbnail.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            }
            else {
                DepositItem item = depositItems.get(position);

                holder.thumbnail.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                holder.thumbnail.setContentDescription(context.getString(R.string.rdc_image_thumb_accessible, position + 1));

                if (item.getAmount() > 0) {
                    holder.subtitle.setText(colorProvider.currencyFormat.format(item.getAmount()));
                    holder.subtitle.setVisibility(View.VISIBLE);
                } else {
                    holder.subtitle.setVisibility(View.INVISIBLE);
                }

                depositModel.loadImage(
                        item,
                        DepositItem.RDCImageType.FRONTCOLOR,
                        (int) (108 * thumbWidthRatio),
                        new DepositItem.BitmapCallback() {
                            @Override // BitmapCallback
                            public void onBitmapReady(final Bitmap bitmap) {
                                holder.thumbnail.setImageBitmap(bitmap);
                            }
                        }
                );

                updateThumbnailState(holder, position);
            }
        }

        /**
         * For items with a crop area, borders follow a priority order. Any non-empty error gives
         * the error color, else any empty error gives neutral. Otherwise a positive amount with
         * dimensions gives the warning color, and anything else is neutral. Items without a crop
         * area are always neutral. Alpha is 0.5 for each thumbnail other than the view model's
         * selected one, and 1 for all while no batch is loaded.
         */
        public final void updateThumbnailState(ThumbnailViewHolder holder, int position) {
            DepositItem item = depositItems.get(position);
            if (item.hasCropArea()) {
                if (item.hasAnyNonEmptyError()) {
                    holder.thumbnail.setBorderColor(colorProvider.getErrorColor(context));
                }
                else if (item.hasAnyEmptyError()) {
                    holder.thumbnail.setBorderColor(colorProvider.getNeutralColor(context));
                }
                else if (item.getAmount() > 0 && item.hasDimensions()) {
                    holder.thumbnail.setBorderColor(colorProvider.getWarningColor(context));
                }
                else {
                    holder.thumbnail.setBorderColor(colorProvider.getNeutralColor(context));
                }
            }
            else {
                holder.thumbnail.setBorderColor(colorProvider.getNeutralColor(context));
            }

            if (viewModel.getDepositBatch().getValue() != null && viewModel.getSelectedPosition().getValue() != position) {
                holder.thumbnail.setAlpha(0.5F);
            }
            else {
                holder.thumbnail.setAlpha(1F);
            }
        }
    }
}
