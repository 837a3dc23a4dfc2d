/*
 * Turns the byte response of a diagnose run into fault-code lists and data-stream values, hands
 * them to the DiagEnter callback as one JSON string, and then sends follow-up commands.
 * parseDiagResult picks the route from the diagnose mode: mode 2 goes through parseClearFaults,
 * while modes 0 and 1 split the payload into two typed segments that feed parseFaultSystems and
 * parseDataStreams, the latter built on parseDataStreamSystems. Each of those paths copies a GGP
 * file into app-private storage, opens it with a SearchId, resolves 32-bit ids to text and closes
 * it again for every system. Systems whose id is FF FF FF FF are treated as OBD, named "OBD" and
 * sorted into seven buckets by the static code groups through containsAny. Any exception during
 * parsing becomes a diagFailed call with code 12, and unless the mode is 3 the mode-set and read
 * commands go out with a three-second pause between them.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.renvenix.dbs.SearchId;
import com.renvenix.golo.inspection.diag.DiagnoseService;
import com.renvenix.golo.inspection.main.DiagEnter;
import com.renvenix.golo.inspection.model.DataStreamModel;
import com.renvenix.golo.inspection.model.DiagInfoModel;
import com.renvenix.golo.inspection.model.FaultBean;
import com.renvenix.golo.inspection.model.FaultModel;
import com.renvenix.golo.inspection.model.FaultSysBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 诊断结果解析器
 */
@SuppressWarnings({"unused", "unchecked"})
public final class DiagResultParser {
    // Context given to the first getInstance call; later calls reuse it, so every getDir,
    // openRawResource and getString in this class runs on that first context, while the resource
    // ids themselves are resolved against DiagEnter's current context.
    private Context context;
    // Single shared parser, filled lazily by getInstance and never cleared here.
    private static DiagResultParser instance;

    // Reset to 0 at the start of each parseDiagResult and copied into the JSON as fSize; because
    // it is public and static, toJson writes whatever value it holds at that moment.
    public static int faultCount = 0;

    /**
     * 获取解析器单例
     */
    public static DiagResultParser getInstance(Context ctx) {
        // Lazy creation without locking; once an instance exists the ctx argument is ignored, so a
        // different context passed later has no effect.
        if (instance == null) {
            instance = new DiagResultParser(ctx);
        }
        return instance;
    }

    private DiagResultParser(Context ctx) {
        this.context = ctx;
    }

