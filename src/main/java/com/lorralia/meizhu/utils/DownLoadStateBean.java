/*
 * Carries download progress as a total size, the bytes loaded so far and an optional tag, in a
 * form that can be passed through a Parcel or serialized. writeToParcel and the Parcel constructor
 * must write and read the fields in the same order: total, then loaded, then tag. CREATOR is the
 * entry point Android uses to rebuild instances from a Parcel.
 */
package com.lorralia.meizhu.utils;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 提供一个实体类，用于下载回调，回调需要的参数
 */
public class DownLoadStateBean implements Serializable, Parcelable {
    //总大小
    private long mTotal;
    //当前进度
    private long mBytesLoaded;
    //其他字段
    private String mTag;

    /**
     * Leaves the tag null; writeString and readString carry a null value across a Parcel
     * unchanged.
     */
    public DownLoadStateBean(long total, long bytesLoaded) {
        this.mTotal = total;
        this.mBytesLoaded = bytesLoaded;
    }

    public DownLoadStateBean(long total, long bytesLoaded, String tag) {
        this.mTotal = total;
        this.mBytesLoaded = bytesLoaded;
        this.mTag = tag;
    }

    public long getTotal() {
        return mTotal;
    }

    public void setTotal(long total) {
        this.mTotal = total;
    }

    public long getBytesLoaded() {
        return mBytesLoaded;
    }

    public void setBytesLoaded(long bytesLoaded) {
        this.mBytesLoaded = bytesLoaded;
    }

    public String getTag() {
        return mTag;
    }

    public void setTag(String tag) {
        this.mTag = tag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field must be added at the same position here and in the Parcel constructor, or
        // every field after it is read from the wrong bytes.
        dest.writeLong(this.mTotal);
        dest.writeLong(this.mBytesLoaded);
        dest.writeString(this.mTag);
    }

    protected DownLoadStateBean(Parcel in) {
        this.mTotal = in.readLong();
        this.mBytesLoaded = in.readLong();
        this.mTag = in.readString();
    }

    public static final Creator<DownLoadStateBean> CREATOR = new Creator<DownLoadStateBean>() {
        @Override
        public DownLoadStateBean createFromParcel(Parcel source) {
            return new DownLoadStateBean(source);
        }

        @Override
        public DownLoadStateBean[] newArray(int size) {
            return new DownLoadStateBean[size];
        }
    };
}
