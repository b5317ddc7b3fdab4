package viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.alvetec.rdcframework.model.DepositModel;

/** The check deposit screen's model: makes sure the deposit framework is set up before it shows. */
public class RdcViewModel extends AndroidViewModel {

    public RdcViewModel(@NonNull Application application) {
        super(application);
    }

    /** Gives the deposit model the application context (it must have one before first use). */
    public void initialize() {
        DepositModel.init(getApplication());
    }
}
