/*
 * Maps the BillQuery XML request for e-bills with an optional filter of payee ids. Without a
 * filter, the request carries no filter element. With one, each payee id is written as its own
 * payeeId element that holds the id as an attribute.
 */
package com.banking.bankinglibrary.model.datacontainer.billpay;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the e-bills, optionally of some payees only.
 */
@Root(name = "BillQuery", strict = false)
public class BillQuery extends BaseDataContainer {

    @Element(name = "filter", required = false)
    private Filter filter;

    @Root(name = "filter", strict = false)
    public static class Filter {

        @Root(name = "payeeId", strict = false)
        public static class Id {
            /**
             * Written as an attribute of the payeeId element rather than as child text.
             */
            @Attribute(name = "id", required = false)
            private String id;

            public Id() {
            }

            /**
             * The only way to set the id in code, because there is no setter.
             */
            public Id(String id) {
                this.id = id;
            }

            public String getId() {
                return id;
            }
        }

        /**
         * Inline and not initialized: the entries sit straight under filter, and the list stays
         * null until setPayeeIds is called.
         */
        @ElementList(entry = "payeeId", inline = true, required = false)
        private List<Id> payeeIds;

        public List<Id> getPayeeIds() {
            return payeeIds;
        }

        public void setPayeeIds(List<Id> payeeIds) {
            this.payeeIds = payeeIds;
        }
    }

    public Filter getFilter() {
        return filter;
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }
}
