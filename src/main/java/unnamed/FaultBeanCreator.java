/*
 * Parcelable creator for FaultBean: createFromParcel rebuilds one through FaultBean's Parcel
 * constructor, and newArray returns an all-null array of the given size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvenix.golo.inspection.model.FaultBean;

public final class FaultBeanCreator implements Parcelable.Creator<FaultBean>
{
    @Override
    public final FaultBean createFromParcel(Parcel in)
    {
        return new FaultBean(in);
    }

    @Override
    public final FaultBean[] newArray(int size)
    {
        return new FaultBean[size];
    }
}
