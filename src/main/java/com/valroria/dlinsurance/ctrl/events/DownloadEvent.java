/*
 * Describes a download action (download, retry or cancel) together with a context and the course
 * detail it concerns. Equality and the hash code use only the type and the context. Events that
 * differ only in their course detail are therefore equal, and toString also leaves the detail out.
 */
package com.valroria.dlinsurance.ctrl.events;

import android.content.Context;

import com.valroria.dlinsurance.obj.data.SingleCourseDetail;

public class DownloadEvent {

    private DownloadType     mType;
    private Context          mContext;
    private SingleCourseDetail mCourseDetail;

    /**
     * Leaves all three fields null until the setters fill them.
     */
    public DownloadEvent() {
    }


    public DownloadEvent(DownloadType type, Context ctx, SingleCourseDetail cou) {
        mType = type;
        mContext = ctx;
        mCourseDetail = cou;
    }

    public DownloadType getType() {
        return mType;
    }

    public void setType(DownloadType type) {
        mType = type;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public SingleCourseDetail getCourseDetail() {
        return mCourseDetail;
    }

    public void setCourseDetail(SingleCourseDetail courseDetail) {
        mCourseDetail = courseDetail;
    }

    @Override public String toString() {
        return "DownloadEvent{" +
                "mType=" + mType +
                ", mContext=" + mContext +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DownloadEvent that = (DownloadEvent) o;

        if (mType != that.mType) return false;
        // A null context matches only another null context.
        return mContext != null ? mContext.equals(that.mContext) : that.mContext == null;

    }

    @Override
    public int hashCode() {
        // Combines the two hashes with the 31 multiplier. For example, a null type and a null
        // context give 0.
        int result = mType != null ? mType.hashCode() : 0;
        result = 31 * result + (mContext != null ? mContext.hashCode() : 0);
        return result;
    }

    public enum DownloadType {
        DOWNLOAD, RETRY, CANCEL
    }
}
