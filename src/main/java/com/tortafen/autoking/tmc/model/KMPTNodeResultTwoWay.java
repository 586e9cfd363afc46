/*
 * Wraps one KMPTNodeByRoadIdParse so it can be passed around and parcelled, and exposes its two
 * node lists plus sizes used for list display. Each accessor other than the setter and
 * getKMPTNodeResult dereferences the wrapped parse. So setKMPTNodeResult must run first, or the
 * object must come from a parcel that holds a non-null parse.
 */
package com.tortafen.autoking.tmc.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class KMPTNodeResultTwoWay implements Parcelable {

    private KMPTNodeByRoadIdParse mKmptNodeParse;

    public List<KMPTNode> getNodes_0() {
        return  mKmptNodeParse.getKMPTNodes_0();
    }

    public List<KMPTNode> getNodes_1(){
        return  mKmptNodeParse.getKMPTNodes_1();
    }

    public boolean checkDataPass() {
        return true;
    }

    public KMPTNodeByRoadIdParse getKMPTNodeResult(){
        return mKmptNodeParse;
    }

    public void setKMPTNodeResult(KMPTNodeByRoadIdParse kMPTNodeParse) {
        this.mKmptNodeParse = kMPTNodeParse;
    }

    public int getSize() {
        return mKmptNodeParse.getKMPTNodes_0().size();
    }

    /**
     * One more than the first route's node count, e.g. 8 nodes give 9; the second route is not
     * counted.
     */
    public int getHListViewSize() {
        int size = 0;
        size = mKmptNodeParse.getKMPTNodes_0().size() + 1;
        return size;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as a nested parcelable; the reading constructor rebuilds it with the parse
        // class's loader.
        dest.writeParcelable(this.mKmptNodeParse, flags);
    }

    public KMPTNodeResultTwoWay() {
    }

    protected KMPTNodeResultTwoWay(Parcel in) {
        this.mKmptNodeParse = in.readParcelable(KMPTNodeByRoadIdParse.class.getClassLoader());
    }

    public static final Parcelable.Creator<KMPTNodeResultTwoWay> CREATOR = new Parcelable.Creator<KMPTNodeResultTwoWay>() {
        @Override
        public KMPTNodeResultTwoWay createFromParcel(Parcel source) {
            return new KMPTNodeResultTwoWay(source);
        }

        @Override
        public KMPTNodeResultTwoWay[] newArray(int size) {
            return new KMPTNodeResultTwoWay[size];
        }
    };
}
