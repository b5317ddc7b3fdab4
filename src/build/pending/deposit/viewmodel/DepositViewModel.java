package deposit.viewmodel;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.alvetec.rdcframework.R;
import com.alvetec.rdcframework.model.DepositBatch;
import com.alvetec.rdcframework.model.DepositItem;
import com.alvetec.rdcframework.model.DepositModel;

import java.util.List;

import deposit.ui.holders.ThemeManager;

/**
 * The deposit screens' view of the DepositModel: the batch and items of the selected account,
 * and the position of the item being worked on.
 */
public class DepositViewModel extends ViewModel {

    private final DepositModel model = DepositModel.getInstance();
    private final LiveData<DepositBatch> batch =
            Transformations.switchMap(model.getSelectedAccount(), model::getDepositBatch);
    private final LiveData<List<DepositItem>> items =
            Transformations.switchMap(model.getSelectedAccount(), model::getDepositItems);
    private final LiveData<Integer> itemCount =
            Transformations.map(items, list -> list == null ? 0 : list.size());
    private final MutableLiveData<Integer> selectedPosition = new MutableLiveData<>(0);

    public LiveData<DepositBatch> getDepositBatch() {
        return batch;
    }

    public LiveData<DepositBatch> getBatch() {
        return batch;
    }

    public LiveData<DepositBatch> getDeposit() {
        return batch;
    }

    public LiveData<List<DepositItem>> getDepositItems() {
        return items;
    }

    public LiveData<Integer> getItemCount() {
        return itemCount;
    }

    public MutableLiveData<Integer> getSelectedPosition() {
        return selectedPosition;
    }

    public MutableLiveData<Integer> getSelectedItemIndex() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition.setValue(position);
    }

    public void setSelectedItemIndex(int position) {
        setSelectedPosition(position);
    }

    public void selectItem(int position) {
        setSelectedPosition(position);
    }

    /** The item at the selected position, or null when there is none. */
    public DepositItem getSelectedItem() {
        List<DepositItem> list = items.getValue();
        Integer position = selectedPosition.getValue();
        if (list == null || position == null || position < 0 || position >= list.size()) {
            return null;
        }
        return list.get(position);
    }

    public DepositItem getCurrentItem() {
        return getSelectedItem();
    }

    public void addItem() {
        model.addItem(batch.getValue());
    }

    public void deleteItem(DepositItem item) {
        if (item != null) {
            model.deleteDepositItem(batch.getValue(), item, () -> { });
        }
    }

    /** "n items" for the items section. */
    public LiveData<String> getItemsHeader(Context context) {
        return Transformations.map(itemCount, count ->
                context.getResources().getQuantityString(R.plurals.rdc_items, count, count));
    }

    /** The batch total, in the deposit currency format. */
    public LiveData<String> getTotalsHeader(Context context) {
        return Transformations.map(batch, b ->
                ThemeManager.getInstance().currencyFormat.format(b == null ? 0 : b.getTotalAmount()));
    }
}
