/*
 * Holds one contact read from an XML contact element and lets it pass through an Android Parcel.
 * Fields are filled by the XML library or by the setters, and getFullName builds a display name
 * from the two name parts. The Parcel constructor and writeToParcel must handle the same twelve
 * values in the same order, so the two methods change together.
 */
package com.banking.bankinglibrary.model.datacontainer.p2p;

import android.os.Parcel;
import android.os.Parcelable;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A Pay People contact: name, category and the token (email, phone or account) money is sent to.
 */
@Root(name = "contact", strict = false)
public class P2PContactEntry extends BaseDataContainer implements Parcelable {

    /**
     * Every element is optional, so a response that leaves one out gives null here. With
     * strict=false on the class, elements that no field names are skipped rather than failing the
     * parse.
     */
    @Element(name = "id", required = false)
    private String id;

    @Element(name = "firstName", required = false)
    private String firstName;

    @Element(name = "lastName", required = false)
    private String lastName;

    @Element(name = "category", required = false)
    private P2PContactCategoryEnum category;

    @Element(name = "type", required = false)
    private P2PContactTokenTypeEnum type;

    @Element(name = "contactTokenId", required = false)
    private String contactTokenId;

    @Element(name = "contactTokenInfo", required = false)
    private String contactTokenInfo;

    @Element(name = "extendedContactTokenInfo", required = false)
    private String extendedContactTokenInfo;

    @Element(name = "tokenReference", required = false)
    private String tokenReference;

    @Element(name = "imageUri", required = false)
    private String imageUri;

    @Element(name = "localLookup", required = false)
    private String localLookup;

    /**
     * This is a primitive, so an absent element reads as false rather than null. The parcel stores
     * it as an int.
     */
    @Element(name = "edited", required = false)
    private boolean edited;

    /** First and last name joined by a space, leaving out a missing part. */
    public String getFullName() {
        // The name is built in two guarded steps, so a null part adds nothing. First "Ann" with
        // last null gives "Ann". Both null give an empty string, never null.
        StringBuilder name = new StringBuilder();
        if (firstName != null) {
            name.append(firstName);
        }
        if (lastName != null) {
            // The space is added only when something is already there. First null with last "Lee"
            // gives "Lee" with no leading space, and an empty first name counts as nothing too.
            if (name.length() > 0) {
                name.append(' ');
            }
            name.append(lastName);
        }
        return name.toString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public P2PContactCategoryEnum getCategory() {
        return category;
    }

    public void setCategory(P2PContactCategoryEnum category) {
        this.category = category;
    }

    public P2PContactTokenTypeEnum getType() {
        return type;
    }

    public void setType(P2PContactTokenTypeEnum type) {
        this.type = type;
    }

    public String getContactTokenId() {
        return contactTokenId;
    }

    public void setContactTokenId(String contactTokenId) {
        this.contactTokenId = contactTokenId;
    }

    public String getContactTokenInfo() {
        return contactTokenInfo;
    }

    public void setContactTokenInfo(String contactTokenInfo) {
        this.contactTokenInfo = contactTokenInfo;
    }

    public String getExtendedContactTokenInfo() {
        return extendedContactTokenInfo;
    }

    public void setExtendedContactTokenInfo(String extendedContactTokenInfo) {
        this.extendedContactTokenInfo = extendedContactTokenInfo;
    }

    public String getTokenReference() {
        return tokenReference;
    }

    public void setTokenReference(String tokenReference) {
        this.tokenReference = tokenReference;
    }

    public String getImageUri() {
        return imageUri;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    public String getLocalLookup() {
        return localLookup;
    }

    public void setLocalLookup(String localLookup) {
        this.localLookup = localLookup;
    }

    public boolean isEdited() {
        return edited;
    }

    public void setEdited(boolean edited) {
        this.edited = edited;
    }

    // region home: parcelable, so a contact conflict (P2PContactFragmentController) survives a saved state
    public P2PContactEntry() {
    }

    /**
     * Values are read back in exactly the order writeToParcel wrote them. A field added, dropped
     * or moved in one method must change the same way in the other, or every later value shifts.
     */
    protected P2PContactEntry(Parcel in) {
        id = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        // Enums travel by constant name. A null name gives null, and a name that is not a constant
        // of the enum makes valueOf throw IllegalArgumentException.
        String categoryName = in.readString();
        category = categoryName != null ? P2PContactCategoryEnum.valueOf(categoryName) : null;
        String typeName = in.readString();
        type = typeName != null ? P2PContactTokenTypeEnum.valueOf(typeName) : null;
        contactTokenId = in.readString();
        contactTokenInfo = in.readString();
        extendedContactTokenInfo = in.readString();
        tokenReference = in.readString();
        imageUri = in.readString();
        localLookup = in.readString();
        // Any non-zero int reads as true, matching the 1 or 0 that is written.
        edited = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the fields declared in this class are written; nothing from BaseDataContainer goes
        // into the parcel.
        dest.writeString(id);
        dest.writeString(firstName);
        dest.writeString(lastName);
        // The enum is written by name() so the read side can rebuild it with valueOf. A null enum
        // is written as a null string.
        dest.writeString(category != null ? category.name() : null);
        dest.writeString(type != null ? type.name() : null);
        dest.writeString(contactTokenId);
        dest.writeString(contactTokenInfo);
        dest.writeString(extendedContactTokenInfo);
        dest.writeString(tokenReference);
        dest.writeString(imageUri);
        dest.writeString(localLookup);
        dest.writeInt(edited ? 1 : 0);
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so no content flags are set.
        return 0;
    }

    /**
     * Android finds this public static field by the name CREATOR to rebuild the object from a
     * Parcel. createFromParcel hands off to the protected constructor above.
     */
    public static final Creator<P2PContactEntry> CREATOR = new Creator<P2PContactEntry>() {
        @Override
        public P2PContactEntry createFromParcel(Parcel in) {
            return new P2PContactEntry(in);
        }

        @Override
        public P2PContactEntry[] newArray(int size) {
            return new P2PContactEntry[size];
        }
    };
    // endregion
}
