/*
 * Parcelable creator for FaultListBean: createFromParcel rebuilds one through its Parcel
 * constructor, and newArray returns an all-null array of the given size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvenix.golo.inspection.model.FaultListBean;

public final class FaultListBeanCreator implements Parcelable.Creator<FaultListBean>
{
    @Override
    public final FaultListBean createFromParcel(Parcel in)
    {
        return new FaultListBean(in);
    }

    @Override
    public final FaultListBean[] newArray(int size)
    {
        return new FaultListBean[size];
    }
}
