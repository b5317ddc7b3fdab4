package com.banking.bankinglibrary.model.datacontainer;

import com.banking.bankinglibrary.model.datacontainer.eBill.EBill;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The e-bills of the user.
 */
@Root(name = "eBills", strict = false)
public class EBillsDataContainer extends BaseDataContainer {

    @ElementList(entry = "eBill", inline = true, required = false)
    private List<EBill> eBills = new ArrayList<>();

    public List<EBill> getEBills() {
        return eBills;
    }

    public void setEBills(List<EBill> eBills) {
        this.eBills = eBills;
    }

    /**
     * Orders the bills by due date, the earliest first (ISO dates compare as text); bills without
     * a due date go last.
     */
    public void postProcess() {
        if (eBills == null) {
            eBills = new ArrayList<>();
            return;
        }
        Collections.sort(eBills, new Comparator<EBill>() {
            @Override
            public int compare(EBill first, EBill second) {
                String a = first.getDueDate();
                String b = second.getDueDate();
                if (a == null || b == null) {
                    return a == null ? (b == null ? 0 : 1) : -1;
                }
                return a.compareTo(b);
            }
        });
    }
}
