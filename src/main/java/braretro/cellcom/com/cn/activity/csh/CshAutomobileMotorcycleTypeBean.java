/*
 * Holds one vehicle model entry as six independent String fields, each read and written through a
 * plain getter and setter pair with no checks, so every field stays null until its setter is
 * called and each setter stores null or empty values as given.
 */
package braretro.cellcom.com.cn.activity.csh;

/**
 * 车型实体
 */
public class CshAutomobileMotorcycleTypeBean {
    private String mId;// 款型ID
    private String mCarType;// 车型
    private String mDiagCarModel;// 诊断车型
    private String mDetailName;// 详细名字
    private String mLanId; // 语言标识ID
    /**
     * Detail identifier kept apart from mId; no code links the two, so callers must set each one
     * themselves.
     */
    private String mDetailId;

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getmCarType() {
        return mCarType;
    }

    public void setmCarType(String mCarType) {
        this.mCarType = mCarType;
    }

    public String getmDiagCarModel() {
        return mDiagCarModel;
    }

    public void setmDiagCarModel(String mDiagCarModel) {
        this.mDiagCarModel = mDiagCarModel;
    }

    public String getmDetailName() {
        return mDetailName;
    }

    public void setmDetailName(String mDetailName) {
        this.mDetailName = mDetailName;
    }

    public String getmLanId() {
        return mLanId;
    }

    public void setmLanId(String mLanId) {
        this.mLanId = mLanId;
    }

    public String getmDetailId() {
        return mDetailId;
    }

    public void setmDetailId(String mDetailId) {
        this.mDetailId = mDetailId;
    }
}
