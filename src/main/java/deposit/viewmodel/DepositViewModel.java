package deposit.viewmodel;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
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
 * The deposit being built for the selected account: its batch and items (from DepositModel, following the
 * account selection) and the item the screens have selected.
 */
public class DepositViewModel extends ViewModel {
    private final DepositModel model = DepositModel.getInstance();
    /** A selected account without a deposit gets a new one, which the batch then hands on. */
    private final LiveData<DepositBatch> batch =
            Transformations.switchMap(model.getSelectedAccount(), account -> {
                MediatorLiveData<DepositBatch> out = new MediatorLiveData<>();
                out.addSource(model.getDepositBatch(account), found -> {
                    if (found == null && account != null) {
                        model.createDepositForSelected();
                    } else {
                        out.setValue(found);
                    }
                });
                return out;
            });
    private final LiveData<List<DepositItem>> items =
            Transformations.switchMap(model.getSelectedAccount(), model::getDepositItems);
    private final MutableLiveData<Integer> selectedPosition = new MutableLiveData<>(0);

    public LiveData<DepositBatch> getDepositBatch() {
        return batch;
    }

    public LiveData<DepositBatch> getDeposit() {
        return batch;
    }

    public LiveData<DepositBatch> getBatch() {
        return batch;
    }

    public LiveData<List<DepositItem>> getDepositItems() {
        return items;
    }

    /** How many items the deposit has now (its callers read the value; a mapped LiveData nobody observes holds none). */
    public LiveData<Integer> getItemCount() {
        List<DepositItem> list = items.getValue();
        return new MutableLiveData<>(list == null ? 0 : list.size());
    }

    public MutableLiveData<Integer> getSelectedPosition() {
        return selectedPosition;
    }

    public LiveData<Integer> getSelectedItemIndex() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition.setValue(position);
    }

    public void setSelectedItemIndex(int index) {
        selectedPosition.setValue(index);
    }

    public void selectItem(int index) {
        selectedPosition.setValue(index);
    }

    /** The selected item, or null while the items are not loaded or the selection is outside them. */
    public DepositItem getSelectedItem() {
        List<DepositItem> list = items.getValue();
        Integer index = selectedPosition.getValue();
        return list == null || index == null || index < 0 || index >= list.size() ? null : list.get(index);
    }

    public DepositItem getCurrentItem() {
        return getSelectedItem();
    }

    public void addItem() {
        model.addItem(batch.getValue());
    }

    public void deleteItem(DepositItem item) {
        model.deleteDepositItem(batch.getValue(), item, () -> {
            Integer index = selectedPosition.getValue();
            if (index != null && index > 0) selectedPosition.postValue(index - 1);
        });
    }

    /** "n items" over the item list. */
    public LiveData<String> getItemsHeader(AppCompatActivity activity) {
        return Transformations.map(items, list -> {
            int n = list == null ? 0 : list.size();
            return activity.getResources().getQuantityString(R.plurals.rdc_items, n, n);
        });
    }

    /** The batch's total amount in the deposit screens' currency format. */
    public LiveData<String> getTotalsHeader(AppCompatActivity activity) {
        return Transformations.map(batch, b -> ThemeManager.getInstance().currencyFormat.format(b == null ? 0 : b.getTotalAmount()));
    }
}
