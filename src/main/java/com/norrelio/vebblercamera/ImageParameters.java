package com.norrelio.vebblercamera;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The orientation state of the QR camera screen, kept across a configuration change.
 */
public class ImageParameters implements Parcelable {

    public boolean mIsPortrait;
    /**
     * Degrees the preview is turned to look upright.
     */
    public int mDisplayOrientation;
    /**
     * Degrees the screen is turned from the device's natural orientation.
     */
    public int mLayoutOrientation;

    public ImageParameters() {
    }

    private ImageParameters(Parcel in) {
        mIsPortrait = in.readByte() != 0;
        mDisplayOrientation = in.readInt();
        mLayoutOrientation = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (mIsPortrait ? 1 : 0));
        dest.writeInt(mDisplayOrientation);
        dest.writeInt(mLayoutOrientation);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageParameters> CREATOR = new Creator<ImageParameters>() {
        @Override
        public ImageParameters createFromParcel(Parcel in) {
            return new ImageParameters(in);
        }

        @Override
        public ImageParameters[] newArray(int size) {
            return new ImageParameters[size];
        }
    };
}
