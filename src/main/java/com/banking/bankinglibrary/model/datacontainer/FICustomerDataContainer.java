/*
 * Reads the FI customer response into flat fields plus a nested person with its own name and
 * email. The two static nested classes map the person and personName elements and offer only
 * getters, so their values are set by parsing alone. The disclosures list gathers each inline
 * disclosure element.
 */
package com.banking.bankinglibrary.model.datacontainer;

import com.banking.bankinglibrary.model.datacontainer.config.Disclosure;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * The FI customer of the user: name, institution user id, segment and the disclosures to accept.
 */
@Root(name = "fiCustomer", strict = false)
public class FICustomerDataContainer extends BaseDataContainer {

    /** The person behind the FI customer. */
    @Root(name = "person", strict = false)
    public static class Person {
        /**
         * Nested person name; getPersonName is null when the person element carries no personName.
         */
        @Element(name = "personName", required = false)
        private PersonName personName;

        /**
         * The person's own email, read separately from the customer-level emailAddress; nothing
         * here falls back from one to the other.
         */
        @Element(name = "emailAddress", required = false)
        private String emailAddress;

        public PersonName getPersonName() {
            return personName;
        }

        public String getEmailAddress() {
            return emailAddress;
        }
    }

    @Root(name = "personName", strict = false)
    public static class PersonName {
        @Element(name = "firstName", required = false)
        private String firstName;

        @Element(name = "lastName", required = false)
        private String lastName;

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }
    }

    /**
     * Null when the response has no person element, so callers must check it before reaching into
     * the name.
     */
    @Element(name = "person", required = false)
    private Person person;

    @Element(name = "emailAddress", required = false)
    private String emailAddress;

    @Element(name = "name", required = false)
    private String name;

    @Element(name = "institutionUserId", required = false)
    private String institutionUserId;

    @Element(name = "segmentId", required = false)
    private String segmentId;

    /**
     * Primitive boolean, so it reads false when the element is absent.
     */
    @Element(name = "showSecondaryDisclosure", required = false)
    private boolean showSecondaryDisclosure;

    /**
     * Inline disclosure entries; the list starts empty and setDisclosures can replace it.
     */
    @ElementList(entry = "disclosure", inline = true, required = false)
    private List<Disclosure> disclosures = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInstitutionUserId() {
        return institutionUserId;
    }

    public void setInstitutionUserId(String institutionUserId) {
        this.institutionUserId = institutionUserId;
    }

    public String getSegmentId() {
        return segmentId;
    }

    public void setSegmentId(String segmentId) {
        this.segmentId = segmentId;
    }

    public boolean isShowSecondaryDisclosure() {
        return showSecondaryDisclosure;
    }

    public void setShowSecondaryDisclosure(boolean showSecondaryDisclosure) {
        this.showSecondaryDisclosure = showSecondaryDisclosure;
    }

    public List<Disclosure> getDisclosures() {
        return disclosures;
    }

    public void setDisclosures(List<Disclosure> disclosures) {
        this.disclosures = disclosures;
    }

    public Person getPerson() {
        return person;
    }

    /**
     * Like person, it has no setter, so only parsing fills it.
     */
    public String getEmailAddress() {
        return emailAddress;
    }
}
