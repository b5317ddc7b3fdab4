/*
 * Shows HTML promotion cards as pages of a ViewPager carousel. At construction each item is
 * wrapped in an HtmlAspectRatio, held in pageItems at the same index as in items. instantiateItem
 * inflates a card, sets the pager's height from the card's aspect ratio and font scale, loads the
 * HTML into a web view and fades it in. When a listener is present, each card has a delete button
 * that removes the item from both lists, rebuilds every page and tells the listener which page to
 * show next.
 */
package com.banking.bankinglibrary.adapters;

import android.content.Context;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import accounts.notifications.FontScale;
import accounts.notifications.HtmlAspectRatio;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.components.XSellWebView;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.core.models.response.HtmlContainer;

import java.util.List;
import java.util.stream.Collectors;

/**
 * ViewPager Adapter for displaying Cross Selling Promotions on a carousel for account detail
 */
public class XSellPagerAdapter<T extends HtmlContainer> extends PagerAdapter {
    public Context context;
    public List<T> items;
    public final List<HtmlAspectRatio> pageItems;
    public XSellActionListener listener;
    public View.OnClickListener clickListener;
    /**
     * Overwritten by every instantiateItem, so it refers only to the most recently created page.
     */
    public XSellWebView webView;
    public XSellPagerAdapter(Context context, List<T> items) {
        this(context, items, null);
    }
    public XSellPagerAdapter(Context context, List<T> items, XSellActionListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
        // items and pageItems must stay the same length and order; onDeleteClicked removes the
        // same index from both.
        pageItems = items.stream().map(HtmlAspectRatio::new).collect(Collectors.toList());
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view==(View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent; the view is added to the container by hand below and removed
        // again in destroyItem.
        View itemView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.account_detail_xsell_card_top, null);

        webView = itemView.findViewById(R.id.promotionsWebviewTop);
        if (items.size() > 0) {
            ((ViewPager) container).addView(itemView);
            final Button deleteBtn = itemView.findViewById(R.id.promotionDeleteButton);
            if (listener != null) {
                deleteBtn.setOnClickListener(createDeleteListener(position, itemView));
            } else {
                deleteBtn.setVisibility(View.GONE);
            }
        }

        // Resizes the whole pager to fit the current card; a result of 0 or less leaves the height
        // as it is.
        int mHeight = measureHeight(container, webView, position, context);
        if (mHeight > 0) {
            container.getLayoutParams().height = mHeight;
        }
        final String value = pageItems.get(position).getHtml();
        // Base64 encoding hands the HTML to the WebView without URL escaping, so characters such
        // as # or % reach the page as written.
        webView.loadData(Base64.encodeToString(value.getBytes(), Base64.DEFAULT), "text/html", "base64");
        Animation fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.activity_fade_in);
        fadeInAnimation.setDuration(300);
        webView.startAnimation(fadeInAnimation);
        return itemView;
    }

    public final int measureHeight(ViewGroup viewPager, View view, int position, Context context) {
        // Height = ceil(width × ratio) / fontScale. Example: measured width 1080 with 16 px
        // margins on each side gives 1048; a ratio of 0.5 gives 524; a fontScale of 1.3 gives 403.
        final double ratio = FontScale.instance.scaleByFontSize(pageItems.get(position).getAspectHeightValue());
        float fontScale = context.getResources().getConfiguration().fontScale;
        view.measure(View.MeasureSpec.makeMeasureSpec(viewPager.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        int w = view.getMeasuredWidth() - p.leftMargin - p.rightMargin;
        // A zero width means the view has not been laid out yet, so a fallback dimension for the
        // current orientation is used.
        w = w == 0 ? Utils.getHalfDimension(context.getResources().getConfiguration().orientation) : w;
        int height = (int) Math.ceil(w * ratio);
        height = (int) ((float) height / fontScale);
        return height;
    }

    public final View.OnClickListener createDeleteListener(final int position, final View itemView) {
        if (listener != null)
            clickListener = v -> onDeleteClicked(position, v);
        return clickListener;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting POSITION_NONE makes notifyDataSetChanged recreate the pages already
        // created.
        return POSITION_NONE;
    }

    /**
     * Assumes a listener is set, because the delete button is wired only when one is. Removing the
     * last item at index 0 reports onLastItemRemoved; any other delete reports the page to select
     * through getPageOffset. onSingleItemLeft is called first if exactly one item remains.
     */
    private void onDeleteClicked(int position, View view) {
        items.remove(position);
        pageItems.remove(position);
        if (items.size() == 1) {
            listener.onSingleItemLeft();
        }

        notifyDataSetChanged();
        if (position == 0 && items.isEmpty()) {
            listener.onLastItemRemoved();
        } else {
            listener.onItemSelected(getPageOffset(position));
        }

        listener.showMessage(116481);
    }

    /**
     * Maps the deleted index to the page to show next. Index 1 gives 1 when two items remain and 0
     * otherwise; index 2 gives 1; every other index gives 0.
     */
    public final int getPageOffset(int index) {
        switch (index) {
            case 1:
                return items.size() == 2 ? 1 : 0;
            case 2:
                return 1;
            default:
                return 0;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public interface XSellActionListener {
        void onItemSelected(int index);
        void onLastItemRemoved();
        void onSingleItemLeft();
        void showMessage(int messageCode);
    }

    /**
     * Pages within one width of the centre shrink to at least 85% and fade to at least 50% alpha.
     * Example: at offset 0.1 the scale is max(0.85, 0.9) = 0.9 and alpha = 0.5 + (0.05 / 0.15) ×
     * 0.5 ≈ 0.67. Pages farther out are fully transparent.
     */
    public static class DepthPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.85f;
        private static final float MIN_ALPHA = 0.5f;

        @Override
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();
            if (position < -1) { // [-Infinity,-1)
                view.setAlpha(0);
            } else if (position <= 1) { // [-1,1]
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                if (position < 0) {
                    // Moves a shrunk page back toward the centre by its horizontal margin less
                    // half of its vertical margin, in mirror-image directions on the two sides.
                    view.setTranslationX(horzMargin - vertMargin / 2);
                } else {
                    view.setTranslationX(-horzMargin + vertMargin / 2);
                }

                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);

                view.setAlpha(MIN_ALPHA +
                        (scaleFactor - MIN_SCALE) /
                                (1 - MIN_SCALE) * (1 - MIN_ALPHA));
            } else {    // (1,+Infinity]
                view.setAlpha(0);
            }
        }
    }
}