    /**
     * 分析诊断返回的数据
     *
     * @param data 诊断数据
     */
    public final void parseDiagResult(byte[] data) {
        // Both result lists start empty so that a mode outside 0, 1 and 2 still reaches the
        // callback with empty arrays. The whole parse sits in one try block: any out-of-range read
        // from a short or malformed payload jumps to the catch blocks, skips the success callback
        // and the service stop, and reports failure instead. The follow-up commands after the try
        // run in every case.
        try {
            ArrayList<FaultSysBean> faultSystems = new ArrayList<FaultSysBean>();
            ArrayList<DataStreamModel> dataStreams = new ArrayList<DataStreamModel>();
            // Cleared before parsing so fSize never carries a count from an earlier run unless
            // something else sets it while this parse is running.
            faultCount = 0;
            // parseClearFaults may return null when the system states can't be parsed; toJson
            // checks for a null fault list, so the callback still fires with an empty faults
            // array.
            if (DiagEnter.getInstance().getDiagModel().getMode() == 2) { // 清除故障码
                faultSystems = parseClearFaults(data);
            } else if (DiagEnter.getInstance().getDiagModel().getMode() == 0
                    || DiagEnter.getInstance().getDiagModel().getMode() == 1) { // 读取故障码
                // 第一段类型
                byte type1 = data[6];
                // 第一段长度
                byte[] len1bytes = {data[7], data[8]};
                // Layout read here: byte 6 is the first segment's type, bytes 7 and 8 its length
                // as decoded by ByteUtil.toInt, and the segment body starts at offset 9. With len1
                // = 5 the body spans offsets 9 to 13, the second type byte sits at 14, its length
                // at 15 and 16, and its body starts at 17. The first six bytes are never read.
                int len1 = ByteUtil.toInt(len1bytes);
                // 第一段数据
                byte[] data1 = new byte[len1];
                // A length larger than the bytes actually present makes arraycopy throw an index
                // exception, which the catch blocks below report as diag_analysis_error.
                System.arraycopy(data, 9, data1, 0, data1.length);
                // 第二段类型
                byte type2 = data[9 + data1.length];
                // 第二段长度
                byte[] len2bytes = {data[9 + data1.length + 1], data[9 + data1.length + 2]};
                int len2 = ByteUtil.toInt(len2bytes);
                // 第二段数据
                byte[] data2 = new byte[len2];
                // The second body starts at 12 + len1, past the second segment's type and two
                // length bytes; a zero len2 gives an empty array and leaves the matching list
                // untouched.
                System.arraycopy(data, 9 + data1.length + 3, data2, 0, data2.length);

                // 分类
                if (type1 == 1) {
                    if (data1.length > 0) {
                        faultSystems = parseFaultSystems(data1);
                    }
                } else if (type2 == 1) {
                    if (data2.length > 0) {
                        faultSystems = parseFaultSystems(data2);
                    }
                }
                // Same rule for data streams: type 3 in the first segment takes precedence over
                // type 3 in the second. One segment can feed faults while the other feeds streams,
                // in either order.
                if (type1 == 3) {
                    if (data1.length > 0) {
                        dataStreams = parseDataStreams(data1);
                    }
                } else if (type2 == 3) {
                    if (data2.length > 0) {
                        dataStreams = parseDataStreams(data2);
                    }
                }
            }
            // 判断最终的诊断结果
            if (DiagEnter.getInstance().getDiagCallBack() != null) {
                if (!DiagEnter.getInstance().getUserCancel() && DiagEnter.getInstance().getContext() != null) {
                    DiagEnter.getInstance().setUserCancel(false);
                    DiagEnter.getInstance().getDiagCallBack().
                            diagSuccess(DiagEnter.getInstance().getDiagModel().
                                    getMode(), toJson(faultSystems, dataStreams));
                }
            }
            // 停止服务
            if (DiagEnter.getInstance().getContext() != null) {
                // The diagnose service is stopped only on this non-throwing path; when parsing
                // throws, control goes straight to a catch block and this stop is skipped.
                Intent diag = new Intent(DiagEnter.getInstance().getContext(), DiagnoseService.class);
                DiagEnter.getInstance().getContext().stopService(diag);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // ArrayIndexOutOfBoundsException must be caught before its superclass
            // IndexOutOfBoundsException, since Java rejects a subclass catch that follows its
            // parent. All three handlers log different text but report the same
            // diag_analysis_error string with code 12.
            ProtocolUtil.logDebug("----------> parser ArrayIndexOutOfBoundsException");
            if (DiagEnter.getInstance().getContext() != null) {
                DiagEnter.getInstance().diagFailed(DiagEnter.getInstance().getContext().getString(ProtocolUtil.getResourceId(DiagEnter.getInstance().getContext(), "string", "diag_analysis_error")), 12);
            }
        } catch (IndexOutOfBoundsException e) {
            ProtocolUtil.logDebug("----------> parser IndexOutOfBoundsException");
            if (DiagEnter.getInstance().getContext() != null) {
                DiagEnter.getInstance().diagFailed(DiagEnter.getInstance().getContext().getString(ProtocolUtil.getResourceId(DiagEnter.getInstance().getContext(), "string", "diag_analysis_error")), 12);
            }
        } catch (Exception e) {
            // Catches anything else thrown during parsing, such as a NullPointerException from a
            // null getter inside toJson, and reports it the same way as the index failures.
            ProtocolUtil.logDebug("----------> parser diagnose result fail:" + e.getMessage());
            if (DiagEnter.getInstance().getContext() != null) {
                DiagEnter.getInstance().diagFailed(DiagEnter.getInstance().getContext().getString(ProtocolUtil.getResourceId(DiagEnter.getInstance().getContext(), "string", "diag_analysis_error")), 12);
            }
        }
        // Runs after success and failure alike. Here the diag model is checked for null, unlike
        // inside the try, where a null model throws and is reported as a parse failure before this
        // point is reached.
        if (DiagEnter.getInstance().getDiagModel() != null) {
            if (DiagEnter.getInstance().getDiagModel().getMode() != 3) {
                if (DiagEnter.getInstance().getContext() != null) {
                    DiagCommandSender.getInstance(
                            DiagEnter.getInstance().getContext()).send(
                            DiagCommandSender.modeSetCmd);
                }
                try {
                    // Blocks the calling thread for three seconds between modeSetCmd and readCmd.
                    // An interrupt ends the wait early and is swallowed, and readCmd is still
                    // sent.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                }
                if (DiagEnter.getInstance().getContext() != null) {
                    DiagCommandSender.getInstance(
                            DiagEnter.getInstance().getContext()).send(
                            DiagCommandSender.readCmd);
                }
            }
        }
    }

    //一般故障码系统key ，用于故障类型区分
    private static List<String> group1Codes = new ArrayList<String>();
    // The groups are tested in the order group1, group2, group3, group4, group5 and then network,
    // and each code goes into the first group that matches. For example, "P0301" contains "P03",
    // so it lands in the second OBD bucket. Codes that match no group, such as "P0700", "B1234" or
    // "U0100", fall into the seventh bucket.
    private static List<String> group2Codes = new ArrayList<String>();
    private static List<String> group3Codes = new ArrayList<String>();
    private static List<String> group4Codes = new ArrayList<String>();
    private static List<String> group5Codes = new ArrayList<String>();
    private static List<String> networkCodes = new ArrayList<String>();

    static {
        // Entries are matched as substrings of the fault code; see containsAny.
        group1Codes.add("P00");
        group1Codes.add("P01");
        group1Codes.add("P02");
        group1Codes.add("P20");
        group1Codes.add("P21");
        group1Codes.add("P22");
        group1Codes.add("P2A");
        group1Codes.add("P30");
        group1Codes.add("P31");
        group1Codes.add("P32");

        group2Codes.add("P03");
        group2Codes.add("P23");
        group2Codes.add("P33");

        group3Codes.add("P04");
        group3Codes.add("P24");

        group4Codes.add("P05");

        group5Codes.add("P06");
        group5Codes.add("P26");

        // Network matches need "U1" to "U4" somewhere in the code; a code like "U0100" contains
        // none of them and goes to the catch-all bucket.
        networkCodes.add("U1");
        networkCodes.add("U2");
        networkCodes.add("U3");
        networkCodes.add("U4");
    }

    /**
     * 解析故障码系统数据
     *
     * @param data 数据
     */
    @SuppressWarnings("deprecation")
    private ArrayList<FaultSysBean> parseFaultSystems(byte[] data) {
        // Builds one FaultSysBean per non-OBD system and seven bucketed beans per OBD system. For
        // every system it copies the right GGP file into private storage, opens it, resolves the
        // system name and each fault id to text, decodes the fault state, and then closes the file
        // before the next system. A null or empty system list yields eleven labelled beans with
        // empty lists.
        ProtocolUtil.logDebug("-------------> 104 故障码完整数据16进制:" + ByteUtil.toHexString(data));
        // Concatenates the two count bytes as signed decimals; for example, bytes 0 and 3 print as
        // "03". This is only logging.
        ProtocolUtil.logDebug("-------------> 104 故障码系统个数:" + data[0] + data[1]);
        // System ids, fault ids, fault states and raw fault strings all come from this parse; the
        // inner loop assumes getFaultStates and getFaultStrs have at least as many entries as
        // getFaultIDs.
        ArrayList<DiagInfoModel> systems = ProtocolUtil.parseSystemList(data);

        ProtocolUtil.logDebug("-------------> 104 故障码系统  解析完成");

        SearchId searchId = new SearchId();
        // All-0xFF system id that marks the OBD system; its hex form is compared
        // case-insensitively with each system's id hex below.
        byte[] odb = {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
        ArrayList<FaultSysBean> faultSysBeans = new ArrayList<FaultSysBean>();
        int ggpResult;
        // A null or empty list skips to the else branch, which returns eleven named but empty
        // beans instead of an empty list.
        if (systems != null && systems.size() > 0) {
            for (int i = 0; i < systems.size(); i++) {
                DiagInfoModel model = systems.get(i);

                String sysIdHex = ByteUtil.toHexString(model.getSysID());
                String codeOdb = ByteUtil.toHexString(odb);
                String systemName = "";
                ProtocolUtil.logDebug("------------->车系ID:" + ByteUtil.toHexString(model.getSysID()));
                // OBD systems use a GGP file bundled as a raw resource. For a country code of "CN"
                // it is eobd2_cn, saved as OBD_CN.GGP; for any other code it is obd2_en, saved as
                // OBD_EN.GGP. Both files go into the app's private obdfile directory.
                if (sysIdHex.equalsIgnoreCase(codeOdb)) {
                    systemName = "OBD";
                    ProtocolUtil.logDebug("---------------> ODB 车系");
                    // 使用内置GGP
                    String obddstfilepath = context.getDir(
                            "obdfile", Context.MODE_PRIVATE)
                            .toString();
                    // The returned sender is discarded, so only the call's side effects matter
                    // before the static getCountryCode is read.
                    DiagCommandSender.getInstance(context);
                    String ggpFile;
                    if (!"CN".equalsIgnoreCase(DiagCommandSender.getCountryCode())) {
                        ggpFile = "OBD_EN.GGP";
                    } else {
                        ggpFile = "OBD_CN.GGP";
                    }

                    // 将ODB文件复制到系统目录下
                    try {
                        DiagCommandSender.getInstance(context);
                        InputStream is = null;
                        if (!"CN".equalsIgnoreCase(DiagCommandSender.getCountryCode())) {
                            is = context.getResources().openRawResource(ProtocolUtil.getResourceId(DiagEnter.getInstance().getContext(), "raw", "obd2_en"));
                        } else {
                            is = context.getResources().openRawResource(ProtocolUtil.getResourceId(DiagEnter.getInstance().getContext(), "raw", "eobd2_cn"));
                        }
                        File file = new File(obddstfilepath, ggpFile);
                        try {
                            // Any existing copy is deleted first, so the file is rewritten from
                            // the resource on every parse. If the delete fails, the exists check
                            // skips the copy and the old file is used. Copy errors are swallowed
                            // silently.
                            if (file.exists()) {
                                file.delete();
                            }
                        } catch (Exception ex) {
                        }
                        if (!file.exists()) {
                            FileOutputStream fos = new FileOutputStream(file);
                            byte[] buffer = new byte[1024];
                            int len = -1;
                            while ((len = is.read(buffer)) != -1) {
                                fos.write(buffer, 0, len);
                            }
                            fos.close();
                        }
                        is.close();
                    } catch (Exception e) {

                    }
                    obddstfilepath = obddstfilepath + "/" + ggpFile;
                    File odbFile = new File(obddstfilepath);
                    if (!odbFile.exists()) {
                        ProtocolUtil.logDebug("---------------> ODB 文件读取失败");
                    }
                    // The file is opened even when the copy failed; the exists check above only
                    // logs. The open result is logged and never checked, so later lookups run
                    // against whatever state the open left.
                    ggpResult = searchId.ggpOpen(obddstfilepath);
                } else {
                    ProtocolUtil.logDebug("---------------> SGM 车系");
                    // Non-OBD systems take their GGP from the vehicle path stored in the diag
                    // model. findGgpFile picks the file using the country code, and it is copied
                    // into the sgmfile private directory as SGM_CN.GGP for "CN" or as SGM_EN.GGP
                    // otherwise.
                    String ggpfilepath = DiagEnter.getInstance().getDiagModel().getFilePath();

                    DiagCommandSender.getInstance(context);
                    String filepath = ProtocolUtil.findGgpFile(ggpfilepath,
                            DiagCommandSender.getCountryCode());

                    String dstfileExt;
                    dstfileExt = "_CN";
                    DiagCommandSender.getInstance(context);
                    if (!"CN".equalsIgnoreCase(DiagCommandSender.getCountryCode())) {
                        dstfileExt = "_EN";
                    }
                    //将ggp文件拷贝到程序文件目录下
                    String sgmdstfilepath = context.getDir(
                            "sgmfile", Context.MODE_PRIVATE)
                            .toString();
                    try {
                        InputStream is = new FileInputStream(filepath);
                        File file2 = new File(sgmdstfilepath, "SGM" + dstfileExt
                                + ".GGP");

                        try {
                            if (file2.exists()) {
                                file2.delete();
                            }
                        } catch (Exception ex) {
                        }

                        if (!file2.exists()) {
                            FileOutputStream fos = new FileOutputStream(
                                    file2);

                            byte[] buffer = new byte[1024];
                            int len = -1;

                            while ((len = is.read(buffer)) != -1) {
                                fos.write(buffer, 0, len);
                            }
                            fos.close();
                        }
                        is.close();
                    } catch (Exception e) {

                    }
                    sgmdstfilepath = sgmdstfilepath + "/SGM" + dstfileExt
                            + ".GGP";
                    // Every non-OBD system in the list reuses the same SGM file path, so the copy
                    // is repeated for each one before the open.
                    ggpResult = searchId.ggpOpen(sgmdstfilepath);
                }

                ProtocolUtil.logDebug("---------------> open result:" + ggpResult);

                ProtocolUtil.logDebug("---------------> 保存的故障码个数:" + model.getFaultIDs().size());

                if (!sysIdHex.equalsIgnoreCase(codeOdb)) {
                    // The four id bytes are read as an unsigned big-endian 32-bit value and looked
                    // up with selector 1. For example, the bytes 01 02 03 04 give 16777216 +
                    // 131072 + 768 + 4 = 16909060. The decoded text becomes the system name.
                    byte[] systemText = searchId.getTextFromLibReturnByte(
                            (256 * 256 * 256 * (model.getSysID()[0] & 0xFF))
                                    + (256 * 256 * (model.getSysID()[1] & 0xFF))
                                    + (256 * (model.getSysID()[2] & 0xFF))
                                    + (model.getSysID()[3] & 0xFF), 1);
                    ProtocolUtil.logDebug("---------------> 系统16进制:" + ByteUtil.toHexString(systemText));
                    ProtocolUtil.logDebug("---------------> 系统码:" + ByteUtil.toText(systemText));
                    systemName = ByteUtil.toText(systemText);
                }
                // Both are declared inside the system loop, so they are derived again for each
                // system. They are only used for OBD codes whose third byte passes the nibble test
                // below.
                String MakeKey = "";
                int makeKeyCode = -1;
                ArrayList<FaultBean> partList = new ArrayList<FaultBean>();
                for (int j = 0; j < model.getFaultIDs().size(); j++) {
                    byte[] code = model.getFaultIDs().get(j);
                    //判断 如果是 一般故障码 解析
                    if (sysIdHex.equalsIgnoreCase(codeOdb)) {
                        // Only OBD codes whose third byte has high nibble 1 are rewritten. For
                        // example, 0x15 & 0xF0 = 0x10 matches, while 0x25 gives 0x20 and is left
                        // as it is.
                        if ((code[2] & 0xf0) == 0x10) {
                            if (MakeKey.length() == 0) {
                                // The key is the text between "VEHICLES/" (9 characters) and the
                                // last slash of the file path. For "/sd/VEHICLES/FORD/x" that is
                                // "FORD". For "/sd/VEHICLES/FORD/V1/x" it is "FORD/V1", which
                                // matches no entry below and yields 0. If the path has no
                                // "VEHICLES/", the key stays empty and this is tried again for
                                // every later code.
                                int index1 = DiagEnter.getInstance().getDiagModel()
                                        .getFilePath().indexOf("VEHICLES/");
                                int index2 = DiagEnter.getInstance().getDiagModel()
                                        .getFilePath().lastIndexOf("/");

                                if (index1 != -1 && index2 != -1
                                        && (index1 + 9) != index2) {
                                    MakeKey = DiagEnter.getInstance().getDiagModel()
                                            .getFilePath().substring(index1 + 9, index2);
                                }
                            }
                            // Resolved once per system and then reused for the remaining codes of
                            // that system. The comparisons ignore case, several keys share one
                            // code, and any key not listed, including an empty key, maps to 0.
                            if (makeKeyCode == -1) {
                                // 根据makekey 转译 故障码处理 。就是说 如果是key是 FORD 那么就把他的makecode 改为"1"
                                // 如果key为“CHANGANFORD” 那么也改成”1“ 如果key是"AUSTFORD" 那么也改成”1“
                                // 如果key为"EUROFORD" 那么也改成”1“
                                if (MakeKey.equalsIgnoreCase("FORD")) {
                                    makeKeyCode = 0x01;
                                } else if (MakeKey.equalsIgnoreCase("CHANGANFORD")) {
                                    makeKeyCode = 0x01;
                                } else if (MakeKey.equalsIgnoreCase("AUSTFORD")) {
                                    makeKeyCode = 0x01;
                                } else if (MakeKey.equalsIgnoreCase("EUROFORD")) {
                                    makeKeyCode = 0x01;
                                } else if (MakeKey.equalsIgnoreCase("GM")) {
                                    makeKeyCode = 0x02;
                                } else if (MakeKey.equalsIgnoreCase("CHRYSLER")) {
                                    makeKeyCode = 0x03;
                                } else if (MakeKey.equalsIgnoreCase("BENZ")) {
                                    makeKeyCode = 0x04;
                                } else if (MakeKey.equalsIgnoreCase("SMART")) {
                                    makeKeyCode = 0x04;
                                } else if (MakeKey.equalsIgnoreCase("SPRINTER")) {
                                    makeKeyCode = 0x04;
                                } else if (MakeKey.equalsIgnoreCase("BENZNAPA")) {
                                    makeKeyCode = 0x04;
                                } else if (MakeKey.equalsIgnoreCase("BMW")) {
                                    makeKeyCode = 0x05;
                                } else if (MakeKey.equalsIgnoreCase("HCBMW")) {
                                    makeKeyCode = 0x05;
                                } else if (MakeKey.equalsIgnoreCase("MINI")) {
                                    makeKeyCode = 0x05;
                                } else if (MakeKey.equalsIgnoreCase("VW")) {
                                    makeKeyCode = 0x06;
                                } else if (MakeKey.equalsIgnoreCase("AUDI")) {
                                    makeKeyCode = 0x06;
                                } else if (MakeKey.equalsIgnoreCase("SHVW")) {
                                    makeKeyCode = 0x06;
                                } else if (MakeKey.equalsIgnoreCase("YQVW")) {
                                    makeKeyCode = 0x06;
                                } else if (MakeKey.equalsIgnoreCase("SEAT")) {
                                    makeKeyCode = 0x06;
                                } else if (MakeKey.equalsIgnoreCase("SKODA")) {
                                    makeKeyCode = 0x06;
                                } else if (MakeKey.equalsIgnoreCase("PORSCHE")) {
                                    makeKeyCode = 0x07;
                                } else if (MakeKey.equalsIgnoreCase("JAGUAR")) {
                                    makeKeyCode = 0x08;
                                } else if (MakeKey.equalsIgnoreCase("VOLVO")) {
                                    makeKeyCode = 0x09;
                                } else if (MakeKey.equalsIgnoreCase("OPEL")) {
                                    makeKeyCode = 0x0A;
                                } else if (MakeKey.equalsIgnoreCase("GMSA")) {
                                    makeKeyCode = 0x0A;
                                } else if (MakeKey.equalsIgnoreCase("SAAB")) {
                                    makeKeyCode = 0x0B;
                                } else if (MakeKey.equalsIgnoreCase("TOYOTA")) {
                                    makeKeyCode = 0x0C;
                                } else if (MakeKey.equalsIgnoreCase("HONDA")) {
                                    makeKeyCode = 0x0D;
                                } else if (MakeKey.equalsIgnoreCase("GZHONDA")) {
                                    makeKeyCode = 0x0D;
                                } else if (MakeKey.equalsIgnoreCase("DFHONDA")) {
                                    makeKeyCode = 0x0D;
                                } else if (MakeKey.equalsIgnoreCase("ACURA")) {
                                    makeKeyCode = 0x0D;
                                } else if (MakeKey.equalsIgnoreCase("NISSAN")) {
                                    makeKeyCode = 0x0E;
                                } else if (MakeKey.equalsIgnoreCase("INFINITI")) {
                                    makeKeyCode = 0x0E;
                                } else if (MakeKey.equalsIgnoreCase("DFNISSAN")) {
                                    makeKeyCode = 0x0E;
                                } else if (MakeKey.equalsIgnoreCase("MITSUBISHI")) {
                                    makeKeyCode = 0x0F;
                                } else if (MakeKey.equalsIgnoreCase("MAZDA")) {
                                    makeKeyCode = 0x10;
                                } else if (MakeKey.equalsIgnoreCase("YQMAZDA")) {
                                    makeKeyCode = 0x10;
                                } else if (MakeKey.equalsIgnoreCase("SUBARU")) {
                                    makeKeyCode = 0x11;
                                } else if (MakeKey.equalsIgnoreCase("SUZUKI")) {
                                    makeKeyCode = 0x12;
                                } else if (MakeKey.equalsIgnoreCase("ISUZU")) {
                                    makeKeyCode = 0x13;
                                } else if (MakeKey.equalsIgnoreCase("HYUNDAI")) {
                                    makeKeyCode = 0x14;
                                } else if (MakeKey.equalsIgnoreCase("KIA")) {
                                    makeKeyCode = 0x15;
                                } else if (MakeKey.equalsIgnoreCase("LAND_ROVER")) {
                                    makeKeyCode = 0x16;
                                } else if (MakeKey.equalsIgnoreCase("LEXUS")) {
                                    makeKeyCode = 0x17;
                                } else if (MakeKey.equalsIgnoreCase("CTROEN")) {
                                    makeKeyCode = 0x18;
                                } else if (MakeKey.equalsIgnoreCase("ROVER")) {
                                    makeKeyCode = 0x19;
                                } else if (MakeKey.equalsIgnoreCase("CITROEN")) {
                                    makeKeyCode = 0x1A;
                                } else if (MakeKey.equalsIgnoreCase("FUKANG")) {
                                    makeKeyCode = 0x1A;
                                } else if (MakeKey.equalsIgnoreCase("DAEWOO")) {
                                    makeKeyCode = 0x1B;
                                } else if (MakeKey.equalsIgnoreCase("DAIHATSU")) {
                                    makeKeyCode = 0x1C;
                                } else if (MakeKey.equalsIgnoreCase("FIAT")) {
                                    makeKeyCode = 0x1D;
                                } else {
                                    // PEUGEOT、DFPEUGEOT 及其他车系
                                    makeKeyCode = 0x00;
                                }
                            }
                            // The second id byte is replaced with the maker code before the
                            // lookup. With FORD and bytes 00 00 12 34, the id becomes 00 01 12 34,
                            // so the lookup id is 70196 rather than 4660. The array is modified in
                            // place and then stored back into the model's list.
                            code[1] = (byte) makeKeyCode;
                            model.getFaultIDs().set(j, code);
                        }
                    }
                    ProtocolUtil.logDebug("---------------> 故障码1:" + ByteUtil.toHexString(model.getFaultIDs().get(j)));
                    // The hex code string is taken after the rewrite, so the bean reports the
                    // maker-adjusted id and not the one the device sent.
                    String faultCode = ByteUtil.toHexString(model.getFaultIDs().get(j));
                    // Fault text comes from selector 6, using the same big-endian id packing as
                    // the system name lookup.
                    byte[] faultCodeBytes = searchId.getTextFromLibReturnByte(
                            (256 * 256 * 256 * (model.getFaultIDs().get(j)[0] & 0xFF))
                                    + (256 * 256 * (model.getFaultIDs().get(j)[1] & 0xFF))
                                    + (256 * (model.getFaultIDs().get(j)[2] & 0xFF))
                                    + (model.getFaultIDs().get(j)[3] & 0xFF), 6);
                    ProtocolUtil.logDebug("---------------> 故障码16进制:" + ByteUtil.toHexString(faultCodeBytes));
                    ProtocolUtil.logDebug("---------------> 故障码:" + ByteUtil.toText(faultCodeBytes));

                    // The packing is done in int arithmetic, so a first byte of 0x80 or more wraps
                    // to a negative value; FF FF FF FF wraps to -1, which is why -1 is tested next
                    // to the hex check.
                    int stateValue = (256 * 256 * 256 * (model.getFaultStates().get(j)[0] & 0xFF))
                            + (256 * 256 * (model.getFaultStates().get(j)[1] & 0xFF))
                            + (256 * (model.getFaultStates().get(j)[2] & 0xFF))
                            + (model.getFaultStates().get(j)[3] & 0xFF);

                    String faultState = "";
                    String faultStateHex = ByteUtil.toHexString(model.getFaultStates().get(j));
                    ProtocolUtil.logDebug("------>" + faultStateHex + "<-------");
                    ProtocolUtil.logDebug("222------>" + stateValue + "<-------");
                    if (sysIdHex.equalsIgnoreCase(codeOdb)) {
                        // OBD states are mapped only for 3, 7 and 10, each to its own string
                        // resource; any other value leaves the state empty.
                        switch (stateValue) {
                            case 0x03:
                                faultState = context.getString(ProtocolUtil.getResourceId(DiagEnter.getInstance().getContext(), "string", "fault_state_3"));
                                break;
                            case 0x07:
                                faultState = context.getString(ProtocolUtil.getResourceId(DiagEnter.getInstance().getContext(), "string", "fault_state_7"));
                                break;
                            case 0x0a:
                                faultState = context.getString(ProtocolUtil.getResourceId(DiagEnter.getInstance().getContext(), "string", "fault_state_a"));
                                break;
                        }
                    } else {
                        // 由故障码数据库解析状态码
                        if (!(stateValue == 0 || stateValue == -1 || faultStateHex
                                .equalsIgnoreCase("FFFFFFFF"))) {
                            // Non-OBD states are resolved through selector 7 with the packed state
                            // as the id; 0 and all-0xFF are skipped and keep an empty state.
                            byte[] faultStateArr = searchId
                                    .getTextFromLibReturnByte(stateValue, 7);
                            ProtocolUtil.logDebug("---------------> 故障码状态16进制:" + ByteUtil.toHexString(faultStateArr));
                            ProtocolUtil.logDebug("---------------> 故障码状态:" + ByteUtil.toText(faultStateArr));
                            faultState = ByteUtil.toText(faultStateArr);
                        }
                    }
                    String faultCodeGB18 = ByteUtil.toText(faultCodeBytes);
                    // When the lookup gives no text, the bean falls back to the raw fault string
                    // sent by the device and uses the hex id twice.
                    if (faultCodeGB18 == null || faultCodeGB18.trim().equals("")) {
                        partList.add(new FaultBean(faultCode, ByteUtil
                                .toText(model.getFaultStrs().get(j)),
                                ByteUtil.toHexString(model.getFaultIDs().get(j)),
                                faultState, ""));
                    } else {
                        // The text must hold at least two NUL-separated parts. Because split drops
                        // trailing empty strings, "P0300\0" gives only one part and the fault is
                        // dropped without any log.
                        String[] fault = faultCodeGB18.split("\0");
                        if (fault.length >= 2) {
                            partList.add(new FaultBean(faultCode, fault[0],
                                    fault[1], faultState, ""));
                        }
                    }
                }
                // Closed once per system after all its faults are resolved; the next system opens
                // its file again.
                searchId.ggpClose();
                if (sysIdHex.equalsIgnoreCase(codeOdb)) {
                    ArrayList<FaultBean> systemChild1 = new ArrayList<FaultBean>();
                    ArrayList<FaultBean> systemChild2 = new ArrayList<FaultBean>();
                    ArrayList<FaultBean> systemChild3 = new ArrayList<FaultBean>();
                    ArrayList<FaultBean> systemChild4 = new ArrayList<FaultBean>();
                    ArrayList<FaultBean> systemChild5 = new ArrayList<FaultBean>();
                    ArrayList<FaultBean> systemChild6 = new ArrayList<FaultBean>();
                    ArrayList<FaultBean> systemChild7 = new ArrayList<FaultBean>();
                    // Each bean's code string is upper-cased and then tested against the groups in
                    // order, so a code lands in exactly one of the seven buckets.
                    for (int j = 0; j < partList.size(); j++) {
                        FaultBean value = partList.get(j);
                        if (containsAny(value.getCode().toUpperCase(), group1Codes)) {//P00,P01,P02,P20-P22,P2A,P30-P32
                            systemChild1.add(value);

                        } else if (containsAny(value.getCode().toUpperCase(), group2Codes)) {//P03,P23,P33
                            systemChild2.add(value);

                        } else if (containsAny(value.getCode().toUpperCase(), group3Codes)) {//P04,P24
                            systemChild3.add(value);

                        } else if (containsAny(value.getCode().toUpperCase(), group4Codes)) {//P05
                            systemChild4.add(value);

                        } else if (containsAny(value.getCode().toUpperCase(), group5Codes)) {//P06,P26
                            systemChild5.add(value);

                        } else if (containsAny(value.getCode().toUpperCase(), networkCodes)) {//U1,U2,U3,U4
                            systemChild6.add(value);

                        } else {//other
                            systemChild7.add(value);
                        }
                    }

                    // All seven buckets are added in a fixed order even when empty, so every OBD
                    // system adds exactly seven beans to the result.
                    faultSysBeans.add(new FaultSysBean(context.getString(ProtocolUtil.getResourceId(DiagEnter.getInstance().getContext(), "string", "fault_obd_sys_child_1")),
                            systemChild1));
                    faultSysBeans.add(new FaultSysBean(context.getString(ProtocolUtil.getResourceId(DiagEnter.getInstance().getContext(), "string", "fault_obd_sys_child_2")),
                            systemChild2));
                    faultSysBeans.add(new FaultSysBean(context.getString(ProtocolUtil.getResourceId(DiagEnter.getInstance().getContext(), "string", "fault_obd_sys_child_3")),
                            systemChild3));
                    faultSysBeans.add(new FaultSysBean(context.getString(ProtocolUtil.getResourceId(DiagEnter.getInstance().getContext(), "string", "fault_obd_sys_child_4")),
                            systemChild4));
                    faultSysBeans.add(new FaultSysBean(context.getString(ProtocolUtil.getResourceId(DiagEnter.getInstance().getContext(), "string", "fault_obd_sys_child_5")),
                            systemChild5));
                    faultSysBeans.add(new FaultSysBean(context.getString(ProtocolUtil.getResourceId(DiagEnter.getInstance().getContext(), "string", "fault_obd_sys_child_6")),
                            systemChild6));
                    faultSysBeans.add(new FaultSysBean(context.getString(ProtocolUtil.getResourceId(DiagEnter.getInstance().getContext(), "string", "fault_obd_sys_child_7")),
                            systemChild7));

                } else {
                    // A non-OBD system becomes one bean named by its looked-up text, holding its
                    // faults in device order.
                    faultSysBeans.add(new FaultSysBean(systemName, partList));
                }
            }

        } else {
            // With no systems, the result is seven OBD labels followed by four car-system labels,
            // each with an empty fault list, so callers still get a fixed eleven-entry structure.
            ArrayList<FaultBean> faultSysFragmentList1 = new ArrayList<FaultBean>();
            ArrayList<FaultBean> faultSysFragmentList2 = new ArrayList<FaultBean>();
            ArrayList<FaultBean> faultSysFragmentList3 = new ArrayList<FaultBean>();
            ArrayList<FaultBean> faultSysFragmentList4 = new ArrayList<FaultBean>();
            ArrayList<FaultBean> faultSysFragmentList5 = new ArrayList<FaultBean>();
            ArrayList<FaultBean> faultSysFragmentList6 = new ArrayList<FaultBean>();
            ArrayList<FaultBean> faultSysFragmentList7 = new ArrayList<FaultBean>();
            ArrayList<FaultBean> faultSysFragmentList8 = new ArrayList<FaultBean>();
            ArrayList<FaultBean> faultSysFragmentList9 = new ArrayList<FaultBean>();
            ArrayList<FaultBean> faultSysFragmentList10 = new ArrayList<FaultBean>();
            ArrayList<FaultBean> faultSysFragmentList11 = new ArrayList<FaultBean>();
            faultSysBeans.add(new FaultSysBean(context.getString(ProtocolUtil.getResourceId(DiagEnter.getInstance().getContext(), "string", "fault_obd_sys_child_1")),
                    faultSysFragmentList1));
            faultSysBeans.add(new FaultSysBean(context.getString(ProtocolUtil.getResourceId(DiagEnter.getInstance().getContext(), "string", "fault_obd_sys_child_2")),
                    faultSysFragmentList2));
            faultSysBeans.add(new FaultSysBean(context.getString(ProtocolUtil.getResourceId(DiagEnter.getInstance().getContext(), "string", "fault_obd_sys_child_3")),
                    faultSysFragmentList3));
            faultSysBeans.add(new FaultSysBean(context.getString(ProtocolUtil.getResourceId(DiagEnter.getInstance().getContext(), "string", "fault_obd_sys_child_4")),
                    faultSysFragmentList4));
            faultSysBeans.add(new FaultSysBean(context.getString(ProtocolUtil.getResourceId(DiagEnter.getInstance().getContext(), "string", "fault_obd_sys_child_5")),
                    faultSysFragmentList5));
            faultSysBeans.add(new FaultSysBean(context.getString(ProtocolUtil.getResourceId(DiagEnter.getInstance().getContext(), "string", "fault_obd_sys_child_6")),
                    faultSysFragmentList6));
            faultSysBeans.add(new FaultSysBean(context.getString(ProtocolUtil.getResourceId(DiagEnter.getInstance().getContext(), "string", "fault_obd_sys_child_7")),
                    faultSysFragmentList7));
            faultSysBeans.add(new FaultSysBean(context.getString(ProtocolUtil.getResourceId(DiagEnter.getInstance().getContext(), "string", "fault_car_sys_child_1")),
                    faultSysFragmentList8));
            faultSysBeans.add(new FaultSysBean(context.getString(ProtocolUtil.getResourceId(DiagEnter.getInstance().getContext(), "string", "fault_car_sys_child_2")),
                    faultSysFragmentList9));
            faultSysBeans.add(new FaultSysBean(context.getString(ProtocolUtil.getResourceId(DiagEnter.getInstance().getContext(), "string", "fault_car_sys_child_3")),
                    faultSysFragmentList10));
            faultSysBeans.add(new FaultSysBean(context.getString(ProtocolUtil.getResourceId(DiagEnter.getInstance().getContext(), "string", "fault_car_sys_child_4")),
                    faultSysFragmentList11));
        }
        return faultSysBeans;
    }

    /**
     * 数据流系统解析
     *
     * @param data 数据流数据
     */
    private ArrayList<DataStreamSystem> parseDataStreamSystems(byte[] data) {
        // Reads a two-byte system count, then for each system a 4-byte id, a two-byte item count
        // and, for each item, a 4-byte id, a two-byte value length and the value bytes. For
        // example, one system with one item whose length decodes to 3 uses 2 + 4 + 2 + 4 + 2 + 3 =
        // 17 bytes. Any bytes after the declared structure are ignored, and a count larger than
        // the data causes an index exception.
        int pos = 0;
        // 数据流系统个数
        byte[] systemLen = {data[pos++], data[pos++]};
        // Java evaluates array initializers from left to right, so the first byte read is data[0]
        // and pos ends at 2; the byte order comes from bytesToInt.
        int systemNumber = DiagCommandSender.bytesToInt(systemLen);
        ArrayList<DataStreamSystem> systems = new ArrayList<DataStreamSystem>();
        for (int i = 0; i < systemNumber; i++) {
            DataStreamSystem system = new DataStreamSystem(this);
            // 车系ID
            byte[] systemId = new byte[4];
            System.arraycopy(data, pos, systemId, 0, systemId.length);
            pos += systemId.length;
            system.systemId = systemId;
            // 数据流个数
            byte[] streamLen = {data[pos++], data[pos++]};
            int dataStreamNumber = DiagCommandSender.bytesToInt(streamLen);
            ProtocolUtil.logInfo("---------->parserValue 数据流个数:" + dataStreamNumber);
            ArrayList<DataStreamItem> items = new ArrayList<DataStreamItem>();
            for (int j = 0; j < dataStreamNumber; j++) {
                DataStreamItem item = new DataStreamItem(this);
                // 数据流ID
                byte[] itemId = new byte[4];
                System.arraycopy(data, pos, itemId, 0, itemId.length);
                pos += itemId.length;
                item.itemId = itemId;
                // 值的长度
                byte[] valueLen = new byte[2];
                System.arraycopy(data, pos, valueLen, 0, valueLen.length);
                pos += valueLen.length;
                // 值
                byte[] itemValue = new byte[DiagCommandSender.bytesToInt(valueLen)];
                System.arraycopy(data, pos, itemValue, 0, itemValue.length);
                pos += itemValue.length;
                item.value = itemValue;
                items.add(item);
            }
            system.items = items;
            systems.add(system);
        }
        return systems;
    }

    /**
     * 分析数据流数据
     *
     * @param systemData 数据流数据
     */
    @SuppressWarnings("deprecation")
    private ArrayList<DataStreamModel> parseDataStreams(byte[] systemData) {
        // Flattens every system's items into one list of DataStreamModel. For each system it
        // copies and opens the matching GGP file, resolves each item id to a name and unit, turns
        // the raw value bytes into text and closes the file. Items whose lookup gives no name are
        // skipped.
        ArrayList<DataStreamModel> dataStreamList = new ArrayList<DataStreamModel>();
        ArrayList<DataStreamSystem> dataStreamSystems = parseDataStreamSystems(systemData);
        ProtocolUtil.logWarning("-------->parserDataStream   数据流系统数量:" + dataStreamSystems.size());
        for (int i = 0; i < dataStreamSystems.size(); i++) {
            DataStreamSystem dataStreamSystem = dataStreamSystems.get(i);
            String codeOdb = ByteUtil.toHexString(new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF});
            String sysIdHex = ByteUtil.toHexString(dataStreamSystem.systemId);
            ProtocolUtil.logWarning("-------->parserDataStream   数据流系统ID:" + sysIdHex);
            // A new SearchId is created for each system and closed at the end of its branch.
            SearchId searchId = new SearchId();
            ArrayList<DataStreamItem> dataStreamItems = dataStreamSystem.items;
            if (codeOdb.equals(sysIdHex)) {
                // 使用内置GGP
                String storagePath = context.getDir("obdfile",
                        Context.MODE_PRIVATE).toString();

                String filename = "OBD_EN.GGP";
                try {
                    InputStream is = null;
                    File file = null;
                    // The OBD file language here comes from the device locale through toLangCode,
                    // not from DiagCommandSender's country code as in the fault paths, so the two
                    // paths can open different OBD files. The filename only changes from
                    // OBD_EN.GGP when the result is "CN".
                    String langCode = ProtocolUtil.toLangCode(Locale.getDefault().getCountry());
                    if ("CN".equals(langCode)) {
                        // 将ODB文件复制到系统目录下
                        is = context.getResources().openRawResource(ProtocolUtil.getResourceId(DiagEnter.getInstance().getContext(), "raw", "eobd2_cn"));
                        file = new File(storagePath, "OBD_CN.GGP");
                        filename = "OBD_CN.GGP";
                    } else {
                        // 将ODB文件复制到系统目录下
                        is = context.getResources().openRawResource(ProtocolUtil.getResourceId(DiagEnter.getInstance().getContext(), "raw", "obd2_en"));
                        file = new File(storagePath, "OBD_EN.GGP");
                    }

                    try {
                        if (file.exists()) {
                            file.delete();
                        }
                    } catch (Exception ex) {
                    }

                    if (!file.exists()) {
                        FileOutputStream fos = new FileOutputStream(file);

                        byte[] buffer = new byte[1024];
                        int len = -1;

                        while ((len = is.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                        }
                        fos.close();
                    }
                    is.close();
                } catch (Exception e) {

                }
                storagePath = storagePath + "/" + filename;
                File odbFile = new File(storagePath);
                if (!odbFile.exists()) {
                    ProtocolUtil.logDebug("---------------> ODB 文件读取失败");
                }
                // Opened without regard to the copy outcome; the result is only logged.
                int ggpResult = searchId.ggpOpen(storagePath);
                ProtocolUtil.logDebug("---------------> open result:" + ggpResult);
                for (int j = 0; j < dataStreamItems.size(); j++) {
                    DataStreamItem item = dataStreamItems.get(j);
                    ProtocolUtil.logDebug("---------------> 数据流 1:" + ByteUtil.toHexString(item.value));
                    ProtocolUtil.logDebug("---------------> 数据流Id:" + ByteUtil.toHexString(item.itemId));
                    String dataId = ByteUtil.toHexString(item.itemId);
                    // Item names are looked up with selector 3, using the same big-endian packing
                    // of the four id bytes.
                    byte[] itemTextBytes = searchId.getTextFromLibReturnByte((256 * 256 * 256 * (item.itemId[0] & 0xFF)) + (256 * 256 * (item.itemId[1] & 0xFF)) + (256 * (item.itemId[2] & 0xFF)) + (item.itemId[3] & 0xFF), 3);
                    ProtocolUtil.logDebug("---------------> 数据流16进制:" + ByteUtil.toHexString(itemTextBytes));
                    ProtocolUtil.logDebug("---------------> 数据流:" + ByteUtil.toText(itemTextBytes));
                    ProtocolUtil.logDebug("---------------> 数据流值:" + ByteUtil.toHexString(item.value));
                    ProtocolUtil.logDebug("---------------> 数据流值word:" + ByteUtil.toText(item.value));
                    String itemName = ByteUtil.toText(itemTextBytes);
                    // Items with a null or empty name are skipped; the trimmed check below then
                    // drops names made only of whitespace.
                    if (itemName == null || "".equals(itemName)) {
                        continue;
                    }
                    if (itemName == null || itemName.trim().equals("")) {
                    } else {
                        // A name like "Speed\0km/h" becomes name "Speed" and unit "km/h". With
                        // only one part, for example "Speed\0" after trailing empties are dropped,
                        // the whole text stays as the name with its NUL and the unit is empty;
                        // toJson later strips the NULs.
                        String nameAndUnit[] = itemName.split("\0");
                        String valueString = ByteUtil.toText(item.value);
                        String dataItemUnit = "";
                        if (nameAndUnit.length >= 2) {
                            itemName = nameAndUnit[0];
                            dataItemUnit = nameAndUnit[1];
                        }
                        dataStreamList.add(new DataStreamModel(dataId, itemName, valueString, dataItemUnit));
                    }
                }
                searchId.ggpClose();

            } else {
                ProtocolUtil.logDebug("---------------> SGM 车系");
                String ggpfilepath = DiagEnter.getInstance().getDiagModel().getFilePath();

                DiagCommandSender.getInstance(context);
                // Non-OBD items follow the same lookup as the OBD branch but use the vehicle's SGM
                // file, selected with DiagCommandSender's country code.
                String filepath = ProtocolUtil.findGgpFile(ggpfilepath, DiagCommandSender.getCountryCode());
                ProtocolUtil.logDebug("---------------> SGM 车系 filepath: " + filepath);

                String filename = "SGM_CN.GGP";
                DiagCommandSender.getInstance(context);
                if (!"CN".equalsIgnoreCase(DiagCommandSender.getCountryCode())) {
                    filename = "SGM_EN.GGP";
                }

                //将ggp文件拷贝到程序文件目录下
                String storagePath = context.getDir("sgmfile",
                        Context.MODE_PRIVATE).toString();
                try {
                    InputStream is = new FileInputStream(filepath);
                    File file = new File(storagePath,
                            filename);

                    try {
                        if (file.exists()) {
                            file.delete();
                        }
                    } catch (Exception ex) {
                    }

                    if (!file.exists()) {
                        FileOutputStream fos = new FileOutputStream(file);
                        byte[] buffer = new byte[1024];
                        int len = -1;

                        while ((len = is.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                        }
                        fos.close();
                    }
                    is.close();
                } catch (Exception e) {

                }
                storagePath = storagePath + "/"
                        + filename;
                int ggpResult = searchId.ggpOpen(storagePath);
                ProtocolUtil.logDebug("---------------> open result:" + ggpResult);

                for (int j = 0; j < dataStreamItems.size(); j++) {
                    DataStreamItem item = dataStreamItems.get(j);
                    ProtocolUtil.logDebug("---------------> 数据流 1:" + ByteUtil.toHexString(item.value));
                    ProtocolUtil.logDebug("---------------> 数据流Id:" + ByteUtil.toHexString(item.itemId));
                    String dataId = ByteUtil.toHexString(item.itemId);
                    byte[] itemTextBytes = searchId.getTextFromLibReturnByte((256 * 256 * 256 * (item.itemId[0] & 0xFF)) + (256 * 256 * (item.itemId[1] & 0xFF)) + (256 * (item.itemId[2] & 0xFF)) + (item.itemId[3] & 0xFF), 3);
                    ProtocolUtil.logDebug("---------------> 数据流16进制:" + ByteUtil.toHexString(itemTextBytes));
                    ProtocolUtil.logDebug("---------------> 数据流:" + ByteUtil.toText(itemTextBytes));
                    ProtocolUtil.logDebug("---------------> 数据流值:" + ByteUtil.toHexString(item.value));
                    ProtocolUtil.logDebug("---------------> 数据流值word:" + ByteUtil.toText(item.value));
                    String itemName = ByteUtil.toText(itemTextBytes);
                    if (itemName == null || "".equals(itemName)) {
                        continue;
                    }
                    if (itemName == null || itemName.trim().equals("")) {
                    } else {
                        String nameAndUnit[] = itemName.split("\0");
                        String valueString = ByteUtil.toText(item.value);
                        String dataItemUnit = "";
                        if (nameAndUnit.length >= 2) {
                            itemName = nameAndUnit[0];
                            dataItemUnit = nameAndUnit[1];
                        }
                        dataStreamList.add(new DataStreamModel(
                                dataId, itemName, valueString, dataItemUnit));
                    }
                }
                searchId.ggpClose();
            }
        }
        return dataStreamList;
    }

    // Tests containment anywhere in the string, not only a prefix. An empty
    // group returns false.
    private static boolean containsAny(String code, List<String> group) {
        // Returns on the first match. For example, "P0301" against group2 stops at "P03", and the
        // same code against group3 checks "P04" and "P24" and returns false.
        boolean flag = false;
        for (int j = 0; j < group.size(); j++) {
            if (code.contains(group.get(j))) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * 分析清除故障码返回的数据
     *
     * @param data 诊断数据
     * @return OBD故障码系统列表
     */
    @SuppressWarnings("deprecation")
    private ArrayList<FaultSysBean> parseClearFaults(byte[] data) {
        // Handles the clear-fault response. When there is more than one system, the OBD system is
        // skipped; the others are resolved as in the read path; and only an OBD system adds
        // entries to the result. The list is therefore seven buckets when OBD is the only system,
        // and empty otherwise.
        ProtocolUtil.logDebug("-------------> clear Fault故障码完整数据16进制:" + ByteUtil.toHexString(data));
        // These two logs concatenate signed byte values from offsets 1 to 4 as decimals; parsing
        // itself is left to parseSystemStates.
        ProtocolUtil.logDebug("-------------> clear Fault数据长度:" + data[1] + data[2]);
        ProtocolUtil.logDebug("-------------> clear Fault 故障码系统个数:" + data[3] + data[4]);
        ArrayList<DiagInfoModel> systems = ProtocolUtil.parseSystemStates(data);
        ProtocolUtil.logDebug("-------------> 104 故障码系统  解析完成");
        // A null from parseSystemStates is passed straight back, and toJson then writes an empty
        // faults array.
        if (systems == null) {
            return null;
        }
        SearchId searchId = new SearchId();
        byte[] odb = new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
                (byte) 0xFF};
        ArrayList<FaultModel> faults = new ArrayList<FaultModel>();
        ArrayList<FaultSysBean> faultSysBeans = new ArrayList<FaultSysBean>();
        for (int i = 0; i < systems.size(); i++) {
            DiagInfoModel model = systems.get(i);
            String sysIdHex = ByteUtil.toHexString(model.getSysID());
            String codeOdb = ByteUtil.toHexString(odb);
            ProtocolUtil.logDebug("------------->车系ID:" + ByteUtil.toHexString(model.getSysID()));
            // OBD is processed only when it is the sole system; with any other system present, it
            // is skipped before its file is copied or opened.
            if (sysIdHex.equalsIgnoreCase(codeOdb) && systems.size() > 1) {
                ProtocolUtil.logDebug("OBD 系统, 跳过执行下一个系统---->系统ID:" + ByteUtil.toHexString(model.getSysID()));
                continue;
            }
            String systemName = "";
            int ggpResult;
            if (sysIdHex.equalsIgnoreCase(codeOdb)) {
                systemName = "OBD";
                ProtocolUtil.logDebug("---------------> ODB 车系");
                // 使用内置GGP
                String obddstfilepath = context.getDir("obdfile",
                        Context.MODE_PRIVATE).toString();
                DiagCommandSender.getInstance(context);
                String ggpFile; // OBD语言
                if (!"CN".equalsIgnoreCase(DiagCommandSender.getCountryCode())) {
                    ggpFile = "OBD_EN.GGP";
                } else {
                    ggpFile = "OBD_CN.GGP";
                }

                // 将ODB文件复制到系统目录下
                try {
                    DiagCommandSender.getInstance(context);
                    InputStream is = null;
                    if (!"CN".equalsIgnoreCase(DiagCommandSender.getCountryCode())) {
                        is = context.getResources().openRawResource(ProtocolUtil.getResourceId(DiagEnter.getInstance().getContext(), "raw", "obd2_en"));
                    } else {
                        is = context.getResources().openRawResource(ProtocolUtil.getResourceId(DiagEnter.getInstance().getContext(), "raw", "eobd2_cn"));
                    }
                    File file = new File(obddstfilepath, ggpFile);
                    try {
                        if (file.exists()) {
                            file.delete();
                        }
                    } catch (Exception ex) {

                    }
                    if (!file.exists()) {
                        FileOutputStream fos = new FileOutputStream(file);

                        byte[] buffer = new byte[1024];
                        int len = -1;

                        while ((len = is.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                        }
                        fos.close();
                    }
                    is.close();
                } catch (Exception e) {

                }
                obddstfilepath = obddstfilepath + "/" + ggpFile;
                File odbFile = new File(obddstfilepath);
                if (!odbFile.exists()) {
                    ProtocolUtil.logDebug("---------------> ODB 文件读取失败");
                }

                ggpResult = searchId.ggpOpen(obddstfilepath);
            } else {
                ProtocolUtil.logDebug("---------------> SGM 车系");
                String ggpfilepath = DiagEnter.getInstance().getDiagModel().getFilePath();
                DiagCommandSender.getInstance(context);
                String filepath = ProtocolUtil.findGgpFile(ggpfilepath,
                        DiagCommandSender.getCountryCode());
                String filename = "SGM_CN.GGP";
                DiagCommandSender.getInstance(context);
                if (!"CN".equalsIgnoreCase(DiagCommandSender.getCountryCode())) {
                    filename = "SGM_EN.GGP";
                }

                //将ggp文件拷贝到程序文件目录下
                String sgmdstfilepath = context.getDir("sgmfile",
                        Context.MODE_PRIVATE).toString();

                try {
                    InputStream is = new FileInputStream(filepath);
                    File file2 = new File(sgmdstfilepath,
                            filename);

                    try {
                        if (file2.exists()) {
                            file2.delete();
                        }
                    } catch (Exception ex) {
                    }

                    if (!file2.exists()) {
                        FileOutputStream fos = new FileOutputStream(file2);

                        byte[] buffer = new byte[1024];
                        int len = -1;

                        while ((len = is.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                        }
                        fos.close();
                    }
                    is.close();
                } catch (Exception e) {

                }
                sgmdstfilepath = sgmdstfilepath + "/"
                        + filename;
                ggpResult = searchId.ggpOpen(sgmdstfilepath);
            }

            ProtocolUtil.logDebug("---------------> open result:" + ggpResult);

            ProtocolUtil.logDebug("---------------> 保存的故障码个数:" + model.getFaultIDs().size());

            if (!sysIdHex.equalsIgnoreCase(codeOdb)) {
                byte[] systemText = searchId.getTextFromLibReturnByte(
                        (256 * 256 * 256 * (model.getSysID()[0] & 0xFF))
                                + (256 * 256 * (model.getSysID()[1] & 0xFF))
                                + (256 * (model.getSysID()[2] & 0xFF))
                                + (model.getSysID()[3] & 0xFF), 1);
                ProtocolUtil.logDebug("---------------> 系统16进制:" + ByteUtil.toHexString(systemText));
                ProtocolUtil.logDebug("---------------> 系统码:" + ByteUtil.toText(systemText));
                systemName = ByteUtil.toText(systemText);
            }

            ArrayList<FaultBean> partList = new ArrayList<FaultBean>();
            for (int j = 0; j < model.getFaultIDs().size(); j++) {
                ProtocolUtil.logDebug("---------------> 故障码1:" + ByteUtil.toHexString(model.getFaultIDs().get(j)));
                String faultCode = ByteUtil.toHexString(model.getFaultIDs().get(j));
                byte[] faultCodeBytes = searchId.getTextFromLibReturnByte(
                        (256 * 256 * 256 * (model.getFaultIDs().get(j)[0] & 0xFF))
                                + (256 * 256 * (model.getFaultIDs().get(j)[1] & 0xFF))
                                + (256 * (model.getFaultIDs().get(j)[2] & 0xFF))
                                + (model.getFaultIDs().get(j)[3] & 0xFF), 6);
                ProtocolUtil.logDebug("---------------> 故障码16进制:" + ByteUtil.toHexString(faultCodeBytes));
                ProtocolUtil.logDebug("---------------> 故障码:" + ByteUtil.toText(faultCodeBytes));
                int stateValue = (256 * 256 * 256 * (model.getFaultStates().get(j)[0] & 0xFF))
                        + (256 * 256 * (model.getFaultStates().get(j)[1] & 0xFF))
                        + (256 * (model.getFaultStates().get(j)[2] & 0xFF))
                        + (model.getFaultStates().get(j)[3] & 0xFF);

                String faultState = "";
                String faultStateHex = ByteUtil.toHexString(model.getFaultStates().get(j));
                ProtocolUtil.logDebug("------>" + faultStateHex + "<-------");
                ProtocolUtil.logDebug("222------>" + stateValue + "<-------");
                if (sysIdHex.equalsIgnoreCase(codeOdb)) {
                    switch (stateValue) {
                        case 0x03:
                            faultState = context.getString(ProtocolUtil.getResourceId(DiagEnter.getInstance().getContext(), "string", "fault_state_3"));
                            break;
                        case 0x07:
                            faultState = context.getString(ProtocolUtil.getResourceId(DiagEnter.getInstance().getContext(), "string", "fault_state_7"));
                            break;
                        case 0x0a:
                            faultState = context.getString(ProtocolUtil.getResourceId(DiagEnter.getInstance().getContext(), "string", "fault_state_a"));
                            break;
                    }
                } else {
                    // 由故障码数据库解析状态码
                    if (!(stateValue == 0 || stateValue == -1 || faultStateHex.equalsIgnoreCase("FFFFFFFF"))) {
                        byte[] faultStateArr = searchId.getTextFromLibReturnByte(stateValue, 7);
                        ProtocolUtil.logDebug("---------------> 故障码状态16进制:" + ByteUtil.toHexString(faultStateArr));
                        ProtocolUtil.logDebug("---------------> 故障码状态:" + ByteUtil.toText(faultStateArr));
                        faultState = ByteUtil.toText(faultStateArr);
                    }
                }
                String faultCodeGB18 = ByteUtil.toText(faultCodeBytes);
                if (faultCodeGB18 == null || faultCodeGB18.trim().equals("")) {
                    partList.add(new FaultBean(faultCode, ByteUtil.toText(model.getFaultStrs().get(j)), ByteUtil.toHexString(model.getFaultIDs().get(j)), faultState, ""));
                } else {
                    String[] fault = faultCodeGB18.split("\0");
                    if (fault.length >= 2) {
                        faults.add(new FaultModel(faultCode, fault[0], faultState + " " + fault[1], systemName, ByteUtil.toHexByte(model.getFaultCurrentState().get(j).byteValue())));
                        // Unlike the read path, the fifth argument carries the fault's
                        // current-state byte as hex instead of an empty string, and codes are not
                        // rewritten with a maker byte here.
                        partList.add(new FaultBean(faultCode, fault[0], fault[1], faultState, ByteUtil.toHexByte(model.getFaultCurrentState().get(j).byteValue())));
                    }
                }
            }
            searchId.ggpClose();
            // 只有OBD系统加入结果列表
            if (sysIdHex.equalsIgnoreCase(codeOdb)) {
                // Non-OBD systems reach this point after their lookups and close, but add nothing
                // to faultSysBeans; only the OBD branch below appends its seven buckets.
                ArrayList<FaultBean> obdChild1 = new ArrayList<FaultBean>();
                ArrayList<FaultBean> obdChild2 = new ArrayList<FaultBean>();
                ArrayList<FaultBean> obdChild3 = new ArrayList<FaultBean>();
                ArrayList<FaultBean> obdChild4 = new ArrayList<FaultBean>();
                ArrayList<FaultBean> obdChild5 = new ArrayList<FaultBean>();
                ArrayList<FaultBean> obdChild6 = new ArrayList<FaultBean>();
                ArrayList<FaultBean> obdChild7 = new ArrayList<FaultBean>();

                for (int j = 0; j < partList.size(); j++) {
                    FaultBean value = partList.get(j);
                    if (containsAny(value.getCode().toUpperCase(), group1Codes)) {//P00,P01,P02,P20-P22,P2A,P30-P32
                        obdChild1.add(value);

                    } else if (containsAny(value.getCode().toUpperCase(), group2Codes)) {//P03,P23,P33
                        obdChild2.add(value);

                    } else if (containsAny(value.getCode().toUpperCase(), group3Codes)) {//P04,P24
                        obdChild3.add(value);

                    } else if (containsAny(value.getCode().toUpperCase(), group4Codes)) {//P05
                        obdChild4.add(value);

                    } else if (containsAny(value.getCode().toUpperCase(), group5Codes)) {//P06,P26
                        obdChild5.add(value);

                    } else if (containsAny(value.getCode().toUpperCase(), networkCodes)) {//U1,U2,U3,U4
                        obdChild6.add(value);

                    } else {//other
                        obdChild7.add(value);
                    }
                }

                faultSysBeans.add(new FaultSysBean(context.getString(ProtocolUtil.getResourceId(DiagEnter.getInstance().getContext(), "string", "fault_obd_sys_child_1")),
                        obdChild1));
                faultSysBeans.add(new FaultSysBean(context.getString(ProtocolUtil.getResourceId(DiagEnter.getInstance().getContext(), "string", "fault_obd_sys_child_2")),
                        obdChild2));
                faultSysBeans.add(new FaultSysBean(context.getString(ProtocolUtil.getResourceId(DiagEnter.getInstance().getContext(), "string", "fault_obd_sys_child_3")),
                        obdChild3));
                faultSysBeans.add(new FaultSysBean(context.getString(ProtocolUtil.getResourceId(DiagEnter.getInstance().getContext(), "string", "fault_obd_sys_child_4")),
                        obdChild4));
                faultSysBeans.add(new FaultSysBean(context.getString(ProtocolUtil.getResourceId(DiagEnter.getInstance().getContext(), "string", "fault_obd_sys_child_5")),
                        obdChild5));
                faultSysBeans.add(new FaultSysBean(context.getString(ProtocolUtil.getResourceId(DiagEnter.getInstance().getContext(), "string", "fault_obd_sys_child_6")),
                        obdChild6));
                faultSysBeans.add(new FaultSysBean(context.getString(ProtocolUtil.getResourceId(DiagEnter.getInstance().getContext(), "string", "fault_obd_sys_child_7")),
                        obdChild7));

            }
        }
        // Returns an empty list when no OBD system was processed, which toJson writes as an empty
        // faults array.
        return faultSysBeans;
    }

    /**
     * 转成JSON字符串
     *
     * @param faultSystems 故障码系统
     * @param dataStreams  数据流
     * @return JSON字符串
     */
    private static String toJson(ArrayList<FaultSysBean> faultSystems,
                                 ArrayList<DataStreamModel> dataStreams) {
        // Builds the callback payload: mode, version, fSize, dSize, a faults array of systems each
        // holding sysFaults entries with id, code, content, state and clearState, and a datas
        // array of id, name, value and unit. Mode and version are read from DiagEnter's current
        // diag model.
        String message = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mode", DiagEnter.getInstance().getDiagModel().getMode());
            jsonObject.put("version", DiagEnter.getInstance().getDiagModel().getVersion());
            // fSize comes from the static counter rather than being counted from faultSystems, so
            // it can differ from the number of faults actually written.
            jsonObject.put("fSize", faultCount);
            if (dataStreams == null) {
                jsonObject.put("dSize", 0);
            } else {
                jsonObject.put("dSize", dataStreams.size());
            }
            JSONArray faultArray = new JSONArray();
            if (faultSystems != null) {
                for (int i = 0; i < faultSystems.size(); i++) {
                    JSONObject sysObj = new JSONObject();
                    // NUL characters left over from the GGP text are removed from every text
                    // field, but not from id and code.
                    sysObj.put("system", faultSystems.get(i).getSys().replaceAll("\0", ""));
                    JSONArray sysFaultArray = new JSONArray();
                    for (int j = 0; j < faultSystems.get(i).getFault_list().size(); j++) {
                        JSONObject sysFaultObj = new JSONObject();
                        sysFaultObj.put("id",
                                faultSystems.get(i).getFault_list().get(j).getId());
                        sysFaultObj.put("code",
                                faultSystems.get(i).getFault_list().get(j).getCode());
                        sysFaultObj.put("content",
                                faultSystems.get(i).getFault_list().get(j)
                                        .getFault_description()
                                        .replaceAll("\0", ""));
                        sysFaultObj.put("state",
                                faultSystems.get(i).getFault_list().get(j)
                                        .getFault_status().replaceAll("\0", ""));
                        sysFaultObj
                                .put("clearState",
                                        faultSystems.get(i).getFault_list().get(j)
                                                .getClean_fault_status()
                                                .replaceAll("\0", ""));
                        sysFaultArray.put(sysFaultObj);
                    }
                    sysObj.put("sysFaults", sysFaultArray);
                    faultArray.put(sysObj);
                }
            }
            jsonObject.put("faults", faultArray);
            JSONArray streamArray = new JSONArray();
            if (dataStreams != null) {
                for (int k = 0; k < dataStreams.size(); k++) {
                    JSONObject StreamObj = new JSONObject();
                    StreamObj.put("id", dataStreams.get(k).getId());
                    StreamObj.put("name", dataStreams.get(k).getName()
                            .replaceAll("\0", ""));
                    StreamObj.put("value", dataStreams.get(k).getValue()
                            .replaceAll("\0", ""));
                    StreamObj.put("unit", dataStreams.get(k).getUnit()
                            .replaceAll("\0", ""));
                    streamArray.put(StreamObj);
                }
            }
            jsonObject.put("datas", streamArray);
            message = jsonObject.toString();
        } catch (JSONException e) {
        }
        // Null when any put throws JSONException; parseDiagResult passes that null to diagSuccess
        // unchanged.
        return message;
    }
}
