package com.bridatro.goalus.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One manager search result: UserModel's parsing, made Parcelable so results can go in an Intent.
 * Only userid, firstname, lastname and image travel in the Parcel.
 */
public class ManagerSearchModel extends UserModel implements Parcelable {

    public ManagerSearchModel(JSONObject item) {
        super(item);
    }

    private ManagerSearchModel(Parcel in) {
        super(null);
        setUserid(in.readString());
        setFirstname(in.readString());
        setLastname(in.readString());
        setImage(in.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getUserid());
        dest.writeString(getFirstname());
        dest.writeString(getLastname());
        dest.writeString(getImage());
    }

    public static final Parcelable.Creator<ManagerSearchModel> CREATOR = new Parcelable.Creator<ManagerSearchModel>() {
        @Override
        public ManagerSearchModel createFromParcel(Parcel in) {
            return new ManagerSearchModel(in);
        }

        @Override
        public ManagerSearchModel[] newArray(int size) {
            return new ManagerSearchModel[size];
        }
    };
}
