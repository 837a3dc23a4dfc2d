/*
 * Parcelable creator for FaultSysBean: createFromParcel rebuilds one through its Parcel
 * constructor, and newArray returns an all-null array of the given size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvenix.golo.inspection.model.FaultSysBean;

public final class FaultSysBeanCreator implements Parcelable.Creator<FaultSysBean>
{
    @Override
    public final FaultSysBean createFromParcel(Parcel in)
    {
        return new FaultSysBean(in);
    }

    @Override
    public final FaultSysBean[] newArray(int size)
    {
        return new FaultSysBean[size];
    }
}
