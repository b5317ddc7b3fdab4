package viewmodels;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.deposit.DepositAccount;
import app.deposit.DepositHistory;

import com.alvetec.rdcframework.model.DepositModel;
import com.alvetec.rdcframework.network.NetworkQueue;

import java.util.List;

/**
 * The deposit history screen's data: the selected account's stored history, refreshed from the
 * server on pull-to-refresh; a held-for-review deposit the user deleted is removed on the server.
 */
public class DepositHistoryViewModel extends ViewModel {

    /** The stored rows, with the names the screen shows them under (status, id, item count, dates). */
    private final LiveData<List<DepositHistory>> deposits =
            Transformations.map(Transformations.switchMap(DepositModel.getInstance().getSelectedAccount(),
                    account -> DepositModel.getInstance().getHistory(account)), rows -> {
                for (DepositHistory row : rows == null ? List.<DepositHistory>of() : rows) {
                    row.status = row.depositStatus;
                    row.id = row.depositId;
                    row.itemCount = row.items;
                    row.submitted = row.releaseDate = row.releaseTimestamp;
                    row.adminReleaseDate = row.adminReleaseTimestamp;
                }
                return rows;
            });

    public LiveData<List<DepositHistory>> getDeposits() {
        return deposits;
    }

    /** Asks the server for the history again; the refresh indicator stops when it answers. */
    public void refresh(SwipeRefreshLayout swipe) {
        NetworkQueue.getInstance().requestGeneric(done(swipe));
    }

    /** Deletes the held-for-review deposit on the server (after the undo window has passed). */
    public void restoreDeposit(DepositAccount account, DepositHistory deposit, NetworkQueue.OperationCallback callback) {
        NetworkQueue.getInstance().submitRegistration(account, deposit.depositId, callback);
    }

    private static NetworkQueue.OperationCallback done(SwipeRefreshLayout swipe) {
        return new NetworkQueue.OperationCallback() {
            @Override
            public void onSuccess() {
                stop();
            }

            @Override
            public void onError(Exception ex) {
                stop();
            }

            private void stop() {
                new Handler(Looper.getMainLooper()).post(() -> swipe.setRefreshing(false));
            }
        };
    }
}
